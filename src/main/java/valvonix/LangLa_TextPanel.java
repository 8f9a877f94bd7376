/*
 * A dialog with one text box and a send button, both wired to action 190. On that action, onHit
 * takes the box's text, clears the box, and sends the text as a UTF string in a message whose type
 * was given to the constructor. paint draws the optional icon, the prompt and the player's name
 * under the box.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_TextPanel extends LangLa_FormDialog
{
	public byte msgType;
	public String name;
	public mTextBox inputBox;

	public LangLa_TextPanel(String title, MainScreen screen, int mode)
	{
		// mode is the id of the message the typed text is sent as; the base always gets 0.
		super(title, screen, 0);
		this.setDialogSize(240, 160);
		this.msgType = (byte) mode;
		// The player's name is captured once at creation and is not refreshed afterwards.
		this.name = Char.gI().name;
		this.prompt = Caption.textPanelPrompt;
		// 190 is the send action: the button, and Enter in the box
		this.inputBox = this.addTextBox(75, 80, 150, "", this, 190, 0);
		this.createCenterButton(Caption.sendLabel, 190);
	}

	@Override
	public void paint(Graphics g)
	{
		this.paintFrame(g, this.cx, this.cy, this.width, this.height, this.title, (byte)2, this.closable);
		this.drawFrame(g, 6, 33, this.width - 12, this.height - 48, -11, 55, 56);
		mImage frame = this.icon;
		// The icon is centred horizontally, 25 pixels below the content top, and only drawn when
		// one is set.
		int posX = this.width / 2;
		int posY = this.getContentTop() + 25;
		int scale = 1;
		mImage image = frame;

		if (image != null)
		{
			g.drawRegion(image, 0, 0, image.width, image.height, 0, posX, posY, 3);
		}

		// Everything after this is drawn relative to the content area, matching the text box's
		// coordinates.
		this.translateGraphics(g, this.cx + 4, this.cy + this.getContentTop());
		mFont.drawTextMeasured(mFont.fontSlot0, g, this.prompt, ((mTextBox)this.inputBox).cx - 10, ((mTextBox)this.inputBox).cy - 16, 1, -1, -16777216);
		// The name is substituted into the caption template and drawn centred just below the box.
		mFont.drawTextMeasured(mFont.fontSlot0, g, Utlis.replaceAll(Caption.nameTemplate, this.name), this.width / 2 - 5, ((mTextBox)this.inputBox).cy + 5, 2, -2560, -16777216);
		this.paintButtons(g);
	}

	@Override
	public void onHit(LangLa_TouchZone event, int x, int y)
	{
		if (event.id == 190)
		{
			LangLa_TextPanel self = this;

			try
			{
				String text = "";
				mTextBox box;

				// The box is emptied once read. With no box found, an empty string is sent.
				if ((box = self.findTextBox()) != null)
				{
					text = box.getText();
					box.setText("");
				}

				Message message;

				(message = Message.create(self.msgType)).writeUTF(text);
				message.send();
			}
			catch (Exception e)
			{
				Utlis.println(e);
			}
		}
	}
}
