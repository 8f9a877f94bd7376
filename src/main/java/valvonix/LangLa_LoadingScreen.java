/*
 * Covers the screen with a dimmed overlay and a spinning image after closing any open popups.
 * paint stays blank for the first ten calls, then draws the image unrotated, and from the
 * sixteenth call on draws it rotated by angle, which update advances. LangLa_LeaveDialog checks
 * for this class as the focus layer before sending.
 */
package valvonix;

public class LangLa_LoadingScreen extends LangLa_Dialog {

    public LangLa_LoadingScreen(MainScreen p) {
        p.closePopup(p.popup);
        if (p.currentView != null) {
            p.currentView.closePopup(p.currentView.popup);
        }
        this.dialogType = 4;
        this.mainScreen = p;

        setDialogSize(100, 100);

        addCloseButton();
        this.angle = 0;
        startTime = Utlis.time();
    }

    @Override
    public void notifyAction(int id, Object p, LangLa_Control source) {
    }

    @Override
    public void notifyAction(int id, Object p) {
    }

    @Override
    public void paint(Graphics g) {
        // frameCount stops at 15, so the last branch repeats from then on.
        if (frameCount < 10) {
            frameCount++;
        } else if (frameCount < 15) {
            frameCount++;
            g.clean();
            g.setAlphaPercent(65);
            g.setColor(0);
            g.fillRect(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
            LangLa_ImageDrawer.drawImage(g, 459, 0, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, 3);
            // The scale is reset after drawing, so later drawing is not affected by the scaling
            // applied to this image.
            g.scale = 1.0F;
        } else {
            g.clean();
            g.setAlphaPercent(65);
            g.setColor(0);
            g.fillRect(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
            g.scale = 1.0F;
            g.useRotation = true;
            LangLa_ImageDrawer.drawImage(g, 459, angle, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, 3);
            // Rotation is switched off again right after the image, so later drawing is not
            // rotated.
            g.useRotation = false;
        }
    }

    @Override
    public void update() {
        // Gives up waiting after ten seconds.
        if (Utlis.time() - startTime > 10000L) {
            LangLa_LoadingScreen.this.mainScreen.closeCurrentDialog();
            return;
        }
        // Each update adds 45, so the image cycles through eight angles: 0, 45 and so on to 315,
        // then back to 0.
        this.angle += 45;
        if (this.angle >= 360) {
            this.angle = 0;
        }
    }
    public int frameCount;
    public int angle;
    public long startTime;

}
