package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Moves money of one kind (0 silver, 1 bound silver, 2 gold, 3 bound gold) between the bag and the
 * storage box: from the bag's money slots (the bag tab of LangLa_ItemBoxScreen) into the box, from the
 * box's slots (with the box's sums) out of it. Its button sends -80: byte kind, boolean into the box,
 * int amount.
 */
public class LangLa_MoneyDialog extends LangLa_Dialog {
	/**
	 * kind runs from 0 to 3; drawContent indexes a four-entry table with it.
	 */
	private final byte kind;
	private final boolean intoBox;
	private final LangLa_CurrencyTextBox amountField;

	public LangLa_MoneyDialog(MainScreen screen, byte kind) {
		this(screen, kind, true);
	}

	/** From the box: the box holds gold, silver, copper and gem (as LangLa_ItemBoxScreen names its sums). */
	public LangLa_MoneyDialog(MainScreen screen, byte kind, long gold, long silver, long copper, long gem) {
		this(screen, kind, false);
	}

	private LangLa_MoneyDialog(MainScreen screen, byte kind, boolean intoBox) {
		this.kind = kind;
		this.intoBox = intoBox;
		this.mainScreen = screen;
		this.dialogType = 2;
		this.setDialogSize(220, 110);
		// The field allows up to 12 characters, and its value is sent as an int.
		this.amountField = new LangLa_CurrencyTextBox(85, 45, 100, "", this, 0, 2, 0);
		this.amountField.maxLength = 12;
		this.addChild(this.amountField);
		this.createCenterButton(Caption.buttonAccept, 100);
		this.addCloseButton();
	}

	@Override
	public void drawContent(Graphics g) {
		// Kind maps to a caption index through {2, 3, 0, 1}. For example, kind 0 (silver) shows
		// currencyNames[2], and kind 2 (gold) shows currencyNames[0].
		this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.transfer + " " + Caption.currencyNames[new int[] { 2, 3, 0, 1 }[this.kind]], (byte) 2, false);
		mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.amountLabel, 80, 51, 1, -1, -16777216);
		this.paintButtons(g);
	}

	@Override
	public void update() {
	}

	@Override
	public void onHit(LangLa_TouchZone t, int x, int y) {
		if (t.id == 100) {
			// The payload is the byte kind, then boolean into the box, then the int amount. The
			// dialog closes after one send.
			Message m = new Message((byte) -80);
			m.writeByte(this.kind);
			m.writeBoolean(this.intoBox);
			m.writeInt(this.amountField.getValue());
			m.send();
			this.closeScreen();
		}
	}

	@Override
	public void notifyAction(int action, Object data, LangLa_Control source) {
	}

	@Override
	public void notifyAction(int action, Object data) {
	}

	@Override
	public Vector getHitRegions() {
		return super.getHitRegions();
	}
}
