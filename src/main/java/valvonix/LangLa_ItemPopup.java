package valvonix;

import java.util.Vector;

/**
 * An item's detail popup over a host form: its name and level, its options and the buttons of the
 * actions the host offers for it (LangLa_Dialog.getItemActions; labels Caption.itemActionLabels). Split
 * asks the amount (LangLa_QuantityDialog, 118), use of more than one asks how many
 * (LangLa_UseAmountDialog), pick marks the item in LangLa_ItemSelectForm; any other action goes to host.notifyAction as 30000 + action with an
 * option set of the item's index and kind, which LangLa_BagForm sends as -25.
 * A screen's own action (above PICK) goes to host.dispatchAction with the item.
 * LangLa_ItemQuickMenu shows in its place (focusItem) and reads item, buttons, drawItemInfo and
 * getExtraButton; its hits carry the action of the button (the hit region's id), as this popup's do.
 */
public class LangLa_ItemPopup extends LangLa_FieldContainer {
	public Item item;
	public LangLa_Button[] buttons;
	public LangLa_FieldContainer quickMenu;
	private LangLa_ScrollList[] buttonAreas;

	/**
	 * Codes up to PICK are handled by the popup itself; any higher code is a screen's own action.
	 * When labels is null, these codes index Caption.itemActionLabels.
	 */
	public static final int USE = 0, EQUIP = 1, DROP = 2, SPLIT = 3, TAKE_OFF = 4, PUT_IN_BOX = 5, TAKE_OUT = 6, PICK = 7;
	/**
	 * Parallel to buttons and buttonAreas: actions[i] belongs to buttons[i].
	 */
	private int[] actions;

	public LangLa_ItemPopup(LangLa_Form host, int x, int y, Item item, int[] actions) {
		this(host, x, y, item, null, actions);
	}

	/** labels: the buttons' texts (null: Caption.itemActionLabels of the popup's own codes). */
	public LangLa_ItemPopup(LangLa_Form host, int x, int y, Item item, String[] labels, int[] actions) {
		this.actions = actions;
		this.parent = host;
		this.item = item;
		ItemOption[] options = item.getOptions();
		// Height is 36 for the name, 12 per option and 28 for the button row if there is one.
		// Example: 3 options with buttons gives 36 + 36 + 28 = 100.
		this.setSize(160, 36 + options.length * 12 + (actions.length > 0 ? 28 : 0));
		this.buttons = new LangLa_Button[actions.length];
		for (int i = 0; i < actions.length; i++) {
			// Buttons are 50 wide and 52 apart, starting at x 6. A labels array, when given, must
			// be at least as long as actions.
			this.buttons[i] = new LangLa_Button(6 + i * 52, this.height - 26, 50, 22, labels != null ? labels[i] : com.tgame.model.Caption.itemActionLabels[actions[i]], host, actions[i], -1);
		}
		// There is one touch list per button, in the same order, so hit regions line up with
		// actions.
		this.buttonAreas = toListWidgets(this.buttons);
		// keep the popup inside the host
		this.setXY(Math.max(0, Math.min(x, host.width - this.width)), Math.max(0, Math.min(y, host.height - this.height)));
	}

	/** The name (with the level) at x, y of the current translation. */
	public void drawItemInfo(Graphics g, int x, int y) {
		ItemTemplate t = this.item.getItemTemplate();
		// The level shows only when it is above 0: level 3 reads "Name (+3)".
		mFont.drawTextWithColor(mFont.fontSlot0, g, t.name + (this.item.level > 0 ? " (+" + this.item.level + ")" : ""), x, y, 0, -2560, -16777216);
	}

	/** The button the quick menu shows beside its quick action: Tách (an item of more than one), or null. */
	public LangLa_Button getExtraButton() {
		for (int i = 0; i < this.buttons.length; i++) {
			// Returns the first SPLIT button, whatever its label.
			if (this.actions[i] == SPLIT) {
				return this.buttons[i];
			}
		}
		return null;
	}

	@Override
	public void drawContent(Graphics g) {
		// Saved so both translations below can be undone.
		int oX = g.translateX, oY = g.translateY;
		this.translateGraphics(g, this.getAbsX(), this.getAbsY());
		this.drawFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
		this.drawItemInfo(g, 8, 10);
		ItemOption[] options = this.item.getOptions();
		for (int i = 0; i < options.length; i++) {
			mFont.drawTextWithColor(mFont.fontSlot0, g, options[i].getDescription(), 8, 24 + i * 12, 0, -1, -16777216);
		}
		// Restored before the buttons, which take absolute coordinates, and again after them so
		// the caller gets its translation back.
		this.translateGraphics(g, oX, oY);
		this.paintFields(g, this.buttons, this.getAbsX(), this.getAbsY());
		this.translateGraphics(g, oX, oY);
	}

	@Override
	public void update() {
		// Keeps each touch list matching its button's hidden state every frame.
		syncFieldVisibility(this.buttons, this.buttonAreas);
	}

	@Override
	public Vector getHitRegions() {
		Vector regions = new Vector();
		for (int i = 0; i < this.buttonAreas.length; i++) {
			// The zone's id is the button's action, which onHit reads back as hit.id.
			regions.addElement(this.buttonAreas[i].createTouchZone(this.actions[i], this));
		}
		return regions;
	}

	@Override
	public void onHit(LangLa_TouchZone hit, int x, int y) {
		LangLa_Form host = (LangLa_Form) this.parent;
		// the quick menu showing this popup closes with it
		host.removeChild(this.quickMenu != null ? this.quickMenu : this);
		int action = hit.id;
		MainScreen screen = DataCenter.gI().currentScreen;
		if (action > PICK) {
			// a screen's own action (a workshop's put in / take out, a trade's offer, a letter's attachment)
			host.dispatchAction(action, this.item, this);
		} else if (action == PICK) {
			((LangLa_ItemSelectForm) host).setSelection(this.item.id, this.item.getAmount());
		} else if (action == SPLIT) {
			screen.showDialog(new LangLa_QuantityDialog(screen, this.item));
		} else if (action == USE && this.item.getAmount() > 1) {
			screen.showDialog(new LangLa_UseAmountDialog(screen, this.item));
		} else {
			// The host gets 30000 + action (DROP arrives as 30002), with the item's index and its
			// TYPE_TEMP as selectedIndex.
			LangLa_MenuData target = new LangLa_MenuData(this.item.index);
			target.selectedIndex = this.item.TYPE_TEMP;
			host.notifyAction(30000 + action, target, this);
		}
	}
}
