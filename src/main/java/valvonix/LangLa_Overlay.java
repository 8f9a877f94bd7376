package valvonix;

/**
 * A full-screen flash drawn last on the login screen: while alpha is above 0 the screen is
 * covered by the colour given to render at that alpha, which fades by 15 each frame.
 */
public class LangLa_Overlay {
	private static LangLa_Overlay instance;
	/** 0..255; 0 draws nothing. */
	public int alpha;

	public static LangLa_Overlay instance() {
		if (instance == null) {
			instance = new LangLa_Overlay();
		}
		return instance;
	}

	public void render(int color) {
		// alpha 0 or below, or no Graphics yet, draws nothing and stops the fade.
		if (this.alpha <= 0 || Graphics.instance == null) {
			return;
		}
		Graphics g = Graphics.instance;
		// Only the colour's low 24 bits are used; alpha replaces its top byte.
		g.setColor((this.alpha << 24) | (color & 0xFFFFFF));
		// The offset by minus the translation makes the rect cover the whole screen whatever
		// translation is in effect.
		g.fillRect(-g.translateX, -g.translateY, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
		g.resetColor();
		// The fade stops at 0. For example, 255 reaches 0 after 17 frames.
		this.alpha = Math.max(0, this.alpha - 15);
	}
}
