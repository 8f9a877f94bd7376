package valvonix;

import com.tgame.model.Caption;

/**
 * A text dialog: its title, the text and the close button. As itself it is opened by the login
 * screen's menu action 1008 (Caption.infoText); LangLa_SupportDialog and LangLa_StartupDialog show
 * their own texts in it. The first commit holds nothing more of these dialogs.
 */
public class LangLa_InfoDialog extends LangLa_Dialog {
	private final String title;
	private final String[] lines;

	public LangLa_InfoDialog(MainScreen screen) {
		this(screen, Caption.infoTitle, Caption.infoText);
	}

	public LangLa_InfoDialog(MainScreen screen, String title, String text) {
		this.mainScreen = screen;
		this.title = title;
		// The size is set before the split, so the lines wrap at width - 20, leaving 10 on each
		// side.
		this.setDialogSize(240, 140);
		this.lines = mFont.splitLinesArray(mFont.fontSlot0, text, this.width - 20);
	}

	@Override
	public void drawContent(Graphics g) {
		this.paintFrame(g, this.cx, this.cy, this.width, this.height, this.title, (byte) 2, false);
		for (int i = 0; i < this.lines.length; ++i) {
			// Line i is drawn at contentTop + 12 + 14 * i, so the third line is at contentTop +
			// 40, in opaque black.
			mFont.drawTextColored(mFont.fontSlot0, g, this.lines[i], 10, this.getContentTop() + 12 + i * 14, 0, 0xFF000000);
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
