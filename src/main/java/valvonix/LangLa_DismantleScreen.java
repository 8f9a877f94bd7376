/*
 * Lets the player pick one dismantlable bag item and previews what dismantling it gives before
 * sending the request. Each update on tab 0 rebuilds three things from slot 0: a level-0 copy as
 * the preview in slot 1, a list of stones in the 4x4 result grid, and a cost. Upgrade values are
 * summed from per-level tables chosen by weapon, equipment or accessory. A third of the point
 * total becomes stones, chosen greedily, and a third of the bacKhoa total becomes the cost. The
 * action button opens a confirm dialog, and its answer (id 2001) sends message 105. While
 * confirmed is true the preview is frozen and new requests are refused.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_DismantleScreen extends LangLa_ItemTabScreen {
    /**
     * Slot 0 holds the item taken out of the bag; slot 1 is the preview that update rebuilds from
     * it on every frame.
     */
    public Item[] sourceItems = new Item[2];
    /**
     * Holds up to 16 stones, one per cell of the 4x4 grid in buttons[2], and is emptied before
     * each recompute.
     */
    public Item[] resultItems = new Item[16];
    /**
     * Index 0 is the source slot, 1 the preview slot and 2 the result grid; getHitRegions turns
     * index i into touch-zone id 1001 + i.
     */
    private LangLa_GridView[] buttons = new LangLa_GridView[3];
    private LangLa_Button closeButton6;
    /**
     * One third of the summed bacKhoa table values, truncated; it is recomputed only while
     * confirmed is false.
     */
    private long dismantleCost;
    /**
     * Set to 1 when the source slot is tapped and to 0 when the preview or the grid is tapped.
     */
    public int selectedMode;
    public boolean confirmed;
    /**
     * Advanced on every update and dropped once finished; it is drawn centered on the preview
     * slot.
     */
    public LangLa_Effect effect;

    public LangLa_DismantleScreen(MainScreen screen) {
        super(screen, new String[]{Caption.tabTitles[3], Caption.sourceLabel});
        this.buttons[0] = new LangLa_GridView((byte) 1, 162, getContentTop() + 20, 30, 30, 30, 1, 1);
        this.buttons[1] = new LangLa_GridView((byte) 1, 242, getContentTop() + 20, 30, 30, 30, 1, 1);
        this.buttons[2] = new LangLa_GridView((byte) 1, 14, getContentTop() + 20, 128, 128, 32, 4, 4);
        // The button is created with id 0 and grouped under tab 0, so its hit reaches case 0 of
        // onHit.
        this.closeButton6 = addLabel(this.width - 70, this.height - 33, Caption.actionLabel, this, 0, -8);
        addToGroup(this.closeButton6, 0);
    }

    @Override
    public void refreshItems() {
        // The array is as long as the whole bag, so the packed list of dismantlable items always
        // fits; its unused tail stays null.
        this.bagItems = new Item[Char.gI().arrItemBag.length];
        int index = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
            if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isDismantlable()) {
                this.bagItems[index] = Char.gI().arrItemBag[i];
                index++;
            }
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        // Clearing confirmed lets the next update recompute the preview instead of keeping the
        // frozen result.
        if (this.confirmed) {
            this.confirmed = false;
            this.resultItems[1] = null;
        }
    }

    @Override
    public void update() {
        super.update();
        if (getCurrentTab() == 0) {
            // When confirmed is true, the last computed preview, stones and cost stay on screen
            // unchanged.
            if (!this.confirmed) {
                for (int i = 0; i < this.resultItems.length; i++) {
                    this.resultItems[i] = null;
                }
                if (this.sourceItems[0] != null) {
                    // The preview is the source's copy() with its level set to 0.
                    this.sourceItems[1] = this.sourceItems[0].copy();
                    this.sourceItems[1].setLevel(0);
                    long vp = 0;
                    long bk = 0;
                    // Each branch sums table entries from the item's level down to 1, so index 0
                    // is never read. A level-3 weapon adds entries 3, 2 and 1; a level-0 item adds
                    // nothing and yields no stones and zero cost.
                    if (this.sourceItems[0].isWeapon()) {
                        int i2 = this.sourceItems[0].level;
                        while (i2 > 0) {
                            bk += DataCenter.gI().bacKhoaUpgradeVuKhi[i2];
                            vp += DataCenter.gI().pointUpgradeVuKhi[i2];
                            i2--;
                        }
                    } else if (this.sourceItems[0].isEquipment()) {
                        int i3 = this.sourceItems[0].level;
                        while (i3 > 0) {
                            bk += DataCenter.gI().bacKhoaUpgradeTrangBi[i3];
                            vp += DataCenter.gI().pointUpgradeTrangBi[i3];
                            i3--;
                        }
                    } else if (this.sourceItems[0].isAccessory()) {
                        int i4 = this.sourceItems[0].level;
                        while (i4 > 0) {
                            bk += DataCenter.gI().bacKhoaUpgradePhuKien[i4];
                            vp += DataCenter.gI().pointUpgradePhuKien[i4];
                            i4--;
                        }
                    }
                    // Integer division, so 100 points leave 33 to hand back as stones.
                    long vp2 = vp / 3;
                    Vector vecs = new Vector();
                    // hand back a third of the points as stones, always taking the largest that still fits
                    int j = DataCenter.gI().pointGhepDa.length - 1;
                    // The loop ends when the points run out, when no stone fits the remainder
                    // (which is then dropped), or at 16 stones.
                    while (j >= 0 && vp2 > 0) {
                        if (vp2 >= DataCenter.gI().pointGhepDa[j]) {
                            vp2 -= DataCenter.gI().pointGhepDa[j];
                            Item it = new Item();
                            it.id = (short) j;
                            it.expiry = -1;
                            it.isLock = true;
                            vecs.add(it);
                            // Setting j to the table length means the j-- below restarts the
                            // search at the last entry. With a table of {1, 5, 20} and 27 points,
                            // it takes 20, then 5, then 1 and 1, giving stone ids 2, 1, 0, 0.
                            j = DataCenter.gI().pointGhepDa.length;
                            if (vecs.size() >= 16) {
                                break;
                            }
                        }
                        j--;
                    }
                    int i5 = 0;
                    while (i5 < vecs.size() && i5 < this.resultItems.length) {
                        this.resultItems[i5] = (Item) vecs.elementAt(i5);
                        i5++;
                    }
                    // Integer division again: a bacKhoa total of 10 gives a cost of 3.
                    this.dismantleCost = bk / 3;
                } else {
                    // With no source item the preview is cleared; the stones were already nulled
                    // above.
                    this.sourceItems[1] = null;
                }
            }
            for (int i6 = 0; i6 < this.buttons.length; i6++) {
                this.buttons[i6].update();
            }
        } else {
            // On any other tab the filtered bag list is rebuilt every frame, so it follows changes
            // to the bag.
            refreshItems();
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
        // A bag tab index of 0 or less draws only the framed window; otherwise the superclass
        // draws the tab content.
        if (getBagTab() <= 0) {
            paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.frameTitle, (byte) 2, this.closable);
        } else {
            super.drawContent(g);
        }
        if (getCurrentTab() == 0) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.dismantleTitle, 14, getContentTop() + 9, 0, -10831436, -16777216);
            drawItemSlot(g, this.buttons[0].cx, this.buttons[0].cy, this.sourceItems[0], this.buttons[0].clickedIndex >= 0, Caption.sourceLabel);
            drawItemSlot(g, this.buttons[1].cx, this.buttons[1].cy, this.sourceItems[1], this.buttons[1].clickedIndex >= 0, Caption.resultLabel);
            // The image's x steps through 210, 209 and 208, moving one step every 3 frames.
            LangLa_ImageDrawer.drawImage(g, 95, 0, 210 - ((DataCenter.gI().frameCount / 3) % 3), getContentTop() + 25, 20);
            if (this.sourceItems[0] != null) {
                // The cost and the two notes appear only while a source item is present.
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.dismantleCostLabel + " " + Utlis.numberFormat(this.dismantleCost), 149, getContentTop() + 108, 0, -30976, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.dismantleNotes[0], 149, getContentTop() + 124, 0, -10831436, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.dismantleNotes[1], 149, getContentTop() + 140, 0, -10831436, -16777216);
            }
            drawGridFrame(g, this.buttons[2]);
            for (int i = 0; i < this.buttons[2].itemCount; i++) {
                for (int j = 0; j < this.buttons[2].gridLimit; j++) {
                    // The item for each cell is resultItems[row * gridLimit + column]; with
                    // gridLimit 4, row 1 and column 2 read entry 6.
                    drawItemSlot(g, this.buttons[2].itemSize * j, i * this.buttons[2].itemSize, this.resultItems[(i * this.buttons[2].gridLimit) + j], (i * this.buttons[2].itemCount) + j == this.buttons[2].clickedIndex, "");
                }
            }
            // The clip is reset so that the effect can draw outside the grid's area.
            setClipToScreen(g);
            if (this.effect != null) {
                this.effect.drawAt(g, this.buttons[1].cx + (this.buttons[1].itemSize / 2), this.buttons[1].cy + (this.buttons[1].itemSize / 2));
            }
        }
    }

    @Override
    public Vector getHitRegions() {
        // On tab 0 the three grids add touch zones 1001 to 1003 to those of the superclass.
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
        // On the bag tab, button 0 first puts the source item back into the inventory, before the
        // superclass handles the hit.
        if (getCurrentTab() == getBagTab() && cmd.id == 0) {
            returnItems();
        }
        super.onHit(cmd, tab2, index);
        if (getCurrentTab() == 0) {
            switch (cmd.id) {
                case 0:
                    // The action button only opens the confirm dialog; the message goes out when
                    // its answer comes back as 2001.
                    sendDismantle(true);
                    return;
                case 1001:
                    this.selectedMode = 1;
                    selectSlot(cmd.target, cmd.target.clickedIndex);
                    this.focusedTarget = focusItem(cmd, this, this.sourceItems[0]);
                    // Tapping an empty source slot switches to the bag tab and shows a hint.
                    if (this.sourceItems[0] == null) {
                        setSelectedIndex(getBagTab());
                        DataCenter.gI().currentScreen.showMessage(Caption.dismantleEmptyMessage, -1);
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
                    sendDismantle(false);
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
            // The item goes back to its own index in the character's array for its type, and slot
            // 0 is emptied.
            Char.gI().getItemsByType(this.sourceItems[0].TYPE_TEMP)[this.sourceItems[0].index] = this.sourceItems[0];
            this.sourceItems[0] = null;
        }
    }

    private void sendDismantle(boolean request) {
        try {
            // The checks run in order: frozen state, then a missing item, then either the confirm
            // dialog or the send. Any exception is logged and nothing is sent.
            if (this.confirmed) {
                DataCenter.gI().currentScreen.showMessage(Caption.busyMessage, -1);
            } else if (this.sourceItems[0] == null) {
                DataCenter.gI().currentScreen.showMessage(Caption.noItemMessage, -65536);
            } else if (request) {
                DataCenter.gI().currentScreen.showConfirm(Caption.dismantleConfirm, 2001, this);
            } else {
                // The message carries the item's type byte and its index as a short.
                Message m = new Message((byte) 105);
                m.writeByte(this.sourceItems[0].TYPE_TEMP);
                m.writeShort(this.sourceItems[0].index);
                m.send();
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public Item[] getSlotsFor(Item item) {
        // Only dismantlable items are routed into sourceItems; a null result refuses the item.
        return item.isDismantlable() ? this.sourceItems : null;
    }

    /** Only slot 0 takes an item (slot 1 is the preview). */
    @Override
    public int getFreeSlot(Item item, Item[] slots) {
        return slots[0] == null ? 0 : -1;
    }
}
