/*
 * Holds the shared logic of the widget edit screens around one WidgetConfig. onCreate loads the
 * config from the widget id, checks that a user is signed in, then sets up the transparency and
 * text size seek bars and fills every label through updateViews. Each control edits the config in
 * memory and calls updateViews again, so the preview follows live. Only complete writes the config
 * to the database and asks the subclass to redraw its widgets. The view fields must be bound by
 * the subclass, and all of them except addTaskType are used without a null check.
 */
package com.welrovel.todolist.activities.widget.edit;

import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.manager.ThemeSkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of the widget edit screens, which a widget's "edit" button opens with the
 * widget id in the "appWidgetId" extra: the light, dark or system colours, the background
 * transparency and the text size of that widget's WidgetConfig, shown on a preview; "complete"
 * saves the config and redraws the widgets of that kind. A subclass names its layout and its
 * widgets' update, and binds the views (its _ViewBinding sets the fields below).
 */
public abstract class BaseWidgetEditActivity extends AppCompatActivity {

    /**
     * The text size levels of the font seek bar; WidgetConfig.fontSize 0 means the widget's own
     * size, each level 0.25 more.
     */
    private static final int FONT_LEVELS = 8;

    /**
     * Set by the subclass's binding. Everything from here to background is used in onCreate or
     * updateViews, so each subclass layout must provide these views.
     */
    RelativeLayout toolBar;
    TextView colorText;
    TextView transNum;
    AppCompatSeekBar seekBar;
    AppCompatSeekBar fontSeekBar;
    TextView fontSizeNum;
    View previewRoot;
    ImageView background;
    /**
     * Only on the screens of widgets with an add button: how that button adds a task.
     */
    TextView addTaskType;

    /**
     * Edited in place by the controls; the changes reach the database only through complete.
     */
    protected WidgetConfig config;

    /**
     * The layout of the screen.
     */
    protected abstract int getLayoutId();

    /**
     * Redraws the widgets of this screen's kind.
     */
    protected abstract void updateWidget();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Dark status bar icons are used unless the app is in night mode.
        BarUtils.setStatusBarLightMode(getWindow(), !MyApplication.getInstance().isNightMode());
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            config = WidgetConfigActions.findWidgetConfigByWidgetId(getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
        }
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // A widget that is gone, or a signed-out user, leaves nothing to edit.
        if (config == null || MyApplication.getInstance().getCurrentUser() == null) {
            finish();
            return;
        }
        // The status bar is transparent, so the toolbar is pushed down by its height.
        BarUtils.addMarginTopEqualStatusBarHeight(toolBar);
        initSeekBars();
        updateViews();
    }

    private void initSeekBars() {
        seekBar.setMax(100);
        // The bar runs from 0 to 100 for alpha 0 to 1. For example, alpha 0.35 sets progress 35.
        seekBar.setProgress(Math.round(config.getAlpha() * 100));
        seekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                config.setAlpha(progress / 100f);
                updateViews();
            }
        });
        fontSeekBar.setMax(FONT_LEVELS);
        // Quarter steps up to FONT_LEVELS cover fontSize 0 to 2. A progress of 3 stores 0.75, and
        // a stored 1.3 rounds to progress 5.
        fontSeekBar.setProgress(Math.round(config.getFontSize() * 4));
        fontSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                config.setFontSize(progress / 4f);
                updateViews();
            }
        });
    }

    /**
     * Shows the config's values and draws the preview background with them.
     */
    protected void updateViews() {
        // colorPosition is clamped to 0..2, so a stored value outside that range shows the first
        // or last name instead of indexing past the list.
        colorText.setText(colorNames().get(Math.max(0, Math.min(2, config.getColorPosition()))));
        transNum.setText(Math.round(config.getAlpha() * 100) + "%");
        // This label shows the icon scale ratio as a percentage, not fontSize.
        fontSizeNum.setText(Math.round(config.getIconScaleRatio() * 100) + "%");
        background.setImageResource(config.isDark(this) ? R.drawable.shape_bg_black_10 : R.drawable.shape_bg_white_10);
        // Alpha 0..1 is scaled to the 0..255 image alpha and truncated. For example, 0.5 gives
        // 127.
        background.setImageAlpha((int) (config.getAlpha() * 255));
        // Null on screens whose layout has no add button, so that row is skipped there.
        if (addTaskType != null) {
            addTaskType.setText(config.getAddMode() == WidgetConfig.ADD_MODE_DETAIL ? R.string.show_detail : R.string.fast_task);
        }
    }

    /**
     * The colour modes in WidgetConfig.colorPosition order: light, dark, following the system.
     */
    private List<String> colorNames() {
        List<String> names = new ArrayList<>();
        names.add("Light");
        names.add(getString(R.string.theme_dark));
        names.add(getString(R.string.auto_set));
        return names;
    }

    void complete() {
        // The config is saved before the subclass redraws its widgets, then the screen closes.
        WidgetConfigActions.saveWidgetConfig(config);
        updateWidget();
        finish();
    }

    void colorChoice() {
        List<String> names = colorNames();
        // The dialog preselects the name currently shown. The chosen name is mapped back by its
        // index in colorNames, so the list order must match colorPosition.
        CommonChoiceDialog.newInstance().setSingleData(names, colorText.getText().toString())
                .setListener(new CommonChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onSingleConfirm(String data, boolean confirmClick) {
                        // A dismiss without confirm, or a name not in the list, leaves the config
                        // unchanged.
                        if (confirmClick && names.indexOf(data) >= 0) {
                            config.setColorPosition(names.indexOf(data));
                            updateViews();
                        }
                    }

                    @Override
                    public void onMultiConfirm(List<String> data, boolean confirmClick) {

                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "widget_color");
    }

    /**
     * Switches the add button between the quick add and the full task screen.
     */
    void addTaskTypeLayout() {
        // This is a two-way toggle: DETAIL becomes SHORTCUT, and any other value becomes DETAIL.
        config.setAddMode(config.getAddMode() == WidgetConfig.ADD_MODE_DETAIL
                ? WidgetConfig.ADD_MODE_SHORTCUT : WidgetConfig.ADD_MODE_DETAIL);
        updateViews();
    }

    /**
     * A seek bar listener that only needs the progress.
     */
    private abstract static class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {

        }
    }
}
