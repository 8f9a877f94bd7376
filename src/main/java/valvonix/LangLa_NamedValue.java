/*
 * Holds a type byte, a name and a value that is narrowed to a short, so 70000 becomes 4464.
 */
package valvonix;

public class LangLa_NamedValue
{
	public byte type;

	public String name;

	public short value;

	public LangLa_NamedValue( byte type, String name, int value )
	{
		this.type = type;
		this.name = name;
		this.value = (short) value;
	}
}
