package valvonix;

/** Something placed by its order (LangLa_OrderComparator sorts by it, ascending). */
public class LangLa_OrderedItem {
	/**
	 * Ties keep whatever order the comparator's sort gives them.
	 */
	public int order;
}
