/*
 * Groups a stack of child elements into one element whose bounding box is recomputed whenever
 * widgets are added, removed or moved. Collapse and expand animate that box's width and height
 * through two tweens; during the animation, paint clips to a window anchored by the anchor field.
 * A separate pair of slide tweens moves the top widget and drags the rest along, but only while
 * the group is closed and idle. paint draws the children plus layout-specific HUD content selected
 * by layoutType. It restores the graphics origin and clip that paintWithClip saved before drawing
 * the top widget last and unclipped.
 */
package valvonix;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.tgame.model.Caption;

import java.math.BigDecimal;
import java.util.Vector;

public class LangLa_widgetGroup extends LangLa_Element {
   public boolean forceShow;
   /**
    * Shared by every instance: composed on the first paint with layout 3 and reused afterwards, so
    * what it shows is fixed at that moment.
    */
   public static mImage hudImage = null;

   /**
    * Skips a missing icon or one without a pixmap. Blending.None copies the source pixels, alpha
    * included, straight over the destination.
    */
   private static void blitClientIcon(Pixmap dest, mImage icon, int dstX, int dstY) {
      if (icon != null && icon.pixmap != null) {
         Binary2.drawPixmapAt(dest, icon.pixmap, dstX, dstY, Pixmap.Blending.None);
      }
   }
   /**
    * Paint order is index 0 first; the last element is the "top" widget, which paint draws after
    * restoring the clip.
    */
   public Vector widgets = new Vector();
   public Vector circleItems;
   private int centerX;
   private int centerY;
   private int radius;
   private int startAngle;
   private int angleStep;
   public boolean visible = true;
   private boolean animating = false;
   public boolean enabled;
   /**
    * Selects the extra content paint draws: 2 text lines and event HUDs, 3 the cached icon strip,
    * 5 skill cooldowns, 6 effects. With anchor 0, value 4 selects the player and target panel.
    */
   private byte layoutType;
   /**
    * 1 while expanding, 2 while collapsing, 0 once settled (setExpanded always resets it to 0).
    */
   public byte state;
   public LangLa_SlideTween widthTween = new LangLa_SlideTween(this, (byte)2, this.width);
   public LangLa_SlideTween heightTween = new LangLa_SlideTween(this, (byte)3, this.height);
   /**
    * Slide tweens act on whichever widget was on top when setupTweens ran; update sets them back
    * to null once both stop.
    */
   private LangLa_SlideTween xTween;
   private LangLa_SlideTween yTween;
   /**
    * Picks which edges of the full box stay fixed while the size tweens run; see the switch in
    * paint.
    */
   private byte anchor;
   /**
    * When true, update calls expand() once the slide has finished.
    */
   private boolean collapseWhenDone;
   private LangLa_Form owner;
   public Vector skillWidgets;
   /**
    * The full size that expand restores; set by recalcBounds and by collapse when it starts from
    * rest.
    */
   public short maxWidth;
   public short maxHeight;
   /**
    * Written by paintWithClip and read back near the end of paint, so they only hold meaning
    * within one paint call.
    */
   private int savedOriginX;
   private int savedOriginY;
   private int savedClipX;
   private int savedClipY;
   private int savedClipW;
   private int savedClipH;

   /**
    * The element this group was last bound to: the one it scrolls or belongs to.
    */
   private LangLa_Element boundElement;

   /**
    * The anchor argument is not used: the anchor is always 2, and layoutType keeps its default 0.
    */
   public LangLa_widgetGroup(LangLa_Form owner, byte anchor) {
      this.owner = owner;
      this.anchor = 2;
   }

   /**
    * slotIndex becomes layoutType, so this constructor is the only way to get layouts 2 to 6 or an
    * anchor other than 2.
    */
   public LangLa_widgetGroup(LangLa_Form owner, byte anchor, int slotIndex) {
      this.owner = owner;
      this.anchor = anchor;
      this.layoutType = (byte)slotIndex;
   }

   /**
    * Call after the widgets are in place. The tweens are bound to the current top widget (null if
    * the group is empty), axis 0 for x and axis 1 for y.
    */
   public void setupTweens(int dstX, int dstY, boolean collapseAfter) {
      this.collapseWhenDone = collapseAfter;
      LangLa_Element top = this.getTopWidget();
      this.xTween = new LangLa_SlideTween(top, (byte)0, dstX);
      this.yTween = new LangLa_SlideTween(top, (byte)1, dstY);
   }

   /**
    * Bounds shrink to the remaining widgets; removing the last one leaves a zero box at the
    * origin.
    */
   public void removeWidget(LangLa_Element widget) {
      widget.scrollbar = this;
      this.widgets.remove(widget);
      this.recalcBounds();
   }

   /**
    * Inserting at index 0 puts the new widget at the bottom of the paint order, so the existing
    * top widget stays on top unless the group was empty.
    */
   public void addWidget(LangLa_Element widget) {
      widget.scrollbar = this;
      this.widgets.insertElementAt(widget, 0);
      this.recalcBounds();
   }

   /**
    * Two passes over the widgets. The first finds the smallest cx and cy; the second takes the
    * furthest right and bottom edge relative to that corner. Example: (10,20) sized 30x10 and
    * (50,5) sized 20x20 give cx=10, cy=5, width=max(30,60)=60 and height=max(25,20)=25. Sizes are
    * stored as short, so extents above 32767 wrap.
    */
   private void recalcBounds() {
      // Reset first so an empty group ends with a zero box instead of keeping stale values.
      this.height = 0;
      this.width = 0;
      this.cy = 0;
      this.cx = 0;

      for(int i = 0; i < this.widgets.size(); ++i) {
         LangLa_Element w;
         if (i == 0) {
            this.cx = (w = (LangLa_Element)this.widgets.elementAt(i)).cx;
            this.cy = w.cy;
         } else {
            if ((w = (LangLa_Element)this.widgets.elementAt(i)).cx < this.cx) {
               this.cx = w.cx;
            }

            if (w.cy < this.cy) {
               this.cy = w.cy;
            }
         }
      }

      for(int i = 0; i < this.widgets.size(); ++i) {
         LangLa_Element w;
         if ((w = (LangLa_Element)this.widgets.elementAt(i)).cx + w.width - this.cx > (int)this.width) {
            this.width = (short)(w.cx + w.width - this.cx);
         }

         if (w.cy + w.height - this.cy > (int)this.height) {
            this.height = (short)(w.cy + w.height - this.cy);
         }
      }

      // The new extent also becomes the full size, so any later expand opens to it.
      this.widthTween.setTarget(this.width);
      this.heightTween.setTarget(this.height);
      this.maxWidth = this.width;
      this.maxHeight = this.height;
      // A collapse or expand in progress is ended at once, because its target no longer matches
      // the new bounds.
      if (this.state == 2) {
         this.setExpanded(false);
      } else if (this.state == 1) {
         this.setExpanded(true);
      } else if (this.visible) {
         this.widthTween.setTarget(this.width);
         this.heightTween.setTarget(this.height);
      } else {
         this.height = 0;
         this.width = 0;
         this.widthTween.setTarget(this.width);
         this.heightTween.setTarget(this.height);
      }

   }

   /**
    * Returns null when the group is empty.
    */
   public LangLa_Element getTopWidget() {
      return this.widgets.size() > 0 ? (LangLa_Element)this.widgets.lastElement() : null;
   }

   /**
    * Moves widget to the end, then puts the previous top back after it, so the former top stays
    * topmost and widget sits just below. Example: [A,B,C] with A gives [B,C,A], then [B,A,C].
    * Vector.lastElement throws on an empty group.
    */
   public void bringToFront(LangLa_Element widget) {
      Object last = this.widgets.lastElement();
      this.widgets.removeElement(widget);
      this.widgets.addElement(widget);
      if (!widget.equals(last)) {
         this.widgets.removeElement(last);
         this.widgets.addElement(last);
      }

   }

   /**
    * Called once per frame; advances the size animation first, then the slide.
    */
   public void update() {
      boolean t1 = this.widthTween.step();
      boolean t2 = this.heightTween.step();
      // When one size tween's step reports true while the other has already stopped, the group
      // settles: open if it was expanding, closed otherwise.
      if (t1 && !this.heightTween.isRunning() || t2 && !this.widthTween.isRunning()) {
         this.setExpanded(this.state == 1);
      }

      // isOpen and isAnimating both false means state 0, not visible and no size tween running, so
      // the slide only moves a closed, idle group.
      if (this.xTween != null && this.yTween != null && !this.isOpen() && !this.isAnimating()) {
         LangLa_Element top;
         // While the top widget is pressed, the slide pauses with its tweens kept, and resumes on
         // a later frame.
         if ((top = this.getTopWidget()) == null || top.isPressed(0)) {
            return;
         }

         // The start position is recorded so the offset the tweens apply to the top widget can be
         // measured and passed on.
         short startX = top.cx;
         short startY = top.cy;
         this.xTween.step();
         this.yTween.step();
         // the top widget is moved by the tweens; the others follow by the same offset
         this.moveWidgetsExcept(top.cx - startX, top.cy - startY, top);
         // Both axes must have finished before the tweens are dropped, since each may reach its
         // target on a different frame.
         if (!this.xTween.isRunning() && !this.yTween.isRunning()) {
            this.xTween = null;
            this.yTween = null;
            if (this.collapseWhenDone) {
               this.expand();
            }

            return;
         }
      }

   }

   /**
    * The skipped element has already been moved. The bounds are recomputed on every call, so a
    * slide refreshes the box each frame.
    */
   private void moveWidgetsExcept(int dx, int dy, LangLa_Element except) {
      for(int i = 0; i < this.widgets.size(); ++i) {
         LangLa_Element w;
         if (!(w = (LangLa_Element)this.widgets.elementAt(i)).equals(except)) {
            w.setXY(w.cx + dx, w.cy + dy);
         }
      }

      this.recalcBounds();
   }

   /**
    * The locals saved here shadow the savedOrigin fields and restore the caller's translation at
    * the end. The fields restore the state changed by paintWithClip.
    */
   public void paint(Graphics g) {
      int savedOriginX = g.translateX;
      int savedOriginY = g.translateY;
      // Anchors 0 to 3 keep one corner of the full box fixed; 4 and 5 use the full width; 6 and 7
      // use the full height. Example: anchor 2 with maxHeight 60 and height 20 starts the window
      // at cy+40, revealing the bottom 20 rows.
      if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
         switch(this.anchor) {
         case 0:
            this.paintWithClip(g, this.cx, this.cy, this.width, this.height);
            break;
         case 1:
            this.paintWithClip(g, this.cx + (int)this.maxWidth - (int)this.width, this.cy, this.width, this.height);
            break;
         case 2:
            this.paintWithClip(g, this.cx, this.cy + (int)this.maxHeight - (int)this.height, this.width, this.height);
            break;
         case 3:
            this.paintWithClip(g, this.cx + (int)this.maxWidth - (int)this.width, this.cy + (int)this.maxHeight - (int)this.height, this.width, this.height);
            break;
         case 4:
            this.paintWithClip(g, this.cx, this.cy, this.maxWidth, this.height);
            break;
         case 5:
            this.paintWithClip(g, this.cx, this.cy + (int)this.maxHeight - (int)this.height, this.maxWidth, this.height);
            break;
         case 6:
            this.paintWithClip(g, this.cx + (int)this.maxWidth - (int)this.width, this.cy, this.width, this.maxHeight);
            break;
         case 7:
            this.paintWithClip(g, this.cx, this.cy, this.width, this.maxHeight);
         }
      }

      // Content draws when the group is visible, or while animating with a positive width or cy.
      if (this.animating && ((int)this.width > 0 || (int)this.cy > 0) || this.visible) {
         // Content is drawn relative to the group corner plus the current screen's offset; the
         // cast requires the current screen to be a MainScreen.
         this.translateGraphics(g, (int)this.cx + ((MainScreen)DataCenter.gI().currentScreen).cx, (int)this.cy + ((MainScreen)DataCenter.gI().currentScreen).cy);
         switch((int)this.layoutType) {
         case 3:
            // the icon strip is composed once into a cached image
            if (hudImage == null) {
               DataCenter.gI();
               // Every size and position below is in unscaled units multiplied by zoomLevel, so
               // the strip matches the zoom in effect when it is built.
               hudImage = mImage.createEmpty(115 * DataCenter.gI().zoomLevel, 70 * DataCenter.gI().zoomLevel);
               Pixmap dst = hudImage.pixmap;
               // The new pixmap is cleared to fully transparent before the icons are copied in.
               dst.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
               dst.fill();
               blitClientIcon(dst, LangLa_ImageDrawer.getIcon(687), 95 * DataCenter.gI().zoomLevel, 0 * DataCenter.gI().zoomLevel);
               blitClientIcon(dst, LangLa_ImageDrawer.getIcon(82), 95 * DataCenter.gI().zoomLevel, 25 * DataCenter.gI().zoomLevel);
               blitClientIcon(dst, LangLa_ImageDrawer.getIcon(36), 75 * DataCenter.gI().zoomLevel, 0 * DataCenter.gI().zoomLevel);
               blitClientIcon(dst, LangLa_ImageDrawer.getIcon(648), 75 * DataCenter.gI().zoomLevel, 25 * DataCenter.gI().zoomLevel);
               blitClientIcon(dst, LangLa_ImageDrawer.getIcon(49), 50 * DataCenter.gI().zoomLevel, 0 * DataCenter.gI().zoomLevel);
               blitClientIcon(dst, LangLa_ImageDrawer.getIcon(647), 50 * DataCenter.gI().zoomLevel, 25 * DataCenter.gI().zoomLevel);
               blitClientIcon(dst, LangLa_ImageDrawer.getIcon(81), 25 * DataCenter.gI().zoomLevel, 0 * DataCenter.gI().zoomLevel);
               // This icon is included only if rank is non-negative when the strip is first built.
               if (Char.gI().rank >= 0) {
                  blitClientIcon(dst, LangLa_ImageDrawer.getIcon(660), 25 * DataCenter.gI().zoomLevel, 25 * DataCenter.gI().zoomLevel);
               }

               blitClientIcon(dst, LangLa_ImageDrawer.getIcon(1171), 0 * DataCenter.gI().zoomLevel, 25 * DataCenter.gI().zoomLevel);
               blitClientIcon(dst, LangLa_ImageDrawer.getIcon(1172), 0 * DataCenter.gI().zoomLevel, 0 * DataCenter.gI().zoomLevel);
               blitClientIcon(dst, LangLa_ImageDrawer.getIcon(1900), 0 * DataCenter.gI().zoomLevel, 50 * DataCenter.gI().zoomLevel);
            }

            g.drawImage(hudImage, 0, 0);
         }

         // Stops before the last element: the top widget is painted at the end, after the clip is
         // restored, so it is never cut by a size animation.
         for(int i = 0; i < this.widgets.size() - 1; ++i) {
            LangLa_Element w = (LangLa_Element)this.widgets.elementAt(i);
            this.translateGraphics(g, (int)w.getAbsX(), (int)w.getAbsY());
            w.paint(g);
         }

         // Each child paint moved the translation, so it is reset to the group corner before the
         // layout text.
         this.translateGraphics(g, (int)this.cx + ((MainScreen)DataCenter.gI().currentScreen).cx, (int)this.cy + ((MainScreen)DataCenter.gI().currentScreen).cy);
         switch((int)this.layoutType) {
         case 2:
            // The text column starts 10 pixels below the group's current height and moves down a
            // fixed step per line.
            short oy = this.height;
            boolean daiHoi = GameSrc.gI().mapID == 49;
            boolean dc3 = GameSrc.isDc3MapId(GameSrc.gI().mapID);
            boolean sonCap = GameSrc.isSonCapMapId(GameSrc.gI().mapID);
            boolean loiDaiChienActive = GameSrc.isLoiDaiChienMapId(GameSrc.gI().mapID) || LangLa_loiDaiChien.isInMatch();
            // The mask reads the phase as an unsigned byte, so any non-zero phase counts.
            boolean tranhDoat = (GameSrc.gI().tdltPhase & 255) > 0;
            boolean tdltOccupied = GameSrc.gI().tdltMapOccupied && GameSrc.isTerritoryWorldMapId(GameSrc.gI().mapID);
            int mapOx = (int)this.cx + ((MainScreen)DataCenter.gI().currentScreen).cx;
            int mapOy = (int)this.cy + ((MainScreen)DataCenter.gI().currentScreen).cy;
            // Text is placed 5 pixels inside the group's right edge.
            int tx = (int)this.width - 5;
            int align = 1;
            int fps = Canvas.getfps();
            long ping = Canvas.getping();
            DataCenter.gI();
            String xyText = "XY: " + Char.gI().cx + ", " + Char.gI().cy;
            String fpsText = "FPS: " + fps + " FPS";
            String pingText = "Ping: " + ping + " ms";
            int ty = oy + 10;
            // Without any event-map condition, the plain lines are drawn: coordinates, optional
            // activity timers, FPS and the timed event.
            if (!daiHoi && !dc3 && !sonCap && !loiDaiChienActive && !tranhDoat && !tdltOccupied) {
               mFont.drawDefaultText(g, xyText, tx, ty, align, -1);
               if (GameSrc.gI().isSpecialMapType() && GameSrc.gI().timeHoatDong != 0L) {
                  if (!GameSrc.gI().isHoatDongTime) {
                     // Whole seconds left: duration minus time since start. Example: a 300000 ms
                     // duration with 120000 ms elapsed gives 180. Map types 5, 6, 8 and 10 show
                     // the line even at zero or below; others only while positive.
                     int d = (int)((GameSrc.gI().timeHoatDong - (Utlis.time() - GameSrc.gI().timeStartHoatDong)) / 1000L);
                     if (GameSrc.gI().getMapTemplate().type == 5 || GameSrc.gI().getMapTemplate().type == 6 || GameSrc.gI().getMapTemplate().type == 8 || GameSrc.gI().getMapTemplate().type == 10) {
                        String line = Caption.eventCountdownPrefix + Utlis.formatTime(d);
                        ty += 10;
                        mFont.drawDefaultText(g, line, tx, ty, 1, -1);
                     } else if (d > 0) {
                        String line = Caption.countdownPrefix + Utlis.formatTime(d);
                        ty += 10;
                        mFont.drawDefaultText(g, line, tx, ty, 1, -1);
                     }
                  } else {
                     String line = Caption.elapsedPrefix + Utlis.formatTime((int)((Utlis.time() - GameSrc.gI().timeStartHoatDong) / 1000L));
                     ty += 10;
                     mFont.drawDefaultText(g, line, tx, ty, 1, -1);
                     // Type 6 gets two lines, one with activityProgress and then one with
                     // activityScore, both using the progress prefix.
                     if (GameSrc.gI().getMapTemplate().type == 6) {
                        line = Caption.progressPrefix + GameSrc.gI().activityProgress;
                        ty += 10;
                        mFont.drawDefaultText(g, line, tx, ty, 1, -1);
                     } else if (GameSrc.gI().getMapTemplate().type == 10 || GameSrc.gI().getMapTemplate().type == 16) {
                        line = Caption.scorePrefix + GameSrc.gI().activityScore;
                        ty += 10;
                        mFont.drawDefaultText(g, line, tx, ty, 1, -1);
                     }

                     if (GameSrc.gI().getMapTemplate().type == 6 || GameSrc.gI().getMapTemplate().type == 17) {
                        line = Caption.progressPrefix + GameSrc.gI().activityScore;
                        ty += 10;
                        mFont.drawDefaultText(g, line, tx, ty, 1, -1);
                     }
                  }
               }

               ty += 10;
               mFont.drawDefaultText(g, fpsText, tx, ty, align, -256);
               LangLa_timedEvent timeClass = LangLa_eventTimer.getActive();
               // Drawn 13 pixels lower rather than 10. The colour alternates on a 16-frame cycle:
               // frames 10 to 15 use the second colour, frames 0 to 9 the first.
               if (Char.gI().idClass > 0 && timeClass != null) {
                  String line = timeClass.label + Caption.timedEventSeparator + Utlis.formatTime(Utlis.secondsLeft(timeClass.endTime));
                  ty += 13;
                  if (DataCenter.gI().frameCount % 16 >= 10) {
                     mFont.drawTextWithColor(mFont.fontSlot0, g, line, tx, ty, align, -2560, -16777216);
                  } else {
                     mFont.drawTextWithColor(mFont.fontSlot0, g, line, tx, ty, align, -1, -16777216);
                  }
               }
            } else {
               // Event maps still show the coordinates line, then hand the left side to an event
               // HUD.
               mFont.drawDefaultText(g, xyText, tx, ty, align, -1);
               int leftPad = 8;
               int hudY = GameSrc.daiHoiHudScreenY();
               // event HUDs are drawn in screen coordinates
               g.translate(-mapOx, -mapOy);
               g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
               // The occupancy panel returns the y where it ended, so the event HUD below stacks
               // under it instead of overlapping.
               if (tdltOccupied) {
                  hudY = GameSrc.gI().paintTerritoryMapOccupancyHud(g, leftPad, hudY);
               }

               // At most one event HUD is drawn, chosen in this priority order even if several
               // conditions hold.
               if (daiHoi) {
                  GameSrc.gI().paintDaiHoiHud(g, leftPad, hudY);
               } else if (dc3) {
                  GameSrc.gI().paintDc3Hud(g, leftPad, hudY);
               } else if (sonCap) {
                  GameSrc.gI().paintSonCapHud(g, leftPad, hudY);
               } else if (loiDaiChienActive) {
                  LangLa_loiDaiChien.paintMatchHud(g, leftPad, hudY);
               } else if (tranhDoat) {
                  GameSrc.gI().paintTranhDoatHud(g, leftPad, hudY);
               }

               g.translate(mapOx, mapOy);
               ty += 10;
               mFont.drawDefaultText(g, fpsText, tx, ty, align, -256);
               LangLa_timedEvent timeClass = LangLa_eventTimer.getActive();
               if (Char.gI().idClass > 0 && timeClass != null) {
                  String line = timeClass.label + Caption.timedEventSeparator + Utlis.formatTime(Utlis.secondsLeft(timeClass.endTime));
                  ty += 13;
                  if (DataCenter.gI().frameCount % 16 >= 10) {
                     mFont.drawTextWithColor(mFont.fontSlot0, g, line, tx, ty, align, -2560, -16777216);
                  } else {
                     mFont.drawTextWithColor(mFont.fontSlot0, g, line, tx, ty, align, -1, -16777216);
                  }
               }
            }
            break;
         case 5:
            this.paintSkills(g);
            break;
         case 6:
            paintEffects(g);
         }
      }

      // Only a group built with the three-argument constructor can have anchor 0, so this panel
      // comes from such a group with layout 4.
      if (this.layoutType == 4 && this.anchor == 0) {
         // Everything below uses fixed screen positions.
         this.translateGraphics(g, 0, 0);
         DataCenter.gI();
         mFont.drawTextWithFont(Graphics.getFont(80), g, GameSrc.gI().getMapTemplate().name, DataCenter.gI().widthScreen - 43, 7, 2, -6488, -10275328);
         Binary2.drawScaledRect(g, -9, 0, 35, 12, 73, 7);
         int hpBar = Char.gI().hpBarWidth(73);
         // A non-zero fill colour replaces the image bar with a solid rectangle of the same size.
         int hpNenColor = Char.gI().pkHpBarFillColor();
         if (hpBar > 0) {
            if (hpNenColor != 0) {
               g.setColor(hpNenColor);
               g.fillRect(35, 12, hpBar, 7);
            } else {
               Binary2.drawScaledRect(g, 30, 0, 35, 12, hpBar, 7);
            }
         }

         Binary2.drawScaledRect(g, -9, 0, 39, 23, 66, 7);
         Binary2.drawScaledRect(g, 31, 0, 39, 23, Char.gI().mpBarWidth(66), 7);
         LangLa_ImageDrawer.drawImage(g, 45, 0, 35, 10, 0);
         // The marker appears only when a class is chosen and unspent potential or skill points
         // remain.
         if (Char.gI().idClass != 0 && (GameSrc.gI().diemTiemNang > 0 || GameSrc.gI().diemKyNang > 0)) {
            LangLa_ImageDrawer.drawImage(g, 713, 0, 18, 37, 0);
         }

         mFont.drawTextWithFont(Graphics.getFont(78), g, Char.gI().getDetail(), 72, 15, 2, -1, -10275328);
         mFont.drawTextWithFont(Graphics.getFont(78), g, Char.gI().getInfo(), 72, 26, 2, -1, -10275328);
         // Centered on screen for as long as the session reports pending waits.
         if (Session.waitingCount > 0) {
            mFont.drawText(mFont.fontSlot1, g, Caption.waitingMessage, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, 2, -16711681, -10275328);
         }

         GameSrc.gI().paintOwnedSummonedRoiHudPanel(g);

         // Any exception in the target panel is swallowed, so the clip restore and the top-widget
         // paint below still run.
         try {
            if (GameSrc.gI().targetEntity != null) {
               if (GameSrc.gI().targetEntity instanceof Char) {
                  Char target = (Char)GameSrc.gI().targetEntity;
                  // When this returns true, the bars and detail lines are hidden, but the frame,
                  // name, portrait and element label still draw.
                  boolean dongHanhHudBanFull = GameSrc.isBanDongHanhPhantomForOverheadUi(target);
                  if (!dongHanhHudBanFull) {
                     Binary2.drawScaledRect(g, -9, 0, 158, 17, 63, 7);
                     Binary2.drawScaledRect(g, 30, 0, 158, 17, target.hpBarWidth(63), 7);
                     Binary2.drawScaledRect(g, -9, 0, 157, 27, 61, 7);
                     Binary2.drawScaledRect(g, 31, 0, 157, 27, target.mpBarWidth(61), 7);
                  }

                  LangLa_ImageDrawer.drawImage(g, 28, 0, 130, 10, 0);
                  // Companions treated as party mates get the alternate name colour; everyone else
                  // gets the default.
                  int targetNameDrawTint = GameSrc.isCompanionTreatedAsPartyMateForNameAndHpTint(target) ? -16711681 : -1;
                  mFont.drawTextWithColor(mFont.fontSlot0, g, GameSrc.gI().targetEntity.getName(), 178, 5, 2, targetNameDrawTint, -16777216);
                  if (!dongHanhHudBanFull) {
                     mFont.drawTextWithFont(Graphics.getFont(78), g, GameSrc.gI().targetEntity.getDetail(), 188, 21, 2, -1, -10275328);
                     mFont.drawTextWithFont(Graphics.getFont(78), g, GameSrc.gI().targetEntity.getInfo(), 188, 30, 2, -1, -10275328);
                  }

                  // The mask keeps the index in 0..255; a missing table entry falls back to the
                  // generic portrait.
                  int iconIdx = target.idChar & 255;
                  DataIconChar[] dics = DataCenter.gI().DataIconChar;
                  if (dics != null && iconIdx >= 0 && iconIdx < dics.length && dics[iconIdx] != null) {
                     Binary2.drawRect(g, dics[iconIdx].idIcon & 65535, 0, 131, 11, 83);
                  } else {
                     GameSrc.gI().paintPcHudTargetPortraitInHud(g);
                  }

                  // idhe is 1-based into elementNames, so it is checked against 1..length before
                  // indexing.
                  if (target.idhe >= 1 && target.idhe <= (Caption.elementNames != null ? Caption.elementNames.length : 0)) {
                     mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.elementNames[target.idhe - 1], 145, 17, 2, Utlis.elementColor(target.idhe), -11184811);
                  }
               } else if (GameSrc.gI().targetEntity instanceof Npc) {
                  Npc target = (Npc)GameSrc.gI().targetEntity;
                  Binary2.drawScaledRect(g, 30, 0, 158, 17, 63, 7);
                  Binary2.drawScaledRect(g, 31, 0, 157, 27, 63, 7);
                  LangLa_ImageDrawer.drawImage(g, 28, 0, 130, 10, 0);
                  mFont.drawTextWithColor(mFont.fontSlot0, g, GameSrc.gI().targetEntity.getName(), 178, 5, 2, -1, -16777216);
                  mFont.drawTextWithFont(Graphics.getFont(78), g, GameSrc.gI().targetEntity.getDetail(), 188, 21, 2, -1, -10275328);
                  mFont.drawTextWithFont(Graphics.getFont(78), g, GameSrc.gI().targetEntity.getInfo(), 188, 30, 2, -1, -10275328);
                  GameSrc.gI().paintPcHudTargetPortraitInHud(g);
                  // getVariant is used as a 1-based index into elementNames.
                  mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.elementNames[target.getVariant() - 1], 145, 17, 2, Utlis.elementColor(target.getVariant()), -11184811);
               } else if (GameSrc.gI().targetEntity instanceof Mob) {
                  Mob target = (Mob)GameSrc.gI().targetEntity;
                  // Mobs whose template type is 10 get no target panel at all.
                  if (target.getMobTemplate().type != 10) {
                     Binary2.drawScaledRect(g, -9, 0, 158, 17, 63, 7);
                     Binary2.drawScaledRect(g, 30, 0, 158, 17, target.hpBarWidth(63), 7);
                     Binary2.drawScaledRect(g, 32, 0, 157, 27, 61, 7);
                     LangLa_ImageDrawer.drawImage(g, 28, 0, 130, 10, 0);
                     mFont.drawTextWithColor(mFont.fontSlot0, g, GameSrc.gI().targetEntity.getName(), 178, 5, 2, -1, -16777216);
                     mFont.drawTextWithFont(Graphics.getFont(78), g, GameSrc.gI().targetEntity.getDetail(), 188, 21, 2, -1, -10275328);
                     mFont.drawTextWithFont(Graphics.getFont(78), g, GameSrc.gI().targetEntity.getInfo(), 188, 30, 2, -1, -10275328);
                     GameSrc.gI().paintPcHudTargetPortraitInHud(g);
                     mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.elementNames[target.he - 1], 145, 17, 2, Utlis.elementColor(target.he), -11184811);
                  }
               }
            }
         } catch (Exception ignored) {
         }
      }

      // Same condition as the clip setup at the top, so the saved fields are only read on frames
      // where paintWithClip filled them.
      if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
         this.translateGraphics(g, this.savedOriginX, this.savedOriginY);
         g.setClip(this.savedClipX, this.savedClipY, this.savedClipW, this.savedClipH);
      }

      // Drawn after the restore, so the top widget is never clipped and appears above everything
      // else in the group.
      LangLa_Element w;
      if ((w = this.getTopWidget()) != null) {
         this.translateGraphics(g, (int)w.getAbsX(), (int)w.getAbsY());
         w.paint(g);
      }

      this.translateGraphics(g, savedOriginX, savedOriginY);
   }

   /**
    * The startAngle and step arguments are not used; the layout always starts at 78 and advances
    * 38 per item.
    */
   public void setItems(Vector items, int cx, int cy, int radius, int startAngle, int step) {
      this.circleItems = items;
      this.centerX = cx;
      this.centerY = cy;
      this.radius = radius;
      this.startAngle = 78;
      this.angleStep = 38;
      this.arrangeInCircle();
   }

   public boolean isOpen() {
      // During an animation the direction decides (expanding counts as open); at rest the visible
      // flag does.
      return this.state > 0 ? this.state == 1 : this.visible;
   }

   public boolean isAnimating() {
      return this.widthTween.isRunning() || this.heightTween.isRunning() || this.state > 0;
   }

   /**
    * From rest, the current size becomes the full size and the tweens run towards zero in state 2.
    * If a size tween is already running, the group snaps shut at once and ends in state 0 with
    * animating false.
    */
   public void collapse() {
      this.animating = true;
      if (!this.widthTween.isRunning() && !this.heightTween.isRunning()) {
         this.maxWidth = this.width;
         this.maxHeight = this.height;
         this.state = 2;
         this.widthTween.setTarget(0);
         this.heightTween.setTarget(0);
      } else {
         this.setExpanded(false);
         this.height = 0;
         this.width = 0;
         this.widthTween.setTarget(this.width);
         this.heightTween.setTarget(this.height);
      }

   }

   /**
    * From rest, state 1 tweens back to the remembered full size. During an animation it snaps
    * fully open at once instead.
    */
   public void expand() {
      this.animating = true;
      if (!this.widthTween.isRunning() && !this.heightTween.isRunning()) {
         this.state = 1;
         this.widthTween.setTarget(this.maxWidth);
         this.heightTween.setTarget(this.maxHeight);
      } else {
         this.setExpanded(true);
         this.width = this.maxWidth;
         this.height = this.maxHeight;
         this.widthTween.setTarget(this.maxWidth);
         this.heightTween.setTarget(this.maxHeight);
      }

   }

   /**
    * Ends any animation: state 0 and animating false. The size jumps to full or zero, and the
    * tween targets are set to that same value.
    */
   public void setExpanded(boolean expand) {
      this.visible = expand;
      this.state = 0;
      this.animating = false;
      if (expand) {
         this.width = this.maxWidth;
         this.height = this.maxHeight;
         this.widthTween.setTarget(this.width);
         this.heightTween.setTarget(this.height);
      } else {
         this.height = 0;
         this.width = 0;
         this.widthTween.setTarget(this.width);
         this.heightTween.setTarget(this.height);
      }

   }

   /**
    * Saves the current origin and clip so paint can put them back. The width and height are capped
    * to the current clip size; the clip's position is not compared. Example: a saved clip width of
    * 100 caps a requested 150 to 100.
    */
   private void paintWithClip(Graphics g, int x, int y, int w, int h) {
      this.savedOriginX = g.translateX;
      this.savedOriginY = g.translateY;
      this.savedClipX = g.getClipX();
      this.savedClipY = g.getClipY();
      this.savedClipW = g.clipWidth;
      this.savedClipH = g.clipHeight;
      if (w > this.savedClipW) {
         w = this.savedClipW;
      }

      if (h > this.savedClipH) {
         h = this.savedClipH;
      }

      this.translateGraphics(g, x, y);
      g.setClip(0, 0, w, h);
   }

   // Places the items on a circle around (centerX, centerY); the sine table holds values scaled by 1000.
   private void arrangeInCircle() {
      // Every table index in the branches below must stay within 0..90, so angles must not exceed
      // 360. Starting at 78 with step 38, the eighth item sits at 344 and a ninth would reach 382.
      int angleDeg = this.startAngle;
      int r = this.radius;

      for(int i = 0; i < this.circleItems.size(); ++i) {
         LangLa_Element item = (LangLa_Element)this.circleItems.elementAt(i);
         // Each branch subtracts its quarter offset and chooses the signs of the offsets. Example
         // for the first item, 78 degrees, r=100: the last branch gives an x offset of
         // sinTable[78]*100/1000 and a y offset of minus sinTable[12]*100/1000.
         if (angleDeg > 270) {
            int quarterAngle = angleDeg - 270;
            int offX = LangLa_trig.sinTable[90 - quarterAngle] * r / 1000;
            int offY = LangLa_trig.sinTable[quarterAngle] * r / 1000;
            item.cx = (short)(0 + offX + this.centerX);
            item.cy = (short)(0 + offY + this.centerY);
         } else if (angleDeg > 180) {
            int quarterAngle = angleDeg - 180;
            int offX = LangLa_trig.sinTable[quarterAngle] * r / 1000;
            int offY = LangLa_trig.sinTable[90 - quarterAngle] * r / 1000;
            item.cx = (short)(0 - offX + this.centerX);
            item.cy = (short)(0 + offY + this.centerY);
         } else if (angleDeg > 90) {
            int quarterAngle = angleDeg - 90;
            int offX = LangLa_trig.sinTable[90 - quarterAngle] * r / 1000;
            int offY = LangLa_trig.sinTable[quarterAngle] * r / 1000;
            item.cx = (short)(0 - offX + this.centerX);
            item.cy = (short)(0 - offY + this.centerY);
         } else {
            int offX = LangLa_trig.sinTable[angleDeg] * r / 1000;
            int offY = LangLa_trig.sinTable[90 - angleDeg] * r / 1000;
            item.cx = (short)(0 + offX + this.centerX);
            item.cy = (short)(0 - offY + this.centerY);
         }

         // The computed point is the item's centre; the top-left corner is set half the width and
         // height back from it.
         item.setXY(item.cx - item.width / 2, item.cy - item.height / 2);
         angleDeg += this.angleStep;
      }

      // Recomputed from the widgets vector, not from circleItems.
      this.recalcBounds();
   }

   /**
    * Skill widget i is matched to skillList entry i. Widgets past the end of the list, or marked
    * active, get no overlay.
    */
   private void paintSkills(Graphics g) {
      g.clean();
      if (this.skillWidgets != null) {
         for(int i = 0; i < this.skillWidgets.size(); ++i) {
            LangLa_Element w = (LangLa_Element)this.skillWidgets.elementAt(i);
            this.translateGraphics(g, (int)w.getAbsX(), (int)w.getAbsY());
            Skill skill;
            if (i < GameSrc.gI().skillList.size() && !w.active && (skill = (Skill)GameSrc.gI().skillList.elementAt(i)) != null) {
               float remaining = (int)(skill.time - Utlis.time());
               // The cooldown is split into 25 steps. Example: coolDown 5000 and 2000 ms left give
               // a step of 200 and 10 steps, so the shade is 10 units tall (times zoom) and
               // shrinks as the cooldown runs out.
               float stepLength = skill.coolDown / 25;
               // cooldown shade in 25 steps; 26 means nothing to draw
               float shadeSteps = !(remaining <= 0.0F) && stepLength != 0.0F ? remaining / stepLength : 26.0F;
               if (shadeSteps <= 25.0F && shadeSteps > 0.0F) {
                  LangLa_ImageDrawer.draw(g, 102, 0, 0, 25, 25 * DataCenter.gI().zoomLevel, (int)shadeSteps * DataCenter.gI().zoomLevel, 0, 25 - (int)shadeSteps, 25, (int)shadeSteps, 36);
               }

               if (skill.castTimeLeft() > 0.0F) {
                  // Passing through Float.toString gives BigDecimal the float's short decimal
                  // text. Rounding mode 4 is HALF_UP to two places, so 1.2345 shows as 1.23.
                  float seconds = skill.castTimeLeft() / 1000.0F;
                  mFont.drawTextWithFont(Graphics.getFont(64), g, String.valueOf((new BigDecimal(Float.toString(seconds))).setScale(2, 4)), 12, 12, 2, -1, -16777216);
               }
            }
         }
      }

      // Restores the group translation for any drawing that follows in paint.
      this.translateGraphics(g, (int)this.cx + ((MainScreen)DataCenter.gI().currentScreen).cx, (int)this.cy + ((MainScreen)DataCenter.gI().currentScreen).cy);
   }

   /**
    * Icons start 5 pixels right and 47 down, shifted by the screen inset (half of it vertically).
    * Each effect is placed 18 pixels right of the previous one.
    */
   private static void paintEffects(Graphics g) {
      int distY = 47;
      int distX = 5;
      int ofsX = distX + AppListener.gI().screenInset;
      int ofsY = distY + AppListener.gI().screenInset / 2;

      for(int i = 0; i < Char.gI().vEffect.size(); ++i) {
         Effect e;
         (e = (Effect)Char.gI().vEffect.elementAt(i)).paint(g, ofsX, ofsY, Char.gI());
         // The drawn position is also stored on the effect.
         e.setXY(ofsX, ofsY);
         ofsX += 18;
      }

   }

   /**
    * Remembers the element this group belongs to or scrolls (a form brings them to front
    * together).
    */
   public void bindTo(LangLa_Element element) {
      this.boundElement = element;
   }

   /**
    * The group as it sits in a form's children.
    */
   public LangLa_Element asElement() {
      return this;
   }

   /**
    * paint places everything itself in absolute coordinates, so drawing the content is painting
    * the group.
    */
   @Override
   public void drawContent(Graphics g) {
      this.paint(g);
   }

   /**
    * Lets go of the widgets in the group.
    */
   @Override
   public void release() {
      // Each widget is released, but the widgets stay in the vector.
      for(int i = 0; i < this.widgets.size(); ++i) {
         ((LangLa_Element)this.widgets.elementAt(i)).release();
      }
   }

   /**
    * The group has no touch regions of its own; its widgets are children of the form and are hit
    * there.
    */
   @Override
   public Vector getHitRegions() {
      // A new empty vector is returned on each call.
      return new Vector();
   }

   /**
    * Never called: the group has no regions (see getHitRegions).
    */
   @Override
   public void onHit(LangLa_TouchZone region, int x, int y) {
   }
}
