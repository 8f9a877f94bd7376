/*
 * Shows one Thu as a child dialog of a LangLa_MailDialog: its sender, title and wrapped content,
 * plus, when it has attachments, the positive currencies, an item slot and a receive button. The
 * parent is cast to LangLa_MailDialog to draw and focus the item and to open the detail view, so
 * it must be one. Touch zones from the buttons reach onHit, which closes the dialog and then opens
 * the detail view, starts a delete, or sends a receive request. Deletion is refused while
 * attachments remain; otherwise it passes through a confirm that answers with id 2002.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ThuDialog extends LangLa_FieldContainer {
    /**
     * Index 0 is detail (1000), 1 close (1001), 2 delete (1002) and 3 receive (1003, only with
     * attachments); buttonSlots runs parallel to it.
     */
    private LangLa_Button[] buttons;
    private LangLa_ScrollList[] buttonSlots;
    private LangLa_ScrollList textArea;
    private String[] lines;
    private Thu summonInfo;
    private int kind;
    private LangLa_ScrollList iconSlot;

    public LangLa_ThuDialog(int x, int y, int kind, LangLa_Form parent, Thu summonInfo) {
        this.kind = kind;
        this.parent = parent;
        this.summonInfo = summonInfo;
        this.setXY(x, y);
        if (summonInfo.hasAttachments()) {
            // Each positive currency adds a 15 px line, with a minimum of one line. An item alone
            // or one currency gives 230 × 175; three currencies give 205.
            int extra = 0;
            if (summonInfo.currency0 > 0) extra += 15;
            if (summonInfo.currency1 > 0) extra += 15;
            if (summonInfo.currency2 > 0) extra += 15;
            if (summonInfo.currency3 > 0) extra += 15;
            if (summonInfo.currency6 > 0L) extra += 15;
            if (extra < 15) extra = 15;
            this.setSize(230, 160 + extra);
        } else {
            this.setSize(230, 165);
        }
        this.buttons = new LangLa_Button[4];
        this.buttons[0] = new LangLa_Button(this.width - 53, this.height - 26, 0, 0, Caption.detail, parent, 1000, 7);
        this.buttons[0].setSize(49, 22);
        // The close button has no caption and sits 17 px in from the right edge, 3 px from the
        // top.
        this.buttons[1] = new LangLa_Button(this.width - 17, 3, 0, 0, "", parent, 1001, 52);
        this.buttons[2] = new LangLa_Button(this.width - 104, this.height - 26, 0, 0, Caption.delete, parent, 1002, 7);
        this.buttons[2].setSize(49, 22);
        if (summonInfo.hasAttachments()) {
            this.buttons[3] = new LangLa_Button(8, 148, 0, 0, Caption.receive, parent, 1003, 7);
            this.buttons[3].setSize(41, 18);
        }
        this.buttonSlots = this.toListWidgets(this.buttons);
        // The content is wrapped to 212 px, and the text list gets one 14 px row per wrapped line.
        this.lines = mFont.splitLinesArray(mFont.fontSlot0, summonInfo.content, this.width - 18);
        this.textArea = new LangLa_ScrollList((byte) 1, 2, 40, this.width - 4, 84, 14, this.lines.length);
        this.iconSlot = new LangLa_ScrollList((byte) 1, 54, 137, 28, 28, 28, 1);
    }

    @Override
    public void drawContent(Graphics graphics) {
        // The translation is saved first so it can be restored before the buttons are painted.
        int baseX = graphics.translateX;
        int baseY = graphics.translateY;
        drawFrame(graphics, 0, 0, this.width, this.height, -11, 55, 56);
        mFont.drawText(mFont.fontSlot0, graphics, Caption.thuSender, 50, 12, 1, -6488, -10275328);
        mFont.drawText(mFont.fontSlot0, graphics, this.summonInfo.sender, 55, 12, 0, -1, -10275328);
        mFont.drawText(mFont.fontSlot0, graphics, Caption.thuTitle, 50, 26, 1, -6488, -10275328);
        mFont.drawText(mFont.fontSlot0, graphics, this.summonInfo.title, 55, 26, 0, -22360, -10275328);
        if (this.summonInfo.hasAttachments()) {
            mFont.drawText(mFont.fontSlot0, graphics, Caption.thuAttachments, 8, 140, 0, -10831436, 0);
            // y starts one step above 140, so the first currency shown shares the attachments
            // label's line and each further one is 15 px lower.
            int y = 140 - 15;
            if (this.summonInfo.currency0 > 0) { mFont.drawText(mFont.fontSlot0, graphics, Utlis.numberFormat(this.summonInfo.currency0), 90, y += 15, 0, -1, 0); drawCurrencyIcon(graphics, 90, y - 2, Utlis.numberFormat(this.summonInfo.currency0), (byte) 0); }
            if (this.summonInfo.currency1 > 0) { mFont.drawText(mFont.fontSlot0, graphics, Utlis.numberFormat(this.summonInfo.currency1), 90, y += 15, 0, -1, 0); drawCurrencyIcon(graphics, 90, y - 2, Utlis.numberFormat(this.summonInfo.currency1), (byte) 1); }
            if (this.summonInfo.currency2 > 0) { mFont.drawText(mFont.fontSlot0, graphics, Utlis.numberFormat(this.summonInfo.currency2), 90, y += 15, 0, -1, 0); drawCurrencyIcon(graphics, 90, y - 2, Utlis.numberFormat(this.summonInfo.currency2), (byte) 2); }
            if (this.summonInfo.currency3 > 0) { mFont.drawText(mFont.fontSlot0, graphics, Utlis.numberFormat(this.summonInfo.currency3), 90, y += 15, 0, -1, 0); drawCurrencyIcon(graphics, 90, y - 2, Utlis.numberFormat(this.summonInfo.currency3), (byte) 3); }
            if (this.summonInfo.currency6 > 0L) { mFont.drawText(mFont.fontSlot0, graphics, Utlis.numberFormat(this.summonInfo.currency6), 90, y += 15, 0, -1, 0); drawCurrencyIcon(graphics, 90, y - 2, Utlis.numberFormat(this.summonInfo.currency6), (byte) 6); }
            ((LangLa_MailDialog) this.parent).drawItemSlot(graphics, ((LangLa_ScrollList) this.iconSlot).cx, ((LangLa_ScrollList) this.iconSlot).cy, this.summonInfo.item, false, "");
        }
        this.drawFrame(graphics, 2, ((LangLa_ScrollList) this.textArea).cy - 5, this.width - 4, this.textArea.height + 10, 3, 55, 56);
        drawSkin(graphics, this.textArea);
        for (int i = 0; i < this.lines.length; ++i) {
            if (this.textArea.isVisibleIndex(i)) {
                // Only rows the list reports as visible are drawn, each itemSize (14 px) below the
                // one before.
                mFont.drawText(mFont.fontSlot0, graphics, this.lines[i], 10, 7 + i * this.textArea.itemSize, 0, -1, 0);
            }
        }
        this.setClipToScreen(graphics);
        this.translateGraphics(graphics, baseX, baseY);
        this.paintFields(graphics, this.buttons, baseX, baseY);
    }

    @Override
    public void update() {
        this.textArea.update();
        this.iconSlot.update();
        // Once the Thu stops reporting attachments, the receive button is dropped, so it gets
        // neither paint nor touch zone.
        if (!this.summonInfo.hasAttachments()) this.buttons[3] = null;
        this.syncFieldVisibility(this.buttons, this.buttonSlots);
    }

    @Override
    public Vector getHitRegions() {
        Vector hitRegions = new Vector();
        for (int i = 0; i < this.buttonSlots.length; ++i) {
            if (this.buttonSlots[i] == null || this.buttons[i] == null) continue;
            // Zone ids come from the buttons themselves, so onHit's cases 1000–1003 match them.
            hitRegions.addElement(this.buttonSlots[i].createTouchZone(this.buttons[i].id, this));
        }
        hitRegions.addElement(this.textArea.createTouchZone(1010, this));
        hitRegions.addElement(this.iconSlot.createTouchZone(1011, this));
        // onHit has no case for 1500 or 1010, so hits on these zones do nothing here.
        hitRegions.addElement(new LangLa_TouchZone(1500, 0, 0, this.width, this.height, (LangLa_ScrollList) null, this));
        return hitRegions;
    }

    @Override
    public void onHit(LangLa_TouchZone zone, int x, int y) {
        switch (zone.id) {
            case 1000: {
                this.close();
                ((LangLa_MailDialog) this.parent).showDetail(this.summonInfo);
                return;
            }
            case 1001: {
                this.close();
                return;
            }
            case 1002: {
                // This dialog remains the confirm's listener after closing, so the answer comes
                // back here as 2002.
                this.close();
                this.submitCompanion(true);
                return;
            }
            case 2002: {
                this.submitCompanion(false);
                return;
            }
            case 1011: {
                // The item focus is anchored at the slot, lifted 68 px.
                this.parent.focusedTarget = ((LangLa_MailDialog) this.parent).focusItem(this.parent, ((LangLa_ScrollList) zone.target).cx, ((LangLa_ScrollList) zone.target).cy - 68, 28, this.summonInfo.item);
                return;
            }
            case 1003: {
                this.close();
                Thu info = this.summonInfo;
                try {
                    // Attachments are checked again before message 95 is sent with the id as a
                    // short; send errors are swallowed.
                    if (info.hasAttachments()) {
                        Message msg = new Message((byte) 95);
                        msg.writeShort(info.id);
                        msg.send();
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    private void submitCompanion(boolean confirm) {
        try {
            // A Thu that still holds attachments is never deleted; a message is shown instead,
            // even on the confirmed path.
            if (this.summonInfo.hasAttachments()) {
                DataCenter.gI().currentScreen.showMessage(Caption.thuHasAttachments, -65536);
            } else if (confirm) {
                DataCenter.gI().currentScreen.showConfirm(Caption.thuConfirmDelete, 2002, this);
            } else {
                // Deletion goes through the shared LangLa_MailDialog.sendDelete with a one-element
                // list.
                Vector<Thu> list = new Vector<Thu>();
                list.add(this.summonInfo);
                LangLa_MailDialog.sendDelete(list);
            }
        } catch (Exception e) {
            return;
        }
    }

    public void close() {
        this.parent.removeChild(this);
    }
}
