/*
 * Asks how many units of an item to use, with minus and plus buttons, OK and Cancel. On OK the
 * amount is checked against the item's amount, the dialog closes, and sendUseItem runs once per
 * unit.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_UseAmountDialog extends LangLa_Dialog {
    private mTextBox amountBox;
    private Item item;

    public LangLa_UseAmountDialog(MainScreen owner, Item item) {
        dialogType = 2;
        mainScreen = owner;
        this.item = item;
        closable = false;
        setDialogSize(180, 120);
        amountBox = addTextBox(54, 43, 60, "", this, 2);
        // The box starts at 1 and is made the active text box; every button below reads or writes
        // it through getInt and setInt.
        amountBox.inputType = 1;
        amountBox.setText("1");
        this.activeTextBox = amountBox;
        // Ids 1001 and 1002 are the minus and plus buttons handled in onHit.
        addLabel(119, 46, "", this, 1001, 58);
        addLabel(140, 46, "", this, 1002, 57);
        LangLa_Button okBtn = createCenterButton(Caption.okLabel, 1003);
        okBtn.iconId = -8;
        // OK (1003) moves 27 pixels left and Cancel (-7) moves 40 pixels right, so the two centred
        // buttons sit side by side.
        okBtn.setXY(okBtn.cx - 27, okBtn.cy);
        LangLa_Button cancelBtn = createCenterButton(Caption.cancelLabel, -7);
        cancelBtn.iconId = -8;
        cancelBtn.setXY(cancelBtn.cx + 40, cancelBtn.cy);
    }

    @Override
    public void dispatchAction(int mode, Object data) {
    }

    @Override
    public void notifyAction(int action, Object target) {
    }

    @Override
    public void notifyAction(int result, Object target, LangLa_Control data) {
    }

    @Override
    public int getContentTop() {
        return 5;
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getHitRegions() {
        // The base regions are discarded, and a single zone covering the whole dialog with the
        // toolbar takes their place.
        super.getHitRegions();
        Vector list = new Vector();
        list.addElement(new LangLa_TouchZone(0, 0, 0, width,
                height, toolbar, this));
        return list;
    }

    @Override
    public void drawContent(Graphics g) {
        drawFrame(g, 0, 0, width, height, 80, 55, 56);
        mFont.drawTextWithColor(mFont.fontSlot2, g, Caption.useItemTitle, 9, 20,
                0, -1, -16777216);
        mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.amountLabel, 9, 55,
                0, -10831436, -16777216);
        paintButtons(g);
    }

    @Override
    public void onHit(LangLa_TouchZone entry, int x, int y) {
        LangLa_UseAmountDialog dialog = this;
        switch (entry.id) {
            case 1001:
                int v = amountBox.getInt() - 1;
                // The decrement stops at 1.
                if (v <= 0)
                    v = 1;
                amountBox.setInt(v);
                return;
            case 1002:
                // There is no upper limit here; OK rejects amounts above the item's amount.
                amountBox.setInt(amountBox.getInt() + 1);
                return;
            case 1003:
                try {
                    // An amount of 0 passes this check and sends nothing.
                    if (dialog.amountBox.getInt() < 0
                            || dialog.amountBox.getInt() > dialog.item
                            .getAmount()) {
                        GameSrc.gI().showMessage(Caption.invalidAmountText,
                                -65536);
                        return;
                    }

                    // The dialog closes before the use requests go out; an amount of 3 calls
                    // sendUseItem three times with the same item.
                    dialog.closeScreen();
                    for (int i = 0; i < dialog.amountBox.getInt(); ++i) {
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
