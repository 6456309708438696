/*
 * Builds and drives a long-press popup menu of actions on one task or note. setTask must be called
 * before show, and setTaskTime, setCallback or setListener, and setContentManager are optional.
 * show calls updateMenu, which reads the task to pick icons, titles and which rows are visible.
 * Clicks reach the handlers through the ButterKnife binding: most close the popup, some open
 * screens or dialogs directly, and give-up, delete, delay, share and note/task transfer are handed
 * out through TaskMenuCallback. getNoticeTimes turns the task's reminders into hour/minute pairs,
 * which both decide whether the alarm row shows and feed the system alarm app.
 */
package com.welrovel.todolist.popup;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.AlarmClock;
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

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.CommentActivity;
import com.welrovel.todolist.activities.ItemDynamicsActivity;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.module.AddModuleActivity;
import com.welrovel.todolist.activities.share.TaskInfoShareActivity;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.dialog.time.DelayDialog;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.fragment.function.AbsorbedFragment;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.task.ContentManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.MapAppUtils;
import event.FinishEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 任务、笔记长按显示的更多菜单
 */
public class TaskExpandMenuPopup {

    /**
     * Used for inflating and starting screens, and cast to AppCompatActivity in dynamic, copy,
     * delay, absorbed and saveToModule, so those rows need an activity context.
     */
    private Context context;
    /**
     * Created once in initView and reused; show and dismiss only toggle its visibility.
     */
    private PopupWindow popupWindow;
    private ViewGroup rootView;

    /**
     * Bound fields are assigned by TaskExpandMenuPopup_ViewBinding during ButterKnife.bind in
     * initView, which is why they are package-visible rather than private.
     */
    @BindView(R.id.set_top_icon)
    ImageView setTopIcon;
    @BindView(R.id.set_top_title)
    TextView setTopTitle;
    @BindView(R.id.give_up_title)
    TextView giveUpTitle;
    /**
     * This row and the other LinearLayout rows below are also click targets; updateMenu shows or
     * hides them from the task's state.
     */
    @BindView(R.id.delete)
    LinearLayout deleteLayout;
    @BindView(R.id.transfer_icon)
    ImageView transferIcon;
    @BindView(R.id.transfer_title)
    TextView transferTitle;
    @BindView(R.id.give_up_icon)
    ImageView giveUpIcon;
    @BindView(R.id.delay)
    LinearLayout delayLayout;
    @BindView(R.id.give_up)
    LinearLayout giveUpLayout;
    @BindView(R.id.absorbed)
    LinearLayout absorbed;
    @BindView(R.id.task_navigation)
    LinearLayout taskNavigation;
    /**
     * updateMenu never touches this row, so once hideSaveToModule hides it, it stays hidden for
     * this instance.
     */
    @BindView(R.id.save_to_module)
    LinearLayout saveToModule;
    @BindView(R.id.add_local_alarm)
    LinearLayout addLocalAlarm;

    /**
     * Only saveToModule reads this; when it is null, a click by a VIP user does nothing and the
     * popup stays open.
     */
    private ContentManager contentManager;
    /**
     * Must be set before show; updateMenu and the click handlers dereference it without a null
     * check.
     */
    private Task task;
    /**
     * Optional; when present, its notices and repeat rule take precedence over those looked up for
     * the task.
     */
    private TaskTime taskTime;
    /**
     * May be null; every path that calls it checks first.
     */
    private TaskMenuCallback callback;

    /**
     * The views are inflated and bound right away, but the task is still unset, so show must wait
     * for setTask.
     */
    public TaskExpandMenuPopup(Context context) {
        this.context = context;
        initView(context);
    }

    /** 通过系统闹钟应用添加本地闹钟；静默添加失败时改为显示闹钟界面再试一次。 */
    private boolean setAlarm(int hour, int minute) {
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
        intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
        // Uses the task title as the alarm label, so the task must be set.
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, task.getTitle());
        // Asks the alarm app to add the alarm without opening its own screen.
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        intent.putExtra(AlarmClock.EXTRA_VIBRATE, true);
        // When no installed app handles ACTION_SET_ALARM, this returns false without throwing;
        // addLocalAlarm counts that as a failure.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e1) {
            try {
                // The same intent is reused with only the skip-UI flag changed, so hour, minute
                // and label carry over to the retry.
                intent.putExtra(AlarmClock.EXTRA_SKIP_UI, false);
                context.startActivity(intent);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }

    /**
     * 收集任务各提醒的 [时, 分]。重复任务的非固定提醒按日内时分套用到今天（已过则顺延到明天）；
     * 已过的时刻跳过，按时分去重。
     */
    private List<long[]> getNoticeTimes() {
        List<long[]> times = new ArrayList<>();
        List<TaskNotice> notices = getNotices();
        if (notices == null || notices.isEmpty()) {
            return times;
        }
        // A repeat flag on the task or a repeat rule on the view time makes getNoticeTime rebase
        // non-fixed notices onto today or tomorrow.
        boolean hasRepeat = task.isRepeat()
                || (taskTime != null && taskTime.getTaskRepeat() != null);
        long now = System.currentTimeMillis();
        Set<Integer> seen = new HashSet<>();
        for (TaskNotice notice : notices) {
            long value = getNoticeTime(notice, hasRepeat, now);
            // Only strictly future times count; a notice equal to now is skipped as well.
            if (value <= now) {
                continue;
            }
            int hour = DateUtils.getHourOfDay(value);
            int minute = DateUtils.getMinuteOf(value);
            // The key is minutes since midnight, in the range 0 to 1439. For example, two notices
            // at 08:30 on different days both give 510, so only the first one in notice order is
            // kept, because the alarm carries only an hour and a minute.
            if (seen.add(hour * 60 + minute)) {
                times.add(new long[]{hour, minute});
            }
        }
        return times;
    }

    /** 递归复制 parent 的子任务并挂到 parentId 下；返回被复制的原子任务 id。 */
    private List<Long> copyChildTasks(Task parent,long parentId) {
        // Children come back ordered by weight, so the copies are inserted in that same order.
        List<Task> children = TaskRepository.findChildTasksByWeight(parent.getTaskId());
        List<Long> copiedTaskIds = new ArrayList<>();
        if (children != null && children.size() > 0) {
            for (Task childTask : children) {
                Task copyTask = childTask.copy(false);
                // The copy is re-parented under the new parent, not the original one.
                copyTask.setParentTaskId(parentId);
                // The copy is saved before its id is read below as the parent id for the next
                // level down.
                TaskRepository.saveOrInsertTask(copyTask);
                // Records the original child's id, not the copy's.
                copiedTaskIds.add(childTask.getTaskId());
                if (childTask.isHasChild()) {
                    // Recursion goes as deep as the subtree does, and ids from every level end up
                    // in one flat list.
                    copiedTaskIds.addAll(copyChildTasks(childTask, copyTask.getTaskId()));
                }
            }
        }
        return copiedTaskIds;
    }

    /** 复制当前任务，allChild 为 true 时连同子任务一起复制；项目任务数超限时不复制。 */
    private void copyTask(boolean allChild) {
        List<Long> childTaskIds = new ArrayList<>();
        boolean shouldCopy = true;
        if (childTaskIds.contains(task.getTaskId())) {
            shouldCopy = false;
        }
        // If the project is over its task limit, a toast is shown and nothing is copied; copy
        // still closes the popup.
        if (shouldCopy && !TaskRepository.isProjectWithinLimit(task.getProjectId())) {
            ToastUtils.showShort(R.string.task_much_tip);
            return;
        }
        if (shouldCopy) {
            Task copyTask = task.copy(true);
            TaskRepository.saveOrInsertTask(copyTask);
            childTaskIds.add(task.getTaskId());
            if (allChild && task.isHasChild()) {
                // The children are attached to the new top-level copy, so the whole subtree hangs
                // under it.
                childTaskIds.addAll(copyChildTasks(task, copyTask.getTaskId()));
            }
        }
        // Shown whenever the limit check passes.
        ToastUtils.showShort(R.string.copy_success);
    }

    /** 任务的提醒列表：视图时间中的优先，否则按任务查询。 */
    private List<TaskNotice> getNotices() {
        if (taskTime != null && taskTime.getTaskNotices() != null) {
            return taskTime.getTaskNotices();
        }
        // A task id of 0 is treated as unsaved and gives null, which getNoticeTimes handles the
        // same way as an empty list.
        if (task != null && task.getTaskId() != 0) {
            return TaskCloudSync.findNoticesOfTask(task);
        }
        return null;
    }

    /** "添加本地闹钟"显隐的依据：有可设为闹钟的提醒时刻即显示。 */
    private boolean hasLocalAlarm() {
        // This may query storage each time updateMenu runs; addLocalAlarm recomputes the list at
        // click time, so the result can differ if time has passed.
        return !getNoticeTimes().isEmpty();
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // Inflated with no parent, which is what the InflateParams lint warning suppressed above
        // refers to; the popup is sized by WRAP_CONTENT below.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_task_expand_menu, null);
        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the host activity keeps key input while the menu is open.
        popupWindow.setFocusable(false);
        // A transparent background together with outside-touchable lets a tap outside close the
        // popup without drawing a frame.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /** 延期选择后回调给外部处理。 */
    private void onDelayChosen(int minutes) {
        // When no callback is set, the chosen delay is discarded.
        if (callback != null) {
            callback.onDelay(minutes);
        }
    }

    /** 跳转高德地图导航 */
    private void openGaodeMap(TaskAddress address, BottomSheetDialog bottomSheetDialog, View view) {
        if (MapAppUtils.isGaodeInstalled()) {
            MapAppUtils.navigateGaode(context, 0, 0, null, address.getLatitude(), address.getLongitude(), address.getTotalAddress());
            // The sheet closes only after a launch; when the app is missing, a toast is shown and
            // the sheet stays open so another map can be picked.
            bottomSheetDialog.dismiss();
        } else {
            ToastUtils.showShort(R.string.not_install_gaode);
        }
    }

    /** 跳转百度地图导航 */
    private void openBaiduMap(TaskAddress address, BottomSheetDialog bottomSheetDialog, View view) {
        if (MapAppUtils.isBaiduInstalled()) {
            MapAppUtils.navigateBaidu(context, 0, 0, null, address.getLatitude(), address.getLongitude(), address.getTotalAddress());
            // Same rule as the Gaode branch: the sheet closes only after a launch.
            bottomSheetDialog.dismiss();
        } else {
            ToastUtils.showShort(R.string.not_install_baidu);
        }
    }

    /** 跳转腾讯地图导航 */
    private void openTencentMap(TaskAddress address, BottomSheetDialog bottomSheetDialog, View view) {
        if (MapAppUtils.isTencentInstalled()) {
            MapAppUtils.navigateTencent(context, 0, 0, null, address.getLatitude(), address.getLongitude(), address.getTotalAddress());
            // Same rule as the Gaode branch: the sheet closes only after a launch.
            bottomSheetDialog.dismiss();
        } else {
            ToastUtils.showShort(R.string.not_install_tecent);
        }
    }

    /**
     * Handler for the sheet's cancel row.
     */
    private static void dismissDialog(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
    }

    private long getNoticeTime(TaskNotice taskNotice, boolean isRepeat, long now) {
        // Fixed-mode notices, and any notice on a non-repeating task, use the stored time
        // unchanged.
        if (taskNotice.getMode() == TaskNotice.MODE_FIXED || !isRepeat) {
            return taskNotice.getTime();
        }
        // 重复任务的非固定提醒只用日内时分，套用到今天（今天已过则顺延到明天）
        long timeOfDay = taskNotice.getTime() - DateUtils.getDayStartSeconds(taskNotice.getTime());
        long noticeTime = DateUtils.getDayStartSeconds(now) + timeOfDay;
        // For example, a notice stored at 08:30 on an earlier day gives today 08:30 when now is
        // 07:00, and tomorrow 08:30 when now is 10:00.
        return noticeTime <= now ? noticeTime + 24 * 60 * 60 * 1000L : noticeTime;
    }

    public void show(View view) {
        // Closes any open instance first, so a repeat call re-anchors the menu and refreshes it
        // instead of stacking.
        dismiss();
        // Rows are refreshed from the current task before the menu is displayed.
        updateMenu();
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * 隐藏转存为模块选项
     */
    public void hideSaveToModule() {
        saveToModule.setVisibility(View.GONE);
    }

    /**
     * Prepares the menu for use outside the task detail screen, where no content manager is set:
     * the save-to-module item, which needs one, is hidden.
     */
    public void initMenu() {
        hideSaveToModule();
    }

    /**
     * Needs a non-null task; it is called from show each time the menu opens.
     */
    public void updateMenu() {
        if (task.isTop()) {
            setTopIcon.setImageResource(R.drawable.ic_more_soft_no_top);
            setTopTitle.setText(R.string.cancel_set_top);
        } else {
            setTopIcon.setImageResource(R.drawable.ic_more_soft_top);
            setTopTitle.setText(R.string.set_top);
        }
        if (task.isGiveUp()) {
            giveUpTitle.setText(R.string.cancel_give_up);
            giveUpIcon.setImageResource(R.drawable.ic_more_soft_not_give_up);
        } else {
            giveUpTitle.setText(R.string.give_up);
            giveUpIcon.setImageResource(R.drawable.ic_more_soft_give_up);
        }

        // Only plain tasks offer give-up, and the transfer row offers conversion in the opposite
        // direction for each type.
        if (task.getTaskType() == Task.TYPE_TASK) {
            giveUpLayout.setVisibility(View.VISIBLE);
            transferIcon.setImageResource(R.drawable.ic_more_soft_note);
            transferTitle.setText(R.string.transfer_note);
        } else {
            giveUpLayout.setVisibility(View.GONE);
            transferIcon.setImageResource(R.drawable.ic_more_soft_task);
            transferTitle.setText(R.string.transfer_task);
        }

        // An id of 0 marks an unsaved task, which cannot be deleted.
        if (task.getTaskId() != 0) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        if (task.isComplete()) {
            absorbed.setVisibility(View.GONE);
        } else {
            absorbed.setVisibility(View.VISIBLE);
        }

        // Delay needs a saved task with a start time greater than 0.
        if (task.getTaskId() != 0 && task.getStartTime() > 0) {
            delayLayout.setVisibility(View.VISIBLE);
        } else {
            delayLayout.setVisibility(View.GONE);
        }

        // Navigation shows only when an address id is set; the address itself is looked up at
        // click time.
        if (task.getAddressId() != 0) {
            taskNavigation.setVisibility(View.VISIBLE);
        } else {
            taskNavigation.setVisibility(View.GONE);
        }

        // 有可设为闹钟的提醒时刻才显示
        if (hasLocalAlarm()) {
            addLocalAlarm.setVisibility(View.VISIBLE);
        } else {
            addLocalAlarm.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }


    @OnClick(R.id.set_top)
    void setTop() {
        // Only flips the flag on the task object; no callback is called here.
        task.setTop(!task.isTop());
        dismiss();
    }

    @OnClick(R.id.comment)
    void comment() {
        Bundle bundle = new Bundle();
        // The id is passed under the "taskId" key, the same key that dynamic, share and absorbed
        // use.
        bundle.putLong("taskId", task.getTaskId());
        IntentUtils.startActivityWithBundle(context, CommentActivity.class, bundle);
        dismiss();
    }

    @OnClick(R.id.dynamic)
    void dynamic() {
        // For a non-VIP user, the VIP dialog appears and the popup stays open.
        if (!VipUtils.isVip()) {
            VipUtils.showVipDialog((AppCompatActivity) context, context.getString(R.string.task_dynamic),
                    context.getString(R.string.vip_task_dynamic_content));
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("taskId", task.getTaskId());
            IntentUtils.startActivityWithBundle(context, ItemDynamicsActivity.class, bundle);
            dismiss();
        }
    }

    @OnClick(R.id.share)
    void share() {
        // The callback is notified first, and the share screen opens whether or not a callback is
        // set.
        if (callback != null) {
            callback.onShare();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("taskId", task.getTaskId());
        IntentUtils.startActivityWithBundle(context, TaskInfoShareActivity.class, bundle);
        dismiss();
    }

    @OnClick(R.id.copy)
    void copy() {
        // With children, the dialog decides: confirm copies the whole subtree, cancel copies only
        // this task. Without children, copyTask(true) copies only the task, because isHasChild is
        // false.
        if (task.isHasChild()) {
            CommonTipDialog.newInstanceWithCancel(context.getString(R.string.copy_child_task_tip),
                            context.getString(R.string.copy_all), context.getString(R.string.copy_choice))
                    .setListener(new CommonTipDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            copyTask(true);
                        }

                        @Override
                        public void cancel() {
                            copyTask(false);
                        }
                    })
                    .show(((AppCompatActivity)context).getSupportFragmentManager(), "copy");
        } else {
            copyTask(true);
        }
        // The popup closes right away; the dialog lives on the activity's fragment manager and
        // copies later, when a button is pressed.
        dismiss();
    }

    @OnClick(R.id.transfer_note_task)
    void transferNoteTask() {
        dismiss();
        if (callback != null) {
            callback.onTransferNote();
        }
    }

    @OnClick(R.id.give_up)
    void giveUp() {
        dismiss();
        if (callback != null) {
            callback.onGiveUp();
        }
    }

    @OnClick(R.id.delete)
    void delete() {
        dismiss();
        if (callback != null) {
            callback.onDelete();
        }
    }

    @OnClick(R.id.delay)
    void delay() {
        DelayDialog delayDialog = DelayDialog.newInstance();
        // 默认延期起点：有结束时间取结束时间前 1 毫秒，否则取开始时间
        long defaultTime = task.getEndTime() == 0 ? task.getStartTime() : task.getEndTime() - 1;
        // Worked example: an end time of 18:00 gives 17:59:59.999 as the default, and an end time
        // of 0 falls back to the start time. The chosen value goes through onDelayChosen to
        // callback.onDelay.
        delayDialog.setInitialTime(defaultTime)
                .setCallback(this::onDelayChosen)
                .show(((AppCompatActivity) context).getSupportFragmentManager(),"delay");
        dismiss();
    }

    @OnClick(R.id.absorbed)
    void absorbed() {
        // If MainActivity is in the back stack, it is brought forward, the other activities are
        // finished, and the task is posted as a FinishEvent. Otherwise MainActivity is started
        // with the focus fragment name and task id as extras.
        if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            // The application context is used here, which is why FLAG_ACTIVITY_NEW_TASK is needed.
            IntentUtils.startActivityWithFlags(MyApplication.getInstance(), MainActivity.class,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityUtils.finishOtherActivities(MainActivity.class);
            // 把当前任务以事件发给主页面
            FinishEvent finishEvent = new FinishEvent();
            finishEvent.setTask(task);
            EventBus.getDefault().post(finishEvent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("fragment", AbsorbedFragment.class.getSimpleName());
            bundle.putLong("taskId", task.getTaskId());
            IntentUtils.startActivityWithBundleFlags(MyApplication.getInstance(), MainActivity.class, bundle,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        dismiss();
        // When the menu was opened from another activity, that activity is finished so the focus
        // screen is left on top.
        if (!(context instanceof MainActivity)) {
            ((AppCompatActivity) context).finish();
        }
    }

    @OnClick(R.id.task_navigation)
    void taskNavigation() {
        dismiss();
        // The lookup happens at click time; a missing address shows a toast instead of the map
        // sheet.
        TaskAddress address = TaskAddressSync.findAddressById(task.getAddressId());
        if (address != null) {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context,R.style.SheetDialogStyle);
            View view = View.inflate(context,R.layout.dialog_choice_map,null);
            view.findViewById(R.id.gaode_map).setOnClickListener(v ->
                    openGaodeMap(address, bottomSheetDialog, v));
            view.findViewById(R.id.baidu_map).setOnClickListener(v ->
                    openBaiduMap(address, bottomSheetDialog, v));
            view.findViewById(R.id.tencent_map).setOnClickListener(v ->
                    openTencentMap(address, bottomSheetDialog, v));
            view.findViewById(R.id.cancel).setOnClickListener(v ->
                    dismissDialog(bottomSheetDialog, v));
            bottomSheetDialog.setContentView(view);
            // The content view's parent exists only after setContentView, so the peek height of
            // half the screen must be set after it.
            BottomSheetBehavior.from((View) view.getParent()).setPeekHeight((int)(ScreenUtils.getScreenHeight() * 0.5f));
            bottomSheetDialog.setCancelable(true);
            bottomSheetDialog.setCanceledOnTouchOutside(true);
            bottomSheetDialog.show();
        } else {
            ToastUtils.showShort(R.string.get_address_failed);
        }
    }

    @OnClick(R.id.save_to_module)
    void saveToModule() {
        if (!VipUtils.isVip()) {
            VipUtils.showVipDialog((AppCompatActivity) context, context.getString(R.string.task_dynamic),
                    context.getString(R.string.vip_save_module_content));
        } else if (contentManager != null) {
            Bundle bundle = new Bundle();
            bundle.putString("contentInfo" , contentManager.getContentInfo());
            IntentUtils.startActivityWithBundle(context, AddModuleActivity.class, bundle);
            dismiss();
        }
    }

    @OnClick(R.id.add_local_alarm)
    void addLocalAlarm() {
        dismiss();
        // The times are recomputed at click time, because reminders may have passed since the menu
        // was shown.
        List<long[]> times = getNoticeTimes();
        if (times.isEmpty()) {
            return;
        }
        int success = 0;
        for (long[] t : times) {
            // One alarm intent is sent per distinct time. For example, with three times of which
            // one fails, success is 2 and the success toast is shown.
            if (setAlarm((int) t[0], (int) t[1])) {
                success++;
            }
        }
        if (success > 0) {
            ToastUtils.showShort(R.string.add_local_alarm_success);
        } else {
            ToastUtils.showShort(R.string.add_local_alarm_failed);
        }
    }

    public void dismiss() {
        // Guarded so it can be called freely, including from show before the menu is displayed.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 任务菜单回调
     */
    public interface TaskMenuCallback {

        void onDelay(int minutes);

        void onGiveUp();

        void onShare();

        void onDelete();

        void onTransferNote();

    }

    /**
     * Replaces any callback or listener set earlier.
     */
    public void setCallback(TaskMenuCallback callback) {
        this.callback = callback;
    }

    public void setContentManager(ContentManager contentManager) {
        this.contentManager = contentManager;
    }

    /**
     * Must be called before show and before any row can be clicked.
     */
    public void setTask(Task task) {
        this.task = task;
    }

    /**
     * Optional view time, read by getNotices and getNoticeTimes.
     */
    public void setTaskTime(TaskTime taskTime) {
        this.taskTime = taskTime;
    }

    /**
     * Same as {@link #setCallback(TaskMenuCallback)}, for a listener of the task detail dialog:
     * give-up and note toggles, deletion, delay, and share as the extra action.
     */
    public void setListener(TaskMenuListener listener) {
        // A null listener clears the callback, so callback actions only close the popup; share
        // still opens its screen.
        setCallback(listener == null ? null : new TaskMenuCallback() {
            @Override
            public void onDelay(int minutes) {
                listener.onDelay(minutes);
            }

            @Override
            public void onGiveUp() {
                listener.onToggleGiveUp();
            }

            @Override
            public void onShare() {
                listener.onExtraAction();
            }

            @Override
            public void onDelete() {
                listener.onDelete();
            }

            @Override
            public void onTransferNote() {
                listener.onToggleNote();
            }
        });
    }

    /**
     * 任务详情弹窗使用的菜单监听
     */
    public interface TaskMenuListener {

        /**
         * The value chosen in DelayDialog, passed on unchanged.
         */
        void onDelay(int delay);

        void onToggleGiveUp();

        /**
         * Invoked from the share row before the share screen opens.
         */
        void onExtraAction();

        void onDelete();

        void onToggleNote();
    }
}
