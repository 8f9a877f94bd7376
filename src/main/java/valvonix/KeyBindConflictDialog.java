package valvonix;

import com.tgame.model.Caption;

/** Khi SettingsTab chạm ô đã có phím — hỏi swap / xóa cũ. */
public final class KeyBindConflictDialog extends LangLa_Dialog {

	private final int newSlot;
	private final int oldSlot;
	private final short keyCode;
	private final short modMask;

	public KeyBindConflictDialog(GameSrc parent, int newSlot, int oldSlot, short keyCode, short modMask) {
		this.parent = parent;
		this.newSlot = newSlot;
		this.oldSlot = oldSlot;
		this.keyCode = keyCode;
		// Only the three modifier bits (Shift 1, Ctrl 2, Alt 4) are kept.
		this.modMask = (short) (modMask & 7);
		try {
			this.showCloseButton = false;
			setDialogSize(248, 148);
			LangLa_Button b0 = addButton(12, getContentTop() + 6, "Hoán đổi hai ô", this, 8811, 7);
			b0.setSize(224, 22);
			LangLa_Button b1 = addButton(12, getContentTop() + 34, "Bỏ trống ô đang trùng", this, 8812, 7);
			b1.setSize(224, 22);
			LangLa_Button b2 = addButton(12, getContentTop() + 62, Caption.cancel, this, 8813, 7);
			b2.setSize(224, 22);
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onEvent(int id, Object o, LangLa_EventSource origin) {
	}

	@Override
	public void onEventSimple(int command, Object variable) {
	}

	@Override
	public void paint(Graphics g) {
		paintFrame(g, 0, 0, this.width, this.height, Caption.keyBindTitle, (byte) 2, this.showCloseButton);
		mFont.drawBorderedString(mFont.fontSlot0, g, "Phím đã gán ở ô khác", 10, getContentTop() - 10, 0, -1, 0xFF000000);
		for (int k = 0; k < this.components.size(); ++k) {
			LangLa_Component comp = (LangLa_Component) this.components.elementAt(k);
			if (comp.scrollbar == null && !(comp.parent instanceof LangLa_Container)) {
				comp.drawComponent(g);
			}
		}
	}

	@Override
	public void onButtonClick(LangLa_Command sender, int x, int y) {
		SettingsTab st = SettingsTab.gI();
		short[] keys = SettingsTab.getKeys(st);
		// Slot s takes up two entries in keys: index s*2 holds the key code and s*2+1 holds the
		// modifier mask.
		int a = this.newSlot * 2;
		int b = this.oldSlot * 2;
		switch (sender.commandId) {
			// Swap: the new slot takes the pressed key, and the old slot takes whatever the new
			// slot held before.
			case 8811: {
				short k1 = keys[a];
				short m1 = keys[a + 1];
				keys[a] = this.keyCode;
				keys[a + 1] = this.modMask;
				keys[b] = k1;
				keys[b + 1] = m1;
				break;
			}
			// Clear: the new slot takes the key, and the old slot is set to 0/0, which means
			// unbound.
			case 8812: {
				keys[a] = this.keyCode;
				keys[a + 1] = this.modMask;
				keys[b] = 0;
				keys[b + 1] = 0;
				break;
			}
			default:
				this.close();
				return;
		}
		// Saves first, then reloads the input processor from the stored array, then refreshes the
		// tab, so all three show the same keys.
		SettingsTab.saveKeys(st);
		mInputProcessor.loadKeyBindings(SettingsTab.getKeys(st));
		SettingsTab.refreshKeys(st);
		this.close();
	}

	@Override
	public void close() {
		try {
			if (this.parent != null) {
				// Closing also closes the parent, not just this dialog.
				this.parent.dialogs.removeElement(this);
				this.parent.close();
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}
}
