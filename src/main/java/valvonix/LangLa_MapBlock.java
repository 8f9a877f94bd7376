package valvonix;

public class LangLa_MapBlock
extends Entity {
    public byte animFrame;
    public short blockId;
    public short layer;
    public short sortOrder;
    public LangLa_Attachment attachment;
    public Mob mob;
    public Mob pet;
    public int blockType;

    /**
     * Any lookup error, such as an id outside the array, gives null instead of throwing.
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
        // Throws if the block is unknown, because getBlock() then returns null.
        this.blockType = this.getBlock().type;
    }

    /**
     * Bounds are centred horizontally and sit above cy: cy is the bottom edge.
     */
    @Override
    public int getLeft() {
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
    public void paint(Graphics g) {
        // Only one thing is drawn, checked in this order: mob, attachment, pet, then the block
        // sprite.
        if (this.mob != null) {
            this.mob.paint(g);
        } else if (this.attachment != null) {
            this.attachment.paint(g);
        } else if (this.pet != null) {
            this.pet.paint(g);
        } else if (this.blockId == 302) {
            // Block 302 is drawn additive and animates from the global frame counter (one frame
            // per 50 ticks); the blend flag must be reset afterwards.
            g.additiveBlend = true;
            LangLa_SpriteRenderer.drawBlockSprite(g, this.blockId, DataCenter.gI().frameCounter / 50, this.cx, this.cy, this.getBlock().width, this.getBlock().height, 33);
            g.additiveBlend = false;
        } else {
            LangLa_SpriteRenderer.drawBlockSprite(g, this.blockId, Utlis.frameIndex(this.animFrame), this.cx, this.cy, this.getBlock().width, this.getBlock().height, 33);
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getKind() {
        return this.blockType;
    }
}
