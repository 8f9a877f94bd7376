package valvonix;

import java.util.Vector;

/**
 * Overlays drawn last on the game screen, once the zone name is ready (InputCanvas). The forms held here are updated and painted each frame in the order they were added.
 */
public class LangLa_GameOverlay {
	private static LangLa_GameOverlay instance;
	public Vector forms = new Vector();

	public static LangLa_GameOverlay getInstance() {
		if (instance == null) {
			instance = new LangLa_GameOverlay();
		}
		return instance;
	}

	public void update() {
		for (int i = 0; i < this.forms.size(); ++i) {
			((LangLa_Form) this.forms.elementAt(i)).updateAll();
		}
	}

	public void paint(Graphics g) {
		for (int i = 0; i < this.forms.size(); ++i) {
			((LangLa_Form) this.forms.elementAt(i)).paint(g);
		}
	}
}
