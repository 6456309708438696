/*
 * Shows a floating reminder panel that lists tasks looked up by id, and tears it down again. Rows
 * come from TaskRepository, first in the constructor and later through addTaskIds, updateTasks or
 * a RefreshEvent. The TaskNoticeAdapter reports finished tasks back through onTaskDone and
 * closeIfEmpty. Every close path goes through dismiss, which stops audio, clears NoticeReceiver's
 * id set, slides the content out and then asks FloatingViewManager to remove the view. While
 * attached, the view listens on EventBus, starts a FastTempActivity on attach and finishes it on
 * detach.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.TaskNoticeAdapter;
import com.welrovel.todolist.broadcast.NoticeReceiver;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.fast.FastTempActivity;
import com.welrovel.todolist.manager.FloatingViewManager;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.manager.VoicePlayer;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;

import event.DismissEvent;
import event.RefreshEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeView extends RelativeLayout {

    /**
     * Static, so the timestamp is shared by every NoticeView instance: a tap on a new panel within
     * 300 ms of a tap on an earlier one also counts as a double tap.
     */
    private static long lastClickTime = 0;
    private static final long DOUBLE_CLICK_INTERVAL = 300;

    private View contentView;
    @BindView(R.id.content_layout)
    public LinearLayout contentLayout;
    @BindView(R.id.task_list)
    RecyclerView taskList;
    private TaskNoticeAdapter taskAdapter;
    /**
     * Ids the panel works from. removeTaskId and addTaskIds replace the array rather than editing
     * it in place, and a RefreshEvent reloads the rows from whatever it holds at that moment.
     */
    private long[] taskIds;

    /**
     * Linear scan by task id that skips null entries. It returns -1 for a null list or no match,
     * which callers read as "not shown".
     */
    private int indexOfTask(List<Task> tasks, long taskId) {
        if (tasks == null) {
            return -1;
        }
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            if (task != null && task.getTaskId() == taskId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True as soon as one task passes NoticeScheduler.isTaskRemindable; a null or empty list
     * counts as nothing pending.
     */
    private boolean hasPendingTask(List<Task> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        for (Task task : tasks) {
            if (NoticeScheduler.isTaskRemindable(task)) {
                return true;
            }
        }
        return false;
    }

    /**
     * bindParentClickRunnable only enables double-tap dismissal, and cancelNoticeRunnable removes
     * the floating view.
     */
    private final Runnable bindParentClickRunnable = this::bindParentClick;
    /**
     * Both Runnables are held in fields so that the exact instance that was posted can be passed
     * to DelayUtils.removeCallbacks; a new method reference on each call would not match the
     * posted one.
     */
    private final Runnable cancelNoticeRunnable = this::cancelNotice;

    /**
     * taskIds may be null. The array is kept as given, and initView loads rows from it at once.
     */
    public NoticeView(Context context, long[] taskIds) {
        super(context);
        this.taskIds = taskIds;
        initView();
    }

    private void initView() {
        Context context = getContext();
        LayoutInflater inflater =
                (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to the panel and returns the root,
        // so contentView refers to this NoticeView.
        contentView = inflater.inflate(R.layout.layout_notice_view, this);
        ButterKnife.bind(this, contentView);

        taskList.setLayoutManager(new LinearLayoutManager(getContext()));
        taskAdapter = new TaskNoticeAdapter(new ArrayList<>());
        // The completion callback closes the panel once the adapter has no rows; the notice
        // callback handles one task being marked done.
        taskAdapter.setCompleteListener(this::closeIfEmpty);
        taskAdapter.setNoticeListener(this::onTaskDone);
        taskList.setAdapter(taskAdapter);

        List<Task> loadedTasks = new ArrayList<>();
        if (taskIds != null) {
            for (long taskId : taskIds) {
                Task task = TaskRepository.getTaskById(taskId);
                // Null and already-complete tasks are dropped, as are ids that
                // NoticeScheduler.containsTaskId reports as already loaded.
                if (task != null && !task.isComplete() && !NoticeScheduler.containsTaskId(loadedTasks, taskId)) {
                    loadedTasks.add(task);
                }
            }
        }
        taskAdapter.setNewInstance(loadedTasks);
        scheduleAutoClose();
    }

    /**
     * Dismisses, cancelling notices, when the adapter holds no rows; a null data list counts as
     * empty.
     */
    private void closeIfEmpty() {
        List<Task> tasks = taskAdapter.getData();
        if (tasks == null || tasks.isEmpty()) {
            dismiss(true);
        }
    }

    /**
     * Cancels the task's system notice, drops its id and its row, then closes the whole panel once
     * no remaining row is remindable. A null task skips straight to that check.
     */
    private void onTaskDone(Task task) {
        if (task != null) {
            NoticeReceiver.cancelTaskNotice(task);
            removeTaskId(task.getTaskId());
            int index = indexOfTask(taskAdapter.getData(), task.getTaskId());
            if (index >= 0) {
                taskAdapter.removeAt(index);
            }
        }
        if (!hasPendingTask(taskAdapter.getData())) {
            confirmBtn();
        }
    }

    /**
     * Reached from the confirm button through the generated binding, and also from onTaskDone;
     * both routes cancel all notices.
     */
    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        dismiss(true);
    }

    /**
     * Posted by dismiss to run 300 after the slide-out starts, so the panel stays attached while
     * the animation plays.
     */
    private void cancelNotice() {
        FloatingViewManager.getInstance(getContext()).removeNoticeView();
    }

    /**
     * Example: taps at 1000 ms and 1250 ms differ by 250, which is under 300, so the second tap
     * dismisses; taps 400 ms apart only move the timestamp.
     */
    private void onParentClick(View view) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            dismiss(true);
        }
        // Updated after every tap, including the one that dismisses.
        lastClickTime = currentTime;
    }

    /**
     * Does nothing if contentView or the parent_layout child is missing.
     */
    private void bindParentClick() {
        if (contentView != null) {
            View parentView = contentView.findViewById(R.id.parent_layout);
            if (parentView != null) {
                parentView.setOnClickListener(this::onParentClick);
            }
        }
    }

    /**
     * Rebuilds the array without the given id and without zero ids; for example {3, 0, 8, 3} minus
     * 3 gives {8}. A null or empty array is left as is.
     */
    private void removeTaskId(long taskId) {
        if (taskIds == null || taskIds.length == 0) {
            return;
        }
        List<Long> remaining = new ArrayList<>(taskIds.length);
        for (long id : taskIds) {
            if (id != 0 && id != taskId) {
                remaining.add(id);
            }
        }
        long[] updated = new long[remaining.size()];
        for (int i = 0; i < remaining.size(); i++) {
            updated[i] = remaining.get(i);
        }
        taskIds = updated;
    }

    /**
     * Cancels any pending bind and posts a new one, so the double-tap listener is attached 3000
     * after the latest call. It does not close the panel itself.
     */
    private void scheduleAutoClose() {
        DelayUtils.removeCallbacks(bindParentClickRunnable);
        DelayUtils.postDelayed(bindParentClickRunnable, 3000);
    }

    /**
     * 追加任务 ID 到通知中
     */
    public void addTaskIds(long[] newTaskIds) {
        if (newTaskIds == null || newTaskIds.length == 0) {
            return;
        }

        // LinkedHashSet keeps first-seen order and drops repeats, and zeros are skipped; existing
        // {4, 9} plus new {9, 2, 0} gives {4, 9, 2}.
        Set<Long> mergedIds = new LinkedHashSet<>();
        if (taskIds != null) {
            for (long id : taskIds) {
                if (id != 0) {
                    mergedIds.add(id);
                }
            }
        }
        for (long id : newTaskIds) {
            if (id != 0) {
                mergedIds.add(id);
            }
        }

        long[] merged = new long[mergedIds.size()];
        Iterator<Long> iterator = mergedIds.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            merged[index] = iterator.next();
            index++;
        }
        taskIds = merged;

        // Only the new ids change the list. An incomplete task that is already shown is replaced
        // in place and refreshed, and other incomplete tasks are inserted. Completed or missing
        // tasks get no row, but their ids stay in taskIds.
        for (long id : newTaskIds) {
            Task task = TaskRepository.getTaskById(id);
            if (task != null && !task.isComplete()) {
                int taskIndex = indexOfTask(taskAdapter.getData(), id);
                if (taskIndex >= 0) {
                    taskAdapter.getData().set(taskIndex, task);
                    taskAdapter.notifyItemChanged(taskIndex);
                } else {
                    // Insertion at index 0 puts new tasks first, in reverse array order: new ids
                    // {2, 6} show 6 above 2.
                    taskAdapter.addData(0, task);
                }
            }
        }
    }

    /**
     * Cancels a removal already posted by dismiss and re-arms the delayed double-tap binding.
     */
    public void restartTimer() {
        DelayUtils.removeCallbacks(cancelNoticeRunnable);
        scheduleAutoClose();
    }

    /**
     * Replaces the ids and the rows wholesale. Unlike initView, completed tasks are kept; only
     * null lookups and ids containsTaskId reports as loaded are dropped.
     */
    public void updateTasks(long[] taskIds) {
        this.taskIds = taskIds;
        List<Task> loadedTasks = new ArrayList<>();
        if (taskIds != null) {
            for (long taskId : taskIds) {
                Task task = TaskRepository.getTaskById(taskId);
                if (task != null && !NoticeScheduler.containsTaskId(loadedTasks, taskId)) {
                    loadedTasks.add(task);
                }
            }
        }
        taskAdapter.setNewInstance(loadedTasks);
        scheduleAutoClose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        updateTasks(taskIds);
    }

    /**
     * Closes the panel but leaves system notices in place, since cancel is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DismissEvent event) {
        dismiss(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; onDetachedFromWindow unregisters, which keeps the two
        // calls paired.
        EventBus.getDefault().register(this);
        ActivityUtils.finishActivity(FastTempActivity.class);
        // Any running FastTempActivity is finished first, so the one started here is a new
        // instance.
        ActivityUtils.startActivity(FastTempActivity.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        ActivityUtils.finishActivity(FastTempActivity.class);
    }

    /**
     * When cancel is true, all system notices are cancelled too. In every case the pending bind
     * and the tap listener are removed, NoticeReceiver's id set is emptied, voice playback stops,
     * and the content slides out.
     */
    void dismiss(boolean cancel) {
        if (cancel) {
            NoticeReceiver.cancelAllNotices();
        }
        DelayUtils.removeCallbacks(bindParentClickRunnable);
        contentView.findViewById(R.id.parent_layout).setOnClickListener(null);
        NoticeReceiver.getNoticeTaskIds().clear();
        VoicePlayer.getInstance().stopAndRelease();
        ViewAnimationHelper.getInstance(getContext()).slideOutAndShow(null, contentLayout);
        // Removing before posting means repeated dismiss calls leave only one pending removal.
        DelayUtils.removeCallbacks(cancelNoticeRunnable);
        DelayUtils.postDelayed(cancelNoticeRunnable, 300);
    }


}
