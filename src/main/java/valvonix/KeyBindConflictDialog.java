/*
 * Dialog shown when a key and modifier combination is already bound to another slot. It offers
 * three choices: swap the two slots, clear the old one, or cancel. The SettingsTab key array
 * stores two shorts per slot, the key code and then the modifier mask. onHit edits that array in
 * place and then saves it, reloads the input bindings and refreshes the settings view before
 * closing.
 */
package valvonix;

import com.tgame.model.Caption;

/** Khi SettingsTab chạm ô đã có phím — hỏi swap / xóa cũ. */
public final class KeyBindConflictDialog extends LangLa_Dialog {

	private final int newSlot;
	private final int oldSlot;
	private final short keyCode;
	private final short modMask;

	public KeyBindConflictDialog(GameSrc parent, int newSlot, int oldSlot, short keyCode, short modMask) {
		this.mainScreen = parent;
		this.newSlot = newSlot;
		this.oldSlot = oldSlot;
		this.keyCode = keyCode;
		// Only the low three modifier bits are kept; for example, 0x0B becomes 3.
		this.modMask = (short) (modMask & 7);
		try {
			// Not closable, so the user must pick one of the three buttons.
			this.closable = false;
			setDialogSize(248, 148);
			LangLa_Button b0 = addLabel(12, getContentTop() + 22, "Hoán đổi hai ô", this, 8811, 7);
			b0.setSize(224, 22);
			LangLa_Button b1 = addLabel(12, getContentTop() + 50, "Bỏ trống ô đang trùng", this, 8812, 7);
			b1.setSize(224, 22);
			LangLa_Button b2 = addLabel(12, getContentTop() + 78, Caption.cancelLabel, this, 8813, 7);
			b2.setSize(224, 22);
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void update() {
	}

	@Override
	public void notifyAction(int id, Object o, LangLa_Control origin) {
	}

	@Override
	public void notifyAction(int command, Object variable) {
	}

	@Override
	public void drawContent(Graphics g) {
		paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.keyBindTitle, (byte) 2, this.closable);
		mFont.drawTextWithColor(mFont.fontSlot0, g, "Phím đã gán ở ô khác", 12, getContentTop() + 10, 0, -1, 0xFF000000);
		this.paintButtons(g);
	}

	@Override
	public void onHit(LangLa_TouchZone sender, int x, int y) {
		SettingsTab st = SettingsTab.gI();
		short[] keys = SettingsTab.getKeys(st);
		// Slot s starts at index 2s, so newSlot 3 and oldSlot 5 use indices 6 and 10.
		int a = this.newSlot * 2;
		int b = this.oldSlot * 2;
		switch (sender.id) {
			case 8811: {
				// The current binding of the new slot is read before being overwritten so it can
				// move to the old slot.
				short k1 = keys[a];
				short m1 = keys[a + 1];
				keys[a] = this.keyCode;
				keys[a + 1] = this.modMask;
				keys[b] = k1;
				keys[b + 1] = m1;
				break;
			}
			case 8812: {
				keys[a] = this.keyCode;
				keys[a + 1] = this.modMask;
				// A key code of 0 marks a slot as unbound.
				keys[b] = 0;
				keys[b + 1] = 0;
				break;
			}
			// Cancel closes without touching or saving the keys.
			default:
				this.close();
				return;
		}
		// The array is saved, then pushed to the input processor, then shown, so all three agree.
		SettingsTab.saveKeys(st);
		mInputProcessor.loadKeyBindings(SettingsTab.getKeys(st));
		SettingsTab.refreshKeys(st);
		this.close();
	}

	public void close() {
		try {
			if (this.mainScreen != null) {
				// only this dialog: the key bindings panel under it stays open
				this.mainScreen.removeDialog(this);
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}
}
