package valvonix;

/** Whether the game is closing; the background threads end when it is. */
public class LangLa_AppState {
	/**
	 * Volatile, so a background thread sees a write made on another thread without a lock.
	 */
	static volatile boolean exiting;

	public static boolean isExiting() {
		return exiting;
	}
}
