/*
 * A shop screen: a tab strip of sub-shops above a scrolling grid of item cells, three per row. The
 * constructor maps mode to tab names and a per-tab mode array, selects a tab, fills it from
 * GameSrc.shopItems through loadTab, and then calls buildGrids. buildGrids copies the tab's mode
 * and, if the tab has no items yet, flags it as pending and asks the server for them; readStock
 * later fills the tab through loadTab. While a tab is pending, drawing, update and hit regions
 * cover only the tab strip. Tapping a cell's icon focuses the item, tapping the cell opens a buy
 * dialog, and mode 41 buys directly with event points in notifyAction.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ShopPanel extends LangLa_ItemTabScreen {
    private LangLa_TabStrip tabs;
    public Item[][] items;
    private LangLa_GridView[] itemGrids;
    /**
     * Per tab and per item, the scroll targets behind each cell's touch zone and hover state.
     */
    private LangLa_ScrollList[][] itemSlots;
    private LangLa_Button[][] itemButtons;
    /**
     * Cells are 96 x 50 and the grid viewport shows 3 x 3 of them.
     */
    private int cellWidth = 96;
    private int cellHeight = 50;
    /**
     * Index of the cell whose icon was tapped, drawn as selected; -1 means none.
     */
    private int selectedCell = -1;
    private int tappedCell = -1;
    private String[] tabNames;
    public byte mode;
    /**
     * The mode of each tab; buildGrids copies the current tab's entry into mode, so mode follows
     * the tab.
     */
    private byte[] tabModes;
    /**
     * True means a request for that tab was sent and its items have not been filled in yet.
     */
    private boolean[] tabLoaded;

    public LangLa_ShopPanel(MainScreen screen, byte mode, String tabName, int tabIndex) {
        super(screen, new String[]{tabName});
        // under its buy dialog (layer 2)
        this.layer = 1;
        this.mode = mode;
        // Tab strip list height: 87 by default, 57 for the layouts with more tabs.
        int listHeight = 87;
        switch (mode) {
            case 0:
            case 1:
                // Modes 0/1, 2/3 and 4/5 share one two-tab pair, e.g. a mode 3 screen switches to
                // mode 2 when its first tab is selected.
                tabNames = Caption.shopTabsPair;
                tabModes = new byte[]{0, 1};
                break;
            case 2:
            case 3:
                tabNames = Caption.shopTabsPair;
                tabModes = new byte[]{2, 3};
                break;
            case 4:
            case 5:
                tabNames = Caption.shopTabsPair;
                tabModes = new byte[]{4, 5};
                break;
            case 8:
            case 20:
                // For modes 8 and 20, a negative tabIndex selects the special captions and forces
                // tab 0.
                if (tabIndex < 0) {
                    tabNames = Caption.shopTabsSpecial;
                    tabIndex = 0;
                } else {
                    tabNames = Caption.shopTabsFive;
                }

                listHeight = 57;
                // All five tabs share one mode; buildGrids tells them apart by sending tab number
                // + 1.
                tabModes = new byte[]{mode, mode, mode, mode, mode};
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                tabNames = Caption.shopTabsFive;
                listHeight = 57;
                tabModes = new byte[]{mode, mode, mode, mode, mode};
                break;
            case 18:
            case 19:
            case 30:
            case 37:
            case 38:
            case 41:
                // Mode 41 has a single tab named by tabName.
                if (mode == 41) {
                    tabNames = new String[]{tabName};
                    tabModes = new byte[]{41};
                } else {
                    tabNames = Caption.shopTabsMixed;
                    tabModes = new byte[]{18, 30, 19, 37, 38};
                    listHeight = 57;
                }
        }

        mainScreen = screen;
        closable = false;
        this.tabs = new LangLa_TabStrip(new LangLa_MenuData(1001, tabNames), 5, this.getContentTop(),
                width - 8 - 2, 23, listHeight, this);
        // Per-tab arrays stay null until that tab is filled.
        this.tabLoaded = new boolean[this.tabNames.length];
        this.items = new Item[this.tabNames.length][];
        this.itemButtons = new LangLa_Button[this.tabNames.length][];
        this.itemSlots = new LangLa_ScrollList[this.tabNames.length][];
        this.itemGrids = new LangLa_GridView[this.tabNames.length];
        // Order matters: the initial tab is filled from the current shopItems before buildGrids,
        // so buildGrids sends no request for it and only sets mode.
        this.tabs.selectIndex(tabIndex);
        this.loadTab(this.tabs.model.price);
        this.buildGrids();
    }

    /**
     * The guard checks the selected tab but fills tab, and callers pass the selected tab. An
     * already filled tab is left unchanged, so later stock for it is ignored.
     */
    public void loadTab(int tab) {
        if (this.items[this.tabs.model.price] == null) {
            this.tabLoaded[tab] = false;
            this.items[tab] = new Item[GameSrc.gI().shopItems.size()];
            // Rows are ceilDiv(n, 3): 7 items give 3 rows, the last holding one cell.
            this.itemGrids[tab] = new LangLa_GridView((byte) 1, 7, this.getContentTop() + 3 + 22, this.cellWidth * 3, this.cellHeight * 3, this.cellHeight, Utlis.ceilDiv(this.items[tab].length, 3), 3);
            this.itemButtons[tab] = new LangLa_Button[this.items[tab].length];
            this.itemSlots[tab] = new LangLa_ScrollList[this.items[tab].length];
            int j = 0;

            // Fills row by row; cell j sits at (column * 96, row * 50) with its button at +40,
            // +14, e.g. j = 4 is row 1, column 1, button at (136, 64). Both loops stop once every
            // item is placed.
            for (int k = 0; k < this.itemGrids[tab].itemCount; ++k) {
                int y = k * this.cellHeight;

                for (int l = 0; l < this.itemGrids[tab].gridLimit; ++l) {
                    int x = l * this.cellWidth;
                    this.items[tab][j] = (Item) GameSrc.gI().shopItems.elementAt(j);
                    this.itemButtons[tab][j] = new LangLa_Button(x + 40, y + 14, 0, 0, "", this, 1000, this.items[tab][j].getIconId());
                    this.itemButtons[tab][j].item = this.items[tab][j];
                    this.itemSlots[tab][j] = new LangLa_LinkedScroll((byte) 1, 0, 0, this.itemButtons[tab][k].width, this.itemButtons[tab][k].height, this.itemButtons[tab][k].height, 1, this.itemGrids[tab]);
                    ++j;
                    if (j >= this.itemButtons[tab].length) {
                        break;
                    }
                }

                if (j >= this.itemButtons[tab].length) {
                    break;
                }
            }

        }
    }

    @Override
    public void setSelectedIndex(int tab) {
        super.setSelectedIndex(tab);
        if (this.tabs != null && this.getCurrentTab() == 0) {
            this.tabs.selectIndex(this.tabs.model.price);
            this.buildGrids();
        }

    }

    /**
     * Clears both cell selections, takes the tab's mode and requests the stock if the tab is still
     * empty.
     */
    public void buildGrids() {
        this.tappedCell = -1;
        this.selectedCell = -1;
        this.mode = this.tabModes[this.tabs.model.price];
        // The tab's items are not there yet, so ask the server for them
        if (this.items[this.tabs.model.price] == null) {
            this.tabLoaded[this.tabs.model.price] = true;
            // These modes send tab number + 1 (tab 0 sends 1); every other mode sends only the
            // mode.
            switch (this.mode) {
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                    GameSrc.gI();
                    GameSrc.sendOpenFuncWithArg(this.mode, this.tabs.model.price + 1);
                    break;
                default:
                    GameSrc.gI();
                    GameSrc.openFunc(this.mode);
            }

        }
    }

    @Override
    public void notifyAction(int id, Object data) {
    }

    @Override
    public void notifyAction(int id, Object data, LangLa_Control source) {
        // The event point shop buys a single item with event points
        if (id == 1000 && this.mode == 41 && data instanceof Item item) {
            int amount = 1;
            // Multiplying as long keeps price * amount from overflowing int.
            long totalCost = (long) item.getPrice() * (long) amount;
            long pointBalance = GameSrc.gI().pointTieuXaiShop;
            try {
                // The bag check and the rapid-request check run only when the balance covers the
                // cost; each failure shows a message and sends nothing.
                if (pointBalance >= totalCost) {
                    if (!GameSrc.eventPointShopBagHasSpace(item, amount)) {
                        GameSrc.gI().showMessage("Túi đồ đầy, không thể mua — điểm không bị trừ.", -65536);
                        return;
                    }
                    if (!GameSrc.gI().tryBeginEventShopBuyRequest()) {
                        GameSrc.gI().showMessage("Thao tác quá nhanh vui lòng thử lại sau", -2560);
                        return;
                    }
                    // The pending spend is clamped into int range: at most 0 becomes 0, above
                    // Integer.MAX_VALUE becomes MAX_VALUE.
                    GameSrc.gI().shop41PendingSpend = totalCost <= 0L ? 0 : totalCost > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) totalCost;
                    // Message 121 carries the item's idBuy and the amount as shorts.
                    Message message = new Message((byte) 121);
                    message.writeShort(item.idBuy);
                    message.writeShort(amount);
                    message.send();
                } else {
                    GameSrc.gI().showMessage(Caption.notEnough + " " + GameSrc.gI().eventPointShopLabelVi() + " (cần " + totalCost + ", có " + pointBalance + ")", -65536);
                }
            } catch (Exception e) {
                Utlis.println(e);
            }
            return;
        }
        // Every other action goes to the parent.
        super.notifyAction(id, data, source);
    }

    @Override
    public void drawContent(Graphics graphics) {
        super.drawContent(graphics);
        if (this.getCurrentTab() == 0) {
            this.tabs.paint(graphics);
            // A pending tab draws only the strip.
            if (this.tabLoaded[this.tabs.model.price]) {
                return;
            }

            drawSkin(graphics, this.itemGrids[this.tabs.model.price]);
            int j = 0;
            int ox = graphics.translateX;
            int oy = graphics.translateY;

            // Same row and column walk as loadTab, so j indexes the same item; only rows that
            // isVisibleIndex accepts are drawn.
            for (int i = 0; i < this.itemGrids[this.tabs.model.price].itemCount; ++i) {
                int y = i * this.cellHeight;

                for (int k = 0; k < this.itemGrids[this.tabs.model.price].gridLimit; ++k) {
                    int x = k * this.cellWidth;
                    if (this.itemGrids[this.tabs.model.price].isVisibleIndex(i)) {
                        drawFrame(graphics, x, y, this.cellWidth - 3, 47, -22, 55, 56);
                        drawItemSlot(graphics, x + 5, y + 5, this.items[this.tabs.model.price][j], this.selectedCell == j, "");
                        int ox2 = graphics.translateX;
                        int oy2 = graphics.translateY;
                        mFont.drawTextWithColor(mFont.fontSlot5, graphics, Utlis.truncate(this.items[this.tabs.model.price][j].getItemTemplate().name, 28), x + 5, y + 39, 0, -6488, -10275328);
                        // The price and button are drawn relative to the button's cx, cy, then the
                        // saved translation is restored.
                        translateGraphics(graphics, ox2 + ((LangLa_Button) this.itemButtons
                                [this.tabs.model.price][j]).cx, oy2
                                + ((LangLa_Button) this.itemButtons[this.tabs.model.price][j]).cy);
                        mFont.drawTextWithColor(mFont.fontSlot5, graphics, Caption.priceLabel + " " + Utlis.numberFormat(this.items[this.tabs.model.price][j].getPrice()), 0, -6, 0, -1, -11184811);
                        this.itemButtons[this.tabs.model.price][j].drawContent(graphics);
                        translateGraphics(graphics, ox2, oy2);
                    }

                    ++j;
                    if (j >= this.itemButtons[this.tabs.model.price].length) {
                        break;
                    }
                }

                if (j >= this.itemButtons[this.tabs.model.price].length) {
                    break;
                }
            }

            setClipToScreen(graphics);
        }
    }

    @Override
    public void update() {
        super.update();
        if (this.getCurrentTab() == 0) {
            this.tabs.update();
            if (this.tabLoaded[this.tabs.model.price]) {
                return;
            }

            this.itemGrids[this.tabs.model.price].update();

            for (int i = 0; i < this.itemButtons[this.tabs.model.price].length; ++i) {
                this.itemButtons[this.tabs.model.price][i].update();
                this.itemSlots[this.tabs.model.price][i].update();
                // A button is highlighted exactly when its slot reports a hover.
                if (this.itemSlots[this.tabs.model.price][i].hoverIndex != -1) {
                    this.itemButtons[this.tabs.model.price][i].highlighted = true;
                } else {
                    this.itemButtons[this.tabs.model.price][i].highlighted = false;
                }
            }

            // Tutorial pointer for task 3
            if (GameSrc.gI().Task == 3 && (this.mode == 4 || this.mode == 5)) {
                // In modes 4 and 5, step 0 points at (cx + 80, cy + 80) and step 1 near the
                // top-right corner, 10 px in.
                if (GameSrc.gI().idStep == 0) {
                    int n = this.cx + 80;
                    DataCenter.gI().guideArrow.setPosition(n, this.cy + 80);
                } else if (GameSrc.gI().idStep == 1) {
                    DataCenter.gI().guideArrow.setPosition(this.cx + this.width - 10, this.cy + 10);
                }

                DataCenter.gI().guideArrow.visible = true;
            }
        }
    }

    @Override
    public Vector getHitRegions() {
        Vector vector = super.getHitRegions();
        if (this.getCurrentTab() == 0) {
            if (this.tabLoaded[this.tabs.model.price]) {
                vector.addElement(this.tabs.getTouchZone());
                return vector;
            }

            // A cell gets zones only when both its top-left and its bottom-right, shifted up by
            // the grid's scroll pos, lie inside the grid. Its slot is moved there, zone 2000 + i
            // covers the slot, and zone 3000 + i is a 28 x 28 square at (-35, -9) from it.
            for (int i = 0; i < this.itemButtons[this.tabs.model.price].length; ++i) {
                int x = ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cx + ((LangLa_Button) this.itemButtons
                        [this.tabs.model.price][i]).cx;
                int y = ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cy + ((LangLa_Button) this.itemButtons
                        [this.tabs.model.price][i]).cy - this.itemGrids[this.tabs.model.price].pos;
                if (Utlis.inRange(((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cx, ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cy, ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cx + this.itemGrids[this.tabs.model.price].width, ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cy + this.itemGrids[this.tabs.model.price].height, x, y) && Utlis.inRange(((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cx, ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cy, ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cx + this.itemGrids[this.tabs.model.price].width, ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cy + this.itemGrids[this.tabs.model.price].height, x + this.itemButtons[this.tabs.model.price][i].width, y + this.itemButtons[this.tabs.model.price][i].height)) {
                    ((LangLa_ScrollList) this.itemSlots[this.tabs.model.price][i]).cx = (short) x;
                    ((LangLa_ScrollList) this.itemSlots[this.tabs.model.price][i]).cy = (short) y;
                    vector.addElement(new LangLa_TouchZone(2000 + i, ((LangLa_ScrollList) this.itemSlots[this.tabs.model.price][i]).cx, ((LangLa_ScrollList) this.itemSlots[this.tabs.model.price][i]).cy, ((LangLa_ScrollList) this.itemSlots[this.tabs.model.price][i]).cx + this.itemSlots[this.tabs.model.price][i].width, ((LangLa_ScrollList) this.itemSlots[this.tabs.model.price][i]).cy + this.itemSlots[this.tabs.model.price][i].height, this.itemSlots[this.tabs.model.price][i], this));
                    vector.addElement(new LangLa_TouchZone(3000 + i, x - 35, y - 9, x - 35 + 28, y - 9 + 28, this.itemGrids[this.tabs.model.price], this));
                }
            }

            vector.addElement(this.tabs.getTouchZone());
            vector.addElement(new LangLa_TouchZone(1002, ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cx, ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cy, ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cx + this.itemGrids[this.tabs.model.price].width, ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cy + this.itemGrids[this.tabs.model.price].height, this.itemGrids[this.tabs.model.price], this));
            return vector;
        } else {
            return vector;
        }
    }

    @Override
    public void onHit(LangLa_TouchZone zone, int x, int y) {
        super.onHit(zone, x, y);
        if (this.getCurrentTab() == 0) {
            // Both selections reset on every hit, so a tap elsewhere clears them.
            this.tappedCell = -1;
            this.selectedCell = -1;
            if (!this.tabLoaded[this.tabs.model.price]) {
                // The 3000 test comes first because icon ids are also at least 2000.
                if (zone.id >= 3000) {
                    this.selectedCell = zone.id - 3000;
                    this.focusedTarget = focusItem(this, ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cx + ((LangLa_Button) this.itemButtons[this.tabs.model.price][this.selectedCell]).cx - 35 + 30, ((LangLa_GridView) this.itemGrids[this.tabs.model.price]).cy + ((LangLa_Button) this.itemButtons[this.tabs.model.price][this.selectedCell]).cy - this.itemGrids[this.tabs.model.price].pos - 9, 28, this.items[this.tabs.model.price][this.selectedCell]);
                } else if (zone.id >= 2000) {
                    this.tappedCell = zone.id - 2000;
                    // The buy dialog gets the current tab's mode.
                    mainScreen.showDialog(new LangLa_BuyItemDialog(this.mainScreen, this.items[this.tabs.model.price][this.tappedCell], this.mode));
                }
            }

            switch (zone.id) {
                case 1001:
                    if (zone.target.clickedIndex >= 0) {
                        this.tabs.selectIndex(zone.target.clickedIndex);
                        // Switching tabs runs buildGrids, which requests the stock if the new tab
                        // is empty.
                        this.buildGrids();
                    }
            }
        }

    }

    /** The server's stock (GameSrc.shopItems) for the selected tab arrived: its grid is built. */
    public void readStock() {
        // Relies on loadTab's guard: if the selected tab is already filled, nothing changes.
        this.loadTab(this.tabs.model.price);
    }
}
