/*
 * Dialog offering a list of items read from a server message, shown in a 6×4 grid. Tapping a cell
 * opens an item popup beside it whose only action is PICK. setSelection stores an id and amount;
 * the confirm button (zone 100) sends them in message -85 and closes the dialog, while clear (zone
 * 101) resets them.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ItemSelectForm extends LangLa_Dialog {

   public Item[] items;
   private LangLa_GridView itemGrid;
   private LangLa_Button confirmButton;
   private LangLa_Button clearButton;
   /**
    * -1 with amount 0 means nothing selected; these two values are all that confirm sends.
    */
   private int selectedId = -1;
   private int selectedAmount = 0;


   public LangLa_ItemSelectForm(MainScreen screen, Message message) {
      try {
         this.mainScreen = screen;
         this.setSize(208, 200);
         this.closable = false;
         this.confirmButton = this.createLeftButton(Caption.itemSelectConfirm, 100);
         this.clearButton = this.createRightButton(Caption.itemSelectClear, 101);
         this.clearButton.setVisible(true);
         // The count is a signed short read first, then each item reads itself from the same
         // message in order; if reading fails, the exception is swallowed and only the fields set
         // before the failure exist.
         this.items = new Item[message.reader.dis.readShort()];

         for(int i = 0; i < this.items.length; ++i) {
            Item item = new Item();
            item.read(message);
            // Each item's index is its position, so items[i].index == i.
            item.index = i;
            this.items[item.index] = item;
         }

         // Six columns by four rows of 32-pixel cells fill the 192×128 area, so drawContent shows
         // the first 24 items; further items get no cell.
         this.itemGrid = new LangLa_GridView((byte)1, 9, this.getContentTop() + 5, 192, 128, 32, 6, 4);
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Setting a selection shows confirm and clear (a button's visible flag hides it); zone 101 hides clear again.
    */
   public void setSelection(int id, int amount) {
      this.selectedId = id;
      this.selectedAmount = amount;
      this.confirmButton.setVisible(false);
      this.clearButton.setVisible(false);
   }

   @Override
   public void notifyAction(int action, Object data, LangLa_Control sender) {
   }

   @Override
   public void notifyAction(int action, Object data) {
   }

   @Override
   public void drawContent(Graphics g) {
      this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.itemSelectTitle, (byte)2, this.closable);
      this.drawSkin(g, this.itemGrid);
      int index = 0;
      boolean highlighted = false;

      // index walks cells row by row, matching the row * itemCount + col numbering used for
      // clickedIndex.
      for(int row = 0; row < this.itemGrid.gridLimit; ++row) {
         for(int col = 0; col < this.itemGrid.itemCount; ++col) {
            if(index < this.items.length) {
               this.drawItemSlot(g, col * this.itemGrid.itemSize, row * this.itemGrid.itemSize, this.items[index], row * this.itemGrid.itemCount + col == this.itemGrid.clickedIndex, 0);
            } else {
               this.drawItemSlot(g, col * this.itemGrid.itemSize, row * this.itemGrid.itemSize, (Item)null, row * this.itemGrid.itemCount + col == this.itemGrid.clickedIndex, 0);
            }

            // blink a frame around the first item matching the selection
            if(!highlighted && index < this.items.length && this.items[index].id == this.selectedId && this.items[index].getAmount() == this.selectedAmount && DataCenter.gI().frameCount % 10 > 5) {
               highlighted = true;
               g.setColor(-2560);
               // Shown on frames where frameCount % 10 is 6 to 9, four of every ten; the 28-pixel
               // fill covers the item slot drawn just before.
               g.fillRect(col * this.itemGrid.itemSize, row * this.itemGrid.itemSize, 28, 28);
            }

            ++index;
         }
      }

      this.setClipToScreen(g);
      this.paintButtons(g);
   }

   @Override
   public void update() {
   }

   @Override
   public void onHit(LangLa_TouchZone zone, int x, int y) {
      super.onHit(zone, x, y);
      LangLa_FieldContainer itemPopup = null;
      switch(zone.id) {
      case 100:
         try {
            // Confirm sends -85 with the picked id and amount (setSelection), which nothing else hands on.
            Message message = Message.create((byte)-85);
            message.writeShort(this.selectedId);
            message.writeInt(this.selectedAmount);
            message.send();
            // A failed write or send returns without closing, so the dialog stays open.
            this.closeScreen();
            return;
         } catch (Exception e) {
            return;
         }
      // Clear resets to the no-selection values -1 and 0 and sets the two buttons' visible flags
      // to opposite values.
      case 101:
         this.selectedId = -1;
         this.selectedAmount = 0;
         this.confirmButton.setVisible(false);
         this.clearButton.setVisible(true);
         return;
      case 5001:
         int clicked = zone.target.clickedIndex;
         LangLa_ScrollList target = zone.target;
         this.itemGrid.clickedIndex = -1;
         target.clickedIndex = clicked;
         if(zone.target.clickedIndex >= 0) {
            // A tap on a cell past the end of items opens no popup and sets focusedTarget to null.
            Item item = zone.target.clickedIndex < this.items.length ? this.items[zone.target.clickedIndex] : null;
            if(item != null) {
               LangLa_GridView grid = (LangLa_GridView)zone.target;
               if(grid.clickedIndex >= 0 && grid.clickedIndex < grid.itemCount * grid.gridLimit) {
                  grid.clampIndex();
                  // Example with six columns, scroll index 0 and orientation 1: cell 8 is column
                  // 2, row 1, so the popup sits at x 2 × 32 + 32 + grid.cx, just right of the
                  // cell, and y 32 + grid.cy. Orientation 0 subtracts the scroll index from the
                  // column instead of the row.
                  int col = grid.clickedIndex % grid.itemCount;
                  int row = grid.clickedIndex / grid.itemCount - (grid.index >= 0?grid.index:0);
                  int popupX;
                  if(grid.orientation == 0) {
                     popupX = grid.clickedIndex % grid.itemCount - (grid.index >= 0?grid.index:0);
                     row = grid.clickedIndex / grid.itemCount;
                     col = popupX;
                  }

                  popupX = col * grid.itemSize + grid.itemSize + grid.cx;
                  int popupY = row * grid.itemSize + grid.cy;
                  itemPopup = this.focusItem(this, popupX, popupY, grid.itemSize, item);
               }
            }

            this.focusedTarget = itemPopup;
            return;
         }
      default:
      }
   }

   @Override
   public Vector getHitRegions() {
      Vector regions = super.getHitRegions();
      regions.addElement(this.itemGrid.createTouchZone(5001, this));
      return regions;
   }

   /** An offered item's popup offers to pick it (setSelection). */
   @Override
   public int[] getItemActions(Item item) {
      return new int[]{LangLa_ItemPopup.PICK};
   }
}
