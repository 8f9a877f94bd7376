/*
 * Dialog with one text box of up to 30 characters. Tapping the confirm label (id 1001) sends the
 * typed text to the server as a message with code -110. Any failure while building or sending the
 * message is ignored, and this code does not close the dialog afterwards.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_InputDialog extends LangLa_Dialog {
    private mTextBox input;
    private int textX;
    private int textY;

    public LangLa_InputDialog(MainScreen paramScreen) {
        this.mainScreen = paramScreen;
        setDialogSize(210, 120);

        this.input = addTextBox(88, 44, 100, "", this, 0);
        this.input.maxLength = 30;
        this.input.setText("");

        addLabel(this.width / 2 - 35, this.height - 28, Caption.inputConfirm, this, 1001, 15);
    }

    @Override
    public void notifyAction(int paramInt, Object paramObject) {
    }

    @Override
    public void notifyAction(int paramInt, Object paramObject, LangLa_Control paramControl) {
    }

    @Override
    public void update() {
    }

    @Override
    public void drawContent(Graphics paramGraphics) {
        // The frame and title are drawn at the dialog's cx and cy, while the prompt uses fixed
        // offsets of 15 and 55.
        paintFrame(paramGraphics, this.cx, this.cy, this.width, this.height, Caption.inputTitle, (byte) 2, false);
        this.textX = 68;
        this.textY = 35;

        mFont.drawTextColored(mFont.fontSlot0, paramGraphics, Caption.inputPrompt, 15, this.textY + 20, 0, -1);
        this.paintButtons(paramGraphics);
    }

    @Override
    public void onHit(LangLa_TouchZone paramTouchZone, int paramInt1, int paramInt2) {
        switch (paramTouchZone.id) {
            case 1001:
                try {
                    Message localMessage;
                    (localMessage = Message.create((byte) -110)).writeUTF(this.input.getText());
                    localMessage.send();
                } catch (Exception localException) {
                }
                break;
        }
    }
}
