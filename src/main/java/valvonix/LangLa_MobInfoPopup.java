/*
 * Shows a small popup with a mob's name, level and element and, once the server answers, its
 * non-zero combat stats. The constructor builds the tooltip from what the client already knows,
 * registers itself as current and sends a request carrying the mob id. readInfo then stores the 26
 * returned values and rebuilds the lines if the answer belongs to the open popup's mob. update
 * scrolls the list and removes the popup from its parent five seconds after it opened or was last
 * touched.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_MobInfoPopup
extends LangLa_FieldContainer {
    private LangLa_ScrollList list;
    private LangLa_TextLine[] lines;
    /**
     * Kept in server order; each slot maps to one label in buildTooltip, and a zero value hides
     * its line.
     */
    public int[] stats = new int[26];
    /**
     * Time of opening or of the last touch; update closes the popup 5000 ms after it.
     */
    private long openedAt;
    private Mob mob;
    /** The popup open now; the answer to msg 13 (readInfo) goes to it. */
    public static LangLa_MobInfoPopup current;

    public LangLa_MobInfoPopup(int x, int y, LangLa_Form parent, Mob mob) {
        this.parent = parent;
        this.setXY(x, y);
        this.openedAt = Utlis.time();
        this.mob = mob;
        // Set before the request goes out, so readInfo can match the answer to this popup.
        current = this;
        // This first build runs with every stat at zero, so only the name, level and element show
        // until the answer arrives.
        this.buildTooltip(mob);
        try {
            Message msg = new Message((byte)13);
            msg.writeShort(mob.idEntity);
            msg.send();
        }
        catch (Exception ex) {
            // A failed send is only logged, and the popup keeps its basic lines.
            Utlis.println(ex);
        }
    }

    public void buildTooltip(Mob mob) {
        Vector<String> vector = new Vector<String>();
        vector.addElement("c#yellow" + mob.getMobTemplate().name);
        vector.addElement("c#white" + Caption.levelLabel + " : " + mob.level);
        // Element names are indexed by he minus 1, so he must be at least 1.
        vector.addElement("c#white" + Caption.elementLabel + " : " + Utlis.elementTag(mob.he) + Caption.elementNames[mob.he - 1]);
        // Mob template types 9 and 10 get no stat lines.
        if (mob.getMobTemplate().type != 10 && mob.getMobTemplate().type != 9) {
            if (this.stats[0] != 0) {
                // The first stat shows as a range from 90 percent to the full value, using integer
                // division: 250 gives 225 - 250.
                vector.addElement("c#white" + Caption.statNames[0] + ": " + 90 * this.stats[0] / 100 + " - " + this.stats[0]);
            }
            if (this.stats[1] != 0) {
                // stats[1] to stats[14] take labels statNames[2] to statNames[15]; statNames[1]
                // does not appear here.
                vector.addElement("c#white" + Caption.statNames[2] + ": " + this.stats[1]);
            }
            if (this.stats[2] != 0) {
                vector.addElement("c#white" + Caption.statNames[3] + ": " + this.stats[2]);
            }
            if (this.stats[3] != 0) {
                vector.addElement("c#white" + Caption.statNames[4] + ": " + this.stats[3]);
            }
            if (this.stats[4] != 0) {
                vector.addElement("c#white" + Caption.statNames[5] + ": " + this.stats[4] + "%");
            }
            if (this.stats[5] != 0) {
                vector.addElement("c#white" + Caption.statNames[6] + ": " + this.stats[5]);
            }
            if (this.stats[6] != 0) {
                vector.addElement("c#white" + Caption.statNames[7] + ": " + this.stats[6]);
            }
            if (this.stats[7] != 0) {
                vector.addElement("c#white" + Caption.statNames[8] + ": " + this.stats[7]);
            }
            if (this.stats[8] != 0) {
                vector.addElement("c#white" + Caption.statNames[9] + ": " + this.stats[8]);
            }
            if (this.stats[9] != 0) {
                vector.addElement("c#white" + Caption.statNames[10] + ": " + this.stats[9]);
            }
            if (this.stats[10] != 0) {
                vector.addElement("c#white" + Caption.statNames[11] + ": " + this.stats[10]);
            }
            if (this.stats[11] != 0) {
                vector.addElement("c#white" + Caption.statNames[12] + ": " + this.stats[11]);
            }
            if (this.stats[12] != 0) {
                vector.addElement("c#white" + Caption.statNames[13] + ": " + this.stats[12]);
            }
            if (this.stats[13] != 0) {
                vector.addElement("c#white" + Caption.statNames[14] + ": " + this.stats[13]);
            }
            if (this.stats[14] != 0) {
                vector.addElement("c#white" + Caption.statNames[15] + ": " + this.stats[14]);
            }
            if (this.stats[15] != 0) {
                vector.addElement("c#white" + Caption.extraStatNames[0] + ": " + this.stats[15]);
            }
            if (this.stats[16] != 0) {
                vector.addElement("c#white" + Caption.extraStatNames[1] + ": " + this.stats[16]);
            }
            if (this.stats[17] != 0) {
                vector.addElement("c#white" + Caption.extraStatNames[2] + ": " + this.stats[17]);
            }
            if (this.stats[18] != 0) {
                vector.addElement("c#white" + Caption.extraStatNames[3] + ": " + this.stats[18]);
            }
            if (this.stats[19] != 0) {
                vector.addElement("c#white" + Caption.extraStatNames[4] + ": " + this.stats[19]);
            }
            if (this.stats[20] != 0) {
                vector.addElement("c#white" + Caption.extraStatNames[5] + ": " + this.stats[20]);
            }
            if (this.stats[21] != 0) {
                // extraStatNames[6] does not appear; stats 21 to 25 take extra labels 7 to 11.
                vector.addElement("c#white" + Caption.extraStatNames[7] + ": " + this.stats[21]);
            }
            if (this.stats[22] != 0) {
                vector.addElement("c#white" + Caption.extraStatNames[8] + ": " + this.stats[22] + "%");
            }
            if (this.stats[23] != 0) {
                vector.addElement("c#white" + Caption.extraStatNames[9] + ": " + this.stats[23] + "%");
            }
            if (this.stats[24] != 0) {
                // The last two labels also name the mob's damage or resist element, again indexed
                // from 1.
                vector.addElement("c#white" + Caption.extraStatNames[10] + Caption.elementNames[mob.getDamageElement() - 1] + ": " + this.stats[24]);
            }
            if (this.stats[25] != 0) {
                vector.addElement("c#white" + Caption.extraStatNames[11] + Caption.elementNames[mob.getResistElement() - 1] + ": " + this.stats[25]);
            }
        }
        // Fixed 160 by 75 size; lines are wrapped to the width minus 10.
        this.setSize(160, 75);
        Vector<LangLa_TextLine> vector2 = new Vector<LangLa_TextLine>();
        for (int i = 0; i < vector.size(); ++i) {
            String text = String.valueOf(vector.elementAt(i));
            // The first entry, the name, is wrapped with fontSlot1 and tagged type 0, while every
            // other entry uses fontSlot0 and type 1; drawContent reads the type back to pick the
            // same font.
            if (i == 0) {
                Vector<?> wrapped = mFont.wrapText(mFont.fontSlot1, text, this.width - 10);
                for (int j = 0; j < wrapped.size(); ++j) {
                    vector2.add(new LangLa_TextLine(0, (String)wrapped.elementAt(j)));
                }
                continue;
            }
            Vector<?> wrapped = mFont.wrapText(mFont.fontSlot0, text, this.width - 10);
            for (int j = 0; j < wrapped.size(); ++j) {
                vector2.add(new LangLa_TextLine(1, (String)wrapped.elementAt(j)));
            }
        }
        this.lines = new LangLa_TextLine[vector2.size()];
        for (int i = 0; i < vector2.size(); ++i) {
            this.lines[i] = (LangLa_TextLine)vector2.elementAt(i);
        }
        // Each build makes a new list with 13-pixel rows sized to all wrapped lines, replacing the
        // old list along with its scroll state.
        this.list = new LangLa_ScrollList((byte)1, 0, 5, this.width, this.height - 10, 13, this.lines.length);
    }

    @Override
    public void drawContent(Graphics g) {
        super.drawFrame(g, 0, 0, this.width, this.height, 314, -11657441, -9490898);
        LangLa_ImageDrawer.drawImage(g, 366, 0, 19, 0, 36);
        super.drawSkin(g, this.list);
        for (int i = 0; i < this.lines.length; ++i) {
            if (this.lines[i].type == 0) {
                // Each line is drawn 5 plus its index times the list's row size down from the top.
                mFont.drawTextMeasured(mFont.fontSlot1, g, this.lines[i].text, 6, 5 + i * this.list.itemSize, 0, -1, -16777216);
            } else {
                mFont.drawTextMeasured(mFont.fontSlot0, g, this.lines[i].text, 6, 5 + i * this.list.itemSize, 0, -1, -16777216);
            }
        }
        super.setClipToScreen(g);
    }

    @Override
    public void update() {
        this.list.update();
        // Closes itself after 5 seconds without touch.
        if (Utlis.time() - this.openedAt >= 5000L) {
            this.parent.removeChild(this);
            // Clears current only if it still points here, so a newer popup stays registered.
            if (current == this) {
                current = null;
            }
        }
    }

    /**
     * The answer to msg 13: short mob id (the id the request sent), then the 26 stats as ints in
     * stats order. The open popup of that mob shows them; another mob's answer is dropped.
     */
    public static void readInfo(Message msg) throws java.io.IOException {
        // All 26 ints are read before the id check, so the whole answer is consumed even when it
        // is dropped.
        short id = msg.reader.dis.readShort();
        int[] values = new int[26];
        for (int i = 0; i < values.length; ++i) {
            values[i] = msg.reader.dis.readInt();
        }
        LangLa_MobInfoPopup popup = current;
        // The id is compared as a short, matching the truncation that writeShort applied when the
        // request was sent.
        if (popup != null && (short) popup.mob.idEntity == id) {
            popup.stats = values;
            popup.buildTooltip(popup.mob);
        }
    }

    @Override
    public Vector getHitRegions() {
        Vector<LangLa_TouchZone> vector = new Vector<LangLa_TouchZone>();
        vector.addElement(new LangLa_TouchZone(1001, this.list.cx, this.list.cy, this.list.cx + this.list.width, this.list.cy + this.list.height, this.list, this));
        // Second zone over the same list, extended 5 pixels above and below.
        vector.addElement(new LangLa_TouchZone(1002, this.list.cx, this.list.cy - 5, this.list.cx + this.list.width, this.list.cy + this.list.height + 5, this.list, this));
        return vector;
    }

    @Override
    public void onHit(LangLa_TouchZone region, int px, int py) {
        // Any touch restarts the five-second timer.
        this.openedAt = Utlis.time();
    }
}
