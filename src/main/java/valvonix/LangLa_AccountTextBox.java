/*
 * When the account box is submitted, looks up the typed name among the login screen's saved name
 * and password pairs and, on the first match, copies its stored password into the password box.
 * With no match, the password box is left unchanged.
 */
package valvonix;

public class LangLa_AccountTextBox extends mTextBox {
	LoginPCScreen screen;

	public LangLa_AccountTextBox(LoginPCScreen screen, int x, int y, int w, String text, LangLa_Form owner, int type, int menuAction) {
		super(x, y, 122, text, owner, -11, 0);
		this.screen = screen;
	}

	@Override
	public void onSubmit() {
		LoginPCScreen screenRef = this.screen;
		String text = LoginPCScreen.getUsernameBox(this.screen).getText();
		LoginPCScreen loginScreen = screenRef;

		// fill in the saved password for a known account name
		for (int i = 0; i < loginScreen.savedAccounts.size(); ++i) {
			String[] rec;
			if ((rec = (String[]) loginScreen.savedAccounts.elementAt(i))[0].equals(text)) {
				loginScreen.passwordBox.setText(rec[1]);
				return;
			}
		}
	}
}
