/*
 * Shows a ranking dialog. A tab strip picks a category and, except on maps of type 16, a dropdown
 * picks a filter; each choice sends message -22 with the tab's price value and, when the dropdown
 * exists, the filter's price value. Rows live in the public entries array and are drawn in a
 * scroll list whose columns depend on map type and tab value. Tapping a row opens a menu of chat
 * actions 2002 to 2004. These come back through notifyAction, which finds the row by the menu
 * model's id. Whenever entries is replaced, createList must run again so the list's item count
 * matches the array.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_RankingScreen extends LangLa_Dialog {

    /**
     * The draw loops index entries[i] for every i below listView.itemCount, so that count must
     * come from this array's current length.
     */
    public LangLa_RankEntry[] entries = new LangLa_RankEntry[0];  // ranking rows
    private LangLa_TabStrip tabs;          // ranking category tabs
    private LangLa_ScrollList listView;        // scrollable row viewport
    /**
     * Stays null on maps of type 16; requestRankings null-checks it, and loadTab touches it only
     * off those maps.
     */
    private LangLa_Dropdown rankList;          // filter selector, absent on map type 16

    public LangLa_RankingScreen(MainScreen p) {
        this.mainScreen = p;

        // Fixed 316 by 213 dialog with no close control.
        setDialogSize(316, 213);
        closable = false;

        if (GameSrc.gI().getMapTemplate().type == 16) {
            // Tab model id 1001 matches onHit case 1001.
            tabs = new LangLa_TabStrip(new LangLa_MenuData(1001, new String[]{"Cá nhân", "Gia tộc"}), 4, getContentTop(), width - 8 + 2, 23, 60, this);
            rankList = null;
        } else {
            tabs = new LangLa_TabStrip(new LangLa_MenuData(1001, Caption.rankTabs), 3, getContentTop(), width - 8 + 2, 23, 60, this);
            // The dropdown's id 1002 comes back as notifyAction case 1002, which re-requests with
            // the new filter.
            rankList = addSlider(173, tabs.getBottom() + 4, 80, 6, new LangLa_MenuData(1002, Caption.rankFilters), this, 0);
        }

        createList();
        loadTab(0);
    }

    public void createList() {
        // The row count is fixed here from entries.length, so the list is rebuilt rather than
        // resized.
        listView = new LangLa_ScrollList((byte) 1, 4, tabs.getBottom() + 28, width - 8, 126, 18, entries.length);
    }

    private void loadTab(int typeId) {
        // Old rows are cleared before the request, so the previous tab's rows never show under the
        // new tab.
        this.entries = new LangLa_RankEntry[0];
        createList();
        tabs.selectIndex(typeId);

        if (GameSrc.gI().getMapTemplate().type != 16) {
            switch (typeId) {
                case 0:
                    this.rankList.visible = false;
                    break;
                default:
                    this.rankList.visible = true;
                    break;
            }
            this.rankList.visible = true;
        }

        requestRankings();

        if (typeId > 3) {
            this.tabs.list.setIndex(tabs.model.labels.length);
        } else {
            this.tabs.list.setIndex(0);
        }
    }

    private void requestRankings() {
        try {
            Message msg;
            (msg = new Message((byte) -22)).writeByte(this.tabs.model.price);

            if (this.rankList != null) {
                msg.writeByte(rankList.model.price);
            }
            msg.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void update() {
        // Only the tab strip and row list are ticked here.
        tabs.update();
        listView.update();
    }

    @Override
    public void notifyAction(int cmd, Object dir, LangLa_Control frame) {
        switch (cmd) {
            case 1002 /* type change */:
                // A filter change re-requests for the current tab without clearing the current
                // rows.
                requestRankings();
                break;

            case 2002: {
                // dir is the menu model built in onHit; its id is the tapped row index, used to
                // pick the name from entries. Failures, such as an index past entries, are
                // swallowed.
                LangLa_MenuData model = (LangLa_MenuData) dir;
                try {
                    GameSrc.gI().sendChat(entries[model.id].name);
                } catch (Exception ex) {
                }
            }
            break;

            case 2003: {
                LangLa_MenuData model = (LangLa_MenuData) dir;
                try {
                    GameSrc.gI().sendGuildChat(entries[model.id].name);
                } catch (Exception ex) {
                }
            }
            break;

            case 2004: {
                LangLa_MenuData model = (LangLa_MenuData) dir;
                try {
                    // The selected name is stored before the chat panel is built and opened for
                    // that player.
                    LangLa_ChatTab.selectedName = entries[model.id].name;
                    LangLa_BasicChatPanel popup = new LangLa_BasicChatPanel(GameSrc.gI(), 6);
                    GameSrc.gI().openForTarget(entries[model.id].name, popup);
                } catch (Exception ex) {
                }
            }
            break;
        }
    }

    @Override
    public void notifyAction(int eventId, Object dir) {
    }

    @Override
    public Vector getHitRegions() {
        Vector result = super.getHitRegions();
        // The list zone id 1003 matches onHit case 1003; the tab strip supplies its own zone.
        result.addElement(this.tabs.getTouchZone());
        result.addElement(listView.createTouchZone(1003, this));

        int activeDynamicTab = tabs.model.price;

        return result;
    }

    @Override
    public void drawContent(Graphics canvas) {
        paintFrame(canvas, cx, cy, width, height, Caption.rankingTitle, (byte) 2, closable);
        tabs.paint(canvas);
        drawSkinPressed(canvas, listView);
        // The negative y places a 28-pixel header band in the gap between the tab strip and the
        // list top.
        drawFrame(canvas, 0, -28, listView.width, 28, -11, 55, 56);
        mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.rankHeader, 20, -15, 2, -6488,  -10275328);

        // Layout choice: type-16 map with tab value 1 gives rank, name and total; type-16 map with
        // tab value 0 gives the class columns; tab value 5 on other maps gives group columns;
        // anything else uses the default columns.
        if (GameSrc.gI().getMapTemplate().type == 16 && tabs.model.price == 1) {
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.rankHeader, 20, -15, 2, -6488,  -10275328);
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.nameHeader, 90, -15, 2, -6488,  -10275328);
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, "Tổng chiến tích", 220, -15, 2, -6488,  -10275328);

            drawSkin(canvas, listView);
            for (int i = 0; i < listView.itemCount; i++) {
                // Rows scrolled out of view are skipped, but row y still uses the absolute index:
                // y = 8 + i * itemSize.
                if (!listView.isVisibleIndex(i)) {
                    continue;
                }

                if (i == listView.clickedIndex) {
                    canvas.setColor(13136426);
                    canvas.fillRect(0, i * listView.itemSize, listView.width, listView.itemSize);
                }

                LangLa_RankEntry entry = entries[i];
                // The rank is the 1-based row position, so row 0 prints "1".
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, "" + (i + 1), 20, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, entry.name, 90, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, Utlis.numberFormat(entry.value), 220, 8 + i * listView.itemSize, 2, -3604601, -16777216);
            }
            setClipToScreen(canvas);
        } else if (GameSrc.gI().getMapTemplate().type == 16 && tabs.model.price == 0) {
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.nameHeader, 70, -15, 2, -6488,  -10275328);
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.valueHeader, 130, -15, 2, -6488,  -10275328);
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.classHeader, 204, -15, 2, -6488,  -10275328);
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.infoHeader, 274, -15, 2, -6488,  -10275328);

            drawSkin(canvas, listView);
            for (int i = 0; i < listView.itemCount; i++) {
                if (!listView.isVisibleIndex(i)) {
                    continue;
                }

                if (i == listView.clickedIndex) {
                    canvas.setColor(13136426);
                    canvas.fillRect(0, i * listView.itemSize, listView.width, listView.itemSize);
                }

                LangLa_RankEntry entry = entries[i];
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, "" + (i + 1), 20, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, entry.name, 70, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, Utlis.numberFormat(entry.value), 130, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                // classId is used directly as an index into DataNameChar.
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, DataCenter.gI().DataNameChar[entry.classId].name, 208, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, entry.info, 274, 8 + i * listView.itemSize, 2, -3604601, -16777216);
            }
            setClipToScreen(canvas);
        } else if (tabs.model.price == 5) {
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.groupInfoHeader, 70, -15, 2, -6488,  -10275328);
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.groupCountHeader, 130, -15, 2, -6488,  -10275328);
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.groupProgressHeader, 204, -15, 2, -6488,  -10275328);
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.groupNameHeader, 274, -15, 2, -6488,  -10275328);

            drawSkin(canvas, listView);
            for (int i = 0; i < listView.itemCount; i++) {
                if (!listView.isVisibleIndex(i)) {
                    continue;
                }

                if (i == listView.clickedIndex) {
                    canvas.setColor(13136426);
                    canvas.fillRect(0, i * listView.itemSize, listView.width, listView.itemSize);
                }

                LangLa_RankEntry entry = entries[i];
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, "" + (i + 1), 20, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, entry.info, 70, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, "" + entry.count, 130, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                // In the group layout, value and classId print together, for example 3 and 10 as
                // "3/10".
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, entry.value + "/" + entry.classId, 208, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, entry.name, 274, 8 + i * listView.itemSize, 2, -3604601, -16777216);
            }

            setClipToScreen(canvas);
        } else {
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.nameHeader, 70, -15, 2, -6488,  -10275328);
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.valueHeader, 130, -15, 2, -6488,  -10275328);
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.classHeader, 204, -15, 2, -6488,  -10275328);
            mFont.drawTextWithColor(mFont.fontSlot1, canvas, Caption.infoHeader, 274, -15, 2, -6488,  -10275328);

            drawSkin(canvas, listView);
            for (int i = 0; i < listView.itemCount; i++) {
                if (!listView.isVisibleIndex(i)) {
                    continue;
                }

                if (i == listView.clickedIndex) {
                    canvas.setColor(13136426);
                    canvas.fillRect(0, i * listView.itemSize, listView.width, listView.itemSize);
                }

                LangLa_RankEntry entry = entries[i];
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, "" + (i + 1), 20, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, entry.name, 70, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, Utlis.numberFormat(entry.value), 130, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, DataCenter.gI().DataNameChar[entry.classId].name, 208, 8 + i * listView.itemSize, 2, -3604601, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, entry.info, 274, 8 + i * listView.itemSize, 2, -3604601, -16777216);
            }
            setClipToScreen(canvas);
        }
        // the filter dropdown, a child, is painted by the panel
        paintButtons(canvas);
    }

    @Override
    public void onHit(LangLa_TouchZone item, int dir, int frame) {
        switch (item.id) {
            case 1001:
                // A non-negative tapped tab index becomes loadTab's typeId.
                if (item.target.clickedIndex >= 0) {
                    loadTab(item.target.clickedIndex);
                }
                break;
            case 1003:
                if (item.target.clickedIndex >= 0) {
                    // dir and frame carry the tap's x and y; the menu opens 25 pixels right of the
                    // tap.
                    int by = frame;
                    int bx = dir;
                    int index = item.target.clickedIndex;

                    Vector options = new Vector();
                    options.addElement(new LangLa_MenuItem(2002, Caption.chatOption));
                    options.addElement(new LangLa_MenuItem(2003, Caption.guildChatOption));
                    options.addElement(new LangLa_MenuItem(2004, Caption.privateChatOption));

                    if (options.size() > 0) {
                        String[] labels = new String[options.size()];
                        short[] ids = new short[options.size()];
                        for (int i = 0; i < options.size(); i++) {
                            LangLa_MenuItem option = (LangLa_MenuItem) options.elementAt(i);
                            labels[i] = option.text;
                            ids[i] = (short) option.commandId;
                        }
                        // The menu model's id is the tapped row index, which notifyAction reads
                        // back to find the entry.
                        focusedTarget = showMenu(this, bx + 25, by, new LangLa_MenuData(index, ids, labels));
                    }
                }
                break;
        }
    }
}
