package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Dialog for entering a gold amount and sending it as message -88 with one int.
 */
public class LangLa_GoldDialog extends LangLa_Dialog {

    private LangLa_TextField amountInput;

    public LangLa_GoldDialog(final MainScreen p) {
        this.dialogType = 2;
        this.p = p;
        this.showCloseButton = false;
        this.initSize(220, 140);
        this.amountInput = new LangLa_TextField(110, 45, 100, "", this, 0, 2, 2);
        LangLa_GoldDialog.this.addChild(this.amountInput);
        this.addButton(Caption.goldButton, 100);
    }

    @Override
    public void onMenuSelected(final int n, final Object o, final LangLa_Popup source) {
    }

    @Override
    public void onAction(final int n, final Object o) {
    }

    @Override
    public void paint(final Graphics graphics) {
        this.paintBox(graphics, 0, 0, this.width, this.height, 80, 55, 56);
        mFont.drawTextMeasured(mFont.fontSlot0, graphics, Caption.goldDialogTitle, 9, this.getContentY() + 3, 0, -1, -16777216);
        mFont.drawTextMeasured(mFont.fontSlot0, graphics, Caption.goldAmountLabel, 104, this.getContentY() + 25, 1, -1, -16777216);
        mFont.drawTextMeasured(mFont.fontSlot0, graphics, Caption.goldOwnedLabel, 104, this.getContentY() + 65, 1, -1, -16777216);
        // Shows the player's current gold next to the owned label, in the same text row.
        mFont.drawTextMeasured(mFont.fontSlot0, graphics, Utlis.numberFormat(Char.gI().vang) + Caption.goldUnit, 109, this.getContentY() + 65, 0, -1, -16777216);
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getTouchZones() {
        // The parent's zones are built but dropped; only the single zone over the whole dialog,
        // backed by contentList, is returned.
        super.getTouchZones();
        final Vector vector = new Vector();
        vector.addElement(new LangLa_TouchZone(0, 0, 0, this.width, this.height, this.contentList, this));
        return vector;
    }

    @Override
    public void onTouch(final LangLa_TouchZone zone, final int n, final int n2) {
        switch (zone.id) {
            case 100: {
                try {
                    final Message message = Message.create((byte) -88);
                    // The number in the field is sent unchanged; this dialog does no range check.
                    message.writeInt(this.amountInput.getIntValue());
                    message.send();
                } catch (Exception ex) {
                }
            }
        }
    }
}
