/*
 * Scrolls a list on two axes. The inherited pos and index handle the horizontal axis, and xPos and
 * xIndex with yMin and yMax handle the vertical one. A press records the start index and the cell
 * under the finger on both axes. A drag moves both indices, and a release reports clickedIndex and
 * clickedYIndex only when neither axis has moved.
 */
package valvonix;

public class LangLa_Scroll2D extends LangLa_ScrollList {
	public int xItemSize;
	public int xItemCount;
	public int xIndex;
	private int ySpeed;
	private int yVelocity;
	private int yTarget;
	private int yMin;
	private int yMax;
	public int xPos;
	public int clickedYIndex = -1;
	public int clickedXIndex = -1;
	public int startXIndex = -1;

	public LangLa_Scroll2D(byte o, int itemX, int itemY, int width, int height, int layoutItemSize, int layoutItemCount) {
		super(o, itemX, itemY, width, height, layoutItemSize, layoutItemCount);
		// The super constructor already ran this override with direction 1. Calling it again with
		// direction 0 sets the lower bounds to 0 and removes the extra item of slack at each end.
		setLayout(0, layoutItemSize, layoutItemCount);
	}

	@Override
	public void setLayout(int direction, int itemSizeVal, int itemCountVal) {
		dir = direction;
		// Both axes use an item size of 1, so positions and indices are in pixels. Orientation 1
		// gives the horizontal axis a size and count of 0, so it has no range, and orientation 0
		// does the same to the vertical axis.
		if (orientation == 1) {
			setItemLayout(0, 0);
			setAxisLayout(1, itemCountVal);
		} else if (orientation == 0) {
			setItemLayout(1, itemSizeVal);
			setAxisLayout(0, 0);
		} else if (orientation == 2) {
			setItemLayout(1, itemSizeVal);
			setAxisLayout(1, itemCountVal);
		}
	}

	@Override
	public void update() {
		try {
			super.update();
			// The vertical axis uses the same quarter-distance easing as the base update. If
			// xItemSize is 0 the division throws, and the empty catch skips the rest of the
			// update.
			if (xIndex < yMin / xItemSize) xIndex = yMin / xItemSize;
			if (xIndex > yMax / xItemSize) xIndex = yMax / xItemSize;
			yTarget = xIndex * xItemSize;
			if (yTarget < yMin) yTarget = yMin;
			if (yTarget > yMax) yTarget = yMax;
			if (xPos != yTarget) {
				ySpeed = yTarget - xPos << 2;
				yVelocity += ySpeed;
				xPos += yVelocity >> 4;
				yVelocity &= 15;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPress(int px, int py) {
		clickedYIndex = -1;
		clickedIndex = -1;
		clampIndex();
		startIndex = index;
		startXIndex = xIndex;
		// The horizontal cell comes from px and the vertical cell from py.
		if (itemSize != 0) hoverIndex = (pos + px) / itemSize;
		// Computed from xPos, so it matches (xPos + ry) on release.
		if (xItemSize != 0) clickedXIndex = (xPos + py) / xItemSize;
	}

	@Override
	public void onDrag(int mx, int my) {
		// Unlike the base class, there is no drag scaling here. Dragging right by 30 pixels at
		// size 1 moves index back by 30.
		if (itemSize != 0) index = startIndex - mx / itemSize;
		if (xItemSize != 0) xIndex = startXIndex - my / xItemSize;
	}

	@Override
	public void onRelease(int rx, int ry) {
		clampIndex();
		// A release outside the list clears all four indices. A release after a move on either
		// axis clears the click results but keeps clickedXIndex.
		if (!Utlis.inRange(0, 0, width, height, rx, ry)) {
			hoverIndex = -1;
			clickedIndex = -1;
			clickedXIndex = -1;
			clickedYIndex = -1;
		} else if (startIndex != index || startXIndex != xIndex) {
			clickedYIndex = -1;
			clickedIndex = -1;
		} else if ((itemSize != 0 && hoverIndex < itemCount && hoverIndex == (pos + rx) / itemSize)
				|| (xItemSize != 0 && clickedXIndex < xItemCount && clickedXIndex == (xPos + ry) / xItemSize)) {
			clickedIndex = hoverIndex;
			clickedYIndex = clickedXIndex;
		}
		// The sound plays only when both axes gave a cell.
		if (clickedIndex >= 0 && clickedYIndex >= 0) LangLa_Sound.gI().playClick();
	}

	@Override
	public boolean hasScrolled() {
		// Both branches clear the gesture state; the return value tells whether either axis moved.
		// clickedYIndex is left as it is.
		if (startIndex != index || startXIndex != xIndex) {
			hoverIndex = -1;
			startIndex = -1;
			clickedXIndex = -1;
			startXIndex = -1;
			return true;
		}
		hoverIndex = -1;
		startIndex = -1;
		clickedXIndex = -1;
		startXIndex = -1;
		return false;
	}

	@Override
	public void clampIndex() {
		try {
			super.clampIndex();
			if (xIndex < 0) xIndex = 0;
			// If xItemSize is 0 this throws, and the bound is skipped without any message.
			if (xIndex > yMax / xItemSize - 1) xIndex = yMax / xItemSize - 1;
		} catch (Exception e) {
		}
	}

	private void setAxisLayout(int itemSizeVal, int itemCountVal) {
		xItemSize = itemSizeVal;
		xItemCount = itemCountVal;
		// For example, with height 200, xItemCount 300 and xItemSize 1 at direction 0, the range
		// is yMin 0 to yMax 100. If the content fits in the height, yMax is negative and becomes
		// 0.
		if (height >= xItemCount * xItemSize) {
			yMin = 0;
			yMax = xItemCount * xItemSize - height;
		} else {
			yMin = -xItemSize * dir;
			yMax = xItemCount * xItemSize - height;
			if (yMax % xItemSize != 0) yMax = yMax / xItemSize * xItemSize + xItemSize;
			yMax += xItemSize * dir;
		}
		if (yMax < 0) yMax = 0;
	}

	@Override
	public void paint(Graphics g, int offX, int offY, int clipW, int clipH) {
		super.paint(g, offX, offY, clipW, clipH);
		// The base paint only scrolls for orientations 0 and 1, so orientation 2 gets its offset
		// on both axes here.
		if (orientation == 2) g.translate(-pos, -xPos);
	}
}
