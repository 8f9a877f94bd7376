/*
 * Shows a market dialog whose first outer tab lists sale entries held in GameSrc's two arrays: the
 * market page on inner tab 0 and the player's own listings on inner tab 1, which also holds the
 * form for putting a bag item up for sale. refreshLists points entries, currentList, currentSlots
 * and currentButtons at one of two prebuilt row sets, and update, paint and getHitRegions all read
 * through those shared pointers. getHitRegions moves each visible row's button to its on-screen
 * spot on every call, and onHit maps the zone ids it hands out back to row indexes. Buying and
 * withdrawing take two hits: a confirm dialog first, then a second hit that sends the request, so
 * the chosen row is kept across hits. A bag item chosen for sale is removed from the bag array
 * until returnItems puts it back.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_MarketScreen extends LangLa_ItemTabScreen {
    public LangLa_MarketEntry[] entries;
    private LangLa_ScrollList firstList;
    private LangLa_ScrollList secondList;
    private LangLa_ScrollList currentList;
    private LangLa_ScrollList[] firstButtons;
    private LangLa_ScrollList[] secondButtons;
    private LangLa_ScrollList[] currentButtons;
    private LangLa_Button[] firstSlots;
    private LangLa_Button[] secondSlots;
    private LangLa_Button[] currentSlots;
    private LangLa_ScrollList itemSlot;
    public int selectedIndex = -1;
    public LangLa_TabStrip tabs;
    public Item selectedItem;
    private String[] captions = Caption.marketTabs;
    /**
     * Fee amounts in silver for the fee dropdown, indexed by selectors[1]'s selected row: row 2
     * costs 30, and the sell action refuses when Char.bac is below it.
     */
    private int[] quantities = new int[]{10, 20, 30, 60, 100};
    /**
     * Slot 0 is the category dropdown whose selected row goes into every page request; slot 1 is
     * the fee dropdown on the sale form.
     */
    private LangLa_Dropdown[] selectors = new LangLa_Dropdown[2];
    public LangLa_CurrencyTextBox amountInput;
    /**
     * Zero-based market page; the label under the list shows page + 1, so page 0 reads "1".
     */
    public int page;
    /**
     * Set to 1 for a buy hit, 2 for an item-view hit and 3 for a sale-slot hit.
     */
    public int actionMode;
    private LangLa_EntryGroup optionSelector;
    /**
     * The entry a withdraw confirmation refers to; kept here because onHit resets selectedIndex on
     * every hit before the confirm answer (id 2010) arrives.
     */
    private LangLa_MarketEntry pendingEntry;

    public LangLa_MarketScreen(MainScreen screen) {
        super(screen, new String[]{Caption.marketTitle});
        this.setDialogSize(super.width, super.height + 20);
        // Both listing arrays are emptied before the lists are built, so the two row sets built
        // below start with zero rows.
        GameSrc.gI().dropItems = new LangLa_MarketEntry[0];
        GameSrc.gI().effectArray = new LangLa_MarketEntry[0];
        this.tabs = new LangLa_TabStrip(new LangLa_MenuData(1001, this.captions), 4, this.getContentTop(), super.width - 8, 23, 84, this);
        // The strip's model starts with no tab chosen (-1); the market opens on its first tab.
        this.tabs.model.selectedIndex = 0;
        // The category dropdown and the six filter radio buttons go onto inner tab 0; the radio
        // group starts on the row stored in GameSrc.cursorX.
        this.selectors[0] = new LangLa_Dropdown(6, 73, 92, 7, new LangLa_MenuData(1000, DataCenter.gI().dataTreoCho[DataCenter.gI().treoChoIndex]), this, 0, true);
        this.tabs.addItem(this.selectors[0], 0);
        this.optionSelector = new LangLa_EntryGroup(1000, GameSrc.gI().cursorX);
        this.tabs.addItem(new LangLa_RadioButton(10, 111, Caption.filterOption1, this, this.optionSelector), 0);
        this.tabs.addItem(new LangLa_RadioButton(10, 130, Caption.filterOption2, this, this.optionSelector), 0);
        this.tabs.addItem(new LangLa_RadioButton(10, 149, Caption.filterOption3, this, this.optionSelector), 0);
        this.tabs.addItem(new LangLa_RadioButton(10, 168, Caption.filterOption4, this, this.optionSelector), 0);
        this.tabs.addItem(new LangLa_RadioButton(10, 187, Caption.filterOption5, this, this.optionSelector), 0);
        this.tabs.addItem(new LangLa_RadioButton(10, 206, Caption.filterOption6, this, this.optionSelector), 0);
        // Page navigation buttons: previous, first, next, last
        LangLa_Button prevPageButton;
        (prevPageButton = new LangLa_Button(171, this.getListBottom() + 14, 0, 0, "", this, 1012, 286)).transform = -360;
        this.tabs.addItem(prevPageButton, 0);
        LangLa_Button firstPageButton;
        (firstPageButton = new LangLa_Button(146, this.getListBottom() + 14, 0, 0, "", this, 1011, 287)).transform = -360;
        this.tabs.addItem(firstPageButton, 0);
        this.tabs.addItem(new LangLa_Button(218, this.getListBottom() + 14, 0, 0, "", this, 1013, 286), 0);
        this.tabs.addItem(new LangLa_Button(243, this.getListBottom() + 14, 0, 0, "", this, 1014, 287), 0);
        // Built only after tabs exists with index 0, so its refreshLists call points the current
        // pointers at the first row set.
        this.buildFirstList();
        this.itemSlot = new LangLa_ScrollList((byte) 0, 11, this.getContentTop() + 41, 28, 28, 28, 1);
        LangLa_Button sellButton;
        (sellButton = new LangLa_Button(45, 73, 0, 0, Caption.sellLabel, this, 1010, 15)).setSize(45, 22);
        this.tabs.addItem(sellButton, 1);
        this.amountInput = new LangLa_CurrencyTextBox(10, 134, 80, "", this, 0, 2, 0);
        this.tabs.addItem(this.amountInput, 1);
        LangLa_MenuData feeModel;
        (feeModel = new LangLa_MenuData(200)).labels = Caption.feeOptions;
        feeModel.selectedIndex = 0;
        this.selectors[1] = new LangLa_Dropdown(10, 165, 80, 5, feeModel, this, 1, true);
        this.tabs.addItem(this.selectors[1], 1);
        // Its refreshLists call leaves the pointers on the first set, because the inner tab is
        // still 0.
        this.buildSecondList();
        this.tabs.collectItems(this.getGroup(0));
        // Setting outer tab 0 here re-runs refreshLists through the override below, then the
        // current page and the market data are requested.
        this.setSelectedIndex(0);
        this.buildGrids();
        requestLoad();
    }

    @Override
    public void refreshItems() {
        // The array takes the bag's full length; eligible items are packed from index 0 and the
        // cells after the last one stay null.
        super.bagItems = new Item[Char.gI().arrItemBag.length];
        int count = 0;

        // Only unlocked items without an expiry can be offered
        for(int i = 0; i < Char.gI().arrItemBag.length; ++i) {
            if (Char.gI().arrItemBag[i] != null && !Char.gI().arrItemBag[i].isLock && Char.gI().arrItemBag[i].expiry == -1L) {
                super.bagItems[count] = Char.gI().arrItemBag[i];
                ++count;
            }
        }

    }

    /**
     * Sends message 101 with the category row (byte), the filter row from GameSrc.cursorX (byte)
     * and the current page (short); any send failure is only printed.
     */
    public void buildGrids() {
        try {
            Message message;
            (message = new Message((byte)101)).writeByte(this.selectors[0].model.selectedIndex);
            message.writeByte(GameSrc.gI().cursorX);
            message.writeShort(this.page);
            message.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Same message as buildGrids, but the filter row comes from the radio group and the page is
     * the argument, so page itself is left unchanged.
     */
    private void requestPage(int targetPage) {
        try {
            Message message;
            (message = new Message((byte)101)).writeByte(this.selectors[0].model.selectedIndex);
            message.writeByte(this.optionSelector.rows);
            message.writeShort(targetPage);
            message.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /** The bottom of the listing lists (y 72, 136 high): the page buttons sit under it. */
    public int getListBottom() {
        // 72 + 136 = 208.
        return 72 + 136;
    }

    /** The sale slot: a bag item can go in (PUT_IN), the item in it can come out (TAKE_OUT). */
    @Override
    public Item[] getSlotsFor(Item item) {
        // When the slot is empty the one-element array holds null.
        return this.isInBag(item) || item == this.selectedItem ? new Item[]{this.selectedItem} : null;
    }

    /**
     * Message 100 carries no payload; failures are only printed.
     */
    public static void requestLoad() {
        try {
            new Message((byte)100).send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    public int getTabIndex() {
        return this.tabs.model.selectedIndex;
    }

    /**
     * One row per entry in GameSrc.dropItems, each 34 px high; every row gets a 26 x 20 action
     * button at x 164, y 6 + i * 34, and a one-cell scroll linked to the list that carries the
     * button's touch size.
     */
    public void buildFirstList() {
        this.firstList = new LangLa_ScrollList((byte)1, 100, 72, super.width - 104, 136, 34, GameSrc.gI().dropItems.length);
        this.firstSlots = new LangLa_Button[GameSrc.gI().dropItems.length];
        this.firstButtons = new LangLa_LinkedScroll[GameSrc.gI().dropItems.length];

        for(int i = 0; i < GameSrc.gI().dropItems.length; ++i) {
            // Every row button uses action id 1000; onHit tells rows apart by the 7000 + i zone
            // ids from getHitRegions instead.
            this.firstSlots[i] = new LangLa_Button(164, 6 + i * this.firstList.itemSize, 0, 0, "", this, 1000, -5);
            this.firstSlots[i].setSize(26, 20);
            this.firstButtons[i] = new LangLa_LinkedScroll((byte)1, 0, 0, this.firstSlots[i].width, this.firstSlots[i].height, this.firstSlots[i].height, 1, this.firstList);
        }

        this.refreshLists();
    }

    /**
     * Mirrors buildFirstList for GameSrc.effectArray, the own-listings tab.
     */
    public void buildSecondList() {
        this.secondList = new LangLa_ScrollList((byte)1, 100, 72, super.width - 104, 136, 34, GameSrc.gI().effectArray.length);
        this.secondSlots = new LangLa_Button[GameSrc.gI().effectArray.length];
        this.secondButtons = new LangLa_LinkedScroll[GameSrc.gI().effectArray.length];

        for(int i = 0; i < GameSrc.gI().effectArray.length; ++i) {
            this.secondSlots[i] = new LangLa_Button(164, 6 + i * this.secondList.itemSize, 0, 0, "", this, 1000, -5);
            this.secondSlots[i].setSize(26, 20);
            this.secondButtons[i] = new LangLa_LinkedScroll((byte)1, 0, 0, this.secondSlots[i].width, this.secondSlots[i].height, this.secondSlots[i].height, 1, this.secondList);
        }

        this.refreshLists();
    }

    @Override
    public void update() {
        try {
            super.update();
            // Away from the market tab, the bag view is refilled every frame so only sellable
            // items appear there.
            if (this.getCurrentTab() != 0) {
                this.refreshItems();
                return;
            }

            this.tabs.update();
            this.currentList.update();

            for(int i = 0; i < this.currentSlots.length; ++i) {
                this.currentSlots[i].update();
                this.currentButtons[i].update();
                // A row's button is drawn highlighted while its linked scroll reports a hovered
                // cell.
                if (this.currentButtons[i].hoverIndex != -1) {
                    this.currentSlots[i].highlighted = true;
                } else {
                    this.currentSlots[i].highlighted = false;
                }
            }
        } catch (Exception e) {
            Utlis.println(e);
        }

    }

    @Override
    public void paint(Graphics graphics) {
        try {
            super.paint(graphics);
            if (this.getCurrentTab() != 0) {
                return;
            }

            this.tabs.paint(graphics);
            // Moves the origin to the list area below the tab strip; the frame drawn next is 100
            // px wide on the left side.
            this.translateGraphics(graphics, super.cx + 4, super.cy + this.getContentTop() + 22);
            this.drawFrame(graphics, -3, 0, 100, this.getListBottom() - this.getContentTop() + 10, 4, 55, 56);
            Graphics listGraphics = graphics;
            LangLa_MarketScreen self = this;

            try {
                this.drawSkinPressed(listGraphics, this.currentList);
                listGraphics.setColor(7049372);
                // A read of entries.length that throws when entries is null is caught by the inner
                // handler, so the row drawing is skipped and the labels below still paint.
                int count = this.entries.length;
                if (this.tabs.model.selectedIndex != 0 || count <= 3) {
                    int tab = this.tabs.model.selectedIndex;
                }

                if (this.tabs.model.selectedIndex == 0) {
                    mFont.drawTextWithColor(mFont.fontSlot1, listGraphics, Caption.marketItemHeader, 5, -10, 0, -6488, -10275328);
                } else {
                    mFont.drawTextWithColor(mFont.fontSlot1, listGraphics, Caption.myItemHeader, 5, -10, 0, -6488, -10275328);
                }

                mFont.drawTextWithColor(mFont.fontSlot1, listGraphics, Caption.timeHeader, 114, -10, 0, -6488, -10275328);
                mFont.drawTextWithColor(mFont.fontSlot1, listGraphics, Caption.actionHeader, 166, -10, 0, -6488, -10275328);
                if (this.tabs.model.selectedIndex == 0) {
                    // The page number is shown only on the market tab, since the own listings are
                    // not paged.
                    mFont.drawTextWithColor(mFont.fontSlot2, listGraphics, "" + (this.page + 1), 103, 146, 2, -1, -16777216);
                }

                this.drawSkin(listGraphics, this.currentList);
                int baseX = listGraphics.translateX;
                int baseY = listGraphics.translateY;

                // Only rows the scroll list reports as visible are drawn; row i's content sits at
                // y = i * 34 inside the list.
                for(int i = 0; i < this.currentList.itemCount; ++i) {
                    if (this.currentList.isVisibleIndex(i)) {
                        self.drawFrame(listGraphics, 2, i * this.currentList.itemSize, this.currentList.width - 4, this.currentList.itemSize - 1, -13, 84, 5, 1, 1);
                        drawItemSlot(listGraphics, 5, 2 + i * this.currentList.itemSize, this.entries[i].item, this.selectedIndex == i);
                        mFont.drawTextWithColor(mFont.fontSlot0, listGraphics, this.entries[i].name, 38, 10 + i * this.currentList.itemSize, 0, -1, -16777216);
                        mFont.drawTextWithColor(mFont.fontSlot0, listGraphics, Caption.priceLabel + " " + Utlis.numberFormat(this.entries[i].price), 38, 23 + i * this.currentList.itemSize, 0, -3089954, -16777216);
                        int secondsLeft;
                        // expireTime is in seconds, so the clock's milliseconds are divided by
                        // 1000; with 3600 seconds left the row shows the remaining label over
                        // formatTime(3600), and under 60 seconds, including past expiry, it shows
                        // the two expiring labels.
                        if ((secondsLeft = (int)(this.entries[i].expireTime - Utlis.time() / 1000L)) >= 60) {
                            mFont.drawTextWithColor(mFont.fontSlot0, listGraphics, Caption.remainingLabel, 137, 9 + i * this.currentList.itemSize, 2, -6488, -10275328);
                            mFont.drawTextWithColor(mFont.fontSlot0, listGraphics, Utlis.formatTime(secondsLeft), 137, 21 + i * this.currentList.itemSize, 2, -6488, -10275328);
                        } else {
                            mFont.drawTextWithColor(mFont.fontSlot0, listGraphics, Caption.expiringLabels[0], 137, 9 + i * this.currentList.itemSize, 2, -6488, -10275328);
                            mFont.drawTextWithColor(mFont.fontSlot0, listGraphics, Caption.expiringLabels[1], 137, 21 + i * this.currentList.itemSize, 2, -6488, -10275328);
                        }

                        // Each row button is drawn with the origin moved to its own offset, and
                        // the origin is restored so the next row keeps the list's frame.
                        int originX = listGraphics.translateX;
                        int originY = listGraphics.translateY;
                        self.translateGraphics(listGraphics, originX + self.currentSlots[i].cx, originY + self.currentSlots[i].cy);
                        self.currentSlots[i].drawContent(listGraphics);
                        self.translateGraphics(listGraphics, originX, originY);
                    }
                }

                // The list painting clipped to the list area; the clip is reset to the whole
                // screen before the tab labels are drawn.
                self.setClipToScreen(listGraphics);
            } catch (Exception e) {
                Utlis.println(e);
            }

            // The origin returns to the dialog's corner so the sale slot can be drawn at
            // itemSlot's own coordinates.
            this.translateGraphics(graphics, super.cx, super.cy);
            switch (this.tabs.model.selectedIndex) {
                case 0:
                    this.translateGraphics(graphics, super.cx + 4, super.cy + this.getContentTop());
                    mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.categoryLabel, 6, 35, 0, -6488, -10275328);
                    mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.filterLabel, 6, 72, 0, -6488, -10275328);
                    break;
                case 1:
                    this.drawItemSlot(graphics, this.itemSlot.cx, this.itemSlot.cy, this.selectedItem, false);
                    this.translateGraphics(graphics, super.cx + 4, super.cy + this.getContentTop());
                    mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.itemLabel, 6, 33, 0, -6488, -10275328);
                    mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.priceInputLabel, 6, 98, 0, -6488, -10275328);
                    mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.feeLabel, 6, 167, 0, -6488, -10275328);
                    mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.feeNoteLine1, 6, 179, 0, -3089954, -16777216);
                    mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.feeNoteLine2, 6, 191, 0, -3089954, -16777216);
                    // The fee shown is the same quantities value the sell action checks, formatted
                    // as a number and followed by the currency icon.
                    mFont.drawTextWithColor(mFont.fontSlot0, graphics, Utlis.numberFormat(this.quantities[this.selectors[1].model.selectedIndex]), 26, 167, 0, -3089954, -16777216);
                    drawCurrencyIcon(graphics, 26, 167, Utlis.numberFormat(this.quantities[this.selectors[1].model.selectedIndex]), (byte)0);
            }
            // the popups (and an open dropdown list) over the lists, the labels and the sale slot
            this.paintPopups(graphics);
        } catch (Exception e) {
            Utlis.println(e);
        }

    }

    @Override
    public Vector getHitRegions() {
        Vector zones = super.getHitRegions();
        if (this.getCurrentTab() == 0) {
            // Only rows lying fully inside the visible list get touch zones
            for(int i = 0; i < this.currentSlots.length; ++i) {
                // Screen position of row i's button: list origin plus button offset, shifted up by
                // the list's scroll position.
                int x = ((LangLa_ScrollList)this.currentList).cx + ((LangLa_Button)this.currentSlots[i]).cx;
                int y = ((LangLa_ScrollList)this.currentList).cy + ((LangLa_Button)this.currentSlots[i]).cy - this.currentList.pos;
                // Both the top-left and the bottom-right corner of the button must lie inside the
                // list rectangle, so a row scrolled partly out of view gets no zones.
                if (Utlis.inRange(((LangLa_ScrollList)this.currentList).cx, ((LangLa_ScrollList)this.currentList).cy, ((LangLa_ScrollList)this.currentList).cx + this.currentList.width, ((LangLa_ScrollList)this.currentList).cy + this.currentList.height, x, y) && Utlis.inRange(((LangLa_ScrollList)this.currentList).cx, ((LangLa_ScrollList)this.currentList).cy, ((LangLa_ScrollList)this.currentList).cx + this.currentList.width, ((LangLa_ScrollList)this.currentList).cy + this.currentList.height, x + this.currentSlots[i].width, y + this.currentSlots[i].height)) {
                    ((LangLa_ScrollList)this.currentButtons[i]).cx = (short)x;
                    ((LangLa_ScrollList)this.currentButtons[i]).cy = (short)y;
                    zones.addElement(new LangLa_TouchZone(7000 + i, ((LangLa_ScrollList)this.currentButtons[i]).cx, ((LangLa_ScrollList)this.currentButtons[i]).cy, ((LangLa_ScrollList)this.currentButtons[i]).cx + this.currentButtons[i].width, ((LangLa_ScrollList)this.currentButtons[i]).cy + this.currentButtons[i].height, this.currentButtons[i], this));
                    // A 28 x 28 square starting 161 px left of and 4 px above the button covers
                    // the row's left end, where the item icon is drawn; touching it opens the
                    // item's view.
                    zones.addElement(new LangLa_TouchZone(8000 + i, x - 161, y - 4, x - 161 + 28, y - 4 + 28, this.currentList, this));
                }
            }

            zones.addElement(this.tabs.getTouchZone());
            zones.addElement(this.currentList.createTouchZone(1003, this));
            switch (this.tabs.model.selectedIndex) {
                // The sale slot is touchable only on the own-listings tab, where it is drawn; the
                // fall into default does nothing.
                case 1:
                    zones.addElement(this.itemSlot.createTouchZone(1002, this));
                default:
            }
        }

        return zones;
    }

    @Override
    public void onHit(LangLa_TouchZone zone, int pointerX, int pointerY) {
        // On the bag tab, zone 0 returns the item held in the sale slot to the bag before the base
        // class handles the hit.
        if (this.getCurrentTab() == this.getBagTab() && zone.id == 0) {
            this.returnItems();
        }

        super.onHit(zone, pointerX, pointerY);
        if (this.getCurrentTab() == 0) {
            // 2000 is the answer of the buy confirmation; it must be handled before selectedIndex
            // is reset below, because the row chosen by the earlier 7000 + i hit is still stored
            // there.
            if (zone.id == 2000) {
                this.buyEntry(false, this.entries[this.selectedIndex]);
            }

            this.selectedIndex = -1;
            // Zones 7000+ ask to buy an entry, zones 8000+ show the entry's item
            // On the own listings' tab a row's button takes the item back (nothing in the first
            // commit calls withdrawSelected); the server refuses buying one's own listing.
            if (zone.id >= 7000 && zone.id < 8000 && this.tabs.model.selectedIndex == 1) {
                this.selectedIndex = zone.id - 7000;
                this.withdrawSelected(true);
                return;
            }
            if (zone.id >= 7000 && zone.id < 8000) {
                this.actionMode = 1;
                this.selectedIndex = zone.id - 7000;
                this.buyEntry(true, this.entries[this.selectedIndex]);
            } else if (zone.id >= 8000 && zone.id < 9000) {
                this.actionMode = 2;
                this.selectedIndex = zone.id - 8000;
                // The view popup is placed 30 px right of the icon zone's left edge, just past the
                // 28 px icon, at the same height.
                super.focusedTarget = super.focusItem(this, ((LangLa_ScrollList)this.currentList).cx + ((LangLa_Button)this.currentSlots[this.selectedIndex]).cx - 161 + 30, ((LangLa_ScrollList)this.currentList).cy + ((LangLa_Button)this.currentSlots[this.selectedIndex]).cy - this.currentList.pos - 4, 28, this.entries[this.selectedIndex].item);
            }

            switch (zone.id) {
                case 1001:
                    // A tab strip hit with no tab under the pointer (clickedIndex below 0) changes
                    // nothing; otherwise the new tab's row set becomes current.
                    if (zone.target.clickedIndex >= 0) {
                        this.tabs.selectIndex(zone.target.clickedIndex);
                        this.refreshLists();
                        return;
                    }

                    return;
                case 1002:
                    this.actionMode = 3;
                    // An empty sale slot switches to outer tab 1 and asks the player to pick an
                    // item; a filled one opens the item's view 32 px to its right.
                    if (this.selectedItem == null) {
                        this.setSelectedIndex(1);
                        DataCenter.gI().currentScreen.showMessage(Caption.selectItemMessage, -1);
                        return;
                    }

                    super.focusedTarget = super.focusItem(this, ((LangLa_ScrollList)zone.target).cx + 32, ((LangLa_ScrollList)zone.target).cy, 28, this.selectedItem);
                    return;
                case 1010:
                    LangLa_MarketScreen self = this;

                    try {
                        if (self.selectedItem == null) {
                            self.setSelectedIndex(1);
                            DataCenter.gI().currentScreen.showMessage(Caption.selectItemMessage, -1);
                        } else {
                            // The sell request is sent only with an item in the slot, a price
                            // above 0 and enough silver for the fee; with fee row 1 (20) and 15
                            // silver it stops with a message.
                            if (self.amountInput.getValue() <= 0) {
                                DataCenter.gI().currentScreen.showMessage(Caption.invalidPriceMessage, -65536);
                                return;
                            }

                            int fee = self.quantities[self.selectors[1].model.selectedIndex];
                            if (Char.gI().bac < fee) {
                                DataCenter.gI().currentScreen.showMessage(Caption.notEnoughFeeMessage, -65536);
                                return;
                            }

                            Message message;
                            (message = new Message((byte)99)).writeShort(self.selectedItem.index);
                            message.writeByte(self.selectors[1].model.selectedIndex);
                            message.writeInt(self.amountInput.getValue());
                            message.send();
                            return;
                        }
                    } catch (Exception e) {
                        Utlis.println(e);
                    }

                    return;
                case 1011:
                    // First page: page is reset to 0 here, while the other page buttons leave page
                    // unchanged and only request.
                    this.page = 0;
                    this.requestPage(this.page);
                    return;
                case 1012:
                    int previousPage;
                    // Previous page is clamped at 0, so on page 0 the request asks for page 0
                    // again.
                    if ((previousPage = this.page - 1) < 0) {
                        previousPage = 0;
                    }

                    this.requestPage(previousPage);
                    return;
                case 1013:
                    this.requestPage(this.page + 1);
                    return;
                case 1014:
                    // 32767 is the largest value a short holds, sent as the page for the last-page
                    // button.
                    this.requestPage(32767);
                    return;
                case 2010:
                    // The answer of the withdraw confirmation uses the entry kept in pendingEntry.
                    this.withdrawEntry(false, this.pendingEntry);
                    return;
                default:
            }
        }

    }

    @Override
    public void notifyAction(int id, Object data, LangLa_Control source) {
        // A bag item goes up for sale through its popup's "Đặt vào" (getSlotsFor offers it), and
        // back with "Lấy ra": nothing in the first commit sets selectedItem.
        if (id == PUT_IN && data instanceof Item) {
            // Any item already in the sale slot goes back to the bag first, so two items never sit
            // in the slot at once.
            this.returnItems();
            this.selectedItem = (Item) data;
            // The chosen item's bag cell is cleared so it cannot be offered twice; returnItems
            // writes it back at the same index.
            Char.gI().arrItemBag[this.selectedItem.index] = null;
            this.setSelectedIndex(0);
            // Puts the screen on the market tab and the own-listings inner tab, where the sale
            // form is, and points the row pointers at that tab's set.
            this.tabs.selectIndex(1);
            this.refreshLists();
            return;
        }
        if (id == TAKE_OUT) {
            this.returnItems();
            return;
        }
        super.notifyAction(id, data, source);
        switch (id) {
            // Both the category dropdown's model and the filter radio group use id 1000; either
            // change restarts at page 0, stores the filter row in GameSrc.cursorX and requests
            // again.
            case 1000:
                this.page = 0;
                GameSrc.gI().cursorX = this.optionSelector.rows;
                this.buildGrids();
            default:
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        // tabs is null until the constructor assigns it, so a selection made before then only
        // reaches the base class.
        if (this.tabs != null && this.getCurrentTab() == 0) {
            this.tabs.selectIndex(this.tabs.model.selectedIndex);
            this.refreshLists();
        }

    }

    /**
     * Switches the shared pointers to the row set of the chosen inner tab; any other tab index
     * leaves them as they are.
     */
    public void refreshLists() {
        if (this.tabs != null) {
            switch (this.tabs.model.selectedIndex) {
                case 0:
                    // entries takes the array object GameSrc holds now, so if GameSrc later gets a
                    // new array, it is not seen until refreshLists runs again.
                    this.entries = GameSrc.gI().dropItems;
                    this.currentList = this.firstList;
                    this.currentButtons = this.firstButtons;
                    this.currentSlots = this.firstSlots;
                    return;
                case 1:
                    this.entries = GameSrc.gI().effectArray;
                    this.currentList = this.secondList;
                    this.currentButtons = this.secondButtons;
                    this.currentSlots = this.secondSlots;
            }

        }
    }

    /**
     * With confirm set it only stores the entry and opens a dialog whose answer arrives as zone
     * 2010; without it, it sends message -19 with the entry's id (long).
     */
    private void withdrawEntry(boolean confirm, LangLa_MarketEntry entry) {
        try {
            this.pendingEntry = entry;
            if (confirm) {
                DataCenter.gI().currentScreen.showConfirm(Caption.withdrawConfirm, 2010, this);
            } else {
                Message message;
                (message = new Message((byte)-19)).writeLong(entry.id);
                message.send();
            }
        } catch (Exception e) {
            Utlis.println(e);
        }

    }

    /**
     * The silver check runs on both passes, so a buy confirmed after the silver dropped is
     * refused; 1000 silver against a 1200 price shows the not-enough message and nothing is sent.
     */
    public void buyEntry(boolean confirm, LangLa_MarketEntry entry) {
        try {
            if (Char.gI().bac < entry.price) {
                DataCenter.gI().currentScreen.showMessage(Caption.notEnoughSilverMessage, -65536);
            } else if (confirm) {
                DataCenter.gI().currentScreen.showConfirm(Caption.buyConfirmPrefix + entry.item.getItemTemplate().name + Caption.buyConfirmMiddle + entry.price + Caption.buyConfirmSuffix, 2000, this);
            } else {
                Message message;
                (message = new Message((byte)98)).writeLong(entry.id);
                message.send();
            }
        } catch (Exception e) {
            Utlis.println(e);
        }

    }

    public void withdrawSelected(boolean confirm) {
        // Uses the row stored in selectedIndex, which the caller must set to a valid row first.
        this.withdrawEntry(confirm, this.entries[this.selectedIndex]);
    }

    @Override
    public void returnItems() {
        super.returnItems();
        // Puts the item back into the bag cell it came from and empties the slot; with an empty
        // slot only the base class's return runs.
        if (this.selectedItem != null) {
            Char.gI().arrItemBag[this.selectedItem.index] = this.selectedItem;
            this.selectedItem = null;
        }

    }
}
