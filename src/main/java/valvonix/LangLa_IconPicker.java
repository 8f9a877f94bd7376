/*
 * Shows a small popup grid of 35 icons, five per row, from which one tag is picked. A tap on a
 * valid cell starts a four-tick timer in onHit. When update counts that timer down to zero, the
 * clicked tag's code is dispatched to the parent form under the id given at construction, and the
 * picker removes itself from the parent. Taps during the countdown are ignored, so one pick is
 * reported per tap.
 */
package valvonix;

import java.util.Vector;

public class LangLa_IconPicker extends LangLa_FieldContainer
{
	private int pressTimer;
	private int cellSize;
	private int iconId;
	private int cellCount;
	private LangLa_GridView grid;

	{
		cellSize = 20;
		cellCount = 35;
	}

	public LangLa_IconPicker(int px, int py, int idc, LangLa_Form par)
	{
		iconId = idc;
		parent = par;
		setXY(px, py);
		setSize(100, 80);
		// Row count is ceilDiv(35, 5) = 7, so 140 pixels of cells scroll inside the 80-pixel-high
		// view.
		grid = new LangLa_GridView((byte) 1, 0, 0, width, height, cellSize,
				Utlis.ceilDiv(cellCount, 5), 5);
	}

	@Override
	public void drawContent(Graphics g)
	{
		drawFrame(g, -6, -6, width + 12, height + 12, -11, 84, 5, 1, 1);
		drawSkin(g, grid);
		int curY;
		int curX = curY = 0;
		for(int i = 0; i < cellCount; i++)
		{
			if(grid.isVisiblePos(curY))
			{
				// The selected cell's icon is shifted one pixel right and down so it looks
				// pressed.
				if(i == grid.selectedCell)
				{
					LangLa_ImageDrawer.drawImage(g, LangLa_TextTag.tags[i].iconId, 0,
							curX + 2 + 1, curY + 2 + 1, 0);
				}
				else
				{
					LangLa_ImageDrawer.drawImage(g, LangLa_TextTag.tags[i].iconId, 0,
							curX + 2, curY + 2, 0);
				}
			}
			curX += cellSize;
			// The cursor wraps when the next cell would pass the right edge: with width 100 and
			// size 20, x runs 0, 20, 40, 60, 80, then returns to 0 and y grows by 20.
			if(curX > width - cellSize)
			{
				curX = 0;
				curY += cellSize;
			}
		}
		setClipToScreen(g);
	}

	@Override
	public void update()
	{
		grid.update();
		if(pressTimer > 0)
		{
			pressTimer--;
			if(pressTimer == 0)
			{
				// clickedIndex is read here, four ticks after the tap, not at tap time.
				parent.dispatchAction(iconId, LangLa_TextTag.tags[grid.clickedIndex].code,
						this);
				parent.removeChild(this);
			}
		}
	}

	@Override
	public Vector getHitRegions()
	{
		Vector v;
		(v = new Vector()).addElement(new LangLa_TouchZone(-1002,
				grid.cx, grid.cy, grid.cx + grid.width,
				grid.cy + grid.height, grid, this));
		return v;
	}

	@Override
	public void onHit(LangLa_TouchZone zone, int px, int py)
	{
		if(pressTimer > 0)
			return;
		// Taps outside the 35 cells, including a negative index, start no countdown.
		if(grid.clickedIndex < 0 || grid.clickedIndex >= cellCount)
		return;
		pressTimer = 4;
	}
	
}
