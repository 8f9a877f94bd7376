package valvonix;

/**
 * A drawn string's total width, kept in mFont.drawnTextCache under name (language index + "#" + text).
 */
public class LangLa_CachedText
{
	public byte		langIndex;
	public String	name;
	public int		value;

	public LangLa_CachedText(byte langIndex, String name, int value)
	{
		this.langIndex = langIndex;
		// The language index in the key keeps the same text in two languages apart.
		this.name = name;
		this.value = value;
	}
}
