package valvonix;

import java.util.Hashtable;

/**
 * Images by id, loaded on first use from the data path (Binary2.resourcePath(id)) and kept in
 * images; a missing image is remembered as defaultImage. Image sizes are zoomed pixels, so one
 * unit on screen is DataCenter.zoomLevel pixels of an image.
 */
public class LangLa_ImageDrawer
{
	/** Shared stand-in for images that failed to load; never released. */
	public static mImage	defaultImage	= mImage.createEmpty(1, 1);

	/**
	 * Keys are autoboxed Integer ids; a get with a Long or String key would miss.
	 */
	public static Hashtable	images			= new Hashtable();

	public static mImage getIcon(int id)
	{
		mImage img = (mImage) images.get(id);
		if (img == null)
		{
			img = Binary2.loadImage(Binary2.resourcePath(String.valueOf(id)), null);
			// A failed load is stored as defaultImage, so the file is not read again until the
			// store is cleared.
			if (img == null) img = defaultImage;
			if (img != null) images.put(id, img);
		}
		return img;
	}

	/**
	 * Makes sure icon id is in the store before the HUD's party list (LangLa_FriendListPanel) draws
	 * it: it is read now if it was not yet.
	 */
	public static void ensureClientIconForHudPublic(int id)
	{
		getIcon(id);
	}

	/**
	 * The other source of icon id, tried when its regular icon is not loaded: client and character
	 * icons share this one store, so it is the same image.
	 */
	public static mImage getAltIcon(int id)
	{
		return getIcon(id);
	}

	/** Draws image id with a transform at (x, y) by anchor; returns its drawn size in units. */
	public static short[] drawImage(Graphics g, int id, int transform, int x, int y, int anchor)
	{
		mImage img = getIcon(id);
		// defaultImage counts as missing: nothing is drawn and the size is 0 x 0.
		if (img == null || img == defaultImage) return new short[] { 0, 0 };
		g.drawRegion(img, 0, 0, img.width, img.height, transform, x, y, anchor);
		int zoom = DataCenter.gI().zoomLevel;
		// Width and height swap for a quarter turn only when both g.smooth and g.useRotation are
		// false. Example: a 64x32 image at zoom 2 turned 90 gives {16, 32}.
		boolean swap = !g.smooth && !g.useRotation && (transform == 90 || transform == -90 || transform == 270 || transform == -270);
		return new short[] { (short) ((swap ? img.height : img.width) / zoom), (short) ((swap ? img.width : img.height) / zoom) };
	}

	/** Draws image id scaled to percent of its size. */
	public static void draw(Graphics g, int id, int transform, int x, int y, int percent, int anchor)
	{
		mImage img = getIcon(id);
		if (img == null || img == defaultImage) return;
		// 100 draws full size and 50 draws half, on both axes.
		g.drawRegion(img, 0, 0, img.width, img.height, transform, x, y, percent / 100f, percent / 100f, anchor);
	}

	/**
	 * A box of w x h units at (x, y): the frame image id stretched over it and the inner image
	 * inner 2 units inside (LangLa_TradeScreen's silver boxes); an image the data lacks draws nothing.
	 */
	public static void drawPanel(Graphics g, int id, int inner, int x, int y, int w, int h)
	{
		int zoom = DataCenter.gI().zoomLevel;
		// w and h are units but the destination is zoomed pixels: w 40 at zoom 2 is 80 pixels
		// wide. srcW 0 stretches the whole image.
		draw(g, id, 0, x, y, w * zoom, h * zoom, 0, 0, 0, 0, 20);
		// Starts 2 units in and is 4 units smaller, which leaves a 2-unit border on every side.
		draw(g, inner, 0, x + 2, y + 2, (w - 4) * zoom, (h - 4) * zoom, 0, 0, 0, 0, 20);
	}

	/**
	 * Draws the part (srcX, srcY, srcW, srcH; units, srcW 0 = whole image) of image id stretched to
	 * destW x destH zoomed pixels.
	 */
	public static void draw(Graphics g, int id, int transform, int x, int y, int destW, int destH, int srcX, int srcY, int srcW, int srcH, int anchor)
	{
		mImage img = getIcon(id);
		if (img == null || img == defaultImage) return;
		int zoom = DataCenter.gI().zoomLevel;
		// The source is given in units and scaled to pixels; srcW or srcH of 0 or less takes the
		// rest of the image. Example: zoom 2, srcX 10, srcW 0 on a 100-pixel-wide image gives sx
		// 20 and sw 80.
		int sx = srcX * zoom, sy = srcY * zoom;
		int sw = srcW > 0 ? srcW * zoom : img.width - sx;
		int sh = srcH > 0 ? srcH * zoom : img.height - sy;
		g.drawScaledRegion(img, sx, sy, destW, destH, sw, sh, transform, x, y, anchor);
	}

	/**
	 * After a pack is unpacked the images it replaced are read again on their next use. Client and
	 * character images and icons share this one store, so each reload empties it.
	 */
	public static void reloadClientImages()
	{
		// Clearing also drops the defaultImage entries, so images that failed to load are tried
		// again.
		images.clear();
	}

	public static void reloadCharImages()
	{
		images.clear();
	}

	/**
	 * unpacked is not read; every call empties the whole store.
	 */
	public static void reloadClientIcons(boolean unpacked)
	{
		images.clear();
	}

	public static void refreshCharIconsAfterIconZipUnpack()
	{
		images.clear();
	}

	/** A box of w x h at x, y: the image fill stretched over it, the image edge at its left end. */
	public static void drawBackground(Graphics g, int edge, int fill, int x, int y, int w, int h)
	{
		// The fill is drawn first, so the edge image paints over its left end.
		Binary2.drawScaledRect(g, fill, 0, x, y, w, h);
		drawImage(g, edge, 0, x, y, 20);
	}
}
