package valvonix;

/**
 * The player's settings for auto play; autoTrain is on while the character trains by itself.
 */
public class SettingsTab {
    private static SettingsTab instance;

    public boolean autoTrain;

    /** The tab's copy of the key bindings (KeyBindings layout). */
    public short[] keys = KeyBindings.loadKeys();

    public static SettingsTab gI() {
        if (instance == null) {
            instance = new SettingsTab();
        }
        return instance;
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
        }
    }

    /** Turns auto play on or off; leaving or respawning after death turns it off (LangLa_LeaveDialog). */
    public void setOpen(boolean open) {
        this.autoTrain = open;
    }
}
