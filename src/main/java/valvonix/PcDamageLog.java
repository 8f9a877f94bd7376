/*
 * Keeps a process-wide rolling log of damage events that any thread may write and read. Each push
 * ignores non-positive amounts, stamps the entry with the current time and trims the oldest under
 * the lock on entries; linesForTab hands back a filtered copy.
 */
package valvonix;

import java.util.Vector;

/**
 * Recent damage entries, capped at MAX: outgoing = local attacker, incoming = local defender.
 */
public final class PcDamageLog {
	private static final int MAX = 40;

	public static final class Entry {
		public final int amount;
		public final boolean crit;
		/** true = mình tấn công, false = mình chịu đòn */
		public final boolean outgoing;
		public final String source;
		public final String target;
		public final long time;

		Entry(int amount, boolean crit, boolean outgoing, String source, String target, long time) {
			this.amount = amount;
			this.crit = crit;
			this.outgoing = outgoing;
			this.source = source;
			this.target = target;
			this.time = time;
		}
	}

	/**
	 * Also serves as the lock for every read and write.
	 */
	private static final Vector entries = new Vector();

	private PcDamageLog() {
	}

	public static void pushOutgoing(int amount, boolean crit, String source, String target) {
		if (amount <= 0) {
			return;
		}
		synchronized (entries) {
			entries.addElement(new Entry(amount, crit, true, safeName(source), safeName(target), System.currentTimeMillis()));
			// Trims from the front, so the 41st push removes the oldest entry and size returns to
			// 40.
			while (entries.size() > MAX) {
				entries.removeElementAt(0);
			}
		}
	}

	public static void pushIncoming(int amount, boolean crit, String source, String target) {
		if (amount <= 0) {
			return;
		}
		synchronized (entries) {
			entries.addElement(new Entry(amount, crit, false, safeName(source), safeName(target), System.currentTimeMillis()));
			while (entries.size() > MAX) {
				entries.removeElementAt(0);
			}
		}
	}

	/** @param tab 0 = all, 1 = outgoing, 2 = incoming */
	public static Vector<Entry> linesForTab(int tab) {
		// Built under the lock as a new vector so callers iterate without holding it; a tab other
		// than 0, 1 or 2 gives an empty result.
		Vector out = new Vector();
		synchronized (entries) {
			for (int i = 0; i < entries.size(); i++) {
				Entry e = (Entry) entries.elementAt(i);
				if (tab == 0) {
					out.addElement(e);
				} else if (tab == 1 && e.outgoing) {
					out.addElement(e);
				} else if (tab == 2 && !e.outgoing) {
					out.addElement(e);
				}
			}
		}
		return out;
	}

	public static void clear() {
		synchronized (entries) {
			entries.removeAllElements();
		}
	}

	private static String safeName(String s) {
		// Null or whitespace-only names become "?"; other names are kept untrimmed.
		return s != null && s.trim().length() > 0 ? s : "?";
	}
}
