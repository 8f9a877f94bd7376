/*
 * Input dialog with a wrapped message, a name box and a numeric value box preset to "1", plus one
 * centred button whose action id is the given type. onHit turns that id into a message: 100 sends
 * the name text on -93, 101 the name as an int on -92 and 102 the name text on 164, each then
 * closing, while 300 sends name, code and value on 223 and stays open. update deactivates the
 * value box while code is 828 or 835, which makes drawContent show the input hint.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_TwoBoxInputDialog extends LangLa_Dialog {
	private mTextBox nameBox;
	private mTextBox valueBox;
	private String[] lines;
	public int code;

	public LangLa_TwoBoxInputDialog(MainScreen screen, String msg, int length, int type) {
		dialogType = 2;
		mainScreen = screen;
		closable = false;
		setDialogSize(180, 130);
		valueBox = addTextBox(70, 76, 70, "", this, 2);
		valueBox.inputType = 1;
		valueBox.setText("1");
		valueBox.setActive(true);
		addChild(valueBox);
		nameBox = addTextBox(20, 52, 120, "", this, 0, length);
		addChild(nameBox);
		// Wrapped to the dialog width minus 20 px.
		lines = mFont.splitLinesArray(mFont.fontSlot0, msg, width - 20);
		createCenterButton(Caption.okLabel, type);
	}

	@Override
	public void notifyAction(int n, Object o, LangLa_Control screen) {
	}

	@Override
	public void notifyAction(int n, Object o) {
	}

	@Override
	public void drawContent(final Graphics g) {
		drawFrame(g, 0, 0, width, height, 80, 55, 56);
		for (int i = 0; i < lines.length; i++) {
			// Lines are 12 px apart and centred on half the content height; with 3 lines the
			// offsets are -18, -6 and +6.
			mFont.drawTextWithColor(mFont.fontSlot0, g, lines[i], (width - 8) / 2, getContentHeight() / 2 + i * 12 - lines.length * 6, 2,
					-1, -16777216);
		}

		if (!valueBox.active) {
			mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.inputHint, nameBox.cx, valueBox.cy + 10, 0, -1, -16777216);
		}
		paintButtons(g);
	}

	@Override
	public void update() {
		if (code == 828 || code == 835) {
			valueBox.setActive(false);
		}
	}

	@Override
	public Vector getHitRegions() {
		Vector areas = super.getHitRegions();
		// A zone over the whole dialog with id 0, targeting the toolbar.
		areas.addElement(new LangLa_TouchZone(0, 0, 0, width, height, toolbar, this));
		return areas;
	}

	@Override
	public void onHit(LangLa_TouchZone touchArea, int x, int y) {
		final int action = touchArea.id;
		switch (action) {
		case 100:
			try {
				LangLa_TwoBoxInputDialog screen = this;
				Message m = new Message((byte) -93);
				m.writeUTF(nameBox.getText());
				m.send();
				screen.closeScreen();
				return;
			} catch (Exception ex) {
				return;
			}
		case 101:
			try {
				final LangLa_TwoBoxInputDialog screen = this;
				Message m = new Message((byte) -92);
				m.writeInt(nameBox.getInt());
				m.send();
				screen.closeScreen();
				return;
			} catch (Exception ex) {
				break;
			}
		case 102:
			try {
				final LangLa_TwoBoxInputDialog screen = this;
				Message m = Message.create((byte) 164);
				m.writeUTF(nameBox.getText());
				m.send();
				screen.closeScreen();
				return;
			} catch (Exception ex) {
				break;
			}
		case 300:
			try {
				final LangLa_TwoBoxInputDialog screen = this;
				Message m = new Message((byte) 223);
				m.writeUTF(nameBox.getText());
				m.writeShort(code);
				m.writeInt(valueBox.getInt());
				m.send();
				return;
			} catch (Exception ex) {
				break;
			}

		}
	}
}
