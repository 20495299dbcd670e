/*
 * A plain holder of a task's id, title, priority, date range and status.
 */
package app.quran.model;

public class TaskRecord {
    public int taskId;
    public String taskTitle;
    public int priority;
    public String startDate;
    public String endDate;
    public String status;
}
