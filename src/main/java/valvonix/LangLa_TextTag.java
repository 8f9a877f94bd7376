package valvonix;

import java.util.Hashtable;

/**
 * An inline code inside strings. A tag with an icon (iconId > 0) is drawn as that icon, width
 * units wide; a tag without one switches the colour of the text after it (e.g. "c#yellow").
 * Codes are lower case and 2 to 8 characters long, as mFont.getStyledText looks them up.
 */
public class LangLa_TextTag
{
	public String	code;
	public int		width;
	public int		iconId;
	public int		color;

	public static LangLa_TextTag[]	tags		= {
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

	public static Hashtable			tagsByCode	= new Hashtable();

	static
	{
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
