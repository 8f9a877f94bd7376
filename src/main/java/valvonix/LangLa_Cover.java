package valvonix;

import java.util.Vector;

/**
 * An invisible element over part of a form: it takes presses there, and LangLa_Form.onRelease
 * hands its hits (region id) to the form's own onHit.
 */
public class LangLa_Cover extends LangLa_Element {
    public int id;

    public LangLa_Cover(LangLa_Form parent, int id, int x, int y, int w, int h) {
        this.parent = parent;
        this.id = id;
        this.setXY(x, y);
        this.setSize(w, h);
    }

    @Override
    public void drawContent(Graphics g) {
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
        // One zone covers the whole cover and carries its id.
        v.addElement(new LangLa_TouchZone(this.id, 0, 0, this.width, this.height, null, this));
        return v;
    }

    @Override
    public void onHit(LangLa_TouchZone region, int x, int y) {
        // Adds the cover's position, so the form gets x, y in its own coordinates rather than the
        // cover's.
        this.parent.onHit(region, x + this.cx, y + this.cy);
    }
}
