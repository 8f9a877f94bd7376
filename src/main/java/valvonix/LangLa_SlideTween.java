package valvonix;

/**
 * Eases one field of a control toward a destination, a third of the distance per step. axis 0
 * moves cx, 1 cy, 2 width, 3 height. The field itself is moved, so what paints the control sees
 * the animation.
 */
public class LangLa_SlideTween {
    private final LangLa_Control target;
    private final byte axis;
    private int dest;

    public LangLa_SlideTween(LangLa_Control target, byte axis, int dest) {
        this.target = target;
        this.axis = axis;
        this.dest = dest;
    }

    public void setTarget(int dest) {
        this.dest = dest;
    }

    public boolean isRunning() {
        // With a null target the tween never runs, and step always returns false.
        return this.target != null && this.get() != this.dest;
    }

    /**
     * One animation step; true only on the step that reaches the destination.
     */
    public boolean step() {
        if (!this.isRunning()) {
            return false;
        }
        int cur = this.get();
        // Integer division truncates toward zero. For example, 0 to 10 moves through 3, 5, 6, 7,
        // 8, 9, 10.
        int d = (this.dest - cur) / 3;
        if (d == 0) {
            // Once the gap is under 3 the third rounds to 0, so a one-unit step is taken so that
            // the destination is still reached.
            d = this.dest > cur ? 1 : -1;
        }
        this.set(cur + d);
        return this.get() == this.dest;
    }

    private int get() {
        switch (this.axis) {
            case 0:
                return this.target.cx;
            case 1:
                return this.target.cy;
            case 2:
                return this.target.width;
            default:
                return this.target.height;
        }
    }

    private void set(int v) {
        switch (this.axis) {
            case 0:
                // The fields are shorts, so dest must fit in a short. A larger value is cut on
                // set, is never equal to dest, and the tween keeps running.
                this.target.cx = (short) v;
                break;
            case 1:
                this.target.cy = (short) v;
                break;
            case 2:
                this.target.width = (short) v;
                break;
            default:
                this.target.height = (short) v;
                break;
        }
    }
}
