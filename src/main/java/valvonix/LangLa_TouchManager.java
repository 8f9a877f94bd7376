/*
 * Routes pointer events to an array of touch zones: onPress picks the first zone containing the
 * point, stores its position in hitIndex with a press time, and forwards the press to the zone's
 * target; onDrag, onRelease and forwardDrag then act on that zone. Targets receive coordinates
 * relative to the zone's left and top when the zone matches the target's size, otherwise shifted
 * back by the zone's offsets. items must be set before onPress; onRelease and onDrag called while
 * hitIndex is -1 fail inside their try blocks and return null.
 */
package valvonix;

public class LangLa_TouchManager {

   public LangLa_TouchZone[] items;
   /**
    * -1 means no zone is held; onPress sets it, and onRelease or a drag out of the zone clears it.
    */
   public short hitIndex = -1;
   /**
    * The press point; drags never update it, so every drag delta is measured from the press, not
    * from the previous drag event.
    */
   private int lastX;
   private int lastY;
   public XYEntity firstEntity;
   public XYEntity secondEntity;
   /**
    * Minimum movement on either axis before onDrag reports a drag.
    */
   private int dragThreshold = 5;


   public short onPress(int x, int y) {
      this.hitIndex = -1;
      this.lastX = x;
      this.lastY = y;

      // Zones checked before the hit get their press time cleared; the loop stops at the first
      // hit, so later zones, even overlapping ones, keep theirs and never receive the press.
      for(short index = 0; index < this.items.length; ++index) {
         if(this.items[index] != null) {
            if(Utlis.inRange(this.items[index].left, this.items[index].top, this.items[index].right, this.items[index].bottom, x, y)) {
               this.hitIndex = index;
               this.items[index].pressTime = Utlis.time();
               if(this.items[index].target != null) {
                  // A zone the same size as its target passes coordinates relative to its left and
                  // top and clears the target's active flag; any other size also subtracts the
                  // zone's offsets and sets active.
                  if(this.items[index].getWidth() == this.items[index].target.width && this.items[index].getHeight() == this.items[index].target.height) {
                     this.items[index].target.onPress(x - this.items[index].left, y - this.items[index].top);
                     this.items[index].target.active = false;
                  } else {
                     this.items[index].target.onPress(x - (this.items[index].left - this.items[index].offsetX), y - (this.items[index].top - this.items[index].offsetY));
                     this.items[index].target.active = true;
                  }
               }
            } else {
               this.items[index].pressTime = 0L;
            }

            if(this.hitIndex >= 0) {
               break;
            }
         }
      }

      return this.hitIndex;
   }

   public LangLa_TouchZone onRelease(int x, int y) {
      LangLa_TouchZone released = null;

      try {
         if(this.items[this.hitIndex] != null) {
            if(this.items[this.hitIndex].target != null) {
               if(this.items[this.hitIndex].getWidth() == this.items[this.hitIndex].target.width && this.items[this.hitIndex].getHeight() == this.items[this.hitIndex].target.height) {
                  this.items[this.hitIndex].target.onRelease(x - this.items[this.hitIndex].left, y - this.items[this.hitIndex].top);
               } else {
                  this.items[this.hitIndex].target.onRelease(x - (this.items[this.hitIndex].left - this.items[this.hitIndex].offsetX), y - (this.items[this.hitIndex].top - this.items[this.hitIndex].offsetY));
               }
            }

            // The target gets the release wherever the pointer is, but the zone is returned only
            // when the pointer is still inside it, so a release outside counts as no tap.
            if(Utlis.inRange(this.items[this.hitIndex].left, this.items[this.hitIndex].top, this.items[this.hitIndex].right, this.items[this.hitIndex].bottom, x, y)) {
               released = this.items[this.hitIndex];
            }

            this.items[this.hitIndex].pressTime = 0L;
         }

         // hitIndex is reset even when the held slot has become null.
         this.hitIndex = -1;
      } catch (Exception e) {
         ;
      }

      return released;
   }

   public LangLa_TouchZone onDrag(int x, int y) {
      LangLa_TouchZone dragged = null;

      try {
         if(this.items[this.hitIndex] != null) {
            if(Utlis.inRange(this.items[this.hitIndex].left, this.items[this.hitIndex].top, this.items[this.hitIndex].right, this.items[this.hitIndex].bottom, x, y)) {
               // Example: a press at (100, 50) dragged to (103, 58) moves 8 on y, past the
               // threshold 5, so the zone is returned and its target gets onDrag(3, 8); at (102,
               // 52) nothing is reported.
               if(Utlis.positive(x - this.lastX) >= this.dragThreshold || Utlis.positive(y - this.lastY) >= this.dragThreshold) {
                  dragged = this.items[this.hitIndex];
                  if(this.items[this.hitIndex].target != null) {
                     this.items[this.hitIndex].target.onDrag(x - this.lastX, y - this.lastY);
                  }
               }
            } else {
               // Leaving the zone ends the press: the target gets a release relative to the zone's
               // left and top, and later drags or releases find hitIndex -1 and return null.
               if(this.items[this.hitIndex].target != null) {
                  this.items[this.hitIndex].target.onRelease(x - this.items[this.hitIndex].left, y - this.items[this.hitIndex].top);
               }

               this.items[this.hitIndex].pressTime = 0L;
               this.hitIndex = -1;
            }
         }
      } catch (Exception e) {
         ;
      }

      return dragged;
   }

   /**
    * Sends the offset from the press point to the given view, or to the held zone's target when
    * view is null; unlike onDrag it applies no threshold and no bounds check.
    */
   public void forwardDrag(LangLa_ScrollList view, int x, int y) {
      try {
         if(view == null) {
            if(this.items[this.hitIndex] != null && this.items[this.hitIndex].target != null) {
               this.items[this.hitIndex].target.onDrag(x - this.lastX, y - this.lastY);
            }
         } else {
            view.onDrag(x - this.lastX, y - this.lastY);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * True only for the zone currently held and once at least 100 units of Utlis.time have passed
    * since its press.
    */
   public boolean isHeldLongEnough(int index) {
      return this.hitIndex == index && Utlis.time() - this.items[index].pressTime >= 100L;
   }
}
