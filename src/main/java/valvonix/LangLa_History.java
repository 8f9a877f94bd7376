/*
 * Keeps history entries in arrival order; once more than 100 are held, each add first drops the
 * oldest, so the list tops out at 101.
 */
package valvonix;

import java.util.Vector;

public class LangLa_History {
	public Vector entries = new Vector();

	public void add(LangLa_HistoryEntry entry) {
		if (this.entries.size() > 100) {
			this.entries.remove(0);
		}
		this.entries.addElement(entry);
	}
}
