/*
 * A base for popups that hold a fixed array of LangLa_Button fields. toListWidgets builds one
 * single-row LangLa_ScrollList for each field, matching its position and size. syncFieldVisibility
 * updates those lists each frame and copies their hover state into each field's highlighted flag.
 * paintFields draws every field at its own offset. The two arrays must be index-aligned, and
 * fieldBounds must be no longer than fields.
 */
package valvonix;

public abstract class LangLa_FieldContainer extends LangLa_Element
{
	// a popup holds nothing to let go of after a frame
	@Override
	public void release()
	{
	}

	public static LangLa_ScrollList[] toListWidgets( LangLa_Button[] fields )
	{
		LangLa_ScrollList[] list = new LangLa_ScrollList[ fields.length ];
		for( int i = 0; i < list.length; ++i )
		{
			if( fields[ i ] != null )
			{
				// The item size equals the field height and the count is 1, so the list covers
				// exactly the field. A null field leaves a null entry.
				list[ i ] = new LangLa_ScrollList( (byte) 1, ( (LangLa_Button) fields[ i ] ).cx, ( (LangLa_Button) fields[ i ] ).cy, fields[ i ].width, fields[ i ].height, fields[ i ].height, 1 );
			}
		}
		return list;
	}

	public void paintFields( Graphics g, LangLa_Button[] fields, int x, int y )
	{
		for( int i = 0; i < fields.length; ++i )
		{
			if( fields[ i ] != null )
			{
				// Resets to the container origin before each field so that the offsets of
				// successive fields do not add up.
				this.translateGraphics( g, x, y );
				g.translate( ( (LangLa_Button) fields[ i ] ).cx, ( (LangLa_Button) fields[ i ] ).cy );
				fields[ i ].drawContent( g );
			}
		}
	}

	public static void syncFieldVisibility( LangLa_Button[] fields, LangLa_ScrollList[] fieldBounds )
	{
		for( int i = 0; i < fieldBounds.length; ++i )
		{
			if( fields[ i ] != null )
			{
				fieldBounds[ i ].update();
				if( fieldBounds[ i ].hoverIndex != -1 )
				{
					fields[ i ].highlighted = true;
				}
				else
				{
					fields[ i ].highlighted = false;
				}
			}
		}
	}
}
