/*
 * Wraps a libGDX Pixmap and a lazily created Texture together with their size. Factory methods
 * build an instance from encoded bytes or a blank RGBA8888 pixmap, and rotateImage builds flipped
 * or rotated copies pixel by pixel. getTexture uploads the pixmap on first use and registers the
 * image in Canvas.vImage. disposeTexture frees only the GPU copy while the pixmap remains, whereas
 * uploadToTexture and releaseResources drop the pixmap. Most failures are swallowed and reported
 * as null.
 */
package valvonix;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class mImage
{
	public Texture	texture;

	public Pixmap	pixmap;

	public int		width;

	public int		height;

	/**
	 * Milliseconds of the latest successful getTexture call.
	 */
	public long		lastUsed;

	/**
	 * Copies the source's top-left w by h region into a new RGBA8888 pixmap; any exception yields
	 * null.
	 */
	public static mImage cloneImage(mImage img, int x, int y, int w, int h, int transform)
	{
		try
		{
			mImage result = new mImage();

			result.pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);

			result.loadSize();

			Binary2.drawPixmapRegion(result.pixmap, img.pixmap, 0, 0, w, h, 0, 0, w, h, Pixmap.Blending.None);

			return result;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Decodes the whole byte array into a pixmap; returns null if decoding fails.
	 */
	public static mImage fromBytes(byte[] imgdata, int offset, int length)
	{
		try
		{
			mImage image = new mImage();

			image.pixmap = new Pixmap(imgdata, 0, imgdata.length);

			image.loadSize();

			return image;
		}
		catch (Exception e)
		{

		}

		return null;
	}

	public static mImage createEmpty(int w, int h)
	{
		try
		{
			mImage rs = new mImage();

			rs.pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);

			rs.loadSize();

			return rs;
		}
		catch (Exception e)
		{

		}

		return null;
	}

	/**
	 * The default image is never released. The pixmap field is cleared before dispose, and the
	 * texture is handed to Canvas.vTexture rather than disposed here.
	 */
	public void releaseResources()
	{
		try
		{
			if (this.equals(LangLa_ImageDrawer.defaultImage)) return;

			if (pixmap != null)
			{
				Pixmap oldPixmap = pixmap;
				pixmap = null;
				oldPixmap.dispose();
			}

			if (texture != null)
			{
				Canvas.vTexture.addElement(texture);
				texture = null;
			}
		}
		catch (Exception e)
		{

		}

	}

	/**
	 * Must run after pixmap is assigned; every factory calls it.
	 */
	private void loadSize()
	{
		this.width = pixmap.getWidth();
		this.height = pixmap.getHeight();
	}

	/**
	 * Returns null when config byte 18 is above 1. Otherwise it builds the texture once and adds
	 * the image to Canvas.vImage only at that moment.
	 */
	public Texture getTexture()
	{
		try
		{
			byte zoomLevel = mConfig.gI().readByte(18);

			if (zoomLevel > 1) return null;

			if (texture == null)
			{
				texture = new Texture(pixmap);
				Canvas.vImage.add(this);
			}

			// update lastime using
			lastUsed = System.currentTimeMillis();

			return texture;
		}
		catch (Exception e)
		{

		}
		return null;
	}

	/**
	 * Returns false and keeps the texture when the pixmap is gone, since the texture could not be
	 * rebuilt from it afterwards.
	 */
	public boolean disposeTexture()
	{
		if (pixmap == null)
		{
			return false;
		}

		try
		{
			if (texture != null)
			{
				texture.dispose();
			}
		}
		catch (Exception e)
		{

		}

		texture = null;

		return true;
	}

	/**
	 * Creates the texture if needed and then frees the pixmap, leaving the image only on the GPU.
	 * Unlike getTexture, it does not add the image to Canvas.vImage.
	 */
	public void uploadToTexture()
	{
		try
		{
			if (this.equals(LangLa_ImageDrawer.defaultImage)) return;

			if (pixmap != null)
			{
				if (texture == null)
				{
					texture = new Texture(pixmap);
				}

				Pixmap oldPixmap = pixmap;
				this.pixmap = null;
				oldPixmap.dispose();
			}
		}
		catch (Exception e)
		{
			Utlis.println(e);
		}
	}

	/**
	 * Reads the source's top-left w by h region. Trans 0 copies it, -360 mirrors horizontally,
	 * -180 flips vertically and 180 rotates by half a turn, all into w by h images. 90 turns
	 * clockwise, 270 counter-clockwise, -90 transposes and -270 anti-transposes, all into h by w
	 * images. Any other value returns null.
	 */
	public static mImage rotateImage(mImage img, int srcX, int srcY, int w, int h, int trans)
	{
		int dstX = 0;
		int dstY = 0;
		mImage instance = null;

		if (trans == 0)
		{
			final mImage result = mImage.createEmpty(w, h);
			Binary2.drawPixmapRegion(result.pixmap, img.pixmap, 0, 0, w, h, 0, 0, w, h, Pixmap.Blending.None);

			return result;
		}

		if (trans == -360)
		{
			instance = mImage.createEmpty(w, h);

			for (int i = 0; i < h; i++)
			{
				for (int j = w - 1; j >= 0; j--)
				{
					Binary2.putPixel(instance, dstX, dstY, img.pixmap.getPixel(j, i));
					dstX++;
				}

				dstX = 0;
				dstY++;
			}
		}
		else if (trans == -180)
		{
			instance = mImage.createEmpty(w, h);
			for (int i = 0; i < h; i++)
			{
				for (int j = 0; j < w; j++)
				{
					Binary2.putPixel(instance, dstX, dstY, img.pixmap.getPixel(j, h - 1 - i));
					dstX++;
				}

				dstX = 0;
				dstY++;
			}
		}
		else if (trans == 180)
		{
			instance = mImage.createEmpty(w, h);
			for (int i = 0; i < h; i++)
			{

				for (int j = w - 1; j >= 0; j--)
				{
					Binary2.putPixel(instance, dstX, dstY, img.pixmap.getPixel(j, h - 1 - i));
					dstX++;
				}

				dstX = 0;
				dstY++;
			}
		}
		else if (trans == 270)
		{
			instance = mImage.createEmpty(h, w);
			for (int i = 0; i < w; i++)
			{
				for (int j = h - 1; j >= 0; j--)
				{
					Binary2.putPixel(instance, dstX, dstY, img.pixmap.getPixel(w - 1 - i, h - 1 - j));
					dstX++;
				}

				dstX = 0;
				dstY++;
			}

		}
		else if (trans == -270)
		{
			instance = mImage.createEmpty(h, w);
			for (int i = 0; i < w; i++)
			{
				for (int j = 0; j < h; j++)
				{
					Binary2.putPixel(instance, dstX, dstY, img.pixmap.getPixel(w - 1 - i, h - 1 - j));
					dstX++;
				}

				dstX = 0;
				dstY++;
			}
		}
		else if (trans == 90)
		{
			instance = mImage.createEmpty(h, w);
			for (int i = 0; i < w; i++)
			{
				for (int j = 0; j < h; j++)
				{
					Binary2.putPixel(instance, dstX, dstY, img.pixmap.getPixel(i, h - 1 - j));
					dstX++;
				}

				dstX = 0;
				dstY++;
			}
		}
		else if (trans == -90)
		{
			instance = mImage.createEmpty(h, w);
			for (int i = 0; i < w; i++)
			{
				for (int j = 0; j < h; j++)
				{
					Binary2.putPixel(instance, dstX, dstY, img.pixmap.getPixel(i, j));
					dstX++;
				}
				dstX = 0;
				dstY++;
			}
		}

		return instance;
	}
}
