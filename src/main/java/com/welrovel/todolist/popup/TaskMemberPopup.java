/*
 * Shows a two-tab popup for one task: its project members, where executors can be picked, and its
 * comments fetched from the server. The constructor inflates and binds the layout, builds a
 * focusable popup that forwards its dismissal to the DismissListener, and creates both lists with
 * empty adapters. setTask must come before show, because show reads the task to fill the creator
 * line and member selection and to request comments. Ticking members writes the selection back
 * into that Task object. The tabs switch which list, footer and empty-state tip are visible, and a
 * successful comment load updates the comment tab's title.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.CommentActivity;
import com.welrovel.todolist.adapter.comment.SimpleCommentAdapter;
import com.welrovel.todolist.adapter.member.TaskMemberAdapter;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.entity.ProjectMember;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.Comment;
import com.welrovel.todolist.http.entity.CommentParent;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import skin.support.content.res.SkinCompatResources;

public class TaskMemberPopup {

    private TaskMemberAdapter memberAdapter;
    private SimpleCommentAdapter commentAdapter;
    private PopupWindow popupWindow;
    /**
     * The task being shown; set through setTask and read by show, saveExecutors and addComment.
     */
    private Task task;
    private ViewGroup contentView;

    private Context context;

    private DismissListener dismissListener;

    @BindView(R.id.member_title)
    TextView memberTitle;

    @BindView(R.id.comment_title)
    TextView commentTitle;

    @BindView(R.id.member_list)
    MaxHeightRecyclerView memberList;

    @BindView(R.id.comment_list)
    MaxHeightRecyclerView commentList;

    @BindView(R.id.creator_info)
    TextView creatorInfo;

    @BindView(R.id.add_comment)
    LinearLayout addComment;

    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    public TaskMemberPopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void setupLists() {
        // The comment tab title starts at a count of 0 until loadComments reports the server
        // total.
        commentTitle.setText(context.getString(R.string.comment_info, 0));
        commentList.setLayoutManager(new LinearLayoutManager(context));
        commentAdapter = new SimpleCommentAdapter(new ArrayList<>());
        commentList.setAdapter(commentAdapter);
        memberList.setLayoutManager(new LinearLayoutManager(context));
        memberAdapter = new TaskMemberAdapter(new ArrayList<>());
        memberList.setAdapter(memberAdapter);
        // Selection changes reported by the member adapter are written back to the task through
        // saveExecutors.
        memberAdapter.setListener(this::saveExecutors);
    }

    private void bindTaskInfo(ProjectMember projectMember) {
        // The creator's nickname comes from the local user store; an unknown user leaves an empty
        // name in the formatted text.
        UserInfo userInfo = UserInfoAction.findUserInfo(task.getUserId());
        if (userInfo != null) {
            creatorInfo.setText(context.getString(R.string.task_creator_info, userInfo.getNickName()));
        } else {
            creatorInfo.setText(context.getString(R.string.task_creator_info, ""));
        }
        // The task's current executors seed the member selection before the project's full member
        // list is loaded.
        memberAdapter.setSelectedUserIds(task.getExecutors());
        memberAdapter.setNewInstance(projectMember.getAllMembers());
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_task_member, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Runs on each close, whether through dismiss or an outside touch, so the DismissListener
        // hears of it.
        popupWindow.setOnDismissListener(this::onDismissed);

        popupWindow.update();
        setupLists();
    }

    /**
     * 保存任务执行人
     */
    private void saveExecutors() {
        // Overwrites the task's executors with the adapter's current selection.
        task.setExecutors(memberAdapter.getSelectedUserIds());
    }

    /**
     * 弹窗隐藏监听
     */
    private void onDismissed() {
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    /**
     * 加载评论
     */
    private void loadComments() {
        // Asynchronous: show opens the popup without waiting, and the comment tab fills in when
        // the response arrives.
        HttpManager.getInstance().getComment(task.getTaskId(), new MyCallback<CommonBaseJson<CommentParent>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(context.getString(R.string.http_failed_by_net));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<CommentParent>> response) {
                // A missing body is reported as a network failure, and a body not marked succeeded
                // shows the server's error message. In both cases the lists stay as they were.
                if (response.body() == null || !response.body().isSucceed()) {
                    ToastUtils.showShort(response.body() == null ? context.getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                List<Comment> commentList = response.body().getData().getComments();
                // The title uses the total from the response data rather than the size of the
                // returned list.
                commentTitle.setText(context.getString(R.string.comment_info, response.body().getData().getTotal()));
                if (commentList != null && commentList.size() > 0) {
                    tipLayout.setVisibility(View.GONE);
                    commentAdapter.setNewInstance(commentList);
                } else {
                    // The field is qualified because the local list shadows it. The empty-state
                    // tip appears here only if the comment tab is open; otherwise commentTitle
                    // shows it when the user switches tabs.
                    if (TaskMemberPopup.this.commentList.getVisibility() == View.VISIBLE) {
                        tipLayout.setVisibility(View.VISIBLE);
                    }
                    commentAdapter.setNewInstance(new ArrayList<>());
                }
            }
        });
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @OnClick(R.id.member_title)
    void memberTitle() {
        // Selecting a tab makes its title bold and black while the other title turns plain and
        // grey. Colours come through the skin library so they follow the active theme.
        memberTitle.getPaint().setFakeBoldText(true);
        commentTitle.getPaint().setFakeBoldText(false);
        memberTitle.setTextColor(SkinCompatResources.getColor(context, R.color.black));
        commentTitle.setTextColor(SkinCompatResources.getColor(context, R.color.grey));

        memberList.setVisibility(View.VISIBLE);
        commentList.setVisibility(View.GONE);
        creatorInfo.setVisibility(View.VISIBLE);
        // The member tab has no add-comment footer and hides the comment tip.
        addComment.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.comment_title)
    void commentTitle() {
        memberTitle.getPaint().setFakeBoldText(false);
        commentTitle.getPaint().setFakeBoldText(true);
        memberTitle.setTextColor(SkinCompatResources.getColor(context, R.color.grey));
        commentTitle.setTextColor(SkinCompatResources.getColor(context, R.color.black));

        memberList.setVisibility(View.GONE);
        commentList.setVisibility(View.VISIBLE);
        creatorInfo.setVisibility(View.GONE);
        addComment.setVisibility(View.VISIBLE);
        // The tip stands in for an empty comment list. For example, before the first response
        // arrives the adapter holds 0 items, so the tip shows.
        if (commentAdapter.getItemCount() == 0) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.add_comment)
    void addComment() {
        Bundle bundle = new Bundle();
        // CommentActivity must read the id under the same taskId key.
        bundle.putLong("taskId", task.getTaskId());
        IntentUtils.startActivityWithBundle(context, CommentActivity.class, bundle);
        dismiss();
    }

    public void setTask(Task task) {
        this.task = task;
        if (memberAdapter != null) {
            memberAdapter.setTask(task);
        }
    }

    /**
     * 根据view 定位展示
     */
    public void show(ProjectMember projectMember, View view) {
        // Closed first because showAsDropDown ignores calls while the popup is showing; without
        // this, a new anchor would have no effect.
        dismiss();
        bindTaskInfo(projectMember);
        loadComments();
        // Opens 160 dp left of and 10 dp above the anchor's bottom-left corner.
        popupWindow.showAsDropDown(view,-ConvertUtils.dp2px(160),-ConvertUtils.dp2px(10));
    }

    public interface DismissListener {
        void dismiss();
    }


}
