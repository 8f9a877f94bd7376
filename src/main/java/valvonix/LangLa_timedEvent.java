package valvonix;

/**
 * A timed event shown under the HUD: its label and the time (ms) it ends.
 */
public class LangLa_timedEvent {
    public String label;
    public long endTime;

    public LangLa_timedEvent(String label, long endTime) {
        this.label = label;
        this.endTime = endTime;
    }

    public boolean isRunning() {
        // The comparison is strict, so an event whose endTime equals the current time counts as
        // ended.
        return this.endTime > Utlis.time();
    }
}
