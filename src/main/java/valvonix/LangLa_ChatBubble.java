/*
 * Builds a chat bubble around a short text: the constructor trims excess inline tags, wraps the
 * text and sizes the box to fit it. placeAt sets the position above an anchor point and reports
 * expiry, and paint draws the frame, a tail image below it and the centred lines. Size and lines
 * are fixed at construction, so placeAt must set cx and cy before paint uses them.
 */
package valvonix;

import java.util.Vector;

public class LangLa_ChatBubble extends LangLa_Rect {
    private long createdTime;
    private String[] lines;
    private Vector items = new Vector();
    private int lineHeight = 8;

    public LangLa_ChatBubble(String paramString) {
        setSize(80, 20);
        int retry = 1;

        // Counts matches of LangLa_ChatIcons entries in the text; each match past the fourth is cut out.
        while (retry != 0) {
            try {
                String str = paramString.toLowerCase();
                retry = 0;
                int found = 0;
                for (int i = 0; i < LangLa_TextTag.tags.length; i++) {
                    int k;
                    if ((k = str.indexOf(LangLa_TextTag.tags[i].code)) >= 0) {
                        // A fifth hit cuts the first occurrence of that tag from the real text and
                        // restarts the whole count. With six tags, two passes each remove one, and
                        // the third pass counts four and ends.
                        if (++found > 4) {
                            k = paramString.toLowerCase().indexOf(LangLa_TextTag.tags[i].code);
                            paramString = paramString.substring(0, k) + paramString.substring(k + LangLa_TextTag.tags[i].code.length(), paramString.length());

                            retry = 1;
                            break;
                        }

                        // Cutting the hit from the lower-cased copy and setting i to -1 rescans
                        // every tag, so each repeat of a tag is counted separately.
                        str = str.substring(0, k) + str.substring(k + LangLa_TextTag.tags[i].code.length(), str.length());

                        i = -1;
                    }
                }
            } catch (Exception localException) {
                // Any exception stops trimming and keeps the text as trimmed so far.
                break;
            }
        }

        int j = this.items.size() * 20;

        this.createdTime = Utlis.time();

        // Wraps to 70, which is the starting width of 80 less 10 of padding.
        this.lines = mFont.splitLinesArray(mFont.fontSlot5, paramString, this.width - 10);

        int i;
        // Shrinks the bubble to the widest line plus 10 when that is narrower; a 25-wide text
        // gives 35, which is then raised to 40 below.
        if ((i = mFont.getMaxWidth(mFont.fontSlot5, this.lines)) + 10 < this.width) this.width = (short) (i + 10);

        if (this.width < j) this.width = (short) j;

        // Adds one extra line height of padding: three lines give 32, and one line gives 16, which
        // is raised to 20 below.
        this.height = (short) (this.lines.length * this.lineHeight + this.lineHeight);

        if (this.lines.length * this.lineHeight + this.lineHeight > 20) this.height = (short) (this.lines.length * this.lineHeight + this.lineHeight);

        if (this.items.size() > 0) this.height += 16;

        if (this.width < 40) this.width = 40;
        if (this.height < 20) this.height = 20;
    }

    /**
     * Centres the bubble on x with its bottom 7 above y, leaving room for the tail. Returns true
     * once Utlis.time() has moved more than 10000 past creation.
     */
    public boolean placeAt(int paramInt1, int paramInt2) {
        this.cx = (short) (paramInt1 - this.width / 2);
        this.cy = (short) (paramInt2 - this.height - 7);

        return Utlis.time() - this.createdTime > 10000L;
    }

    public void paint(Graphics paramGraphics) {
        paramGraphics.setColor(-7056866);
        drawFrame(paramGraphics, this.cx, this.cy, this.width, this.height, -12, 380, -12);

        LangLa_ImageDrawer.drawImage(paramGraphics, 381, 0, this.cx + this.width / 2 + 3, this.cy + this.height + 7, 33);
        paramGraphics.resetColor();

        for (int i = 0; i < this.lines.length; i++) {
            mFont.drawTextMeasured(mFont.fontSlot5, paramGraphics, this.lines[i], this.cx + this.width / 2, this.cy + this.lineHeight + i * this.lineHeight, 2, -1, 0);
        }
    }
}
