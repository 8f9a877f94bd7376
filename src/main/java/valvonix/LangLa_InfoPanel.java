/*
 * Builds a scrollable help panel from a type code. The constructor joins that type's caption with
 * a tier note, wraps the result to lines and sizes a scroll list to the line count. drawContent
 * paints those lines, update advances the scroll, and hits with id 2001 remove the panel from its
 * parent.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_InfoPanel
extends LangLa_FieldContainer {
    /**
     * Scroll list holding one 13-pixel row per wrapped line, so it can scroll when the text is
     * longer than 65 pixels.
     */
    private LangLa_ScrollList lineBox;
    public String[] lines;

    public LangLa_InfoPanel(int x, int y, int w, LangLa_Form parent, int type) {
        this.parent = parent;
        this.setXY(x, y);
        StringBuilder builder = new StringBuilder();
        // From 289 to 300, the tier notes cycle one, two, three. For example, 292 gets tierOneNote
        // and 297 gets tierThreeNote. Any type not listed leaves the text empty.
        switch (type) {
            case 220: {
                builder.append(Caption.infoText220).append(Caption.infoNote220);
                break;
            }
            case 289: {
                builder.append(Caption.infoText289).append(Caption.tierOneNote);
                break;
            }
            case 290: {
                builder.append(Caption.infoText290).append(Caption.tierTwoNote);
                break;
            }
            case 291: {
                builder.append(Caption.infoText291).append(Caption.tierThreeNote);
                break;
            }
            case 292: {
                builder.append(Caption.infoText292).append(Caption.tierOneNote);
                break;
            }
            case 293: {
                builder.append(Caption.infoText293).append(Caption.tierTwoNote);
                break;
            }
            case 294: {
                builder.append(Caption.infoText294).append(Caption.tierThreeNote);
                break;
            }
            case 295: {
                builder.append(Caption.infoText295).append(Caption.tierOneNote);
                break;
            }
            case 296: {
                builder.append(Caption.infoText296).append(Caption.tierTwoNote);
                break;
            }
            case 297: {
                builder.append(Caption.infoText297).append(Caption.tierThreeNote);
                break;
            }
            case 298: {
                builder.append(Caption.infoText298).append(Caption.tierOneNote);
                break;
            }
            case 299: {
                builder.append(Caption.infoText299).append(Caption.tierTwoNote);
                break;
            }
            case 300: {
                builder.append(Caption.infoText300).append(Caption.tierThreeNote);
            }
        }
        // Wrapping leaves 20 pixels of margin inside the panel width.
        this.lines = mFont.splitLinesArray(mFont.fontSlot0, builder.toString(), w - 20);
        this.setSize(w, 80);
        // Height 65 starts 5 pixels below the top of the 80-pixel panel. The row count is taken
        // from the number of wrapped lines.
        this.lineBox = new LangLa_ScrollList((byte)1, 0, 5, w, 65, 13, this.lines.length);
    }

    @Override
    public void drawContent(Graphics g) {
        this.drawFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
        this.drawSkin(g, this.lineBox);
        for (int i = 0; i < this.lines.length; ++i) {
            // The first line is drawn in fontSlot2 as a heading, and the rest in fontSlot0.
            if (i == 0) {
                mFont.drawTextWithColor(mFont.fontSlot2, g, this.lines[i], 8, i * this.lineBox.itemSize + 5, 0, -1, -16777216);
                continue;
            }
            mFont.drawTextWithColor(mFont.fontSlot0, g, this.lines[i], 8, i * this.lineBox.itemSize + 5, 0, -1, -16777216);
        }
        this.setClipToScreen(g);
    }

    @Override
    public void update() {
        this.lineBox.update();
    }

    @Override
    public Vector getHitRegions() {
        Vector zones;
        (zones = new Vector()).add(this.lineBox.createTouchZone(2000, this));
        // Zone 1011 covers the whole panel, so taps that miss the list still land on this panel.
        zones.addElement(new LangLa_TouchZone(1011, 0, 0, this.width, this.height, this.lineBox, this));
        return zones;
    }

    @Override
    public void onHit(LangLa_TouchZone event, int x, int y) {
        switch (event.id) {
            // Hits on the list itself do nothing.
            case 2000: {
                return;
            }
            case 2001: {
                this.parent.removeChild(this);
            }
        }
    }
}
