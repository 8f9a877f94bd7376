/*
 * Shows a purchase dialog for one shop item. The player sets a quantity; each update recomputes
 * the total and whether the balance covers it; drawContent paints price, total, balance and a
 * blinking shortfall message; onHit handles the quantity and buy buttons. The currency comes from
 * the first positive buy price, checked in a fixed order. Event-point shops (type 41 or the
 * event-point flag) spend shop points instead and also need bag space. A buy sends message 121
 * with the item's buy id and the quantity.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_BuyItemDialog extends LangLa_Dialog
{
	private mTextBox quantityBox;
	private Item item;
	/**
	 * Currency code used for the icons. It is set once in the constructor and stays 0 when no buy
	 * price is positive.
	 */
	private byte currencyType;
	private LangLa_GridView buyButtons;
	/**
	 * Quantity times unit price, kept as a long so that 9999 times a large price cannot wrap.
	 * update rewrites it every tick.
	 */
	private long totalCost;
	private boolean canAfford = true;
	/**
	 * The player's balance in the chosen currency, as text, shown on the balance row.
	 */
	private String costText = "";
	/**
	 * Ticks left in the shortfall blink. A failed buy sets it to 50, and update counts it down to
	 * 0.
	 */
	private int flashTimer = 0;
	public byte shopType;
	/**
	 * True only after the item slot (zone 1000) was the last zone hit, and drawItemSlot uses it.
	 * Every other hit clears it.
	 */
	public boolean selectorOpened;

	public LangLa_BuyItemDialog(MainScreen mainScreen, Item item, byte shopType)
	{
		this.shopType = shopType;
		this.layer = 2;
		this.mainScreen = mainScreen;
		this.item = item;
		this.closable = false;

		// The currency is chosen in the same order update uses for the balance check. For example,
		// an item with both vangBuy and bacBuy positive is priced in code 2.
		if (item.vangBuy > 0)
		{
			this.currencyType = 2;
		}
		else if (item.vangKhoaBuy > 0)
		{
			this.currencyType = 3;
		}
		else if (item.bacBuy > 0)
		{
			// Silver prices are shown with code 7 when the Luc Dao shop is open, code 8 in shop
			// type 41, and code 0 otherwise.
			if (GameSrc.gI().isOpenShopLucDao)
			{
				this.currencyType = 7;
			}
			else if (shopType == 41)
			{
				this.currencyType = 8;
			}
			else
			{
				this.currencyType = 0;
			}
		}
		else if (item.bacKhoaBuy > 0)
		{
			this.currencyType = 1;
		}
		else if (item.tinhThachBuy > 0)
		{
			this.currencyType = 4;
		}

		this.setDialogSize(220, 155);
		// Numeric quantity box limited to 1..9999 and starting at 1, so the first total equals the
		// unit price.
		this.quantityBox = this.addTextBox(54, 43, 60, "", this, 2);
		this.quantityBox.inputType = 4;
		this.quantityBox.minValue = 1;
		this.quantityBox.maxValue = 9999;
		this.quantityBox.setText("1");
		this.addChild(this.quantityBox);
		// Ids 1001 and 1002 are the minus and plus buttons, and 1003 is the buy button; onHit
		// dispatches on them.
		LangLa_Button minusButton = this.addLabel(119, 46, "", this, 1001, 58);
		LangLa_Button plusButton = this.addLabel(140, 46, "", this, 1002, 57);
		LangLa_Button confirmButton;
		(confirmButton = this.createCenterButton(Caption.buyText, 1003)).moveY(-8);
		confirmButton.setXY(confirmButton.cx - 26, confirmButton.cy);
		LangLa_Button cancelButton;
		(cancelButton = this.createCenterButton(Caption.closeText, -7)).moveY(-8);
		cancelButton.setXY(cancelButton.cx + 40, cancelButton.cy);
		this.buyButtons = new LangLa_GridView((byte)1, 9, 9, 30, 30, 30, 1, 1);

		// Shop type 40 fixes the quantity at 1 by locking both steppers and the text box.
		if (shopType == 40)
		{
			minusButton.setDisabled(true);
			plusButton.setDisabled(true);
			this.quantityBox.setReadOnly(true);
		}
	}

	@Override
	public void dispatchAction(int i, Object o)
	{
	}

	@Override
	public void notifyAction(int i, Object o)
	{
	}

	@Override
	public void notifyAction(int i, Object o, LangLa_Control command)
	{
	}

	public int getColumns()
	{
		return 5;
	}

	@Override
	public void drawContent(Graphics graphics)
	{
		this.drawFrame(graphics, 0, 0, this.width, this.height, 80, 55, 56);
		this.paintButtons(graphics);
		this.drawItemSlot(graphics, ((LangLa_GridView)this.buyButtons).cx, ((LangLa_GridView)this.buyButtons).cy, this.item, this.selectorOpened, "");
		mFont.drawTextWithColor(mFont.fontSlot0, graphics, this.item.getItemTemplate().name, 44, 15, 0, -1, -16777216);
		mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.priceLabel, 44, 30, 0, -10831436, -16777216);
		mFont.drawTextWithColor(mFont.fontSlot0, graphics, "" + this.item.getPrice(), 64, 30, 0, -1, -16777216);
		this.drawCurrencyIcon(graphics, 64, 30, "" + this.item.getPrice(), this.currencyType);
		mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.quantityLabel, 9, 55, 0, -10831436, -16777216);
		mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.totalLabel, 9, 75, 0, -10831436, -16777216);
		mFont.drawTextWithColor(mFont.fontSlot0, graphics, "" + this.totalCost, 54, 75, 0, -1, -16777216);
		this.drawCurrencyIcon(graphics, 54, 75, "" + this.totalCost, this.currencyType);
		mFont.drawTextWithColor(mFont.fontSlot0, graphics, Caption.balanceLabel, 9, 95, 0, -10831436, -16777216);
		mFont.drawTextWithColor(mFont.fontSlot0, graphics, this.costText, 54, 95, 0, -2560, -16777216);
		this.drawCurrencyIcon(graphics, 54, 95, this.costText, this.currencyType);

		// While the timer runs, the message is drawn only when timer % 10 is 6..9. From 50 down,
		// that shows it at 49..46, then 39..36, and so on. At 0 it stays on for as long as the
		// player cannot afford the item.
		if (!this.canAfford && (this.flashTimer == 0 || this.flashTimer % 10 > 5))
		{
			String s;

			// Normal shops name the missing currency. Event-point shops name their point type, or
			// report a full bag when space is lacking.
			if (this.shopType != 41 && !GameSrc.gI().isOpenShopEventPoint)
			{
				Item it;

				if (GameSrc.gI().isOpenShopLucDao)
				{
					s = "Thẻ Lục Đạo";
				}
				else if ((it = this.item).vangBuy > 0)
				{
					s = Caption.currencyNames[0];
				}
				else if (it.vangKhoaBuy > 0)
				{
					s = Caption.currencyNames[1];
				}
				else if (it.bacBuy > 0)
				{
					s = Caption.currencyNames[2];
				}
				else if (it.bacKhoaBuy > 0)
				{
					s = Caption.currencyNames[3];
				}
				else if (it.tinhThachBuy > 0)
				{
					s = Caption.currencyNames[4];
				}
				else
				{
					s = "";
				}
				s = Caption.notEnoughText + " " + s;
			}
			else if (GameSrc.eventPointShopBagHasSpace(this.item, this.quantityBox.getIntValue()))
			{
				s = Caption.notEnoughText + " " + GameSrc.gI().eventPointShopLabelVi();
			}
			else
			{
				s = "Túi đồ đầy, không thể mua";
			}

			mFont.drawTextWithColor(mFont.fontSlot0, graphics, s, 9, 113, 0, -65536, -16777216);
		}
	}

	@Override
	public void update()
	{
		this.canAfford = true;
		// For example, a quantity of 3 at price 1200 gives 3600. That is compared against the
		// balance of the active currency below.
		this.totalCost = (long)this.quantityBox.getIntValue() * this.item.getPrice();

		// The Luc Dao shop takes precedence over both the per-currency branch and the event-point
		// branch.
		if (GameSrc.gI().isOpenShopLucDao)
		{
			this.costText = "" + GameSrc.gI().theLucDao;
			if (GameSrc.gI().theLucDao < totalCost)
			{
				this.canAfford = false;
			}
		}
		else if (this.shopType != 41 && !GameSrc.gI().isOpenShopEventPoint)
		{
			if (this.item.vangBuy > 0)
			{
				this.costText = "" + Char.gI().vang;
				if (Char.gI().vang < this.totalCost)
				{
					this.canAfford = false;
				}
			}
			else if (this.item.vangKhoaBuy > 0)
			{
				this.costText = "" + Char.gI().vangKhoa;
				if (Char.gI().vangKhoa < this.totalCost)
				{
					this.canAfford = false;
				}
			}
			else if (this.item.bacBuy > 0)
			{
				this.costText = "" + Char.gI().bac;
				if (Char.gI().bac < this.totalCost)
				{
					this.canAfford = false;
				}
			}
			else if (this.item.bacKhoaBuy > 0)
			{
				this.costText = "" + Char.gI().bacKhoa;
				if (Char.gI().bacKhoa < this.totalCost)
				{
					this.canAfford = false;
				}
			}
			else if (this.item.tinhThachBuy > 0)
			{
				this.costText = "" + GameSrc.gI().itemCountBv;
				if (GameSrc.gI().itemCountBv < this.totalCost)
				{
					this.canAfford = false;
				}
			}
		}
		else
		{
			// The event-point branch fails either on too few points or on too little bag space for
			// the whole quantity.
			this.costText = "" + GameSrc.gI().pointTieuXaiShop;
			if (GameSrc.gI().pointTieuXaiShop < this.totalCost)
			{
				this.canAfford = false;
			}
			if (!GameSrc.eventPointShopBagHasSpace(this.item, this.quantityBox.getIntValue()))
			{
				this.canAfford = false;
			}
		}

		if (this.flashTimer > 0)
		{
			this.flashTimer--;
		}

		// quest guide: point at the buy button once enough is entered, else at the plus button
		if (GameSrc.gI().Task == 3 && GameSrc.gI().idStep == 0)
		{
			// The guide arrow sits at the buy button once the total reaches 3, and at the plus
			// button before that.
			if (this.totalCost >= 3L)
			{
				int x = this.cx + 75;
				DataCenter.gI().guideArrow.setPosition(x, this.cy + 140);
			}
			else
			{
				int x = this.cx + 150;
				DataCenter.gI().guideArrow.setPosition(x, this.cy + 48);
			}
			DataCenter.gI().guideArrow.visible = true;
		}
	}

	@Override
	public Vector getHitRegions()
	{
		// The base class's zones are not kept; the list returned holds only the item slot and a
		// catch-all zone spanning the whole dialog.
		super.getHitRegions();
		Vector vector1;
		(vector1 = new Vector()).addElement(this.buyButtons.createTouchZone(1000, this));
		vector1.addElement(new LangLa_TouchZone(0, 0, 0, this.width, this.height, this.toolbar, this));
		return vector1;
	}

	@Override
	public void onHit(LangLa_TouchZone event, int x, int y)
	{
		// Cleared before dispatch, so only a hit on the slot leaves the selector open.
		this.selectorOpened = false;

		switch (event.id)
		{
			case 1000:
				this.selectorOpened = true;
				this.focusedTarget = focusItem(this, 39, 10, 30, this.item);
				break;
			case 1001:
				// Minus goes down by one and snaps back to minValue. Plus is not clamped here.
				this.quantityBox.setIntValue(this.quantityBox.getIntValue() - 1);
				if (this.quantityBox.getIntValue() < this.quantityBox.minValue)
				{
					this.quantityBox.setIntValue(this.quantityBox.minValue);
				}
				break;
			case 1002:
				this.quantityBox.setIntValue(this.quantityBox.getIntValue() + 1);
				break;
			case 1003:
			{
				// A zero total, such as a zero price, makes the buy button do nothing.
				if (this.totalCost < 1L)
				{
					return;
				}

				// When the player cannot afford it, nothing is sent. Event shops also get an
				// explanatory message, and the 50-tick blink starts.
				if (!this.canAfford)
				{
					if (this.shopType == 41 || GameSrc.gI().isOpenShopEventPoint)
					{
						if (!GameSrc.eventPointShopBagHasSpace(this.item, this.quantityBox.getIntValue()))
						{
							GameSrc.gI().showMessage("Túi đồ đầy, không thể mua — điểm không bị trừ.", -65536);
						}
						else
						{
							GameSrc.gI().showMessage(Caption.notEnoughText + " " + GameSrc.gI().eventPointShopLabelVi(), -65536);
						}
					}
					this.flashTimer = 50;
					return;
				}

				LangLa_BuyItemDialog self = this;
				try
				{
					// Bag space is rechecked right before sending, since it may have changed after
					// update ran.
					if (this.shopType == 41 || GameSrc.gI().isOpenShopEventPoint)
					{
						if (!GameSrc.eventPointShopBagHasSpace(self.item, self.quantityBox.getIntValue()))
						{
							GameSrc.gI().showMessage("Túi đồ đầy, không thể mua — điểm không bị trừ.", -65536);
							return;
						}
					}

					if (this.shopType == 41 || GameSrc.gI().isOpenShopEventPoint)
					{
						// Only one event-shop buy request may be in flight. A refused request
						// shows the message and sends nothing.
						if (!GameSrc.gI().tryBeginEventShopBuyRequest())
						{
							GameSrc.gI().showMessage("Thao tác quá nhanh vui lòng thử lại sau", -2560);
							return;
						}
						// remember the spend, clamped to the int range
						long spend = this.totalCost;
						// Negative or zero becomes 0, values over Integer.MAX_VALUE become
						// Integer.MAX_VALUE, and anything else is cast. For example, 3600 stays
						// 3600.
						GameSrc.gI().shop41PendingSpend = spend <= 0 ? 0 : spend > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)spend;
					}

					Message message;
					(message = new Message((byte)121)).writeShort(self.item.idBuy);
					message.writeShort(self.quantityBox.getIntValue());
					message.send();
				}
				catch (Exception e)
				{
					Utlis.println(e);
				}
				break;
			}
		}
	}
}
