/*
 * Makes a scroll list pick cells in a grid. It keeps the inherited row or column logic for press
 * and release, and also works out the flat cell number under the press. A click is reported as
 * that cell number only when the release lands on the same cell.
 */
package valvonix;

public class LangLa_GridView extends LangLa_ScrollList {
	public int spacing;
	public int gridLimit;
	public int selectedCell = -1;

	public LangLa_GridView(byte o, int itemX, int itemY, int width, int height, int layoutItemSize, int layoutItemCount, int layoutGridLimit) {
		super(o, itemX, itemY, width, height, layoutItemSize, layoutItemCount);
		spacing = layoutItemSize;
		gridLimit = layoutGridLimit;
	}

	@Override
	public void onPress(int px, int py) {
		clickedIndex = -1;
		clampIndex();
		startIndex = index;
		if (orientation == 1 && itemSize != 0) {
			hoverIndex = (pos + py) / itemSize;
			// For a vertical grid the cell is column plus row times columns per row. With itemSize
			// 40, width 200, pos 80 and a press at (90, 30), the column is 2, the row is 110/40 =
			// 2, and the cell is 2 + 2*5 = 12.
			selectedCell = px / itemSize + (py + pos) / itemSize * (width / itemSize);
		} else if (orientation == 0 && itemSize != 0) {
			hoverIndex = (pos + px) / itemSize;
			// For a horizontal grid the row comes from py and is multiplied by itemCount, then the
			// column index hoverIndex is added.
			selectedCell = py / itemSize * itemCount + hoverIndex;
		}
	}

	@Override
	public void onRelease(int rx, int ry) {
		clampIndex();
		if (!Utlis.inRange(0, 0, width, height, rx, ry)) {
			clickedIndex = -1;
			hoverIndex = -1;
		} else if (startIndex != index) {
			clickedIndex = -1;
		} else if ((orientation == 1 && itemSize != 0 && hoverIndex < itemCount && hoverIndex == (pos + ry) / itemSize)
				|| (orientation == 0 && itemSize != 0 && hoverIndex < itemCount && hoverIndex == (pos + rx) / itemSize)) {
			clickedIndex = hoverIndex;
		}
		// Keeps the cancels above; the result is the cell when the cell at press and release
		// match.
		clickedIndex = clickedIndex >= 0 ? selectedCell : -1;
		// The cell is worked out again from the release point with the same formulas. A move to a
		// neighbouring column in the same row passes the row check above but is cancelled here.
		int targetCell = -1;
		if (orientation == 1 && itemSize != 0) targetCell = rx / itemSize + (ry + pos) / itemSize * (width / itemSize);
		else if (orientation == 0 && itemSize != 0) targetCell = ry / itemSize * itemCount + hoverIndex;
		if (selectedCell != targetCell) {
			selectedCell = -1;
			clickedIndex = -1;
		}
		if (clickedIndex >= 0) LangLa_Sound.gI().playClick();
	}

	@Override
	public void clampIndex() {
		try {
			if (index < 0) index = 0;
			// The highest allowed index is maxPos / itemSize - 1. If itemSize is 0, the division
			// throws and the exception is logged, so index keeps the value the line above gave it.
			if (index > maxPos / itemSize - 1) index = maxPos / itemSize - 1;
			// A vertical grid with gridLimit 0 or less is held at index 0.
			if (orientation == 1 && itemSize != 0 && gridLimit <= 0) index = 0;
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}
}
