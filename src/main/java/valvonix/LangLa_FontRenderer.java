package valvonix;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The font of one mFont slot. Metrics (lineHeight, spaceWidth, widths) are in zoomed pixels, as
 * mFont divides them by DataCenter.zoomLevel. Text is drawn with y at the middle of the line and
 * align 0 left, 1 right, 2 centred; inline tags (LangLa_TextTag) are honoured.
 */
public class LangLa_FontRenderer
{
	/** Per slot: bold face or not, and size in units. */
	private static final boolean[]	SLOT_BOLD	= { false, true, true, false, true, false, true };
	/**
	 * Sizes are in units and are multiplied by zoomLevel in load.
	 */
	private static final float[]	SLOT_SIZE	= { 10f, 10f, 12f, 9f, 14f, 9f, 9f };

	public int			index;
	/** Id handed to Graphics.getFont / Graphics.measureText for this slot. */
	public int			fontId;
	public BitmapFont	font;
	public int			lineHeight;
	public int			charSpacing;
	public int			spaceWidth;
	public Hashtable	widthCache	= new Hashtable();

	public LangLa_FontRenderer(int k)
	{
		index = k;
		// fontId starts equal to the slot index.
		fontId = k;
	}

	/** Builds this slot's font; false while the font file is not available. */
	public boolean load()
	{
		if (font == null)
		{
			// An index beyond the table falls back to slot 0's face and size.
			int slot = index < SLOT_SIZE.length ? index : 0;
			// E.g. slot 2 at zoom 2 asks for a bold 24-pixel font.
			font = Graphics.createFont(SLOT_BOLD[slot], Math.round(SLOT_SIZE[slot] * DataCenter.gI().zoomLevel));
			// font stays null, so a later call tries again.
			if (font == null) return false;
			font.getData().setScale(1f);
			// Math.abs keeps the height positive whatever the sign of the font's line height.
			lineHeight = (int) Math.ceil(Math.abs(font.getLineHeight()));
			spaceWidth = (int) font.getData().spaceXadvance;
			charSpacing = 0;
			// Cached widths belong to the previous font.
			widthCache.clear();
		}
		return true;
	}

	/** Tag code at the start of s (case-insensitive, longest first), or null. */
	public static LangLa_TextTag findTag(String s)
	{
		if (s == null) return null;
		// Only the text is lowercased, so tag codes must be lowercase to match.
		String low = s.toLowerCase();
		LangLa_TextTag best = null;
		for (int i = 0; i < LangLa_TextTag.tags.length; i++)
		{
			LangLa_TextTag t = LangLa_TextTag.tags[i];
			// The longest code wins, so a code that is a prefix of another cannot cut it short.
			if (low.startsWith(t.code) && (best == null || t.code.length() > best.code.length())) best = t;
		}
		return best;
	}

	/** First tag code anywhere in s: {index in LangLa_TextTag.tags, position}, or null. */
	public static int[] findTagPattern(String s)
	{
		if (s == null) return null;
		String low = s.toLowerCase();
		int[] rs = null;
		for (int i = 0; i < LangLa_TextTag.tags.length; i++)
		{
			int pos = low.indexOf(LangLa_TextTag.tags[i].code);
			// The earliest position wins; on a tie, the first tag in the table is kept.
			if (pos >= 0 && (rs == null || pos < rs[1])) rs = new int[] { i, pos };
		}
		return rs;
	}

	/** Width in zoomed pixels; tags count as their icon width plus spacing. */
	public int getWidth(String text)
	{
		if (text == null || text.length() == 0) return 0;
		int w = 0;
		// Untagged characters are joined and measured in a single call.
		String plain = "";
		for (int i = 0; i < text.length(); i++)
		{
			LangLa_TextTag tag = findTag(text.substring(i));
			if (tag != null)
			{
				// tag.width is in units, hence the zoom factor.
				w += tag.width * DataCenter.gI().zoomLevel + charSpacing;
				// Skips the rest of the code; the loop adds the last 1.
				i += tag.code.length() - 1;
				continue;
			}
			plain += text.charAt(i);
		}
		if (plain.length() > 0) w += Graphics.measureText(fontId, plain);
		return w;
	}

	public Vector splitLines(String text, int width)
	{
		return mFont.wrapText(mFont.fontSlots[index], text, width);
	}

	public void drawText(BitmapFont bFont, int color, int borderColor, Graphics g, String text, int x, int y, int align)
	{
		drawStyled(mFont.fontSlots[index], bFont, color, borderColor, g, text, x, y, align);
	}

	/** Draws like drawText and returns the drawn width in units. */
	public int drawTextMeasured(mFont strFont, BitmapFont bFont, int color, int borderColor, Graphics g, String text, int x, int y, int align)
	{
		return drawStyled(strFont, bFont, color, borderColor, g, text, x, y, align);
	}

	/** Text exactly as given (no tags) in this slot's own font. */
	public void drawTextPlain(int color, int borderColor, Graphics g, String text, int x, int y, int align)
	{
		if (borderColor != 0)
		{
			g.drawString(index, font, text, x - 1, y, align, borderColor, 0f);
			g.drawString(index, font, text, x + 1, y, align, borderColor, 0f);
			g.drawString(index, font, text, x, y - 1, align, borderColor, 0f);
			g.drawString(index, font, text, x, y + 1, align, borderColor, 0f);
		}
		g.drawString(index, font, text, x, y, align, color, 0f);
	}

	/** Draws only the character at charIndex, in highlightColor, where it sits in the whole text. */
	public void drawTextHighlighted(int color, int highlightColor, int borderColor, int charIndex, Graphics g, String text, int x, int y, int align)
	{
		if (text == null || charIndex < 0 || charIndex >= text.length()) return;
		int zoom = DataCenter.gI().zoomLevel;
		int left = x;
		// getWidth is in zoomed pixels, so it is divided back to units; e.g. 120 at zoom 2 centred
		// gives left = x - 30.
		if (align == 2) left = x - getWidth(text) / zoom / 2;
		else if (align == 1) left = x - getWidth(text) / zoom;
		int cx = left + getWidth(text.substring(0, charIndex)) / zoom;
		// The character is drawn left-aligned at its own position, whatever the align of the whole
		// text.
		drawTextPlain(highlightColor, borderColor, g, text.substring(charIndex, charIndex + 1), cx, y, 0);
	}

	private int drawStyled(mFont strFont, BitmapFont bFont, int color, int borderColor, Graphics g, String text, int x, int y, int align)
	{
		if (text == null) return 0;
		// Falls back to the slot's font; if neither is loaded, nothing is drawn and 0 is returned.
		if (bFont == null) bFont = font;
		if (bFont == null) return 0;
		float zoom = DataCenter.gI().zoomLevel;
		LangLa_StyledText st = strFont.getStyledText(text, color, bFont);
		int total = Math.round(st.width / zoom);
		int left = x;
		if (align == 2) left = x - total / 2;
		else if (align == 1) left = x - total;
		float acc = 0;
		for (int i = 0; i < st.parts.size(); i++)
		{
			LangLa_TextPart part = (LangLa_TextPart) st.parts.elementAt(i);
			// The offset builds up in zoomed pixels and is rounded for each part, so rounding
			// errors do not accumulate.
			int px = left + Math.round(acc / zoom);
			if (part.text != null)
			{
				if (borderColor != 0)
				{
					// The rim is four copies offset by one unit, drawn under the text.
					g.drawString(index, bFont, part.text, px - 1, y, 0, borderColor, 0f);
					g.drawString(index, bFont, part.text, px + 1, y, 0, borderColor, 0f);
					g.drawString(index, bFont, part.text, px, y - 1, 0, borderColor, 0f);
					g.drawString(index, bFont, part.text, px, y + 1, 0, borderColor, 0f);
				}
				g.drawString(index, bFont, part.text, px, y, 0, part.value, 0f);
			}
			else
			{
				// An icon part is centred within its own width.
				LangLa_ImageDrawer.drawImage(g, part.id, 0, px + Math.round(part.width / zoom / 2), y, Graphics.HCENTER | Graphics.VCENTER);
			}
			acc += part.width;
		}
		return total;
	}

	/**
	 * Draws text into a pixmap with this slot's glyphs (x, y in pixmap pixels, y the middle of the
	 * line); with outline, a one-pixel rim in borderColor goes under it.
	 */
	public void drawTextToPixmap(int color, int borderColor, Pixmap p, String text, int x, int y, int align, boolean outline)
	{
		if (p == null || text == null || font == null) return;
		// Glyph pixels are read from the packer pages kept for this font; without them nothing is
		// drawn.
		PixmapPacker packer = (PixmapPacker) Graphics.fontPackers.get(font);
		if (packer == null) return;
		int w = Graphics.measureText(fontId, text);
		int left = align == 2 ? x - w / 2 : align == 1 ? x - w : x;
		// Converts the middle of the line into the top of the glyph boxes.
		int top = y - lineHeight / 2;
		if (outline)
		{
			blitText(packer, p, text, left - 1, top, borderColor);
			blitText(packer, p, text, left + 1, top, borderColor);
			blitText(packer, p, text, left, top - 1, borderColor);
			blitText(packer, p, text, left, top + 1, borderColor);
		}
		blitText(packer, p, text, left, top, color);
	}

	private void blitText(PixmapPacker packer, Pixmap p, String text, int x, int top, int argb)
	{
		Color c = Graphics.toColor(new Color(), argb);
		Color src = new Color();
		BitmapFont.BitmapFontData data = font.getData();
		// Scale 1 keeps glyph metrics in raw pixmap pixels.
		data.setScale(1f);
		p.setBlending(Pixmap.Blending.SourceOver);
		int pen = x;
		for (int i = 0; i < text.length(); i++)
		{
			BitmapFont.Glyph gl = data.getGlyph(text.charAt(i));
			// A character missing from the font is skipped without advancing the pen.
			if (gl == null) continue;
			if (gl.width > 0 && gl.height > 0 && gl.page < packer.getPages().size)
			{
				Pixmap page = packer.getPages().get(gl.page).getPixmap();
				for (int gy = 0; gy < gl.height; gy++)
				{
					for (int gx = 0; gx < gl.width; gx++)
					{
						Color.rgba8888ToColor(src, page.getPixel(gl.srcX + gx, gl.srcY + gy));
						if (src.a <= 0) continue;
						// Transparent glyph pixels are skipped; the others scale the colour's
						// alpha by their coverage.
						p.setColor(c.r, c.g, c.b, c.a * src.a);
						p.drawPixel(pen + gl.xoffset + gx, top + gl.yoffset + gy);
					}
				}
			}
			pen += gl.xadvance;
		}
	}
}
