/*
 * Asks the player for a gold amount and sends it as a message. The constructor lays out a currency
 * text box and a centre button with id 100, which is the case onHit handles. drawContent shows
 * labels and the owned amount from Char.gI().vang. Pressing the button writes the box value into a
 * command -88 message, sends it and closes the dialog.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_GoldDialog extends LangLa_Dialog {

    private LangLa_CurrencyTextBox amountInput;

    public LangLa_GoldDialog(final MainScreen p) {
        this.dialogType = 2;
        this.mainScreen = p;
        this.closable = false;
        this.setDialogSize(220, 140);
        // The box starts empty and is added as a child so it gets drawn and receives input; its
        // value is read only when the button is pressed.
        this.amountInput = new LangLa_CurrencyTextBox(110, 45, 100, "", this, 0, 2, 2);
        LangLa_GoldDialog.this.addChild(this.amountInput);
        this.createCenterButton(Caption.goldButton, 100);
    }

    @Override
    public void notifyAction(final int n, final Object o, final LangLa_Control source) {
    }

    @Override
    public void notifyAction(final int n, final Object o) {
    }

    @Override
    public void drawContent(final Graphics graphics) {
        this.drawFrame(graphics, 0, 0, this.width, this.height, 80, 55, 56);
        mFont.drawTextMeasured(mFont.fontSlot0, graphics, Caption.goldDialogTitle, 9, this.getContentTop() + 3, 0, -1, -16777216);
        mFont.drawTextMeasured(mFont.fontSlot0, graphics, Caption.goldAmountLabel, 104, this.getContentTop() + 25, 1, -1, -16777216);
        mFont.drawTextMeasured(mFont.fontSlot0, graphics, Caption.goldOwnedLabel, 104, this.getContentTop() + 65, 1, -1, -16777216);
        // The owned amount is read from Char.gI().vang on every draw, so the shown value follows
        // any change while the dialog is open.
        mFont.drawTextMeasured(mFont.fontSlot0, graphics, Utlis.numberFormat(Char.gI().vang) + Caption.goldUnit, 109, this.getContentTop() + 65, 0, -1, -16777216);
        this.paintButtons(graphics);
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getHitRegions() {
        super.getHitRegions();
        final Vector vector = new Vector();
        vector.addElement(new LangLa_TouchZone(0, 0, 0, this.width, this.height, this.toolbar, this));
        return vector;
    }

    @Override
    public void onHit(final LangLa_TouchZone zone, final int n, final int n2) {
        switch (zone.id) {
            case 100: {
                try {
                    final Message message = Message.create((byte) -88);
                    message.writeInt(this.amountInput.getValue());
                    // closeScreen runs only after send, so if creating or sending the message
                    // throws, the exception is swallowed and the dialog stays open with the
                    // entered amount.
                    message.send();
                    this.closeScreen();
                } catch (Exception ex) {
                }
            }
        }
    }
}
