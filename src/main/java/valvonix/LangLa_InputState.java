package valvonix;

import com.badlogic.gdx.Input;

/**
 * Keys and typed characters a control received this frame, plus whether the pointer is held.
 * Key codes arrive as libGDX codes and are kept in the old handset form the controls read:
 * Enter 10, Backspace -8, Delete 127, Home 3, End 132, arrows -1 up, -2 down, -3 left, -4 right
 * (with keys[2], keys[8], keys[4], keys[6] set), Escape -7 (keys[13]), the digits '0'-'9'; other
 * keys keep their libGDX code. The form clears it with reset() after each frame's update.
 */
public class LangLa_InputState {
    /** keyCode and pollChar() return this when nothing is waiting. */
    public static final int NONE = 0x80000000;

    public boolean pointerDown;
    /**
     * NONE is Integer.MIN_VALUE, outside every legacy code and character, so it cannot be mistaken
     * for a key.
     */
    public int keyCode = NONE;
    /**
     * Indexed by toSlot: 2 up, 4 left, 5 Enter, 6 right, 8 down, 13 Escape; the other slots are
     * never set here.
     */
    public boolean[] keys = new boolean[16];
    private final StringBuilder chars = new StringBuilder();

    /** Printable characters and Backspace/Delete are queued; Enter and other controls come as keys. */
    public void onChar(char ch) {
        // Tab, CR and LF are below 32 and are dropped; Delete (127) passes the test and is queued.
        if (ch >= 32 || ch == '\b') {
            this.chars.append(ch);
        }
    }

    public void onKeyPressed(int key) {
        // Only the latest key is kept; a second press replaces the first.
        this.keyCode = toLegacyCode(key);
        int slot = toSlot(key);
        if (slot >= 0) {
            this.keys[slot] = true;
        }
    }

    public void onKeyReleased(int key) {
        int slot = toSlot(key);
        if (slot >= 0) {
            this.keys[slot] = false;
        }
        // keyCode is cleared only if the released key is the one it holds, so releasing an earlier
        // key keeps a later press.
        if (this.keyCode == toLegacyCode(key)) {
            this.keyCode = NONE;
        }
    }

    /** The next typed character, or NONE. */
    public int pollChar() {
        if (this.chars.length() == 0) {
            return NONE;
        }
        char ch = this.chars.charAt(0);
        // The oldest character comes out first.
        this.chars.deleteCharAt(0);
        return ch;
    }

    public void clearKeys() {
        this.keyCode = NONE;
        for (int i = 0; i < this.keys.length; ++i) {
            this.keys[i] = false;
        }
    }

    /** Drops this frame's keys and characters; the pointer state stays. */
    public void reset() {
        this.clearKeys();
        // pointerDown is not touched.
        this.chars.setLength(0);
    }

    private static int toLegacyCode(int key) {
        switch (key) {
            case Input.Keys.ENTER:
            case Input.Keys.NUMPAD_ENTER:
                // Both Enter keys give 10, which is also libGDX's code for NUM_3.
                return 10;
            case Input.Keys.DEL:
                return -8;
            case Input.Keys.FORWARD_DEL:
                return 127;
            case Input.Keys.HOME:
                return 3;
            case Input.Keys.END:
                return 132;
            case Input.Keys.UP:
                return -1;
            case Input.Keys.DOWN:
                return -2;
            case Input.Keys.LEFT:
                return -3;
            case Input.Keys.RIGHT:
                return -4;
            case Input.Keys.ESCAPE:
                return -7;
            // For example, NUM_5 (libGDX 12) returns '5', which is 53; letters keep their libGDX
            // code.
            default:
                // the digit keys as their characters, so that 3 (libGDX code 10) is not Enter
                return key >= Input.Keys.NUM_0 && key <= Input.Keys.NUM_9 ? '0' + key - Input.Keys.NUM_0 : key;
        }
    }

    /**
     * Only keys with a slot set keys[]; all other keys show up in keyCode alone.
     */
    private static int toSlot(int key) {
        switch (key) {
            case Input.Keys.UP:
                return 2;
            case Input.Keys.DOWN:
                return 8;
            case Input.Keys.LEFT:
                return 4;
            case Input.Keys.RIGHT:
                return 6;
            case Input.Keys.ENTER:
            case Input.Keys.NUMPAD_ENTER:
                return 5;
            case Input.Keys.ESCAPE:
                return 13;
            default:
                return -1;
        }
    }
}
