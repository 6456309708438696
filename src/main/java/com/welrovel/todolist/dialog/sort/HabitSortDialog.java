/*
 * Lets the user pick one of four habit sort orders in a dialog and saves the choice at once. Each
 * row click, routed through the ButterKnife binding, calls chooseSort with its code. chooseSort
 * writes the code through TaskConfigAction, refreshes the tick marks, closes the dialog if it is
 * showing and posts a HabitRefreshEvent on the default EventBus. updateChoices always reads the
 * stored code back rather than using the clicked one, so the ticks show what was saved; a stored
 * code other than 0, 3, 4 or 6 shows no tick at all.
 */
package com.welrovel.todolist.dialog.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskConfigAction;

import base.BaseDialog;

import event.HabitRefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 习惯排序：选中即保存。排序码与习惯页和习惯小组件相同：0 默认（可拖动），3 优先级，4 标题，6 清单。
 */
public class HabitSortDialog extends BaseDialog {

    @BindView(R.id.default_choice)
    ImageView defaultChoice;
    @BindView(R.id.level_choice)
    ImageView levelChoice;
    @BindView(R.id.title_choice)
    ImageView titleChoice;
    @BindView(R.id.project_choice)
    ImageView projectChoice;

    public static HabitSortDialog newInstance() {
        return new HabitSortDialog();
    }

    /**
     * Shows exactly one tick for a known code and hides the others with INVISIBLE, which keeps
     * their space in each row; a stored 4, for example, shows only titleChoice.
     */
    private void updateChoices() {
        int sortType = TaskConfigAction.getHabitSortType();
        defaultChoice.setVisibility(sortType == 0 ? View.VISIBLE : View.INVISIBLE);
        levelChoice.setVisibility(sortType == 3 ? View.VISIBLE : View.INVISIBLE);
        titleChoice.setVisibility(sortType == 4 ? View.VISIBLE : View.INVISIBLE);
        projectChoice.setVisibility(sortType == 6 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Saves before posting, so the habit list reads the new order when it reloads.
     */
    private void chooseSort(int sortType) {
        TaskConfigAction.setHabitSortType(sortType);
        updateChoices();
        // getDialog() can be null when the fragment is not running as a dialog, so both checks
        // come before dismiss.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
        EventBus.getDefault().post(new HabitRefreshEvent());
    }

    @OnClick(R.id.sort_by_default)
    void sortByDefault() {
        chooseSort(0);
    }

    @OnClick(R.id.sort_by_level)
    void sortByLevel() {
        chooseSort(3);
    }

    @OnClick(R.id.sort_by_title)
    void sortByTitle() {
        chooseSort(4);
    }

    @OnClick(R.id.sort_by_project)
    void sortByProject() {
        chooseSort(6);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sort_habit, container, false);
        // Binding has to come before updateChoices, whose tick fields are null until ButterKnife
        // fills them.
        ButterKnife.bind(this, view);
        updateChoices();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the screen width less 60dp; on a 1080px screen at density 3 that is 1080 -
        // 180 = 900px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
