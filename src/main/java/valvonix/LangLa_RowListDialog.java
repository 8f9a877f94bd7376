/*
 * Builds a list dialog from a server message: a short count, then for each row a UTF name, four
 * ints and a UTF code. Each row has a button whose touch zone 3000+n sends message 164 with that
 * row's code and closes the dialog, while tapping a row (zone 1003) opens a menu whose commands
 * 2002 to 2004 return through notifyAction with the row index in menu.id. getHitRegions moves each
 * button's LinkedScroll proxy to the button's scrolled screen position on every call, and update
 * reads the proxies' hover state to highlight the buttons.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_RowListDialog extends LangLa_Dialog {
	public LangLa_ListRow[] rows = new LangLa_ListRow[0];
	private LangLa_ScrollList listBox;
	private LangLa_ScrollList[] slotBoxes;
	public LangLa_Button[] buttons;

	public LangLa_RowListDialog(MainScreen screen, Message message) {
		try {
			mainScreen = screen;
			setDialogSize(315, 218);
			closable = false;
			// Any read failure is caught by the empty handler, which also skips layoutRows.
			rows = new LangLa_ListRow[message.reader.dis.readShort()];
			for (int n = 0; n < rows.length; n++) {
				rows[n] = new LangLa_ListRow();
				// 1-based position of the row.
				rows[n].index = n + 1;
				rows[n].name = message.reader.readUTF();
				rows[n].value = message.reader.dis.readInt();
				// Stored with the sign appended, so 15 becomes "15%" and the value column draws
				// as, for example, "200+15%".
				rows[n].percent = message.reader.dis.readInt() + "%";
				rows[n].current = message.reader.dis.readInt();
				rows[n].max = message.reader.dis.readInt();
				rows[n].code = message.readUTF();
			}
			layoutRows();
		} catch (Exception ex) {
		}
	}

	private void layoutRows() {
		// Each row is 22 px high in a 154 px list, with one item per row.
		listBox = new LangLa_ScrollList((byte) 1, 4, getContentTop() + 28, width - 8 , 154, 22, rows.length);
		buttons = new LangLa_Button[rows.length];
		slotBoxes = new LangLa_ScrollList[rows.length];
		for (int n = 0; n < buttons.length; n++) {
			// Buttons sit at x 261 and y n*22 in list-local coordinates with action 3000+n;
			// slotBoxes[n] copies their bounds and is linked to the list.
			buttons[n] = new LangLa_Button(261, n * listBox.itemSize, 0, 0, Caption.rowButton, this, 3000 + n, 15);
			buttons[n].setSize(37, 18);
			slotBoxes[n] = new LangLa_LinkedScroll((byte) 1, buttons[n].cx, buttons[n].cy, buttons[n].width, buttons[n].height, buttons[n].height, 1, listBox);
		}
	}

	@Override
	public void update() {
		listBox.update();
		for (int n = 0; n < buttons.length; n++) {
			buttons[n].update();
			buttons[n].update();
			// The proxy's hover index drives the highlight, since the touch zone targets the proxy
			// rather than the button.
			if (slotBoxes[n].hoverIndex != -1) {
				buttons[n].highlighted = true;
			} else {
				buttons[n].highlighted = false;
			}
		}
		// Tutorial step: point the arrow at the dialog corner
		if (GameSrc.gI().Task == 14 && GameSrc.gI().idStep == 0) {
			DataCenter.gI().guideArrow.setPosition(cx + width - 5, cy + 5);
			DataCenter.gI().guideArrow.visible = true;
		}
	}

	@Override
	public void notifyAction(int action, Object arg, LangLa_Control sender) {
		// menu.id holds the row index k set in onHit case 1003; any cast or index failure just
		// ends the case.
		switch (action) {
		case 2002:
			try {
				LangLa_MenuData menu = (LangLa_MenuData) arg;
				LangLa_RowListDialog dialog = this;
				GameSrc.gI();
				GameSrc.sendChat(dialog.rows[menu.id].name);
				break;
			} catch (Exception ex) {
				break;
			}
		case 2003:
			try {
				LangLa_MenuData menu = (LangLa_MenuData) arg;
				LangLa_RowListDialog dialog = this;
				GameSrc.gI();
				GameSrc.sendGuildChat(dialog.rows[menu.id].name);
				break;
			} catch (Exception ex) {
				break;
			}
		case 2004:
			try {
				LangLa_MenuData menu = (LangLa_MenuData) arg;
				LangLa_RowListDialog dialog = this;
				// Set before the panel is created and opened for the same name.
				LangLa_ChatTab.selectedName = dialog.rows[menu.id].name;
				final LangLa_BasicChatPanel pop = new LangLa_BasicChatPanel(GameSrc.gI(), 6);
				GameSrc.gI().openForTarget(dialog.rows[menu.id].name, pop);
				break;
			} catch (Exception ex) {
				break;
			}
		}
	}

	@Override
	public void notifyAction(final int n, final Object o) {
	}

	@Override
	public Vector getHitRegions() {
		final Vector areas = super.getHitRegions();
		for (int n = 0; n < buttons.length; ++n) {
			// Screen position of button n is the list origin plus the button offset minus the
			// scroll position; with listBox.cy 50, button cy 66 and pos 40, s2 is 76.
			int s = listBox.cx + buttons[n].cx;
			int s2 = listBox.cy + buttons[n].cy - listBox.pos;
			// Only buttons fully inside the visible list area are touchable
			if (Utlis.inRange(listBox.cx, listBox.cy, listBox.cx + listBox.width, listBox.cy + listBox.height, s, s2)) {
				if (Utlis.inRange(listBox.cx, listBox.cy, listBox.cx + listBox.width, listBox.cy + listBox.height,
						s + buttons[n].width, s2 + buttons[n].height)) {
					// Written back on each call so the zone and the hover test follow scrolling.
					slotBoxes[n].cx = (short) s;
					slotBoxes[n].cy = (short) s2;
					areas.addElement(new LangLa_TouchZone(3000 + n, slotBoxes[n].cx, slotBoxes[n].cy,
							slotBoxes[n].cx + slotBoxes[n].width, slotBoxes[n].cy + slotBoxes[n].height, slotBoxes[n], this));
				}
			}

		}
		areas.addElement(listBox.createTouchZone(1003, this));
		return areas;
	}

	@Override
	public void drawContent(final Graphics g) {
		paintFrame(g, cx, cy, width, height, Caption.playerListTitle, (byte) 2, closable);
		drawSkinPressed(g, listBox);
		drawFrame(g, 0, -28, listBox.width, 28, -11, 55, 56);
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.headerCode, 40, -15, 2, -6488, -10275328);
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.headerValue, 90, -15, 2, -6488, -10275328);
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.headerProgress, 158, -15, 2, -6488, -10275328);
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.headerName, 224, -15, 2, -6488, -10275328);
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.headerAction, 279, -15, 2, -6488, -10275328);
		drawSkin(g, listBox);
		// Saved so the origin can be restored after each button is drawn in its own translation.
		int x = g.translateX, y = g.translateY;
		for (int i = 0; i < listBox.itemCount; ++i) {
			if (listBox.isVisibleIndex(i)) {
				if (i == listBox.clickedIndex) {
					g.setColor(13136426);
					// Stops 50 px short of the right edge, leaving the button column
					// unhighlighted.
					g.fillRect(0, i * listBox.itemSize, listBox.width - 50, listBox.itemSize);
				}
				LangLa_ListRow row = rows[i];
				// The text for row i is placed at y 8 + 22*i within the 22 px rows.
				mFont.drawTextWithColor(mFont.fontSlot0, g, row.code, 40, 8 + listBox.itemSize * i, 2, -3604601, -16777216);
				mFont.drawTextWithColor(mFont.fontSlot0, g, row.value + "+" + row.percent, 90, 8 + listBox.itemSize * i, 2, -3604601, -16777216);
				mFont.drawTextWithColor(mFont.fontSlot0, g, row.current + "/" + row.max, 158, 8 + listBox.itemSize * i, 2, -3604601, -16777216);
				mFont.drawTextWithColor(mFont.fontSlot0, g, row.name, 224, 8 + listBox.itemSize * i, 2, -3604601, -16777216);
				translateGraphics(g, x + buttons[i].cx, y + buttons[i].cy);
				buttons[i].drawContent(g);
				translateGraphics(g, x, y);

			}
		}
		setClipToScreen(g);
		listBox.paintScrollBarAt(g, -15, -10);
		paintButtons(g);

	}

	@Override
	public void onHit(final LangLa_TouchZone touchArea, final int touchX, final int touchY) {
		super.onHit(touchArea, touchX, touchY);
		// Ids 3000 to 3999 map to row index id - 3000; if sending throws, the dialog stays open
		// and the switch below still runs.
		if (touchArea.id >= 3000 & touchArea.id < 4000) {
			try {
				LangLa_Sound.gI().playClick();
				Message instance = Message.create((byte) 164);
				instance.writeUTF(rows[touchArea.id - 3000].code);
				instance.send();

				closeScreen();
				return;
			} catch (Exception ex) {
			}
		}
		switch (touchArea.id) {
		case 1001:
			return;
		case 1003:
			if (touchArea.target.clickedIndex >= 0) {
				int y = touchY;
				int x = touchX;
				int k = touchArea.target.clickedIndex;
				final Vector v = new Vector();
				v.addElement(new LangLa_MenuItem(2002, Caption.menuChat));
				v.addElement(new LangLa_MenuItem(2003, Caption.menuGuildChat));
				v.addElement(new LangLa_MenuItem(2004, Caption.menuInfo));

				if (v.size() > 0) {
					String[] arr = new String[v.size()];
					short[] arr2 = new short[v.size()];
					for (int index = 0; index < v.size(); ++index) {
						LangLa_MenuItem item = (LangLa_MenuItem) v.elementAt(index);
						arr[index] = item.text;
						arr2[index] = (short) item.commandId;
					}
					// The clicked row index travels as the menu id so notifyAction can look the
					// row up again.
					focusedTarget = showMenu(this, x + 25, y, new LangLa_MenuData(k, arr2, arr));
				}
			}
		}
	}

	@Override
	public void onEnter() {
		try {
			// During tutorial step 44 this opens function 93 before the usual entry handling;
			// errors here are ignored.
			if (GameSrc.gI().getCurrentStep() != null && GameSrc.gI().getCurrentStep().id == 44) {
				GameSrc.gI();
				GameSrc.openFunc(93);
			}
		} catch (Exception e) {
		}

		super.onEnter();
	}
}
