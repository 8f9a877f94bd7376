package valvonix;

import com.tgame.model.Caption;

/**
 * The game's settings panel: the key bindings (one row per KeyBindings slot; a click on a row
 * waits for the next key, a key already bound to another slot opens KeyBindConflictDialog), auto
 * play (autoTrain, on while the character trains by itself) and logging out / exiting
 * (LangLa_Dialog's actions -9 and -10). The settings menu opens it (LangLa_ChoiceDialog 906).
 */
public class SettingsTab extends LangLa_Dialog {
    private static SettingsTab instance;

    /**
     * Copied into the checkbox on open; action 3100 copies the box back.
     */
    public boolean autoTrain;

    /** The tab's copy of the key bindings (KeyBindings layout). */
    public short[] keys = KeyBindings.loadKeys();

    /** The slot waiting for its new key; -1 while none is. */
    public int waitingSlot = -1;
    private LangLa_Button[] rows;
    private LangLa_CheckBox autoTrainBox;

    /** Fill the stone merge screen on its next opening (LangLa_StoneMergeScreen reads and clears it). */
    public static boolean autoFillMerge;

    public static SettingsTab gI() {
        if (instance == null) {
            instance = new SettingsTab();
        }
        return instance;
    }

    /** Opens the panel on the screen; its rows are made the first time. */
    public void open(MainScreen screen) {
        if (this.rows == null) {
            this.setDialogSize(300, 330);
            this.rows = new LangLa_Button[KeyBindings.COUNT];
            for (int s = 0; s < this.rows.length; ++s) {
                // Rows are laid out in columns of 16: slot s sits at x 10 + s/16*142, y top + 2 +
                // s%16*16, so slot 17 is in the second column, second row. Action 3000 + s maps
                // back to the slot in onHit.
                this.rows[s] = this.addLabel(10 + s / 16 * 142, this.getContentTop() + 2 + s % 16 * 16, "", this, 3000 + s, 7);
            }
            // Placed in the second column's row 15 (x 152).
            this.autoTrainBox = this.createButton(152, this.getContentTop() + 2 + 15 * 16, Caption.autoTrainLabel, 3100);
            this.createLeftButton(Caption.logoutLabel, -9);
            this.createRightButton(Caption.exitLabel, -10);
        }
        // Reopening cancels a key wait left pending.
        this.waitingSlot = -1;
        this.autoTrainBox.checked = this.autoTrain;
        refreshKeys(this);
        screen.addDialog(this);
    }

    /** Turns auto play on or off (LangLa_LeaveDialog turns it off when the player leaves after dying). */
    public void setOpen(boolean on) {
        this.autoTrain = on;
    }

    public static short[] getKeys(SettingsTab st) {
        return st.keys;
    }

    /** Keeps the tab's keys (arr_keys of the current character) and puts them in play. */
    public static void saveKeys(SettingsTab st) {
        KeyBindings.saveAndApply(st.keys);
    }

    /** Shows each slot's name and its key on its row. */
    public static void refreshKeys(SettingsTab st) {
        if (st.rows == null) {
            return;
        }
        for (int s = 0; s < st.rows.length; ++s) {
            String key = s == st.waitingSlot ? "..." : KeyBindings.boundKeyLabel(st.keys, s);
            // keySlotNames needs at least KeyBindings.COUNT entries.
            st.rows[s].text = Caption.keySlotNames[s] + ": " + key;
            st.rows[s].setSize(136, 15);
        }
    }

    /**
     * Called after config flags 0 and 1 change (LangLa_ChannelSettings). The tab keeps no copy of
     * those flags, so there is nothing to reload; it reads mConfig when it needs them.
     */
    public void refresh() {
    }

    /**
     * Called by LocalProfile after it switched character: the tab reads its key bindings again,
     * now from the new character's record.
     */
    public static void refreshKeyBindingsAfterProfileSwitch() {
        if (instance != null) {
            instance.keys = KeyBindings.loadKeys();
            refreshKeys(instance);
        }
    }

    /**
     * While a slot waits, the next key (with the modifiers held) is its new key; a key bound to
     * another slot asks first (KeyBindConflictDialog). Modifier keys alone wait for the key.
     */
    @Override
    public boolean pressKey(int key) {
        // A modifier pressed alone passes through, so holding Ctrl before the key still binds Ctrl
        // plus that key.
        if (this.waitingSlot < 0 || KeyBindings.isModifierKeyCode(key)) {
            return super.pressKey(key);
        }
        int slot = this.waitingSlot;
        // The wait ends before the conflict check; on a conflict the tab's keys stay unchanged and
        // the dialog decides.
        this.waitingSlot = -1;
        short mods = (short) KeyBindings.currentModifierMask();
        int other = KeyBindings.findDuplicateSlot(this.keys, (short) key, mods, slot);
        if (other >= 0) {
            refreshKeys(this);
            this.mainScreen.addDialog(new KeyBindConflictDialog(GameSrc.gI(), slot, other, (short) key, mods));
            return true;
        }
        // Two shorts per slot, the key then its modifier mask: slot 3 uses keys[6] and keys[7].
        this.keys[slot * 2] = (short) key;
        this.keys[slot * 2 + 1] = mods;
        // A new binding is saved and applied at once.
        saveKeys(this);
        refreshKeys(this);
        return true;
    }

    @Override
    public void onHit(LangLa_TouchZone zone, int x, int y) {
        // Only ids 3000 to 3000 + COUNT - 1 are key rows; 3100 is handled in notifyAction.
        if (zone.id >= 3000 && zone.id < 3000 + KeyBindings.COUNT) {
            this.waitingSlot = zone.id - 3000;
            refreshKeys(this);
        }
    }

    @Override
    public void notifyAction(int action, Object data, LangLa_Control source) {
        if (action == 3100) {
            this.setOpen(this.autoTrainBox.checked);
        }
    }

    @Override
    public void notifyAction(int action, Object data) {
    }

    @Override
    public void drawContent(Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.keyBindTitle, (byte) 2, true);
        this.paintButtons(g);
    }

    @Override
    public void update() {
    }
}
