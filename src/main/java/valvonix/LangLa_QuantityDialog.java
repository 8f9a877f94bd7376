/*
 * A fixed-size, non-closable dialog where the player picks a quantity for one item and sends it to
 * the server. The constructor builds a numeric text box that starts at 1, two labels with ids 1001
 * and 1002, and OK and cancel buttons. onHit treats 1001 as minus one, 1002 as plus one and 1003,
 * the OK button's id, as confirm. Confirming closes the dialog and then sends message 118 carrying
 * the item's index and the box's integer.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_QuantityDialog extends LangLa_Dialog {
    private mTextBox quantityBox;
    private Item item;

    public LangLa_QuantityDialog(MainScreen screen, Item item) {
        dialogType = 2;
        this.mainScreen = screen;
        this.item = item;
        closable = false;
        setDialogSize(180, 120);
        this.quantityBox = addTextBox(54, 43, 60, "", this, 2);
        this.quantityBox.inputType = 1;
        // Starting at 1 matches the lower bound the minus tap keeps.
        this.quantityBox.setText("1");
        this.activeTextBox = this.quantityBox;
        // These label ids are the ones onHit handles as decrement (1001) and increment (1002).
        addLabel(119, 46, "", this, 1001, 58);
        addLabel(140, 46, "", this, 1002, 57);
        LangLa_Button confirmButton;
        (confirmButton = createCenterButton(Caption.okLabel, 1003)).iconId = -8;
        confirmButton.setXY(confirmButton.cx - 27, confirmButton.cy);
        LangLa_Button cancelButton;
        (cancelButton = createCenterButton(Caption.cancelLabel, -7)).iconId = -8;
        cancelButton.setXY(cancelButton.cx + 40, cancelButton.cy);
    }

    @Override
    public void dispatchAction(int id, Object data) {
    }

    @Override
    public void notifyAction(int id, Object data) {
    }

    @Override
    public void notifyAction(int id, Object data, LangLa_Control source) {
    }

    @Override
    public int getContentTop() {
        return 5;
    }

    @Override
    public void drawContent(Graphics graphics) {
        drawFrame(graphics, 0, 0, width, height, 80, 55, 56);
        mFont.drawTextWithColor(mFont.fontSlot2, graphics, Caption.quantityTitle, 9, 20, 0, -1, -16777216);
        mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.amountLabel, 9, 55, 0, -10831436, -16777216);
        paintButtons(graphics);
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getHitRegions() {
        // The parent's list is not used; the returned list holds a single zone with id 0 spanning
        // the whole dialog.
        super.getHitRegions();
        Vector areas;
        (areas = new Vector()).addElement(new LangLa_TouchZone(0, 0, 0, width, height, toolbar, this));
        return areas;
    }

    @Override
    public void onHit(LangLa_TouchZone zone, int x, int y) {
        LangLa_QuantityDialog panel;
        switch (zone.id) {
            case 1001:
                int newValue;
                // Clamped at 1: from 1 the value would become 0 and is reset to 1, so this tap
                // never takes the quantity below 1.
                if ((newValue = this.quantityBox.getInt() - 1) <= 0) {
                    newValue = 1;
                }
                quantityBox.setInt(newValue);
                break;
            case 1002:
                // Increment has no upper bound here.
                quantityBox.setInt(quantityBox.getInt() + 1);
                break;
            case 1003:
                // The dialog closes before the message is built; panel is just this.
                closeScreen();
                panel = this;

                // Sends the item index and the chosen quantity
                try {
                    Message message;
                    (message = new Message((byte) 118)).writeShort(panel.item.index);
                    message.writeShort(panel.quantityBox.getInt());
                    message.send();
                } catch (Exception ex) {
                    Utlis.println(ex);
                }
        }

    }
}
