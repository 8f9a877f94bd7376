package valvonix;

import com.tgame.model.Caption;

/**
 * The social screen's "add a friend" box (its friends tab's button 1002): a name, and "Kết bạn" asks the
 * server to be friends with that character (79, UTF name); the server's new lists (43) reach the screen.
 */
public class LangLa_AddFriendScreen extends LangLa_Dialog {
    private mTextBox nameBox;

    public LangLa_AddFriendScreen(MainScreen screen, LangLa_SocialScreen social) {
        this.mainScreen = screen;
        setDialogSize(210, 110);
        this.nameBox = addTextBox(90, 40, 105, "", this, 0);
        // Names longer than 20 characters cannot be typed.
        this.nameBox.maxLength = 20;
        // Id 1001 is the only one onHit answers.
        addLabel(this.width / 2 - 35, this.height - 32, Caption.addFriendText, this, 1001, 15);
    }

    @Override
    public void notifyAction(int id, Object data) {
    }

    @Override
    public void notifyAction(int id, Object data, LangLa_Control source) {
    }

    @Override
    public void update() {
    }

    @Override
    public void drawContent(Graphics g) {
        paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.addFriendTitle, (byte) 2, false);
        translateGraphics(g, this.cx, this.cy);
        mFont.drawTextColored(mFont.fontSlot0, g, Caption.addFriendPrompt, 12, 49, 0, -16777216);
        paintButtons(g);
    }

    @Override
    public void onHit(LangLa_TouchZone zone, int x, int y) {
        // A blank or all-space name sends nothing and leaves the box open.
        if (zone.id == 1001 && this.nameBox.getText().trim().length() > 0) {
            Message m = new Message((byte) 79);
            // The name is trimmed, so leading and trailing spaces never reach the server.
            m.writeUTF(this.nameBox.getText().trim());
            m.send();
            // The box closes only after the request has been sent.
            closeScreen();
        }
    }
}
