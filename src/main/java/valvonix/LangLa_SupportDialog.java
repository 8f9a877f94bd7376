package valvonix;

import com.tgame.model.Caption;

/** The support text (Caption.supportText), opened by the login screen's menu action 1012. */
public class LangLa_SupportDialog extends LangLa_InfoDialog {
	public LangLa_SupportDialog(MainScreen screen) {
		// The title and body both come from Caption.
		super(screen, Caption.supportTitle, Caption.supportText);
	}
}
