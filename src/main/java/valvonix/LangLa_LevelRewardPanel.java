/*
 * Shows four reward items read from a message in a row of slots. Each item's level is fixed to 8,
 * 12, 14 or 16 by its position. getHitRegions gives every slot a zone with id 300 that carries its
 * index. onHit turns that index into a highlighted slot and a focus popup. drawContent and update
 * walk the same four slots.
 */
package valvonix;

import java.util.Vector;

public class LangLa_LevelRewardPanel extends LangLa_Dialog {

    private Item[] items;
    private LangLa_ScrollList[] slots;
    private int selectedSlot;

    public LangLa_LevelRewardPanel(MainScreen mainScreen, final Message message) {
        this.slots = new LangLa_ScrollList[4];
        this.items = new Item[4];
        this.selectedSlot = -1;
        this.mainScreen = mainScreen;
        this.dialogType = 2;
        this.setDialogSize(269, 170);
        this.addCloseButton();
        this.createCloseButton().setXY(this.width - 22, 20);
        this.addLabel(this.width / 2 - 33, this.height - 33, "", this, 1000, 672);
        this.toolbar = new LangLa_PanelDrag((byte) 0, 0, 0, this.width, this.height, 1, 1);
        this.toolbar.panel = this;
        for (int i = 0; i < this.slots.length; ++i) {
            // Slots are 30 wide and 34 apart, so their x positions are 20, 54, 88 and 122, all at
            // y 100.
            this.slots[i] = new LangLa_ScrollList((byte) 1, 20 + i * 34, 100, 30, 30, 1, 1);
        }
        try {
            // Items are read in slot order from the same message. If a read throws, the loop stops
            // and later entries stay null.
            for (int j = 0; j < this.items.length; ++j) {
                this.items[j] = new Item();
                this.items[j].read(message);
                switch (j) {
                    case 0:
                        this.items[j].level = 8;
                        break;
                    case 1:
                        this.items[j].level = 12;
                        break;
                    case 2:
                        this.items[j].level = 14;
                        break;
                    case 3:
                        this.items[j].level = 16;
                        break;
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onHit(final LangLa_TouchZone zone, final int n, final int n2) {
        // The selection is cleared first, so a touch on anything other than a slot removes the
        // highlight.
        this.selectedSlot = -1;
        super.onHit(zone, n, n2);
        switch (zone.id) {
            case 300: {
                // zone.data is the boxed slot index that getHitRegions attached to the zone.
                this.selectedSlot = (Integer) zone.data;
                // A copy with level 0 is shown, so the stored item keeps its level for drawing.
                // The popup opens 32 pixels right of the slot's left edge, just past its 30-pixel
                // width.
                Item item = this.items[this.selectedSlot].copy();
                item.level = 0;
                this.focusedTarget = focusItem(this, this.slots[this.selectedSlot].cx + 32, this.slots[this.selectedSlot].cy, 30, item);
                return;
            }
            case 1000: {
                this.closeScreen();
                GameSrc.gI().noOp();
                break;
            }
        }
    }

    @Override
    public Vector getHitRegions() {
        Vector<LangLa_TouchZone> vector = new Vector<>();
        for (int i = 0; i < this.slots.length; ++i) {
            vector.addElement(this.slots[i]
                    .createTouchZoneData(300, this, (Object) i));
        }
        // The drag panel zone covers the whole dialog and is added after the slot zones.
        vector.addElement(this.toolbar.createTouchZone(-9999, this));
        return vector;
    }

    @Override
    public void notifyAction(final int n, final Object o, final LangLa_Control source) {
    }

    @Override
    public void notifyAction(final int n, final Object o) {
    }

    @Override
    public void drawContent(final Graphics graphics) {
        LangLa_ImageDrawer.drawImage(graphics, 671, 0, 0, 0, 20);
        for (int i = 0; i < this.slots.length; ++i) {
            // The slot matching selectedSlot is drawn highlighted; -1 highlights none.
            this.drawItemSlot(graphics, this.slots[i].cx, this.slots[i].cy, this.items[i], this.selectedSlot == i, "");
        }
        this.paintButtons(graphics);
    }

    @Override
    public void update() {
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i].update();
        }
    }
}
