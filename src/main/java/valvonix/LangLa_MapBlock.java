/*
 * A map object entity whose size and draw order come from GameSrc's block table, indexed by
 * blockId. Its bounds are centred on cx, with cy as the bottom edge. Painting hands off to an
 * attached mob, entity or pet when one is set; otherwise it draws the block's image one frame at a
 * time.
 */
package valvonix;

public class LangLa_MapBlock
extends Entity {
    public byte animFrame;
    public short blockId;
    public short layer;
    public short sortOrder;
    public Entity attachment;
    public Mob mob;
    public Mob pet;
    public int blockType;

    /**
     * Returns null when the table is missing or the id falls outside it; the constructor and
     * getters below use the result without a check, so blockId must index a loaded block.
     */
    public DataBlockMap getBlock() {
        try {
            return GameSrc.gI().blockMaps == null ? null : GameSrc.gI().blockMaps[this.blockId];
        }
        catch (Exception ex) {
            return null;
        }
    }

    public LangLa_MapBlock(int blockId) {
        this.blockId = (short)blockId;
        this.blockType = this.getBlock().type;
    }

    @Override
    public int getLeft() {
        // Width is centred on cx and height sits above cy: a block 40 wide and 30 high at (100,
        // 200) spans left 80, right 120, top 170, bottom 200.
        return this.cx - this.getBlock().width / 2;
    }

    @Override
    public int getRight() {
        return this.cx + this.getBlock().width / 2;
    }

    @Override
    public int getTop() {
        return this.cy - this.getBlock().height;
    }

    @Override
    public int getBottom() {
        return this.cy;
    }

    @Override
    public void paintBody(Graphics g) {
        if (this.mob != null) {
            this.mob.paintBody(g);
        } else if (this.attachment != null) {
            this.attachment.paintBody(g);
        } else if (this.pet != null) {
            this.pet.paintBody(g);
        } else if (this.blockId == 302) {
            // Block 302 is drawn with additive blending, and its frame advances once every 50
            // counts of DataCenter's frameCount.
            g.setAdditiveBlend(true);
            drawBlockSprite(g, this.blockId, DataCenter.gI().frameCount / 50, this.cx, this.cy, this.getBlock().width, this.getBlock().height, 33);
            g.setAdditiveBlend(false);
        } else {
            drawBlockSprite(g, this.blockId, Utlis.frameIndex(this.animFrame), this.cx, this.cy, this.getBlock().width, this.getBlock().height, 33);
        }
    }

    /**
     * Draws the given frame of image id, whose frames are stacked from the top, each w x h units;
     * the frame number wraps at the number of frames the image holds.
     */
    private static void drawBlockSprite(Graphics g, int id, int frame, int x, int y, int w, int h, int anchor) {
        mImage img = LangLa_ImageDrawer.getIcon(id);
        int zoom = DataCenter.gI().zoomLevel;
        if (img == null || img == LangLa_ImageDrawer.defaultImage || w <= 0 || h <= 0) {
            return;
        }
        // Frame count is the image height over one scaled frame, at least 1: an image 192 high
        // with h 32 and zoom 2 gives 3 frames, so frame 4 selects source row 1 at y 32.
        int frames = Math.max(1, img.height / (h * zoom));
        LangLa_ImageDrawer.draw(g, id, 0, x, y, w * zoom, h * zoom, 0, frame % frames * h, w, h, anchor);
    }

    @Override
    public void paintOverlay(Graphics g) {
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
    public int getDrawOrder() {
        return this.blockType;
    }
}
