/*
 * On tab 1 this screen shows the player's worn equipment as one of two pages, chosen by a side tab
 * bar whose model.price (0 or 1) picks both the array (arrItemBody or arrItemBody2) and the row of
 * slotGrids. Each page has five grids: a 5-cell left column for body slots 0, 2, 4, 6 and 8, a
 * 5-cell right column for 1, 3, 5, 7 and 9, a 4-cell bottom row for 10 to 13, and two single cells
 * for 14 and 15. getHitRegions gives those grids ids 1010 to 1014, onHit turns a hit into a
 * highlighted cell and a focused item using the same mapping that drawItems draws with, and paint
 * also draws a preview of the player built from the shown page. bagFor tells callers which array
 * an item belongs to and stamps its TYPE_TEMP.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_EquipScreen extends LangLa_ItemTabScreen {
    /**
     * Its model.price is the selected page, 0 or 1, read by paint, hit handling, drawing and
     * bagFor.
     */
    private LangLa_TabBar tabBar;
    private int cellSize = 32;
    /**
     * One row per equipment set name; the constructor fills rows 0 and 1, and selectSlot skips any
     * null row or entry.
     */
    private LangLa_GridView[][] slotGrids = new LangLa_GridView[Caption.equipSetNames.length][];

    public LangLa_EquipScreen(MainScreen screen, String[] tabNames) {
        super(screen, tabNames);
        LangLa_MenuData las = new LangLa_MenuData(500);
        las.labels = Caption.equipTabLabels;
        // The tab bar uses id 500 (handled in onHit) and is 87 pixels wide at the left of the
        // content area.
        this.tabBar = new LangLa_TabBar(las, this.width, 1, this.getContentTop() - 3, 87, this.getContentHeight() + 6, 33, this);
        // All slot grids start 8 pixels to the right of the tab bar.
        int tab = this.tabBar.getRight() + 8;
        DataCenter.gI();
        int top = this.getContentTop() + 11;
        DataCenter.gI();
        this.slotGrids[0] = new LangLa_GridView[5];
        // Page 0 layout: two 5-row columns 160 pixels apart, a 4-cell row at top + 128 starting
        // one cell in, and single cells at top + 96 at x offsets 32 and 128.
        this.slotGrids[0][0] = new LangLa_GridView((byte)1, tab, top, this.cellSize, this.cellSize * 5, this.cellSize, 5, 1);
        this.slotGrids[0][1] = new LangLa_GridView((byte)1, tab + 160, top, this.cellSize, this.cellSize * 5, this.cellSize, 5, 1);
        this.slotGrids[0][2] = new LangLa_GridView((byte)1, tab + this.cellSize, top + this.cellSize * 4, this.cellSize * 4, this.cellSize, this.cellSize, 1, 4);
        this.slotGrids[0][3] = new LangLa_GridView((byte)1, tab + this.cellSize, top + this.cellSize * 3, this.cellSize, this.cellSize, this.cellSize, 1, 1);
        this.slotGrids[0][4] = new LangLa_GridView((byte)1, tab + this.cellSize * 4, top + this.cellSize * 3, this.cellSize, this.cellSize, this.cellSize, 1, 1);
        // Page 1 repeats the same geometry in its own instances, so each page keeps its own
        // clickedIndex.
        this.slotGrids[1] = new LangLa_GridView[5];
        this.slotGrids[1][0] = new LangLa_GridView((byte)1, tab, top, this.cellSize, this.cellSize * 5, this.cellSize, 5, 1);
        this.slotGrids[1][1] = new LangLa_GridView((byte)1, tab + 160, top, this.cellSize, this.cellSize * 5, this.cellSize, 5, 1);
        this.slotGrids[1][2] = new LangLa_GridView((byte)1, tab + this.cellSize, top + this.cellSize * 4, this.cellSize * 4, this.cellSize, this.cellSize, 1, 4);
        this.slotGrids[1][3] = new LangLa_GridView((byte)1, tab + this.cellSize, top + this.cellSize * 3, this.cellSize, this.cellSize, this.cellSize, 1, 1);
        this.slotGrids[1][4] = new LangLa_GridView((byte)1, tab + this.cellSize * 4, top + this.cellSize * 3, this.cellSize, this.cellSize, this.cellSize, 1, 1);
    }

    @Override
    public void paint(Graphics g) {
        try {
            super.paint(g);
            // Beyond what the parent draws, nothing is painted on tabs other than 1.
            if(this.getCurrentTab() != 1) {
                return;
            }

            this.tabBar.paint(g, 61);
            this.tabBar.paintAt(g, this.cx, this.cy);
            // Any page value other than 0 or 1 draws no items.
            switch(this.tabBar.model.price) {
                case 0:
                    this.drawItems(g, Char.gI().arrItemBody);
                    break;
                case 1:
                    this.drawItems(g, Char.gI().arrItemBody2);
            }
            // the children (the item popup, the server's texts) over the worn set drawn above
            this.paintButtons(g);
            this.paintPopups(g);
        } catch (Exception e) {
            Utlis.println(e);
        }

    }

    @Override
    public Vector getHitRegions() {
        Vector vc = super.getHitRegions();
        if(this.getCurrentTab() != 1) {
            return vc;
        } else {
            // Zones are added in grid order, so the id is 1010 plus the grid's position: left
            // column, right column, bottom row, then the two single cells.
            vc.addElement(this.tabBar.createHitArea());
            switch(this.tabBar.model.price) {
                case 0:
                    for(int i = 0; i < this.slotGrids[0].length; ++i) {
                        vc.addElement(this.slotGrids[0][i].createTouchZone(1010 + i, this));
                    }
                    break;
                case 1:
                    for(int i = 0; i < this.slotGrids[1].length; ++i) {
                        vc.addElement(this.slotGrids[1][i].createTouchZone(1010 + i, this));
                    }
            }

            return vc;
        }
    }

    @Override
    public void onHit(LangLa_TouchZone event, int component, int id) {
        try {
            // The parent handles the hit first; the worn-item handling below applies only on tab
            // 1.
            super.onHit(event, component, id);
            if(this.getCurrentTab() != 1) {
                return;
            }

            Item selectedItem = null;
            // The selected page decides which array the clicked cell reads from.
            Item[] arrItemBody = Char.gI().arrItemBody;
            if(this.tabBar.model.price == 1) {
                arrItemBody = Char.gI().arrItemBody2;
            }

            // left column shows even body slots, right column odd ones
            switch(event.id) {
                case 500:
                    // A negative clicked index leaves the tab bar's selection unchanged.
                    if(event.target.clickedIndex >= 0) {
                        this.tabBar.setSelected(event.target.clickedIndex);
                    }
                    break;
                // Left column cell k maps to body slot 2k; the third cell (k = 2) focuses
                // arrItemBody[4].
                case 1010:
                    this.selectSlot(event.target, event.target.clickedIndex);
                    switch(event.target.clickedIndex) {
                        case 0:
                            selectedItem = arrItemBody[0];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        case 1:
                            selectedItem = arrItemBody[2];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        case 2:
                            selectedItem = arrItemBody[4];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        case 3:
                            selectedItem = arrItemBody[6];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        case 4:
                            selectedItem = arrItemBody[8];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        default:
                            return;
                    }
                // Right column cell k maps to body slot 2k + 1.
                case 1011:
                    this.selectSlot(event.target, event.target.clickedIndex);
                    switch(event.target.clickedIndex) {
                        case 0:
                            selectedItem = arrItemBody[1];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        case 1:
                            selectedItem = arrItemBody[3];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        case 2:
                            selectedItem = arrItemBody[5];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        case 3:
                            selectedItem = arrItemBody[7];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        case 4:
                            selectedItem = arrItemBody[9];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        default:
                            return;
                    }
                // Bottom row cell k maps to body slot 10 + k.
                case 1012:
                    this.selectSlot(event.target, event.target.clickedIndex);
                    switch(event.target.clickedIndex) {
                        case 0:
                            selectedItem = arrItemBody[10];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        case 1:
                            selectedItem = arrItemBody[11];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        case 2:
                            selectedItem = arrItemBody[12];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        case 3:
                            selectedItem = arrItemBody[13];
                            this.focusedTarget = this.focusItem(event, this, selectedItem);
                            return;
                        default:
                            return;
                    }
                // The single cells map to fixed slots 14 and 15 whatever index the hit reports.
                case 1013:
                    this.selectSlot(event.target, event.target.clickedIndex);
                    selectedItem = arrItemBody[14];
                    this.focusedTarget = this.focusItem(event, this, selectedItem);
                    break;
                case 1014:
                    this.selectSlot(event.target, event.target.clickedIndex);
                    selectedItem = arrItemBody[15];
                    this.focusedTarget = this.focusItem(event, this, selectedItem);
            }
        } catch (Exception e) {
            Utlis.println(e);
        }

    }

    /**
     * Draws the given page with the same cell-to-slot mapping as onHit, then the player preview
     * built from that same array.
     */
    private void drawItems(Graphics g, Item[] items) {
        try {
            Item item = null;

            int i;
            // The columns loop over itemCount (5 rows) and the bottom row over gridLimit (4
            // columns), matching how those grids were built.
            for(i = 0; i < this.slotGrids[this.tabBar.model.price][0].itemCount; ++i) {
                switch(i) {
                    case 0:
                        item = items[0];
                        break;
                    case 1:
                        item = items[2];
                        break;
                    case 2:
                        item = items[4];
                        break;
                    case 3:
                        item = items[6];
                        break;
                    case 4:
                        item = items[8];
                }

                this.drawItemSlot(g, this.slotGrids[this.tabBar.model.price][0].cx, -0 + this.slotGrids[this.tabBar.model.price][0].cy + i * this.slotGrids[this.tabBar.model.price][0].itemSize, item, i == this.slotGrids[this.tabBar.model.price][0].clickedIndex, Caption.leftSlotNames[i]);
            }

            for(i = 0; i < this.slotGrids[this.tabBar.model.price][1].itemCount; ++i) {
                switch(i) {
                    case 0:
                        item = items[1];
                        break;
                    case 1:
                        item = items[3];
                        break;
                    case 2:
                        item = items[5];
                        break;
                    case 3:
                        item = items[7];
                        break;
                    case 4:
                        item = items[9];
                }

                this.drawItemSlot(g, this.slotGrids[this.tabBar.model.price][1].cx, -0 + this.slotGrids[this.tabBar.model.price][1].cy + i * this.slotGrids[this.tabBar.model.price][1].itemSize, item, i == this.slotGrids[this.tabBar.model.price][1].clickedIndex, Caption.rightSlotNames[i]);
            }

            for(i = 0; i < this.slotGrids[this.tabBar.model.price][2].gridLimit; ++i) {
                switch(i) {
                    case 0:
                        item = items[10];
                        break;
                    case 1:
                        item = items[11];
                        break;
                    case 2:
                        item = items[12];
                        break;
                    case 3:
                        item = items[13];
                }

                // The bottom row moves right by one cell per item instead of down.
                this.drawItemSlot(g, this.slotGrids[this.tabBar.model.price][2].cx + i * this.cellSize, this.slotGrids[this.tabBar.model.price][2].cy, item, i == this.slotGrids[this.tabBar.model.price][2].clickedIndex, Caption.bottomSlotNames[i]);
            }

            this.drawItemSlot(g, this.slotGrids[this.tabBar.model.price][3].cx, this.slotGrids[this.tabBar.model.price][3].cy, items[14], this.slotGrids[this.tabBar.model.price][3].clickedIndex == 0, Caption.extraSlotNames[0]);
            this.drawItemSlot(g, this.slotGrids[this.tabBar.model.price][4].cx, this.slotGrids[this.tabBar.model.price][4].cy, items[15], this.slotGrids[this.tabBar.model.price][4].clickedIndex == 0, Caption.extraSlotNames[1]);
            Char player = Char.gI();
            DataCenter.gI();
            DataCenter.gI();
            // Preview frame frameCount / 8 % 2 switches between 0 and 1 every 8 frames: frames 0
            // to 7 give 0, frames 8 to 15 give 1.
            player.paintBody(g, 190, 120, Char.gI().getParts(items, false), DataCenter.gI().frameCount / 8 % 2, Char.gI().dir, false);
            player = Char.gI();
            DataCenter.gI();
            DataCenter.gI();
            player.paintEffect(g, 190, 68, 2);
        } catch (Exception e) {
            Utlis.println(e);
        }

    }

    /**
     * Clears the highlight in every grid of both pages, so at most one cell stays selected, then
     * marks the given index on the hit panel.
     */
    private void selectSlot(LangLa_ScrollList bodyPanel, int index) {
        int i;
        for(i = 0; i < this.slotGrids.length; ++i) {
            if(this.slotGrids[i] != null) {
                for(int i1 = 0; i1 < this.slotGrids[i].length; ++i1) {
                    if(this.slotGrids[i][i1] != null) {
                        this.slotGrids[i][i1].clickedIndex = -1;
                    }
                }
            }
        }

        bodyPanel.clickedIndex = index;
    }

    private int selectedPage() {
        return this.tabBar.model.price;
    }

    /**
     * On tab 1 it returns the current page's array, sets TYPE_TEMP to 2 or 3 and overwrites the
     * index of every filled entry with the item's template type. On the bag tab it sets TYPE_TEMP
     * to 0; there and on other tabs it returns arrItemBag.
     */
    public Item[] bagFor(Item item) {
        Item[] arrItem = Char.gI().arrItemBag;
        int i;
        if(this.getCurrentTab() == 1) {
            if(this.selectedPage() == 0) {
                arrItem = Char.gI().arrItemBody;
                item.TYPE_TEMP = 2;
            } else {
                arrItem = Char.gI().arrItemBody2;
                item.TYPE_TEMP = 3;
            }

            for(i = 0; i < arrItem.length; ++i) {
                if(arrItem[i] != null) {
                    arrItem[i].index = item.getItemTemplate().type;
                }
            }
        } else if(this.getCurrentTab() == this.getBagTab()) {
            item.TYPE_TEMP = 0;
        }

        return arrItem;
    }

    @Override
    public int getSelectedTab() {
        // While the equipment tab is shown, the selected tab is reported as 0.
        return this.getCurrentTab() == 1?0:super.getSelectedTab();
    }
}
