/*
 * Lets the player pick a screen zoom size from radio buttons, plus two checkboxes, with every
 * change kept in mConfig. DataCenter's zoomLevelScreen decides which sizes are offered, their
 * order in radioButtons and the dialog height. The byte stored under key 2 is an index into
 * radioButtons. A zoom change or a high-resolution toggle is not applied on click: notifyAction
 * restores the old state and asks for confirmation, and onHit then gets confirm ids 2002 to 2005
 * to apply or revert it. The extra-option checkbox is written straight to config.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_ZoomSettingDialog
extends LangLa_Dialog {
    /**
     * The array index, not the screen position, is the stored zoom value. For example, with
     * zoomLevelScreen 2, index 2 is the large size drawn at the top.
     */
    private LangLa_RadioButton[] radioButtons;
    private LangLa_EntryGroup radioGroup;
    private LangLa_CheckBox extraOptionCheckBox;
    private LangLa_CheckBox highResCheckBox;
    /**
     * Pending zoom index: it holds the new choice while the confirm box is open, then 2002 saves
     * it or 2003 resets it.
     */
    private int zoomIndex;

    public LangLa_ZoomSettingDialog(MainScreen mainScreen) {
        this.mainScreen = mainScreen;
        int offsetY = 0;
        // The high-resolution checkbox exists only when it is already on, or when the canvas is at
        // least 1120 by 840. Otherwise highResCheckBox stays null and the radio rows move up by
        // the 12-pixel offsetY.
        if (mConfig.gI().readBoolean(15)
                || AppListener.gI().canvas.getWidth() >= 1120 && AppListener.gI().canvas.getHeight() >= 840) {
            offsetY = 12;
            this.highResCheckBox = this.createButton(25, 68, Caption.highResTexts[0], 102);
            this.highResCheckBox.checked = mConfig.gI().readBoolean(15);
        }
        // Level 3 has four sizes ending at y 165 instead of 145, and it gets height 224 instead of
        // 210.
        if (DataCenter.gI().zoomLevelScreen == 3) {
            this.setDialogSize(230, 224 + offsetY);
        } else {
            this.setDialogSize(230, 210 + offsetY);
        }
        this.radioGroup = new LangLa_EntryGroup(100);
        this.zoomIndex = mConfig.gI().readByte(2);
        this.radioGroup.rows = this.zoomIndex;
        switch (DataCenter.gI().zoomLevelScreen) {
            case 1: {
                this.radioButtons = new LangLa_RadioButton[1];
                this.radioButtons[0] = this.addSelectBox(25, 75 + offsetY, Caption.zoomSizeSmall, this, this.radioGroup);
                break;
            }
            case 2: {
                this.radioButtons = new LangLa_RadioButton[3];
                this.radioButtons[0] = this.addSelectBox(25, 110 + offsetY, Caption.zoomSizeMedium, this, this.radioGroup);
                this.radioButtons[1] = this.addSelectBox(25, 145 + offsetY, Caption.zoomSizeSmall, this, this.radioGroup);
                this.radioButtons[2] = this.addSelectBox(25, 75 + offsetY, Caption.zoomSizeLarge, this, this.radioGroup);
                break;
            }
            case 3: {
                this.radioButtons = new LangLa_RadioButton[4];
                this.radioButtons[0] = this.addSelectBox(25, 105 + offsetY, Caption.zoomSizeLarge, this, this.radioGroup);
                this.radioButtons[1] = this.addSelectBox(25, 135 + offsetY, Caption.zoomSizeMedium, this, this.radioGroup);
                this.radioButtons[2] = this.addSelectBox(25, 165 + offsetY, Caption.zoomSizeSmall, this, this.radioGroup);
                this.radioButtons[3] = this.addSelectBox(25, 75 + offsetY, Caption.zoomSizeLargest, this, this.radioGroup);
                break;
            }
            case 4: 
            case 5: 
            case 6: {
                this.radioButtons = new LangLa_RadioButton[3];
                this.radioButtons[0] = this.addSelectBox(25, 75 + offsetY, Caption.zoomSizeLarge, this, this.radioGroup);
                this.radioButtons[1] = this.addSelectBox(25, 110 + offsetY, Caption.zoomSizeMedium, this, this.radioGroup);
                this.radioButtons[2] = this.addSelectBox(25, 145 + offsetY, Caption.zoomSizeSmall, this, this.radioGroup);
            }
        }
        // A stored index outside 1 to length-1 is reset to 0 and written back, so later lookups by
        // readByte(2) in onHit and notifyAction stay in range. At level 1, which has one button,
        // any stored value becomes 0. A stored 0 is also rewritten as 0 and marked selected here.
        if (this.radioGroup.rows <= 0 || this.radioGroup.rows >= this.radioButtons.length) {
            this.radioGroup.rows = 0;
            this.zoomIndex = 0;
            mConfig.gI().writeByte(2, this.zoomIndex);
            for (int i = 0; i < this.radioButtons.length; ++i) {
                this.radioButtons[i].selected = false;
            }
            this.radioButtons[this.radioGroup.rows].selected = true;
        }
        // This is placed after setDialogSize, so the height, which already includes offsetY, puts
        // the checkbox 30 pixels above the bottom.
        this.extraOptionCheckBox = this.createButton(25, this.height - 30, Caption.extraOptionLabel, 101);
        this.extraOptionCheckBox.checked = mConfig.gI().readBoolean(8);
    }

    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.zoomSettingTitle, (byte) 2, this.closable);
        // The header lines line up with the first radio button's x. Each size hint is drawn 18
        // pixels right and 21 below its button.
        mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomSettingHeader, this.radioButtons[0].cx, 47, 0, -2560, -16777216);
        mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomSettingNote, this.radioButtons[0].cx, 60, 0, -2560, -16777216);
        switch (DataCenter.gI().zoomLevelScreen) {
            case 1: {
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomHints[0], this.radioButtons[0].cx + 18, this.radioButtons[0].cy + 21, 0, -6488, -10275328);
                break;
            }
            case 2: {
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomHints[0], this.radioButtons[0].cx + 18, this.radioButtons[0].cy + 21, 0, -6488, -10275328);
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomHints[1], this.radioButtons[1].cx + 18, this.radioButtons[1].cy + 21, 0, -6488, -10275328);
                // Index 2 is the top button in this layout and gets hint 3.
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomHints[3], this.radioButtons[2].cx + 18, this.radioButtons[2].cy + 21, 0, -6488, -10275328);
                break;
            }
            case 3: {
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomHints[0], this.radioButtons[0].cx + 18, this.radioButtons[0].cy + 21, 0, -6488, -10275328);
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomHints[2], this.radioButtons[1].cx + 18, this.radioButtons[1].cy + 21, 0, -6488, -10275328);
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomHints[1], this.radioButtons[2].cx + 18, this.radioButtons[2].cy + 21, 0, -6488, -10275328);
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomHints[3], this.radioButtons[3].cx + 18, this.radioButtons[3].cy + 21, 0, -6488, -10275328);
                break;
            }
            case 4: 
            case 5: 
            case 6: {
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomHints[0], this.radioButtons[0].cx + 18, this.radioButtons[0].cy + 21, 0, -6488, -10275328);
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomHints[2], this.radioButtons[1].cx + 18, this.radioButtons[1].cy + 21, 0, -6488, -10275328);
                mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.zoomHints[1], this.radioButtons[2].cx + 18, this.radioButtons[2].cy + 21, 0, -6488, -10275328);
            }
        }
        this.paintButtons(g);
        // the size's confirm box (a popup child, which paintButtons leaves out)
        this.paintPopups(g);
    }

    @Override
    public void onHit(LangLa_TouchZone continuous, int x, int y) {
        try {
            switch (continuous.id) {
                // Confirms a zoom change: saves the pending zoomIndex under key 2 and marks the
                // button at that saved index as the only one selected.
                case 2002: {
                    for (int i = 0; i < this.radioButtons.length; ++i) {
                        this.radioButtons[i].selected = false;
                    }
                    mConfig.gI().writeByte(2, this.zoomIndex);
                    this.radioButtons[mConfig.gI().readByte(2)].selected = true;
                    Binary.deleteAll();
                    break;
                }
                case 2003: {
                    // Rejects the change: radioGroup.rows still holds the old index that
                    // notifyAction restored, so zoomIndex is reset to it.
                    this.zoomIndex = this.radioGroup.rows;
                    break;
                }
                case 2004: {
                    // Confirms the high-res toggle: case 102 set the checkbox back to the stored
                    // value, so flipping it here gives the new state. That state is saved before
                    // setSize is called with the current canvas size.
                    this.highResCheckBox.checked = !this.highResCheckBox.checked;
                    mConfig.gI().writeBoolean(15, this.highResCheckBox.checked);
                    Binary.deleteAll();
                    GameSrc.gI().setSize(AppListener.gI().canvas.getWidth(), AppListener.gI().canvas.getHeight());
                    break;
                }
                case 2005: {
                    // Rejects the toggle: the checkbox shows the stored value again.
                    this.highResCheckBox.checked = mConfig.gI().readBoolean(15);
                }
            }
        }
        catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    @Override
    public void notifyAction(int idAction, Object p, LangLa_Control source) {
        switch (idAction) {
            case 100: {
                // Reselecting the current index does nothing. For example, choosing index 1 while
                // zoomIndex is 1 opens no confirm box.
                if (this.radioGroup.rows == this.zoomIndex) break;
                // The new index goes into zoomIndex, while the buttons and the group go back to
                // the saved choice until the confirm box answers with 2002 or 2003.
                int tmp = this.zoomIndex;
                this.zoomIndex = this.radioGroup.rows;
                for (int i = 0; i < this.radioButtons.length; ++i) {
                    this.radioButtons[i].selected = false;
                }
                this.radioButtons[mConfig.gI().readByte(2)].selected = true;
                this.radioGroup.rows = tmp;
                DataCenter.gI().currentScreen.showConfirm(Caption.zoomChangeConfirm, 2002, 2003, this);
                break;
            }
            case 101: {
                // The extra option is saved at once, with no confirmation.
                mConfig.gI().writeBoolean(8, this.extraOptionCheckBox.checked);
                break;
            }
            case 102: {
                // The click's toggle is undone by reloading the stored value. Text 1 is used when
                // the stored value is on, text 2 when it is off, and 2004 then flips it.
                this.highResCheckBox.checked = mConfig.gI().readBoolean(15);
                if (this.highResCheckBox.checked) {
                    DataCenter.gI().currentScreen.showConfirm(Caption.highResTexts[1], 2004, 2005, this);
                    break;
                }
                DataCenter.gI().currentScreen.showConfirm(Caption.highResTexts[2], 2004, 2005, this);
            }
        }
    }

    @Override
    public void notifyAction(int idNotify, Object p) {
    }

    @Override
    public void update() {
    }
}
