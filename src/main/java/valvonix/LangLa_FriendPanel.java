/*
 * Shows a friends, enemies and nearby-characters list as three sub-tabs inside dialog tab 0, with
 * tabBar.model.price as the sub-tab index into listBoxes, rowButtons and currentList. Each rebuild
 * method copies a GameSrc vector into a local vector, filters it if a check box is on, sorts it,
 * and builds a scroll list for it. For friends and enemies it also builds a per-row check box and
 * a touch region. A tap on a row opens a popup menu whose command ids 2000 to 2008 return through
 * notifyAction. Most of them send a Message or call GameSrc with the row's name, taken through
 * nameAt. The constructor creates the check boxes before the rebuilds because the rebuilds read
 * their checked state, and it calls setSelectedIndex last so currentList is bound before painting.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Collections;
import java.util.Vector;

public class LangLa_FriendPanel extends LangLa_ItemTabScreen {

	/**
	 * Labels for the sub-tab strip; the strip is built with id 1001, which onHit handles as a
	 * sub-tab change.
	 */
	private String[] tabNames = Caption.friendTabNames;
	private LangLa_TabStrip tabBar;
	/**
	 * Index 0 holds friends, 1 enemies and 2 nearby characters, and it is always read at
	 * tabBar.model.price.
	 */
	private LangLa_ScrollList[] listBoxes;
	/**
	 * Per-row one-item regions for friends (0) and enemies (1) only; getHitRegions moves them over
	 * the visible check boxes.
	 */
	private LangLa_ScrollList[][] rowGroups;
	/**
	 * Points at friends, enemies or chars as set by updateCurrentList; painting, the footer count
	 * and nameAt read rows from it.
	 */
	private Vector currentList;
	/**
	 * Stays false until the chat command 2003 adds a chat tab. While false, drawContent paints its
	 * own frame and getHitRegions drops super's first zone.
	 */
	private boolean embedded;
	public Vector friends = new Vector();
	public Vector enemies = new Vector();
	public Vector chars = new Vector();
	private LangLa_CheckBox friendsOnlyBox;
	private LangLa_CheckBox enemiesOnlyBox;
	private LangLa_CheckBox compactBox;
	/**
	 * Static, so the last chosen sub-tab carries over to the next panel instance through
	 * initialTab and setSelectedIndex.
	 */
	private static int selectedIndex;
	/**
	 * Check box per row for friends (0) and enemies (1); removeCheckedRows reads their checked
	 * flags by row index.
	 */
	private LangLa_CheckBox[][] rowButtons;
	private int rowHeight;

	public LangLa_FriendPanel(MainScreen parent, int type) {
		super(parent, 0, new String[]{Caption.friendTitle});
		this.mainScreen = parent;
		closable = false;
		setDialogSize(300, 220);
		// The strip spans the dialog width minus 8 pixels at the content top; its touch zone is
		// added in getHitRegions.
		this.tabBar = new LangLa_TabStrip(new LangLa_MenuData(1001, this.tabNames), 4, getContentTop(), this.width - 8, 23, 66, this, false);
		// Action id 100 goes to notifyAction, which rebuilds both filtered lists.
		this.friendsOnlyBox = createButton(34, getContentTop() + this.getContentHeight() - 20, Caption.filterText, 100);
		// Id 1004 calls removeCheckedRows; the same button is registered on sub-tabs 0 and 1,
		// which are the only ones with row check boxes.
		LangLa_Button acceptButton = addLabel(this.width - 70, getContentTop() + this.getContentHeight() - 23, Caption.removeSelectedText, this, 1004, 7);
		acceptButton.setSize(60, 20);
		this.tabBar.addItem(acceptButton, 0);
		this.tabBar.addItem(acceptButton, 1);
		// Id 1005 calls removePendingFriends and appears on the friends sub-tab only.
		LangLa_Button removeButton = addLabel(this.width - 134, getContentTop() + this.getContentHeight() - 23, Caption.removeOfflineText, this, 1005, 7);
		removeButton.setSize(60, 20);
		this.tabBar.addItem(removeButton, 0);
		// The stored key includes the character's idEntity, so each character keeps its own
		// filter; rebuildFriends writes the same key back.
		this.friendsOnlyBox.checked = Binary.readBoolan("friend" + Char.gI().idEntity);
		this.tabBar.addItem(this.friendsOnlyBox, 0);
		this.enemiesOnlyBox = createButton(9, getContentTop() + this.getContentHeight() - 20, Caption.filterText, 100);
		// The key "enermy" must match the spelling used in rebuildEnemies, or the filter state
		// would not round-trip.
		this.enemiesOnlyBox.checked = Binary.readBoolan("enermy" + Char.gI().idEntity);
		this.tabBar.addItem(this.enemiesOnlyBox, 1);
		// Empty label with id 1002; onHit returns at once for it.
		this.tabBar.addItem(addLabel(9, getContentTop() + this.getContentHeight() - 22, "", this, 1002, 65), 0);
		// Id 106 saves the state to mConfig slot 24 and rebuilds the characters list with the
		// other row size.
		this.compactBox = createButton(59, getContentTop() + this.getContentHeight() - 20, Caption.compactView, 106);
		this.compactBox.checked = mConfig.gI().readBoolean(24);
		this.tabBar.addItem(this.compactBox, 2);
		// Only two entries, since the characters sub-tab has no row check boxes; the rebuilds fill
		// these arrays.
		this.rowButtons = new LangLa_CheckBox[2][];
		this.rowGroups = new LangLa_ScrollList[2][];
		this.listBoxes = new LangLa_ScrollList[3];
		this.rebuildFriends();
		this.rebuildEnemies();
		this.rebuildChars();
		// initialTab(0) yields the static selectedIndex, so the strip opens on the last sub-tab
		// used.
		this.tabBar.selectIndex(this.initialTab(0));
		// Binds currentList to the sub-tab just selected; drawContent and nameAt depend on it.
		setSelectedIndex(0);
	}

	/**
	 * When the filter box is checked, only friends with online set are copied, otherwise the whole
	 * GameSrc vFriend vector is.
	 */
	private void rebuildFriends() {
		this.friends.clear();
		if (this.friendsOnlyBox.checked) {
			for (int i = 0; i < GameSrc.gI().vFriend.size(); i++) {
				Friend friend;
				if ((friend = (Friend) GameSrc.gI().vFriend.elementAt(i)).online) {
					this.friends.add(friend);
				}
			}
		} else {
			this.friends.addAll(GameSrc.gI().vFriend);
		}
		// The filter state is saved on every rebuild, so a toggle through action 100 persists at
		// once.
		Binary.writeBoolean("friend" + Char.gI().idEntity, this.friendsOnlyBox.checked);
		Collections.sort(this.friends, Friend.comparator);
		this.rowHeight = 21;
		// Height rowHeight*6 = 126 px shows six 21 px rows; the item count is the size of the
		// copied list.
		this.listBoxes[0] = new LangLa_ScrollList((byte) 1, 8, getContentTop() + 30, this.width - 8 - 10, this.rowHeight * 6, this.rowHeight, this.friends.size());
		// Check boxes and regions are counted from GameSrc vFriend; box i is placed at y = 2 +
		// i*itemSize, so it sits beside row i, e.g. row 3 at 2 + 3*21 = 65 if itemSize is 21.
		this.rowButtons[0] = new LangLa_CheckBox[GameSrc.gI().vFriend.size()];
		this.rowGroups[0] = new LangLa_ScrollList[GameSrc.gI().vFriend.size()];
		for (int i = 0; i < GameSrc.gI().vFriend.size(); i++) {
			this.rowButtons[0][i] = new LangLa_CheckBox(2, 2 + i * this.listBoxes[0].itemSize, "", this, 0);
			// A one-item region the size of the check box, linked to the friends list;
			// getHitRegions sets its position each time.
			this.rowGroups[0][i] = new LangLa_LinkedScroll((byte) 1, 0, 0, this.rowButtons[0][i].width, this.rowButtons[0][i].height, this.rowButtons[0][i].height, 1, this.listBoxes[0]);
		}
	}

	/**
	 * Same build as rebuildFriends, but the filter keeps enemies whose marked flag is set.
	 */
	private void rebuildEnemies() {
		this.enemies.clear();
		if (this.enemiesOnlyBox.checked) {
			for (int i = 0; i < GameSrc.gI().vEnemy.size(); i++) {
				Enemy enemy;
				if ((enemy = (Enemy) GameSrc.gI().vEnemy.elementAt(i)).marked) {
					this.enemies.add(enemy);
				}
			}
		} else {
			this.enemies.addAll(GameSrc.gI().vEnemy);
		}
		Binary.writeBoolean("enermy" + Char.gI().idEntity, this.enemiesOnlyBox.checked);
		Collections.sort(this.enemies, Enemy.comparator);
		this.rowHeight = 21;
		// Same geometry as the friends list, so both sub-tabs share one frame and footer position.
		this.listBoxes[1] = new LangLa_ScrollList((byte) 1, 8, getContentTop() + 30, this.width - 8 - 10, this.rowHeight * 6, this.rowHeight, this.enemies.size());
		this.rowButtons[1] = new LangLa_CheckBox[GameSrc.gI().vEnemy.size()];
		this.rowGroups[1] = new LangLa_ScrollList[GameSrc.gI().vEnemy.size()];
		for (int i = 0; i < GameSrc.gI().vEnemy.size(); i++) {
			this.rowButtons[1][i] = new LangLa_CheckBox(2, 2 + i * this.listBoxes[1].itemSize, "", this, 0);
			this.rowGroups[1][i] = new LangLa_LinkedScroll((byte) 1, 0, 0, this.rowButtons[1][i].width, this.rowButtons[1][i].height, this.rowButtons[1][i].height, 1, this.listBoxes[1]);
		}
	}

	/**
	 * The local player is always row 0, followed by GameSrc vChar, with no filter and no sort.
	 */
	private void rebuildChars() {
		this.chars.clear();
		this.chars.add(Char.gI());
		this.chars.addAll(GameSrc.gI().vChar);
		if (this.compactBox.checked) {
			// The compact view uses 22 px rows in 132 px (six visible). The full view below uses
			// 42 px rows in 126 px (three visible), which leaves room for three text lines.
			this.listBoxes[2] = new LangLa_ScrollList((byte) 1, 8, getContentTop() + 26, this.width - 8 - 10, 132, 22, this.chars.size());
		} else {
			this.listBoxes[2] = new LangLa_ScrollList((byte) 1, 8, getContentTop() + 30, this.width - 8 - 10, 126, 42, this.chars.size());
		}
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	@Override
	public void notifyAction(int i, Object data, LangLa_Control itemSelected) {
		super.notifyAction(i, data, itemSelected);
		if (getCurrentTab() == 0) {
			switch (i) {
				case 100:
					// Both filter boxes use id 100, so either one rebuilds both lists.
					this.rebuildFriends();
					this.rebuildEnemies();
					return;
				case 106:
					mConfig.gI().writeBoolean(24, this.compactBox.checked);
					this.rebuildChars();
					return;
				// The friends sub-tab sends message 79 with the friend's name, and the characters
				// sub-tab sends it with the character's name. The enemies sub-tab returns without
				// sending.
				case 2000:
					data = (LangLa_MenuData) data;
					Char selectedCharN;
					Message msg;
					try {
						if (tabBar.model.price != 0) {
							if (tabBar.model.price == 2) {
								selectedCharN = (Char) chars.elementAt(((LangLa_MenuData) data).id);
								(msg = new Message((byte) 79)).writeUTF(selectedCharN.name);
								msg.send();
							}
							return;
						}
						Friend friend = (Friend) friends.elementAt(((LangLa_MenuData) data).id);
						(msg = new Message((byte) 79)).writeUTF(friend.name);
						msg.send();
					} catch (Exception e) {
						Utlis.println(e);
					}
					return;
				// The friends sub-tab sends 76 and the enemies sub-tab sends -18, both carrying
				// the row name, as sendRemove does. The characters sub-tab sends nothing.
				case 2001:
					data = (LangLa_MenuData) data;
					try {
						if (tabBar.model.price != 0) {
							if (tabBar.model.price == 1) {
								(msg = new Message((byte) -18)).writeUTF(nameAt(((LangLa_MenuData) data).id));
								msg.send();
							}
							return;
						}
						(msg = new Message((byte) 76)).writeUTF(nameAt(((LangLa_MenuData) data).id));
						msg.send();
					} catch (Exception e) {
						Utlis.println(e);
					}
					return;
				case 2002:
					data = (LangLa_MenuData) data;
					try {
						GameSrc.gI();
						GameSrc.openTextDialog(nameAt(((LangLa_MenuData) data).id));
					} catch (Exception e) {
						Utlis.println(e);
					}
					return;
				case 2003:
					data = (LangLa_MenuData) data;
					try {
						// Set before the chat tab is added, so later paints go through
						// super.drawContent and super's first hit zone is kept.
						this.embedded = true;
						addChatTab();
						// Switching away from dialog tab 0 stops the list painting and list hit
						// zones.
						setSelectedIndex(getChatTabIndex());
						GameSrc.gI().openChat(nameAt(((LangLa_MenuData) data).id), this);
					} catch (Exception e) {
						Utlis.println(e);
					}
					return;
				case 2004:
					data = (LangLa_MenuData) data;
					try {
						GameSrc.gI();
						GameSrc.sendChat(nameAt(((LangLa_MenuData) data).id));
					} catch (Exception e) {
						Utlis.println(e);
					}
					return;
				case 2005:
					data = (LangLa_MenuData) data;
					try {
						GameSrc.gI();
						GameSrc.sendWorldChat2(nameAt(((LangLa_MenuData) data).id));
					} catch (Exception e) {
						Utlis.println(e);
					}
					return;
				case 2006:
					data = (LangLa_MenuData) data;
					try {
						GameSrc.gI();
						GameSrc.sendGuildChat(nameAt(((LangLa_MenuData) data).id));
					} catch (Exception e) {
						Utlis.println(e);
					}
					return;
				case 2007:
					// Commands 2007 and 2008 have no try block; nameAt still catches its own
					// errors and returns an empty name.
					data = (LangLa_MenuData) data;
					GameSrc.gI();
					GameSrc.sendPartyChat(nameAt(((LangLa_MenuData) data).id));
					return;
				case 2008:
					data = (LangLa_MenuData) data;
					GameSrc.gI();
					GameSrc.gI().inspectPlayer(nameAt(((LangLa_MenuData) data).id));
					return;
				default:
					break;
			}
		}
	}

	/**
	 * Walks the check boxes of the current sub-tab and sends a removal for each checked row index.
	 * If none is checked, it shows noSelectionText instead.
	 */
	private void removeCheckedRows() {
		int count = 0;
		for (int i = 0; i < rowButtons[tabBar.model.price].length; ++i) {
			if (rowButtons[tabBar.model.price][i].checked) {
				sendRemove(i);
				++count;
			}
		}
		if (count == 0) {
			DataCenter.gI().currentScreen.showMessage(Caption.noSelectionText, -65536);
		}
	}

	@Override
	public void notifyAction(int size, Object data) {
	}

	@Override
	public void drawContent(Graphics g) {
		// Saved so the origin can be restored before paintButtons.
		int cxg = g.translateX;
		int cyg = g.translateY;
		if (this.embedded) {
			super.drawContent(g);
		} else {
			// Without the chat tab, the panel draws its own frame and a centred title, then
			// restores the origin.
			paintFrame(g, this.cx, this.cy, this.width, this.height, "", (byte) 2, closable);
			translateTo(g, this.cx, this.cy);
			mFont.drawText(mFont.fontSlot2, g, Caption.friendTitle, this.width / 2, 15, 2, -2560, 0);
			translateTo(g, cxg, cyg);
		}
		if (this.getCurrentTab() == 0) {
			int y = 0;
			try {
				this.tabBar.paint(g);
				// Row coordinates below are relative to the list area, which starts 22 px under
				// the content top.
				translateTo(g, this.cx + 4, this.cy + getContentTop() + 22);
				drawFrame(g, -1, 0, this.width - 8 + 1, this.getContentHeight() - 48, 4, 55, 56);
				drawSkin(g, listBoxes[this.tabBar.model.price]);
				// Only rows that the list reports visible are drawn, each at y = i*itemSize.
				for (int i = 0; i < listBoxes[this.tabBar.model.price].itemCount; ++i) {
					if (listBoxes[this.tabBar.model.price].isVisibleIndex(i)) {
						// Friends and enemies share this clicked-row fill; the characters sub-tab
						// draws its own inset fill below.
						if (i == listBoxes[this.tabBar.model.price].clickedIndex && this.tabBar.model.price != 2) {
							g.setColor(13136426);
							g.fillRect(0, i * listBoxes[this.tabBar.model.price].itemSize, listBoxes[this.tabBar.model.price].width, listBoxes[this.tabBar.model.price].itemSize - 1);
							g.fillRect(0, i * listBoxes[this.tabBar.model.price].itemSize, listBoxes[this.tabBar.model.price].width, listBoxes[this.tabBar.model.price].itemSize - 1);
						}
						switch (this.tabBar.model.price) {
							case 0: {
								Friend friend = (Friend) this.currentList.elementAt(i);
								int index = i;
								Graphics g2 = g;
								try {
									// The icon depends on online, then status 1, then any other
									// status; status 2 also adds offlineSuffix to the name.
									if (friend.online) {
										LangLa_ImageDrawer.drawImage(g2, 302, 0, 22, 6 + index * this.listBoxes[this.tabBar.model.price].itemSize, 20);
									} else if (friend.status == 1) {
										LangLa_ImageDrawer.drawImage(g2, 304, 0, 22, 6 + index * this.listBoxes[this.tabBar.model.price].itemSize, 20);
									} else {
										LangLa_ImageDrawer.drawImage(g2, 303, 0, 22, 6 + index * this.listBoxes[this.tabBar.model.price].itemSize, 20);
									}
									// The hovered row's name is drawn at x 35, y 10 instead of 34,
									// 11, one pixel right and up.
									if (index == this.listBoxes[this.tabBar.model.price].hoverIndex) {
										mFont.drawTextWithColor(mFont.fontSlot0, g2, friend.name + (friend.status == 2 ? Caption.offlineSuffix : ""), 35, 10 + index * this.listBoxes[this.tabBar.model.price].itemSize, 0, -3089954, -16777216);
									} else {
										mFont.drawTextWithColor(mFont.fontSlot0, g2, friend.name + (friend.status == 2 ? Caption.offlineSuffix : ""), 34, 11 + index * this.listBoxes[this.tabBar.model.price].itemSize, 0, -3089954, -16777216);
									}
									// Check boxes paint at their own origin, so the translation is
									// moved to the box and restored afterwards.
									int cxT = g2.translateX;
									int cyT = g2.translateY;
									translateTo(g2, cxT + this.rowButtons[this.tabBar.model.price][index].cx, cyT + this.rowButtons[this.tabBar.model.price][index].cy);
									this.rowButtons[this.tabBar.model.price][index].paint(g2);
									translateTo(g2, cxT, cyT);
								} catch (Exception e) {
									Utlis.println(e);
								}
								break;
							}
							case 1: {
								Enemy enemy = (Enemy) this.currentList.elementAt(i);
								if (enemy.marked) {
									LangLa_ImageDrawer.drawImage(g, 302, 0, 22, 6 + i * this.listBoxes[this.tabBar.model.price].itemSize, 20);
								} else {
									LangLa_ImageDrawer.drawImage(g, 304, 0, 22, 6 + i * this.listBoxes[this.tabBar.model.price].itemSize, 20);
								}
								if (i == this.listBoxes[this.tabBar.model.price].hoverIndex) {
									mFont.drawTextWithColor(mFont.fontSlot0, g, enemy.name, 35, 10 + i * this.listBoxes[this.tabBar.model.price].itemSize, 0, -1, -16777216);
								} else {
									mFont.drawTextWithColor(mFont.fontSlot0, g, enemy.name, 34, 11 + i * this.listBoxes[this.tabBar.model.price].itemSize, 0, -1, -16777216);
								}
								int cxT = g.translateX;
								int cyT = g.translateY;
								this.translateTo(g, cxT + this.rowButtons[this.tabBar.model.price][i].cx, cyT + this.rowButtons[this.tabBar.model.price][i].cy);
								this.rowButtons[this.tabBar.model.price][i].paint(g);
								this.translateTo(g, cxT, cyT);
								break;
							}
							case 2:
								Char member = (Char) this.currentList.elementAt(i);

								Char member1;
								// The fill is inset by 1 px on each side, so the row frame drawn
								// next stays visible.
								boolean hover = i == this.listBoxes[this.tabBar.model.price].clickedIndex;
								if (hover) {
									g.setColor(-3640790);
									g.fillRect(1, 1 + i * this.listBoxes[this.tabBar.model.price].itemSize, this.listBoxes[this.tabBar.model.price].width - 2, this.listBoxes[this.tabBar.model.price].itemSize - 2);
								}

								drawFrame(g, 0, i * this.listBoxes[this.tabBar.model.price].itemSize, this.listBoxes[this.tabBar.model.price].width, this.listBoxes[this.tabBar.model.price].itemSize - 2, -13, 84, 5, 1, 1);
								// The full view draws the icon at x 10, with three text lines
								// (name, level, class) at x 46, 10 px apart.
								if (!this.compactBox.checked) {
									y = i * this.listBoxes[this.tabBar.model.price].itemSize;
									member1 = member;
									// Masking gives an index from 0 to 255, which is checked
									// against the icon table before use.
									int id = member1.idChar & 0xFF;
									DataIconChar[] icons = DataCenter.gI().DataIconChar;
									if (icons != null && id >= 0 && id < icons.length && icons[id] != null) {
										Binary2.drawRect(g, icons[id].idIcon & '\uffff', 0, 10, y + 5, 83);
									}
									int color = i == this.listBoxes[this.tabBar.model.price].clickedIndex ? -2560 : -1;
									y = 46;
									int yT = i * this.listBoxes[this.tabBar.model.price].itemSize + 10;
									// The hover shift is skipped on the local player's own row,
									// which onHit gives no menu.
									if (i == this.listBoxes[this.tabBar.model.price].hoverIndex && !member.name.equals(Char.gI().name)) {
										++y;
										++yT;
									}

									mFont.drawTextColored(mFont.fontSlot0, g, Caption.partyLabels[3] + " " + member.name, y, yT, 0, color);
									mFont.drawTextColored(mFont.fontSlot0, g, Caption.partyLabels[5] + " " + member.level(), y, yT + 10, 0, color);
									mFont.drawTextColored(mFont.fontSlot0, g, Caption.partyLabels[4] + " " + DataCenter.gI().DataNameChar[member.idClass].name, y, yT + 20, 0, color);
								} else {
									y = i * this.listBoxes[this.tabBar.model.price].itemSize;
									member1 = member;
									int id = member1.idChar & 0xFF;
									DataIconChar[] icons = DataCenter.gI().DataIconChar;
									if (icons != null && id >= 0 && id < icons.length && icons[id] != null) {
										Binary2.drawRect(g, icons[id].idIcon & '\uffff', 0, 6, y + 3, 40);
									}
									int color = i == this.listBoxes[this.tabBar.model.price].clickedIndex ? -2560 : -1;
									y = 25;
									int yT = i * this.listBoxes[this.tabBar.model.price].itemSize + 10;
									if (i == this.listBoxes[this.tabBar.model.price].hoverIndex && !member.name.equals(Char.gI().name)) {
										++y;
										++yT;
									}
									int textY = yT;
									int textX = y;
									mFont.drawTextColored(mFont.fontSlot0, g, Caption.partyLabels[3] + " " + member.name + ", " + Caption.partyLabels[5] + " " + member.level() + ", " + Caption.partyLabels[4] + " " + DataCenter.gI().DataNameChar[member.idClass].name, textX, textY, 0, color);
								}
						}
					}
				}
			} catch (Exception ex) {
			}
			// The footer shows a total of currentList for sub-tabs 0 and 1 and a nearby count of
			// chars for sub-tab 2.
			setClipToScreen(g);
			this.translateTo(g, this.cx + 4, this.cy + this.getContentTop());
			switch (this.tabBar.model.price) {
				case 0:
					mFont.drawTextColored(mFont.fontSlot0, g, Caption.totalCountText + this.currentList.size(), 112, this.getContentHeight() - 13, 0, -1);
					this.listBoxes[this.tabBar.model.price].paintScrollBarAt(g, -17, -40);
					break;
				case 1:
					mFont.drawTextColored(mFont.fontSlot0, g, Caption.totalCountText + this.currentList.size(), 97, this.getContentHeight() - 13, 0, -1);
					this.listBoxes[this.tabBar.model.price].paintScrollBarAt(g, -17, -40);
					break;
				case 2:
					mFont.drawTextColored(mFont.fontSlot0, g, Caption.nearbyCountText + this.chars.size(), 10, this.getContentHeight() - 10, 0, -1);
			}
		}
		// the panel paints its children (the buttons, the popup menu) over the lists
		translateTo(g, cxg, cyg);
		paintButtons(g);
	}

	@Override
	public void update() {
		super.update();
		// The tab strip and the shown list are updated only while dialog tab 0 is active.
		if (this.getCurrentTab() == 0) {
			this.tabBar.update();
			for (int i = 0; i < listBoxes.length; i++) {
				// The index is tabBar.model.price, not i, so the shown list gets update on each of
				// the listBoxes.length passes.
				this.listBoxes[tabBar.model.price].update();
			}
		}
	}

	@Override
	public Vector getHitRegions() {
		Vector zones = super.getHitRegions();
		// With no chat tab, the first zone returned by super is dropped.
		if (!this.embedded) {
			zones.removeElementAt(0);
		}
		if (this.getCurrentTab() == 0) {
			// Check box zones exist only for friends and enemies, since chars have no row boxes.
			if (this.tabBar.model.price < 2) {
				for (int i = 0; i < this.rowGroups[this.tabBar.model.price].length; ++i) {
					int x = ((LangLa_ScrollList) this.listBoxes[this.tabBar.model.price]).cx + this.rowButtons[this.tabBar.model.price][i].cx;
					// Screen y is the list top plus the box offset minus the scroll pos, e.g. cy
					// 60, box cy 65, pos 42 gives 83.
					int y = ((LangLa_ScrollList) this.listBoxes[this.tabBar.model.price]).cy + this.rowButtons[this.tabBar.model.price][i].cy - this.listBoxes[this.tabBar.model.price].pos;
					// The zone is added only when both the top-left and bottom-right corners of
					// the box lie inside the list, so a box that is partly scrolled out gets no
					// zone.
					if (Utlis.inRange(((LangLa_ScrollList) this.listBoxes[this.tabBar.model.price]).cx, ((LangLa_ScrollList) this.listBoxes[this.tabBar.model.price]).cy, ((LangLa_ScrollList) this.listBoxes[this.tabBar.model.price]).cx + this.listBoxes[this.tabBar.model.price].width, ((LangLa_ScrollList) this.listBoxes[this.tabBar.model.price]).cy + this.listBoxes[this.tabBar.model.price].height, x, y) && Utlis.inRange(((LangLa_ScrollList) this.listBoxes[this.tabBar.model.price]).cx, ((LangLa_ScrollList) this.listBoxes[this.tabBar.model.price]).cy, ((LangLa_ScrollList) this.listBoxes[this.tabBar.model.price]).cx + this.listBoxes[this.tabBar.model.price].width, ((LangLa_ScrollList) this.listBoxes[this.tabBar.model.price]).cy + this.listBoxes[this.tabBar.model.price].height, x + this.rowButtons[this.tabBar.model.price][i].width, y + this.rowButtons[this.tabBar.model.price][i].height)) {
						((LangLa_ScrollList) this.rowGroups[this.tabBar.model.price][i]).cx = (short) x;
						((LangLa_ScrollList) this.rowGroups[this.tabBar.model.price][i]).cy = (short) y;
						// Id 8000+i carries the row index to onHit.
						zones.addElement(this.rowGroups[this.tabBar.model.price][i].createTouchZone(8000 + i, this));
					}
				}
			}
			// The tab strip zone is added before the list zone, id 1003.
			zones.addElement(this.tabBar.getTouchZone());
			zones.addElement(this.listBoxes[this.tabBar.model.price].createTouchZone(1003, this));
		}
		return zones;
	}

	@Override
	public void onHit(LangLa_TouchZone touch, int px, int py) {
		super.onHit(touch, px, py);
		// touch ids 8000..8999 toggle the check box of a row
		if (touch.id >= 8000 && touch.id < 9000) {
			// For example, id 8003 toggles row 3 of the current sub-tab.
			int index = touch.id - 8000;
			this.rowButtons[this.tabBar.model.price][index].checked = !this.rowButtons[this.tabBar.model.price][index].checked;
		} else if (this.getCurrentTab() == 0) {
			switch (touch.id) {
				case 1001: {
					if (touch.target.clickedIndex >= 0) {
						// Stored statically so the next panel opens on this sub-tab, then
						// currentList is rebound to it.
						selectedIndex = touch.target.clickedIndex;
						this.tabBar.selectIndex(touch.target.clickedIndex);
						this.updateCurrentList();
						return;
					}
					break;
				}
				case 1002: {
					return;
				}
				case 1003: {
					if (touch.target.clickedIndex >= 0) {
						// Builds the popup for the tapped row. Friends with status 2 get locate
						// (2000) and removeFriendText, and status below 2 gets deleteFriendText. A
						// party invite (2005) appears when there is no party, or when the player
						// leads it and the target is not a member.
						int y = py;
						int x = px;
						int index = touch.target.clickedIndex;
						Vector actionList = new Vector();
						if (this.tabBar.model.price == 0) {
							Friend friend;
							// Read from friends rather than currentList; the two are the same
							// vector while sub-tab 0 is shown.
							if ((friend = (Friend) this.friends.elementAt(index)).status == 2) {
								actionList.addElement(new LangLa_MenuItem(2000, Caption.locateFriendText));
								actionList.addElement(new LangLa_MenuItem(2001, Caption.removeFriendText));
							}
							if (friend.status < 2) {
								actionList.addElement(new LangLa_MenuItem(2001, Caption.deleteFriendText));
							}
							if (GameSrc.gI().friendList2 == null || GameSrc.gI().friendList2.isEmpty()) {
								actionList.addElement(new LangLa_MenuItem(2005, Caption.friendPartyInviteText));
							} else if (GameSrc.gI().friendList2.isLeader() && !GameSrc.gI().friendList2.hasMember(friend.name)) {
								actionList.addElement(new LangLa_MenuItem(2005, Caption.inviteToPartyText));
							}
							actionList.addElement(new LangLa_MenuItem(2002, Caption.textDialogLabel));
							actionList.addElement(new LangLa_MenuItem(2003, Caption.chatText));
							actionList.addElement(new LangLa_MenuItem(2004, Caption.addFriendText));
							actionList.addElement(new LangLa_MenuItem(2008, Caption.inspectText));
						} else if (this.tabBar.model.price == 1) {
							Enemy enemy = (Enemy) this.currentList.elementAt(index);
							actionList.addElement(new LangLa_MenuItem(2001, Caption.removeEnemyText));
							if (GameSrc.gI().friendList2 == null || GameSrc.gI().friendList2.isEmpty()) {
								actionList.addElement(new LangLa_MenuItem(2005, Caption.partyInviteText));
							} else if (GameSrc.gI().friendList2.isLeader() && !GameSrc.gI().friendList2.hasMember(enemy.name)) {
								actionList.addElement(new LangLa_MenuItem(2005, Caption.inviteToPartyText));
							}
							actionList.addElement(new LangLa_MenuItem(2002, Caption.textDialogLabel));
							actionList.addElement(new LangLa_MenuItem(2003, Caption.chatText));
							actionList.addElement(new LangLa_MenuItem(2004, Caption.addFriendText));
							actionList.addElement(new LangLa_MenuItem(2008, Caption.inspectText));
						} else {
							Char member;
							// The local player's own row adds nothing, so no menu opens for it.
							if (this.tabBar.model.price == 2 && !(member = (Char) this.currentList.elementAt(index)).equals(Char.gI())) {
								if (GameSrc.gI().friendList2 == null || GameSrc.gI().friendList2.isEmpty()) {
									actionList.addElement(new LangLa_MenuItem(2005, Caption.partyInviteText));
								} else if (GameSrc.gI().friendList2.isLeader() && !GameSrc.gI().friendList2.hasMember(member.name)) {
									actionList.addElement(new LangLa_MenuItem(2005, Caption.inviteToPartyText));
								}
								actionList.addElement(new LangLa_MenuItem(2006, Caption.targetActionLabels[4]));
								actionList.addElement(new LangLa_MenuItem(2002, Caption.textDialogLabel));
								actionList.addElement(new LangLa_MenuItem(2003, Caption.chatText));
								actionList.addElement(new LangLa_MenuItem(2004, Caption.addFriendText));
								actionList.addElement(new LangLa_MenuItem(2008, Caption.inspectText));
							}
						}
						// Items are split into parallel text and command arrays; the row index
						// goes in as the MenuData id that notifyAction reads back.
						if (actionList.size() > 0) {
							String[] menu = new String[actionList.size()];
							short[] value = new short[actionList.size()];
							for (int i = 0; i < actionList.size(); ++i) {
								LangLa_MenuItem item = (LangLa_MenuItem) actionList.elementAt(i);
								menu[i] = item.text;
								value[i] = (short) item.commandId;
							}
							// The menu opens 25 px right of the touch point.
							this.focusedTarget = showMenu(this, x + 25, y, new LangLa_MenuData(index, value, menu));
						}
						return;
					}
					break;
				}
				case 1004: {
					removeCheckedRows();
					return;
				}
				case 1005: {
					this.removePendingFriends();
				}
			}
		}
	}

	/**
	 * Sends a removal for every friend with status 2, then shows removedCountText with the count
	 * through Utlis.replaceAll, even when the count is 0.
	 */
	private void removePendingFriends() {
		int count = 0;
		for (int i = 0; i < this.friends.size(); ++i) {
			if (((Friend) this.friends.get(i)).status == 2) {
				this.sendRemove(i);
				++count;
			}
		}
		DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.removedCountText, String.valueOf(count)), -1);
	}

	@Override
	public void setSelectedIndex(int idx) {
		super.setSelectedIndex(idx);
		// tabBar is null until the constructor assigns it, so earlier calls only reach super.
		if (this.tabBar != null && this.getCurrentTab() == 0) {
			this.tabBar.selectIndex(selectedIndex);
			this.updateCurrentList();
		}
	}

	/** The sub-tab shown first on dialog tab 0: the one chosen last (selectedIndex), else the friends. */
	private int initialTab(int tab) {
		return tab == 0 ? selectedIndex : 0;
	}

	private void updateCurrentList() {
		if (this.tabBar != null) {
			// Any other value leaves currentList unchanged.
			switch (this.tabBar.model.price) {
				case 0:
					this.currentList = this.friends;
					break;
				case 1:
					this.currentList = this.enemies;
					break;
				case 2:
					this.currentList = this.chars;
			}
		}
	}

	/**
	 * The message depends on the sub-tab: 76 for the friends and -18 for the enemies. For the
	 * characters nothing is sent.
	 */
	private void sendRemove(int i) {
		try {
			if (this.tabBar.model.price == 0) {
				Message msg;
				(msg = new Message((byte) 76)).writeUTF(this.nameAt(i));
				msg.send();
			} else if (this.tabBar.model.price == 1) {
				Message msg;
				(msg = new Message((byte) -18)).writeUTF(this.nameAt(i));
				msg.send();
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/**
	 * Returns the row name from currentList for friends or enemies, or from chars for sub-tab 2.
	 * Any other sub-tab, or an exception such as an index out of range, yields an empty string
	 * after logging.
	 */
	private String nameAt(int i) {
		try {
			if (this.tabBar.model.price == 0) {
				return ((Friend) this.currentList.elementAt(i)).name;
			} else if (this.tabBar.model.price == 1) {
				return ((Enemy) this.currentList.elementAt(i)).name;
			} else {
				return this.tabBar.model.price != 2 ? "" : ((Char) this.chars.elementAt(i)).name;
			}
		} catch (Exception e) {
			Utlis.println(e);
			return "";
		}
	}
}
