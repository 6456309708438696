package com.welrovel.todolist.activities.widget.edit;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.task.TaskChoiceDialog;
import com.welrovel.todolist.widget.WidgetUpdater;

/**
 * Edits a countdown ("day matter") widget: the task it counts down to, and its colours,
 * transparency and text size.
 */
public class WidgetDayMatterEditActivity extends BaseWidgetEditActivity {

    TextView taskName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_day_matter_edit;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // updateTaskName() dereferences config, so the label is left as laid out when there is
        // none.
        if (config != null) {
            updateTaskName();
        }
    }

    private void updateTaskName() {
        // A task id of 0 means no task has been chosen yet; a null lookup result also shows the
        // choice tip.
        Task task = config.getTaskId() == 0 ? null : TaskRepository.findTaskById(config.getTaskId());
        taskName.setText(task == null ? getString(R.string.choice_task_tip) : task.getTitle());
    }

    /**
     * Chooses the task whose start date the widget counts down to.
     */
    void taskLayout() {
        // Picking a task only changes config and the label; the widget is refreshed later by
        // updateWidget().
        TaskChoiceDialog.newInstance().setSingleListener(task -> {
            config.setTaskId(task.getTaskId());
            updateTaskName();
        }).show(getSupportFragmentManager(), "choice_task");
    }

    @Override
    protected void updateWidget() {
        WidgetUpdater.updateDayMatterWidget(this);
    }
}
