package valvonix;

import com.tgame.model.Caption;

/**
 * The guide (Caption.startupGuide) shown on the login screen after loading unless config byte 8
 * (hide the guide at start) is set.
 */
public class LangLa_StartupDialog extends LangLa_InfoDialog {
	public LangLa_StartupDialog(MainScreen screen) {
		// The title and guide text both come from Caption.
		super(screen, Caption.startupTitle, Caption.startupGuide);
	}
}
