/*
 * The constructor lays out the buttons and then calls loadEntries. loadEntries reads the payload,
 * decides which of the first and third buttons is visible, and rebuilds the scroll list to match
 * the entry count. drawContent draws a header strip and then one 18-pixel row per entry from the
 * same list. onHit opens one of two other dialogs, or sends a request to the server.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/** Diálogo com a lista de entradas recebida do servidor e três botões. */
public class EntryDialog extends LangLa_Dialog {
    private Vector entries = new Vector();   //entradas devolvidas pelo servidor
    private LangLa_ScrollList list;
    private LangLa_Button firstButton;
    private LangLa_Button secondButton;

    public EntryDialog(MainScreen screen, Message ms) {
        layer = 1;
        this.mainScreen = screen;
        closable = false;
        setDialogSize(300, 220);
        // The buttons sit 27 pixels above the bottom of the content area and are resized to fixed
        // widths after creation.
        firstButton = addLabel(8, getContentTop() + getContentHeight() - 27, Caption.firstTabLabel, this, 100, 15);
        firstButton.setSize(60, firstButton.height);

        LangLa_Button closeBtn = addLabel(71, getContentTop() + getContentHeight() - 27, Caption.secondTabLabel, this, 101, 15);
        closeBtn.setSize(60, closeBtn.height);
        // This button is right-aligned: with the 300-pixel width its left edge is 4 + 292 - 70 =
        // 226, and the 64-pixel button ends at 290. It is stored in secondButton.
        secondButton = addLabel(4 + (width - 8) - 70, getContentTop() + getContentHeight() - 27, Caption.requestLabel, this,
                102, 15);
        secondButton.setSize(64, closeBtn.height);

        loadEntries(ms);

    }

    public void loadEntries(Message ms) {
        // A read failure is swallowed, so rows parsed before it are kept and the list is still
        // rebuilt for them.
        try {
            // Clearing first lets loadEntries be called again with a new message without keeping
            // old rows.
            entries.clear();
            // When this leading flag is true, the first button is shown and the third is hidden;
            // when it is false, the reverse.
            boolean isEditable = ms.reader.dis.readBoolean();
            firstButton.visible = isEditable;
            secondButton.visible = !isEditable;
            // The count is a signed byte, so a negative value produces no rows.
            byte count = ms.reader.dis.readByte();
            for (int i = 0; i < count; i++) {
                WinLoseEntry entry = new WinLoseEntry();
                entry.name = ms.reader.readUTF();
                entry.amount = ms.reader.dis.readInt();
                entry.rate = ms.reader.dis.readInt();
                entry.extra = ms.reader.dis.readInt();
                entries.add(entry);
            }
        } catch (Exception e) {
        }
        // The row height of 18 matches the 7 + i * 18 row offsets used in drawContent.
        list = new LangLa_ScrollList((byte) 1, 4, getContentTop() + 30, width - 8, 126, 18, entries.size());
    }

    @Override
    public void notifyAction(int commandId, Object actionData, LangLa_Control sender) {
    }

    @Override
    public void notifyAction(int eventCode, Object data) {
    }

    @Override
    public void drawContent(Graphics g) {
        paintFrame(g, cx, cy, width, height, Caption.listTitle, (byte) 2, closable);
        drawFrame(g, 4, getContentTop(), width - 8, 28, 4, 55, 56);
        mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.indexHeader, 19, getContentTop() + 13, 0, -10831436,
                -16777216);
        mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.nameHeader, 59, getContentTop() + 13, 0, -10831436,
                -16777216);
        mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.amountHeader, 129, getContentTop() + 13, 0, -10831436,
                -16777216);
        mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.rateHeader, 209, getContentTop() + 13, 0, -10831436,
                -16777216);
        drawSkin(g, list);
        for (int i = 0; i < entries.size(); i++) {
            WinLoseEntry entry = (WinLoseEntry) entries.get(i);
            // Rank numbers start at 1. The columns are drawn in the same x order as the headers
            // above.
            mFont.drawTextMeasured(mFont.fontSlot0, g, (i + 1) + "", 24, 7 + i * 18, 2, -1,
                    -16777216);
            mFont.drawTextMeasured(mFont.fontSlot0, g, ((WinLoseEntry) entry).name, 74, 7 + i * 18, 2,
                    -1, -16777216);
            mFont.drawTextMeasured(mFont.fontSlot0, g, Utlis.numberFormat(((WinLoseEntry) entry).amount), 154,
                    7 + i * 18, 2, -1, -16777216);
            mFont.drawTextMeasured(mFont.fontSlot0, g,
                    Utlis.numberFormat(((WinLoseEntry) entry).rate) + Caption.rateSuffix, 229, 7 + i * 18, 2,
                    -1, -16777216);
        }
        setClipToScreen(g);
        paintButtons(g);
    }

    @Override
    public void update() {
        list.update();
    }

    @Override
    public Vector getHitRegions() {
        super.getHitRegions();
        Vector v = new Vector();
        v.addElement(list.createTouchZone(1003, this));
        return v;
    }

    @Override
    public void onHit(LangLa_TouchZone h, int x, int y) {
        switch (h.id) {
            case 100:
                mainScreen.showDialog(new LangLa_FirstTabDialog(mainScreen));
                break;
            case 101:
                mainScreen.showDialog(new LangLa_SecondTabDialog(mainScreen));
                break;
            case 102: {
                try {
                    // Opcode 169 is sent with no payload.
                    Message ms = Message.create((byte) 169);
                    ms.send();
                } catch (Exception e) {
                }
                break;
            }
        }
    }

}
