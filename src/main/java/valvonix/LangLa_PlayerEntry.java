package valvonix;

/** A row of LangLa_PlayerListDialog (msg -53): name, value, detail text, kind (6 online, 7 offline). */
public class LangLa_PlayerEntry {
	public String name;
	public long value;
	/**
	 * detail starts as "", so an unset row never holds null there.
	 */
	public String detail = "";
	public int kind;
}
