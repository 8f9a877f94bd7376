package valvonix;

import java.util.Vector;

/**
 * Notices drawn above every screen except the loading screen, after the popup queue (InputCanvas). The forms held here are updated and painted each frame in the order they were added.
 * LangLa_GameOverlay is the same kind of layer, drawn last on the game screen.
 */
public class LangLa_NoticeLayer {
	private static LangLa_NoticeLayer instance;
	public Vector forms = new Vector();

	public static LangLa_NoticeLayer getInstance() {
		if (instance == null) {
			instance = new LangLa_NoticeLayer();
		}
		return instance;
	}

	public void update() {
		// size() is re-read on each pass, so a form added during the loop is updated and painted
		// in the same frame.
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
