package valvonix;

/** The empty panel (LangLa_SubPanel) that the function menu opens on its action 200 (LangLa_ChoiceDialog). */
public class LangLa_GamePanel extends LangLa_SubPanel {

	/**
	 * Adds nothing to LangLa_SubPanel; all drawing and input come from there.
	 */
	public LangLa_GamePanel(GameSrc screen) {
		super(screen);
	}
}
