package valvonix;

/**
 * The dialog Binary2.showTextBox opens over the current screen when config byte 9 is 0: a larger
 * box to type a text box's text in. Confirming copies the text back into that box and closes.
 * The last flag shows the bottom bar with the confirm button.
 */
public class LangLa_TextBoxDialog extends LangLa_Dialog {
	public mTextBox target;
	public mTextBox editBox;

	public LangLa_TextBoxDialog(MainScreen screen, mTextBox target, boolean closable, boolean withButton) {
		this.mainScreen = screen;
		this.target = target;
		this.closable = withButton;
		// Without the bottom bar the dialog is 32 pixels shorter.
		this.setDialogSize(260, withButton ? 110 : 78);
		// The hint and maximum length are copied from the target, so the text fits back into it.
		this.editBox = this.addTextBox(10, this.getContentTop() + 8, this.width - 20, target.hint, this, 1, target.maxLength);
		this.editBox.inputType = target.inputType;
		// The box starts with the target's text, so confirming without typing leaves the target as
		// it was.
		this.editBox.setText(target.getText());
		this.bringToFront(this.editBox);
		if (withButton) {
			this.createCenterButton(com.tgame.model.Caption.confirmLabel, 1);
		}
	}

	@Override
	public void update() {
	}

	@Override
	public void notifyAction(int action, Object data, LangLa_Control source) {
		this.notifyAction(action, data);
	}

	@Override
	public void notifyAction(int action, Object data) {
		if (action == 1) {
			// The text is copied back only on action 1, so closing any other way leaves the target
			// unchanged.
			this.target.setText(this.editBox.getText());
			this.closeScreen();
		}
	}

	@Override
	public void onHit(LangLa_TouchZone hit, int parentX, int parentY) {
		// Zone ids are passed straight on as actions, so a zone with id 1 confirms.
		this.notifyAction(hit.id, null);
	}
}
