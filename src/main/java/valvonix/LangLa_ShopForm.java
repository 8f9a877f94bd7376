/*
 * Shows a tabbed shop dialog in which each tab holds a grid of items, three to a row. loadPage
 * builds a tab's grid from the game's shop list, and openTabFunction asks the game for a tab's
 * items when it has none. paint draws the selected tab, with tab 2 getting a sale layout of old
 * price, new price, discount and stock. update drives hover highlighting, and getHitRegions turns
 * fully visible cells into touch zones that onHit maps back to selecting, buying or switching
 * tabs. Every per-tab array is indexed by tabBar.model.price, and pageEmpty stops drawing,
 * updating and hit handling for a tab whose items have not arrived.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ShopForm extends LangLa_Dialog {
	
	public LangLa_TabStrip tabBar;
	public Item items[][];
	public LangLa_ScrollList slots[];
	private LangLa_GridView grids[];
	private LangLa_ScrollList cellHitAreas[][];
	private LangLa_Button cellItems[][];	
	/**
	 * Column pitch of a cell; three columns give a 306-pixel-wide grid, and frames are drawn 3
	 * pixels narrower.
	 */
	private int cellWidth = 102;
	/**
	 * Row pitch for the normal tabs; tab 2 uses 75 instead, both in loadPage and in paint.
	 */
	private int cellHeight = 50;
	private int contentWidth;
	private int margin = 50;
	/**
	 * Cell drawn as selected; -1 means none, and every hit or tab change resets it.
	 */
	private int selectedIndex = -1;
	private int buyIndex = -1;
	private int focusIndex = -1;
	/**
	 * True while a tab's items have been requested but not loaded, so paint, update, getHitRegions
	 * and onHit skip its grid.
	 */
	private boolean pageEmpty[];
	private LangLa_Button hoverCell;
	public LangLa_Button pressedCell;
	
	/**
	 * Sale price range shown under tab 2; a negative value hides that bound.
	 */
	public long priceLow = -1;
	public long priceHigh = -1;
	
	/**
	 * loadPage runs before openTabFunction, so the tab given by tabBar.model.price is filled from
	 * the current shop list and openTabFunction sends no request for it.
	 */
	public LangLa_ShopForm(MainScreen screen) {
		this.mainScreen = screen;
		this.closable = false;
		setSize(323, 220);
		contentWidth = width - 8 - 5;
		tabBar = new LangLa_TabStrip(new LangLa_MenuData(1001, Caption.shopTabs), 4, getContentTop(), width - 8, 23, 62, this);
		items = new Item[tabBar.model.labels.length][];
		cellItems = new LangLa_Button[tabBar.model.labels.length][];
		cellHitAreas = new LangLa_ScrollList[tabBar.model.labels.length][];
		grids = new LangLa_GridView[tabBar.model.labels.length];
		pageEmpty = new boolean[tabBar.model.labels.length];
		tabBar.selectIndex(0);
		loadPage(tabBar.model.price, null, null);
		openTabFunction();
	}
	
	
	/**
	 * Fills a tab from shopItems in row-major order, creating a button for each item at a fixed
	 * offset in its cell. Each item also gets a linked hit area tied to the tab's grid. It only
	 * acts while the selected tab has no items. Example: 7 items give ceilDiv(7,3) = 3 rows; the
	 * last row holds one item, and the index check then ends both loops.
	 */
	public void loadPage(int page, Item[][] items, boolean actived[]) {
		if (this.items[tabBar.model.price] == null) {
			pageEmpty[page] = false;
			this.items[page] = new Item[GameSrc.gI().shopItems.size()];
			int cellW = cellWidth, cellH = cellHeight;
			int maxCols = 3;
			// Tab 2 shows two 75-pixel rows, so its viewport stays 150 pixels high, like the 3 x
			// 50 of the other tabs.
			if (page == 2) {
				maxCols = 2;
				cellH = 75;
			}
			grids[page] = new LangLa_GridView((byte) 1, 7, getContentTop() + 3 + 22, cellW * 3,
					cellH * maxCols, cellH, Utlis.ceilDiv(this.items[page].length, 3), 3);
			{
				cellItems[page] = new LangLa_Button[this.items[page].length];
				cellHitAreas[page] = new LangLa_ScrollList[this.items[page].length];
				int itemIndex = 0;
				for (int r = 0; r < grids[page].itemCount; r++) {
					int rowY = r * cellH;
					for (int c = 0; c < grids[page].gridLimit; c++) {
						int colX = c * cellW;
						this.items[page][itemIndex] = (Item) GameSrc.gI().shopItems.elementAt(itemIndex);
						// Button offsets (38,47 in sale cells, 40,14 otherwise) are what
						// getHitRegions and onHit use to locate each item's icon.
						if (page == 2) {
							cellItems[page][itemIndex] = new LangLa_Button(colX + 38, rowY + 47, 0, 0, "", this,
									1000, this.items[page][itemIndex].getIconId());
							cellHitAreas[page][itemIndex] = new LangLa_LinkedScroll((byte) 1, 0, 0,
									cellItems[page][r].width, cellItems[page][r].height, cellItems[page][r].height,
									1, grids[page]);
						} else {
							cellItems[page][itemIndex] = new LangLa_Button(colX + 40, rowY + 14, 0, 0, "", this,
									1000, this.items[page][itemIndex].getIconId());
							cellHitAreas[page][itemIndex] = new LangLa_LinkedScroll((byte) 1, 0, 0,
									cellItems[page][r].width, cellItems[page][r].height, cellItems[page][r].height,
									1, grids[page]);
						}
						itemIndex++;
						if (itemIndex >= cellItems[page].length)
							break;
					}
					if (itemIndex >= cellItems[page].length)
						break;
				}
			}
		}
	}

	// Tabs without loaded items are marked as waiting and requested from the game
	private void openTabFunction() {
		// Clears selection so indices from the previous tab are not reused on the new one.
		focusIndex = -1;
		buyIndex = -1;
		selectedIndex = -1;
		if (items[tabBar.model.price] == null) {
			pageEmpty[tabBar.model.price] = true;
			// Each tab requests its own function code; tab 2 uses 40, the same kind byte onHit
			// passes to its buy dialog.
			switch (tabBar.model.price) {
			case 0:
				GameSrc.gI().openFunc(6);
				break;
			case 1:
				GameSrc.gI().openFunc(7);
				break;
			case 2:
				GameSrc.gI().openFunc(40);
				break;
			case 3:
				GameSrc.gI().openFunc(105);
				break;
			}
			return;
		}
		
	}

	@Override
	public void notifyAction(int eventId, Object data, LangLa_Control sender) {
	}

	@Override
	public void notifyAction(int eventId, Object data) {
	}

	@Override
	public void paint(Graphics graphics) {
		paintFrame(graphics, cx, cy, width, height, Caption.shopTitle, (byte) 2, closable);
		tabBar.paint(graphics);
		if (!pageEmpty[tabBar.model.price]) {
			if (tabBar.model.price == 2) {
				Graphics g2=graphics;
				LangLa_ShopForm self= this;
				Graphics g = g2;
				if (self.items[self.tabBar.model.price].length != 0) {
					String s1 = "";
					String s2 = "";
					// With priceLow 100 and priceHigh 500 the text becomes the from-part, " - ",
					// then the to-part; with only one bound set, just that part is shown.
					if (self.priceLow >= 0) {
						s1 = Caption.fromLabel + Utlis.numberFormat(self.priceLow);
					}
					if (self.priceHigh >= 0) {
						s2 = Caption.toLabel + Utlis.numberFormat(self.priceHigh);
					}
					if (self.priceLow >= 0 && self.priceHigh >= 0) {
						s2 = s1 + " - " + s2;
					} else {
						s2 = s1 + s2;
					}
					mFont.drawTextColored(mFont.fontSlot0, g, s2, self.width / 2, self.height - 10, 2, 0xFFFFF600);
					self.drawSkin(g, self.grids[self.tabBar.model.price]);
					int itemIdx = 0;
					int oldx = g.translateX;
					int oldy = g.translateY;
					// Walks rows in the same order loadPage filled them, so itemIdx equals the
					// cell index; rows the grid reports as not visible are skipped but still
					// advance the index.
					for (int r = 0; r < self.grids[self.tabBar.model.price].itemCount; r++) {
						// 75 matches the sale row height set in loadPage.
						int y = r * 75;
						for (int c = 0; c < self.grids[self.tabBar.model.price].gridLimit; c++) {
							int x = c * self.cellWidth;
							if (self.grids[self.tabBar.model.price].isVisibleIndex(r)) {
								self.drawFrame(g, x, y, self.cellWidth - 3, 72, -22, 55, 56);
								mFont.drawTextWithColor(mFont.fontSlot0, g,
										Utlis.truncate(
												self.items[self.tabBar.model.price][itemIdx].getItemTemplate().name,
												30),
										x + 5, y + 8, 0, 0xFFFFE6A8, 0xFF633600);
								mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.saleLabels[0]
										+ Utlis.numberFormat(self.items[self.tabBar.model.price][itemIdx].moneyOld),
										x + 38, y + 19, 0, 0xFFFFFFFF, 0xFF633600);
								mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.saleLabels[1] + Utlis
										.numberFormat(self.items[self.tabBar.model.price][itemIdx].getPrice()),
										x + 38, y + 28, 0, 0xFFFFFFFF, 0xFF633600);
								// amountBuy 0 shows the sold-out label, a positive amount shows
								// the remaining count, and a negative amount shows neither.
								if (self.items[self.tabBar.model.price][itemIdx].amountBuy == 0) {
									mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.saleLabels[3], x + 38, y + 39, 0,
											0xFFFF0000, 0xFF555555);
								} else if (self.items[self.tabBar.model.price][itemIdx].amountBuy > 0) {
									mFont.drawTextWithColor(mFont.fontSlot0, g,
											Utlis.replaceAll(Caption.saleLabels[2],
													"" + self.items[self.tabBar.model.price][itemIdx].amountBuy),
											x + 38, y + 37, 0, 0xFF00FFFF, 0xFF633600);
								}
								self.drawItemSlot(g, x + 5, y + 15, self.items[self.tabBar.model.price][itemIdx],
										self.selectedIndex == itemIdx, "");
								LangLa_ImageDrawer.drawImage(g, 757, 0, x + 9, y + 43, 20);
								// Discount in whole percent with integer division: price 30
								// against moneyOld 120 gives 100 - 3000/120 = 75, drawn as -75%.
								mFont.drawTextWithColor(mFont.fontSlot0, g, "-" + (100
										- self.items[self.tabBar.model.price][itemIdx].getPrice() * 100
												/ self.items[self.tabBar.model.price][itemIdx].moneyOld)
										+ "%", x + 18, y + 52, 2, 0xFFFFFFFF, 0xFF633600);
								int _x1 = g.translateX;
								int _y2 = g.translateY;
								self.translateTo(g,
										_x1 + ((LangLa_Button) self.cellItems[self.tabBar.model.price][itemIdx]).cx,
										_y2 + ((LangLa_Button) self.cellItems[self.tabBar.model.price][itemIdx]).cy);
								// Sold-out buttons are not painted; marking them visible is what
								// stops getHitRegions from adding their buy zone.
								if (self.items[self.tabBar.model.price][itemIdx].amountBuy == 0) {
									self.cellItems[self.tabBar.model.price][itemIdx].visible = true;
								} else {
									self.cellItems[self.tabBar.model.price][itemIdx].paint(g);
								}
								// Restores the translation so the next cell is again drawn
								// relative to the grid.
								self.translateTo(g, _x1, _y2);
							}
							itemIdx++;
							if (itemIdx >= self.cellItems[self.tabBar.model.price].length)
								break;
						}
						if (itemIdx >= self.cellItems[self.tabBar.model.price].length)
							break;
					}
					self.setClipToScreen(g);
					self.grids[self.tabBar.model.price].paintScrollBarAt(g, -10, -12);
				} else {
					mFont.drawTextShadowed(mFont.fontSlot2, g, Caption.noItems,
							self.width / 2, self.height / 2 + 10, 2, 0xFFFFF600, 2, 1, 3);
				}
			} else {
				paintItems(graphics);
			}
		}
	}

	/**
	 * Draws the normal tabs: 47-pixel frames in 50-pixel rows, the icon slot at 5,5, the name
	 * below it and the price above the cell's button; unlike tab 2, every button is painted.
	 */
	private void paintItems(Graphics graphics) {
		drawSkin(graphics, grids[tabBar.model.price]);
		int itemIdx = 0;
		int oldx = graphics.translateX;
		int oldy = graphics.translateY;
		for (int r = 0; r < grids[tabBar.model.price].itemCount; r++) {
			int y = r * cellHeight;
			for (int c = 0; c < grids[tabBar.model.price].gridLimit; c++) {
				int x = c * cellWidth;
				if (grids[tabBar.model.price].isVisibleIndex(r)) {
						drawFrame(graphics, x, y, cellWidth - 3, 47, -22, 55, 56);
						drawItemSlot(graphics, x + 5, y + 5, items[tabBar.model.price][itemIdx], selectedIndex == itemIdx, "");
						int _x1 = graphics.translateX;
						int _y2 = graphics.translateY;
						mFont.drawTextWithColor(mFont.fontSlot0, graphics, Utlis.truncate(items[tabBar.model.price][itemIdx].getItemTemplate().name, 30), x + 5, y + 39, 0, 0xFFFFE6A8,
								0xFF633600);
						// Price and button are drawn in the button's own coordinates, so the price
						// at 0,-6 sits just above the button.
						translateTo(graphics, _x1 + ((LangLa_Button) cellItems[tabBar.model.price][itemIdx]).cx,
								_y2 + ((LangLa_Button) cellItems[tabBar.model.price][itemIdx]).cy);
						mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.priceLabel + " "
								+ Utlis.numberFormat(items[tabBar.model.price][itemIdx].getPrice()),
								0, -6, 0, 0xFFFFFFFF, 0xFF555555);
						cellItems[tabBar.model.price][itemIdx].paint(graphics);
						translateTo(graphics, _x1, _y2);
				}
				itemIdx++;
				if (itemIdx >= cellItems[tabBar.model.price].length)
					break;
			}
			if (itemIdx >= cellItems[tabBar.model.price].length)
				break;
		}
		setClipToScreen(graphics);
		grids[tabBar.model.price].paintScrollBarAt(graphics, -10, -12);
	}

	@Override
	public void update() {
		tabBar.update();
		if (!pageEmpty[tabBar.model.price]) {
			grids[tabBar.model.price].update();
			for (int i = 0; i < cellItems[tabBar.model.price].length; i++) {
				cellItems[tabBar.model.price][i].update();
				cellHitAreas[tabBar.model.price][i].update();
				if (cellHitAreas[tabBar.model.price][i].hoverIndex != -1) {
					cellItems[tabBar.model.price][i].highlighted = true;
				} else {
					cellItems[tabBar.model.price][i].highlighted = false;
				}
			}
		}
	}

	@Override
	public Vector getHitRegions() {
		Vector vector = super.getHitRegions();
		// While a tab waits for items, only the tab strip can be touched.
		if (pageEmpty[tabBar.model.price]) {
			vector.addElement(tabBar.getTouchZone());
			return vector;
		}
		int idx = 0;
		for (int i = 0; i < cellItems[tabBar.model.price].length; i++) {			
			// Screen position of the cell's button: grid origin plus button offset, minus the
			// grid's scroll position pos.
			int x3 = grids[tabBar.model.price].cx + cellItems[tabBar.model.price][i].cx;
			int y3 = grids[tabBar.model.price].cy + cellItems[tabBar.model.price][i].cy - grids[tabBar.model.price].pos;
			// A cell gets zones only when both its top-left and bottom-right corners lie inside
			// the grid, so partly scrolled-out rows cannot be touched.
			if (Utlis.inRange(grids[tabBar.model.price].cx, grids[tabBar.model.price].cy,
					grids[tabBar.model.price].cx + grids[tabBar.model.price].width,
					grids[tabBar.model.price].cy + grids[tabBar.model.price].height, x3, y3)) {
				if (Utlis.inRange(grids[tabBar.model.price].cx, grids[tabBar.model.price].cy, grids[tabBar.model.price].cx + grids[tabBar.model.price].width, grids[tabBar.model.price].cy + grids[tabBar.model.price].height, x3 + cellItems[tabBar.model.price][i].width, y3 + cellItems[tabBar.model.price][i].height)) {
					cellHitAreas[tabBar.model.price][i].cx = (short) x3;
					cellHitAreas[tabBar.model.price][i].cy = (short) y3;
					// Buy zones use id 2000 plus the cell index; a sold-out sale item was set
					// visible in paint and gets none.
					if (!cellItems[tabBar.model.price][i].active && !cellItems[tabBar.model.price][i].visible) {
						vector.addElement(new LangLa_TouchZone(2000 + i,
								cellHitAreas[tabBar.model.price][i].cx, cellHitAreas[tabBar.model.price][i].cy,
								cellHitAreas[tabBar.model.price][i].cx + cellHitAreas[tabBar.model.price][i].width,
								cellHitAreas[tabBar.model.price][i].cy + cellHitAreas[tabBar.model.price][i].height,
								cellHitAreas[tabBar.model.price][i], this));
					}
					// Moves tab 2's offset back onto its icon: 38+2-35 = 5 and 47-23-9 = 15 match
					// the slot at x+5, y+15; normal tabs give 40-35 = 5 and 14-9 = 5, matching
					// x+5, y+5.
					if (tabBar.model.price == 2) {
						x3 += 2;
						y3 -= 23;
					}
					// A 28 x 28 info zone over the item icon, with id 3000 plus the cell index.
					vector.addElement(new LangLa_TouchZone(3000 + i, x3 - 35, y3 - 9, x3 - 35 + 28, y3 - 9 + 28,
							grids[tabBar.model.price], this));
				}
			}
			idx++;
		}
		vector.addElement(tabBar.getTouchZone());
		// Zone 1002 covers the whole grid; onHit has no case for it, so touching empty grid space
		// only clears the selection.
		vector.addElement(new LangLa_TouchZone(1002, grids[tabBar.model.price].cx, grids[tabBar.model.price].cy,
				grids[tabBar.model.price].cx + grids[tabBar.model.price].width,
				grids[tabBar.model.price].cy + grids[tabBar.model.price].height,
				grids[tabBar.model.price], this));
		return vector;
	}

	@Override
	public void onHit(LangLa_TouchZone event, int x, int y) {
		pressedCell = null;
		focusIndex = -1;
		buyIndex = -1;
		selectedIndex = -1;
		if (!pageEmpty[tabBar.model.price]) {
			// Ranges are tested from the top down, since an info id such as 3004 would also pass
			// the 2000 test.
			if (event.id >= 3000) {
				selectedIndex = event.id - 3000;
				// The focus box uses the info zone's icon origin (button offset -35, -9, minus
				// pos), moved 30 to the right, with size 28.
				focusedTarget = focusItem(this,
						grids[tabBar.model.price].cx
								+ ((LangLa_Button) cellItems[tabBar.model.price][selectedIndex]).cx - 35 + 30,
						grids[tabBar.model.price].cy
								+ ((LangLa_Button) cellItems[tabBar.model.price][selectedIndex]).cy
								- grids[tabBar.model.price].pos - 9,
						28,
						items[tabBar.model.price][selectedIndex]);
			} else if (event.id >= 2000) {
				buyIndex = event.id - 2000;
				focusedTarget = null;
				// Tab 2 buys with kind 40 and every other tab with 6.
				if (tabBar.model.price == 2) {
					mainScreen.showDialog(new LangLa_BuyItemDialog(mainScreen, items[tabBar.model.price][buyIndex], (byte) 40));
				} else {
					mainScreen.showDialog(new LangLa_BuyItemDialog(mainScreen, items[tabBar.model.price][buyIndex], (byte) 6));
				}
			}
		}
		switch (event.id) {
		case 998:
			GameSrc.gI().openFunc(86);
			break;
		case 999:
			GameSrc.gI();
			GameSrc.gI().noOp();
			break;
		case 1001:
			// Only a non-negative clickedIndex switches tabs; openTabFunction then requests the
			// new tab's items if it has none.
			if (event.target.clickedIndex >= 0) {
				tabBar.selectIndex(event.target.clickedIndex);
				openTabFunction();
				return;
			}
			break;
		}
	}


}
