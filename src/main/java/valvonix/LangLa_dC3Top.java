/*
 * Builds a two-tab faction ranking dialog from a server message. The constructor reads the message
 * and splits the rows by faction byte. It then sorts and renumbers each side and creates the tab
 * strip and a scroll list sized to the current tab. A hit on zone 1001 switches tabIndex and
 * rebuilds the list. Drawing reads whichever row vector tabIndex selects.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * dC3 — top bảng xếp hạng (Làng Lá | Làng Đá, rank/name/score).
 */
public class LangLa_dC3Top extends LangLa_Dialog {

	private LangLa_TabStrip tabs;
	private LangLa_ScrollList list;
	/**
	 * Holds rows with faction 0, while rowsInv holds every other faction. Both vectors stay fixed,
	 * and a tab switch only changes which one is read.
	 */
	final Vector rowsLeaf = new Vector();
	final Vector rowsInv  = new Vector();
	private String status;
	private int leafScore;
	private int invScore;
	/**
	 * 0 selects rowsLeaf and 1 selects rowsInv; selectTab keeps this in step with the strip.
	 */
	private int tabIndex;

	public LangLa_dC3Top(MainScreen mainScreen, Message m) {
		try {
			this.mainScreen = mainScreen;
			setDialogSize(340, 260);
			closable = false;

			// Reads must follow the message order exactly, so the unassigned reads keep the stream
			// aligned.
			m.reader.dis.readByte();
			m.readInt();
			m.readLong();
			m.readUTF();
			status = m.readUTF();
			leafScore = m.readInt();
			invScore = m.readInt();
			m.readInt();
			m.readInt();
			m.readInt();
			m.readInt();
			m.readInt();
			// A signed byte: a negative count adds no rows.
			byte n = m.reader.dis.readByte();
			for (int i = 0; i < n; i++) {
				LangLa_dc3Row r = new LangLa_dc3Row();
				r.rank = m.reader.dis.readByte();
				r.name = m.readUTF();
				r.score = m.readInt();
				r.deathCount = m.readInt();
				r.faction = m.reader.dis.readByte();
				r.idHe = m.reader.dis.readByte();
				if (r.faction == 0) {
					rowsLeaf.addElement(r);
				} else {
					rowsInv.addElement(r);
				}
			}
			sortFactionRows(rowsLeaf);
			sortFactionRows(rowsInv);
			// Server ranks are replaced by position after sorting, so the shown rank is the
			// 1-based order within the faction.
			renumber(rowsLeaf);
			renumber(rowsInv);

			String[] tabNames = new String[] { "Làng Lá (" + rowsLeaf.size() + " · "
					+ leafScore + " đ)", "Làng Đá (" + rowsInv.size() + " · " + invScore
					+ " đ)" };
			// Id 1001 is the id that onWidgetEvent matches to switch tabs.
			// Each tab is half the strip, so both long labels show whole side by side.
			tabs = new LangLa_TabStrip(new LangLa_MenuData(1001, tabNames), 4, getContentTop(), width - 8, 23, (width - 12) / 2, this);
			// This must follow the tab strip's creation because the list is placed below
			// tabs.getBottom(); tabIndex is still 0, so the first list counts rowsLeaf.
			rebuildList();
			tabs.selectIndex(0);
			tabIndex = 0;
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/** Sắp lại trong từng phe (điểm ↓, chết ↑). */
	private void sortFactionRows(Vector v) {
		// O(n²) swap sort that puts the higher score first and breaks ties by fewer deaths; for
		// example, rows (50 points, 3 deaths) and (50, 1) swap so the row with 1 death ranks
		// first.
		for (int i = 0; i < v.size() - 1; i++) {
			for (int j = i + 1; j < v.size(); j++) {
				LangLa_dc3Row a = (LangLa_dc3Row) v.elementAt(i);
				LangLa_dc3Row b = (LangLa_dc3Row) v.elementAt(j);
				boolean swap = b.score > a.score
						|| (b.score == a.score && b.deathCount < a.deathCount);
				if (swap) {
					v.setElementAt(b, i);
					v.setElementAt(a, j);
				}
			}
		}
	}

	private void renumber(Vector v) {
		for (int i = 0; i < v.size(); i++) {
			((LangLa_dc3Row) v.elementAt(i)).rank = (byte) (i + 1);
		}
	}

	private void selectTab(int index) {
		// Only two tabs exist, so any other index is ignored.
		if (index < 0 || index > 1) {
			return;
		}
		tabIndex = index;
		if (tabs != null) {
			tabs.selectIndex(index);
		}
		rebuildList();
	}

	private void rebuildList() {
		Vector rows = tabIndex == 0 ? rowsLeaf : rowsInv;
		int itemH = 18;
		// A new list object is built each time, so scroll or selection held by the old one is
		// dropped.
		list = new LangLa_ScrollList((byte) 1, 4, tabs.getBottom() + 62, width - 8, 130, itemH, rows.size());
	}

	@Override
	public void update() {
		if (tabs != null) {
			tabs.update();
		}
		if (list != null) {
			list.update();
		}
	}

	@Override
	public void drawContent(Graphics g) {
		paintFrame(g, cx, cy, width, height, Caption.topTitle, (byte) 2, closable);
		tabs.paint(g);
		// the strip keeps its own clip when its tabs fit: the status, totals and headings need the whole screen
		setClipToScreen(g);
		if (status != null && status.length() > 0) {
			mFont.drawTextWithColor(mFont.fontSlot0, g, status, width / 2, tabs.getBottom() + 6, 2, 0xFFFFF600, 0xFF000000);
		}
		mFont.drawTextWithColor(mFont.fontSlot0, g, "Tổng điểm — Làng Lá: " + leafScore + " đ  |  "
				+ "Làng Đá: " + invScore + " đ", width / 2, tabs.getBottom() + 20, 2,
				0xFFFFFFFF, 0xFF000000);
		list.paintInArea(g, getAbsX(), getAbsY(), list.width, list.height);

		// The 28 px header bar sits just above row 0 (y -28 to 0). Its column x values 24, 110,
		// 210 and 300 match the row text below.
		drawFrame(g, 0, -28, list.width, 28, 4, 55, 56);
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.rankHeader, 24, -15, 2, 0xFF5AB9B4, 0xFF000000);
		mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.nameHeader, 110, -15, 2, 0xFF5AB9B4, 0xFF000000);
		mFont.drawTextWithColor(mFont.fontSlot1, g, "Chiến tích", 210, -15, 2, 0xFF5AB9B4, 0xFF000000);
		mFont.drawTextWithColor(mFont.fontSlot1, g, "Chết", 300, -15, 2, 0xFF5AB9B4, 0xFF000000);

		drawSkin(g, list);
		Vector rows = tabIndex == 0 ? rowsLeaf : rowsInv;
		// Row i is drawn at i * itemSize with its text 8 px lower. Only visible indexes inside the
		// current vector are drawn, and the clicked row gets a filled highlight first.
		for (int i = 0; i < list.itemCount; i++) {
			if (list.isVisibleIndex(i) && i < rows.size()) {
				LangLa_dc3Row r = (LangLa_dc3Row) rows.elementAt(i);
				if (i == list.clickedIndex) {
					g.setColor(0xC8722A);
					g.fillRect(0, i * list.itemSize, list.width, list.itemSize);
				}
				mFont.drawTextWithColor(mFont.fontSlot0, g, "" + r.rank, 24, 8 + i * list.itemSize, 2, 0xFFC8FF87, 0xFF000000);
				mFont.drawTextWithColor(mFont.fontSlot0, g, r.name, 110, 8 + i * list.itemSize, 2, 0xFFC8FF87, 0xFF000000);
				mFont.drawTextWithColor(mFont.fontSlot0, g, "" + r.score, 210, 8 + i * list.itemSize, 2, 0xFFC8FF87, 0xFF000000);
				mFont.drawTextWithColor(mFont.fontSlot0, g, "" + r.deathCount, 300, 8 + i * list.itemSize, 2, 0xFFC8FF87, 0xFF000000);
			}
		}
		setClipToScreen(g);
		// the close button, a child, is painted by the panel
		paintButtons(g);
	}

	@Override
	public void notifyAction(int actionId, Object data, LangLa_Control sender) {
	}

	@Override
	public void notifyAction(int messageId, Object data) {
	}

	@Override
	public Vector getHitRegions() {
		// Adds the strip's zone and the list's zone, id 1003, to the base regions; onHit handles
		// only 1001 and 0, so list taps go to the base handler.
		Vector z = super.getHitRegions();
		if (tabs != null) {
			z.addElement(tabs.getTouchZone());
		}
		if (list != null) {
			z.addElement(list.createTouchZone(1003, this));
		}
		return z;
	}

	@Override
	public void onHit(LangLa_TouchZone sender, int menuType, int index) {
		switch (sender.id) {
		case 1001:
			// A negative clickedIndex means no tab was hit, so the event falls through.
			if (sender.target != null && sender.target.clickedIndex >= 0) {
				selectTab(sender.target.clickedIndex);
				return;
			}
			break;
		default:
			break;
		}
		// Zone id 0 closes the dialog directly instead of going to the base handler.
		if (sender.id == 0) {
			closeScreen();
			return;
		}
		super.onHit(sender, menuType, index);
	}

	/**
	 * One ranking row; the read rank is overwritten by renumber.
	 */
	static class LangLa_dc3Row {
		byte rank;
		String name;
		int score;
		int deathCount;
		byte faction;
		byte idHe;
	}
}
