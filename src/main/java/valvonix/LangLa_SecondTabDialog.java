package valvonix;

import com.tgame.model.Caption;

/** The text behind EntryDialog's second button (Caption.secondTabLabel); the first commit holds nothing more of it. */
public class LangLa_SecondTabDialog extends LangLa_InfoDialog {
	public LangLa_SecondTabDialog(MainScreen screen) {
		// The title and body both come from Caption, and nothing else is set here.
		super(screen, Caption.secondTabLabel, Caption.secondTabText);
	}
}
