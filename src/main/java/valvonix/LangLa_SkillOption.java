/*
 * Record for one skill option: an id set at construction plus four byte fields filled in by
 * callers.
 */
package valvonix;

public class LangLa_SkillOption {
   public int id;
   public byte kind;
   public byte mirrored;
   public byte slot;
   public byte tier;

   public LangLa_SkillOption(int id) {
      this.id = id;
   }
}
