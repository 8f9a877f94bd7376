/*
 * On its first tab, this screen holds up to 16 chosen items in a 4-column grid, totals their fee
 * and per-material amounts beside it, and on confirm sends a server message built from
 * enhanceType, the filled-slot count and each item's container type and index. getSlotsFor routes
 * items whose template type is below 10 into slots, and returnItems writes every slotted item back
 * into the player's array picked by its TYPE_TEMP, at its index. The confirm button (id 5002) and
 * the grid's touch zone (id 5001) are the two hits this class handles itself. For enhance types 68
 * to 71 an extra dropdown adds a trailing byte to the message.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_EnhanceScreen extends LangLa_EquipScreen {

   private LangLa_GridView grid;
   private LangLa_Button enhanceButton;
   /**
    * Cell k of the grid shows slots[k] (row * 4 + column); null marks an empty cell, and both
    * enhance() and paint() skip nulls.
    */
   public Item[] slots = new Item[16];
   /**
    * Chooses both the message opcode in enhance() and the title in paint(); the values handled are
    * 60 to 63, 68 to 71 and 78.
    */
   public byte enhanceType;
   /**
    * Stays null unless enhanceType is 68 to 71; enhance() appends its selection only when it is
    * non-null.
    */
   private LangLa_Dropdown toggle;


   public LangLa_EnhanceScreen(MainScreen tabScreen, String[] bottomTabNames, byte enhanceType) {
      super(tabScreen, bottomTabNames);
      this.enhanceType = enhanceType;
      // Hit id 5002 is what onHit routes to enhance().
      this.enhanceButton = addLabel(this.width / 2 - 35, this.height - 33, Caption.confirmLabel, this, 5002, -8);
      this.addToGroup(this.enhanceButton, 0);
      // Rows are ceilDiv(16, 4) = 4 with 4 per row, so the grid has exactly one 32-pixel cell per
      // slot.
      this.grid = new LangLa_GridView((byte)1, 7, this.getContentTop() + 3, 128, 128, 32, Utlis.ceilDiv(this.slots.length, 4), 4);
      if(enhanceType == 68 || enhanceType == 69 || enhanceType == 70 || enhanceType == 71) {
         LangLa_MenuData enhanceTabModel = new LangLa_MenuData(5003, Caption.fusionOptions);
         // The dropdown's id is 5003; its model.price is later sent as the last message byte.
         this.toggle = this.addSlider(142, 72, 100, 5, enhanceTabModel, this, 0);
         this.addToGroup(this.toggle, 0);
      }

   }

   @Override
   public void onHit(LangLa_TouchZone event, int screen, int screen1) {
      // On the bag tab, a hit with id 0 first puts every slotted item back into the player's
      // arrays, before the parent class handles that hit.
      if(this.getCurrentTab() == this.getBagTab() && event.id == 0) {
         this.returnItems();
      }

      super.onHit(event, screen, screen1);
      if(this.getCurrentTab() == 0) {
         switch(event.id) {
         // This char constant equals 5001, the id getHitRegions gives the grid's touch zone; the
         // clicked cell index picks the slot, which may be null.
         case '\u1389':
            this.focusedTarget = this.focusItem(event, this, this.slots[event.target.clickedIndex]);
            break;
         case 5002:
            this.enhance();
         }
      }

   }

   private void enhance() {
      try {
         Message atPosition = null;
         // Type 78 uses opcode -20 with no type byte; 60 to 63 use -34 and 68 to 71 use -39, each
         // followed by the type byte.
         if(this.enhanceType == 78) {
            atPosition = new Message((byte)-20);
         } else if(this.enhanceType != 61 && this.enhanceType != 60 && this.enhanceType != 62 && this.enhanceType != 63) {
            if(this.enhanceType == 68 || this.enhanceType == 69 || this.enhanceType == 70 || this.enhanceType == 71) {
               atPosition = new Message((byte)-39);
               atPosition.writeByte(this.enhanceType);
            }
         } else {
            atPosition = new Message((byte)-34);
            atPosition.writeByte(this.enhanceType);
         }

         // Filled slots are counted first because the count byte must precede the entries; with
         // slots 0 and 5 filled it writes 2, then two pairs of a type byte and an index short.
         int i = 0;
         int i1;
         for(i1 = 0; i1 < this.slots.length; ++i1) {
            if(this.slots[i1] != null) {
               ++i;
            }
         }

         atPosition.writeByte(i);

         for(i1 = 0; i1 < this.slots.length; ++i1) {
            if(this.slots[i1] != null) {
               atPosition.writeByte(this.slots[i1].TYPE_TEMP);
               atPosition.writeShort(this.slots[i1].index);
            }
         }

         // For the fusion types the dropdown's selected value goes last, after all item entries.
         if(this.toggle != null) {
            atPosition.writeByte(this.toggle.model.price);
         }

         atPosition.send();
      } catch (Exception e) {
         Utlis.println(e);
      }

   }

   /**
    * Any notification sent to this screen is ignored.
    */
   public void receive(int type, Object object) {}

   @Override
   public void paint(Graphics g) {
      super.paint(g);
      if(this.getCurrentTab() == 0) {
         this.drawGridFrame(g, this.grid);

         int textWidth;
         int totalK;
         int i;
         // The outer counter is the row and the inner one the column, so row 2, column 1 draws
         // slots[9]; rows the grid reports as not visible are skipped.
         for(textWidth = 0; textWidth < this.grid.itemCount; ++textWidth) {
            for(totalK = 0; totalK < this.grid.gridLimit; ++totalK) {
               if(this.grid.isVisibleIndex(textWidth)) {
                  this.drawItemSlot(g, totalK * this.grid.itemSize, textWidth * this.grid.itemSize, this.slots[textWidth * this.grid.gridLimit + totalK], textWidth * this.grid.gridLimit + totalK == this.grid.clickedIndex);
               }
            }
         }

         // The clip is reset and the origin moved to the content area, so the text below is placed
         // relative to the grid's left edge.
         this.setClipToScreen(g);
         this.translateGraphics(g, this.cx + 4, this.cy + this.getContentTop());
         // From here textWidth serves as the running y of the cost lines, starting at 10.
         textWidth = 10;
         totalK = 0;
         int firstMaterialCount = 0;
         int secondMaterialCount = 0;
         int thirdMaterialCount = 0;
         int fourthMaterialCount = 0;

         // Every filled slot adds its upgrade fee; only normal or special equipment adds material
         // amounts.
         for(i = 0; i < this.slots.length; ++i) {
            if(this.slots[i] != null) {
               totalK += this.slots[i].getUpgradeFee();
               if(this.slots[i].isNormalEquip() || this.slots[i].isSpecialEquip()) {
                  // material amount grows with the item's level tier
                  int dy = this.slots[i].getItemTemplate().levelNeed / 10 * 100 - 100;
                  // Tier 6 (levelNeed 60 to 69) is fixed at 600 instead of the formula's 500;
                  // levelNeed 45 gives 4 * 100 - 100 = 300, doubled to 600 for special equipment.
                  if(this.slots[i].getItemTemplate().levelNeed / 10 == 6) {
                     dy = 600;
                  }

                  if(this.slots[i].isSpecialEquip()) {
                     dy *= 2;
                  }

                  // Each material flag adds the same amount on its own, so one item can count
                  // toward several materials.
                  if(this.slots[i].needsFirstMaterial()) {
                     firstMaterialCount += dy;
                  }

                  if(this.slots[i].needsSecondMaterial()) {
                     secondMaterialCount += dy;
                  }

                  if(this.slots[i].needsThirdMaterial()) {
                     thirdMaterialCount += dy;
                  }

                  if(this.slots[i].needsFourthMaterial()) {
                     fourthMaterialCount += dy;
                  }
               }
            }
         }

         // The title depends on enhanceType; the fusion types also print an amount line at y 22
         // (200, or 350 for type 68) and a note at y 34.
         if(this.enhanceType == 78) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.titleType78, this.grid.width + 10, 10, 0, -1, -16777216);
         } else if(this.enhanceType == 61) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.titleType61, this.grid.width + 10, 10, 0, -1, -16777216);
         } else if(this.enhanceType == 60) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.titleType60, this.grid.width + 10, 10, 0, -1, -16777216);
         } else if(this.enhanceType == 62) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.titleType62, this.grid.width + 10, 10, 0, -1, -16777216);
         } else if(this.enhanceType == 63) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.titleType63, this.grid.width + 10, 10, 0, -1, -16777216);
         } else if(this.enhanceType == 68 || this.enhanceType == 69 || this.enhanceType == 70 || this.enhanceType == 71) {
            if(this.enhanceType == 69) {
               mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.titleType69, this.grid.width + 10, 10, 0, -1, -16777216);
               mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.replaceAll(Caption.amountTemplate, "200"), this.grid.width + 10, 22, 0, -1, -16777216);
            } else if(this.enhanceType == 71) {
               mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.titleType71, this.grid.width + 10, 10, 0, -1, -16777216);
               mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.replaceAll(Caption.amountTemplate, "200"), this.grid.width + 10, 22, 0, -1, -16777216);
            } else if(this.enhanceType == 70) {
               mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.titleType70, this.grid.width + 10, 10, 0, -1, -16777216);
               mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.replaceAll(Caption.amountTemplate, "200"), this.grid.width + 10, 22, 0, -1, -16777216);
            } else if(this.enhanceType == 68) {
               mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.titleType68, this.grid.width + 10, 10, 0, -1, -16777216);
               mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.replaceAll(Caption.amountTemplate, "350"), this.grid.width + 10, 22, 0, -1, -16777216);
            }

            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.extraNote, this.grid.width + 10, 34, 0, -1, -16777216);
         }

         // The cost block appears only when the total fee is positive; two steps take textWidth
         // from 10 to 40, the row of the fee line.
         if(totalK > 0) {
            textWidth += 15;
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.costHeading, this.grid.width + 10, 25, 0, -1, -16777216);
            textWidth += 15;
            mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Utlis.numberFormat(totalK) + " ", this.grid.width + 10, 40, 0, -1, -16777216);
            i = this.grid.width + 10;
            // The currency icon is placed using the same fee text, so it lines up with the end of
            // that text.
            this.drawCurrencyIcon(g, i, 40, "- " + Utlis.numberFormat(totalK) + " ", (byte)5);
            if(firstMaterialCount > 0) {
               // The first material row is fixed at y 55; textWidth is raised to match, so later
               // rows follow below it.
               textWidth += 15;
               mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Utlis.numberFormat(firstMaterialCount) + " " + DataCenter.gI().ItemTemplate[353].name + " " + Caption.quantityUnit, this.grid.width + 10, 55, 0, -1, -16777216);
            }

            if(secondMaterialCount > 0) {
               // The y advances inside the call, so with no first material this row lands at 40 +
               // 15 = 55.
               mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Utlis.numberFormat(secondMaterialCount) + " " + DataCenter.gI().ItemTemplate[565].name + " " + Caption.quantityUnit, this.grid.width + 10, textWidth += 15, 0, -1, -16777216);
            }

            if(thirdMaterialCount > 0) {
               mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Utlis.numberFormat(thirdMaterialCount) + " " + DataCenter.gI().ItemTemplate[563].name + " " + Caption.quantityUnit, this.grid.width + 10, textWidth += 15, 0, -1, -16777216);
            }

            if(fourthMaterialCount > 0) {
               // The last row adds 15 without storing it, since no row follows.
               mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Utlis.numberFormat(fourthMaterialCount) + " " + DataCenter.gI().ItemTemplate[567].name + " " + Caption.quantityUnit, this.grid.width + 10, textWidth + 15, 0, -1, -16777216);
            }
         }
      }

   }

   @Override
   public void update() {
      super.update();
      if(this.getCurrentTab() == 0) {
         // The grid only scrolls or updates while its tab is shown.
         this.grid.update();
      }

   }

   @Override
   public Vector getHitRegions() {
      Vector vc = super.getHitRegions();
      if(this.getCurrentTab() == 0) {
         // The zone id 5001 is matched in onHit to pick a slot.
         vc.addElement(this.grid.createTouchZone(5001, this));
      }

      return vc;
   }

   @Override
   public void returnItems() {
      super.returnItems();

      // Empty slots are skipped; each filled one goes back to the player array chosen by TYPE_TEMP
      // at its own index, and the slot is then cleared.
      for(int i = 0; i < this.slots.length; ++i) {
         if(this.slots[i] != null) {
            Char.gI().getItemsByType(this.slots[i].TYPE_TEMP)[this.slots[i].index] = this.slots[i];
            this.slots[i] = null;
         }
      }

   }

   /** Worn items (weapons, clothes, accessories) go into the 16 slots. */
   @Override
   public Item[] getSlotsFor(Item item) {
      // Templates of type 10 or higher get null, so they cannot be placed here.
      return item.getItemTemplate().type < 10 ? this.slots : null;
   }

}
