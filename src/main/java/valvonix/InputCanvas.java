/*
 * Routes keyboard and pointer events from the canvas to DataCenter's current screen, and runs the
 * per-frame update and paint for that screen's layers. Every handler returns early while no screen
 * is set, and catches and logs exceptions, so a failure ends only that event or frame. Key events
 * go to the focus layer's own handler first and reach its input object only when that handler
 * returns false. update advances the global overlays before the screen and its layers; paint draws
 * layers bottom to top, then, in game, the HUD above any open layer, a scrolling footer line, and
 * the overlays last.
 */
package valvonix;

public class InputCanvas extends Canvas {

    /**
     * Holds the last press position, used to send a release if another press arrives before one.
     */
    private XYEntity pointer = new XYEntity();
    /**
     * Static, and refreshed by every key and pointer handler even when no screen is set; update
     * and paint leave it alone.
     */
    public static long lastInputTime = System.currentTimeMillis();

    @Override
    public void onKeyTyped(char key) {
        try {
            lastInputTime = System.currentTimeMillis();
            if (DataCenter.gI().currentScreen == null) {
                return;
            }
            MainScreen screen = DataCenter.gI().currentScreen;
            if (!screen.focusLayer.typeChar(key)) {
                screen.focusLayer.input.onChar(key);
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void onKeyPressed(int keyCode) {
        try {
            lastInputTime = System.currentTimeMillis();
            if (DataCenter.gI().currentScreen == null) {
                return;
            }
            MainScreen screen = DataCenter.gI().currentScreen;
            if (!screen.focusLayer.pressKey(keyCode)) {
                screen.focusLayer.input.onKeyPressed(keyCode);
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
        try {
            lastInputTime = System.currentTimeMillis();
            if (DataCenter.gI().currentScreen == null) {
                return;
            }
            MainScreen screen = DataCenter.gI().currentScreen;
            if (!screen.focusLayer.releaseKey(keyCode)) {
                screen.focusLayer.input.onKeyReleased(keyCode);
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Horizontal scroll offset in pixels for the footer text, grown by paint.
     */
    public int num;

    @Override
    public void update() {
        try {
            if (DataCenter.gI().currentScreen == null) {
                return;
            }
            MainScreen mainScreen = DataCenter.gI().currentScreen;
            // The inner try keeps an overlay or layer error from reaching the outer guard; both
            // only log.
            try {
                MessageBanner.getInstance().update();
                LangLa_InfoPopup.getInstance().update();
                LangLa_NoticeLayer.getInstance().update();
                LangLa_GameOverlay.getInstance().update();
                mainScreen.updateScreen();
                // Each layer runs refreshAll, updateAll and releaseAll in turn before the next
                // layer starts.
                for (int i = 0; i < mainScreen.layers.size(); i++) {
                    LangLa_Form cmp = (LangLa_Form) mainScreen.layers.elementAt(i);
                    cmp.refreshAll();
                    cmp.updateAll();
                    cmp.releaseAll();
                }
                // Binary2.current is paused whenever a dialog holds focus.
                if (!(mainScreen.focusLayer instanceof LangLa_Dialog) && Binary2.current != null) {
                    Binary2.current.update();
                }
            } catch (Exception e) {
                Utlis.println(e);
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void paint(Graphics g) {
        try {
            if (DataCenter.gI().currentScreen == null) {
                return;
            }
            MainScreen mainScreen = DataCenter.gI().currentScreen;
            try {
                for (int i = 0; i < mainScreen.layers.size(); i++) {
                    LangLa_Form cmp = (LangLa_Form) mainScreen.layers.elementAt(i);
                    cmp.paint(g);
                    // suspendPaint skips only the children; the layer's own paint above still
                    // runs.
                    if (!LangLa_Form.suspendPaint) {
                        for (int j = 0; j < cmp.children.size(); j++) {
                            LangLa_Element info = (LangLa_Element) cmp.children.elementAt(j);
                            // Elements with a scrollbar, or whose parent is a dialog, are left out
                            // of this loop.
                            if (info.scrollbar != null || info.parent instanceof LangLa_Dialog) {
                                continue;
                            }
                            info.paint(g);
                        }
                    }
                }
                if (mainScreen instanceof GameSrc) {
                    if (mainScreen.layers.size() > 0) {
                        LangLa_Form last = (LangLa_Form) mainScreen.layers.lastElement();
                        // When the top layer is not the screen itself, HUD chrome and the quick
                        // bar are repainted over it, then that layer draws its part above the HUD.
                        if (!last.equals(mainScreen)) {
                            GameSrc.gI().paintPcHudChromeOnTopOfOverlay(g);
                            GameSrc.gI().paintQuickBarOnTopOfOverlay(g);
                            last.paintPcOnTopOfHud(g);
                        }
                    }
                }

                final String str = "Chúc các con vợ chơi game rực rỡ";
                // The text is drawn at width - num and moves 2 px left per paint; for a string of
                // n characters it resets after n*50 px, and also on every paint during the first
                // second of each wall-clock minute.
                num += 2;
                mFont.drawDefaultText(g, str, mainScreen.width - num, mainScreen.height - 8, 0, -1);
                if ((num % (str.length() * 50) == 0) || ((System.currentTimeMillis() / 1000) % 60 == 0)) {
                    num = 0;
                }

                // Outside the game the overlays are drawn on every screen except
                // CheckVersionScreen; in game they are drawn only once the zone name is ready, and
                // the game overlay is added.
                if (!(mainScreen instanceof GameSrc)) {
                    if (!(mainScreen instanceof CheckVersionScreen)) {
                        MessageBanner.getInstance().render(g);
                        LangLa_InfoPopup.getInstance().paint(g);
                        LangLa_NoticeLayer.getInstance().paint(g);
                    }
                } else {
                    if (GameSrc.gI().isZoneNameReady()) {
                        MessageBanner.getInstance().render(g);
                        LangLa_InfoPopup.getInstance().paint(g);
                        LangLa_NoticeLayer.getInstance().paint(g);
                        LangLa_GameOverlay.getInstance().paint(g);
                    }
                }
            } catch (Exception e) {
                Utlis.println(e);
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * True from a press until the matching release.
     */
    private boolean isDown;

    @Override
    public void onPointerMoved(int x, int y) {
        try {
            lastInputTime = System.currentTimeMillis();
            if (DataCenter.gI().currentScreen == null) {
                return;
            }
            DataCenter.gI().currentScreen.focusLayer.onHover(x, y);
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void onPointerPressed(int x, int y) {
        try {
            lastInputTime = System.currentTimeMillis();
            // A press with no release in between first fires a release at the stored point, so the
            // screen sees a release for each press.
            if (isDown) {
                onPointerReleased(pointer.cx, pointer.cy);
            }
            isDown = true;
            pointer.setXY(x, y);
            if (DataCenter.gI().currentScreen == null) {
                return;
            }
            // Presses and hovers go to the focus layer, whereas releases go to the screen's own
            // onRelease.
            DataCenter.gI().currentScreen.focusLayer.onPress(x, y);
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void onPointerReleased(int x, int y) {
        try {
            lastInputTime = System.currentTimeMillis();
            // Cleared before the screen check, so the pressed state resets even while no screen is
            // set.
            isDown = false;
            if (DataCenter.gI().currentScreen == null) {
                return;
            }
            DataCenter.gI().currentScreen.onRelease(x, y);
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

}
