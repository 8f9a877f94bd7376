package valvonix;

/**
 * A point on the screen or map; the base of every positioned thing.
 */
public class XYEntity {
    public short cx;
    public short cy;

    public void setXY(int x, int y) {
        // The cast to short keeps only the low 16 bits, so 40000 is stored as -25536 and read back
        // that way.
        this.cx = (short) x;
        this.cy = (short) y;
    }

    public static XYEntity create(int x, int y) {
        XYEntity p = new XYEntity();
        p.setXY(x, y);
        return p;
    }
}
