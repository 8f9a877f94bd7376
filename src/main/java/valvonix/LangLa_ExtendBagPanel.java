/*
 * A dialog that shows the local character's arrItemExtend items in a grid and opens an item's
 * popup when a grid cell is hit. drawContent paints the frame and the title, then draws the
 * clipped grid through LangLa_Dialog's drawGridFrame and drawItemSlot. update passes on to the
 * grid. getHitRegions returns the grid's zone, 1001, and a zone covering the whole panel that is
 * tied to the toolbar. onHit turns zone 1001 into the panel's focused item popup.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ExtendBagPanel extends LangLa_Dialog
{
	private LangLa_GridView itemGrid;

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
		mFont.drawTextWithColor( mFont.fontSlot0, g, Caption.extendBagTitle, 10, 25, 0, -1, -16777216 );
		this.drawGridFrame( g, this.itemGrid );
		// The slot index is row * itemCount + col. For example, with itemCount 5, row 1 and column
		// 2 give slot 7. The same index marks the slot as selected when it equals clickedIndex.
		for( int row = 0; row < this.itemGrid.gridLimit; ++row )
		{
			for( int col = 0; col < this.itemGrid.itemCount; ++col )
			{
				if( this.itemGrid.isVisibleIndex( col ) )
				{
					int slotX = col * this.itemGrid.itemSize;
					int slotY = row * this.itemGrid.itemSize;
					int rowStart = row * this.itemGrid.itemCount;
					this.drawItemSlot( g, slotX, slotY, Char.gI().arrItemExtend[ rowStart + col ], row * this.itemGrid.itemCount + col == this.itemGrid.clickedIndex, 54 );
				}
			}
		}
		// Ends the grid clip that drawGridFrame started.
		this.setClipToScreen( g );
	}

	@Override
	public void update()
	{
		this.itemGrid.update();
	}

	@Override
	public Vector getHitRegions()
	{
		// This call is made only so the base class creates toolbar if it is missing. Its list is
		// discarded, and the whole-panel zone below uses that toolbar.
		super.getHitRegions();
		Vector regions = new Vector();
		regions.addElement( this.itemGrid.createTouchZone( 1001, this ) );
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
				// The clicked cell's item may be null, and focusItem returns null for an empty
				// cell.
				this.focusedTarget = this.focusItem( hit, this, Char.gI().arrItemExtend[ hit.target.clickedIndex ] );
				return;
			case 1002:
				this.closeScreen();
				return;
			default:
				break;
		}
	}
}
