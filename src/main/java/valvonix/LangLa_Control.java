/*
 * Base for on-screen controls. Each control has its own key input state and a table of touch
 * zones, draws itself at its absolute position, and reacts to hits on those zones. Subclasses
 * supply getHitRegions, drawContent, update, release and onHit. rebuildHitMap copies the regions
 * into hitShape, which isPressed and drawHitOutline then read. paintWithOffset and drawHitOutline
 * set an absolute translation and restore the caller's translation afterwards.
 */
package valvonix;

import java.util.Vector;

public abstract class LangLa_Control extends LangLa_Rect {
    /**
     * Key state owned by this control, created in the constructor; handleKey overrides read the
     * gathered keys from it.
     */
    public LangLa_InputState input;
    /**
     * Created lazily by rebuildHitMap and null until then; isPressed and drawHitOutline treat null
     * as having no zones.
     */
    public LangLa_TouchManager hitShape;

    public LangLa_Control() {
        this.input = new LangLa_InputState();
    }

    public int getAbsX() {
        return this.cx;
    }

    public int getAbsY() {
        return this.cy;
    }

    /**
     * Replaces hitShape.items with the zones from getHitRegions, and a null vector gives an empty
     * array. Any exception, such as a region that is not a LangLa_TouchZone, is printed and leaves
     * the table partly filled.
     */
    public void rebuildHitMap() {
        try {
            if (this.hitShape == null) {
                this.hitShape = new LangLa_TouchManager();
            }
            final Vector v = this.getHitRegions();
            if (v == null) {
                this.hitShape.items = new LangLa_TouchZone[0];
                return;
            }
            this.hitShape.items = new LangLa_TouchZone[v.size()];
            int i;
            // regions of child elements are shifted by their parent form's position
            if (this instanceof LangLa_Element) {
                for (i = 0; i < v.size(); ++i) {
                    this.hitShape.items[i] = (LangLa_TouchZone) v.elementAt(i);
                    // The zone objects are shifted in place, not copied. With the parent form at
                    // (100, 40), a zone with left 0 and right 20 ends with left 100 and right 120,
                    // and its top and bottom move down by 40.
                    this.hitShape.items[i].left += ((LangLa_Form) ((LangLa_Element) this).parent).cx;
                    this.hitShape.items[i].right += ((LangLa_Form) ((LangLa_Element) this).parent).cx;
                    this.hitShape.items[i].top += ((LangLa_Form) ((LangLa_Element) this).parent).cy;
                    this.hitShape.items[i].bottom += ((LangLa_Form) ((LangLa_Element) this).parent).cy;
                }
            } else {
                for (i = 0; i < v.size(); ++i) {
                    this.hitShape.items[i] = (LangLa_TouchZone) v.elementAt(i);
                }
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    public abstract void drawContent(final Graphics g);

    public abstract void update();

    public abstract void release();

    public abstract Vector getHitRegions();

    public abstract void onHit(final LangLa_TouchZone region, final int x, final int y);

    public void onActivate() {
    }

    public boolean isPressed(final int px) {
        return this.hitShape != null && this.hitShape.isHeldLongEnough(0);
    }

    /**
     * Saves the current translation, draws the content with the origin at (getAbsX, getAbsY), then
     * puts the saved offset back so the caller's translation is unchanged.
     */
    public void paintWithOffset(final Graphics g) {
        final int oY = g.translateY;
        final int oX = g.translateX;
        this.translateGraphics(g, this.getAbsX(), this.getAbsY());
        this.drawContent(g);
        this.translateGraphics(g, oX, oY);
    }

    /**
     * What the canvas calls for every layer and child: draws the content at the control's own
     * absolute position.
     */
    public void paint(final Graphics g) {
        this.paintWithOffset(g);
    }

    /**
     * Reads the keys gathered in input this frame; a control that takes keys overrides it.
     */
    public void handleKey() {
    }

    /**
     * Outlines each non-null zone as a rectangle of width right - left and height bottom - top,
     * relative to (cx, cy), then restores the caller's translation.
     */
    public void drawHitOutline(final Graphics g) {
        final int oY = g.translateY;
        final int oX = g.translateX;
        this.translateGraphics(g, this.cx, this.cy);
        g.setColor(-65536);
        if (this.hitShape != null) {
            for (int i = 0; i < this.hitShape.items.length; ++i) {
                if (this.hitShape.items[i] != null) {
                    g.drawRect(this.hitShape.items[i].left, this.hitShape.items[i].top, this.hitShape.items[i].right - this.hitShape.items[i].left, this.hitShape.items[i].bottom - this.hitShape.items[i].top);
                }
            }
        }
        this.translateGraphics(g, oX, oY);
    }

    /**
     * Sets the translation absolutely. Translating by the negated current offset returns to the
     * origin, then (x, y) is applied, so (x, y) replaces the previous offset instead of adding to
     * it.
     */
    @Override
    public void translateGraphics(final Graphics g, final int x, final int y) {
        g.translate(-g.translateX, -g.translateY);
        g.translate(x, y);
    }

    /**
     * Clips to the whole screen with the origin at zero, then moves the origin to the control's
     * absolute position so drawing can continue in control coordinates.
     */
    public void setClipToScreen(final Graphics g) {
        this.translateGraphics(g, 0, 0);
        g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        g.translate(this.getAbsX(), this.getAbsY());
    }

    public void drawSkin(final Graphics g, final LangLa_ScrollList h) {
        h.paint(g, this.getAbsX(), this.getAbsY(), h.width, h.height);
    }

    public void drawSkinPressed(final Graphics g, final LangLa_ScrollList h) {
        h.paintPressed(g, this.getAbsX(), this.getAbsY(), h.width, h.height);
    }

    /**
     * Exchange sort by ascending layer: for each position i, any later form with a lower layer is
     * swapped into i. Layers 3, 1, 2 become 1, 3, 2 after i = 0 and 1, 2, 3 after i = 1, and equal
     * layers are never swapped. Any exception, such as an element that is not a LangLa_Form, ends
     * the sort and leaves the vector partly ordered.
     */
    public static void sortByLayer(final Vector v) {
        try {
            for (int i = 0; i < v.size() - 1; ++i) {
                LangLa_Form right = (LangLa_Form) v.elementAt(i);
                for (int j = i + 1; j < v.size(); ++j) {
                    final LangLa_Form item = (LangLa_Form) v.elementAt(j);
                    if (item.layer < right.layer) {
                        final LangLa_Form left = right;
                        right = item;
                        v.setElementAt(right, i);
                        v.setElementAt(left, j);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    // The coin of a currency (0 silver, 1 bound silver, 2 gold, 3 bound gold, other a gem) right
    // after text drawn at (x, y).
    public void drawCurrencyIcon(Graphics g, int x, int y, String text, byte type) {
        // The square starts 3 pixels past the width of text in font slot 0 and is 8 by 8, running
        // from y - 4 to y + 4.
        int left = x + mFont.getTextWidth(mFont.fontSlot0, text) + 3;
        g.setColor(type == 0 || type == 1 ? 12632256 : type == 2 || type == 3 ? 16776960 : 65535);
        g.fillRect(left, y - 4, 8, 8);
        // Types 1 and 3 get a different border colour from all other types.
        g.setColor(type == 1 || type == 3 ? 16711680 : 0);
        g.drawRect(left, y - 4, 8, 8);
    }
}
