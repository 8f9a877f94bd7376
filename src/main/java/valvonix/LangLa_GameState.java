package valvonix;

/** Flags of the game's state that the screens read. */
public class LangLa_GameState {
	/** Set while the login screen shows its notice line (Caption.notice). */
	public static boolean showNotice;
}
