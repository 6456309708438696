/*
 * Shows user search results as rows with only the nickname and avatar. There is no remark, self
 * marker or selection state.
 */
package com.welrovel.todolist.adapter.member;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MemberSearchAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    public MemberSearchAdapter(List<UserInfo> data) {
        super(R.layout.item_member_search, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull UserInfo item) {
        holder.setText(R.id.name, item.getNickName());
        // Uses the same avatar helper as the other member adapters, and casts the photo view to
        // the rounded image type that the helper takes.
        LanguageUtils.loadAvatar(getContext(), item.getAvatar(), (RoundedImageView) holder.findView(R.id.photo));
    }

}
