/*
 * Binds one Absorbed focus record into a grouped task-list row. It picks a rounded background from
 * the row's place in its group, then shows the start–end time, the total duration, and a mode
 * label with its icon. When the record links to tasks, it fills a nested list with them. Tapping
 * the row or any nested task opens AbsorbedInfoActivity with the record's absorbedId.
 */
package com.welrovel.todolist.adapter.task;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * convert casts every item it receives, so the host must route only Absorbed objects to this
 * provider.
 */
public class AbsorbedListAdapter extends TaskProvider {

    private Gson gson = new Gson();

    /**
     * The tapped task is ignored: any nested task row opens the enclosing record's detail screen,
     * just as a tap on the row itself does.
     */
    private void onTaskItemClick(Absorbed absorbed, BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putLong("absorbedId", absorbed.getAbsorbedId());
        IntentUtils.startActivityWithBundle(getContext(), AbsorbedInfoActivity.class, bundle);
    }

    private void onAbsorbedClick(Absorbed absorbed, View view) {
        Bundle bundle = new Bundle();
        bundle.putLong("absorbedId", absorbed.getAbsorbedId());
        IntentUtils.startActivityWithBundle(getContext(), AbsorbedInfoActivity.class, bundle);
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull Object data) {
        Absorbed absorbed = (Absorbed) data;
        // 背景
        int position = helper.getLayoutPosition();
        // The two flags pick one of four shapes. A row that is both first and last gets the
        // one-piece background; otherwise it gets the top, bottom or middle shape, so consecutive
        // rows draw as one block.
        boolean isGroupHead = isFirstInGroup(position);
        boolean isGroupEnd = isFollowedByGroup(position);
        if (isGroupHead && isGroupEnd) {
            helper.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_one);
        } else if (isGroupHead) {
            helper.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_top);
        } else if (isGroupEnd) {
            helper.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_bottom);
        } else {
            helper.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_middle);
        }
        // 时间信息
        if (DateUtils.isSameDay(absorbed.getEndTime(), absorbed.getStartTime())) {
            helper.setText(R.id.time_info,
                    DateUtils.formatTimeHhMm(absorbed.getStartTime())
                            + " - " + DateUtils.formatTimeHhMm(absorbed.getEndTime()));
        } else {
            helper.setText(R.id.time_info,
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
        // 任务
        if (absorbed.getAbsorbedInfoList() != null) {
            // Collects the distinct tasks referenced across all info entries, in first-seen order.
            // Ids with no summary are skipped, and duplicates are dropped through List.contains,
            // which relies on Task equality. Every id costs one repository lookup on every bind.
            List<Task> taskList = new ArrayList<>();
            for (AbsorbedInfo absorbedInfo : absorbed.getAbsorbedInfoList()) {
                if (absorbedInfo.getTaskIds() == null) {
                    continue;
                }
                for (Long taskId : absorbedInfo.getTaskIds()) {
                    Task task = TaskRepository.findTaskSummary(taskId);
                    if (task != null && !taskList.contains(task)) {
                        taskList.add(task);
                    }
                }
            }
            // 更新任务列表
            if (taskList.size() > 0) {
                helper.setVisible(R.id.task_list, true);
                RecyclerView recyclerView = helper.findView(R.id.task_list);
                // A new layout manager and a new adapter are attached on every bind, replacing
                // whatever a recycled holder carried.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                AbsorbedTaskAdapter adapter = new AbsorbedTaskAdapter(taskList);
                adapter.setOnItemClickListener((adapter1, view, position1) -> onTaskItemClick(absorbed, adapter1, view, position1));
                adapter.setCompleteIds(absorbed.getCompleteIds());
                recyclerView.setAdapter(adapter);
            } else {
                // GONE rather than invisible, so an empty record takes no space; this also hides a
                // list a recycled holder left visible.
                helper.setGone(R.id.task_list, true);
            }
        } else {
            helper.setGone(R.id.task_list, true);
        }
        // 数据点击
        helper.findView(R.id.absorbed_layout).setOnClickListener(v -> {
            onAbsorbedClick(absorbed, v);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_absorbed;
    }

    @Override
    public int getItemViewType() {
        // Host adapters use this type to route items to this provider, so it must differ from the
        // types of the other providers.
        return 8;
    }
}
