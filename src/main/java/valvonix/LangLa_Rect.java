package valvonix;

/**
 * A point with a size: the root of the UI classes. Holds the translate helpers and the flat frame
 * painter the panels draw their backgrounds with.
 */
public class LangLa_Rect extends XYEntity {
    public short width;
    public short height;

    /**
     * Both values are narrowed to short, so sizes above 32767 wrap.
     */
    public void setSize(int w, int h) {
        this.width = (short) w;
        this.height = (short) h;
    }

    /**
     * Translation of a Graphics is absolute here: the origin is moved to (x, y) whatever it was.
     */
    public void translateTo(Graphics g, int x, int y) {
        // The current offset is undone first. This relies on translateX and translateY holding the
        // accumulated translation.
        g.translate(-g.translateX, -g.translateY);
        g.translate(x, y);
    }

    public void translateGraphics(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void drawFrame(Graphics g, int x, int y, int w, int h, int style, int corner, int edge) {
        drawFrame(g, x, y, w, h, style, corner, edge, 1, 1);
    }

    /**
     * A filled box with a border, in the current translation. Negative styles are the light
     * (paper) boxes of dialogs and text fields, except -13, a list row under white text; the others
     * the dark panels; corner and edge pick
     * the border shade, borderW/borderH its thickness.
     */
    public void drawFrame(Graphics g, int x, int y, int w, int h, int style, int corner, int edge, int borderW, int borderH) {
        // Nothing is drawn for a zero or negative size.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Only the parity of corner + edge picks the border: even gives the lighter brown, odd the
        // darker. Style never affects the border.
        int border = ((corner + edge) & 1) == 0 ? 0xFF5A3A1A : 0xFF3C2410;
        g.setColor(border);
        g.fillRect(x, y, w, h);
        g.setColor(style == -13 ? 0xFF6B4E32 : style < 0 ? 0xFFF5E9CC : 0xFF2B2118);
        // The fill is inset by the border on each side. For example, w 16 with borderW 1 fills 14
        // pixels.
        g.fillRect(x + borderW, y + borderH, w - 2 * borderW, h - 2 * borderH);
    }
}
