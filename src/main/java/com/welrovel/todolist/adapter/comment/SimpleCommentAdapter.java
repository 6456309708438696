/*
 * Binds top-level comments the same way CommentAdapter does, but with the simple layouts and
 * SimpleCommentChildAdapter for replies. Only taps are forwarded: a tap on the content or on any
 * reply reports the top-level comment to SimpleCommentListener, and no long-press handling is set
 * up.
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

public class SimpleCommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    /**
     * Stays null until setListener is called. The handlers skip forwarding while it is null.
     */
    private SimpleCommentListener listener;

    public SimpleCommentAdapter(List<Comment> list) {
        super(R.layout.item_comment_simple, list);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Comment comment) {
        // Creator info is dereferenced directly, so every comment must carry it.
        holder.setText(R.id.name, comment.getCreatorUserInfo().getNickName());
        LanguageUtils.loadAvatar(getContext(), comment.getCreatorUserInfo().getAvatar(), holder.findView(R.id.photo));
        holder.setText(R.id.time_info, DateUtils.formatCreateTime(comment.getGmtCreate()));
        holder.setText(R.id.content, comment.getContent());
        // 子评论
        if (comment.getChildren() != null && comment.getChildren().size() > 0) {
            holder.setVisible(R.id.child_list, true);
            // A new nested adapter is built on each bind, so a recycled row never keeps another
            // comment's replies.
            RecyclerView taskList = holder.findView(R.id.child_list);
            taskList.setLayoutManager(new LinearLayoutManager(getContext()));
            SimpleCommentChildAdapter taskAdapter = new SimpleCommentChildAdapter(comment.getChildren());
            // A tap on a reply reports the parent comment, not the reply itself.
            taskAdapter.setOnItemClickListener((adapter, view, position) -> onChildClick(comment, adapter, view, position));
            taskList.setAdapter(taskAdapter);
        } else {
            // Both branches set visibility because rows are recycled.
            holder.setGone(R.id.child_list, true);
        }

        // Only a click listener is attached, so long presses on the content get no handling from
        // this adapter.
        holder.findView(R.id.content_layout).setOnClickListener(v -> onContentClick(comment, v));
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

    public void setListener(SimpleCommentListener listener) {
        this.listener = listener;
    }

    public interface SimpleCommentListener {
        void onItemClick(Comment comment);
    }
}
