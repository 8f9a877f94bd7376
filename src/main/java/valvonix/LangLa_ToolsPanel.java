package valvonix;

/** The empty panel (LangLa_SubPanel) that the function menu opens on its action 905 (LangLa_ChoiceDialog). */
public class LangLa_ToolsPanel extends LangLa_SubPanel {

	/**
	 * Adds nothing to the base panel; the screen passes straight through.
	 */
	public LangLa_ToolsPanel(MainScreen screen) {
		super(screen);
	}
}
