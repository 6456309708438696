/*
 * Lists habit tasks under two tabs, habits not yet done today and habits done today, and lets the
 * user open one. A tab click sets showCompleted, recolors the tabs and calls refreshList.
 * refreshList runs loadHabits off the main thread, which builds the list and hands it back to the
 * main thread for showTasks. A RefreshEvent from EventBus reloads the same way. Tapping a row
 * opens HabitExpandActivity for that task.
 */
package com.welrovel.todolist.activities.habit;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import event.RefreshEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.adapter.task.TaskListAdapter;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.HabitManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class HabitAllActivity extends BaseNotFullActivity {

    @BindView(R.id.un_complete_habit)
    TextView unCompleteHabit;
    @BindView(R.id.complete_habit)
    TextView completeHabit;
    @BindView(R.id.habit_list)
    RecyclerView habitListView;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    /**
     * Created in initViews, so it is null until onCreate has bound the views.
     */
    private TaskListAdapter taskAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_habit_all;
    }

    /**
     * Volatile because tab clicks write it on the main thread and loadHabits reads it on the
     * background thread.
     */
    private volatile boolean showCompleted = false;

    /**
     * Shared by both tab views. With clipping turned on, their corners are rounded by a 250dp
     * radius over their full drawing rect.
     */
    ViewOutlineProvider roundOutlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            outline.setRoundRect(rect, ConvertUtils.dp2px(250));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Without that call the bus would keep a reference to
        // the finished activity.
        EventBus.getDefault().register(this);
        // Must come before initViews, because the bound fields stay null until ButterKnife assigns
        // them.
        ButterKnife.bind(this);
        initViews();
        refreshList();
    }

    private void refreshList() {
        // The query runs off the main thread, and showTasks is posted back to the main thread
        // afterwards. A quick tab switch can start two loads, and only results for the current tab are shown.
        DelayUtils.execute(this::loadHabits);
    }

    /**
     * The selected tab gets white text on the primary color, and the other tab gets dark grey text
     * with no background. Colors come through SkinCompatResources, so they follow the active skin.
     */
    private void updateTabColors() {
        if (showCompleted) {
            completeHabit.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            unCompleteHabit.setTextColor(SkinCompatResources.getColor(this, R.color.darkGrey));

            completeHabit.setBackgroundColor(SkinCompatResources.getColor(this, R.color.colorPrimary));
            unCompleteHabit.setBackground(null);
        } else {
            unCompleteHabit.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            completeHabit.setTextColor(SkinCompatResources.getColor(this, R.color.darkGrey));

            unCompleteHabit.setBackgroundColor(SkinCompatResources.getColor(this, R.color.colorPrimary));
            completeHabit.setBackground(null);
        }
    }

    private void initViews() {
        unCompleteHabit.setOutlineProvider(roundOutlineProvider);
        unCompleteHabit.setClipToOutline(true);
        completeHabit.setOutlineProvider(roundOutlineProvider);
        completeHabit.setClipToOutline(true);
        habitListView.setLayoutManager(new LinearLayoutManager(this));
        habitListView.setNestedScrollingEnabled(false);
        // The RecyclerView's own size does not change when the adapter's contents change.
        habitListView.setHasFixedSize(true);
        taskAdapter = new TaskListAdapter(true);
        habitListView.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener(this::onItemClick);
        habitListView.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_white_5));
        updateTabColors();
    }

    /**
     * On an empty list the RecyclerView is hidden and the tip layout is shown instead. The adapter
     * still gets the empty list, so no old rows remain.
     */
    private void showTasks(List<Task> tasks) {
        if (tasks.size() > 0) {
            habitListView.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        } else {
            habitListView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }
        taskAdapter.setList(tasks);
    }

    private void loadHabits() {
        // The tab is captured once at the start, so both the filtering and the final check use the
        // same value even if the user switches tabs during the query.
        final boolean completed = showCompleted;
        List<Task> habitTasks = TaskRepository.getHabitTasks();
        List<Task> temp = new ArrayList<>();
        List<Task> unCompleteHabits = new ArrayList<>();
        // On the done tab, only tasks completed today are kept, each with habit status -1. On the
        // pending tab, tasks completed today are skipped. Tasks for which isCompletedWithin(task,
        // 0L) is true go first in query order. The rest get habit status 1 and follow after them,
        // so A(true), B(false), C(true) ends up as [A, C, B].
        for (Task task : habitTasks) {
            if (completed) {
                if (HabitManager.getInstance().isCompletedToday(task)) {
                    task.setHabitStatus(-1);
                    temp.add(task);
                }
            } else {
                if (!HabitManager.getInstance().isCompletedToday(task)) {
                    if (!HabitManager.getInstance().isCompletedWithin(task, 0L)) {
                        task.setHabitStatus(1);
                        unCompleteHabits.add(task);
                    } else {
                        temp.add(task);
                    }
                }
            }
        }
        temp.addAll(unCompleteHabits);
        // For example, a load starts on the pending tab and the user taps the done tab before it
        // ends. The captured false no longer matches true, so that result is dropped and the done
        // tab's own load fills the list.
        DelayUtils.runOnMain(() -> {
            if (completed == showCompleted) {
                showTasks(temp);
            }
        });
    }

    /**
     * The position indexes the adapter's current data. The task id travels to HabitExpandActivity
     * under the "taskId" key.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Task task = (Task) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putLong("taskId", task.getTaskId());
        IntentUtils.startActivityWithBundle(this, HabitExpandActivity.class, bundle);
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @OnClick(R.id.un_complete_habit)
    void unCompleteHabit() {
        // The flag is set before refreshList, so the new load captures the tab just chosen.
        showCompleted = false;
        updateTabColors();
        refreshList();
    }

    @OnClick(R.id.complete_habit)
    void completeHabit() {
        showCompleted = true;
        updateTabColors();
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, just like tab clicks, so it only schedules a reload and does
     * no query itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent) {
        refreshList();
    }

}
