package com.welrovel.todolist.activities.widget.edit;

import com.welrovel.todolist.R;
import com.welrovel.todolist.widget.WidgetUpdater;

/**
 * Edits the appearance of a month widget: colours, transparency, text size and what its add button opens.
 */
public class WidgetMonthEditActivity extends BaseWidgetEditActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_month_edit;
    }

    @Override
    protected void updateWidget() {
        // Refreshes the month widgets so the edited settings take effect.
        WidgetUpdater.updateMonthWidget(this);
    }
}
