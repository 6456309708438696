/*
 * Shows a small pop-up sheet for a habit-check home-screen widget that offers to edit the widget
 * or redraw it. onCreate loads the widget's stored WidgetConfig using the widget id in the
 * launching intent. It then does one of three things: sends the user to the launcher, closes with
 * a short toast when VipUtils.isVip() is false, or tints the sheet to match the widget. Each
 * action hands off its work and then calls parentLayout(), which fades the sheet out and finishes
 * it 300 ms later.
 */
package com.welrovel.todolist.activities.widget.more;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.widget.edit.WidgetHabitCheckEditActivity;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

/**
 * 习惯打卡小组件的更多操作界面
 */
public class WidgetHabitCheckMoreChoiceActivity extends AppCompatActivity {
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.refresh)
    TextView refresh;

    /**
     * Config of the widget whose button opened this sheet. It is null when no config matches the
     * intent's widget id, and onCreate then finishes instead of theming.
     */
    private WidgetConfig widgetConfig;
    /**
     * Selects which widget refresh() redraws: true for the month variant, false for the week
     * variant. It is true when the intent has no "month" extra.
     */
    private boolean month;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window bars are set up and the skin is applied before super.onCreate and setContentView,
        // so they are in place before the layout is inflated.
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), 0);
        BarUtils.setNavBarColor(WidgetHabitCheckMoreChoiceActivity.this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing id extra falls back to AppWidgetManager.INVALID_APPWIDGET_ID, which is
            // then looked up like any other id.
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
            month = getIntent().getBooleanExtra("month", true);
        }
        setContentView(R.layout.activity_widget_habit_check_more);
        // Binding must follow setContentView because it finds the annotated views in the window's
        // decor view, and it fails if a required view is absent.
        ButterKnife.bind(this);
        // With no config or no signed-in user there is nothing to act on, so the launcher activity
        // is started and this sheet is closed.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
        } else {
            // The return skips theming, so a non-VIP user only sees the toast while the sheet
            // finishes.
            if (!VipUtils.isVip()) {
                ToastUtils.showShort(R.string.widget_vip_operate_tip);
                finish();
                return;
            }
            updateTheme();
        }
    }

    /**
     * Dark widgets get a dark grey panel with white labels and light ones a white panel with black
     * labels, so the sheet matches the widget it came from.
     */
    private void updateTheme() {
        if (widgetConfig.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            edit.setTextColor(Color.WHITE);
            refresh.setTextColor(Color.WHITE);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            edit.setTextColor(Color.BLACK);
            refresh.setTextColor(Color.BLACK);
        }
    }

    /**
     * 取消当前界面
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        // Starts the fade, then finishes after 300 ms so the fade can play before the activity
        // disappears. Every action below ends by calling this method.
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        DelayUtils.runDelayed(this::finish, 300);
    }

    /**
     * 编辑小组件
     */
    @OnClick(R.id.edit)
    void edit() {
        Intent intent = new Intent(this, WidgetHabitCheckEditActivity.class);
        // NEW_TASK lets the editor start from this sheet in a task of its own, and CLEAR_TOP drops
        // any activities above an existing instance of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The same widget id is forwarded so the editor opens this widget's config.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.getWidgetId());
        startActivity(intent);
        parentLayout();
    }

    /**
     * 刷新小组件
     */
    @OnClick(R.id.refresh)
    void refresh() {
        // No config is written here; only the matching kind of habit widget is redrawn.
        if (month) {
            WidgetUpdater.updateHabitCheckMonthWidget(this);
        } else {
            WidgetUpdater.updateHabitCheckWeekWidget(this);
        }
        parentLayout();
    }
}
