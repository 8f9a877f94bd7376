/*
 * Shows 16 submit slots as a 4 by 4 grid on tab 0 and, on the bag tab, only the bag items that are
 * submittable; getSlotsFor routes submittable items to these slots. The confirm button sends
 * message -48 with the type and index of the first filled slot, and returnItems writes each placed
 * item back into its bag array and clears its slot.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ItemSubmitPanel extends LangLa_ItemTabScreen {
	private LangLa_GridView grid;
	public Item[] items = new Item[16];
	private LangLa_Button closeButton7;

	public LangLa_ItemSubmitPanel(MainScreen caller) {
		super(caller, Caption.itemSubmitTitle);
		closeButton7 = addLabel(width / 2 - 35, height - 33, Caption.confirmLabel, this, 5002, -8);
		addToGroup(closeButton7, 0);
		// 16 slots over 4 columns gives ceilDiv 4 rows; at 32 pixels a cell the grid is 128 by
		// 128.
		grid = new LangLa_GridView((byte) 1, 7, getContentTop() + 3, 128, 128, 32,
				Utlis.ceilDiv(items.length, 4), 4);
	}

	@Override
	public void refreshItems() {
		// Packs submittable bag items to the front of bagItems and leaves the rest null, e.g.
		// submittable items at bag 2 and 7 land at 0 and 1.
		bagItems = new Item[Char.gI().arrItemBag.length];
		int count = 0;
		for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
			if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isSubmittable()) {
				bagItems[count] = Char.gI().arrItemBag[i];
				count++;
			}
		}
	}

	@Override
	public void onHit(LangLa_TouchZone event, int x, int y) {
		// On the bag tab, hit id 0 returns the placed items before the base handler runs.
		if (getCurrentTab() == getBagTab() && event.id == 0) {
			returnItems();
		}
		super.onHit(event, x, y);
		if (getCurrentTab() == 0) {
			Message m;
			switch (event.id) {
				case 5001:
					focusedTarget = focusItem(event, this, items[event.target.clickedIndex]);
					break;
				case 5002:
					// only the first filled slot is sent
					int i = 0;
					try {
						m = Message.create((byte) -48);
						for (i = 0; i < items.length; i++) {
							if (items[i] != null) {
								m.writeByte(items[i].TYPE_TEMP);
								m.writeShort(items[i].index);
								m.send();
								break;
							}
						}
					} catch (Exception e) {
						Utlis.println(e);
					}
					break;
			}
		}
	}

	@Override
	public void notifyAction(int actionID, Object data) {
	}

	@Override
	public void drawContent(Graphics g) {
		super.drawContent(g);
		if (getCurrentTab() != 0) {
			// The bag list is rebuilt on every draw while another tab is shown.
			refreshItems();
		} else {
			drawGridFrame(g, grid);
			for (int j = 0; j < grid.itemCount; j++) {
				for (int i = 0; i < grid.gridLimit; i++) {
					if (grid.isVisibleIndex(j))
						drawItemSlot(g, i * grid.itemSize, j * grid.itemSize, items[j * grid.gridLimit + i],
								(j * grid.gridLimit + i) == grid.clickedIndex, "");
				}
			}
			setClipToScreen(g);
			translateGraphics(g, cx + 4, cy + getContentTop());
			mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.itemSubmitGuide, grid.width + 10, 25, 0, -1, -16777216);
			mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.replaceAll(Caption.costFormat, Utlis.numberFormat(1000000)),
					grid.width + 10, 40, 0, -1, -16777216);
			// the warning in lines that end inside the panel
			String[] warning = mFont.splitLinesArray(mFont.fontSlot0, Caption.itemSubmitWarning, width - grid.width - 24);
			for (int k = 0; k < warning.length; k++)
				mFont.drawTextWithColor(mFont.fontSlot0, g, warning[k], grid.width + 10, 55 + 15 * k, 0, -2560,
					-16777216);
		}
	}

	@Override
	public void update() {
		super.update();
		if (getCurrentTab() == 0) {
			grid.update();
		}
	}

	@Override
	public Vector getHitRegions() {
		Vector v = super.getHitRegions();
		if (getCurrentTab() == 0) {
			v.addElement(grid.createTouchZone(5001, this));
		}
		return v;
	}

	@Override
	public void returnItems() {
		super.returnItems();
		// return the placed items to the inventory
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				Char.gI().getItemsByType(items[i].TYPE_TEMP)[items[i].index] = items[i];
				items[i] = null;
			}
		}
	}

	@Override
	public Item[] getSlotsFor(Item item) {
		return item.isSubmittable() ? this.items : null;
	}
}
