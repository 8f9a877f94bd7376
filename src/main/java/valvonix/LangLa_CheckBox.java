package valvonix;

import java.util.Vector;

/**
 * A box with a label that flips checked on each click, then sends its action to the parent form.
 */
public class LangLa_CheckBox extends LangLa_Element {
    public int action;
    public String text;
    public boolean checked;
    /** Drawn as ticked while set (a mailbox row held down). */
    public boolean alwaysChecked;
    /** A read-only box keeps its state on a click (the social screen's party boxes for a member who is not the leader). */
    public boolean readOnly;

    public LangLa_CheckBox(int x, int y, String text, LangLa_Form parent, int action) {
        this.parent = parent;
        this.text = text == null ? "" : text;
        this.action = action;
        this.setXY(x, y);
        // 18 for the box, plus a 4-unit gap and the text's width when there is text.
        this.setSize(18 + (this.text.length() > 0 ? 4 + mFont.getTextWidth(mFont.fontSlot0, this.text) : 0), 18);
    }

    @Override
    public void drawContent(Graphics g) {
        this.drawFrame(g, 0, 0, 16, 16, -14, 0, 0);
        // alwaysChecked only changes the drawing; checked keeps its value.
        if (this.checked || this.alwaysChecked) {
            g.setColor(0xFF2E7D32);
            g.fillRect(4, 4, 8, 8);
        }
        if (this.text.length() > 0) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, this.text, 22, 8, 0, -1, -11184811);
        }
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
        // A click on either the box or its label counts.
        v.addElement(new LangLa_TouchZone(this.action, 0, 0, this.width, this.height, null, this));
        return v;
    }

    @Override
    public void onHit(LangLa_TouchZone region, int x, int y) {
        // A read-only box neither flips nor sends its action.
        if (this.readOnly) {
            return;
        }
        this.checked = !this.checked;
        // the state goes along as the value, so a panel hands the action to its notifyAction
        this.parent.dispatchAction(this.action, Boolean.valueOf(this.checked), this);
    }
}
