/*
 * Binds a task row, or a child-task row, in a list adapter. convert fills in the title, indent,
 * child count, habit check, tags, time, content preview, address, icons and colours, and attaches
 * the click listeners. findParentTask scans the rows above to set parentItem2, and bindIndent
 * reads it right after, so the two must run in that order within one bind. A checkbox change saves
 * completion, cascades it to descendants and optionally to ancestors, and posts EventBus events.
 * After a 350 ms delay it moves or removes rows in the TaskListAdapter5, or, on uncheck, moves the
 * rows back to their recorded positions.
 */
package com.welrovel.todolist.adapter.fast;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.tag.TagHomeAdapter;
import com.welrovel.todolist.adapter.task.TaskProvider;
import com.welrovel.todolist.adapter.task.TaskListAdapter5;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;
import com.welrovel.todolist.view.HabitCheckView;

import event.RefreshEvent;
import event.RefreshEvent;
import event.TaskListEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.EventBus;

public class FastTaskAdapter2 extends TaskProvider {

    /**
     * Reused for every bind and passed to TaskContent.getLineText to build the content preview
     * text.
     */
    private Gson lineParser;

    // 左侧布局
    private boolean leftLayout;

    /**
     * Set by findParentTask to the parent row's item, or null, and read by bindIndent during the
     * same convert call. One field is shared by every row this provider binds, so its value is
     * only meaningful for the row currently being bound.
     */
    public Object parentItem2;

    public FastTaskAdapter2() {
        lineParser = new Gson();
        leftLayout = FastConfigActions.isShowLeft();
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull Object o) {
        // The item is cast straight to Task, so a non-Task item reaching this provider would throw
        // ClassCastException.
        Task task = (Task) o;
        // Must come before bindIndent, which reads the parentItem2 value this call sets.
        findParentTask(baseViewHolder.getLayoutPosition(), task);
        // The hint is cleared when there is a title, so a recycled view does not keep a stale "no
        // title" hint.
        if (TextUtils.isEmpty(task.getTitle())) {
            ((TextView)baseViewHolder.findView(R.id.task_title)).setHint(getContext().getString(R.string.no_title));
        } else {
            ((TextView)baseViewHolder.findView(R.id.task_title)).setHint(null);
        }
        baseViewHolder.setText(R.id.task_title, task.getTitle());

        bindIndent(baseViewHolder, task);

        // 有子任务
        if (task.getChildTask() != null && !task.getChildTask().isEmpty()) {
            // Both branches reset the title's right margin (40dp with children, 10dp without), so
            // a recycled view never keeps the margin left by a different task.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) baseViewHolder.findView(R.id.task_title).getLayoutParams();
            layoutParams.rightMargin = ConvertUtils.dp2px(40);
            baseViewHolder.setText(R.id.child_task_num, task.getChildTask().size() + "");
            baseViewHolder.findView(R.id.task_title).setLayoutParams(layoutParams);
            baseViewHolder.setVisible(R.id.task_more, true);
            if (task.isExpand()) {
                baseViewHolder.setImageResource(R.id.task_icon, R.mipmap.ic_project_expand);
            } else {
                baseViewHolder.setImageResource(R.id.task_icon, R.mipmap.ic_project_more);
            }
            // The lambda captures this task and holder, so the expand toggle acts on the row as it
            // was bound.
            baseViewHolder.findView(R.id.task_more).setOnClickListener(v -> onExpandClick(task, baseViewHolder, v));
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) baseViewHolder.findView(R.id.task_title).getLayoutParams();
            layoutParams.rightMargin = ConvertUtils.dp2px(10);
            baseViewHolder.findView(R.id.task_title).setLayoutParams(layoutParams);
            baseViewHolder.setGone(R.id.task_more, true);
        }

        // 习惯打卡
        if (task.getTaskType() == Task.TYPE_HABIT) {
            HabitCheckView habitCheckView = baseViewHolder.findView(R.id.habit_check);
            // The habit is clocked for the day shown by a FastTaskAdapter; any other adapter type
            // passes 0L.
            long dateMillis = getAdapter() instanceof FastTaskAdapter ? ((FastTaskAdapter) getAdapter()).getCurrentTimeMillis() : 0L;
            habitCheckView.setOnClickListener(v -> onHabitCheckClick(habitCheckView, task, dateMillis, v));
        }

        // 标签列表
        if (task.getTagList() != null && task.getTagList().size() > 0) {
            baseViewHolder.setVisible(R.id.tag_list, true);
            RecyclerView tagListView = baseViewHolder.findView(R.id.tag_list);
            // A new wrapping row layout and tag adapter are built on every bind. The completion
            // flag is passed so the tags can be drawn in their completed style.
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP);
            tagListView.setLayoutManager(flexboxLayoutManager);
            TagHomeAdapter tagHomeAdapter = new TagHomeAdapter(TagActions.getTagList(task.getTagList()), task.isComplete());
            tagListView.setAdapter(tagHomeAdapter);
        } else {
            baseViewHolder.setGone(R.id.tag_list, true);
        }

        // The date row appears when a start time is set, or when showing completion time is
        // enabled and the task has a positive completion time.
        if (task.getStartTime() != 0 || (TaskConfigAction.isShowCompleteTime() && task.getCompleteTime() > 0)) {
            TaskTime taskTime = TaskCloudSync.buildTaskTimeFlags(task);
            baseViewHolder.setVisible(R.id.date_layout, true);
            bindTimeInfo(taskTime, baseViewHolder, task);
        } else {
            baseViewHolder.setGone(R.id.date_layout, true);
            baseViewHolder.setGone(R.id.time_layout, true);
            baseViewHolder.setGone(R.id.ic_task_notice, true);
            baseViewHolder.setGone(R.id.ic_task_repeat, true);
        }

        // Both file icons are hidden first, so at most the branch below reveals one of them.
        baseViewHolder.setGone(R.id.ic_task_file_content, true);
        baseViewHolder.setGone(R.id.ic_task_file_no_content, true);
        // 设置任务内容最大展示行数
        ((TextView)baseViewHolder.findView(R.id.content)).setMaxLines(TaskConfigAction.getContentMaxLines());
        // 任务内容
        if (task.getContentId() != 0) {
            TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContent != null) {
                baseViewHolder.setVisible(R.id.content_layout, true);
                // The preview is limited to the configured line count. When it comes back empty
                // but the content has files, the file icon is shown in the date row instead, and
                // that row is made visible even if the task has no time.
                String lineText = taskContent.getLineText(lineParser, TaskConfigAction.getContentMaxLines());
                if (!TextUtils.isEmpty(lineText)) {
                    baseViewHolder.setText(R.id.content, lineText);
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        baseViewHolder.setVisible(R.id.ic_task_file_content, true);
                    }
                } else {
                    baseViewHolder.setGone(R.id.content_layout, true);
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        baseViewHolder.setVisible(R.id.ic_task_file_no_content, true);
                        baseViewHolder.setVisible(R.id.date_layout, true);
                    }
                }
            } else {
                baseViewHolder.setGone(R.id.content_layout, true);
            }
        } else {
            baseViewHolder.setGone(R.id.content_layout, true);
        }
        // 地址信息
        if (task.getAddressId() == 0) {
            baseViewHolder.setGone(R.id.address_layout, true);
        } else {
            TaskAddress taskAddress = TaskAddressSync.findAddressById(task.getAddressId());
            if (taskAddress != null) {
                baseViewHolder.setVisible(R.id.address_layout, true);
                baseViewHolder.setText(R.id.address, taskAddress.getPoiAddress());
            } else {
                baseViewHolder.setGone(R.id.address_layout, true);
            }
        }

        // Tapping the outer row only posts a RefreshEvent.
        baseViewHolder.findView(R.id.parent_layout).setOnClickListener(FastTaskAdapter2::postRefreshEvent);

        // These run before the colour block below, so the grey tints for completed tasks override
        // whatever tints they set.
        bindTypeIcon(baseViewHolder, task);
        bindPriorityTint(baseViewHolder, task);
        bindCheckBox(baseViewHolder, task);

        // 点击进入编辑
        baseViewHolder.findView(R.id.parent_content_layout).setOnClickListener(v -> onContentClick(task, baseViewHolder, v));

        // 字体颜色
        if (task.isComplete() || task.isParentComplete()) {
            // A task that is complete, or whose parent is complete, gets a grey title, checkbox
            // tint and type icon tint; otherwise bindTitleColor picks the colour.
            baseViewHolder.setTextColor(R.id.task_title, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            ((CheckBox)baseViewHolder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView)baseViewHolder.findView(R.id.task_type)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            bindTitleColor(baseViewHolder, task);
        }

        // 附加信息是否展示
        if (baseViewHolder.findView(R.id.content_layout).getVisibility() == View.VISIBLE
            || baseViewHolder.findView(R.id.date_layout).getVisibility() == View.VISIBLE
            || baseViewHolder.findView(R.id.tag_list).getVisibility() == View.VISIBLE
            || baseViewHolder.findView(R.id.address_layout).getVisibility() == View.VISIBLE) {
            // This reads the visibilities set above, so it must stay last; the info area is hidden
            // only when content, date, tags and address are all gone.
            baseViewHolder.setVisible(R.id.info_layout, true);
        } else {
            baseViewHolder.setGone(R.id.info_layout, true);
        }
    }

    @Override
    public void findParentTask(int position, Task task) {
        // Reset first so a top-level task, or a child whose parent is not found, leaves null and
        // gets zero indent.
        parentItem2 = null;
        // 查找子任务的父任务
        if (task.getParentTaskId() != 0L) {
            // The scan walks upward and stops at a CommonGroup header or a top-level task, so it
            // never crosses into another group or block. Example: row 0 is a group, row 1 is task
            // A with id 5, and row 2 is B with parent id 5; from row 2 the scan checks row 1 and
            // finds A.
            for (int i = position - 1; i >= 0; i--) {
                Object item = getAdapter().getItem(i);
                if (item instanceof Task) {
                    Task parentTask = (Task) item;
                    if (parentTask.getTaskId() == task.getParentTaskId()) {
                        // 找到父任务
                        parentItem2 = item;
                        break;
                    } else if (parentTask.getParentTaskId() == 0L){
                        break;
                    }
                } else if (item instanceof CommonGroup) {
                    break;
                }
            }
        }
    }

    @Override
    public void bindIndent(BaseViewHolder baseViewHolder, Task task) {
        // The indent is the parent's margin plus one SWIPE_ACTION_WIDTH. Example: A at the top, B
        // under A, C under B gives B = W and C = 2W. If B's margin is still 0, computeIndent
        // rebuilds it from the rows above.
        if (parentItem2 instanceof Task) {
            if (((Task) parentItem2).getParentTaskId() != 0L && ((Task) parentItem2).getMarginLeft() == 0) {
                ((Task) parentItem2).setMarginLeft(computeIndent((Task) parentItem2, baseViewHolder.getLayoutPosition() - 1));
            }
            task.setMarginLeft(((Task) parentItem2).getMarginLeft() + TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH);
        } else {
            task.setMarginLeft(0);
        }
        // Left-aligned and non-default styles indent with left padding; the default right-aligned
        // layout indents from the right.
        if (leftLayout || FastConfigActions.getTaskStyle() != 0) {
            baseViewHolder.findView(R.id.parent_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
        } else {
            baseViewHolder.findView(R.id.parent_layout).setPadding(0, 0, task.getMarginLeft(), 0);
        }
    }

    private static void postRefreshEvent(View v) {
        EventBus.getDefault().post(new RefreshEvent());
    }

    private void onContentClick(Task task, BaseViewHolder baseViewHolder, View v) {
        // Edit mode is set and the row is rebound before the VIP check, so non-VIP users see the
        // dialog with the row already in edit mode.
        task.setEditMode(true);
        getAdapter().notifyItemChanged(baseViewHolder.getLayoutPosition());
        if (!VipUtils.isVip()) {
            VipUtils.showVipDialog((AppCompatActivity) ActivityUtils.getTopActivity(), context.getString(R.string.fast_task), context.getString(R.string.fast_task_vip_tip));
        }
    }

    // 逐级向上查找父任务，累加缩进
    private int computeIndent(Task task, int start) {
        // Example: if C's parent B is above it and B's parent A is above that, the first pass
        // finds B (indent W) and the second finds A (indent 2W). A is top-level, so the loop ends
        // and returns 2W.
        int indent = 0;
        // Each step up the chain adds one width and resumes scanning above the parent that was
        // just found. It returns as soon as it meets a top-level task or a group header. If the
        // scan reaches row 0 without a match, the indent found so far is returned.
        while (task.getParentTaskId() != 0L) {
            int scanStart = start;
            for (int i = start - 1; i >= 0; i--) {
                Object item = getAdapter().getItem(i);
                if (item instanceof Task) {
                    Task parent = (Task) item;
                    if (parent.getTaskId() == task.getParentTaskId()) {
                        indent += TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                        task = parent;
                        start = i;
                        break;
                    } else if (parent.getParentTaskId() == 0L){
                        return indent;
                    }
                } else if (item instanceof CommonGroup) {
                    return indent;
                }
            }
            // If no parent was found in this pass, task and start are unchanged; without this
            // return the while loop would repeat the same scan forever.
            if (start == scanStart) {
                return indent;
            }
        }
        return indent;
    }

    private void onHabitCheckClick(HabitCheckView habitCheckView, Task task, long dateMillis, View v) {
        // Non-VIP users get the dialog and the habit is not clocked.
        if (!VipUtils.isVip()) {
            VipUtils.showVipDialog((AppCompatActivity) ActivityUtils.getTopActivity(), context.getString(R.string.fast_task), context.getString(R.string.fast_task_vip_tip));
            return;
        }
        ClockedHistoryRepository.clockHabit(ActivityUtils.getTopActivity(), habitCheckView, task.getTaskId(), dateMillis);
    }

    private void onExpandClick(Task task, BaseViewHolder baseViewHolder, View v) {
        // The new expand state is saved before the refresh so the rebind reads it. The refreshed
        // range is the task row plus every descendant: two children, one of which has a
        // grandchild, gives a count of 3 and refreshes 4 rows.
        task.setExpand(!task.isExpand());
        TaskRepository.updateExpand(task, false);
        // 设置展开状态后需要改变子任务的显示隐藏
        int count = countDescendants(task);
        getAdapter().notifyItemRangeChanged(baseViewHolder.getLayoutPosition(), count + 1);
    }

    /**
     * The old listener is removed before setChecked, so restoring a recycled view's state does not
     * fire the previous row's handler.
     */
    @Override
    public void bindCheckBox(BaseViewHolder baseViewHolder, Task task) {
        ((CheckBox)baseViewHolder.findView(R.id.check_box)).setOnCheckedChangeListener(null);
        ((CheckBox)baseViewHolder.findView(R.id.check_box)).setChecked(task.isComplete());
        ((CheckBox)baseViewHolder.findView(R.id.check_box)).setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(task, baseViewHolder, buttonView, isChecked));
    }

    private void onCheckChanged(Task task, BaseViewHolder baseViewHolder, CompoundButton buttonView, boolean isChecked) {
        // Without edit rights a toast is shown, the box is set back to its previous state, and
        // nothing is saved.
        if (!task.canEdit()) {
            ToastUtils.showShort(R.string.no_authority_edit_task);
            ((CheckBox)baseViewHolder.findView(R.id.check_box)).setChecked(!isChecked);
            return;
        }
        // For non-VIP users this returns after the dialog, before anything is saved or posted.
        if (!VipUtils.isVip()) {
            VipUtils.showVipDialog((AppCompatActivity) ActivityUtils.getTopActivity(), context.getString(R.string.fast_task), context.getString(R.string.fast_task_vip_tip));
            return;
        }
        // The return value of setComplete decides below whether a full RefreshEvent is posted
        // instead of the delayed row move.
        boolean needRefresh = task.setComplete(isChecked);
        TaskRepository.updateTask(task, false);

        // Mode 8, together with the fast-task setting, moves the whole batch of tasks; any other
        // mode only removes the checked task.
        int displayMode = ((TaskListAdapter5) getAdapter()).displayMode;
        // Collected before completeChildren runs, so the list holds exactly the descendants whose
        // state is about to change.
        List<Task> completeTaskList = getIncompleteChildren(task);

        // The list order ends up as auto-completed ancestors first, then the task itself, then its
        // incomplete descendants. moveTasks and TaskListEvent receive them in that order.
        completeTaskList.add(0, task);

        if (isChecked) {
            // 将子任务和父任务也设置为完成
            completeChildren(task);
            // The nearest ancestor comes first. Example: checking C when B and then A both become
            // fully complete gives [B, A, C, C's incomplete descendants].
            List<Task> parentCompleteList = completeParents(task);
            completeTaskList.addAll(0, parentCompleteList);

            SoundManager.getInstance().playCompleteSound();
            EventBus.getDefault().post(new TaskListEvent(completeTaskList));
            if (needRefresh) {
                EventBus.getDefault().post(new RefreshEvent());
            } else {
                if (displayMode == 8 && FastConfigActions.isFastTask()) {
                    // The 350 ms delay lets the checkbox change show before the rows move.
                    DelayUtils.runDelayed(() -> moveTasksDelayed(completeTaskList, baseViewHolder), 350);
                } else {
                    DelayUtils.runDelayed(() -> onTaskCompleted(task, baseViewHolder), 350);
                }
            }
        } else {
            // 取消完成，记录子任务在列表中的位置
            if (((TaskListAdapter5) getAdapter()).dataProvider != null) {
                // On uncheck, the current index of the task and each of its descendants is
                // recorded so they can be moved back after 350 ms.
                List<Task> childrenList = TaskRepository.getAllChildTasks(task);
                childrenList.add(task);
                List<Object> objectList = ((TaskListAdapter5) getAdapter()).dataProvider.getItems();

                Map<Long, Integer> positionMap = new HashMap<>();

                for (int i = 0; i < objectList.size(); i++) {
                    Object item = objectList.get(i);
                    // Membership is tested with List.contains, so matching depends on Task.equals.
                    if (item instanceof Task && childrenList.contains((Task) item)) {
                        positionMap.put(((Task) item).getTaskId(), i);
                    }
                    // The scan stops once every listed task has a recorded index.
                    if (positionMap.size() == childrenList.size()) {
                        break;
                    }
                }
                DelayUtils.runDelayed(() -> updatePositions(childrenList, positionMap), 350);
            }
        }
    }

    /**
     * The completed group's position is fetched only when the delayed call runs, and is passed to
     * moveTasks with the row's current position.
     */
    private void moveTasksDelayed(List<Task> taskList, BaseViewHolder baseViewHolder) {
        // 获取已完成分组位置
        int displayMode = ((TaskListAdapter5) getAdapter()).getCompleteGroupPosition();
        // 任务列表等待一段时间后替换为新的排列位置
        ((TaskListAdapter5) getAdapter()).moveTasks(taskList, baseViewHolder.getLayoutPosition(), displayMode);
    }

    /**
     * The row is removed at its position when the delayed call runs, then a RefreshEvent is
     * posted.
     */
    private void onTaskCompleted(Task task, BaseViewHolder baseViewHolder) {
        // 移动到已完成
        ((TaskListAdapter5) getAdapter()).removeTask(task, baseViewHolder.getLayoutPosition());
        EventBus.getDefault().post(new RefreshEvent());
    }

    private void updatePositions(List<Task> childrenList, Map<Long, Integer> positionMap) {
        for (Task task : childrenList) {
            // The live position is looked up again because rows may have moved during the 350 ms
            // delay.
            int position = getAdapter().getItemPosition(task);
            // A task that was absent from the data list during the scan has no recorded position
            // and is skipped.
            Integer recordedPosition = positionMap.get(task.getTaskId());
            if (recordedPosition == null) {
                continue;
            }
            int targetPosition = recordedPosition;
            // The target is clamped to itemCount - 2. Example: with 10 items, a recorded index of
            // 9 becomes 8.
            if (targetPosition >= getAdapter().getItemCount() - 1) {
                targetPosition = getAdapter().getItemCount() - 2;
            }
            // A position of -1 means the task is no longer in the adapter, so no move is made.
            if (position != -1) {
                ((TaskListAdapter5)getAdapter()).moveTask(task, position, targetPosition);
            }
        }
    }

    /**
     * 获取未完成的子任务（递归）
     */
    @Override
    public List<Task> getIncompleteChildren(Task parent) {
        // Walks the in-memory child tree depth-first: each incomplete child is added before its
        // own incomplete descendants. A completed child's subtree is skipped entirely, even if it
        // holds incomplete tasks.
        List<Task> incompleteList = new ArrayList<>();
        if (parent.getChildTask() != null && parent.getChildTask().size() > 0) {
            for (Task child : parent.getChildTask()) {
                if (!child.isComplete()) {
                    incompleteList.add(child);
                    incompleteList.addAll(getIncompleteChildren(child));
                }
            }
        }
        return incompleteList;
    }

    /**
     * 设置子任务完成（递归）
     */
    @Override
    public void completeChildren(Task parent) {
        // Children are loaded from the repository, not from getChildTask. Each one is completed
        // with setCompleteNotCheckRepeat and saved, and recursion only goes down where isHasChild
        // is true.
        List<Task> children = TaskRepository.getChildTasks(parent.getTaskId(), "", 0);
        for (Task child : children) {
            child.setCompleteNotCheckRepeat(true);
            TaskRepository.updateTask(child, false);
            if (child.isHasChild()) {
                completeChildren(child);
            }
        }
    }

    /**
     * 设置父任务也完成
     */
    @Override
    public List<Task> completeParents(Task child) {
        List<Task> parentCompleteList = new ArrayList<>();
        // Only runs when auto-completing parents is enabled. A parent is completed only when the
        // repository reports all of its children complete, and the recursion stops at the first
        // ancestor that fails this check.
        if (child.getParentTaskId() != 0L && ConfigSettingAction.isAutoCompleteParent()) {
            Task parent = TaskRepository.getTaskById(child.getParentTaskId());
            if (parent != null && TaskRepository.isAllChildComplete(parent.getTaskId())) {
                parent.setComplete(true);
                TaskRepository.updateTask(parent, false);
                parentCompleteList.add(parent);
                // 继续向上递归查找父任务
                parentCompleteList.addAll(completeParents(parent));
            }
        }
        return parentCompleteList;
    }

    /**
     * 递归计算子任务数量
     */
    @Override
    public int countDescendants(Task task) {
        // Counts every descendant in the in-memory child tree, not just direct children;
        // onExpandClick uses the count to size its refresh range.
        int count = 0;
        if (task.getChildTask() != null && task.getChildTask().size() > 0) {
            for (Task child : task.getChildTask()) {
                count++;
                count += countDescendants(child);
            }
        }
        return count;
    }

    @Override
    public int getItemViewType() {
        // View type 3 is the key that routes items to this provider.
        return 3;
    }

    @Override
    public int getLayoutId() {
        // Style 0 chooses the left or right detail layout from leftLayout; any other style uses
        // the fit layout.
        if (FastConfigActions.getTaskStyle() == 0) {
            if (leftLayout) {
                return R.layout.item_fast_task_detail_left;
            } else {
                return R.layout.item_fast_task_detail_right;
            }
        } else {
            return R.layout.item_fast_task_detail_fit;
        }
    }
}
