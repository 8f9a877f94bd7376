package valvonix;

import java.util.Vector;

/**
 * A string cut at its inline tags into LangLa_TextPart pieces (coloured text or icons), built by
 * mFont.getStyledText; width is the sum of the parts in zoomed pixels.
 */
public class LangLa_StyledText
{
	public String	key;
	public float	width;
	/**
	 * This is empty for a string with no parts, and width then stays 0.
	 */
	public Vector	parts	= new Vector();
}
