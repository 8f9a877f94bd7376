package valvonix;

import java.util.Vector;

/**
 * Wraps text with fontSlot0 to the screen width minus 120 px, so 680 px on an 800 px screen. It
 * keeps either a line Vector or a LangLa_TextOwner.
 */
public class LangLa_TextBlock {
   public Vector lines;
   public LangLa_TextOwner owner;
   public Vector wrapped;
   public byte align;

   public LangLa_TextBlock(Vector lines, String text, byte shownTime) {
      this.lines = lines;
      int maxWidth = DataCenter.gI().widthScreen - 120;
      this.wrapped = mFont.wrapText(mFont.fontSlot0, text, maxWidth);
      // align takes the shownTime argument here, while the owner constructor always sets 0.
      this.align = shownTime;
   }

   public LangLa_TextBlock(LangLa_TextOwner owner, String name, byte color) {
      this.owner = owner;
      int maxWidth = DataCenter.gI().widthScreen - 120;
      this.wrapped = mFont.wrapText(mFont.fontSlot0, name, maxWidth);
      this.align = 0;
   }
}
