/*
 * Plays four icon frames once, advancing at most one frame per 60 ms of Utlis.time, and draws them
 * at the effect's position with offsetY added to y. When built with an entity to follow, it copies
 * that entity's position at construction and at each frame step. After the last frame, update
 * marks it done and it stops painting. Its bounds are centred on cx and cy, using the size of the
 * last drawn image.
 */
package valvonix;

/** Hiệu ứng 4 khung chạy một lần, có thể bám theo một Entity. */
public class RoiDocFx extends Entity {
    private static final int[] FRAMES = {4309, 4308, 4307, 4306};
    private final Entity follow;
    private final int offsetY;

    private int frameIdx;
    private long nextFrameAt;
    private boolean done;

    public RoiDocFx(int cx, int cy, int offsetY) {
        this.follow = null;
        this.setXY(cx, cy);
        this.offsetY = offsetY;
        this.frameIdx = -1;
        this.nextFrameAt = 0L;
        this.done = false;
    }

    public RoiDocFx(Entity follow, int offsetY) {
        this.follow = follow;
        if (follow != null) {
            this.setXY(follow.cx, follow.cy);
        }
        this.offsetY = offsetY;
        this.frameIdx = -1;
        this.nextFrameAt = 0L;
        this.done = false;
    }

    public void update() {
        if (this.done) return;
        long now = Utlis.time();
        // A zero stamp means the first update steps immediately. With calls at 0, 60, 120, 180 and
        // 240 ms, frameIdx goes from -1 to 0, 1, 2, 3 and then 4, which marks it done.
        if (this.nextFrameAt == 0L) this.nextFrameAt = now;
        if (now < this.nextFrameAt) return;
        if (this.follow != null) {
            this.setXY(this.follow.cx, this.follow.cy);
        }
        long interval = 60L;
        this.nextFrameAt = now + interval;

        this.frameIdx++;
        if (this.frameIdx >= FRAMES.length) {
            this.done = true;
        }
    }

    public boolean isDone() {
        return done;
    }

    @Override
    public int getLeft() {
        // The bounds use the width and height stored by paintAt; for example, width 40 at cx 100
        // spans 80 to 120.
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
        paintAt(g, 0, 0);
    }

    @Override
    public void paintOverlay(Graphics g) {
        // no-op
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

    public void paintAt(Graphics g, int sx, int sy) {
        try {
            if (this.done) return;
            int idx = frameIdx;
            // The index is clamped so painting before the first update shows the first frame.
            if (idx < 0) idx = 0;
            if (idx >= FRAMES.length) idx = FRAMES.length - 1;
            int frameId = FRAMES[idx];
            LangLa_ImageDrawer.getIcon(frameId);
            if (LangLa_ImageDrawer.images == null) return;
            short[] size = LangLa_ImageDrawer.drawImage(g, frameId, Utlis.getTransform((byte) 0), sx + this.cx, sy + this.cy + this.offsetY, 33);
            // The returned size feeds the get* bounds; failures are ignored and leave the previous
            // size in place.
            this.width = size[0];
            this.height = size[1];
        } catch (Exception ignored) {}
    }
}
