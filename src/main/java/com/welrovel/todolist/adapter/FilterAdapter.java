/*
 * Shows a mixed list of filter choices (tags, projects, time filters, levels, types and users) in
 * one row layout, choosing each row's label by the item's runtime type. Taps on a row go to a
 * single optional listener, set through setListener, along with the tapped object and its current
 * position.
 */
package com.welrovel.todolist.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.entity.LevelInfo;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.entity.TypeInfo;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Null until setListener is called; while it is null, row taps do nothing.
     */
    private OnItemClickListener listener;

    public FilterAdapter(List<Object> data) {
        super(R.layout.item_calendar_filter, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Object data) {
        if (data instanceof Tag) {
            holder.setText(R.id.name, ((Tag) data).getTagName());
        } else if (data instanceof Project) {
            holder.setText(R.id.name, ((Project) data).getName());
        } else if (data instanceof TimeFilter) {
            holder.setText(R.id.name, ((TimeFilter) data).getName());
        } else if (data instanceof LevelInfo) {
            holder.setText(R.id.name, ((LevelInfo) data).getName());
        } else if (data instanceof TypeInfo) {
            holder.setText(R.id.name, ((TypeInfo) data).getName());
        } else if (data instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) data;
            // A non-empty remark takes priority over the nickname. TextUtils.isEmpty treats null
            // and zero-length alike, so in either case the row falls back to the nickname.
            if (TextUtils.isEmpty(userInfo.getRemark())) {
                holder.setText(R.id.name, userInfo.getNickName());
            } else {
                holder.setText(R.id.name, userInfo.getRemark());
            }
        }
        holder.findView(R.id.total_layout).setOnClickListener(v -> handleItemClick(data, holder, v));
    }

    private void handleItemClick(Object data, BaseViewHolder holder, View v) {
        if (listener != null) {
            // The position is read when the tap happens, not when the row was bound, so it matches
            // the row's place in the layout after earlier inserts or removals.
            listener.onItemClick(data, holder.getLayoutPosition());
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Object item, int position);
    }

}
