package diff;

import androidx.recyclerview.widget.DiffUtil;

import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.CommonGroup;

import java.util.Objects;

/**
 * Compares the rows of a task list (tasks and group headers) for animated list updates: a row
 * is the same item when it is the same task or group, and its content is unchanged when the
 * shown fields are equal.
 */
public class TaskDiffCallback extends DiffUtil.ItemCallback<Object> {

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        // A task and a group are never the same row, even if equals would match across classes.
        return oldItem.getClass() == newItem.getClass() && oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Only the fields a row shows are compared, so a change to any other field of a task does
        // not rebind its row.
        if (oldItem instanceof Task && newItem instanceof Task) {
            Task oldTask = (Task) oldItem;
            Task newTask = (Task) newItem;
            return Objects.equals(oldTask.getTitle(), newTask.getTitle())
                    && oldTask.getStartTime() == newTask.getStartTime()
                    && oldTask.getEndTime() == newTask.getEndTime()
                    && oldTask.isComplete() == newTask.isComplete()
                    && oldTask.getMarginLeft() == newTask.getMarginLeft();
        }
        if (oldItem instanceof CommonGroup && newItem instanceof CommonGroup) {
            CommonGroup oldGroup = (CommonGroup) oldItem;
            CommonGroup newGroup = (CommonGroup) newItem;
            return Objects.equals(oldGroup.getGroupName(), newGroup.getGroupName())
                    && oldGroup.getTaskNumber() == newGroup.getTaskNumber()
                    && oldGroup.isExpand() == newGroup.isExpand();
        }
        // Mixed or other types count as changed, so the row is bound again.
        return false;
    }
}
