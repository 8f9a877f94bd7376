/*
 * Shows the items that one extractable bag item yields and sends the request to extract it. The
 * preview comes from cachedItems when a -52 reply has filled it through readPreview, which
 * buildGrids requests. Otherwise it is built locally: the source's own id, then one item for each
 * type-14 option whose template name matches an item template. While waiting is true the grid
 * stays empty and a blinking text is shown. Leaving that state through setSelectedIndex also drops
 * the source item. The action button needs a confirm dialog (answer id 2001) before message -51
 * goes out.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_SocketScreen extends LangLa_ItemTabScreen {
    /**
     * A single source slot; there is no preview slot in this array.
     */
    public Item[] sourceItems = new Item[1];
    /**
     * The result grid's items, drawn as resultItems[row * gridLimit + column].
     */
    public Item[] resultItems = new Item[20];
    /**
     * The preview items read by readPreview, at most 20; when set, they replace the local
     * derivation, and they are cleared once the source slot is empty.
     */
    public Item[] cachedItems;
    private LangLa_GridView[] buttons = new LangLa_GridView[3];
    private LangLa_Button closeButton4;
    public int mode;
    public LangLa_Effect effect;
    /**
     * While true, the grid stays empty and the waiting text blinks; setSelectedIndex clears it
     * and, if it was set, drops the source item.
     */
    public boolean waiting;

    public LangLa_SocketScreen(MainScreen screen) {
        super(screen, new String[]{Caption.tabTitles[8], Caption.sourceLabel});
        this.buttons[0] = new LangLa_GridView((byte) 1, 202, getContentTop() + 20, 30, 30, 30, 1, 1);
        // This grid is created, but getHitRegions gives it no touch zone and drawContent never
        // draws it.
        this.buttons[1] = new LangLa_GridView((byte) 1, 242, getContentTop() + 20, 30, 30, 30, 1, 1);
        this.buttons[2] = new LangLa_GridView((byte) 0, 14, getContentTop() + 20, 128, 160, 32, 5, 4);
        this.closeButton4 = addLabel(this.width - 70, this.height - 33, Caption.actionLabel, this, 0, -8);
        addToGroup(this.closeButton4, 0);
    }

    @Override
    public void refreshItems() {
        this.bagItems = new Item[Char.gI().arrItemBag.length];
        int index = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
            if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isExtractable()) {
                this.bagItems[index] = Char.gI().arrItemBag[i];
                index++;
            }
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        if (this.waiting) {
            // Only the waiting state discards the source item; it is not put back into the
            // inventory here.
            this.sourceItems[0] = null;
        }
        this.waiting = false;
    }

    @Override
    public void update() {
        super.update();
        if (getCurrentTab() == 0) {
            // On tab 0 the grid is emptied on every frame, even while waiting.
            for (int i = 0; i < this.resultItems.length; i++) {
                this.resultItems[i] = null;
            }
            if (!this.waiting) {
                if (this.sourceItems[0] == null) {
                    this.cachedItems = null;
                } else if (this.cachedItems != null) {
                    // readPreview caps cachedItems at 20 entries, so it always fits the result
                    // array.
                    for (int i2 = 0; i2 < this.cachedItems.length; i2++) {
                        this.resultItems[i2] = this.cachedItems[i2];
                        this.resultItems[i2].isLock = true;
                    }
                } else {
                    // Cell 0 is a new item with the source's id; the options then fill the
                    // following free cells.
                    this.resultItems[0] = new Item(this.sourceItems[0].id);
                    ItemOption[] op = this.sourceItems[0].getOptions();
                    if (op != null) {
                        for (int i3 = 0; i3 < op.length; i3++) {
                            // options of type 14 name the item template they yield
                            if (op[i3].getItemOptionTemplate().type == 14) {
                                // The option goes into the first free cell only; the inner break
                                // stops after that cell.
                                for (int j = 0; j < this.resultItems.length; j++) {
                                    if (this.resultItems[j] == null) {
                                        int k = 0;
                                        while (true) {
                                            if (k < DataCenter.gI().ItemTemplate.length) {
                                                // Names are matched after trim and lower-case. The
                                                // first matching template wins, and with no match
                                                // the cell stays empty.
                                                if (DataCenter.gI().ItemTemplate[k].name.trim().toLowerCase().equals(op[i3].getItemOptionTemplate().name.trim().toLowerCase())) {
                                                    this.resultItems[j] = new Item(DataCenter.gI().ItemTemplate[k].id);
                                                    this.resultItems[j].isLock = true;
                                                    break;
                                                } else {
                                                    k++;
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            for (int i4 = 0; i4 < this.buttons.length; i4++) {
                this.buttons[i4].update();
            }
        } else {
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
        if (getBagTab() <= 0) {
            paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.frameTitle, (byte) 2, this.closable);
        } else {
            super.drawContent(g);
        }
        if (getCurrentTab() == 0) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.socketTitle, 14, getContentTop() + 9, 0, -10831436, -16777216);
            // The image sits 40 pixels left of the source slot and shifts 0 to 2 pixels every 3
            // frames.
            LangLa_ImageDrawer.drawImage(g, 95, -360, this.buttons[0].cx - 40 - ((DataCenter.gI().frameCount / 3) % 3), getContentTop() + 25, 20);
            if (this.waiting) {
                // The waiting text shows when frameCount % 20 is 13 to 19, which is 7 frames out
                // of every 20.
                if ((DataCenter.gI().frameCount % 20) > 12) {
                    mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.socketWaitingText, 149, getContentTop() + 108, 0, -2560, -16777216);
                }
            } else {
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.socketHint, 149, getContentTop() + 68, 0, -30976, -16777216);
            }
            drawItemSlot(g, this.buttons[0].cx, this.buttons[0].cy, this.sourceItems[0], this.buttons[0].clickedIndex >= 0, Caption.slotLabels[0]);
            drawGridFrame(g, this.buttons[2]);
            for (int i = 0; i < this.buttons[2].itemCount; i++) {
                for (int j = 0; j < this.buttons[2].gridLimit; j++) {
                    drawItemSlot(g, this.buttons[2].itemSize * j, i * this.buttons[2].itemSize, this.resultItems[(i * this.buttons[2].gridLimit) + j], (i * this.buttons[2].itemCount) + j == this.buttons[2].clickedIndex, "");
                }
            }
            setClipToScreen(g);
            if (this.effect != null) {
                // The effect is centered on the source slot.
                this.effect.drawAt(g, this.buttons[0].cx + (this.buttons[0].itemSize / 2), this.buttons[0].cy + (this.buttons[0].itemSize / 2));
            }
        }
    }

    @Override
    public Vector getHitRegions() {
        Vector buttonList = super.getHitRegions();
        if (getCurrentTab() == 0) {
            for (int i = 0; i < this.buttons.length; i++) {
                // Grid 1 is skipped, so only zones 1001 and 1003 are added.
                if (i != 1) {
                    buttonList.addElement(this.buttons[i].createTouchZone(1001 + i, this));
                }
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
                    sendSocket(true);
                    return;
                case 1001:
                    // An empty source slot switches to the bag tab before any mode or selection
                    // changes.
                    if (this.sourceItems[0] == null) {
                        setSelectedIndex(getBagTab());
                        DataCenter.gI().currentScreen.showMessage(Caption.socketEmptyMessage, -1);
                        return;
                    }
                    this.mode = 1;
                    selectSlot(cmd.target, cmd.target.clickedIndex);
                    this.focusedTarget = focusItem(cmd, this, this.sourceItems[0]);
                    return;
                case 1002:
                    this.mode = 0;
                    selectSlot(cmd.target, cmd.target.clickedIndex);
                    // No 1002 zone is registered by getHitRegions.
                    this.focusedTarget = focusItem(cmd, this, this.sourceItems[1]);
                    return;
                case 1003:
                    this.mode = 0;
                    selectSlot(cmd.target, cmd.target.clickedIndex);
                    // The tapped index is split by 5 and then rebuilt with a row width of 4: index
                    // 6 gives i = 1 and j = 1, which reads resultItems[5].
                    int i = cmd.target.clickedIndex / 5;
                    int j = cmd.target.clickedIndex % 5;
                    this.focusedTarget = focusItem(cmd, this, this.resultItems[(i * 4) + j]);
                    return;
                case 2001:
                    sendSocket(false);
                    return;
                default:
                    return;
            }
        }
    }

    private void selectSlot(LangLa_ScrollList tab, int index) {
        for (int i = 0; i < this.buttons.length; i++) {
            this.buttons[i].clickedIndex = -1;
        }
        tab.clickedIndex = index;
    }

    @Override
    public void returnItems() {
        super.returnItems();
        for (int i = 0; i < this.sourceItems.length; i++) {
            // Only items with a non-negative index are written back into the character's arrays
            // and removed from the slot.
            if (this.sourceItems[i] != null && this.sourceItems[i].index >= 0) {
                Char.gI().getItemsByType(this.sourceItems[i].TYPE_TEMP)[this.sourceItems[i].index] = this.sourceItems[i];
                this.sourceItems[i] = null;
            }
        }
    }

    private void sendSocket(boolean request) {
        try {
            // The request needs an item of level above 0; otherwise the title text is shown as the
            // message.
            if (this.sourceItems[0] == null || this.sourceItems[0].level <= 0) {
                DataCenter.gI().currentScreen.showMessage(Caption.socketTitle, -65536);
            } else if (request) {
                DataCenter.gI().currentScreen.showConfirm(Caption.socketConfirm, 2001, this);
            } else {
                // Message -51 carries the item's type byte and its index as a short.
                Message m = new Message((byte) -51);
                m.writeByte(this.sourceItems[0].TYPE_TEMP);
                m.writeShort(this.sourceItems[0].index);
                m.send();
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Asks the server for the preview as message -52. Any exception, including one from an empty
     * source slot, is swallowed and nothing is sent.
     */
    public void buildGrids() {
        try {
            Message m = new Message((byte) -52);
            m.writeByte(this.sourceItems[0].TYPE_TEMP);
            m.writeShort(this.sourceItems[0].index);
            m.send();
        } catch (Exception e) {
        }
    }

    @Override
    public Item[] getSlotsFor(Item item) {
        return item.isExtractable() ? this.sourceItems : null;
    }

    @Override
    public int getFreeSlot(Item item, Item[] slots) {
        return slots[0] == null ? 0 : -1;
    }

    /** The server's -52: the items the source item gives (byte count, Item.read each), shown in the grid. */
    public static void readPreview(Message m) throws java.io.IOException {
        // The count byte is capped at 20, the size of resultItems.
        Item[] items = new Item[Math.min(m.reader.dis.readByte(), 20)];
        for (int i = 0; i < items.length; i++) {
            items[i] = new Item();
            items[i].read(m);
        }
        // Every LangLa_SocketScreen among the current screen's layers gets the same array; their
        // next update shows it in place of the local preview.
        Vector layers = DataCenter.gI().currentScreen.layers;
        for (int i = 0; i < layers.size(); i++) {
            if (layers.elementAt(i) instanceof LangLa_SocketScreen) {
                ((LangLa_SocketScreen) layers.elementAt(i)).cachedItems = items;
            }
        }
    }
}
