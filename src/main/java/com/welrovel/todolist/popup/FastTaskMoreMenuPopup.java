/*
 * Shows a per-task action menu in a PopupWindow whose items adapt to the current Task. Every item
 * dismisses the popup. Most items hand the action to a TaskMenuListener, while copying, pinning
 * and map navigation are carried out here through TaskRepository, TaskAddressSync and MapAppUtils.
 * Callers must call setTask before showAt, because showAt calls updateMenu, which reads the task,
 * and the click handlers read it as well. The listener is optional, since each forward checks it
 * for null. The context must be an AppCompatActivity for the items that open dialogs.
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

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.dialog.time.DelayDialog;
import com.welrovel.todolist.utils.MapAppUtils;

import event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class FastTaskMoreMenuPopup {

    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup contentView;
    /**
     * The task the menu acts on. It is null until setTask is called and is read again whenever a
     * handler or dialog callback runs.
     */
    private Task task;
    private TaskMenuListener listener;

    @BindView(R.id.transfer_icon)
    ImageView transferIcon;
    @BindView(R.id.transfer_title)
    TextView transferTitle;
    @BindView(R.id.absorbed)
    LinearLayout absorbed;
    @BindView(R.id.give_up_icon)
    ImageView giveUpIcon;
    @BindView(R.id.give_up_title)
    TextView giveUpTitle;
    @BindView(R.id.give_up)
    LinearLayout giveUpLayout;
    @BindView(R.id.delay)
    LinearLayout delayLayout;
    @BindView(R.id.set_top_icon)
    ImageView setTopIcon;
    @BindView(R.id.set_top_title)
    TextView setTopTitle;
    @BindView(R.id.task_navigation)
    LinearLayout taskNavigation;
    @BindView(R.id.delete)
    LinearLayout deleteLayout;

    public FastTaskMoreMenuPopup(Context context) {
        this.context = context;
        initView(context);
    }

    /**
     * Recursively duplicates the children of task, in the order findChildTasksByWeight returns
     * them, placing each copy under parentTaskId. Each copy is saved before recursing, and its id
     * becomes the parent of the grandchildren's copies. The ids returned are those of the source
     * tasks. For example, A with children B and C, where B has child D, returns [B, D, C].
     */
    private List<Long> copyChildTasks(Task task, long parentTaskId) {
        List<Task> tasks = TaskRepository.findChildTasksByWeight(task.getTaskId());
        List<Long> taskIdList = new ArrayList<>();
        if (tasks != null && tasks.size() > 0) {
            for (Task t : tasks) {
                Task copyTask = t.copy(false);
                copyTask.setParentTaskId(parentTaskId);
                TaskRepository.saveOrInsertTask(copyTask);
                taskIdList.add(t.getTaskId());
                if (t.isHasChild()) {
                    List<Long> childTaskIdList = copyChildTasks(t, copyTask.getTaskId());
                    taskIdList.addAll(childTaskIdList);
                }
            }
        }
        return taskIdList;
    }

    private void copyTask(boolean includeChild) {
        List<Long> taskIdList = new ArrayList<>();
        if (!taskIdList.contains(task.getTaskId())) {
            // Over the project's limit, a toast is shown and nothing is copied or refreshed.
            if (!TaskRepository.isProjectWithinLimit(task.getProjectId())) {
                ToastUtils.showShort(context.getString(R.string.task_much_tip), SkinCompatResources.getColor(context, R.color.colorPrimary));
                return;
            }
            Task copyTask = task.copy(true);
            TaskRepository.saveOrInsertTask(copyTask);
            taskIdList.add(task.getTaskId());
            // With includeChild false, only the task itself is duplicated, even if it has
            // children.
            if (includeChild && task.isHasChild()) {
                List<Long> childTaskIdList = copyChildTasks(task, copyTask.getTaskId());
                taskIdList.addAll(childTaskIdList);
            }
        }
        ToastUtils.showShort(context.getString(R.string.copy_success), SkinCompatResources.getColor(context, R.color.colorPrimary));
        EventBus.getDefault().post(new RefreshEvent(false));
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_fast_task_more_menu, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the popup does not take input focus from the window beneath. Outside
        // taps still close it through the background and outside-touchable settings.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    @OnClick(R.id.give_up)
    void giveUp() {
        dismiss();
        if (listener != null) {
            listener.onGiveUp();
        }
    }

    @OnClick(R.id.comment)
    void comment() {
        dismiss();
    }

    @OnClick(R.id.share)
    void share() {
        if (listener != null) {
            listener.onShare();
        }
        dismiss();
    }

    @OnClick(R.id.copy)
    void copy() {
        // A task with children asks first. Confirm copies the whole subtree and cancel copies only
        // the task. The copy runs later from the dialog callback, using whatever task the field
        // holds at that moment.
        if (task.isHasChild()) {
            CommonTipDialog.newInstanceWithCancel(context.getString(R.string.copy_child_task_tip),
                    context.getString(R.string.copy_all),
                    context.getString(R.string.copy_choice))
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
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "copy");
        } else {
            copyTask(true);
        }
        dismiss();
    }

    @OnClick(R.id.delay)
    void delay() {
        DelayDialog.newInstance()
                .setInitialTime(task.getEndTime() == 0 ? task.getStartTime() : task.getEndTime() - 1)
                .setCallback(this::onDelayChosen)
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "delay");
        dismiss();
    }

    private void onDelayChosen(int time) {
        if (listener != null) {
            // The value chosen in DelayDialog is passed through unchanged.
            listener.onDelay(time);
        }
    }

    @OnClick(R.id.set_top)
    void setTop() {
        // Flips the pin flag on the shared task object and persists it. The new label appears the
        // next time updateMenu runs.
        task.setTop(!task.isTop());
        TaskRepository.updateTaskState(task, true);
        dismiss();
    }

    @OnClick(R.id.transfer_note_task)
    void transferNoteTask() {
        dismiss();
        if (listener != null) {
            listener.onTransferNote();
        }
    }

    @OnClick(R.id.task_expand)
    void taskExpand() {
        if (listener != null) {
            listener.onExpand();
        }
        dismiss();
    }

    @OnClick(R.id.task_navigation)
    void taskNavigation() {
        dismiss();
        // Without a stored address for the task's id, only a toast is shown.
        TaskAddress taskAddress = TaskAddressSync.findAddressById(task.getAddressId());
        if (taskAddress != null) {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.SheetDialogStyle);
            View sheetView = View.inflate(context, R.layout.dialog_choice_map, null);
            sheetView.findViewById(R.id.gaode_map).setOnClickListener(v -> navigateGaode(taskAddress, bottomSheetDialog, v));
            sheetView.findViewById(R.id.baidu_map).setOnClickListener(v -> navigateBaidu(taskAddress, bottomSheetDialog, v));
            sheetView.findViewById(R.id.tencent_map).setOnClickListener(v -> navigateTencent(taskAddress, bottomSheetDialog, v));
            sheetView.findViewById(R.id.cancel).setOnClickListener(v -> dismissSheet(bottomSheetDialog, v));

            bottomSheetDialog.setContentView(sheetView);
            // The behavior is looked up on the sheet view's parent, which exists only after
            // setContentView, so this order must be kept.
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) sheetView.getParent());
            // The sheet peeks at half the screen height, for example 1000 pixels on a 2000-pixel
            // screen.
            behavior.setPeekHeight((int) (ScreenUtils.getScreenHeight() * 0.5f));
            bottomSheetDialog.setCancelable(true);
            bottomSheetDialog.setCanceledOnTouchOutside(true);
            bottomSheetDialog.show();
        } else {
            ToastUtils.showShort(context.getString(R.string.get_address_failed), SkinCompatResources.getColor(context, R.color.colorPrimary));
        }
    }

    private void navigateGaode(TaskAddress taskAddress, BottomSheetDialog bottomSheetDialog, View view) {
        // The sheet closes only after the map app has been opened. If the app is not installed, a
        // toast is shown and the sheet stays open so another app can be chosen.
        if (MapAppUtils.isGaodeInstalled()) {
            MapAppUtils.openGaode(context, 0, 0, null, taskAddress.getLatitude(),
                    taskAddress.getLongitude(), taskAddress.getTotalAddress());
            bottomSheetDialog.dismiss();
        } else {
            ToastUtils.showShort(context.getString(R.string.not_install_gaode), SkinCompatResources.getColor(context, R.color.colorPrimary));
        }
    }

    private void navigateBaidu(TaskAddress taskAddress, BottomSheetDialog bottomSheetDialog, View view) {
        // Same flow as navigateGaode, for the Baidu map app.
        if (MapAppUtils.isBaiduInstalled()) {
            MapAppUtils.openBaidu(context, 0, 0, null, taskAddress.getLatitude(),
                    taskAddress.getLongitude(), taskAddress.getTotalAddress());
            bottomSheetDialog.dismiss();
        } else {
            ToastUtils.showShort(context.getString(R.string.not_install_baidu), SkinCompatResources.getColor(context, R.color.colorPrimary));
        }
    }

    private void navigateTencent(TaskAddress taskAddress, BottomSheetDialog bottomSheetDialog, View view) {
        // Same flow as navigateGaode, for the Tencent map app.
        if (MapAppUtils.isTencentInstalled()) {
            MapAppUtils.openTencent(context, 0, 0, null, taskAddress.getLatitude(),
                    taskAddress.getLongitude(), taskAddress.getTotalAddress());
            bottomSheetDialog.dismiss();
        } else {
            ToastUtils.showShort(context.getString(R.string.not_install_tecent), SkinCompatResources.getColor(context, R.color.colorPrimary));
        }
    }

    private static void dismissSheet(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
    }

    @OnClick(R.id.delete)
    void delete() {
        dismiss();
        if (listener != null) {
            listener.onDelete();
        }
    }

    @OnClick(R.id.dynamic)
    void dynamic() {
        dismiss();
    }

    @OnClick(R.id.absorbed)
    void absorbed() {
        dismiss();
        if (listener != null) {
            listener.onAbsorb();
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void updateMenu() {
        // Each toggle label names the action a tap performs, so a pinned task offers unpinning and
        // a given-up task offers undoing it.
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
        // Give-up appears only for TYPE_TASK tasks, and the transfer item then offers conversion
        // to a note. Any other type gets the reverse conversion.
        if (task.getTaskType() == Task.TYPE_TASK) {
            giveUpLayout.setVisibility(View.VISIBLE);
            transferIcon.setImageResource(R.drawable.ic_more_soft_note);
            transferTitle.setText(R.string.transfer_note);
        } else {
            giveUpLayout.setVisibility(View.GONE);
            transferIcon.setImageResource(R.drawable.ic_more_soft_task);
            transferTitle.setText(R.string.transfer_task);
        }
        // Completed tasks hide the absorbed item.
        if (task.isComplete()) {
            absorbed.setVisibility(View.GONE);
        } else {
            absorbed.setVisibility(View.VISIBLE);
        }
        // Delay is hidden for a task with id 0 or a start time of 0 or less.
        if (task.getTaskId() == 0 || task.getStartTime() <= 0) {
            delayLayout.setVisibility(View.GONE);
        } else {
            delayLayout.setVisibility(View.VISIBLE);
        }
        // Navigation is offered only when the task has a nonzero address id.
        if (task.getAddressId() != 0) {
            taskNavigation.setVisibility(View.VISIBLE);
        } else {
            taskNavigation.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(TaskMenuListener listener) {
        this.listener = listener;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void showAt(View anchor) {
        dismiss();
        updateMenu();
        // Measuring with a 0 spec, which is UNSPECIFIED, yields the popup's natural height before
        // it is shown.
        contentView.measure(0, 0);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorY = location[1];
        int popupHeight = contentView.getMeasuredHeight();

        // Anchors in the top third get the menu below them. Otherwise the y offset lifts it by its
        // own height plus the anchor's, so its bottom meets the anchor's top. For example, a popup
        // height of 400 and anchor height of 100 give an offset of -500.
        if (anchorY < ScreenUtils.getScreenHeight() / 3) {
            popupWindow.showAsDropDown(anchor, 0, 0);
        } else {
            popupWindow.showAsDropDown(anchor, 0, -popupHeight - anchor.getHeight());
        }
    }

    /**
     * Receives the actions the popup hands back to its host. onDelay gets the value chosen in
     * DelayDialog.
     */
    public interface TaskMenuListener {
        void onTransferNote();

        void onExpand();

        void onShare();

        void onAbsorb();

        void onGiveUp();

        void onDelete();

        void onDelay(int position);
    }

}
