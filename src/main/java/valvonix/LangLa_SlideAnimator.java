/*
 * Animates a set of rectangles one at a time from start positions toward the anchor at this
 * entity's cx and cy, and callers read each rectangle's current position through getX and getY.
 * The constructors build the items and call layout, which places them according to mode and sets
 * animating. Each update adds speed to step, so the moving item goes faster every frame, and the
 * mode picks which step method moves it. An item that reaches or passes its target is clamped
 * there, step returns to zero and index moves on; after the last item, or after 100 frames,
 * animating turns false.
 */
package valvonix;

import java.util.Vector;

public class LangLa_SlideAnimator extends XYEntity {
    /**
     * Added to step on every update, so the current item's move per frame grows by this amount
     * each frame.
     */
    public int speed;
    /**
     * Distance the current item moves on the next update; it is reset to zero each time an item
     * lands.
     */
    private int step;
    private int mode;
    public boolean animating;
    /**
     * Index into items of the rectangle now moving; every item before it has already landed.
     */
    private int index;
    /**
     * Distance from the anchor at which the items start, taken from _dis.
     */
    private int offset;
    private int spacing = 5;
    public Vector items = new Vector();
    /**
     * Updates counted since layout; once the count passes 100, the remaining items are snapped
     * into place.
     */
    private int frames;

    /**
     * Builds size default rectangles with the anchor at (0, 0); _dx and _dy are not read.
     */
    public LangLa_SlideAnimator(int _dx, int _dy, int _dis, int speed, byte mode, int size) {
        for(int i = 0; i < size; ++i) {
            this.items.addElement(new LangLa_Rect());
        }

        this.setXY(0, 0);
        this.offset = _dis;
        this.mode = mode;
        this.speed = speed;
        this.layout();
    }

    /**
     * Like the other constructor, but every rectangle is itemSize square and the anchor is (_dx,
     * 0); _dy is not read.
     */
    public LangLa_SlideAnimator(int _dx, int _dy, int _dis, int speed, byte mode, int size, int itemSize) {
        for(int i = 0; i < size; ++i) {
            LangLa_Rect imf;
            (imf = new LangLa_Rect()).setSize(itemSize, itemSize);
            this.items.addElement(imf);
        }

        this.setXY(_dx, 0);
        this.offset = _dis;
        this.mode = mode;
        this.speed = speed;
        this.layout();
    }

    // Places every item at its start position for the current mode and restarts the animation.
    private void layout() {
        this.step = 0;
        this.index = 0;
        this.animating = true;
        this.frames = 0;

        for(int i = 0; i < this.items.size(); ++i) {
            LangLa_Rect imf = (LangLa_Rect)this.items.elementAt(i);
            // Modes 0 and 1 stack the items in a column left or right of the anchor, and modes 2
            // to 5 pile them on one point, left for 2 and 4 and right for 3 and 5. Modes 7 and 8
            // lay them in a row above or below the anchor, and any other mode leaves positions
            // unchanged. For example, mode 0 with anchor 0, offset 50 and item height 20 puts item
            // i at (-50, i * 25).
            switch(this.mode) {
                case 0:
                    imf.setXY(this.cx - this.offset, this.cy + i * (imf.height + this.spacing));
                    break;
                case 1:
                    imf.setXY(this.cx + this.offset, this.cy + i * (imf.height + this.spacing));
                    break;
                case 2:
                case 4:
                    imf.setXY(this.cx - this.offset, this.cy);
                    break;
                case 3:
                case 5:
                    imf.setXY(this.cx + this.offset, this.cy);
                    break;
                case 7:
                    imf.setXY(this.cx + i * (imf.width + this.spacing), this.cy - this.offset);
                    break;
                case 8:
                    imf.setXY(this.cx + i * (imf.width + this.spacing), this.cy + this.offset);
                    break;
                default:
                    break;
            }
        }

    }

    public int getX(int index) {
        return ((LangLa_Rect)this.items.elementAt(index)).cx;
    }

    public int getY(int index) {
        return ((LangLa_Rect)this.items.elementAt(index)).cy;
    }

    public void update() {
        if (this.animating) {
            this.step += this.speed;
            ++this.frames;
            // After 100 frames all items snap to their target positions.
            if (this.frames > 100) {
                for(int i = 0; i < this.items.size(); ++i) {
                    LangLa_Rect item = (LangLa_Rect)this.items.elementAt(i);
                    switch(this.mode) {
                        case 0:
                        case 1:
                            item.cx = this.cx;
                            break;
                        case 7:
                        case 8:
                            item.cy = this.cy;
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            int x2 = this.cx;
                            if (i > 0) {
                                LangLa_Rect previous = (LangLa_Rect)this.items.elementAt(i - 1);
                                // Modes 2 and 5 chain each item one width plus spacing to the left
                                // of the item before it, and modes 3 and 4 chain to the right; the
                                // first item sits on the anchor. For example, anchor 100, widths
                                // 20 and mode 2 give 100, 75 and 50.
                                x2 = this.mode == 2 || this.mode == 5 ? previous.cx - previous.width - this.spacing : previous.cx + previous.width + this.spacing;
                            }

                            item.cx = (short)x2;
                            break;
                        default:
                            // Modes that have no movement method get both coordinates set to the
                            // anchor.
                            item.cx = this.cx;
                            item.cy = this.cy;
                    }
                }

                this.step = 0;
                // Setting index to the item count marks every item as landed.
                this.index = this.items.size();
                this.animating = false;
                return;
            }

            // Modes outside this switch move nothing here but still count frames until the snap
            // above.
            switch(this.mode) {
                case 0:
                    this.stepRight();
                    break;
                case 1:
                    this.stepLeft();
                    break;
                case 2:
                case 5:
                    this.chainRight();
                    break;
                case 3:
                case 4:
                    this.chainLeft();
                    break;
                case 7:
                    this.stepDown();
                    break;
                case 8:
                    this.stepUp();
            }

        }
    }

    /**
     * Moves the current item right by step. For example, speed 16 and a start 50 px left of the
     * anchor give -34, then -2, and on the third update 46, which is clamped to 0.
     */
    private void stepRight() {
        LangLa_Rect item;
        (item = (LangLa_Rect)this.items.elementAt(this.index)).cx += this.step;
        // Overshoot is clamped onto the target, so a large step never leaves an item past the
        // anchor.
        if (item.cx >= this.cx) {
            item.cx = this.cx;
            this.step = 0;
            ++this.index;
            if (this.index >= this.items.size()) {
                this.animating = false;
            }
        }

    }

    /**
     * Mirror of stepRight for items that start right of the anchor and move left until cx is at or
     * below it.
     */
    private void stepLeft() {
        LangLa_Rect item;
        (item = (LangLa_Rect)this.items.elementAt(this.index)).cx -= this.step;
        if (item.cx <= this.cx) {
            item.cx = this.cx;
            this.step = 0;
            ++this.index;
            if (this.index >= this.items.size()) {
                this.animating = false;
            }
        }

    }

    /**
     * The target x is the anchor for the first item; for later items it is one width plus spacing
     * left of the previous item, which has already landed. The current item moves right toward
     * that target.
     */
    private void chainRight() {
        LangLa_Rect item = (LangLa_Rect)this.items.elementAt(this.index);
        int x2 = this.cx;
        if (this.index > 0) {
            LangLa_Rect previous = (LangLa_Rect)this.items.elementAt(this.index - 1);
            x2 = previous.cx - previous.width - this.spacing;
        }

        item.cx += this.step;
        if (item.cx >= x2) {
            item.cx = (short)x2;
            this.step = 0;
            ++this.index;
            if (this.index >= this.items.size()) {
                this.animating = false;
            }
        }

    }

    /**
     * Like chainRight, but the target lies to the right of the previous item and the current item
     * moves left.
     */
    private void chainLeft() {
        LangLa_Rect item = (LangLa_Rect)this.items.elementAt(this.index);
        int x2 = this.cx;
        if (this.index > 0) {
            LangLa_Rect previous = (LangLa_Rect)this.items.elementAt(this.index - 1);
            x2 = previous.cx + previous.width + this.spacing;
        }

        item.cx -= this.step;
        if (item.cx <= x2) {
            item.cx = (short)x2;
            this.step = 0;
            ++this.index;
            if (this.index >= this.items.size()) {
                this.animating = false;
            }
        }

    }

    /**
     * Moves the current item down by step until its cy reaches the anchor's cy.
     */
    private void stepDown() {
        LangLa_Rect item;
        (item = (LangLa_Rect)this.items.elementAt(this.index)).cy += this.step;
        if (item.cy >= this.cy) {
            item.cy = this.cy;
            this.step = 0;
            ++this.index;
            if (this.index >= this.items.size()) {
                this.animating = false;
            }
        }

    }

    /**
     * Moves the current item up by step until its cy is at or above the anchor's cy.
     */
    private void stepUp() {
        LangLa_Rect item;
        (item = (LangLa_Rect)this.items.elementAt(this.index)).cy -= this.step;
        if (item.cy <= this.cy) {
            item.cy = this.cy;
            this.step = 0;
            ++this.index;
            if (this.index >= this.items.size()) {
                this.animating = false;
            }
        }

    }
}
