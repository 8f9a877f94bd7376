package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.IntBuffer;
import java.util.Hashtable;

/**
 * Drawing surface handed to every paint(Graphics g), over a libGDX SpriteBatch.
 * Coordinates are game units, y down, on a screen of DataCenter.widthScreen x heightScreen;
 * one unit is zoomLevel pixels of the images and fonts, so images (stored at zoom scale) are drawn
 * at width / zoomLevel units. Anchors are the J2ME ones (1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT,
 * 16 TOP, 32 BOTTOM; 0 = top left). Transforms are the codes of mImage.rotateImage.
 * Per frame: begin(camera), paint, end().
 */
public class Graphics
{
	public static final int	HCENTER	= 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;

	/** Font files under the internal "resource/" folder: regular and bold faces. */
	public static String	fontRegular	= "resource/font3.ttf", fontBold = "resource/font6.ttf";

	/** Set on the game screen to stop drawing text (mFont checks it). */
	public static boolean	textHidden	= false;

	public SpriteBatch			batch;
	/** Camera of the current frame (y down, widthScreen x heightScreen units), given to begin. */
	public Camera				camera;
	/** Window area (GL viewport, back-buffer pixels) the units map to, read at begin. */
	public int					viewX, viewY, viewWidth = 1, viewHeight = 1;
	/**
	 * glGetIntegerv reads GL_VIEWPORT into this buffer; only indices 0 to 3 (x, y, width, height)
	 * are read back.
	 */
	private final IntBuffer		viewBuf	= BufferUtils.newIntBuffer(16);

	/** Current origin, added to every coordinate. */
	public int					translateX, translateY;
	/** Size of the current clip; its position is read with getClipX/getClipY. */
	public int					clipWidth, clipHeight;
	private int					clipAbsX, clipAbsY;

	/** Opacity multiplier (0..1) for everything drawn. */
	public float				alpha		= 1f;
	/** While set, the transform argument of image drawing is a rotation in degrees. */
	public boolean				smooth;
	public boolean				useRotation;
	/** Size factor of the images drawn (1 = their normal size). */
	public float				scale		= 1f;

	private final Color			color		= new Color(Color.WHITE);
	private final Color			tint		= new Color(Color.WHITE);
	private final Color			tmp			= new Color();
	private static Texture		white;

	private static FreeTypeFontGenerator	regularGen, boldGen;
	private static Hashtable				sizedFonts	= new Hashtable();
	/** Glyph page pixmaps per generated font, for drawing text into pixmaps. */
	public static Hashtable					fontPackers	= new Hashtable();
	private static final GlyphLayout		layout		= new GlyphLayout();
	private final Matrix4					savedTransform	= new Matrix4();

	/** The last Graphics built; the static scale queries read its viewport. */
	public static Graphics	instance;

	public Graphics()
	{
		instance = this;
		batch = new SpriteBatch();
	}

	/** Starts a frame drawn through camera; origin, clip, colour and tint start afresh. */
	public void begin(Camera camera)
	{
		this.camera = camera;
		// Rewinds the buffer so the viewport query writes from index 0 each frame.
		viewBuf.clear();
		Gdx.gl.glGetIntegerv(GL20.GL_VIEWPORT, viewBuf);
		viewX = viewBuf.get(0);
		viewY = viewBuf.get(1);
		// Width and height are at least 1 so the divisions in setClip and getScaleX never divide
		// by zero, as with a minimised window.
		viewWidth = Math.max(1, viewBuf.get(2));
		viewHeight = Math.max(1, viewBuf.get(3));
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		translateX = translateY = 0;
		// Colour, tint, alpha and rotation flags start fresh each frame, so values left by the
		// last frame never carry over.
		clean();
		// Scissoring is on for the whole frame; every setClip only moves the scissor box. The
		// first clip is the full screen.
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
	}

	public void end()
	{
		// The batch is flushed before scissoring is turned off, so the last sprites are still
		// clipped.
		batch.end();
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}

	public void dispose()
	{
		batch.dispose();
		if (white != null) white.dispose();
		white = null;
		for (java.util.Enumeration e = sizedFonts.elements(); e.hasMoreElements();)
		{
			((BitmapFont) e.nextElement()).dispose();
		}
		sizedFonts.clear();
		fontPackers.clear();
		// Slot fonts are set to null, not disposed, so getFont gives null until a slot is loaded
		// again, rather than a disposed font.
		for (int k = 0; k < mFont.langFonts.length; k++)
		{
			mFont.langFonts[k].font = null;
		}
		// The generators go last; incremental fonts need them alive until now.
		if (regularGen != null) regularGen.dispose();
		if (boldGen != null) boldGen.dispose();
		regularGen = boldGen = null;
	}

	public void translate(int x, int y)
	{
		translateX += x;
		translateY += y;
	}

	/** Replaces the clip (J2ME style) with a rectangle given relative to the current origin. */
	public void setClip(int x, int y, int w, int h)
	{
		if (w < 0) w = 0;
		if (h < 0) h = 0;
		clipAbsX = x + translateX;
		clipAbsY = y + translateY;
		clipWidth = w;
		clipHeight = h;
		// Sprites already batched must be drawn under the old scissor box before it changes.
		if (batch.isDrawing()) batch.flush();
		// Units become back-buffer pixels, with y flipped because the GL scissor origin is bottom
		// left. With heightScreen 360, viewHeight 720 and viewY 0, a clip at y 10 with h 100 gives
		// py = (360 - 10 - 100) * 2 = 500 and a height of 200.
		float kx = viewWidth / (float) DataCenter.gI().widthScreen, ky = viewHeight / (float) DataCenter.gI().heightScreen;
		int px = viewX + Math.round(clipAbsX * kx);
		int py = viewY + Math.round((DataCenter.gI().heightScreen - clipAbsY - h) * ky);
		Gdx.gl.glScissor(px, py, Math.round(w * kx), Math.round(h * ky));
	}

	public int getClipX()
	{
		// The clip is stored in absolute units, so a translate after setClip changes what getClipX
		// returns.
		return clipAbsX - translateX;
	}

	public int getClipY()
	{
		return clipAbsY - translateY;
	}

	/** ARGB colour for fills; a value with a zero alpha byte is read as opaque RGB (J2ME style). */
	public void setColor(int argb)
	{
		toColor(color, argb);
	}

	public void resetColor()
	{
		color.set(Color.WHITE);
	}

	/** Colour multiplied into images drawn until clearTint. */
	public void setTint(int argb)
	{
		toColor(tint, argb);
	}

	public void clearTint()
	{
		tint.set(Color.WHITE);
	}

	/** While on, images are added onto what is under them (additive blending); off is normal alpha blending. */
	public void setAdditiveBlend(boolean on)
	{
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, on ? GL20.GL_ONE : GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void setAlphaPercent(int percent)
	{
		alpha = Math.max(0, Math.min(100, percent)) / 100f;
	}

	/** Back to plain drawing: white colour, no tint, full opacity, no rotation. */
	public void clean()
	{
		color.set(Color.WHITE);
		tint.set(Color.WHITE);
		alpha = 1f;
		smooth = false;
		useRotation = false;
	}

	static Color toColor(Color c, int argb)
	{
		// With a zero alpha byte, 0xff0000 becomes opaque red 0xffff0000; a fully transparent
		// colour cannot be given this way.
		if ((argb >>> 24) == 0) argb |= 0xff000000;
		Color.argb8888ToColor(c, argb);
		return c;
	}

	private static Texture white()
	{
		// A single 1x1 white texture, shared by all instances, is stretched and coloured to fill
		// rectangles.
		if (white == null)
		{
			Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			p.setColor(Color.WHITE);
			p.fill();
			white = new Texture(p);
			p.dispose();
		}
		return white;
	}

	public void fillRect(int x, int y, int w, int h)
	{
		if (w <= 0 || h <= 0) return;
		batch.setColor(color.r, color.g, color.b, color.a * alpha);
		batch.draw(white(), x + translateX, y + translateY, w, h);
		// The batch colour goes back to white so later draws are not tinted by the fill colour.
		batch.setColor(Color.WHITE);
	}

	/** Outline one unit wide covering w+1 by h+1 units, as J2ME drawRect does. */
	public void drawRect(int x, int y, int w, int h)
	{
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y + 1, 1, h - 1);
		fillRect(x + w, y + 1, 1, h - 1);
	}

	public void drawImage(mImage img, int x, int y)
	{
		if (img == null) return;
		drawRegion(img, 0, 0, img.width, img.height, 0, x, y, 0);
	}

	public void drawRegion(mImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor)
	{
		drawRegion(img, sx, sy, sw, sh, transform, x, y, 1f, 1f, anchor);
	}

	/** Draws the region scaled by scaleX/scaleY around its normal size (pixels / zoomLevel). */
	public void drawRegion(mImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, float scaleX, float scaleY, int anchor)
	{
		float zoom = DataCenter.gI().zoomLevel;
		// A 64-pixel-wide region at zoom 2 with scaleX 1 draws 32 units wide.
		drawTransformed(img, sx, sy, sw, sh, transform, x, y, sw * scaleX / zoom, sh * scaleY / zoom, anchor);
	}

	/** Draws the region stretched to destW x destH given in zoomed pixels (units * zoomLevel). */
	public void drawScaledRegion(mImage img, int sx, int sy, int destW, int destH, int sw, int sh, int transform, int x, int y, int anchor)
	{
		float zoom = DataCenter.gI().zoomLevel;
		drawTransformed(img, sx, sy, sw, sh, transform, x, y, destW / zoom, destH / zoom, anchor);
	}

	/** Like drawScaledRegion, with the source region first. */
	public void drawRegionScaled(mImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, int destW, int destH, int anchor)
	{
		drawScaledRegion(img, sx, sy, destW, destH, sw, sh, transform, x, y, anchor);
	}

	/**
	 * w and h are the drawn size in units before the transform; quarter turns swap them for the
	 * anchor box.
	 */
	private void drawTransformed(mImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, float w, float h, int anchor)
	{
		if (img == null || sw <= 0 || sh <= 0) return;
		// The global scale is applied after the size is worked out, to every image drawing call.
		w *= scale;
		h *= scale;
		Texture tex = img.getTexture();
		if (tex == null) return;
		float rotation = 0;
		boolean flipX = false;
		// In this mode the transform is taken as degrees as given; no flip is possible.
		if (smooth || useRotation)
		{
			rotation = transform;
		}
		else
		{
			// Negative codes flip horizontally before the turn. Codes not listed draw the image
			// unturned and unflipped.
			switch (transform)
			{
				case -360: flipX = true; break;
				case -180: flipX = true; rotation = 180; break;
				case 180: rotation = 180; break;
				case 90: rotation = 90; break;
				case 270: rotation = 270; break;
				case -90: flipX = true; rotation = 270; break;
				case -270: flipX = true; rotation = 90; break;
			}
		}
		// For quarter turns the anchor box uses the swapped size. The sprite is then centred in
		// that box, so turning it about its centre keeps the box where the anchor put it.
		boolean swap = rotation == 90 || rotation == 270;
		float bw = swap ? h : w, bh = swap ? w : h;
		float left = anchorX(x + translateX, bw, anchor);
		float top = anchorY(y + translateY, bh, anchor);
		float cx = left + bw / 2, cy = top + bh / 2;
		// The filter is set on the image's texture itself, so it stays in effect for every later
		// draw of that texture.
		tex.setFilter(smooth ? Texture.TextureFilter.Linear : Texture.TextureFilter.Nearest,
				smooth ? Texture.TextureFilter.Linear : Texture.TextureFilter.Nearest);
		batch.setColor(tint.r, tint.g, tint.b, tint.a * alpha);
		// The origin at w/2, h/2 turns the sprite about its centre. flipY is true because the
		// camera is y down; without it images would draw upside down.
		batch.draw(tex, cx - w / 2, cy - h / 2, w / 2, h / 2, w, h, 1f, 1f, rotation, sx, sy, sw, sh, flipX, true);
		batch.setColor(Color.WHITE);
	}

	static float anchorX(float x, float w, int anchor)
	{
		if ((anchor & HCENTER) != 0) return x - w / 2;
		if ((anchor & RIGHT) != 0) return x - w;
		return x;
	}

	static float anchorY(float y, float h, int anchor)
	{
		if ((anchor & VCENTER) != 0) return y - h / 2;
		if ((anchor & BOTTOM) != 0) return y - h;
		return y;
	}

	/**
	 * Draws one line of text; y is the vertical middle of the line, align 0 left, 1 right,
	 * 2 centred. rotation turns the text around (x, y) in degrees.
	 */
	public void drawString(int langIndex, BitmapFont font, String text, int x, int y, int align, int argb, float rotation)
	{
		if (font == null) font = getFont(langIndex);
		if (font == null || text == null) return;
		float zoom = DataCenter.gI().zoomLevel;
		float ax = x + translateX, ay = y + translateY;
		if (rotation != 0)
		{
			// Rotated text uses the batch transform: move to (ax, ay), then rotate, so the text
			// turns about that point. Coordinates after this are relative to it.
			savedTransform.set(batch.getTransformMatrix());
			batch.setTransformMatrix(new Matrix4(savedTransform).translate(ax, ay, 0).rotate(0, 0, 1, rotation));
			ax = 0;
			ay = 0;
		}
		// Glyphs are generated at zoomed pixel size; scale 1/zoom draws them in units. The scale
		// is put back to 1 below because fonts are shared and measureText expects 1.
		font.getData().setScale(1f / zoom);
		layout.setText(font, text);
		float left = align == 2 ? ax - layout.width / 2 : align == 1 ? ax - layout.width : ax;
		toColor(tmp, argb);
		tmp.a *= alpha;
		font.setColor(tmp);
		// The font is flipped (y down), so y is the top of the glyphs. Moving up by half the cap
		// height centres capitals on y. abs() is used because a flipped font can report a negative
		// cap height.
		font.draw(batch, text, left, ay - Math.abs(font.getCapHeight()) / 2);
		font.getData().setScale(1f);
		font.setColor(Color.WHITE);
		// The saved transform is restored so later sprites are not rotated.
		if (rotation != 0) batch.setTransformMatrix(savedTransform);
	}

	/** The window's scale against the game's native pixel size (widthScreen * zoomLevel). */
	public static float getScaleX()
	{
		// Before any Graphics exists, the back buffer size stands in for the viewport. Example:
		// viewWidth 1280, widthScreen 640 and zoom 2 give 1.0.
		int vw = instance != null ? instance.viewWidth : Gdx.graphics.getBackBufferWidth();
		return vw / (float) (DataCenter.gI().widthScreen * DataCenter.gI().zoomLevel);
	}

	public static float getScaleY()
	{
		int vh = instance != null ? instance.viewHeight : Gdx.graphics.getBackBufferHeight();
		return vh / (float) (DataCenter.gI().heightScreen * DataCenter.gI().zoomLevel);
	}

	/**
	 * Ids below the number of font slots are the slot fonts of mFont (null while a slot is not
	 * loaded); larger ids are sizes, see getFontById.
	 */
	public static BitmapFont getFont(int id)
	{
		if (id >= 0 && id < mFont.langFonts.length) return mFont.langFonts[id].font;
		return getFontById(id);
	}

	/** Regular font whose size is id tenths of a unit (75 gives 7.5 units). */
	public static BitmapFont getFontById(int id)
	{
		// id 75 at zoom 2 gives round(15.0) = 15 pixels.
		return createFont(false, Math.round(id * DataCenter.gI().zoomLevel / 10f));
	}

	/**
	 * Regular font of size pixels in the 720-row window (zoom 2), scaled to the current zoom:
	 * size / 2 units (the floating texts' sizes).
	 */
	public static BitmapFont getFont(float size)
	{
		// size 24 gives 24 pixels at zoom 2 and 36 at zoom 3.
		return createFont(false, Math.round(size * DataCenter.gI().zoomLevel / 2f));
	}

	/** Bold font sized like getFont(float): the emphasised floating texts. */
	public static BitmapFont getEmphasisFont(float size)
	{
		return createFont(true, Math.round(size * DataCenter.gI().zoomLevel / 2f));
	}

	/** Width of text in zoomed pixels with font slot fontId (0 when that font is missing). */
	public static int measureText(int fontId, String text)
	{
		BitmapFont font = getFont(fontId);
		if (font == null || text == null) return 0;
		// Rounded up so a measured width never comes out narrower than the drawn text.
		return (int) Math.ceil(measureText(fontId, font, text).width);
	}

	/** Layout of text at the font's pixel scale (zoomed pixels). The result is reused by the next call. */
	public static GlyphLayout measureText(int fontId, BitmapFont font, String text)
	{
		if (font == null) font = getFont(fontId);
		// Scale 1 makes the layout come out in zoomed pixels whatever drawString left before.
		font.getData().setScale(1f);
		layout.setText(font, text);
		return layout;
	}

	/**
	 * Builds (once per face and pixel size) a y-down font from the resource TTF; glyphs outside the
	 * preloaded set are added on first use, so any Vietnamese text shows. Null if the TTF is missing.
	 */
	public static BitmapFont createFont(boolean bold, int pixelSize)
	{
		if (pixelSize < 1) pixelSize = 1;
		// The cache key is face plus pixel size, for example "b15". Sizes below 1 are clamped to 1
		// first.
		String key = (bold ? "b" : "r") + pixelSize;
		BitmapFont font = (BitmapFont) sizedFonts.get(key);
		if (font != null) return font;
		try
		{
			// Generators are opened once per face and kept until dispose, because incremental
			// fonts add glyphs through them later.
			if (bold && boldGen == null) boldGen = new FreeTypeFontGenerator(Gdx.files.internal(fontBold));
			if (!bold && regularGen == null) regularGen = new FreeTypeFontGenerator(Gdx.files.internal(fontRegular));
			FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
			p.size = pixelSize;
			// Flipped glyphs match the y-down camera.
			p.flip = true;
			p.incremental = true;
			p.characters = FreeTypeFontGenerator.DEFAULT_CHARS + mFont.charset;
			// Glyph pages are 512x512 RGBA with 1 pixel of padding; the packer is kept in
			// fontPackers for drawing into pixmaps.
			p.packer = new PixmapPacker(512, 512, Pixmap.Format.RGBA8888, 1, false);
			p.minFilter = Texture.TextureFilter.Linear;
			p.magFilter = Texture.TextureFilter.Linear;
			font = (bold ? boldGen : regularGen).generateFont(p);
			// Drawn at 1/zoom scale, positions snapped to whole units would move glyphs by up to a
			// unit.
			font.setUseIntegerPositions(false);
			sizedFonts.put(key, font);
			fontPackers.put(font, p.packer);
			return font;
		}
		catch (Exception e)
		{
			// Failures such as a missing TTF are only logged. Null is returned and nothing is
			// cached, so the next call tries again.
			Utlis.println(e);
		}
		return null;
	}
}
