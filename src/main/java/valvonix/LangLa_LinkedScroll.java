/*
 * Acts as a vertical scroll list with a single item count and passes each gesture on to a second
 * list given to the constructor, so one touch moves both. The o and layoutItemCount arguments are
 * not used.
 */
package valvonix;

public class LangLa_LinkedScroll extends LangLa_ScrollList {
	private LangLa_ScrollList inner;

	public LangLa_LinkedScroll(byte o, int itemX, int itemY, int width, int height, int layoutItemSize, int layoutItemCount, LangLa_ScrollList iScrollVertical) {
		super((byte) 1, itemX, itemY, width, height, layoutItemSize, 1);
		inner = iScrollVertical;
	}

	@Override
	public void update() {
		super.update();
	}

	@Override
	public void onPress(int px, int py) {
		super.onPress(px, py);
		inner.onPress(px, py);
	}

	@Override
	public void onDrag(int mx, int my) {
		super.onDrag(mx, my);
		inner.onDrag(mx, my);
		hoverIndex = -1;
	}

	@Override
	public void onRelease(int rx, int ry) {
		// The release is handled as a press at the release point on both lists, and then
		// hoverIndex is cleared.
		super.onPress(rx, ry);
		inner.onPress(rx, ry);
		hoverIndex = -1;
	}
}
