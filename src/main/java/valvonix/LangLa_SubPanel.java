package valvonix;

/**
 * The panel that the function menu opens on its action 14 (LangLa_ChoiceDialog). The first commit holds
 * nothing of its content, so it opens as an empty panel with its close button; the other panels the
 * menu opens that way (LangLa_AuxPanel, LangLa_GamePanel, LangLa_ToolsPanel) are this one.
 */
public class LangLa_SubPanel extends LangLa_Dialog {

	public LangLa_SubPanel(MainScreen screen) {
		this.mainScreen = screen;
		// The panel has a fixed size of 200 by 120.
		this.setDialogSize(200, 120);
	}

	@Override
	public void update() {
	}

	@Override
	public void notifyAction(int action, Object data, LangLa_Control source) {
		// Actions with a source go to dispatchAction; the two-argument form ignores them.
		this.dispatchAction(action, data, source);
	}

	@Override
	public void notifyAction(int action, Object data) {
	}
}
