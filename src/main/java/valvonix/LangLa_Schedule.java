/*
 * Shows a weekly activity schedule from the server as a strip of seven day tabs above a grid of
 * entry cells for the selected day, plus a notice text. The constructor reads one UTF payload, and
 * applySchedulePayload parses it into the static rows vector and the fishing data that
 * LangLa_cauCa keeps. The constructor then wraps each entry name into lines and builds the cell
 * grid for the current day. The rows vector is shared with findOpenRow and
 * LangLa_cauCa.isScheduleOpen. Tapping a tab rebuilds the grid; tapping a cell opens a hint, a
 * destination menu or a confirm box, and those answers come back through onHit id 2001 or
 * notifyAction, which set a movement target and close the panel.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class LangLa_Schedule extends LangLa_TabPanel {
    private static final String ACTIVITY_PAYLOAD_HEADER = "@SCHEDULE_V1";
    private static final String ACTIVITY_PAYLOAD_NOTICE = "@NOTICE";

    /**
     * Static, so the parsed schedule outlives each panel and is shared with other classes; after
     * parsing, every entry has a day of 0..6 and the vector is kept in TIME_ORDER.
     */
    private static Vector rows = new Vector();
    /**
     * Filled only by applySchedulePayload from the sorted rows: the first row with npcId 30; all
     * four caches are reset to null whenever a payload fails or is rejected.
     */
    private static LangLa_ScheduleEntry mapRow;
    /**
     * The first three rows on map 57 in TIME_ORDER, taken in that order by applySchedulePayload.
     */
    private static LangLa_ScheduleEntry firstNpcRow;
    private static LangLa_ScheduleEntry secondNpcRow;
    private static LangLa_ScheduleEntry thirdNpcRow;
    /**
     * Holds the day-tab list at grid[0][0]; getHitRegions gives each list here the id 1020 plus
     * its index.
     */
    private LangLa_ScrollList[][] grid;
    /**
     * Cell grid for selectedDay; it is replaced on every day change because its row count depends
     * on that day's entry count, and it stays null if construction fails before rebuildSelector.
     */
    private LangLa_GridView selector;
    /**
     * Day index 0..6 compared with each row's day field; it starts at Utlis.getDay() and changes
     * when a tab is tapped.
     */
    private int selectedDay;
    private int cellWidth;
    private int panelHeight;
    private int cellHeight;
    private int gridLeft;
    private int gridTop;
    /**
     * Scratch x position of the tab being drawn, reset for each tab in drawContent.
     */
    private int cellX;

    public static Vector scheduleRows() {
        return rows;
    }

    private Vector wrappedLines = new Vector();

    public LangLa_Schedule(MainScreen screen, Message message) {
        super(screen);

        try {
            LangLa_MenuData dialogConfig = new LangLa_MenuData(5000);
            dialogConfig.labels = Caption.scheduleTabs;
            setMenu(dialogConfig, 170, 140, 1);
            resizable = false;
            // wide enough for a cell's "0:00 - 23:59" and "Chủ nhật", high enough for three rows of cells
            setDialogSize(448, 270);
            this.selectedDay = Utlis.getDay();
            // With a width of 448 this gives (448 - 10) / 7 = 62 pixels per day column.
            this.cellWidth = (width - 10) / 7;
            // Name wrapping width: with a width of 448 it is 438 / 6 = 73, so names wrap at 73 -
            // 12 = 61 pixels.
            int contentWidth = (width - 10) / 6;
            this.panelHeight = getContentHeight() - 30;
            this.cellHeight = 35;
            this.gridLeft = 6;
            this.gridTop = getContentTop() + 2;
            this.grid = new LangLa_ScrollList[1][];
            this.grid[0] = new LangLa_ScrollList[1];
            // Tab strip 18 pixels high spanning seven columns of cellWidth, one column per day.
            this.grid[0][0] = new LangLa_ScrollList((byte) 0, this.gridLeft, this.gridTop, this.cellWidth * 7, 18, this.cellWidth, 7);
            // Cleared before reading, so a failed read leaves no entries from an earlier panel in
            // the shared vector.
            rows.clear();

            try {
                String payload = message.readUTF();
                this.wrappedLines.clear();
                String notice = applySchedulePayload(payload);
                // Both error strings from applySchedulePayload start with this prefix and are
                // wrapped as one text; a real notice is split on newlines first, so each of its
                // lines starts a new wrapped line.
                if (notice != null && notice.startsWith("Lich hoat dong loi")) {
                    this.wrappedLines.addAll(mFont.wrapText(mFont.fontSlot0, notice, width - 8 - 46));
                } else {
                    String[] noticeLines = Utlis.split(notice, "\n");
                    for (int i = 0; i < noticeLines.length; i++) {
                        this.wrappedLines.addAll(mFont.wrapText(mFont.fontSlot0, noticeLines[i], width - 8 - 46));
                    }
                }
            } catch (Exception ex) {
                // Reached when readUTF or wrapping throws: any rows are dropped and a fixed
                // read-error text replaces the notice.
                rows.clear();
                this.wrappedLines.clear();
                this.wrappedLines.addAll(mFont.wrapText(mFont.fontSlot0, "Lich hoat dong loi: khong doc duoc du lieu tu server.", width - 8 - 46));
                Utlis.println(ex);
            }

            // Parsing keeps only days 0..6, so these seven passes wrap every entry's name into
            // row.lines; drawContent uses the line count to place the time text below the name.
            for (int day = 0; day < 7; ++day) {
                Iterator iterator = rowsForDay(day).iterator();

                while (iterator.hasNext()) {
                    LangLa_ScheduleEntry row = (LangLa_ScheduleEntry) iterator.next();
                    row.lines = mFont.splitLinesArray(mFont.fontSlot5, row.name, contentWidth - 12);
                }
            }

            Collections.sort(rows, LangLa_ScheduleEntry.TIME_ORDER);
            this.rebuildSelector();
            // isAutoMove becomes true only when none of today's entries is open.
            GameSrc.gI().isAutoMove = findOpenRow() == null;
            this.setSelectedIndex(0);
        } catch (Exception ex) {
            Utlis.println(ex);
        }

    }

    /**
     * Scans today's entries in TIME_ORDER and returns the first whose isOpen() is true, or null if
     * none is open or no entries exist.
     */
    public static LangLa_ScheduleEntry findOpenRow() {
        Vector list = rowsForDay(Utlis.getDay());

        for (int i = 0; i < list.size(); ++i) {
            LangLa_ScheduleEntry row;
            if ((row = (LangLa_ScheduleEntry) list.get(i)).isOpen()) {
                return row;
            }
        }

        return null;
    }

    /**
     * Builds a new vector of the rows whose day matches, in the order of rows; the selector's
     * clicked index is an index into this filtered list, not into rows.
     */
    private static Vector rowsForDay(int day) {
        Vector result = new Vector();

        for (int i = 0; i < rows.size(); ++i) {
            if (((LangLa_ScheduleEntry) rows.get(i)).day == day) {
                result.add(rows.get(i));
            }
        }

        return result;
    }

    @Override
    public Vector getHitRegions() {
        Vector items = super.getHitRegions();

        // The grid holds one tab list here, so this adds the single id 1020 that onHit maps to a
        // day change.
        for (int i = 0; i < this.grid[0].length; ++i) {
            items.addElement(this.grid[0][i].createTouchZone(1020 + i, this));
        }

        if (this.selector != null) {
            items.addElement(this.selector.createTouchZone(1010, this));
        }

        return items;
    }

    @Override
    public void drawContent(Graphics g) {
        super.drawContent(g);
        Graphics gfx = g;
        LangLa_Schedule panel = this;
        this.drawSkin(g, this.grid[0][0]);

        int day;
        int color;
        // Draws one tab per day: the selected tab gets frame style -20 and label color -1, the
        // others -19 and -6488.
        for (day = 0; day < panel.grid[0][0].itemCount; ++day) {
            color = panel.selectedDay == day ? -1 : -6488;
            panel.cellX = day * panel.cellWidth + 2;
            panel.drawFrame(gfx, panel.cellX, 0, panel.cellWidth - 4, 18, day == panel.selectedDay ? -20 : -19, 0x54, 5, 1, 1);
            mFont.drawTextWithColor(mFont.fontSlot0,gfx, Caption.dayNames[day], panel.cellX + panel.cellWidth / 2 - 2, 2 + mFont.getLineHeight(mFont.fontSlot0) / 2, 2, color, -10275328);
        }

        panel.setClipToScreen(g);
        // Entries of the selected day fill the cells; the current day is read again so that open
        // highlighting applies only to today's entries.
        Vector vector = rowsForDay(panel.selectedDay);
        day = Utlis.getDay();
        // From here color is the index of the entry for each cell; it advances once per cell, so
        // cell (row, col) shows entry row * gridLimit + col, for example with gridLimit 7 entry 8
        // sits at row 1, column 1.
        color = 0;
        int idx = 0;
        if (vector.size() > 0) {
            panel.drawSkin(g, panel.selector);

            for (int row = 0; row < panel.selector.itemCount; ++row) {
                for (int col = 0; col < panel.selector.gridLimit; ++col) {
                    if (color < vector.size()) {
                        LangLa_ScheduleEntry item = (LangLa_ScheduleEntry) vector.get(color);
                        // Hidden rows are skipped, but the index still advances, so later rows
                        // keep their entries.
                        if (panel.selector.isVisibleIndex(row)) {
                            try {
                                int labelColor = -6488;
                                // An open entry of today gets frame style -21 and label color
                                // -2560; every other entry gets -14 and -6488.
                                if (item.isOpen() && item.day == day) {
                                    labelColor = -2560;
                                    panel.drawFrame(g, 2 + col * panel.selector.itemSize, 7 + row * panel.selector.itemSize, panel.cellWidth - 6, panel.cellHeight + 5, -21, 0x54, 5, 1, 1);
                                } else {
                                    panel.drawFrame(g, 2 + col * panel.selector.itemSize, 7 + row * panel.selector.itemSize, panel.cellWidth - 6, panel.cellHeight + 5, -14, 0x54, 5, 1, 1);
                                }

                                int lineCount = item.lines.length;

                                for (idx = 0; idx < lineCount; ++idx) {
                                    mFont.drawTextWithFont(Graphics.getFont(75), g, item.lines[idx], col * panel.selector.itemSize + panel.cellWidth / 2 - 1, 15 + row * panel.selector.itemSize + idx * mFont.getLineHeight(mFont.fontSlot5), 2, labelColor, -10275328);
                                }

                                String timeText = Utlis.formatTime(item.startTime) + " - " + Utlis.formatTime(item.endTime);
                                // The time range goes below the name lines; for example, a name
                                // wrapped into two lines pushes it down two fontSlot5 line
                                // heights.
                                mFont.drawTextWithFont(Graphics.getFont(75), g, timeText, col * panel.selector.itemSize + panel.cellWidth / 2 - 1, 15 + row * panel.selector.itemSize + lineCount * mFont.getLineHeight(mFont.fontSlot5), 2, labelColor, -10275328);
                                // The clicked cell is outlined one pixel outside its frame in
                                // white.
                                if (color == panel.selector.clickedIndex) {
                                    g.setColor(-1);
                                    g.drawRect(2 + col * panel.selector.itemSize - 1, 7 + row * panel.selector.itemSize - 1, panel.cellWidth - 6 + 1, panel.cellHeight + 5 + 1);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                    ++color;
                }
            }

            panel.setClipToScreen(g);
        }

        // the panel's children (its popup menu, hint and confirm box) are painted by the panel
        this.paintButtons(g);
    }

    @Override
    public void update() {
        int row;
        int col;
        for (row = 0; row < this.grid.length; ++row) {
            for (col = 0; col < this.grid[row].length; ++col) {
                if (this.grid[row][col] != null) {
                    this.grid[row][col].update();
                }
            }
        }

        if (this.selector != null) {
            this.selector.update();
        }

    }

    @Override
    public void onHit(LangLa_TouchZone event, int x, int y) {
        super.onHit(event, x, y);
        // A tap on the tab list with a valid clicked index switches the day and builds a new
        // selector, so any earlier cell selection is dropped.
        if (event.id >= 1020 && event.id < 1030 && event.target.clickedIndex >= 0) {
            this.selectedDay = event.target.clickedIndex;
            this.rebuildSelector();
        }

        // Computed after a possible day switch, so the selector's index refers to the day now
        // shown.
        Vector activeRows = rowsForDay(this.selectedDay);
        switch (event.id) {
            case 1010:
                if (this.selector.clickedIndex >= 0 && this.selector.clickedIndex < activeRows.size()) {
                    // A character with idClass 0 or below only gets a hint and no travel.
                    if (Char.gI().idClass <= 0) {
                        this.focusedTarget = showHint(Caption.noClassNotice, this, x, y, 180);
                        return;
                    }

                    LangLa_ScheduleEntry row;
                    // npcId -2 marks an entry that cannot be travelled to.
                    if ((row = (LangLa_ScheduleEntry) activeRows.get(this.selector.clickedIndex)).npcId == -2) {
                        this.focusedTarget = showHint(Caption.unavailableNotice, this, x, y, 180);
                        break;
                    }

                    // The fishing entry (map 85, npc 57) requires a fishing row that is open and
                    // at least one fishing map from the payload; the menu items carry ids 2001
                    // plus their list index.
                    if (row.mapId == 85 && row.npcId == 57) {
                        if (!LangLa_cauCa.isScheduleOpen()) {
                            this.focusedTarget = showHint(Caption.fishingClosedNotice, this, x, y, 180);
                            return;
                        }

                        Vector fishOpts = new Vector();
                        LangLa_cauCa.buildFishingMenu(fishOpts);

                        if (fishOpts.size() <= 0) {
                            this.focusedTarget = showHint("Chưa cấu hình map câu cá trên server", this, x, y, 180);
                            return;
                        }

                        String[] texts = new String[fishOpts.size()];
                        short[] ids = new short[fishOpts.size()];

                        for (int i = 0; i < fishOpts.size(); ++i) {
                            LangLa_MenuItem menu = (LangLa_MenuItem) fishOpts.elementAt(i);
                            texts[i] = menu.text;
                            ids[i] = (short) menu.commandId;
                        }

                        // Menu 3000 is answered in notifyAction, which passes the chosen id to
                        // LangLa_cauCa.
                        this.focusedTarget = showMenu(this, x, y, new LangLa_MenuData(3000, ids, texts));
                        break;
                    }

                    // Map 57 entries offer five fixed destinations with ids 2001..2005 in menu
                    // 3001.
                    if (row.mapId == 57) {
                        Vector activityOptions = new Vector();
                        activityOptions.addElement(new LangLa_MenuItem(2001, Caption.destinationNames[0]));
                        activityOptions.addElement(new LangLa_MenuItem(2002, Caption.destinationNames[1]));
                        activityOptions.addElement(new LangLa_MenuItem(2003, Caption.destinationNames[2]));
                        activityOptions.addElement(new LangLa_MenuItem(2004, Caption.destinationNames[3]));
                        activityOptions.addElement(new LangLa_MenuItem(2005, Caption.destinationNames[4]));
                        String[] texts = new String[activityOptions.size()];
                        short[] ids = new short[activityOptions.size()];

                        for (int i = 0; i < activityOptions.size(); ++i) {
                            LangLa_MenuItem menu = (LangLa_MenuItem) activityOptions.elementAt(i);
                            texts[i] = menu.text;
                            ids[i] = (short) menu.commandId;
                        }

                        this.focusedTarget = showMenu(this, x, y, new LangLa_MenuData(3001, ids, texts));
                        break;
                    }

                    if (row.mapId != 57) {
                        // The entry name is put into the confirm text; the confirm id 2001 is
                        // handled by the next case.
                        DataCenter.gI().currentScreen.showConfirm(Utlis.replaceAll(Caption.goToConfirm, row.name), 2001, this);
                        return;
                    }
                }
                break;
            case 2001:
                LangLa_ScheduleEntry row;
                // Uses the selector's clicked index again, so the selection must still point at
                // the confirmed entry of the same day. Map 59 with npc 105 either walks to the npc
                // when already on map 59 or first moves to a fixed point on map 59.
                if ((row = (LangLa_ScheduleEntry) activeRows.get(this.selector.clickedIndex)).mapId == 59 && row.npcId == 105) {
                    if (GameSrc.gI().mapID == 59) {
                        GameSrc.gI().activeHarvest = new LangLa_MoveTarget(105, -1, -1, 59, 0, 0);
                    } else {
                        GameSrc.gI().activeHarvest = new LangLa_MoveTarget(59, 0x505, 0x117);
                    }
                } else if (row.mapId >= 0) {
                    GameSrc.gI().activeHarvest = new LangLa_MoveTarget(row.npcId, -1, -1, row.mapId, 0, 0);
                } else if (row.npcId >= 0) {
                    if (row.npcId == 30) {
                        if (GameSrc.gI().mapID == 86) {
                            GameSrc.gI().showMessage(Caption.alreadyInEventMap, -2560);
                        } else {
                            GameSrc.gI().activeHarvest = new LangLa_MoveTarget(86, 0, 0);
                        }
                    } else {
                        GameSrc.gI();
                        GameSrc.setNpcTarget(row.npcId);
                    }
                }

                // The panel closes after every case 2001 outcome, including when neither id
                // applies.
                this.closeScreen();
        }

    }

    private void rebuildSelector() {
        // Rows are ceilDiv(entries, 7) with 7 columns and a view three cells high; for example, 9
        // entries give 2 rows.
        this.selector = new LangLa_GridView((byte) 1, 6, this.getContentTop() + 25, this.cellWidth * 7, this.cellWidth * 3, this.cellWidth, Utlis.ceilDiv(rowsForDay(this.selectedDay).size(), 7), 7);
    }

    @Override
    public void notifyAction(int id, Object data, LangLa_Control source) {
        // Both menus give items ids from 2001, so the menu data id tells them apart: menu 3000
        // accepts 2001 up to 2000 + mapCount.
        if (data instanceof LangLa_MenuData && ((LangLa_MenuData) data).id == 3000 && id >= 2001 && id < 2001 + LangLa_cauCa.mapCount()) {
            // closed first: the chosen map's message goes on the screen, not on this closing panel
            this.closeScreen();
            LangLa_cauCa.onMenuIdChosen(id);
            return;
        }

        // Menu 3001 maps each of its five ids to a fixed map and coordinate through travelTo, then
        // closes the panel.
        if (data instanceof LangLa_MenuData && ((LangLa_MenuData) data).id == 3001 && id >= 2001 && id <= 2005) {
            switch (id) {
                case 2001:
                    travelTo(57, 958, 443);
                    break;
                case 2002:
                    travelTo(65, 906, 137);
                    break;
                case 2003:
                    travelTo(87, 969, 150);
                    break;
                case 2004:
                    travelTo(79, 1036, 141);
                    break;
                case 2005:
                    travelTo(73, 751, 178);
            }

            this.closeScreen();
        }

    }

    @Override
    public void notifyAction(int id, Object data) {
    }

    /**
     * Only sets a move target when the player is on another map; otherwise it shows a message and
     * leaves activeHarvest as it is.
     */
    private static void travelTo(int mapId, int x, int y) {
        if (GameSrc.gI().mapID == mapId) {
            GameSrc.gI().showMessage(Caption.alreadyInMap, -2560);
        } else {
            GameSrc.gI().activeHarvest = new LangLa_MoveTarget(mapId, x, y);
        }

    }

    // Đọc lịch hoạt động từ server; trả về nội dung thông báo hoặc dòng báo lỗi.
    private static String applySchedulePayload(String payload) {
        if (payload != null && payload.startsWith("@SCHEDULE_V1")) {
            try {
                String[] lines = Utlis.split(payload, "\n");
                Vector parsedRows = new Vector();
                boolean isNoticeSection = false;
                boolean isFishBlockActive = false;
                StringBuffer noticeText = new StringBuffer();

                int i;
                for (i = 1; i < lines.length; ++i) {
                    String line = lines[i];
                    if (line != null) {
                        // For both block markers, LangLa_cauCa reads from the next line up to the
                        // next line starting with '@', and the flag makes this loop skip lines
                        // until @CAU_CA_META_V1 clears it.
                        if ("@CAU_CA_MAPS_V1".equals(line)) {
                            LangLa_cauCa.parseMapsBlock(lines, i + 1);
                            isFishBlockActive = true;
                        } else if ("@CAU_CA_ZONES_V1".equals(line)) {
                            LangLa_cauCa.parseZonesBlock(lines, i + 1);
                            isFishBlockActive = true;
                        } else if ("@CAU_CA_META_V1".equals(line)) {
                            isFishBlockActive = false;
                            if (i + 1 < lines.length) {
                                LangLa_cauCa.parseMetaLine(lines[i + 1]);
                            }
                        } else if (!isFishBlockActive) {
                            // After @NOTICE, every later line outside fishing blocks is appended
                            // to the notice, joined by newlines.
                            if ("@NOTICE".equals(line)) {
                                isNoticeSection = true;
                            } else if (isNoticeSection) {
                                if (noticeText.length() > 0) {
                                    noticeText.append('\n');
                                }

                                noticeText.append(line);
                            } else {
                                // A row line is day|start|end|name|map|npc. For example,
                                // 2|600|720|X|57|3 passes the checks (day 2, end 720 > start 600),
                                // while an end equal to the start drops the line. Lines with fewer
                                // than six fields are ignored, and a non-number in a numeric field
                                // throws and rejects the whole payload.
                                String[] segments = Utlis.split(line, "|");
                                if (segments.length >= 6) {
                                    int day = Integer.parseInt(segments[0]);
                                    int startTime = Integer.parseInt(segments[1]);
                                    int endTime = Integer.parseInt(segments[2]);
                                    String label = segments[3];
                                    int mapId = Integer.parseInt(segments[4]);
                                    int monsterId = Integer.parseInt(segments[5]);
                                    if (day >= 0 && day <= 6 && startTime >= 0 && endTime > startTime) {
                                        parsedRows.add(new LangLa_ScheduleEntry(day, label, startTime, endTime, mapId, monsterId));
                                    }
                                }
                            }
                        }
                    }
                }

                // The shared rows are replaced only after the whole loop succeeds, then sorted
                // before the caches are chosen.
                rows.clear();
                rows.addAll(parsedRows);
                Utlis.println("LangLa_cd: parsed " + parsedRows.size() + " schedule rows from server");
                Collections.sort(rows, LangLa_ScheduleEntry.TIME_ORDER);
                mapRow = null;
                firstNpcRow = null;
                secondNpcRow = null;
                thirdNpcRow = null;

                for (i = 0; i < rows.size(); ++i) {
                    LangLa_ScheduleEntry row = (LangLa_ScheduleEntry) rows.get(i);
                    if (row.npcId == 30 && mapRow == null) {
                        mapRow = row;
                    }

                    if (row.mapId == 57) {
                        if (firstNpcRow == null) {
                            firstNpcRow = row;
                        } else if (secondNpcRow == null) {
                            secondNpcRow = row;
                        } else if (thirdNpcRow == null) {
                            thirdNpcRow = row;
                        }
                    }
                }

                // Returns an empty string rather than null when there is no notice, so the
                // constructor's notice path can split it.
                return noticeText.length() == 0 ? "" : noticeText.toString();
            } catch (Exception ex) {
                // Any parse failure drops all rows and caches and returns an error text with the
                // prefix the constructor checks.
                rows.clear();
                mapRow = null;
                firstNpcRow = null;
                secondNpcRow = null;
                thirdNpcRow = null;
                return "Lich hoat dong loi: du lieu server khong parse duoc.";
            }
        } else {
            // A null payload or one without the header is rejected the same way.
            rows.clear();
            mapRow = null;
            firstNpcRow = null;
            secondNpcRow = null;
            thirdNpcRow = null;
            return "Lich hoat dong loi: khong nhan duoc du lieu hop le tu server.";
        }
    }


}
