/*
 * Lists the repeat rules a habit can follow, all derived from one task time, and returns the rule
 * the user picks. newInstance puts the task time into the fragment arguments, onCreate reads it
 * back, and onCreateView builds the list from it. The list is then handed to a RepeatAdapter that
 * tracks the selection. Tapping a row opens HabitRepeatSelfDialog to edit that row's repeat, and
 * the custom button opens the same editor to add a new rule. On confirm, the adapter's selection
 * goes to the listener.
 */
package com.welrovel.todolist.dialog.time;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.haibin.calendarview.LunarCalendar;
import com.haibin.calendarview.LunarUtil;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.RepeatAdapter;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import base.BaseDialog;

public class HabitRepeatDialog extends BaseDialog {

    @BindView(R.id.data_list)
    RecyclerView dataList;

    private RepeatAdapter repeatAdapter;
    private long taskTime;
    private List<TaskRepeat> repeatList;
    private TaskRepeat selectedRepeat;
    private TaskRepeatCallback repeatListener;

    /**
     * The task time is stored in the arguments Bundle, so onCreate can read it back, including
     * after recreation. The listener and the selection are held only in fields.
     */
    public static HabitRepeatDialog newInstance(long taskTime) {
        HabitRepeatDialog dialog = new HabitRepeatDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("taskTime", taskTime);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 组建重复列表
     */
    private void buildRepeatList() {
        // Every date-based option below is anchored on taskTime. For a task on the 15th, the
        // monthly option repeats on day 15 and the yearly one on that month and day.
        int dayOfWeek = DateUtils.getDayOfWeekValue(taskTime);
        int dayOfMonth = DateUtils.getDayOfMonth(taskTime);
        int month = DateUtils.getMonthOf(taskTime);
        repeatList = new ArrayList<>();
        // Ten preset options are always built, in this order; a selected custom rule becomes the
        // eleventh.
        repeatList.add(new TaskRepeat("随时打卡", TaskRepeat.MODE_HABIT_NONE));
        repeatList.add(new TaskRepeat(getString(R.string.every_day), TaskRepeat.MODE_EVERY_DAY));
        String week = getString(R.string.repeat_week_info, DateUtils.getWeekdayFullName(dayOfWeek));
        int weekIndex = DateUtils.parseWeekdayIndex(DateUtils.getWeekdayShortName(dayOfWeek));
        // Weekly repeat on the task's weekday, with a label that uses the full weekday name.
        repeatList.add(new TaskRepeat(TaskRepeat.MODE_EVERY_WEEK, week, weekIndex));
        repeatList.add(new TaskRepeat(TaskRepeat.MODE_EVERY_MONTH, dayOfMonth, getString(R.string.repeat_month_info, dayOfMonth)));
        repeatList.add(new TaskRepeat(getString(R.string.repeat_year_info, TimeUtils.millis2String(taskTime, "MM月dd日")), TaskRepeat.MODE_EVERY_YEAR, month, dayOfMonth));
        // A second yearly entry, keyed to the lunar date. Its label is the lunar date text, and
        // the converted lunar date is stored as one JSON string in its fixed lunar days.
        TaskRepeat lunarRepeat = new TaskRepeat(getString(R.string.lunar) + LunarCalendar.getLunarDateText(DateUtils.getYearOf(taskTime), DateUtils.getMonthOf(taskTime), DateUtils.getDayOfMonth(taskTime)), TaskRepeat.MODE_EVERY_YEAR);
        List<String> lunarDate = new ArrayList<>();
        lunarDate.add(new Gson().toJson(LunarUtil.solarToLunar(DateUtils.getYearOf(taskTime), DateUtils.getMonthOf(taskTime), DateUtils.getDayOfMonth(taskTime))));
        lunarRepeat.setFixedLunarDays(lunarDate);
        repeatList.add(lunarRepeat);
        repeatList.add(new TaskRepeat(getString(R.string.repeat_work_day), TaskRepeat.MODE_EVERY_WORK_DAY));
        repeatList.add(new TaskRepeat(getString(R.string.repeat_work_day_legal), TaskRepeat.MODE_EVERY_WORK_DAY_LEGAL));
        repeatList.add(new TaskRepeat(getString(R.string.repeat_legal_holidays), TaskRepeat.MODE_EVERY_LEGAL_HOLIDAYS));
        repeatList.add(new TaskRepeat(getString(R.string.repeat_ebbinghaus), TaskRepeat.MODE_EBBINGHAUS));

        // 选中的是自定义规则时加入列表
        if (selectedRepeat != null && selectedRepeat.isSelf()) {
            repeatList.add(selectedRepeat);
        }
    }

    // 重复项变动
    private void onRepeatItemChanged(int position, TaskRepeat repeat) {
        // 刷新当前自定义的item
        repeatAdapter.notifyItemChanged(position);
    }

    // 打开自定义重复设置
    private void openRepeatSelfEditor(int position, TaskRepeat repeat) {
        // Edits the tapped row's repeat in the editor. On return, the row at the same position is
        // redrawn, and the returned repeat is not stored in the list.
        HabitRepeatSelfDialog.newInstance()
                .setStartTime(taskTime)
                .setRepeat(repeat)
                .setOnRepeatSelectedListener(repeat1 -> onRepeatItemChanged(position, repeat1))
                .show(getChildFragmentManager(), "repeat_self");
    }

    // 添加自定义重复
    private void addCustomRepeat(TaskRepeat repeat) {
        // Appends to the adapter's own list, so each custom rule added this way becomes a new row.
        // The new rule is then selected and all rows are redrawn.
        repeatAdapter.getData().add(repeat);
        repeatAdapter.setSelected(repeat);
        repeatAdapter.notifyDataSetChanged();
    }

    /**
     * 设置重复监听
     *
     * @param repeatListener 监听器
     * @return HabitRepeatDialog
     */
    public HabitRepeatDialog setOnRepeatListener(TaskRepeatCallback repeatListener) {
        this.repeatListener = repeatListener;
        return this;
    }

    /**
     * 设置初始选中重复
     *
     * @param selectedRepeat 初始选中重复
     * @return HabitRepeatDialog
     */
    public HabitRepeatDialog setSelectedRepeat(TaskRepeat selectedRepeat) {
        // A null argument is ignored, and any earlier selection is kept.
        if (selectedRepeat != null) {
            // Forces Task.TYPE_TASK on the caller's object, which changes it for the caller too.
            selectedRepeat.setTaskType(Task.TYPE_TASK);
            this.selectedRepeat = selectedRepeat;
        }
        return this;
    }

    // 关闭弹窗
    private void closeDialog() {
        dismiss();
    }

    /**
     * 取消 关闭弹窗
     */
    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        closeDialog();
    }

    /**
     * 确定 返回选中的重复
     */
    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        if (repeatListener != null) {
            // Hands over whatever the adapter holds as selected, including a custom rule added in
            // this session.
            repeatListener.onRepeatSelected(repeatAdapter.getSelected());
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Dialog样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
        // getArguments holds this key only when the dialog was made through newInstance.
        taskTime = getArguments().getLong("taskTime");
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_habit_repeat, container, false);
        // 初始化控件
        ButterKnife.bind(this, view);
        // buildRepeatList runs before the adapter receives the list, and it needs selectedRepeat
        // to be set already in order to include a custom rule.
        buildRepeatList();
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        repeatAdapter = new RepeatAdapter(new ArrayList<>());
        repeatAdapter.setListener((position, repeat) -> openRepeatSelfEditor(position, repeat));
        // The selection is given to the adapter before setNewInstance supplies the rows.
        repeatAdapter.setSelected(selectedRepeat);
        repeatAdapter.setNewInstance(repeatList);
        dataList.setAdapter(repeatAdapter);
        return view;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is the screen width less 60 dp, and the height follows the content.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // 设置点击外部取消
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * 自定义重复
     */
    @SuppressLint("NotifyDataSetChanged")
    @OnClick(R.id.repeat_self)
    void repeatSelf() {
        // Opens the editor without passing a repeat, starting from the task time; a confirmed rule
        // is appended and selected.
        HabitRepeatSelfDialog.newInstance()
                .setStartTime(taskTime)
                .setOnRepeatSelectedListener(repeat -> addCustomRepeat(repeat))
                .show(getChildFragmentManager(), "repeat_self");
    }

    /**
     * Called once from confirmBtn, with the adapter's current selection.
     */
    public interface TaskRepeatCallback {
        void onRepeatSelected(TaskRepeat taskRepeat);
    }
}
