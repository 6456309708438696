/*
 * Shows a small options menu anchored to a view. Its items toggle two FastConfigActions display
 * flags, or open add-group, filter and sort dialogs for the current project, and every item closes
 * the menu. The layout is inflated and bound once in the constructor, and the toggle labels are
 * set from the stored flags at that point. After that, each toggle click updates its own label.
 * The add-group item is re-evaluated on every showAt, since the current project can change between
 * shows. The context must be an AppCompatActivity, because the dialogs are shown through its
 * support fragment manager.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.database.action.TaskSortAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.dialog.filter.HomeFilterDialog;
import com.welrovel.todolist.dialog.group.GroupEditDialog;
import com.welrovel.todolist.dialog.sort.TaskSortNewDialog;

import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class FastMorePopup {

    /**
     * Used to inflate the layout and, cast to AppCompatActivity, as the host for every dialog
     * opened from the menu.
     */
    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup contentView;

    /**
     * Filled by ButterKnife.bind in initView, so these views stay null until the constructor has
     * run.
     */
    @BindView(R.id.show_complete_icon)
    ImageView showCompleteIcon;
    @BindView(R.id.show_complete_title)
    TextView showCompleteTitle;
    @BindView(R.id.show_detail_icon)
    ImageView showDetailIcon;
    @BindView(R.id.show_detail_title)
    TextView showDetailTitle;
    @BindView(R.id.add_group)
    LinearLayout addGroup;

    public FastMorePopup(Context context) {
        this.context = context;
        initView(context);
    }

    /**
     * 刷新“显示已完成/显示详情”的图标和文字
     */
    private void refreshToggleItems() {
        // Each label names the action a tap will perform. While details are shown the item offers
        // simple mode, and while completed tasks are shown it offers hiding them.
        if (FastConfigActions.isShowFastDetail()) {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_simple);
            showDetailTitle.setText(R.string.simple_mode);
        } else {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_detail);
            showDetailTitle.setText(R.string.show_detail);
        }
        if (FastConfigActions.isShowFastComplete()) {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_hide_complete);
            showCompleteTitle.setText(R.string.hide_complete);
        } else {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_show_complete);
            showCompleteTitle.setText(R.string.show_complete);
        }
    }

    private void initView(Context context) {
        // Inflating with a null root means the layout gets no parent layout params; the
        // PopupWindow below sizes it with WRAP_CONTENT instead.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_fast_more, null);
        // Must run before refreshToggleItems, which writes to the bound icon and title views.
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // A focusable popup takes input focus, so the back key closes it. The transparent
        // background plus outside-touchable lets a tap outside close it too.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        refreshToggleItems();
    }

    /**
     * 根据当前项目更新“添加分组”入口：
     * - 项目类型为 1 或 2：隐藏
     * - 仅可预览：隐藏
     * - 其他：显示
     */
    private void updateAddGroupVisibility() {
        Project project = MyApplication.getInstance().getCurrentProject();
        // The preview-only check runs second so it can override this branch. For example, an
        // ordinary project that is preview-only is first set to VISIBLE and then to GONE.
        if (project.getProjectType() == Project.TYPE_DATE
                || project.getProjectType() == Project.TYPE_ALL) {
            addGroup.setVisibility(View.GONE);
        } else {
            addGroup.setVisibility(View.VISIBLE);
        }
        if (project.onlyPreview()) {
            addGroup.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.add_group)
    void addGroup() {
        // The dialog is shown before the popup is dismissed. It outlives the popup and reports the
        // saved group through notifyGroupAdded.
        GroupEditDialog.newInstance()
                .setShowTip(true)
                .setListener(FastMorePopup::notifyGroupAdded)
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "add_group");
        dismiss();
    }

    /**
     * 分组保存后更新当前项目的排序并刷新任务列表
     *
     * @param group 保存后的分组
     */
    private static void notifyGroupAdded(TaskGroup group) {
        TaskSortAction.setProjectSort(MyApplication.getInstance().getCurrentProject(), TaskSort.SORT_MODE_GROUP);
        EventBus.getDefault().post(new RefreshEvent());
    }

    public void dismiss() {
        // Guarded so dismiss can be called whether or not the window is open.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAt(View anchor) {
        // Recomputed on each show because the current project may have changed since the popup was
        // built.
        updateAddGroupVisibility();
        // Closing first makes a repeated call place the window against the new anchor; a
        // PopupWindow that is already showing ignores showAsDropDown.
        dismiss();
        // showAsDropDown puts the popup's top-left at the anchor's bottom-left plus these offsets.
        // The popup therefore starts 160dp left of the anchor and overlaps its bottom edge by
        // 10dp.
        int offsetX = ConvertUtils.dp2px(160.0F) * -1;
        int offsetY = ConvertUtils.dp2px(10.0F) * -1;
        popupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }

    @OnClick(R.id.show_complete)
    void showComplete() {
        // The flag is flipped and then read back, so the icon and title follow the value that was
        // actually stored, using the same mapping as refreshToggleItems.
        FastConfigActions.setShowFastComplete(!FastConfigActions.isShowFastComplete());
        if (FastConfigActions.isShowFastComplete()) {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_hide_complete);
            showCompleteTitle.setText(R.string.hide_complete);
        } else {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_show_complete);
            showCompleteTitle.setText(R.string.show_complete);
        }
        // Posted so list subscribers reload with the new visibility setting.
        EventBus.getDefault().post(new RefreshEvent());
        dismiss();
    }

    @OnClick(R.id.show_detail)
    void showDetail() {
        // Same flip-then-read-back step as showComplete, here for the detail flag.
        FastConfigActions.setShowFastDetail(!FastConfigActions.isShowFastDetail());
        if (FastConfigActions.isShowFastDetail()) {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_simple);
            showDetailTitle.setText(R.string.simple_mode);
        } else {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_detail);
            showDetailTitle.setText(R.string.show_detail);
        }
        EventBus.getDefault().post(new RefreshEvent());
        dismiss();
    }

    @OnClick(R.id.task_filter)
    void taskFilter() {
        // The filter dialog is scoped to the current project's id.
        HomeFilterDialog.newInstance().withProjectId(MyApplication.getInstance().getCurrentProject().getProjectId())
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "sort_task");
        dismiss();
    }

    @OnClick(R.id.task_sort)
    void taskSort() {
        TaskSortNewDialog.newInstance().show(((AppCompatActivity) context).getSupportFragmentManager(), "sort_task");
        dismiss();
    }

}
