/*
 * Runs a gem-inlay tab. One equipment item sits in upgradeSlots[0] and up to sixteen gems sit in
 * stagedItems. Every update() builds a preview copy in upgradeSlots[1] with the gem's option
 * added, and fills previewResult from computeInlayPreview. drawContent reads that preview state to
 * show the level, the gems required and any warnings. onHit routes touches from the three grids,
 * the slot-expansion confirm, the inlay request (message -46) and auto-fill. returnItems and
 * returnStagedGems put each held item back into its bag array at the item's own index.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_GemInlayScreen extends LangLa_ItemTabScreen {
	/**
	 * style becomes tier, the number of option rows added to an item's base rows. Grids 0 and 1
	 * are single 30px cells. Grid 2 is a 4x4 block of 32px cells, which gives the 16 cells of
	 * stagedItems.
	 */
	public LangLa_GemInlayScreen(MainScreen s, int style) {
		super(s, new String[] {Caption.tabTitles[2], Caption.sourceLabel}); 
		tier = style;
		
		// Slot: Vật phẩm cần nâng cấp (index 0)
		itemGrids = new LangLa_GridView[3];
		itemGrids[0] = new LangLa_GridView((byte) 1, 162, getContentTop() + 20, 30, 30, 30, 1, 1);
		// Slot: Vật phẩm nâng cấp (index 1)
		itemGrids[1] = new LangLa_GridView((byte) 1, 242, getContentTop() + 20, 30, 30, 30, 1, 1);
		// Ngọc trai khảm (index 2)
		itemGrids[2] = new LangLa_GridView((byte) 1, 14, getContentTop() + 20, 128, 128, 32, 4, 4);

		// The ids 1000, 0 and 2002 given to these three buttons are the cases onHit switches on.
		upgradeButton = addLabel(width - 136, height - 33, Caption.expandSlotsButtonLabel, this, 1000, -8);
		addToGroup(upgradeButton, 0);

		closeButton9 = addLabel(width - 70, height - 33, Caption.inlayLabel, this, 0, -8);
		addToGroup(closeButton9, 0);

		fillButton = addLabel(89, height - 33, Caption.autoFillButtonLabel, this, 2002, -8);
		fillButton.setSize(fillButton.width + 1, fillButton.height);
		addToGroup(fillButton, 0);

		// Collects templates of type 32 in template-array order. Case 2002 in onHit maps the
		// dropdown's selectedIndex straight back into this Vector, so the two must keep the same
		// order.
		templates = new Vector();
		for (int i = 0; i < DataCenter.gI().ItemTemplate.length; i++) {
			if (DataCenter.gI().ItemTemplate[i] != null && DataCenter.gI().ItemTemplate[i].type == 32) {
				templates.add(DataCenter.gI().ItemTemplate[i]);
			}
		}
		String[] names = new String[templates.size()];
		for (int i = 0; i < templates.size(); i++) {
			names[i] = ((ItemTemplate) templates.get(i)).name;
		}
		LangLa_MenuData pd = new LangLa_MenuData(2000, names);
		templatePicker = addSlider(14, height - 32, 70, pd.labels.length, pd, this, 1);
		templatePicker.select(0);
		addToGroup(templatePicker, 0);
	}

	@Override
	public void refreshItems() {
		// Packs inlayable bag items to the front of bagItems. The array is as long as the whole
		// bag, so the slots after the last match stay null.
		int l = 0;
		bagItems = new Item[Char.gI().arrItemBag.length];
		for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
			if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].canInlay()) {
				bagItems[l] = Char.gI().arrItemBag[i];
				l++;
			}
		}
	}

	/**
	 * Writes each staged gem back to arrItemBag at its stored index, overwriting that bag slot,
	 * and then empties the staging cell.
	 */
	public void returnStagedGems() {
		// Trả lại các vật phẩm nâng cấp về ba lô
		for (int j = 0; j < stagedItems.length; j++) {
			if (stagedItems[j] != null) {
				int idx = stagedItems[j].index;
				Char.gI().arrItemBag[idx] = stagedItems[j];
				stagedItems[j] = null;
			}
		}
	}
	
	@Override
	public void update() {
		super.update();
		if (getCurrentTab() == 0) {
			// The preview is rebuilt from scratch every frame, so the result slot, previewResult
			// and gemCount are reset first.
			upgradeSlots[1] = null;
			previewResult = null;
			gemCount = 0;
			if (upgradeSlots[0] != null) {
				boolean ok = true;
				int itemId = -1;
				// Các ngọc khảm phải cùng loại; cộng dồn số lượng
				for (int j = 0; j < stagedItems.length; j++) {
					if (stagedItems[j] != null) {
						if (itemId == -1) {
							itemId = stagedItems[j].id;
							gemCount += stagedItems[j].getAmount();
						} else {
							if (itemId == stagedItems[j].id) {
								gemCount += stagedItems[j].getAmount();
							} else {
								ok = false;
								break;
							}
						}
					}
				}
				// The preview works on a copy, so editing strOptions never changes the item held
				// in slot 0.
				upgradeSlots[1] = upgradeSlots[0].copy();
				Vector v = new Vector();
				ItemOption opt = upgradeSlots[1].findOption(v, itemId);
				if (opt != null) {
					if (opt.isFull(upgradeSlots[1])) {
						ok = false;
					}
				} else {
					// Vật phẩm chưa có thuộc tính này.
					// Ta cần kiểm tra xem nó có thể có thuộc tính này không.
					int maxOptions = upgradeSlots[1].getBaseOptionSlots() + tier;
					// Example: 2 base rows and tier 1 give maxOptions 3, so a v already holding 3
					// entries blocks a new gem option.
					if (v.size() >= maxOptions) {
						// Đã hết số dòng thuộc tính
						ok = false;
					} else {
						// Thêm thuộc tính vào vị trí thích hợp
						Vector op2 = new Vector();
						ItemOption[] options = upgradeSlots[1].getOptions();
						for (int j = 0; j < options.length; j++) {
							op2.add(options[j]);
						}
						// When the item has a trailing option, the gem option goes in just before
						// it so that the trailing entry stays last.
						if (upgradeSlots[1].hasTrailingOption()) {
							op2.insertElementAt(ItemOption.forGem(itemId), op2.size() - 1);
						} else {
							op2.add(ItemOption.forGem(itemId));
						}
						upgradeSlots[1].strOptions = Item.toOptionString(op2);
					}
				}
				
				// With no gems staged there is nothing to preview, and previewResult stays null.
				if (gemCount > 0) {
					previewResult = upgradeSlots[1].computeInlayPreview(gemCount, itemId);
				} else {
					previewResult = null;
				}
				
				// Kiểm tra lại
				if (!ok || previewResult == null || previewResult[1] == previewResult[2]) {
					upgradeSlots[1] = null;
				}
			}
			for (int i = 0; i < itemGrids.length; i++) {
				itemGrids[i].update();
			}
		} else {
			// Tabs other than 0 only re-filter the bag list of inlayable items.
			refreshItems();
		}
		if (effect != null) {
			effect.advanceOnly();
			if (effect.isFinished()) {
				effect = null;
			}
		}
		// hintTimer counts down once per update. Case 0 of onHit sets it to 100 when the inlay is
		// blocked.
		if (hintTimer > 0) {
			hintTimer--;
		}
	}

	@Override
	public void drawContent(Graphics g) {
		// A bag tab of 0 or less means this screen draws its own frame instead of the parent's.
		if (getBagTab() <= 0) {
			paintFrame(g, cx, cy, width, height, Caption.frameTitle, (byte) 2, closable);
		} else {
			super.drawContent(g);
		}
		if (getCurrentTab() == 0) {
			mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.inlayHeader, 14, getContentTop() + 9, 0, 0xFF5AB9B4, 0xFF000000);
			
			// Slot: Vật phẩm cần nâng cấp
			drawItemSlot(g, ((LangLa_GridView) itemGrids[0]).cx, ((LangLa_GridView) itemGrids[0]).cy, upgradeSlots[0], itemGrids[0].clickedIndex >= 0, Caption.sourceLabel);

			// Slot: Vật phẩm nâng cấp
			drawItemSlot(g, ((LangLa_GridView) itemGrids[1]).cx, ((LangLa_GridView) itemGrids[2]).cy, upgradeSlots[1], itemGrids[1].clickedIndex >= 0, Caption.resultLabel);

			// Ô lót: Vật phẩm nâng cấp
			LangLa_ImageDrawer.drawImage(g, 95, 0, 210 - DataCenter.gI().frameCount / 3 % 3, getContentTop() + 25, 20);

			if (tier > 0) {
				mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Utlis.replaceAll(Caption.extraSlotsText, "" + tier), 150, getContentTop() + 60, 0, 0xFFFFF600, 0xFF000000);
			}
			
			if (upgradeSlots[0] != null) {
				mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Utlis.replaceAll(Caption.maxOptionsText, "" + (upgradeSlots[0].getBaseOptionSlots() + tier)), 150, getContentTop() + 74, 0, 0xFFFFFFFF, 0xFF000000);
			}
			
			if (previewResult != null) {
				// While hintTimer runs, hintTimer % 12 > 2 hides the text for 3 of every 12 ticks,
				// which makes it blink.
				if (hintTimer == 0 || hintTimer % 12 > 2) {
					int requiredLie = upgradeSlots[0].getMaxInlayLevel();
					// previewResult[0] is used as a template index, [1] as the current level, [2]
					// as the resulting level and [3] as the gem count needed.
					if (previewResult[1] >= requiredLie) {
						mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Caption.inlayLabel + " " + DataCenter.gI().ItemTemplate[previewResult[0]].name + " " + Caption.maxLevelText, 150, getContentTop() + 102, 0, 0xFFFFF600, 0xFF000000);
					} else {
						// When the gems would not raise the level, the next level and the amount
						// in ngocKhamUpgrade[level + 1] are shown in red.
						if (previewResult[1] == previewResult[2]) {
							mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Caption.inlayLabel + " " + DataCenter.gI().ItemTemplate[previewResult[0]].name + " " + Caption.levelText + " " + (previewResult[1] + 1), 150, getContentTop() + 102, 0, 0xFFFF0000, 0xFF000000);
							mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Caption.requiredPrefix + " " + DataCenter.gI().ngocKhamUpgrade[previewResult[1] + 1] + " " + Caption.requiredSuffix, 150, getContentTop() + 116, 0, 0xFFFF0000, 0xFF000000);
						} else {
							mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Caption.inlayLabel + " " + DataCenter.gI().ItemTemplate[previewResult[0]].name + " " + Caption.levelText + " " + previewResult[2], 150, getContentTop() + 88, 0, 0xFFFFFFFF, 0xFF000000);
							mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Caption.currentLevelPrefix + previewResult[1], 150, getContentTop() + 102, 0, 0xFFFFFFFF, 0xFF000000);
							mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Caption.requiredPrefix + " " + previewResult[3] + " " + Caption.requiredSuffix, 150, getContentTop() + 116, 0, 0xFFFFFFFF, 0xFF000000);
							// Warns when more gems are staged than previewResult[3] needs.
							if (gemCount > previewResult[3]) {
								mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Caption.excessGemsText, 150, getContentTop() + 130, 0, 0xFFFFF600, 0xFF000000);
							}
						}
						if (previewResult[2] >= 18) {
							mFont.drawTextWithColor(mFont.fontSlot0, g, "- " + Caption.highLevelNote, 150, getContentTop() + 144, 0, 0xFFFFF600, 0xFF000000);
						}
					}
				}
			} else {
				// The blocked text only appears while hintTimer runs, and blinks on a 14-tick
				// cycle.
				if (hintTimer > 0 && hintTimer % 14 > 2) {
					mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.inlayBlockedText, 150, getContentTop() + 130, 0, 0xFFFFF600, 0xFF000000);
				}
			}
			
			drawGridFrame(g, itemGrids[2]);
			// l counts cells row by row, so it equals i * gridLimit + j. That keeps grid 2's
			// clickedIndex aligned with the stagedItems index. The labels alternate by column
			// parity.
			int l = 0;
			for (int i = 0; i < itemGrids[2].itemCount; i++) {
				for (int j = 0; j < itemGrids[2].gridLimit; j++) {
					if (j % 2 == 0)
						drawItemSlot(g, j * itemGrids[2].itemSize, i * itemGrids[2].itemSize, stagedItems[i * itemGrids[2].gridLimit + j],
								(l == itemGrids[2].clickedIndex), Caption.gridCellLabels[2]);
					else
						drawItemSlot(g, j * itemGrids[2].itemSize, i * itemGrids[2].itemSize, stagedItems[i * itemGrids[2].gridLimit + j],
								(l == itemGrids[2].clickedIndex), Caption.gridCellLabels[3]);
					l++;
				}
			}
			// The clip is reset before the effect is drawn, centred on slot 0's cell.
			setClipToScreen(g);
			if (effect != null) {
				effect.drawAt(g, ((LangLa_GridView) itemGrids[0]).cx + itemGrids[0].itemSize / 2, ((LangLa_GridView) itemGrids[0]).cy + itemGrids[0].itemSize / 2);
			}
		}
	}

	@Override
	public Vector getHitRegions() {
		Vector v = super.getHitRegions();
		if (getCurrentTab() == 0) {
			for (int i = 0; i < itemGrids.length; i++) {
				// The zone ids 1001, 1002 and 1003 belong to grids 0, 1 and 2, matching the cases
				// in onHit.
				v.addElement(itemGrids[i].createTouchZone(1001 + i, this));
			}
		}
		return v;
	}

	@Override
	public void onHit(LangLa_TouchZone ev, int caller, int t) {
		// Đóng
		if (getCurrentTab() == getBagTab() && ev.id == 0) {
			returnItems();
		}
		
		super.onHit(ev, caller, t);
		if (getCurrentTab() == 0) {
			switch (ev.id) {
			case 1001:
				stage = 1;
				selectSlot(ev.target, ev.target.clickedIndex);
				focusedTarget = focusItem(ev, this, upgradeSlots[0]);
				// Vật phẩm nâng cấp
				if (upgradeSlots[0] == null) {
					setSelectedIndex(getBagTab());
					DataCenter.gI().currentScreen.showMessage(Caption.emptySlotMessage, -1);
					break;
				}
				break;
			case 1002:
				stage = 2;
				selectSlot(ev.target, ev.target.clickedIndex);
				focusedTarget = focusItem(ev, this, upgradeSlots[1]); // Vật phẩm nâng cấp
				break;
			case 1003:
				stage = 3;
				selectSlot(ev.target, ev.target.clickedIndex);
				// Grid 2's clickedIndex is used directly as the stagedItems index.
				focusedTarget = focusItem(ev, this, stagedItems[ev.target.clickedIndex]);
				break;
			case 1000:
				// Nâng cấp
				if (tier >= 3) {
					DataCenter.gI().currentScreen.showMessage(Caption.maxSlotsMessage, -65536);
				} else if (Char.gI().level() < 40) {
					DataCenter.gI().currentScreen.showMessage(Caption.levelTooLowMessage, -1);
				} else {
					int[] tx = new int[] {500, 1000, 1500};
					DataCenter.gI().currentScreen.showConfirm(Utlis.replaceAll(Caption.expandSlotsConfirmText, Utlis.numberFormat(tx[tier])), 2001, this);
				}
				break;
			case 0:
				try {
					int count = 0;
					for (int i = 0; i < stagedItems.length; i++) {
						if (stagedItems[i] != null) {
							count++;
						}
					}
					if (upgradeSlots[0] != null && count != 0) {
						int requiredLie = upgradeSlots[0].getMaxInlayLevel();
						// This is the same blocked condition the drawing code uses. Instead of
						// sending, it starts hintTimer so the warnings blink.
						if (previewResult != null && (previewResult[1] >= requiredLie || previewResult[1] == previewResult[2])) {
							hintTimer = 100;
							break;
						}
						// The payload is a byte TYPE_TEMP and a short item index, then a count
						// byte followed by exactly that many shorts, one bag index per staged gem.
						Message ms = new Message((byte) -46);
						ms.writeByte(upgradeSlots[0].TYPE_TEMP);
						ms.writeShort(upgradeSlots[0].index);
						count = 0;
						for (int i = 0; i < stagedItems.length; i++) {
							if (stagedItems[i] != null) {
								count++;
							}
						}
						ms.writeByte(count);
						for (int i = 0; i < stagedItems.length; i++) {
							if (stagedItems[i] != null) {
								ms.writeShort(stagedItems[i].index);
							}
						}
						ms.send();
					} else {
						DataCenter.gI().currentScreen.showMessage(Caption.missingMaterialsMessage, -65536);
					}
				} catch (Exception e) {
					Utlis.println(e);
				}
				break;
			case 2001:
				try {
					Message msg = Message.create((byte) -69);
					msg.send();
				} catch (Exception e) {}
				break;
			case 2002:
				// Auto-fill first empties the staging grid. It then moves every bag item whose id
				// matches the chosen template into the first empty staging cell and clears its bag
				// slot.
				returnStagedGems();
				short templateId = ((ItemTemplate) templates.get(templatePicker.model.selectedIndex)).id;
				for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
					if (Char.gI().arrItemBag[i] != null) {
						if (Char.gI().arrItemBag[i].id == templateId) {
							Item item = Char.gI().arrItemBag[i];
							try {
								for (int j = 0; j < stagedItems.length; j++) {
									if (stagedItems[j] == null) {
										stagedItems[j] = item;
										break;
									}
								}
								Char.gI().arrItemBag[item.index] = null;
							} catch (Exception ex) {
								Utlis.println(ex);
							}
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Clears the selection on all three grids, so only one cell on the screen is highlighted at a
	 * time.
	 */
	private void selectSlot(LangLa_ScrollList g, int index) {
		// Clear all selections
		for (int i = 0; i < itemGrids.length; i++) {
			itemGrids[i].clickedIndex = -1;
		}
		g.clickedIndex = index;
	}
	
	@Override
	public void returnItems() {
		// The equipment goes back into the array returned for its TYPE_TEMP at its own index, and
		// then the gems follow.
		super.returnItems();
		if  (upgradeSlots[0] != null) {
			Char.gI().getItemsByType(upgradeSlots[0].TYPE_TEMP)[upgradeSlots[0].index] = upgradeSlots[0];
			upgradeSlots[0] = null;
		}
		returnStagedGems();
	}

	public Item[] upgradeSlots = new Item[2]; // Slot: Vật phẩm cần nâng cấp (index 0) & Slot: Vật phẩm kết quả (index 1)
	public Item[] stagedItems = new Item[16]; // Ngọc trai khảm
	private LangLa_GridView[] itemGrids;
	private LangLa_Button closeButton9, upgradeButton, fillButton;
	/**
	 * stage records which grid (1, 2 or 3) was touched last.
	 */
	public int stage, hintTimer = 0;
	public LangLa_Effect effect;
	public LangLa_Dropdown templatePicker;
	private Vector templates;
	/**
	 * Set in update() and read by drawContent and the inlay check. It is null when there is no
	 * preview.
	 */
	private int[] previewResult;
	private int gemCount = 0;
	/**
	 * Adds to getBaseOptionSlots() to cap the option rows, and indexes the expansion price.
	 */
	public int tier;

	/** Worn items go into slot 0, gems into the grid. */
	@Override
	public Item[] getSlotsFor(Item item) {
		// Templates of type below 10 map to upgradeSlots, inlayable items map to stagedItems, and
		// anything else gets null.
		return item.getItemTemplate().type < 10 ? upgradeSlots : item.canInlay() ? stagedItems : null;
	}

	@Override
	public int getFreeSlot(Item item, Item[] slots) {
		// Only cell 0 of upgradeSlots accepts an item, and -1 means it is occupied. Cell 1 holds
		// the preview and never receives one.
		return slots == upgradeSlots ? (slots[0] == null ? 0 : -1) : super.getFreeSlot(item, slots);
	}
}
