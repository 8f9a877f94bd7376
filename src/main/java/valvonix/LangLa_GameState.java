package valvonix;

/** Flags of the game's state that the screens read. */
public class LangLa_GameState {
	/** Set while the login screen shows its notice line (Caption.notice). */
	public static boolean showNotice;

	/** Puts every flag back to its start value (DataCenter.needsReset asks for it before a character enters). */
	public static void resetAll() {
		// Every flag added to this class must be reset here, or it carries over to the next
		// character.
		showNotice = false;
	}
}
