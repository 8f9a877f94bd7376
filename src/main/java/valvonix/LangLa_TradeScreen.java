/*
 * Shows a two-sided item trade, with the player's offer (left grid, leftItems, leftGold) beside
 * the partner's (right grid, rightItems, rightGold), plus a bag tab from which items and silver
 * are added. Items move between the bag and leftItems through the item popup actions 7001/7002,
 * which notifyAction carries out, and onClose puts any left items back into the bag and sends
 * message 83. leftSelectedCount goes from 0 (open) to 1 (locked, message 82 sent) to 2 (confirmed,
 * message 81 sent), while rightSelectedCount is only read here. Once both sides are locked, update
 * runs a countdown against tEnd before the confirm button is enabled.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_TradeScreen extends LangLa_ItemTabScreen
{
	private LangLa_GridView g1,g2;
	private LangLa_Button bkd,bkd2;
	private LangLa_Button showLT;
	/**
	 * Trade stage of each side: 0 open, 1 locked, 2 confirmed; drawContent shows it as how many of
	 * the three markers per side are lit.
	 */
	public int leftSelectedCount=0,rightSelectedCount=0;
	public int leftGold=0,rightGold=0;
	// cell size of the item grids
	private int kcmdX=32;
	/**
	 * Twelve offer slots per side, shown as 3 rows of 4 (ceilDiv(12,4) = 3); a slot index is
	 * row*4+column.
	 */
	public Item[] leftItems=new Item[12];
	public Item[] rightItems=new Item[12];
	public String partnerName="";
	/**
	 * Deadline for the confirm countdown; update shows (tEnd-now)/1000, so 5999 remaining shows 5.
	 */
	public long tEnd=Utlis.time()+6000;
	/**
	 * Set to 1 or 2 by whichever grid was last tapped.
	 */
	public int FuseLR;
	public LangLa_TradeScreen(MainScreen p,String partnerName) {
		super(p,new String[]{Caption.tradeTitle});
		// under the silver dialog
		this.layer=1;
		this.partnerName=partnerName;
		bkd=addLabel(width/2-29,height-31,Caption.tradeLock,this,1001,-8);
		
		bkd2=addLabel(width-70,height-33,Caption.tradeBagButton,this,1002,-8);
	
		g1=new LangLa_GridView((byte)1,7,getContentTop()+kcmdX/2,4*kcmdX,4*kcmdX,kcmdX,Utlis.ceilDiv(leftItems.length,4),4);
		// The right grid starts five cells to the right of the left one: 7+5*32 = 167, one empty
		// cell after the 128-wide left grid.
		g2=new LangLa_GridView((byte)1,7+5*kcmdX,getContentTop()+kcmdX/2,4*kcmdX,4*kcmdX,kcmdX,Utlis.ceilDiv(rightItems.length,4),4);
		// showLT shares action id 1002 with bkd2; onHit tells them apart by the selected tab.
		showLT=addLabel(112,145,"",this,1002,288);
		addToGroup(showLT,0);
		addToGroup(bkd,0);
		addToGroup(bkd2,getBagTab());
		setSelectedIndex(0);
	}
	@Override
	public void notifyAction(int id,Object o)
	{
		
	}

	@Override
	public void drawContent(Graphics g)
	{
		super.drawContent(g);
	
		if(getSelectedIndex()==0)
		{
			
			drawSkin(g,g1);
			for(int c=0;c<g1.itemCount;c++)
			{
				for(int c2=0;c2<g1.gridLimit;c2++)
				{
					drawItemSlot(g,c2*g1.itemSize,c*g1.itemSize,
							leftItems[c*g1.gridLimit+c2],c*g1.gridLimit+c2==g1.clickedIndex,"");
					// Once the player has locked, every left slot gets the same overlay, empty
					// ones too.
					if(leftSelectedCount>0)
						Binary2.drawScaledRect(g,-13,0,c2*g1.itemSize+2,c*g1.itemSize+2,25,25);
				}
			}
			setClipToScreen(g);
			drawSkin(g,g2);
			for(int c=0;c<g2.itemCount;c++)
			{
				for(int c2=0;c2<g2.gridLimit;c2++)
				{
				
					drawItemSlot(g,c2*g2.itemSize,c*g2.itemSize,
							rightItems[c*g2.gridLimit+c2],c*g2.gridLimit+c2==g2.clickedIndex,"");
					if(rightSelectedCount>0)
					Binary2.drawScaledRect(g,-13,0,c2*g2.itemSize+2,c*g2.itemSize+2,25,25);
				}
			}
			// the grids' clip ends with them: the money, the names and the popups are drawn beside them
			setClipToScreen(g);
			translateGraphics(g,cx+4,cy+getContentTop());
			for(int c=0;c<3;c++)
			{
				LangLa_ImageDrawer.drawImage(g,10,0,27+c*30,getContentTop()+getContentHeight()-64,6);
				LangLa_ImageDrawer.drawImage(g,10,0,188+c*30,getContentTop()+getContentHeight()-64,6);
				// With a count of 0 only the first marker is lit, with 1 two are lit, with 2 all
				// three.
				if(leftSelectedCount>=c)
				{
					LangLa_ImageDrawer.drawImage(g,11,0,31+c*30,getContentTop()+getContentHeight()-64,6);
				}
				if(rightSelectedCount>=c)
				{
					LangLa_ImageDrawer.drawImage(g,11,0,192+c*30,getContentTop()+getContentHeight()-64,6);
				}
			}
			
			LangLa_ImageDrawer.drawPanel(g,26,27,3,112,125,21);
			drawCurrencyIcon(g,3,122,"",(byte)0);
			mFont.drawTextWithColor(mFont.fontSlot0,g,Utlis.numberFormat(leftGold),30,122,20,0xFFD0D9DE,0xFF000000);
			
			LangLa_ImageDrawer.drawPanel(g,26,27,163,112,125,21);
			drawCurrencyIcon(g,163,122,"",(byte)0);
			mFont.drawTextWithColor(mFont.fontSlot0,g,Utlis.numberFormat(rightGold),190,122,20,0xFFD0D9DE,0xFF000000);
			
			mFont.drawTextWithColor(mFont.fontSlot0,g,Char.gI().name,(width-8)/4-5,7,2,-1,0xFF000000);
			mFont.drawTextWithColor(mFont.fontSlot0,g,partnerName,3*(width-8)/4-10+kcmdX/2,7,2,-1,0xFF000000);
			
		}
	}
	@Override
	public void update()
	{
		super.update();
		if(getSelectedIndex()==0)
		{
			// After locking, the buttons that change the offer are hidden.
			if(leftSelectedCount>0)
			{
				hideButton(showLT);
				hideButton(bkd2);
				
			}
			g1.update();
			g2.update();
		}
		// once both sides are locked, the confirm button counts down before it can be used
		if(leftSelectedCount>0&&rightSelectedCount>0)
		{
			long i=Utlis.time();
			// The countdown shows while more than 1000 remains; at 1000 or less the button becomes
			// the enabled confirm button.
			if(tEnd>i+1000)
			{
				bkd.text=Utlis.replaceAll(Caption.tradeCountdown,""+(tEnd-i)/1000);
				bkd.setDisabled(true);
			}
			else
			{
				bkd.text=Caption.tradeConfirm;
				bkd.setDisabled(false);
			}
		}
		else if(leftSelectedCount>0) bkd.setDisabled(true);
		// After confirming, the lock/confirm button is hidden.
		if(leftSelectedCount>=2) bkd.setHidden(true);
	}
	@Override
	public Vector getHitRegions()
	{
		Vector v=super.getHitRegions();
		if(getSelectedIndex()==0)
		{
			// Ids 5001 and 5002 route taps on the two grids to onHit.
			v.addElement(g1.createTouchZone(5001,this));
			v.addElement(g2.createTouchZone(5002,this));
		}
		return v;
	}
	@Override
	public void onHit(LangLa_TouchZone z,int x,int y)
	{
		super.onHit(z, x, y);
		if(getSelectedIndex()==0)
		 switch (z.id)
		{
			case 5001:
				FuseLR=1;
				// Opens the item popup for the tapped slot, which may be empty.
				focusedTarget=focusItem(z, this, leftItems[z.target.clickedIndex]);
				break;
			case 5002:
				FuseLR=2;
				focusedTarget=focusItem(z, this, rightItems[z.target.clickedIndex]);
				break;
			
			case 1001:
				try{
					// The first press locks the offer; a later press confirms.
					if(leftSelectedCount==0)
					{
						leftSelectedCount=1;
						Vector v=new Vector();
						for(int c=0;c<leftItems.length;c++)
						{
							// Empty slots are skipped, so the message lists only offered items, in
							// slot order.
							if(leftItems[c]!=null) v.add(leftItems[c]);
						}
						// Message 82 body: int gold, byte item count, then one short bag index per
						// item.
						Message m =new Message((byte)82);
						m.writeInt(leftGold);
						m.writeByte(v.size());
						for(int c=0;c<v.size();c++)
							m.writeShort(((Item)v.elementAt(c)).index);
						m.send();
						// If the partner locked first (both now 1), the countdown starts at its
						// full length of 5999.
						if(leftSelectedCount==rightSelectedCount) tEnd=Utlis.time()+6000-1;
					}
					else if(leftSelectedCount==1&&rightSelectedCount>0&&tEnd<Utlis.time()+999)
					{
						// Confirming is allowed only after the partner has locked and with less
						// than 999 of the countdown left.
						leftSelectedCount=2;	
						Message m =new Message((byte)81);
						m.send();
						
					}
					
				}catch(Exception e)
				{
					Utlis.println(e);
				}
				break;
			case 1002:
				// Silver in the offer goes back to the player's bac, but only before locking.
				if(leftSelectedCount==0&&leftGold>0)
				{
					Char.gI().bac+=leftGold;
					leftGold=0;
				}
				break;
		
		}
		else if(getSelectedIndex()==getBagTab())
		{
			switch (z.id) {
			case 1002:
				// On the bag tab, id 1002 is bkd2, which opens the dialog for adding silver.
				mainScreen.showDialog(new LangLa_AddSilverDialog(mainScreen,this));
				break;
			}
		}
	}

	@Override
	public void setSelectedIndex(int id)
	{
		super.setSelectedIndex(id);
		// bkd2 is hidden on every tab change and shown again only on the bag tab while the offer
		// is still open.
		hideButton(bkd2);
		if(id==getBagTab())
		{
			if(leftSelectedCount==0)
				showButton(bkd2);
			hideButton(closeButton);
			hideButton(shopButton);
		}
	}
	@Override
	public void onClose()
	{
		super.onClose();
		for(int c=0;c<leftItems.length;c++)
		{
			if(leftItems[c]!=null)
			{
				// Each offered item returns to the bag slot it came from, given by its index.
				int index=leftItems[c].index;
				Char.gI().arrItemBag[index]=leftItems[c];
				leftItems[c]=null;
			}
		}
		try
		{
			Message m = new Message((byte)83);
			m.send();
		}
		catch(Exception e)
		{
			Utlis.println(e);
		}
		
	}
	
	public int getTabIndex()
	{
		return getSelectedIndex();
	}

	/**
	 * The item popup's buttons: while the offer is open a bag item can be offered (7001) and an
	 * offered one taken back (7002); nothing in the first commit moved items into the offer.
	 */
	@Override
	public String[] getItemActionLabels(Item item)
	{
		int a=getItemActions(item).length;
		// Action ids start at 7001, so 7001 maps to label 0 and 7002 to label 1.
		return a==0?new String[0]:new String[]{Caption.tradeItemActions[getItemActions(item)[0]-7001]};
	}
	@Override
	public int[] getItemActions(Item item)
	{
		// Once locked, the popup offers nothing; an item already in the left offer can be taken
		// back (7002), a partner's item has no action, and any other item can be offered (7001).
		if(leftSelectedCount!=0) return new int[0];
		for(int c=0;c<leftItems.length;c++)
			if(leftItems[c]==item) return new int[]{7002};
		for(int c=0;c<rightItems.length;c++)
			if(rightItems[c]==item) return new int[0];
		return new int[]{7001};
	}
	@Override
	public void notifyAction(int action,Object o,LangLa_Control source)
	{
		if(!(o instanceof Item)||leftSelectedCount!=0) return;
		Item item=(Item)o;
		// Items are matched by reference. 7001 fills the first empty slot, so nothing happens when
		// all twelve are full; each move also empties or refills the bag slot at item.index.
		for(int c=0;c<leftItems.length;c++)
		{
			if(action==7001&&leftItems[c]==null)
			{
				leftItems[c]=item;
				Char.gI().arrItemBag[item.index]=null;
				return;
			}
			if(action==7002&&leftItems[c]==item)
			{
				leftItems[c]=null;
				Char.gI().arrItemBag[item.index]=item;
				return;
			}
		}
	}
}
