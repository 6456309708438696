package com.welrovel.todolist.activities.widget.edit;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.widget.WidgetUpdater;

/**
 * Edits the appearance of a week task widget: colours, transparency, text size and what its add
 * button opens, on a preview of the widget's top bar.
 */
public class WidgetWeekTaskEditActivity extends BaseWidgetEditActivity {

    TextView monthInfo;
    ImageView monthPre;
    ImageView monthNext;
    ImageView btnAdd;
    ImageView btnMore;
    ImageView btnToday;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_week_task_edit;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The month label is set only when a config exists. It shows the current year and month in
        // the form yyyy-MM.
        if (config != null) {
            monthInfo.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM"));
        }
    }

    /**
     * Also tints the preview's top bar like the widget: white icons and text on dark, black on
     * light.
     */
    @Override
    protected void updateViews() {
        super.updateViews();
        // super.updateViews() has already run; only the preview bar is skipped while its views are
        // not set.
        if (monthInfo == null) {
            return;
        }
        // getColor with a Theme argument needs API 23 or later. One colour is used for the text
        // and all five icons.
        int color = getResources().getColor(config.isDark(this) ? R.color.white : R.color.black, getTheme());
        monthInfo.setTextColor(color);
        monthPre.setColorFilter(color);
        monthNext.setColorFilter(color);
        btnAdd.setColorFilter(color);
        btnMore.setColorFilter(color);
        btnToday.setColorFilter(color);
    }

    @Override
    protected void updateWidget() {
        WidgetUpdater.updateWeekTaskWidget(this);
    }
}
