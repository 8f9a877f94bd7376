package valvonix;

/**
 * Told by LangLa_ChannelSettings when config flag 0 (primary) or 1 (secondary) is switched; it
 * keeps the last value of each.
 */
public class LangLa_ConfigListener {
	private static LangLa_ConfigListener instance;
	public boolean primary;
	/**
	 * Both stay false until first set; nothing here acts on them.
	 */
	public boolean secondary;

	public static LangLa_ConfigListener getInstance() {
		if (instance == null) {
			instance = new LangLa_ConfigListener();
		}
		return instance;
	}

	public void onPrimaryToggle(boolean on) {
		this.primary = on;
	}

	public void onSecondaryToggle(boolean on) {
		this.secondary = on;
	}
}
