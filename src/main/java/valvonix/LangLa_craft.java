/*
 * Crafting window with one tab. Two kinds of bag item go into the first two slots, a locked
 * preview of the result fills the third, and the craft label sends a request message. refreshItems
 * lists only the two accepted ids from the bag, getSlotsFor and getFreeSlot route each id to its
 * own slot, and returnItems puts the inputs back into the bag. Slot grids, slot drawing and slot
 * zones are active only on tab 0.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_craft extends LangLa_ItemTabScreen
{

    /**
     * Three 50-pixel slot grids sit side by side at x 30, 133 and 236, 50 pixels below the content
     * top. The craft label is centred near the bottom and added to group 0.
     */
    public LangLa_craft(MainScreen s)
    {
        super(s, new String[] {
            "Ch\u1EBF t\u1EA1o"
        });
        slots = new Item[3];
        slotButtons = new LangLa_GridView[3];
        slotButtons[0] = new LangLa_GridView((byte) 1, 30, getContentTop() + 50, 50, 50, 50, 1, 1);
        slotButtons[1] = new LangLa_GridView((byte) 1, 133, getContentTop() + 50, 50, 50, 50, 1, 1);
        slotButtons[2] = new LangLa_GridView((byte) 1, 236, getContentTop() + 50, 50, 50, 50, 1, 1);
        craftButton = addLabel(width / 2 - 35, height - 33, "Ch\u1EBF t\u1EA1o", this, 0, -8);
        addToGroup(craftButton, 0);
    }


    /**
     * Copies bag items with id 751 or 752 to the front of bagItems in bag order; the rest of the
     * array stays null and the count is not kept.
     */
    @Override
    public void refreshItems()
    {
        bagItems = new Item[Char.gI().arrItemBag.length];
        int count = 0;
        for(int i = 0; i < Char.gI().arrItemBag.length; i++)
            if(Char.gI().arrItemBag[i] != null && (Char.gI().arrItemBag[i].id == 751 || Char.gI().arrItemBag[i].id == 752))
            {
                bagItems[count] = Char.gI().arrItemBag[i];
                count++;
            }

    }

    @Override
    public void setSelectedIndex(int i)
    {
        super.setSelectedIndex(i);
    }

    /**
     * Away from tab 0 the filtered bag list is rebuilt on every update.
     */
    @Override
    public void update()
    {
        super.update();
        if(getCurrentTab() == 0)
        {
            for(int i = 0; i < slotButtons.length; i++)
                slotButtons[i].update();

        } else
        {
            refreshItems();
        }
    }

    /**
     * When getBagTab() is zero or less, only a plain frame is drawn; otherwise the parent screen
     * draws. On tab 0 each arrow sits midway between a point 32 pixels into one slot and the next
     * slot's left edge, so with slots at 30 and 133 the first arrow is at (30 + 32 + 133) / 2 =
     * 97.
     */
    @Override
    public void drawContent(Graphics g)
    {
        if(getBagTab() <= 0)
            paintFrame(g, cx, cy, width, height, Caption.frameTitle, (byte) 2, closable);
        else
            super.drawContent(g);
        if(getCurrentTab() == 0)
        {
            mFont.drawTextWithColor(mFont.fontSlot0, g, "\u0110\u1EB7t v\u1EADt ph\u1EA9m v\u00E0o 2 \u00F4", 14, getContentTop() + 9, 0, -10831436, -16777216);
            mFont.drawTextWithColor(mFont.fontSlot0, g, "C\u1EA7n: 5000 v\u1EADt ph\u1EA9m 640 v\u00E0 50 v\u1EADt ph\u1EA9m 641", 14, getContentTop() + 25, 0, -10831436, -16777216);
            drawItemSlot(g, ((slotButtons[0])).cx, ((slotButtons[0])).cy, slots[0], slotButtons[0].clickedIndex >= 0, "V\u1EADt ph\u1EA9m 640");
            mFont.drawTextWithColor(mFont.fontSlot0, g, "\u2192", (((slotButtons[0])).cx + 32 + ((slotButtons[1])).cx) / 2, ((slotButtons[0])).cy + 16, 2, -1, -16777216);
            drawItemSlot(g, ((slotButtons[1])).cx, ((slotButtons[1])).cy, slots[1], slotButtons[1].clickedIndex >= 0, "V\u1EADt ph\u1EA9m 641");
            mFont.drawTextWithColor(mFont.fontSlot0, g, "\u2192", (((slotButtons[1])).cx + 32 + ((slotButtons[2])).cx) / 2, ((slotButtons[1])).cy + 16, 2, -1, -16777216);
            drawItemSlot(g, ((slotButtons[2])).cx, ((slotButtons[2])).cy, slots[2], slotButtons[2].clickedIndex >= 0, "Xem");
            setClipToScreen(g);
        }
    }

    /**
     * On tab 0 the three slot grids add zones 2001, 2002 and 2003 to the parent's regions.
     */
    @Override
    public Vector getHitRegions()
    {
        Vector items = super.getHitRegions();
        if(getCurrentTab() == 0)
        {
            for(int i = 0; i < slotButtons.length; i++)
                items.addElement(slotButtons[i].createTouchZone(2001 + i, this));

        }
        return items;
    }

    /**
     * Zone 0 on the bag tab returns the slotted inputs before the parent handles the tap. On tab
     * 0, zone 0 crafts, zones 2001 and 2002 highlight their slot and focus its item, and the
     * preview zone 2003 does nothing.
     */
    @Override
    public void onHit(LangLa_TouchZone pointer, int x, int y)
    {
        if(getCurrentTab() == getBagTab() && pointer.id == 0)
            returnItems();
        super.onHit(pointer, x, y);
        if(getCurrentTab() == 0)
            switch(pointer.id)
            {
            case 0:
                craftItem();
                break;

            case 2001: 
                selectedSlot = 0;
                selectSlot(pointer.target, pointer.target.clickedIndex);
                focusedTarget = focusItem(pointer, this, slots[0]);
                break;

            case 2002: 
                selectedSlot = 1;
                selectSlot(pointer.target, pointer.target.clickedIndex);
                focusedTarget = focusItem(pointer, this, slots[1]);
                break;

            case 2003: 
                break;
            }
    }

    /**
     * The preview is a new locked item 753 whenever both inputs are present and null otherwise; a
     * failure to create it also leaves null. Amounts are not checked here.
     */
    public void updatePreview()
    {
        if(slots[0] == null || slots[1] == null)
        {
            slots[2] = null;
        } else
        {
            try
            {
                slots[2] = new Item(753);
                slots[2].isLock = true;
            }
            catch(Exception e)
            {
                slots[2] = null;
            }
        }

    }

    public void buildGrids()
    {
        updatePreview();
    }

    /**
     * Clears the highlight on all three slots before marking the chosen one, so only that slot
     * stays highlighted.
     */
    private void selectSlot(LangLa_ScrollList table, int index)
    {
        for(int i = 0; i < slotButtons.length; i++)
            slotButtons[i].clickedIndex = -1;

        table.clickedIndex = index;
    }

    /**
     * Writes each slotted input back to the bag position in its index and empties the slot. Slot 2
     * is skipped, since its preview is made by updatePreview and not taken from the bag.
     */
    @Override
    public void returnItems()
    {
        super.returnItems();
        // put the two input items back into the bag
        for(int i = 0; i < slots.length; i++)
            if(slots[i] != null && i < 2)
            {
                Char.gI().arrItemBag[slots[i].index] = slots[i];
                slots[i] = null;
            }

    }

    /**
     * Requires both slots filled, slot 0 holding item 751 with an amount of at least 5000, and
     * slot 1 holding item 752 with at least 50. Each failed check shows a message and sends
     * nothing. The -53 message carries, for each input, a 0 byte followed by its bag index as a
     * short.
     */
    private void craftItem()
    {
        try
        {
            if(slots[0] == null || slots[1] == null)
            {
                DataCenter.gI().currentScreen.showMessage("Vui l\u00F2ng \u0111\u1EB7t \u0111\u1EE7 v\u1EADt ph\u1EA9m v\u00E0o 2 \u00F4", 0xffff0000);
                return;
            }
            if(slots[0].id != 751 || slots[0].getAmount() < 5000)
            {
                DataCenter.gI().currentScreen.showMessage("C\u1EA7n \u00EDt nh\u1EA5t 5000 v\u1EADt ph\u1EA9m ID 640", 0xffff0000);
                return;
            }
            if(slots[1].id != 752 || slots[1].getAmount() < 50)
            {
                DataCenter.gI().currentScreen.showMessage("C\u1EA7n \u00EDt nh\u1EA5t 50 v\u1EADt ph\u1EA9m ID 641", 0xffff0000);
                return;
            }
            Message mss = new Message((byte)-53);
            mss.writeByte(0);
            mss.writeShort(slots[0].index);
            mss.writeByte(0);
            mss.writeShort(slots[1].index);
            mss.send();
            return;
        }
        catch(Exception e)
        {
            Utlis.println(e);
        }
        return;
    }

    /**
     * Every item goes back to the character's bag, with TYPE_TEMP set to 0 first.
     */
    @Override
    public Item[] getBagForItem(Item item)
    {
        item.TYPE_TEMP = 0;
        return Char.gI().arrItemBag;
    }

    /**
     * Slots 0 and 1 hold the two inputs and slot 2 holds the preview set by updatePreview.
     */
    public Item slots[];
    private LangLa_GridView slotButtons[];
    private LangLa_Button craftButton;
    /**
     * Which input slot, 0 or 1, was tapped last.
     */
    public int selectedSlot;

    /**
     * Only items 751 and 752 can be placed in this window's slots; any other item gets null.
     */
    @Override
    public Item[] getSlotsFor(Item item)
    {
        return item.id == 751 || item.id == 752 ? slots : null;
    }

    /**
     * Item 751 goes to slot 0 and any other item to slot 1; -1 means that slot is already filled.
     */
    @Override
    public int getFreeSlot(Item item, Item[] slots)
    {
        int k = item.id == 751 ? 0 : 1;
        return slots[k] == null ? k : -1;
    }
}
