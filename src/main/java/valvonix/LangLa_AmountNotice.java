/*
 * Shows a notice whose text is a fixed caption wrapped to the dialog width, with a number read
 * from the opening server message put into its first line. The constructor reads that number and
 * builds a scroll list with one 14-pixel row for each wrapped line. drawContent draws the visible
 * rows and update scrolls them. Pressing the centre button (id 1000) sends an empty command -83
 * message and closes the dialog.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_AmountNotice extends LangLa_Dialog
{
	public String[] lines;
	public int messageId = 0;
	private LangLa_ScrollList lineSlots;

	public LangLa_AmountNotice(MainScreen p1, Message m)
	{
		try
		{
			layer = 2;
			mainScreen = p1;
			setDialogSize(280, 160);
			createCenterButton(Caption.noticeButton, 1000);
			messageId = m.reader.dis.readInt();
			// The text is wrapped at width - 35, the same width the list below uses from x 15, so
			// each wrapped line fits one list row.
			lines = mFont.splitLinesArray(mFont.fontSlot0, Caption.amountNotice, width - 35);
			lineSlots = new LangLa_ScrollList((byte) 1, 15, 14, width - 35, 112, 14,
					lines.length);
		}
		catch(Exception e)
		{
		}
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
		drawSkin(g, lineSlots);
		for(int i = 0; i < lines.length; i++)
		{
			if(lineSlots.isVisibleIndex(i))
			{
				if(i == 0)
				{
					mFont.drawTextColored(mFont.fontSlot0, g, Utlis.replaceAll(lines[i],
							Utlis.numberFormat(messageId)), 0, 5 + i * 14, 0, -1);
				}
				else
				{
					mFont.drawTextColored(mFont.fontSlot0, g, lines[i], 0, 5 + i * 14, 0,
							-1);
				}
			}
		}
		// Resets the clip that drawSkin narrowed to the list, so the buttons can draw below it.
		setClipToScreen(g);
		paintButtons(g);
	}

	@Override
	public void update()
	{
		lineSlots.update();
	}

	@Override
	public void onHit(LangLa_TouchZone zone, int x, int y)
	{
		super.onHit(zone, x, y);
		switch(zone.id)
		{
			case 1000:
				try
				{
					Message m;
					(m = Message.create((byte) -83)).send();
					// The dialog closes only when creating and sending the message did not throw;
					// otherwise the error is logged and the dialog stays open.
					this.closeScreen();
				}
				catch(Exception e)
				{
					Utlis.println(e);
				}
				break;
		}
	}

	@Override
	public Vector getHitRegions()
	{
		Vector v;
		(v = new Vector()).addElement(lineSlots.createTouchZone(1010, this));
		return v;
	}
}
