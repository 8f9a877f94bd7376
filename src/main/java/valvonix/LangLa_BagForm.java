/*
 * Shows Char's bag array as the last tab of a tabbed panel: a nine-column bag grid, a single-row
 * extend strip, four currency fields, a used/total capacity line, and close and shop buttons. The
 * constructor builds the tab labels, grids and slots, then reports the count of filled bag slots
 * in message -56. getHitRegions registers zones 5001 to 5006 for onHit: grid taps open item
 * popups, and currency taps open a hint or, in an item-box screen, a one-entry menu carrying a
 * code that notifyAction maps to a money dialog. update rebuilds the grids whenever the bag or
 * extend size changes their row count.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_BagForm extends LangLa_TabPanel {

   /**
    * Four currency tap targets in a 2×2 layout (x 5 or 99, y 159 or 183 below the content top),
    * registered as zones 5003 to 5006 in array order; drawContent paints backgrounds and amounts
    * at the same spots.
    */
   private LangLa_ScrollList[] slots;
   /**
    * Index 0 is the bag grid, itemCount rows of nine cells; index 1 is the extend grid, drawn as
    * one line of itemCount cells in a 96×32 area, so three 32-pixel cells show at once.
    */
   public LangLa_GridView[] grids;
   /**
    * 0 after a bag-grid tap and 1 after an extend-grid tap; currency taps leave it unchanged.
    */
   private int selectedTab;
   public LangLa_Button closeButton;
   public LangLa_Button shopButton;
   /**
    * Holds the same array reference as Char.gI().arrItemBag at the last refreshItems, so in-place
    * changes to that array show up, but a replaced array is seen only after a refresh.
    */
   public Item[] bagItems;


   public LangLa_BagForm(MainScreen screen, String[] labels) {
      this(screen, labels, false);
   }

   /**
    * With labels null the only tab is the bag; with keepLabels the given labels are used
    * unchanged; otherwise the bag title is appended as the last tab. The bag content is drawn and
    * hit-tested only while the last tab is selected.
    */
   public LangLa_BagForm(MainScreen screen, String[] labels, boolean keepLabels) {
      super(screen);
      this.slots = new LangLa_ScrollList[4];
      this.grids = new LangLa_GridView[2];
      this.bagItems = Char.gI().arrItemBag;
      this.closable = false;
      this.setSize(299, 242);
      LangLa_MenuData tabs = new LangLa_MenuData(-1000);
      if(labels == null) {
         tabs.labels = new String[]{Caption.bagTitle};
      } else if(keepLabels) {
         tabs.labels = labels;
      } else {
         tabs.labels = new String[labels.length + 1];

         for(int i = 0; i < labels.length; ++i) {
            tabs.labels[i] = labels[i];
         }

         tabs.labels[labels.length] = Caption.bagTitle;
      }

      int tabWidth = 0;
      int tabCount;
      // Above three tabs the 263 pixels left of the 299-wide panel are shared evenly, e.g. five
      // tabs get 263 / 5 = 52 pixels each; up to three tabs keep a fixed width of 80.
      if((tabCount = tabs.labels.length) > 3) {
         tabWidth = (this.width - 36) / tabCount;
         this.setMenu(tabs, 170, tabWidth, tabs.labels.length);
         this.tabLayout = 4;
      } else {
         tabWidth = 80;
         this.setMenu(tabs, 170, tabWidth, 4);
         this.tabLayout = 5;
      }

      DataCenter.gI();
      // Zone id 0 closes and 5000 opens the shop in onHit; the buttons sit at the right edge, 25
      // and 50 pixels above the bottom, and join the last tab's group.
      this.closeButton = this.addLabel(this.width - 1, this.height - 25, Caption.closeLabel, this, 0, -8);
      this.shopButton = this.addLabel(this.width - 1, this.height - 50, Caption.shopText, this, 5000, -8);
      this.addToGroup(this.closeButton, this.getLastIndex());
      this.addToGroup(this.shopButton, this.getLastIndex());
      // bagItems must be refreshed before buildGrids, which sizes the bag grid from its length.
      this.refreshItems();
      this.buildGrids();
      DataCenter.gI();
      this.slots[0] = new LangLa_ScrollList((byte)0, 5, this.getContentTop() + 159, 92, 20, 92, 1);
      this.slots[1] = new LangLa_ScrollList((byte)0, 5, this.getContentTop() + 183, 92, 20, 92, 1);
      this.slots[2] = new LangLa_ScrollList((byte)0, 99, this.getContentTop() + 159, 92, 20, 92, 1);
      this.slots[3] = new LangLa_ScrollList((byte)0, 99, this.getContentTop() + 183, 92, 20, 92, 1);
      this.setSelectedIndex(tabs.price);
      // Counts filled bag slots for message -56, e.g. a 40-slot bag holding 12 items sends 12.
      // Each filled slot whose item index reaches past the bag length also triggers a
      // sendSelectIndex(0) call. Any exception, including a failed send, is swallowed and the form
      // is still built.
      int usedSlots = 0;
      int slot = 0;

      try {
         while(slot < Char.gI().arrItemBag.length) {
            if(Char.gI().arrItemBag[slot] != null) {
               ++usedSlots;
               if(Char.gI().arrItemBag[slot].index >= Char.gI().arrItemBag.length) {
                  GameSrc.gI();
                  GameSrc.sendSelectIndex(0);
               }
            }

            ++slot;
         }

         Message message;
         (message = new Message((byte)-56)).writeShort(usedSlots);
         message.send();
      } catch (Exception e) {
         ;
      }

   }

   public int getSelectedTab() {
      return this.selectedTab;
   }

   /**
    * Rebinds the cache to Char's current array without copying it.
    */
   public void refreshItems() {
      this.bagItems = Char.gI().arrItemBag;
   }

   /**
    * Rows are rounded up: a 40-slot bag gets ceilDiv(40, 9) = 5 rows of nine, and the five cells
    * past slot 39 are never drawn because drawContent checks the bag length. A null bag or extend
    * array gives zero cells.
    */
   private void buildGrids() {
      DataCenter.gI();
      int bagSize = this.bagItems != null?this.bagItems.length:0;
      int extendSize = Char.gI() != null && Char.gI().arrItemExtend != null?Char.gI().arrItemExtend.length:0;
      this.grids[0] = new LangLa_GridView((byte)1, 7, this.getContentTop() + 3, 288, 160, 32, Utlis.ceilDiv(bagSize, 9), 9);
      this.grids[1] = new LangLa_GridView((byte)0, 195, this.getContentTop() + 175, 96, 32, 32, Utlis.ceilDiv(extendSize, 1), 1);
   }

   @Override
   public void onHit(LangLa_TouchZone zone, int x, int y) {
      // Everything below acts only while the bag tab is selected.
      super.onHit(zone, x, y);
      if(this.getSelectedIndex() == this.getLastIndex()) {
         switch(zone.id) {
         case 0:
            GameSrc.gI();
            GameSrc.sendSelectIndex(0);
            return;
         case 5000:
            GameSrc.gI();
            GameSrc.openFunc(98);
            return;
         // A tap clears both grids' selection before marking this cell; cells beyond the bag
         // array, such as the unused tail of the last row, get selected without a popup.
         case 5001:
            this.selectedTab = 0;
            this.selectSlot(zone.target, zone.target.clickedIndex);
            if(zone.target.clickedIndex >= 0 && this.bagItems != null && zone.target.clickedIndex < this.bagItems.length) {
               this.focusedTarget = focusItem(zone, this, this.bagItems[zone.target.clickedIndex]);
               return;
            }
            break;
         case 5002:
            this.selectedTab = 1;
            this.selectSlot(zone.target, zone.target.clickedIndex);
            DataCenter.gI();
            if(zone.target.clickedIndex >= 0 && Char.gI().arrItemExtend != null && zone.target.clickedIndex < Char.gI().arrItemExtend.length) {
               this.focusedTarget = focusItem(zone, this, Char.gI().arrItemExtend[zone.target.clickedIndex]);
               return;
            }
            break;
         // Zone 5003 pairs with silverNames[0] and code 10000, 5004 with goldNames[0] and 10001,
         // 5005 with silverNames[1] and 10002, 5006 with goldNames[1] and 10003. Outside an
         // item-box screen only a 60-pixel hint with the name appears.
         case 5003:
            this.selectSlot(zone.target, zone.target.clickedIndex);
            if(zone.target.clickedIndex >= 0) {
               if(this instanceof LangLa_ItemBoxScreen) {
                  this.showPopup(10000, Caption.actionPrefix + " " + Caption.silverNames[0], zone.target);
                  return;
               }

               this.focusedTarget = this.showHint(Caption.silverNames[0], this, ((LangLa_ScrollList)zone.target).cx + 30, ((LangLa_ScrollList)zone.target).cy, 30);
               this.focusedTarget.width = 60;
               return;
            }
            break;
         case 5004:
            this.selectSlot(zone.target, zone.target.clickedIndex);
            if(zone.target.clickedIndex >= 0) {
               if(this instanceof LangLa_ItemBoxScreen) {
                  this.showPopup(10001, Caption.actionPrefix + " " + Caption.goldNames[0], zone.target);
                  return;
               }

               this.focusedTarget = this.showHint(Caption.goldNames[0], this, ((LangLa_ScrollList)zone.target).cx + 30, ((LangLa_ScrollList)zone.target).cy, 30);
               this.focusedTarget.width = 60;
               return;
            }
            break;
         case 5005:
            this.selectSlot(zone.target, zone.target.clickedIndex);
            if(zone.target.clickedIndex >= 0) {
               if(this instanceof LangLa_ItemBoxScreen) {
                  this.showPopup(10002, Caption.actionPrefix + " " + Caption.silverNames[1], zone.target);
                  return;
               }

               this.focusedTarget = this.showHint(Caption.silverNames[1], this, ((LangLa_ScrollList)zone.target).cx + 30, ((LangLa_ScrollList)zone.target).cy, 30);
               this.focusedTarget.width = 60;
               return;
            }
            break;
         case 5006:
            this.selectSlot(zone.target, zone.target.clickedIndex);
            if(zone.target.clickedIndex >= 0) {
               if(this instanceof LangLa_ItemBoxScreen) {
                  this.showPopup(10003, Caption.actionPrefix + " " + Caption.goldNames[1], zone.target);
                  return;
               }

               this.focusedTarget = this.showHint(Caption.goldNames[1], this, ((LangLa_ScrollList)zone.target).cx + 30, ((LangLa_ScrollList)zone.target).cy, 30);
               this.focusedTarget.width = 60;
            }
         }
      }

   }

   /**
    * Builds a one-entry menu carrying the given action code and opens it 30 pixels right of the
    * anchor, overwriting whatever popup or hint focusedTarget held.
    */
   public void showPopup(int action, String text, LangLa_ScrollList anchor) {
      String[] texts = new String[]{text};
      short[] actions = new short[]{(short)action};
      LangLa_PopupMenu menuPopup;
      (menuPopup = (LangLa_PopupMenu) showMenu(this, anchor.cx + 30, anchor.cy, new LangLa_MenuData(0, actions, texts))).open(70);
      this.focusedTarget = menuPopup;
   }

   @Override
   public void notifyAction(int action, Object data, LangLa_Control sender) {
      try {
         // actions from 30000 up carry a menu choice for the server
         if(action >= 30000) {
            LangLa_MenuData menu = (LangLa_MenuData)data;
            // Example: 30002 sends 2 after menu.id; writeByte keeps only the low eight bits, so
            // codes past 30255 wrap.
            action -= 30000;
            Message message = new Message((byte)-25);
            message.writeShort(menu.id);
            message.writeByte(action);
            message.writeByte(menu.selectedIndex);
            message.send();
            return;
         }

         // Code 10000 opens money dialog type 0, 10001 type 2, 10002 type 1 and 10003 type 3, the
         // same types as the currency icons drawn beside those slots; other codes do nothing.
         switch(action) {
         case 10000:
            GameSrc.gI().showDialog(new LangLa_MoneyDialog(this.mainScreen, (byte)0));
            return;
         case 10001:
            GameSrc.gI().showDialog(new LangLa_MoneyDialog(this.mainScreen, (byte)2));
            return;
         case 10002:
            GameSrc.gI().showDialog(new LangLa_MoneyDialog(this.mainScreen, (byte)1));
            return;
         case 10003:
            GameSrc.gI().showDialog(new LangLa_MoneyDialog(this.mainScreen, (byte)3));
            return;
         }
      } catch (Exception e) {
         Utlis.println(e);
      }

   }

   @Override
   public void notifyAction(int action, Object data) {
   }

   @Override
   public void drawContent(Graphics g) {
      // With a single tab there is no tab strip, so a plain frame titled with the bag caption is
      // drawn instead.
      if(this.getLastIndex() <= 0) {
         this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.bagTitle, (byte)2, this.closable);
      } else {
         super.drawContent(g);
      }

      if(this.getSelectedIndex() == this.getLastIndex()) {
         if(this.grids == null || this.grids[0] == null || this.bagItems == null) {
            this.refreshItems();
            this.buildGrids();
         }

         if(this.grids != null && this.grids[0] != null) {
            this.drawSkin(g, this.grids[0]);
            // shownItems collects the cached slots' items and liveItems those of Char's current
            // array, for the fill-in pass below.
            Vector shownItems = new Vector();
            Vector liveItems = new Vector();

            for(int row = 0; row < this.grids[0].itemCount; ++row) {
               for(int col = 0; col < this.grids[0].gridLimit; ++col) {
                  int slot = row * this.grids[0].gridLimit + col;
                  if(this.bagItems != null && slot < this.bagItems.length) {
                     Item item = this.bagItems[slot];
                     if(item != null) {
                        shownItems.add(item);
                     }

                     Item liveItem;
                     if(Char.gI().arrItemBag != null && slot < Char.gI().arrItemBag.length && (liveItem = Char.gI().arrItemBag[slot]) != null) {
                        liveItems.add(liveItem);
                     }

                     if(this.grids[0].isVisibleIndex(row)) {
                        this.drawItemSlot(g, col * this.grids[0].itemSize, row * this.grids[0].itemSize, item, slot == this.grids[0].clickedIndex, "");
                     }
                  }
               }
            }

            // When bagItems is the very array Char holds, both lists contain the same items and
            // nothing remains; items remain only after Char's array has been replaced since the
            // last refresh.
            liveItems.removeAll(shownItems);

            // items of the live bag missing from the cached array fill empty slots, marked with an overlay
            Item item;
            for(int row = 0; row < this.grids[0].itemCount; ++row) {
               for(int col = 0; col < this.grids[0].gridLimit; ++col) {
                  int slot;
                  // Example: cached slots 3 and 7 empty with two live items left over puts the
                  // first in slot 3 and the second in slot 7, each drawn with overlay image -23.
                  if(this.bagItems != null && (slot = row * this.grids[0].gridLimit + col) < this.bagItems.length && this.bagItems[slot] == null && liveItems.size() > 0) {
                     item = (Item)liveItems.remove(0);
                     if(this.grids[0].isVisibleIndex(row)) {
                        this.drawItemSlot(g, col * this.grids[0].itemSize, row * this.grids[0].itemSize, item, slot == this.grids[0].clickedIndex, "");
                        int imageId = -23;
                        int frame = 0;
                        Binary2.drawScaledRect(g, imageId, frame, col * this.grids[0].itemSize + 2, row * this.grids[0].itemSize + 2, 25, 25);
                     }
                  }
               }
            }

            this.drawSkin(g, this.grids[1]);
            DataCenter.gI();

            // The extend grid has one line (gridLimit 1), so row stays 0 and the array index is
            // just col; only columns the grid reports visible are drawn.
            for(int row = 0; row < this.grids[1].gridLimit; ++row) {
               for(int col = 0; col < this.grids[1].itemCount; ++col) {
                  if(this.grids[1].isVisibleIndex(col)) {
                     int x = col * this.grids[1].itemSize;
                     int y = row * this.grids[1].itemSize;
                     int rowStart = row * this.grids[1].itemCount;
                     item = Char.gI().arrItemExtend[rowStart + col];
                     this.drawItemSlot(g, x, y, item, row * this.grids[1].itemCount + col == this.grids[1].clickedIndex, 54);
                  }
               }
            }

            this.setClipToScreen(g);
            this.translateGraphics(g, this.cx + 4, this.cy + this.getContentTop());
            g.setColor(5014425);
            int usedSlots = 0;

            // Counts Char's live bag rather than the cache, e.g. 12 filled of 40 shows the
            // capacity caption followed by 12/40.
            for(int slot = 0; Char.gI().arrItemBag != null && slot < Char.gI().arrItemBag.length; ++slot) {
               if(Char.gI().arrItemBag[slot] != null) {
                  ++usedSlots;
               }
            }

            DataCenter.gI();
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.bagCapacity + " " + usedSlots + "/" + (Char.gI().arrItemBag != null ? Char.gI().arrItemBag.length : 0), 190, 168, 0, -1, -16777216);
            // Positions are the slots' shifted by the 4-pixel translation: x 1 and 95 here against
            // the slots' 5 and 99, with the same y 159 and 183.
            LangLa_ImageDrawer.drawBackground(g, 26, 27, 1, 159, 93, 21);
            LangLa_ImageDrawer.drawBackground(g, 26, 27, 1, 183, 93, 21);
            LangLa_ImageDrawer.drawBackground(g, 26, 27, 95, 159, 93, 21);
            LangLa_ImageDrawer.drawBackground(g, 26, 27, 95, 183, 93, 21);
            this.drawCurrencyIcon(g, 1, 169, "", (byte)0);
            this.drawCurrencyIcon(g, 1, 193, "", (byte)2);
            this.drawCurrencyIcon(g, 95, 169, "", (byte)1);
            this.drawCurrencyIcon(g, 95, 193, "", (byte)3);
            // Top row shows bac and bacKhoa, bottom row vang and vangKhoa, so zone 5003 covers
            // bac, 5004 vang, 5005 bacKhoa and 5006 vangKhoa.
            mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.numberFormat(Char.gI().bac), 25, 169, 20, -3089954, -16777216);
            mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.numberFormat(Char.gI().bacKhoa), 125, 169, 20, -3089954, -16777216);
            mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.numberFormat(Char.gI().vang), 25, 193, 20, -2560, -16777216);
            mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.numberFormat(Char.gI().vangKhoa), 125, 193, 20, -2560, -16777216);
         }

      }
      // a panel paints its children (its buttons and the item popup)
      this.paintButtons(g);
   }

   @Override
   public void update() {
      super.update();
      int bagSize = 0;
      int extendSize = 0;
      bagSize = Char.gI() != null && Char.gI().arrItemBag != null?Char.gI().arrItemBag.length:0;
      extendSize = Char.gI() != null && Char.gI().arrItemExtend != null?Char.gI().arrItemExtend.length:0;
      // The grids are rebuilt whenever the bag or extend size no longer gives the grid's rounded-up row count.
      if(this.grids == null || this.grids[0] == null || this.grids[1] == null || this.grids[0].itemCount != Utlis.ceilDiv(bagSize, this.grids[0].gridLimit) || this.grids[1].itemCount != Utlis.ceilDiv(extendSize, this.grids[1].gridLimit)) {
         // Example: a bag growing from 36 to 40 slots needs ceilDiv(40, 9) = 5 rows instead of 4,
         // so the grids are rebuilt; 40 to 44 keeps 5 rows and nothing is rebuilt. A selection at
         // or past the new bag size is dropped.
         this.refreshItems();
         this.buildGrids();
         if(this.grids != null && this.grids[0] != null && this.grids[0].clickedIndex >= bagSize) {
            this.grids[0].clickedIndex = -1;
         }
      }

      if(this.getSelectedIndex() == this.getLastIndex() && this.grids != null) {
         for(int i = 0; i < this.grids.length; ++i) {
            if(this.grids[i] != null) {
               this.grids[i].update();
            }
         }

      }
   }

   @Override
   public Vector getHitRegions() {
      Vector regions = super.getHitRegions();
      if(this.getLastIndex() <= 0) {
         regions.removeElementAt(0);
      }

      // Zone order is bag grid 5001, extend grid 5002, then slots[0] to slots[3] as 5003 to 5006,
      // the ids onHit switches on.
      if(this.getSelectedIndex() == this.getLastIndex()) {
         regions.addElement(this.grids[0].createTouchZone(5001, this));
         regions.addElement(this.grids[1].createTouchZone(5002, this));

         for(int i = 0; i < this.slots.length; ++i) {
            regions.addElement(this.slots[i].createTouchZone(5003 + i, this));
         }
      }

      return regions;
   }

   /**
    * view may be a currency slot; the four slots' own selections are never cleared here, only the
    * grids'.
    */
   private void selectSlot(LangLa_ScrollList view, int index) {
      for(int i = 0; i < this.grids.length; ++i) {
         this.grids[i].clickedIndex = -1;
      }

      view.clickedIndex = index;
   }

   public void selectBagItem(int index) {
      this.selectSlot(this.grids[0], index);
   }

   /**
    * What an item's popup offers (LangLa_ItemPopup's codes): a worn item is taken off, a bag item is
    * used (template type 20 and up) or put on (a type below the worn set's size), dropped, and split
    * when there are more than one; an item that is not the player's offers nothing.
    */
   @Override
   public int[] getItemActions(Item item) {
      if(item.TYPE_TEMP == 2 || item.TYPE_TEMP == 3) {
         return new int[]{LangLa_ItemPopup.TAKE_OFF};
      }
      Item[] own = Char.gI().getItemsByType(item.TYPE_TEMP);
      // Ownership means the owner array at the item's own index holds this very object, so an
      // equal but separate item counts as not the player's.
      if(item.index < 0 || item.index >= own.length || own[item.index] != item) {
         // not the player's (a shop's or a market listing's item): shown, nothing to do with it
         return new int[0];
      }
      int type = item.getItemTemplate().type;
      // Example: template type 25 gives USE; type 5 with a 16-slot worn set gives EQUIP; type 12
      // with a 10-slot worn set gives -1, since the limit is never below 10.
      int first = type >= 20 ? LangLa_ItemPopup.USE : type < Math.max(Char.gI().arrItemBody.length, 10) ? LangLa_ItemPopup.EQUIP : -1;
      int[] actions = item.getAmount() > 1 ? new int[]{first, LangLa_ItemPopup.DROP, LangLa_ItemPopup.SPLIT} : new int[]{first, LangLa_ItemPopup.DROP};
      // Without a first action the -1 is cut off, leaving DROP, or DROP and SPLIT.
      return first >= 0 ? actions : java.util.Arrays.copyOfRange(actions, 1, actions.length);
   }
}
