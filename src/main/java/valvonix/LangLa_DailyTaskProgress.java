/*
 * Holds progress on one daily task, found by id in DataCenter's task table; the task counts as
 * completed once progress reaches that task's required count.
 */
package valvonix;

public class LangLa_DailyTaskProgress {
    public int taskId;
    public int progress;
    public boolean claimed;

    public LangLa_DailyTaskProgress(int id) {
        this.taskId = id;
    }

    public DataTaskDay getTask() {
        return DataCenter.gI().DataTaskDay[this.taskId];
    }

    public boolean isCompleted() {
        return this.progress >= this.getTask().requiredCount;
    }
}
