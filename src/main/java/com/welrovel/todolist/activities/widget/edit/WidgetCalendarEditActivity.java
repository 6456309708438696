package com.welrovel.todolist.activities.widget.edit;

import com.welrovel.todolist.R;
import com.welrovel.todolist.widget.WidgetUpdater;

/**
 * Edits the appearance of a calendar widget (the "miui" extra marks the MIUI variant): colours,
 * transparency, text size and what its add button opens.
 */
public class WidgetCalendarEditActivity extends BaseWidgetEditActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_calendar_edit;
    }

    @Override
    protected void updateWidget() {
        // A missing "miui" extra reads as false, so only the standard calendar widget is
        // refreshed.
        if (getIntent().getBooleanExtra("miui", false)) {
            WidgetUpdater.updateMiuiCalendarWidget(this);
        } else {
            WidgetUpdater.updateCalendarWidget(this);
        }
    }
}
