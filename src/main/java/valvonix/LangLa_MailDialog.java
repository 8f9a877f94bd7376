package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_MailDialog extends LangLa_TabDialog {
	private LangLa_ScrollList list;
	private LangLa_ScrollList[] rowWidgets;
	private LangLa_CheckBox[] rows;
	private LangLa_CheckBox selectAllBox;

	private boolean detailOpen;

	public LangLa_MailDialog(MainScreen p) {

		super(p, new String[] { Caption.mailTitle });

		this.mainScreen = p;
		setDialogSize(320, 222);
		showCloseButton = false;

		/* select all box */
		selectAllBox = createCheckBox(5, getContentY() + 5, Caption.selectAll, 1000);
		// Ids 1001 to 1004 are confirmed as 2001 to 2003 (1004 through a confirm dialog), so the
		// 1000-range id asks and the 2000-range id acts.
		addToLayer(selectAllBox, 0);
		LangLa_Button b = createButton(68, getContentY() + 2, Caption.deleteButton, this, 1001, 7);
		b.setSize(55, 20);
		addToLayer(b, 0);
		b = createButton(128, getContentY() + 2, Caption.deleteReadButton, this, 1002, 7);
		b.setSize(55, 20);
		addToLayer(b, 0);
		b = createButton(188, getContentY() + 2, Caption.writeButton, this, 1003, 7);
		b.setSize(55, 20);
		addToLayer(b, 0);
		b = createButton(248, getContentY() + 2, Caption.serverRequestButton, this, 1004, 7);
		b.setSize(55, 20);
		addToLayer(b, 0);

		/* create list */
		buildList();

		/* set first layer */
		setLayer(0);
	}

	public void buildList() {
		// These arrays are sized from vThu when the list is built. If vThu grows later, paint and
		// deleteSelected can index past them; the per-row catch in paint only hides that for
		// drawing.
		list = new LangLa_ScrollList((byte) 1, 4, getContentY() + 25, width - 8 - 5, 150, 30,
				GameSrc.gI().vThu.size());
		rows = new LangLa_CheckBox[GameSrc.gI().vThu.size()];
		rowWidgets = new LangLa_ScrollList[GameSrc.gI().vThu.size()];
		for (int i = 0; i < GameSrc.gI().vThu.size(); i++) {
			// Each checkbox sits at list-relative y = 7 + i * itemHeight; for example, row 2 with
			// itemHeight 30 is at y = 67.
			rows[i] = new LangLa_CheckBox(1, 7 + i * list.itemHeight, "", this, 0);
			rowWidgets[i] = new LangLa_SubList((byte) 1, 0, 0, rows[i].width, rows[i].height,
					rows[i].height, 1, list);
		}
	}

	@Override
	public void actionPerformed(int id, Object ob, LangLa_ActionListener c) {
		if (getLayer() == 0) {
			switch (id) {

			case 1000: {
				int t = 0;
				for (int i = 0; i < rows.length; i++) {
					if (rows[i].checked) {
						t++;
					}
				}
				// If every row is already ticked, this click clears them all; otherwise it ticks
				// them all. With no mails, t == rows.length == 0, so nothing changes.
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
	public void onResult(int t, Object ob) {
	}

	@Override
	public void paint(Graphics g) {
		try {
			int tx = g.translateX;
			int ty = g.translateY;

			if (detailOpen) {
				super.paint(g);
			} else {
				paintFrame(g, cx, cy, width, height, "", (byte) 2, showCloseButton);
				setTranslate(g, cx, cy);
				mFont.drawString(mFont.titleFont, g, Caption.mailTitle, width / 2, 15, 2, -2560, 0);

				setTranslate(g, tx, ty);
			}

			if (getLayer() == 0) {

				clipToList(g, list);

				for (int i = 0; i < rows.length; i++) {
					try {
						Thu thu = (Thu) GameSrc.gI().vThu.elementAt(i);
						if (list.isVisible(i)) {

							paintPanel(g, 20, i * list.itemHeight, list.width - 20, list.itemHeight - 1, -13, 84, 5, 1, 1);

							if (i == list.selectedIndex) {

								g.setColor(-3640790);
								g.fillRect(22, 2 + i * list.itemHeight, list.width - 24, list.itemHeight - 5);

								mFont.drawString(mFont.normalFont, g, thu.title, 60, 7 + i * list.itemHeight, 0, -1, -10275328);
							} else if (i == list.pressedIndex) {
								mFont.drawString(mFont.normalFont, g, thu.title, 61, 8 + i * list.itemHeight, 0, -1, -10275328);
							} else {
								mFont.drawString(mFont.normalFont, g, thu.title, 60, 7 + i * list.itemHeight, 0, -1, -10275328);
							}
							if (thu.read) {
								LangLa_Icons.drawImage(g, 418, 0, 40, i * list.itemHeight + list.itemHeight / 2 - 1, 3);
							} else {
								LangLa_Icons.drawImage(g, 83, 0, 40, i * list.itemHeight + list.itemHeight / 2 - 1, 3);
							}

							mFont.drawString(mFont.normalFont, g, thu.sender, 60, 20 + i * list.itemHeight, 0, -22360, -10275328);
							mFont.drawString(mFont.smallFont, g,
									Caption.expiresIn
											+ Utlis.getTextTimeFormSeconds((int) (thu.expireTime - Utlis.time() / 1000)),
									list.width - 6, 20 + i * list.itemHeight, 1, -6488, -10275328);
							if (thu.isProtected()) {
								mFont.drawStringBold(mFont.normalFont, g, Caption.protectedLabel, list.width - 8, 8 + i * list.itemHeight,
										1, -2560, -10275328);
							}

							int x = g.translateX;
							int y = g.translateY;
							setTranslate(g, x + rows[i].cx, y + rows[i].cy);
							rows[i].draw(g);
							setTranslate(g, x, y);
						}
					} catch (Exception ex) {
						// a row that fails to draw is skipped
					}
				}

				setClipToScreen(g);
				mFont.drawText(mFont.normalFont, g,
						Caption.totalPrefix + GameSrc.gI().vThu.size() + " " + Caption.mailUnit,
						12, height - 11, 0, -1);
				list.paintScrollBar(g, -8, -10);
			}

		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void update() {
		try {
			super.update();
			if (getLayer() == 0) {
				list.updateScroll();
				for (int i = 0; i < rows.length; i++) {
					rows[i].updateState();
					rowWidgets[i].updateScroll();
					if (rowWidgets[i].pressedIndex != -1) {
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
	public Vector getActions() {
		Vector v = super.getActions();
		try {
			// Outside the detail view the first inherited action is dropped; this relies on the
			// parent always returning at least one action.
			if (!detailOpen) {
				v.removeElementAt(0);
			}

			if (getLayer() == 0) {
				for (int i = 0; i < rowWidgets.length; i++) {
					int rx = list.cx + rows[i].cx;
					// Row positions are given relative to the list, so the scroll offset is
					// subtracted to get the on-screen position.
					int ry = list.cy + rows[i].cy - list.scrollY;
					// A row gets a touch target only when both its top-left and bottom-right
					// corners lie inside the list, so partly scrolled-out rows cannot be tapped.
					if (Utlis.inRange(list.cx, list.cy, list.cx + list.width, list.cy + list.height,
							rx, ry)
							&& Utlis.inRange(list.cx, list.cy, list.cx + list.width,
									list.cy + list.height, rx + rows[i].width,
									ry + rows[i].height)) {
						rowWidgets[i].cx = (short) rx;
						rowWidgets[i].cy = (short) ry;
						v.addElement(rowWidgets[i].createAction(8000 + i, this));
					}
				}
				v.addElement(list.createAction(1005, this));
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
		return v;
	}

	@Override
	public void onAction(LangLa_Action event, int cmd, int i) {
		super.onAction(event, cmd, i);
		if (getLayer() == 0) {
			// Ids 8000 to 8999 belong to the row checkboxes, so the row index is event.id - 8000;
			// more than 1000 mails would spill into other ids.
			if (event.id >= 8000 && event.id < 9000) {
				int index = event.id - 8000;
				rows[index].checked = !rows[index].checked;
				int t = 0;
				for (int j = 0; j < rows.length; j++) {
					if (rows[j].checked) {
						t++;
					}
				}
				// The select-all box stays in step with the rows: it is ticked only when every row
				// is ticked, which includes an empty list.
				if (t == rows.length) {
					selectAllBox.checked = true;
				} else {
					selectAllBox.checked = false;
				}
			}
			switch (event.id) {

			case 1001:
				// A confirmed delete comes back as id 2001, which repeats this check without
				// asking and then sends the request.
				deleteSelected(true);
				break;
			case 2001:

				// Selection is rebuilt from the current rows here, so a change made while the
				// confirm dialog was open is picked up.
				deleteSelected(false);
				break;

			case 1002:
				deleteAllRead(true);
				break;
			case 2002:
				deleteAllRead(false);
				break;

			case 1003:
				// Id 1003 opens the compose view empty; passing null skips filling the recipient
				// and subject from a mail.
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
				if (event.list.selectedIndex >= 0) {
					int index = event.list.selectedIndex;
					try {
						Thu row = (Thu) GameSrc.gI().vThu
								.elementAt(index);
						LangLa_MailPopup menu = new LangLa_MailPopup(cx + 30, cy, 0, this, row);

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
						// The loop runs backward so that removing a popup does not skip the next
						// child.
						for (int i1 = children.size() - 1; i1 >= 0; i1--) {
							LangLa_Widget wid = (LangLa_Widget) children.get(i1);
							if (wid instanceof LangLa_MailPopup) {
								removeWidget(wid);
							}
						}
						addWidget(menu);
						focusWidget = menu;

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

	public void showDetail(Thu data) {
		detailOpen = true;
		setLayer(getLayerCount() - 1);
		if (data != null) {
			titleBox.setText(data.sender);
			// The prefix is added only when "Re: " does not already appear, so replies do not
			// stack prefixes.
			if (!data.title.contains("Re: "))
				nameBox.setText("Re: " + data.title);
		}
	}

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

		// If even one ticked mail is protected the whole delete is refused, rather than deleting
		// only the unprotected ones.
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

				DataCenter.gI().currentScreen.showConfirm(Caption.confirmDelete, 2002,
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

	public static void sendDelete(Vector v) {
		try {
			Message m = new Message((byte) 88);
			// The message holds the count and then each id as shorts, so both are limited to
			// 16-bit values.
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

	public void composeTo(String toname) {
		showDetail(null);
		titleBox.setText(toname);

	}

}
