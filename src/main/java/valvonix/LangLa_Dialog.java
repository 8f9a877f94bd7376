package valvonix;

import java.util.Vector;

/**
 * A dialog on layer 3 of its MainScreen: a frame with a header of getContentTop() pixels, an
 * optional bottom bar, and children and popups that the dialog paints itself.
 */
public abstract class LangLa_Dialog extends LangLa_Form
{
	public MainScreen mainScreen;
	public LangLa_PanelDrag toolbar;
	public LangLa_Button closeButton;
	public boolean closable = false;
	/** The kind of dialog as its maker sets it (e.g. 1 a message, 2 an amount, 4 the loading spinner). */
	public int dialogType;

	public LangLa_Dialog()
	{
		// closeScreen removes this layer from mainScreen, so every dialog closes whatever else is
		// on layer 3.
		this.layer = (byte) 3;
	}

	public int getContentTop()
	{
		return 29;
	}

	public int getContentHeight()
	{
		// A 200-high dialog gives 167 without the bottom bar, or 136 with it; closable is what
		// turns the bottom bar on (see drawContent).
		return !this.closable ? this.height - 33 : this.height - 64;
	}

	public void setDialogSize( int width, int height )
	{
		this.setSize( width, height );
		// Centres the dialog on the screen with integer halves, e.g. a width of 300 on an 800
		// screen gives x 250.
		this.setXY( DataCenter.gI().widthScreen / 2 - width / 2, DataCenter.gI().heightScreen / 2 - height / 2 );
		// The close button is made only once, after setSize, so it uses the new width; later calls
		// only move it to the new top-right corner.
		if( this.closeButton == null )
		{
			this.closeButton = this.createCloseButton();
		}
		else
		{
			this.closeButton.setXY( this.width - 14, -7 );
		}
	}

	// Removes the close button from this panel.
	public void addCloseButton()
	{
		this.removeChild( this.closeButton );
	}

	public LangLa_Button createCloseButton()
	{
		// Command -7 reaches dispatchAction, which closes the dialog.
		return this.addLabel( this.width - 14, -7, "", this, -7, 6 );
	}

	public LangLa_Button createCenterButton( String text, int command )
	{
		return this.addLabel( this.width / 2 - 37, this.height - 29, text, this, command, 7 );
	}

	public LangLa_Button createLeftButton( String text, int command )
	{
		// Together with the right button at width / 2 + 5, a 200-wide dialog puts the pair at x 35
		// and 105.
		return this.addLabel( this.width / 2 - 65, this.height - 29, text, this, command, -8 );
	}

	public LangLa_Button createRightButton( String text, int command )
	{
		return this.addLabel( this.width / 2 + 5, this.height - 29, text, this, command, -8 );
	}

	public mTextBox createTextBox( int cx, int cy, int wid, String text, int hint )
	{
		return this.addTextBox( cx, 75, 50, text, this, 0 );
	}

	public LangLa_CheckBox createButton( int x, int y, String caption, int action )
	{
		return this.addButton( x, y, caption, this, action );
	}

	@Override
	public void release()
	{
	}

	// A panel that does not paint itself shows its frame and its children.
	@Override
	public void drawContent( Graphics g )
	{
		// The bottom bar is drawn exactly when closable, matching getContentHeight and the extra
		// hit zone.
		this.paintFrame( g, this.cx, this.cy, this.width, this.height, "", (byte) 2, this.closable );
		// Children are drawn after the frame so they lie over it.
		this.paintButtons( g );
	}

	// The panel as a dark bar at absolute (x, y), without header; g is left translated to (x, y).
	public void drawFrame( Graphics g, int x, int y )
	{
		this.translateGraphics( g, x, y );
		this.drawFrame( g, 0, 0, this.width, this.height, 2, 84, 5, 1, 1 );
	}

	// The titled frame at absolute (x, y): body, header of getContentTop() with the title centred,
	// and the bottom bar when bottomBar is set. g is left translated to (x, y).
	public void paintFrame( Graphics g, int x, int y, int w, int h, String title, byte style, boolean bottomBar )
	{
		this.translateGraphics( g, x, y );
		this.drawFrame( g, 0, 0, w, h, -11, 55, 56 );
		// The header is 28 high, the same height as the toolbar drag zone.
		this.drawFrame( g, 0, 0, w, this.getContentTop() - 1, style, 84, 5, 1, 1 );
		if( title != null && title.length() > 0 )
		{
			mFont.drawTextWithColor( mFont.fontSlot0, g, title, w / 2, this.getContentTop() / 2, 2, -1, -16777216 );
		}
		if( bottomBar )
		{
			this.drawFrame( g, 0, h - 32, w, 32, style, 84, 5, 1, 1 );
		}
	}

	// Children of a panel are left out by the canvas (and paintPcOnTopOfHud): the panel paints them,
	// its popups (item popups, menus, message boxes, an open drop-down list) in paint, over all that drawContent draws.
	public void paintButtons( Graphics g )
	{
		// Children translate g as they paint, so the translation is saved here and put back
		// afterwards.
		int oX = g.translateX;
		int oY = g.translateY;
		for( int i = 0; i < this.children.size(); ++i )
		{
			LangLa_Element c = (LangLa_Element) this.children.elementAt( i );
			// Children tied to a scrollbar group are skipped, and popups wait for paintPopups so
			// they end up over everything else.
			if( c.scrollbar == null && !this.isPopup( c ) )
			{
				c.paint( g );
			}
		}
		this.translateGraphics( g, oX, oY );
	}

	@Override
	public void paint( Graphics g )
	{
		super.paint( g );
		// Popups are painted after super.paint, so they cover the panel's own drawing.
		this.paintPopups( g );
	}

	/** The panel's popups (item popups, menus, message boxes among its children, an open drop-down list), over what it drew. */
	public void paintPopups( Graphics g )
	{
		for( int i = 0; i < this.children.size(); ++i )
		{
			if( this.isPopup( (LangLa_Element) this.children.elementAt( i ) ) )
			{
				( (LangLa_Element) this.children.elementAt( i ) ).paint( g );
			}
		}
	}

	private boolean isPopup( LangLa_Element c )
	{
		// A closed drop-down paints with the ordinary children; only an open one's list needs to
		// overlap its neighbours.
		return c instanceof LangLa_FieldContainer || c instanceof LangLa_Dropdown && ( (LangLa_Dropdown) c ).opened;
	}

	@Override
	public void onHit( LangLa_TouchZone hit, int parentX, int parentY )
	{
	}

	@Override
	public Vector getHitRegions()
	{
		if( this.toolbar == null )
		{
			// The toolbar is made on first use with the width at that moment; later size changes
			// leave it as it is.
			this.toolbar = new LangLa_PanelDrag( (byte) 0, 0, 0, this.width, 28, 1, 1 );
			this.toolbar.panel = this;
		}
		Vector regions;
		( regions = new Vector() ).addElement( new LangLa_TouchZone( -9999, 0, 0, this.toolbar.width, this.toolbar.height, this.toolbar, this ) );
		if( this.closable )
		{
			regions.addElement( new LangLa_TouchZone( -9999, 0, this.height - 32, this.toolbar.width, this.height, this.toolbar, this ) );
		}
		return regions;
	}

	// Adds the header (and, if shown, bottom bar) touch zones to the given list.
	public void sortByY( Vector regions )
	{
		if(this.toolbar == null)
		{
			this.toolbar = new LangLa_PanelDrag((byte) 0, 0, 0, this.width, 28, 1, 1);
			this.toolbar.panel = this;
		}

		LangLa_TouchZone topZone = new LangLa_TouchZone( -9999, 0, 0, this.toolbar.width, this.toolbar.height, this.toolbar, this );
		regions.addElement(topZone);
		if(this.closable)
		{
			LangLa_TouchZone bottomZone = new LangLa_TouchZone( -9999, 0, this.height - 32, this.toolbar.width, this.height, this.toolbar, this );
			regions.addElement(bottomZone);
		}
	}

	@Override
	public void dispatchAction( int command, Object value, LangLa_Control container )
	{
		// Actions from anything other than an element are ignored.
		if( container instanceof LangLa_Element )
		{
			LangLa_Element component = (LangLa_Element) container;
			switch( command )
			{
				case -11:

					this.cycleFocus();
					return;
				case -10:

					AppListener.gI();
					AppListener.exit();
					return;
				case -9:

					// On the login screen this only closes the dialog; elsewhere it logs out.
					if( DataCenter.gI().currentScreen instanceof LoginPCScreen )
					{
						this.closeScreen();
					}
					else
					{
						// leaving the game: the session to the game server ends (as DataCenter.goToLogin)
						Session.gI().close();
						ScreenLogin screenLogin;
						( screenLogin = LoginPCScreen.getScreenLogin() ).setState( 1000 );
						DataCenter.gI().setScreen( screenLogin );
						// a chosen log-out, as the character list's back: the next login leaves the list to the user
						DataCenter.autoSelectState = 0;
					}
					return;
				case -8:
				case -6:
				case -5:
				case -4:
				case -3:
				case -1:
				{
					// These commands are handled by the main screen, not by the dialog.
					this.mainScreen.dispatchAction( command, value, container );
					return;
				}

				case -7:
				{
					this.closeScreen();
					return;
				}
				default:
				{
					// With a value (e.g. a drop-down's model) the action goes to notifyAction;
					// without one it becomes a touch zone with the command as its id, passed to
					// onHit.
					if( value != null )
					{
						component.parent.notifyAction( command, value, container );
					}
					else
					{
						component.parent.onHit( new LangLa_TouchZone( command, 0, 0, 0, 0, (LangLa_ScrollList) null, container ), 0, 0 );
					}
				}
			}
		}
	}

	@Override
	public void dispatchAction( int command, Object value )
	{
	}

	public void closeScreen()
	{
		// onClose runs while the dialog is still on its layer.
		this.onClose();
		this.mainScreen.removeLayer( this.layer );
		// busy is cleared only once focus is back on layer 0, so closing one dialog over another
		// keeps it set.
		if( DataCenter.gI().currentScreen.focusLayer.layer == 0 )
		{
			DataCenter.gI().busy = false;
		}
	}

	public void onClose()
	{
	}

	/** Called once when the dialog is put on its screen (MainScreen.addDialog). */
	public void onEnter()
	{
	}

	/** An item slot at x, y (frame, the template's icon, the amount above 1, +level), or label in an empty one. */
	public void drawItemSlot( Graphics g, int x, int y, Item item, boolean selected, String label )
	{
		// A 32x32 slot; style 1 marks the selected slot, 2 the others.
		this.drawFrame( g, x, y, 32, 32, selected ? 1 : 2, 84, 5, 1, 1 );
		if( item == null )
		{
			if( label != null && label.length() > 0 )
			{
				mFont.drawTextWithColor( mFont.fontSlot0, g, label, x + 16, y + 16, 2, -8355712, -16777216 );
			}
			return;
		}
		LangLa_ImageDrawer.drawImage( g, item.getItemTemplate().idIcon, 0, x + 16, y + 16, 3 );
		// The count is right-aligned at x + 30 and shown only for stacks above 1.
		if( item.getAmount() > 1 )
		{
			mFont.drawTextWithColor( mFont.fontSlot0, g, String.valueOf( item.getAmount() ), x + 30, y + 21, 1, -1, -16777216 );
		}
		if( item.level > 0 )
		{
			mFont.drawTextWithColor( mFont.fontSlot0, g, "+" + item.level, x + 2, y + 1, 0, -2560, -16777216 );
		}
	}

	public void drawItemSlot( Graphics g, int x, int y, Item item, boolean selected )
	{
		this.drawItemSlot( g, x, y, item, selected, "" );
	}

	/** A grid of item slots (a workshop's; drawSkin in LangLa_ExtendBagPanel): its frame, then g translated to the grid and clipped to it (setClipToScreen ends it). */
	public void drawGridFrame(Graphics g, LangLa_ScrollList grid) {
		// Rows drawn at y inside the grid land at y - grid.pos on screen, because of the translate
		// below.
		this.translateGraphics(g, this.cx + grid.cx, this.cy + grid.cy);
		this.drawFrame(g, -1, -1, grid.width + 2, grid.height + 2, 2, 84, 5, 1, 1);
		g.setClip(0, 0, grid.width, grid.height);
		g.translate(0, -grid.pos);
	}

	/** The slot with the frame image frameImage behind it (the bag's extend slots: 54). */
	public void drawItemSlot( Graphics g, int x, int y, Item item, boolean selected, int frameImage )
	{
		// The frame image is drawn first, and the slot goes over it.
		LangLa_ImageDrawer.drawImage( g, frameImage, 0, x + 16, y + 16, 3 );
		this.drawItemSlot( g, x, y, item, selected, "" );
	}

	/** What an item's popup offers on this panel (LangLa_ItemPopup's action codes); none here. */
	public int[] getItemActions( Item item )
	{
		return new int[ 0 ];
	}

	/** The labels of those actions: LangLa_ItemPopup's own codes are named by Caption.itemActionLabels. */
	public String[] getItemActionLabels( Item item )
	{
		int[] actions = this.getItemActions( item );
		String[] labels = new String[ actions.length ];
		for( int i = 0; i < actions.length; i++ )
		{
			// Codes beyond the label table get an empty label.
			labels[ i ] = actions[ i ] < com.tgame.model.Caption.itemActionLabels.length ? com.tgame.model.Caption.itemActionLabels[ actions[ i ] ] : "";
		}
		return labels;
	}

	/** The item's popup beside the clicked cell of zone's list (nothing for an empty cell). */
	public LangLa_FieldContainer focusItem( LangLa_TouchZone zone, LangLa_Form host, Item item )
	{
		LangLa_ScrollList s = zone.target;
		// A list that is not a grid counts as a single column.
		int columns = s instanceof LangLa_GridView ? ( (LangLa_GridView) s ).gridLimit : 1;
		// With no clicked row (-1), cell 0 is used.
		int cell = Math.max( s.clickedIndex, 0 );
		// For 5 columns, itemSize 34 and cell 7, the popup sits at s.cx + 102 (the cell's right
		// edge) and s.cy + 34 - pos.
		return this.focusItem( host, s.cx + ( cell % columns + 1 ) * s.itemSize, s.cy + cell / columns * s.itemSize - s.pos, 0, item );
	}

	/** The item's popup at x, y over host (w: the callers' width hint, unused), shown as its quick menu
	 * (LangLa_ItemQuickMenu: the compact menu when the popup offers a quick action, else the popup itself). */
	public LangLa_FieldContainer focusItem( LangLa_Form host, int x, int y, int w, Item item )
	{
		// An empty cell adds nothing to host.
		if( item == null )
		{
			return null;
		}
		LangLa_ItemPopup popup = new LangLa_ItemPopup( host, x, y, item, this.getItemActionLabels( item ), this.getItemActions( item ) );
		LangLa_ItemQuickMenu menu = new LangLa_ItemQuickMenu( x, y, popup );
		host.addChild( menu );
		// The menu is brought to the front so that it is on top of host's other children.
		host.bringToFront( menu );
		return menu;
	}
}
