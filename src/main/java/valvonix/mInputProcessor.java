package valvonix;

/**
 * The key bindings in play, read by the game's key handling (KeyBindings layout: key code and
 * modifier mask per slot).
 */
public final class mInputProcessor {

	/** The bindings in play; null until the first load. */
	public static short[] keys;

	private mInputProcessor() {}

	/** Puts keys in play (after reading them from disk, or after the player changed them). */
	public static void loadKeyBindings(short[] keys) {
		// This stores the caller's array itself, so later edits to that array change the bindings
		// in play at once.
		mInputProcessor.keys = keys;
	}
}
