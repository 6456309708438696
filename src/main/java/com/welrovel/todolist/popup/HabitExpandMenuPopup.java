/*
 * Drives the drop-down actions menu for one habit task. The caller sets the task, an optional
 * listener and an optional content manager, then calls showAt, which rebuilds every label and
 * visibility from the task before showing the window under the anchor. ButterKnife binds the views
 * and routes each tap to its annotated method. Most handlers close the menu and then notify the
 * listener, open another screen with the task id, or change the task. setTask must come before
 * showAt and before any tap, and several handlers cast context to AppCompatActivity, so the menu
 * needs an activity of that type.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.ItemDynamicsActivity;
import com.welrovel.todolist.activities.module.AddModuleActivity;
import com.welrovel.todolist.activities.share.TaskInfoShareActivity;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.task.ContentManager;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.MapAppUtils;

import event.FinishEvent;

public class HabitExpandMenuPopup {

    /**
     * Callbacks for actions the host screen performs itself; delete and end habit close the menu
     * before calling back, and share still opens the share screen after onShare.
     */
    public interface MenuActionListener {
        void onDelete();

        void onShare();

        void onEndHabit();
    }

    /**
     * Created once in initView and reused for every showAt, so dismissPopup and isShowing can use
     * it right after construction.
     */
    private PopupWindow popupWindow;
    private ViewGroup rootView;
    @BindView(R.id.set_top_icon)
    ImageView setTopIcon;
    @BindView(R.id.set_top_title)
    TextView setTopTitle;
    @BindView(R.id.end_habit_icon)
    ImageView endHabitIcon;
    @BindView(R.id.end_habit_title)
    TextView endHabitTitle;
    @BindView(R.id.delete)
    LinearLayout deleteLayout;
    @BindView(R.id.absorbed)
    LinearLayout absorbed;
    @BindView(R.id.task_navigation)
    LinearLayout taskNavigation;
    @BindView(R.id.save_to_module)
    LinearLayout saveToModule;
    /**
     * Optional; when null, delete and end habit only close the menu, and share only opens the
     * share screen.
     */
    private MenuActionListener listener;
    /**
     * Used only by saveToModule; when the user is a member and this is null, that tap does nothing
     * and the menu stays open.
     */
    private ContentManager contentManager;
    private Context context;
    /**
     * Task the menu acts on; it is null until setTask, and refreshMenu, dynamic, setTop, share and
     * taskNavigation dereference it.
     */
    private Task task;

    /**
     * Views are inflated and bound here, so the bound fields exist right after construction,
     * before any task is set.
     */
    public HabitExpandMenuPopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the popup window sizes itself to wrap the content.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_habit_expand_menu, null);
        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the window behind keeps input focus; with the transparent background
        // and outside touches enabled, a touch outside the menu closes it.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    @OnClick(R.id.absorbed)
    void absorbed() {
        // AppUtils.launchApp(AppUtils.getAppPackageName()) is called before the finish event is posted, and the activity is finished
        // last, after the popup is dismissed.
        AppUtils.launchApp(AppUtils.getAppPackageName());
        // The finish event carries the current task, and the cast on the last line requires the
        // context to be an AppCompatActivity.
        FinishEvent finishEvent = new FinishEvent();
        finishEvent.setTask(task);
        org.greenrobot.eventbus.EventBus.getDefault().post(finishEvent);
        dismissPopup();
        ((AppCompatActivity) context).finish();
    }

    /**
     * Only closes the menu; no other action is attached to this item here.
     */
    @OnClick(R.id.comment)
    void comment() {
        dismissPopup();
    }

    @OnClick(R.id.delete)
    void delete() {
        dismissPopup();
        if (listener != null) {
            listener.onDelete();
        }
    }

    @OnClick(R.id.dynamic)
    void dynamic() {
        // A non-member gets the upgrade tip and the menu stays open; a member opens the dynamics
        // screen with the task id under key taskId, and then the menu closes.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) context, context.getString(R.string.habit_dynamic), "解锁会员即可查看习惯相关动态");
        } else {
            // 进行页面跳转
            Bundle bundle = new Bundle();
            bundle.putLong("taskId", task.getTaskId());
            IntentUtils.startActivityWithBundle(context, ItemDynamicsActivity.class, bundle);
            dismissPopup();
        }
    }

    /**
     * Checks isShowing first so that showAt and the handlers can call it whether or not the menu
     * is open.
     */
    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @OnClick(R.id.end_habit)
    void endHabit() {
        dismissPopup();
        if (listener != null) {
            listener.onEndHabit();
        }
    }

    /**
     * GONE removes the item from the layout entirely, and nothing in this class makes it visible
     * again.
     */
    public void hideSaveToModule() {
        saveToModule.setVisibility(View.GONE);
    }

    /**
     * Prepares the menu for use outside the habit detail screen, where no content manager is set:
     * the save-to-module item, which needs one, is hidden.
     */
    public void initMenu() {
        hideSaveToModule();
    }

    /**
     * Recomputes every state-dependent item from the task, so it must run after setTask; showAt
     * calls it on each show.
     */
    public void refreshMenu() {
        // 固定标题重置
        if (task.isTop()) {
            setTopIcon.setImageResource(R.drawable.ic_more_soft_no_top);
            setTopTitle.setText(R.string.cancel_set_top);
        } else {
            setTopIcon.setImageResource(R.drawable.ic_more_soft_top);
            setTopTitle.setText(R.string.set_top);
        }

        // 删除按钮显示
        if (task.getTaskId() != 0) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }

        // 吸收任务按钮
        if (task.getEndTime() > 0) {
            absorbed.setVisibility(View.GONE);
        } else {
            absorbed.setVisibility(View.VISIBLE);
        }

        // 结束习惯按钮
        if (RepeatTaskManager.getInstance().isTaskEnded(task)) {
            endHabitTitle.setText(R.string.start_habit);
            endHabitIcon.setImageResource(R.drawable.ic_more_soft_not_give_up);
        } else {
            endHabitTitle.setText(R.string.end_habit);
            endHabitIcon.setImageResource(R.drawable.ic_more_soft_give_up);
        }

        // 任务导航显示
        if (task.getAddressId() != 0) {
            taskNavigation.setVisibility(View.VISIBLE);
        } else {
            taskNavigation.setVisibility(View.GONE);
        }

    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Each navigate method launches its map app only if that app is installed, passing the
     * address's latitude, longitude and full text, with the other arguments fixed at 0, 0 and
     * null. It then closes the sheet; otherwise it shows a toast and leaves the sheet open for
     * another choice.
     */
    private void navigateBaidu(TaskAddress address, BottomSheetDialog sheetDialog, View v) {
        if (MapAppUtils.isBaiduInstalled()) {
            MapAppUtils.navigateBaidu(context, 0, 0, null, address.getLatitude(), address.getLongitude(), address.getTotalAddress());
            sheetDialog.dismiss();
        } else {
            ToastUtils.showShort(R.string.not_install_baidu);
        }
    }

    /**
     * Same flow as navigateBaidu, for a different map app.
     */
    private void navigateGaode(TaskAddress address, BottomSheetDialog sheetDialog, View v) {
        if (MapAppUtils.isGaodeInstalled()) {
            MapAppUtils.navigateGaode(context, 0, 0, null, address.getLatitude(), address.getLongitude(), address.getTotalAddress());
            sheetDialog.dismiss();
        } else {
            ToastUtils.showShort(R.string.not_install_gaode);
        }
    }

    /**
     * Same flow as navigateBaidu, for a different map app.
     */
    private void navigateTencent(TaskAddress address, BottomSheetDialog sheetDialog, View v) {
        if (MapAppUtils.isTencentInstalled()) {
            MapAppUtils.navigateTencent(context, 0, 0, null, address.getLatitude(), address.getLongitude(), address.getTotalAddress());
            sheetDialog.dismiss();
        } else {
            ToastUtils.showShort(R.string.not_install_tecent);
        }
    }

    @OnClick(R.id.save_to_module)
    void saveToModule() {
        // Requires both member status and a content manager; the content info string goes to the
        // add-module screen under key contentInfo.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) context, context.getString(R.string.task_module), context.getString(R.string.vip_save_module_content));
        } else {
            if (contentManager != null) {
                Bundle bundle = new Bundle();
                bundle.putString("contentInfo", contentManager.getContentInfo());
                IntentUtils.startActivityWithBundle(context, AddModuleActivity.class, bundle);
                dismissPopup();
            }
        }
    }

    public void setContentManager(ContentManager contentManager) {
        this.contentManager = contentManager;
    }

    private static void dismissSheet(BottomSheetDialog sheetDialog, View v) {
        sheetDialog.dismiss();
    }

    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the reference itself, so setTop changes the caller's Task object.
     */
    public void setTask(Task task) {
        this.task = task;
    }

    /**
     * Dismissing first lets a second call move the menu to a new anchor, and refreshMenu runs
     * before showing so the items match the task's current state.
     */
    public void showAt(View anchor) {
        dismissPopup();
        refreshMenu();
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    @OnClick(R.id.set_top)
    void setTop() {
        // Flips the pinned flag on the task object; the new label appears on the next showAt,
        // because refreshMenu runs there.
        task.setTop(!task.isTop());
        dismissPopup();
    }

    @OnClick(R.id.share)
    void share() {
        // The listener is notified first, and the share screen then opens with the task id whether
        // or not a listener is set.
        if (listener != null) {
            listener.onShare();
        }

        // 分享任务
        Bundle bundle = new Bundle();
        bundle.putLong("taskId", task.getTaskId());
        IntentUtils.startActivityWithBundle(context, TaskInfoShareActivity.class, bundle);

        dismissPopup();
    }

    @OnClick(R.id.task_navigation)
    void taskNavigation() {
        // The menu closes before the lookup, so a failed lookup leaves only the toast on screen.
        dismissPopup();
        TaskAddress taskAddress = TaskAddressSync.findAddressById(task.getAddressId());
        if (taskAddress != null) {
            BottomSheetDialog sheetDialog = new BottomSheetDialog(context, R.style.SheetDialogStyle);
            View view = View.inflate(context, R.layout.dialog_choice_map, null);
            view.findViewById(R.id.gaode_map).setOnClickListener(v -> navigateGaode(taskAddress, sheetDialog, v));
            view.findViewById(R.id.baidu_map).setOnClickListener(v -> navigateBaidu(taskAddress, sheetDialog, v));
            view.findViewById(R.id.tencent_map).setOnClickListener(v -> navigateTencent(taskAddress, sheetDialog, v));
            view.findViewById(R.id.cancel).setOnClickListener(v -> dismissSheet(sheetDialog, v));
            // setContentView must come before BottomSheetBehavior.from, which takes the behavior
            // from the parent view that the dialog attaches here.
            sheetDialog.setContentView(view);

            // 设置底部sheet高度
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) view.getParent());
            // Peek height is half of ScreenUtils.getScreenHeight(); a 2000 value gives 1000.
            int height = (int) (ScreenUtils.getScreenHeight() * 0.5f);
            behavior.setPeekHeight(height);

            // Back and outside touches both cancel the sheet, and the cancel row closes it through
            // dismissSheet.
            sheetDialog.setCancelable(true);
            sheetDialog.setCanceledOnTouchOutside(true);
            sheetDialog.show();
        } else {
            ToastUtils.showShort(R.string.get_address_failed);
        }
    }
}
