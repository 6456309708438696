/*
 * Builds the labels for tasks on a map in one of two modes. TaskConfigAction.isShowMapDetail()
 * picks the mode each time a row is bound. The compact mode shows a shortened title with a count,
 * and the detail mode shows the full title, a priority icon and a start date. The count comes from
 * setTaskCount() and is shared by every row the adapter binds.
 */
package com.welrovel.todolist.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.DateUtils;

import java.util.List;

public class MapMarkerAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {

    /**
     * Zero until setTaskCount() is called. It is read only in compact mode.
     */
    private int taskCount;

    public MapMarkerAdapter(List<Task> data) {
        super(R.layout.item_map_marker, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull Task item) {
        // Compact mode allows a wider title (200dp) but hides the level icon and the time.
        if (!TaskConfigAction.isShowMapDetail()) {
            ((TextView) helper.findView(R.id.task_title)).setMaxWidth(ConvertUtils.dp2px(200));
            // Titles longer than 8 characters keep only their first 7: "Buy groceries" with a
            // count of 3 becomes "Buy groc" cut to "Buy gro...(3)", while "Milk" becomes "Milk
            // (3)".
            if (item.getTitle().length() > 8) {
                helper.setText(R.id.task_title,item.getTitle().substring(0, 7) + "...(" + taskCount + ")");
            } else {
                helper.setText(R.id.task_title, item.getTitle() + " (" + taskCount + ")");
            }
            helper.findView(R.id.level).setVisibility(View.GONE);
            helper.setGone(R.id.task_time, true);
        } else {
            ((TextView) helper.findView(R.id.task_title)).setMaxWidth(ConvertUtils.dp2px(100));
            // An empty title shows the "no title" hint in its place. The hint is reset to null
            // otherwise, because recycled views may still carry it from an earlier row.
            if (TextUtils.isEmpty(item.getTitle())) {
                ((TextView) helper.findView(R.id.task_title)).setHint(getContext().getString(R.string.no_title));
            } else {
                ((TextView) helper.findView(R.id.task_title)).setHint(null);
            }
            helper.setText(R.id.task_title, item.getTitle());
            // LEVEL_NO hides the icon, and the low, middle and high levels each pick their own
            // mipmap.
            if (item.getLevel() == Task.LEVEL_NO) {
                helper.findView(R.id.level).setVisibility(View.GONE);
            } else {
                helper.findView(R.id.level).setVisibility(View.VISIBLE);
                switch (item.getLevel()) {
                    case Task.LEVEL_LOW: {
                        helper.setImageResource(R.id.level, R.mipmap.ic_import_low);
                        break;
                    }
                    case Task.LEVEL_MIDDLE: {
                        helper.setImageResource(R.id.level, R.mipmap.ic_import_middle);
                        break;
                    }
                    case Task.LEVEL_HIGH: {
                        helper.setImageResource(R.id.level, R.mipmap.ic_import_high);
                        break;
                    }
                }
            }
            // A start time of 0 means none is set, so the date label is removed.
            if (item.getStartTime() == 0) {
                helper.setGone(R.id.task_time, true);
            } else {
                helper.setVisible(R.id.task_time, true);
                helper.setText(R.id.task_time, DateUtils.formatDateLabelShort(getContext(), item.getStartTime()));
            }
        }
    }

    /**
     * Existing rows are not redrawn here; the new count appears only when rows are bound again.
     */
    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }
}
