/*
 * advance steps through the frames and counts finished loops. drawAt renders the current frame and
 * stores the drawn image size into width and height, so the centred bound getters follow the last
 * frame drawn. Once loopsLeft reaches 0 the sprite reports finished and stops drawing.
 */
package valvonix;

public class LangLa_EffectSprite extends Entity {
    public short spriteId;
    private byte loopsLeft;
    private byte frameIndex;
    private byte timer;
    public byte colorIndex;
    public boolean flipped;

    public LangLa_Animation getAnimation() {
        // Returns null when the table is absent or spriteId is past its end. advance and drawAt
        // check for this before touching frames.
        return (DataCenter.gI().animations != null && spriteId < DataCenter.gI().animations.length) ? DataCenter.gI().animations[spriteId] : null;
    }

    public LangLa_EffectSprite(int spriteId, int posX, int posY) {
        this.loopsLeft = -1;
        // frameIndex starts at -1, so nothing is drawn until the first advance moves it to frame
        // 0.
        this.frameIndex = -1;
        this.timer = 0;
        this.loopsLeft = 1;
        this.spriteId = (short) spriteId;
        this.setXY(posX, posY);
    }

    public LangLa_EffectSprite(int spriteId, int posX, int posY, int loops) {
        this.loopsLeft = -1;
        this.frameIndex = -1;
        this.timer = 0;
        // A negative loops value is never decremented and never reaches 0, so the sprite repeats
        // forever. A value of 0 makes it finished at once.
        this.loopsLeft = (byte) loops;
        this.spriteId = (short) spriteId;
        this.setXY(posX, posY);
    }

    @Override
    public int getLeft() {
        // Bounds are centred on cx. For example, a 40-pixel-wide sprite at cx 100 spans 80 to 120.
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

    public boolean isFinished() {
        return this.loopsLeft == 0;
    }

    public void advance() {
        // timer cycles 0, 30, 60 and back to 0, moving one step per advance.
        this.timer += (byte) 30;
        if (this.timer >= 90) {
            this.timer = 0;
        }
        ++this.frameIndex;
        if (this.getAnimation() != null && this.frameIndex >= this.getAnimation().frames.length) {
            this.frameIndex = 0;
            // Only positive counts are decremented, so the count drops by one each time the frame
            // index wraps to 0.
            if (this.loopsLeft > 0) {
                --this.loopsLeft;
            }
        }
    }

    @Override
    public void paintBody(Graphics g) {
        this.drawAt(g, 0, 0);
    }

    public void drawAt(Graphics g, int xOffset, int yOffset) {
        try {
            // Drawing happens only when all of these hold: config flag 11 is off or this is
            // GameSrc's bgFillRedColor sprite; the sprite is not finished; and frameIndex lies
            // inside the frame array.
            if ((!mConfig.gI().readBoolean(11) || this.spriteId == GameSrc.gI().bgFillRedColor.spriteId) && !this.isFinished() && this.getAnimation() != null && this.frameIndex >= 0 && this.frameIndex < this.getAnimation().frames.length) {
                if (this.colorIndex > 0) {
                    switch (this.colorIndex) {
                        case 1: {
                            g.setTint(-2303742);
                            break;
                        }
                        case 2: {
                            g.setTint(-16663468);
                            break;
                        }
                        case 3: {
                            g.setTint(-16744706);
                            break;
                        }
                        case 4: {
                            g.setTint(-2031616);
                            break;
                        }
                        case 5: {
                            g.setTint(-9942667);
                            break;
                        }
                    }
                }
                short[] arr;
                // For image 5672 the cycling timer is passed in place of the frame's transform,
                // and rotation is enabled on g only for this call.
                if (this.getAnimation().frames[this.frameIndex].imageId == 5672) {
                    g.useRotation = true;
                    arr = LangLa_ImageDrawer.drawImage(g, this.getAnimation().frames[this.frameIndex].imageId, this.timer, xOffset + this.cx + this.getAnimation().frames[this.frameIndex].offsetX, yOffset + this.cy + this.getAnimation().frames[this.frameIndex].offsetY, 3);
                    g.useRotation = false;
                } else if (this.flipped) {
                    // Flipped sprites use the mirrored transform and negate the frame's x offset,
                    // so the image mirrors about cx.
                    arr = LangLa_ImageDrawer.drawImage(g, this.getAnimation().frames[this.frameIndex].imageId, Utlis.getMirrorTransform(this.getAnimation().frames[this.frameIndex].transform), xOffset + this.cx - this.getAnimation().frames[this.frameIndex].offsetX, yOffset + this.cy + this.getAnimation().frames[this.frameIndex].offsetY, 3);
                } else {
                    arr = LangLa_ImageDrawer.drawImage(g, this.getAnimation().frames[this.frameIndex].imageId, Utlis.getTransform(this.getAnimation().frames[this.frameIndex].transform), xOffset + this.cx + this.getAnimation().frames[this.frameIndex].offsetX, yOffset + this.cy + this.getAnimation().frames[this.frameIndex].offsetY, 3);
                }
                this.width = arr[0];
                this.height = arr[1];
                if (this.colorIndex > 0) {
                    g.clearTint();
                }
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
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
        // This needs getAnimation() to be non-null; the animation's type serves as the draw order.
        return this.getAnimation().type;
    }
}
