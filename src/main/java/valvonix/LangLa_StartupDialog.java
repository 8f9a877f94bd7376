package valvonix;

import com.tgame.model.Caption;

/**
 * A text dialog shown on the login screen after loading unless config byte 8 (hide the guide at start) is set: its title, the text
 * (Caption.startupGuide) and the close button. The first commit holds nothing more of it.
 */
public class LangLa_StartupDialog extends LangLa_BasePanel {
	private final String[] lines;

	public LangLa_StartupDialog(MainScreen screen) {
		this.mainScreen = screen;
		this.resizeCentered(240, 140);
		this.lines = mFont.splitLinesArray(mFont.fontSlot0, Caption.startupGuide, this.width - 20);
	}

	@Override
	public void drawContent(Graphics g) {
		this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.startupTitle, (byte) 2, false);
		for (int i = 0; i < this.lines.length; ++i) {
			mFont.drawTextColored(mFont.fontSlot0, g, this.lines[i], 10, this.getTopOffset() + 12 + i * 14, 0, 0xFF000000);
		}
		this.paintButtons(g);
	}

	@Override
	public void update() {
	}

	@Override
	public void notifyAction(int action, Object data, LangLa_Control source) {
	}

	@Override
	public void notifyAction(int action, Object data) {
	}
}
