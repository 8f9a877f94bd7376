/*
 * Takes text from a libGDX text input dialog and puts it in the box. When the box submits on
 * input, non-empty text is sent and the box is cleared.
 */
package valvonix;

import com.badlogic.gdx.Input;

class LangLa_TextInputHandler implements Input.TextInputListener {

	mTextBox textBox;

	LangLa_TextInputHandler(mTextBox text) {
		textBox = text;
	}

	@Override
	public void canceled() {
	}

	@Override
	public void input(String text) {
		textBox.setText(text);
		if (textBox.submitOnInput) {
			GameSrc.gI();
			try {
				String message = textBox.getText();
				if (message.length() > 0) {
					textBox.setText("");
					GameSrc.sendText(message);
				}
			} catch (Exception e) {
				Utlis.println(e);
			}
		}
	}
}
