/*
 * Lets the player pick one bag item with gems, previews removing all of its gems or a single
 * chosen one, and sends the request. buildGrids fills a selector from slot 0's gem options: entry
 * 0 means all gems, and each later entry holds one gem id in gemIds. The selector model's price
 * field serves as the index of the chosen entry. Each update on tab 0 rebuilds a preview copy
 * without the removed gem options and lists the gems handed back in a 4x4 grid. The cost is the
 * summed gem amounts, raised by 30% for a single-gem choice and capped at 600. After confirmation
 * (id 2001), message -47 sends the item's type and index together with the chosen gem id.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_GemRemoveScreen extends LangLa_ItemTabScreen {
    /**
     * Slot 0 holds the item from the bag; slot 1 is the preview copy with the removed gem options
     * stripped out.
     */
    public Item[] sourceItems = new Item[2];
    /**
     * Holds the removed gems, one per cell of the 4x4 grid, and is emptied before each recompute.
     */
    public Item[] resultItems = new Item[16];
    private LangLa_GridView[] buttons = new LangLa_GridView[3];
    private LangLa_Button closeButton5;
    public int selectedMode;
    public boolean confirmed;
    public LangLa_Effect effect;
    /**
     * The total of the removed gems' amounts, after the single-gem surcharge and the 600 cap.
     */
    private int removeCost;
    /**
     * The entry chosen here is read through model.price as an index into gemIds, in both update
     * and sendReroll.
     */
    public LangLa_Dropdown optionSelector;
    // gem ids per selector entry; entry 0 (-1) stands for all gems
    private Vector gemIds;
    /**
     * The only label of the selector before any item is placed, while the selector is disabled.
     */
    private String emptyLabel;

    public LangLa_GemRemoveScreen(MainScreen screen) {
        super(screen, new String[]{Caption.tabTitles[6], Caption.sourceLabel});
        this.gemIds = new Vector();
        this.emptyLabel = "";
        this.buttons[0] = new LangLa_GridView((byte) 1, 162, getContentTop() + 20, 30, 30, 30, 1, 1);
        this.buttons[1] = new LangLa_GridView((byte) 1, 242, getContentTop() + 20, 30, 30, 30, 1, 1);
        this.buttons[2] = new LangLa_GridView((byte) 1, 14, getContentTop() + 20, 128, 128, 32, 4, 4);
        this.closeButton5 = addLabel(this.width - 70, this.height - 33, Caption.actionLabel, this, 0, -8);
        addToGroup(this.closeButton5, 0);
        // The selector starts with one empty entry, disabled, with entry 0 selected, so
        // model.price reads 0 (all gems) until buildGrids runs.
        LangLa_MenuData model = new LangLa_MenuData(1004, new String[]{this.emptyLabel});
        this.optionSelector = addSlider(149, getContentTop() + 125, 100, model.labels.length, model, this, 1);
        this.optionSelector.setDisabled(true);
        this.optionSelector.select(0);
        addToGroup(this.optionSelector, 0);
    }

    @Override
    public void refreshItems() {
        this.bagItems = new Item[Char.gI().arrItemBag.length];
        int index = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
            // Only bag items that report gems are listed; they are packed to the front and the
            // tail stays null.
            if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].hasGems()) {
                this.bagItems[index] = Char.gI().arrItemBag[i];
                index++;
            }
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        // Clearing confirmed lets the next update rebuild the preview.
        if (this.confirmed) {
            this.confirmed = false;
            this.resultItems[1] = null;
        }
    }

    @Override
    public void update() {
        super.update();
        if (getCurrentTab() == 0) {
            if (!this.confirmed) {
                for (int i = 0; i < this.resultItems.length; i++) {
                    this.resultItems[i] = null;
                }
                // The cost is reset on each recompute, so an empty source slot leaves it at 0.
                this.removeCost = 0;
                if (this.sourceItems[0] == null) {
                    this.sourceItems[1] = null;
                } else {
                    this.sourceItems[1] = this.sourceItems[0].copy();
                    ItemOption[] op = this.sourceItems[1].getOptions();
                    if (op != null) {
                        Vector ngchamvecs = new Vector();
                        Vector fulvecs = new Vector();
                        int gem = 0;
                        ItemOption noOp = null;
                        for (int i2 = 0; i2 < op.length; i2++) {
                            // The option with id 298 is remembered so that, after the loop, its
                            // value can be set to the number of type-8 options that are kept.
                            if (op[i2].id == 298) {
                                noOp = op[i2];
                            }
                            int gemid = op[i2].getGemId();
                            // An option with a gem id is removed when entry 0 (all) is selected or
                            // when its gem id matches the chosen entry. With gemIds {-1, 42, 57}
                            // and entry 2 chosen, only options whose gem id is 57 are removed.
                            if (gemid >= 0 && (this.optionSelector.model.price == 0 || ((Integer) this.gemIds.get(this.optionSelector.model.price)).intValue() == gemid)) {
                                int ngocUpgradeLevel = op[i2].values[2];
                                int gemAmount = 0;
                                int j = 0;
                                // The loop includes index values[2], so an upgrade level of 2 sums
                                // ngocKhamUpgrade[0], [1] and [2].
                                while (j <= ngocUpgradeLevel) {
                                    gemAmount += DataCenter.gI().ngocKhamUpgrade[j];
                                    j++;
                                }
                                fulvecs.add(new Item(gemid, true, gemAmount));
                            } else {
                                // Kept options of type 8 are counted for option 298; every kept
                                // option stays in the preview.
                                if (op[i2].getItemOptionTemplate().type == 8) {
                                    gem++;
                                }
                                ngchamvecs.add(op[i2]);
                            }
                        }
                        if (noOp != null) {
                            noOp.setValue(gem);
                        }
                        // The preview's option string is rebuilt from the kept options alone.
                        this.sourceItems[1].strOptions = Item.toOptionString(ngchamvecs);
                        for (int i3 = 0; i3 < fulvecs.size(); i3++) {
                            // Each gem's amount is added to the cost before the grid bound is
                            // checked, and the grid shows at most the first 16 gems.
                            this.removeCost += ((Item) fulvecs.get(i3)).getAmount();
                            if (i3 >= this.resultItems.length) {
                                break;
                            }
                            this.resultItems[i3] = (Item) fulvecs.elementAt(i3);
                        }
                    }
                    if (this.optionSelector.model.price != 0) {
                        // A single-gem choice costs 30% more, truncated by the int cast: 100
                        // becomes 130.
                        this.removeCost = (int) (this.removeCost * 1.3d);
                    }
                    // The cap is applied after the surcharge, so 500 becomes 650 and then 600.
                    if (this.removeCost > 600) {
                        this.removeCost = 600;
                    }
                }
            }
            for (int i4 = 0; i4 < this.buttons.length; i4++) {
                this.buttons[i4].update();
            }
        }
        if (this.effect != null) {
            this.effect.advanceOnly();
            if (this.effect.isFinished()) {
                this.effect = null;
            }
        }
    }

    @Override
    public void drawContent(Graphics g) {
        if (getBagTab() <= 0) {
            paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.frameTitle, (byte) 2, this.closable);
        } else {
            super.drawContent(g);
        }
        if (getCurrentTab() == 0) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.gemRemoveTitle, 14, getContentTop() + 9, 0, -10831436, -16777216);
            drawItemSlot(g, this.buttons[0].cx, this.buttons[0].cy, this.sourceItems[0], this.buttons[0].clickedIndex >= 0, Caption.sourceLabel);
            drawItemSlot(g, this.buttons[1].cx, this.buttons[1].cy, this.sourceItems[1], this.buttons[1].clickedIndex >= 0, Caption.resultLabel);
            LangLa_ImageDrawer.drawImage(g, 95, 0, 210 - ((DataCenter.gI().frameCount / 3) % 3), getContentTop() + 25, 20);
            if (this.sourceItems[0] != null) {
                // The cost appears only while a source item is present.
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.amountPrefix + this.removeCost + Caption.amountSuffix, 149, getContentTop() + 108, 0, -30976, -16777216);
            }
            drawGridFrame(g, this.buttons[2]);
            for (int i = 0; i < this.buttons[2].itemCount; i++) {
                for (int j = 0; j < this.buttons[2].gridLimit; j++) {
                    // The item for each cell is resultItems[row * gridLimit + column], as in the
                    // other grid screens.
                    drawItemSlot(g, this.buttons[2].itemSize * j, i * this.buttons[2].itemSize, this.resultItems[(i * this.buttons[2].gridLimit) + j], (i * this.buttons[2].itemCount) + j == this.buttons[2].clickedIndex, "");
                }
            }
            setClipToScreen(g);
            if (this.effect != null) {
                this.effect.drawAt(g, this.buttons[1].cx + (this.buttons[1].itemSize / 2), this.buttons[1].cy + (this.buttons[1].itemSize / 2));
            }
        } else {
            // On any other tab the filtered bag list is rebuilt each time the screen is drawn.
            refreshItems();
        }
    }

    @Override
    public Vector getHitRegions() {
        Vector buttonList = super.getHitRegions();
        if (getCurrentTab() == 0) {
            for (int i = 0; i < this.buttons.length; i++) {
                buttonList.addElement(this.buttons[i].createTouchZone(1001 + i, this));
            }
        }
        return buttonList;
    }

    @Override
    public void onHit(final LangLa_TouchZone cmd, int tab2, int index) {
        // On the bag tab, button 0 puts the source item back before the superclass handles the
        // hit.
        if (getCurrentTab() == getBagTab() && cmd.id == 0) {
            returnItems();
        }
        super.onHit(cmd, tab2, index);
        if (getCurrentTab() == 0) {
            switch (cmd.id) {
                case 0:
                    sendReroll(true);
                    return;
                case 1001:
                    this.selectedMode = 1;
                    selectSlot(cmd.target, cmd.target.clickedIndex);
                    this.focusedTarget = focusItem(cmd, this, this.sourceItems[0]);
                    // Tapping an empty source slot switches to the bag tab and shows a hint.
                    if (this.sourceItems[0] == null) {
                        setSelectedIndex(getBagTab());
                        DataCenter.gI().currentScreen.showMessage(Caption.gemRemoveEmptyMessage, -1);
                        return;
                    }
                    return;
                case 1002:
                    this.selectedMode = 0;
                    selectSlot(cmd.target, cmd.target.clickedIndex);
                    this.focusedTarget = focusItem(cmd, this, this.sourceItems[1]);
                    return;
                case 1003:
                    this.selectedMode = 0;
                    selectSlot(cmd.target, cmd.target.clickedIndex);
                    this.focusedTarget = focusItem(cmd, this, this.resultItems[cmd.target.clickedIndex]);
                    return;
                case 2001:
                    sendReroll(false);
                    return;
                default:
                    return;
            }
        }
    }

    private void selectSlot(LangLa_ScrollList tab, int index) {
        // All three grids lose their highlight, so only the tapped slot stays selected.
        for (int i = 0; i < this.buttons.length; i++) {
            this.buttons[i].clickedIndex = -1;
        }
        tab.clickedIndex = index;
    }

    @Override
    public void returnItems() {
        super.returnItems();
        if (this.sourceItems[0] != null) {
            // The item returns to its own index in the character's array for its type, and slot 0
            // is emptied.
            Char.gI().getItemsByType(this.sourceItems[0].TYPE_TEMP)[this.sourceItems[0].index] = this.sourceItems[0];
            this.sourceItems[0] = null;
        }
    }

    public void buildGrids() {
        // With no source item the selector is only disabled; gemIds keeps its previous entries.
        if (this.sourceItems[0] == null) {
            this.optionSelector.setDisabled(true);
            return;
        }
        // gemIds and the selector labels are built in the same order, so selector entry n maps to
        // gemIds entry n; index 0 is -1 for all gems.
        this.gemIds.clear();
        this.gemIds.add(Integer.valueOf(-1));
        ItemOption[] op = this.sourceItems[0].getOptions();
        Vector v = new Vector();
        for (int i = 0; i < op.length; i++) {
            if (op[i].getItemOptionTemplate().type == 8) {
                this.gemIds.add(Integer.valueOf(op[i].getGemId()));
                v.add(DataCenter.gI().ItemTemplate[op[i].getGemId()].name);
            }
        }
        String[] ngocs = new String[v.size() + 1];
        ngocs[0] = Caption.allOption;
        for (int i2 = 0; i2 < v.size(); i2++) {
            ngocs[i2 + 1] = (String) v.get(i2);
        }
        // At most 5 entries show at once: 7 entries give 5, 3 give 3.
        int maxTab = ngocs.length > 5 ? 5 : ngocs.length;
        LangLa_MenuData model = new LangLa_MenuData(1004, ngocs);
        this.optionSelector.setModel(model, maxTab);
        // The selection resets to entry 0 (all gems) each time the list is rebuilt.
        this.optionSelector.select(0);
        this.optionSelector.setDisabled(false);
    }

    private void sendReroll(boolean request) {
        try {
            // Requests are refused while confirmed is true or slot 0 is empty. Exceptions are
            // logged and nothing is sent.
            if (this.confirmed) {
                DataCenter.gI().currentScreen.showMessage(Caption.busyMessage, -1);
            } else if (this.sourceItems[0] == null) {
                DataCenter.gI().currentScreen.showMessage(Caption.noItemMessage, -65536);
            } else if (request) {
                // The confirm text has the current cost substituted into it, and its answer comes
                // back as id 2001.
                DataCenter.gI().currentScreen.showConfirm(Utlis.replaceAll(Caption.gemRemoveConfirm, new StringBuilder().append(this.removeCost).toString()), 2001, this);
            } else {
                Message m = new Message((byte) -47);
                m.writeByte(this.sourceItems[0].TYPE_TEMP);
                m.writeShort(this.sourceItems[0].index);
                // The gem id of the chosen entry is sent, or -1 when entry 0 is selected.
                m.writeShort(((Integer) this.gemIds.get(this.optionSelector.model.price)).intValue());
                m.send();
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public Item[] getSlotsFor(Item item) {
        // Only items with gems are routed into sourceItems; null refuses the item.
        return item.hasGems() ? this.sourceItems : null;
    }

    /** Only slot 0 takes an item (slot 1 is the preview). */
    @Override
    public int getFreeSlot(Item item, Item[] slots) {
        return slots[0] == null ? 0 : -1;
    }
}
