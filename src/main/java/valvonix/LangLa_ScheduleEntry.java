package valvonix;

import java.util.Comparator;

/**
 * A row of the activity schedule (LangLa_Schedule, a @SCHEDULE_V1 line): the day (0 Monday to 6
 * Sunday), the activity's name, its start and end in minutes of the day, and where it is (map
 * id, npc id; -1 none, npc -2 not available).
 */
public class LangLa_ScheduleEntry {
    /** By start, then end, then day. */
    public static final Comparator TIME_ORDER = new Comparator() {
        public int compare(Object a, Object b) {
            LangLa_ScheduleEntry x = (LangLa_ScheduleEntry) a;
            LangLa_ScheduleEntry y = (LangLa_ScheduleEntry) b;
            if (x.startTime != y.startTime) {
                // Plain subtraction works as an ordering here, because minutes of a day lie far
                // inside the int range.
                return x.startTime - y.startTime;
            }
            // Name is not compared: entries equal in start, end and day compare as 0.
            return x.endTime != y.endTime ? x.endTime - y.endTime : x.day - y.day;
        }
    };

    public int day;
    public String name;
    public int startTime;
    public int endTime;
    public int mapId;
    public int npcId;
    /** The name wrapped to its cell. */
    public String[] lines = new String[0];

    public LangLa_ScheduleEntry(int day, String name, int startTime, int endTime, int mapId, int npcId) {
        this.day = day;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mapId = mapId;
        this.npcId = npcId;
    }

    /** Open now: today is its day and the time of day lies in [start, end). */
    public boolean isOpen() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Uses the default time zone. For example, 13:45 gives 825.
        int minute = c.get(java.util.Calendar.HOUR_OF_DAY) * 60 + c.get(java.util.Calendar.MINUTE);
        // End is exclusive. An entry with end at or before start, such as one spanning midnight,
        // is never open.
        return this.day == Utlis.getDay() && minute >= this.startTime && minute < this.endTime;
    }
}
