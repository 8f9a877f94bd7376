/*
 * Expands a list of skill ids into skill copies taken from DataCenter.gI().skillTemplates and
 * appends them to a caller's Vector.
 */
package valvonix;

import java.util.Vector;

public class LangLa_SkillSet {
   public short[] ids;

   public void addSkills(Vector dest) {
      try {
         // Ids are visited last to first, so dest receives them in reverse order. A bad id or null
         // ids ends the loop silently and keeps what was already added.
         for (int i = this.ids.length - 1; i >= 0; i--) {
            short id = this.ids[i];
            LangLa_Skill newSkill = DataCenter.gI().skillTemplates[id].copy();
            newSkill.level = 0;
            dest.addElement(newSkill);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Same as addSkills, but each copy is given the requested level instead of 0.
    */
   public void addSkillsWithLevel(Vector dest, int level) {
      try {
         for (int i = this.ids.length - 1; i >= 0; i--) {
            short id = this.ids[i];
            LangLa_Skill newSkill = DataCenter.gI().skillTemplates[id].copy();
            newSkill.level = level;
            dest.addElement(newSkill);
         }
      } catch (Exception e) {
      }
   }
}
