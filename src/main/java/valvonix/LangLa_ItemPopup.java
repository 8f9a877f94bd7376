package valvonix;

import java.util.Vector;

/**
 * An item's detail popup over a host form: its name and level, its options and the host's action
 * buttons for it. A button sends its action to host.dispatchAction with the item.
 * LangLa_ItemQuickMenu shows in its place and reads item, buttons and drawItemInfo.
 */
public class LangLa_ItemPopup extends LangLa_FieldContainer {
	public Item item;
	public LangLa_Button[] buttons;
	public LangLa_FieldContainer quickMenu;
	private LangLa_Scroll[] buttonAreas;

	public LangLa_ItemPopup(LangLa_Form host, int x, int y, Item item, String[] labels, int[] actions) {
		this.parent = host;
		this.item = item;
		ItemOption[] options = item.getOptions();
		this.setSize(160, 36 + options.length * 12 + (labels.length > 0 ? 28 : 0));
		this.buttons = new LangLa_Button[labels.length];
		for (int i = 0; i < labels.length; i++) {
			this.buttons[i] = new LangLa_Button(6 + i * 52, this.height - 26, 50, 22, labels[i], host, actions[i], -1);
		}
		this.buttonAreas = toListWidgets(this.buttons);
		// keep the popup inside the host
		this.setXY(Math.max(0, Math.min(x, host.width - this.width)), Math.max(0, Math.min(y, host.height - this.height)));
	}

	/** The name (with the level) and the option lines at x, y of the current translation. */
	public void drawItemInfo(Graphics g, int x, int y) {
		ItemTemplate t = this.item.getItemTemplate();
		mFont.drawTextWithColor(mFont.fontSlot0, g, t.name + (this.item.level > 0 ? " (+" + this.item.level + ")" : ""), x, y, 0, -2560, -16777216);
		ItemOption[] options = this.item.getOptions();
		for (int i = 0; i < options.length; i++) {
			mFont.drawTextWithColor(mFont.fontSlot0, g, options[i].getDescription(), x, y + 14 + i * 12, 0, -1, -16777216);
		}
	}

	@Override
	public void drawContent(Graphics g) {
		int oX = g.translateX, oY = g.translateY;
		this.translateGraphics(g, this.getAbsX(), this.getAbsY());
		this.drawFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
		this.drawItemInfo(g, 8, 10);
		this.translateGraphics(g, oX, oY);
		this.paintFields(g, this.buttons, this.getAbsX(), this.getAbsY());
		this.translateGraphics(g, oX, oY);
	}

	@Override
	public void update() {
		syncFieldVisibility(this.buttons, this.buttonAreas);
	}

	@Override
	public Vector getHitRegions() {
		Vector regions = new Vector();
		for (int i = 0; i < this.buttonAreas.length; i++) {
			regions.addElement(this.buttonAreas[i].createTouchZone(i, this));
		}
		return regions;
	}

	@Override
	public void onHit(LangLa_TouchZone hit, int x, int y) {
		((LangLa_Form) this.parent).removeChild(this);
		((LangLa_Form) this.parent).dispatchAction(this.buttons[hit.id].id, this.item, this);
	}
}
