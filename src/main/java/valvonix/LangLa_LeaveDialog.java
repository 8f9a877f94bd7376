/*
 * Builds a non-closable menu of leave options whose captions and ids depend on the current map,
 * and shows the last chat text above them. Each option touch either closes the dialog or sends a
 * request. Ids 100 to 103 come from the labels made in the constructor, and 2003 comes back from
 * the confirmation opened by option 102. Every send is skipped while a LangLa_LoadingScreen is the
 * focus layer.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_LeaveDialog extends LangLa_Dialog {

    public LangLa_LeaveDialog(MainScreen main) {
        this.mainScreen = main;
        setDialogSize(240, 170);

        closable = false;

        // On a map of type 4 the first option gets id 103 and sends command -41; otherwise it gets
        // id 100 and only closes the dialog.
        if (GameSrc.gI().getMapTemplate().type == 4) {
            addChild(addLabel(width / 2 - 37, 70, Caption.leaveSpecialMap, this, 103, 7));
        } else {
            addChild(addLabel(width / 2 - 37, 70, Caption.leaveOptions[0], this, 100, 7));
        }

        // Both branches use id 101; only the caption changes on special map types.
        if (GameSrc.gI().isSpecialMapType()) {
            addChild(addLabel(width / 2 - 37, 100, Caption.leaveOptions[2], this, 101, 7));
        } else {
            addChild(addLabel(width / 2 - 37, 100, Caption.leaveOptions[1], this, 101, 7));
        }

        addChild(addLabel(width / 2 - 37, 130, Caption.leaveOptions[3], this, 102, 7));

    }

    @Override
    public void notifyAction(int id, Object p, LangLa_Control source) {
    }

    @Override
    public void onHit(LangLa_TouchZone zone, int isBottomOrLeft, int project) {
        switch (zone.id) {
            case 100:
                // Id 100 only dismisses the dialog and sends nothing.
                LangLa_LeaveDialog.this.closeScreen();
                return;
            case 101:
                LangLa_LeaveDialog.this.closeScreen();
                sendLeaveRequest();
                SettingsTab.gI().setOpen(false);
                return;
            case 102:
                // The confirmation reports back to this dialog with id 2003, handled below; this
                // dialog is not closed here.
                DataCenter.gI().currentScreen.showConfirm(Caption.confirmLeaveText, 2003, this);
                return;
            case 103:
                try {
                    if (!(GameSrc.gI().focusLayer instanceof LangLa_LoadingScreen)) {
                        Message msg = Message.create((byte) -41);
                        msg.send();
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2003:
                SettingsTab.gI().setOpen(false);
                sendConfirmRequest();
                return;
        }
    }

    @Override
    public void notifyAction(int id, Object p) {
    }

    @Override
    public void drawContent(Graphics g) {
        paintFrame(g, cx, cy, width, height, Caption.leaveDialogTitle, (byte) 2, closable);
        // When no chat text is stored, a fallback caption is shown instead of an empty prefix and
        // suffix pair.
        if (GameSrc.lastChatText.length() > 0) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.chatTextPrefix + GameSrc.lastChatText + Caption.chatTextSuffix, (width / 2), 44, 2, -2560, -16777216);
        } else {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.noChatText, (width / 2), 44, 2, -2560, -16777216);
        }
        mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.leaveHint, (width / 2), 57, 2, -2560, -16777216);
        this.paintButtons(g);
    }

    @Override
    public void update() {
    }

    public static void sendLeaveRequest() {
        // Command 48 carries no payload.
        if (!(GameSrc.gI().focusLayer instanceof LangLa_LoadingScreen)) {
            Message msg = new Message((byte) 48);
            msg.send();
        }
    }

    public static void sendConfirmRequest() {
        // Command 49 is sent only after the confirmation, and it carries no payload.
        if (!(GameSrc.gI().focusLayer instanceof LangLa_LoadingScreen)) {
            Message msg = new Message((byte) 49);
            msg.send();
        }
    }
}
