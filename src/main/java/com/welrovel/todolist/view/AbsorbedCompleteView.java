/*
 * Shows the summary popup at the end of a session: its time span, its total duration and the
 * unfinished tasks linked to it. Toggling a task in the list is forwarded to
 * AbsorbedRuntimeManager.updateCompleteId(), and this view keeps no toggle state of its own. The
 * popup closes through the confirm button, or through a tap on the outer layout once three seconds
 * have passed. Either path runs dismiss(), which saves the session, clears pending notice ids,
 * stops voice playback and slides the content out, then removes the view 300 ms later.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.absorbed.AbsorbedCompleteTaskAdapter;
import com.welrovel.todolist.broadcast.NoticeReceiver;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.AbsorbedInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.AbsorbedCompleteManager;
import com.welrovel.todolist.manager.VoicePlayer;
import com.welrovel.todolist.manager.AbsorbedRuntimeManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专注完成弹窗视图
 */
public class AbsorbedCompleteView extends LinearLayout {
    private View rootView;

    @BindView(R.id.task_list)
    RecyclerView taskList;
    @BindView(R.id.time_info)
    TextView timeInfo;
    @BindView(R.id.total_time)
    TextView totalTime;
    @BindView(R.id.no_task_tip)
    TextView noTaskTip;

    @BindView(R.id.content_layout)
    public LinearLayout contentLayout;

    private AbsorbedCompleteTaskAdapter adapter;

    private Absorbed absorbed;

    public AbsorbedCompleteView(Context context, Absorbed absorbed) {
        super(context);
        initViews();
        bindAbsorbed(absorbed);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as its parent, so it becomes this view's child and
        // rootView refers to this view itself.
        rootView = inflater.inflate(R.layout.layout_absorbed_complete, this);
        // ButterKnife fills the @BindView fields and wires the confirm button here; this must
        // happen before the constructor calls bindAbsorbed().
        ButterKnife.bind(this, rootView);

        taskList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AbsorbedCompleteTaskAdapter(new ArrayList<>());
        adapter.setListener(AbsorbedCompleteView::onAbsorbedItemToggle);
        taskList.setAdapter(adapter);
        // The outer layout gets its dismiss listener only after 3000 ms, so taps outside the card
        // during the first three seconds do nothing.
        DelayUtils.runDelayed(this::bindParentClick, 3000);
    }

    private static void onAbsorbedItemToggle(long absorbedInfoId, boolean cleanTag) {
        AbsorbedRuntimeManager.getInstance().updateCompleteId(absorbedInfoId, cleanTag);
    }

    private void onParentClick(View view) {
        dismiss();
    }

    private void bindParentClick() {
        rootView.findViewById(R.id.parent_layout).setOnClickListener(this::onParentClick);
    }

    private void hideFloatBall() {
        // Runs 300 ms after dismiss() has started the exit animation.
        AbsorbedCompleteManager.getInstance(getContext()).removeCompleteView();
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        dismiss();
    }

    public void bindAbsorbed(Absorbed absorbed) {
        this.absorbed = absorbed;
        timeInfo.setText(DateUtils.formatSmartDateTime(absorbed.getStartTime()) + " - " + DateUtils.formatSmartDateTime(absorbed.getEndTime()));
        totalTime.setText(DateUtils.formatDurationLocalized(absorbed.getTotalTime()));
        List<Task> taskList = new ArrayList<>();
        // Tasks are gathered across all session entries in order. Ids with no stored task,
        // completed tasks and tasks already in the list (as judged by contains) are skipped.
        // Example: entries with ids [1, 2] and [2, 3], where task 3 is complete, give tasks 1 and
        // 2.
        if (absorbed.getAbsorbedInfoList() != null && absorbed.getAbsorbedInfoList().size() > 0) {
            for (AbsorbedInfo absorbedInfo : absorbed.getAbsorbedInfoList()) {
                if (absorbedInfo.getTaskIds() == null || absorbedInfo.getTaskIds().size() <= 0) {
                    continue;
                }
                for (Long taskId : absorbedInfo.getTaskIds()) {
                    Task task = TaskRepository.findTaskById(taskId);
                    if (task != null && !task.isComplete() && !taskList.contains(task)) {
                        taskList.add(task);
                    }
                }
            }
        }

        // The hint is shown only when no unfinished task was found.
        if (taskList.size() > 0) {
            noTaskTip.setVisibility(GONE);
        } else {
            noTaskTip.setVisibility(VISIBLE);
        }
        // Replaces the adapter's whole data set instead of appending to it.
        adapter.setNewInstance(taskList);
    }

    void dismiss() {
        // 完成专注并保存数据
        AbsorbedRuntimeManager.getInstance().completeAndSave();
        // The outside and confirm listeners are removed first so a second tap during the exit
        // animation cannot save the session twice.
        rootView.findViewById(R.id.parent_layout).setOnClickListener(null);
        rootView.findViewById(R.id.confirm_btn).setOnClickListener(null);
        // Empties the task id list held by NoticeReceiver.
        NoticeReceiver.getNoticeTaskIds().clear();
        VoicePlayer.getInstance().stopAndRelease();

        // 执行退出动画
        ViewAnimationHelper.getInstance(getContext()).slideOutAndShow(null, contentLayout);
        // Removal waits 300 ms so the slide-out animation can play before the view is taken away.
        DelayUtils.runDelayed(this::hideFloatBall, 300);
    }
}
