/*
 * Shows a one-line text box of up to 30 characters with an OK button, and sends the entered text
 * to the server as one string when OK is hit. The dialog does not close itself afterwards.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_TextInputDialog
extends LangLa_Dialog {
    private mTextBox textBox;
    private int labelX;
    private int labelY;

    public LangLa_TextInputDialog(MainScreen mainScreen) {
        this.parentScreen = mainScreen;
        this.setDialogSize(210, 120);
        this.textBox = this.addTextBox(88, 44, 100, "", this, 0);
        this.textBox.maxLength = 30;
        this.textBox.setText("");
        // For the 210 by 120 dialog this puts the button at x 70, y 92, with command 1001.
        this.addButton(this.width / 2 - 35, this.height - 28, Caption.buttonOk, this, 1001, 15);
    }

    @Override
    public void perform(int idAction, Object p, LangLa_Component source) {
    }

    @Override
    public void notify(int idNotify, Object p) {
    }

    @Override
    public void action(LangLa_TouchZone t, int x, int y) {
        switch (t.command) {
            case 1001: {
                Message m = null;
                // A failed create, write or send is swallowed, and nothing is shown to the user.
                try {
                    m = Message.create((byte)-110);
                    m.writeUTF(this.textBox.getText());
                    m.send();
                }
                catch (Exception e) {
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.inputTitle, (byte) 2, false);
        this.labelX = 68;
        this.labelY = 35;
        // The prompt is drawn at x 15, y 55, which is labelY 35 plus 20.
        mFont.drawString(mFont.fontSlot0, g, Caption.inputPrompt, 15, this.labelY + 20, 0, -1);
    }

    @Override
    public void show() {
    }
}
