/*
 * Moves a dialog by dragging: the drag offset is added to the panel's position and the result is
 * clamped so that at least 50 pixels stay on screen. The panel field must be set before any drag.
 */
package valvonix;

public class LangLa_PanelDrag extends LangLa_ScrollList {
	public LangLa_Dialog panel;

	public LangLa_PanelDrag(byte o, int itemX, int itemY, int width, int height, int layoutItemSize, int layoutItemCount) {
		super((byte) 0, 0, 0, width, height, 1, 1);
	}

	@Override
	public void onDrag(int mx, int my) {
		int nx = mx + ((LangLa_Dialog) panel).cx;
		int ny = my + ((LangLa_Dialog) panel).cy;
		// For example, a panel 300 wide gets nx no lower than -250, and on a screen 800 wide nx is
		// at most 750.
		if (nx < 50 - panel.width) nx = 50 - panel.width;
		if (nx > DataCenter.gI().widthScreen - 50) nx = DataCenter.gI().widthScreen - 50;
		if (ny < 50 - panel.height) ny = 50 - panel.height;
		if (ny > DataCenter.gI().heightScreen - 50) ny = DataCenter.gI().heightScreen - 50;
		panel.setXY(nx, ny);
		// A dialog that is not closable is held no higher than y = -10 after the move.
		if (!panel.closable && ((LangLa_Dialog) panel).cy < -10) ((LangLa_Dialog) panel).cy = -10;
	}
}
