package event;

import com.welrovel.todolist.database.entity.TaskNotice;

/**
 * Posted after a notice has been added to a task.
 */
public class NoticeAddEvent {

    private final long taskId;
    private final TaskNotice taskNotice;

    /**
     * The notice travels with the id of the task it was added to.
     */
    public NoticeAddEvent(long taskId, TaskNotice taskNotice) {
        this.taskId = taskId;
        this.taskNotice = taskNotice;
    }

    public long getTaskId() {
        return taskId;
    }

    public TaskNotice getTaskNotice() {
        return taskNotice;
    }
}
