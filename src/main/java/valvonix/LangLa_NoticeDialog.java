/*
 * Shows a notice text wrapped to the box width, with a single OK button. Pressing OK (button 100)
 * calls closeScreen. onClose sends message -89 and clears the stored notice text.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_NoticeDialog extends LangLa_Dialog {

    private String[] lines;

    public LangLa_NoticeDialog(String content, MainScreen owner) {
        mainScreen = owner;
        setSize(240, 150);
        closable = false;
        createCenterButton(Caption.okLabel, 100);
        // Lines wrap at width - 40, which is 200 pixels for the 240-wide box.
        lines = mFont.splitLinesArray(mFont.fontSlot0, content,
                width - 40);
    }

    @Override
    public void notifyAction(int result, Object target, LangLa_Control data) {
    }

    @Override
    public void onHit(LangLa_TouchZone entry, int x, int y) {
        if (entry.id == 100)
            closeScreen();
    }

    @Override
    public void onClose() {
        new Message((byte) -89).send();
        GameSrc.gI().noticeText = "";
    }

    @Override
    public void notifyAction(int action, Object target) {
    }

    @Override
    public void drawContent(Graphics g) {
        paintFrame(g, cx, cy, width, height, Caption.noticeTitle,
                (byte) 2, closable);
        drawFrame(g, 6, 33, width - 12, height - 48, -11, 55,
                56);
        for (int i = 0; i < lines.length; ++i) {
            // Lines are 12 pixels apart, and the block is centred by subtracting half its height
            // (lines.length * 6); three lines with a content height of 100 start at y 20 + 50 - 8
            // - 18 = 44, then 56 and 68.
            mFont.drawTextMeasured(mFont.fontSlot0,
                    g, lines[i], 10,
                    (20 + getContentHeight() / 2 - 8) + i * 12
                            - lines.length * 6, 0,
                    -1, -16777216);
        }
        this.paintButtons(g);
    }

    @Override
    public void update() {
    }
}
