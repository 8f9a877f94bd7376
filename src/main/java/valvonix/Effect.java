package valvonix;

/**
 * A buff on a character: its template (icon, name), when it started and how long it lasts (ms).
 */
public class Effect extends XYEntity {
    /** The buffs that come with this one (their descriptions show under it, LangLa_EffectInfo). */
    public java.util.Vector subEffects = new java.util.Vector();
    public short templateId;
    public long timeStart;
    public int maintain;

    public Effect(int templateId, long timeStart, int maintain) {
        // Cast to short; ids above 32767 wrap.
        this.templateId = (short) templateId;
        this.timeStart = timeStart;
        this.maintain = maintain;
    }

    public EffectTemplate getEffectTemplate() {
        // Indexes the table directly, so the id must be below its length.
        return DataCenter.gI().EffectTemplate[this.templateId];
    }

    /**
     * Seconds left, or -1 for a buff without a time limit.
     */
    public int secondsLeft() {
        // A maintain of 0 or less means the buff never runs out.
        if (this.maintain <= 0) {
            return -1;
        }
        // Example: started at 10000 ms, lasting 65000, now 20000: 55000 ms left, 55 s, drawn
        // "55s". With 125 s left, "2'" is drawn. Once expired it stays at 0.
        long left = this.timeStart + this.maintain - Utlis.time();
        return left > 0L ? (int) (left / 1000L) : 0;
    }

    /**
     * Draws the buff icon with its top-left at x, y and the seconds left under it.
     */
    public void paint(Graphics g, int x, int y, Char owner) {
        try {
            LangLa_ImageDrawer.drawImage(g, this.getEffectTemplate().idIcon, 0, x, y, 0);
            int s = this.secondsLeft();
            if (s >= 0) {
                mFont.drawDefaultText(g, s < 60 ? s + "s" : s / 60 + "'", x + 8, y + 16, 2, -1);
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * What the buff does: its template's text.
     */
    public String getDescription() {
        EffectTemplate t = this.getEffectTemplate();
        // A missing template or text gives "" rather than null.
        return t != null && t.detail != null ? t.detail : "";
    }
}
