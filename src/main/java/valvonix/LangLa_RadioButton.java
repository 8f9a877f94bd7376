package valvonix;

import java.util.Vector;

/**
 * One choice of a LangLa_EntryGroup: a click selects it and clears the others of the group.
 */
public class LangLa_RadioButton extends LangLa_Element {
    public String text;
    public boolean selected;
    public LangLa_EntryGroup group;

    /**
     * The width is an 18-pixel box, plus a 4-pixel gap and the text width when there is text. For
     * example, text 40 wide gives 62. The height is always 18.
     */
    public LangLa_RadioButton(int x, int y, String text, LangLa_Form parent, LangLa_EntryGroup group) {
        this.parent = parent;
        this.text = text == null ? "" : text;
        this.group = group;
        this.setXY(x, y);
        this.setSize(18 + (this.text.length() > 0 ? 4 + mFont.getTextWidth(mFont.fontSlot0, this.text) : 0), 18);
        if (group != null) {
            // the group's rows is its selected index: the entry added at that index starts selected
            this.selected = group.rows == group.entries.size();
            group.entries.addElement(this);
        }
    }

    /**
     * This only flips the flags, clearing every entry including this one and then setting this
     * one. group.rows and the dispatch are updated only in onHit.
     */
    public void select() {
        if (this.group != null) {
            for (int i = 0; i < this.group.entries.size(); ++i) {
                ((LangLa_RadioButton) this.group.entries.elementAt(i)).selected = false;
            }
        }
        this.selected = true;
    }

    @Override
    public void drawContent(Graphics g) {
        this.drawFrame(g, 0, 0, 16, 16, -14, 1, 0);
        if (this.selected) {
            g.setColor(0xFF2E7D32);
            g.fillRect(5, 5, 6, 6);
        }
        if (this.text.length() > 0) {
            // Text starts at x 22, the 18-pixel box plus the 4-pixel gap counted in the size.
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
        // One zone covers the whole button.
        v.addElement(new LangLa_TouchZone(0, 0, 0, this.width, this.height, null, this));
        return v;
    }

    @Override
    public void onHit(LangLa_TouchZone region, int x, int y) {
        this.select();
        // the group keeps the picked index and sends its action (columns) to the parent form
        if (this.group != null) {
            this.group.rows = this.group.entries.indexOf(this);
            this.parent.dispatchAction(this.group.columns, Integer.valueOf(this.group.rows), this);
        }
    }
}
