/*
 * One effect-template part: image, start frame, mirror flag and byte offsets from the effect
 * center.
 */
package valvonix;

public class LangLa_EffectPart {
   public int image;
   public byte frame;
   public boolean mirror;
   public byte offsetX;
   public byte offsetY;
}
