/*
 * Runs the character screen in two modes that share one scroll list, one pair of buttons and the
 * static slot array. In list mode, read fills slotChars and slotList from a server message,
 * drawContent shows three columns rotated by listOffset, and a tap sends the chosen index through
 * selectChar. In create mode, a grid of class icons sets selectedSlot, a frame grows until the
 * class description is revealed, and sendCharName sends the slot and the typed name. setCreateMode
 * rebuilds the animators and moves the buttons at each switch, and update drives the animators,
 * button visibility and a five-second auto-select. Exiting sets a 50-frame countdown that
 * drawContent runs down before going back to login.
 */
package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;
import java.util.Vector;

public class SelectCharScreen extends MainScreen {
   /**
    * Five background slides, drawn and moved every frame in both modes.
    */
   private LangLa_BgSlide[] slots;
   /**
    * Rebuilt at each mode switch; while it animates, list hit zones are withheld and no characters
    * are drawn, and its first item's cy slides the create-mode ground image.
    */
   private LangLa_SlideAnimator mainScroll;
   /**
    * Two roles: in list mode, the 348-wide strip of three 116-pixel columns built by refreshSlots;
    * in create mode, the description list built by setSelectedSlot.
    */
   private LangLa_ScrollList charList;
   private short spacing = 22;
   private int leftX;
   private int rightX;
   private int itemGap;
   private LangLa_Button leftButton;
   private LangLa_Button rightButton;
   private LangLa_Button extraButton;
   private mTextBox nameInput;
   private int classIndex;
   /**
    * Class code picked in create mode: 0–4 for the first icon column, 5–9 for the second, 10 for
    * the sixth row's lone icon; it is the first byte of the create message.
    */
   private int selectedSlot;
   private int classId;
   private int selectedIndex;
   private LangLa_MenuData charData;
   private LangLa_SlideAnimator createScroll;
   // Icon ids for the class buttons: first and second column
   private int[][] slotIconIds = {{68, 69, 70, 71, 72, 40016}, {87, 88, 89, 90, 40011}};
   private String[] descLines = null;
   /**
    * Static, so it is shared by every instance and outlives the screen; read sizes it to at least
    * three, and null entries count as free slots.
    */
   private static LangLa_CharPreview[] slotChars = new LangLa_CharPreview[3];
   private float scale = 1.0F;
   public static String statusText = "";
   private boolean createMode;
   private int revealX;
   private LangLa_Button prevButton;
   private LangLa_Button nextButton;
   /**
    * First slotList entry in the visible window, kept in 0..size-1 by the arrow handlers.
    */
   private int listOffset;
   /**
    * Filled previews in server order; its positions are the indexes that selectChar sends.
    */
   private Vector slotList = new Vector();
   private LangLa_CharPreview newChar;
   /**
    * Set to 15 in altMode to move the exit icon, label and hit zone down together.
    */
   private int heightAdjust = 0;
   private long lastRefreshTime;

   /**
    * Folds both columns onto six description rows: slot 10 gives 5, slots 5–9 lose 5, and 0–4
    * stay, all clamped to 0..5; for example, slot 7 reads description 2.
    */
   private int getClassSlotIndex() {
      return this.selectedSlot == 10 ? 5 : Math.max(0, Math.min(5, this.selectedSlot - (this.selectedSlot >= 5 ? 5 : 0)));
   }

   /**
    * Clamps instead of failing: index 9 on a six-entry array returns entry 5, a negative index
    * returns entry 0, and a null or empty array returns "".
    */
   private String pickSafeText(String[] texts, int index) {
      if (texts != null && texts.length != 0) {
         if (index < 0) {
            index = 0;
         } else if (index >= texts.length) {
            index = texts.length - 1;
         }

         return texts[index];
      } else {
         return "";
      }
   }

   public SelectCharScreen() {
      super();
      this.newChar = null;
      LocalProfile.onLeaveGameCharacter();
      if (DataCenter.altMode) {
         this.heightAdjust = 15;
      }

      // Sizes the game source to the canvas and resets it before any slot is built.
      GameSrc.gI().setSize(AppListener.gI().canvas.getWidth(), AppListener.gI().canvas.getHeight());
      GameSrc.gI().reset();
      CheckVersionScreen.charSelectShown = true;
      this.charData = new LangLa_MenuData(0);
      // Entry 0 of DataNameChar is skipped, so four entries give three labels; with no entries at
      // all the constructor throws.
      if (DataCenter.gI().DataNameChar != null && DataCenter.gI().DataNameChar.length != 0) {
         this.charData.labels = new String[DataCenter.gI().DataNameChar.length - 1];

         for(int i = 0; i < this.charData.labels.length; ++i) {
            this.charData.labels[i] = DataCenter.gI().DataNameChar[i + 1].name;
         }

         this.charData.icons = new short[this.charData.labels.length];
         this.slots = new LangLa_BgSlide[5];

         for(int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = new LangLa_BgSlide(1, 3, 0, 0, i, this.slots.length, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen / 2);
         }

         // setCreateMode(false) must run first, because it builds the list-mode charList whose
         // position places the two arrow buttons; any exception here is swallowed.
         try {
            this.refreshSelectedChar();
            this.setCreateMode(false);
            int buttonX = this.charList.cx - 2;
            int buttonY = this.charList.cy - 27;
            // The left arrow sends 2005 and the right arrow sends 2006; both go through
            // onMenuAction to rotate listOffset.
            this.nextButton = this.addLabel(buttonX, buttonY, "", this, 2005, 59);
            this.nextButton.transform = -360;
            buttonX += this.charList.width - 20;
            this.prevButton = this.addLabel(buttonX, buttonY, "", this, 2006, 59);
         } catch (Exception e) {
         }

      } else {
         throw new IllegalStateException("DataNameChar chua san sang");
      }
   }

   /**
    * Wraps the description at 110 pixels and sizes the new list at one row more than the lines,
    * since drawContent puts the class name in row 0.
    */
   private void setSelectedSlot(int slot) {
      this.selectedSlot = slot;
      this.descLines = mFont.splitLinesArray(mFont.fontSlot0, this.pickSafeText(DataCenter.altMode ? Caption.classDescriptionsAlt : Caption.classDescriptions, this.getClassSlotIndex()), 110);
      this.charList = new LangLa_ScrollList((byte)1, this.width - 119, 9, 110, 84, 14, this.descLines.length + 1);
      // A fresh preview has flag false, so the next reveal in drawContent replays its entry
      // effect.
      this.newChar = new LangLa_CharPreview(this);
      this.newChar.player = new Char();
      this.newChar.player.idChar = (byte)this.selectedSlot;
      Char character = this.newChar.player;
      this.newChar.player.maxHp = 1;
      character.hp = 1;
      this.newChar.player.status = 0;
   }

   /**
    * Reads a count byte, then for each character an int id followed by the Char's own fields.
    */
   public void read(Message data) throws IOException {
      byte count = data.reader.dis.readByte();
      // At least three slots are always shown
      byte size = count;
      // A count below three still gives a three-entry array; the tail stays null and shows as
      // empty columns.
      if (count < 3) {
         size = 3;
      }

      this.slotList.clear();
      slotChars = new LangLa_CharPreview[size];

      int i;
      // A read failure is swallowed, and the characters read before it are kept.
      try {
         for(i = 0; i < count; ++i) {
            slotChars[i] = new LangLa_CharPreview(this);
            slotChars[i].player = new Char(data.reader.dis.readInt());
            slotChars[i].player.read(data);
            Char character = slotChars[i].player;
            slotChars[i].player.maxHp = 1;
            character.hp = 1;
            slotChars[i].player.status = 0;
            slotChars[i].flag = false;
            this.slotList.add(slotChars[i]);
         }
      } catch (Exception e) {
      }

      this.selectedIndex = 0;
      this.refreshSlots();
   }

   private void updateClassFromSelection() {
      if (slotChars[this.selectedIndex] != null) {
         this.classId = slotChars[this.selectedIndex].player.idClass;
         this.refreshSelectedChar();
      }

   }

   /**
    * In list mode, builds the strip 80 pixels above the bottom, centres it horizontally, and
    * clears every flag so each preview replays its entry effect.
    */
   private void refreshSlots() {
      if (!this.createMode) {
         this.charList = new LangLa_ScrollList((byte)0, 0, DataCenter.gI().heightScreen - 80, 348, 80, 116, slotChars.length);
         this.charList.setXY((DataCenter.gI().widthScreen - this.charList.width) / 2, this.charList.cy);
         this.updateClassFromSelection();

         for(int i = 0; i < slotChars.length; ++i) {
            if (slotChars[i] != null) {
               slotChars[i].flag = false;
            }
         }
      } else {
         // In create mode, picks a random class slot; setSelectedSlot also replaces charList with
         // the description list.
         this.setSelectedSlot(Utlis.nextInt(11));
      }

   }

   /**
    * Creates the buttons only once and then moves them for the mode; create sends 2007 and back
    * sends 2008.
    */
   private void setCreateMode(boolean create) {
      this.createMode = create;
      this.revealX = 0;
      this.refreshSelectedChar();
      if (this.leftButton == null) {
         this.leftButton = this.addLabel(0, 0, Caption.createChar, this, 2007, 15);
         this.leftButton.setSize(48, 20);
      }

      if (this.rightButton == null) {
         this.rightButton = this.addLabel(this.rightX + 17, this.height - 28, Caption.back, this, 2008, 15);
         this.rightButton.setSize(48, 20);
      }

      if (!create) {
         this.selectedIndex = 0;
         this.leftX = 20 + AppListener.gI().offsetX;
         // Screens narrower than 350 pixels drop the offset and pin the buttons 5 pixels from the
         // left.
         if (DataCenter.gI().widthScreen < 350) {
            this.leftX = 5;
         }

         this.itemGap = 9;
         this.leftButton.setXY(this.leftX, this.height - 23);
         this.rightButton.setXY(this.leftX + 82, this.height - 23);
         // One animator item for each slot, so a larger slot array means more items.
         this.mainScroll = new LangLa_SlideAnimator(0, 0, DataCenter.gI().heightScreen + 100, 1, (byte)7, slotChars.length, 80);
         // Leaving create mode removes the name box so that it cannot take input in list mode.
         if (this.nameInput != null) {
            removeChild(this.nameInput);
            this.nameInput = null;
         }

         this.refreshSlots();
      } else {
         this.spacing = 16;
         this.classId = Utlis.nextInt(this.charData.labels.length);
         this.classIndex = this.classId == 2 ? 0 : 1;
         this.refreshSelectedChar();
         this.itemGap = 20;
         this.leftX = 15 + AppListener.gI().offsetX;
         this.rightX = this.width - 110;
         // A centred name box, 100 pixels wide and capped at 12 characters, the text that
         // sendCharName sends.
         this.nameInput = this.addTextBox(DataCenter.gI().widthScreen / 2 - 50, this.height - 29, 100, Caption.enterName, this, 0);
         this.nameInput.maxLength = 12;
         this.leftButton.setXY(DataCenter.gI().widthScreen - 57, this.height - 26);
         this.rightButton.setXY(9 + AppListener.gI().offsetX, this.height - 26);
         this.mainScroll = new LangLa_SlideAnimator(0, 0, DataCenter.gI().heightScreen + 100, 1, (byte)7, 1, 80);
         // Six rows, 34 pixels apart, which make the class icon grid and its hit zones.
         this.createScroll = new LangLa_SlideAnimator(AppListener.gI().offsetX, 0, 0, 2, (byte)1, 6, 34);
         this.refreshSlots();
      }

   }

   @Override
   public void onShow() {
   }

   @Override
   public void onAction(int id, Object data) {
   }

   /**
    * Zones use corner coordinates. 4000 is the exit icon; 3000 is the strip and 3001 is each
    * filled character's body, both relative to the list origin; in create mode, 2001 scrolls the
    * description.
    */
   @Override
   public Vector getHitRegions() {
      Vector regions = new Vector();
      if (!this.createMode) {
         regions.addElement(new LangLa_TouchZone(4000, 5, DataCenter.gI().heightScreen - (123 - this.heightAdjust), 60, DataCenter.gI().heightScreen - (103 - this.heightAdjust), (LangLa_ScrollList)null, this, null));
         if (!this.mainScroll.animating) {
            regions.addElement(this.charList.createTouchZone(3000, this));

            for(int i = 0; i < slotChars.length; ++i) {
               if (slotChars[i] != null) {
                  Char character = slotChars[i].player;
                  regions.addElement(new LangLa_TouchZone(3001, this.charList.cx + character.getLeft(), this.charList.cy + character.getTop(), this.charList.cx + character.getRight(), this.charList.cy + character.cy, this.charList, this, slotChars[i]));
               }
            }
         }

         return regions;
      } else {
         regions.addElement(new LangLa_TouchZone(2001, this.charList.cx, this.charList.cy, this.charList.cx + this.charList.width, this.charList.cy + this.charList.height, this.charList, this));
         if (!this.createScroll.animating) {
            for(int i = 0; i < this.createScroll.items.size(); ++i) {
               LangLa_Rect item = (LangLa_Rect)this.createScroll.items.elementAt(i);
               // Each row gives 1000+i for the first column and 1100+i for the second, whose icons
               // sit about 40 pixels further right.
               regions.addElement(new LangLa_TouchZone(1000 + i, 5 + item.cx, 4, AppListener.gI().offsetX + 5 + item.width, 5 + item.cy + item.height, (LangLa_ScrollList)null, this));
               regions.addElement(new LangLa_TouchZone(1100 + i, 42 + item.cx, 4, AppListener.gI().offsetX + 42 + item.width, 5 + item.cy + item.height, (LangLa_ScrollList)null, this));
            }
         }

         return regions;
      }
   }

   @Override
   public void onHit(LangLa_TouchZone zone, int x, int y) {
      // The 50-frame countdown is run down by drawContent, which goes to login when it reaches
      // zero.
      if (zone.id == 4000) {
         showLoading(Caption.exitMessage).children.clear();
         CheckVersionScreen.backFromCharSelect = true;
         AppListener.gI().exitCountdown = 50;
         LangLa_Sound.gI().playClick();
      } else if (zone.id >= 1000 && zone.id < 1200) {
         // 1000–1004 map to slots 0–4, 1005 maps to slot 10 and 1100–1104 map to 5–9; 1105 has no
         // icon and is ignored. Resetting revealX replays the frame growth.
         int slot = -1;
         if (zone.id >= 1100) {
            int column = zone.id - 1100;
            if (column >= 0 && column < 5) {
               slot = column + 5;
            }
         } else {
            int column = zone.id - 1000;
            if (column >= 0 && column < 5) {
               slot = column;
            } else if (column == 5) {
               slot = 10;
            }
         }

         if (slot >= 0) {
            this.setSelectedSlot(slot);
            this.revealX = 0;
         }

         LangLa_Sound.gI().playClick();
      } else {
         switch(zone.id) {
         case 3000:
            if (zone.target.clickedIndex >= 0) {
               int index;
               // Inverts drawContent's layout: column 0 shows listOffset+2 and column c shows
               // listOffset+c-1. With listOffset 1 and four characters, column 0 gives 3 and
               // column 2 gives 2.
               if (zone.target.clickedIndex == 0) {
                  index = zone.target.clickedIndex + this.listOffset + 2;
               } else {
                  index = zone.target.clickedIndex + this.listOffset - 1;
               }

               // Wraps only when there are more than three characters, the only case in which the
               // arrows are shown.
               if (this.slotList.size() > 3 && index >= this.slotList.size()) {
                  index -= this.slotList.size();
               }

               if (index >= 0 && index < this.slotList.size()) {
                  this.selectChar(index);
               } else {
                  // An index outside the list is an empty column, so a tap there opens create
                  // mode; with one character, column 0 gives index 2.
                  this.setCreateMode(true);
               }
            }
            break;
         case 3001:
            // A tap on a character's body selects it by its place in slotList.
            LangLa_CharPreview slot = (LangLa_CharPreview)zone.data;
            this.selectChar(this.slotList.indexOf(slot));
         }

      }
   }

   private void refreshSelectedChar() {
      if (!this.createMode && slotChars[this.selectedIndex] != null) {
         Char character = slotChars[this.selectedIndex].player;
         Char sameCharacter = slotChars[this.selectedIndex].player;
      }
   }

   @Override
   public void onMenuAction(int msgId, Object parent, LangLa_Control closedSubMenu) {
      // 2005 and 2006 rotate the window with wraparound: with four characters, 3 becomes 0 and 0
      // becomes 3.
      if (msgId == 2005) {
         ++this.listOffset;
         if (this.listOffset >= this.slotList.size()) {
            this.listOffset = 0;
         }
      } else if (msgId == 2006) {
         --this.listOffset;
         if (this.listOffset < 0) {
            this.listOffset = this.slotList.size() - 1;
         }
      } else {
         if (msgId == 2007) {
            try {
               if (!this.createMode) {
                  // Counts non-null entries; create mode opens only if at least one entry of
                  // slotChars is still null.
                  int filled = 0;

                  for(int i = 0; i < slotChars.length; ++i) {
                     if (slotChars[i] != null) {
                        ++filled;
                     }
                  }

                  if (filled != slotChars.length) {
                     this.setCreateMode(true);
                  } else {
                     DataCenter.gI().currentScreen.showMessage(Caption.slotsFull, -65536);
                  }
               } else if (this.nameInput.getText().length() == 0) {
                  Binary2.showTextBox(this.nameInput, "", "", this.nameInput.maxLength, this.nameInput.inputType, false);
               } else {
                  this.sendCharName();
               }

               return;
            } catch (Exception e) {
               return;
            }
         }

         // Logs out in list mode, using the same 50-frame countdown as the exit zone; in create
         // mode it returns to the list.
         if (msgId == 2008) {
            if (!this.createMode) {
               showLoading(Caption.logoutMessage).children.clear();
               CheckVersionScreen.backFromCharSelect = true;
               AppListener.gI().exitCountdown = 50;
            } else {
               this.setCreateMode(false);
            }
         }
      }

   }

   /**
    * The character list's background at absolute (x, y), the size of charList; gi is left
    * translated to (x, y), so the slots are drawn relative to the list.
    */
   private void paintListBackground(Graphics gi, int x, int y) {
      this.translateGraphics(gi, x, y);
      this.drawFrame(gi, 0, 0, this.charList.width, this.charList.height, 2, 84, 5, 1, 1);
   }

   @Override
   public void drawContent(Graphics gi) {
      // The countdown comes first, so the frame that reaches zero draws nothing and leaves for
      // login.
      if (AppListener.gI().exitCountdown > 0) {
         AppListener.gI().exitCountdown--;
         if (AppListener.gI().exitCountdown == 0) {
            DataCenter.gI().goToLogin();
            return;
         }
      }

      gi.drawRegionScaled(AppListener.logo, 0, 0, AppListener.logo.width, AppListener.logo.height, 0, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, DataCenter.gI().bgWidth, DataCenter.gI().bgHeight, 3);

      for(int i = 0; i < this.slots.length; ++i) {
         this.slots[i].draw(gi);
      }

      if (!this.createMode) {
         LangLa_ImageDrawer.drawImage(gi, 29, -360, 32, DataCenter.gI().heightScreen - (60 - this.heightAdjust), 33);
         mFont.drawTextWithColor(mFont.fontSlot0, gi, "Thoát", 36, DataCenter.gI().heightScreen - (112 - this.heightAdjust), 2, -1, -2560);
         paintListBackground(gi, this.charList.cx, this.charList.cy);

         // Draws three platforms, each centred in a 116-pixel column.
         for(int i = 0; i < this.mainScroll.items.size() && i < 3; ++i) {
            LangLa_Rect item = (LangLa_Rect)this.mainScroll.items.elementAt(i);
            LangLa_ImageDrawer.drawImage(gi, 16, 0, this.charList.itemSize * i + this.charList.itemSize / 2, item.cy + this.charList.height, 33);
         }

         for(int i = 0; i < this.mainScroll.items.size() && i < 3; ++i) {
            LangLa_Rect item = (LangLa_Rect)this.mainScroll.items.elementAt(i);
            // Entry i goes to column i+1 for the first two and to column 0 for the third; onHit
            // relies on this mapping.
            int charX = this.charList.itemSize * (i + 1) + this.charList.itemSize / 2;
            int charY = item.cy + 8;
            // The third position wraps around to the first column
            if (i == 2) {
               charX = this.charList.itemSize / 2;
            }

            if (!this.mainScroll.animating) {
               if (i < this.slotList.size()) {
                  // Wraps once, which is enough since listOffset stays below the size.
                  int index = i + this.listOffset;
                  if (index >= this.slotList.size()) {
                     index -= this.slotList.size();
                  }

                  LangLa_CharPreview slot = (LangLa_CharPreview)this.slotList.get(index);
                  slot.player.setXY(charX, charY);
                  // The first frame a preview is shown starts its effect; until the effect
                  // finishes, the effect is drawn instead of the body, name and level.
                  if (!slot.flag) {
                     slot.flag = true;
                     slot.startEffect();
                  }

                  if (slot.effect.isFinished()) {
                     mFont.drawTextWithColor(mFont.fontSlot1, gi, slot.player.name, charX, slot.player.cy - 56, 2, -1, -16777216);
                     mFont.drawTextWithColor(mFont.fontSlot0, gi, Caption.levelPrefix + slot.player.level(), charX, slot.player.cy - 66, 2, -2560, -16777216);
                     LangLa_ImageDrawer.drawImage(gi, 642, 0, slot.player.cx, slot.player.cy, 3);
                     slot.player.paintBody(gi);
                  } else {
                     slot.effect.paintBody(gi);
                  }
               } else {
                  LangLa_ImageDrawer.drawImage(gi, 57, 0, charX, charY + 40, 3);
                  mFont.drawTextWithColor(mFont.fontSlot1, gi, Caption.emptySlot, charX, charY + 55, 2, -1, -16777216);
               }
            }
         }
      } else {
         int centerX = DataCenter.gI().widthScreen / 2;
         // The ground image follows the first mainScroll item, so it slides in with the animator.
         LangLa_Rect first = (LangLa_Rect)this.mainScroll.items.firstElement();
         int groundY = DataCenter.gI().heightScreen + first.cy;
         LangLa_ImageDrawer.drawImage(gi, 16, 0, centerX, groundY, 33);

         for(int i = 0; i < this.createScroll.items.size(); ++i) {
            LangLa_Rect item = (LangLa_Rect)this.createScroll.items.elementAt(i);
            int iconX = 5 + item.cx;
            int iconY = 6 + item.cy;
            LangLa_ImageDrawer.drawImage(gi, this.slotIconIds[0][i], 0, iconX, iconY, 20);
            // The second icon row has five ids, so the sixth grid row only has a first-column
            // icon, which is slot 10.
            if (i < this.slotIconIds[1].length) {
               LangLa_ImageDrawer.drawImage(gi, this.slotIconIds[1][i], 0, iconX + 40, iconY, 20);
            }
         }

         LangLa_Rect marked;
         // The marker uses the same slot mapping as onHit: slot 10 marks row 5, slots below 5 mark
         // their row in the first column, and the rest mark row slot-5 40 pixels to the right.
         if (this.selectedSlot == 10) {
            marked = (LangLa_Rect)this.createScroll.items.get(5);
            LangLa_ImageDrawer.drawImage(gi, 97, 0, 4 + marked.cx, 5 + marked.cy, 20);
         } else if (this.selectedSlot < 5) {
            marked = (LangLa_Rect)this.createScroll.items.get(this.selectedSlot);
            LangLa_ImageDrawer.drawImage(gi, 97, 0, 4 + marked.cx, 5 + marked.cy, 20);
         } else {
            marked = (LangLa_Rect)this.createScroll.items.get(this.selectedSlot - 5);
            LangLa_ImageDrawer.drawImage(gi, 97, 0, 4 + 40 + marked.cx, 5 + marked.cy, 20);
         }

         // Grow the description frame step by step until it is fully shown
         if (this.revealX < this.charList.width + 10 || this.revealX < this.charList.height + 10) {
            this.revealX += 10;
         }

         // Each side is capped separately; with a 110×84 list the height stops at 94 after ten
         // frames and the width reaches 120 after twelve.
         int revealWidth = this.revealX;
         int revealHeight = this.revealX;
         if (revealWidth > this.charList.width + 10) {
            revealWidth = this.charList.width + 10;
         }

         if (revealHeight > this.charList.height + 10) {
            revealHeight = this.charList.height + 10;
         }

         drawFrame(gi, this.charList.cx - 5, this.charList.cy - 5, revealWidth, revealHeight, 61, 55, 56);
         if (!this.mainScroll.animating && !this.createScroll.animating) {
            // The preview and text wait until both animators stop and both sides are fully grown.
            if (this.revealX >= this.charList.width + 10 && this.revealX >= this.charList.height + 10) {
               LangLa_CharPreview preview;
               (preview = this.newChar).player.setXY(centerX, DataCenter.gI().heightScreen - 72);
               if (!preview.flag) {
                  preview.flag = true;
                  preview.startEffect();
               }

               if (preview.effect.isFinished()) {
                  LangLa_ImageDrawer.drawImage(gi, 642, 0, preview.player.cx, preview.player.cy, 3);
                  preview.player.paintBody(gi);
               } else {
                  preview.effect.paintBody(gi);
               }

               drawSkin(gi, this.charList);
               // Class names are indexed by the full slot code 0–10, not the folded description
               // index; pickSafeText clamps a short array.
               mFont.drawTextWithColor(mFont.fontSlot1, gi, this.pickSafeText(DataCenter.altMode ? Caption.classNamesAlt : Caption.classNames, this.selectedSlot), 3, this.charList.itemSize / 2, 0, -3407617, 0);

               for(int line = 0; line < this.descLines.length; ++line) {
                  // Row 0 holds the name, so description line n goes in row n+1 and is drawn only
                  // while it is scrolled into view.
                  if (this.charList.isVisibleIndex(line)) {
                     mFont.drawTextWithColor(mFont.fontSlot0, gi, this.descLines[line], 3, (line + 1) * this.charList.itemSize + this.charList.itemSize / 2, 0, -6488, 0);
                  }
               }

               // Undoes the clipping that drawSkin set for the description list.
               setClipToScreen(gi);
            }
         }
      }

      if (LangLa_GameState.showNotice) {
         mFont.drawTextOutlined(mFont.fontSlot0, gi, Caption.notice, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen - 52, 2, -2560, 2, 1);
      }

      LangLa_Sound.gI().update(-1);
   }

   @Override
   public void update() {
      try {
         long now = Utlis.time();
         // Auto-select the remembered character at most every five seconds
         if (DataCenter.autoSelectState > 0 && now - this.lastRefreshTime > 5000L) {
            this.lastRefreshTime = now;
            // With no remembered name and at least one character, the first is chosen; otherwise
            // names are matched ignoring case, and nothing is sent if none match.
            if (Char.gI().name.length() != 0 || this.slotList.size() <= 0) {
               for(int i = 0; i < this.slotList.size(); ++i) {
                  if (((LangLa_CharPreview)this.slotList.get(i)).player.name.toLowerCase().equals(Char.gI().name.toLowerCase())) {
                     DataCenter.autoSelectState = 2;
                     this.selectChar(i);
                     break;
                  }
               }
            } else {
               DataCenter.autoSelectState = 2;
               this.selectChar(0);
            }
         }
      } catch (Exception e) {
      }

      for(int i = 0; i < this.slots.length; ++i) {
         this.slots[i].move();
      }

      if (this.charList != null) {
         this.charList.update();
      }

      if (this.mainScroll != null) {
         this.mainScroll.speed = 5;
         this.mainScroll.update();
      }

      if (this.createScroll != null) {
         this.createScroll.speed = 5;
         this.createScroll.update();
      }

      // The arrows show only in idle list mode with more than three characters.
      if (!this.createMode && this.mainScroll != null && !this.mainScroll.animating) {
         this.nextButton.setHidden(this.slotList.size() > 3 ? false : true);
         this.prevButton.setHidden(this.slotList.size() > 3 ? false : true);
      } else {
         this.nextButton.setHidden(true);
         this.prevButton.setHidden(true);
      }

      // In list mode, both branches hide the create and back buttons; in create mode they show
      // only once both animators have stopped.
      if (this.mainScroll != null && !this.mainScroll.animating && this.createScroll != null && !this.createScroll.animating) {
         if (this.nameInput != null) {
            this.nameInput.setVisible(false);
         }

         if (this.rightButton != null) {
            this.rightButton.setHidden(!this.createMode);
         }

         if (this.leftButton != null) {
            this.leftButton.setHidden(!this.createMode);
         }

         if (this.extraButton != null) {
            this.extraButton.setHidden(this.createMode);
         }
      } else {
         if (this.nameInput != null) {
            this.nameInput.setVisible(true);
         }

         if (this.rightButton != null) {
            this.rightButton.setHidden(true);
         }

         if (this.leftButton != null) {
            this.leftButton.setHidden(true);
         }

         if (this.extraButton != null) {
            this.extraButton.setHidden(this.createMode);
         }
      }

      // Parks every preview off-screen each frame; drawContent moves only the visible ones back,
      // so characters outside the window leave no stale position.
      for(int i = 0; i < slotChars.length; ++i) {
         if (slotChars[i] != null) {
            slotChars[i].player.setXY(-100, -100);
            slotChars[i].refresh(i);
         }
      }

      if (this.newChar != null) {
         this.newChar.refresh(3);
         this.newChar.player.dir = 2;
      }

   }

   @Override
   public void release() {
      // Key 12 toggles between the two modes.
      if (input.keys[12]) {
         this.setCreateMode(!this.createMode);
      }

   }

   public void sendCharName() {
      Message m = null;
      boolean sending = false;

      try {
         sending = true;
         String name = this.nameInput.getText().trim();

         // Repeats until no double space is left, so "a   b" becomes "a b".
         while(name.contains("  ")) {
            name = name.replaceAll("  ", " ");
         }

         this.nameInput.setText(name);
         // Message -128 carries the class slot byte followed by the cleaned name.
         m = Message.createMessage((byte)-128);
         m.writeByte(this.selectedSlot);
         m.writeUTF(name);
         m.send();
         showLoading();
         sending = false;
      } catch (Exception e) {
         Utlis.println(e);
         sending = false;
      } finally {
         if (sending && m != null) {
            m.close();
         }

      }

      if (m != null) {
         m.close();
      }

   }

   private void selectChar(int index) {
      Message m = null;
      boolean sending = false;

      try {
         sending = true;

         // Wait until the connection is ready
         // (at most a second: the frames go on, and a connection that fails shows its message)
         for(int i = 0; i < 10 && !DataCenter.gI().isConnected(); ++i) {
            Thread.sleep(100L);
         }

         if (DataCenter.gI().needsReset) {
            DataCenter.gI().needsReset = false;
            LangLa_GameState.resetAll();
         }

         m = Message.createLoginMessage((byte)-127);
         m.writeByte(index);
         // For server type 5, the int parsed from arrayData[1] is appended; a parse failure is
         // logged and no message is sent.
         if (DataCenter.gI().currentServer.typeServer == 5) {
            m.writeInt(Integer.parseInt(DataCenter.gI().currentServer.arrayData[1].trim()));
         }

         m.send();
         showLoading();
         sending = false;
      } catch (Exception e) {
         Utlis.println(e);
         sending = false;
      } finally {
         if (sending && m != null) {
            m.close();
         }

      }

      if (m != null) {
         m.close();
      }

   }

   @Override
   public void onBack() {
      // The platform back action mirrors button 2008: logout with the countdown in list mode,
      // return to the list in create mode.
      if (!this.createMode) {
         showLoading(Caption.logoutMessage).children.clear();
         CheckVersionScreen.backFromCharSelect = true;
         AppListener.gI().exitCountdown = 50;
      } else {
         this.setCreateMode(false);
      }

   }
}
