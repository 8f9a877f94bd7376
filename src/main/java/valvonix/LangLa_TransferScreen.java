/*
 * Moves enhancement from a source item to a target item using a stone, under two tabs: the
 * transfer panel (tab 0) and the bag view. slotItems holds the three picks: getSlotsFor and
 * getFreeSlot decide where a bag item goes, and returnItems writes them back into the character's
 * item arrays. tryMerge first runs its checks with checkOnly true and asks for confirmation. The
 * confirm answer (id 2001) runs it again and sends command 104. locked blocks further sends and
 * shows the finished text, until setSelectedIndex clears it together with the slots.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_TransferScreen extends LangLa_ItemTabScreen
{
	private LangLa_Button mergeButton;
	private LangLa_GridView slots2[];
	public Item[] slotItems;
	public int selectedSlot;
	private int cooldown;
	public boolean locked;
	public LangLa_Effect effect;
	
	public LangLa_TransferScreen(MainScreen p1)
	{
		super(p1, new String[]
		{
			Caption.transfer, Caption.equipment
		});
		slotItems = new Item[3];
		slots2 = new LangLa_GridView[3];
		// Source at x 94 and target at x 174 share a row. The stone at x 134 sits 45 pixels lower,
		// between them.
		slots2[0] = new LangLa_GridView((byte)1, 94, getContentTop() + 20, 30, 30, 30, 1, 1);
		slots2[1] = new LangLa_GridView((byte)1, 174, getContentTop() + 20, 30, 30, 30, 1, 1);
		slots2[2] = new LangLa_GridView((byte)1, 134, getContentTop() + 65, 30, 30, 30, 1, 1);
		mergeButton = addLabel(width - 70, height - 33, Caption.transfer, this, 0, -8);
		addToGroup(mergeButton, 0);
	}

	@Override
	public void refreshItems()
	{
		// The array is bag-sized, and matching items are packed to the front. With items at bag 2
		// and 7 transferable, only bagItems[0] and [1] are set and the rest stay null.
		bagItems = new Item[Char.gI().arrItemBag.length];
		int k = 0;
		for(int i = 0; i < Char.gI().arrItemBag.length; i++)
		{
			if(Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isTransferable())
			{
				bagItems[k] = Char.gI().arrItemBag[i];
				k++;
			}
		}
	}

	@Override
	public void update()
	{
		try
		{
			super.update();
			if(getCurrentTab() == 0)
			{
				for(int i = 0; i < slots2.length; i++)
					slots2[i].update();
			}
			else
			{
				// The bag tab rebuilds the filtered list every tick, so it follows bag changes.
				refreshItems();
			}
			if(effect != null)
			{
				// The effect only advances here and is dropped once finished. drawContent centres
				// it on the target slot.
				effect.advanceOnly();
				if(effect.isFinished())
				{
					effect = null;
				}
			}
			if(cooldown > 0)
				cooldown--;
		}
		catch(Exception e)
		{
			Utlis.println(e);
		}
	}

	@Override
	public void drawContent(Graphics g)
	{
		try
		{
			if(getBagTab() <= 0)
			{
				paintFrame(g, cx, cy, width, height, Caption.frameTitle, (byte)2, closable);
			}
			else
				super.drawContent(g);
			if(getCurrentTab() == 0)
			{
				mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.transferHeading, 4 + (width - 8) / 2, getContentTop() + 9, 2, -10831436, -16777216);
				drawItemSlot(g, slots2[0].cx, slots2[0].cy, slotItems[0], slots2[0].clickedIndex >= 0, Caption.equipment);
				drawItemSlot(g, slots2[1].cx, slots2[1].cy, slotItems[1], slots2[1].clickedIndex >= 0, Caption.equipment);
				drawItemSlot(g, slots2[2].cx, slots2[2].cy, slotItems[2], slots2[2].clickedIndex >= 0, Caption.stone);
				// The arrow's x steps 142, 141, 140 as frameCount / 3 % 3 changes, repeating every
				// nine frames.
				LangLa_ImageDrawer.drawImage(g, 95, 0, 142 - DataCenter.gI().frameCount / 3 % 3, getContentTop() + 25, 20);
				if(slotItems[0] != null)
				{
					// The level is shown under each filled slot, e.g. "(+12)".
					mFont.drawTextWithColor(mFont.fontSlot0, g, "(+" + slotItems[0].level + ")", 101, getContentTop() + 60, 33, -1, -16777216);
				}
				if(slotItems[1] != null)
				{
					mFont.drawTextWithColor(mFont.fontSlot0, g, "(+" + slotItems[1].level + ")", 181, getContentTop() + 60, 33, -1, -16777216);
				}
				if(locked)
				{
					mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.transferDoneLine1, 24, getContentTop() + 108, 0, -2560, -16777216);
					mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.transferDoneLine2, 24, getContentTop() + 124, 0, -2560, -16777216);
				}
				else
				{
					mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.transferHintLine1, 24, getContentTop() + 108, 0, -1, -16777216);
					mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.transferHintLine2, 24, getContentTop() + 124, 0, -1, -16777216);
				}
				if(effect != null)
				{
					effect.drawAt(g, slots2[1].cx + (slots2[1].itemSize / 2), slots2[1].cy + (slots2[1].itemSize / 2));
				}
			}
		}
		catch(Exception e)
		{
			Utlis.println(e);
		}
	}

	@Override
	public Vector getHitRegions()
	{
		Vector v = super.getHitRegions();
		if(getCurrentTab() == 0)
		{
			for(int i = 0; i < slots2.length; i++)
				v.addElement(slots2[i].createTouchZone(1001 + i, this));
		}
		return v;
	}

	@Override
	public void onHit(LangLa_TouchZone zone, int x, int y)
	{
		// On the bag tab, zone 0 first returns every picked item before the base class handles the
		// hit.
		if(getCurrentTab() == getBagTab() && zone.id == 0)
			returnItems();
		super.onHit(zone, x, y);
		if(getCurrentTab() == 0)
		{
			switch(zone.id)
			{
				case 0:
				{
					tryMerge(true);
					break;
				}
				case 1001:
				{
					// selectedSlot counts from 1 while slotItems counts from 0, so slot 1 means
					// slotItems[0].
					selectedSlot = 1;
					selectSlot(zone.target, zone.target.clickedIndex);
					if(slotItems[0] == null)
						focusedTarget = showHint(Caption.chooseSourceHint, this, zone.target.cx + 32, zone.target.cy, 100);
					else
						focusedTarget = focusItem(zone, this, slotItems[0]);
					break;
				}
				case 1002:
				{
					selectedSlot = 2;
					selectSlot(zone.target, zone.target.clickedIndex);
					if(slotItems[1] == null)
						focusedTarget = showHint(Caption.chooseTargetHint, this, zone.target.cx + 32, zone.target.cy, 100);
					else
						focusedTarget = focusItem(zone, this, slotItems[1]);
					break;
				}
				case 1003:
				{
					selectedSlot = 3;
					selectSlot(zone.target, zone.target.clickedIndex);
					if(slotItems[2] == null)
						focusedTarget = showHint(Caption.chooseStoneHint, this, zone.target.cx + 32, zone.target.cy, 100);
					else
						focusedTarget = focusItem(zone, this, slotItems[2]);
					break;
				}
				case 2001:
				{
					tryMerge(false);
					break;
				}
				default:
					break;
			}
		}
	}

	private void selectSlot(LangLa_ScrollList list, int idx)
	{
		for(int i = 0; i < slots2.length; i++)
		{
			// Clears the highlight on all three grids, so only the tapped one shows as selected.
			slots2[i].clickedIndex = -1;
		}
		list.clickedIndex = idx;
	}

	@Override
	public void setSelectedIndex(int i)
	{
		super.setSelectedIndex(i);
		// While locked, any selection change clears the flag and empties the slots. Unlike
		// returnItems, nothing is written back to the character arrays.
		if(locked)
		{
			locked = false;
			for(int j = 0; j < slotItems.length; j++)
				slotItems[j] = null;
		}
	}

	@Override
	public void returnItems()
	{
		super.returnItems();
		for(int i = 0; i < slotItems.length; i++)
		{
			if(slotItems[i] != null)
			{
				// Each item goes back to its own index in the array for its TYPE_TEMP, and its
				// slot is emptied.
				Char.gI().getItemsByType(slotItems[i].TYPE_TEMP)[slotItems[i].index] = slotItems[i];
				slotItems[i] = null;
			}
		}
	}

	private void tryMerge(boolean checkOnly)
	{
		try
		{
			// The checks run in order, and only the first failing one shows its message: locked,
			// an empty slot, differing template types, a source needing a higher level than the
			// target, then the stone rules.
			if(locked)
			{
				DataCenter.gI().currentScreen.showMessage(Caption.transferAlreadyDone, -2560);
			}
			else if(slotItems[0] == null || slotItems[1] == null || slotItems[2] == null)
			{
				DataCenter.gI().currentScreen.showMessage(Caption.transferMissingItems, -65536);
			}
			else if(slotItems[0].getItemTemplate().type != slotItems[1].getItemTemplate().type)
			{
				DataCenter.gI().currentScreen.showMessage(Caption.transferTypeMismatch, -65536);
			}
			else if(slotItems[0].getItemTemplate().levelNeed > slotItems[1].getItemTemplate().levelNeed)
			{
				DataCenter.gI().currentScreen.showMessage(Caption.transferLevelMismatch, -65536);
			}
			// above +14 only stone 158 is accepted, above +10 stone 157 or 158
			else if((slotItems[0].level > 14) && (slotItems[2].id != 158))
			{
				DataCenter.gI().currentScreen.showMessage(Caption.transferNeedsTopStone, -65536);
			}
			else if((slotItems[0].level > 10) && (slotItems[2].id != 158) && (slotItems[2].id != 157))
			{
				// Only levels 11 to 14 reach this check, so a +12 source passes with stone 157 or
				// 158, while a +15 source with 157 already stopped at the check above.
				DataCenter.gI().currentScreen.showMessage(Caption.transferNeedsHighStone, -65536);
			}
			else
			{
				if(checkOnly)
				{
					// The confirm returns through onHit as id 2001, which calls tryMerge(false)
					// and so reruns every check before sending.
					DataCenter.gI().currentScreen.showConfirm(Caption.transferConfirm, 2001, this);
				}
				else
				{
					Message m;
					(m = new Message((byte) 104)).writeByte(slotItems[0].TYPE_TEMP);
					m.writeShort(slotItems[0].index);
					m.writeByte(slotItems[1].TYPE_TEMP);
					m.writeShort(slotItems[1].index);
					m.writeShort(slotItems[2].index);
					m.send();
				}
			}
		}
		catch(Exception e)
		{
			Utlis.println(e);
		}
	}

	/** Slot 0 the source, 1 the target (worn items), 2 the stone (type 26). */
	@Override
	public Item[] getSlotsFor(Item item)
	{
		return item.isTransferable() ? this.slotItems : null;
	}

	@Override
	public int getFreeSlot(Item item, Item[] slots)
	{
		// A type 26 item can only fill slot 2. Other items fill slot 0, then slot 1. The result is
		// -1 when none is free, and with the source set and the target empty it is 1.
		if (item.getItemTemplate().type == 26)
			return slots[2] == null ? 2 : -1;
		return slots[0] == null ? 0 : slots[1] == null ? 1 : -1;
	}
}
