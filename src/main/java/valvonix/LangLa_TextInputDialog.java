/*
 * Collects up to 200 characters of text and, when the button with id 100 is pressed, sends it as a
 * UTF string in a command -93 message. If building or sending the message throws, the current
 * screen shows a failure message. The dialog cannot be closed by the player, and pressing the
 * button does not close it.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_TextInputDialog extends LangLa_Dialog
{
	private LangLa_TextArea nameField;

	public LangLa_TextInputDialog(MainScreen p1)
	{
		layer = 2;
		mainScreen = p1;
		closable = false;
		setDialogSize(220, 125);
		// The field starts empty.
		nameField = addInputField(10, 40, 170, "", this, 3);
		nameField.maxLength = 200;
		createCenterButton(Caption.send, 100);
	}

	@Override
	public void notifyAction(int id, Object obj, LangLa_Control sender)
	{
	}

	@Override
	public void notifyAction(int eventId, Object data)
	{
	}

	@Override
	public void drawContent(Graphics g)
	{
		drawFrame(g, 0, 0, width, height, 80, 55, 56);
		mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.enterTextPrompt, 10, 28, 0, -1,
					-16777216);
		this.paintButtons(g);
	}

	@Override
	public void update()
	{
	}

	@Override
	public Vector getHitRegions()
	{
		super.getHitRegions();
		Vector v;
		(v = new Vector()).addElement(new LangLa_TouchZone(0, 0, 0, width, height, toolbar, this));
		return v;
	}

	@Override
	public void onHit(LangLa_TouchZone zone, int x, int y)
	{
		try
		{
			switch(zone.id)
			{
				case 100:
					try
					{
						Message m;
						(m = Message.create((byte) -93)).writeUTF(nameField.getText());
						m.send();
					}
					catch(Exception e)
					{
						// Only send errors are reported. Any other exception from the hit is
						// dropped by the outer catch.
						DataCenter.gI().currentScreen.showMessage(Caption.sendFailed, -1);
					}
					break;
			}
		}
		catch(Exception e)
		{
		}
	}
}
