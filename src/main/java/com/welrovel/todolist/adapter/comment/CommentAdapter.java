/*
 * Binds top-level comments with the author's nickname, avatar, creation time and content, and
 * shows their replies in a nested CommentChildAdapter. Taps on the content or on any reply, and
 * long presses on the content, are forwarded to the CommentListener. Every one of these events
 * passes the top-level comment. Without a listener, the events do nothing.
 */
package com.welrovel.todolist.adapter.comment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.entity.Comment;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.utils.DateUtils;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    /**
     * Stays null until setListener is called, and each handler checks it before use.
     */
    private CommentListener listener;

    public CommentAdapter(List<Comment> list) {
        super(R.layout.item_comment, list);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Comment comment) {
        // getCreatorUserInfo is dereferenced without a check, so every comment must carry its
        // creator info.
        holder.setText(R.id.name, comment.getCreatorUserInfo().getNickName());
        LanguageUtils.loadAvatar(getContext(), comment.getCreatorUserInfo().getAvatar(), holder.findView(R.id.photo));
        holder.setText(R.id.time_info, DateUtils.formatCreateTime(comment.getGmtCreate()));
        holder.setText(R.id.content, comment.getContent());
        // 子评论
        if (comment.getChildren() != null && comment.getChildren().size() > 0) {
            holder.setVisible(R.id.child_list, true);
            // The nested list and its adapter are rebuilt on every bind, so a recycled row shows
            // only the current comment's replies.
            RecyclerView taskList = holder.findView(R.id.child_list);
            taskList.setLayoutManager(new LinearLayoutManager(getContext()));
            CommentChildAdapter taskAdapter = new CommentChildAdapter(comment.getChildren());
            // A tap on a reply reports the parent comment. The position and the tapped reply are
            // not passed on.
            taskAdapter.setOnItemClickListener((adapter, view, position) -> onChildClick(comment, adapter, view, position));
            taskList.setAdapter(taskAdapter);
        } else {
            // Both branches set visibility because rows are recycled.
            holder.setGone(R.id.child_list, true);
        }

        // The listeners are re-set on every bind so they capture the comment now in this row.
        holder.findView(R.id.content_layout).setOnClickListener(v -> onContentClick(comment, v));
        holder.findView(R.id.content_layout).setOnLongClickListener(v -> onContentLongClick(comment, v));
    }

    private void onChildClick(Comment comment, BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            listener.onItemClick(comment);
        }
    }

    private void onContentClick(Comment comment, View view) {
        if (listener != null) {
            listener.onItemClick(comment);
        }
    }

    private boolean onContentLongClick(Comment comment, View view) {
        if (listener != null) {
            listener.onItemLongClick(comment);
        }
        // Returning true consumes the long press even without a listener, so no click fires after
        // it.
        return true;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the screen that owns the list, which receives the top-level comment for both
     * kinds of event.
     */
    public interface CommentListener {
        void onItemClick(Comment comment);

        void onItemLongClick(Comment comment);
    }
}
