package com.welrovel.todolist.activities.widget.edit;

import com.welrovel.todolist.R;
import com.welrovel.todolist.widget.WidgetUpdater;

/**
 * Edits the appearance of a habit check-in widget (week or month): colours, transparency, text size.
 */
public class WidgetHabitCheckEditActivity extends BaseWidgetEditActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_habit_check_edit;
    }

    @Override
    protected void updateWidget() {
        WidgetUpdater.updateHabitCheckWeekWidget(this);
        WidgetUpdater.updateHabitCheckMonthWidget(this);
    }
}
