package event;

import com.welrovel.todolist.database.entity.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks to start focusing on the given tasks: the main screen switches to the function page and
 * shows them.
 */
public class FinishEvent {

    /**
     * Never null; a new event starts empty and both getters return this same mutable list.
     */
    private final List<Task> tasks = new ArrayList<>();

    /**
     * Makes the given task the only one of the event.
     */
    public void setTask(Task task) {
        tasks.clear();
        tasks.add(task);
    }

    /**
     * Adds to the tasks already held; setTask drops them first.
     */
    public void addTask(Task task) {
        tasks.add(task);
    }

    public List<Task> getTasks() {
        return tasks;
    }

    /**
     * Same list as {@link #getTasks()}.
     */
    public List<Task> getTaskList() {
        return tasks;
    }
}
