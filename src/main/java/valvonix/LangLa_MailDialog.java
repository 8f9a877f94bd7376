/*
 * Shows the letters in GameSrc.gI().vThu as a scrollable list with one checkbox per row, on tab 0
 * of a dialog whose last tab is the inherited compose view. buildList must run before tab 0 is
 * drawn or updated, because drawContent, update and getHitRegions index list, rows and rowWidgets
 * by letter position. Touches arrive in onHit: ids from 8000 toggle a row, 1005 opens a letter in
 * a child LangLa_ThuDialog and marks it read, and the toolbar ids 1001–1004 either act or ask for
 * confirmation, which comes back as the matching 2001–2003 id. Deletions end in sendDelete, which
 * packs letter ids into message 88.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_MailDialog extends LangLa_SendMailDialog {
	private LangLa_ScrollList list;
	/**
	 * One touch target per row, the same size as that row's checkbox; getHitRegions moves it onto
	 * the checkbox's on-screen position.
	 */
	private LangLa_ScrollList[] rowWidgets;
	/**
	 * Paired with vThu by index: rows[i] is the checkbox for letter i.
	 */
	private LangLa_CheckBox[] rows;
	private LangLa_CheckBox selectAllBox;

	/**
	 * Set by showDetail; while true, drawContent lets the superclass paint the frame and
	 * getHitRegions keeps the superclass's first hit region.
	 */
	private boolean detailOpen;

	public LangLa_MailDialog(MainScreen p) {

		super(p, new String[] { Caption.mailTitle });

		this.mainScreen = p;
		setDialogSize(320, 222);
		closable = false;

		/* select all box */
		selectAllBox = createButton(5, getContentTop() + 5, Caption.selectAll, 1000);
		addToGroup(selectAllBox, 0);
		LangLa_Button b = addLabel(68, getContentTop() + 2, Caption.deleteButton, this, 1001, 7);
		b.setSize(55, 20);
		addToGroup(b, 0);
		b = addLabel(128, getContentTop() + 2, Caption.deleteReadButton, this, 1002, 7);
		b.setSize(55, 20);
		addToGroup(b, 0);
		b = addLabel(188, getContentTop() + 2, Caption.writeButton, this, 1003, 7);
		b.setSize(55, 20);
		addToGroup(b, 0);
		b = addLabel(248, getContentTop() + 2, Caption.serverRequestButton, this, 1004, 7);
		b.setSize(55, 20);
		addToGroup(b, 0);

		/* create list */
		buildList();

		/* set first layer */
		setSelectedIndex(0);
	}

	/**
	 * Sizes list, rows and rowWidgets from the current vThu count, so any later change to vThu
	 * needs another call to keep indices aligned.
	 */
	public void buildList() {
		list = new LangLa_ScrollList((byte) 1, 4, getContentTop() + 25, width - 8 - 5, 150, 30,
				GameSrc.gI().vThu.size());
		rows = new LangLa_CheckBox[GameSrc.gI().vThu.size()];
		rowWidgets = new LangLa_ScrollList[GameSrc.gI().vThu.size()];
		for (int i = 0; i < GameSrc.gI().vThu.size(); i++) {
			// Each checkbox sits at list-relative y = 7 + i * itemSize; for example, row 2 with
			// itemSize 30 is at y = 67.
			rows[i] = new LangLa_CheckBox(1, 7 + i * list.itemSize, "", this, 0);
			// Placed at 0,0 for now; the real coordinates are set on each getHitRegions call.
			rowWidgets[i] = new LangLa_LinkedScroll((byte) 1, 0, 0, rows[i].width, rows[i].height,
					rows[i].height, 1, list);
		}
	}

	@Override
	public void notifyAction(int id, Object ob, LangLa_Control c) {
		super.notifyAction(id, ob, c);
		if (getCurrentTab() == 0) {
			switch (id) {

			// Checks every row unless all are already checked, in which case it clears them all;
			// with 3 rows and 2 checked, t = 2 differs from 3, so all become checked. With no
			// rows, nothing changes.
			case 1000: {
				int t = 0;
				for (int i = 0; i < rows.length; i++) {
					if (rows[i].checked) {
						t++;
					}
				}
				boolean flag = t != rows.length;
				for (int i = 0; i < rows.length; i++) {
					rows[i].checked = flag;
				}
			}
				break;
			}
		}
	}

	@Override
	public void notifyAction(int t, Object ob) {
	}

	@Override
	public void drawContent(Graphics g) {
		try {
			int tx = g.translateX;
			int ty = g.translateY;

			if (detailOpen) {
				super.drawContent(g);
			} else {
				// Without an open letter the frame is painted here with the mail title centred at
				// half the width.
				paintFrame(g, cx, cy, width, height, "", (byte) 2, closable);
				translateGraphics(g, cx, cy);
				mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.mailTitle, width / 2, 15, 2, -2560, 0);

				translateGraphics(g, tx, ty);
			}

			if (getCurrentTab() == 0) {

				drawSkin(g, list);

				for (int i = 0; i < rows.length; i++) {
					try {
						Thu thu = (Thu) GameSrc.gI().vThu.elementAt(i);
						if (list.isVisibleIndex(i)) {

							drawFrame(g, 20, i * list.itemSize, list.width - 20, list.itemSize - 1, -13, 84, 5, 1, 1);

							// The clicked row gets a filled background; a hovered row has its
							// title shifted one pixel right and down.
							if (i == list.clickedIndex) {

								g.setColor(-3640790);
								g.fillRect(22, 2 + i * list.itemSize, list.width - 24, list.itemSize - 5);

								mFont.drawTextWithColor(mFont.fontSlot0, g, thu.title, 60, 7 + i * list.itemSize, 0, -1, -10275328);
							} else if (i == list.hoverIndex) {
								mFont.drawTextWithColor(mFont.fontSlot0, g, thu.title, 61, 8 + i * list.itemSize, 0, -1, -10275328);
							} else {
								mFont.drawTextWithColor(mFont.fontSlot0, g, thu.title, 60, 7 + i * list.itemSize, 0, -1, -10275328);
							}
							// Read and unread letters get different icons, centred vertically in
							// the row.
							if (thu.read) {
								LangLa_ImageDrawer.drawImage(g, 418, 0, 40, i * list.itemSize + list.itemSize / 2 - 1, 3);
							} else {
								LangLa_ImageDrawer.drawImage(g, 83, 0, 40, i * list.itemSize + list.itemSize / 2 - 1, 3);
							}

							mFont.drawTextWithColor(mFont.fontSlot0, g, thu.sender, 60, 20 + i * list.itemSize, 0, -22360, -10275328);
							// Remaining time is expireTime minus Utlis.time() / 1000, cast to int
							// before formatting, right-aligned at the row's edge.
							mFont.drawTextWithColor(mFont.fontSlot0, g,
									Caption.expiresIn
											+ Utlis.formatTime((int) (thu.expireTime - Utlis.time() / 1000)),
									list.width - 6, 20 + i * list.itemSize, 1, -6488, -10275328);
							if (thu.isProtected()) {
								mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.protectedLabel, list.width - 8, 8 + i * list.itemSize,
										1, -2560, -10275328);
							}

							int x = g.translateX;
							int y = g.translateY;
							// Each checkbox draws at the origin, so the graphics are moved to the
							// row's offset and then restored.
							translateGraphics(g, x + rows[i].cx, y + rows[i].cy);
							rows[i].drawContent(g);
							translateGraphics(g, x, y);
						}
					} catch (Exception ex) {
						// a row that fails to draw is skipped
					}
				}

				setClipToScreen(g);
				mFont.drawTextColored(mFont.fontSlot0, g,
						Caption.totalPrefix + GameSrc.gI().vThu.size() + " " + Caption.mailUnit,
						12, height - 11, 0, -1);
				list.paintScrollBarAt(g, -8, -10);
			}
			// the panel paints its children (the buttons, the open letter) over the list
			translateGraphics(g, tx, ty);
			paintButtons(g);

		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void update() {
		try {
			super.update();
			if (getCurrentTab() == 0) {
				list.update();
				for (int i = 0; i < rows.length; i++) {
					rows[i].update();
					rowWidgets[i].update();
					// A row's checkbox shows as checked while its linked touch target is hovered,
					// and goes back to its own state when it is not.
					if (rowWidgets[i].hoverIndex != -1) {
						rows[i].alwaysChecked = true;
					} else {
						rows[i].alwaysChecked = false;
					}
				}
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public Vector getHitRegions() {
		Vector v = super.getHitRegions();
		try {
			if (!detailOpen) {
				v.removeElementAt(0);
			}

			if (getCurrentTab() == 0) {
				for (int i = 0; i < rowWidgets.length; i++) {
					// ry subtracts the scroll offset; for example, row 2 at cy 67 with pos 30
					// lands at list.cy + 37.
					int rx = list.cx + rows[i].cx;
					int ry = list.cy + rows[i].cy - list.pos;
					// A row gets a touch zone only when both its top-left and bottom-right corners
					// lie inside the list, so rows that are partly scrolled out cannot be hit.
					if (Utlis.inRange(list.cx, list.cy, list.cx + list.width, list.cy + list.height,
							rx, ry)
							&& Utlis.inRange(list.cx, list.cy, list.cx + list.width,
									list.cy + list.height, rx + rows[i].width,
									ry + rows[i].height)) {
						rowWidgets[i].cx = (short) rx;
						rowWidgets[i].cy = (short) ry;
						v.addElement(rowWidgets[i].createTouchZone(8000 + i, this));
					}
				}
				// Added after the row zones, so the list-wide zone 1005 comes later in the region
				// order.
				v.addElement(list.createTouchZone(1005, this));
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
		return v;
	}

	@Override
	public void onHit(LangLa_TouchZone event, int cmd, int i) {
		super.onHit(event, cmd, i);
		if (getCurrentTab() == 0) {
			if (event.id >= 8000 && event.id < 9000) {
				int index = event.id - 8000;
				// After toggling, the select-all box is checked only when every row is checked.
				rows[index].checked = !rows[index].checked;
				int t = 0;
				for (int j = 0; j < rows.length; j++) {
					if (rows[j].checked) {
						t++;
					}
				}
				if (t == rows.length) {
					selectAllBox.checked = true;
				} else {
					selectAllBox.checked = false;
				}
			}
			switch (event.id) {

			// The 1xxx ids ask for confirmation and the 2xxx ids are the confirmed replies, which
			// recompute the selection and send it.
			case 1001:
				deleteSelected(true);
				break;
			case 2001:

				deleteSelected(false);
				break;

			case 1002:
				deleteAllRead(true);
				break;
			case 2002:
				deleteAllRead(false);
				break;

			case 1003:
				showDetail(null);
				break;

			case 2003: {
				try {

					Message m = Message.create((byte) -50);
					m.send();
				} catch (Exception e) {
					// the request is dropped silently
				}
			}

				break;
			case 1004:
				mainScreen.showConfirm(Caption.serverRequestConfirm, 2003, this);
				break;
			case 1005:
				if (event.target.clickedIndex >= 0) {
					int index = event.target.clickedIndex;
					try {
						Thu row = (Thu) GameSrc.gI().vThu
								.elementAt(index);
						LangLa_ThuDialog menu = new LangLa_ThuDialog(cx + 30, cy, 0, this, row);

						// if x out of range
						if (menu.cx > DataCenter.gI().widthScreen - menu.width - cx) {
							menu.cx = (short) (DataCenter.gI().widthScreen - menu.width - cx);
						}
						// if x out of range
						if (menu.cx < -cx) {
							menu.cx = (short) (-cx);
						}
						// if y out of range
						if (menu.cy > DataCenter.gI().heightScreen - menu.height - cy) {
							menu.cy = (short) (DataCenter.gI().heightScreen - menu.height - cy);
						}
						// Walks backwards so removing a child does not shift the indices still to
						// be visited; at most one letter view stays open.
						for (int i1 = children.size() - 1; i1 >= 0; i1--) {
							LangLa_Element wid = (LangLa_Element) children.get(i1);
							if (wid instanceof LangLa_ThuDialog) {
								removeChild(wid);
							}
						}
						addChild(menu);
						focusedTarget = menu;

						// mark as read
						if (!row.read) {
							row.read = true;
							Message m = new Message((byte) 96);
							m.writeShort(row.id);
							m.send();
						}
					} catch (Exception e) {
						Utlis.println(e);
					}

				}
				break;
			}
		}
	}

	/**
	 * Switches to the last tab; for a reply, titleBox gets the sender and nameBox gets the title
	 * with "Re: " in front, unless the title already contains it.
	 */
	public void showDetail(Thu data) {
		detailOpen = true;
		setSelectedIndex(getTabCount() - 1);
		if (data != null) {
			titleBox.setText(data.sender);
			if (!data.title.contains("Re: "))
				nameBox.setText("Re: " + data.title);
		}
	}

	/**
	 * If any checked letter is protected, nothing is deleted and only a warning is shown, even
	 * when unprotected letters are checked as well.
	 */
	private void deleteSelected(boolean confirm) {

		Vector v = new Vector();
		int t = 0;
		for (int i = 0; i < GameSrc.gI().vThu.size(); i++) {
			Thu row = (Thu) GameSrc.gI().vThu.elementAt(i);
			if (rows[i].checked) {
				if (!row.isProtected()) {
					v.add(row);
				} else {
					t++;
				}
			}
		}

		if (t > 0) {

			DataCenter.gI().currentScreen.showMessage(Caption.protectedSelected, -65536);
		} else if (v.size() <= 0) {

			DataCenter.gI().currentScreen.showMessage(Caption.nothingToDelete, -65536);
		} else {
			if (confirm) {

				DataCenter.gI().currentScreen.showConfirm(Caption.confirmDelete, 2001,
						this);
			} else {
				sendDelete(v);
			}
		}

	}

	/**
	 * Targets every read letter regardless of the checkboxes; protected read letters are left out
	 * without any message.
	 */
	private void deleteAllRead(boolean confirm) {

		Vector v = new Vector();
		for (int i = 0; i < GameSrc.gI().vThu.size(); i++) {
			Thu row = (Thu) GameSrc.gI().vThu.elementAt(i);
			if (row.read && !row.isProtected()) {
				v.add(row);
			}
		}

		if (v.size() <= 0) {

			DataCenter.gI().currentScreen.showMessage(Caption.nothingToDelete, -65536);
		} else {
			if (confirm) {

				DataCenter.gI().currentScreen.showConfirm(Caption.confirmDeleteRead, 2002,
						this);
			} else {
				sendDelete(v);
			}
		}
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	/**
	 * Message 88 carries a short count followed by one short id per letter, in Vector order; a
	 * failure is only logged.
	 */
	public static void sendDelete(Vector v) {
		try {
			Message m = new Message((byte) 88);
			m.writeShort(v.size());
			for (int i = 0; i < v.size(); i++) {
				Thu data = (Thu) v.elementAt(i);
				m.writeShort(data.id);
			}
			m.send();
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/**
	 * Opens the compose tab with the recipient field filled but no subject.
	 */
	public void composeTo(String toname) {
		showDetail(null);
		titleBox.setText(toname);

	}

}
