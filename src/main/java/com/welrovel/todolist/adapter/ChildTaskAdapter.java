/*
 * Binds child-task rows whose look depends on type: notes and given-up tasks show an icon, habits
 * show a progress check tied to today's clock-in record, and other tasks show a priority-tinted
 * checkbox. Typing writes straight into each row's ChildTask through a watcher. Check, delete and
 * priority changes are also saved through TaskRepository when the row has a non-zero task id.
 * Pressing Next on the keyboard inserts a blank row below, saved under parentTask when one is set,
 * and then moves focus down. The editable, editMode and detailEnabled flags choose which controls
 * show and whether text is editable or opens the detail screen; only setEditMode redraws, so the
 * other setters take effect on the next bind.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.LevelChoiceDialog;
import com.welrovel.todolist.entity.ChildTask;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.popup.ChildTaskMoreMenuPopup;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.view.HabitCheckView;

import org.greenrobot.eventbus.EventBus;

import event.TaskListEvent;

import java.lang.reflect.Field;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ChildTaskAdapter extends BaseQuickAdapter<ChildTask, BaseViewHolder> {

    /**
     * Told after a row is deleted, whether by the delete button or through the more menu.
     */
    TaskChangeListener listener;

    /**
     * Only matters when editable: true shows the more button in place of the delete button.
     */
    public boolean editMode = false;

    /**
     * False makes the text and checkbox inert, hides both row actions, and hooks touches to turn
     * off the cursor and selection handles.
     */
    private boolean editable = true;

    /**
     * Only consulted when not editable: true makes tapping the text open the task's detail screen.
     */
    private boolean detailEnabled = true;

    /**
     * When set, rows added with the Next key are saved as children of this task and checked
     * against its project's limit; when null, new rows exist only in the list.
     */
    private Task parentTask;

    public ChildTaskAdapter(List<ChildTask> data) {
        super(R.layout.item_child_task, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull ChildTask item) {
        // All text watchers are cleared before setText, so writing this row's text into a recycled
        // view cannot push it into the previous row's item through the old watcher.
        clearTextListeners(holder.findView(R.id.task_content));
        EditText contentView = holder.findView(R.id.task_content);
        // The watcher stored under the view tag is removed as well, which still detaches it if the
        // reflective clear above fails.
        Object oldWatcher = contentView.getTag(R.id.task_content);
        if (oldWatcher instanceof TextWatcher) {
            contentView.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        holder.setText(R.id.task_content, item.getContent());
        if (item.getTaskType() == Task.TYPE_NOTE) {
            holder.setVisible(R.id.task_type, true);
            holder.setGone(R.id.check_box, true);
            holder.setGone(R.id.habit_check, true);
            holder.setImageResource(R.id.task_type, R.mipmap.ic_type_note);
        } else if (item.getTaskType() == Task.TYPE_HABIT) {
            holder.setGone(R.id.task_type, true);
            holder.setGone(R.id.check_box, true);
            holder.setVisible(R.id.habit_check, true);
            HabitCheckView habitCheckView = holder.findView(R.id.habit_check);
            // Start of the current day, used both for the record lookup and for the click, so both
            // use the same day key.
            long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
            ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(item.getTaskId(), today);
            if (clockedHistory != null) {
                // Percentage of today's completions; for example, 2 of 3 gives 66.67, cast to 66,
                // and 4 of 3 gives 133, capped to 100. A total of zero yields NaN or infinity in
                // float division, which the int cast turns into 0 or the int maximum, and the
                // latter is capped to 100.
                float progress = clockedHistory.getCompleteNum() * 100f / clockedHistory.getTotalNum();
                habitCheckView.setGiveUp(clockedHistory.isGiveUp());
                habitCheckView.setProgress(Math.min((int) progress, 100), false);
            } else {
                habitCheckView.setGiveUp(false);
                habitCheckView.setProgress(0, false);
            }

            // Clocking the habit passes the context as an AppCompatActivity, so this adapter must
            // be hosted by one.
            habitCheckView.setOnClickListener(v -> onHabitClick(habitCheckView, item, today, v));
        } else {
            if (item.isGiveUp()) {
                holder.setVisible(R.id.task_type, true);
                holder.setGone(R.id.check_box, true);
                holder.setGone(R.id.habit_check, true);
                holder.setImageResource(R.id.task_type, R.mipmap.ic_give_up);
            } else {
                holder.setVisible(R.id.check_box, true);
                holder.setGone(R.id.task_type, true);
                holder.setGone(R.id.habit_check, true);
            }
        }
        // The tint follows priority; a checked row overrides it with grey a few steps below.
        final CheckBox checkBox = holder.findView(R.id.check_box);
        switch (item.getLevel()) {
            case Task.LEVEL_NO:
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelNo)));
                break;
            case Task.LEVEL_LOW:
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelLow)));
                break;
            case Task.LEVEL_MIDDLE:
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelMiddle)));
                break;
            case Task.LEVEL_HIGH:
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelHigh)));
                break;
        }
        // Detaching the listener first keeps the restore of the checked state from running
        // onCheckChanged and saving the task again.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());
        if (item.isChecked()) {
            holder.setTextColor(R.id.task_content, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            checkBox.setButtonTintList(SkinCompatResources.getColorStateList(getContext(), R.color.completeGrey));
        } else {
            holder.setTextColor(R.id.task_content, SkinCompatResources.getColor(getContext(), R.color.black));
        }
        // Attached only after the state is set, so only user changes reach onCheckChanged.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(item, checkBox, holder, buttonView, isChecked));
        holder.findView(R.id.delete).setOnClickListener(v -> onDeleteClick(holder, item, v));
        final EditText editText = holder.findView(R.id.task_content);
        // Editable rows accept focus and drop the touch hook that turns off text handles.
        if (editable) {
            checkBox.setFocusable(true);
            checkBox.setClickable(true);
            editText.setClickable(true);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            setEditTouchListener(editText, true);
            if (editMode) {
                holder.setVisible(R.id.more, true);
                holder.setGone(R.id.delete, true);
            } else {
                holder.setGone(R.id.more, true);
                holder.setVisible(R.id.delete, true);
            }
            editText.setOnClickListener(null);
        } else {
            // Read-only rows cannot be focused; tapping their text opens the detail screen only
            // when detailEnabled is set.
            checkBox.setFocusable(false);
            checkBox.setClickable(false);
            editText.setClickable(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            holder.setGone(R.id.more, true);
            holder.setGone(R.id.delete, true);
            setEditTouchListener(editText, false);
            if (detailEnabled) {
                editText.setOnClickListener(v -> openTaskDetail(item, v));
            } else {
                editText.setOnClickListener(null);
            }
        }
        // Set for every row regardless of mode; onEditorAction checks editable itself before
        // adding a row.
        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(item, holder, editText, v, actionId, event));
        holder.findView(R.id.more).setOnClickListener(v -> showMoreMenu(item, holder, v));
        // Each change copies the full text into the item, so the list data holds what is on screen
        // without a separate save step.
        TextWatcher contentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setContent(s.toString());
            }
        };
        // Kept under the view's tag so the next bind of this view can find and remove it.
        contentView.setTag(R.id.task_content, contentWatcher);
        contentView.addTextChangedListener(contentWatcher);
    }


    private void onHabitClick(HabitCheckView habitCheckView, ChildTask item, long today, View v) {
        ClockedHistoryRepository.clockHabit((AppCompatActivity) getContext(), habitCheckView, item.getTaskId(), today);
    }

    public TaskChangeListener getListener() {
        return listener;
    }

    private void onCheckChanged(ChildTask item, CheckBox checkBox, BaseViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        // A task id of 0 marks a row not yet saved; such rows only change in memory.
        Task task = null;
        if (item.getTaskId() != 0) {
            task = TaskRepository.findTaskById(item.getTaskId());
        }
        // A saved task that canEdit rejects has its box set back and a toast shown, and neither
        // the item nor the database is updated.
        if (task != null && !task.canEdit()) {
            // 无权限操作
            checkBox.setChecked(!isChecked);
            ToastUtils.showShort(R.string.no_authority_edit_task);
            return;
        }
        item.setChecked(isChecked);
        if (isChecked) {
            // 播放铃声
            SoundManager.getInstance().playVoice();
        }
        // For a saved task the new state is written first. A check then runs the repository's
        // sub-task and parent completion steps, and an uncheck runs its parent reopen step.
        if (task != null) {
            task.setComplete(isChecked);
            TaskRepository.updateTaskState(task, false);
            if (isChecked) {
                TaskRepository.completeSubTasks(task);
                TaskRepository.completeParentIfAllChildrenDone(task);
            } else {
                TaskRepository.reopenCompletedParents(task);
            }
        }
        // Rebinding the row applies the grey or normal text color for the new state.
        notifyItemChanged(holder.getLayoutPosition());
    }

    public boolean isEditMode() {
        return editMode;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    private void onDeleteClick(BaseViewHolder holder, ChildTask item, View v) {
        // The row is removed by its current layout position before any database work, so the list
        // updates even when no saved task exists.
        remove(holder.getLayoutPosition());
        if (item.getTaskId() != 0) {
            Task task = TaskRepository.findTaskById(item.getTaskId());
            if (task != null) {
                // A saved task is soft-deleted with its tree, and a TaskListEvent carrying it is
                // posted on the default EventBus.
                TaskRepository.softDeleteTaskTree(task, false);
                EventBus.getDefault().post(new TaskListEvent(task));
            }
        }
        if (listener != null) {
            listener.onTaskDeleted();
        }
    }

    private void openTaskDetail(ChildTask item, View v) {
        Bundle bundle = new Bundle();
        // The detail screens read the id under the key taskId; habits open HabitExpandActivity and
        // every other type opens TaskExpandActivity.
        bundle.putLong("taskId", item.getTaskId());
        if (item.getTaskType() == Task.TYPE_HABIT) {
            IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);
        } else {
            IntentUtils.startActivityWithBundle(getContext(), TaskExpandActivity.class, bundle);
        }
    }

    /**
     * Returns true for every action, so the keyboard's default handling is consumed; only Next
     * does anything here.
     */
    private boolean onEditorAction(ChildTask item, BaseViewHolder holder, EditText editText, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (editable) {
                // When the parent's project is over its limit, the VIP tip is shown and no row is
                // added.
                if (parentTask != null && !TaskRepository.isProjectWithinLimit(parentTask.getProjectId())) {
                    VipUtils.showVipTip((AppCompatActivity) getContext(), getContext().getString(R.string.vip_tip_task_title), getContext().getString(R.string.vip_tip_task_content));
                } else {
                    if (parentTask != null) {
                        // The new child is saved with an empty title in the parent's project and
                        // group before its row is shown.
                        Task task = new Task();
                        task.setTitle("");
                        task.setParentTask(parentTask);
                        task.setProjectId(parentTask.getProjectId());
                        task.setGroupId(parentTask.getGroupId());
                        // The weight is taken from the current row's saved task, so this path
                        // expects that row to have an id.
                        Task childTask = TaskRepository.findTaskById(item.getTaskId());
                        Task nextChildTask = null;
                        if (holder.getLayoutPosition() < getItemCount() - 1) {
                            ChildTask nextChild = getData().get(holder.getLayoutPosition() + 1);
                            if (nextChild != null && nextChild.getTaskId() != 0) {
                                nextChildTask = TaskRepository.findTaskById(nextChild.getTaskId());
                            }
                        }
                        // With no saved row below, the weight is one less than the current row's,
                        // so 10 becomes 9; otherwise it is the midpoint, so 10 and 4 give 7, which
                        // falls between the two neighbours.
                        if (nextChildTask == null) {
                            task.setPositionWeight(childTask.getPositionWeight() - 1);
                        } else {
                            task.setPositionWeight((childTask.getPositionWeight() + nextChildTask.getPositionWeight()) / 2);
                        }
                        TaskRepository.saveOrInsertTask(task);
                        // The row goes in right after the current one and carries the task's id as
                        // it stands after the save.
                        addData(holder.getLayoutPosition() + 1, new ChildTask("", false, task.getTaskId()));
                    } else {
                        // Without a parent task, the new row is kept only in memory with no id.
                        addData(holder.getLayoutPosition() + 1, new ChildTask(""));
                    }
                }
            }
            // Runs in every Next case after a 100 ms delay, so a newly inserted row has been laid
            // out before the focus search runs.
            DelayUtils.runDelayed(() -> focusNextField(editText), 100);
        }
        return true;
    }

    private static void focusNextField(EditText editText) {
        // Finds the nearest focusable view below; nothing happens when there is none.
        View nextEdit = editText.focusSearch(View.FOCUS_DOWN);
        if (nextEdit != null) {
            nextEdit.requestFocus(View.FOCUS_DOWN);
        }
    }

    /**
     * 清除EditText 上的事件监听器
     */
    public static void clearTextListeners(EditText editText) {
        if (editText != null) {
            try {
                // Sets TextView's private mListeners field to null, which drops every text watcher
                // on the view; any failure is only printed, and the watchers stay in place.
                @SuppressLint("SoonBlockedPrivateApi") Class<?> viewClass = Class.forName("android.widget.TextView");
                Field fListenerInfo = viewClass.getDeclaredField("mListeners");
                fListenerInfo.setAccessible(true);
                fListenerInfo.set(editText, null);
            } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 禁用 EditText 的插入点与文本选择控制器
     */
    private void disableEditorControls(EditText editText) {
        try {
            // 禁用 Editor 的 InsertionController（粘贴/插入点）
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);

            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field insertionField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            insertionField.setAccessible(true);
            insertionField.set(editor, false);

            // 禁用文本选择控制器
            Field selectionField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            selectionField.setAccessible(true);
            selectionField.set(editor, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setEditTouchListener(EditText editText, boolean editable) {
        if (editText == null) {
            return;
        }
        try {
            if (editable) {
                // Editable rows drop the hook, so normal touch handling returns.
                editText.setOnTouchListener(null);
            } else {
                // Read-only rows turn off the editor controls on each touch down.
                editText.setOnTouchListener((v, event) -> onEditTouch(editText, v, event));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean onEditTouch(EditText editText, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 禁用长按菜单/ 光标
            disableEditorControls(editText);
        }
        // Returning false lets the touch carry on, so the click listener that opens details still
        // receives the tap.
        return false;
    }

    private void showMoreMenu(ChildTask childTask, BaseViewHolder holder, View v) {
        // Returns null for unsaved rows. applyLevel then only updates the row item.
        Task task = TaskRepository.findTaskById(childTask.getTaskId());
        // The popup gets the task, which may be null, and a callback that holds this row's item,
        // holder and task as they were when the menu opened.
        ChildTaskMoreMenuPopup moreMenuPopup = new ChildTaskMoreMenuPopup(getContext());
        moreMenuPopup.setTask(task);
        moreMenuPopup.setListener(new ChildTaskAdapter.MoreMenuCallback(this, childTask, holder, task));
        moreMenuPopup.showAt(holder.findView(R.id.more));
    }

    /**
     * Handles the more menu's actions for the one row it was created for.
     */
    private class MoreMenuCallback implements ChildTaskMoreMenuPopup.OnActionListener {
        private final ChildTaskAdapter adapter;
        private final ChildTask childTask;
        private final BaseViewHolder holder;
        private final Task task;

        MoreMenuCallback(ChildTaskAdapter adapter, ChildTask childTask, BaseViewHolder holder, Task task) {
            this.adapter = adapter;
            this.childTask = childTask;
            this.holder = holder;
            this.task = task;
        }

        @Override
        public void onTaskExpand() {
            Bundle bundle = new Bundle();
            bundle.putLong("taskId", childTask.getTaskId());
            if (childTask.getTaskType() == Task.TYPE_HABIT) {
                IntentUtils.startActivityWithBundle(adapter.getContext(), HabitExpandActivity.class, bundle);
            } else {
                IntentUtils.startActivityWithBundle(adapter.getContext(), TaskExpandActivity.class, bundle);
            }
        }

        @Override
        public void attribute() {
            // The chosen level goes through applyLevel; the dialog uses the activity's fragment
            // manager, so the context must be an AppCompatActivity.
            LevelChoiceDialog.newInstance().setOnLevelSelectListener(level -> applyLevel(task, childTask, holder, level))
                    .show(((AppCompatActivity) adapter.getContext()).getSupportFragmentManager(), "level_choice");
        }


        @Override
        public void onDelete() {
            // Same steps as the delete button: remove the row, soft-delete any saved task tree
            // after a fresh lookup, post the event, then tell the listener.
            adapter.remove(holder.getLayoutPosition());
            if (childTask.getTaskId() != 0) {
                Task task = TaskRepository.findTaskById(childTask.getTaskId());
                if (task != null) {
                    TaskRepository.softDeleteTaskTree(task, false);
                    EventBus.getDefault().post(new TaskListEvent(task));
                }
            }
            if (adapter.listener != null) {
                adapter.listener.onTaskDeleted();
            }
        }

        /**
         * A saved task has its level persisted; the row item is always updated and the row
         * rebound, so the checkbox tint follows the new level.
         */
        private void applyLevel(Task task, ChildTask childTask, BaseViewHolder holder, int level) {
            if (task != null) {
                task.setLevel(level);
                TaskRepository.updateTaskState(task, false);
            }
            childTask.setLevel(level);
            adapter.notifyItemChanged(holder.getLayoutPosition());
        }
    }


    public void setListener(TaskChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next bind, since no redraw is triggered here.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setDetailEnabled(boolean detailEnabled) {
        this.detailEnabled = detailEnabled;
    }

    public void setParentTask(Task parentTask) {
        this.parentTask = parentTask;
    }

    public interface TaskChangeListener {

        void onTaskDeleted();
    }
}
