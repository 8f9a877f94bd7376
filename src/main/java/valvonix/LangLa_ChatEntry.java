/*
 * A chat entry's sender id, name, description and text, with isSelf set by the rules in its
 * constructors.
 */
package valvonix;

public class LangLa_ChatEntry
{
	public int id;
	public String name;
	public String text;
	public String description;
	public Char target;
	public boolean isSelf;

	public LangLa_ChatEntry(int id, String name, String description)
	{
		this.text = "";
		this.id = id;
		this.name = name;
		this.description = description;
		// Id 0, or a name equal to the local character's name, counts as the local player's own
		// entry; a null name throws here.
		if( id == 0 || name.equals( Char.gI().name ) )
		{
			this.isSelf = true;
		}
	}

	public LangLa_ChatEntry(int id, String name, String description, String text)
	{
		this.text = "";
		this.id = id;
		this.name = name;
		this.description = description;
		this.text = text;
		// Unlike the three-argument constructor, empty text also sets isSelf; a null text throws.
		if( id == 0 || text.length() == 0 || name.equals( Char.gI().name ) )
		{
			this.isSelf = true;
		}
	}
}
