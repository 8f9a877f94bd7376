package valvonix;

/** A row of LangLa_RowListDialog as its message gives it; percent keeps its "%" sign, code is what the row's button sends. */
public class LangLa_ListRow {
	/**
	 * The row's position as the message gives it.
	 */
	public int index;
	public String name;
	public int value;
	public String percent;
	public int current;
	public int max;
	public String code;
}
