package valvonix;

import com.tgame.model.Caption;

/**
 * Sound and music options as two choices in one option group, saved under config key 9.
 */
public class LangLa_SettingDialog
extends LangLa_Dialog {
    private LangLa_CheckBox soundCheck;
    private LangLa_CheckBox musicCheck;
    private LangLa_OptionGroup setting;

    public LangLa_SettingDialog(MainScreen mainScreen) {
        this.mainScreen = mainScreen;
        this.setDialogSize(180, 100);
        // The saved byte at key 9 picks the option that starts out selected.
        this.setting = new LangLa_OptionGroup(1000, mConfig.gI().readByte(9));
        this.soundCheck = this.addSelectBox(15, 40, Caption.soundLabel, this, this.setting);
        this.musicCheck = this.addSelectBox(15, 65, Caption.musicLabel, this, this.setting);
    }

    @Override
    public void notifyAction(int action, Object data) {
    }

    @Override
    public void notifyCommand(int action, Object data, LangLa_Command command) {
        if (action == 1000) {
            // Stores true when the first option, sound, is selected.
            mConfig.gI().writeBoolean(9, this.setting.selected == 0);
        }
    }

    @Override
    public void handleAction(LangLa_TouchZone event, int x, int y) {
    }

    @Override
    public void paint(Graphics g) {
        this.drawFrame(g, this.cx, this.cy, this.width, this.height, Caption.dialogTitles[1], (byte)2, false);
    }

    @Override
    public void update() {
    }
}
