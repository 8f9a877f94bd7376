package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Dialog that asks how many of an item to use, then sends one use request per unit.
 */
public class LangLa_UseAmountDialog extends LangLa_Dialog {
    private mTextBox amountBox;
    private Item item;

    public LangLa_UseAmountDialog(MainScreen owner, Item item) {
        frameType = 2;
        parentScreen = owner;
        this.item = item;
        hasCloseButton = false;
        setSize(180, 120);
        amountBox = addAmountBox(54, 43, 60, "", this, 2);
        amountBox.inputType = 1;
        amountBox.setText("1");
        addControl(amountBox);
        // Buttons 1001 and 1002 lower and raise the amount; 1003 confirms.
        addButton(119, 46, "", this, 1001, 58);
        addButton(140, 46, "", this, 1002, 57);
        LangLa_Button okBtn = addButton(Caption.okText, 1003);
        okBtn.setOffset(-8);
        okBtn.setXY(okBtn.cx - 27, okBtn.cy);
        LangLa_Button cancelBtn = addButton(Caption.cancelText, -7);
        cancelBtn.setOffset(-8);
        cancelBtn.setXY(cancelBtn.cx + 40, cancelBtn.cy);
    }

    @Override
    public void onOpen(int mode, Object data) {
    }

    @Override
    public void onAction(int action, Object target) {
    }

    @Override
    public void onDialogEvent(int result, Object target, LangLa_Control data) {
    }

    @Override
    public int getContentTop() {
        return 5;
    }

    @Override
    public void updateState() {
    }

    @Override
    public Vector buildCommands() {
        super.buildCommands();
        Vector list = new Vector();
        list.addElement(new LangLa_TouchZone(0, 0, 0, width,
                height, closeIcon, this));
        return list;
    }

    @Override
    public void paintContent(Graphics g) {
        drawInset(g, 0, 0, width, height, 80, 55, 56);
        mFont.drawTextWithColor(mFont.fontSlot2, g, Caption.useItemTitle, 9, 20,
                0, -1, -16777216);
        mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.amountText, 9, 55,
                0, -10831436, -16777216);
    }

    @Override
    public void onCommand(LangLa_TouchZone entry, int x, int y) {
        LangLa_UseAmountDialog dialog = this;
        switch (entry.commandId) {
            case 1001:
                // Lowering never goes under 1: a value of 1 stays 1.
                int v = amountBox.getValue() - 1;
                if (v <= 0)
                    v = 1;
                amountBox.setValue(v);
                return;
            case 1002:
                amountBox.setValue(amountBox.getValue() + 1);
                return;
            case 1003:
                try {
                    // Values from 0 to the item's amount are accepted; 0 closes the dialog and
                    // sends nothing.
                    if (dialog.amountBox.getValue() < 0
                            || dialog.amountBox.getValue() > dialog.item
                            .getAmount()) {
                        GameSrc.gI().showMessage(Caption.invalidAmountText,
                                -65536);
                        return;
                    }

                    // The dialog closes first, then one use request goes out per unit: an amount
                    // of 3 sends three requests.
                    dialog.closeScreen();
                    for (int i = 0; i < dialog.amountBox.getValue(); ++i) {
                        GameSrc.gI().sendUseItem(
                                dialog.item);
                    }
                } catch (Exception e) {
                    Utlis.println(e);
                }
                return;
        }
    }
}
