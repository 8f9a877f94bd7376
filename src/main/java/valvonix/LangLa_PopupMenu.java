/*
 * Shows a popup menu, up to two levels deep, built from a menu data's labels, and reports the
 * final choice to its parent form. Each label is split on commas into an item and its sub items.
 * Choosing an item that has sub items swaps the list to them; any other choice maps to an action
 * id from data.icons. The choice is sent through the parent's notifyAction with the menu data, and
 * a short countdown in update then removes the menu from its parent. data.selectedIndex carries
 * the state: -1 at the top level, the chosen parent item inside a sub menu, and, after a sub
 * choice, the index picked there.
 */
package valvonix;

import java.util.Vector;

public class LangLa_PopupMenu extends LangLa_FieldContainer {
   private LangLa_MenuData data;
   private LangLa_ScrollList cursor;
   /**
    * Frames left before the menu removes itself; 0 means no final choice yet.
    */
   private int closeTimer;
   private String[] items;
   /**
    * Sub items for each top-level item, null when its label has no comma.
    */
   private String[][] subItems;
   public boolean expanded;

   public LangLa_PopupMenu(int x, int y, LangLa_Form parent, LangLa_MenuData data) {
      this.parent = parent;
      this.data = data;
      this.setXY(x, y);
      this.items = new String[data.labels.length];
      this.subItems = new String[data.labels.length][];

      // each label is "item,sub1,sub2,..."
      for(int index = 0; index < data.labels.length; ++index) {
         String[] parts = Utlis.split(data.labels[index], ",");
         this.items[index] = parts[0];
         // A label without commas leaves its subItems entry null, so choosing it reports an action
         // at once.
         if (parts.length > 1) {
            this.subItems[index] = new String[parts.length - 1];

            for(int part = 1; part < parts.length; ++part) {
               this.subItems[index][part - 1] = parts[part];
            }
         }
      }

      this.layoutItems();
   }

   public void open(int value) {
      int rows = this.items.length;
      if (rows > 7) {
         rows = 7;
      }

      // A narrower layout than layoutItems: 70 wide, widened to the longest item plus 20, with the
      // height left as it was.
      this.setSize(70, this.height);

      for(int index = 0; index < this.items.length; ++index) {
         int textWidth;
         if ((textWidth = mFont.getTextWidth(mFont.fontSlot0, this.items[index]) + 20) > this.width) {
            this.width = (short)textWidth;
         }
      }

      this.cursor = new LangLa_ScrollList((byte)1, 5, 5, 60, rows * 18, 18, this.items.length);
      this.expanded = true;
   }

   private void layoutItems() {
      // At most seven rows are shown; for example, ten items give 7 rows and a height of 10 + 7 *
      // 18 = 136.
      int rows = this.items.length;
      if (rows > 7) {
         rows = 7;
      }

      // Starts 110 wide and grows to fit the longest item text plus 20.
      this.setSize(110, 10 + rows * 18);

      for(int index = 0; index < this.items.length; ++index) {
         int textWidth;
         if ((textWidth = mFont.getTextWidth(mFont.fontSlot0, this.items[index]) + 20) > this.width) {
            this.width = (short)textWidth;
         }
      }

      // The list sits 5 in from each edge, so its width is the menu's minus 10.
      this.cursor = new LangLa_ScrollList((byte)1, 5, 5, this.width - 10, rows * 18, 18, this.items.length);
   }

   @Override
   public void drawContent(Graphics g) {
      // Saved so the translation can be put back after drawing.
      int offsetX = g.translateX;
      int offsetY = g.translateY;
      this.drawFrame(g, 0, 0, this.width, this.height, -14, 84, 5, 1, 1);
      this.drawSkin(g, this.cursor);

      for(int index = 0; index < this.cursor.itemCount; ++index) {
         // The clicked row gets a filled highlight; the hovered row's text is shifted one step
         // right and down.
         if (this.cursor.clickedIndex == index) {
            g.setColor(8798745);
            g.fillRect(0, -1 + index * this.cursor.itemSize, this.cursor.width, this.cursor.itemSize);
            if (this.expanded) {
               mFont.drawTextMeasured(mFont.fontSlot0, g, this.items[index], 5, 7 + index * this.cursor.itemSize, 0, -1, -16777216);
            } else {
               mFont.drawTextMeasured(mFont.fontSlot0, g, this.items[index], 5, 7 + index * this.cursor.itemSize, 0, -1, -16777216);
            }
         } else if (this.cursor.hoverIndex == index) {
            mFont.drawTextMeasured(mFont.fontSlot0, g, this.items[index], 6, 8 + index * this.cursor.itemSize, 0, -1, -16777216);
         } else {
            mFont.drawTextMeasured(mFont.fontSlot0, g, this.items[index], 5, 7 + index * this.cursor.itemSize, 0, -1, -16777216);
         }
      }

      setClipToScreen(g);
      translateGraphics(g, offsetX, offsetY);
   }

   @Override
   public void update() {
      this.cursor.update();
      // counts down a few frames after a choice before the menu closes itself
      if (this.closeTimer > 0) {
         // Set to 4 on a final choice, so the menu is removed on the fourth update after it: 4, 3,
         // 2, then removal at 1.
         if (this.closeTimer == 1) {
            this.parent.removeChild(this);
            return;
         }

         --this.closeTimer;
      }

   }

   @Override
   public Vector getHitRegions() {
      Vector zones;
      (zones = new Vector()).addElement(this.cursor.createTouchZone(this.data.id, this.parent));
      return zones;
   }

   @Override
   public void onHit(LangLa_TouchZone zone, int x, int y) {
      if (zone.target.clickedIndex >= 0) {
         // A top-level item with sub items opens them instead of reporting a choice.
         if (this.data.selectedIndex == -1 && this.subItems[zone.target.clickedIndex] != null && this.subItems[zone.target.clickedIndex].length > 0) {
            // open the sub menu of the chosen item
            this.data.selectedIndex = zone.target.clickedIndex;
            // Only items is swapped; subItems is not read again while selectedIndex is not -1.
            this.items = this.subItems[zone.target.clickedIndex];
            zone.target.clickedIndex = -1;
            this.layoutItems();
         } else {
            // At the top level the clicked item's icon is the action. In a sub menu the parent
            // item's icon is the action, and data.selectedIndex becomes the sub index. For
            // example, with labels "A" and "B,x,y" and icons 10 and 20, picking B then x sends
            // action 20 with selectedIndex 0.
            if (this.data.selectedIndex == -1) {
               zone.action = this.data.icons[zone.target.clickedIndex];
            } else {
               zone.action = this.data.icons[this.data.selectedIndex];
               this.data.selectedIndex = zone.target.clickedIndex;
            }

            // The parent receives the action id along with the data, from which it can read
            // selectedIndex.
            this.parent.notifyAction(zone.action, this.data, this.parent);
            this.closeTimer = 4;
         }
      }

   }
}
