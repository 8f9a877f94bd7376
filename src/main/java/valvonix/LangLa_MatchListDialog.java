/*
 * Shows a scrollable list of matches decoded from a server message and lets the player act on one
 * row. The constructor reads the rows into entries and sizes the scroll list to their count, and
 * drawContent paints a header band and one line per visible entry. Tapping a row (touch zone 1003)
 * opens a one-option popup menu built with the row index. Choosing that option (command 2002)
 * sends the row's id back in message -40.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_MatchListDialog extends LangLa_Dialog {
    /**
     * Rows in the order they were read; an index into this array is the row index used by the
     * list, the highlight and the popup menu.
     */
    public LangLa_MatchEntry[] entries;

    private LangLa_ScrollList list;

    public LangLa_MatchListDialog(MainScreen owner, Message msg) {
        try {
            mainScreen = owner;
            setDialogSize(310, 218);
            closable = false;
            // The reads below must follow the message layout exactly: a short count, then per row
            // a short id, two UTF strings and an int score; any read failure is caught and
            // ignored.
            entries = new LangLa_MatchEntry[msg.reader.dis.readShort()];
            for (int i = 0; i < entries.length; ++i) {
                entries[i] = new LangLa_MatchEntry();
                entries[i].id = msg.reader.dis.readShort();
                entries[i].leftText = msg.reader.readUTF();
                entries[i].rightText = msg.reader.readUTF();
                entries[i].score = msg.reader.dis.readInt();
            }
            // Passing entries.length as the item count ties the list's rows one-to-one to entries.
            list = new LangLa_ScrollList((byte) 1, 4,
                    getContentTop() + 28, width - 8, 154, 22,
                    entries.length);
        } catch (Exception ex) {
        }
    }

    @Override
    public void update() {
        list.update();
    }

    @Override
    public void notifyAction(int id, Object caller, LangLa_Control eventData) {
        LangLa_MatchEntry e;
        Message msg;
        switch (id) {
            case 2002:
                // The menu data's id is used as an index into entries; onHit builds the menu data
                // with the clicked row index as its first argument.
                LangLa_MenuData menu = (LangLa_MenuData) caller;
                try {
                    e = entries[menu.id];
                    msg = Message.create((byte) -40);
                    msg.writeShort(e.id);
                    msg.send();
                } catch (Exception ex) {
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void notifyAction(int action, Object target) {
    }

    @Override
    public Vector getHitRegions() {
        Vector commands = super.getHitRegions();
        // Id 1003 is the id onHit checks before opening the row menu.
        commands.addElement(list.createTouchZone(1003, this));
        return commands;
    }

    @Override
    public void drawContent(Graphics g) {
        paintFrame(g, cx, cy, width, height, Caption.matchListTitle,
                (byte) 2, closable);
        list.paintInArea(g, getAbsX(), getAbsY(), list.width, list.height);
        // A 28-pixel header band is drawn just above the list, and the column titles sit at y -15
        // inside it.
        drawFrame(g, 0, -28, list.width, 28, -11, 55,
                56);
        int t = -15;
        mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.matchHeaders[0],
                44, t, 2, -6488, -10275328);
        mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.playerText,
                110, t, 2, -6488, -10275328);
        mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.playerText,
                width - 110, t, 2, -6488, -10275328);
        mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.pointText,
                width - 44, t, 2, -6488, -10275328);
        drawSkin(g, list);
        // Rows outside the scrolled view are skipped; each visible row draws five columns at x 44,
        // 110, 150, width - 110 and width - 44, so row 3 with an itemSize of 22 puts its text at y
        // 8 + 66 = 74.
        for (int i = 0; i < list.itemCount; ++i) {
            if (!(list.isVisibleIndex(i)))
                continue;
            // Only the row stored as clickedIndex gets the highlight fill.
            if (i == list.clickedIndex) {
                g.setColor(13136426);
                g.fillRect(5, i * list.itemSize, list.width - 10,
                        list.itemSize);
            }
            LangLa_MatchEntry e = entries[i];
            mFont.drawTextWithColor(mFont.fontSlot0, g,
                    Utlis.numberFormat(e.id), 44, 8 + i
                            * list.itemSize, 2, -3604601, -16777216);
            mFont.drawTextWithColor(mFont.fontSlot0, g, e.leftText,
                    110, 8 + i * list.itemSize, 2, -3604601,
                    -16777216);
            mFont.drawTextWithColor(mFont.fontSlot0, g, "vs", 150,
                    8 + i * list.itemSize, 2, -3604601, -16777216);
            mFont.drawTextWithColor(mFont.fontSlot0, g,
                    e.rightText, width - 110, 8 + i
                            * list.itemSize, 2, -3604601, -16777216);
            mFont.drawTextWithColor(mFont.fontSlot0, g,
                    Utlis.numberFormat(e.score),
                    width - 44, 8 + i * list.itemSize, 2, -3604601,
                    -16777216);
        }
        setClipToScreen(g);
        list.paintScrollBarAt(g, -15, -10);
        paintButtons(g);
    }

    @Override
    public void onHit(LangLa_TouchZone entry, int x, int y) {
        super.onHit(entry, x, y);
        switch (entry.id) {
            case 1001:
                return;
            case 1003:
                // A negative clickedIndex means no row is selected, so no menu opens.
                if (entry.target.clickedIndex >= 0) {
                    int tx = x;
                    int ty = y;
                    int index = entry.target.clickedIndex;
                    Vector options = new Vector();
                    // The menu only ever holds this single option, so the size check below always
                    // passes.
                    options.addElement(new LangLa_MenuItem(
                            2002, Caption.matchActionText));
                    if (options.size() > 0) {
                        String[] opts = new String[options.size()];
                        short[] codes = new short[options.size()];
                        for (int i = 0; i < options.size(); ++i) {
                            LangLa_MenuItem e = (LangLa_MenuItem) options
                                    .elementAt(i);
                            opts[i] = e.text;
                            codes[i] = (short) e.commandId;
                        }
                        // The popup opens 25 pixels right of the touch point, and the row index
                        // travels inside the menu data to notifyAction.
                        focusedTarget = showMenu(this, tx + 25, ty,
                                new LangLa_MenuData(index, codes,
                                        opts));
                    }
                }
                break;
        }
    }
}
