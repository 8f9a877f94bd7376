/*
 * Holds one character's summary fields and maps its charIndex to an icon id from DataCenter's
 * DataIconChar table.
 */
package valvonix;

public class LangLa_CharEntry
{
	public String key;
	public byte race;
	public byte charIndex;
	public short headId;
	public short bodyId;
	public short legId;
	public short weaponId;
	public short wingId;
	public byte level;
	public int exp;
	public int gold;
	public boolean isOnline;
	public boolean isBlocked;

	public int getIconId()
	{
		// The mask reads the byte as 0 to 255, so a stored -1 becomes index 255 and is never
		// negative; a missing table or entry gives 0.
		int charIdx = charIndex & 0xFF;
		DataIconChar[] icons = DataCenter.gI().DataIconChar;
		if( icons != null && charIdx >= 0 && charIdx < icons.length && icons[charIdx] != null )
		{
			return icons[charIdx].idIcon & 65535;
		}
		return 0;
	}
}
