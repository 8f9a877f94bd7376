/*
 * Carries a menu id with optional labels, icon ids and price. selectedIndex starts at -1.
 */
package valvonix;

public class LangLa_MenuData {
   public int id;
   public int price;
   public String[] labels;
   public short[] icons;
   public int selectedIndex = -1;

   public LangLa_MenuData(int id) {
      this.id = id;
   }

   public LangLa_MenuData(int id, String[] labels) {
      this.id = id;
      this.labels = labels;
   }

   public LangLa_MenuData(int id, short[] iconIds, String[] labels) {
      this.id = id;
      this.icons = iconIds;
      this.labels = labels;
   }
}
