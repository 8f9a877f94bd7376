package valvonix;

import java.util.Vector;

/**
 * The timed events the client knows about; the HUD shows the one that is running.
 */
public class LangLa_eventTimer {
    public static Vector events = new Vector();

    /**
     * The first event that has not ended yet, or null; ended events are dropped on the way.
     */
    public static LangLa_timedEvent getActive() {
        // The loop walks backwards so removeElementAt does not shift indexes still to be visited.
        for (int i = events.size() - 1; i >= 0; --i) {
            LangLa_timedEvent e = (LangLa_timedEvent) events.elementAt(i);
            if (!e.isRunning()) {
                events.removeElementAt(i);
            }
        }
        // firstElement is the earliest added of the survivors, not necessarily the one ending
        // soonest.
        return events.size() > 0 ? (LangLa_timedEvent) events.firstElement() : null;
    }
}
