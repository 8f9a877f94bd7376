/*
 * Shows a timed progress bar near the bottom of the screen. update turns the time elapsed since
 * construction into progress, capped at maxProgress, and drawContent paints it as a filled bar
 * with a labelled percentage under a border. A tap anywhere on the screen sends a command 7
 * message. onClose drops the GameSrc reference to this bar before the base close runs.
 */
package valvonix;

import java.util.Vector;

public class LangLa_HarvestProgress extends LangLa_Dialog {

    public LangLa_HarvestProgress(MainScreen main, int max, String label, int id) {
        super();
        mainScreen = main;
        this.label = label;
        this.sourceId = id;
        parentScreen = mainScreen.currentView;
        setSize(150, 16);
        // The bar is 150 wide, so subtracting 75 centres it horizontally; it sits 100 pixels above
        // the screen bottom.
        setXY((DataCenter.gI().widthScreen / 2) - 75, DataCenter.gI().heightScreen - 100);
        closable = false;
        maxProgress = max;
        startTime = Utlis.time();
    }

    @Override
    public void notifyAction(int id, Object p, LangLa_Control source) {
    }

    @Override
    public void notifyAction(int id, Object p) {
    }

    @Override
    public void drawContent(Graphics g) {
        // maxProgress must be non-zero. Example: with maxProgress 3000 and progress 1500 this
        // gives 50 percent; the bar is 148 wide, so 74 pixels are filled.
        int percent = progress * 100 / maxProgress;
        int barWidth = width - 2;
        int barHeight = height - 2;
        int fillWidth = percent * barWidth / 100;
        g.setColor(0xFF000000);
        g.fillRect(2, 2, barWidth, barHeight);
        Binary2.drawScaledRect(g, 93, 0, 2, 2, fillWidth, barHeight);
        mFont.drawDefaultText(g, label + ": " + percent + "%", width / 2, height / 2, 2, -7079423);
        // The corner and edge images are drawn after the fill and the text, so the border sits on
        // top of them.
        LangLa_ImageDrawer.drawImage(g, 376, 0, width, height, 0);
        LangLa_ImageDrawer.drawImage(g, 376, -180, width, 0, 0);
        LangLa_ImageDrawer.drawImage(g, 376, -360, 0, height, 0);
        LangLa_ImageDrawer.drawImage(g, 376, 180, 0, 0, 0);
        Binary2.drawScaledRect(g, 375, 90, 2, height, width - 2, 2);
        Binary2.drawScaledRect(g, 375, -270, 2, 0, width - 2, 2);
        Binary2.drawScaledRect(g, 375, 0, width, 2, 2, height - 2);
        Binary2.drawScaledRect(g, 375, -360, 0, 2, 2, height - 2);
    }

    @Override
    public void update() {
        // progress counts in the units of Utlis.time() since construction, so maxProgress must use
        // the same units.
        progress = (int) (Utlis.time() - startTime);
        if (progress > maxProgress) {
            progress = maxProgress;
        }
    }

    @Override
    public void onClose() {
        try {
            if (mainScreen instanceof GameSrc) {
                GameSrc gs = (GameSrc) mainScreen;
                // The field is cleared only when it still points to this bar, so a newer bar
                // stored there is kept.
                if (gs.harvestProgressUi == this) {
                    gs.harvestProgressUi = null;
                }
            }
        } catch (Exception e) {
        }
        super.onClose();
    }

    @Override
    public Vector getHitRegions() {
        Vector vtZone = new Vector();
        // cx and cy are subtracted so that this dialog-relative zone spans the whole screen, and a
        // tap anywhere hits it.
        vtZone.add(new LangLa_TouchZone(1000, -cx, -cy, DataCenter.gI().widthScreen - cx, DataCenter.gI().heightScreen - cy, (LangLa_ScrollList) null, this));
        return vtZone;
    }

    @Override
    public void onHit(LangLa_TouchZone zone, int isBottomOrLeft, int project) {
        try {
            Message msg = new Message((byte) 7);
            msg.send();
        } catch (Exception e) {
        }
    }

    public int progress;

    public long startTime;
    public int maxProgress;
    public int sourceId;
    public String label;

    public MainScreen parentScreen;
}
