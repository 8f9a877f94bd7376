package valvonix;

import java.util.Vector;

/**
 * Popup of the chat colours: the colour tags of LangLa_TextTag (those without an icon), four per
 * row. A pick makes that tag the prefix of the player's chat lines (GameSrc.chatPrefix, its index in
 * GameSrc.focusMenuIndex), reports the index to the parent with the popup's action and closes.
 */
public class LangLa_ColorPicker extends LangLa_FieldContainer {
    private static final int CELL = 20;
    private static final int COLUMNS = 4;
    private final int action;
    private final Vector colors = new Vector();
    private final LangLa_GridView grid;
    private int pressTimer;

    public LangLa_ColorPicker(int x, int y, int action, LangLa_Form parent) {
        this.action = action;
        this.parent = parent;
        for (int i = 0; i < LangLa_TextTag.tags.length; ++i) {
            // Only tags with iconId 0 or below are colours. A colour's index here can differ from
            // its index in tags.
            if (LangLa_TextTag.tags[i].iconId <= 0) {
                this.colors.addElement(LangLa_TextTag.tags[i]);
            }
        }
        this.setXY(x, y);
        // At least one row even with no colours; 10 colours give 3 rows.
        int rows = Utlis.ceilDiv(Math.max(1, this.colors.size()), COLUMNS);
        // At most 4 rows (80 units) are shown; more scroll within the grid.
        this.setSize(CELL * COLUMNS, CELL * Math.min(rows, 4));
        this.grid = new LangLa_GridView((byte) 1, 0, 0, this.width, this.height, CELL, rows, COLUMNS);
    }

    @Override
    public void drawContent(Graphics g) {
        this.drawFrame(g, -6, -6, this.width + 12, this.height + 12, -11, 84, 5);
        this.drawSkin(g, this.grid);
        for (int i = 0; i < this.colors.size(); ++i) {
            int cx = i % COLUMNS * CELL;
            int cy = i / COLUMNS * CELL;
            if (!this.grid.isVisiblePos(cy)) {
                continue;
            }
            // The picked cell is drawn one unit down and to the right.
            int d = i == this.grid.selectedCell ? 1 : 0;
            g.setColor(0xFF000000);
            // A black square under the colour leaves a one-unit border.
            g.fillRect(cx + 2 + d, cy + 2 + d, CELL - 4, CELL - 4);
            g.setColor(((LangLa_TextTag) this.colors.elementAt(i)).color);
            g.fillRect(cx + 3 + d, cy + 3 + d, CELL - 6, CELL - 6);
        }
        this.setClipToScreen(g);
    }

    @Override
    public void update() {
        this.grid.update();
        // Counts down once per update; the pick is taken when it reaches 0.
        if (this.pressTimer > 0 && --this.pressTimer == 0) {
            int i = this.grid.clickedIndex;
            // clickedIndex is read again here; if it is out of range, the popup closes without a
            // pick.
            if (i >= 0 && i < this.colors.size()) {
                GameSrc.gI().focusMenuIndex = i;
                GameSrc.gI().chatPrefix = ((LangLa_TextTag) this.colors.elementAt(i)).code;
                this.parent.dispatchAction(this.action, Integer.valueOf(i), this);
            }
            // The popup closes whether or not a colour was taken.
            this.parent.removeChild(this);
        }
    }

    @Override
    public Vector getHitRegions() {
        Vector v = new Vector();
        v.addElement(this.grid.createTouchZone(-1002, this));
        return v;
    }

    /** Waits 4 frames before taking the pick, so the pressed cell shows. */
    @Override
    public void onHit(LangLa_TouchZone zone, int x, int y) {
        // Ignores presses while a pick is pending and presses outside the colours.
        if (this.pressTimer > 0 || this.grid.clickedIndex < 0 || this.grid.clickedIndex >= this.colors.size()) {
            return;
        }
        this.pressTimer = 4;
    }
}
