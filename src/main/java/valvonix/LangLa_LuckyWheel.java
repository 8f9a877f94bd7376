/*
 * Runs a lucky wheel dialog: a spin button, a rotating wheel image and two columns of four reward
 * slots. Opening sends message -10, and each press of the spin button sends message -11. While
 * spinning, update advances the angle each frame. Once targetSegment holds a segment index, it
 * slows down and stops inside that segment's angle range. While stopped, update copies the pending
 * class, count and stage into the shown fields every frame, relabels the button and rebuilds the
 * reward slots from itemCount. paint draws the wheel at the current angle, the gold, class and
 * count, and both slot columns.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_LuckyWheel extends LangLa_Dialog {
   private int wheelX;
   private int wheelY;
   /**
    * Five 72-degree ranges of the wheel; xPos is a range's first angle and yPos its last, as
    * update's stop test reads them.
    */
   private LangLa_Position[] segments = new LangLa_Position[]{new LangLa_Position(this, 0, 72), new LangLa_Position(this, 73, 144), new LangLa_Position(this, 145, 216), new LangLa_Position(this, 217, 288), new LangLa_Position(this, 289, 360)};
   /**
    * Current wheel rotation in degrees, kept below 360 by update, also used to draw the wheel
    * image.
    */
   public int angle = 0;
   public int speed = 50;
   /**
    * Index into segments where the spin must stop; while it is -1 the wheel never slows.
    */
   public int targetSegment;
   public int frames = 0;
   /**
    * Offset drawn from Utlis.nextInt(5, 50) and added to the segment start, so the wheel stops at
    * a varying point inside the segment.
    */
   public int stopAngle = 0;
   public int itemHeight = 32;
   private boolean spinning;
   /**
    * Eight reward slots: 0 to 3 are shown in the left column, 4 to 7 in the right.
    */
   private Item[] slotItems = new Item[8];
   private LangLa_GridView[] slotLists = new LangLa_GridView[2];
   private LangLa_Button spinButton;
   public int gold;
   public int playerClass;
   public int itemCount;
   public int stage;
   /**
    * The pending values are copied into playerClass, itemCount and stage on each frame the wheel
    * is not spinning.
    */
   public int pendingClass;
   public int pendingCount;
   public int pendingStage;

   public LangLa_LuckyWheel(MainScreen screen) {
      this.layer = 1;
      this.mainScreen = screen;
      this.closable = false;
      this.setDialogSize(250, 230);
      this.wheelX = 84;
      this.wheelY = this.getContentTop() + 75;
      this.spinButton = this.addLabel(this.width / 2 - 30, this.height - 36, Caption.wheelTexts[1], this, 1001, -8);
      // Each column is one item wide and four rows of itemHeight tall.
      this.slotLists[0] = new LangLa_GridView((byte)1, 14, this.getContentTop() + 22, this.itemHeight, 4 * this.itemHeight, this.itemHeight, 4, 1);
      this.slotLists[1] = new LangLa_GridView((byte)1, this.width - 8 - 7 - this.itemHeight, this.getContentTop() + 22, this.itemHeight, 4 * this.itemHeight, this.itemHeight, 4, 1);
      (new Message((byte)-10)).send();
   }

   @Override
   public Vector getHitRegions() {
      Vector zones;
      (zones = super.getHitRegions()).addElement(this.slotLists[0].createTouchZone(5001, this));
      zones.addElement(this.slotLists[1].createTouchZone(5002, this));
      return zones;
   }

   @Override
   public void notifyAction(int action, Object value, LangLa_Control source) {
   }

   @Override
   public void notifyAction(int id, Object value) {
   }

   @Override
   public void onHit(LangLa_TouchZone zone, int x, int y) {
      switch(zone.id) {
      case 1001:
         // At stage 2 a press does not spin, but the message is still sent.
         if (this.stage < 2) {
            this.spinning = true;
            this.speed = 50;
            this.angle = 0;
            this.targetSegment = -1;
            // A new spin starts at full speed with no target and a fresh stop offset; both slot
            // selections are cleared.
            this.stopAngle = Utlis.nextInt(5, 50);
            LangLa_GridView leftList = this.slotLists[0];
            this.slotLists[1].clickedIndex = -1;
            leftList.clickedIndex = -1;
         }

         (new Message((byte)-11)).send();
         return;
      case 5001:
         // Picking in one column clears the selection in the other.
         this.slotLists[1].clickedIndex = -1;
         if (zone.target.clickedIndex >= 0) {
            // Left column row n is slot n.
            this.focusedTarget = this.focusItem(zone, this, this.slotItems[this.slotLists[0].clickedIndex]);
            return;
         }
         break;
      case 5002:
         this.slotLists[0].clickedIndex = -1;
         if (zone.target.clickedIndex >= 0) {
            // Right column row n is slot n + 4.
            this.focusedTarget = this.focusItem(zone, this, this.slotItems[this.slotLists[1].clickedIndex + 4]);
            return;
         }
      default:
      }

   }

   @Override
   public void update() {
      if (this.spinning) {
         this.spinButton.setDisabled(true);
         ++this.frames;
         this.angle += this.speed;
         // Wraps to 0 rather than subtracting 360, so 340 + 50 lands on 0, not 30.
         if (this.angle >= 360) {
            this.angle = 0;
         }

         // once the target is known, slow down every 4 frames and stop inside its segment
         if (this.frames % 4 == 0 && this.targetSegment >= 0) {
            // Starting from 50, the tenth decrease takes speed below 5. It is then clamped to 5,
            // and from then on the stop test runs every fourth frame, 20 degrees apart.
            this.speed -= 5;
            if (this.speed < 5) {
               this.speed = 5;
               LangLa_Position segment = this.segments[this.targetSegment];
               // Stops once the angle is between the segment start plus stopAngle and the segment
               // end; for example, target 2 with stopAngle 20 stops somewhere from 165 to 216.
               if (this.angle - this.stopAngle >= segment.xPos && this.angle <= segment.yPos) {
                  this.spinning = false;
               }
            }
            return;
         }
      } else {
         // Copied on every stopped frame, so values set during a spin show only once it ends.
         this.playerClass = this.pendingClass;
         this.itemCount = this.pendingCount;
         this.stage = this.pendingStage;
         this.spinButton.setDisabled(false);
         String label;
         if (this.stage == 1) {
            label = Caption.wheelStage1Label;
            this.spinButton.text = label;
         } else if (this.stage == 0) {
            label = Caption.wheelStage0Label;
            this.spinButton.text = label;
            // At stage 0 with no gold the button stays disabled.
            if (this.gold == 0) {
               this.spinButton.setDisabled(true);
            }
         } else if (this.stage == 2) {
            label = Caption.wheelStage2Label;
            this.spinButton.text = label;
         }

         // Each higher count adds rewards. Count 1 gives item 164, built with itemCount. Count 2
         // adds 364, 265 and 4. Counts 3 to 6 add 217, 218, 219 and 7, which fills all eight
         // slots. For example, itemCount 3 fills slots 0 to 4 and empties 5 to 7.
         Vector rewards = new Vector();
         if (this.itemCount > 0) {
            rewards.add(new Item(164, true, this.itemCount));
         }

         if (this.itemCount > 1) {
            rewards.add(new Item(364, true));
            rewards.add(new Item(265, true));
            rewards.add(new Item(4, true));
         }

         if (this.itemCount > 2) {
            rewards.add(new Item(217, false));
         }

         if (this.itemCount > 3) {
            rewards.add(new Item(218, false));
         }

         if (this.itemCount > 4) {
            rewards.add(new Item(219, false));
         }

         if (this.itemCount > 5) {
            rewards.add(new Item(7, false));
         }

         // Slots past the end of the built list are set to null, so items from a larger count do
         // not linger.
         for(int index = 0; index < this.slotItems.length; ++index) {
            if (index >= rewards.size()) {
               this.slotItems[index] = null;
            } else {
               this.slotItems[index] = (Item)rewards.elementAt(index);
            }
         }
      }

   }

   @Override
   public void paint(Graphics g) {
      this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.wheelTexts[0], (byte)2, this.closable);
      g.smooth = true;
      // The wheel image is rotated by angle; smoothing is on only for this rotated draw.
      LangLa_ImageDrawer.drawImage(g, 306, this.angle, 4 + (this.width - 8) / 2, this.getContentTop() + 85, 3);
      g.smooth = false;
      LangLa_ImageDrawer.drawImage(g, 301, 0, 4 + (this.width - 8) / 2, this.getContentTop() + 88, 33);
      mFont.drawTextColored(mFont.fontSlot0, g, Caption.goldPrefix + this.gold, 15, this.height - 40, 0, -1);
      // Class and count are shown from stage 1 on, so playerClass must then be a valid
      // DataNameChar index.
      if (this.stage > 0) {
         mFont.drawTextColored(mFont.fontSlot0, g, Caption.classPrefix + DataCenter.gI().DataNameChar[this.playerClass].name, 15, this.height - 28, 0, -1);
         mFont.drawTextColored(mFont.fontSlot0, g, Caption.countPrefix + this.itemCount, 15, this.height - 16, 0, -1);
      }

      this.drawSkin(g, this.slotLists[0]);

      int index;
      // The left column shows slots 0 to 3.
      for(index = 0; index < this.slotLists[0].itemCount; ++index) {
         this.drawItemSlot(g, 2, 1 + index * this.slotLists[0].itemSize, this.slotItems[index], index == this.slotLists[0].clickedIndex, Caption.itemSlotCaption);
      }

      setClipToScreen(g);
      this.drawSkin(g, this.slotLists[1]);

      // the right column shows items 4 to 7
      for(index = 0; index < this.slotLists[1].itemCount; ++index) {
         this.drawItemSlot(g, 2, 1 + index * this.slotLists[1].itemSize, this.slotItems[index + 4], index == this.slotLists[1].clickedIndex, Caption.itemSlotCaption);
      }

      setClipToScreen(g);
      // Moves the origin to the dialog content before painting the buttons.
      translateGraphics(g, this.cx + 4, this.cy + this.getContentTop());
      this.paintButtons(g);
   }
}
