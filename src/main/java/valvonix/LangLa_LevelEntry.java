/*
 * Plain data record holding a kind, a count, and min and max shorts.
 */
package valvonix;

public class LangLa_LevelEntry
{
	public byte kind;
	public int count;
	public short minLevel;
	public short maxLevel;
}
