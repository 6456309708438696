/*
 * Manages the sub-task section of a task editor: a draggable list of rows held by
 * ChildTaskAdapter, plus an input field that appends rows to it. A row either carries a stored
 * task id or has id 0, meaning its text is not yet saved. In edit mode a new row is written at
 * once through TaskRepository; otherwise rows stay in memory until saveChildTasks writes them
 * under a parent. setTask must run before adding in edit mode, and loadTasks or loadContents fill
 * the list. When a dragged row is dropped, its stored position weight is recomputed from the
 * neighbouring rows.
 */
package com.welrovel.todolist.manager.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ChildTaskAdapter;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.ChildTask;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

@SuppressLint("NonConstantResourceId")
public class ChildTaskManager {

    @BindView(R.id.child_task_list)
    SwipeRecyclerView childTaskList;

    @BindView(R.id.child_task_layout)
    LinearLayout childTaskLayout;

    @BindView(R.id.add_task_layout)
    RelativeLayout addTaskLayout;

    @BindView(R.id.child_task_content)
    EditText childTaskContent;

    @BindView(R.id.child_task_add)
    ImageView childTaskAdd;

    /**
     * Holds the rows; drag moves change its data list directly, and getContents and saveChildTasks
     * read that same list.
     */
    private ChildTaskAdapter adapter;

    /**
     * Title field of the surrounding screen, found under one of two ids; it can stay null, so
     * every use checks it first.
     */
    private EditText taskTitleEdit;
    private Context context;
    /**
     * Parent from setTask; addChildTask reads its project and group in edit mode, so it must be
     * set before then.
     */
    private Task task;

    /**
     * When false, toggleChildTaskInput returns at once; set through setEnabled.
     */
    private boolean enabled = true;

    public ChildTaskManager(Context context, RelativeLayout rootView) {
        this.context = context;
        // Binding must come first, because every @BindView field used below is null until it runs,
        // and it fails when rootView lacks one of those ids.
        ButterKnife.bind(this, rootView);
        // 子任务列表
        childTaskList.setLayoutManager(new LinearLayoutManager(context));
        // 开启拖动
        childTaskList.setLongPressDragEnabled(true);
        // Keeps up to 100 off-screen rows cached rather than rebinding them.
        childTaskList.setItemViewCacheSize(100);
        adapter = new ChildTaskAdapter(new ArrayList<>());
        childTaskList.setAdapter(adapter);
        // 监听适配器
        adapter.setListener(() -> updateLayoutVisibility(context));
        // 监听任务输入框事件
        childTaskContent.setOnEditorActionListener(this::onEditorAction);

        // 添加任务
        childTaskAdd.setOnClickListener(this::onAddClick);

        // While a row is being dragged it gets the skinned grey background; when it returns to
        // idle the background is cleared.
        childTaskList.setOnItemStateChangedListener((holder, state) -> updateItemBackground(context, holder, state));

        childTaskList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder sourceViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                int fromPosition = sourceViewHolder.getLayoutPosition();
                int toPosition = targetViewHolder.getLayoutPosition();
                // The item is moved in the backing list first so that adapter data and row order
                // stay in step while dragging.
                if (fromPosition < toPosition) {
                    // Example: moving row 1 to row 3 in [A,B,C,D] rotates [B,C,D] left to [C,D,B],
                    // giving [A,C,D,B].
                    Collections.rotate(adapter.getData().subList(fromPosition, toPosition + 1), -1);
                } else {
                    // Example: moving row 3 to row 1 rotates [B,C,D] right to [D,B,C], giving
                    // [A,D,B,C].
                    Collections.rotate(adapter.getData().subList(toPosition, fromPosition + 1), 1);
                }
                //更新UI中的Item的位置，主要是给用户看到交互效果
                adapter.notifyItemMoved(fromPosition, toPosition);
                // Returning true reports the move as handled.
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder sourceViewHolder) {

            }
        });
        // On drop, the new order is written back to the database as the dropped row's position
        // weight.
        childTaskList.setOnItemStateChangedListener(this::updateItemWeight);

        // The toggle button is optional in the layout; without it the section opens only through
        // calls to toggleChildTaskInput.
        if (rootView.findViewById(R.id.child_task_btn) != null) {
            rootView.findViewById(R.id.child_task_btn).setOnClickListener(this::onChildBtnClick);
        }

        // Prefer add_task_title; fall back to task_title only when that view is an EditText, and
        // otherwise leave the field null.
        taskTitleEdit = rootView.findViewById(R.id.add_task_title);
        if (taskTitleEdit == null) {
            if (rootView.findViewById(R.id.task_title) != null
                    && rootView.findViewById(R.id.task_title) instanceof EditText) {
                taskTitleEdit = rootView.findViewById(R.id.task_title);
            }
        }
    }

    /**
     * Empty input shows a tip and changes nothing. In edit mode the text becomes a stored child of
     * task, subject to the project's task limit check; otherwise it becomes an in-memory row with
     * id 0 that saveChildTasks stores later. Afterwards the list scrolls to its last row and the
     * field is cleared.
     */
    private void addChildTask() {
        if (TextUtils.isEmpty(childTaskContent.getText().toString())) {
            ToastUtils.showShort(R.string.input_content_tip);
            return;
        }
        if (adapter.isEditMode()) {
            // 子任务转实体任务
            if (!TaskRepository.canAddTask(task.getProjectId())) {
                // 提醒用户开通会员
                VipUtils.showVipTip((AppCompatActivity) context, context.getString(R.string.vip_tip_task_title), context.getString(R.string.vip_tip_task_content));
            } else {
                // 添加子任务为实体任务
                Task newTask = new Task();
                newTask.setTitle(childTaskContent.getText().toString());
                newTask.setParentTask(task);
                newTask.setProjectId(task.getProjectId());
                newTask.setGroupId(task.getGroupId());
                // The new task is ranked one below the last row's stored task, but only when that
                // row has an id and a non-zero weight; otherwise Task's default weight is kept.
                if (!adapter.getData().isEmpty()) {
                    ChildTask childTask = adapter.getData().get(adapter.getItemCount() - 1);
                    if (childTask.getTaskId() != 0) {
                        Task lastTask = TaskRepository.getTaskById(childTask.getTaskId());
                        if (lastTask != null && lastTask.getPositionWeight() != 0) {
                            newTask.setPositionWeight(lastTask.getPositionWeight() - 1);
                            // Zero is skipped because the check above treats a zero weight as
                            // unset; for example, a last weight of 1 gives 0, which becomes -1.
                            if (newTask.getPositionWeight() == 0) {
                                newTask.setPositionWeight(-1);
                            }
                        }
                    }
                }
                TaskRepository.addChildTask(newTask, task);
                // The row takes newTask's id as read after the repository call, so later drags and
                // saves treat it as a stored task.
                adapter.addData(new ChildTask(newTask.getTitle(), false, newTask.getTaskId()));
            }
        } else {
            adapter.addData(new ChildTask(childTaskContent.getText().toString()));
        }
        childTaskList.scrollToPosition(adapter.getItemCount() - 1);
        childTaskContent.setText("");
    }

    /**
     * Shows the soft keyboard on the sub-task input; toggleChildTaskInput runs it 100 ms after
     * opening the section.
     */
    private void hideContentKeyboard() {
        KeyboardUtils.showSoftInput(childTaskContent);
    }

    /**
     * Shows the soft keyboard on the title field; it is only scheduled when taskTitleEdit is
     * non-null.
     */
    private void hideTitleKeyboard() {
        KeyboardUtils.showSoftInput(taskTitleEdit);
    }

    /**
     * Runs from the adapter's listener. With no rows and no typed text the section is hidden;
     * otherwise, when the keyboard is open, the keyboard is kept on the sub-task input. context
     * must be an AppCompatActivity for the keyboard check.
     */
    private void updateLayoutVisibility(Context context) {
        if (adapter.getItemCount() == 0 && TextUtils.isEmpty(childTaskContent.getText())) {
            // 没有数据且输入框中没有值,则隐藏子任务布局
            childTaskLayout.setVisibility(View.GONE);
        } else {
            if (KeyboardUtils.isSoftInputVisible((AppCompatActivity) context)) {
                KeyboardUtils.showSoftInput(childTaskContent);
            }
        }
    }

    /**
     * Only the Next action adds a row, but returning true for every action marks it as handled, so
     * the keyboard's own Next focus move never runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            addChildTask();
        }
        return true;
    }

    private void onAddClick(View v) {
        addChildTask();
    }

    /**
     * Static: it uses only its arguments, so it touches no adapter data.
     */
    private static void updateItemBackground(Context context, RecyclerView.ViewHolder holder, int state) {
        if (state == OnItemStateChangedListener.ACTION_STATE_IDLE) {
            holder.itemView.setBackground(null);
        } else {
            holder.itemView.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_grey_no_transfer));
        }
    }

    /**
     * Acts only when a row returns to idle after a drag. Rows with id 0 have no stored task and
     * are skipped, and neighbours with id 0 count as absent. Since new rows are ranked one below
     * the last, weights fall going down the list.
     */
    private void updateItemWeight(RecyclerView.ViewHolder holder, int state) {
        if (state == OnItemStateChangedListener.ACTION_STATE_IDLE) {
            // 状态变为不移动
            ChildTask currentChild = adapter.getData().get(holder.getLayoutPosition());
            if (currentChild.getTaskId() == 0) {
                return;
            }
            Task currentTask = TaskRepository.getTaskById(currentChild.getTaskId());
            if (currentTask == null) {
                return;
            }
            Task beforeTask = null;
            Task afterTask = null;
            if (holder.getLayoutPosition() > 0) {
                ChildTask childTask = adapter.getData().get(holder.getLayoutPosition() - 1);
                if (childTask != null && childTask.getTaskId() != 0) {
                    beforeTask = TaskRepository.getTaskById(childTask.getTaskId());
                }
            }
            if (holder.getLayoutPosition() < adapter.getItemCount() - 1) {
                ChildTask childTask = adapter.getData().get(holder.getLayoutPosition() + 1);
                if (childTask != null && childTask.getTaskId() != 0) {
                    afterTask = TaskRepository.getTaskById(childTask.getTaskId());
                }
            }
            // 根据相邻任务重新计算位置权重
            if (beforeTask != null && afterTask == null) {
                // Last stored row in its area: one below the row above, e.g. 5 gives 4.
                currentTask.setPositionWeight(beforeTask.getPositionWeight() - 1);
            } else if (beforeTask == null && afterTask != null) {
                // First position: one above the row below, e.g. 5 gives 6.
                currentTask.setPositionWeight(afterTask.getPositionWeight() + 1);
            } else if (beforeTask != null && afterTask != null) {
                // Between two rows: the integer mean, e.g. 10 and 6 give 8, and 7 and 4 give 5.
                currentTask.setPositionWeight((beforeTask.getPositionWeight() + afterTask.getPositionWeight()) / 2);
            }
            // Also saved when neither neighbour has a stored task; in that case the weight is
            // unchanged.
            TaskRepository.updateTask(currentTask, false);
        }
    }

    private void onChildBtnClick(View view) {
        toggleChildTaskInput();
    }

    /**
     * 设置当前任务
     *
     * @param task 当前任务
     */
    public void setTask(Task task) {
        // task must be non-null, since canEdit is called on it. A read-only task hides the add row
        // and turns off editing and drag. An editable one turns both back on but leaves the add
        // row's visibility as it is.
        this.task = task;
        adapter.setParentTask(task);
        if (!task.canEdit()) {
            addTaskLayout.setVisibility(View.GONE);
            adapter.setEditable(false);
            childTaskList.setLongPressDragEnabled(false);
        } else {
            adapter.setEditable(true);
            childTaskList.setLongPressDragEnabled(true);
        }
    }

    /**
     * Affects only the adapter rows; drag and the add row keep their state.
     */
    public void setEditable(boolean editable) {
        adapter.setEditable(editable);
    }

    /**
     * 添加任务按钮点击
     */
    void toggleChildTaskInput() {
        // After setEnabled(false) the section neither opens nor closes here.
        if (!enabled) {
            return;
        }
        // Opening shows the section, hides the title keyboard and, 100 ms later, shows the
        // sub-task keyboard. Closing happens only when there are no rows: the section is hidden
        // and the keyboard moves to the title field after 100 ms if that field exists. While rows
        // are present, a call on an open section does nothing.
        if (childTaskLayout.getVisibility() == View.GONE) {
            childTaskLayout.setVisibility(View.VISIBLE);
            if (taskTitleEdit != null) {
                KeyboardUtils.hideSoftInput(taskTitleEdit);
            }
            DelayUtils.runDelayed(this::hideContentKeyboard, 100);
        } else  {
            // 内容为空时隐藏输入框
            if (adapter.getItemCount() == 0) {
                childTaskLayout.setVisibility(View.GONE);
                if (taskTitleEdit != null) {
                    KeyboardUtils.hideSoftInput(childTaskContent);
                    DelayUtils.runDelayed(this::hideTitleKeyboard, 100);
                } else {
                    KeyboardUtils.hideSoftInput(childTaskContent);
                }
            }
        }
    }

    /**
     * 隐藏
     */
    public void clear() {
        // Empties the rows and the typed text and hides the section; task and the enabled flag are
        // left as they are.
        adapter.setNewInstance(null);
        childTaskContent.setText("");
        childTaskLayout.setVisibility(View.GONE);
    }

    /**
     * 获取添加的子任务内容
     */
    public String[] getContents() {
        // 判断有没有输入子任务
        if (TextUtils.isEmpty(childTaskContent.getText()) && (childTaskLayout.getVisibility() != View.VISIBLE || adapter.getData().size() <= 0)) {
            // Null means there is nothing to return: no typed text, and the section is hidden or
            // has no rows.
            return null;
        }
        // Typed text that was never confirmed gets one extra slot at the end; e.g. two rows plus
        // typed text give size 3.
        int size;
        if (TextUtils.isEmpty(childTaskContent.getText())) {
            // 未输入新添加的任务
            size = adapter.getData().size();
        } else {
            // 最后未添加的任务也要生成
            size = adapter.getData().size() + 1;
        }
        String[] contents = new String[size];
        // 添加之前添加的内容
        for (int i = 0; i < adapter.getData().size(); i++) {
            contents[i] = adapter.getData().get(i).getContent();
        }
        // 添加最后未输入确认的内容
        if (!TextUtils.isEmpty(childTaskContent.getText())) {
            // The pre-decrement turns the length into the last index, so in that example the text
            // lands at index 2, after the rows at 0 and 1.
            contents[--size] = childTaskContent.getText().toString();
        }
        return contents;
    }


    /**
     * 禁用输入
     */
    public void disableEditing() {
        // Makes the section read-only: the add row is hidden, and editing, detail and drag are all
        // turned off.
        addTaskLayout.setVisibility(View.GONE);
        childTaskList.setHasFixedSize(true);
        adapter.setEditable(false);
        adapter.setDetailEnabled(false);
        childTaskList.setLongPressDragEnabled(false);
    }

    /**
     * 展示子任务
     */
    public void loadTasks(List<Task> taskList) {
        // Null or empty input returns without touching rows or visibility, so any earlier rows
        // stay.
        if (taskList == null || taskList.size() <= 0) {
            return;
        }
        childTaskLayout.setVisibility(View.VISIBLE);
        List<ChildTask> childTasks = new ArrayList<>();
        List<ChildTask> checkedChildTasks = new ArrayList<>();
        // Incomplete tasks come first and completed ones after, each group keeping the input
        // order; e.g. [A done, B, C done] becomes [B, A, C].
        for (Task task : taskList) {
            if (task.isComplete()) {
                checkedChildTasks.add(new ChildTask(task.getTitle(), true, task.getTaskId(), task.getTaskType(), task.isGiveUp(), task.getLevel()));
            } else {
                childTasks.add(new ChildTask(task.getTitle(), false, task.getTaskId(), task.getTaskType(), task.isGiveUp(), task.getLevel()));
            }
        }
        childTasks.addAll(checkedChildTasks);
        // Replaces any rows already shown.
        adapter.setNewInstance(childTasks);
    }

    /**
     * 恢复内容
     *
     * @param contents 内容
     */
    public void loadContents(String[] contents) {
        // contents must not be null; each string becomes an unsaved row with id 0, replacing
        // current rows, e.g. the array returned by getContents.
        childTaskLayout.setVisibility(View.VISIBLE);
        List<ChildTask> childTasks = new ArrayList<>();
        for (String content : contents) {
            childTasks.add(new ChildTask(content));
        }
        adapter.setNewInstance(childTasks);
    }

    /**
     * 保存子任务
     */
    public void saveChildTasks(Task parentTask) {
        // Runs when the section is visible with rows, or when there is typed text, since && binds
        // tighter than ||; parentTask must be non-null.
        if (childTaskLayout.getVisibility() == View.VISIBLE && adapter.getData().size() > 0
                || !TextUtils.isEmpty(childTaskContent.getText())) {
            // Unconfirmed typed text is stored first as an incomplete child, ranked one below the
            // last row's stored task when that weight is non-zero; then the field is cleared.
            if (!TextUtils.isEmpty(childTaskContent.getText())) {
                Task childTask = new Task();
                childTask.setCompleteNotCheckRepeat(false);
                childTask.setTitle(childTaskContent.getText().toString());
                childTask.setParentTask(parentTask);
                childTask.setProjectId(parentTask.getProjectId());
                childTask.setGroupId(parentTask.getGroupId());
                if (!adapter.getData().isEmpty()) {
                    ChildTask lastChild = adapter.getData().get(adapter.getItemCount() - 1);
                    if (lastChild.getTaskId() != 0) {
                        Task lastTask = TaskRepository.getTaskById(lastChild.getTaskId());
                        if (lastTask != null && lastTask.getPositionWeight() != 0) {
                            childTask.setPositionWeight(lastTask.getPositionWeight() - 1);
                        }
                    }
                }
                TaskRepository.addTask(childTask);
                childTaskContent.setText("");
            }
            // Rows are visited from last to first, so new tasks are inserted in reverse display
            // order.
            for (int i = adapter.getData().size() - 1; i >= 0; i--) {
                // 保存之前的任务
                ChildTask childTask = adapter.getData().get(i);
                // id为0说明是新的任务
                if (childTask.getTaskId() == 0) {
                    // An id of 0 means no stored task yet, so a new one is inserted with the row's
                    // checked state and text.
                    Task newTask = new Task();
                    newTask.setCompleteNotCheckRepeat(childTask.isChecked());
                    newTask.setTitle(childTask.getContent());
                    newTask.setParentTask(parentTask);
                    newTask.setProjectId(parentTask.getProjectId());
                    newTask.setGroupId(parentTask.getGroupId());
                    TaskRepository.addTask(newTask);
                } else {
                    Task updateTask = TaskRepository.getTaskById(childTask.getTaskId());
                    String content = childTask.getContent();
                    // A null row text is compared as empty, so it matches a stored empty title and
                    // causes no write.
                    if (TextUtils.isEmpty(content)) {
                        content = "";
                    }
                    if (updateTask != null && !content.equals(updateTask.getTitle())) {
                        updateTask.setTitle(childTask.getContent());
                        TaskRepository.updateTask(updateTask, false);
                    }
                }
            }
            // The parent is flagged as having children and expanded only once; later saves skip
            // this write.
            if (!parentTask.isHasChild()) {
                parentTask.setHasChild(true);
                parentTask.setExpand(true);
                TaskRepository.updateTask(parentTask, false);
            }
        }
    }

    /**
     * Only toggleChildTaskInput reads this flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
