/*
 * Binds each AbsorbedInfo record to a row that shows its start–end span and its duration, with a
 * nested list of the tasks linked to the record. The task ids stored on the record are looked up
 * one at a time through TaskRepository. Any id with no matching task is dropped, so the nested
 * list holds only tasks that were found. The adapter's own taskIds list is passed by reference to
 * every nested AbsorbedTaskAdapter, which uses it to decide which tasks get a completion mark.
 * Tapping a nested task opens the habit or the task detail screen, depending on the task type.
 */
package com.welrovel.todolist.adapter.absorbed;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.AbsorbedInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class AbsorbedInfoAdapter extends BaseQuickAdapter<AbsorbedInfo, BaseViewHolder> {

    /**
     * Stays null until setTaskIds is called, and while it is null the nested lists show no
     * completion marks. Each row gets the reference held at the time it binds, so assigning a new
     * list later changes only rows bound after that.
     */
    public List<Long> taskIds;

    public AbsorbedInfoAdapter(List<AbsorbedInfo> list) {
        super(R.layout.item_absorbed_info, list);
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull AbsorbedInfo absorbedInfo) {
        // When the end falls on a different calendar day from the start, the end time gets the
        // "下一日" prefix. For example, a session from 23:30 to 00:15 is shown as "23:30 - 下一日00:15".
        if (DateUtils.isSameDay(absorbedInfo.getEndTime(),absorbedInfo.getStartTime())) {
            holder.setText(R.id.time_info, DateUtils.formatTime(absorbedInfo.getStartTime())
                    + " - " + DateUtils.formatTime(absorbedInfo.getEndTime()));
        } else {
            holder.setText(R.id.time_info, DateUtils.formatTime(absorbedInfo.getStartTime())
                    + " - 下一日" + DateUtils.formatTime(absorbedInfo.getEndTime()));
        }
        // The duration is the plain difference of the two timestamps, formatted by DateUtils.
        holder.setText(R.id.total_time, DateUtils.formatDuration(absorbedInfo.getEndTime() - absorbedInfo.getStartTime()));
        List<Task> tasks = new ArrayList<>();
        if (absorbedInfo.getTaskIds() != null) {
            for (Long taskId : absorbedInfo.getTaskIds()) {
                // Each bind runs one repository lookup per id. A null result is skipped, so a
                // stale id never reaches the nested adapter.
                Task task = TaskRepository.getTaskById(taskId);
                if (task != null) {
                    tasks.add(task);
                }
            }
        }
        if (tasks.size() > 0) {
            holder.setVisible(R.id.task_list, true);
            RecyclerView taskList = holder.findView(R.id.task_list);
            // A new layout manager and a new adapter are built on every bind, so a recycled row
            // never keeps the tasks of the record it showed before.
            taskList.setLayoutManager(new LinearLayoutManager(getContext()));
            AbsorbedTaskAdapter taskAdapter = new AbsorbedTaskAdapter(tasks);
            taskAdapter.setOnItemClickListener((adapter, view, position) -> openTaskDetail(adapter, view, position));
            taskAdapter.setTaskIds(taskIds);
            taskList.setAdapter(taskAdapter);
        } else {
            // Visibility is set in both branches because rows are recycled. Gone, rather than
            // invisible, keeps rows without tasks from reserving space for the list.
            holder.setGone(R.id.task_list, true);
        }
    }

    private void openTaskDetail(BaseQuickAdapter adapter, View view, int position) {
        // Here adapter is the nested AbsorbedTaskAdapter, so its items are Task objects and
        // position indexes that nested list.
        Task task = (Task) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        // The detail screens read the task id under the key "taskId".
        bundle.putLong("taskId", task.getTaskId());
        if (task.getTaskType() == Task.TYPE_HABIT) {
            IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);
        } else {
            IntentUtils.startActivityWithBundle(getContext(), TaskExpandActivity.class, bundle);
        }
    }

    public void setTaskIds(List<Long> taskIds) {
        this.taskIds = taskIds;
    }
}
