package com.welrovel.todolist.activities.widget.edit;

import com.welrovel.todolist.R;
import com.welrovel.todolist.widget.WidgetUpdater;

/**
 * Edits the appearance of a task list widget: colours, transparency, text size and what its add button opens.
 */
public class WidgetListEditActivity extends BaseWidgetEditActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_list_edit;
    }

    @Override
    protected void updateWidget() {
        // Refreshes the list widgets so the edited settings take effect.
        WidgetUpdater.updateListWidget(this);
    }
}
