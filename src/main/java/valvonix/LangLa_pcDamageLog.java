/*
 * Draws a fixed 138 × 62 HUD panel listing up to five of the newest damage entries from
 * PcDamageLog tab 0, newest on top. Each row is a white prefix naming the target for outgoing
 * entries or the source otherwise. The amount follows it, yellow and suffixed " !" when critical.
 * An empty log shows a grey placeholder. Nothing is drawn while active, and no touch regions are
 * exposed.
 */
package valvonix;

import java.util.Vector;

public class LangLa_pcDamageLog extends LangLa_Button {
    private static final int W_SMALL = 138;
    private static final int H_SMALL = 62;
    private static final int LINE_SMALL = 5;
    private static final String EMPTY_TXT = "Chưa có dữ liệu";

    private static final int C_TEXT = 0xFFFFFFFF;
    private static final int C_CRIT = 0xFFFFFF00;

    /** Drawn over the map as part of the HUD (GameSrc.paintCombat), not inside a dialog. */
    public boolean overlay;

    public LangLa_pcDamageLog(int x, int y, GameSrc mainScreen) {
        super(x, y, 0, 0, "", mainScreen, 11049, 461);
        this.overlay = true;
        setExpanded(false);
    }

    @Override
    public void drawContent(Graphics g) {
        // Draws nothing while the control is active.
        if (this.active) return;
        try {
            Vector lines = PcDamageLog.linesForTab(0);

            int total = lines.size();

            int take = Math.min(LINE_SMALL, total);
            int lineH = 9;

            // newest entries are drawn first
            for (int i = 0; i < take; ++i) {
                // Walks backwards from the end; e.g. with 8 entries it shows indexes 7, 6, 5, 4
                // and 3.
                PcDamageLog.Entry e = (PcDamageLog.Entry) lines.elementAt(total - 1 - i);
                // Rows are 9 px apart starting at 8, giving y 8, 17, 26, 35 and 44.
                int y = 8 + i * lineH;
                String prefix = formatPrefix(e);
                String amount = formatAmount(e);
                mFont.drawTextWithColor(mFont.fontSlot5, g, prefix, 6, y, 0, C_TEXT, 0xFF000000);
                int numW = mFont.getTextWidth(mFont.fontSlot5, prefix);
                // The amount starts 2 px after the prefix, which begins at x 6.
                int amountX = 8 + numW;
                mFont.drawTextWithColor(mFont.fontSlot5, g, amount, amountX, y, 0, colorFor(e), 0xFF000000);
            }
            if (total == 0) {
                mFont.drawTextWithColor(mFont.fontSlot5, g, EMPTY_TXT, 6, 8, 0, 0xFF888888, 0xFF000000);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public Vector getHitRegions() {
        return new Vector<>();
    }

    /**
     * Can close only when neither visible nor active.
     */
    public boolean canClose() { return !this.visible && !this.active; }

    public void setExpanded(boolean on) {
        setSize(W_SMALL, H_SMALL);
    }

    private String formatPrefix(PcDamageLog.Entry e) {
        if (e.outgoing)
            return "Gây ra cho " + e.target;
        return "Nhận từ " + e.source;
    }

    private String formatAmount(PcDamageLog.Entry e) {
        String s = Utlis.numberFormat((long) e.amount);
        return e.crit ? s + " !" : s;
    }

    private int colorFor(PcDamageLog.Entry e) {
        if (e.crit) return C_CRIT;
        return C_TEXT;
    }
}
