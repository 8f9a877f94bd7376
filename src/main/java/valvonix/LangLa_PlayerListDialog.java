/*
 * Shows a ranked list of player entries under a tab strip and a three-way filter. applyFilter
 * builds filteredItems from allItems (all entries, kind 6 only, or kind 7 only) and rebuilds the
 * scroll list to that length. selectTab highlights a tab, turns the filter off only on tab 0, and
 * sends the tab and filter indices to the server. Tapping a row opens a three-option menu whose
 * row index comes back in the menu data to notifyAction. The last chosen tab is kept in a static
 * field, so a new dialog reopens on it.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_PlayerListDialog extends LangLa_Dialog
{
	public LangLa_PlayerEntry[] allItems;
	public LangLa_PlayerEntry[] filteredItems;
	private LangLa_TabStrip tabBar;
	private LangLa_ScrollList itemList;
	private LangLa_Dropdown filterSelector;
	/**
	 * Static, so it outlives each dialog. The constructor passes it to selectTab.
	 */
	private static int lastTab;
	{
		// Starts empty so the constructor's applyFilter call can run before any entries are set.
		allItems = new LangLa_PlayerEntry[0];
		filteredItems = new LangLa_PlayerEntry[0];
	}

	public LangLa_PlayerListDialog(MainScreen p1)
	{
		mainScreen = p1;
		setDialogSize(316, 213);
		closable = false;
		tabBar = new LangLa_TabStrip(new LangLa_MenuData(1001, Caption.playerListTabs), 4, getContentTop(),
				width - 8, 23, 76, this);
		filterSelector = addSlider(225, tabBar.getBottom() + 4, 80, 3,
				new LangLa_MenuData(1002, Caption.playerListFilters), this, 0);
		// Must run before selectTab and before any update or draw, because itemList is created
		// here.
		applyFilter();
		selectTab(lastTab);
	}

	public void applyFilter()
	{
		if(filterSelector.model.selectedIndex == 0)
		{
			// Index 0 shares the allItems array itself instead of building a new one.
			filteredItems = allItems;
		}
		else if(filterSelector.model.selectedIndex == 1)
		{
			Vector v = new Vector();
			for(int i = 0; i < allItems.length; i++)
			{
				if(allItems[i].kind == 6)
					v.add(allItems[i]);
			}
			filteredItems = new LangLa_PlayerEntry[v.size()];
			for(int i = 0; i < filteredItems.length; i++)
				filteredItems[i] = (LangLa_PlayerEntry) v.get(i);
		}
		else if(filterSelector.model.selectedIndex == 2)
		{
			Vector v = new Vector();
			for(int i = 0; i < allItems.length; i++)
			{
				if(allItems[i].kind == 7)
					v.add(allItems[i]);
			}
			filteredItems = new LangLa_PlayerEntry[v.size()];
			for(int i = 0; i < filteredItems.length; i++)
				filteredItems[i] = (LangLa_PlayerEntry) v.get(i);
		}
		// Recreated on every filter change, so the scroll position and clicked row start fresh.
		// The 18-pixel row size is the one drawContent uses for row y.
		itemList = new LangLa_ScrollList((byte) 1, 4, tabBar.getBottom() + 28,
				width - 8, 126, 18, filteredItems.length);
	}

	private void selectTab(int i)
	{
		tabBar.selectIndex(i);
		switch(i)
		{
			case 0:
				// Tab 0 also shows the value column in drawContent.
				filterSelector.active = false;
				break;
			default:
				filterSelector.active = true;
				break;
		}
		sendTabState();
	}

	private void sendTabState()
	{
		try
		{
			Message m;
			(m = new Message((byte) -53)).writeByte(tabBar.model.selectedIndex);
			m.writeByte(filterSelector.model.selectedIndex);
			m.send();
		}
		catch(Exception e)
		{
			Utlis.println(e);
		}
	}

	@Override
	public void update()
	{
		tabBar.update();
		itemList.update();
	}

	@Override
	public void notifyAction(int id, Object obj, LangLa_Control sender)
	{
		switch(id)
		{
			case 1002:
				// The dropdown was built with menu id 1002, so a change of filter arrives here.
				applyFilter();
				break;
			case 2002:
				try
				{
					LangLa_MenuData options;
					// options.id is the row index stored by onHit, so it points into the
					// filteredItems that were on screen. Any exception is ignored.
					GameSrc.gI().sendChat(filteredItems[(options = (LangLa_MenuData) obj).id].name);
				}
				catch(Exception e)
				{
				}
				break;
			case 2003:
				try
				{
					LangLa_MenuData options;
					GameSrc.gI().sendPlayerChat(filteredItems[(options = (LangLa_MenuData) obj).id].name);
				}
				catch(Exception e)
				{
				}
				break;
			case 2004:
				try
				{
					LangLa_MenuData options = (LangLa_MenuData) obj;
					// The static selectedName is set before the chat panel is opened for the same
					// player.
					LangLa_ChatTab.selectedName = filteredItems[options.id].name;
					LangLa_BasicChatPanel chatScreen = new LangLa_BasicChatPanel(GameSrc.gI(), 6);
					GameSrc.gI().openForTarget(filteredItems[options.id].name, chatScreen);
				}
				catch(Exception e)
				{
				}
				break;
		}
	}

	@Override
	public void notifyAction(int eventId, Object data)
	{
	}

	@Override
	public Vector getHitRegions()
	{
		Vector v = super.getHitRegions();
		v.addElement(tabBar.getTouchZone());
		v.addElement(itemList.createTouchZone(1003, this));
		int idx = tabBar.model.selectedIndex;
		return v;
	}

	@Override
	public void drawContent(Graphics g)
	{
		paintFrame(g, cx, cy, width, height, Caption.playerListTitle, (byte) 2, closable);
		tabBar.paint(g);
		drawSkinPressed(g, itemList);
		// The header strip sits 28 pixels above the list origin, with titles at x 20, 70, 130 and
		// 190.
		drawFrame(g, 0, -28, itemList.width, 28, -11, 55, 56);
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.rankColumn, 20, -15, 2,
				-6488, -10275328);
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.nameColumn, 70, -15, 2,
				-6488, -10275328);
		if(tabBar.model.selectedIndex == 0)
		{
			mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.valueColumn, 130, -15, 2,
					-6488, -10275328);
		}
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.infoColumn, 190, -15, 2,
				-6488, -10275328);

		drawSkin(g, itemList);
		for(int i = 0; i < itemList.itemCount; i++)
		{
			if(itemList.isVisibleIndex(i))
			{
				if(i == itemList.clickedIndex)
				{
					// The clicked row is filled before its text, so the text stays on top of the
					// highlight.
					g.setColor(0xc8722a);
					g.fillRect(0, i * itemList.itemSize, itemList.width,
							itemList.itemSize);
				}
				LangLa_PlayerEntry entry = filteredItems[i];
				// Rank is the position in the filtered list plus one, so filtering renumbers
				// entries 1, 2, 3 and so on.
				mFont.drawTextWithColor(mFont.fontSlot0, g, (i + 1) + "",
						20, 8 + i * itemList.itemSize, 2, -3604601, -16777216);
				mFont.drawTextWithColor(mFont.fontSlot0, g, entry.name, 70,
						8 + i * itemList.itemSize, 2,
						-3604601, -16777216);
				if(tabBar.model.selectedIndex == 0)
				{
					mFont.drawTextWithColor(mFont.fontSlot0, g,
							Utlis.numberFormat(entry.value), 130, 8 + i
							* itemList.itemSize, 2, -3604601, -16777216);
				}
				mFont.drawTextWithColor(mFont.fontSlot0, g, entry.detail, 190,
						8 + i * itemList.itemSize, 2, -3604601,
						-16777216);
				// Kind 6 and kind 7 entries get a label at x 255. These are the kinds filters 1
				// and 2 keep.
				if(entry.kind == 6)
				{
					mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.typeSixLabel,
							255, 8 + i * itemList.itemSize, 2, -3604601,
							-16777216);
				}
				else if(entry.kind == 7)
				{
					mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.typeSevenLabel,
							255, 8 + i * itemList.itemSize, 2, -3604601,
							-16777216);
				}
			}
		}
		// the close button and the filter outside the list's clip
		setClipToScreen(g);
		paintButtons(g);
	}

	@Override
	public void onHit(LangLa_TouchZone zone, int x, int y)
	{
		switch(zone.id)
		{
			case 1001:
				if(zone.target.clickedIndex >= 0)
				{
					// Stored before selecting, so the next dialog reopens this tab.
					lastTab = zone.target.clickedIndex;
					selectTab(zone.target.clickedIndex);
				}
				break;
			case 1003:
				if(zone.target.clickedIndex >= 0)
				{
					int my = y;
					int mx = x;
					int i = zone.target.clickedIndex;
					Vector menuItems;
					(menuItems = new Vector()).addElement(new LangLa_MenuItem(2002, Caption.sendChatOption));
					menuItems.addElement(new LangLa_MenuItem(2003, Caption.viewInfoOption));
					menuItems.addElement(new LangLa_MenuItem(2004, Caption.openChatOption));
					if(menuItems.size() > 0)
					{
						// labels and ids run in parallel, and each command id is narrowed to
						// short.
						String[] labels = new String[menuItems.size()];
						short[] ids = new short[menuItems.size()];
						for(int j = 0; j < menuItems.size(); j++)
						{
							LangLa_MenuItem menuItem = (LangLa_MenuItem) menuItems.elementAt(j);
							labels[j] = menuItem.text;
							ids[j] = (short) menuItem.commandId;
						}
						// The row index i travels as the menu data id and comes back to
						// notifyAction as options.id.
						focusedTarget = showMenu(this, mx + 25, my, new LangLa_MenuData(i, ids, labels));
					}
				}
				break;
		}
	}
}
