package valvonix;

import com.badlogic.gdx.Input;

import java.util.Vector;

/**
 * A one-line text box. Keys reach it through its input state (LangLa_Form.typeChar / pressKey
 * deliver them while it is focused) and are read in update(). Enter sends actionId to the parent,
 * Tab moves the focus to the next box. A click places the cursor and, as on the handsets, asks
 * Binary2.showTextBox for the platform text dialog. inputType 1, 2 and 8 (an amount) take digits only; a
 * maxLength of 0 means no limit.
 */
public class mTextBox extends LangLa_Element {
    public String text = "";
    public String hint;
    public int actionId;
    public int maxLength;
    public int inputType;
    /** When set, text entered through the platform dialog is sent as chat and the box cleared. */
    public boolean submitOnInput;
    /** Cursor column in the current line, and the current line (always 0 here). */
    public int xLine;
    public int lineIndex;
    public int lastKey = LangLa_InputState.NONE;
    public LangLa_ScrollList list;

    public mTextBox(int x, int y, int w, String hint, LangLa_Form parent, int actionId, int maxLen) {
        this.parent = parent;
        this.hint = hint == null ? "" : hint;
        this.actionId = actionId;
        // A maxLen of 0 or less becomes Integer.MAX_VALUE, so the length check in insertText never
        // refuses.
        this.maxLength = maxLen > 0 ? maxLen : Integer.MAX_VALUE;
        this.setXY(x, y);
        this.setSize(w, 22);
        this.list = new LangLa_ScrollList((byte) 0, 0, 2, w, 18, 18, 1);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String str) {
        this.text = str == null ? "" : str;
        // Setting the text always moves the cursor to its end.
        this.xLine = this.text.length();
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /** Index in text where the current line starts; the column is xLine. */
    public int getCursorIndex() {
        // Because this is always 0, xLine is also the index into text.
        return 0;
    }

    public void insertText(String str) {
        // Here from equals the cursor, so nothing is replaced and the cursor ends just after str.
        this.insertText(str, this.xLine, this.xLine + str.length());
    }

    /**
     * Replaces the characters between column from and the cursor by str and moves the cursor to
     * column newCursor.
     */
    public void insertText(String str, int from, int newCursor) {
        int start = this.getCursorIndex();
        // Text before column from is kept, and so is text from the cursor on. Example: "abcd" with
        // the cursor at 3, from 1 and str "X" gives "aXd".
        String res = this.text.substring(0, start + from) + str + this.text.substring(start + this.xLine);
        // An edit that would exceed maxLength is dropped whole, leaving text and cursor unchanged.
        if (res.length() > this.maxLength) {
            return;
        }
        this.text = res;
        // The cursor is clamped to 0..length, so a newCursor past the end stops at the end.
        this.xLine = Math.max(0, Math.min(newCursor, this.text.length()));
    }

    /** back: the character before the cursor (Backspace), else the one under it (Delete). */
    protected void deleteChar(boolean back) {
        if (back && this.xLine > 0) {
            this.text = this.text.substring(0, this.xLine - 1) + this.text.substring(this.xLine);
            --this.xLine;
        } else if (!back && this.xLine < this.text.length()) {
            this.text = this.text.substring(0, this.xLine) + this.text.substring(this.xLine + 1);
        }
    }

    private boolean accepts(char ch) {
        // Digits only for types 1, 2 and 8. Every other type takes any character.
        return this.inputType != 1 && this.inputType != 2 && this.inputType != 8 || ch >= '0' && ch <= '9';
    }

    @Override
    public void handleKey() {
        if (this.readOnly) {
            return;
        }
        boolean typed = false;
        // All characters queued since the last frame are drained in one call.
        for (int c = this.input.pollChar(); c != LangLa_InputState.NONE; c = this.input.pollChar()) {
            typed = true;
            char ch = (char) c;
            if (ch == '\b') {
                this.deleteChar(true);
            } else if (ch == 127) {
                this.deleteChar(false);
            } else if (this.accepts(ch)) {
                this.insertText(String.valueOf(ch));
            }
        }
        // Backspace and Delete also come as characters; a key pressed with typed text (Enter) still acts
        if (typed && (this.input.keyCode == -8 || this.input.keyCode == 127 || this.input.keyCode == LangLa_InputState.NONE)) {
            // Clearing the key here stops a Backspace or Delete key code from removing a second
            // character after its typed character already did.
            this.input.clearKeys();
            this.updateScrollBar();
            return;
        }
        int key = this.input.keyCode;
        if (key == LangLa_InputState.NONE) {
            return;
        }
        // Every key is recorded, including ones that have no effect below.
        this.lastKey = key;
        if (key == 10) {
            this.onSubmit();
        } else if (key == Input.Keys.TAB) {
            this.parent.cycleFocus();
        } else if (key == -3 && this.xLine > 0) {
            --this.xLine;
        } else if (key == -4 && this.xLine < this.text.length()) {
            ++this.xLine;
        } else if (key == 3) {
            this.xLine = 0;
        } else if (key == 132) {
            this.xLine = this.text.length();
        } else if (key == -8) {
            this.deleteChar(true);
        } else if (key == 127) {
            this.deleteChar(false);
        }
        // Keys are cleared after handling, so one press acts only once.
        this.input.clearKeys();
        this.updateScrollBar();
    }

    /** Enter: the box's action goes to its form. */
    public void onSubmit() {
        this.parent.dispatchAction(this.actionId, null, this);
    }

    /** Keeps the cursor in view: the list scrolls sideways in steps of a quarter of the width. */
    protected void updateScrollBar() {
        // The step is at least 1, so the divisions below never divide by zero when the width is
        // under 4.
        int step = Math.max(1, this.width / 4);
        // The cursor is measured on the shown text, so a password box scrolls by star widths.
        int cursorX = mFont.getStringWidth(mFont.fontSlot0, this.displayText().substring(0, this.xLine));
        this.list.setItemLayout(step, cursorX / step + 4);
        // This fires when the cursor comes within 12 pixels of the right edge. Example: width 100,
        // step 25, cursorX 120, index 0 gives 120 > 88, so the index becomes 32 / 25 + 1 = 2.
        if (cursorX - this.list.index * step > this.width - 12) {
            this.list.index = (cursorX - this.width + 12) / step + 1;
        } else if (cursorX < this.list.index * step) {
            // When the cursor is left of the view, scroll back to the step that holds it.
            this.list.index = cursorX / step;
        }
    }

    public void resetScroll() {
        this.list.update();
    }

    /** A password box (inputType 3) shows a star for each character. */
    protected String displayText() {
        return this.inputType == 3 ? "*".repeat(this.text.length()) : this.text;
    }

    @Override
    public void drawContent(Graphics g) {
        if (this.focused) {
            g.setTint(-3089954);
        }
        this.drawFrame(g, 0, 0, this.width, this.height, -14, 84, 5, 1, 1);
        g.clearTint();
        // The scroll offset applies only when list.orientation is 0.
        int ox = this.list.orientation == 0 ? this.list.pos : 0;
        if (this.text.length() > 0) {
            mFont.drawText(mFont.fontSlot0, g, this.displayText(), 6 - ox, this.height / 2 - 1, 0, -1, -16777216);
        } else if (!this.focused) {
            mFont.drawText(mFont.fontSlot0, g, this.hint, 6, this.height / 2 - 1, 0, -4738643, 0);
        }
        // The cursor blinks: it is drawn on frames 6 to 19 of every 20.
        if (this.focused && DataCenter.gI().frameCount % 20 > 5) {
            int cx = mFont.getStringWidth(mFont.fontSlot0, this.displayText().substring(0, this.xLine));
            g.setColor(11382189);
            g.fillRect(cx + 6 - ox, this.height / 2 - 8, 1, 16);
        }
    }

    @Override
    public void update() {
        if (this.focused) {
            this.handleKey();
        }
        // This runs every frame, even while the box is not focused.
        this.resetScroll();
    }

    @Override
    public void release() {
    }

    @Override
    public Vector getHitRegions() {
        Vector v = new Vector();
        v.addElement(new LangLa_TouchZone(-1001, 0, 0, this.width, this.height, this.list, this));
        return v;
    }

    /** A click puts the cursor at the character under it, then offers the platform text dialog. */
    @Override
    public void onHit(LangLa_TouchZone region, int x, int y) {
        // Only this box's own zone counts. A null region or a read-only box does nothing.
        if (region == null || region.id != -1001 || this.readOnly) {
            return;
        }
        int ox = this.list.orientation == 0 ? this.list.pos : 0;
        String shown = this.displayText();
        // The click position is measured from the text start, with the scroll offset added back.
        int px = x - 6 + ox;
        // A click right of every character's midpoint leaves the cursor at the end.
        this.xLine = shown.length();
        for (int i = 0; i < shown.length(); ++i) {
            int mid = mFont.getStringWidth(mFont.fontSlot0, shown.substring(0, i)) + mFont.getStringWidth(mFont.fontSlot0, shown.substring(i, i + 1)) / 2;
            // A click left of a character's midpoint places the cursor before that character.
            if (px < mid) {
                this.xLine = i;
                break;
            }
        }
        // The dialog gets the real text, not the stars of a password box.
        Binary2.showTextBox(this, this.text, this.hint, this.maxLength, this.inputType, false);
    }

    /** The text as a number (LangLa_TwoBoxInputDialog); text that is not a number throws. */
    /** Puts value in the box (the amount dialogs' - and + buttons). */
    public void setInt(int value) {
        this.setText(String.valueOf(value));
    }

    public int getInt() {
        // Surrounding spaces are trimmed. Empty text, or a number beyond int range, throws.
        return Integer.parseInt(this.text.trim());
    }

    /** The bounds of a number box (LangLa_BuyItemDialog's quantity): setIntValue keeps to maxValue. */
    public int minValue, maxValue = Integer.MAX_VALUE;
    /** A read-only box takes no typing and opens no text entry. */
    public boolean readOnly;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** The text as a number; 0 when it holds none. */
    public int getIntValue() {
        try {
            return Integer.parseInt(this.text.trim());
        } catch (NumberFormatException e) {
            // This also covers empty text and numbers beyond int range such as "99999999999".
            return 0;
        }
    }

    public void setIntValue(int value) {
        // Example: value 150 with maxValue 99 puts "99" in the box.
        this.setText(String.valueOf(Math.min(value, this.maxValue)));
    }
}
