/*
 * Lets the player place up to 16 merge stones from the bag into a 4 by 4 grid, see the resulting
 * level, success rate and fee, and send a merge request. update recomputes the stone count, total
 * points and reached level on every tick from mergeItems, and drawContent only reads those fields.
 * A stone moved into the grid is removed from the bag array, and returnItems puts it back at its
 * own index. Merging goes through tryMerge, which may first ask for confirmation when stone lock
 * states do not match the chosen lock option.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_StoneMergeScreen extends LangLa_ItemTabScreen {
    /**
     * Item shown in the result slot; fillStones and switching to tab 1 pass its bag index to
     * selectBagItem and then clear it.
     */
    public Item selectedItem;
    /**
     * The 16 entries match the 4 by 4 grid in slots4[1], and each stone keeps its bag index so it
     * can be returned.
     */
    public Item[] mergeItems = new Item[16];
    /**
     * slots4[0] is the single result slot (touch id 1001) and slots4[1] is the 4 by 4 merge grid
     * (touch id 1002).
     */
    private LangLa_GridView[] slots4 = new LangLa_GridView[2];

    private LangLa_Button mergeButton;
    private LangLa_Button closeButton3;
    /**
     * totalPoints, level and itemCount are recomputed in update and only read elsewhere.
     */
    private long totalPoints = 0;
    private int level = 0;
    private int itemCount = 0;
    private LangLa_RadioButton[] optionButtons = new LangLa_RadioButton[2];
    private LangLa_EntryGroup optionGroup;
    /**
     * Counts down once per update; tryMerge sets it to 50 at max level so the max-level text
     * blinks.
     */
    private int shakeTicks = 0;
    public LangLa_Effect effect;
    public LangLa_Dropdown selector;

    public LangLa_StoneMergeScreen(MainScreen owner) {
        super(owner, new String[]{Caption.stoneMergeTabs[0]});
        slots4[0] = new LangLa_GridView((byte) 1, 193, getContentTop() + 20, 30, 30, 30,
                1, 1);
        slots4[1] = new LangLa_GridView((byte) 1, 14, getContentTop() + 20, 128, 128,
                32, 4, 4);
        mergeButton = addLabel(width - 70, height - 33, Caption.mergeText, this, 0,
                -8);
        addToGroup(mergeButton, 0);
        closeButton3 = addLabel(109, height - 33, Caption.autoFillText, this,
                2002, -8);
        addToGroup(closeButton3, 0);
        LangLa_MenuData listData = new LangLa_MenuData(2000, Caption.stoneLevelNames);
        int maxVis = listData.labels.length;
        // On screens 240 pixels tall or less the dropdown shows 3 fewer rows.
        if (DataCenter.gI().heightScreen <= 240)
            maxVis -= 3;
        selector = addSlider(14, height - 32, 90, maxVis, listData, this, 1);
        // The level filter is restored from config byte 7, which notifyAction writes back when it
        // changes.
        selector.select(mConfig.gI().readByte(7));
        addToGroup(selector, 0);
        // optionGroup.rows of 0 means the unlocked option and any other value the locked one;
        // fillStones, tryMerge and the fee label all read it this way.
        optionGroup = new LangLa_EntryGroup(0, 1);
        optionButtons[0] = addSelectBox(149, getContentTop() + 58, Caption.unlockedText,
                this, optionGroup);
        optionButtons[1] = addSelectBox(149, getContentTop() + 78, Caption.lockedText,
                this, optionGroup);
        addToGroup(optionButtons[0], 0);
        addToGroup(optionButtons[1], 0);
        // A one-shot request: the flag is cleared before filling, so the fill runs once.
        if (SettingsTab.autoFillMerge) {
            SettingsTab.autoFillMerge = false;
            fillStones();
        }

    }

    @Override
    public void refreshItems() {
        // Compacts the bag to merge stones only while keeping the full bag length, so trailing
        // slots stay null.
        bagItems = new Item[Char.gI().arrItemBag.length];
        int idx = 0;
        for(int i = 0; i < Char.gI().arrItemBag.length; ++i){
            if(Char.gI().arrItemBag[i] != null
                    && Char.gI().arrItemBag[i].isMergeStone()){
                bagItems[idx] = Char.gI().arrItemBag[i];
                ++idx;
            }
        }
    }

    private void fillStones() {
        if (selectedItem != null)
            selectBagItem(selectedItem.index);
        selectedItem = null;
        // The selector index is an upper bound on template id, so index 2 accepts templates 0, 1
        // and 2.
        int filter = selector.model.selectedIndex;
        int count = 0;
        boolean locked = (optionGroup.rows != 0);
        // count also goes up for stones that find no free slot, so the loop stops after 16
        // candidates even when the grid already held some.
        for (int i = 0; i < Char.gI().arrItemBag.length
                && count < 16; ++i) {
            if (Char.gI().arrItemBag[i] == null)
                continue;
            if (Char.gI().arrItemBag[i].isLock != locked)
                continue;
            if (!Char.gI().arrItemBag[i].isMergeStone())
                continue;
            if (Char.gI().arrItemBag[i].getItemTemplate().id > filter)
                continue;
            addToMergeSlot(Char.gI().arrItemBag[i]);
            ++count;
        }
        // Recomputes the totals so the new stones show at once.
        update();
    }

    /**
     * If every slot is full the item is not placed and stays in the bag.
     */
    private void addToMergeSlot(Item item) {
        try {
            for (int i = 0; i < mergeItems.length; ++i) {
                if (mergeItems[i] == null) {
                    mergeItems[i] = item;
                    // The bag slot is emptied by the item's own index, and returnItems relies on
                    // that index to put it back.
                    Char.gI().arrItemBag[item.index] = null;
                    break;
                }
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        if (index == 1) {
            if (selectedItem != null)
                selectBagItem(selectedItem.index);
            selectedItem = null;
        }
    }

    @Override
    public void update() {
        try {
            super.update();
            if (getCurrentTab() == 0) {
                itemCount = 0;
                level = 0;
                totalPoints = 0;
                for (int p = 0; p < mergeItems.length; ++p) {
                    if (mergeItems[p] != null) {
                        ++itemCount;
                        Item tmp = mergeItems[p];
                        long pts;
                        // Ids above 11 map into the table after its first 12 entries, so id 1005
                        // reads index 12 and 1006 reads index 13; smaller ids index directly.
                        if (tmp != null && tmp.id > 11) {
                            pts = DataCenter.gI().pointGhepDa[tmp.id
                                    - 1005 + 12];
                        } else {
                            pts = DataCenter.gI().pointGhepDa[tmp.id];
                        }
                        totalPoints += pts;
                    }
                }
                // With no points level stays 0; otherwise it can end at -1 when no threshold is
                // exceeded. With thresholds 10, 30 and 70, a total of 50 stops at level 1, so the
                // next-level index read by drawContent and tryMerge is 2.
                if (totalPoints > 0L) {
                    // highest level whose threshold the total points exceed
                    for (level = DataCenter.gI().pointGhepDa.length - 1; level >= 0
                            && totalPoints <= DataCenter.gI().pointGhepDa[level]; --level)
                        ;
                }
                for (int j = 0; j < slots4.length; ++j)
                    slots4[j].update();
            } else {
                // On other tabs the bag list is rebuilt on every tick instead.
                refreshItems();
            }
            // The effect is advanced here and dropped once finished, so drawContent stops drawing
            // it.
            if (effect != null) {
                effect.advanceOnly();
                if (effect.isFinished())
                    effect = null;
            }
            if (shakeTicks > 0)
                --shakeTicks;
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void drawContent(Graphics g) {
        try {
            if (getBagTab() <= 0) {
                paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.mergeTitle, (byte) 2, this.closable);
            } else {
                super.drawContent(g);
            }
            if (getCurrentTab() == 0) {
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.stoneListLabel, 14,
                        getContentTop() + 9, 0, -10831436, -16777216);
                drawItemSlot(g, slots4[0].cx, slots4[0].cy, selectedItem,
                        slots4[0].clickedIndex >= 0, Caption.resultSlotText);
                // frameCount / 3 % 3 cycles the image through 158, 157 and 156, changing every 3
                // frames.
                LangLa_ImageDrawer.drawImage(g, 95, 0, 158 - DataCenter
                        .gI().frameCount / 3 % 3, getContentTop() + 25, 20);
                // The details appear only with at least two stones, the same minimum tryMerge
                // enforces.
                if (totalPoints > 0L && itemCount > 1) {
                    // No next threshold means max level; while shakeTicks runs, the text is hidden
                    // whenever shakeTicks % 10 is 0 to 5, which makes it blink.
                    if (level + 1 >= DataCenter.gI().pointGhepDa.length) {
                        if (shakeTicks == 0 || shakeTicks % 10 > 5)
                            mFont.drawTextWithColor(mFont.fontSlot0, g,
                                    Caption.maxLevelText, 149, getContentTop() + 108,
                                    0, -30976, -16777216);
                    } else {
                        // The shown level is level + 2, and the rate is totalPoints as a whole
                        // percentage of the next threshold; 50 points against 70 gives 71%.
                        mFont.drawTextWithColor(mFont.fontSlot0, g,
                                Caption.levelText + " " + (level + 2), 149,
                                getContentTop() + 108, 0, -30976, -16777216);
                        mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.rateText + " "
                                        + (totalPoints * 100L
                                        / DataCenter.gI().pointGhepDa[level + 1])
                                        + "%", 149, getContentTop() + 124, 0,
                                -30976, -16777216);
                        // The fee comes from bacKhoaGhepDa at the same next-level index, with its
                        // label chosen by the lock option.
                        mFont.drawTextWithColor(mFont.fontSlot0, g,
                                (optionGroup.rows == 0 ? Caption.feeText
                                        : Caption.lockedFeeText) + " "
                                        + Utlis.numberFormat(DataCenter
                                        .gI().bacKhoaGhepDa[level + 1]),
                                149, getContentTop() + 140, 0, -30976, -16777216);
                    }
                }
                drawGridFrame(g, slots4[1]);
                // Each cell shows mergeItems[row * gridLimit + col]; with 4 columns, row 2 column
                // 1 is slot 9.
                for (int row = 0; row < slots4[1].itemCount; ++row) {
                    for (int col = 0; col < slots4[1].gridLimit; ++col) {
                        if (col % 2 == 0) {
                            drawItemSlot(g, col * slots4[1].itemSize, row * slots4[1].itemSize,
                                    mergeItems[row * slots4[1].gridLimit + col],
                                    row * slots4[1].itemCount + col == slots4[1].clickedIndex, "");
                        } else if (col % 2 == 1) {
                            drawItemSlot(g, col * slots4[1].itemSize, row * slots4[1].itemSize,
                                    mergeItems[row * slots4[1].gridLimit + col],
                                    row * slots4[1].itemCount + col == slots4[1].clickedIndex, "");
                        } else {
                            drawItemSlot(g, col * slots4[1].itemSize, row * slots4[1].itemSize,
                                    mergeItems[row * slots4[1].gridLimit + col],
                                    row * slots4[1].itemCount + col == slots4[1].clickedIndex, "");
                        }
                    }
                }
                setClipToScreen(g);
                // The effect is drawn centred on the result slot, after setClipToScreen.
                if (effect != null)
                    effect.drawAt(g, slots4[0].cx + slots4[0].itemSize / 2,
                            slots4[0].cy + slots4[0].itemSize / 2);
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public Vector getHitRegions() {
        Vector list = super.getHitRegions();
        if (getCurrentTab() == 0) {
            // Ids 1001 and 1002 follow the slot order and match the cases in onHit.
            for (int i = 0; i < slots4.length; ++i)
                list.addElement(slots4[i].createTouchZone(1001 + i, this));

        }
        return list;
    }

    @Override
    public void notifyAction(int type, Object source, LangLa_Control detail) {
        if (type == 2000){
            // Stores the level filter so the screen starts with it next time.
            mConfig.gI().writeByte(7, selector.model.selectedIndex);
        } else {
            super.notifyAction(type, source, detail);
        }
    }

    @Override
    public void onHit(LangLa_TouchZone entry, int x, int y) {
        // Touch zone 0 on the bag tab returns all stones to the bag before the base handler runs.
        if (getCurrentTab() == getBagTab() && entry.id == 0) {
            returnItems();
        }
        super.onHit(entry, x, y);
        if (getCurrentTab() == 0) {
            switch (entry.id) {
                case 0:
                    // Zone 0 is the merge button, and true lets tryMerge ask for confirmation.
                    tryMerge(true);
                    return;
                case 1001:
                    selectSlot(entry.target, entry.target.clickedIndex);
                    focusedTarget = focusItem(entry, this, selectedItem);
                    // An empty result slot switches to the bag tab and shows a notice.
                    if (selectedItem == null) {
                        setSelectedIndex(getBagTab());
                        DataCenter.gI().currentScreen
                                .showMessage(Caption.noResultItemText, -1);
                        return;
                    }
                    return;
                case 1002:
                    selectSlot(entry.target, entry.target.clickedIndex);

                    focusedTarget = focusItem(entry, this,
                            mergeItems[entry.target.clickedIndex]);
                    return;
                // 2001 is the id tryMerge gives to showConfirm, so this path merges without asking
                // again.
                case 2001:
                    tryMerge(false);
                    return;
                case 2002:
                    fillStones();
                    return;
            }
        }
    }

    /**
     * At most one slot across both grids stays highlighted: all are cleared, then idx is set on
     * the given list.
     */
    private void selectSlot(LangLa_ScrollList list, int idx) {
        for (int i = 0; i < slots4.length; ++i)
            slots4[i].clickedIndex = -1;
        list.clickedIndex = idx;
    }

    @Override
    public void returnItems() {
        super.returnItems();
        for (int i = 0; i < mergeItems.length; ++i) {
            if (mergeItems[i] != null) {
                int idx = mergeItems[i].index;
                // Each stone goes back to its own bag index and its grid slot is emptied.
                Char.gI().arrItemBag[idx] = mergeItems[i];
                mergeItems[i] = null;
            }
        }
    }

    private void tryMerge(boolean askLock) {
        try {
            if (itemCount < 2) {
                DataCenter.gI().currentScreen
                        .showMessage(Caption.notEnoughStonesText, -65536);
                return;
            }
            // At max level nothing is sent; the max-level text blinks for 50 ticks instead.
            if (level + 1 >= DataCenter.gI().pointGhepDa.length) {
                shakeTicks = 50;
                return;
            }
            // hasLocked is set when any stone's lock state differs from the selected option: a
            // locked stone under the unlocked option, or an unlocked stone under the locked
            // option.
            boolean hasLocked = false;
            if (optionGroup.rows == 0) {
                for (int i = 0; i < mergeItems.length; ++i) {
                    if (mergeItems[i] != null && mergeItems[i].isLock) {
                        hasLocked = true;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < mergeItems.length; ++i) {
                    if (mergeItems[i] != null && !mergeItems[i].isLock) {
                        hasLocked = true;
                        break;
                    }
                }
            }
            if (askLock && hasLocked) {
                // The confirmation carries id 2001, which onHit handles by calling
                // tryMerge(false).
                DataCenter.gI().currentScreen.showConfirm(
                        Caption.lockWarningText, 2001,
                        this);
            } else {
                // Message 108 holds the lock option as a boolean, the stone count as a byte, then
                // each stone's bag index as a short in slot order.
                Message msg = new Message((byte) 108);
                msg.writeBoolean(optionGroup.rows != 0);
                int cnt = 0;
                for (int k = 0; k < mergeItems.length; ++k) {
                    if (mergeItems[k] != null)
                        ++cnt;
                }
                msg.writeByte(cnt);
                for (int k = 0; k < mergeItems.length; ++k) {
                    if (mergeItems[k] != null)
                        msg.writeShort(mergeItems[k].index);
                }
                msg.send();
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /** Stones go into the 16 slots (the item popup's Đặt vào / Lấy ra). */
    @Override
    public Item[] getSlotsFor(Item item) {
        return item.isMergeStone() ? this.mergeItems : null;
    }
}
