package valvonix;

import java.util.Hashtable;

/**
 * An inline code inside strings. A tag with an icon (iconId > 0) is drawn as that icon, width
 * units wide; a tag without one switches the colour of the text after it (e.g. "c#yellow").
 * Codes are lower case and 2 to 8 characters long, as mFont.getStyledText looks them up, and no
 * code starts another (it tries the shortest first). The emoticons come first: LangLa_IconPicker
 * shows tags 0 to 34; LangLa_ChoiceDialog marks its options with ":-chat", and ":-!" or ":-?"
 * points the task pointer at an option.
 */
public class LangLa_TextTag
{
	public String	code;
	public int		width;
	public int		iconId;
	public int		color;

	/**
	 * Order matters. Indexes 0 to 34 are what LangLa_IconPicker shows by position, so inserting a
	 * tag before index 35 shifts the emoticons it shows.
	 */
	public static LangLa_TextTag[]	tags		= {
			// the 35 emoticons of LangLa_IconPicker, in its order (images 1700-1734)
			new LangLa_TextTag(":-chat", 14, 1700, 0), new LangLa_TextTag(":-!", 14, 1701, 0), new LangLa_TextTag(":-?", 14, 1702, 0), new LangLa_TextTag(":-)", 14, 1703, 0), new LangLa_TextTag(":-(", 14, 1704, 0),
			new LangLa_TextTag(":-d", 14, 1705, 0), new LangLa_TextTag(":-p", 14, 1706, 0), new LangLa_TextTag(":-o", 14, 1707, 0), new LangLa_TextTag(":-*", 14, 1708, 0), new LangLa_TextTag(":-x", 14, 1709, 0),
			new LangLa_TextTag(":-|", 14, 1710, 0), new LangLa_TextTag(":-/", 14, 1711, 0), new LangLa_TextTag(":-$", 14, 1712, 0), new LangLa_TextTag(":-@", 14, 1713, 0), new LangLa_TextTag(":-v", 14, 1714, 0),
			new LangLa_TextTag(":-yay", 14, 1715, 0), new LangLa_TextTag(":-no", 14, 1716, 0), new LangLa_TextTag(":-hi", 14, 1717, 0), new LangLa_TextTag(":-bye", 14, 1718, 0), new LangLa_TextTag(":-love", 14, 1719, 0),
			new LangLa_TextTag(":-cry", 14, 1720, 0), new LangLa_TextTag(":-zz", 14, 1721, 0), new LangLa_TextTag(":-gg", 14, 1722, 0), new LangLa_TextTag(":-yes", 14, 1723, 0), new LangLa_TextTag(":-wow", 14, 1724, 0),
			new LangLa_TextTag(":-lol", 14, 1725, 0), new LangLa_TextTag(":-kiss", 14, 1726, 0), new LangLa_TextTag(":-boo", 14, 1727, 0), new LangLa_TextTag(":-hug", 14, 1728, 0), new LangLa_TextTag(":-fun", 14, 1729, 0),
			new LangLa_TextTag(":-sad", 14, 1730, 0), new LangLa_TextTag(":-3", 14, 1731, 0), new LangLa_TextTag(":-8", 14, 1732, 0), new LangLa_TextTag(":-#", 14, 1733, 0), new LangLa_TextTag(":-^", 14, 1734, 0),
			// the colours (LangLa_ColorPicker)
			new LangLa_TextTag("c#white", 0, 0, 0xffffffff),
			new LangLa_TextTag("c#yellow", 0, 0, 0xfffff600),
			new LangLa_TextTag("c#red", 0, 0, 0xffff0000),
			new LangLa_TextTag("c#green", 0, 0, 0xff00ff00),
			new LangLa_TextTag("c#blue", 0, 0, 0xff00a2ff),
			new LangLa_TextTag("c#orange", 0, 0, 0xffff9600),
			new LangLa_TextTag("c#purple", 0, 0, 0xffd200ff),
			new LangLa_TextTag("c#pink", 0, 0, 0xffff78c8),
			new LangLa_TextTag("c#gray", 0, 0, 0xffa0a0a0),
			new LangLa_TextTag("c#black", 0, 0, 0xff000000) };

	/**
	 * Tags are keyed by code, and for a duplicate code only the later tag is kept.
	 */
	public static Hashtable			tagsByCode	= new Hashtable();

	static
	{
		// The table is filled once, when the class loads. Later changes to the tags array are not
		// reflected in it.
		for (int i = 0; i < tags.length; i++)
		{
			tagsByCode.put(tags[i].code, tags[i]);
		}
	}

	public LangLa_TextTag(String code, int width, int iconId, int color)
	{
		this.code = code;
		this.width = width;
		this.iconId = iconId;
		this.color = color;
	}
}
