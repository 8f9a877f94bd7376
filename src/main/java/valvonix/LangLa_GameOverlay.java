package valvonix;

/**
 * Overlays drawn last on the game screen, once the zone name is ready (InputCanvas): a layer like
 * LangLa_NoticeLayer, with an instance of its own.
 */
public class LangLa_GameOverlay extends LangLa_NoticeLayer {
	private static LangLa_GameOverlay instance;

	/**
	 * Made on the first call; the same instance is returned after that.
	 */
	public static LangLa_GameOverlay getInstance() {
		if (instance == null) {
			instance = new LangLa_GameOverlay();
		}
		return instance;
	}
}
