package valvonix;

/**
 * What LangLa_ConfirmPopup's two buttons do: each answers the server's text window (msg 4) with 4
 * in space 1, byte 0 for the left button, 1 for the right one.
 */
public class LangLa_ConfirmActions {
	public static final byte CMD = 4;
	private static LangLa_ConfirmActions instance;

	public static LangLa_ConfirmActions getInstance() {
		if (instance == null) {
			instance = new LangLa_ConfirmActions();
		}
		return instance;
	}

	public void onLeftButton() {
		answer(0);
	}

	public void onRightButton() {
		answer(1);
	}

	private void answer(int button) {
		// A failure to build or send is only printed; the button gives no other sign.
		try {
			Message m = Message.create(CMD);
			m.writeByte(button);
			m.send();
		} catch (Exception e) {
			Utlis.println(e);
		}
	}
}
