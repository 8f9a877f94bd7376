/*
 * Shows the storage box on its first tab: a 9-column grid of the entries in Char.gI().arrItemBox,
 * a filled/total count and, while showDetail is set, four currency slots. getHitRegions registers
 * zone 5001 for the grid and 5004 to 5007 for the slots, and onHit dispatches on those ids. A slot
 * tap opens a one-entry popup whose command, 11000 to 11003, comes back through notifyAction and
 * opens a LangLa_MoneyDialog carrying the four stored amounts. Drawing, updating, touch zones and
 * onHit do nothing beyond the superclass unless the current tab is 0.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ItemBoxScreen extends LangLa_ItemTabScreen {
	/**
	 * Four currency slots in a 2x2 layout (x 7 or 103, y offset 131 or 155); index n gets touch id
	 * 5004+n.
	 */
	private LangLa_ScrollList[] itemSlots = new LangLa_ScrollList[4];
	private LangLa_GridView itemGrid;
	/**
	 * A field initializer runs after the superclass constructor, so this placement uses the width
	 * and height that constructor left; its action id 0 is handled in onHit case 0.
	 */
	private LangLa_Button closeButton8 = addLabel(width - 52, height - 30, Caption.closeLabel, this, 0, -8);

	private LangLa_Button sortButton;
	/**
	 * Shown in the currency slots and passed unchanged to each LangLa_MoneyDialog; slot 0 shows
	 * copper, 1 gold, 2 gem and 3 silver.
	 */
	public long goldAmount, silverAmount, copperAmount, gemAmount;
	/**
	 * Gates both the drawing and the touch zones of the four currency slots.
	 */
	public boolean showDetail;

	public LangLa_ItemBoxScreen(MainScreen p) {
		super(p, new String[] { Caption.itemBoxTab });
		closeButton8.setSize(45, closeButton8.height);
		this.addToGroup(closeButton8, 0);
		this.sortButton = this.addLabel(width - 100, height - 30, Caption.sort, this, 5003, -8);
		this.sortButton.setSize(45, sortButton.height);
		this.addToGroup(sortButton, 0);
		itemSlots[0] = new LangLa_ScrollList((byte) 0, 7, getContentTop() + 131, 93, 21, 93, 1);
		itemSlots[1] = new LangLa_ScrollList((byte) 0, 7, getContentTop() + 155, 93, 21, 93, 1);
		itemSlots[2] = new LangLa_ScrollList((byte) 0, 103, getContentTop() + 131, 93, 21, 93, 1);
		itemSlots[3] = new LangLa_ScrollList((byte) 0, 103, getContentTop() + 155, 93, 21, 93, 1);
		// The row count is fixed here as ceilDiv(length, 9) with 32-pixel cells; for 40 entries
		// that is 5 rows, the last holding 4 items.
		itemGrid = new LangLa_GridView((byte) 1, 7, getContentTop() + 3, 288, 128, 32, Utlis.ceilDiv(Char.gI().arrItemBox.length, 9),
				9);
	}

	@Override
	public void onHit(LangLa_TouchZone touchArea, int x, int y) {
		super.onHit(touchArea, x, y);
		if (getCurrentTab() != 0)
			return;
		switch (touchArea.id) {
		// Reached with the same id 2000 that the sort confirmation in case 5003 is registered
		// with; a send failure returns silently.
		case 2000:
			try {
				Message.create((byte) -82).send();
			} catch (Exception e) {
				return;
			}
			break;
		case 5001:
			// Rejects an empty selection (-1) or an index past the array before it is used to read
			// the box.
			if (touchArea.target.clickedIndex < 0 || touchArea.target.clickedIndex >= Char.gI().arrItemBox.length)
				return;
			this.focusedTarget = this.focusItem(touchArea, this, Char.gI().arrItemBox[touchArea.target.clickedIndex]);
			break;
		case 5002:
			this.focusedTarget = this.focusItem(touchArea, this, (Item) null);
			break;

		case 5003:
			DataCenter.gI().currentScreen.showConfirm(Caption.sortConfirm, 2000, this);
			break;
		case 5004:
			// Clearing the grid selection first keeps a single highlight across the grid and the
			// slots; a negative index then stops before any popup opens.
			selectSlot(touchArea.target, touchArea.target.clickedIndex);
			{
				if (touchArea.target.clickedIndex < 0)
					return;
				// Popup command 11000 is handled in notifyAction; cases 5005 to 5007 follow the
				// same pattern with 11001 to 11003.
				showPopup(11000, Caption.transfer + " " + Caption.upperMoneyNames[0], touchArea.target);
			}
			break;
		case 5005:
			selectSlot(touchArea.target, touchArea.target.clickedIndex);
			{
				if (touchArea.target.clickedIndex < 0)
					return;
				showPopup(11001, Caption.transfer + " " + Caption.lowerMoneyNames[0], touchArea.target);
			}
			break;
		case 5006:
			selectSlot(touchArea.target, touchArea.target.clickedIndex);
			{
				if (touchArea.target.clickedIndex < 0)
					return;
				showPopup(11002, Caption.transfer + " " + Caption.upperMoneyNames[1], touchArea.target);
			}
			break;
		case 5007:
			selectSlot(touchArea.target, touchArea.target.clickedIndex);
			{
				if (touchArea.target.clickedIndex < 0)
					return;
				showPopup(11003, Caption.transfer + " " + Caption.lowerMoneyNames[1], touchArea.target);
			}
			break;
		case 0:
			GameSrc.gI();
			GameSrc.sendSelectIndex(1);
			break;

		}
	}

	@Override
	public void notifyAction(int action, Object arg, LangLa_Control sender) {
		try {
			super.notifyAction(action, arg, sender);
			switch (action) {
			// Command to dialog mode: 11000 gives 0, 11001 gives 2, 11002 gives 1 and 11003 gives
			// 3, matching the icon byte each slot is drawn with.
			case 11000:
				GameSrc.gI().showDialog(
						new LangLa_MoneyDialog(this.mainScreen, (byte) 0, goldAmount, silverAmount, copperAmount, gemAmount));
				break;
			case 11001:
				GameSrc.gI().showDialog(
						new LangLa_MoneyDialog(this.mainScreen, (byte) 2, goldAmount, silverAmount, copperAmount, gemAmount));
				break;
			case 11002:
				GameSrc.gI().showDialog(
						new LangLa_MoneyDialog(this.mainScreen, (byte) 1, goldAmount, silverAmount, copperAmount, gemAmount));
				break;
			case 11003:
				GameSrc.gI().showDialog(
						new LangLa_MoneyDialog(this.mainScreen, (byte) 3, goldAmount, silverAmount, copperAmount, gemAmount));
				break;
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	private void selectSlot(LangLa_ScrollList handler, int index) {
		this.itemGrid.clickedIndex = -1;
		handler.clickedIndex = index;
	}

	@Override
	public void notifyAction(int action, Object arg) {
	}

	@Override
	public void drawContent(Graphics g) {
		super.drawContent(g);
		if (this.getCurrentTab() != 0)
			return;

		drawSkin(g, this.itemGrid);

		for (int row = 0; row < itemGrid.itemCount; ++row) {
			for (int col = 0; col < itemGrid.gridLimit; ++col) {
				// Row visibility is tested per cell; with 40 entries, row 4 column 4 gives index
				// 40 and is skipped.
				if (this.itemGrid.isVisibleIndex(row) && row * itemGrid.gridLimit + col < Char.gI().arrItemBox.length) {
					int x = col * itemGrid.itemSize;
					int y = row * itemGrid.itemSize;
					int index = row * itemGrid.gridLimit + col;
					int rowStart = row * itemGrid.gridLimit;
					// Cells past the array length on a partial last row are skipped above.
					Item item = Char.gI().arrItemBox[rowStart + col];
					drawItemSlot(g, x, y, item, index == itemGrid.clickedIndex, "");
				}
			}
		}
		// Resets clipping and moves the origin to the content area plus 4 px before the capacity
		// text is drawn.
		this.setClipToScreen(g);
		translateGraphics(g, this.cx + 4, this.cy + getContentTop());
		// Counts non-null entries only, so 12 items in 40 slots prints "12/40".
		int arrItemBoxCount = 0;
		for (int i = 0; i < Char.gI().arrItemBox.length; i++) {
			if (Char.gI().arrItemBox[i] != null)
				arrItemBoxCount++;
		}
		mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.boxCapacity + " " + arrItemBoxCount + "/" + Char.gI().arrItemBox.length, 288,
				140, 1, -1,

				-16777216);
		if (this.showDetail) {
			for (int slot = 0; slot < this.itemSlots.length; ++slot) {
				// Each translation is absolute, so the slots do not accumulate offsets from one
				// another.
				translateGraphics(g, this.cx + (itemSlots[slot]).cx, this.cy + (itemSlots[slot]).cy);
				LangLa_ImageDrawer.drawBackground(g, 26, 27, 0, 0, itemSlots[slot].width, itemSlots[slot].height);
				switch (slot) {
				case 0:
					this.drawCurrencyIcon(g, 0, 12, "", (byte) 0);
					mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.numberFormat(copperAmount), 30, 11, 20, -3089954, -16777216);
					break;
				case 1:
					this.drawCurrencyIcon(g, 0, 8, "", (byte) 2);
					mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.numberFormat(goldAmount), 30, 11, 20, -2560, -16777216);
					break;
				case 2:
					this.drawCurrencyIcon(g, 0, 10, "", (byte) 1);
					mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.numberFormat(gemAmount), 30, 11, 20, -3089954, -16777216);
					break;
				case 3:
					this.drawCurrencyIcon(g, 0, 8, "", (byte) 3);
					mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.numberFormat(silverAmount), 30, 11, 20, -2560, -16777216);
					break;
				}

			}
		}
	}

	@Override
	public void update() {
		super.update();
		if (getCurrentTab() != 0)
			return;
		itemGrid.update();
	}

	@Override
	public Vector getHitRegions() {
		Vector areas = super.getHitRegions();
		if (getCurrentTab() != 0)
			return areas;

		areas.addElement(itemGrid.createTouchZone(5001, this));

		// Hidden slots get no zones, so they cannot be touched.
		if (this.showDetail) {
			for (int n = 0; n < this.itemSlots.length; ++n) {
				areas.addElement(this.itemSlots[n].createTouchZone(5004 + n, this));
			}
		}
		return areas;
	}

	public int selectedPage() {
		return getCurrentTab();
	}

	@Override
	public void showPopup(int id, String menu, LangLa_ScrollList slot) {
		// One entry whose command id is the given id, shown 30 px right of the slot; focus moves
		// to the popup.
		String[] arr = new String[] { menu };
		short[] arr2 = new short[] { (short) id };
		LangLa_PopupMenu popupMenu = (LangLa_PopupMenu) showMenu(this, slot.cx + 30, slot.cy, new LangLa_MenuData(0, arr2, arr));
		popupMenu.open(70);
		this.focusedTarget = popupMenu;
	}

	/** In the box screen an item goes between the box and the bag. */
	@Override
	public int[] getItemActions(Item item) {
		// Exactly one action: TAKE_OUT when TYPE_TEMP is 1, PUT_IN_BOX for any other value.
		return new int[] { item.TYPE_TEMP == 1 ? LangLa_ItemPopup.TAKE_OUT : LangLa_ItemPopup.PUT_IN_BOX };
	}
}
