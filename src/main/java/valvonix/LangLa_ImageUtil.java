package valvonix;

/** Image sizes in logical units (an image's pixels are zoomed by DataCenter.zoomLevel). */
public class LangLa_ImageUtil {
	/**
	 * Integer division: an image narrower than zoomLevel pixels gives 0.
	 */
	public static int getWidth(mImage img) {
		return img.width / DataCenter.gI().zoomLevel;
	}

	public static int getHeight(mImage img) {
		return img.height / DataCenter.gI().zoomLevel;
	}
}
