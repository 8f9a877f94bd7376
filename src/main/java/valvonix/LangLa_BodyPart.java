/*
 * Turns a body-part request into a frame id from DataCenter.gI().bodyParts[id].frames[0]. The base
 * index comes from type, slot and class, forceId overrides it when positive, and the level adds a
 * tier offset. For example, type 2, class 0, level 15 gives 2 + 4 + 30 = 36.
 */
package valvonix;

public class LangLa_BodyPart {
   public short[][] frames = new short[3][];

   public static short frameIndex(int id, byte cls, byte type, byte slot, int level, int forceId) {
      int id2;
      if (type == 0) {
         id2 = slot;
      } else if (type == 5 && (slot == 9 || slot == 10)) {
         id2 = slot;
      } else if (cls == 1) {
         id2 = type - 1;
      } else {
         id2 = type + 4;
      }

      if (forceId > 0) {
         id2 = forceId;
      }

      // Tiers: level 8 adds 10, 12 adds 20, 14 adds 30, 16 adds 40, 17 adds 50, 18 or more adds
      // 60.
      if (level >= 18) {
         id2 += 60;
      } else if (level >= 17) {
         id2 += 50;
      } else if (level >= 16) {
         id2 += 40;
      } else if (level >= 14) {
         id2 += 30;
      } else if (level >= 12) {
         id2 += 20;
      } else if (level >= 8) {
         id2 += 10;
      }

      if (id == 29 && slot == 10 && level < 8) {
         id2 += 10;
      }

      // An index past the end of the frame list falls back to its last entry.
      if (DataCenter.gI().bodyParts[id].frames[0].length <= id2) {
         id2 = DataCenter.gI().bodyParts[id].frames[0].length - 1;
      }

      return DataCenter.gI().bodyParts[id].frames[0][id2];
   }
}
