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
        setSize(180, 120);
        this.quantityBox = addTextBox(54, 43, 60, "", this, 2);
        this.quantityBox.inputType = 1;
        this.quantityBox.setText("1");
        registerTextBox(this.quantityBox);
        addIconButton(119, 46, "", this, 1001, 58);
        addIconButton(140, 46, "", this, 1002, 57);
        LangLa_Button confirmButton;
        (confirmButton = addButton(Caption.buttonConfirm, 1003)).setType(-8);
        confirmButton.setXY(confirmButton.cx - 27, confirmButton.cy);
        LangLa_Button cancelButton;
        (cancelButton = addButton(Caption.buttonCancel, -7)).setType(-8);
        cancelButton.setXY(cancelButton.cx + 40, cancelButton.cy);
    }

    @Override
    public void handleResult(int id, Object data) {
    }

    @Override
    public void handleCommand(int id, Object data) {
    }

    @Override
    public void onAction(int id, Object data, LangLa_Control source) {
    }

    @Override
    public int getTopOffset() {
        return 5;
    }

    @Override
    public void paint(Graphics graphics) {
        paintBox(graphics, 0, 0, width, height, 80, 55, 56);
        mFont.drawStringShadowed(mFont.fontSlot2, graphics, Caption.quantityTitle, 9, 20, 0, -1, -16777216);
        mFont.drawStringShadowed(mFont.fontSlot0, graphics, Caption.quantityHint, 9, 55, 0, -10831436, -16777216);
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getTouchZones() {
        super.getTouchZones();
        Vector areas;
        (areas = new Vector()).addElement(new LangLa_TouchZone(0, 0, 0, width, height, contentView, this));
        return areas;
    }

    @Override
    public void onTouch(LangLa_TouchZone zone, int x, int y) {
        LangLa_QuantityDialog panel;
        switch (zone.id) {
            case 1001:
                int newValue;
                // Decrementing never goes below 1. Example: 1 - 1 = 0 resets to 1.
                if ((newValue = this.quantityBox.getIntValue() - 1) <= 0) {
                    newValue = 1;
                }
                quantityBox.setIntValue(newValue);
                break;
            case 1002:
                // Incrementing has no upper bound here.
                quantityBox.setIntValue(quantityBox.getIntValue() + 1);
                break;
            case 1003:
                // The dialog closes before the request is sent, so a send failure is only logged.
                close();
                panel = this;

                // Sends the item index and the chosen quantity
                try {
                    Message message;
                    (message = new Message((byte) 118)).writeShort(panel.item.index);
                    // The quantity is read from the box when Confirm is tapped, after any +/-
                    // changes.
                    message.writeShort(panel.quantityBox.getIntValue());
                    message.send();
                } catch (Exception ex) {
                    Utlis.println(ex);
                }
        }

    }
}
