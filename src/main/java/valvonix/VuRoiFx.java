/*
 * Plays a one-shot seven-frame icon animation, either at a fixed point or on a followed entity,
 * drawn shifted vertically by offsetY. advance must be called repeatedly to step frames every 60
 * ms and to mark the effect done after the last one. draw only renders the current frame and
 * records its size, so the bounds methods reflect the last drawn image.
 */
package valvonix;

/** Hiệu ứng khung hình 40131–40137, mỗi khung 60ms. */
public class VuRoiFx extends Entity {

    private static final int[] FRAMES = {40131, 40132, 40133, 40134, 40135, 40136, 40137};
    private final int offsetY;
    private final Entity follow;
    private int frameIdx;
    private long nextFrameAt;
    private boolean done;

    public VuRoiFx(int cx, int cy, int offsetY) {
        this.follow = null;
        setXY(cx, cy);
        this.offsetY = offsetY;
        // -1 means not started; the first advance moves to frame 0.
        this.frameIdx = -1;
        this.nextFrameAt = 0L;
        this.done = false;
    }

    /** Bám theo {@code follow} (cx/cy mỗi frame). */
    public VuRoiFx(Entity follow, int offsetY) {
        this.follow = follow;
        if (follow != null) {
            setXY(follow.cx, follow.cy);
        }
        this.offsetY = offsetY;
        this.frameIdx = -1;
        this.nextFrameAt = 0L;
        this.done = false;
    }

    /**
     * The first call sets the timer to now, so frame 0 shows at once and each later step waits 60
     * ms; with 7 frames the eighth step sets done, about 420 ms after the first call.
     */
    public void advance() {
        if (done) {
            return;
        }
        long now = Utlis.time();
        if (nextFrameAt == 0L) {
            nextFrameAt = now;
        }
        if (now < nextFrameAt) {
            return;
        }
        // The position tracks the target only on frame steps, not on calls that wait.
        if (follow != null) {
            setXY(follow.cx, follow.cy);
        }
        nextFrameAt = now + 60L;
        frameIdx++;
        if (frameIdx >= FRAMES.length) {
            done = true;
        }
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Bounds are centred on cx/cy using the width and height stored by the last draw; until the
     * first draw they use the inherited values.
     */
    @Override
    public int getLeft() {
        return cx - width / 2;
    }

    @Override
    public int getRight() {
        return cx + width / 2;
    }

    @Override
    public int getTop() {
        return cy - height / 2;
    }

    @Override
    public int getBottom() {
        return cy + height / 2;
    }

    @Override
    public void paintBody(Graphics g) {
        draw(g, 0, 0);
    }

    @Override
    public void paintOverlay(Graphics g) {
    }

    public void draw(Graphics g, int dx, int dy) {
        try {
            if (done) {
                return;
            }
            // Clamping makes a draw before the first advance show frame 0.
            int idx = frameIdx;
            if (idx < 0) {
                idx = 0;
            }
            if (idx >= FRAMES.length) {
                idx = FRAMES.length - 1;
            }
            int iconId = FRAMES[idx];
            LangLa_ImageDrawer.getIcon(iconId);
            if (LangLa_ImageDrawer.images == null) {
                return;
            }
            // The returned width and height are kept for the bounds methods.
            short[] wh = LangLa_ImageDrawer.drawImage(g, iconId, Utlis.getTransform((byte) 0), dx + cx, dy + cy + offsetY, 33);
            width = wh[0];
            height = wh[1];
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getDrawOrder() {
        return 0;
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
}
