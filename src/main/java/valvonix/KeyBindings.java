package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

/**
 * Phím tắt: số ô cố định + phím vật lý (LibGDX {@link Input.Keys}) kèm mask modifier.
 */
public final class KeyBindings {

	private KeyBindings() {}

	/** Số hành động lưu trên mỗi {@link #loadKeys} / {@link #saveAndApply}. */
	public static final int COUNT = 31;

	/** Độ dài mảng phím RMS: {@code COUNT * 2} (mã phím + mask modifier). */
	public static final int KEY_DATA_LEN = COUNT * 2;

	public static final short MOD_SHIFT = 1;
	public static final short MOD_CTRL = 2;
	public static final short MOD_ALT = 4;

	/**
	 * Equals 7. Any bits above the three modifiers are ignored when comparing.
	 */
	private static final short MOD_MASK = MOD_SHIFT | MOD_CTRL | MOD_ALT;

	/**
	 * Holds exactly COUNT entries in slot order. copyDefaults reads index i for every slot below
	 * COUNT.
	 */
	private static final short[] DEFAULT_KEYS = {
			Input.Keys.Q, Input.Keys.W, Input.Keys.E, Input.Keys.R,
			Input.Keys.T, Input.Keys.COMMA, Input.Keys.F1, Input.Keys.F2,
			Input.Keys.F3, Input.Keys.F4, Input.Keys.F5, Input.Keys.F6,
			Input.Keys.DPAD_UP, Input.Keys.DPAD_DOWN, Input.Keys.DPAD_LEFT, Input.Keys.DPAD_RIGHT,
			Input.Keys.TAB, Input.Keys.SPACE, Input.Keys.B, Input.Keys.C,
			Input.Keys.K, Input.Keys.G, Input.Keys.F7, Input.Keys.F8,
			Input.Keys.F9, Input.Keys.F10, Input.Keys.F11, Input.Keys.F12,
			Input.Keys.L, Input.Keys.F, Input.Keys.O
	};

	public static short[] copyDefaults() {
		short[] k = new short[KEY_DATA_LEN];
		for (int i = 0; i < COUNT; i++) {
			k[i * 2] = DEFAULT_KEYS[i];
			// Default bindings never have a modifier.
			k[i * 2 + 1] = 0;
		}
		return k;
	}

	/** Gán mã phím cho ô, bỏ qua modifier (dùng khi mở rộng phím mặc định). */
	private static void setSlotKey(short[] k, int slot, short keyCode) {
		k[slot * 2] = keyCode;
		k[slot * 2 + 1] = 0;
	}

	/** Mảng phím cũ 10 phần tử → mảng mới (modifier 0, ô mới = mặc định). */
	public static short[] expandLegacy10(short[] o) {
		short[] n = copyDefaults();
		if (o == null || o.length < 10)
			return n;
		// Old 10-entry layout: entries 0-4 go to slots 0-4, entries 5-8 to slots 12-15, and entry
		// 9 to slot 17. Every other slot keeps its default.
		for (int i = 0; i < 5; i++)
			setSlotKey(n, i, o[i]);
		for (int i = 0; i < 4; i++)
			setSlotKey(n, 12 + i, o[5 + i]);
		setSlotKey(n, 17, o[9]);
		return n;
	}

	/** Mảng phím cũ 16 phần tử → mảng mới. */
	public static short[] migrateLegacy16(short[] o) {
		short[] n = copyDefaults();
		if (o == null || o.length < 16)
			return n;
		// Old 16-entry layout: entries 0-5 go to slots 0-5, 6-9 to 12-15, 10 and 11 to 16 and 17,
		// and 12-15 to 18-21.
		for (int i = 0; i < 6; i++)
			setSlotKey(n, i, o[i]);
		for (int i = 0; i < 4; i++)
			setSlotKey(n, 12 + i, o[6 + i]);
		setSlotKey(n, 16, o[10]);
		setSlotKey(n, 17, o[11]);
		for (int i = 0; i < 4; i++)
			setSlotKey(n, 18 + i, o[12 + i]);
		return n;
	}

	public static int currentModifierMask() {
		int m = 0;
		if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
			m |= MOD_SHIFT;
		if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT))
			m |= MOD_CTRL;
		if (Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT))
			m |= MOD_ALT;
		return m;
	}

	public static boolean isModifierKeyCode(int keycode) {
		switch (keycode) {
			case Input.Keys.SHIFT_LEFT:
			case Input.Keys.SHIFT_RIGHT:
			case Input.Keys.CONTROL_LEFT:
			case Input.Keys.CONTROL_RIGHT:
			case Input.Keys.ALT_LEFT:
			case Input.Keys.ALT_RIGHT:
				return true;
			default:
				return false;
		}
	}

	public static boolean slotMatches(short[] k, int slot, int keyCode) {
		if (k == null || slot < 0 || slot >= COUNT || k.length < (slot + 1) * 2)
			return false;
		// Key code 0 means unbound, so it never matches anything.
		if (keyCode == 0)
			return false;
		short stored = k[slot * 2];
		if (stored == 0)
			return false;
		if ((stored & 0xFFFF) != (keyCode & 0xFFFF))
			return false;
		short mod = k[slot * 2 + 1];
		// The currently held modifiers must match the stored mask exactly. For example, a Ctrl+Q
		// binding does not fire while Ctrl+Shift is held.
		return currentModifierMask() == ((mod & MOD_MASK) & 0xFFFF);
	}

	public static int findDuplicateSlot(short[] k, short keyCode, short mods, int exceptSlot) {
		if (k == null || keyCode == 0)
			return -1;
		short mm = (short) (mods & MOD_MASK);
		// Returns the lowest matching slot other than exceptSlot, or -1. Modifiers are compared
		// under the mask.
		for (int s = 0; s < COUNT; s++) {
			if (s == exceptSlot)
				continue;
			if (k.length < (s + 1) * 2)
				break;
			if (k[s * 2] == keyCode && (short) (k[s * 2 + 1] & MOD_MASK) == mm)
				return s;
		}
		return -1;
	}

	public static short[] loadKeys() {
		return Binary.readKeyBindings();
	}

	/**
	 * Nhãn phím gán ô thanh P1..Pn (sau 12 ô hành động + các phím khác). Để trống nếu chưa gán.
	 */
	public static String itemQuickSlotLabel(short[] k, int p) {
		// Item quick slots P1-P6 are stored as slots 22-27.
		if (k == null || p < 0 || p >= 6 || k.length < (22 + p + 1) * 2)
			return "";
		return boundKeyLabel(k, 22 + p);
	}

	/** Nhãn phím ô 0–11: nếu trùng phím Space của ô 17 thì hiện số thứ tự ô. */
	public static String skillSlotLabel(short[] k, int i) {
		if (k == null || i < 0 || i >= 12 || k.length < (i + 1) * 2)
			return "";
		short kk = k[i * 2];
		short mm = k[i * 2 + 1];
		if (kk == 0)
			return "";
		// Indices 34 and 35 are slot 17. When a skill slot shares slot 17's plain Space binding,
		// the label shows the slot number (i+1) instead of the key name.
		if (k.length > 35 && (kk & 0xFFFF) == Input.Keys.SPACE && kk == k[34] && (k[35] & MOD_MASK) == (mm & MOD_MASK))
			return String.valueOf(i + 1);
		return boundKeyLabel(k, i);
	}

	public static String boundKeyLabel(short[] k, int i) {
		if (k == null || i < 0 || i >= COUNT || k.length < (i + 1) * 2)
			return "";
		short kk = k[i * 2];
		short mm = k[i * 2 + 1];
		if (kk == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		if ((mm & MOD_CTRL) != 0)
			sb.append("Ctrl+");
		if ((mm & MOD_ALT) != 0)
			sb.append("Alt+");
		if ((mm & MOD_SHIFT) != 0)
			sb.append("Shift+");
		try {
			String name = Input.Keys.toString(kk & 0xFFFF);
			if (name == null) {
				sb.append('?');
			} else {
				// Key names are cut to at most 6 characters.
				sb.append(name.length() > 6 ? name.substring(0, 6) : name);
			}
		} catch (Throwable t) {
			sb.append(kk & 0xFFFF);
		}
		String out = sb.toString();
		// The whole label is capped at 18 characters. For example, "Ctrl+Alt+Shift+" is 15
		// characters, which leaves 3 for the key name.
		return out.length() > 18 ? out.substring(0, 18) : out;
	}

	/** Ghi RMS và áp dụng ngay cho {@link mInputProcessor}. */
	public static void saveAndApply(short[] k) {
		if (k == null || k.length < KEY_DATA_LEN)
			return;
		Writer dos = null;
		try {
			dos = new Writer();
			for (int i = 0; i < KEY_DATA_LEN; i++)
				dos.writeShort(k[i]);
			Binary.write(LocalProfile.storageKey("arr_keys"), dos.baos.toByteArray());
			// The key data is read back right after writing, and the result is not used.
			Binary.readKeyBindings();
			UiOnlineConfig.schedulePush();
		} catch (Exception e) {
			Utlis.println(e);
		} finally {
			if (dos != null)
				dos.close();
		}
		// Runs even if saving failed, so the bindings take effect for this session anyway.
		mInputProcessor.loadKeyBindings(k);
	}

	/**
	 * Nếu ô bạn bè (16) còn giữ phím F cũ và ô mục tiêu (29) chưa gán: chuyển phím F sang ô mục tiêu,
	 * ô bạn bè về mặc định.
	 */
	public static void applyFriendsTargetKeysMigration(short[] keys) {
		if (keys == null || keys.length < KEY_DATA_LEN)
			return;
		final int idxFriend = 16;
		final int idxTarget = 29;
		short kf = keys[idxFriend * 2];
		short mf = keys[idxFriend * 2 + 1];
		short kt = keys[idxTarget * 2];
		// Migrates only when slot 16 is exactly F with no modifier and slot 29 is empty. This
		// makes repeated calls harmless.
		if (kf != Input.Keys.F || (mf & MOD_MASK) != 0 || kt != 0)
			return;
		keys[idxTarget * 2] = Input.Keys.F;
		keys[idxTarget * 2 + 1] = 0;
		short[] d = copyDefaults();
		keys[idxFriend * 2] = d[idxFriend * 2];
		keys[idxFriend * 2 + 1] = d[idxFriend * 2 + 1];
	}

	/**
	 * Chuỗi kiểu "P", "F5", "NUMPAD_1" (tên trong LibGDX) hoặc mã phím dạng thập phân 0–255.
	 */
	public static short parseKeyNameOrCode(String raw) {
		if (raw == null)
			throw new IllegalArgumentException("empty");
		String s = raw.trim();
		if (s.isEmpty())
			throw new IllegalArgumentException("empty");
		try {
			int v = Integer.parseInt(s);
			// Numbers from 0 to 255 are taken as raw key codes. Any other number falls through to
			// name lookup.
			if (v >= 0 && v <= 255)
				return (short) v;
		} catch (NumberFormatException ignored) {
		}
		if (s.length() == 1) {
			char c = Character.toUpperCase(s.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				try {
					return (short) Input.Keys.class.getField(String.valueOf(c)).getInt(null);
				} catch (Exception e) {
					throw new IllegalArgumentException("unknown key: " + raw);
				}
			}
		}
		// Spaces and hyphens become underscores, and common short forms are mapped to LibGDX field
		// names before reflection.
		String t = s.toUpperCase().replace(' ', '_').replace('-', '_');
		String[] alias = { "ESC", "ESCAPE", "LCTRL", "RCTRL", "CTRL", "LSHIFT", "RSHIFT", "SHIFT", "LALT", "RALT", "ALT" };
		String[] alias2 = { "ESCAPE", "ESCAPE", "CONTROL_LEFT", "CONTROL_RIGHT", "CONTROL_LEFT", "SHIFT_LEFT", "SHIFT_RIGHT",
				"SHIFT_LEFT", "ALT_LEFT", "ALT_RIGHT", "ALT_LEFT" };
		for (int i = 0; i < alias.length; i++) {
			if (alias[i].equals(t)) {
				t = alias2[i];
				break;
			}
		}
		try {
			return (short) Input.Keys.class.getField(t).getInt(null);
		} catch (Exception e) {
			throw new IllegalArgumentException("unknown key: " + raw);
		}
	}
}
