package valvonix;

import com.tgame.model.Caption;

/** The text behind EntryDialog's first button (Caption.firstTabLabel); the first commit holds nothing more of it. */
public class LangLa_FirstTabDialog extends LangLa_InfoDialog {
	public LangLa_FirstTabDialog(MainScreen screen) {
		// Both the title and the body come from Caption.
		super(screen, Caption.firstTabLabel, Caption.firstTabText);
	}
}
