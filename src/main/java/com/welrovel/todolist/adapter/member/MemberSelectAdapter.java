/*
 * A member list where several users can be picked. The picked users are kept as UserInfo objects,
 * and tapping a row adds or removes that user and then redraws the whole list. Callers read the
 * result through getSelectedUsers.
 */
package com.welrovel.todolist.adapter.member;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MemberSelectAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    /**
     * Membership is tested with List.contains and remove, so it depends on how UserInfo defines
     * equality.
     */
    private List<UserInfo> selectedUsers = new ArrayList<>();
    public MemberSelectAdapter(List<UserInfo> data) {
        super(R.layout.item_member_select, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder,@NotNull UserInfo item) {
        if (item.getUserId() == MyApplication.getInstance().getCurrentUser().getUserId()) {
            // The current user's nickname gets the "me" suffix appended; the remark is not shown
            // for them.
            holder.setText(R.id.name, item.getNickName() + getContext().getString(R.string.nickname_me));
        } else if (TextUtils.isEmpty(item.getRemark())) {
            holder.setText(R.id.name, item.getNickName());
        } else {
            holder.setText(R.id.name, item.getNickName() + "(" + item.getRemark() + ")");
        }

        // 头像
        LanguageUtils.loadAvatar(getContext(), item.getAvatar(), (RoundedImageView) holder.findView(R.id.photo));
        // The check icon is set in both branches so recycled rows never keep a stale mark.
        if (selectedUsers != null && selectedUsers.contains(item)) {
            holder.setImageResource(R.id.check_box, R.mipmap.ic_check);
        } else {
            holder.setImageResource(R.id.check_box, R.mipmap.ic_not_check);
        }
        holder.findView(R.id.total_layout).setOnClickListener(v -> toggleSelection(item, v));
    }

    private void toggleSelection(UserInfo item, View v) {
        if (selectedUsers.contains(item)) {
            selectedUsers.remove(item);
        } else {
            selectedUsers.add(item);
        }
        // A full refresh rebinds every row, so each check icon is worked out again from
        // selectedUsers.
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made by the caller show up on the next bind.
     */
    public List<UserInfo> getSelectedUsers() {
        return selectedUsers;
    }
}
