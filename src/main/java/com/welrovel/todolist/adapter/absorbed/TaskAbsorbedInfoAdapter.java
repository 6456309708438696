/*
 * Shows one task's AbsorbedInfo records, each as a start date-time to end time span plus its
 * duration. Unlike AbsorbedInfoAdapter, the start includes the date and no task list is shown.
 */
package com.welrovel.todolist.adapter.absorbed;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.AbsorbedInfo;
import com.welrovel.todolist.utils.DateUtils;

import java.util.List;

public class TaskAbsorbedInfoAdapter extends BaseQuickAdapter<AbsorbedInfo, BaseViewHolder> {

    public TaskAbsorbedInfoAdapter(List<AbsorbedInfo> list) {
        super(R.layout.item_task_absorbed_info, list);
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull AbsorbedInfo absorbedInfo) {
        if (DateUtils.isSameDay(absorbedInfo.getEndTime(),absorbedInfo.getStartTime())) {
            holder.setText(R.id.time_info, DateUtils.formatDateTime(absorbedInfo.getStartTime())
                    + " - " + DateUtils.formatTime(absorbedInfo.getEndTime()));
        } else {
            // When the span crosses a day boundary, the absorbed_time_distance string resource
            // formats it, taking the start date-time and the end time as its two arguments.
            holder.setText(R.id.time_info, getContext().getString(R.string.absorbed_time_distance,
                    DateUtils.formatDateTime(absorbedInfo.getStartTime()),
                    DateUtils.formatTime(absorbedInfo.getEndTime())));
        }
        // The duration is end minus start, formatted by DateUtils.
        holder.setText(R.id.total_time, DateUtils.formatDuration(absorbedInfo.getEndTime() - absorbedInfo.getStartTime()));
    }

}
