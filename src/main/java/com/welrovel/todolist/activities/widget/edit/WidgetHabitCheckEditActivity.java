/*
 * Shows the title of the habit the widget's config points at and lets the user switch it through a
 * single-choice list of habit titles. A pick is mapped back to its task by position and stored
 * with config.setTaskId(); updateWidget() then refreshes both the week and the month habit
 * widgets.
 */
package com.welrovel.todolist.activities.widget.edit;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.widget.HabitCheckWidgets;
import com.welrovel.todolist.widget.WidgetUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a habit check-in widget (week or month): the habit it shows, and its colours,
 * transparency and text size.
 */
public class WidgetHabitCheckEditActivity extends BaseWidgetEditActivity {

    TextView taskName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_habit_check_edit;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // config may be null and updateTaskName() reads it, so the label is filled only when a
        // config exists.
        if (config != null) {
            updateTaskName();
        }
    }

    private void updateTaskName() {
        Task habit = HabitCheckWidgets.findHabitTask(config.getTaskId());
        taskName.setText(habit == null ? getString(R.string.choice_habit_tip) : habit.getTitle());
    }

    /**
     * Chooses the habit whose check-ins the widget shows.
     */
    void taskLayout() {
        // titles is built in the same order as habits, so position i in one names task i in the
        // other.
        List<Task> habits = TaskRepository.findAllHabitTasks();
        List<String> titles = new ArrayList<>();
        for (Task habit : habits) {
            titles.add(habit.getTitle());
        }
        // The label's current text preselects the matching title, if any.
        CommonChoiceDialog.newInstance().setSingleData(titles, taskName.getText().toString())
                .setListener(new CommonChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onSingleConfirm(String data, boolean confirmClick) {
                        // Ignored unless confirmed and found; indexOf takes the first match, so
                        // with habits A (id 3) and B (id 7), picking "B" gives index 1 and task id
                        // 7, and a duplicate title always maps to its first habit.
                        if (confirmClick && titles.indexOf(data) >= 0) {
                            config.setTaskId(habits.get(titles.indexOf(data)).getTaskId());
                            updateTaskName();
                        }
                    }

                    @Override
                    public void onMultiConfirm(List<String> data, boolean confirmClick) {

                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "choice_habit");
    }

    @Override
    protected void updateWidget() {
        WidgetUpdater.updateHabitCheckWeekWidget(this);
        WidgetUpdater.updateHabitCheckMonthWidget(this);
    }
}
