package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The item tab screen: a LangLa_BagForm whose tabs are the given names and, last, the bag (BagForm
 * appends it; the (screen, style, tabs) form, for screens without a bag, keeps the names as they are).
 * The bag tab shows bagItems (refreshItems: a subclass may filter the bag) in the bag's grid,
 * where a click on an item opens its popup (focusItem, LangLa_Dialog's). Subclasses draw their own
 * tabs and give the items they hold back with returnItems. The item slot drawing (drawItemSlot) and
 * the item popup (focusItem) are LangLa_Dialog's, so every dialog has them.
 * <p>
 * Canonical names (point the callers in the first commit at them):
 * <ul>
 * <li>the class: LangLa_ItemTabScreen = LangLa_TabScreen, LangLa_TabDialog, LangLa_TabbedScreen,
 * LangLa_TabbedDialog, LangLa_InventoryScreen, LangLa_BaseScreen (and LangLa_TabPanel in craft and
 * ItemSubmitPanel);</li>
 * <li>getCurrentTab() = currentTab(), getTabIndex(), getSelectedTab(), getMode(), getState(), getStage()
 * (TabPanel's getSelectedIndex/setSelectedIndex hold it; selectTab/setCurrentTab = setSelectedIndex);</li>
 * <li>getBagTab() = lastTabIndex(), getLastTabIndex(), getBagTabIndex(), TabPanel's getLastIndex();</li>
 * <li>BagForm's refreshItems() fills bagItems (= shownItems); returnItems() = releaseItems(), returnItemsToBag(),
 * releaseItem(), returnAttachedItem();</li>
 * <li>the open popup is the Form's focusedTarget = popup, itemMenu, activePopup, popupMenu, tooltip;</li>
 * <li>focusItem(zone, host, item) = createItemPopup, createItemMenu, showItemMenu, openPopup,
 * createItemTooltip; the (host, x, y, w, item) form = createPopup, openItemInfo;</li>
 * <li>drawItemSlot(g, x, y, item, selected, label) = drawGridItem, drawItemFrame, paintItem, drawBagItem,
 * drawItem (label ""); drawItemSlot(g, x, y, item, selected, int frameImage) = BagForm's drawItem(.., 54);</li>
 * <li>LangLa_ImageDrawer = LangLa_ImageStore, LangLa_Images, LangLa_ImageRenderer, LangLa_Skin, LangLa_Painter
 * (its drawBackground = drawFrame(g, 26, 27, ..)); LangLa_ScrollView, LangLa_ListBox = LangLa_ScrollList;
 * LangLa_MenuData = LangLa_OptionSet, LangLa_ListModel; createMenu / createMenuPopup = showMenu; createTextPopup = showHint;
 * a TouchZone's handle / box / list / source / view = target; a Button's actionId = id, setType/setOffset = iconId;</li>
 * <li>LangLa_Dialog's (LangLa_BasePanel) members: getContentTop() = contentTop(), getTopOffset(), contentY(), getContentY(),
 * getTitleHeight(); getContentHeight() = contentHeight(), getPanelHeight(); drawContent = paint(Graphics),
 * paintContent, draw; getHitRegions = buildButtons(), getComponents(), getTouchZones(), getTouchAreas(),
 * getTouchables(), getButtons(), buildCommands(), createTouchZones(); onHit = handleEvent, handleAction,
 * onTouch, onClick, onCommand(zone..); notifyAction (a button's action with a value) = onCommand(int..),
 * onAction, onResult, actionPerformed; closable = showBottomBar, showCloseButton, hasCloseButton; setDialogSize =
 * resizeCentered, resize; drawCurrencyIcon = drawMoneyIcon, drawMoney, drawAmount, drawLabel.</li>
 * </ul>
 */
public class LangLa_ItemTabScreen extends LangLa_BagForm {
	/** The bag tab's grid, BagForm's grids[0] (LangLa_GridView = LangLa_GridScroll, LangLa_ItemGrid, LangLa_SlotGrid ...), its cell size, columns and touch id. */
	public LangLa_GridView bagGrid;
	/**
	 * Bag cells are SLOT (32) units square, with BAG_COLUMNS cells per row. BAG_HIT is the touch
	 * id that onHit matches.
	 */
	public static final int SLOT = 32, BAG_COLUMNS = 9, BAG_HIT = 5001;

	public LangLa_ItemTabScreen(MainScreen screen, String[] tabs) {
		super(screen, tabs);
	}

	/** style: the panel's dialogType (SocialScreen 5, FriendPanel 0); the tabs as given, no bag tab. */
	public LangLa_ItemTabScreen(MainScreen screen, int style, String[] tabs) {
		super(screen, tabs, true);
		this.dialogType = style;
		// no bag here: BagForm's bag tab (its last tab, with its close and shop buttons) is none of these tabs
		this.noBag = true;
		this.hideButton(this.closeButton);
		this.hideButton(this.shopButton);
	}

	/** The (screen, style, tabs) form, and LangLa_SendMailDialog (which shows its bag itself): BagForm's bag is on no tab. */
	protected boolean noBag;

	/** BagForm shows the bag on the last tab; a screen without a bag names a tab past its own. */
	@Override
	public int getLastIndex() {
		// With noBag, labels.length is one past the last real tab, so no shown tab counts as the
		// bag: 3 tabs give 3.
		return this.noBag ? this.menu.labels.length : super.getLastIndex();
	}

	/** The chat tab (the social screen's chat with a player or the party): the chat panel it shows, its
	 * message tabs (the panel's tab strip) and its index, -1 until addChatTab adds it after the others. */
	public LangLa_ChatPanel chatPanel;
	public LangLa_TabStrip chatTabs;
	private int chatTabIndex = -1;

	public void addChatTab() {
		// The tab is added at most once; a second call changes nothing.
		if (this.chatTabIndex < 0) {
			this.chatPanel = new LangLa_BasicChatPanel(this.mainScreen, GameSrc.CHAT_CHANNEL_PRIVATE);
			this.chatTabs = this.chatPanel.optionList;
			// The index addTab returns is kept so setSelectedIndex can recognise the chat tab.
			this.chatTabIndex = this.addTab(Caption.chatTitle);
		}
	}

	public int getChatTabIndex() {
		return this.chatTabIndex;
	}

	/** Shows the chat panel's picked message tab again (its lines, the channel it speaks on). */
	public void updateChatTab() {
		// Only after addChatTab, since chatPanel is null before it.
		this.chatPanel.reloadList();
	}

	/** The chat tab shows the chat panel over the screen's content, below the tabs; another tab takes it away. */
	@Override
	public void setSelectedIndex(int index) {
		// The base selection runs first; the chat panel is then added to the main screen or
		// removed from it as a separate dialog.
		super.setSelectedIndex(index);
		if (this.chatPanel != null) {
			if (index == this.chatTabIndex) {
				// Centred horizontally on the screen and placed at its content top, in absolute
				// coordinates.
				this.chatPanel.setXY(this.cx + (this.width - this.chatPanel.width) / 2, this.cy + this.getContentTop());
				this.mainScreen.addDialog(this.chatPanel);
			} else {
				// Removal runs on every other tab, also when the panel was not showing.
				this.mainScreen.removeDialog(this.chatPanel);
			}
		}
	}

	public int getCurrentTab() {
		return this.getSelectedIndex();
	}

	/** The tab a task's guide arrow wants the player on (LangLa_ItemQuickMenu); the tutorial would set it, nothing does yet. */
	public int targetTab;

	public int getTargetTab() {
		return this.targetTab;
	}

	/** The bag tab: the last one. */
	public int getBagTab() {
		return this.getLastIndex();
	}

	/** Gives the items this screen holds back to their arrays; the base holds none. */
	public void returnItems() {
	}

	/** The bag tab's grid is BagForm's first grid (rebuilt when the bag's size changes). */
	@Override
	public void update() {
		// Reassigned every frame so a rebuilt grid is picked up.
		this.bagGrid = this.grids[0];
		super.update();
		if (this.ownBagTab()) {
			this.refreshItems();
			this.bagGrid.update();
		}
	}

	/** A subclass whose bag is not the last tab (LangLa_SendMailDialog) shows it here: BagForm shows only the last. */
	private boolean ownBagTab() {
		// True only when the bag tab is not the last tab and is the selected one. The base
		// getBagTab returns getLastIndex, so without an override this is always false.
		return this.getBagTab() != this.getLastIndex() && this.getCurrentTab() == this.getBagTab();
	}

	@Override
	public void drawContent(Graphics g) {
		super.drawContent(g);
		if (this.ownBagTab()) {
			int oX = g.translateX, oY = g.translateY;
			// Grid offsets are relative to the screen, so the origin moves to the grid's top-left
			// corner.
			this.translateGraphics(g, this.cx + this.bagGrid.cx, this.cy + this.bagGrid.cy);
			// itemCount counts rows here, so rows * 9 cells are drawn: 5 rows give 45 slots.
			for (int i = 0; i < this.bagGrid.itemCount * BAG_COLUMNS; i++) {
				// Cell i is at column i % 9 and row i / 9, scrolled up by pos; cell 20 is at x 64,
				// y 64 - pos. Cells past bagItems draw empty. clickedIndex holds a cell number, so
				// it matches i directly.
				drawItemSlot(g, i % BAG_COLUMNS * SLOT, i / BAG_COLUMNS * SLOT - this.bagGrid.pos, this.bagItems != null && i < this.bagItems.length ? this.bagItems[i] : null,
						i == this.bagGrid.clickedIndex, "");
			}
			this.translateGraphics(g, oX, oY);
		}
	}

	@Override
	public Vector getHitRegions() {
		// The base regions come first, and the bag grid's zone is added last.
		Vector regions = super.getHitRegions();
		if (this.ownBagTab()) {
			regions.addElement(this.bagGrid.createTouchZone(BAG_HIT, this));
		}
		return regions;
	}

	@Override
	public void onHit(LangLa_TouchZone hit, int x, int y) {
		// The base handles every hit first; the popup opens after it.
		super.onHit(hit, x, y);
		// The bounds check skips clicks on cells past the end of bagItems.
		if (this.ownBagTab() && hit.id == BAG_HIT && this.bagItems != null && hit.target.clickedIndex >= 0 && hit.target.clickedIndex < this.bagItems.length) {
			this.focusedTarget = this.focusItem(hit, this, this.bagItems[hit.target.clickedIndex]);
		}
	}

	/** The labels and action ids of the buttons an item's popup offers on this screen: on a workshop
	 * screen (getSlotsFor), "Đặt vào" for an item of the bag and "Lấy ra" for one in a slot; else the bag's own. */
	public String[] getItemActionLabels(Item item) {
		// Screens whose getSlotsFor returns null keep the bag's own labels; otherwise there is a
		// single button.
		if (item == null || this.getSlotsFor(item) == null) {
			return super.getItemActionLabels(item);
		}
		// Must stay in step with getItemActions: both give a single entry in the same order.
		return new String[] { this.isInBag(item) ? Caption.putInLabel : Caption.takeOutLabel };
	}

	public int[] getItemActions(Item item) {
		if (item == null || this.getSlotsFor(item) == null) {
			return super.getItemActions(item);
		}
		return new int[] { this.isInBag(item) ? PUT_IN : TAKE_OUT };
	}

	/** The workshop: the actions of the item popup's button (notifyAction with the item). */
	public static final int PUT_IN = 7001, TAKE_OUT = 7002;

	/** The slots a bag item goes into on this screen (a workshop screen), or null: none. */
	public Item[] getSlotsFor(Item item) {
		return null;
	}

	/** The slot of slots an item goes into: the first empty one (-1: none). */
	public int getFreeSlot(Item item, Item[] slots) {
		// slots must not be null; the base does not look at the item.
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/** The array an item of this screen comes from and goes back to. */
	public Item[] getBagForItem(Item item) {
		return Char.gI().getItemsByType(item.TYPE_TEMP);
	}

	public boolean isInBag(Item item) {
		Item[] bag = this.getBagForItem(item);
		// The item counts as in the bag only if the array at its index holds this very object; an
		// equal copy does not count.
		return item.index >= 0 && item.index < bag.length && bag[item.index] == item;
	}


	/** The server's answer to a workshop request (msg 109: byte done, UTF text): the slots' items go back
	 * (the bag that follows holds the result) and the text shows. */
	public static void readWorkshopResult(Message m) throws java.io.IOException {
		// Read in order: the boolean first, then the UTF text.
		boolean done = m.reader.dis.readBoolean();
		String text = m.readUTF();
		MainScreen screen = DataCenter.gI().currentScreen;
		// Searches from the top layer down; only the topmost LangLa_ItemTabScreen gives its items
		// back.
		for (int i = screen.layers.size() - 1; i >= 0; i--) {
			if (screen.layers.elementAt(i) instanceof LangLa_ItemTabScreen) {
				((LangLa_ItemTabScreen) screen.layers.elementAt(i)).returnItems();
				break;
			}
		}
		// Colour -1 when done, otherwise -65536, the same colour slotsFullMessage uses.
		screen.showMessage(text, done ? -1 : -65536);
	}

	/** notifyAction = onCommand(int, Object, ..), onAction, onResult, actionPerformed in the first commit's callers. */
	@Override
	public void notifyAction(int action, Object data, LangLa_Control source) {
		// Handled here only with an Item; any other data goes to the base.
		if ((action == PUT_IN || action == TAKE_OUT) && data instanceof Item) {
			Item item = (Item) data;
			Item[] slots = this.getSlotsFor(item);
			Item[] bag = this.getBagForItem(item);
			if (action == PUT_IN) {
				// getItemActions offers PUT_IN and TAKE_OUT only when getSlotsFor is not null, so
				// slots is set here.
				int k = this.getFreeSlot(item, slots);
				if (k < 0) {
					DataCenter.gI().currentScreen.showMessage(Caption.slotsFullMessage, -65536);
					return;
				}
				slots[k] = item;
				// The bag entry is cleared, but item.index keeps its old place for the way back.
				bag[item.index] = null;
			} else {
				// Every slot holding this item is emptied, and the item returns to
				// bag[item.index].
				for (int i = 0; i < slots.length; i++) {
					if (slots[i] == item) {
						slots[i] = null;
						bag[item.index] = item;
					}
				}
			}
			// The shown items and the slot-dependent parts are rebuilt after either move.
			this.refreshItems();
			this.buildGrids();
			return;
		}
		super.notifyAction(action, data, source);
	}

	/** After an item went into a slot or out of one: the screen rebuilds what depends on its slots. */
	public void buildGrids() {
	}

	/** Closing the screen gives its items back. */
	@Override
	public void onClose() {
		// Items go back before the chat panel is removed and before the base closes.
		this.returnItems();
		if (this.chatPanel != null) {
			this.mainScreen.removeDialog(this.chatPanel);
		}
		super.onClose();
	}

	/** Hides a button (none: nothing happens), and shows it again. */
	public void hideButton(LangLa_Button b) {
		// Null is skipped, so a screen without a close or shop button can still call this.
		if (b != null) {
			b.setHidden(true);
		}
	}

	public void showButton(LangLa_Button b) {
		if (b != null) {
			b.setHidden(false);
		}
	}
}
