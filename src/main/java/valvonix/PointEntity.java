/*
 * A bare Entity at a point. Its bounds are centred on cx, cy using width and height. It paints
 * nothing, reports no name, detail or info, and sits at draw order 2.
 */
package valvonix;

public class PointEntity extends Entity {
    /**
     * Only the position is set here; width and height are left untouched.
     */
    public PointEntity(int x, int y) {
        this.setXY(x, y);
    }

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

    @Override
    public void paintBody(Graphics g) {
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
