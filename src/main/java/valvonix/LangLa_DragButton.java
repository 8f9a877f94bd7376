/*
 * Draws a drag control as a base image filling the cPointer rectangle and a square knob image
 * centred on the viewport's point, with one touch zone over the whole button that carries the
 * viewport. Activation puts offsets, pointer and viewport back to their start, and update also
 * advances the animator when one is set.
 */
package valvonix;

import java.util.Vector;

public class LangLa_DragButton extends LangLa_Button {
	public LangLa_ScrollList viewport;
	private short iconId;
	public short offsetX, offsetY;
	public LangLa_SlideAnimator animator;
	public LangLa_Rect cPointer;

	public LangLa_DragButton(int x, int y, int id, int z, String text, LangLa_Form parent, int actionID,
			int dataID, int iconID) {
		super(x, y, 0, 0, text, parent, actionID, dataID);
		this.iconId = (short) iconID;
		this.viewport = new LangLa_ScrollList((byte) 0, width / 2, height / 2, width, height, 1, 1);
		this.cPointer = new LangLa_Rect();
		this.cPointer.setSize(width, height);
	}

	@Override
	public Vector getHitRegions() {
		if (visible)
			return new Vector();
		Vector v = new Vector();
		v.addElement(new LangLa_TouchZone(id, 0, 0, width, height, viewport, this));
		return v;
	}

	@Override
	public void onActivate() {
		super.onActivate();
		reset();
	}

	public void reset() {
		offsetY = offsetX = 0;
		this.cPointer.setXY(0, 0);
		if (this.viewport != null) {
			this.viewport.reset();
		}
	}

	@Override
	public void update() {
		super.update();
		if (this.animator != null)
			this.animator.update();
	}

	@Override
	public void drawContent(Graphics g) {
		if (visible)
			return;
		// imgID is the base button's icon and imgID2 this class's own icon, drawn as the knob.
		short imgID = (short) super.iconId;
		short imgID2 = iconId;
		if (isPressed(0))
			g.setTint(30);
		if (mConfig.gI().readBoolean(12) || isPressed(0))
			Binary2.drawZoomedRect(g, imgID, transform, cPointer.cx, cPointer.cy,
					cPointer.width, cPointer.height);
		// The knob is 30 pixels square, or 40 when config flag 15 is on; taking half the size off
		// the viewport point centres it, e.g. cx 64 with size 40 starts drawing at 44.
		byte size = 30;
		if (mConfig.gI().readBoolean(15))
			size = 40;
		Binary2.drawZoomedRect(g, imgID2, transform, viewport.cx - size / 2,
				viewport.cy - size / 2, size, size);
		// Clears the press tint so it does not carry over into whatever is drawn next.
		g.clearTint();
		if (highlightTime > 0)
			g.alpha = 1.0F;
	}
}
