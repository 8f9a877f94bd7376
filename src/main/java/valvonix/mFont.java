/*
 * Measures, wraps and draws text through seven font slots, each tied to the LangLa_FontRenderer at
 * the same index in langFonts. Call refreshLangAvailability before measuring or drawing. Until
 * then every slot keeps langIndex -1, getLangFont returns null, and the methods that use it throw
 * NullPointerException. Renderer widths are in zoomed units: the public width methods divide by
 * DataCenter zoomLevel and round up, while wrapText multiplies its limit instead. Each draw method
 * first asks shouldSkipDraw. Width, drawn-text and styled-text results sit in Hashtables that are
 * cleared whole once they pass 500 entries.
 */
package valvonix;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.Hashtable;
import java.util.Vector;

public class mFont
{
	/**
	 * Index into langFonts, or -1 when this slot's renderer did not load.
	 */
	public byte	langIndex			= -1;

	/**
	 * One renderer per slot; index k here belongs to fontSlots[k].
	 */
	public static LangLa_FontRenderer[] langFonts = new LangLa_FontRenderer[7];
	public static mFont[] fontSlots = new mFont[7];
	public static String							charset					= " 0123456789+-*=" + "'\"\\/_?.,ˋˊ~ˀ:;|<>[]{}!@#$%^&*()"
																					+ "aáàảãạâấầẩẫậăắằẳẵặb"
																					+ "cd" + "đe" + "éèẻẽẹêếềểễệ"
																					+ "fghi" + "íìỉĩị"
																					+ "jklmno" + "óòỏõọôốồổỗộ"
																					+ "ơớờởỡợ"
																					+ "pqrst" + "u" + "úùủũụưứừửữự"
																					+ "vxy" + "ýỳỷỹỵ"
																					+ "zw" + "AÁÀẢÃẠÂẤẦẨẪẬĂẮẰẲẴẶB"
																					+ "CD" + "ĐE" + "ÉÈẺẼẸÊẾỀỂỄỆ"
																					+ "FGHI" + "ÍÌỈĨỊ"
																					+ "JKLMNO" + "ÓÒỎÕỌÔỐỒỔỖỘ"
																					+ "ƠỚỜỞỠỢ"
																					+ "PQRST" + "U" + "ÚÙỦŨỤƯỨỪỬỮỰ"
																					+ "VXY" + "ÝỲỶỸỴ"
																					+ "ZW";
	/** The protocol's character table (Reader.readUTF); the same table Writer indexes through charset. */
	public static final String						charTable				= charset;

	/**
	 * Runs once at class load and pairs slot k with a new renderer built with index k.
	 */
	static
	{
		for (int k = 0; k < fontSlots.length; k++)
		{
			fontSlots[k] = new mFont((byte) -1);

			switch (k)
			{
				case 0:
					fontSlot0 = fontSlots[k];
					break;

				case 1:
					fontSlot1 = fontSlots[k];
					break;

				case 2:
					fontSlot2 = fontSlots[k];
					break;

				case 3:
					fontSlot3 = fontSlots[k];
					break;

				case 4:
					fontSlot4 = fontSlots[k];
					break;

				case 5:
					fontSlot5 = fontSlots[k];
					break;

				case 6:
					fontSlot6 = fontSlots[k];
					break;
			}

			// The renderer receives its own slot index.
			langFonts[k] = new LangLa_FontRenderer(k);
		}
	}

	private mFont(byte langIndexFont)
	{
	}

	/**
	 * Returns null for an out-of-range index, including the default -1, so callers dereferencing
	 * the result fail for slots that never loaded.
	 */
	private LangLa_FontRenderer getLangFont()
	{
		return langIndex >= 0 && langIndex < langFonts.length ? langFonts[langIndex] : null;
	}

	/**
	 * Marks each font slot as usable only if its language font loaded.
	 */
	public static void refreshLangAvailability()
	{
		// An exception ends the loop early and leaves the remaining slots with whatever langIndex
		// they had before.
		try
		{
			for (byte k = 0; k < langFonts.length; k++)
			{
				if (langFonts[k].load())
				{
					fontSlots[k].langIndex = k;
				}
				else
				{
					fontSlots[k].langIndex = -1;
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Uses plain integer division, so it truncates where the width methods round up; for example,
	 * a lineHeight of 25 at zoom 2 gives 12.
	 */
	public static int getLineHeight(mFont strFont)
	{
		int lineHeight = strFont.getLangFont().lineHeight;
		return lineHeight / DataCenter.gI().zoomLevel;
	}

	/**
	 * Keyed by "langIndex#text" and shared by all slots; it holds the summed per-character width
	 * that drawTextWave uses to center text.
	 */
	public static Hashtable							drawnTextCache			= new Hashtable();

	/**
	 * Keyed per instance by font scale, color and text, so the same string in another color is
	 * parsed and cached separately.
	 */
	public Hashtable							styledTextCache			= new Hashtable();

	/**
	 * Measures with Graphics.measureText, subtracts one charSpacing for strings longer than one
	 * character, caches that raw width in the renderer, then scales it down. For example, a raw
	 * width of 25 at zoom 2 gives 12 plus 1, which is 13.
	 */
	public static int getStringWidth(mFont font, String text)
	{
		int ww = 0;
		LangLa_FontRenderer langFont = font.getLangFont();
		if (langFont.widthCache.get(text) != null)
		{
			ww = (Integer) langFont.widthCache.get(text);
		}
		else
		{
			ww = 0;
			int wtmp = Graphics.measureText(langFont.fontId, text);
			ww += wtmp;

			if (text.length() > 1)
			{
				ww -= langFont.charSpacing;
			}

			// Clearing the whole cache rather than evicting single entries keeps it at about 500
			// strings.
			if (langFont.widthCache.size() > 500)
			{
				langFont.widthCache.clear();
			}

			// Zero widths are not cached, so such strings are measured again on every call.
			if (wtmp > 0)
			{
				langFont.widthCache.put(text, ww);
			}
		}

		int rs = ww;

		// Ceiling division: any remainder adds one pixel, so the result is never narrower than the
		// drawn text.
		final int offset = rs % DataCenter.gI().zoomLevel != 0 ? 1 : 0;
		rs = rs / DataCenter.gI().zoomLevel + offset;

		return rs;
	}

	/**
	 * Same scaling as getStringWidth, but it uses the renderer's getWidth and caches nothing here.
	 */
	public static int getTextWidth(mFont font, String text)
	{
		LangLa_FontRenderer langFont = font.getLangFont();
		int rs = langFont.getWidth(text);

		final int offset = rs % DataCenter.gI().zoomLevel != 0 ? 1 : 0;
		rs = rs / DataCenter.gI().zoomLevel + offset;

		return rs;
	}

	public static int getTextWidthScaled(mFont font, String text)
	{
		LangLa_FontRenderer langFont = font.getLangFont();
		int rs = langFont.getWidth(text);

		final int offset = rs % DataCenter.gI().zoomLevel != 0 ? 1 : 0;
		rs = rs / DataCenter.gI().zoomLevel + offset;

		return rs;
	}

	/**
	 * Returns 0 for an empty array; the entries are measured one at a time with
	 * getTextWidthScaled.
	 */
	public static int getMaxWidth(mFont font, String[] texts)
	{
		int t = 0;

		for (int k = 0; k < texts.length; k++)
		{
			int len = getTextWidthScaled(font, texts[k]);

			if (len > t)
			{
				t = len;
			}
		}

		return t;
	}

	/**
	 * Greedily packs words into lines no wider than max_w screen pixels. Words too wide for a line
	 * are first cut by character. Inline tags are counted as they are met, and a zero-width tag
	 * still active at a line break is carried into the next line. Returns a Vector of String
	 * lines.
	 */
	public static Vector wrapText(mFont strFont, String text, int max_w)
	{
		LangLa_FontRenderer langFont = strFont.getLangFont();

		String result;

		// The regex matches real newline characters and pads them with spaces, so each one becomes
		// a standalone "\n" token when the text is split on spaces.
		String tmp = text.replaceAll("\\n", " \n ");

		String res = "";
		// Turns the two-character sequence backslash-n into the same padded newline token; k++
		// skips the 'n'.
		for (int k = 0; k < tmp.length(); k++)
		{
			if (tmp.charAt(k) == '\\' && k + 1 < tmp.length() && tmp.charAt(k + 1) == 'n')
			{
				res += " \n ";
				k++;
			}
			else
				res += tmp.charAt(k);
		}

		result = res.substring(0, res.length());

		// Scaled up to renderer units because getWidth returns unscaled widths; for example, 100
		// at zoom 2 becomes 200.
		max_w *= DataCenter.gI().zoomLevel;

		final Vector rs = new Vector();

		String[] items2 = Utlis.split(result, " ");

		Vector vtmp = new Vector();

		for (int k = 0; k < items2.length; k++)
		{
			// The comparison is strict, so a word exactly max_w wide is also cut by character.
			if (langFont.getWidth(items2[k]) < max_w)
			{
				vtmp.add(items2[k]);
			}
			else // cat chuoi do theo ky tu
			{
				String tmpItem2 = "";
				final String itemOriginal2 = items2[k];

				// Grows a chunk one character at a time. Once it reaches max_w, the chunk minus
				// its last character is emitted and that character starts the next chunk. A single
				// character that is too wide is emitted alone.
				for (int j = 0; j < itemOriginal2.length(); j++)
				{
					final char c = itemOriginal2.charAt(j);

					tmpItem2 += c;
					if (langFont.getWidth(tmpItem2) >= max_w)
					{
						if (tmpItem2.length() > 1)
						{
							String tmpItem3 = tmpItem2.substring(0, tmpItem2.length() - 1);

							vtmp.add(tmpItem3);

							tmpItem2 = itemOriginal2.charAt(j) + "";
						}
						else
						{
							vtmp.add(tmpItem2);
							tmpItem2 = "";
						}
					}
				}

				if (tmpItem2.length() > 0)
				{
					vtmp.add(tmpItem2);
				}
			}
		}

		// noSpace rejoins the tokens with single spaces, so each token is followed by exactly one
		// separator; current_pos relies on this to step through it.
		String[] str = new String[vtmp.size()];
		String noSpace = "";
		for (int k = 0; k < vtmp.size(); k++)
		{
			str[k] = (String) vtmp.get(k);
			noSpace += (String) vtmp.get(k);
			if (k < vtmp.size() - 1)
			{
				noSpace += " ";
			}
		}

		// current_pos is the read position in noSpace, last_pos the start of the line being built,
		// and last that line's width in renderer units.
		int current_pos = 0;
		int last_pos = 0;
		int last = 0;

		// Holds a tag of width 0 or less seen on the current line, so its code can be re-inserted
		// at the next break.
		LangLa_TextTag eSpe = null;
		boolean isNewLine = false;

		for (int j = 0; j < str.length; j++)
		{
			// A line ends before this token when the token is a newline or when adding it would
			// exceed max_w.
			if ( ( (str[j].equals("\n")) || ! (last + langFont.getWidth(str[j]) <= max_w)))
			{
				if (isNewLine)
				{
					rs.addElement(noSpace.substring(last_pos, current_pos).trim());
					isNewLine = false;
				}
				else
				{
					rs.addElement(Utlis.trimLine(noSpace.substring(last_pos, current_pos)));
				}

				last = 0;
				last_pos = current_pos;

				// Inserts the pending tag's code at the break and re-splits noSpace. For a newline
				// token the code replaces the space after "\n", so the re-split token starts with
				// "\n", which is checked just below.
				if (eSpe != null)
				{
					if (str[j].equals("\n"))
					{
						noSpace = noSpace.substring(0, current_pos) + noSpace.substring(current_pos, current_pos + 1)
								+ eSpe.code + noSpace.substring(current_pos + 2, noSpace.length());
					}
					else
					{
						noSpace = noSpace.substring(0, current_pos) + eSpe.code
								+ noSpace.substring(current_pos, noSpace.length());
					}

					str = Utlis.split(noSpace, " ");
					eSpe = null;
				}

				if (str[j].startsWith("\n"))
				{
					isNewLine = true;
				}
			}

			// Tags are skipped by their code length and counted at their own width times zoom plus
			// charSpacing; any other text is measured in a single getWidth call with a trailing
			// space, after which the loop exits.
			for (int l = 0; l < str[j].length(); l++)
			{
				LangLa_TextTag insChar;
				if ((insChar = LangLa_FontRenderer.findTag(noSpace.substring(current_pos))) != null)
				{
					last += insChar.width * DataCenter.gI().zoomLevel + langFont.charSpacing;
					l += insChar.code.length() - 1;
					current_pos += insChar.code.length() - 1;
					// Only zero-width tags become pending; a tag with visible width needs no
					// carry-over.
					if (insChar.width <= 0)
					{
						eSpe = insChar;
					}

					current_pos++;
					continue;
				}

				String checkPattern = noSpace.substring(current_pos);
				String firstWord = checkPattern.split("\n")[0];
				// Looks for a tag pattern up to the next newline; a match makes
				// LangLa_TextTag.tags at the returned index the pending tag.
				int[] rsP = LangLa_FontRenderer.findTagPattern(firstWord);

				if (rsP != null)
				{
					eSpe = LangLa_TextTag.tags[rsP[0]];
				}

				int next = current_pos + str[j].length() - l;
				last += langFont.getWidth(noSpace.substring(current_pos, next) + " ");
				current_pos = next;
				break;
			}

			// Counts the separator between tokens; current_pos++ steps over that space in noSpace.
			last += langFont.spaceWidth;
			last += langFont.charSpacing;
			current_pos++;

			// The last token flushes everything from last_pos to the end as the final line.
			if (j == str.length - 1)
			{
				rs.addElement(Utlis.trimLine(noSpace.substring(last_pos, noSpace.length())));
			}
		}

		return rs;
	}

	public static Vector splitLines(mFont strFont, String strx, int width)
	{
		return strFont.getLangFont().splitLines(strx, width);
	}

	/**
	 * Same lines as splitLines, copied into an array.
	 */
	public static String[] splitLinesArray(mFont strFont, String strx, int width)
	{
		final Vector vtmp = strFont.getLangFont().splitLines(strx, width);

		String[] clines = new String[vtmp.size()];

		vtmp.copyInto(clines);

		return clines;
	}

	/**
	 * Draws through the slot's renderer with the BitmapFont that Graphics.getFont returns for
	 * langIndex.
	 */
	public static void drawText(mFont strFont, Graphics g, String text, int x, int y, int align, int color, int effSize)
	{
		if (shouldSkipDraw())
		{
			return;
		}

		strFont.getLangFont().drawText(Graphics.getFont(strFont.langIndex), color, effSize, g, text, x, y, align);
	}

	public static void drawTextToPixmap(mFont strFont, Pixmap g, String text, int x, int y, int align, int color, int effSize)
	{
		if (shouldSkipDraw())
		{
			return;
		}

		strFont.getLangFont().drawTextToPixmap(0xffcaf5c4, 0xff000000, g, text, x, 8, 0x02, true);
	}

	public static void drawTextColored(mFont strFont, Graphics g, String text, int x, int y, int align, int color)
	{
		if (shouldSkipDraw())
		{
			return;
		}

		strFont.getLangFont().drawText(Graphics.getFont(strFont.langIndex), color, 0, g, text, x, y, align);
	}

	public static void drawTextWithColor(mFont strFont, Graphics g, String text, int x, int y, int align, int color, int effSize)
	{
		if (shouldSkipDraw())
		{
			return;
		}

		strFont.getLangFont().drawText(Graphics.getFont(strFont.langIndex), color, effSize, g, text, x, y, align);
	}

	/**
	 * Uses slot 5's renderer with the caller's BitmapFont and always passes align 2.
	 */
	public static void drawTextWithFont(BitmapFont font,Graphics g, String text, int x, int y, int align, int color, int effSize)
	{
		if (shouldSkipDraw())
		{
			return;
		}

		fontSlot5.getLangFont().drawText(font, color, effSize, g, text, x, y, 2);
	}

	/**
	 * Aliases for fontSlots[0..6], filled by the static block. These fields have no initializer,
	 * so the earlier assignments survive; static initializers run in textual order, and adding one
	 * here would overwrite them.
	 */
	public static mFont	fontSlot0, fontSlot1, fontSlot2, fontSlot3, fontSlot4, fontSlot5, fontSlot6;

	/**
	 * Delegates to drawTextWave in mode 0 with a highlight depth of 1.
	 */
	public static void drawTextOutlined(mFont strFont, Graphics g, String text, int x, int y, int align, int color, int speed, int outlineColor)
	{
		if (shouldSkipDraw())
		{
			return;
		}

		drawTextWave(strFont, g, text, x, y, align, color, speed, outlineColor, 0, 1);
	}

	public static void drawTextShadowed(mFont strFont, Graphics g, String text, int x, int y, int align, int color, int markColor, int speed, int mode)
	{
		if (shouldSkipDraw())
		{
			return;
		}

		drawTextWave(strFont, g, text, x, y, 0x02, 0xfffff600, 2, 1, 0, 0x03);
	}

	/**
	 * Highlights handDepth consecutive characters starting at the wave index for the current
	 * frame. In mode 0 the run extends backwards and in other modes forwards. Without a BitmapFont
	 * the renderer draws the text plain and then overlays the highlights. Otherwise each character
	 * is drawn separately, and highlighted ones are drawn white, shifted down by waveOffset.
	 */
	public static void drawTextWave(mFont font, Graphics g, String text, int x, int y, int align, int baseColor, int speed, int waveOffset, int mode, int handDepth)
	{
		if (shouldSkipDraw())
		{
			return;
		}

		// getWaveOffset divides by speed and takes the remainder by text length, so speed 0 or
		// empty text throws ArithmeticException before anything is drawn.
		int wave_offset = getWaveOffset(text, speed, mode);
		BitmapFont bitmapFont;

		if ((bitmapFont = Graphics.getFont(font.langIndex)) == null)
		{
			font.getLangFont().drawTextPlain(baseColor, 0, g, text, x, y, align);

			for (int i = 0; i < handDepth; i++)
			{
				if (mode == 0)
				{
					font.getLangFont().drawTextHighlighted(baseColor, -1, 0, wave_offset - i, g, text, x, y, align);
				}
				else
				{
					font.getLangFont().drawTextHighlighted(baseColor, -1, 0, wave_offset + i, g, text, x, y, align);
				}
			}

			return;
		}

		int[] indexes;

		indexes = new int[handDepth];

		for (int i = 0; i < indexes.length; i++)
		{
			if (mode == 0)
			{
				indexes[i] = wave_offset - i;
			}
			else
			{
				indexes[i] = wave_offset + i;
			}
		}

		final String cacheKey = font.langIndex + "#" + text;

		LangLa_CachedText isCached = (LangLa_CachedText) drawnTextCache.get(cacheKey);
		int w;

		// for align
		int marginX = 0;
		// Align 2 centers the text. After the first draw, the cached width replaces a full
		// measurement.
		if (align == 2)
		{
			if (isCached == null)
			{
				marginX = -getTextWidth(font, text) / 2;
			}
			else
			{
				marginX = -isCached.value / 2;
			}
		}

		w = 0;
		for (int i = 0; i < text.length(); i++)
		{
			String aa = text.substring(i, i + 1);

			boolean f = false;

			for (int j = 0; j < indexes.length; j++)
			{
				if (i == indexes[j])
				{
					g.drawString(font.langIndex, bitmapFont, aa, x + marginX + w, y + waveOffset, 0, 0xffffffff, 0.0F);
					f = true;
				}
			}

			if ( !f)
			{
				g.drawString(font.langIndex, bitmapFont, aa, x + marginX + w, y, 0, baseColor, 0.0F);
			}

			// Advances by each character's own width, so the total can differ from getTextWidth of
			// the whole string.
			w += getTextWidth(font, aa);

		} // end for text

		// An existing entry is put back unchanged, so the width recorded on the first draw is
		// kept.
		if (isCached == null)
		{
			isCached = new LangLa_CachedText(font.langIndex, cacheKey, w);
		}

		if (drawnTextCache.size() > 500)
		{
			drawnTextCache.clear();
		}

		drawnTextCache.put(isCached.name, isCached);

	}

	public static void drawDefaultText(Graphics g, String text, int x, int y, int align, int color)
	{
		if (shouldSkipDraw())
		{
			return;
		}

		g.drawString(0, Graphics.getFont(0), text, x, y, align, color, 0.0F);
	}

	/**
	 * Returns whatever the renderer's drawTextMeasured returns, or 0 when drawing is skipped.
	 */
	public static int drawTextMeasured(mFont strFont, Graphics g, String text, int x, int y, int align, int color, int langIdx)
	{
		if (shouldSkipDraw())
		{
			return 0;
		}

		return strFont.getLangFont().drawTextMeasured(strFont, Graphics.getFont(strFont.langIndex), color, langIdx, g, text, x, y, align);
	}

	public static int drawTextMeasuredDefault(mFont strFont, Graphics g, String text, int x, int y, int align, int color, int langIdx)
	{
		if (shouldSkipDraw())
		{
			return 0;
		}

		return strFont.getLangFont().drawTextMeasured(strFont, Graphics.getFontById(75), color, langIdx, g, text, x, y, align);
	}

	/**
	 * Alternates between white and markColor every half period of mode frames, always centered.
	 * For example, with mode 20, frames 10 to 19 draw white and frames 0 to 9 draw markColor. A
	 * mode of 0 throws ArithmeticException.
	 */
	public static void drawTextBlinking(mFont strFont, Graphics g, String text, int x, int y, int align, int color, int markColor, int langIdx, int mode)
	{
		if (shouldSkipDraw())
		{
			return;
		}

		if (Utlis.positive(DataCenter.gI().frameCount % mode) >= mode / 2)
		{
			strFont.getLangFont().drawText(Graphics.getFont(strFont.langIndex), 0xffffffff, 0, g, text, x, y, 0x02);
		}
		else
		{
			strFont.getLangFont().drawText(Graphics.getFont(strFont.langIndex), markColor, 0, g, text, x, y, 0x02);
		}
	}

	/**
	 * Mode 0 sweeps from 0 to length-1 and wraps; mode 1 bounces back and forth. For example, with
	 * length 4 and speed 1, frames 0 to 7 give 0,1,2,3,3,2,1,0. Other modes behave like mode 0.
	 */
	private static int getWaveOffset(String text, int speed, int mode)
	{
		int wave_offset = DataCenter.gI().frameCount / speed % text.length();

		switch (mode)
		{
			case 1:
				wave_offset = DataCenter.gI().frameCount / speed % (text.length() * 2) % text.length();
				if (DataCenter.gI().frameCount / speed % (text.length() * 2) >= text.length())
				{
					wave_offset = text.length() - 1 - wave_offset;
				}
				break;
			case 0: break;
		}
		return wave_offset;
	}

	/**
	 * Splits the input on spaces into words and joins the first size/2 words into rs[0] and the
	 * rest into rs[1]. For "a b c d" this gives "a b" and "c d " (rs[1] can keep a trailing
	 * space). A single word gives "a " and leaves rs[1] null.
	 */
	public static String[] splitIntoTwo(String input, int length)
	{
		Vector tmps = new Vector();
		String str = input;
		// After cutting at a space, the rest still starts with that space; setting l to 0 lets the
		// loop increment step past it. Consecutive spaces produce empty words.
		for (int l = 0; l < str.length(); l++)
		{
			if (str.charAt(l) == ' ')
			{
				tmps.addElement(str.substring(0, l).trim());
				str = str.substring(l);
				l = 0;
			}
		}

		tmps.addElement(str.trim());
		String[] rs = new String[2];
		int hangm = 0;

		int count = 0;
		for (int k = 0; k < tmps.size(); k++)
		{
			if (rs[hangm] == null) rs[hangm] = "";
			rs[hangm] += ((tmps.elementAt(k) + "").toString() + " ");
			count++;
			if (count == tmps.size() / 2)
			{
				rs[hangm] = rs[hangm].trim();
				count = 0;
				hangm++;
				if (hangm >= rs.length)
				{
					hangm = 1;
					rs[hangm] += " ";
				}
			}
		}

		return rs;
	}

	/**
	 * Skips drawing when config byte 18 is above 1, when the app is paused, or when textHidden is
	 * set on a GameSrc screen. Any other screen clears textHidden, so hidden text does not carry
	 * into menus. An exception here is ignored and drawing proceeds.
	 */
	private static boolean shouldSkipDraw()
	{
		byte zoomLvl = mConfig.gI().readByte(18);

		if (zoomLvl > 1) return true;

		try
		{
			if (AppListener.gI().app.isPaused()) return true;

			if (DataCenter.gI().currentScreen instanceof GameSrc)
			{
				if (Graphics.textHidden) return true;
			}
			else
			{
				// only skip for ingame
				// menu vẫn hiện font
				Graphics.textHidden = false;
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}

	/**
	 * Cuts the text into LangLa_TextPart pieces at tag codes, which are matched against a
	 * lowercased copy. Icon tags add image parts; other tags switch the color used for the
	 * following text. The total width is summed, and the result is cached under scale, color and
	 * text.
	 */
	public LangLa_StyledText getStyledText(String strx, int color, BitmapFont bFont)
	{
		final String cacheName = bFont.getScaleX() + "_" + color + "_" + strx;

		LangLa_StyledText styledText = (LangLa_StyledText) styledTextCache.get(cacheName);

		if (styledText == null)
		{
			styledText = new LangLa_StyledText();
			styledText.key = cacheName;
			styledText.width = 0.0F;

			int ori_color = color;
			String str2 = strx.toLowerCase();

			// Stops before the last character because candidate codes are at least two characters
			// long. Once more than 10 parts exist, scanning stops and the rest becomes one part.
			for (int i = 0; i < str2.length() - 1; i++)
			{
				if (styledText.parts.size() > 10)
				{
					break;
				}

				// Tries substring lengths 2 to 8 from i, shortest first, clamped to the end of the
				// text; the first length found in tagsByCode wins.
				for (int j = 2; j <= 8; j++)
				{
					int eIdx = i + j;

					if (eIdx > strx.length())
					{
						eIdx = strx.length();
					}

					String search2 = str2.substring(i, eIdx);
					LangLa_TextTag foundSpecial = (LangLa_TextTag) LangLa_TextTag.tagsByCode.get(search2);

					if (foundSpecial == null)
					{
						continue;
					}

					String lastestFound = foundSpecial.code;
					// Text before the tag is taken from the original string, so its case is kept.
					String begin_s = strx.substring(0, i);

					if (begin_s.length() > 0)
					{
						LangLa_TextPart ccc = new LangLa_TextPart(this.langIndex, bFont, begin_s, ori_color);
						styledText.width += ccc.width;
						styledText.parts.add(ccc);
					}

					if (foundSpecial.iconId > 0)
					{
						LangLa_TextPart ccc = new LangLa_TextPart(foundSpecial.iconId, foundSpecial.width);
						styledText.width += ccc.width;
						styledText.parts.add(ccc);
					}
					else
					{
						ori_color = foundSpecial.color;
					}

					// Both copies are cut by the same amount to stay aligned. Setting i to -1
					// restarts the scan at index 0 of the remaining text.
					strx = strx.substring(i + lastestFound.length(), strx.length());
					str2 = str2.substring(i + foundSpecial.code.length(), str2.length());

					i = -1;
					break;
				}
			} // end for

			// Whatever follows the last tag becomes the final part, in the color currently active.
			if (strx.length() > 0)
			{
				String end_s = strx.substring(0, strx.length());
				LangLa_TextPart ccc = new LangLa_TextPart(this.langIndex, bFont, end_s, ori_color);
				styledText.width += ccc.width;
				styledText.parts.add(ccc);
			}

			if (styledTextCache.size() > 500)
			{
				styledTextCache.clear();
			}

			styledTextCache.put(cacheName, styledText);
		}

		return styledText;
	}
}
