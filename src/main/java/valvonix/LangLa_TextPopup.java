/*
 * Popup that wraps text to 106 pixels and sizes itself to at most eight 13-pixel lines. A scroll
 * list covers all the lines and handles scrolling in update. It returns no hit regions, so it
 * takes no taps itself.
 */
package valvonix;

import java.util.Vector;

public class LangLa_TextPopup extends LangLa_FieldContainer {

    public String[] lines;
    private LangLa_ScrollList scrollView;

    public LangLa_TextPopup(int x, int y, LangLa_Form parent, String content) {
        this.parent = parent;
        setXY(x, y);
        lines = mFont.splitLinesArray(mFont.fontSlot0, content, 106);
        int visible = lines.length > 8 ? 8 : lines.length;
        int w = 120;
        // Eight or more lines give a height of 8 * 13 + 10 = 114; three lines give 49.
        int h = visible * 13 + 10;
        setSize(w, h);
        scrollView = new LangLa_ScrollList((byte) 1, 0, 5, width,
                (lines.length > 8 ? 8 : lines.length) * 13, 13, lines.length);
    }

    @Override
    public void update() {
        scrollView.update();
    }

    @Override
    public void drawContent(Graphics g) {
        drawFrame(g, 0, 0, width, height, -12, 0x17C, -12);
        drawSkin(g, scrollView);
        for (int i = 0; i < lines.length; i++) {
            mFont.drawText(mFont.fontSlot0,g, lines[i], 8, i * scrollView.itemSize + 5, 0, -6488, 0);
        }
        setClipToScreen(g);
    }

    @Override
    public Vector getHitRegions() {
        return new Vector();
    }

    @Override
    public void onHit(LangLa_TouchZone event, int x, int y) {
    }
}
