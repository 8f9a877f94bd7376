/*
 * Parses a match list from a message and shows it as a table of numbered rows, each with two
 * player names and a result, under a single tab and above a countdown footer. Touching a name
 * opens a four-entry menu. The chosen entry comes back through notifyAction, which either acts on
 * that name through handleEntryAction or sends a zone change. onHit stores the touch x in
 * selectedColumn, and handleEntryAction reads it later to pick the name, so both must use the same
 * column ranges.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_MatchListPanel extends LangLa_Dialog {

    private LangLa_TabStrip matchList;
    private LangLa_ScrollList scrollList;
    private long startTime;
    private int durationSeconds;
    private String title;

    private String statusDetail;
    public Vector entries = new Vector();

    public LangLa_MatchListPanel(MainScreen main, Message msg) {
        try {
            this.mainScreen = main;
            setDialogSize(316, 213);
            closable = false;
            // startTime marks when the message was parsed; drawContent counts durationSeconds down
            // from it.
            startTime = Utlis.time();
            // The field order here must match the server message; the first byte is the player's
            // zone, the second byte and the long below are read only to advance the stream.
            GameSrc.gI().zoneID = msg.reader.dis.readByte();
            msg.reader.dis.readByte();
            durationSeconds = msg.reader.dis.readInt();
            title = msg.readUTF();
            statusDetail = msg.readUTF();
            msg.reader.dis.readLong();
            // The count is a signed byte, so a value above 127 reads as negative and no entries
            // are added.
            byte count = msg.reader.dis.readByte();
            for (int i = 0; i < count; i++) {
                LangLa_MatchEntry entry = new LangLa_MatchEntry();
                entry.leftText = msg.readUTF();
                entry.rightText = msg.readUTF();
                entry.resultCode = msg.reader.dis.readByte();
                entries.add(entry);
            }
            // The tab strip holds one tab with the message title. The list below starts 28 pixels
            // lower to leave room for the header row drawn in drawContent.
            matchList = new LangLa_TabStrip(new LangLa_MenuData(1001, new String[]{title}), 4, getContentTop(), width - 8, 23, 76, this);


            // The list holds one row per entry read.
            scrollList = new LangLa_ScrollList((byte) 1, 4, matchList.getBottom() + 28, width - 8, 108, 18, entries.size());
            int demo =0;
            matchList.selectIndex(demo);
        } catch (Exception ex) {
        }
    }

    @Override
    public void update() {

        matchList.update();

        scrollList.update();
    }

    @Override
    public void notifyAction(int id, Object p, LangLa_Control source) {
        switch (id) {
            case 1002:
                break;
            case 2002:
                // The menu data id is the row index that onHit stored, which handleEntryAction
                // uses to pick the entry.
                handleEntryAction(0, ((LangLa_MenuData) p).id);
                break;
            case 2003:
                handleEntryAction(1, ((LangLa_MenuData) p).id);
                break;
            case 2004:
                handleEntryAction(2, ((LangLa_MenuData) p).id);
                break;
            case 2005:
              
                // This id is the same one onHit put in the menu data. Nothing is sent when it
                // equals zoneID; otherwise zoneChangePending is set before the command -7 message
                // goes out.
                int zone2 = ((LangLa_MenuData) p).id;
            
                try {

                    if (zone2 == GameSrc.gI().zoneID) {
                        return;
                    }
                    GameSrc.zoneChangePending = true;
                    Message msg = new Message((byte) -7);
                    msg.writeByte(zone2);
                    msg.send();
                } catch (Exception ex) {
                    Utlis.println(ex);
                }
                break;
        }
    }

    // The clicked column decides which player name of the row is used.
    private void handleEntryAction(int type, int rowIndex) {
        // An out-of-range row index throws and is swallowed, so nothing happens.
        try {
            LangLa_MatchEntry entry = (LangLa_MatchEntry) entries.get(rowIndex);
            String textToCopy = "";

            // These ranges are the same as in onHit and surround the name columns drawn centred at
            // x 110 and 210; any other x leaves the text empty.
            if (selectedColumn >= 70 && selectedColumn <= 150) {
                textToCopy = entry.leftText;
            } else if (selectedColumn >= 180 && selectedColumn <= 260) {
                textToCopy = entry.rightText;
            }

            switch (type) {
                case 0:
                    GameSrc.gI().sendPlayerChat(textToCopy);
                    break;
                case 1:
                    GameSrc.sendChat(textToCopy);
                    break;
                case 2:
                    GameSrc.gI().chatTarget = textToCopy;
                    LangLa_BasicChatPanel chatPanel = new LangLa_BasicChatPanel(GameSrc.gI(), 6);
                    GameSrc.gI().openForTarget(textToCopy, chatPanel);
                    break;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void notifyAction(int id, Object p) {
    }

    /**
     * Holds the x of the last list touch, set in onHit before the menu opens.
     */
    private int selectedColumn;

    @Override
    public Vector getHitRegions() {
        Vector vector = super.getHitRegions();
        vector.addElement(this.matchList.getTouchZone());
        // The list zone uses id 1003, which is the id onHit handles.
        vector.addElement(scrollList.createTouchZone(1003, this));
        int testPopup = this.matchList.model.selectedIndex;
        return vector;
    }

    @Override
    public void drawContent(Graphics g) {
        paintFrame(g, cx, cy, width, height, Caption.matchListTitle, (byte) 2, closable);

        matchList.paint(g);

        scrollList.paintInArea(g, getAbsX(), getAbsY(), scrollList.width, scrollList.height);
        // The header strip is drawn 28 pixels above the list origin, into the gap left when the
        // list was placed.
        drawFrame(g, 0, -28, scrollList.width, 28, 4, 55, 56);

        mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.matchNoHeader, 40, -15, 2, -10831436, -16777216);

        mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.playerHeader, 110, -15, 2, -10831436, -16777216);

        mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.playerHeader, 210, -15, 2, -10831436, -16777216);

        drawSkin(g, scrollList);
        for (int i = 0; i < scrollList.itemCount; i++) {
            if (!scrollList.isVisibleIndex(i)) {
                continue;
            }
            LangLa_MatchEntry entry = (LangLa_MatchEntry) entries.get(i);
            // Rows are placed at index times itemSize; for example, row 3 with an itemSize of 18
            // sits at y 54. Invisible rows are skipped before any drawing.
            int rowY = i * scrollList.itemSize;
            if (i == scrollList.clickedIndex) {
                g.setColor(13136426);
                g.fillRect(0, rowY, scrollList.width, scrollList.itemSize);
            }

            mFont.drawTextWithColor(mFont.fontSlot0, g, (i + 1) + "", 40, rowY + 8, 2, -3604601, -16777216);
            mFont.drawTextWithColor(mFont.fontSlot0, g, entry.leftText, 110, rowY + 8, 2, -3604601, -16777216);
            mFont.drawTextWithColor(mFont.fontSlot0, g, entry.rightText, 210, rowY + 8, 2, -3604601, -16777216);
            // Result codes 1 and 2 name the winning side; any other value is shown as VS.
            if (entry.resultCode == 1) {
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.firstSideWins, 160, rowY + 8, 2, -3604601, -16777216);
            } else if (entry.resultCode == 2) {
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.secondSideWins, 160, rowY + 8, 2, -3604601, -16777216);
            } else {
                mFont.drawTextWithColor(mFont.fontSlot0, g, "VS", 160, rowY + 8, 2, -3604601, -16777216);
            }
        }

        // The clip is reset so the footer below the list is not cut off.
        setClipToScreen(g);
        // Elapsed time from Utlis.time() is divided by 1000. For example, with durationSeconds 300
        // and 65000 elapsed, remain is 300 - 65 = 235.
        int remain = durationSeconds - (int) ((Utlis.time() - startTime) / 1000L);

        if (statusDetail != null && statusDetail.length() > 0) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, statusDetail, width / 2, height - 32, 2, -2560, -16777216);
        }
        mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.footerPrefix + title + Caption.footerTimeLabel + Utlis.formatTime(remain),
                width / 2, height - 18, 2, -1, -16777216);
        paintButtons(g);
    }

    @Override
    public void onHit(LangLa_TouchZone zone, int x, int y) {

        switch (zone.id) {
            case 1001:

                break;
            case 1003:
                // A negative clickedIndex means no row was hit, so no menu opens.
                if (zone.target.clickedIndex >= 0) {
                    int rowIndex = zone.target.clickedIndex;
                    selectedColumn = x;
                    // The menu opens only for touches in one of the two name columns; x is saved
                    // first so handleEntryAction can pick the name.
                    if ((x >= 70 && x <= 150) || (x >= 180 && x <= 260)) {
                        Vector items = new Vector();
                        items.addElement(new LangLa_MenuItem(2002, Caption.menuViewInfo));
                        items.addElement(new LangLa_MenuItem(2003, Caption.menuAddFriend));
                        items.addElement(new LangLa_MenuItem(2004, Caption.menuChat));
                        items.addElement(new LangLa_MenuItem(2005, Caption.menuGoToZone));
                        if (items.size() > 0) {
                            // The items are flattened into parallel name and id arrays, which
                            // LangLa_MenuData takes with the row index as its id.
                            String[] names = new String[items.size()];
                            short[] ids = new short[items.size()];
                            for (int i = 0; i < items.size(); i++) {
                                LangLa_MenuItem item = (LangLa_MenuItem) items.elementAt(i);
                                names[i] = item.text;
                                ids[i] = (short) item.commandId;
                            }

                            // The menu opens 25 pixels right of the touch and becomes the focused
                            // target.
                            focusedTarget = showMenu(LangLa_MatchListPanel.this, x + 25, y, new LangLa_MenuData(rowIndex, ids, names));
                        }
                    }
                }
                break;
        }

    }
}
