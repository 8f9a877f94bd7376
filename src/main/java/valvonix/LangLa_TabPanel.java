/*
 * A near-full-screen dialog with a row of tabs along the top. Each tab owns a list of elements,
 * and only the selected tab's elements are among the panel's children. setMenu must run before
 * update, drawing or hit handling, because it builds the tab list, the per-tab element lists and
 * the checked and hidden flags. menu.price holds the selected tab index. A hit on a tab calls
 * setSelectedIndex, which swaps the children. addTab grows all the per-tab arrays together.
 */
package valvonix;

import java.util.Vector;

public abstract class LangLa_TabPanel extends LangLa_Dialog
{
	public LangLa_MenuData menu;

	private LangLa_ScrollList listBox;

	private Vector[] itemLists;

	public int markWidth;

	public boolean[] checked;

	public boolean[] hidden;
	/** Whether the panel may be resized (LangLa_Schedule turns it off); nothing reads it yet. */
	public boolean resizable = true;
	/** The tab row's layout (LangLa_BagForm: 4 tabs sharing the width, 5 fixed-width tabs); nothing reads it yet. */
	public int tabLayout;

	public LangLa_TabPanel(MainScreen screen)
	{
		// The width kept free at the right of each tab for its check mark; the label is centred in
		// the remaining width.
		this.markWidth = 10;
		this.mainScreen = screen;
		// setDialogSize centres the panel, so this leaves a 10-pixel margin on every side.
		this.setDialogSize( DataCenter.gI().widthScreen - 20, DataCenter.gI().heightScreen - 20 );
	}

	public void setMenu( LangLa_MenuData menu, int cx, int itemSize, int visibleItems )
	{
		int limit;
		// The tab row is at most visibleItems tabs wide. For example, 7 labels with visibleItems 5
		// give a list 5 tabs wide that holds all 7.
		if( ( limit = menu.labels.length ) > visibleItems )
		{
			limit = visibleItems;
		}
		this.menu = menu;
		this.listBox = new LangLa_ScrollList( (byte) 0, 20, 3, itemSize * limit, 25, itemSize, menu.labels.length );
		this.itemLists = new Vector[ menu.labels.length ];
		this.checked = new boolean[ menu.labels.length ];
		this.hidden = new boolean[ menu.labels.length ];
		for( int i = 0; i < this.itemLists.length; ++i )
		{
			this.itemLists[ i ] = new Vector();
		}
	}

	public int getLastIndex()
	{
		return this.menu.labels.length - 1;
	}

	public void addToGroup( LangLa_Element item, int groupIndex )
	{
		// groupIndex must be below the tab count. The element joins the children only when
		// setSelectedIndex selects its tab.
		this.itemLists[ groupIndex ].addElement( item );
	}

	@Override
	public void update()
	{
		this.listBox.update();
	}

	private void paintRow( Graphics g, int cx, int wid, int color, String text, boolean hover )
	{
		// The tab face leaves markWidth free at its right. Hovered text is drawn one pixel further
		// right and down.
		Binary2.drawScaledRect( g, color, 0, cx, 3, wid - this.markWidth, 19 );
		if( hover )
		{
			mFont.drawTextWithFont( Graphics.getFont( (float) 23 ), g, text, cx + ( wid - this.markWidth ) / 2 + 1, 12, 2, -2560, 0 );
		}
		else
		{
			mFont.drawTextWithFont( Graphics.getFont( (float) 23 ), g, text, cx + ( wid - this.markWidth ) / 2, 11, 2, -2560, 0 );
		}
	}

	@Override
	public void drawContent( Graphics g )
	{
		this.paintFrame( g, this.cx, this.cy, this.width, this.height, "", (byte) 20, this.closable );
		this.drawSkin( g, this.listBox );
		// Tab i starts at x = i * itemSize within the list, so with itemSize 60, tab 2 starts at
		// 120.
		for( int i = 0; i < this.menu.labels.length; ++i )
		{
			if( !this.hidden[ i ] )
			{
				// menu.price is the selected tab, which gets colour 78; the other tabs get 76.
				if( i == this.menu.price )
				{
					this.paintRow( g, i * this.listBox.itemSize, this.listBox.itemSize, 78, this.menu.labels[ i ], i == this.listBox.hoverIndex );
				}
				else
				{
					this.paintRow( g, i * this.listBox.itemSize, this.listBox.itemSize, 76, this.menu.labels[ i ], i == this.listBox.hoverIndex );
				}
				if( this.checked[ i ] )
				{
					// x = (i + 1) * itemSize - markWidth - 4, so with itemSize 60 and markWidth
					// 10, tab 2's mark sits at 166.
					LangLa_ImageDrawer.drawImage( g, 713, 0, ( i + 1 ) * this.listBox.itemSize - this.markWidth - 4, 2, 0 );
				}
			}
		}
		// Ends the tab list's clip before the children are painted.
		this.setClipToScreen( g );
	}

	@Override
	public Vector getHitRegions()
	{
		Vector regions;
		( regions = new Vector() ).addElement( this.listBox.createTouchZone( -9997, this ) );
		super.sortByY( regions );
		return regions;
	}

	@Override
	public void onHit( LangLa_TouchZone hit, int parentX, int parentY )
	{
		try
		{
			switch( hit.id )
			{
				case -9997:

					// A miss (negative index) and a hit on the tab that is already selected are
					// both ignored. A sub-tab panel also records the tab in GameSrc's subTabIndex.
					if( hit.target.clickedIndex >= 0 && this.menu.price != hit.target.clickedIndex )
					{
						if( this instanceof LangLa_SubTabPanel )
						{
							GameSrc.gI().subTabIndex = (byte) hit.target.clickedIndex;
						}
						this.setSelectedIndex( hit.target.clickedIndex );
						break;
					}
					return;
				default:
					// Other zones go to LangLa_Dialog.onHit, which does nothing; exceptions raised
					// in either branch are swallowed.
					super.onHit( hit, parentX, parentY );
					return;
			}
		}
		catch( Exception e )
		{
		}
	}

	public int getSelectedIndex()
	{
		return this.menu.price;
	}

	public void setSelectedIndex( int index )
	{
		// Removing every tab's elements, not only the previous tab's, makes the result independent
		// of which tab was shown before. The chosen tab's elements are then appended after the
		// other children. An index outside the tabs throws.
		this.menu.price = index;
		for( int i = 0; i < this.itemLists.length; ++i )
		{
			for( int j = 0; j < this.itemLists[ i ].size(); ++j )
			{
				this.children.removeElement( this.itemLists[ i ].elementAt( j ) );
			}
		}
		for( int i = 0; i < this.itemLists[ this.menu.price ].size(); ++i )
		{
			this.children.addElement( this.itemLists[ this.menu.price ].elementAt( i ) );
		}
	}

	public Vector getGroup( int index )
	{
		return this.itemLists[ 0 ];
	}

	/** Adds a tab after the others (an item tab screen's chat tab); returns its index. */
	public int addTab( String label )
	{
		// The labels, element lists and checked and hidden flags all grow by one, so they keep the
		// same length. copyOf pads with false, so the new tab starts unchecked and shown.
		int n = this.menu.labels.length;
		String[] labels = new String[ n + 1 ];
		Vector[] lists = new Vector[ n + 1 ];
		System.arraycopy( this.menu.labels, 0, labels, 0, n );
		System.arraycopy( this.itemLists, 0, lists, 0, n );
		labels[ n ] = label;
		lists[ n ] = new Vector();
		this.menu.labels = labels;
		this.itemLists = lists;
		this.checked = java.util.Arrays.copyOf( this.checked, n + 1 );
		this.hidden = java.util.Arrays.copyOf( this.hidden, n + 1 );
		// The tab list is rebuilt as wide as all the tabs together rather than limited to
		// visibleItems, and the new list starts with fresh scroll and hover state.
		this.listBox = new LangLa_ScrollList( (byte) 0, 20, 3, this.listBox.itemSize * ( n + 1 ), 25, this.listBox.itemSize, n + 1 );
		return n;
	}
}
