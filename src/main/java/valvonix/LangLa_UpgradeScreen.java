/*
 * Upgrades an item using item 565 as material. The bag tab lists only upgradable items, and
 * getSlotsFor with getFreeSlot sends a chosen item into inputItems[0] or a material into one of
 * six material slots. While no result is shown, update rebuilds a preview in inputItems[1] on each
 * frame from a copy of the input, and drawContent shows the input, preview, materials and the cost
 * for the item's level tier. The upgrade button sends message 221 with the input and material
 * indices, and returnItems puts everything back into the player's containers.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_UpgradeScreen extends LangLa_ItemTabScreen
{
	public Item[] inputItems=new Item[2];
	/**
	 * Six material slots, drawn as 3 rows of 2; a slot index is row*2+column.
	 */
	public Item[] materials=new Item[6];
	private LangLa_GridView[] slotGrids;
	private LangLa_Button upgradeButton;
	public int selectedSlot;
	/**
	 * Frames left for the blinking notice, decremented once per update.
	 */
	public int effectTimer=0;

	public LangLa_Effect effect;
	/**
	 * While true, update stops rebuilding the preview, so inputItems[1] keeps whatever it holds.
	 */
	public boolean resultReady;

	public LangLa_UpgradeScreen(MainScreen p)
	{
		super(p, new String[]
		{ Caption.upgradeTab, Caption.upgradeItem });
		// Grid 0 is the input cell, grid 1 the 2-by-3 material block and grid 2 the preview cell;
		// each grid's index plus 1001 is its touch id.
		this.slotGrids = new LangLa_GridView[3];
		
		slotGrids[0] = new LangLa_GridView((byte) 1,
				124, getContentTop() + 20, 30,
				30, 30, 1, 1);
		slotGrids[1] = new LangLa_GridView((byte) 1, 14,
				getContentTop() + 20, 64, 96, 32, 3, 2);
		slotGrids[2] = new LangLa_GridView((byte) 1,
				204, getContentTop() + 20, 30,
				30, 30, 1, 1);


		
		upgradeButton = addLabel(width - 70, height - 33, Caption.upgradeButton,
				this, 0, -8);
		addToGroup(upgradeButton, 0);
	}

	@Override
	public void refreshItems()
	{
		// Upgradable items are packed to the front of the list; the remaining entries stay null.
		this.bagItems = new Item[Char.gI().arrItemBag.length];

		int num = 0;
		for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
			if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isUpgradable()) {
				this.bagItems[num] = Char.gI().arrItemBag[i];
				num++;
			}
		}
	}
	@Override
	public void update()
	{
		super.update();
		if(this.getSelectedIndex()==0)
		{
			if (!this.resultReady) {
				if (inputItems[0] == null) {
					inputItems[1] = null;
				} else {
					// preview of the upgraded item, built from the input item's options
					inputItems[1] = inputItems[0].copy();
					byte lv = inputItems[1].level;
					// The level is set to 0 while the option list is rebuilt, then restored to lv.
					inputItems[1].setLevel(0);
					inputItems[1].isLock=true;
					ItemOption[] options = inputItems[1]
							.getOptions();
					Vector vo = new Vector();

					// The base option strings depend on the item template type (8, 2 or 7).
					String[] baseopt = null;
					if (inputItems[1].getItemTemplate().type==8)
						baseopt = new String[]
						{ "161,85,-1", "173,20,-1", "253,2000,-1", "159,0,-1" };
					else if(inputItems[1].getItemTemplate().type==2) baseopt = new String[]
																	  { "162,1,-1", "173,20,-1", "253,2000,-1", "159,0,-1" };
					else if(inputItems[1].getItemTemplate().type==7) baseopt = new String[]
																		  { "167,70,-1", "173,20,-1", "253,2000,-1", "159,0,-1" };
					boolean ok=false,ok2=false;
					for(int i=0;i<options.length;i++)
					{
						// Options whose first value is 148 are left out of the preview.
						if(options[i].values[0]!=148)
						{
							// Before the first option of template type 2, the first two base
							// options are inserted, once.
							if (options[i].getItemOptionTemplate().type == 2&&!ok)
							{
							
								
									vo.add(new ItemOption(baseopt[0]));
								
									vo.add(new ItemOption(baseopt[1]));
								ok=true;
								
							}
							vo.add(options[i]);
							// After each kept option the tier rules are tried until one fires,
							// with the tier being levelNeed/10. For example, levelNeed 45 gives
							// tier 4, so one extra option follows the first type-6 option and no
							// further rule runs.
							if(!ok2){

								if (inputItems[1].getItemTemplate().levelNeed / 10 == 2&&options[i].getItemOptionTemplate().type == 4 ) {
									if(inputItems[1].getItemTemplate().type==7)vo.add(new ItemOption("33,20,-1"));
									if(inputItems[1].getItemTemplate().type==2||inputItems[1].getItemTemplate().type==8)vo.add(new ItemOption("32,20,-1"));
									// he values 1 to 5 each add one option; any other value adds
									// none.
									if(inputItems[1].he==1)vo.add(new ItemOption("36,120,-1"));
									if(inputItems[1].he==2)vo.add(new ItemOption("37,120,-1"));
									if(inputItems[1].he==3)vo.add(new ItemOption("38,120,-1"));
									if(inputItems[1].he==4)vo.add(new ItemOption("39,120,-1"));
									if(inputItems[1].he==5)vo.add(new ItemOption("35,120,-1"));
									vo.add(new ItemOption("42,20,-1"));
									ok2=true;
								}
								if (inputItems[1].getItemTemplate().levelNeed / 10 == 3&&options[i].getItemOptionTemplate().type == 5) {
									if(inputItems[1].he==1)vo.add(new ItemOption("36,120,-1"));
									if(inputItems[1].he==2)vo.add(new ItemOption("37,120,-1"));
									if(inputItems[1].he==3)vo.add(new ItemOption("38,120,-1"));
									if(inputItems[1].he==4)vo.add(new ItemOption("39,120,-1"));
									if(inputItems[1].he==5)vo.add(new ItemOption("35,120,-1"));
									vo.add(new ItemOption("42,20,-1"));
									ok2=true;
								}
								if (inputItems[1].getItemTemplate().levelNeed / 10 == 4&&options[i].getItemOptionTemplate().type == 6) {
									vo.add(new ItemOption("42,20,-1"));
									ok2=true;
								}
								// A type-7 option fires at any tier: tier 5 and up adds the third
								// base option, and tier 6 and up also adds the item's own upgrade
								// options.
								if (options[i].getItemOptionTemplate().type == 7) {
									if(inputItems[1].getItemTemplate().levelNeed / 10 >=5)
										vo.add(new ItemOption(baseopt[2]));
									if(inputItems[1].getItemTemplate().levelNeed / 10 >=6) inputItems[1].addUpgradeOptions(vo);
									ok2=true;
								}
							}
						}
					
					}
					// The fourth base option is appended last in every preview.
					vo.add(new ItemOption(baseopt[3]));
					inputItems[1].strOptions =Item.toOptionString(vo);
					inputItems[1].setLevel(lv);
					
				}
			}
			for(int c=0;c<slotGrids.length;c++)
				slotGrids[c].update();
		}
		else this.refreshItems();
		// The effect advances on every tab and is dropped once it has finished.
		if (this.effect != null)
		{
			this.effect.advanceOnly();
			if (this.effect.isFinished())
			{
				this.effect = null;
			}
		}
		if (this.effectTimer > 0)
		{
			this.effectTimer--;
		}
	}

	@Override
	public void setSelectedIndex(int tabIndex)
	{
		super.setSelectedIndex(tabIndex);
		// Leaving the upgrade tab clears resultReady, so the preview is rebuilt on return.
		if (tabIndex != 0 && this.resultReady)
		{
			this.resultReady = false;
		}
	}

	@Override
	public void drawContent(Graphics g)
	{
		// With no bag tab, only the frame is painted instead of the tabbed content.
		if (this.getBagTab() <= 0)
		{
			paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.frameTitle, (byte) 2, this.closable);
		}
		else
		{
			super.drawContent(g);
		}
		if(getSelectedIndex()==0)
		{
		
			mFont.drawTextWithColor(mFont.fontSlot0,g,Caption.upgradeNeed+DataCenter.gI().ItemTemplate[565].name,14,getContentTop()+9,0,0xFF5AB9B4,0xFF000000);
			mFont.drawTextWithColor(mFont.fontSlot0,g,Caption.upgradeCostTitle,89,getContentTop()+65,0,0xFF5AB9B4,0xFF000000);
			if(this.inputItems[0]!=null)
			{
				// Cost by tier (levelNeed/10): tier*100 materials and 15000000 money; tier 5 costs
				// 500 and 20000000, tier 6 costs 700 and 40000000. For example, levelNeed 38 gives
				// tier 3, so 300 materials and 15000000.
				int x=15000000,y=this.inputItems[0].getItemTemplate().levelNeed/10*100;
				if(this.inputItems[0].getItemTemplate().levelNeed/10==5) 
				{
					x=20000000;
				}
				else if(this.inputItems[0].getItemTemplate().levelNeed/10==6) 
				{
					x=40000000;
					y=700;
				}
				mFont.drawTextWithColor(mFont.fontSlot0,g,Utlis.replaceAll(Caption.upgradeMaterialCost,
						Utlis.numberFormat(y))+
						DataCenter.gI().ItemTemplate[565].name,89,getContentTop()+80,0,0xFF5AB9B4,0xFF000000);
				mFont.drawTextWithColor(mFont.fontSlot0,g,Utlis.replaceAll(Caption.upgradeMoneyCost,
						Utlis.numberFormat(x)),89,getContentTop()+95,0,0xFF5AB9B4,0xFF000000);
			}
			this.drawItemSlot(g,this.slotGrids[0].cx,this.slotGrids[0].cy,this.inputItems[0],this.slotGrids[0].clickedIndex>=0,Caption.upgradeItem);
			
			this.drawItemSlot(g,this.slotGrids[2].cx,this.slotGrids[0].cy,this.inputItems[1],this.slotGrids[2].clickedIndex>=0,Caption.upgradeResult);


			// The arrow steps through x = 170, 169 and 168, moving once every three frames.
			LangLa_ImageDrawer.drawImage(g,95,0,170-DataCenter.gI().frameCount/3%3,getContentTop()+25,20);

			// The notice blinks: it is hidden when effectTimer%14 is 0 to 2 and shown for the
			// other 11 of each 14 frames.
			if (this.effectTimer > 0 && this.effectTimer % 14 > 2)
			{
				
	
				mFont.drawTextWithColor(mFont.fontSlot0,g,Caption.upgradeNotice+DataCenter.gI().itemOptionTemplates[159].name,14,getContentTop()+125,0,0xFFFFF600,0xFF000000);
				
			}
			int index = 0;
			
			drawGridFrame(g, this.slotGrids[1]);
			for (int r = 0; r < this.slotGrids[1].itemCount; r++)
			{
				for (int c = 0; c < this.slotGrids[1].gridLimit; c++)
				{
					// The material for row r and column c is r*2+c; index counts in the same order
					// to mark the selected slot.
					this.drawItemSlot(g, c * this.slotGrids[1].itemSize, r * this.slotGrids[1].itemSize, this.materials[r * this.slotGrids[1].gridLimit
							+ c], index == this.slotGrids[1].clickedIndex,Caption.materialLabels[c]);
					index++;
				}
			}
			setClipToScreen(g);
			if (this.effect != null)
			{
				this.effect.drawAt(g, this.slotGrids[2].cx + this.slotGrids[2].itemSize / 2 , this.slotGrids[2].cy + this.slotGrids[2].itemSize / 2 );
			}
		}
	}

	@Override
	public Vector getHitRegions()
	{
		Vector buttons = super.getHitRegions();
		if (this.getSelectedIndex() == 0)
		{
			for (int c=0;c<slotGrids.length;c++)
			{
				// Touch ids 1001, 1002 and 1003 match slotGrids 0, 1 and 2.
				buttons.addElement(this.slotGrids[c].createTouchZone(1001+c, this));
			}
			
		}
		return buttons;
	}

	@Override
	public void onHit(LangLa_TouchZone button, int x, int y)
	{
		// On the bag tab, a hit with id 0 first returns all placed items to the player.
		if (getBagTab() == getCurrentTab() && button.id == 0)
		{
			this.returnItems();
		}
		super.onHit(button, x, y);
		if (this.getSelectedIndex() == 0)
		{
			switch (button.id)
			{
			case 0:
			{
				try
				{
					int countMat = 0;
					for (int i = 0; i < this.materials.length; i++)
					{
						if (this.materials[i] != null) countMat++;
					}
					// An upgrade needs the input and at least one material; otherwise a notice is
					// shown and nothing is sent.
					if (this.inputItems[0] == null || countMat == 0)
					{
						DataCenter.gI().currentScreen.showMessage(Caption.upgradeNeed+DataCenter.gI().ItemTemplate[565].name,
								-65536);
						return;
					}
					// Message 221 body: byte container type, short item index, byte material
					// count, then one short index per filled material slot.
					Message send = new Message((byte) 221);
					send.writeByte(this.inputItems[0].TYPE_TEMP);
					send.writeShort(this.inputItems[0].index);
					send.writeByte(countMat);
					
					for (int i = 0; i < this.materials.length; i++)
					{
						if (this.materials[i] != null)
							send.writeShort(this.materials[i].index);
					}
					send.send();
				}
				catch (Exception e)
				{
					Utlis.println(e);
				}
				break;
			}

			case 1001:
				selectedSlot = 1;
				// selectSlot clears the other grids' selection, so only one slot is highlighted at
				// a time.
				this.selectSlot(button.target, button.target.clickedIndex);
				this.focusedTarget = focusItem(button, this,this.inputItems[0]);
				return;
			case 1002:
				selectedSlot = 2;
				this.selectSlot(button.target, button.target.clickedIndex);
				this.focusedTarget = focusItem(button, this,this.materials[button.target.clickedIndex]);
				return;
			case 1003:
				selectedSlot = 3;
				this.selectSlot(button.target, button.target.clickedIndex);
				this.focusedTarget = focusItem(button, this,this.inputItems[1]);
				break;
			}
		}
	}

	private void selectSlot(LangLa_ScrollList tabInfo, int index)
	{
		for(int c=0;c<this.slotGrids.length;c++)
			this.slotGrids[c].clickedIndex = -1;
		tabInfo.clickedIndex = index;
	}

	@Override
	public void returnItems()
	{
		super.returnItems();

		if (this.inputItems[0] != null)
		{
			// The input goes back into the container for its TYPE_TEMP at its own index, while
			// materials go back to the bag; the preview copy stays, and update clears it once the
			// input is gone.
			Item[] items = Char.gI().getItemsByType(inputItems[0].TYPE_TEMP);
			items[inputItems[0].index]=inputItems[0];
			this.inputItems[0] = null;
		}
		for (int j = 0; j < this.materials.length; j++)
		{
			if (this.materials[j] != null)
			{
				int index = this.materials[j].index;
				Char.gI().arrItemBag[index] = this.materials[j];
				this.materials[j] = null;
			}
		}
	}

	/** The item to upgrade goes into inputItems[0] (inputItems[1] is the preview), item 565 into the materials. */
	@Override
	public Item[] getSlotsFor(Item item)
	{
		return item.id == 565 ? this.materials : item.isUpgradable() ? this.inputItems : null;
	}

	@Override
	public int getFreeSlot(Item item, Item[] slots)
	{
		// Only slot 0 of inputItems is offered, and -1 is returned when it is taken, so the
		// preview slot never receives an item.
		return slots == this.inputItems ? (slots[0] == null ? 0 : -1) : super.getFreeSlot(item, slots);
	}
}
