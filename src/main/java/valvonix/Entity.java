/*
 * Base for drawable game objects placed by the anchor (cx, cy) they inherit, giving them bounds, a
 * facing direction and an action status with frame counters. Status 4, 5 and 6 count as busy, so
 * resetAction leaves them alone, and 6 also means hidden. canStandAt decides whether a point is
 * walkable and lets some Char cases skip every check. Subclasses supply painting, draw order and
 * display text.
 */
package valvonix;

import java.util.Comparator;
import java.util.Vector;

public abstract class Entity extends LangLa_Rect {

    public int idEntity;
    // The anchor (cx, cy) is the bottom centre, unless a subclass says otherwise.
    public int getLeft() {
        // Halving is integer: width 11 at cx 100 gives left 95 and right 105, so an odd width
        // loses a pixel.
        return this.cx - this.width / 2;
    }
    public int getRight() {
        return this.cx + this.width / 2;
    }
    public int getTop() {
        return this.cy - this.height;
    }
    public int getBottom() {
        return this.cy;
    }

    public abstract void paintBody(Graphics g);
    public abstract void paintOverlay(Graphics g);

    public abstract int getDrawOrder();
    public abstract String getName();
    public abstract String getDetail();
    public abstract String getInfo();

    /**
     * Only 2 counts as facing left; setDir writes 2 or 3.
     */
    public byte dir;
    public boolean isFacingLeft() {
        return dir == 2;
    }

    public boolean isBusy() {
        return this.status == 4 || this.status == 5 || this.status == 6;
    }

    public byte status;
    public byte frame;
    public byte frameCount;
    public int baseSize = 10;


    /**
     * Sets 2 when this is left of en (smaller cx) and 3 otherwise, equal cx included; a null en
     * leaves dir as it was.
     */
    public void setDir(Entity en) {
        if (en != null) {
            if (this.cx < en.cx) {
                this.dir = 2;
            } else {
                this.dir = 3;
            }
        }
    }

    /**
     * Returns to status 1 at frame 0 unless the entity is in a busy status.
     */
    public void resetAction() {
        if (this.status != 4 && this.status != 5 && this.status != 6) {
            this.frame = 0;
            this.status = 1;
        }
    }

    public void onUpdate() {
    }

    /**
     * Hit by a skill: flinches (status 4, busy, so resetAction leaves it); the entity's own update
     * ends it (Mob.update).
     */
    public void startHurt() {
        this.status = 4;
        this.frame = 0;
    }

    /**
     * Status 6 is the hidden state: the entity is neither drawn nor given effect sprites.
     */
    public boolean isHidden() {
        return this.status == 6;
    }

    public int getCenterX() {
        // Equals cx for even widths; for width 11 at cx 100 it gives 100 as well, from 95 + 10/2.
        return getLeft() + (getRight() - getLeft()) / 2;
    }

    public int getCenterY() {
        // Works out to cy - height + height/2, so cy 200 with height 50 gives 175.
        return getTop() + (getBottom() - getTop()) / 2;
    }

    public Vector effects = new Vector();
    public boolean visible;

    public static Comparator drawOrder = new LangLa_EntityComparator();
    public static Comparator tabTargetOrder = new LangLa_TargetMobComparator();

    public boolean canStandAt(int cx, int cy) {
        // A Char under a forced move, one that is not the local player, or the player
        // auto-training with a target skips every check below and may stand anywhere.
        if (this instanceof Char) {
            Char me = (Char) this;
            if (me.forcedMove != null || !me.isMe()
                    || (SettingsTab.gI().autoTrain && GameSrc.gI().targetEntity != null)) {
                return true;
            }
        }
        // Margins are 10 px from the left, right and bottom edges and 30 px from the top; with
        // maxX 1000, cx 995 is rejected.
        if (cx < 10)
            return false;
        if (cy < 30)
            return false;
        if (cx > GameSrc.gI().maxX - 10)
            return false;
        if (cy > GameSrc.gI().maxY - 10)
            return false;
        // top-left and top-right corners are excluded
        if (cx < 125 && cy < 70)
            return false;
        // The top-right box is the last 100 px of width and the first 100 px of height; the
        // top-left box is cx below 125 and cy below 70.
        if (cx > GameSrc.gI().maxX - 100 && cy < 100) {
            return false;
        }
        // The block map is consulted only after every bounds test has passed.
        return !GameSrc.gI().xyBlockMap.isBlocked(cx, cy);
    }

}
