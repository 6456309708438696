/*
 * Binds the editable quick-add row of a task list and saves what the user enters there as a task,
 * note or habit. For each bound row, convert builds a fresh two-slot TaskTime array, a TagAdapter,
 * the time managers, a FastContentManager and a RecognizeHelper. It captures those same objects in
 * every click listener and popup callback, so all of them read and change one shared per-row
 * state. Slot 0 holds the time of ordinary tasks and notes, and slot 1 holds the habit time. The
 * static taskParamsMap keeps a TaskParams bundle per layout position, which the time picker and
 * clear-date use to switch off automatic time recognition. Submitting, the overflow menu and
 * opening the editor all end in the static saveTask, which writes the task, its content and its
 * time and can post a RefreshEvent.
 */
package com.welrovel.todolist.adapter.fast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.activities.share.TaskInfoShareActivity;
import com.welrovel.todolist.adapter.tag.TagAdapter;
import com.welrovel.todolist.database.action.ProjectConfigAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ConfigSettingProject;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.dialog.AddressChoiceDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.dialog.time.EndHabitDialog;
import com.welrovel.todolist.dialog.time.HabitTimeSetDialog;
import com.welrovel.todolist.dialog.time.TaskTimeSetDialog;
import com.welrovel.todolist.entity.RecognizeResult;
import com.welrovel.todolist.entity.TaskParams;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.fast.FastContentManager;
import com.welrovel.todolist.fast.FastTaskListLayout;
import com.welrovel.todolist.fast.FastTempActivity;
import com.welrovel.todolist.manager.HabitTimeManager;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.TaskTimeManager;
import com.welrovel.todolist.manager.TaskTimeParser2;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.task.BatchEditManager;
import com.welrovel.todolist.manager.task.RecognizeHelper;
import com.welrovel.todolist.popup.FastHabitMoreMenuPopup;
import com.welrovel.todolist.popup.FastTaskMoreMenuPopup;
import com.welrovel.todolist.popup.ProjectGroupChoicePopup;
import com.welrovel.todolist.popup.TagChoicePopup;
import com.welrovel.todolist.popup.TaskLevelPopup;
import com.welrovel.todolist.popup.TaskTypePopup;
import com.welrovel.todolist.popup.file.FastFileAddPopup;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;

import event.FinishEvent;
import event.RefreshEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

/**
 * 快速添加适配器（列表中的第一条输入行）。
 *
 * <p>这是用户最直接的交互入口：标题输入、任务类型切换、
 * 标签选择、时间设置、项目选择和附件添加都在这里汇聚。
 * 每个 Holder 内部持有各自的时间、标签、内容管理器与时间识别助手，
 * 避免多条记录之间相互污染。
 */
public class FastTaskAddAdapter extends BaseItemProvider<Object> {


    /*
     * 适配器状态
     */
    /** 按列表位置缓存的任务参数（时间、内容管理器、标签适配器、标题输入框、识别助手） */
    public static HashMap<Integer, TaskParams> taskParamsMap = new HashMap<>();
    /** 当前的标签选择弹窗，每次展开标签搜索框时重新创建 */
    private TagChoicePopup tagChoicePopup;

    /**
     * 显示/隐藏标签输入区域。
     * <p>
     * 点击标签按钮时切换：若当前搜索框可见则收起标签列表并清空搜索；
     * 否则展开搜索框并弹出标签候选弹窗。
     */
    private void toggleTagPopup(Task task, EditText searchText, BaseViewHolder holder, TagAdapter tagAdapter,
                                RecyclerView tagList, RelativeLayout tagLayout, View view) {
        // Non-VIP users only see the tip dialog and nothing toggles. The cast needs the current
        // top activity to be an AppCompatActivity, because the tip is shown through it.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), context.getString(R.string.fast_task),
                    context.getString(R.string.fast_task_vip_tip));
            return;
        }
        // For a task that cannot be edited, the tag button does nothing at all. Both the search
        // box and the list keep their current state.
        if (task.canEdit()) {
            // A visible search box means the tag input is open, so this click closes it. A hidden
            // box means the click opens it.
            if (searchText.getVisibility() == View.VISIBLE) {
                // 当前搜索框已展开 → 收起，恢复原始标签列表
                KeyboardUtils.hideSoftInput(holder.findView(R.id.search_tag_text));
                // Clearing the text fires the search box watcher from setupTagList once more with
                // empty text. That watcher reloads the root tags into the last popup, if one
                // exists, before the box is hidden.
                searchText.setText("");
                searchText.setVisibility(View.GONE);
                // After closing, the tag container stays visible only if at least one tag is
                // selected. With zero tags the whole area is hidden, so no empty strip is left in
                // the row.
                if (tagAdapter.getItemCount() > 0) {
                    tagList.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.VISIBLE);
                } else {
                    tagLayout.setVisibility(View.GONE);
                }
            } else {
                // 当前搜索框隐藏 → 展开并弹出标签候选
                tagLayout.setVisibility(View.VISIBLE);
                // When opening, the search box replaces the chip list inside the same container.
                // The container is made visible first, even when no tag is selected yet.
                searchText.setVisibility(View.VISIBLE);
                tagList.setVisibility(View.GONE);
                // A new popup is created on every open and stored in the field. The search box
                // watcher reads this field to update the candidates while the user types, so the
                // field always points to the most recently opened popup among all rows bound by
                // this provider.
                tagChoicePopup = new TagChoicePopup(context);
                // Confirming in the popup replaces the adapter's whole tag list and closes the
                // search box through refreshTagList.
                tagChoicePopup.setSelectListener(tags -> refreshTagList(tagList, tagAdapter, searchText, tagLayout, tags));
                // The popup field is already set at this point, so this empty setText makes the
                // watcher load the root tags. The setTags call below then sets the same root list
                // again.
                searchText.setText("");
                KeyboardUtils.showSoftInput(holder.findView(R.id.search_tag_text));
                List<Tag> rootTagList = TagActions.getRootTags();
                // The popup receives a copy of the current selection, so it can mark chosen tags
                // without holding the adapter's own list. The true flag is the one the watcher
                // also passes for root lists; searches pass false.
                tagChoicePopup.setTags(rootTagList, new ArrayList<>(tagAdapter.getData()), true);
                // The popup is anchored under the tag button and not under the search box.
                tagChoicePopup.showBelowAnchor(holder.findView(R.id.tag_btn));
            }
        }
    }

    /**
     * Reached only through submitTitleAndShowMenu, which passes the same array as both times and
     * taskTimes, so writes through either name change the same slots. Habits get the habit menu;
     * every other type gets the task menu, whose note toggle and delay actions exist only there.
     */
    private void showMoreMenu(BaseViewHolder holder, View view, Task task, TaskTime[] times, TagAdapter tagAdapter, FastContentManager contentManager, TaskTimeManager taskTimeManager, HabitTimeManager habitTimeManager, TaskTime[] taskTimes) {
        if (task.getTaskType() == Task.TYPE_HABIT) {
            FastHabitMoreMenuPopup moreMenuPopup = new FastHabitMoreMenuPopup(ActivityUtils.getTopActivity());
            moreMenuPopup.setTask(task);
            moreMenuPopup.setListener(new FastHabitMoreMenuPopup.OnMenuActionListener() {
                @Override
                public void onTaskExpand() {
                    openTaskEditor(holder, task, times, tagAdapter, contentManager, 0);
                }

                @Override
                public void onDelete() {
                    // The task goes straight to the repository delete. This method neither redraws
                    // the row nor posts a refresh itself.
                    TaskRepository.deleteTask(task, true);
                }

                @Override
                public void onShare() {
                    // Sharing first leaves edit mode and redraws the row, so the bound views stop
                    // showing the editor. It then notifies the adapter's listener before the
                    // background save starts.
                    task.setEditMode(false);
                    getAdapter().notifyItemChanged(holder.getLayoutPosition());
                    if (((FastTaskAdapter) getAdapter()).listener != null) {
                        ((FastTaskAdapter) getAdapter()).listener.onChanged();
                    }
                    // The save posts no refresh event (needRefresh is false). The share screen
                    // opens 300 ms later with the task id, and a RefreshEvent follows after
                    // another 300 ms, so about 600 ms after the click.
                    DelayUtils.execute(() -> saveTask(task, times, tagAdapter, contentManager, false, 0));
                    DelayUtils.postDelayed(() -> {
                        Bundle bundle = new Bundle();
                        bundle.putLong("taskId", task.getTaskId());
                        // FLAG_ACTIVITY_NEW_TASK lets Android start the activity even when context
                        // is not an Activity.
                        IntentUtils.startActivityWithBundleFlags(context, TaskInfoShareActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                        DelayUtils.postDelayed(() -> EventBus.getDefault().post(new RefreshEvent()), 300);
                    }, 300);
                }

                @Override
                public void onEndHabit() {
                    // Ending works as a toggle. An already ended habit is reopened by setting its
                    // end time back to 0. A habit that is still running gets its end set to the
                    // start of today.
                    if (RepeatTaskManager.getInstance().isTaskEnded(task)) {
                        if (RepeatTaskManager.getInstance().isRepeatFinished(task)) {
                            // When the repeat itself has also run out, reopening needs the user to
                            // confirm in EndHabitDialog. Only on confirm are the habit time reset
                            // through TaskCloudSync and the task's end cleared and stored.
                            EndHabitDialog.newInstance().setRepeat(times[1].getTaskRepeat()).setOnEndListener(() -> {
                                TaskCloudSync.resetTaskTime(times[1]);
                                task.setEndTime(0);
                                TaskRepository.updateTask(task, false);
                            }).show(((AppCompatActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager(), "end_repeat");
                        } else {
                            // When the repeat has not finished, the end time is cleared on the
                            // task and on the in-memory habit time at once, with no dialog.
                            task.setEndTime(0);
                            times[1].setEndTime(0);
                            TaskRepository.updateTask(task, false);
                        }
                    } else {
                        // The end is set to the start of the current day, not to the current
                        // moment, on both the task and times[1]. Only the task is written through
                        // updateTask here.
                        task.setEndTime(DateUtils.getDayStart(System.currentTimeMillis()));
                        times[1].setEndTime(DateUtils.getDayStart(System.currentTimeMillis()));
                        TaskRepository.updateTask(task, false);
                        ToastUtils.showShort(context.getString(R.string.habit_is_end), SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                    }
                }

                @Override
                public void onAbsorbed() {
                    // Uses the same opening sequence as share: leave edit mode, redraw, notify the
                    // listener, and save in the background without a refresh.
                    task.setEditMode(false);
                    getAdapter().notifyItemChanged(holder.getLayoutPosition());
                    if (((FastTaskAdapter) getAdapter()).listener != null) {
                        ((FastTaskAdapter) getAdapter()).listener.onChanged();
                    }
                    DelayUtils.execute(() -> saveTask(task, times, tagAdapter, contentManager, false, 0));
                    DelayUtils.postDelayed(() -> {
                        // After 300 ms the app's own package is launched. After another 300 ms a
                        // RefreshEvent is posted, followed by a FinishEvent that carries this task
                        // object.
                        com.blankj.utilcode.util.AppUtils.launchApp(com.blankj.utilcode.util.AppUtils.getAppPackageName());
                        DelayUtils.postDelayed(() -> {
                            EventBus.getDefault().post(new RefreshEvent());
                            FinishEvent finishEvent = new FinishEvent();
                            finishEvent.setTask(task);
                            EventBus.getDefault().post(finishEvent);
                        }, 300);
                    }, 300);
                }
            });
            moreMenuPopup.showAt(view);
        } else {
            // Menu for tasks and notes, the only types that reach this branch.
            FastTaskMoreMenuPopup moreMenuPopup = new FastTaskMoreMenuPopup(ActivityUtils.getTopActivity());
            moreMenuPopup.setTask(task);
            moreMenuPopup.setListener(new FastTaskMoreMenuPopup.TaskMenuListener() {
                @Override
                public void onExpand() {
                    openTaskEditor(holder, task, times, tagAdapter, contentManager, 0);
                }

                @Override
                public void onDelete() {
                    TaskRepository.deleteTask(task, true);
                }

                @Override
                public void onShare() {
                    task.setEditMode(false);
                    getAdapter().notifyItemChanged(holder.getLayoutPosition());
                    if (((FastTaskAdapter) getAdapter()).listener != null) {
                        ((FastTaskAdapter) getAdapter()).listener.onChanged();
                    }
                    DelayUtils.execute(() -> saveTask(task, times, tagAdapter, contentManager, false, 0));
                    DelayUtils.postDelayed(() -> {
                        Bundle bundle = new Bundle();
                        bundle.putLong("taskId", task.getTaskId());
                        IntentUtils.startActivityWithBundleFlags(context, TaskInfoShareActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                        DelayUtils.postDelayed(() -> EventBus.getDefault().post(new RefreshEvent()), 300);
                    }, 300);
                }

                @Override
                public void onTransferNote() {
                    // A task becomes a note, and its completion is cleared because notes are not
                    // checked off here. Any other type, which here means a note, becomes a task.
                    if (task.getTaskType() == Task.TYPE_TASK) {
                        task.setTaskType(Task.TYPE_NOTE);
                        task.setComplete(false);
                    } else {
                        task.setTaskType(Task.TYPE_TASK);
                    }
                    // The new type is stored right away. The hint and type icon are then updated
                    // in place, without a full redraw of the row.
                    TaskRepository.updateTask(task, false);
                    updateTypeHint(holder.findView(R.id.type_btn), holder.findView(R.id.add_task_title), task);
                }

                @Override
                public void onAbsorb() {
                    task.setEditMode(false);
                    getAdapter().notifyItemChanged(holder.getLayoutPosition());
                    if (((FastTaskAdapter) getAdapter()).listener != null) {
                        ((FastTaskAdapter) getAdapter()).listener.onChanged();
                    }
                    DelayUtils.execute(() -> saveTask(task, times, tagAdapter, contentManager, false, 0));
                    DelayUtils.postDelayed(() -> {
                        com.blankj.utilcode.util.AppUtils.launchApp(com.blankj.utilcode.util.AppUtils.getAppPackageName());
                        DelayUtils.postDelayed(() -> {
                            EventBus.getDefault().post(new RefreshEvent());
                            FinishEvent finishEvent = new FinishEvent();
                            finishEvent.setTask(task);
                            EventBus.getDefault().post(finishEvent);
                        }, 300);
                    }, 300);
                }

                @Override
                public void onGiveUp() {
                    // Giving up also works as a toggle. A given-up task is restored: giveUp is
                    // cleared, completion is cleared without the repeat check, and restoreTask
                    // runs. Otherwise the task is marked complete and given up, then completed and
                    // synced through the repository.
                    if (task.isGiveUp()) {
                        task.setGiveUp(false);
                        task.setCompleteNotCheckRepeat(false);
                        TaskRepository.restoreTask(task);
                    } else {
                        task.setComplete(true);
                        task.setGiveUp(true);
                        TaskRepository.completeTask(task);
                        TaskRepository.syncCompletion(task);
                    }
                }

                @Override
                public void onDelay(int day) {
                    // Delay only works on an existing ordinary time in slot 0; with no time,
                    // nothing happens. day is the number of days chosen in the menu.
                    TaskTime taskTime = taskTimes[0];
                    // Example with day = 1: a start in the future and no end moves only the start,
                    // by 86,400,000 ms. A start already past with an end set moves only the end. A
                    // future start with an end moves both.
                    if (taskTime != null) {
                        // 开始时间在未来或没有结束时间时顺延开始时间；有结束时间时顺延结束时间
                        if (taskTime.getStartTime() > System.currentTimeMillis()
                                || taskTime.getEndTime() == 0) {
                            // day is cast to long before multiplying. For day = 30, 30 ×
                            // 86,400,000 = 2,592,000,000 ms, which is larger than
                            // Integer.MAX_VALUE (2,147,483,647) and would overflow as int
                            // arithmetic.
                            taskTime.setStartTime(taskTime.getStartTime() + (long) day * 24 * 60 * 60 * 1000);
                        }
                        if (taskTime.getEndTime() != 0) {
                            taskTime.setEndTime(taskTime.getEndTime() + (long) day * 24 * 60 * 60 * 1000);
                        }
                        // The shifted values are copied back onto the task. originTime is copied
                        // from the TaskTime, which the delay does not change.
                        task.setStartTime(taskTime.getStartTime());
                        task.setEndTime(taskTime.getEndTime());
                        task.setOriginTime(taskTime.getOriginTime());
                        // The task row and the cloud start time are both updated. The time views
                        // are then rebuilt from the shifted slot, and RefreshEvent(true) tells the
                        // list to reload.
                        TaskRepository.updateTask(task, false);
                        TaskCloudSync.updateStartTime(task.getTaskId(), task.getStartTime());
                        updateTimeViews(holder, task, taskTimeManager, habitTimeManager, taskTimes);
                        EventBus.getDefault().post(new RefreshEvent(true));
                    }
                }
            });
            moreMenuPopup.showAt(view);
        }
    }

    /**
     * Static entry point used by the add button's click lambda in convert. It only forwards to
     * submitTitle on the given provider instance.
     */
    public static void onTitleSubmit(FastTaskAddAdapter fastTaskAddAdapter, Task task, TaskParams taskParams, TaskTime[] times, RecognizeHelper recognizeHelper, EditText editText, BaseViewHolder holder, TagAdapter tagAdapter, FastContentManager contentManager, View view) {
        fastTaskAddAdapter.submitTitle(task, taskParams, times, recognizeHelper, editText, holder, tagAdapter, contentManager, view);
    }

    /**
     * Static entry point used by the more button's click lambda. It forwards to
     * submitTitleAndShowMenu with the managers the menu's delay action needs.
     */
    public static void onMoreButtonClick(FastTaskAddAdapter fastTaskAddAdapter, Task task, TaskParams taskParams, TaskTime[] times, RecognizeHelper recognizeHelper, EditText editText, BaseViewHolder holder, TagAdapter tagAdapter, FastContentManager contentManager, TaskTimeManager taskTimeManager, HabitTimeManager habitTimeManager, View view) {
        fastTaskAddAdapter.submitTitleAndShowMenu(task, taskParams, times, recognizeHelper, editText, holder, tagAdapter, contentManager, taskTimeManager, habitTimeManager, view);
    }


    /**
     * 将任务数据持久化到数据库。
     * <p>
     * 流程：
     * <ol>
     *   <li>检查所属项目的任务数量限制</li>
     *   <li>新建普通任务尚未设置时间且标题不为空时，尝试通过解析器从标题提取时间信息</li>
     *   <li>将选中的时间信息、通知配置写入 Task 对象</li>
     *   <li>将选中的标签ID列表写入 Task</li>
     *   <li>导出富文本内容和文件信息，写入 TaskContent</li>
     *   <li>插入或更新 Task 到数据库，获取 taskId</li>
     *   <li>将 taskId 回填到 TaskTime 并插入数据库</li>
     *   <li>若任务已完成，尝试生成下一次重复任务</li>
     *   <li>需要时通过 EventBus 广播刷新事件</li>
     * </ol>
     *
     * @param task          待保存的任务
     * @param times         [0] 普通时间 [1] 习惯时间
     * @param tagAdapter    标签适配器（取已选标签）
     * @param contentManager 内容管理器（取富文本和文件）
     * @param needRefresh   是否发送 EventBus 刷新事件
     * @param position      刷新时精确定位的列表位置
     */
    public static void saveTask(Task task, TaskTime[] times, TagAdapter tagAdapter, FastContentManager contentManager, boolean needRefresh, int position) {
        // Static so that it can run from DelayUtils callbacks after the row has been redrawn. The
        // project's task limit is checked first; when it is exceeded, a toast appears and nothing
        // at all is written.
        Project currentProject = ProjectRepository.findActiveProjectById(task.getProjectId());
        if (!TaskRepository.isProjectWithinLimit(currentProject.getProjectId())) {
            ToastUtils.showShort(MyApplication.getInstance().getString(R.string.vip_tip_task_title), SkinCompatResources.getColor(MyApplication.getInstance(), R.color.colorPrimary));
            return;
        }
        // 普通任务在标题中输入日期时，自动从标题提取时间并填充到 TaskTime
        if (task.getTaskId() == 0 && task.getTaskType() == Task.TYPE_TASK && times[0] == null) {
            // Fallback recognition for new ordinary tasks that still have no time when saved, for
            // example when automatic time was switched off. A non-empty title is parsed by
            // TaskTimeParser2.
            if (!TextUtils.isEmpty(task.getTitle())) {
                RecognizeResult recognizeResult = TaskTimeParser2.getInstance().recognize(task.getTitle());
                // On a hit, slot 0 takes the parsed time. The title is replaced with the cleaned
                // title only if that is non-empty, so a title made only of date words keeps its
                // original text.
                if (recognizeResult.isHasResult()) {
                    times[0] = recognizeResult.getTaskTime();
                    if (!TextUtils.isEmpty(recognizeResult.getCleanedTitle())) {
                        task.setTitle(recognizeResult.getCleanedTitle());
                    }
                }
            }
        }
        // 将选中的时间信息写入 Task
        if (task.getTaskType() != Task.TYPE_HABIT && times[0] != null) {
            // For tasks and notes with a time, start, end and notification settings are copied
            // from slot 0. originTime is set to the start, not to the slot's own originTime.
            task.setStartTime(times[0].getStartTime());
            task.setEndTime(times[0].getEndTime());
            task.setOriginTime(times[0].getStartTime());
            task.setNoticeInfo(times[0].isAppNotice(), times[0].isNoticeWechat(), times[0].getEmailAddress(), times[0].isContinueNotice());
        } else if (task.getTaskType() == Task.TYPE_HABIT) {
            // A habit copies only the start and notification settings from slot 1, which must not
            // be null. updateTimeViews creates a default habit time whenever the type is habit, so
            // this holds for rows bound by convert.
            task.setStartTime(times[1].getStartTime());
            task.setNoticeInfo(times[1].isAppNotice(), times[1].isNoticeWechat(), times[1].getEmailAddress(), times[1].isContinueNotice());
        }

        // 写入标签ID列表
        List<Tag> tagList = tagAdapter.getData();
        // The tag id list is rebuilt from the adapter each time, so tags removed in the UI are
        // dropped. With no chips shown, the task keeps an empty list rather than its old ids.
        task.setTagList(new ArrayList<>());
        if (tagList.size() > 0) {
            for (Tag tag : tagList) {
                task.addTag(tag.getTagId());
            }
        }

        // 导出富文本内容和附件信息，写入 TaskContent
        String content = contentManager.exportContentsJson();
        // Content is written only when the export is non-empty. The text length limit is 10000 for
        // VIP and 1000 otherwise.
        if (!TextUtils.isEmpty(content)) {
            TaskContent taskContent = new TaskContent();
            taskContent.setContent(content);
            taskContent.setFileList(contentManager.exportFileInfosJson());
            // Example: a non-VIP user with textLength 1500 gets the content-limit toast. The
            // method returns here, so the task itself is not inserted or updated either.
            if ((VipUtils.isVip() && contentManager.contentAdapter.textLength > 10000) || (!VipUtils.isVip() && contentManager.contentAdapter.textLength > 1000)) {
                ToastUtils.showShort(MyApplication.getInstance().getString(R.string.vip_tip_content_title), SkinCompatResources.getColor(MyApplication.getInstance(), R.color.colorPrimary));
                return;
            }
            // The id returned by saveTaskContent is stored as the task's contentId before the task
            // is written, so the task row points at the new content.
            task.setContentId(TaskContentAction.saveTaskContent(taskContent));
        }

        // 插入或更新 Task，获取 taskId
        long insertTaskId;
        // Records whether this call inserted a new task; the flag is carried on the RefreshEvent
        // below.
        boolean addTask = false;  // 标记是否为新建任务
        // taskId 0 marks a task that has never been stored. Its new id comes back from addTask and
        // is used below to link the TaskTime; stored tasks keep their id and are updated.
        if (task.getTaskId() == 0) {
            insertTaskId = TaskRepository.addTask(task);
            addTask = true;
        } else {
            insertTaskId = task.getTaskId();
            TaskRepository.updateTask(task, false);
        }

        // 将 taskId 回填到 TaskTime 并插入数据库
        if (task.getTaskType() == Task.TYPE_HABIT) {
            // A habit's time is linked to the task id and saved unconditionally, even when it
            // still holds the defaults from updateTimeViews.
            times[1].setTaskId(insertTaskId);
            TaskCloudSync.saveTaskTime(times[1]);
        } else {
            // An ordinary time is linked and saved only if slot 0 is set. clearFinishedRepeat runs
            // on it first, before it is written.
            if (times[0] != null) {
                times[0].setTaskId(insertTaskId);
                RepeatTaskManager.clearFinishedRepeat(task, times[0]);
                TaskCloudSync.saveTaskTime(times[0]);
            }
            // 如果任务已完成，尝试生成下一次重复任务
            if (task.isComplete()) {
                // A completed task with a repeat rule asks RepeatTaskManager for the next
                // occurrence. When one is generated, the rule is removed from the in-memory slot 0
                // after it has been saved.
                if (times[0] != null && times[0].getTaskRepeat() != null) {
                    if (RepeatTaskManager.getInstance().generateNextTask(task)) {
                        times[0].setTaskRepeat(null);
                    }
                }
            }
        }
        // Saving always ends edit mode. It also makes the task's project the current project of
        // FastTaskListLayout, even when no refresh is posted.
        task.setEditMode(false);
        FastTaskListLayout.currentTaskProject = ProjectRepository.findActiveProjectById(task.getProjectId());
        // 通过 EventBus 广播刷新事件
        if (needRefresh) {
            // A position is attached only when it is above 0. Position 0, which saveTaskSilently
            // and the share and finish actions pass, leaves the event's own default. Example:
            // submitting the row at layout position 3 posts position 3 together with addTask.
            RefreshEvent refreshEvent = new RefreshEvent(true);
            if (position > 0) {
                refreshEvent.setPosition(position);
            }
            refreshEvent.setAddTask(addTask);
            EventBus.getDefault().post(refreshEvent);
        }
    }

    /**
     * 清除 EditText 中所有高亮背景色 Span。
     * 用于时间信息被移除后清除标题中的高亮提示。
     */
    final void clearHighlightSpans(EditText editText) {
        // A missing EditText or editable text means there is nothing to clear. The method returns
        // quietly.
        if (editText == null || editText.getEditableText() == null) {
            return;
        }
        Editable editable = editText.getEditableText();
        int textLength = editable.length();
        // Every BackgroundColorSpan across the whole title is removed, not only the one over the
        // recognised date text.
        BackgroundColorSpan[] backgroundSpans = editable.getSpans(0, textLength, BackgroundColorSpan.class);
        if (backgroundSpans == null || backgroundSpans.length <= 0) {
            return;
        }
        for (BackgroundColorSpan backgroundColorSpan : backgroundSpans) {
            editable.removeSpan(backgroundColorSpan);
        }
    }

    /**
     * 跳转到任务/习惯编辑页。
     * <p>新任务将任务信息打包到 Bundle 中启动编辑页；
     * 已保存的任务先保存，再按 taskId 启动编辑页。
     *
     * @param addFileType 编辑页需要执行的添加文件类型
     */
    private void openTaskEditor(BaseViewHolder holder, Task task, TaskTime[] times, TagAdapter tagAdapter, FastContentManager contentManager, int addFileType) {
        // Both gates return without any change. The title that callers have already copied into
        // the task stays on the object but is not saved.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), context.getString(R.string.fast_task),
                    context.getString(R.string.fast_task_vip_tip));
            return;
        }
        // The editor opens only while the quick-add screen (FastTempActivity) is on top, and only
        // for tasks that can be edited.
        if (!task.canEdit() || !(ActivityUtils.getTopActivity() instanceof FastTempActivity)) {
            return;
        }
        // Edit mode is turned off and the row redrawn before anything is saved or bundled, so the
        // row shows its read-only state when the editor opens.
        task.setEditMode(false);
        getAdapter().notifyItemChanged(holder.getLayoutPosition());
        if (((FastTaskAdapter) getAdapter()).listener != null) {
            ((FastTaskAdapter) getAdapter()).listener.onChanged();
        }
        // A new task has no database row yet. Everything the editor needs therefore goes into the
        // Bundle: the Task parcel, the tags only when there are any, the content JSON only when it
        // is non-empty, and the time slot that matches the type.
        if (task.getTaskId() == 0) {
            // The cast to ArrayList works for the lists this provider puts into the adapter, which
            // are ArrayLists.
            List<Tag> tagList = tagAdapter.getData();
            Bundle bundle = new Bundle();
            bundle.putParcelable(Task.class.getSimpleName(), task);
            if (tagList.size() > 0) {
                bundle.putParcelableArrayList("tag", (ArrayList<? extends Parcelable>) tagList);
            }
            String content = contentManager.exportContentsJson();
            if (!TextUtils.isEmpty(content)) {
                bundle.putString("content", content);
            }
            // Habits always send slot 1. Ordinary tasks send slot 0 only when it is set, so the
            // editor receives no time for a task without one.
            if (task.getTaskType() == Task.TYPE_HABIT) {
                bundle.putParcelable(TaskTime.class.getSimpleName(), times[1]);
            } else {
                if (times[0] != null) {
                    bundle.putParcelable(TaskTime.class.getSimpleName(), times[0]);
                }
            }
            // 编辑页需要执行的添加文件类型
            bundle.putInt("addFileType", addFileType);
            bundle.putBoolean("showKeyBoard", true);
            // showKeyBoard is only set for new tasks. The editor starts 300 ms later through
            // startExpandActivity, which chooses the habit or the task editor.
            DelayUtils.postDelayed(() -> startExpandActivity(task, bundle), 300);
        } else {
            // A stored task is saved in the background with no refresh event. The editor then
            // receives only the id and the addFileType, 300 ms later, and loads the rest itself.
            DelayUtils.execute(() -> saveTaskSilently(task, times, tagAdapter, contentManager));
            Bundle bundle = new Bundle();
            bundle.putLong("taskId", task.getTaskId());
            bundle.putInt("addFileType", addFileType);
            DelayUtils.postDelayed(() -> startExpandActivityFromEditor(task, bundle), 300);
        }
    }

    // ===== 辅助方法：根据当前任务状态刷新 UI 指示器 =====

    /** 根据任务关联的 addressId 刷新位置显示区域 */
    private void updateAddressView(BaseViewHolder holder, Task task) {
        // A missing address, including an addressId that finds no record, hides the whole address
        // area. Otherwise the POI address text is shown.
        TaskAddress taskAddress = TaskAddressSync.findAddressById(task.getAddressId());
        LinearLayout addressLayout = holder.findView(R.id.address_layout);
        TextView addressTv = holder.findView(R.id.address);
        if (taskAddress == null) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            addressTv.setText(taskAddress.getPoiAddress());
        }
    }

    /** 根据任务是否可编辑，设置标题和内容的可编辑状态 */
    private void updateTitleFocusable(BaseViewHolder holder, Task task, FastContentManager contentManager) {
        // Title focusability and content editing follow canEdit. convert calls this last, so it
        // overrides whatever state the earlier setup left.
        if (!task.canEdit()) {
            holder.findView(R.id.add_task_title).setFocusable(false);
            contentManager.setEditable(false);
        } else {
            holder.findView(R.id.add_task_title).setFocusable(true);
            contentManager.setEditable(true);
        }
    }

    /** 加载任务内容到富文本编辑器 */
    private void loadTaskContent(FastContentManager contentManager, BaseViewHolder holder, Task task) {
        TaskContent taskContent;
        String contentText = null;
        // contentId 0 means the task has no content. A missing record, or a record with empty
        // text, is treated the same way.
        if (task.getContentId() != 0) {
            taskContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContent != null) {
                contentText = taskContent.getContent();
            }
        }
        // Non-empty stored text is parsed into the editor. Otherwise ensureInitialContent runs
        // instead.
        if (!TextUtils.isEmpty(contentText)) {
            contentManager.insertParsedText(contentText, null, false, null);
        } else {
            contentManager.ensureInitialContent();
        }
    }

    /** 根据任务优先级设置重要程度按钮的图标颜色 */
    private void tintLevelIcon(ImageView levelBtn, int level) {
        // Levels 0 to 3 map to black, low, middle and high tints. Any other value leaves the
        // current tint in place, which on a recycled view may be the tint from the row shown
        // before.
        switch (level) {
            case 0:
                levelBtn.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
                break;
            case 1:
                levelBtn.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.levelLow));
                break;
            case 2:
                levelBtn.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.levelMiddle));
                break;
            case 3:
                levelBtn.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.levelHigh));
                break;
        }
    }

    /** 根据任务的 projectId/groupId 更新项目名称显示文字 */
    private void updateProjectName(TextView projectNameTv, Task task) {
        // The group name is preferred. A group id whose name comes back empty falls back to the
        // project name, as a task with no group does.
        if (task.getGroupId() != 0) {
            String groupName = TaskGroupAction.getGroupName(task.getGroupId());
            if (TextUtils.isEmpty(groupName)) {
                projectNameTv.setText(ProjectRepository.getProjectName(task.getProjectId()));
            } else {
                projectNameTv.setText(groupName);
            }
        } else {
            projectNameTv.setText(ProjectRepository.getProjectName(task.getProjectId()));
        }
    }

    /** 设置标签列表，包含标签展示、主按钮切换和搜索框输入标签的逻辑 */
    private void setupTagList(TagAdapter tagAdapter, BaseViewHolder holder, Task task) {
        // Rewires the tag area on every bind: layout manager and adapter, visibility from the
        // task's stored tags, the chip listener, the tag button, and the search box watcher.
        EditText editText = holder.findView(R.id.search_tag_text);
        RelativeLayout relativeLayout = holder.findView(R.id.tag_layout);
        RecyclerView recyclerView = holder.findView(R.id.tag_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(tagAdapter);
        // The chips start from the task's stored tag ids, loaded as Tag objects. With no ids, the
        // container is hidden and the adapter gets an empty list.
        if (task.getTagList() != null && task.getTagList().size() > 0) {
            relativeLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            tagAdapter.setNewInstance(TagActions.getTagsByIds(task.getTagList()));
        } else {
            relativeLayout.setVisibility(View.GONE);
            tagAdapter.setNewInstance(new ArrayList<>());
        }
        tagAdapter.setListener(new TagAdapter.TagListener() {
            @Override
            public void onTagSelected(Tag tag) {
                // Tapping a chip opens TagChoiceDialog with the current selection. The callback
                // replaces the adapter's whole list.
                if (!VipUtils.isVip()) {
                    VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), context.getString(R.string.fast_task),
                            context.getString(R.string.fast_task_vip_tip));
                    return;
                }
                // The dialog is shown through the provider's context, which therefore has to be an
                // AppCompatActivity.
                if (task.canEdit()) {
                    TagChoiceDialog.newInstance(tagAdapter.getData())
                            .setCallback(tags -> tagAdapter.setNewInstance(tags))
                            .show(((AppCompatActivity) context).getSupportFragmentManager(), "choice_tag");
                }
            }

            @Override
            public void removeAll() {
                relativeLayout.setVisibility(View.GONE);
            }
        });
        holder.findView(R.id.tag_btn).setOnClickListener(v -> toggleTagPopup(task, editText, holder, tagAdapter, recyclerView, relativeLayout, v));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a space or newline finishes a tag. For a one-character insert, before is
                // 0, so position equals start, the index of the new character. Example: typing
                // work and then a space gives start 4 and charAt(4) == ' ', so the tag title is
                // work.
                if (s.length() > 0) {
                    int position = start - before;
                    if (position >= 0 && position < s.length()) {
                        char numberChar = s.charAt(position);
                        if (numberChar == ' ' || numberChar == '\n') {
                            // A separator as the first character is ignored, so typing a space
                            // into an empty box creates no tag with an empty name.
                            if (position != 0) {
                                String title = s.subSequence(0, position).toString();
                                // If another tag may be added, the tag is looked up or created by
                                // title and added only when the adapter does not already contain
                                // it. Otherwise a VIP tag-limit toast appears.
                                if (TagActions.canAddTag(true)) {
                                    Tag tag = TagActions.getOrCreateTag(title);
                                    if (!tagAdapter.getData().contains(tag)) {
                                        tagAdapter.addData(tag);
                                    }
                                } else {
                                    ToastUtils.showShort(context.getString(R.string.vip_tip_tag_title), SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                                }
                                // Whether or not a tag was added, the box resets and the chip list
                                // comes back. The setText("") call fires this watcher again with
                                // empty text, which only reloads root tags into the popup.
                                editText.setText("");
                                editText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // The container hides only when no chips remain after the
                                // separator, for example when the tag limit blocked the only tag.
                                tagChoicePopup.dismiss();
                                if (tagAdapter.getItemCount() == 0) {
                                    relativeLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                // Every text change also updates the popup. Empty text shows root tags with flag
                // true; otherwise search results for the text are shown with flag false.
                if (tagChoicePopup != null) {
                    if (TextUtils.isEmpty(s.toString())) {
                        List<Tag> rootTagList = TagActions.getRootTags();
                        tagChoicePopup.setTags(rootTagList, new ArrayList<>(tagAdapter.getData()), true);
                    } else {
                        List<Tag> tagList = TagActions.searchTags(s.toString());
                        tagChoicePopup.setTags(tagList, new ArrayList<>(tagAdapter.getData()), false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 根据任务当前类型和时间数据，刷新时间显示区域。
     * <ul>
     *   <li>习惯任务：初始化默认习惯时间并显示习惯时间布局</li>
     *   <li>普通任务：若无时间则隐藏布局并移除标题高亮；若有时间则显示时间布局</li>
     * </ul>
     */
    final void updateTimeViews(BaseViewHolder holder, Task task, TaskTimeManager taskTimeManager, HabitTimeManager habitTimeManager, TaskTime[] times) {
        // First fills an empty time slot where the type needs one, then shows either the habit
        // layout or the ordinary time layout.
        LinearLayout timeLayout = holder.findView(R.id.date_info_layout);
        LinearLayout habitTimeLayout = holder.findView(R.id.habit_date_info_layout);
        EditText titleEv = holder.findView(R.id.add_task_title);
        // A habit with no time gets a default starting at the beginning of today: an every-day
        // repeat of habit type, a day count and per-time count of 1, and the HABIT_TYPE_AUTO habit
        // type.
        if (task.getTaskType() == Task.TYPE_HABIT && times[1] == null) {
            // 习惯任务：初始化默认习惯时间（每天1次）
            times[1] = new TaskTime();
            times[1].setStartTime(DateUtils.getDayStart(System.currentTimeMillis()));
            times[1].setOriginTime(times[1].getStartTime());
            TaskRepeat taskRepeat = new TaskRepeat("每天", TaskRepeat.MODE_EVERY_DAY);
            taskRepeat.setTaskType(Task.TYPE_HABIT);
            times[1].setTaskRepeat(taskRepeat);
            HabitInfo habitInfo = new HabitInfo();
            habitInfo.setHabitUnit("次");
            habitInfo.setHabitDayNum(1);
            habitInfo.setHabitOnceNum(1);
            habitInfo.setHabitType(HabitInfo.HABIT_TYPE_AUTO);
            times[1].setHabitInfo(habitInfo);
        } else if (task.getTaskType() != Task.TYPE_HABIT && task.getStartTime() != 0 && times[0] == null) {
            times[0] = new TaskTime();
            times[0].setStartTime(task.getStartTime());
            times[0].setOriginTime(task.getStartTime());
        }
        // Exactly one of the two time layouts is shown, chosen by the current type.
        if (task.getTaskType() == Task.TYPE_HABIT) {
            // 显示习惯时间布局
            timeLayout.setVisibility(View.GONE);
            habitTimeLayout.setVisibility(View.VISIBLE);
            habitTimeManager.bind(times[1]);
        } else {
            // 显示普通时间布局
            habitTimeLayout.setVisibility(View.GONE);
            // Without a time, the ordinary layout is hidden and any date highlight in the title is
            // removed, the same work that clearHighlightSpans does.
            if (times[0] == null) {
                timeLayout.setVisibility(View.GONE);
                // 清除标题中的时间高亮背景
                Editable editable = titleEv.getEditableText();
                BackgroundColorSpan[] backgroundColorSpans = editable.getSpans(0, titleEv.getEditableText().length(), BackgroundColorSpan.class);
                if (backgroundColorSpans != null && backgroundColorSpans.length > 0) {
                    for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {
                        editable.removeSpan(backgroundColorSpan);
                    }
                }
            } else {
                timeLayout.setVisibility(View.VISIBLE);
                LogUtils.d("sssss", times[0].getStartTime(), TimeUtils.millis2String(times[0].getStartTime()));
                // With a time, TaskTimeManager fills the layout from the task and slot 0.
                taskTimeManager.bind(task, times[0]);
            }
        }
    }

    // ===== 辅助方法：任务类型切换 =====

    /** 根据任务类型更新标题输入框的提示文字和类型图标 */
    private void updateTypeHint(ImageView addBtn, TextView titleEv, Task task) {
        // New rows get a hint that depends on the type, while stored rows share a generic title
        // hint. Any type other than note or task gets the habit icon.
        if (task.getTaskType() == Task.TYPE_NOTE) {
            if (task.getTaskId() == 0) {
                titleEv.setHint("添加一篇新的笔记");
            }else {
                titleEv.setHint("请输入标题");
            }
            addBtn.setImageResource(R.mipmap.ic_fast_note);
        } else if (task.getTaskType() == Task.TYPE_TASK) {
            if (task.getTaskId() == 0) {
                titleEv.setHint("添加一条新的任务");
            }else {
                titleEv.setHint("请输入标题");
            }
            addBtn.setImageResource(R.mipmap.ic_fast_task);
        } else {
            if (task.getTaskId() == 0) {
                titleEv.setHint("添加一个新的习惯");
            }else {
                titleEv.setHint("请输入标题");
            }
            addBtn.setImageResource(R.mipmap.ic_fast_habit);
        }
    }

    /** 当标题输入框获得/失去焦点时，通知适配器的焦点回调 */
    private void onTitleFocusChanged(View v, boolean hasFocus) {
        // Focus changes are passed on only when the adapter has a drag helper.
        if (((FastTaskAdapter) getAdapter()).dragHelper != null) {
            ((FastTaskAdapter) getAdapter()).dragHelper.onFocusChanged(v, hasFocus);
        }
    }

    /**
     * 切换任务类型并刷新所有相关UI。
     * <p>
     * 依次调用 {@link #updateTypeHint} 更新提示文字，
     * {@link #updateTimeViews} 更新时间显示区域，并记录该项目最后使用的类型。
     *
     * @param newType 目标类型
     */
    private void changeTaskType(Task task, BaseViewHolder holder, EditText titleV, TaskTimeManager taskTimeManager, HabitTimeManager habitTimeManager, TaskTime[] times, int newType) {
        // The type must be set first, because both the hint update and updateTimeViews read it.
        // Switching to habit creates the default habit time; slot 0 is kept, so switching back
        // shows it again.
        task.setTaskType(newType);
        updateTypeHint(holder.findView(R.id.type_btn), titleV, task);
        updateTimeViews(holder, task, taskTimeManager, habitTimeManager, times);
        // Stores the type as the project's last used type. convert applies it to every new row of
        // that project.
        ProjectConfigAction.saveLastTaskType(task.getProjectId(), newType);
    }

    /** 显示位置选择弹窗。选择后将地址写入 Task 并刷新位置显示区域。 */
    private void showAddressChoice(Task task, BaseViewHolder holder, View v) {
        // Opens AddressChoiceDialog only for editable tasks when a top activity exists, after the
        // VIP gate.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), context.getString(R.string.fast_task),
                    context.getString(R.string.fast_task_vip_tip));
            return;
        }
        if (ActivityUtils.getTopActivity() != null && task.canEdit()) {
            // The edit state is read before the keyboard is hidden. The dialog callback uses it to
            // show the keyboard again only if it was up before.
            boolean isEdit = ((FastTaskAdapter) getAdapter()).isEditMode();
            if (isEdit) {
                ((FastTaskAdapter) getAdapter()).hideKeyboard();
            }
            AddressChoiceDialog.newInstance()
                    .setListener(taskAddress -> {
                        // A null choice clears the address by setting addressId to 0. The address
                        // view is then rebuilt from the task either way.
                        if (taskAddress == null) {
                            task.setAddressId(0);
                        } else {
                            task.setAddressId(taskAddress.getAddressId());
                        }
                        updateAddressView(holder, task);
                        if (isEdit) {
                            ((FastTaskAdapter) getAdapter()).postShowKeyboard();
                        }
                    })
                    .show(((AppCompatActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager(), "choiceProject");
        }
    }

    /**
     * Passes addFileType 1, the same value as the image item of the content file menu.
     */
    private void onImageButtonClick(BaseViewHolder holder, Task task, TaskTime[] times, TagAdapter tagAdapter, FastContentManager contentManager, View v) {
        // 图片按钮 → 进入编辑页
        openTaskEditor(holder, task, times, tagAdapter, contentManager, 1);
    }

    /**
     * Passes addFileType 0, the value that the overflow menu's expand action also uses.
     */
    private void onExpandButtonClick(BaseViewHolder holder, Task task, TaskTime[] times, TagAdapter tagAdapter, FastContentManager contentManager, View v) {
        openTaskEditor(holder, task, times, tagAdapter, contentManager, 0);
    }

    /** 保存任务并发送刷新事件 */
    private static void saveTaskAndNotify(Task task,  TaskTime[] times, TagAdapter tagAdapter, FastContentManager contentManager, int position) {
        // Saves with needRefresh true and the given row position.
        saveTask(task, times, tagAdapter, contentManager, true, position);
    }

    /**
     * The keyboard is hidden before the VIP gate, so it closes even when the submit is refused.
     */
    private void submitTitle(Task task, TaskParams taskParams, TaskTime[] times, RecognizeHelper recognizeHelper, EditText titleEv, BaseViewHolder holder, TagAdapter tagAdapter, FastContentManager contentManager, View v) {
        ((FastTaskAdapter) getAdapter()).hideKeyboard();
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), context.getString(R.string.fast_task),
                    context.getString(R.string.fast_task_vip_tip));
            return;
        }
        task.setEditMode(false);
        // For a new ordinary task whose time came from automatic recognition, RecognizeHelper
        // supplies the title with the date text removed. Otherwise the raw input text is kept.
        if (task.getTaskId() == 0 && task.getTaskType() == Task.TYPE_TASK && taskParams != null && taskParams.isAutoTime() && times[0] != null) {
            // 自动识别到时间时，使用识别助手处理后的标题
            task.setTitle(recognizeHelper.getCleanTitle(titleEv));
        } else {
            task.setTitle(titleEv.getText().toString());
        }
        // The position is taken now and used after the 300 ms delay, so the RefreshEvent points at
        // the row that was submitted.
        int position = holder.getLayoutPosition();
        getAdapter().notifyItemChanged(position);
        // A task that cannot be edited still leaves edit mode and gets the title in memory, but it
        // is not saved.
        if (task.canEdit()) {
            DelayUtils.postDelayed(() -> saveTaskAndNotify(task, times, tagAdapter, contentManager, position), 300);
        }
    }

    /**
     * 写入当前标题后显示更多操作弹窗。
     */
    private void submitTitleAndShowMenu(Task task, TaskParams taskParams, TaskTime[] times, RecognizeHelper recognizeHelper, EditText titleEv, BaseViewHolder holder, TagAdapter tagAdapter, FastContentManager contentManager, TaskTimeManager taskTimeManager, HabitTimeManager habitTimeManager, View v) {
        // Same gates and title handling as submitTitle, except that the keyboard and edit mode are
        // left alone until a menu action changes them.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), context.getString(R.string.fast_task),
                    context.getString(R.string.fast_task_vip_tip));
            return;
        }
        if (!task.canEdit()) {
            return;
        }
        if (task.getTaskId() == 0 && task.getTaskType() == Task.TYPE_TASK && taskParams != null && taskParams.isAutoTime() && times[0] != null) {
            task.setTitle(recognizeHelper.getCleanTitle(titleEv));
        } else {
            task.setTitle(titleEv.getText().toString());
        }
        // The times array is passed twice: once for actions that save and once for the delay
        // action.
        showMoreMenu(holder, v, task, times, tagAdapter, contentManager, taskTimeManager, habitTimeManager, times);
    }

    /** 点击类型按钮 → 弹窗选择新类型 → 切换任务类型 */
    private void showTypePopup(Task task, BaseViewHolder holder, EditText titleEv, TaskTimeManager taskTimeManager, HabitTimeManager habitTimeManager, TaskTime[] times, View view) {
        // Types can only be switched on editable tasks. The popup is anchored at the type button,
        // not at the view that was clicked.
        if (task.canEdit()) {
            TaskTypePopup taskTypePopup = new TaskTypePopup(context);
            // The chosen type goes through changeTaskType, which also stores it as the project's
            // last type.
            taskTypePopup.setListener(taskType -> changeTaskType(task, holder, titleEv, taskTimeManager, habitTimeManager, times, taskType));
            taskTypePopup.showAutoPosition(holder.findView(R.id.type_btn));
        }
    }

    /** 弹窗选择项目后回调：更新 Task 的项目ID和分组ID */
    private void applyProject(Task task, BaseViewHolder holder, Project selectedProject, TaskGroup selectedTaskGroup) {
        // The project is set on the task. A null group, or a group whose current id is 0, leaves
        // the task without a group.
        task.setProject(selectedProject);
        if (selectedTaskGroup == null || selectedTaskGroup.getCurrentGroupId() == 0) {
            task.setGroupId(0);
        } else {
            task.setGroupId(selectedTaskGroup.getCurrentGroupId());
        }
        // 刷新项目名称显示
        updateProjectName(holder.findView(R.id.project_name), task);
        // 如果是父任务，同步更新所有子任务的项目
        if (task.isHasChild()) {
            // A parent task also moves all its children to the chosen project and group through
            // BatchEditManager.
            BatchEditManager.updateChildProject(task, selectedProject, selectedTaskGroup);
        }
    }

    /** 点击项目名称 → 弹窗选择项目/分组 */
    private void showProjectPopup(Task task, BaseViewHolder holder, View view) {
        if (task.canEdit()) {
            // The popup opens with the task's current active project preselected.
            ProjectGroupChoicePopup projectGroupChoicePopup = new ProjectGroupChoicePopup(ActivityUtils.getTopActivity(), ProjectRepository.findActiveProjectById(task.getProjectId()));
            projectGroupChoicePopup.setListener((selectedProject, selectedTaskGroup) -> applyProject(task, holder, selectedProject, selectedTaskGroup));
            projectGroupChoicePopup.showAuto(holder.findView(R.id.project_name));
        }
    }

    /** 弹窗选择重要程度后回调：更新 Task 的等级并刷新图标颜色 */
    private void applyLevel(Task task, BaseViewHolder holder, int selectedLevel) {
        // The level is stored on the task in memory only. It is written on the next save.
        task.setLevel(selectedLevel);
        tintLevelIcon(holder.findView(R.id.important_btn), task.getLevel());
    }

    /** 点击重要程度按钮 → 弹窗选择 → 更新 Task 等级 */
    private void showLevelPopup(Task task, BaseViewHolder holder, View view) {
        // The level popup is anchored at the important button.
        if (task.canEdit()) {
            TaskLevelPopup taskLevelPopup = new TaskLevelPopup(context);
            taskLevelPopup.setListener(selectedLevel -> applyLevel(task, holder, selectedLevel));
            taskLevelPopup.showAutoPosition(holder.findView(R.id.important_btn));
        }
    }

    /**
     * 时间选择点击：弹出时间选择弹窗 → 确定后刷新时间显示。
     * <p>
     * 弹窗期间暂停编辑状态，关闭后恢复。
     */
    private void showTimePicker(Task task, TaskTime[] times, BaseViewHolder holder, TaskTimeManager taskTimeManager, HabitTimeManager habitTimeManager, EditText titleEv, View view) {
        // Same VIP and editability gates as the other editors. A missing top activity also stops
        // the picker.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), context.getString(R.string.fast_task),
                    context.getString(R.string.fast_task_vip_tip));
            return;
        }
        if (ActivityUtils.getTopActivity() == null || !task.canEdit()) {
            return;
        }
        // The edit state is read before hiding the keyboard, so that both confirm and cancel can
        // bring the keyboard back.
        boolean isEdit = ((FastTaskAdapter) getAdapter()).isEditMode();
        if (isEdit) {
            ((FastTaskAdapter) getAdapter()).hideKeyboard();
        }
        // Habits edit slot 1 in HabitTimeSetDialog. Confirming replaces the slot and redraws; the
        // automatic recognition flag is left alone.
        if (task.getTaskType() == Task.TYPE_HABIT) {
            HabitTimeSetDialog habitTimeSetDialog = HabitTimeSetDialog.newInstance();
            habitTimeSetDialog.setTaskTime(times[1]);
            habitTimeSetDialog.setListener(new HabitTimeSetDialog.TimeSetListener() {

                @Override
                public void onConfirm(TaskTime taskTime, String remindTime) {
                    times[1] = taskTime;
                    updateTimeViews(holder, task, taskTimeManager, habitTimeManager, times);
                    if (isEdit) {
                        ((FastTaskAdapter) getAdapter()).postShowKeyboard();
                    }
                }

                @Override
                public void cancel() {
                    if (isEdit) {
                        ((FastTaskAdapter) getAdapter()).postShowKeyboard();
                    }
                }
            }).show(((AppCompatActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager(), "choiceTime");
        } else {
            TaskTimeSetDialog taskTimeSetDialog = TaskTimeSetDialog.newInstance();
            taskTimeSetDialog.setTaskTime(times[0]);
            taskTimeSetDialog.setCallback(new TaskTimeSetDialog.TimeSetCallback() {
                @Override
                public void onResult(TaskTime taskTime, String remindTime) {
                    // A manual choice replaces slot 0 and switches off automatic recognition for
                    // this row, so later typing in the title no longer overwrites the chosen time.
                    times[0] = taskTime;
                    // 用户手动设置时间，取消自动识别
                    TaskParams taskParams = taskParamsMap.get(holder.getLayoutPosition());
                    if (taskParams != null) {
                        taskParams.setAutoTime(false);
                    }
                    // 清除标题中的时间高亮
                    clearHighlightSpans(titleEv);
                    // A null result means the user removed the time. The task fields must be
                    // zeroed here because saveTask copies times only from a non-null slot 0, so
                    // the old start, end and notification settings would otherwise remain.
                    if (taskTime == null) {
                        task.setStartTime(0);
                        task.setEndTime(0);
                        task.setOriginTime(0);
                        task.setNoticeInfo(null);
                    }
                    // The redraw uses the new slot. For a null result it hides the time layout.
                    updateTimeViews(holder, task, taskTimeManager, habitTimeManager, times);
                    if (isEdit) {
                        ((FastTaskAdapter) getAdapter()).postShowKeyboard();
                    }
                }

                @Override
                public void cancel() {
                    if (isEdit) {
                        ((FastTaskAdapter) getAdapter()).postShowKeyboard();
                    }
                }
            }).show(((AppCompatActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager(), "choiceTime");
        }
    }

    /** 清除任务的所有时间信息（开始/结束/原始时间/通知），并清理标题中的时间高亮背景及自动识别标记。 */
    private void clearDate(Task task, TaskTime[] times, BaseViewHolder holder, EditText titleEv, TaskTimeManager taskTimeManager, HabitTimeManager habitTimeManager, View view) {
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), context.getString(R.string.fast_task),
                    context.getString(R.string.fast_task_vip_tip));
            return;
        }
        if (!task.canEdit()) {
            return;
        }
        // Both slots are emptied. For a habit, the updateTimeViews call at the end creates a fresh
        // default habit time, so slot 1 is filled again right away.
        times[0] = null;
        times[1] = null;
        // The task's time fields are zeroed as well. saveTask skips a null slot 0 and would
        // otherwise keep the old values.
        task.setStartTime(0);
        task.setEndTime(0);
        task.setOriginTime(0);
        task.setNoticeInfo(null);
        // 清除自动识别标记
        TaskParams taskParams = taskParamsMap.get(holder.getLayoutPosition());
        // The TaskParams found under the current layout position gets its automatic recognition
        // turned off, so later typing does not bring a date back.
        if (taskParams != null) {
            taskParams.setAutoTime(false);
        }
        // 清除标题中的时间高亮背景
        clearHighlightSpans(titleEv);
        // Redraws the time area after the slots and the title highlight have been cleared.
        updateTimeViews(holder, task, taskTimeManager, habitTimeManager, times);
    }

    /**
     * Opens HabitExpandActivity for habits and TaskExpandActivity for all other types, from the
     * current top activity with FLAG_ACTIVITY_NEW_TASK.
     */
    private static void startExpandActivity(Task task, Bundle bundle) {
        if (task.getTaskType() == Task.TYPE_HABIT) {
            IntentUtils.startActivityWithBundleFlags(ActivityUtils.getTopActivity(), HabitExpandActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            IntentUtils.startActivityWithBundleFlags(ActivityUtils.getTopActivity(), TaskExpandActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * Static entry point used by the type button's click lambda. It only forwards to
     * showTypePopup.
     */
    public static void onTypeButtonClick(FastTaskAddAdapter fastTaskAddAdapter, Task task, BaseViewHolder holder, EditText editText, TaskTimeManager taskTimeManager, HabitTimeManager habitTimeManager, TaskTime[] times, View view) {
        fastTaskAddAdapter.showTypePopup(task, holder, editText, taskTimeManager, habitTimeManager, times, view);
    }

    /**
     * Saves with no refresh event and position 0. openTaskEditor uses it for tasks that are
     * already stored.
     */
    private static void saveTaskSilently(Task task, TaskTime[] times, TagAdapter tagAdapter, FastContentManager contentManager) {
        saveTask(task, times, tagAdapter, contentManager, false, 0);
    }

    /**
     * Same routing by type as startExpandActivity, used when the editor is opened by task id.
     */
    private static void startExpandActivityFromEditor(Task task, Bundle bundle) {
        if (task.getTaskType() == Task.TYPE_HABIT) {
            IntentUtils.startActivityWithBundleFlags(ActivityUtils.getTopActivity(), HabitExpandActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            IntentUtils.startActivityWithBundleFlags(ActivityUtils.getTopActivity(), TaskExpandActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * Applied when tags are confirmed in the popup: the chips come back in place of the search
     * box.
     */
    private static void refreshTagList(RecyclerView recyclerView, TagAdapter tagAdapter, EditText editText, RelativeLayout relativeLayout, List<Tag> tags) {
        recyclerView.setVisibility(View.VISIBLE);
        tagAdapter.setNewInstance(tags);
        // notifyDataSetChanged is called right after setNewInstance.
        tagAdapter.notifyDataSetChanged();
        editText.setVisibility(View.GONE);
        // An empty selection hides the container. A non-empty one leaves its visibility as it
        // already was, which is visible while the search box is open.
        if (tags.size() == 0) {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    // ===== RecyclerView 配置 =====

    @Override
    public int getLayoutId() {
        // Row layout that holds every view id looked up through holder in this provider.
        return R.layout.item_fast_add;
    }

    @Override
    public int getItemViewType() {
        // Fixed view type number that this provider reports for its rows.
        return 6;
    }

    // ========================================================================
    //  convert() —— 设置每个快速添加条目的 UI 交互和数据绑定
    // ========================================================================

    /**
     * 为快速添加条目绑定所有UI元素和交互逻辑。
     * <p>依次完成：</p>
     * <ol>
     *   <li>可见性控制：已保存/新建任务显示不同按钮</li>
     *   <li>TaskTime加载：习惯→[1]，普通任务→[0]</li>
     *   <li>交互组件初始化：标签适配器、时间管理器、内容管理器</li>
     *   <li>标题焦点与文本变化监听（自动识别时间）</li>
     *   <li>UI初始数据渲染：类型图标/项目名/等级图标/标签/时间/位置/内容</li>
     *   <li>按钮点击绑定与弹窗联动</li>
     *   <li>按任务是否可编辑设置标题和内容的可编辑状态</li>
     * </ol>
     *
     * @param holder UI Holder（设置文本、可见性、颜色等）
     * @param item   任务数据
     */
    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull Object item) {
        // Every bind builds new per-row state, rewires all listeners and overwrites this
        // position's TaskParams entry, so nothing from the previous item shown in a recycled view
        // carries over.
        Task task = (Task) item;
        // This EditText is captured by many lambdas below. They read its text at click time, not
        // at bind time.
        EditText titleEv = holder.findView(R.id.add_task_title);

        // ---- 1. 可见性控制与条目初始化 ----
        if (task.getTaskId() != 0) {
            // 已保存的任务：隐藏类型切换按钮，显示更多按钮
            holder.setGone(R.id.type_btn, true);
            // Stored rows hide the type and expand buttons and show the more button; new rows do
            // the reverse. Both branches set all three views, so a recycled view never keeps the
            // old state.
            holder.setGone(R.id.btn_expand, true);
            holder.setVisible(R.id.btn_more, true);
        } else {
            // 新建任务：显示类型切换按钮，隐藏更多按钮
            holder.setVisible(R.id.type_btn, true);
            holder.setVisible(R.id.btn_expand, true);
            holder.setGone(R.id.btn_more, true);
        }
        // The address button is only ever hidden here and never shown again. A recycled view
        // therefore keeps it hidden while the setting stays on.
        if (MyApplication.getInstance().isAddressHidden()) {
            holder.setGone(R.id.address_btn, true);
        }

        // 标签列表Adapter（每条条目独立），持有当前编辑中的标签
        TagAdapter tagAdapter = new TagAdapter(new ArrayList<>());
        // TaskTime 数组：[0] 普通任务时间，[1] 习惯任务时间
        TaskTime[] times = new TaskTime[]{null, null};
        // Only stored tasks load a time. The array was just created, so the null checks always
        // pass.
        if (task.getTaskId() != 0) {
            // 已有taskId → 从数据库加载已保存的时间数据
            if (task.getTaskType() == Task.TYPE_HABIT && times[1] == null) {
                // A habit loads its habit time into slot 1. Any other type loads slot 0 only when
                // it has a stored start.
                times[1] = TaskCloudSync.getHabitTime(task);
            } else if (task.getStartTime() != 0 && times[0] == null) {
                times[0] = TaskCloudSync.getTaskTime(task);
            }
        }

        // ---- 2. 初始化交互组件 ----

        // 时间管理器：管理普通任务的时间布局
        TaskTimeManager taskTimeManager = new TaskTimeManager(context, holder.findView(R.id.date_info_layout));
        // 习惯时间管理器：管理习惯任务的时间布局
        HabitTimeManager habitTimeManager = new HabitTimeManager(context, holder.findView(R.id.habit_date_info_layout));
        // 内容管理器：管理富文本编辑区
        FastContentManager contentManager = new FastContentManager(context, ((FastTaskAdapter) getAdapter()).addTaskLayout, holder.findView(R.id.content));
        // 内容区域背景
        holder.findView(R.id.content).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_describe));
        // 将适配器的焦点回调交给内容管理器
        contentManager.setContentCallback(((FastTaskAdapter) getAdapter()).dragHelper);
        // 内容区域添加文件菜单监听：写入当前标题后进入编辑页
        contentManager.setFileAddListener(new FastFileAddPopup.ActionListener() {

            // Each item of the file menu copies the typed title into the task before opening the
            // editor, because the editor takes its data from the task object. Each item passes its
            // own addFileType number.
            @Override
            public void onFileSelected() {
                // 进入编辑页前把当前标题写入 Task，避免输入内容丢失
                task.setTitle(titleEv.getText().toString());
                openTaskEditor(holder, task, times, tagAdapter, contentManager, 3);
            }

            @Override
            public void onPhotoSelected() {
                task.setTitle(titleEv.getText().toString());
                openTaskEditor(holder, task, times, tagAdapter, contentManager, 4);
            }

            @Override
            public void onMediaSelected() {
                task.setTitle(titleEv.getText().toString());
                openTaskEditor(holder, task, times, tagAdapter, contentManager, 2);
            }

            @Override
            public void onImageSelected() {
                task.setTitle(titleEv.getText().toString());
                openTaskEditor(holder, task, times, tagAdapter, contentManager, 1);
            }

            @Override
            public void onAudioSelected() {
                task.setTitle(titleEv.getText().toString());
                openTaskEditor(holder, task, times, tagAdapter, contentManager, 5);
            }
        });
        // 将参数按列表位置存入Map，供时间设置与清除时查找
        taskParamsMap.put(holder.getLayoutPosition(), new TaskParams(times, contentManager, tagAdapter, titleEv));
        // The bundle is read back from the map under the same position it was just stored at.
        // Entries for positions that are no longer in the list are never removed.
        TaskParams taskParams = taskParamsMap.get(holder.getLayoutPosition());
        // 识别助手：识别标题中的时间
        RecognizeHelper recognizeHelper = new RecognizeHelper();
        // The recognition helper is attached to the bundle, so code that looks up TaskParams by
        // position gets the same helper that the title watcher uses.
        if (taskParams != null) {
            taskParams.setRecognizeHelper(recognizeHelper);
        }
        // ---- 4. 标题焦点/文本变化监听 ----

        // 焦点变化 → 通知适配器的焦点回调
        titleEv.setOnFocusChangeListener((v, hasFocus) -> onTitleFocusChanged(v, hasFocus));
        // 文本变化监听：
        //   1. 有内容时给添加按钮背景着色
        //   2. 新建普通任务开启自动识别时识别标题中的时间
        Object oldTitleWatcher = titleEv.getTag(R.id.add_task_title);
        // The previous watcher is stored in the view's tag. Removing it keeps a recycled EditText
        // from running the watcher of an older item, with that item's task and time array.
        if (oldTitleWatcher instanceof TextWatcher) {
            titleEv.removeTextChangedListener((TextWatcher) oldTitleWatcher);
        }
        // The watcher both tints the add button and, for new ordinary tasks with automatic time
        // on, runs time recognition on each edit.
        TextWatcher titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 非空时添加按钮背景着主题色，否则清除着色
                if (!TextUtils.isEmpty(s)) {
                    ((ImageView) holder.findView(R.id.add_background)).setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
                } else {
                    ((ImageView) holder.findView(R.id.add_background)).setImageTintList(null);
                }
                // 新建普通任务 + 自动识别已开启 → 识别标题中的时间
                if (task.getTaskId() == 0 && task.getTaskType() == Task.TYPE_TASK && taskParams != null && taskParams.isAutoTime()) {
                    // Recognition writes into the shared times array. The refreshTimeViews
                    // callback then redraws the time area from it.
                    recognizeHelper.recognizeTime(context, titleEv, times, this::refreshTimeViews);
                }
            }

            /** 识别完成后刷新时间区域 */
            private void refreshTimeViews() {
                // Redraws with this bind's managers and array.
                updateTimeViews(holder, task, taskTimeManager, habitTimeManager, times);
            }
        };
        // The watcher is attached and stored before the title is set. Setting the title below runs
        // it once with the type the task has before the project's last type is applied.
        titleEv.addTextChangedListener(titleWatcher);
        titleEv.setTag(R.id.add_task_title, titleWatcher);
        // ---- 5. 初始化UI数据 ----

        titleEv.setText(task.getTitle());  // 标题
        // 类型：新建任务优先使用该项目上次使用的类型（从ConfigSettingProject读取）
        ConfigSettingProject projectConfig = ProjectConfigAction.findProjectConfig(task.getProjectId());
        // Only new tasks take the project's last used type. Stored tasks keep their own type.
        if (projectConfig != null && task.getTaskId() == 0) {
            task.setTaskType(projectConfig.getLastTaskType());
        }
        // The type must be final before this point, because the hint, the icon and the time layout
        // all read it.
        updateTypeHint(holder.findView(R.id.type_btn), titleEv, task);                  // 类型按钮图标及提示文字
        updateProjectName(holder.findView(R.id.project_name), task);            // 项目名
        tintLevelIcon(holder.findView(R.id.important_btn), task.getLevel());        // 重要程度图标颜色
        // Tags are set up before the time area, but these steps do not depend on each other; only
        // the type must be final.
        setupTagList(tagAdapter, holder, task);                                          // 标签列表
        // For a habit, this call also creates the default habit time that saveTask later relies
        // on.
        updateTimeViews(holder, task, taskTimeManager, habitTimeManager, times);           // 时间区域
        updateAddressView(holder, task);                                                // 位置
        loadTaskContent(contentManager, holder, task);                                  // 富文本内容

        // ---- 6. 按钮点击绑定 ----

        // 类型切换按钮
        holder.findView(R.id.type_btn).setOnClickListener(v -> onTypeButtonClick(this, task, holder, titleEv, taskTimeManager, habitTimeManager, times, v));
        // 项目选择
        holder.findView(R.id.project_layout).setOnClickListener(v -> showProjectPopup(task, holder, v));
        // 重要程度选择
        holder.findView(R.id.important_btn).setOnClickListener(v -> showLevelPopup(task, holder, v));
        // 时间选择（日期布局和习惯时间布局共用同一监听器）
        View.OnClickListener timeListener = v -> showTimePicker(task, times, holder, taskTimeManager, habitTimeManager, titleEv, v);
        // The time button and both time layouts open the same picker, which chooses the habit or
        // the ordinary dialog by the task's current type.
        holder.findView(R.id.time_btn).setOnClickListener(timeListener);
        holder.findView(R.id.date_info_layout).setOnClickListener(timeListener);
        holder.findView(R.id.habit_date_info_layout).setOnClickListener(timeListener);
        // 清除时间
        holder.findView(R.id.clear_date).setOnClickListener(v -> clearDate(task, times, holder, titleEv, taskTimeManager, habitTimeManager, v));
        // 位置选择
        holder.findView(R.id.address_btn).setOnClickListener(v -> showAddressChoice(task, holder, v));
        // 图片按钮：打开编辑页
        holder.findView(R.id.image_btn).setOnClickListener(v -> onImageButtonClick(holder, task, times, tagAdapter, contentManager, v));
        // 展开编辑页
        holder.findView(R.id.btn_expand).setOnClickListener(v -> onExpandButtonClick(holder, task, times, tagAdapter, contentManager, v));
        // 提交：写入标题，关闭编辑状态后延迟保存
        holder.findView(R.id.add_btn).setOnClickListener(v -> onTitleSubmit(this, task, taskParams, times, recognizeHelper, titleEv, holder, tagAdapter, contentManager, v));
        // 更多按钮 → 写入标题后弹出更多菜单
        holder.findView(R.id.btn_more).setOnClickListener(v -> onMoreButtonClick(this, task, taskParams, times, recognizeHelper, titleEv, holder, tagAdapter, contentManager, taskTimeManager, habitTimeManager, v));

        // ---- 7. 可编辑状态 ----
        updateTitleFocusable(holder, task, contentManager);
    }
}
