package valvonix;

/** The empty panel (LangLa_SubPanel) that the function menu opens on its action 15 (LangLa_ChoiceDialog). */
public class LangLa_AuxPanel extends LangLa_SubPanel {

	public LangLa_AuxPanel(MainScreen screen) {
		// Adds nothing to LangLa_SubPanel.
		super(screen);
	}
}
