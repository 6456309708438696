/*
 * Binds an Absorbed focus record as one node on a vertical timeline. The connector lines are
 * hidden at the list's two ends. The start-time label is suppressed when it repeats the previous
 * row's HH:mm inside the host's chosen day. The row also shows the record's span, duration and
 * mode. Linked tasks appear in a nested RecyclerView only while the host TaskListAdapter is in
 * select mode. Tapping the row or a nested task opens AbsorbedInfoActivity for the record's
 * absorbedId.
 */
package com.welrovel.todolist.adapter.task;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.absorbed.AbsorbedInfoActivity;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.AbsorbedInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.AbsorbedRuntimeManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class AbsorbedTimeAdapter extends TaskProvider {

    private Gson gson = new Gson();

    /**
     * Rebuilds the nested task list for this record on each bind. A holder whose layout has no
     * task_list view is left untouched.
     */
    private void updateTaskList(BaseViewHolder holder, Absorbed absorbed) {
        RecyclerView recyclerView = holder.findView(R.id.task_list);
        if (recyclerView == null) {
            return;
        }

        // 仅在选择模式下显示关联任务
        boolean selectMode = getAdapter() instanceof TaskListAdapter
                && ((TaskListAdapter) getAdapter()).selectMode;

        List<Task> taskList = new ArrayList<>();
        if (selectMode && absorbed.getAbsorbedInfoList() != null) {
            for (AbsorbedInfo absorbedInfo : absorbed.getAbsorbedInfoList()) {
                if (absorbedInfo.getTaskIds() == null) {
                    continue;
                }
                for (Long taskId : absorbedInfo.getTaskIds()) {
                    // One repository lookup per id. Missing tasks are skipped, and duplicates are
                    // dropped through List.contains (Task equality), keeping first-seen order.
                    Task task = TaskRepository.findTaskSummary(taskId);
                    if (task != null && !taskList.contains(task)) {
                        taskList.add(task);
                    }
                }
            }
        }
        if (taskList.isEmpty()) {
            // Detaching the adapter as well as hiding the view drops any nested list a recycled
            // holder still holds.
            recyclerView.setAdapter(null);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // The layout manager is created once per view and kept across rebinds; only the adapter is
        // replaced each time.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        AbsorbedTaskAdapter adapter = new AbsorbedTaskAdapter(taskList);
        adapter.setCompleteIds(absorbed.getCompleteIds());
        adapter.setOnItemClickListener((adapter1, view, position1) -> onTaskItemClick(absorbed, adapter1, view, position1));
        recyclerView.setAdapter(adapter);
    }

    private void onTaskItemClick(Absorbed absorbed, BaseQuickAdapter adapter, View view, int position) {
        openAbsorbedInfo(absorbed);
    }

    private void onAbsorbedClick(Absorbed absorbed, View view) {
        openAbsorbedInfo(absorbed);
    }

    /**
     * Shared by row clicks and nested-task clicks, so both lead to the record's detail screen,
     * never to the task.
     */
    private void openAbsorbedInfo(Absorbed absorbed) {
        Bundle bundle = new Bundle();
        bundle.putLong("absorbedId", absorbed.getAbsorbedId());
        IntentUtils.startActivityWithBundle(getContext(), AbsorbedInfoActivity.class, bundle);
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull Object data) {
        Absorbed absorbed = (Absorbed) data;
        // 时间轴
        if (helper.getLayoutPosition() == 0) {
            helper.findView(R.id.top_line).setVisibility(View.GONE);
        } else {
            helper.findView(R.id.top_line).setVisibility(View.VISIBLE);
        }
        if (helper.getLayoutPosition() == getAdapter().getItemCount() - 1) {
            helper.findView(R.id.bottom_line).setVisibility(View.GONE);
        } else {
            helper.findView(R.id.bottom_line).setVisibility(View.VISIBLE);
        }
        Object preItem = null;
        if (helper.getLayoutPosition() > 0) {
            // The host list mixes Task and Absorbed items, so the previous start is read from
            // either type; any other type leaves preTime at 0.
            preItem = getAdapter().getData().get(helper.getLayoutPosition() - 1);
        }
        // Reset to visible first, because a recycled holder may still carry the hidden state from
        // an earlier item.
        helper.setVisible(R.id.time_info, true);
        // 当天内与上一项时间相同时隐藏时间
        if (preItem != null) {
            long preTime = 0;
            if (preItem instanceof Task) {
                preTime = ((Task) preItem).getStartTime();
            } else if (preItem instanceof Absorbed) {
                preTime = ((Absorbed) preItem).getStartTime();
            }
            // Hidden only when this start lies strictly inside the host's custom day and matches
            // the previous start to the minute. A previous start at 09:30 and this one at 09:30:40
            // hides it, while 09:31 shows it. A start exactly at the day's first millisecond keeps
            // its label.
            if (absorbed.getStartTime() > DateUtils.getDayStartMillis(((TaskListAdapter) getAdapter()).getCustomDate())
                    && absorbed.getStartTime() < DateUtils.getDayEndMillis(((TaskListAdapter) getAdapter()).getCustomDate())
                    && TimeUtils.millis2String(absorbed.getStartTime(), "HH:mm")
                    .equals(TimeUtils.millis2String(preTime, "HH:mm"))
            ) {
                helper.setVisible(R.id.time_info, false);
            }
        }
        // 时间
        helper.setText(R.id.time_info, TimeUtils.millis2String(absorbed.getStartTime(), "HH:mm"));
        // 时间信息
        if (DateUtils.isSameDay(absorbed.getEndTime(), absorbed.getStartTime())) {
            helper.setText(R.id.absorbed_time_info,
                    DateUtils.formatTimeHhMm(absorbed.getStartTime())
                            + " - " + DateUtils.formatTimeHhMm(absorbed.getEndTime()));
        } else {
            helper.setText(R.id.absorbed_time_info,
                    DateUtils.formatTimeHhMm(absorbed.getStartTime())
                            + " - 下一日" + DateUtils.formatTimeHhMm(absorbed.getEndTime()));
        }
        // 累计时间
        helper.setText(R.id.total_time,
                DateUtils.formatDurationLocalized(absorbed.getTotalTime())
        );
        // 类型
        if (absorbed.getMode() == AbsorbedRuntimeManager.MODE_COUNT_UP) {
            helper.setText(R.id.type, getContext().getString(R.string.timing));
            helper.setImageResource(R.id.absorbed_type, R.mipmap.ic_task_timing);
        } else if (absorbed.getMode() == AbsorbedRuntimeManager.MODE_COUNTDOWN) {
            helper.setText(R.id.type, getContext().getString(R.string.count_down));
            helper.setImageResource(R.id.absorbed_type, R.mipmap.ic_task_count_down);
        } else if (absorbed.isComplete()) {
            helper.setText(R.id.type, getContext().getString(R.string.pomodoro));
            helper.setImageResource(R.id.absorbed_type, R.mipmap.ic_task_tomato);
        } else {
            helper.setText(R.id.type, getContext().getString(R.string.bad_pomodoro));
            helper.setImageResource(R.id.absorbed_type, R.mipmap.ic_task_tomato_failed);
        }
        // 更新任务列表
        updateTaskList(helper, absorbed);
        // 数据点击
        helper.findView(R.id.total_layout).setOnClickListener(v -> {
            onAbsorbedClick(absorbed, v);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_absorbed_time;
    }

    @Override
    public int getItemViewType() {
        // Routing key for the host adapter; it must not collide with the types of the other
        // providers.
        return 9;
    }
}
