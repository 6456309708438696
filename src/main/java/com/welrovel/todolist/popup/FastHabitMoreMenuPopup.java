/*
 * Shows a menu of actions for one task next to an anchor view. setTask must be called before
 * showAt, because showAt calls bindTaskState, which reads the task to pick the pin icon and text,
 * to show or hide the delete, absorbed and navigation rows, and to label the end-habit row. Most
 * rows close the menu and forward to OnMenuActionListener. Set top saves directly through
 * TaskRepository, navigation looks up the task's address and offers a bottom sheet of map apps,
 * and comment and dynamic only close the menu.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.utils.MapAppUtils;

public class FastHabitMoreMenuPopup {

    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup rootLayout;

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

    private OnMenuActionListener listener;
    /**
     * Set through setTask; setTop, taskNavigation and bindTaskState read it without a null check.
     */
    private Task task;

    public FastHabitMoreMenuPopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    /**
     * The menu closes before the listener is called; share and taskExpand call the listener first
     * and close afterwards.
     */
    @OnClick(R.id.absorbed)
    void absorbed() {
        dismiss();
        if (listener != null) {
            listener.onAbsorbed();
        }
    }

    @OnClick(R.id.comment)
    void comment() {
        // 评论
        dismiss();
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
        // 最近动态
        dismiss();
    }

    @OnClick(R.id.set_top)
    void setTop() {
        // setTask must have been called first; the flag is toggled and saved, and the lists refresh.
        task.setTop(!task.isTop());
        TaskRepository.updateTaskState(task, true);
        dismiss();
    }

    @OnClick(R.id.end_habit)
    void endHabit() {
        dismiss();
        if (listener != null) {
            listener.onEndHabit();
        }
    }

    @OnClick(R.id.share)
    void share() {
        if (listener != null) {
            listener.onShare();
        }
        dismiss();
    }

    @OnClick(R.id.task_expand)
    void taskExpand() {
        if (listener != null) {
            listener.onTaskExpand();
        }
        dismiss();
    }

    @OnClick(R.id.task_navigation)
    void taskNavigation() {
        dismiss();
        // A null address shows the get_address_failed toast instead of the sheet.
        TaskAddress taskAddress = TaskAddressSync.getTaskAddress(task.getAddressId());
        if (taskAddress != null) {
            BottomSheetDialog addressDialog = new BottomSheetDialog(context, R.style.SheetDialogStyle);
            View contentView = View.inflate(context,
                    R.layout.dialog_choice_map, null);
            // Each map button first checks that its app is installed; if not, a toast is shown and
            // the sheet stays open so another app can be chosen, and the destination is always the
            // address's latitude, longitude and full text.
            contentView.findViewById(R.id.gaode_map).setOnClickListener(v -> {
                // 高德地图
                if (MapAppUtils.isGaodeInstalled()) {
                    MapAppUtils.openGaodeNavigation(context, 0.0, 0.0, null,
                            taskAddress.getLatitude(), taskAddress.getLongitude(), taskAddress.getTotalAddress());
                    addressDialog.dismiss();
                } else {
                    ToastUtils.showShort(R.string.not_install_gaode);
                }
            });
            contentView.findViewById(R.id.baidu_map).setOnClickListener(v -> {
                // 百度地图
                if (MapAppUtils.isBaiduInstalled()) {
                    MapAppUtils.openBaiduNavigation(context, 0.0, 0.0, null,
                            taskAddress.getLatitude(), taskAddress.getLongitude(), taskAddress.getTotalAddress());
                    addressDialog.dismiss();
                } else {
                    ToastUtils.showShort(R.string.not_install_baidu);
                }
            });
            contentView.findViewById(R.id.tencent_map).setOnClickListener(v -> {
                // 腾讯地图
                if (MapAppUtils.isTencentInstalled()) {
                    MapAppUtils.openTencentNavigation(context, 0.0, 0.0, null,
                            taskAddress.getLatitude(), taskAddress.getLongitude(), taskAddress.getTotalAddress());
                    addressDialog.dismiss();
                } else {
                    ToastUtils.showShort(R.string.not_install_tecent);
                }
            });
            // Closes the sheet without opening any map.
            contentView.findViewById(R.id.cancel).setOnClickListener(v -> {
                addressDialog.dismiss();
            });
            addressDialog.setContentView(contentView);
            // BottomSheetBehavior.from needs the sheet container, which becomes the content view's
            // parent only after setContentView, so these two lines must stay in this order.
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) contentView.getParent());
            // Half the ScreenUtils.getScreenHeight() height is passed to setPeekHeight on the behavior.
            behavior.setPeekHeight((int) (ScreenUtils.getScreenHeight() * 0.5f));
            addressDialog.setCancelable(true);
            addressDialog.setCanceledOnTouchOutside(true);
            addressDialog.show();
        } else {
            ToastUtils.showShort(R.string.get_address_failed);
        }
    }

    private void initPopup(Context context) {
        rootLayout = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.popup_fast_habit_expand_menu, null);
        ButterKnife.bind(this, rootLayout);
        popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Unlike the delay popup, this window does not take focus; with a background set and
        // outside touch enabled, a touch outside still dismisses it.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Public, so it can refresh the rows after the task changes while the menu is open; it needs
     * setTask and the bound views.
     */
    public void bindTaskState() {
        if (task.isTop()) {
            setTopIcon.setImageResource(R.drawable.ic_more_soft_no_top);
            setTopTitle.setText(R.string.cancel_set_top);
        } else {
            setTopIcon.setImageResource(R.drawable.ic_more_soft_top);
            setTopTitle.setText(R.string.set_top);
        }
        // A task id of 0 hides delete, because there is no saved task to remove.
        if (task.getTaskId() != 0) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        // Any end time above 0 hides the absorbed row.
        if (task.getEndTime() > 0) {
            absorbed.setVisibility(View.GONE);
        } else {
            absorbed.setVisibility(View.VISIBLE);
        }
        // A task that RepeatTaskManager reports as ended gets the start_habit label, so the same
        // row works in both directions.
        if (RepeatTaskManager.getInstance().isTaskEnded(task)) {
            endHabitTitle.setText(R.string.start_habit);
            endHabitIcon.setImageResource(R.drawable.ic_more_soft_not_give_up);
        } else {
            endHabitTitle.setText(R.string.end_habit);
            endHabitIcon.setImageResource(R.drawable.ic_more_soft_give_up);
        }

        // The navigation row appears only when an address id is set, which matches the lookup in
        // taskNavigation.
        if (task.getAddressId() != 0) {
            taskNavigation.setVisibility(View.VISIBLE);
        } else {
            taskNavigation.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(OnMenuActionListener listener) {
        this.listener = listener;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void showAt(View view) {
        dismiss();
        bindTaskState();

        // The natural height from this measure is needed before the window is shown, for the
        // upward offset below.
        rootLayout.measure(0, 0);
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Below the anchor in the top third of the screen, above it otherwise
        if (location[1] < ScreenUtils.getScreenHeight() / 3) {
            popupWindow.showAsDropDown(view, 0, 0);
        } else {
            // showAsDropDown places the popup's top at the anchor's bottom; moving it up by popup
            // height plus anchor height, for example 300 + 100 = 400 px, puts the popup's bottom
            // at the anchor's top.
            popupWindow.showAsDropDown(view, 0, -rootLayout.getMeasuredHeight() - view.getHeight());
        }
    }

    /**
     * Actions that the popup does not carry out itself; the caller decides what each one does.
     */
    public interface OnMenuActionListener {
        void onAbsorbed();
        void onDelete();
        void onShare();
        void onEndHabit();
        void onTaskExpand();
    }
}
