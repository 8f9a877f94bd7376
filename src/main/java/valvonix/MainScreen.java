package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * A whole screen. layers holds the screen itself first and the dialogs above it, sorted by their
 * layer number; focusLayer is the top one and gets the keys, presses and moves (keys it does not
 * hand to a focused text box stay in its own input state). Releases come to the screen, which
 * passes them to the focus layer. Each frame the canvas calls updateScreen(), then refreshAll,
 * updateAll and releaseAll on every layer, and paints the layers bottom-up.
 */
public abstract class MainScreen extends LangLa_Form {
    /** Images that stay loaded for the whole run (see Binary2.loadImage). */
    public static Vector retainedImages = new Vector();

    public Vector layers = new Vector();
    public LangLa_Form focusLayer;
    /** The popup currently open on this screen, and the screen shown inside this one, if any. */
    public LangLa_FieldContainer popup;
    public MainScreen currentView;

    public MainScreen() {
        this.layer = 0;
        this.setXY(0, 0);
        this.setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        this.layers.addElement(this);
        this.focusLayer = this;
    }

    /**
     * An empty list falls back to this screen, so focusLayer is never null after this.
     */
    private void refocus() {
        this.focusLayer = this.layers.isEmpty() ? this : (LangLa_Form) this.layers.lastElement();
    }

    /** Puts a dialog on top (once); a panel without a screen gets this one. */
    public void addDialog(LangLa_Form dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog instanceof LangLa_Dialog && ((LangLa_Dialog) dialog).mainScreen == null) {
            ((LangLa_Dialog) dialog).mainScreen = this;
        }
        if (!this.layers.contains(dialog)) {
            this.layers.addElement(dialog);
            // onEnter runs only when the dialog is newly added, not on a repeat add.
            if (dialog instanceof LangLa_Dialog) {
                ((LangLa_Dialog) dialog).onEnter();
            }
        }
        // Sorting runs even for a dialog already present, so re-adding one places it by its
        // current layer number.
        sortByLayer(this.layers);
        this.refocus();
    }

    /** Like addDialog, but first closes an open dialog of the same class. */
    public void showDialog(LangLa_Form dialog) {
        // The loop stops above index 0, so the screen itself is never removed.
        for (int i = this.layers.size() - 1; i > 0; --i) {
            Object l = this.layers.elementAt(i);
            // The classes must match exactly, so a dialog of a subclass stays open.
            if (l != dialog && l.getClass() == dialog.getClass()) {
                this.layers.removeElementAt(i);
            }
        }
        this.addDialog(dialog);
    }

    /** Takes the given dialog off the screen (an item tab screen's chat panel). */
    public void removeDialog(LangLa_Form dialog) {
        this.layers.removeElement(dialog);
        this.refocus();
    }

    /** Removes the topmost dialog on the given layer number; the screen itself stays. */
    public void removeLayer(int layerNo) {
        for (int i = this.layers.size() - 1; i >= 0; --i) {
            LangLa_Form l = (LangLa_Form) this.layers.elementAt(i);
            // The screen is skipped even though its own layer is 0.
            if (l != this && l.layer == layerNo) {
                this.layers.removeElementAt(i);
                // Only one dialog goes per call: the last matching one in the list.
                break;
            }
        }
        this.refocus();
    }

    public void closePopup(LangLa_FieldContainer p) {
        if (p != null) {
            this.removeChild(p);
            // A popup may sit inside a nested form, so it is taken out of both this screen and
            // that form.
            if (p.parent != null && p.parent != this) {
                p.parent.removeChild(p);
            }
        }
        // popup is cleared only when it is the very popup passed in.
        if (p == this.popup) {
            this.popup = null;
        }
    }

    /** A message box with a close button over the focus layer. */
    public void showMessage(String text, int color) {
        LangLa_Form host = this.focusLayer == null ? this : this.focusLayer;
        // The box is 240 wide, narrower on screens under 260 so that 10 pixels stay free on each
        // side.
        int w = Math.min(240, DataCenter.gI().widthScreen - 20);
        LangLa_TextDialog box = new LangLa_TextDialog(0, 0, w, host, text, true);
        box.color = color;
        // The box is centred in screen coordinates, then shifted by the host's position because it
        // is the host's child. Example: screen 320, w 240, host.cx 0 gives x 40.
        box.setXY(DataCenter.gI().widthScreen / 2 - w / 2 - host.cx, DataCenter.gI().heightScreen / 2 - box.height / 2 - host.cy);
        host.addChild(box);
        host.bringToFront(box);
    }

    /** A confirm box over target: its button sends action to target's dispatchAction, x closes it. */
    public void showConfirm(String text, int action, LangLa_Form target) {
        LangLa_Form host = target == null ? this : target;
        Confirm box = new Confirm(host, text, action);
        host.addChild(box);
        host.bringToFront(box);
    }

    /** A confirm box over a popup's form: its button hands action to the popup as a touch on that id. */
    public void showConfirm(String text, int action, LangLa_FieldContainer popup) {
        // popup.parent must be set. The box lives in that form, and its button reports through the
        // popup.
        Confirm box = new Confirm(popup.parent, text, action);
        box.popup = popup;
        popup.parent.addChild(box);
        popup.parent.bringToFront(box);
    }

    /** Like showConfirm, but closing the box with x sends cancelAction to target the same way. */
    public void showConfirm(String text, int action, int cancelAction, LangLa_Form target) {
        LangLa_Form host = target == null ? this : target;
        Confirm box = new Confirm(host, text, action);
        // The value is boxed so that null can mean nothing is sent on close.
        box.cancelAction = Integer.valueOf(cancelAction);
        host.addChild(box);
        host.bringToFront(box);
    }

    /**
     * showConfirm with a title line over the text, shown over the focus layer (a dialog may be
     * open above target); its buttons still send to target.
     */
    public void showConfirmTitled(String title, String text, int action, int cancelAction, LangLa_Form target) {
        LangLa_Form host = this.focusLayer == null ? this : this.focusLayer;
        Confirm box = new Confirm(host, title + "\n" + text, action);
        box.cancelAction = Integer.valueOf(cancelAction);
        box.target = target == null ? host : target;
        host.addChild(box);
        host.bringToFront(box);
    }

    /** A message box with the usual text colour. */
    public void showAlert(String text) {
        this.showMessage(text, -1);
    }

    /** The spinner dialog shown while waiting (it closes itself after ten seconds). */
    public void showLoading() {
        this.showDialog(new LangLa_LoadingScreen(this));
    }

    /**
     * The spinner dialog with text shown in the info line above the screen; returns the dialog
     * (its children are its controls).
     */
    public LangLa_LoadingScreen showLoading(String text) {
        LangLa_LoadingScreen loading = new LangLa_LoadingScreen(this);
        this.showDialog(loading);
        LangLa_InfoPopup.getInstance().addMessage(text, null, -1);
        return loading;
    }

    /** The back key; a screen that goes back overrides it. */
    public void onBack() {
    }

    /** Closes the top dialog. */
    public void closeCurrentDialog() {
        if (this.focusLayer != null && this.focusLayer != this) {
            this.layers.removeElement(this.focusLayer);
            this.refocus();
        }
    }

    private int countdownShown = -1;

    /** Shows the template with its # filled by the seconds left, once for each value. */
    public void showCountdown(String template, int seconds) {
        // A repeated value shows nothing. The start value -1 means the first call shows, unless
        // seconds is -1.
        if (seconds != this.countdownShown) {
            this.countdownShown = seconds;
            LangLa_InfoPopup.getInstance().addMessage(Utlis.replaceAll(template, String.valueOf(seconds)), null, -1);
        }
    }

    /** Called first in every frame; keeps focusLayer on the top layer, then runs tick(). */
    public void updateScreen() {
        // The focus is recomputed every frame because layers is public and may change without a
        // refocus.
        this.refocus();
        this.tick();
    }

    public void tick() {
    }

    @Override
    public void onRelease(int x, int y) {
        if (this.focusLayer != null && this.focusLayer != this) {
            // The screen's own pointer state is cleared, since the release is passed on rather
            // than handled here.
            this.input.pointerDown = false;
            this.focusLayer.onRelease(x, y);
        } else {
            super.onRelease(x, y);
        }
    }

    public Vector getCommands() {
        return new Vector();
    }

    public void onAction(int action, Object data) {
    }

    /**
     * Only item.commandId is passed on; index and indexItem are dropped.
     */
    public void onMenuItemSelected(LangLa_MenuItem item, int index, int indexItem) {
        this.onMenuAction(item.commandId, null, this);
    }

    public void onMenuAction(int action, Object data, LangLa_Control source) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /**
     * Both dispatchAction forms and both notifyAction forms end in onMenuAction or onAction, so
     * subclasses override those two.
     */
    @Override
    public void dispatchAction(int action, Object data, LangLa_Control source) {
        this.onMenuAction(action, data, source);
    }

    @Override
    public void dispatchAction(int action, Object data) {
        this.onAction(action, data);
    }

    @Override
    public void notifyAction(int action, Object data, LangLa_Control source) {
        this.onMenuAction(action, data, source);
    }

    @Override
    public void notifyAction(int action, Object data) {
        this.onAction(action, data);
    }

    /** A screen that draws itself overrides paint or drawContent. */
    @Override
    public void drawContent(Graphics g) {
    }

    @Override
    public void update() {
    }

    @Override
    public void release() {
    }

    @Override
    public Vector getHitRegions() {
        return new Vector();
    }

    @Override
    public void onHit(LangLa_TouchZone region, int x, int y) {
    }

    /** The yes/no box of showConfirm. */
    private static class Confirm extends LangLa_FieldContainer {
        private final LangLa_Button[] buttons = new LangLa_Button[2];
        private final LangLa_ScrollList[] zones;
        private final String[] lines;
        private final int action;
        /** Sent when the box is closed with x; null sends nothing. */
        Integer cancelAction;
        /** Where the buttons send their action: the host unless set. */
        LangLa_Form target;
        /** Set by showConfirm for a popup: the button's action goes to it as a touch. */
        LangLa_FieldContainer popup;

        Confirm(LangLa_Form parent, String text, int action) {
            this.parent = parent;
            this.target = parent;
            this.action = action;
            int w = Math.min(240, DataCenter.gI().widthScreen - 20);
            this.lines = mFont.splitLinesArray(mFont.fontSlot0, text, w - 20);
            // The height fits at most 10 lines of 13 pixels, plus 44 for the margins and the
            // button. Three lines give 83.
            this.setSize(w, Math.min(this.lines.length, 10) * 13 + 44);
            this.setXY(DataCenter.gI().widthScreen / 2 - w / 2 - parent.cx, DataCenter.gI().heightScreen / 2 - this.height / 2 - parent.cy);
            // The confirm button is 50 wide, centred, 26 pixels above the bottom, and its id is
            // action.
            this.buttons[0] = new LangLa_Button(w / 2 - 25, this.height - 26, 50, 20, Caption.confirmLabel, parent, action, 7);
            // The close button has id 2001 and sits at the top right with zero size.
            this.buttons[1] = new LangLa_Button(w - 17, 3, 0, 0, "", parent, 2001, 52);
            this.zones = toListWidgets(this.buttons);
        }

        @Override
        public void drawContent(Graphics g) {
            this.drawFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
            // Only the first 10 lines are drawn, matching the height set in the constructor.
            for (int i = 0; i < this.lines.length && i < 10; ++i) {
                mFont.drawTextWithColor(mFont.fontSlot0, g, this.lines[i], this.width / 2, 12 + i * 13, 2, -1, -16777216);
            }
            this.paintFields(g, this.buttons, g.translateX, g.translateY);
        }

        @Override
        public void update() {
            syncFieldVisibility(this.buttons, this.zones);
        }

        @Override
        public void release() {
        }

        @Override
        public Vector getHitRegions() {
            Vector v = new Vector();
            for (int i = 0; i < this.buttons.length; ++i) {
                v.addElement(this.zones[i].createTouchZone(this.buttons[i].id, this));
            }
            return v;
        }

        @Override
        public void onHit(LangLa_TouchZone z, int x, int y) {
            // Any hit closes the box before its action runs.
            this.parent.removeChild(this);
            // told apart by the zone's button, as an action may share the x button's id 2001
            if (z.target == this.zones[0] && this.popup != null) {
                // The popup gets a zero-sized zone whose id is the action, as though that id had
                // been touched.
                this.popup.onHit(new LangLa_TouchZone(this.action, 0, 0, 0, 0, null, this.popup), x, y);
            } else if (z.target == this.zones[0]) {
                this.target.dispatchAction(this.action, null, this);
            } else if (this.cancelAction != null) {
                this.target.dispatchAction(this.cancelAction.intValue(), null, this);
            }
        }
    }
}
