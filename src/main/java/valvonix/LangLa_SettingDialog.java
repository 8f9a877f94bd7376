/*
 * Shows a two-option radio group for sound and music, seeded from config byte 9. When group 1000
 * reports a change, the selected index is written back to that same byte.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_SettingDialog
extends LangLa_Dialog {
    private LangLa_RadioButton soundCheck;
    private LangLa_RadioButton musicCheck;
    private LangLa_EntryGroup setting;

    public LangLa_SettingDialog(MainScreen mainScreen) {
        this.mainScreen = mainScreen;
        this.setDialogSize(180, 100);
        // Group id 1000 is the action number that notifyAction checks.
        this.setting = new LangLa_EntryGroup(1000, mConfig.gI().readByte(9));
        this.soundCheck = this.addSelectBox(15, 40, Caption.soundLabel, this, this.setting);
        this.musicCheck = this.addSelectBox(15, 65, Caption.musicLabel, this, this.setting);
    }

    @Override
    public void notifyAction(int action, Object data) {
    }

    @Override
    public void notifyAction(int action, Object data, LangLa_Control command) {
        if (action == 1000) {
            // Stores the index of the selected option, which the constructor reads back.
            mConfig.gI().writeByte(9, this.setting.rows);
        }
    }

    @Override
    public void onHit(LangLa_TouchZone event, int x, int y) {
    }

    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.dialogTitles[1], (byte)2, false);
        this.paintButtons(g);
    }

    @Override
    public void update() {
    }
}
