/*
 * Lists saved accounts, each given as a name and password array, with a delete button per row.
 * Tapping a row picks it; tapping delete removes that record and rewrites the whole list to the
 * "arr_acc" store. After either a pick or the deletion of the last record, a four-tick delay in
 * update closes the dialog. It then dispatches action 1014 with the chosen record, or with null
 * when none is left. While that delay runs, onHit ignores all input.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_SavedAccountDialog
extends LangLa_Dialog {
    /**
     * One delete button per record at creation, with action id 3000 plus the row index.
     */
    public LangLa_Button[] itemButtons;
    /**
     * One linked scroll per delete button, tied to listBox. getHitRegions moves it to follow
     * scrolling, and update reads its hover state.
     */
    private LangLa_ScrollList[] itemSlots;
    /**
     * Index of the picked record, or -1 when the last record was deleted.
     */
    private int actionId;
    private LangLa_ScrollList listBox;
    private Vector records;
    /**
     * Ticks left before closing. 0 means no close is pending.
     */
    private int closeDelay;

    public LangLa_SavedAccountDialog(Vector records, MainScreen mainScreen, int mode) {
        this.mainScreen = mainScreen;
        this.actionId = 1014;
        this.closable = false;
        this.setDialogSize(200, 200);
        this.records = records;
        // Rows are 26 pixels tall in a 156-pixel viewport, so six rows are visible before
        // scrolling.
        this.listBox = new LangLa_ScrollList((byte)1, 10, this.getContentTop() + 5, this.width - 18, 156, 26, records.size());
        this.itemButtons = new LangLa_Button[records.size()];
        this.itemSlots = new LangLa_ScrollList[records.size()];
        for (int idx = 0; idx < this.itemButtons.length; ++idx) {
            // Buttons are placed in list coordinates. For example, row 2 gets a button at y 56, 52
            // pixels in from the right edge.
            this.itemButtons[idx] = new LangLa_Button(this.width - 52, idx * this.listBox.itemSize + 4, 0, 0, Caption.deleteText, this, 3000 + idx, 15);
            this.itemButtons[idx].setSize(30, 18);
            this.itemSlots[idx] = new LangLa_LinkedScroll((byte)1, ((LangLa_Button)this.itemButtons[idx]).cx, ((LangLa_Button)this.itemButtons[idx]).cy, this.itemButtons[idx].width, this.itemButtons[idx].height, this.itemButtons[idx].height, 1, this.listBox);
        }
    }

    @Override
    public void refreshAll() {
        super.refreshAll();
    }

    @Override
    public Vector getHitRegions() {
        int i;
        Vector vector = super.getHitRegions();
        for (i = 0; i < this.itemButtons.length; ++i) {
            // The button position is turned into dialog coordinates and shifted up by the scroll
            // offset, so it follows the row.
            int px = ((LangLa_ScrollList)this.listBox).cx + ((LangLa_Button)this.itemButtons[i]).cx;
            int py = ((LangLa_ScrollList)this.listBox).cy + ((LangLa_Button)this.itemButtons[i]).cy - this.listBox.pos;
            // only buttons fully inside the visible list area get a touch zone
            if (!Utlis.inRange(((LangLa_ScrollList)this.listBox).cx, ((LangLa_ScrollList)this.listBox).cy, ((LangLa_ScrollList)this.listBox).cx + this.listBox.width, ((LangLa_ScrollList)this.listBox).cy + this.listBox.height, px, py) || !Utlis.inRange(((LangLa_ScrollList)this.listBox).cx, ((LangLa_ScrollList)this.listBox).cy, ((LangLa_ScrollList)this.listBox).cx + this.listBox.width, ((LangLa_ScrollList)this.listBox).cy + this.listBox.height, px + this.itemButtons[i].width, py + this.itemButtons[i].height)) continue;
            ((LangLa_ScrollList)this.itemSlots[i]).cx = (short)px;
            ((LangLa_ScrollList)this.itemSlots[i]).cy = (short)py;
            vector.addElement(new LangLa_TouchZone(3000 + i, ((LangLa_ScrollList)this.itemSlots[i]).cx, ((LangLa_ScrollList)this.itemSlots[i]).cy, ((LangLa_ScrollList)this.itemSlots[i]).cx + this.itemSlots[i].width, ((LangLa_ScrollList)this.itemSlots[i]).cy + this.itemSlots[i].height, this.itemSlots[i], this));
        }
        // Zone 1002 is the list. Its clickedIndex gives the picked row in onHit.
        vector.addElement(this.listBox.createTouchZone(1002, this));
        return vector;
    }

    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.savedAccountsTitle, (byte)2, this.closable);
        this.drawSkin(g, this.listBox);
        // The current translation is saved so it can be restored after each button is drawn in its
        // own coordinates.
        int baseX = g.translateX;
        int baseY = g.translateY;
        for (int i = 0; i < this.listBox.itemCount; ++i) {
            if (!this.listBox.isVisibleIndex(i)) continue;
            try {
                String[] rec;
                rec = (String[])this.records.elementAt(i);
                this.drawFrame(g, 0, i * this.listBox.itemSize + 1, this.listBox.width, 24, -13, 84, 5, 1, 1);
                int textX = 8;
                int textY = i * this.listBox.itemSize + 12;
                // The hovered row's text shifts by one pixel, for a pressed look.
                if (i == this.listBox.hoverIndex) {
                    ++textX;
                    ++textY;
                }
                String[] arrstring;
                // If the name does not fit in width minus 60, only its first wrapped line is
                // shown, followed by "...".
                if (!(arrstring = mFont.splitLinesArray(mFont.fontSlot0, rec[0], this.listBox.width - 60))[0].equals(rec[0])) {
                    mFont.drawTextColored(mFont.fontSlot0, g, arrstring[0] + "...", textX, textY, 0, -1);
                } else {
                    mFont.drawTextColored(mFont.fontSlot0, g, arrstring[0], textX, textY, 0, -1);
                }
                this.translateGraphics(g, baseX + ((LangLa_Button)this.itemButtons[i]).cx, baseY + ((LangLa_Button)this.itemButtons[i]).cy);
                this.itemButtons[i].drawContent(g);
                this.translateGraphics(g, baseX, baseY);
            }
            catch (Exception e) {
                // a row that fails to draw is skipped
            }
        }
        this.setClipToScreen(g);
        this.paintButtons(g);
    }

    @Override
    public void notifyAction(int action, Object data) {
    }

    @Override
    public void notifyAction(int action, Object data, LangLa_Control command) {
    }

    @Override
    public void update() {
        this.listBox.update();
        if (this.closeDelay > 0) {
            --this.closeDelay;
            if (this.closeDelay == 0) {
                this.closeScreen();
                if (this.actionId == -1) {
                    this.mainScreen.dispatchAction(1014, null, this);
                } else {
                    this.mainScreen.dispatchAction(1014, this.records.get(this.actionId), this);
                }
            }
        }
        // A button is highlighted while its linked slot reports a hover index, and otherwise not.
        for (int i = 0; i < this.itemButtons.length; ++i) {
            this.itemButtons[i].update();
            this.itemButtons[i].update();
            if (this.itemSlots[i].hoverIndex != -1) {
                this.itemButtons[i].highlighted = true;
                continue;
            }
            this.itemButtons[i].highlighted = false;
        }
    }

    @Override
    public void onHit(LangLa_TouchZone event, int x, int y) {
        if (this.closeDelay > 0) {
            return;
        }
        super.onHit(event, x, y);
        // Delete ids run from 3000 up to the record count. An index that is out of range after
        // earlier deletions is ignored.
        if (event.id >= 3000 & event.id < 4000) {
            if (event.id - 3000 >= this.records.size()) {
                return;
            }
            this.records.remove(event.id - 3000);
            LangLa_SavedAccountDialog self = this;
            Writer writer = null;
            boolean pending = false;
            try {
                pending = true;
                (writer = new Writer()).writeShort(self.records.size());
                for (int k = 0; k < self.records.size(); ++k) {
                    String[] rec = (String[])self.records.elementAt(k);
                    writer.writeUTF(Utlis.encodeString(rec[0]));
                    writer.writeUTF(Utlis.encodeString(rec[1]));
                }
                writer.close("arr_acc");
                pending = false;
            } catch (Exception e) {
                Utlis.println(e);
                pending = false;
            } finally {
                if (pending && writer != null) {
                    writer.close();
                }
            }
            if (writer != null) {
                writer.close();
            }
            // Deleting the last record schedules the close with actionId -1, so null is
            // dispatched.
            if (this.records.size() == 0) {
                this.closeDelay = 4;
                this.actionId = -1;
            }
            return;
        }
        switch (event.id) {
            case 1002: {
                // A row pick outside the record range does nothing. A valid one schedules the
                // close with that index.
                if (event.target.clickedIndex < 0 || event.target.clickedIndex >= this.records.size()) break;
                this.closeDelay = 4;
                this.actionId = event.target.clickedIndex;
            }
        }
    }
}
