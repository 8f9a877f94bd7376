package valvonix;

import java.util.Vector;

/**
 * A push button. A click sends id to the parent form's dispatchAction. As the callers use them,
 * the element flags mean: visible set = hidden, active set = disabled; a hidden or disabled button
 * takes no hits. With size 0 it sizes itself: text width + 20 by 22, or 18 by 18 without text.
 */
public class LangLa_Button extends LangLa_Element {
    public int id;
    public int iconId;
    public String text;
    public boolean highlighted;
    /** The transform of the button's icon image (-360 mirrors it); the button draws no icon image yet. */
    public int transform;
    /** While above 0 the button is drawn at full opacity (LangLa_DragButton); nothing sets it yet. */
    public int highlightTime;
    /** The item a shop cell's button buys (LangLa_ShopPanel). */
    public Item item;

    public LangLa_Button(int x, int y, int w, int h, String text, LangLa_Form parent, int actionId, int iconId) {
        this.parent = parent;
        // A null text becomes "", so the sizing and label code never see null.
        this.text = text == null ? "" : text;
        this.id = actionId;
        this.iconId = iconId;
        this.setXY(x, y);
        // If either side is 0 or below, the button sizes both sides itself.
        if (w <= 0 || h <= 0) {
            if (this.text.length() == 0) {
                w = 18;
                h = 18;
            } else {
                w = mFont.getTextWidth(mFont.fontSlot0, this.text) + 20;
                h = 22;
            }
        }
        this.setSize(w, h);
    }

    public void setHidden(boolean b) {
        // True here means hidden, the reverse of the field's name.
        this.visible = b;
    }

    public void setDisabled(boolean b) {
        this.active = b;
    }

    @Override
    public void drawContent(Graphics g) {
        if (this.visible) {
            return;
        }
        // Drawn pressed while highlighted or while hitShape's hitIndex is 0 or more.
        boolean down = this.highlighted || (this.hitShape != null && this.hitShape.hitIndex >= 0);
        // A disabled button draws tinted; clearTint at the end keeps the tint off whatever draws
        // next.
        if (this.active) {
            g.setTint(30);
        }
        this.drawFrame(g, 0, 0, this.width, this.height, this.iconId, down ? 1 : 0, 0);
        // An empty text shows "x".
        String label = this.text.length() > 0 ? this.text : "x";
        // Pressed, the label shifts one unit right and down. It is drawn in colour -16777216
        // without an icon (iconId below 0), else in colour -1.
        mFont.drawTextWithColor(mFont.fontSlot0, g, label, this.width / 2 + (down ? 1 : 0), this.height / 2 + (down ? 1 : 0), 2, this.iconId < 0 ? -16777216 : -1, 0);
        g.clearTint();
    }

    @Override
    public void update() {
    }

    @Override
    public void release() {
    }

    @Override
    public Vector getHitRegions() {
        Vector v = new Vector();
        // Only a shown, enabled button gives a touch zone.
        if (!this.visible && !this.active) {
            v.addElement(new LangLa_TouchZone(this.id, 0, 0, this.width, this.height, null, this));
        }
        return v;
    }

    @Override
    public void onHit(LangLa_TouchZone region, int x, int y) {
        // Sends only the id, with no data.
        this.parent.dispatchAction(this.id, null, this);
    }

    /** Moves the button up or down by dy (LangLa_BuyItemDialog's bottom buttons). */
    public void moveY(int dy) {
        this.setXY(this.cx, this.cy + dy);
    }
}
