package valvonix;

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

	/** An item in a slot at x, y: the frame, the icon of its template, the amount (above 1) and +level. */
	public void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected, String label) {
		this.drawFrame(g, x, y, SLOT, SLOT, selected ? 1 : 2, 84, 5, 1, 1);
		if (item == null) {
			if (label != null && label.length() > 0) {
				mFont.drawTextWithColor(mFont.fontSlot0, g, label, x + SLOT / 2, y + SLOT / 2, 2, -8355712, -16777216);
			}
			return;
		}
		LangLa_ImageStore.drawImage(g, item.getItemTemplate().idIcon, 0, x + SLOT / 2, y + SLOT / 2, 3);
		if (item.getAmount() > 1) {
			mFont.drawTextWithColor(mFont.fontSlot0, g, String.valueOf(item.getAmount()), x + SLOT - 2, y + SLOT - 11, 1, -1, -16777216);
		}
		if (item.level > 0) {
			mFont.drawTextWithColor(mFont.fontSlot0, g, "+" + item.level, x + 2, y + 1, 0, -2560, -16777216);
		}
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

	/** The labels and action ids of the buttons an item's popup offers on this screen; none here. */
	public String[] getItemActionLabels(Item item) {
		return new String[0];
	}

	public int[] getItemActions(Item item) {
		return new int[0];
	}

	/** The item's popup beside the clicked cell of zone (none for an empty cell). */
	public LangLa_FieldContainer createItemPopup(LangLa_TouchZone zone, LangLa_Form host, Item item) {
		if (item == null) {
			return null;
		}
		LangLa_Scroll s = zone.handle;
		int col = s instanceof LangLa_GridScroll ? s.clickedIndex % ((LangLa_GridScroll) s).gridLimit : 0;
		int row = s instanceof LangLa_GridScroll ? s.clickedIndex / ((LangLa_GridScroll) s).gridLimit : s.clickedIndex;
		return this.createItemPopup(host, s.cx + (col + 1) * s.itemSize, s.cy + row * s.itemSize - s.pos, 0, item);
	}

	/** The item's popup at x, y over host (w: unused width hint of the callers). */
	public LangLa_FieldContainer createItemPopup(LangLa_Form host, int x, int y, int w, Item item) {
		if (item == null) {
			return null;
		}
		LangLa_ItemPopup popup = new LangLa_ItemPopup(host, x, y, item, this.getItemActionLabels(item), this.getItemActions(item));
		host.addChild(popup);
		host.bringToFront(popup);
		return popup;
	}

	/** notifyAction = onCommand(int, Object, ..), onAction, onResult, actionPerformed in the first commit's callers. */
	@Override
	public void notifyAction(int action, Object data, LangLa_Control source) {
	}

	@Override
	public void notifyAction(int action, Object data) {
	}
}
