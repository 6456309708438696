package com.welrovel.todolist.activities.widget.edit;

import com.welrovel.todolist.R;
import com.welrovel.todolist.widget.WidgetUpdater;

/**
 * Edits the appearance of a four-quadrant widget: colours, transparency, text size and what its add button opens.
 */
public class WidgetFourQuadrantsEditActivity extends BaseWidgetEditActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_four_quadrants_edit;
    }

    @Override
    protected void updateWidget() {
        WidgetUpdater.updateFourQuadrantsWidget(this);
    }
}
