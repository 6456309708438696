/*
 * Builds a drop-down menu from the popup_home_more layout and sends each row tap to one of four
 * places: a stored home-list setting, a dialog on the activity's fragment manager, an activity for
 * the current project, or the listener. Every show first rereads TaskConfigAction and the current
 * project from MyApplication, so labels and rows match the state at that moment. Setting changes
 * and a newly added group post a RefreshEvent on the default EventBus so the list reloads, and
 * every handler closes the window.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.welrovel.todolist.activities.ItemDynamicsActivity;
import com.welrovel.todolist.activities.RecycleBinActivity;
import com.welrovel.todolist.activities.cooperation.CooperationActivity;
import com.welrovel.todolist.activities.map.PositionTaskActivity;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskSortAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.dialog.filter.HomeFilterDialog;
import com.welrovel.todolist.dialog.group.GroupEditDialog;
import com.welrovel.todolist.dialog.sort.TaskSortNewDialog;
import com.welrovel.todolist.utils.IntentUtils;

import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Overflow menu of the home list. It flips the home list's show-complete and show-detail
 * settings, opens the sort, filter and add-group dialogs and the current project's activity,
 * recycle bin, members and map, and leaves batch edit, view mode and sharing to the listener.
 * The context must be an AppCompatActivity: the dialogs are shown through its fragment manager.
 */
public class HomeMorePopup {

    /**
     * Used to start activities through IntentUtils and, cast, to reach the fragment manager that
     * hosts the dialogs.
     */
    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup contentView;

    /**
     * May stay null; batch edit, view mode and share then only close the window.
     */
    private MoreActionListener listener;

    /**
     * The bound views below are null until ButterKnife.bind runs in initView, which the
     * constructor calls, so they are ready once construction returns.
     */
    @BindView(R.id.show_detail_icon)
    ImageView showDetailIcon;
    @BindView(R.id.show_detail_title)
    TextView showDetailTitle;
    @BindView(R.id.show_complete_icon)
    ImageView showCompleteIcon;
    @BindView(R.id.show_complete_title)
    TextView showCompleteTitle;
    @BindView(R.id.show_detail)
    LinearLayout showDetail;
    @BindView(R.id.task_sort)
    LinearLayout taskSort;
    @BindView(R.id.add_group)
    LinearLayout addGroup;
    @BindView(R.id.project_dynamic)
    LinearLayout projectDynamic;
    @BindView(R.id.recycle_bin)
    LinearLayout recycleBin;
    @BindView(R.id.project_cooperation)
    LinearLayout projectCooperation;
    @BindView(R.id.batch_edit)
    LinearLayout batchEdit;
    @BindView(R.id.task_map)
    LinearLayout taskMap;
    @BindView(R.id.view_mode)
    LinearLayout viewMode;
    @BindView(R.id.view_mode_icon)
    ImageView viewModeIcon;
    @BindView(R.id.view_mode_title)
    TextView viewModeTitle;

    public HomeMorePopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the root's layout attributes are not applied; the window's
        // own WRAP_CONTENT sizes decide the size.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_home_more, null);
        // Must come before any click can arrive or refreshToggleItems runs: it fills the view
        // fields and wires the @OnClick handlers to this object.
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // A focusable window takes key input, so the back key closes it before the activity sees
        // it.
        popupWindow.setFocusable(true);
        // A transparent but non-null background lets outside touches dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void setListener(MoreActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each label names what a tap will do, as in the other more menus: with detail on it offers
     * simple mode, with completed tasks shown it offers to hide them.
     */
    private void refreshToggleItems() {
        if (TaskConfigAction.isShowDetail()) {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_simple);
            showDetailTitle.setText(R.string.simple_mode);
        } else {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_detail);
            showDetailTitle.setText(R.string.show_detail);
        }
        if (TaskConfigAction.isShowComplete()) {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_hide_complete);
            showCompleteTitle.setText(R.string.hide_complete);
        } else {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_show_complete);
            showCompleteTitle.setText(R.string.show_complete);
        }
    }

    /**
     * Date lists (type 1) and the shared-project group (type 2) are not one project, so they have
     * no groups, members or project activity; a preview-only project cannot add groups either.
     */
    private void updateItemVisibility() {
        // A current project must be set: with none this line throws.
        Project project = MyApplication.getInstance().getCurrentProject();
        boolean singleProject = project.getProjectType() != Project.TYPE_DATE && project.getProjectType() != Project.TYPE_ALL
                && project.getProjectId() != Project.getAllId();
        // Add group needs both a single project and one that is not preview-only; the members and
        // project activity rows need only the single project. For example, a date list hides all
        // three rows, while a preview-only normal project hides just add group.
        addGroup.setVisibility(singleProject && !project.onlyPreview() ? View.VISIBLE : View.GONE);
        projectCooperation.setVisibility(singleProject ? View.VISIBLE : View.GONE);
        projectDynamic.setVisibility(singleProject ? View.VISIBLE : View.GONE);
    }

    public void dismiss() {
        // Makes dismiss a no-op on a hidden window, so show and every handler can call it without
        // checking first.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Labels and rows are recomputed on every show, since the current project and the settings can
     * change between shows.
     */
    public void show(ImageView anchor) {
        // Labels and visibility are set before showing, so the window is measured with the rows it
        // will display.
        refreshToggleItems();
        updateItemVisibility();
        // Closes a window that is already up so that it is placed afresh at the given anchor; a
        // PopupWindow that is showing ignores another show call.
        dismiss();
        // The window hangs below the anchor, shifted 160 dp left and 10 dp up; on a screen with
        // density 3 that is -480 px and -30 px.
        popupWindow.showAsDropDown(anchor, -ConvertUtils.dp2px(160.0F), -ConvertUtils.dp2px(10.0F));
    }

    @OnClick(R.id.show_detail)
    void showDetail() {
        // Writes the negated stored value; the list reads it again when the RefreshEvent arrives,
        // and the labels are redrawn to match.
        TaskConfigAction.setShowDetail(!TaskConfigAction.isShowDetail());
        refreshToggleItems();
        EventBus.getDefault().post(new RefreshEvent());
        dismiss();
    }

    @OnClick(R.id.show_complete)
    void showComplete() {
        TaskConfigAction.setShowComplete(!TaskConfigAction.isShowComplete());
        refreshToggleItems();
        EventBus.getDefault().post(new RefreshEvent());
        dismiss();
    }

    @OnClick(R.id.task_sort)
    void taskSort() {
        // Throws ClassCastException when the context is not an AppCompatActivity; once shown, the
        // dialog lives in the fragment manager, independent of this window.
        TaskSortNewDialog.newInstance().show(((AppCompatActivity) context).getSupportFragmentManager(), "sort_task");
        dismiss();
    }

    @OnClick(R.id.task_filter)
    void taskFilter() {
        // The filter is scoped to the id of the project that is current at tap time.
        HomeFilterDialog.newInstance().withProjectId(MyApplication.getInstance().getCurrentProject().getProjectId())
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "filter_task");
        dismiss();
    }

    @OnClick(R.id.add_group)
    void addGroup() {
        // The callback is a static method reference, so it holds no reference to this popup and
        // still runs after the window has closed.
        GroupEditDialog.newInstance()
                .setShowTip(true)
                .setListener(HomeMorePopup::notifyGroupAdded)
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "add_group");
        dismiss();
    }

    /**
     * A new group only shows when the project is sorted by group (sort 1), as in the fast view's
     * menu.
     */
    private static void notifyGroupAdded(TaskGroup group) {
        // The sort is written through TaskSortAction before the RefreshEvent goes out, so the
        // reload already sees the group sort.
        TaskSortAction.setProjectSort(MyApplication.getInstance().getCurrentProject(), TaskSort.SORT_MODE_GROUP);
        EventBus.getDefault().post(new RefreshEvent());
    }

    @OnClick(R.id.project_dynamic)
    void projectDynamic() {
        Bundle bundle = new Bundle();
        // Passes the current project's id as a long under the key projectId.
        bundle.putLong("projectId", MyApplication.getInstance().getCurrentProject().getProjectId());
        IntentUtils.startActivityWithBundle(context, ItemDynamicsActivity.class, bundle);
        dismiss();
    }

    /**
     * Without the "all" extra the recycle bin starts on the current project.
     */
    @OnClick(R.id.recycle_bin)
    void recycleBin() {
        IntentUtils.startActivity(context, RecycleBinActivity.class);
        dismiss();
    }

    @OnClick(R.id.project_cooperation)
    void projectCooperation() {
        Bundle bundle = new Bundle();
        bundle.putLong("projectId", MyApplication.getInstance().getCurrentProject().getProjectId());
        IntentUtils.startActivityWithBundle(context, CooperationActivity.class, bundle);
        dismiss();
    }

    /**
     * Without a task list the map loads the current project's tasks that have an address.
     */
    @OnClick(R.id.task_map)
    void taskMap() {
        IntentUtils.startActivity(context, PositionTaskActivity.class);
        dismiss();
    }

    @OnClick(R.id.batch_edit)
    void batchEdit() {
        // The window closes before the callback runs, so whatever the listener opens does not
        // appear beneath an open menu.
        dismiss();
        if (listener != null) {
            listener.onEditClick();
        }
    }

    @OnClick(R.id.view_mode)
    void viewMode() {
        dismiss();
        if (listener != null) {
            listener.onViewModeClick();
        }
    }

    @OnClick(R.id.share)
    void share() {
        dismiss();
        if (listener != null) {
            listener.onShareClick();
        }
    }

    /**
     * Actions the popup leaves to its host; each is called once per tap, after the window has
     * closed.
     */
    public interface MoreActionListener {
        void onViewModeClick();

        void onShareClick();

        void onEditClick();
    }
}
