/*
 * Builds the social dialog. The party tab has a strip (tabs2) that switches between party members,
 * pending party groups and nearby characters; the friends and enemies tabs are each a scroll list
 * with one checkbox per row. The constructor fills every list. Input then arrives through onHit,
 * using touch zones from getHitRegions, and through notifyAction, for popup menu commands; both
 * turn a row index into a name or key, then send a numbered Message or call GameSrc. drawContent
 * and update read shared state: the lists grid, the friends/enemies/characters vectors,
 * currentList (set by setSelectedIndex) and the static adjustindex.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Collections;
import java.util.Vector;

public class LangLa_SocialScreen extends LangLa_ItemTabScreen {

	public LangLa_SocialScreen(MainScreen mainScreen) {
		// The parent receives 5 as its tab count; this class handles tab 0 (party), 1 (friends), 2
		// (enemies) and whichever index getChatTabIndex returns.
		super(mainScreen, 5, Caption.socialTitle);
		this.mainScreen = mainScreen;
		closable = false;
		setDialogSize(300, 220);
		// The strip's menu data carries id 1001, the event id that onHit checks for a sub-tab
		// click.
		tabs2 = new LangLa_TabStrip(new LangLa_MenuData(1001, tabTitles),
				4, getContentTop(), width - 8, 23, 66, this);
		// Id 101: its text is set by updateButtons to either create-party or party-chat, and onHit
		// branches on party state for it.
		actionButton = addLabel(width - 8 - 56, height - 27, Caption.partyLabels[2],
				this, 101, 15);
		actionButton.setSize(54, 20);
		pairButton = addLabel(width - 8 - 113, height - 27, Caption.leavePartyText, this, 102,
				15);
		pairButton.setSize(54, 20);
		// Id 104: mirrors friendList2.allowJoin, sends a type-42 message when used, and is made
		// read-only by update() unless the player leads a party.
		leftButton = addButton(8 + 1, height - 26, Caption.allowJoinText, this, 104);
		autoAcceptBox = addButton(79, height - 26, Caption.autoAcceptText, this, 105);
		autoAcceptBox.checked = GameSrc.gI().autoAccept;
		LangLa_Button okButton = addLabel(width - 8 - 56, height - 27, Caption.refreshPartiesText, this, 103,
				15);
		okButton.setSize(54, 20);
		// The second argument is the strip group: the four party controls go in group 0 and the
		// refresh button in group 1.
		tabs2.addItem(actionButton, 0);
		tabs2.addItem(pairButton, 0);
		tabs2.addItem(leftButton, 0);
		tabs2.addItem(autoAcceptBox, 0);
		tabs2.addItem(okButton, 1);
		// lists is indexed [tab][sub-list]. Tab 0 holds members (0), pending groups (1) and nearby
		// characters (2); tabs 1 and 2 hold one list each. Every slot must be filled before
		// update() runs, since it updates all of them with no null check.
		lists = new LangLa_ScrollList[3][0];
		lists[0] = new LangLa_ScrollList[3];
		lists[1] = new LangLa_ScrollList[1];
		lists[2] = new LangLa_ScrollList[1];
		
		// Row 0 of rowWidgets and rowItems belongs to friends (tab 1) and row 1 to enemies (tab
		// 2), which is why the code indexes them with getCurrentTab() - 1.
		rowWidgets = new LangLa_CheckBox[2][];
		rowItems = new LangLa_ScrollList[2][];
		LangLa_Button removeBtn = addLabel(width - 70, getContentTop()
				+ getContentHeight() - 23, Caption.removeSelectedText
				, this, 1004, 7);
		removeBtn.setSize(60, 20);
		// Remove-selected is placed on both the friends and enemies tabs; the remove-offline
		// button below goes on friends only.
		addToGroup(removeBtn, 1);
		addToGroup(removeBtn, 2);
		LangLa_Button btn = addLabel(width - 134, getContentTop() + getContentHeight()
				- 23, Caption.removeOfflineText, this, 1005,
				7);
		btn.setSize(60, 20);
		addToGroup(btn, 1);
		friendFilter = createButton(34, getContentTop() + getContentHeight() - 20
				, Caption.filterText, 100);
		// Filter state is stored per character id under these keys, and applyTab and
		// collectTabData write it back on every rebuild.
		friendFilter.checked = Binary.readBoolan("friend" + Char.gI().idEntity);
		addToGroup(friendFilter, 1);
		enemyFilter = createButton(9, getContentTop() + getContentHeight() - 20,
				Caption.filterText, 100);
		enemyFilter.checked = Binary.readBoolan("enermy" + Char.gI().idEntity);
		addToGroup(enemyFilter, 2);
		
		// An empty-text label with id 1002 on the friends tab; onHit opens the add-friend dialog
		// for it.
		addToGroup(addLabel(9, getContentTop() + getContentHeight() - 22, "", this, 1002, 65), 1);
		// These read friendList2.members and set leftButton.checked, so friendList2 must be
		// non-null and leftButton must already exist at this point.
		updateBattleList();
		updatePendingList();
		updateCharacterList();
		tabs2.addItemsToFirstGroup(getGroup(0), 0);
		// load du lieu
		applyTab();
		// Runs after both filter boxes exist, because the rebuilds read their checked state;
		// together with applyTab this fills lists[1][0] and lists[2][0].
		collectTabData();
		// setSelectedIndex(0) selects the party sub-tab stored in adjustindex, which is static and so
		// survives reopening the dialog.
		setSelectedIndex(0);
		// Rebuilds the three party sub-lists again and sets the button texts from the current
		// party state.
		updateButtons();
		// chon tab
		
		try {
			// If the player is already in a party with members, the members sub-tab is forced over
			// the remembered index. Any exception here is swallowed, so party state cannot stop
			// the dialog from opening.
			if (GameSrc.gI().friendList2 != null && !GameSrc.gI().friendList2.isEmpty()
					&& GameSrc.gI().friendList2.members != null
					&& GameSrc.gI().friendList2.members.size() > 0) {
				adjustindex = 0;
				if (tabs2 != null) {
					tabs2.selectIndex(adjustindex);
				}
			}
		} catch (Exception e) {
			
		}
		// A type-43 message is sent each time the dialog is constructed.
		new Message((byte) 43).send();
	}

	private String[] tabTitles = Caption.socialTabTitles;

	/**
	 * When false, getHitRegions drops the parent's first region and drawContent paints a bare
	 * frame titled partyInviteText instead of the parent content; every assignment in this class
	 * sets it to true.
	 */
	private boolean listMode = true;

	private LangLa_CheckBox enemyFilter;

	private LangLa_CheckBox friendFilter;

	private LangLa_TabStrip tabs2;

	/**
	 * A filtered, sorted copy of GameSrc.vFriend, rebuilt by applyTab; menu row indices on the
	 * friends tab index into it.
	 */
	public Vector friends = new Vector();
	
	/**
	 * A filtered, sorted copy of GameSrc.vEnemy, rebuilt by collectTabData.
	 */
	public Vector enemies = new Vector();

	public Vector pendingRequests = new Vector();

	/**
	 * The own character at index 0, followed by GameSrc.vChar; shown by party sub-tab 2.
	 */
	public Vector characters = new Vector();

	/**
	 * khoi tao doi tuong ve duong ke cac phan tu
	 * <p>
	 * (byte id, int x, int y, int width, int height, int itemH, int size)
	 */
	private LangLa_ScrollList[][] lists;

	public LangLa_Button actionButton;

	public LangLa_Button pairButton;

	public LangLa_CheckBox leftButton;

	public LangLa_CheckBox autoAcceptBox;

	/**
	 * Written only by a sub-tab click on tab 0 and by the in-party reset in the constructor.
	 */
	private static int adjustindex;

	/**
	 * Item height for the friends and enemies lists; their viewport is seven of these rows tall.
	 */
	private int rowHeight;

	/**
	 * One checkbox per row, placed inside its list at (2, 2 + i * itemSize), toggled by touch ids
	 * 8000 + i and drawn by drawContent.
	 */
	private LangLa_CheckBox[] rowWidgets[];

	/**
	 * One linked scroll per row, used only as that row's touch target; getHitRegions moves it onto
	 * the checkbox's on-screen position.
	 */
	private LangLa_ScrollList[] rowItems[];

	/**
	 * Set by setSelectedIndex to friends or enemies. getNameAt, the enemy context menu and
	 * drawContent read rows from it, so row indices on tabs 1 and 2 must refer to this vector.
	 */
	private Vector currentList;

	/**
	 * One-shot flag set by the refresh button. updateButtons shows noPartyText once if no pending
	 * groups arrived, then clears the flag.
	 */
	private boolean showEmptyWarning;

	/**
	 * Rebuilds the friends tab from vFriend, keeping only online friends when the filter is
	 * ticked. It saves the filter, sorts with Friend.comparator, then creates a new list and new
	 * row checkboxes, so any earlier ticks are discarded.
	 */
	public void applyTab() {
		// tab friends
		friends.clear();
		if (friendFilter.checked) {
			for (int i = 0; i < GameSrc.gI().vFriend.size(); i++) {
				Friend fr = (Friend) GameSrc.gI().vFriend.elementAt(i);
				if (fr.online)
					friends.add(fr);
			}
		} else {
			friends.addAll(GameSrc.gI().vFriend);
		}
		
		Binary.writeBoolean("friend" + Char.gI().idEntity,
				friendFilter.checked);
		Collections.sort(friends, Friend.comparator);
		rowHeight = 21;
		// The viewport is 21 * 7 = 147 pixels tall and the item count is the filtered friend
		// count; an empty vector gives zero rows and zero-length row arrays.
		lists[1][0] = new LangLa_ScrollList((byte) 1, 8, getContentTop() + 8, width - 8 - 10,
				rowHeight * 7, rowHeight, friends.size());
		rowWidgets[0] = new LangLa_CheckBox[friends.size()];
		rowItems[0] = new LangLa_ScrollList[friends.size()];
		for (int i = 0; i < friends.size(); i++) {
			// Row i's checkbox y is 2 + i * itemSize in list coordinates. For example, with
			// itemSize 21, row 3 sits at y 65.
			rowWidgets[0][i] = new LangLa_CheckBox(2, 2 + i * lists[1][0].itemSize, "",
					this, 0);
			// A one-item scroll with the checkbox's size, linked to lists[1][0] so its position
			// can be taken relative to that list.
			rowItems[0][i] = new LangLa_LinkedScroll((byte) 1, 0, 0, rowWidgets[0][i].width,
					rowWidgets[0][i].height, rowWidgets[0][i].height, 1,
					lists[1][0]);
		}
	}

	/**
	 * Same as applyTab, but for enemies. The filter keeps marked enemies and is saved under the
	 * enermy key; the vector is sorted with Enemy.comparator, and the rows go into lists[2][0] and
	 * row 1 of rowWidgets and rowItems.
	 */
	public void collectTabData() {
		// tab enemies
		enemies.clear();
		if (enemyFilter.checked) {
			for (int i = 0; i < GameSrc.gI().vEnemy.size(); i++) {
				Enemy fr = (Enemy) GameSrc.gI().vEnemy.elementAt(i);
				if (fr.marked)
					enemies.add(fr);
			}
		} else {
			enemies.addAll(GameSrc.gI().vEnemy);
		}
		
		Binary.writeBoolean("enermy" + Char.gI().idEntity,
				enemyFilter.checked);
		Collections.sort(enemies, Enemy.comparator);
		rowHeight = 21;
		lists[2][0] = new LangLa_ScrollList((byte) 1, 8, getContentTop() + 8, width - 8 - 10,
				rowHeight * 7, rowHeight, enemies.size());
		rowWidgets[1] = new LangLa_CheckBox[enemies.size()];
		rowItems[1] = new LangLa_ScrollList[enemies.size()];
		for (int i = 0; i < enemies.size(); i++) {
			rowWidgets[1][i] = new LangLa_CheckBox(2, 2 + i * lists[2][0].itemSize, "",
					this, 0);
			rowItems[1][i] = new LangLa_LinkedScroll((byte) 1, 0, 0, rowWidgets[1][i].width,
					rowWidgets[1][i].height, rowWidgets[1][i].height, 1,
					lists[2][0]);
		}
	}

	/**
	 * Sizes the members sub-list to the party's current member count and copies the party's
	 * allowJoin flag into the left checkbox.
	 */
	private void updateBattleList() {
		lists[0][0] = new LangLa_ScrollList((byte) 1, 8, getContentTop() + 26, width - 18, 132, 22,
				GameSrc.gI().friendList2.members.size());
		leftButton.checked = GameSrc.gI().friendList2.allowJoin;
	}

	/**
	 * Uses the same geometry as the members list, sized to the number of pending groups.
	 */
	private void updatePendingList() {
		lists[0][1] = new LangLa_ScrollList((byte) 1, 8, getContentTop() + 26, width - 18, 132, 22,
				pendingRequests.size());
	}

	/**
	 * Rebuilds characters from scratch each time, so the own character stays at index 0 and is
	 * never duplicated.
	 */
	private void updateCharacterList() {
		characters.clear();
		characters.add(Char.gI());
		characters.addAll(GameSrc.gI().vChar);
		lists[0][2] = new LangLa_ScrollList((byte) 1, 8, getContentTop() + 26, width - 8 - 10, 132, 22,
				characters.size());
	}

	/**
	 * Rebuilds all three party sub-lists, then sets the button texts: in a party, pairButton shows
	 * and actionButton reads party chat; otherwise pairButton hides and actionButton reads create
	 * party.
	 */
	public void updateButtons() {
		updateBattleList();
		updatePendingList();
		updateCharacterList();
		if (GameSrc.gI().friendList2 != null && !GameSrc.gI().friendList2.isEmpty()) {
			// A sole member sees disband rather than leave; both labels belong to button 102,
			// which sends the same type-44 message.
			if (GameSrc.gI().friendList2.members.size() == 1) {
				pairButton.text = Caption.disbandPartyText;
			} else {
				pairButton.text = Caption.leavePartyText;
			}
			pairButton.setHidden(false);
			actionButton.text = Caption.partyChatText;
		} else {
			pairButton.setHidden(true);
			actionButton.text = Caption.createPartyText;
		}

		if (showEmptyWarning && pendingRequests.size() == 0) {
			mainScreen.showMessage(Caption.noPartyText, -1);
			showEmptyWarning = false;
		}
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	/**
	 * The data is the LangLa_MenuData built by onHit or showContextMenu, whose id is the clicked
	 * row index. On tab 0 every command is handled by the first switch, which then returns, so ids
	 * shared with the second switch never reach it from the party tab.
	 */
	@Override
	public void notifyAction(int id, Object data, LangLa_Control act) {
		super.notifyAction(id, data, act);
		if (getCurrentTab() == 0) {
			switch (id) {
			// Ids 51 to 57 and 2009 come from the members/pending menu and resolve the row through
			// getPlayerAt; ids 2002 to 2008 come from the nearby-characters menu and read
			// characters directly.
			case 54:
				tradeSelected((LangLa_MenuData) data);
				break;
			case 53:
				chatSelected((LangLa_MenuData) data);
				break;
			case 52:
				showInfoSelected((LangLa_MenuData) data);
				break;
			case 55:
				try {
					// On the pending sub-tab, getPlayerAt returns the group's first member, whose
					// key goes to requestJoinParty.
					LangLa_CharEntry p = getPlayerAt(((LangLa_MenuData) data).id);
					GameSrc.gI()
							.requestJoinParty(
									p.key);
				} catch (Exception ex) {
					Utlis.println(ex);
				}
				break;
			case 51:// ket ban khac
				LangLa_MenuData r = (LangLa_MenuData) data;
				try {
					LangLa_CharEntry p = getPlayerAt(r.id);
					GameSrc.gI()
							.sendChat(p.key);
				} catch (Exception ex) {
					Utlis.println(ex);
				}
				break;
			case 56:
				LangLa_MenuData r1 = (LangLa_MenuData) data;
				try {
					LangLa_CharEntry p = getPlayerAt(r1.id);
					// Sends a type-46 message carrying the member's key; the menu entry that
					// produces id 56 is labelled kickMemberText.
					Message m = new Message((byte) 46);
					m.writeUTF(p.key);
					m.send();
				} catch (Exception ex) {
					Utlis.println(ex);
				}
				break;
			case 57:
				LangLa_MenuData r2 = (LangLa_MenuData) data;
				try {
					LangLa_CharEntry p = getPlayerAt(r2.id);
					// Sends a type-47 message carrying the member's key; the matching menu entry
					// is labelled promoteMemberText.
					Message m = new Message((byte) 47);
					m.writeUTF(p.key);
					m.send();
				} catch (Exception ex) {
					Utlis.println(ex);
				}
				break;
			case 104:
				try {
					Message m = new Message((byte) 42);
					m.send();
				} catch (Exception ex) {
					Utlis.println(ex);
				}
				break;
			case 105:
				autoAcceptBox.checked = autoAcceptBox.checked;
				// Copies the box state into GameSrc.autoAccept, which the constructor reads back
				// when the dialog is next opened.
				GameSrc.gI().autoAccept = autoAcceptBox.checked;
				break;
			case 106:
				updateBattleList();
				updatePendingList();
				updateCharacterList();
				break;
			case 2002:
				// On tab 0 these ids index characters by the menu row, so they rely on the menu
				// having come from sub-tab 2.
				Char gc = ((Char) characters.get(((LangLa_MenuData) data).id));
				try {
					GameSrc.gI()
							.sendPlayerChat(gc.name);
				} catch (Exception ex) {
					Utlis.println(ex);
				}
				break;
			case 2003:
				Char gc1 = ((Char) characters.get(((LangLa_MenuData) data).id));
				try {
					// The name was already read from characters, so switching to the chat tab
					// before openChat does not change which player is opened.
					listMode = true;
					addChatTab();
					setSelectedIndex(getChatTabIndex());
					GameSrc.gI().openChat(
							gc1.name, this);
				} catch (Exception ex) {
					Utlis.println(ex);
				}
				break;
			case 2004:
				Char gc3 = ((Char) characters.get(((LangLa_MenuData) data).id));
				try {
					GameSrc.gI()
							.requestTrade(
									gc3.name);
				} catch (Exception ex) {
					Utlis.println(ex);
				}
				break;
			case 2005:
				inviteSelected((LangLa_MenuData) data);
				break;
			case 2006:
				addFriendSelected((LangLa_MenuData) data);
				
				break;
			case 2007:
				sendGiftSelected((LangLa_MenuData) data);
				break;
			case 2008: // kiem tra
				inspectSelected((LangLa_MenuData) data);
				break;
			case 2009:
				try {
					LangLa_CharEntry p = getPlayerAt(((LangLa_MenuData) data).id);
					GameSrc.gI().inspectPlayer(p.key);
				} catch (Exception ex) {
					Utlis.println(ex);
				}
				break;
			}
			return;
		}
		switch (id) {
		// Both filter boxes were created with id 100, so ticking either one rebuilds both lists
		// and resets every row checkbox.
		case 100:
			// load du lieu
			applyTab();
			collectTabData();
			break;
		case 106:

			break;
		case 2000:
			LangLa_MenuData r = (LangLa_MenuData) data;
			try {
				if (getCurrentTab() == 1) {
					// Here the row indexes friends directly, and a type-79 message carries the
					// friend's name.
					Friend fr = (Friend) friends.elementAt(r.id);
					Message m = new Message((byte) 79);
					m.writeUTF(fr.name);
					m.send();
				} else if (getCurrentTab() == 2) {
					Char gc = (Char) characters.elementAt(r.id);
					Message m = new Message((byte) 79);
					m.writeUTF(gc.name);
					m.send();
				}
			} catch (Exception ex) {
				Utlis.println(ex);
			}
			break;
		case 2001:
			LangLa_MenuData r1 = (LangLa_MenuData) data;
			try {
				if (getCurrentTab() == 1) {
					// Removal sends type 76 on the friends tab and type -18 on the enemies tab,
					// the same messages selectSpeaker sends.
					Message m = new Message((byte) 76);
					
					m.writeUTF(getNameAt(r1.id));
					m.send();
				} else if (getCurrentTab() == 2) {
					Message m = new Message((byte) -18);
					m.writeUTF(getNameAt(r1.id));
					m.send();
				}
			} catch (Exception ex) {
				Utlis.println(ex);
			}

			break;
		case 2002:
			showInfoSelected((LangLa_MenuData) data);
			break;
		case 2003:
			chatSelected((LangLa_MenuData) data);
			break;
		case 2004:
			tradeSelected((LangLa_MenuData) data);
			break;
		case 2005:
			inviteSelected((LangLa_MenuData) data);
			break;
		case 2006:
			addFriendSelected((LangLa_MenuData) data);
			break;
		case 2007:
			sendGiftSelected((LangLa_MenuData) data);
			break;
		case 2008: // kiem tra
			inspectSelected((LangLa_MenuData) data);
			break;
		}
	}

	/**
	 * Tab 0 means the nearby-characters menu, so the row indexes characters; on other tabs the
	 * name comes from currentList through getNameAt.
	 */
	private void inspectSelected(LangLa_MenuData menuData) {
		if (getCurrentTab() == 0) {
			Char gc = (Char) characters.elementAt(menuData.id);
			GameSrc.gI()
					.inspectPlayer(gc.name);
		} else {
			GameSrc.gI()
					.inspectPlayer(
							getNameAt(menuData.id));
		}
	}

	/**
	 * Chooses the name the same way as inspectSelected, then passes it to GameSrc.sendGift.
	 */
	private void sendGiftSelected(LangLa_MenuData menuData) {
		if (getCurrentTab() == 0) {
			Char gc = (Char) characters.elementAt(menuData.id);
			GameSrc.gI()
					.sendGift(gc.name);
		} else {
			GameSrc.gI()
					.sendGift(
							getNameAt(menuData.id));
		}
	}

	/**
	 * Chooses the name like the other handlers and passes it to GameSrc.sendChat, as command 51
	 * does for party entries.
	 */
	private void addFriendSelected(LangLa_MenuData menuData) {
		try {
			if (getCurrentTab() != 0) {
				GameSrc.gI().sendChat(getNameAt(menuData.id));
			} else {
				Char gc = (Char) characters.elementAt(menuData.id);
				GameSrc.gI().sendChat(gc.name);
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	/**
	 * Chooses the name like the other handlers and passes it to GameSrc.sendPartyChat; a failure
	 * is logged and does not propagate.
	 */
	private void inviteSelected(LangLa_MenuData menuData) {
		try {
			if (getCurrentTab() != 0) {
				GameSrc.gI()
						.sendPartyChat(
								getNameAt(menuData.id));
			} else {
				Char gc = (Char) characters.elementAt(menuData.id);
				GameSrc.gI()
						.sendPartyChat(gc.name);
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	/**
	 * The two-argument callback is left empty; all commands are handled by the three-argument
	 * notifyAction.
	 */
	@Override
	public void notifyAction(int key, Object p) {
	}

	/**
	 * Touches are handled after the parent's. On tab 0 the switch covers list rows, party buttons
	 * and sub-tab clicks, then returns. Other tabs handle row checkboxes (ids 8000 to 8999), list
	 * rows, the strip and the add/remove buttons.
	 */
	@Override
	public void onHit(LangLa_TouchZone event, int x, int y) {
		super.onHit(event, x, y);

		if (getCurrentTab() == 0) {
			switch (event.id) {
			case 1003:
				if (event.target.clickedIndex >= 0) {
					int my = y;
					int mx = x;
					// i is the clicked row of the visible sub-list; it becomes menuData.id, which
					// the command handler later uses to find the entry again.
					int i = event.target.clickedIndex;
					Vector menuItems = new Vector();
					int tabIndex = tabs2.model.selectedIndex;
					if (tabIndex == 2) {
						Char gc = (Char) characters.elementAt(i);
						// for character list
						if (!gc.equals(Char.gI())) {
							// In a party, invite is offered only by a leader and only for someone
							// not yet a member; outside a party, the party-invite entry is always
							// offered.
							if (GameSrc.gI().friendList2 != null && !GameSrc.gI().friendList2.isEmpty()) {
								if (GameSrc.gI().friendList2.isLeader() && !GameSrc.gI().friendList2.hasMember(gc.name)) {
									menuItems.addElement(new LangLa_MenuItem(2005,
											Caption.inviteToPartyText));
								}
							} else {
								menuItems.addElement(new LangLa_MenuItem(2005,
										Caption.partyInviteText));
							}
							menuItems.addElement(new LangLa_MenuItem(2006,
									Caption.addFriendText));
							menuItems.addElement(new LangLa_MenuItem(2002,
									Caption.playerInfoText));
							menuItems.addElement(new LangLa_MenuItem(2003,
									Caption.chatText));
							menuItems.addElement(new LangLa_MenuItem(2004,
									Caption.tradeText));
							menuItems.addElement(new LangLa_MenuItem(2008,
									Caption.inspectText));
						}
					} else {
						LangLa_CharEntry tp = getPlayerAt(i);
						if (!tp.key.equals(Char.gI().name)) {
							// Kick and promote appear only on the members sub-tab and only for a
							// party leader.
							if (tabIndex == 0
									&& GameSrc.gI().friendList2 != null && GameSrc.gI().friendList2.isLeader()) {
								menuItems.addElement(new LangLa_MenuItem(56, Caption.kickMemberText));

								menuItems.addElement(new LangLa_MenuItem(57, Caption.promoteMemberText));
							}

							if (!GameSrc.gI().isFriend(tp.key)) {
								menuItems.addElement(new LangLa_MenuItem(51, Caption.makeFriendText));
							}

							menuItems.addElement(new LangLa_MenuItem(52, Caption.playerInfoText));
							menuItems.addElement(new LangLa_MenuItem(53, Caption.chatText));
							menuItems.addElement(new LangLa_MenuItem(54, Caption.tradeText));
							menuItems.addElement(new LangLa_MenuItem(2009, Caption.inspectText));
							
							
							// Join is offered only from the pending sub-tab while the player is
							// not in a party, and only for a group that is neither full (isReady)
							// nor already requested.
							if (tabIndex == 1
									&& (GameSrc.gI().friendList2 == null || GameSrc.gI().friendList2.isEmpty())) {
								LangLa_Group grp = (LangLa_Group) pendingRequests
										.elementAt(i);
								if (!grp.isReady() && !grp.requested)
									menuItems.addElement(new LangLa_MenuItem(55,
											Caption.joinPartyText));
							}
						}
					}
					// Labels and ids are built as parallel arrays. For example, a leader clicking
					// a member who is not a friend gets 56, 57, 51, 52, 53, 54 and 2009, seven
					// entries. The menu opens 25 pixels right of the touch point.
					if (menuItems.size() > 0) {
						String[] labels = new String[menuItems.size()];
						short[] ids = new short[menuItems.size()];
						for (int j = 0; j < menuItems.size(); j++) {
							LangLa_MenuItem mi = (LangLa_MenuItem) menuItems
									.elementAt(j);
							labels[j] = mi.text;
							ids[j] = (short) mi.commandId;
						}
						focusedTarget = showMenu(this, mx + 25, my,
								new LangLa_MenuData(i, ids, labels));
					}
				}
				break;

			case 101:
				// With no party, a type-41 message is sent. In a party, the chat tab is opened
				// with chatTabs.model.price 2 and chatPanel mode 3.
				if (GameSrc.gI().friendList2 == null
						|| GameSrc.gI().friendList2.isEmpty()) {
					try {
						Message m = new Message((byte) 41);
						m.send();
					} catch (Exception ex) {
						Utlis.println(ex);
					}

				} else {
					listMode = true;
					addChatTab();
					setSelectedIndex(getChatTabIndex());
					chatTabs.model.price = 2;
					chatPanel.setMode(3);
					updateChatTab();
				}
				break;
			case 102:
				try {
					Message m = new Message((byte) 44);
					m.send();
				} catch (Exception ex) {
					Utlis.println(ex);
				}

				break;
			case 1001:
				if (event.target.clickedIndex >= 0) {
					// The choice is remembered in the static adjustindex, and onTabSelected sends
					// a refresh when the pending sub-tab is chosen.
					adjustindex = event.target.clickedIndex;
					tabs2.selectIndex(event.target.clickedIndex);
					onTabSelected();
				}
				break;
			case 103:
				// The flag is set before the refresh, so the next updateButtons can report an
				// empty result.
				showEmptyWarning = true;
				sendRefreshRequest();
				break;
			}

			return;
		}
		// Row checkbox zones use ids 8000 + row, so 8003 toggles row 3 of the current tab's
		// checkboxes; the 9000 bound allows up to 1000 rows.
		if (event.id >= 8000 && event.id < 9000) {
			// checkbox
			int index = event.id - 8000;
			rowWidgets[getCurrentTab() - 1][index].checked = !rowWidgets[getCurrentTab() - 1][index].checked;
		} else {
			switch (event.id) {
			case 1003:
				if (event.target.clickedIndex >= 0) {
					showContextMenu(event.target.clickedIndex, x, y);
				}
				break;
			case 1001:
				if (event.target.clickedIndex >= 0) {
					tabs2.selectIndex(event.target.clickedIndex);
					onTabSelected();
				}
				break;
			case 1002:
				mainScreen.showDialog(new LangLa_AddFriendScreen(mainScreen, this));
				break;
			case 1004:
				removeCheckedEntries();
				break;
			case 1005:
				removeOfflineFriends();
				break;
			}
		}
	}

	/**
	 * Sends one removal per friend whose status is 2, the status drawn with offlineSuffix, then
	 * reports the number of requests sent through removedCountText. It walks friends while the
	 * names come from currentList via getNameAt; the two are the same vector on tab 1, where the
	 * 1005 button is placed.
	 */
	private void removeOfflineFriends() {
		int c = 0;
		for (int i = 0; i < friends.size(); i++) {
			Friend f = (Friend) friends.get(i);
			if (f.status == 2) {
				selectSpeaker(i);
				c++;
			}
		}

		DataCenter.gI().currentScreen.showMessage(
				Utlis.replaceAll(Caption.removedCountText
						, String.valueOf(c)), -1);
	}

	/**
	 * Sends a removal for each ticked row of the current tab's checkboxes and shows
	 * noSelectionText when none is ticked. The local vectors are left as they are.
	 */
	private void removeCheckedEntries() {
		int c = 0;
		for (int i = 0; i < rowWidgets[getCurrentTab() - 1].length; i++) {
			if (rowWidgets[getCurrentTab() - 1][i].checked) {
				selectSpeaker(i);
				c++;
			}
		}
		if (c == 0) {
			DataCenter.gI().currentScreen.showMessage(
					Caption.noSelectionText,
					-65536);
		}
	}

	/**
	 * Sends the removal message for row i of the current tab: type 76 on friends, type -18 on
	 * enemies. Any other tab sends nothing.
	 */
	private void selectSpeaker(int i) {
		try {
			if (getCurrentTab() == 1) {
				Message m = new Message((byte) 76);
				m.writeUTF(getNameAt(i));
				m.send();
			} else if (getCurrentTab() == 2) {
				Message m = new Message((byte) -18);
				m.writeUTF(
						getNameAt(i));
				m.send();
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	/**
	 * Returns an empty string on any other tab, or when the index falls outside currentList after
	 * the exception is logged.
	 */
	private String getNameAt(int i) {
		try {
			if (getCurrentTab() == 1) {
				return ((Friend) currentList.elementAt(i)).name;
			}
			if (getCurrentTab() == 2) {
				return ((Enemy) currentList.elementAt(i)).name;
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
		return "";
	}

	/**
	 * After the parent switches tabs, leaving tab 0 clears the strip's items. Returning to tab 0
	 * reselects the remembered sub-tab. Tabs 1 and 2 point currentList at their vector, and the
	 * chat tab is put into panel mode 3.
	 */
	@Override
	public void setSelectedIndex(int newTab) {
		super.setSelectedIndex(newTab);
		// the party tab's buttons and boxes (tabs2's groups) leave with it
		if (tabs2 != null && getCurrentTab() != 0) {
			tabs2.clearItems();
		}
		if (tabs2 != null) {
			if (getCurrentTab() == 0) {
				tabs2.selectIndex(adjustindex);
				onTabSelected();

			}
			if (getCurrentTab() == 1) {
				currentList = friends;
			}
			if (getCurrentTab() == 2) {
				currentList = enemies;
				// The enemies tab returns early, so the chat-tab check is skipped for it.
				return;
			}
			if (getCurrentTab() == getChatTabIndex()) {
				chatPanel.setMode(3);
				updateChatTab();
			}
		}
	}

	/**
	 * Only the pending sub-tab (index 1) triggers a refresh request when shown.
	 */
	private void onTabSelected() {
		if (tabs2 != null) {
			switch (tabs2.model.selectedIndex) {
			case 1:
				sendRefreshRequest();
				break;
			}
		}

	}

	/**
	 * Tab 0 adds the strip zone and the visible sub-list as zone 1003. Tabs 1 and 2 add one zone
	 * per fully visible row checkbox, then the list itself as 1003. Any higher tab adds nothing
	 * beyond the parent's regions.
	 */
	@Override
	public Vector getHitRegions() {
		Vector v = super.getHitRegions();
		// noi dung
		if (!listMode) {
			v.removeElementAt(0);
		}
		if (getCurrentTab() == 0) {
			v.addElement(tabs2.getTouchZone());

			v.addElement(lists[getCurrentTab()][tabs2.model.selectedIndex].createTouchZone(1003, this));
		} else if (getCurrentTab() < 3) {
			for (int i = 0; i < rowItems[getCurrentTab() - 1].length; i++) {
				int px = ((LangLa_ScrollList) lists[getCurrentTab()][0]).cx
				+ rowWidgets[getCurrentTab() - 1][i].cx;
				int py = ((LangLa_ScrollList) lists[getCurrentTab()][0]).cy
				+ rowWidgets[getCurrentTab() - 1][i].cy - lists[getCurrentTab()][0].pos;
				// A row's checkbox zone is added only if both its top-left and bottom-right
				// corners lie inside the list rectangle, so a partly scrolled-out row gets none.
				// For example, list cy 60, checkbox cy 65 (row 3) and pos 42 give py 83.
				if (Utlis.inRange(((LangLa_ScrollList) lists[getCurrentTab()][0]).cx,
						((LangLa_ScrollList) lists[getCurrentTab()][0]).cy,
						((LangLa_ScrollList) lists[getCurrentTab()][0]).cx
								+ lists[getCurrentTab()][0].width,
						((LangLa_ScrollList) lists[getCurrentTab()][0]).cy
								+ lists[getCurrentTab()][0].height, px, py)
						&& Utlis.inRange(((LangLa_ScrollList) lists[getCurrentTab()][0]).cx,
								((LangLa_ScrollList) lists[getCurrentTab()][0]).cy,
								((LangLa_ScrollList) lists[getCurrentTab()][0]).cx
										+ lists[getCurrentTab()][0].width,
								((LangLa_ScrollList) lists[getCurrentTab()][0]).cy
										+ lists[getCurrentTab()][0].height, px
										+ rowWidgets[getCurrentTab() - 1][i].width, py
										+ rowWidgets[getCurrentTab() - 1][i].height)) {
					// The linked scroll is moved to the checkbox's screen position on every call,
					// so its zone follows scrolling.
					rowItems[getCurrentTab() - 1][i].cx = (short) px;
					rowItems[getCurrentTab() - 1][i].cy = (short) py;
					v.addElement(rowItems[getCurrentTab() - 1][i].createTouchZone(8000 + i, this));
				}
			}
			v.addElement(lists[getCurrentTab()][0].createTouchZone(1003, this));
		}
		return v;
	}

	/**
	 * Paints the parent content or a bare frame, then the current tab's list with its own row
	 * layout, then restores the saved translation and paints the buttons over it.
	 */
	@Override
	public void drawContent(Graphics g) {
		// dra ve tieu de
		int bk = g.translateX;
		int bm = g.translateY;
		if (listMode) {
			super.drawContent(g);
		} else {
			paintFrame(g, cx, cy, width, height, "", (byte) 2,
					closable);
			translateGraphics(g, cx, cy);
			mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.partyInviteText, width / 2, 15, 2, -2560, 0);
			translateGraphics(g, bk, bm);
		}
		if (getCurrentTab() == 0) {
			tabs2.paint(g);
			// The +22 moves the origin below the strip; all sub-list rows are drawn relative to
			// this origin.
			translateGraphics(g, cx + 4, cy + getContentTop() + 22);

			drawFrame(g, -1, 0, width - 8 + 1,
					getContentHeight() - 48, 4, 55, 56);
			drawSkin(g, lists[getCurrentTab()][tabs2.model.selectedIndex]);
			// dra ve noi dung
			switch (tabs2.model.selectedIndex) {
			case 0:
				// dra databox ke cay hien thi thong tin
				for (int i = 0; i < lists[getCurrentTab()][tabs2.model.selectedIndex].itemCount; i++) {
					if (lists[getCurrentTab()][tabs2.model.selectedIndex].isVisibleIndex(i)) {
						try {
							if (i == lists[getCurrentTab()][tabs2.model.selectedIndex].clickedIndex) {
								g.setColor(-3640790);
								g.fillRect(1,
										1 + i
												* lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize,
										lists[getCurrentTab()][tabs2.model.selectedIndex].width
												- 2,
										lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize - 3);
							}
							// Members are read from friendList2 at paint time, while itemCount
							// comes from the last updateBattleList; the per-row try means an index
							// past a shrunken vector only skips that row.
							LangLa_CharEntry p = (LangLa_CharEntry) GameSrc.gI().friendList2
									.members.elementAt(i);
							drawFrame(g, 0, i
									* lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize,
									lists[getCurrentTab()][tabs2.model.selectedIndex].width,
									lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize - 2,
									-13, 84,
									5, 1, 1);
							// ve hinh contact
							LangLa_ImageDrawer.drawImage(g,
									p.getIconId(), 0, 6, i
											* lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize + 3,
									40);
							// ve text
							int sc = i == lists[getCurrentTab()][tabs2.model.selectedIndex].clickedIndex ? -2560
									: -1;
							int xc = 25;
							int yc = i * lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize + 9;
							// A hovered row shifts its text one pixel right and down, except the
							// player's own row.
							if (i == lists[getCurrentTab()][tabs2.model.selectedIndex].hoverIndex
									&& !p.key
											.equals(Char
													.gI().name)) {
								xc += 1;
								yc += 1;
							}
							mFont.drawTextColored(mFont.fontSlot0, g,
									Caption.partyLabels[3]
											+ " "
											+ p.key
											+ ", "
											+ Caption.partyLabels[5]
											+ " "
											+ p.level
											+ ", "
											+ Caption.partyLabels[4]
											+ " "
											+ DataCenter.gI().DataNameChar[p.race].name,
									xc, yc, 0, sc);
							
							// Row 0 of the members list is labelled as leader.
							if (i == 0) {
								mFont.drawTextColored(mFont.fontSlot0, g, "("+Caption.leaderText+")",
									width - 8 - 18,
									i * lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize + 10,
									1, -7812062);
							}
						} catch (Exception ex) {
						}
					}
				}
				break;
			case 1:
				paintPending(g);
				break;
			case 2:
				paintCharacters(g);
				break;
			}
			setClipToScreen(g);
			translateGraphics(g, cx + 4, cy + getContentTop());
			// The nearby count is drawn only on sub-tab 2 and includes the own character at index
			// 0.
			if (tabs2.model.selectedIndex == 2) {
				mFont.drawTextColored(mFont.fontSlot0, g,
						Caption.nearbyCountText
								+ characters.size(),
						10, getContentHeight() - 10, 0, -1);
			}
		} else if (getCurrentTab() <= 2) {
			// The friends and enemies tabs share this layout; only the row content differs by tab.
			translateGraphics(g, cx + 4, cy + getContentTop());
			drawFrame(g, -1, 0, width - 8 + 1,
					getContentHeight() - 26, 4, 55, 56);

			drawSkin(g, lists[getCurrentTab()][0]);
			for (int i = 0; i < lists[getCurrentTab()][0].itemCount; i++) {
				if (lists[getCurrentTab()][0].isVisibleIndex(i)) {
					if (i == lists[getCurrentTab()][0].clickedIndex) {
						g.setColor(13136426);
						g.fillRect(0, i * lists[getCurrentTab()][0].itemSize,
								lists[getCurrentTab()][0].width, lists[getCurrentTab()][0].itemSize - 1);
						g.fillRect(0, i * lists[getCurrentTab()][0].itemSize,
								lists[getCurrentTab()][0].width, lists[getCurrentTab()][0].itemSize - 1);

					}
					switch (getCurrentTab()) {
					case 1:
						Friend fr = (Friend) currentList
								.elementAt(i);

						try {
							// The icon is 302 when online; otherwise it is 304 for status 1 and
							// 303 for any other status.
							if (fr.online) {
								LangLa_ImageDrawer.drawImage(g, 302, 0, 22, 6 + i
										* lists[getCurrentTab()][0].itemSize, 20);
							} else {
								if (fr.status == 1) {
									LangLa_ImageDrawer.drawImage(g, 304, 0, 22, 6 + i
											* lists[getCurrentTab()][0].itemSize, 20);
								} else {
									LangLa_ImageDrawer.drawImage(g, 303, 0, 22, 6 + i
											* lists[getCurrentTab()][0].itemSize, 20);
								}
							}
							// A hovered name is drawn one pixel right and one pixel up (35,10
							// instead of 34,11).
							if (i == lists[getCurrentTab()][0].hoverIndex) {
								mFont.drawTextWithColor(mFont.fontSlot0, g, fr.name
										+ (fr.status == 2 ? Caption.offlineSuffix : "")
										, 35, 10 + i
												* lists[getCurrentTab()][0].itemSize,
										0, -3089954, -16777216);
							} else {
								mFont.drawTextWithColor(mFont.fontSlot0, g, fr.name
										+ (fr.status == 2 ? Caption.offlineSuffix : "")
										, 34, 11 + i
												* lists[getCurrentTab()][0].itemSize,
										0, -3089954, -16777216);
							}
							// Saves the translation, moves to the row checkbox, draws it, then
							// restores, so the next row's coordinates are unaffected.
							int gbk = g.translateX;
							int gbm = g.translateY;
							translateGraphics(g, gbk
									+ rowWidgets[0][i].cx, gbm
									+ rowWidgets[0][i].cy);
							rowWidgets[0][i].drawContent(g);
							translateGraphics(g, gbk, gbm);
						} catch (Exception ex) {
							Utlis.println(ex);
						}
						break;
					case 2:
						Enemy e = (Enemy) currentList
								.elementAt(i);
						// A marked enemy uses icon 302 and an unmarked one uses 304.
						if (e.marked) {
							LangLa_ImageDrawer.drawImage(g, 302, 0, 22, 6 + i
									* lists[getCurrentTab()][0].itemSize, 20);
						} else {
							LangLa_ImageDrawer.drawImage(g, 304, 0, 22, 6 + i
									* lists[getCurrentTab()][0].itemSize, 20);
						}
						if (i == lists[getCurrentTab()][0].hoverIndex) {
							mFont.drawTextWithColor(mFont.fontSlot0, g, e.name, 35, 10 + i
									* lists[getCurrentTab()][0].itemSize, 0,
									-1, -16777216);
						} else {
							mFont.drawTextWithColor(mFont.fontSlot0, g, e.name, 34, 11 + i
									* lists[getCurrentTab()][0].itemSize, 0,
									-1, -16777216);
						}

						int gbk = g.translateX;
						int gbm = g.translateY;
						translateGraphics(g, gbk
								+ rowWidgets[1][i].cx, gbm
								+ rowWidgets[1][i].cy);
						rowWidgets[1][i].drawContent(g);
						translateGraphics(g, gbk, gbm);
						break;
					}
				}
			}
			// vung clip
			setClipToScreen(g);

			// hien thi thong tin mo ta
			translateGraphics(g, cx + 4, cy + getContentTop());
			// The total uses currentList.size(), so it counts the filtered vector, not the full
			// GameSrc list.
			switch (getCurrentTab()) {
			case 1:
				mFont.drawTextColored(mFont.fontSlot0, g,
						Caption.totalCountText
								+ currentList.size(), 112, getContentHeight()
								- 13, 0, -1);
				lists[getCurrentTab()][0].paintScrollBarAt(g, -17, -40);
				break;
			case 2:
				mFont.drawTextColored(mFont.fontSlot0, g,
						Caption.totalCountText
								+ currentList.size(), 112, getContentHeight()
								- 13, 0, -1);
				lists[getCurrentTab()][0].paintScrollBarAt(g, -17, -40);
				break;
			}
		}
		// the panel paints its children (the buttons, the popup menu) over the lists
		translateGraphics(g, bk, bm);
		paintButtons(g);
	}

	/**
	 * Each pending group is drawn by its first member, with a right-aligned status column.
	 */
	private void paintPending(Graphics g) {
		// dra databox ke cay hien thi thong tin
		for (int i = 0; i < lists[getCurrentTab()][tabs2.model.selectedIndex].itemCount; i++) {
			if (lists[getCurrentTab()][tabs2.model.selectedIndex].isVisibleIndex(i)) {
				try {
					if (i == lists[getCurrentTab()][tabs2.model.selectedIndex].clickedIndex) {
						g.setColor(-3640790);
						g.fillRect(1,
								1 + i * lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize,
								lists[getCurrentTab()][tabs2.model.selectedIndex].width - 2,
								lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize - 3);
					}
					LangLa_Group grp = (LangLa_Group) pendingRequests
							.elementAt(i);
					LangLa_CharEntry p = (LangLa_CharEntry) grp.members
							.firstElement();
					drawFrame(g, 0, i * lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize,
							lists[getCurrentTab()][tabs2.model.selectedIndex].width,
							lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize - 2, -13,
							84, 5, 1, 1);
					// ve hinh contact
					LangLa_ImageDrawer.drawImage(g, p.getIconId(),
							0, 6, i * lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize + 3, 40);
					// ve text
					int sc = i == lists[getCurrentTab()][tabs2.model.selectedIndex].clickedIndex ? -2560 : -1;
					int xc = 25;
					int yc = i * lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize + 9;
					if (i == lists[getCurrentTab()][tabs2.model.selectedIndex].hoverIndex
							&& !p.key
									.equals(Char.gI().name)) {
						xc += 1;
						yc += 1;
					}
					mFont.drawTextColored(mFont.fontSlot0, g, Caption.partyLabels[3]
							+ " " + p.key
							+ ", " + Caption.partyLabels[5]
							+ " " + p.level
							+ ", " + Caption.partyLabels[4]
							+ " "
							+ DataCenter.gI().DataNameChar[p.race].name, xc, yc, 0,
							sc);

					// The status text is right-aligned at width - 26: the full caption when
					// isReady, otherwise "(" + rank + suffix. rx then moves left by the measured
					// width of the full caption or of the suffix alone, and a requested group gets
					// icon 44 a further 18 pixels left.
					int rx = width - 8 - 18;
					int rw = 0;
					if (grp.isReady()) {
						mFont.drawTextColored(mFont.fontSlot0, g, Caption.partyFullText
								, rx, i
										* lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize + 10, 1, -65536);
						rw += mFont.getTextWidth(mFont.fontSlot0, Caption.partyFullText);
					} else {
						mFont.drawTextColored(mFont.fontSlot0, g,
								"(" + grp.rank + Caption.memberCountSuffix
								, rx, i
										* lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize + 10, 1, -1);
						rw += mFont.getTextWidth(mFont.fontSlot0, Caption.memberCountSuffix);
					}
					rx -= rw;
					if (grp.requested) {
						LangLa_ImageDrawer.drawImage(g, 44, 0, rx - 18, yc - 4, 0);
					}
				} catch (Exception ex) {
				}

			}
		}
	}

	private void paintCharacters(Graphics g) {
		// One try wraps the whole loop, so an exception ends painting of the remaining rows for
		// that frame.
		try {
			for (int i = 0; i < lists[getCurrentTab()][tabs2.model.selectedIndex].itemCount; i++) {
				if (lists[getCurrentTab()][tabs2.model.selectedIndex].isVisibleIndex(i)) {
					if (i == lists[getCurrentTab()][tabs2.model.selectedIndex].clickedIndex) {
						g.setColor(-3640790);
						g.fillRect(1,
								1 + i
										* lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize,
								lists[getCurrentTab()][tabs2.model.selectedIndex].width - 2,
								lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize - 3);
					}
					Char gc = (Char) characters.get(i);
					
					drawFrame(g, 0, i
							* lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize,
							lists[getCurrentTab()][tabs2.model.selectedIndex].width,
							lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize - 2,
							-13, 84,
							5, 1, 1);
					// ve hinh contact
					int icon = gc.idChar & 0xff;
					// icon is idChar masked to 0 to 255 (a byte of -1 gives 255) and is drawn only
					// when it indexes a non-null DataIconChar entry; idIcon is masked to 0 to
					// 65535 the same way.
					DataIconChar[] d = DataCenter.gI().DataIconChar;
					if (d != null && icon >= 0 && icon < d.length
							&& d[icon] != null) {
						LangLa_ImageDrawer.drawImage(g,
								d[icon].idIcon & 0xffff, 0, 6, i
										* lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize + 3,
								40);
					}

					// ve text
					int sc = i == lists[getCurrentTab()][tabs2.model.selectedIndex].clickedIndex ? -2560
							: -1;

					int xc = 25;
					int yc = i * lists[getCurrentTab()][tabs2.model.selectedIndex].itemSize + 9;
					if (i == lists[getCurrentTab()][tabs2.model.selectedIndex].hoverIndex
							&& !gc.name.equals(Char.gI().name)) {
						xc += 1;
						yc += 1;
					}
					mFont.drawTextColored(mFont.fontSlot0, g, Caption.partyLabels[3]
							+ " " + gc.name
							+ ", " + Caption.partyLabels[5]
							+ " " + gc.level()
							+ ", " + Caption.partyLabels[4]
							+ " "
							+ DataCenter.gI().DataNameChar[gc.idClass].name, xc, yc, 0,
							sc);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * The party controls are locked every frame and unlocked only for a party leader. Every list
	 * in the grid is then updated, including those of tabs not on screen.
	 */
	@Override
	public void update() {
		super.update();
		if (getCurrentTab() == 0) {
			tabs2.update();
			leftButton.readOnly = true;
			autoAcceptBox.readOnly = true;
			if (GameSrc.gI().friendList2 != null && !GameSrc.gI().friendList2.isEmpty()) {
				if (GameSrc.gI().friendList2.isLeader()) {
					leftButton.readOnly = false;
					autoAcceptBox.readOnly = false;
				}
			}
		}
		for (int i = 0; i < lists.length; i++) {
			for (int j = 0; j < lists[i].length; j++) {
				lists[i][j].update();
			}
		}
	}

	/**
	 * Returns null for a negative index; callers then fail on p.key and log it.
	 */
	private LangLa_CharEntry getPlayerAt(int i) {
		// On sub-tab 1 the row is a pending group and the entry is its first member; on any other
		// sub-tab it is the party member at that index.
		LangLa_CharEntry p = null;
		if (i >= 0) {
			if (tabs2.model.selectedIndex == 1) {
				LangLa_Group grp = (LangLa_Group) pendingRequests
						.elementAt(i);
				p = (LangLa_CharEntry) grp.members.firstElement();
			} else {
				p = (LangLa_CharEntry) GameSrc.gI().friendList2
						.members.elementAt(i);
			}
		}
		return p;
	}

	/**
	 * Builds the friends or enemies row menu. For example, a friend with status 2 while not in a
	 * party gets 2000, 2001, 2005, 2002, 2003, 2004 and 2008. Friends with status below 2 get
	 * delete instead of locate and remove.
	 */
	private void showContextMenu(int index, int xp, int yp) {
		Vector items = new Vector();
		if (getCurrentTab() == 1) {
			Friend fr = (Friend) friends
					.elementAt(index);

			if (fr.status == 2) {
				items.addElement(new LangLa_MenuItem(2000, Caption.locateFriendText));
				items.addElement(new LangLa_MenuItem(2001, Caption.removeFriendText));
			}
			if (fr.status < 2) {
				items.addElement(new LangLa_MenuItem(2001, Caption.deleteFriendText));
			}

			if (GameSrc.gI().friendList2 != null && !GameSrc.gI().friendList2.isEmpty()) {
				if (GameSrc.gI().friendList2.isLeader()
						&& !GameSrc.gI().friendList2.hasMember(fr.name)) {
					items.addElement(new LangLa_MenuItem(2005, Caption.inviteToPartyText));
				}
			} else {
				items.addElement(new LangLa_MenuItem(2005, Caption.friendPartyInviteText));
			}
			items.addElement(new LangLa_MenuItem(2002, Caption.friendInfoText));
			items.addElement(new LangLa_MenuItem(2003, Caption.chatText));
			items.addElement(new LangLa_MenuItem(2004, Caption.friendTradeText));
			items.addElement(new LangLa_MenuItem(2008, Caption.inspectText));
		} else if (getCurrentTab() == 2) {
			Enemy en = (Enemy) currentList
					.elementAt(index);
			items.addElement(new LangLa_MenuItem(2001, Caption.removeEnemyText));
			if (GameSrc.gI().friendList2 != null && !GameSrc.gI().friendList2.isEmpty()) {
				if (GameSrc.gI().friendList2.isLeader()
						&& !GameSrc.gI().friendList2.hasMember(en.name)) {
					items.addElement(new LangLa_MenuItem(2005, Caption.inviteToPartyText));
				}
			} else {
				items.addElement(new LangLa_MenuItem(2005, Caption.partyInviteText));
			}
			items.addElement(new LangLa_MenuItem(2002, Caption.friendInfoText));
			items.addElement(new LangLa_MenuItem(2003, Caption.chatText));
			items.addElement(new LangLa_MenuItem(2004, Caption.friendTradeText));
			items.addElement(new LangLa_MenuItem(2008, Caption.inspectText));
		}
		if (items.size() > 0) {
			String[] labels = new String[items.size()];
			short[] ids = new short[items.size()];
			for (int j = 0; j < items.size(); j++) {
				LangLa_MenuItem mi = (LangLa_MenuItem) items
						.elementAt(j);
				labels[j] = mi.text;
				ids[j] = (short) mi.commandId;
			}
			focusedTarget = showMenu(this, xp + 25, yp, new LangLa_MenuData(index,
					ids, labels));
		}
	}

	/**
	 * Static helper that sends a type-45 message. It is used by the refresh button and by
	 * selecting the pending sub-tab; errors are only logged.
	 */
	private static void sendRefreshRequest() {
		try {
			Message m = new Message((byte) 45);
			m.send();
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	/**
	 * On tab 0 the key comes from getPlayerAt; on other tabs the name comes from getNameAt. Either
	 * way, a failure such as a null entry is logged and not rethrown.
	 */
	private void tradeSelected(LangLa_MenuData menuData) {
		try {
			if (getCurrentTab() != 0) {
				GameSrc.gI()
						.requestTrade(
								getNameAt(menuData.id));
			} else {
				LangLa_CharEntry p = getPlayerAt(menuData.id);
				GameSrc.gI()
						.requestTrade(
								p.key);
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	/**
	 * Resolves the target like tradeSelected, then passes it to GameSrc.sendPlayerChat.
	 */
	private void showInfoSelected(LangLa_MenuData menuData) {
		try {
			if (getCurrentTab() != 0) {
				GameSrc.gI()
						.sendPlayerChat(
								getNameAt(menuData.id));
			} else {
				LangLa_CharEntry p = getPlayerAt(menuData.id);
				GameSrc.gI().sendPlayerChat(
						p.key);
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	/**
	 * openChat runs before setSelectedIndex because both the tab test and getNameAt read
	 * getCurrentTab; once the chat tab is selected, getNameAt would return an empty string.
	 */
	private void chatSelected(LangLa_MenuData menuData) {
		try {
			listMode = true;
			addChatTab();
			if (getCurrentTab() == 0) {
				LangLa_CharEntry p = getPlayerAt(menuData.id);
				GameSrc.gI().openChat(p.key,
						this);
			} else {
				GameSrc.gI().openChat(
						getNameAt(menuData.id), this);

			}
			setSelectedIndex(getChatTabIndex());
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

}
