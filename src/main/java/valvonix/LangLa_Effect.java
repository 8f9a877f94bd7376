/*
 * Plays an animated effect built from the parts of a LangLa_EffectTemplate. On each tick one
 * driver method (advanceFrames, advanceOnly or attachTo) increments frameIndex and spawns an
 * LangLa_EffectSprite for every part whose start frame equals it. Sprites are placed at the part
 * offset from the center (cx, cy), and the x offset is negated when facingLeft. length grows to
 * the furthest part end, and repeatCount counts finished loops. -1 loops forever and 0 marks the
 * effect finished. paintBody and drawAt draw whatever sprites are still held in activeSprites.
 */
package valvonix;

import java.util.Vector;

public class LangLa_Effect extends Entity {
   public short templateId;
   /**
    * -1 never counts down, so the effect loops forever; a positive count plays that many loops and
    * 0 means finished.
    */
   public byte repeatCount = -1;
   /**
    * Starts at -1 so the first increment shows frame 0.
    */
   public byte frameIndex = -1;
   private Vector activeSprites = new Vector();
   private Vector pendingSprites = new Vector();
   /**
    * 0 until the first pass measures the parts, so wrap checks are skipped on the first tick.
    */
   private int length = 0;
   public boolean facingLeft;
   /**
    * Ticks left in a random pause; while positive, advanceFrames does not advance and paintBody
    * draws nothing.
    */
   private int delay;

   private LangLa_EffectTemplate getTemplate() {
      return DataCenter.gI().effectTemplates[this.templateId];
   }

   public LangLa_Effect(int id, int x, int y) {
      this.init(id, x, y, 1);
   }

   public LangLa_Effect(int id, int x, int y, int count) {
      this.init(id, x, y, count);
   }

   private void init(int id, int x, int y, int count) {
      this.repeatCount = (byte)count;
      this.templateId = (short)id;
      this.setXY(x, y);
   }

   /**
    * cx and cy are the center of the effect, so each edge is half the width or height away from
    * it.
    */
   @Override
   public int getLeft() {
      return this.cx - this.width / 2;
   }

   @Override
   public int getRight() {
      return this.cx + this.width / 2;
   }

   @Override
   public int getTop() {
      return this.cy - this.height / 2;
   }

   @Override
   public int getBottom() {
      return this.cy + this.height / 2;
   }

   /**
    * Spawned sprites are handed to GameSrc.gI().effects and then cleared from activeSprites, so in
    * this mode the effect does not keep them.
    */
   public void advanceFrames() {
      // Templates 273 to 275 may, on every 20th frame and with a coin-flip chance, start a pause
      // of Utlis.nextInt(10, 100) ticks.
      if (this.templateId >= 273
         && this.templateId <= 275
         && DataCenter.gI().frameCount % 20 == 0
         && this.delay == 0
         && Utlis.nextBoolean()) {
         this.delay = Utlis.nextInt(10, 100);
      }

      if (this.delay > 0) {
         this.delay--;
      } else {
         this.frameIndex++;
         // Wraps to 0 once length is known and reached, and one loop is used up when repeatCount
         // is positive.
         if (this.length > 0 && this.frameIndex >= this.length) {
            this.frameIndex = 0;
            if (this.repeatCount > 0) {
               this.repeatCount--;
            }
         }

         // A sprite is built for every part even when not spawned, because its animation frame
         // count is needed to measure length.
         for (int i = 0; i < this.getTemplate().parts.length; i++) {
            // Mirroring is the XOR of the effect facing and the part flag, so a mirrored part on a
            // left-facing effect is drawn unflipped.
            boolean facingLeft = this.facingLeft ^ this.getTemplate().parts[i].mirror;
            LangLa_EffectSprite sprite;
            if (this.facingLeft) {
               sprite = new LangLa_EffectSprite(
                  this.getTemplate().parts[i].image,
                  this.cx - this.getTemplate().parts[i].offsetX,
                  this.cy + this.getTemplate().parts[i].offsetY
               );
            } else {
               sprite = new LangLa_EffectSprite(
                  this.getTemplate().parts[i].image,
                  this.cx + this.getTemplate().parts[i].offsetX,
                  this.cy + this.getTemplate().parts[i].offsetY
               );
            }

            sprite.flipped = facingLeft;
            if (this.frameIndex == this.getTemplate().parts[i].frame) {
               this.activeSprites.addElement(sprite);
            }

            // The byte start frame is read as unsigned for length, so -56 becomes 200.
            int frame0 = this.getTemplate().parts[i].frame;
            if (frame0 < 0) {
               frame0 += 256;
            }

            if (frame0 + sprite.getAnimation().frames.length > this.length) {
               this.length = frame0 + sprite.getAnimation().frames.length;
            }

            // Variants above 2 tint the sprite with variant - 2; for example, variant 5 gives
            // colorIndex 3.
            if (this.getTemplate().variant > 2) {
               sprite.colorIndex = (byte)(this.getTemplate().variant - 2);
            }
         }

         // A finished effect hands over no sprites, but the list is still cleared.
         if (this.repeatCount != 0) {
            GameSrc.gI().effects.addAll(this.activeSprites);
         }

         this.activeSprites.clear();
      }
   }

   /**
    * These template ids keep their facing when attached instead of copying the entity's facing.
    */
   private boolean isFixedType() {
      return this.templateId == 72
         || this.templateId == 112
         || this.templateId == 113
         || this.templateId == 182
         || this.templateId == 133
         || this.templateId == 134;
   }

   /**
    * Keeps its sprites and advances them itself, and wraps early only for endless effects.
    * frameIndex goes back to -1 at the end of a pass, so the next tick restarts at 0 and a counted
    * loop is used up.
    */
   public void advanceOnly() {
      this.frameIndex++;
      if (this.length > 0 && this.repeatCount == -1 && this.frameIndex >= this.length) {
         this.frameIndex = 0;
      }

      for (int i = 0; i < this.getTemplate().parts.length; i++) {
         boolean mirror = this.facingLeft ^ this.getTemplate().parts[i].mirror;
         LangLa_EffectSprite sprite;
         if (this.facingLeft) {
            sprite = new LangLa_EffectSprite(
               this.getTemplate().parts[i].image,
               this.cx - this.getTemplate().parts[i].offsetX,
               this.cy + this.getTemplate().parts[i].offsetY
            );
         } else {
            sprite = new LangLa_EffectSprite(
               this.getTemplate().parts[i].image,
               this.cx + this.getTemplate().parts[i].offsetX,
               this.cy + this.getTemplate().parts[i].offsetY
            );
         }

         sprite.flipped = mirror;
         if (this.frameIndex == this.getTemplate().parts[i].frame) {
            this.activeSprites.addElement(sprite);
         }

         int frameStart = this.getTemplate().parts[i].frame;
         if (frameStart < 0) {
            frameStart += 256;
         }

         if (frameStart + sprite.getAnimation().frames.length > this.length) {
            this.length = frameStart + sprite.getAnimation().frames.length;
         }
      }

      // Iterates backwards so removing a finished sprite does not skip the next one.
      for (int i = this.activeSprites.size() - 1; i >= 0; i--) {
         LangLa_EffectSprite spritex = (LangLa_EffectSprite)this.activeSprites.elementAt(i);
         spritex.advance();
         if (spritex.isFinished()) {
            this.activeSprites.removeElement(spritex);
         }
      }

      if (this.frameIndex >= this.length) {
         this.frameIndex = -1;
         if (this.repeatCount > 0) {
            this.repeatCount--;
         }
      }
   }

   /**
    * Clears all sprites and rewinds, so the next advance starts again at frame 0.
    */
   public void reset() {
      this.frameIndex = -1;
      this.activeSprites.clear();
      this.pendingSprites.clear();
   }

   /**
    * Moves the effect onto the entity, using the template-specific anchor. Existing sprites shift
    * by the same amount, so they stay placed relative to it. The method then spawns, advances and
    * registers sprites much like advanceOnly.
    */
   public void attachTo(Entity entity) {
      short targetX = entity.cx;
      short targetY = entity.cy;
      // Templates 112 and 113 float height + 14 px above the entity, and 10 px more for an NPC
      // whose template has detail text.
      if (this.templateId == 112 || this.templateId == 113) {
         targetY = (short)(targetY - (entity.height + 14));
         if (entity instanceof Npc && ((Npc)entity).getNpcTemplate().detail.length() > 0) {
            targetY = (short)(targetY - 10);
         }
      }

      if (this.templateId == 109) {
         targetY = (short)(targetY - entity.height);
      }

      if (this.templateId == 170) {
         if (entity instanceof Char) {
            targetY = (short)(targetY - 17);
         } else {
            targetY = (short)(targetY - entity.height / 2);
         }
      }

      // Template 98 on an entity with status 2 is nudged by facing: dir 0 down 4, dir 1 up 12, dir
      // 2 right 12, dir 3 left 12.
      if (this.templateId == 98 && entity.status == 2) {
         switch (entity.dir) {
            case 0:
               targetY = (short)(targetY + 4);
               break;
            case 1:
               targetY = (short)(targetY - 12);
               break;
            case 2:
               targetX = (short)(targetX + 12);
               break;
            case 3:
               targetX = (short)(targetX - 12);
         }
      }

      // The deltas must be taken before cx and cy are overwritten, or they would always be zero.
      int dx = targetX - this.cx;
      int dy = targetY - this.cy;
      if (!this.isFixedType()) {
         this.facingLeft = entity.isFacingLeft();
      }

      this.cx = targetX;
      this.cy = targetY;
      this.frameIndex++;
      if (this.length > 0 && this.repeatCount == -1 && this.frameIndex >= this.length) {
         this.frameIndex = 0;
      }

      // Existing sprites are moved and advanced before new ones are spawned, so a sprite added
      // this tick is not advanced until the next one.
      for (int i = this.activeSprites.size() - 1; i >= 0; i--) {
         LangLa_EffectSprite spritex = (LangLa_EffectSprite)this.activeSprites.elementAt(i);
         spritex.cx += dx;
         spritex.cy += dy;
         spritex.advance();
         if (spritex.isFinished()) {
            this.activeSprites.removeElement(spritex);
         }
      }

      for (int i = 0; i < this.getTemplate().parts.length; i++) {
         boolean mirror = this.facingLeft ^ this.getTemplate().parts[i].mirror;
         LangLa_EffectSprite spritex;
         if (this.facingLeft) {
            spritex = new LangLa_EffectSprite(
               this.getTemplate().parts[i].image,
               this.cx - this.getTemplate().parts[i].offsetX,
               this.cy + this.getTemplate().parts[i].offsetY
            );
         } else {
            spritex = new LangLa_EffectSprite(
               this.getTemplate().parts[i].image,
               this.cx + this.getTemplate().parts[i].offsetX,
               this.cy + this.getTemplate().parts[i].offsetY
            );
         }

         spritex.flipped = mirror;
         if (this.getTemplate().variant > 2) {
            spritex.colorIndex = (byte)(this.getTemplate().variant - 2);
         }

         if (this.frameIndex == this.getTemplate().parts[i].frame) {
            this.activeSprites.addElement(spritex);
         }

         int frameStart = this.getTemplate().parts[i].frame;
         if (frameStart < 0) {
            frameStart += 256;
         }

         if (frameStart + spritex.getAnimation().frames.length > this.length) {
            this.length = frameStart + spritex.getAnimation().frames.length;
         }
      }

      // Pending sprites are recolored and re-flipped to the current facing, and finished ones are
      // dropped.
      for (int i = this.pendingSprites.size() - 1; i >= 0; i--) {
         LangLa_EffectSprite spritex = (LangLa_EffectSprite)this.pendingSprites.elementAt(i);
         if (this.getTemplate().variant > 2) {
            spritex.colorIndex = (byte)(this.getTemplate().variant - 2);
         }

         try {
            // The index also picks the part whose mirror flag applies, and it counts only when
            // inside the parts array; if the check throws, the sprite takes the effect's own
            // facing.
            boolean mirrorx = i >= 0 && i < this.getTemplate().parts.length && this.getTemplate().parts[i].mirror;
            spritex.flipped = this.facingLeft ^ mirrorx;
         } catch (Exception e) {
            spritex.flipped = this.facingLeft;
         }

         if (spritex.isFinished()) {
            this.pendingSprites.remove(spritex);
         }
      }

      for (int i = this.activeSprites.size() - 1; i >= 0; i--) {
         LangLa_EffectSprite spritex = (LangLa_EffectSprite)this.activeSprites.elementAt(i);
         if (this.getTemplate().variant > 2) {
            spritex.colorIndex = (byte)(this.getTemplate().variant - 2);
         }

         // Sprites of a hidden entity are still advanced but are not added to the scene.
         if (!entity.isHidden()) {
            GameSrc.gI().addEntity((Entity)this.activeSprites.elementAt(i));
         }
      }

      // At the end of a pass the effect rewinds to -1 and uses up one loop if counted.
      if (this.frameIndex >= this.length) {
         this.frameIndex = -1;
         if (this.repeatCount > 0) {
            this.repeatCount--;
         }
      }
   }

   public boolean isFinished() {
      return this.repeatCount == 0;
   }

   /**
    * Unlike drawAt, painting is also suppressed while a pause delay is running.
    */
   @Override
   public void paintBody(Graphics g) {
      if (!this.isFinished() && this.delay <= 0) {
         for (int i = 0; i < this.activeSprites.size(); i++) {
            ((LangLa_EffectSprite)this.activeSprites.elementAt(i)).drawAt(g, 0, 0);
         }
      }
   }

   public void drawAt(Graphics g, int offsetX, int offsetY) {
      if (!this.isFinished()) {
         for (int i = 0; i < this.activeSprites.size(); i++) {
            ((LangLa_EffectSprite)this.activeSprites.elementAt(i)).drawAt(g, offsetX, offsetY);
         }
      }
   }

   @Override
   public String getName() {
      return null;
   }

   @Override
   public String getDetail() {
      return null;
   }

   @Override
   public String getInfo() {
      return null;
   }

   @Override
   public void paintOverlay(Graphics g) {
   }

   @Override
   public int getDrawOrder() {
      return 2;
   }
}
