package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The item tab screen: a LangLa_TabPanel whose tabs are the given names; the LAST tab is the bag
 * (bagItems in a 6-column grid, filled by refreshItems), where a click on an item opens its popup
 * (createItemPopup). Subclasses draw their own tabs and give items back with returnItems.
 * <p>
 * Canonical names (point the callers in the first commit at them):
 * <ul>
 * <li>the class: LangLa_ItemTabScreen = LangLa_TabScreen, LangLa_TabDialog, LangLa_TabbedScreen,
 * LangLa_TabbedDialog, LangLa_InventoryScreen, LangLa_BaseScreen (and LangLa_TabPanel in craft and
 * ItemSubmitPanel);</li>
 * <li>getCurrentTab() = currentTab(), getTabIndex(), getSelectedTab(), getMode(), getState(), getStage()
 * (TabPanel's getSelectedIndex/setSelectedIndex hold it; selectTab/setCurrentTab = setSelectedIndex);</li>
 * <li>getBagTab() = lastTabIndex(), getLastTabIndex(), getBagTabIndex(), TabPanel's getLastIndex();</li>
 * <li>refreshItems() fills bagItems (= shownItems); returnItems() = releaseItems(), returnItemsToBag(),
 * releaseItem(), returnAttachedItem();</li>
 * <li>the open popup is the Form's focusedTarget = popup, itemMenu, activePopup, popupMenu, tooltip;</li>
 * <li>createItemPopup(zone, host, item) = createItemMenu, showItemMenu, focusItem, openPopup,
 * createItemTooltip; the (host, x, y, w, item) form = createPopup, openItemInfo;</li>
 * <li>drawItemSlot(g, x, y, item, selected, label) = drawGridItem, drawItemFrame, paintItem (label "");</li>
 * <li>BasePanel's members: getTopOffset() = contentTop(), getContentTop(), contentY(), getContentY(),
 * getTitleHeight(); getContentHeight() = contentHeight(), getPanelHeight(); drawContent = paint(Graphics),
 * paintContent, draw; getHitRegions = buildButtons(), getComponents(), getTouchZones(), getTouchAreas(),
 * getTouchables(), getButtons(), buildCommands(), createTouchZones(); onHit = handleEvent, handleAction,
 * onTouch, onClick, onCommand(zone..); notifyAction (a button's action with a value) = onCommand(int..),
 * onAction, onResult, actionPerformed; showBottomBar = closable, showCloseButton, hasCloseButton; resizeCentered =
 * setDialogSize, resize; drawCurrencyIcon = drawMoneyIcon, drawMoney, drawAmount, drawLabel.</li>
 * </ul>
 */
public class LangLa_ItemTabScreen extends LangLa_TabPanel {
	/** The bag items this screen shows on its bag tab (a subclass's refreshItems may filter them). */
	public Item[] bagItems = new Item[0];
	/** The bag tab's grid (LangLa_GridScroll = LangLa_ItemGrid, LangLa_SlotGrid, LangLa_GridView ...). */
	public LangLa_GridScroll bagGrid;
	public static final int SLOT = 32, BAG_COLUMNS = 6, BAG_HIT = 9000;
	/** The shop button a tab screen may show (LangLa_TradeScreen hides it on its bag tab); none here. */
	public LangLa_Button shopButton;

	public LangLa_ItemTabScreen(MainScreen screen, String[] tabs) {
		this(screen, 0, tabs);
	}

	/** style: the panel's dialogType (SocialScreen 5, FriendPanel 0). */
	public LangLa_ItemTabScreen(MainScreen screen, int style, String[] tabs) {
		super(screen);
		this.dialogType = style;
		this.resizeCentered(Math.min(DataCenter.gI().widthScreen - 20, 420), Math.min(DataCenter.gI().heightScreen - 20, 300));
		this.setMenu(new LangLa_OptionSet(0, tabs), 0, 60, tabs.length);
		// refreshItems runs in update: a subclass's own fields are not set yet here
		this.bagGrid = new LangLa_GridScroll((byte) 1, 90, this.getTopOffset() + 6, SLOT * BAG_COLUMNS, this.height - this.getTopOffset() - 44, SLOT,
				Utlis.ceilDiv(Math.max(Char.gI().arrItemBag.length, 1), BAG_COLUMNS), BAG_COLUMNS);
	}

	public int getCurrentTab() {
		return this.getSelectedIndex();
	}

	/** The bag tab: the last one. */
	public int getBagTab() {
		return this.getLastIndex();
	}

	/** Takes the character's bag as it is now. */
	public void refreshItems() {
		this.bagItems = Char.gI().arrItemBag;
	}

	/** Gives the items this screen holds back to their arrays; the base holds none. */
	public void returnItems() {
	}

	@Override
	public void update() {
		super.update();
		if (this.getCurrentTab() == this.getBagTab()) {
			this.refreshItems();
			this.bagGrid.itemCount = Utlis.ceilDiv(Math.max(this.bagItems.length, 1), BAG_COLUMNS);
			this.bagGrid.update();
		}
	}

	@Override
	public void drawContent(Graphics g) {
		super.drawContent(g);
		if (this.getCurrentTab() == this.getBagTab() && this.getBagTab() > 0) {
			this.drawBag(g);
		}
		this.paintButtons(g);
	}

	/** A subclass draws after drawContent's children: they are painted again over it (the item popup, message and confirm boxes). */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		this.paintButtons(g);
	}

	/** The bag grid: each cell's item, the clicked one marked. */
	public void drawBag(Graphics g) {
		int oX = g.translateX, oY = g.translateY;
		this.translateGraphics(g, this.cx + this.bagGrid.cx, this.cy + this.bagGrid.cy);
		for (int i = 0; i < this.bagGrid.itemCount * BAG_COLUMNS; i++) {
			drawItemSlot(g, i % BAG_COLUMNS * SLOT, i / BAG_COLUMNS * SLOT - this.bagGrid.pos, i < this.bagItems.length ? this.bagItems[i] : null,
					i == this.bagGrid.clickedIndex, "");
		}
		this.translateGraphics(g, oX, oY);
	}

	@Override
	public Vector getHitRegions() {
		Vector regions = super.getHitRegions();
		if (this.getCurrentTab() == this.getBagTab() && this.getBagTab() > 0) {
			regions.addElement(this.bagGrid.createTouchZone(BAG_HIT, this));
		}
		return regions;
	}

	@Override
	public void onHit(LangLa_TouchZone hit, int x, int y) {
		super.onHit(hit, x, y);
		if (hit.id == BAG_HIT && hit.handle.clickedIndex >= 0 && hit.handle.clickedIndex < this.bagItems.length) {
			this.focusedTarget = this.createItemPopup(hit, this, this.bagItems[hit.handle.clickedIndex]);
		}
	}

	/** The labels and action ids of the buttons an item's popup offers on this screen: on a workshop
	 * screen (getSlotsFor), "Đặt vào" for an item of the bag and "Lấy ra" for one in a slot. */
	public String[] getItemActionLabels(Item item) {
		if (item == null || this.getSlotsFor(item) == null) {
			return new String[0];
		}
		return new String[] { this.isInBag(item) ? Caption.putInLabel : Caption.takeOutLabel };
	}

	public int[] getItemActions(Item item) {
		if (item == null || this.getSlotsFor(item) == null) {
			return new int[0];
		}
		return new int[] { this.isInBag(item) ? PUT_IN : TAKE_OUT };
	}

	/** Issue 15, the workshop: the actions of the item popup's button (notifyAction with the item). */
	public static final int PUT_IN = 7001, TAKE_OUT = 7002;

	/** The slots a bag item goes into on this screen (a workshop screen), or null: none. */
	public Item[] getSlotsFor(Item item) {
		return null;
	}

	/** The slot of slots an item goes into: the first empty one (-1: none). */
	public int getFreeSlot(Item item, Item[] slots) {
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
		return item.index >= 0 && item.index < bag.length && bag[item.index] == item;
	}

	/** A workshop's grid of slots: its frame, then g translated to the grid and clipped to it (setClipToScreen ends it). */
	public void drawGridFrame(Graphics g, LangLa_Scroll grid) {
		this.translateGraphics(g, this.cx + grid.cx, this.cy + grid.cy);
		this.drawFrame(g, -1, -1, grid.width + 2, grid.height + 2, 2, 84, 5, 1, 1);
		g.setClip(0, 0, grid.width, grid.height);
		g.translate(0, -grid.pos);
	}

	/** The server's answer to a workshop request (msg 109: byte done, UTF text): the slots' items go back
	 * (the bag that follows holds the result) and the text shows. */
	public static void readWorkshopResult(Message m) throws java.io.IOException {
		boolean done = m.reader.dis.readBoolean();
		String text = m.readUTF();
		MainScreen screen = DataCenter.gI().currentScreen;
		for (int i = screen.layers.size() - 1; i >= 0; i--) {
			if (screen.layers.elementAt(i) instanceof LangLa_ItemTabScreen) {
				((LangLa_ItemTabScreen) screen.layers.elementAt(i)).returnItems();
				break;
			}
		}
		screen.showMessage(text, done ? -1 : -65536);
	}

	/** notifyAction = onCommand(int, Object, ..), onAction, onResult, actionPerformed in the first commit's callers. */
	@Override
	public void notifyAction(int action, Object data, LangLa_Control source) {
		if ((action == PUT_IN || action == TAKE_OUT) && data instanceof Item) {
			Item item = (Item) data;
			Item[] slots = this.getSlotsFor(item);
			Item[] bag = this.getBagForItem(item);
			if (action == PUT_IN) {
				int k = this.getFreeSlot(item, slots);
				if (k < 0) {
					DataCenter.gI().currentScreen.showMessage(Caption.slotsFullMessage, -65536);
					return;
				}
				slots[k] = item;
				bag[item.index] = null;
			} else {
				for (int i = 0; i < slots.length; i++) {
					if (slots[i] == item) {
						slots[i] = null;
						bag[item.index] = item;
					}
				}
			}
			this.refreshItems();
			this.buildGrids();
		}
	}

	/** After an item went into a slot or out of one: the screen rebuilds what depends on its slots. */
	public void buildGrids() {
	}

	/** Closing the screen gives its items back. */
	@Override
	public void onClose() {
		this.returnItems();
		super.onClose();
	}

	@Override
	public void notifyAction(int action, Object data) {
	}

	/** Hides a button (none: nothing happens), and shows it again. */
	public void hideButton(LangLa_Button b) {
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
