/*
 * Base for a screen layer that keeps its child controls in one Vector, ordered back to front:
 * painting walks it from index 0 up, and pointer input walks it from the top index down, so the
 * last element is drawn over the others and is the first to get a touch. A pointer gesture runs in
 * three steps. onPress finds the topmost child that takes the point and brings it to front.
 * onHover latches a drag target and forwards later moves to it. onRelease delivers the hit to that
 * child, or to the form, through onHit. The press and drag fields are shared across these calls.
 * Key and character input goes only to a focused mTextBox.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public abstract class LangLa_Form extends LangLa_Control {
    public byte layer;
    /**
     * Ordered back to front: index 0 is painted first and is tested last for hits.
     */
    public Vector children;
    /**
     * Element latched by onHover; later moves are forwarded to it until the next release.
     */
    public LangLa_Control hoverTarget;
    /**
     * Opened dropdown recorded by onRelease; a later press that lands elsewhere closes it through
     * releasePressed.
     */
    public LangLa_Control pressedTarget;
    public LangLa_Control activeTextBox;
    /**
     * Drag target from the latched hit; both press and release call cancel on it, then drop it.
     */
    public LangLa_ScrollList pressHandler;
    /**
     * Removed from the form by any press that does not land on it.
     */
    public LangLa_FieldContainer focusedTarget;
    public LangLa_SlideTween scrollTween;
    /**
     * Static, so setting it hides the children of every form; each form's own paint still runs.
     */
    public static boolean suspendPaint;

    public LangLa_Form() {
        this.children = new Vector();
    }

    public void paintPcOnTopOfHud(Graphics g) {
        try {
            // paint, not paintWithOffset: a layer that paints itself (LangLa_ChatPanel) is drawn as such
            paint(g);
            if (!suspendPaint) {
                for (int i = 0; i < this.children.size(); ++i) {
                    final LangLa_Element c = (LangLa_Element) this.children.elementAt(i);
                    // Children with a scrollbar, or whose parent is a LangLa_Dialog, are skipped
                    // in this pass.
                    if (c.scrollbar == null && !(c.parent instanceof LangLa_Dialog)) {
                        c.paintWithOffset(g);
                    }
                }
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    public void setScrollOffset(final int px, final byte direction) {
        switch (direction) {
            case 0: {
                // The tween is built from the coordinate as it was before the jump; the form is
                // then placed at the offset. Directions 0 and 1 move cx and directions 2 and 3
                // move cy; any other direction changes nothing.
                this.scrollTween = new LangLa_SlideTween(this, (byte) 0, this.cx);
                this.cx = (short) px;
                break;
            }
            case 1: {
                this.scrollTween = new LangLa_SlideTween(this, (byte) 0, this.cx);
                // Directions 1 and 3 negate the offset: px 200 with direction 1 gives cx -200. The
                // short cast wraps values outside -32768..32767.
                this.cx = (short) (-px);
                break;
            }
            case 2: {
                this.scrollTween = new LangLa_SlideTween(this, (byte) 1, this.cy);
                this.cy = (short) px;
                break;
            }
            case 3: {
                this.scrollTween = new LangLa_SlideTween(this, (byte) 1, this.cy);
                this.cy = (short) (-px);
                break;
            }
        }
    }

    public void slideOffscreen(final int dir) {
        // The vertical tween captures the current cy before cy jumps to 1000.
        this.scrollTween = new LangLa_SlideTween(this, (byte) 1, this.cy);
        this.cy = 1000;
    }

    @Override
    public void setSize(final int w, final int h) {
        super.setSize(w, h);
    }

    public boolean typeChar(final char ch) {
        for (int i = 0; i < this.children.size(); ++i) {
            try {
                final LangLa_Element c = (LangLa_Element) this.children.elementAt(i);
                // The first focused mTextBox in Vector order takes the character and true is
                // returned, so the caller treats it as consumed. With none, false lets the caller
                // handle the key itself. An exception from one child only skips that child.
                if (!c.focused) {
                    continue;
                }
                if (!(c instanceof mTextBox)) {
                    continue;
                }
                c.input.onChar(ch);
                return true;
            } catch (Exception ex) {
            }
        }
        return false;
    }

    public boolean pressKey(final int key) {
        for (int i = 0; i < this.children.size(); ++i) {
            try {
                final LangLa_Element c = (LangLa_Element) this.children.elementAt(i);
                if (!c.focused) {
                    continue;
                }
                if (!(c instanceof mTextBox)) {
                    continue;
                }
                c.input.onKeyPressed(key);
                return true;
            } catch (Exception ex) {
            }
        }
        return false;
    }

    public boolean releaseKey(final int key) {
        for (int i = 0; i < this.children.size(); ++i) {
            try {
                final LangLa_Element c = (LangLa_Element) this.children.elementAt(i);
                if (!c.focused) {
                    continue;
                }
                if (!(c instanceof mTextBox)) {
                    continue;
                }
                c.input.onKeyReleased(key);
                return true;
            } catch (Exception ex) {
            }
        }
        return false;
    }

    public void refreshAll() {
        try {
            for (int i = 0; i < this.children.size(); ++i) {
                try {
                    ((LangLa_Element) this.children.elementAt(i)).rebuildHitMap();
                } catch (Exception ex) {
                }
            }
            this.rebuildHitMap();
        } catch (Exception ex2) {
        }
    }

    public void updateAll() {
        try {
            // step returning true ends the tween, so the field is cleared; isScrolling then
            // reports false.
            if (this.scrollTween != null && this.scrollTween.step()) {
                this.scrollTween = null;
            }
            for (int i = 0; i < this.children.size(); ++i) {
                try {
                    ((LangLa_Element) this.children.elementAt(i)).update();
                } catch (Exception ex) {
                }
            }
            this.update();
        } catch (Exception ex2) {
        }
    }

    protected boolean isScrolling() {
        return this.scrollTween != null && this.scrollTween.isRunning();
    }

    public void releaseAll() {
        try {
            for (int i = 0; i < this.children.size(); ++i) {
                try {
                    final LangLa_Element child = (LangLa_Element) this.children.elementAt(i);
                    // Each child is released and its input state reset, then the same is done for
                    // the form itself.
                    child.release();
                    child.input.reset();
                } catch (Exception ex) {
                }
            }
            this.release();
            this.input.reset();
        } catch (Exception ex2) {
        }
    }

    public static LangLa_IconDropdown createMenuPanel(final int x, final int y, final int w, final LangLa_Form parent, final int mode) {
        final LangLa_MenuData cs = new LangLa_MenuData(mode);
        // The icons array is sized from the caption list, so each label gets one icon id.
        cs.labels = Caption.menuCaptions;
        cs.icons = new short[cs.labels.length];
        for (int i = 0; i < cs.icons.length; ++i) {
            // Index 7 gets 881 and index 8 gets 497; every other index gets 496 plus its index, so
            // index 0 gets 496 and index 9 gets 505.
            if (i == 7) {
                cs.icons[i] = 881;
            } else if (i == 8) {
                cs.icons[i] = 497;
            } else {
                cs.icons[i] = (short) (496 + i);
            }
        }
        // The dropdown's 100 and 20 are fixed here; only x, y and w come from the caller.
        return new LangLa_IconDropdown(x, y, 100, 20, w, cs, parent, true);
    }

    public LangLa_Button addLabel(final int x, final int y, final String text, final LangLa_Form parent, final int pal, final int align) {
        // Built with zero width and height; the text, palette and alignment are passed to
        // LangLa_Button.
        final LangLa_Button lbl = new LangLa_Button(x, y, 0, 0, text, parent, pal, align);
        this.addChild(lbl);
        return lbl;
    }

    public mTextBox addTextBox(final int x, final int y, final int w, final String text, final LangLa_Form parent, final int pal, final int maxLen) {
        final mTextBox tb = new mTextBox(x, y, w, text, parent, pal, maxLen);
        this.addChild(tb);
        return tb;
    }

    /**
     * A box whose Enter moves the focus on (action -11), of any length: pal is no length (callers
     * that want one set maxLength after the call, as LangLa_LoginDialog's account box does) and
     * mTextBox has no palette, so it goes unused.
     */
    public mTextBox addTextBox(final int x, final int y, final int w, final String text, final LangLa_Form parent, final int pal) {
        final mTextBox tb = new mTextBox(x, y, w, text, parent, -11, 0);
        this.addChild(tb);
        return tb;
    }

    public LangLa_TextArea addInputField(final int x, final int y, final int w, final String text, final LangLa_Form parent, final int maxLen) {
        // Unlike the six-argument text box, this passes -11 together with the caller's maxLen.
        final LangLa_TextArea tb = new LangLa_TextArea(x, y, w, text, parent, -11, maxLen);
        this.addChild(tb);
        return tb;
    }

    public LangLa_CheckBox addButton(final int x, final int y, final String text, final LangLa_Form parent, final int action) {
        // Returns a LangLa_CheckBox bound to action. Like every add method here, it goes through
        // addChild, so adding the same instance twice is a no-op.
        final LangLa_CheckBox btn = new LangLa_CheckBox(x, y, text, parent, action);
        this.addChild(btn);
        return btn;
    }

    public LangLa_RadioButton addSelectBox(final int x, final int y, final String text, final LangLa_Form parent, final LangLa_EntryGroup opts) {
        final LangLa_RadioButton sb = new LangLa_RadioButton(x, y, text, parent, opts);
        this.addChild(sb);
        return sb;
    }

    public LangLa_Dropdown addSlider(final int x, final int y, final int minVal, final int maxVal, final LangLa_MenuData items, final LangLa_Form parent, final int currentVal) {
        // The trailing true is fixed for every slider built here.
        final LangLa_Dropdown s = new LangLa_Dropdown(x, y, minVal, maxVal, items, parent, currentVal, true);
        this.addChild(s);
        return s;
    }

    private void releasePressed() {
        if (this.pressedTarget != null) {
            ((LangLa_Dropdown) this.pressedTarget).close();
            this.pressedTarget = null;
        }
    }

    public void onPress(final int px, final int py) {
        if (this.hitShape != null) {
            // The press point is stored on the form's hit shape before any child is tested.
            this.hitShape.firstEntity = XYEntity.create(px, py);
        }
        LangLa_Element hitChild = null;
        boolean rst = false;
        // rst stays set on the early exits so the finally block clears the press state
        try {
            rst = true;
            for (int i = this.children.size() - 1; i >= 0; --i) {
                hitChild = (LangLa_Element) this.children.elementAt(i);
                // Focus is cleared on every child first; bringToFront then sets it again on the
                // child that was hit.
                hitChild.focused = false;
            }
            for (int i = this.children.size() - 1; i >= 0; --i) {
                hitChild = (LangLa_Element) this.children.elementAt(i);
                // Children are tested topmost first, with the point made relative to the child's
                // cx and cy. The first one whose onPress returns 0 or more wins and stops the
                // search.
                if (hitChild.hitShape != null && hitChild.hitShape.onPress(px - hitChild.cx, py - hitChild.cy) >= 0) {
                    // Returning here still runs the finally cleanup because rst is true.
                    // focusedTarget and pressedTarget are spared only if they are this child,
                    // though pressedTarget is still set to null.
                    this.bringToFront(hitChild);
                    return;
                }
            }
            if (this.hitShape == null) {
                hitChild = null;
                return;
            }
            // Neither the form's hit shape being absent nor it rejecting the point counts as a
            // hit; hitChild is nulled, so the cleanup removes focusedTarget and closes
            // pressedTarget.
            if (this.hitShape.onPress(px - this.cx, py - this.cy) < 0) {
                hitChild = null;
                return;
            }
            // Only a press accepted by the form's own shape reaches this point; the finally then
            // does nothing and the cleanup below runs instead.
            rst = false;
        } catch (Exception ex2) {
            return;
        } finally {
            if (rst) {
                if (this.focusedTarget != null && (hitChild == null || !this.focusedTarget.equals(hitChild))) {
                    this.removeChild(this.focusedTarget);
                }
                if (this.pressedTarget != null && (hitChild == null || !this.pressedTarget.equals(hitChild))) {
                    this.releasePressed();
                }
                if (this.pressHandler != null) {
                    this.pressHandler.cancel();
                }
                this.pressedTarget = null;
                this.activeTextBox = null;
                this.hoverTarget = null;
                this.pressHandler = null;
            }
        }
        // Here hitChild still holds whatever the second loop last read, which is the child at
        // index 0, or null when there are no children.
        if (this.focusedTarget != null && (hitChild == null || !this.focusedTarget.equals(hitChild))) {
            this.removeChild(this.focusedTarget);
        }
        if (this.pressedTarget != null && (hitChild == null || !this.pressedTarget.equals(hitChild))) {
            this.releasePressed();
        }
        if (this.pressHandler != null) {
            this.pressHandler.cancel();
        }
        this.pressedTarget = null;
        this.activeTextBox = null;
        this.hoverTarget = null;
        this.pressHandler = null;
    }

    public void onRelease(final int px, final int py) {
        try {
            if (this.hitShape != null) {
                // Release point is stored alongside the press point on the form's hit shape.
                this.hitShape.secondEntity = XYEntity.create(px, py);
            }
            this.input.pointerDown = false;
            for (int i = this.children.size() - 1; i >= 0; --i) {
                final LangLa_Element hitChild = (LangLa_Element) this.children.elementAt(i);
                // hitIndex of 0 or more marks the child whose shape took the press; the topmost
                // such child handles the release.
                if (hitChild.hitShape != null && hitChild.hitShape.hitIndex >= 0) {
                    final LangLa_TouchZone hr = hitChild.hitShape.onRelease(px - hitChild.cx, py - hitChild.cy);
                    // covers pass their hits on to the form itself
                    if (hitChild instanceof LangLa_Cover) {
                        this.onHit(hr, px - this.cx, py - this.cy);
                        return;
                    }
                    // Nothing is delivered while the zone's target reports a drag in progress.
                    // onHit gets coordinates relative to the child's absolute position, while the
                    // zone lookup used its cx and cy.
                    if (hr != null && (hr.target == null || !hr.target.isDragging())) {
                        hitChild.onHit(hr, px - hitChild.getAbsX(), py - hitChild.getAbsY());
                    }
                    // These two fields outlive the release; the next onPress reads pressedTarget
                    // to decide whether to close the dropdown.
                    if (hitChild instanceof LangLa_Dropdown && ((LangLa_Dropdown) hitChild).opened) {
                        this.pressedTarget = hitChild;
                    } else if (hitChild instanceof mTextBox) {
                        this.activeTextBox = hitChild;
                    }
                    hitChild.onActivate();
                    return;
                }
            }
            if (this.hitShape != null && this.hitShape.hitIndex >= 0) {
                final LangLa_TouchZone hr = this.hitShape.onRelease(px - this.cx, py - this.cy);
                if (hr != null && (hr.target == null || !hr.target.isDragging())) {
                    this.onHit(hr, px - this.cx, py - this.cy);
                }
            } else {
                this.onActivate();
            }
        } catch (Exception ex2) {
            Utlis.println(ex2);
        } finally {
            // Only the drag state is cleared here; pressedTarget and activeTextBox are kept for
            // the next press.
            if (this.pressHandler != null) {
                this.pressHandler.cancel();
            }
            this.hoverTarget = null;
            this.pressHandler = null;
        }
    }

    public void onHover(final int px, final int py) {
        try {
            if (this.hoverTarget != null) {
                // Once latched, every move goes to the same element, even when the pointer leaves
                // it, until release clears hoverTarget.
                this.hoverTarget.hitShape.forwardDrag(this.pressHandler, px - this.hoverTarget.cx, py - this.hoverTarget.cy);
                return;
            }
            for (int i = this.children.size() - 1; i >= 0; --i) {
                final LangLa_Control hitChild = (LangLa_Control) this.children.elementAt(i);
                // Only the topmost child holding a press is asked; the method returns after it
                // whether or not a drag target came back.
                if (hitChild.hitShape != null && hitChild.hitShape.hitIndex >= 0) {
                    final LangLa_TouchZone hr = hitChild.hitShape.onDrag(px - hitChild.cx, py - hitChild.cy);
                    if (hr != null && hr.target != null) {
                        this.hoverTarget = hitChild;
                        this.pressHandler = hr.target;
                    }
                    return;
                }
            }
            if (this.hitShape != null && this.hitShape.hitIndex >= 0) {
                final LangLa_TouchZone hr = this.hitShape.onDrag(px - this.cx, py - this.cy);
                if (hr != null && hr.target != null) {
                    // The form itself is latched when its own shape reports a drag target.
                    this.hoverTarget = this;
                    this.pressHandler = hr.target;
                }
            }
        } catch (Exception ex2) {
            Utlis.println(ex2);
        }
    }

    public void addChild(final LangLa_Element child) {
        // Null and duplicates are ignored, so each element appears at most once in the Vector.
        if (child != null && !this.children.contains(child)) {
            this.children.addElement(child);
        }
    }

    public void removeChild(final LangLa_Element child) {
        if (child != null) {
            this.children.removeElement(child);
            // Clearing the field keeps onPress from trying to remove a child that is already gone.
            if (this.focusedTarget != null && child.equals(this.focusedTarget)) {
                this.focusedTarget = null;
            }
        }
    }

    public void bringToFront(final LangLa_Element child) {
        if (child != null) {
            this.children.removeElement(child);
            // Moving the child to the end puts it on top for painting and first for hit tests.
            this.children.addElement(child);
            child.focused = true;
            if (child.scrollbar != null) {
                // The scrollbar is then moved to the end after the child, so it stays drawn and
                // hit above the control it serves.
                child.scrollbar.bindTo(child);
                final LangLa_Element sc = child.scrollbar.asElement();
                this.children.removeElement(sc);
                this.children.addElement(sc);
            }
        }
    }

    // moves focus to the next text box in reading order; with nothing focused the last child is brought to front
    public void cycleFocus() {
        LangLa_Element next = null;
        for (int i = 0; i < this.children.size(); ++i) {
            final LangLa_Element child = next = (LangLa_Element) this.children.elementAt(i);
            if (child.focused) {
                child.focused = false;
                // sortByY reorders the children Vector itself, so paint and hit order change too.
                // The search starts just after the old focus and wraps to 0: with text boxes at cy
                // 10, 40 and 70 and focus on the one at 70, the next is the one at 10.
                sortByY(this.children);
                int nextInd = this.children.indexOf(child);
                while (true) {
                    if (++nextInd >= this.children.size()) {
                        nextInd = 0;
                    }
                    if (this.children.elementAt(nextInd).equals(child)) {
                        // Coming back round to the old focus means no other text box exists; next
                        // is null and bringToFront(null) does nothing, so nothing keeps focus.
                        next = null;
                        break;
                    }
                    if (this.children.elementAt(nextInd) instanceof mTextBox) {
                        next = (LangLa_Element) this.children.elementAt(nextInd);
                        break;
                    }
                }
                break;
            }
        }
        this.bringToFront(next);
    }

    private static void sortByY(final Vector v) {
        try {
            for (int j = 0; j < v.size() - 1; ++j) {
                LangLa_Element right = (LangLa_Element) v.elementAt(j);
                for (int k = j + 1; k < v.size(); ++k) {
                    final LangLa_Element item = (LangLa_Element) v.elementAt(k);
                    // In-place exchange sort: each later element with a smaller cy, or the same cy
                    // and a smaller cx, is swapped into slot j. For cy values 30 and 10, the two
                    // are swapped. An exception leaves the Vector partly sorted.
                    if (item.cy < right.cy) {
                        final LangLa_Element left = right;
                        right = item;
                        v.setElementAt(right, j);
                        v.setElementAt(left, k);
                    } else if (item.cy == right.cy && item.cx < right.cx) {
                        final LangLa_Element left = right;
                        right = item;
                        v.setElementAt(right, j);
                        v.setElementAt(left, k);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Subclasses route control actions here; source is the control that raised the action when
     * given.
     */
    public abstract void dispatchAction(final int action, final Object data, final LangLa_Control source);

    public abstract void dispatchAction(final int action, final Object data);

    public abstract void notifyAction(final int action, final Object data, final LangLa_Control source);

    public abstract void notifyAction(final int action, final Object data);

    /**
     * A popup menu of data's labels at x, y over host; a pick sends the item's id (data.icons) to
     * host.notifyAction with data.
     */
    public LangLa_FieldContainer showMenu(final LangLa_Form host, final int x, final int y, final LangLa_MenuData data) {
        final LangLa_PopupMenu menu = new LangLa_PopupMenu(x, y, host, data);
        host.addChild(menu);
        // addChild ignores a menu that is already present, while bringToFront still moves it on
        // top and focuses it.
        host.bringToFront(menu);
        return menu;
    }

    /** A short text box of width w at x, y over host (closed with its x). */
    public LangLa_FieldContainer showHint(final String text, final LangLa_Form host, final int x, final int y, final int w) {
        final LangLa_TextDialog hint = new LangLa_TextDialog(x, y, w, host, text, true);
        host.addChild(hint);
        host.bringToFront(hint);
        return hint;
    }
}
