/*
 * Shows a ranking panel. Picking a tab sends message -22 with the tab index and a zero byte. paint
 * draws the entries as rank, name, value and note rows. Tapping a row opens a popup whose choices
 * (2002–2004) come back through onCommand to chat, guild chat or a confirm aimed at that row's
 * name. lastSelected is static, so each new panel opens on the tab chosen last.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_RankingScreen extends LangLa_Panel {
	public LangLa_RankingScreen(MainScreen s) {
		screen = s;
		setDialogSize(316, 213);
		closable = false;
		listBox = new LangLa_TabBar(
				new LangLa_MenuData(1001, Caption.rankingTabTitles), 4, contentTop(),
				width - 8, 23, 76, this);
		rebuildScrollBox();
		selectEntry(lastSelected);
	}

	/**
	 * The scroll list's item count is fixed at entries.length, so it must be rebuilt when entries
	 * changes, which command 1002 does.
	 */
	public void rebuildScrollBox() {
		scrollBox = new LangLa_ScrollList((byte) 1, 4,
				listBox.getBottom() + 28, width - 8, 126, 18,
				entries.length);
	}

	private void selectEntry(int index) {
		listBox.selectIndex(index);
		sendSelection();
	}

	/**
	 * The first byte is the selected tab index and the second is always 0.
	 */
	private void sendSelection() {
		try {
			Message m = new Message((byte) -22);
			m.writeByte(listBox.model.selectedIndex);
			m.writeByte(0);
			m.send();
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void update() {
		listBox.update();
		scrollBox.update();
	}

	@Override
	public void onCommand(int id, Object data, LangLa_Menu list) {
		switch (id) {
		case 1002:
			rebuildScrollBox();
			break;
		case 2002:
			try {
				GameSrc.gI().sendChat(entries[((LangLa_MenuData) data).id].name);
			} catch (Exception e) {}
			break;
		case 2003:
			try {
				GameSrc.gI().sendGuildChat(entries[((LangLa_MenuData) data).id].name);
			} catch (Exception e) {}
			break;
		case 2004:
			try {
				LangLa_PlayerTarget.targetName = entries[((LangLa_MenuData) data).id].name;
				LangLa_Command f = new LangLa_Command(GameSrc.gI(), 6);
				GameSrc.gI().showConfirm(entries[((LangLa_MenuData) data).id].name, f);
			} catch (Exception e) {}
			break;
		}
	}

	@Override
	public void onNotify(int id, Object data) {}

	@Override
	public Vector buildButtons() {
		Vector v = super.buildButtons();
		v.addElement(listBox.getTouchArea());
		v.addElement(scrollBox.createTouchArea(1003, this));
		int selected = listBox.model.selectedIndex;
		return v;
	}

	@Override
	public void paint(Graphics g) {
		drawFrame(g, cx, cy, width, height, Caption.rankingTitle, (byte) 2, closable);
		listBox.paint(g);
		drawListBackground(g, scrollBox);
		drawBar(g, 0, -28, scrollBox.width, 28, -11, 55, 56);
		mFont
				.drawTextWithColor(mFont.fontSlot1, g, Caption.rankColumnTitle, 20, -15, 2,
						0xFFFFE6A8, 0xFF633600);
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.nameColumnTitle, 95, -15, 2,
				0xFFFFE6A8, 0xFF633600);
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.valueColumnTitle, 170, -15, 2,
				0xFFFFE6A8, 0xFF633600);
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.infoColumnTitle, 245, -15, 2,
				0xFFFFE6A8, 0xFF633600);
		beginClip(g, scrollBox);
		// Only visible rows are drawn. Row i sits at i * itemSize, and its rank text is i + 1.
		for (int i = 0; i < scrollBox.itemCount; i++) {
			if (!scrollBox.isVisibleIndex(i))
				continue;
			if (i == scrollBox.clickedIndex) {
				g.setColor(0xC8722A);
				g.fillRect(0, i * scrollBox.itemSize, scrollBox.width,
						scrollBox.itemSize);
			}
			LangLa_RankEntry e = entries[i];
			mFont.drawTextWithColor(mFont.fontSlot0, g, "" + (i + 1), 20, 8
					+ i * scrollBox.itemSize, 2, 0xFFC8FF87, 0xFF000000);
			mFont.drawTextWithColor(mFont.fontSlot0, g, e.name, 95, 8 + i
					* scrollBox.itemSize, 2, 0xFFC8FF87, 0xFF000000);
			mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis
					.numberFormat(e.value), 170, 8 + i * scrollBox.itemSize, 2,
					0xFFC8FF87, 0xFF000000);
			mFont.drawTextWithColor(mFont.fontSlot0, g, e.note, 245, 8 + i
					* scrollBox.itemSize, 2, 0xFFC8FF87, 0xFF000000);
		}
		endClip(g);
	}

	@Override
	public void handleEvent(LangLa_TouchArea ev, int caller, int t) {
		switch (ev.actionId) {
		case 1001:
			// The chosen tab is stored before the request is sent, so it persists through
			// lastSelected.
			if (ev.list.clickedIndex >= 0) {
				lastSelected = ev.list.clickedIndex;
				selectEntry(ev.list.clickedIndex);
			}
			break;
		case 1003:
			if (ev.list.clickedIndex >= 0) {
				int i = ev.list.clickedIndex;
				Vector v = new Vector();
				v.addElement(new LangLa_MenuItem(2002, Caption.chatMenuLabel));
				v.addElement(new LangLa_MenuItem(2003, Caption.guildChatMenuLabel));
				v.addElement(new LangLa_MenuItem(2004, Caption.actionMenuLabel));
				if (v.size() > 0) {
					String s[] = new String[v.size()];
					short s2[] = new short[v.size()];
					for (int j = 0; j < v.size(); j++) {
						LangLa_MenuItem menuItem = (LangLa_MenuItem) v.elementAt(j);
						s[j] = menuItem.text;
						s2[j] = (short) menuItem.type;
					}

					// The menu data's id is the tapped row index, which onCommand reads back as
					// ((LangLa_MenuData) data).id to pick the entry.
					LangLa_MenuData p2 = new LangLa_MenuData(i, s2, s);
					activePopup = createPopupMenu(this, caller + 25, t, p2);
				}
			}
			break;
		}
	}

	public LangLa_RankEntry entries[] = new LangLa_RankEntry[0];
	private LangLa_TabBar listBox;
	private LangLa_ScrollList scrollBox;
	private static int lastSelected = 0;
}
