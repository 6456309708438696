/*
 * Loads the comments of the task in the "taskId" extra through HttpManager and shows them in a
 * list with their count in the title. It also posts and deletes comments, reloading the whole list
 * after each success. parentId is shared state: a tap on a comment sets it, send passes it with
 * the text, and a successful send sets it back to 0. Every failed request ends in a short toast.
 * The toast shows the server's message when the body reports a failure, and the network message
 * when there is no body at all.
 */
package com.welrovel.todolist.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.comment.CommentAdapter;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.Comment;
import com.welrovel.todolist.http.entity.CommentParent;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.utils.KeyboardHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The comments of a shared task (the "taskId" extra, from the task's member popup or the task
 * menu), read from and written to the server. A tap on a comment answers it, a long press offers to
 * delete it.
 */
public class CommentActivity extends BaseToolBarActivity {

    @BindView(R.id.comment_list)
    RecyclerView commentList;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;
    @BindView(R.id.comment_edit)
    EditText commentEdit;

    /**
     * Read from the intent; 0 when the extra is missing.
     */
    private long taskId;
    /**
     * The comment being answered, 0 for a new top-level comment.
     */
    private long parentId = 0;
    private CommentAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected String getTitleText() {
        // adapter is null until onCreate builds it after super.onCreate, so any earlier call shows
        // "0". With three comments loaded, the count argument is "3".
        return getString(R.string.comment_info, adapter == null ? "0" : adapter.getData().size() + "");
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // taskId is set before the base onCreate runs, so it is already in place for anything that
        // call reaches.
        taskId = getIntent().getLongExtra("taskId", 0);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter(new ArrayList<>());
        adapter.setListener(new CommentAdapter.CommentListener() {
            @Override
            public void onItemClick(Comment comment) {
                // Answer this comment.
                parentId = comment.getId();
                // Focus and keyboard move to the input. The chosen parentId stays until a send
                // succeeds, so another tap simply replaces it.
                commentEdit.requestFocus();
                KeyboardHelper.showKeyboard(commentEdit);
            }

            @Override
            public void onItemLongClick(Comment comment) {
                confirmDelete(comment);
            }
        });
        commentList.setAdapter(adapter);
        loadComments();
    }

    private void loadComments() {
        // Replaces the whole list on each call. It runs once from onCreate and again after each
        // successful send or delete.
        HttpManager.getInstance().getComment(taskId, new MyCallback<CommonBaseJson<CommentParent>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<CommentParent>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net)
                            : response.body().getErrorMessage());
                    return;
                }
                CommentParent parent = response.body().getData();
                // A missing data object or a missing comment list counts as no comments, which
                // shows the tip layout instead of the list.
                showComments(parent == null || parent.getComments() == null ? new ArrayList<>() : parent.getComments());
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }
        });
    }

    private void showComments(List<Comment> comments) {
        // The adapter gets its own copy of the list. The title is then recomputed from the
        // adapter's new size and written into the bar's title_text view.
        adapter.setNewInstance(new ArrayList<>(comments));
        commentList.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
        tipLayout.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText(getTitleText());
    }

    private void confirmDelete(Comment comment) {
        // Asks through a confirm/cancel tip. Only confirm sends the delete; cancel leaves
        // everything as it is.
        CommonTipDialog.newInstanceWithCancel(getString(R.string.delete) + "?", getString(R.string.confirm),
                getString(R.string.cancel)).setListener(new CommonTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                HttpManager.getInstance().deleteComment(comment.getId(), new MyCallback<CommonBaseJson<Boolean>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                        if (response.body() != null && response.body().isSucceed()) {
                            ToastUtils.showShort(R.string.delete_success);
                            // The list is reloaded from the server instead of dropping the row
                            // locally, so the count in the title follows the server's state.
                            loadComments();
                        } else {
                            ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net)
                                    : response.body().getErrorMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        ToastUtils.showShort(R.string.http_failed_by_net);
                    }
                });
            }

            @Override
            public void cancel() {
            }
        }).show(getSupportFragmentManager(), "deleteComment");
    }

    @OnClick(R.id.send)
    void send() {
        String content = commentEdit.getText().toString().trim();
        // Text that is empty after trimming, for example only spaces, is refused with a tip and
        // nothing is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(R.string.input_content_tip);
            return;
        }
        HttpManager.getInstance().addComment(taskId, parentId, content, null, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    // On success the input is emptied, the reply target is reset to a top-level
                    // comment and the keyboard is closed before the list reloads.
                    commentEdit.setText("");
                    parentId = 0;
                    KeyboardHelper.hideKeyboard(CommentActivity.this);
                    loadComments();
                } else {
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net)
                            : response.body().getErrorMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }
        });
    }
}
