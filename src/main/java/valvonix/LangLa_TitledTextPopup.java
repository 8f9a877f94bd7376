/*
 * A popup centred on the screen that shows a title above text split into lines in a scrolling
 * list, with a single button at the top right that removes the popup from its parent. The
 * constructor positions the popup relative to owner so that it lands mid-screen. setLines then
 * fills the line list and rebuilds both scroll lists to match. Each update refreshes the lists and
 * copies the hover state of the button's area into the button's highlight. onHit removes the popup
 * for zone 1001 and does nothing for zone 1000.
 */
package valvonix;

import java.util.Vector;

public class LangLa_TitledTextPopup extends LangLa_FieldContainer
{
	private LangLa_ScrollList listBox;
	private LangLa_ScrollList inputBox;
	private Vector lines;
	private LangLa_Button inputField;
	private String title;

	public LangLa_TitledTextPopup(int x, int y, LangLa_Form owner, String text, String title)
	{
		this.title = title;
		this.setSize( 240, 155 );
		// Subtracting owner's cx and cy makes the position relative to owner. On an 800 x 480
		// screen with owner at (100, 50), the popup goes to (400 - 120 - 100, 240 - 77 - 50) =
		// (180, 113).
		this.setXY( DataCenter.gI().widthScreen / 2 - this.width / 2 - owner.cx, DataCenter.gI().heightScreen / 2 - this.height / 2 - owner.cy );
		this.parent = owner;
		// Placed 19 pixels in from the right edge at y 5, in the top-right corner.
		this.inputField = new LangLa_Button( this.width - 19, 5, 0, 0, "", owner, 1001, 52 );
		this.lines = new Vector();
		// Built here with zero lines; setLines replaces both lists straight away.
		this.listBox = new LangLa_ScrollList( (byte) 1, 5, 30, this.width - 10, 120, 12, this.lines.size() );
		this.inputBox = new LangLa_ScrollList( (byte) 1, ( (LangLa_Button) this.inputField ).cx, ( (LangLa_Button) this.inputField ).cy, this.inputField.width, this.inputField.height, this.inputField.height, 1 );
		this.setLines( text );
	}

	private void setLines(String text)
	{
		try
		{
			// Lines are split only on CR LF, so a lone LF stays inside a line. A null text is
			// caught and logged, which leaves the lists empty.
			String[] parts = text.split( "\r\n" );
			this.lines.clear();
			for( int i = 0; i < parts.length; ++i )
			{
				this.lines.addElement( parts[ i ] );
			}
			// Rebuilt so that the list count matches the new line count, at 12 pixels per line in
			// a 120-pixel view.
			this.listBox = new LangLa_ScrollList( (byte) 1, 5, 30, this.width - 10, 120, 12, this.lines.size() );
			this.inputBox = new LangLa_ScrollList( (byte) 1, ( (LangLa_Button) this.inputField ).cx, ( (LangLa_Button) this.inputField ).cy, this.inputField.width, this.inputField.height, this.inputField.height, 1 );
		}
		catch( Exception e )
		{
			Utlis.println( e );
		}
	}

	@Override
	public Vector getHitRegions()
	{
		Vector regions;
		( regions = new Vector() ).addElement( new LangLa_TouchZone( 1000, ( (LangLa_ScrollList) this.listBox ).cx, ( (LangLa_ScrollList) this.listBox ).cy, ( (LangLa_ScrollList) this.listBox ).cx + this.listBox.width, ( (LangLa_ScrollList) this.listBox ).cy + this.listBox.height, this.listBox, this ) );
		regions.addElement( new LangLa_TouchZone( 1001, ( (LangLa_ScrollList) this.inputBox ).cx, ( (LangLa_ScrollList) this.inputBox ).cy, ( (LangLa_ScrollList) this.inputBox ).cx + this.inputBox.width, ( (LangLa_ScrollList) this.inputBox ).cy + this.inputBox.height, this.inputBox, this ) );
		regions.addElement( new LangLa_TouchZone( 1000, 0, 0, this.width, this.height, (LangLa_ScrollList) null, this ) );
		return regions;
	}

	@Override
	public void drawContent(Graphics g)
	{
		// Saved so the button can be drawn from the popup's origin after the list has changed g.
		int translateX = g.translateX;
		int translateY = g.translateY;
		this.drawFrame( g, 0, 0, this.width, this.height, -11, 55, 56 );
		g.setColor( 16577687 );
		// A one-pixel separator line under the title, at y 25.
		g.fillRect( 3, 25, this.width - 3, 1 );
		mFont.drawTextWithColor( mFont.fontSlot2, g, this.title, this.width / 2, 13, 2, -2560, -16777216 );
		this.drawSkin( g, this.listBox );
		for( int i = 0; i < this.lines.size(); ++i )
		{
			if( this.listBox.isVisibleIndex( i ) )
			{
				// Lines are placed 12 pixels apart to match the list's item size, and only the
				// visible ones are drawn.
				mFont.drawTextColored( mFont.fontSlot0, g, this.lines.elementAt( i ).toString(), 5, 6 + i * 12, 0, -1 );
			}
		}
		this.setClipToScreen( g );
		// Returns to the popup's origin and offsets by the button's position before drawing it,
		// then restores the saved translation again.
		this.translateGraphics( g, translateX, translateY );
		g.translate( ( (LangLa_Button) this.inputField ).cx, ( (LangLa_Button) this.inputField ).cy );
		this.inputField.drawContent( g );
		this.translateGraphics( g, translateX, translateY );
	}

	@Override
	public void update()
	{
		this.listBox.update();
		this.inputBox.update();
		// The single-row list lying over the button supplies the hover state that lights the
		// button.
		if( this.inputBox.hoverIndex != -1 )
		{
			this.inputField.highlighted = true;
		}
		else
		{
			this.inputField.highlighted = false;
		}
	}

	@Override
	public void onHit(LangLa_TouchZone hit, int parentX, int parentY)
	{
		switch( hit.id )
		{
			case 1000:

				return;
			case 1001:

				// The popup only removes itself from its parent; nothing else is notified here.
				this.parent.removeChild( this );
				return;
			default:
				break;
		}
	}
}
