/*
 * Runs the item-option refining screen. A bag tab lists the items that can be refined, and the
 * option tab holds three slots: slot 0 takes the item to refine and slot 2 takes item id 658.
 * Items move from the bag into the slots through getSlotsFor and getFreeSlot, and returnItems (or
 * a tab change while waiting) writes them back to their recorded bag index. buildGrids sends
 * message -39 for the slot-0 item and fills optionList from that item's options. Confirming sends
 * message -38. The public waiting flag is only ever cleared in this file; while it is set, new
 * upgrades are blocked and the remove button is enabled.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ItemOptionScreen extends LangLa_ItemTabScreen {

    public Item pendingItem;
    /**
     * Index 0 holds the item to refine, index 1 the item shown while waiting, and index 2 item id
     * 658. Each item keeps its own TYPE_TEMP and index, so it can be written back into its bag
     * array.
     */
    public Item[] slots3 = new Item[3];

    /**
     * Parallel to slots3 by index; their touch zones get ids 1001 + i, which onHit switches on.
     */
    private LangLa_GridView[] slotButtons = new LangLa_GridView[3];
    private LangLa_Button confirmButton;
    private LangLa_Button removeButton;
    private LangLa_Button catalystButton;
    /**
     * A 1-based slot number (1 to 3) set by the last slot tap, not an index into slots3.
     */
    public int selectedSlot;
    /**
     * Counted down once per update until it reaches 0.
     */
    private int cooldown;
    public boolean waiting;
    /**
     * Advanced every update, dropped once finished, and drawn centred on slot 1.
     */
    public LangLa_Effect effect;
    public LangLa_Dropdown optionList;

    public LangLa_ItemOptionScreen(MainScreen p) {
        super(p, new String[]{Caption.optionTab, Caption.itemTab});

        slotButtons[0] = new LangLa_GridView((byte) 1, width / 2 - 79, getContentTop() + 20, 30, 30, 30, 1, 1);
        slotButtons[1] = new LangLa_GridView((byte) 1, width / 2 + 60, getContentTop() + 20, 30, 30, 30, 1, 1);
        slotButtons[2] = new LangLa_GridView((byte) 1, width / 2 - 15, getContentTop() + 86, 30, 30, 30, 1, 1);

        // The action ids 100, 101 and 102 given to these labels come back as item.id in onHit.
        confirmButton = addLabel(width - 70, height - 33, Caption.confirmLabel, this, 100, -8);
        addToGroup(confirmButton, 0);

        removeButton = addLabel(width - 135, height - 33, Caption.removeLabel, this, 101, -8);
        addToGroup(removeButton, 0);

        catalystButton = addLabel(slotButtons[2].cx + 35, slotButtons[2].cy + 4, Caption.catalystLabel, this, 102, -8);
        addToGroup(catalystButton, 0);

        // This placeholder list (id 2000) gives the dropdown rows before any item is chosen. It
        // stays disabled until slot 0 is filled.
        LangLa_MenuData menuModel = new LangLa_MenuData(2000, Caption.defaultOptionList);
        optionList = addSlider(width / 2 - 79, getContentTop() + 60, 168, menuModel.labels.length, menuModel, this, 0);
        optionList.select(0);
        optionList.setDisabled(true);

        addToGroup(optionList, 0);
    }

    @Override
    public void refreshItems() {
        // Sized to the whole bag, with refinable items packed to the front and nulls after them.
        // For example, bag [A, null, B not refinable, C] becomes [A, C, null, null].
        bagItems = new Item[Char.gI().arrItemBag.length];

        int index = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
            if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].canRefine()) {
                bagItems[index] = Char.gI().arrItemBag[i];
                index++;
            }
        }
    }

    @Override
    public void update() {
        try {
            super.update();
            // The remove button is enabled only while waiting.
            this.removeButton.setDisabled(!waiting);
            if (getCurrentTab() == 0) {
                for (int i = 0; i < slotButtons.length; i++) {
                    slotButtons[i].update();
                }
                // Re-checked every frame, so the option list unlocks as soon as slot 0 gets an
                // item.
                this.optionList.setDisabled(this.slots3[0] == null);
            } else {
                // On the bag tab the list is rebuilt every frame, so items taken into or returned
                // from slots show up at once.
                refreshItems();
            }

            if (effect != null) {
                effect.advanceOnly();
                if (effect.isFinished()) {
                    effect = null;
                }
            }

            if (cooldown > 0) {
                cooldown--;
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void drawContent(Graphics canvas) {
        try {
            // A bag tab index of 0 or less draws this screen's own titled frame; otherwise the
            // parent draws its frame.
            if (getBagTab() <= 0) {
                paintFrame(canvas, cx, cy, width, height, Caption.frameTitle, (byte) 2, closable);
            } else {
                super.drawContent(canvas);
            }

            if (getCurrentTab() == 0) {
                mFont.drawTextWithColor(mFont.fontSlot0, canvas, Caption.selectItemText,4 + (width - 8) / 2, getContentTop() + 9, 2, -10831436,  -16777216);
                drawItemSlot(canvas, slotButtons[0].cx, slotButtons[0].cy, slots3[0], slotButtons[0].clickedIndex >= 0, Caption.itemTab);
                drawItemSlot(canvas, slotButtons[1].cx, slotButtons[1].cy, slots3[1], slotButtons[1].clickedIndex >= 0, Caption.itemTab);
                drawItemSlot(canvas, slotButtons[2].cx, slotButtons[2].cy, slots3[2], slotButtons[2].clickedIndex >= 0, Caption.catalystSlotLabel);

                // frameCount / 3 % 3 shifts x by 0 to 2 pixels. For example, frame 7 gives 7 / 3 =
                // 2, then 2 % 3 = 2, so x = 140.
                LangLa_ImageDrawer.drawImage(canvas, 95, 0, 142 - DataCenter.gI().frameCount / 3 % 3, getContentTop() + 25, 20);

                if (waiting) {
                    // blinking waiting text
                    if (DataCenter.gI().frameCount / 8 % 2 == 0) {
                        // Drawn only when frameCount / 8 is even: shown for 8 frames, hidden for
                        // the next 8.
                        mFont.drawTextMeasured(mFont.fontSlot0, canvas, Caption.waitingText, 24, getContentTop() + 140, 0, -2560,  -16777216);
                    }
                } else {
                    mFont.drawTextMeasured(mFont.fontSlot0, canvas, Caption.hintTop, 24, getContentTop() + 127, 0, -1,  -16777216);
                    mFont.drawTextMeasured(mFont.fontSlot0, canvas, Caption.hintMiddle, 24, getContentTop() + 142, 0, -1,  -16777216);
                    mFont.drawTextMeasured(mFont.fontSlot0, canvas, Caption.hintBottom, 24, getContentTop() + 157, 0, -1,  -16777216);
                }

                if (this.effect != null) {
                    this.effect.drawAt(canvas, slotButtons[1].cx + slotButtons[1].itemSize / 2, slotButtons[1].cy + slotButtons[1].itemSize / 2);
                }
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public Vector getHitRegions() {
        Vector v = super.getHitRegions();

        // Slot touch zones exist only on tab 0, with ids 1001 to 1003.
        if (getCurrentTab() == 0) {
            for (int i = 0; i < slotButtons.length; i++) {
                v.addElement(slotButtons[i].createTouchZone(1001 + i, this));
            }
        }
        return v;
    }

    @Override
    public void onHit(LangLa_TouchZone item, int dir, int frame) {
        // On the bag tab, zone id 0 first returns all slot items before the parent handles the
        // tap.
        if (getCurrentTab() == getBagTab() && item.id == 0) {
            returnItems();
        }

        super.onHit(item, dir, frame);

        if (getCurrentTab() == 0) {
            switch (item.id) {
                case 100:
                    // Button 100 only opens a confirm dialog with command 2001; that command comes
                    // back as case 2001 and calls upgradeItem(false), which sends.
                    upgradeItem(true);
                    break;
                case 101:
                    // While waiting, the slot-1 item overwrites slot 0 and slot 1 is emptied.
                    if (waiting) {
                        waiting = false;
                        slots3[0] = slots3[1];
                        slots3[1] = null;
                    }
                    break;
                case 102:
                    if (waiting) {
                        waiting = false;
                        slots3[0] = slots3[1];
                        slots3[1] = null;
                    }

                    // take the first item with id 658 from the bag into the third slot
                    if (this.slots3[2] == null) {
                        // Runs only when slot 2 is empty. The bag entry is nulled, so the item
                        // exists only in the slot until it is returned.
                        for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
                            if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].id == 658) {
                                this.slots3[2] = Char.gI().arrItemBag[i];
                                Char.gI().arrItemBag[i] = null;
                                break;
                            }
                        }
                    }
                    break;
                case 1001:
                    // The three slot cases differ only in the 1-based selectedSlot and which
                    // slots3 entry focusItem receives.
                    selectedSlot = 1;
                    selectSlot(item.target, item.target.clickedIndex);
                    focusedTarget = focusItem(item, this, this.slots3[0]);
                    break;
                case 1002:
                    selectedSlot = 2;
                    selectSlot(item.target, item.target.clickedIndex);
                    focusedTarget = focusItem(item, this, this.slots3[1]);
                    break;
                case 1003:
                    selectedSlot = 3;
                    selectSlot(item.target, item.target.clickedIndex);
                    focusedTarget = focusItem(item, this, this.slots3[2]);
                    break;
                case 2001:
                    upgradeItem(false);
                    break;
            }
        }
    }

    private void selectSlot(LangLa_ScrollList button, int slotId) {
        // Clears all three slots before marking the tapped one, so at most one slot is drawn
        // highlighted (drawItemSlot tests clickedIndex >= 0).
        for (int i = 0; i < slotButtons.length; i++) {
            slotButtons[i].clickedIndex = -1;
        }

        button.clickedIndex = slotId;
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);

        // Without waiting, slot contents stay in place across tab changes.
        if (waiting) {
            waiting = false;

            // Changing tabs while waiting clears every slot and puts the items back in the bag.
            for (int i = 0; i < this.slots3.length; i++) {
                if (this.slots3[i] != null) {
                    // Writes the item back to its bag array at its stored index, overwriting
                    // whatever is there.
                    Char.gI().getItemsByType(this.slots3[i].TYPE_TEMP)[this.slots3[i].index] = this.slots3[i];
                }
                this.slots3[i] = null;
            }
        }
    }

    @Override
    public void returnItems() {
        super.returnItems();
        // Unlike setSelectedIndex, this runs whether or not waiting is set, and it leaves waiting
        // unchanged.
        for (int i = 0; i < slots3.length; i++) {
            if (slots3[i] != null) {
                Item[] owner = Char.gI().getItemsByType(slots3[i].TYPE_TEMP);
                owner[slots3[i].index] = slots3[i];
                slots3[i] = null;
            }
        }
        // the picker no longer shows the options of an item that left the slot
        this.buildGrids();
    }

    private void upgradeItem(boolean isConfirmed) {
        try {
            // Checks run in order: waiting first, then both slot 0 and slot 2 must be filled; slot
            // 1 is not needed.
            if (waiting) {
                DataCenter.gI().currentScreen.showMessage(Caption.waitingText, -2560);
            } else if (this.slots3[0] != null && slots3[2] != null) {
                if (isConfirmed) {
                    DataCenter.gI().currentScreen.showConfirm(Caption.confirmUpgradeText, 2001, this);
                } else {
                    Message msg;
                    (msg = Message.create((byte) -38)).writeByte(slots3[0].TYPE_TEMP);
                    msg.writeShort(slots3[0].index);
                    msg.writeShort(slots3[2].index);
                    msg.writeByte(this.optionList.model.price);
                    msg.send();
                }
            } else {
                // Shown when slot 0 or slot 2 is still empty.
                DataCenter.gI().currentScreen.showMessage(Caption.selectItemText, -65536);
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    public void buildGrids() {
        this.optionList.setDisabled(this.slots3[0] == null);
        if (this.slots3[0] == null) {
            // Without a slot-0 item, the dropdown falls back to the placeholder list.
            optionList.setModel(new LangLa_MenuData(2000, Caption.defaultOptionList), Caption.defaultOptionList.length);
        }

        if (this.slots3[0] != null) {
            try {
                Message msg;
                (msg = Message.create((byte) -39)).writeByte(slots3[0].TYPE_TEMP);
                msg.writeShort(slots3[0].index);
                msg.send();
            } catch (Exception e) {
            }

            ItemOption[] options = slots3[0].getOptions();
            Vector arrayList = new Vector();

            for (int i = 0; i < options.length; i++) {
                // Only non-null options whose template type is 2 or less are listed.
                if (options[i] != null && options[i].getItemOptionTemplate().type <= 2) {
                    arrayList.add(options[i]);
                }
            }

            String[] options2 = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                options2[i] = ((ItemOption) arrayList.get(i)).getDescription();
            }

            LangLa_MenuData menuModel = new LangLa_MenuData(2000, options2);
            // Visible rows are capped at 5: seven options show 5 rows, three show 3.
            optionList.setModel(menuModel, arrayList.size() > 5 ? 5 : arrayList.size());
        }
    }

    /** The item to refine goes into slot 0; the catalyst (658, button 102) comes out of slot 2. */
    @Override
    public Item[] getSlotsFor(Item item) {
        // Returns the shared slots3 array for refinable items or id 658; null means the item
        // cannot be placed here.
        return item.canRefine() || item.id == 658 ? this.slots3 : null;
    }

    @Override
    public int getFreeSlot(Item item, Item[] slots) {
        // Id 658 targets index 2 and every other item index 0. The result is -1 when that slot is
        // taken, for example a second refinable item while slot 0 is full.
        int k = item.id == 658 ? 2 : 0;
        return slots[k] == null ? k : -1;
    }
}
