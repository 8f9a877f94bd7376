package valvonix;

/**
 * A hit region: a rectangle (left, top)-(right, bottom) with an id. target is the list the region
 * scrolls or drags (may be null), owner the control the hit is reported to, data an optional value.
 */
public class LangLa_TouchZone {
    public int id;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public LangLa_ScrollList target;
    public LangLa_Control owner;
    public Object data;
    /** The action a popup menu's pick sends (LangLa_PopupMenu: the picked item's id). */
    public int action;
    public long pressTime;
    /** Where the region's left/top lie past the target's origin; LangLa_TouchManager subtracts it. */
    public int offsetX;
    public int offsetY;

    public LangLa_TouchZone(int id, int left, int top, int right, int bottom, LangLa_ScrollList target, LangLa_Control owner) {
        this.id = id;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.target = target;
        this.owner = owner;
        if (target != null) {
            // The offsets are fixed here from target's cx/cy and not recomputed later. Example:
            // left 130 and target.cx 100 give offsetX 30.
            this.offsetX = left - target.cx;
            this.offsetY = top - target.cy;
        }
    }

    public LangLa_TouchZone(int id, int left, int top, int right, int bottom, LangLa_ScrollList target, LangLa_Control owner, Object data) {
        this(id, left, top, right, bottom, target, owner);
        this.data = data;
    }

    /**
     * Nothing checks the order of the edges, so a right below left gives a negative width.
     */
    public int getWidth() {
        return this.right - this.left;
    }

    public int getHeight() {
        return this.bottom - this.top;
    }
}
