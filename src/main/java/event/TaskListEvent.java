package event;

import com.welrovel.todolist.database.entity.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted after tasks have been completed, moved or deleted, with the tasks as they were before,
 * so the floating ball can offer to undo the change. The subscribers read the same list under
 * the names getState, getValue and getPosition.
 */
public class TaskListEvent {

    private final List<Task> tasks;

    public TaskListEvent(List<Task> tasks) {
        // The list is kept as given, not copied, so later changes by the poster show in the event.
        this.tasks = tasks;
    }

    /**
     * A single task is wrapped in a new one-element list.
     */
    public TaskListEvent(Task task) {
        this.tasks = new ArrayList<>();
        this.tasks.add(task);
    }

    public List<Task> getState() {
        return tasks;
    }

    public List<Task> getValue() {
        return tasks;
    }

    public List<Task> getPosition() {
        return tasks;
    }
}
