/*
 * Shows a message in a fixed 230 by 150 dialog with one close button. The message is wrapped to
 * 200-pixel lines, and touching the zone with id 100 closes the screen.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_MessageDialog
extends LangLa_Dialog {
    private String[] lines;

    public LangLa_MessageDialog(String error, MainScreen screen) {
        dialogType = 1;
        this.setDialogSize(230, 150);
        this.mainScreen = screen;
        this.lines = mFont.splitLinesArray(mFont.fontSlot0, error, 200);
        this.createCenterButton(Caption.closeLabel, -7);
    }

    @Override
    public void onHit(LangLa_TouchZone event, int px, int py) {
        switch (event.id) {
            case 100: {
                this.closeScreen();
                break;
            }
        }
    }

    @Override
    public void notifyAction(int action, Object param) {
    }

    @Override
    public void drawContent(Graphics g) {
        this.paintFrame(g, cx, cy, width, height, Caption.noticeTitle, (byte)2, closable);
        this.drawFrame(g, 6, 33, width - 12, height - 48, -11, 55, 56);
        for (int i = 0; i < lines.length; ++i) {
            // Lines are 12 apart and centred on half the content height plus 20: with three lines
            // the offsets are -18, -6 and 6.
            mFont.drawTextMeasured(mFont.fontSlot0, g, lines[i], 14, this.getContentHeight() / 2 + 20 + i * 12 - lines.length * 6, 0, -1, -16777216);
        }
        this.paintButtons(g);
    }

    @Override
    public void update() {
    }

    @Override
    public void notifyAction(int action, Object param, LangLa_Control target) {
    }
}
