package valvonix;

/**
 * Applies the audio settings of mConfig. The build plays no music or sound that obeys them yet, so
 * applying hands config flags 0 (primary) and 1 (secondary), the two flags LangLa_ChannelSettings
 * reports as sound switches, to LangLa_ConfigListener, which keeps their on/off state for a player
 * to read.
 */
public class LangLa_AudioManager {
	private static LangLa_AudioManager instance;

	public static LangLa_AudioManager getInstance() {
		if (instance == null) {
			instance = new LangLa_AudioManager();
		}
		return instance;
	}

	/** Called after mConfig was read again, e.g. on a switch of character. */
	public void applyMConfigAudioSettings() {
		LangLa_ConfigListener listener = LangLa_ConfigListener.getInstance();
		// Flag 0 goes to the primary switch and flag 1 to the secondary. The listener only stores
		// them, so a second call just overwrites.
		listener.onPrimaryToggle(mConfig.gI().readBoolean(0));
		listener.onSecondaryToggle(mConfig.gI().readBoolean(1));
	}
}
