package valvonix;

import com.tgame.model.Caption;

/**
 * A text dialog opened by the login screen's menu action 1012: its title, the text
 * (Caption.supportText) and the close button. The first commit holds nothing more of it.
 */
public class LangLa_SupportDialog extends LangLa_BasePanel {
	private final String[] lines;

	public LangLa_SupportDialog(MainScreen screen) {
		this.mainScreen = screen;
		this.resizeCentered(240, 140);
		this.lines = mFont.splitLinesArray(mFont.fontSlot0, Caption.supportText, this.width - 20);
	}

	@Override
	public void drawContent(Graphics g) {
		this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.supportTitle, (byte) 2, false);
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
