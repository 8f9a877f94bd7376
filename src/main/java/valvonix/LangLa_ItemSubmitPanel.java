package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Tab panel with a 16-slot grid of items to submit; confirming sends one slot to the server.
 */
public class LangLa_ItemSubmitPanel extends LangLa_TabPanel {
	private LangLa_GridView grid;
	public Item[] items = new Item[16];
	private LangLa_Button closeButton7;

	public LangLa_ItemSubmitPanel(MainScreen caller) {
		super(caller, Caption.itemSubmitTitle);
		closeButton7 = addLabel(width / 2 - 35, height - 33, Caption.confirm, this, 5002, -8);
		addComponent(closeButton7, 0);
		// The grid has 4 columns, so 16 slots give 4 rows.
		grid = new LangLa_GridView((byte) 1, 7, getContentTop() + 3, 128, 128, 32,
				Utlis.divideRoundUp(items.length, 4), 4);
	}

	@Override
	public void releasePressed() {
		// Collects only non-null, submittable items from the bag, packed at the front; trailing
		// entries stay null.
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
	public void handleEvent(LangLa_HitRegion event, int x, int y) {
		// Leaving from the last tab with action 0 returns the placed items before the base
		// handling runs.
		if (getTabIndex() == getLastTabIndex() && event.actionId == 0) {
			reset();
		}
		super.handleEvent(event, x, y);
		if (getTabIndex() == 0) {
			Message m;
			switch (event.actionId) {
				case 5001:
					focusedTarget = createItemPopup(event, this, items[event.view.selectedIndex]);
					break;
				case 5002:
					// only the first filled slot is sent
					int i = 0;
					try {
						m = Message.create((byte) -48);
						// The loop stops at the first non-null slot, so later slots are never
						// sent.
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
	public void paint(Graphics g) {
		super.paint(g);
		if (getTabIndex() != 0) {
			releasePressed();
		} else {
			drawGridFrame(g, grid);
			for (int j = 0; j < grid.rowCount; j++) {
				for (int i = 0; i < grid.gridLimit; i++) {
					if (grid.isRowVisible(j))
						drawItemSlot(g, i * grid.cellSize, j * grid.cellSize, items[j * grid.gridLimit + i],
								(j * grid.gridLimit + i) == grid.selectedIndex);
				}
			}
			setClipToScreen(g);
			translateGraphics(g, cx + 4, cy + getContentTop());
			mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.itemSubmitGuide, grid.width + 10, 25, 0, -1, -16777216);
			mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.replaceAll(Caption.costFormat, Utlis.numberFormat(1000000)),
					grid.width + 10, 40, 0, -1, -16777216);
			mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.itemSubmitWarning, grid.width + 10, 55, 0, -2560,
					-16777216);
		}
	}

	@Override
	public void update() {
		super.update();
		if (getTabIndex() == 0) {
			grid.update();
		}
	}

	@Override
	public Vector getHitRegions() {
		Vector v = super.getHitRegions();
		if (getTabIndex() == 0) {
			v.addElement(grid.createHitRegion(5001, this));
		}
		return v;
	}

	@Override
	public void reset() {
		super.reset();
		// return the placed items to the inventory
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				Char.gI().getItemArray(items[i].TYPE_TEMP)[items[i].index] = items[i];
				items[i] = null;
			}
		}
	}
}
