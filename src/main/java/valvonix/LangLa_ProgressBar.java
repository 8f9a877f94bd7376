/*
 * Holds a progress value against a maximum and draws it as a framed, partly filled bar with a
 * caption. update adds one per call up to half of max. When fastForward is set, update also adds a
 * tenth of max per call, clamped to max. At max it clears the popup of a GameSrc main screen.
 * drawAt scales the fill by progress / max. Its caption is the loading text plus a percentage, or
 * an animated unpacking message while a CheckVersionScreen finishes unpacking assets.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ProgressBar extends LangLa_Dialog {
    public int progress;
    public int max;
    public boolean fastForward;

    public LangLa_ProgressBar(MainScreen mainScreen) {
        this.mainScreen = mainScreen;
        this.setSize((DataCenter.gI().widthScreen - 240) / 14 * 14 + 192, 26);
        this.setXY(DataCenter.gI().widthScreen / 2 - this.width / 2, DataCenter.gI().heightScreen - 35);
        this.progress = 0;
        this.max = 120;
    }

    public void advance() {
        ++this.progress;
        // Caps progress at 99 % of max; with max 120 that is 118, so percent() shows 98 and
        // advance alone never fills the bar.
        if (this.progress > this.max * 99 / 100) {
            this.progress = this.max * 99 / 100;
        }

    }

    /**
     * Fill width in pixels, proportional to progress and clamped to 0..barWidth; e.g. progress 60
     * of 120 with barWidth 676 gives 338. A zero max throws inside the try and leaves 0.
     */
    private int lw(int barWidth) {
        int fw = 0;
        try {
            fw = this.progress * barWidth / this.max;
            if (fw > barWidth) {
                fw = barWidth;
            }
        } catch (Exception e) {
        }
        if (fw < 0) {
            fw = 0;
        }
        return fw;
    }

    @Override
    public void drawContent(Graphics g) {
        g.clean();
        // When GameSrc holds a cached image, it is drawn scaled to the full screen behind the bar.
        if (GameSrc.cachedImage != null) {
            g.drawRegionScaled(GameSrc.cachedImage, 0, 0, GameSrc.cachedImage.width, GameSrc.cachedImage.height, 0,
                    DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2,
                    DataCenter.gI().widthScreen * DataCenter.gI().zoomLevel,
                    DataCenter.gI().heightScreen * DataCenter.gI().zoomLevel, 3);
        }

        this.drawAt(g, this.cx, this.cy);
    }

    public void drawAt(Graphics g, int x, int y) {
        g.clean();
        // The frame is raised by half of the bottom inset.
        this.drawFrame(g, x, y - AppListener.gI().bottomInset / 2);
        if (AppListener.progressFill != null && AppListener.progressFrame != null) {
            g.setColor(0xFF000000);
            // A black strip inset 38 px on each side backs the fill, which is then stretched to
            // lw(...) times the zoom level.
            g.fillRect(38, 13, this.width - 76, LangLa_ImageUtil.getHeight(AppListener.progressFill));
            Binary2.drawStretched(g, AppListener.progressFill, 0, 0, LangLa_ImageUtil.getWidth(AppListener.progressFill),
                    LangLa_ImageUtil.getHeight(AppListener.progressFill), 0, 38, 13, this.lw(this.width - 76) * DataCenter.gI().zoomLevel,
                    AppListener.progressFill.height, 0x14);
            mImage barBg = AppListener.progressFrame;
            // The frame image's last pixel column is stretched across the middle, then the frame
            // image is drawn at each end.
            Binary2.drawStretched(g, barBg, LangLa_ImageUtil.getWidth(barBg) - 1, 0, 1, LangLa_ImageUtil.getHeight(barBg),
                    0, LangLa_ImageUtil.getWidth(barBg), 0, (this.width - LangLa_ImageUtil.getWidth(barBg) * 2) * DataCenter.gI().zoomLevel,
                    AppListener.progressFrame.height, 20);
            g.drawRegion(AppListener.progressFrame, 0, 0, AppListener.progressFrame.width, AppListener.progressFrame.height, 0, 0, 0, 0x14);
            g.drawRegion(AppListener.progressFrame, 0, 0, AppListener.progressFrame.width, AppListener.progressFrame.height,
                    -360, this.width, 0, 24);
        }
        String caption;
        int captionColor = 0xFF00FFFF; // cyan default
        if (mainScreen instanceof CheckVersionScreen cv && cv.isFinishingAssetUnpack()) {
            // Cycles 0..3 every 400 ms and appends that many dots; e.g. 1000 ms gives phase 2 and
            // two dots.
            int phase = (int) ((System.currentTimeMillis() / 400) % 4);
            StringBuilder sb = new StringBuilder("Đang giải nén & ghi file");
            for (int ti = 0; ti < phase; ti++) sb.append('.');
            caption = sb.toString();
            captionColor = 0xFFD0D9DE;
        } else {
            caption = Caption.loadingText + this.percent() + "%";
        }
        String c = caption;
        mFont.drawTextColored(mFont.fontSlot0, g, c, this.width / 2, 19, 2, captionColor);
    }

    public int percent() {
        // Integer division truncates (118 of 120 gives 98), and max must be non-zero.
        return this.progress * 100 / this.max;
    }

    @Override
    public void update() {
        // advances by itself only up to half; fastForward fills the rest
        if (this.progress < this.max / 2) {
            ++this.progress;
        }

        // At max, the popup is cleared on every update.
        if (this.progress >= this.max) {
            if (mainScreen instanceof GameSrc mainScr) {
                mainScr.popup = null;
            }
        } else {
            if (this.fastForward) {
                // With max 200, progress waits at 100 until fastForward is set, then reaches 200
                // in five calls (120, 140, 160, 180, 200).
                this.progress += this.max / 10;
            }

            if (this.progress > this.max) {
                this.progress = this.max;
            }
        }
    }

    @Override
    public Vector getHitRegions() {
        return new Vector();
    }

    @Override
    public void onHit(LangLa_TouchZone touch, int px, int py) {
    }

    @Override
    public void notifyAction(int cmd, Object ayudante) {
    }

    @Override
    public void notifyAction(int cmd, Object ayudante, LangLa_Control caller) {
    }
}
