/*
 * Shows the task-list sort modes and applies the tapped one at once. Each option saves its mode
 * through TaskSortAction, marks it, closes the dialog and posts a SortChangedEvent on the default
 * EventBus so subscribers can re-sort. The mark is read back from TaskSortAction.getSortSetting
 * when the view is built. It therefore reflects the stored setting and not any state kept in the
 * dialog.
 */
package com.welrovel.todolist.dialog.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskSortAction;
import com.welrovel.todolist.database.entity.TaskSort;

import event.SortChangedEvent;

/**
 * Extends DialogFragment directly and keeps no state of its own beyond the bound views.
 */
public class FourQuadrantsSortDialog extends DialogFragment {

    @BindView(R.id.time_choice)
    ImageView timeChoice;
    @BindView(R.id.end_time_choice)
    ImageView endTimeChoice;
    @BindView(R.id.attribute_choice)
    ImageView attributeChoice;
    @BindView(R.id.tag_choice)
    ImageView tagChoice;
    @BindView(R.id.default_choice)
    ImageView defaultChoice;
    @BindView(R.id.project_choice)
    ImageView projectChoice;
    @BindView(R.id.sort_by_project)
    RelativeLayout sortByProject;
    @BindView(R.id.sort_by_default)
    RelativeLayout sortByDefault;




    public static FourQuadrantsSortDialog newInstance() {
        return new FourQuadrantsSortDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sort_four_quadrants, container, false);
        ButterKnife.bind(this, view);
        // Runs after binding so that the mark for the stored mode shows as soon as the dialog
        // opens.
        updateChoiceVisibility();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Leaves 60 dp of screen width beside the window, so this dialog is narrower than the two
        // dialogs that subtract 30 dp.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back press and a tap outside close the dialog without changing the sort mode.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.sort_by_default)
    void sortByDefault() {
        // In all six handlers the mode is saved before the event is posted, so a subscriber that
        // reads the setting sees the new mode.
        TaskSortAction.setSortMode(TaskSort.SORT_MODE_DEFAULT);
        // Runs before dismiss, while the bound views are still set.
        updateChoiceVisibility();
        dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new SortChangedEvent());
    }

    @OnClick(R.id.sort_by_project)
    void sortByProject() {
        TaskSortAction.setSortMode(TaskSort.SORT_MODE_PROJECT);
        updateChoiceVisibility();
        dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new SortChangedEvent());
    }

    @OnClick(R.id.sort_by_time)
    void sortByTime() {
        TaskSortAction.setSortMode(TaskSort.SORT_MODE_TIME);
        updateChoiceVisibility();
        dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new SortChangedEvent());
    }

    @OnClick(R.id.sort_by_end_time)
    void sortByEndTime() {
        TaskSortAction.setSortMode(TaskSort.SORT_MODE_END_TIME);
        updateChoiceVisibility();
        dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new SortChangedEvent());
    }

    @OnClick(R.id.sort_by_attribute)
    void sortByAttribute() {
        // The attribute row maps to SORT_MODE_LEVEL.
        TaskSortAction.setSortMode(TaskSort.SORT_MODE_LEVEL);
        updateChoiceVisibility();
        dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new SortChangedEvent());
    }

    @OnClick(R.id.sort_by_tag)
    void sortByTag() {
        TaskSortAction.setSortMode(TaskSort.SORT_MODE_TAG);
        updateChoiceVisibility();
        dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new SortChangedEvent());
    }

    private void updateChoiceVisibility() {
        // Only makes the current mode's mark visible and hides none, so the other marks keep the
        // visibility the layout gives them; every click then closes the dialog, so a mark never
        // has to be switched off here.
        switch (TaskSortAction.getSortSetting().getSortMode()) {
            case TaskSort.SORT_MODE_DEFAULT:
                defaultChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_TIME:
                timeChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_LEVEL:
                attributeChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_TAG:
                tagChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_PROJECT:
                projectChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_END_TIME:
                endTimeChoice.setVisibility(View.VISIBLE);
                break;
        }
    }

}
