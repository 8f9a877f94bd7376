/*
 * Shows a loading bar near the bottom of the screen and, once the bar is full, switches to the
 * login screen. Each update advances the embedded progress bar; when its progress reaches max,
 * ready is set and the next update does the switch. The switch marks loading as done, sets the
 * login screen, writes a config flag, and may open a startup dialog. It then runs a pending or
 * default action unless the static pending flag takes that turn. loginTransitionApplied keeps the
 * switch from repeating.
 */
package valvonix;

import java.util.Vector;

public class LangLa_LoadingPanel extends LangLa_Dialog {
    public LangLa_ProgressBar bar;
    public boolean ready;
    public long startTime;
    public int lastProgress;
    public static boolean pending;
    private boolean loginTransitionApplied;

    public LangLa_LoadingPanel(MainScreen mainScreen) {
        this.mainScreen = mainScreen;
        // Width snaps to a multiple of 14 plus 192; e.g. widthScreen 800 gives 560 / 14 * 14 + 192
        // = 752.
        this.setSize((DataCenter.gI().widthScreen - 240) / 14 * 14 + 192, 26);
        this.setXY(DataCenter.gI().widthScreen / 2 - this.width / 2, DataCenter.gI().heightScreen - 30);
        this.bar = new LangLa_ProgressBar(mainScreen);
        this.bar.setSize(this.width, this.height);
        // Overrides the bar's default of 120, so the bar climbs alone to 100 and needs fastForward
        // for the rest.
        this.bar.max = 200;
        this.lastProgress = this.bar.percent();
        this.startTime = Utlis.time();
    }

    public void setFastForward(boolean b) {
        this.bar.fastForward = true;
    }

    @Override
    public void drawContent(Graphics g) {
        this.bar.drawAt(g, this.cx, this.cy);
    }

    @Override
    public void update() {
        this.bar.update();
        if (this.ready) {
            // switch to the login screen only once
            if (this.loginTransitionApplied) {
                return;
            }
            // On an exception the flag below stays false, so the next update retries the whole
            // sequence.
            try {
                DataCenter.loadingDone = true;
                ScreenLogin loginScr = LoginPCScreen.getScreenLogin();
                DataCenter.gI().setScreen(loginScr);
                mConfig.gI().writeBoolean(17, true);
                if (!mConfig.gI().readBoolean(8)) {
                    loginScr.showDialog(new LangLa_StartupDialog(loginScr));
                }
                // A set pending flag is consumed here, and neither the pending nor the default
                // action runs.
                if (pending) {
                    pending = false;
                } else if (AppListener.gI().pendingAction != null) {
                    AppListener.gI();
                    AppListener.runPendingAction();
                    AppListener.gI().pendingAction = null;
                } else {
                    AppListener.gI().runDefaultAction();
                }
                this.loginTransitionApplied = true;
            } catch (Exception ex) {
                Utlis.println(ex);

            }
        } else {
            if (this.bar.progress >= this.bar.max) {
                this.ready = true;
            }

            // startTime is reset only when the whole-number percentage changes.
            if (this.bar.percent() != this.lastProgress) {
                this.lastProgress = this.bar.percent();
                this.startTime = Utlis.time();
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
