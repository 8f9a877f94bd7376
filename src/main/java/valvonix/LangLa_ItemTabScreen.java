package valvonix;

import java.util.Vector;

/**
 * The item tab screen: a LangLa_BagForm whose tabs are the given names and, last, the bag (BagForm
 * appends it; the (screen, style, tabs) form, for screens without a bag, keeps the names as they are).
 * The bag tab shows bagItems (refreshItems: a subclass may filter the bag) in the bag's grid,
 * where a click on an item opens its popup (createItemPopup, BasePanel's). Subclasses draw their own
 * tabs and give the items they hold back with returnItems. The item slot drawing (drawItemSlot) and
 * the item popup (createItemPopup) are LangLa_BasePanel's, so every dialog has them.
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
 * <li>createItemPopup(zone, host, item) = createItemMenu, showItemMenu, focusItem, openPopup,
 * createItemTooltip; the (host, x, y, w, item) form = createPopup, openItemInfo;</li>
 * <li>drawItemSlot(g, x, y, item, selected, label) = drawGridItem, drawItemFrame, paintItem, drawBagItem,
 * drawItem (label ""); drawItemSlot(g, x, y, item, selected, int frameImage) = BagForm's drawItem(.., 54);</li>
 * <li>LangLa_ImageStore = LangLa_Images, LangLa_ImageDrawer, LangLa_ImageRenderer, LangLa_Skin, LangLa_Painter
 * (its drawBackground = drawFrame(g, 26, 27, ..)); LangLa_ScrollView, LangLa_ListBox = LangLa_Scroll;
 * LangLa_MenuData = LangLa_OptionSet; createMenu / createMenuPopup = showMenu; createTextPopup = showHint;
 * a TouchZone's target / box / list / source = handle; a Button's actionId = id, setType/setOffset = iconId;</li>
 * <li>BasePanel's members: getTopOffset() = contentTop(), getContentTop(), contentY(), getContentY(),
 * getTitleHeight(); getContentHeight() = contentHeight(), getPanelHeight(); drawContent = paint(Graphics),
 * paintContent, draw; getHitRegions = buildButtons(), getComponents(), getTouchZones(), getTouchAreas(),
 * getTouchables(), getButtons(), buildCommands(), createTouchZones(); onHit = handleEvent, handleAction,
 * onTouch, onClick, onCommand(zone..); notifyAction (a button's action with a value) = onCommand(int..),
 * onAction, onResult, actionPerformed; showBottomBar = closable, showCloseButton, hasCloseButton; resizeCentered =
 * setDialogSize, resize; drawCurrencyIcon = drawMoneyIcon, drawMoney, drawAmount, drawLabel.</li>
 * </ul>
 */
public class LangLa_ItemTabScreen extends LangLa_BagForm {

	public LangLa_ItemTabScreen(MainScreen screen, String[] tabs) {
		super(screen, tabs);
	}

	/** style: the panel's dialogType (SocialScreen 5, FriendPanel 0); the tabs as given, no bag tab. */
	public LangLa_ItemTabScreen(MainScreen screen, int style, String[] tabs) {
		super(screen, tabs, true);
		this.dialogType = style;
	}

	public int getCurrentTab() {
		return this.getSelectedIndex();
	}

	/** The bag tab: the last one. */
	public int getBagTab() {
		return this.getLastIndex();
	}

	/** Gives the items this screen holds back to their arrays; the base holds none. */
	public void returnItems() {
	}
}
