package valvonix;

/**
 * A daily task template (DataCenter.DataTaskDay by task id): its name and how many times it must
 * be done (LangLa_DailyTaskProgress.isCompleted).
 */
public class DataTaskDay {
    /**
     * A short, so the id ranges up to 32767.
     */
    public short id;
    public String name;
    public int requiredCount;
}
