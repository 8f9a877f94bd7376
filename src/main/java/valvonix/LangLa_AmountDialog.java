/*
 * Collects an integer amount for a given type string in a fixed-size dialog that cannot be closed,
 * and sends both to the server when the accept button is hit. The constructor builds the currency
 * field and the button. drawContent draws the label and value rows beside them. onHit sends the
 * request and closes the dialog only if sending succeeds.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_AmountDialog
extends LangLa_Dialog {
    private LangLa_CurrencyTextBox amountField;
    private String type;

    public LangLa_AmountDialog(MainScreen mainScreen, String type) {
        this.type = type;
        this.dialogType = 2;
        this.mainScreen = mainScreen;
        this.closable = false;
        this.setDialogSize(220, 125);
        // The field sits at x 85, the same value column drawContent uses, and accepts at most 12
        // characters.
        this.amountField = new LangLa_CurrencyTextBox(85, 50, 100, "", this, 0, 2, 0);
        this.amountField.maxLength = 12;
        this.addChild(this.amountField);
        // The button is created with id 100, the id that onHit handles.
        this.createCenterButton(Caption.buttonAccept, 100);
    }

    @Override
    public void notifyAction(int idAction, Object p, LangLa_Control source) {
    }

    @Override
    public void notifyAction(int idNotify, Object p) {
    }

    @Override
    public void drawContent(Graphics g) {
        this.drawFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
        // Labels are drawn at x 80 with mode 1 and their values at x 85 with mode 0, one row every
        // 18 pixels from y 20.
        mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.nameLabel, 80, 20, 1, -1, -16777216);
        mFont.drawTextMeasured(mFont.fontSlot0, g, this.type, 85, 20, 0, -1, -16777216);
        mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.feeLabel, 80, 38, 1, -1, -16777216);
        mFont.drawTextMeasured(mFont.fontSlot0, g, "1%", 85, 38, 0, -3089954, -16777216);
        this.drawCurrencyIcon(g, 85, 38, "1%", (byte) 0);
        mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.amountLabel, 80, 56, 1, -1, -16777216);
        this.paintButtons(g);
    }

    public void show() {
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getHitRegions() {
        super.getHitRegions();
        Vector v = new Vector();
        // Returns one zone that covers the whole dialog and is bound to the toolbar.
        v.addElement(new LangLa_TouchZone(0, 0, 0, this.width, this.height, this.toolbar, this));
        return v;
    }

    @Override
    public void onHit(LangLa_TouchZone t, int x, int y) {
        try {
            switch (t.id) {
                case 100: {
                    Message messageSend = null;
                    try {
                        messageSend = Message.create((byte)-98);
                        messageSend.writeUTF(this.type);
                        messageSend.writeInt(this.amountField.getValue());
                        messageSend.send();
                        // The dialog closes only after a successful send. On an exception a
                        // failure message is shown and the dialog stays open with its amount.
                        this.closeScreen();
                    }
                    catch (Exception e) {
                        DataCenter.gI().currentScreen.showMessage(Caption.sendFailed, -1);
                        return;
                    }
                    break;
                }
            }
        }
        catch (Exception e) {
        }
    }
}
