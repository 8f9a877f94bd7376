package valvonix;

/** One row of EntryDialog's list (169): a name, an amount, a rate (shown with Caption.rateSuffix) and a last int it keeps. */
public class WinLoseEntry {
	public String name;
	/**
	 * Plain public fields with no constructor logic: a caller fills in the row after creating it.
	 */
	public int amount;
	public int rate;
	public int extra;
}
