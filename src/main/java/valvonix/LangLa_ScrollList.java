/*
 * Scrolls items on one axis: orientation 1 is vertical (height) and orientation 0 is horizontal
 * (width). setLayout and setItemLayout work out the pixel range minPos to maxPos from item size,
 * count and viewport. onPress records startIndex and hoverIndex, onDrag sets index from the drag
 * offset, and onRelease sets clickedIndex only if index has not changed. update eases pos toward
 * index * itemSize on each frame, and paint shifts the Graphics by -pos. The grid, 2D, linked and
 * panel-drag lists build on these calls.
 */
package valvonix;

public class LangLa_ScrollList extends LangLa_Rect {
	public int itemSize;
	public int itemCount;

	public int index;
	public byte orientation;
	public int dir;

	public int pos;
	public int maxPos;
	public int minPos;
	public int target;
	public int velocity;
	public int delta;
	public boolean active;

	public int hoverIndex = -1;
	public int clickedIndex = -1;
	public int startIndex = -1;

	public LangLa_ScrollList(byte o, int itemX, int itemY, int width, int height, int layoutItemSize, int layoutItemCount) {
		orientation = o;
		setXY(itemX, itemY);
		setSize(width, height);
		setLayout(1, layoutItemSize, layoutItemCount);
		// The scroll bar track is the list height less 20 pixels.
		trackLength = height - 20;
	}

	public void setLayout(int direction, int itemSizeVal, int itemCountVal) {
		dir = direction;
		if (orientation == 1) {
			itemSize = itemSizeVal;
			itemCount = itemCountVal;
			// Example: height 200, size 40, count 10 gives 400 of content, so at direction 1
			// minPos is -40 and maxPos is 200 + 40 = 240. Count 3 gives 120, which fits, so maxPos
			// becomes 0. Any orientation other than 0 or 1 leaves the range unchanged.
			if (height >= itemCount * itemSize) {
				minPos = 0;
				maxPos = itemCount * itemSize - height;
			} else {
				minPos = -itemSize * dir;
				maxPos = itemCount * itemSize - height;
				// If the overflow is not a whole number of items, it is rounded up to the next
				// item boundary.
				if (maxPos % itemSize != 0) maxPos = maxPos / itemSize * itemSize + itemSize;
				maxPos += itemSize * dir;
			}
			if (maxPos < 0) maxPos = 0;
		} else if (orientation == 0) {
			setItemLayout(itemSizeVal, itemCountVal);
		}
	}

	public void update() {
		try {
			// index is clamped here to minPos / itemSize through maxPos / itemSize, a wider range
			// than the one clampIndex uses.
			if (index < minPos / itemSize) index = minPos / itemSize;
			if (index > maxPos / itemSize) index = maxPos / itemSize;
			target = index * itemSize;
			if (target < minPos) target = minPos;
			if (target > maxPos) target = maxPos;
			if (pos != target) {
				// Each frame moves a quarter of the remaining distance, and velocity keeps the
				// fraction in its low 4 bits. For target 100 and pos 0: delta 400, pos += 25,
				// velocity 400 & 15 = 0.
				delta = target - pos << 2;
				velocity += delta;
				pos += velocity >> 4;
				velocity &= 15;
				// The scroll bar uses this time to fade out.
				lastMoveTime = System.currentTimeMillis();
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	public void onPress(int px, int py) {
		clickedIndex = -1;
		clampIndex();
		startIndex = index;
		// hoverIndex is the item under the finger in content coordinates. Pos 120, py 50 and size
		// 40 give item 4.
		if (orientation == 1 && itemSize != 0) hoverIndex = (pos + py) / itemSize;
		else if (orientation == 0 && itemSize != 0) hoverIndex = (pos + px) / itemSize;
	}

	public void onDrag(int mx, int my) {
		// Larger items scroll more items per dragged pixel
		if (itemSize > 30) {
			int scale = itemSize > 55 ? 55 : itemSize;
			// For itemSize 50: scale 50, span 30 - 10 = 20, so the offset is multiplied by 2.5.
			// From itemSize 55 up the factor is 55/18. At 30 or less there is no scaling.
			int span = 30 - (scale - 30) / 2;
			int norm = span <= 0 ? 1 : span;
			mx = mx * scale / norm;
			my = my * scale / norm;
		}
		// Dragging down pulls earlier items into view. At size 20, an 80-pixel drag lowers index
		// by 4.
		if (orientation == 1 && itemSize != 0) index = startIndex - my / itemSize;
		else if (orientation == 0 && itemSize != 0) index = startIndex - mx / itemSize;
	}

	public void onRelease(int rx, int ry) {
		clampIndex();
		// A click needs an unchanged index and a release over the same item. Otherwise
		// clickedIndex stays at the -1 set on press.
		if (startIndex != index) {
			clickedIndex = -1;
		} else if ((orientation == 1 && itemSize != 0 && hoverIndex < itemCount && hoverIndex == (pos + ry) / itemSize)
				|| (orientation == 0 && itemSize != 0 && hoverIndex < itemCount && hoverIndex == (pos + rx) / itemSize)) {
			clickedIndex = hoverIndex;
		}
		if (clickedIndex >= 0) LangLa_Sound.gI().playClick();
	}

	public boolean hasScrolled() {
		// The question ends the gesture: both branches clear hover and start.
		if (startIndex != index) {
			hoverIndex = -1;
			startIndex = -1;
			return true;
		}
		hoverIndex = -1;
		startIndex = -1;
		return false;
	}

	/**
	 * True while the current gesture has moved the list: its release is a scroll, not a click.
	 */
	public boolean isDragging() {
		return startIndex >= 0 && startIndex != index;
	}

	/** Ends the current gesture without a click. */
	public void cancel() {
		hoverIndex = -1;
		startIndex = -1;
	}

	public void reset() {
		clampIndex();
		clickedIndex = -1;
		hoverIndex = -1;
	}

	public void setIndex(int value) {
		try {
			index = value;
			clampIndex();
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	public void clampIndex() {
		try {
			if (index < 0) index = 0;
			// This keeps index in 0 through maxPos / itemSize - 1, so maxPos 240 at size 40 allows
			// 0 to 5. When maxPos is smaller than itemSize, index ends up -1. If itemSize is 0,
			// the error is logged.
			if (index > maxPos / itemSize - 1) index = maxPos / itemSize - 1;
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	public void setItemLayout(int itemSizeVal, int itemCountVal) {
		itemSize = itemSizeVal;
		itemCount = itemCountVal;
		// This is the same rule as the vertical branch of setLayout, measured against width.
		if (width >= itemCount * itemSize) {
			minPos = 0;
			maxPos = itemCount * itemSize - width;
		} else {
			minPos = -itemSize * dir;
			maxPos = itemCount * itemSize - width;
			if (maxPos % itemSize != 0) maxPos = maxPos / itemSize * itemSize + itemSize;
			maxPos += itemSize * dir;
		}
		if (maxPos < 0) maxPos = 0;
	}

	public void paint(Graphics g, int offX, int offY, int clipW, int clipH) {
		// The Graphics is moved to the list origin and clipped to clipW by clipH, then shifted by
		// -pos so that items drawn at content coordinates appear scrolled.
		translateTo(g, offX + cx, offY + cy);
		g.setClip(0, 0, clipW, clipH);
		if (orientation == 1) g.translate(0, -pos);
		else if (orientation == 0) g.translate(-pos, 0);
	}

	/**
	 * For a pressed skin: to the list's origin one pixel right and down, unclipped and unscrolled,
	 * since its callers draw the header strip above the list (y below 0) before drawSkin clips.
	 */
	public void paintPressed(Graphics g, int offX, int offY, int clipW, int clipH) {
		paintInArea(g, offX + 1, offY + 1, clipW, clipH);
	}

	public void paintInArea(Graphics g, int offX, int offY, int clipW, int clipH) {
		// This only translates; there is no clip and no scroll offset.
		translateTo(g, offX + cx, offY + cy);
	}

	public LangLa_TouchZone createTouchZone(int id, LangLa_Control event) {
		// The zone covers the list's own rectangle, from cx, cy to cx + width, cy + height.
		return new LangLa_TouchZone(id, cx, cy, cx + width, cy + height, this, event);
	}

	public LangLa_TouchZone createTouchZoneData(int id, LangLa_Control event, Object data) {
		return new LangLa_TouchZone(id, cx, cy, cx + width, cy + height, this, event, data);
	}

	public LangLa_TouchZone createOffsetTouchZone(int id, int offX, int offY, LangLa_Control event) {
		return new LangLa_TouchZone(id, cx + offX, cy + offY, cx + offX + width, cy + offY + height, this, event);
	}

	public boolean isVisibleIndex(int idx) {
		// One item of margin is allowed on each side. Index 5, height 200 and size 40 give visible
		// 5, so idx 4 through 11 pass.
		int visible = orientation == 1 ? height / itemSize : width / itemSize;
		return index - 1 <= idx && idx <= 1 + index + visible;
	}

	public boolean isVisiblePos(int posVal) {
		// This uses height whatever the orientation.
		return pos - itemSize <= posVal && posVal <= pos + itemSize + height;
	}

	private int barOffsetX;
	private int barOffsetY;

	private int trackLength;

	private long lastMoveTime;

	public void paintScrollBar(Graphics g) {
		if (orientation == 1 && itemCount * itemSize > height) {
			// The thumb ratio is clamped to 0 through 1 - itemSize / trackLength, so a thumb
			// itemSize long stays inside the track. Height 220 gives trackLength 200, and size 40
			// then caps the ratio at 0.8.
			float ratio = (float) pos / (maxPos - itemSize);
			if (ratio < 0) ratio = 0;
			float maxRatio = 1f - (float) itemSize / trackLength;
			if (ratio > maxRatio) ratio = maxRatio;
			short trackY = cy >= 0 ? cy : 0;
			int thumbY = (int) (trackY + ratio * trackLength);
			if (thumbY < 0) thumbY = 0;
			// Alpha is 100 at the last move and falls by 100 per second to a floor of 30, so it is
			// 50 half a second later.
			int alpha = (int) (100f - (System.currentTimeMillis() - lastMoveTime) / 1000f * 100f);
			if (alpha < 30) alpha = 30;
			g.setAlphaPercent(alpha);
			g.setColor(1345395720);
			g.fillRect(cx + width + 10 + barOffsetX, trackY + 20 + barOffsetY, 2, trackLength);
			g.alpha = 1f;
			g.setColor(1358542432);
			g.fillRect(cx + width + 10 + barOffsetX, thumbY + 20 + barOffsetY, 2, itemSize);
		}
	}

	public void paintScrollBarAt(Graphics g, int offX, int offY) {
		// The offsets are stored and also apply to later paintScrollBar calls.
		barOffsetX = offX;
		barOffsetY = offY;
		paintScrollBar(g);
	}
}
