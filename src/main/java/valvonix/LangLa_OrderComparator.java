/*
 * Orders items ascending by their order field, from the difference of the two values.
 */
package valvonix;

import java.util.Comparator;

class LangLa_OrderComparator implements Comparator {
	@Override
	public int compare(Object x, Object y) {
		return ((LangLa_OrderedItem) x).order - ((LangLa_OrderedItem) y).order;
	}
}
