/*
 * Dialog for exchanging an entered amount at a chosen option. drawContent reads the amount box and
 * the option slider on every draw to show the total and extra figures. The confirm button (id 100)
 * sends the same two values to the server and then closes the dialog. The dialog sits on layer 2
 * and is marked not closable.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ExchangeDialog extends LangLa_Dialog {
    private LangLa_CurrencyTextBox amountField;
    private LangLa_Dropdown slider;

    public LangLa_ExchangeDialog(MainScreen paramScreen) {
        this.layer = 2;

        this.mainScreen = paramScreen;
        this.closable = false;
        setDialogSize(260, 200);

        String[] arrayOfString;
        // Option labels come from Caption.exchangeOptions; the slider model's price is the value
        // the totals use.
        LangLa_MenuData optionList = new LangLa_MenuData(0, arrayOfString = Caption.exchangeOptions);

        this.amountField = new LangLa_CurrencyTextBox(90, 25, 100, "", this, 0, 2, 1);

        addChild(this.amountField);
        this.slider = addSlider(90, 70, 100, 5, optionList, this, 0);

        createCenterButton(Caption.exchangeConfirm, 100);
    }

    @Override
    public void notifyAction(int paramInt, Object paramObject, LangLa_Control paramControl) {
    }

    @Override
    public void notifyAction(int paramInt, Object paramObject) {
    }

    @Override
    public void drawContent(Graphics paramGraphics) {
        drawFrame(paramGraphics, 0, 0, this.width, this.height, 80, 55, 56);

        mFont.drawTextMeasured(mFont.fontSlot0, paramGraphics, Caption.exchangeHeader, 9, getContentTop() - 15, 0, -1, -16777216);

        mFont.drawTextMeasured(mFont.fontSlot0, paramGraphics, Caption.exchangeAmountLabel, 84,
                getContentTop() + 5, 1, -1, -16777216);

        mFont.drawTextMeasured(mFont.fontSlot0, paramGraphics, Caption.exchangeOptionLabel, 84, getContentTop() + 50, 1, -1, -16777216);

        mFont.drawTextMeasured(mFont.fontSlot0, paramGraphics, Caption.exchangeRateLabel, 84, getContentTop() + 70, 1, -1, -16777216);

        mFont.drawTextMeasured(mFont.fontSlot0, paramGraphics, "50%", 94, getContentTop() + 70, 0, -1, -16777216);

        mFont.drawTextMeasured(mFont.fontSlot0, paramGraphics, Caption.exchangeBalanceLabel, 84, getContentTop() + 90, 1, -1, -16777216);

        // The balance comes from the player character's bacKhoa field.
        mFont.drawTextMeasured(mFont.fontSlot0, paramGraphics, Utlis.numberFormat(Char.gI().bacKhoa) + Caption.currencySuffix, 94,
                getContentTop() + 90, 0, -1, -16777216);

        mFont.drawTextMeasured(mFont.fontSlot0, paramGraphics, Caption.exchangeTotalLabel, 84, getContentTop() + 110, 1, -1, -16777216);

        // The total is amount × (price + 1) × 100: amount 5 with price 0 shows 500, and with price
        // 2 shows 1500.
        mFont.drawTextMeasured(mFont.fontSlot0, paramGraphics, Caption.exchangeTotalPrefix + Utlis.numberFormat(this.amountField.getValue() * (this.slider.model.price + 1) * 100) + Caption.currencySuffix, 94,
                getContentTop() +  110, 0, -1, -16777216);

        // The extra figure is (price + 1) × 50, for example 100 for price 1.
        mFont.drawTextMeasured(mFont.fontSlot0, paramGraphics, Caption.exchangeExtraPrefix + Utlis.numberFormat((this.slider.model.price + 1) * 50) + Caption.exchangeExtraSuffix, 94,
                getContentTop() + 125, 0, -1, -16777216);
        paintButtons(paramGraphics);

    }

    @Override
    public void update() {
    }

    @Override
    public Vector getHitRegions() {
        super.getHitRegions();
        Vector localVector = new Vector();

        // One zone covers the whole dialog, tied to the toolbar, with id 0.
        localVector.addElement(new LangLa_TouchZone(0, 0, 0, this.width, this.height, this.toolbar, this));

        return localVector;
    }

    @Override
    public void onHit(LangLa_TouchZone paramTouchZone, int paramInt1, int paramInt2) {
        switch (paramTouchZone.id) {
            case 100:
                try {
                    Message localMessage;
                    (localMessage = Message.create((byte) -89)).writeInt(this.amountField.getValue());

                    // Sends the multiplier as (price + 1) × 100, after the raw amount, matching
                    // the figure drawn in the total line.
                    localMessage.writeInt((this.slider.model.price + 1) * 100);
                    localMessage.send();
                    // Runs only after send returns; any exception skips this and leaves the dialog
                    // open.
                    this.closeScreen();
                } catch (Exception localException) {
                }

                break;
        }
    }
}
