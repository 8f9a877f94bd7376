/*
 * A small dialog without a close button that has two select boxes from Caption.optionLabels in one
 * group, plus an OK label. Pressing OK (command 1001) sends message -26 carrying the option byte
 * given at construction and whether the group's rows equals 1, then closes the dialog. Command
 * 1002 closes the dialog without sending anything. The dialog's only touch zone spans the whole
 * panel and is tied to the toolbar.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_OptionDialog extends LangLa_Dialog
{
	private LangLa_EntryGroup choiceList;
	private int option;

	public LangLa_OptionDialog(MainScreen screen, final int option)
	{
		this.option = option;
		// Uses layer 2 instead of the base dialog's 3. closeScreen removes this layer from
		// mainScreen.
		this.layer = (byte) 2;
		this.mainScreen = screen;
		this.closable = false;
		// Sizing also centres the dialog on the screen and creates the close button before the
		// boxes are placed.
		this.setDialogSize( 190, 137 );
		this.choiceList = new LangLa_EntryGroup( 1000, 0 );
		this.addSelectBox( 20, 45, Caption.optionLabels[ 0 ], this, this.choiceList );
		this.addSelectBox( 20, 70, Caption.optionLabels[ 1 ], this, this.choiceList );
		this.addLabel( width / 2 - 25, height - 35, Caption.okLabel, this, 1001, -8 );
	}

	@Override
	public void notifyAction( int command, Object value, LangLa_Control item )
	{
	}

	@Override
	public void notifyAction( int command, Object value )
	{
	}

	@Override
	public void drawContent( Graphics g )
	{
		this.drawFrame( g, 0, 0, width, height, 80, 55, 56 );
		mFont.drawTextWithColor( mFont.fontSlot0, g, Caption.optionPrompt, 15, 30, 0, -1, -16777216 );
		this.paintButtons(g);
	}

	@Override
	public void update()
	{
	}

	@Override
	public Vector getHitRegions()
	{
		// Called for its side effect of creating toolbar, which the zone below refers to.
		super.getHitRegions();
		Vector regions = new Vector();
		LangLa_TouchZone zone = new LangLa_TouchZone( 0, 0, 0, width, height, this.toolbar, this );
		regions.addElement( zone );
		return regions;
	}

	@Override
	public void onHit( LangLa_TouchZone hit, int parentX, int parentY )
	{
		switch( hit.id )
		{
			case 1001:

				int rsptype = this.option;
				// A failed send is swallowed so that the dialog still closes.
				try
				{
					Message message;
					( message = Message.create( (byte) -26 ) ).writeByte( rsptype );
					message.writeBoolean( this.choiceList.rows == 1 );
					message.send();
				}
				catch( Exception e )
				{
				}
				this.closeScreen();
				return;
			case 1002:

				this.closeScreen();
				return;
			default:
				break;
		}
	}
}
