package com.welrovel.todolist.activities.widget.edit;

import com.welrovel.todolist.R;
import com.welrovel.todolist.widget.WidgetUpdater;

/**
 * Edits the appearance of a week widget: colours, transparency, text size and what its add button opens.
 */
public class WidgetWeekEditActivity extends BaseWidgetEditActivity {

    @Override
    protected int getLayoutId() {
        // The layout must hold every view id that WidgetWeekEditActivity_ViewBinding looks up, or
        // binding throws on a missing id.
        return R.layout.activity_widget_week_edit;
    }

    @Override
    protected void updateWidget() {
        WidgetUpdater.updateWeekWidget(this);
    }
}
