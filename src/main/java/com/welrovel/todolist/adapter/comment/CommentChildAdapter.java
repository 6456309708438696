/*
 * Binds one reply row with the author's nickname, avatar, creation time and content. Clicks are
 * not handled here; the parent CommentAdapter sets them through setOnItemClickListener.
 */
package com.welrovel.todolist.adapter.comment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.entity.Comment;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.utils.DateUtils;

import java.util.List;

public class CommentChildAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public CommentChildAdapter(List<Comment> list) {
        super(R.layout.item_comment_child, list);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Comment comment) {
        // Creator info is dereferenced directly, so every reply must carry it.
        holder.setText(R.id.name, comment.getCreatorUserInfo().getNickName());
        LanguageUtils.loadAvatar(getContext(), comment.getCreatorUserInfo().getAvatar(), holder.findView(R.id.photo));
        holder.setText(R.id.time_info, DateUtils.formatCreateTime(comment.getGmtCreate()));
        holder.setText(R.id.content, comment.getContent());
    }
}
