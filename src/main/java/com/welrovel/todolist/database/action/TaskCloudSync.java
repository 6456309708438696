/*
 * Keeps a task's repeat rule, notices and habit info in step between the local LitePal database
 * and the cloud API reached through HttpManager. Local rows are written first, then a remote add,
 * update or delete is sent; when that call fails or its reply is not a success, a CurdHistory
 * record naming the id, the entity type and the action is stored. The sync*History dispatchers
 * later replay such records through the private push* methods, which delete a record only after a
 * successful reply and otherwise leave it for another try. Cloud data is merged by the
 * addOrUpdate* methods using updateTime, and cloud deletions by the delete* list methods; both
 * consult the same history, so pending local work is respected. Many writes also update
 * RepeatTaskManager's repeat cache or restart NoticeScheduler's notice check.
 */
package com.welrovel.todolist.database.action;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.entity.NoticeInfo;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import event.NoticeAddEvent;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import retrofit2.Response;

/**
 * All members are static and no fields are shared. Repeat rules and habit infos are keyed by
 * taskId and notices by taskNoticeId. The push methods look rows up again by the history's
 * getClientId, using the same key.
 */
public class TaskCloudSync {

    /**
     * 立即删除本地
     * @param taskId 任务主键
     */
    public static void deleteLocalRepeatByTaskId(long taskId) {
        // Local only: removes every repeat row of the task without any remote call or history
        // record. The cache entry for the taskId is dropped too, so RepeatTaskManager does not
        // keep the removed rule. The null check covers a cache that has not been built.
        LitePal.deleteAll(TaskRepeat.class, "taskId = ?" , taskId + "");
        if (RepeatTaskManager.getInstance().repeatCache != null) {
            RepeatTaskManager.getInstance().repeatCache.remove(taskId);
        }
    }

    /**
     * 先删除本地，然后上传云端
     * @param taskRepeat 重复规则
     */
    public static void deleteRepeatAndSync(TaskRepeat taskRepeat) {
        // The row is deleted and uncached before the remote delete is sent. If that call fails,
        // deleteRepeatRemote stores a DELETE history for a later retry.
        taskRepeat.delete();
        RepeatTaskManager.getInstance().removeRepeatCache(taskRepeat);
        deleteRepeatRemote(taskRepeat);
    }

    /**
     * 根据主键删除本地重复规则数据
     * @param taskIds 任务主键List
     */
    public static void deleteRepeatsByIds(List<Long> taskIds) {
        // Applies cloud-side deletions. Null or empty input does nothing and null ids are skipped.
        // Each id runs in its own try block, so a failing row is logged and the rest still run.
        if (taskIds == null || taskIds.size() <= 0) {
            return;
        }
        for (Long taskId : taskIds) {
            if (taskId == null) {
                continue;
            }
            try {
                deleteLocalRepeatByTaskId(taskId);
                // Any pending TaskRepeat history for this taskId is dropped, so a queued local add
                // or update is not pushed back after the cloud removed the rule.
                CurdHistoryAction.deleteHistoryByType(taskId, TaskRepeat.class.getSimpleName());
            } catch (Exception e) {
                LogUtils.e("CloudSync", "deleteTaskRepeat item failed: " + taskId, e);
            }
        }
    }

    /**
     * 删除任务关联的所有数据
     * @param task 当前任务
     */
    public static void deleteTaskRelatedData(Task task) {
        // 删除重复
        List<TaskRepeat> taskRepeats = LitePal.where("taskId = ?", task.getTaskId() + "").find(TaskRepeat.class);
        // Each rule goes through deleteRepeatAndSync, so it leaves the database and the repeat
        // cache at once and is queued as a DELETE history if the cloud call fails.
        if (taskRepeats != null && taskRepeats.size() > 0) {
            for (TaskRepeat taskRepeat : taskRepeats) {
                deleteRepeatAndSync(taskRepeat);
            }
        }
        // 删除提醒
        List<TaskNotice> taskNotices = LitePal.where("taskId = ?", task.getTaskId() + "").find(TaskNotice.class);
        if (taskNotices != null && taskNotices.size() > 0) {
            for (TaskNotice taskNotice : taskNotices) {
                deleteNoticeAndSync(taskNotice);
            }
            // Restarted once after the loop, and only when the task had notices.
            NoticeScheduler.getInstance().startCheckNotice();
        }
        // 删除习惯数据
        if (task.getTaskType() == Task.TYPE_HABIT) {
            // Habit infos are looked up only for habit tasks; for any other task type, a HabitInfo
            // row with this taskId is left in place.
            List<HabitInfo> habitInfos = LitePal.where("taskId = ?", task.getTaskId() + "").find(HabitInfo.class);
            if (habitInfos != null && habitInfos.size() > 0) {
                for (HabitInfo habitInfo : habitInfos) {
                    deleteHabitInfoAndSync(habitInfo);
                }
            }
        }
    }

    /**
     * 删除任务关联的所有数据（本地）
     * @param task 当前任务
     */
    public static void deleteLocalTaskRelatedData(Task task) {
        // 删除重复
        List<TaskRepeat> taskRepeats = LitePal.where("taskId = ?", task.getTaskId() + "").find(TaskRepeat.class);
        // Local counterpart of deleteTaskRelatedData: rows are deleted directly, with no remote
        // call, no CurdHistory, no repeat cache removal and no notice check restart.
        if (taskRepeats != null && taskRepeats.size() > 0) {
            for (TaskRepeat taskRepeat : taskRepeats) {
                taskRepeat.delete();
            }
        }
        // 删除提醒
        List<TaskNotice> taskNotices = LitePal.where("taskId = ?", task.getTaskId() + "").find(TaskNotice.class);
        if (taskNotices != null && taskNotices.size() > 0) {
            for (TaskNotice taskNotice : taskNotices) {
                taskNotice.delete();
            }
        }
        // 删除习惯数据
        if (task.getTaskType() == Task.TYPE_HABIT) {
            List<HabitInfo> habitInfos = LitePal.where("taskId = ?", task.getTaskId() + "").find(HabitInfo.class);
            if (habitInfos != null && habitInfos.size() > 0) {
                for (HabitInfo habitInfo : habitInfos) {
                    habitInfo.delete();
                }
            }
        }
    }

    /**
     * 生成新的提醒ID
     */
    public static long nextTaskNoticeId() {
        // Delegates to IdGenerator for the taskNoticeId column. Every notice created locally in
        // this class takes its id from here.
        return IdGenerator.generateId(TaskNotice.class, "taskNoticeId");
    }

    /**
     * 查找所有非习惯任务的重复规则
     */
    public static List<TaskRepeat> findNonHabitRepeats() {
        // The is null clause is needed because SQL makes taskType != '2' unknown for a null
        // taskType, so those rows would otherwise be left out.
        return LitePal.where("taskType != ? or taskType is null", "2").find(TaskRepeat.class);
    }

    /**
     * 查询习惯
     */
    public static HabitInfo findHabitInfoByTaskId(long taskId) {
        // Null when the task has no HabitInfo; findFirst returns a single row even if several
        // share the taskId.
        return LitePal.where("taskId = ?", taskId + "").findFirst(HabitInfo.class);
    }

    /**
     * 查询某个任务在指定日期内最早的提醒时间
     */
    public static long findNextNoticeTime(Task task, long currentTime) {
        // Result is the earliest notice time of the task on the day containing currentTime, or 0
        // when the task has no notices or none falls on that day.
        List<TaskNotice> taskNotices = findNoticesOfTask(task);
        if (taskNotices == null || taskNotices.isEmpty()) {
            return 0;
        }
        long currentStartTime = DateUtils.getDayStartSeconds(currentTime);
        long currentEndTime = DateUtils.getDayEndMillis(currentTime);
        long nextNoticeTime = 0;
        for (TaskNotice taskNotice : taskNotices) {
            long noticeTime;
            // A fixed notice counts only when its own time lies within the day bounds computed
            // above.
            if (taskNotice.getMode() == TaskNotice.MODE_FIXED) {
                if (taskNotice.getTime() < currentStartTime
                        || taskNotice.getTime() > currentEndTime) {
                    continue;
                }
                noticeTime = taskNotice.getTime();
            } else {
                // Any other mode keeps only the notice's time of day: its time minus the start of
                // its own day is added to the start of the current day. A notice stored for 09:30
                // on an earlier day therefore yields 09:30 on the day of currentTime.
                noticeTime = currentStartTime + (taskNotice.getTime() - DateUtils.getDayStartSeconds(taskNotice.getTime()));
            }
            // 0 doubles as nothing found yet, so the first qualifying notice is always taken, and
            // a later one replaces it only when it is earlier.
            if (nextNoticeTime == 0 || noticeTime < nextNoticeTime) {
                nextNoticeTime = noticeTime;
            }
        }
        return nextNoticeTime;
    }

    /**
     * 获取习惯单位
     */
    public static String getHabitUnitByTaskId(long taskId) {
        // select limits the query to habitUnit, so only that field of the returned object is
        // filled.
        HabitInfo habitInfo = LitePal.select("habitUnit")
                .where("taskId = ?", taskId + "")
                .findFirst(HabitInfo.class);
        if (habitInfo != null) {
            return habitInfo.getHabitUnit();
        }
        return null;
    }

    /**
     * 根据模式查找提醒，按更新时间倒序
     */
    public static List<TaskNotice> findNoticesByMode(int mode) {
        // Newest first by updateTime; the mode is bound as a string parameter.
        return LitePal.where("mode = ?", mode + "")
                .order("updateTime desc")
                .find(TaskNotice.class);
    }

    /**
     * 查询某个时间之后、开启了应用提醒的未完成任务的提醒
     */
    public static List<TaskNotice> findPendingAppNoticesAfter(long startTime) {
        // Returns only notices strictly after startTime, earliest first. Each must belong to a
        // task of the current user with taskType other than 2, dataDelete 0 and completeTime 0.
        // The LIKE pattern drops tasks whose stored noticeInfo text contains "appNotice":false,
        // while a null noticeInfo keeps the task. getCurrentUser() must return a user here.
        return LitePal.where("time > ? and taskId in " +
                        "(select taskId from task where userId = ? and taskType != 2 and dataDelete = 0 and completeTime = 0 and (noticeInfo is null or noticeInfo not like ?))",
                        startTime + "", MyApplication.getInstance().getCurrentUser().getUserId() + "", "%\"appNotice\":false%")
                .order("time asc")
                .find(TaskNotice.class);
    }

    /**
     * Same task filter as findPendingAppNoticesAfter but without the noticeInfo check. Includes
     * notices at exactly time and everything earlier, earliest first.
     */
    public static List<TaskNotice> findNoticesBefore(long time) {
        return LitePal.where("time <= ? and taskId in " +
                        "(select taskId from task where userId = ? and taskType != 2 and dataDelete = 0 and completeTime = 0)",
                        time + "", MyApplication.getInstance().getCurrentUser().getUserId() + "")
                .order("time asc")
                .find(TaskNotice.class);
    }

    /**
     * Both bounds are exclusive, so a notice at exactly startTime or endTime is not returned.
     */
    public static List<TaskNotice> findNoticesBetween(long startTime, long endTime) {
        return LitePal.where("time > ? and time < ? and taskId in " +
                        "(select taskId from task where userId = ? and taskType != 2 and dataDelete = 0 and completeTime = 0)",
                        startTime + "", endTime + "", MyApplication.getInstance().getCurrentUser().getUserId() + "")
                .order("time asc")
                .find(TaskNotice.class);
    }

    /**
     * All notices of the task in any mode, with no order requested.
     */
    public static List<TaskNotice> findNoticesOfTask(Task task) {
        return LitePal.where("taskId = ?",task.getTaskId() + "").find(TaskNotice.class);
    }

    /**
     * 根据id查找提醒
     */
    public static TaskNotice findNoticeById(long taskNoticeId) {
        // Looks up by taskNoticeId, the id sent to the cloud and stored in CurdHistory, not by the
        // LitePal row id.
        return LitePal.where("taskNoticeId = ?", taskNoticeId + "").findFirst(TaskNotice.class);
    }

    /**
     * 查询任务的重复规则
     */
    public static TaskRepeat findRepeatByTaskId(long taskId) {
        // When a TaskQueryScope is current, the rule is answered from it and the database is not
        // queried. Otherwise the first stored row for the task is returned, or null.
        TaskQueryScope scope = TaskQueryScope.current();
        if (scope != null) {
            return scope.getRepeat(taskId);
        }
        return LitePal.where("taskId = ?", taskId + "").findFirst(TaskRepeat.class);
    }

    /**
     * With a current scope the scope's rule is returned. Without one, select fills only
     * repeatMode, so callers should read no other field.
     */
    public static TaskRepeat findRepeatModeByTaskId(long taskId) {
        TaskQueryScope scope = TaskQueryScope.current();
        if (scope != null) {
            return scope.getRepeat(taskId);
        }
        return LitePal.select("repeatMode").where("taskId = ?", taskId + "").findFirst(TaskRepeat.class);
    }

    /**
     * Like findRepeatModeByTaskId, but the database path fills repeatMode, repeatEndHabitTimes and
     * endMode.
     */
    public static TaskRepeat findRepeatEndByTaskId(long taskId) {
        TaskQueryScope scope = TaskQueryScope.current();
        if (scope != null) {
            return scope.getRepeat(taskId);
        }
        return LitePal.select("repeatMode", "repeatEndHabitTimes", "endMode")
                .where("taskId = ?", taskId + "")
                .findFirst(TaskRepeat.class);
    }

    /**
     * 构建TaskTime，并且获取习惯
     */
    public static TaskTime buildTaskTimeWithHabit(Task task) {
        // Copies the task's times and id, then loads its repeat rule, all its notices and its
        // HabitInfo. Unlike buildTaskTime, past fixed notices are kept.
        TaskTime taskTime = new TaskTime();
        taskTime.setStartTime(task.getStartTime());
        taskTime.setEndTime(task.getEndTime());
        taskTime.setOriginTime(task.getOriginTime());
        taskTime.setTaskId(task.getTaskId());
        taskTime.setTaskRepeat(LitePal.where("taskId = ?", taskTime.getTaskId() + "")
                .findFirst(TaskRepeat.class));
        taskTime.setTaskNotices(LitePal.where("taskId = ?", taskTime.getTaskId() + "")
                .find(TaskNotice.class));
        taskTime.setHabitInfo(LitePal.where("taskId = ?", taskTime.getTaskId() + "")
                .findFirst(HabitInfo.class));
        // 有习惯但没有重复规则时，按推算出的主键查找习惯重复规则，并关联到当前任务
        if (taskTime.getHabitInfo() != null && taskTime.getTaskRepeat() == null) {
            // For a habit with no rule of its own, a fallback taskId is derived: keep the first 11
            // digits of the taskId, add one, then append the current user's id. For taskId
            // 123456789012345 and user id 7 this gives 12345678901, then 12345678902, then
            // 123456789027. A taskId with fewer than 11 digits makes substring throw.
            long repeatId = Long.parseLong("" + taskTime.getTaskId());
            repeatId = Long.parseLong(("" + repeatId).substring(0, 11));
            repeatId = repeatId + 1;
            repeatId = Long.parseLong(repeatId + "" + MyApplication.getInstance().getCurrentUser().getUserId());
            TaskRepeat taskRepeat = LitePal.where("taskId = ?", repeatId + "").findFirst(TaskRepeat.class);
            // The fallback rule is used only if it is a habit rule. It keeps its row id, so
            // saveTaskRepeat finds no rule under the new taskId, sends an add request, caches it,
            // and its save rewrites that same row under this task's id.
            if (taskRepeat != null && taskRepeat.getTaskType() == Task.TYPE_HABIT) {
                taskRepeat.setTaskId(task.getTaskId());
                taskTime.setTaskRepeat(taskRepeat);
                saveTaskRepeat(taskTime);
            }
        }
        // 填充提醒
        NoticeInfo noticeInfo = task.getNoticeInfoEntity();
        // Without a NoticeInfo, the TaskTime keeps its default notice flags and no email address.
        if (noticeInfo != null) {
            taskTime.setNoticeWechat(noticeInfo.isNoticeWechat());
            taskTime.setEmailAddress(noticeInfo.getEmailAddress());
            taskTime.setAppNotice(noticeInfo.isAppNotice());
            taskTime.setContinueNotice(noticeInfo.isContinueNotice());
        }
        return taskTime;
    }

    /**
     * 构建TaskTime（不含已过期的固定提醒）
     */
    public static TaskTime buildTaskTime(Task task) {
        // Same as buildTaskTimeWithHabit without the HabitInfo and the fallback rule. The notice
        // query drops fixed notices whose time is not after now; every other mode is kept whatever
        // its time.
        TaskTime taskTime = new TaskTime();
        taskTime.setStartTime(task.getStartTime());
        taskTime.setEndTime(task.getEndTime());
        taskTime.setOriginTime(task.getOriginTime());
        taskTime.setTaskId(task.getTaskId());
        taskTime.setTaskRepeat(LitePal.where("taskId = ?", taskTime.getTaskId() + "")
                .findFirst(TaskRepeat.class));
        taskTime.setTaskNotices(LitePal.where("taskId = ? and (mode != ? or time > ?)",
                taskTime.getTaskId() + "", TaskNotice.MODE_FIXED + "", System.currentTimeMillis() + "")
                .find(TaskNotice.class));
        // 填充提醒
        NoticeInfo noticeInfo = task.getNoticeInfoEntity();
        if (noticeInfo != null) {
            taskTime.setNoticeWechat(noticeInfo.isNoticeWechat());
            taskTime.setEmailAddress(noticeInfo.getEmailAddress());
            taskTime.setAppNotice(noticeInfo.isAppNotice());
            taskTime.setContinueNotice(noticeInfo.isContinueNotice());
        }
        return taskTime;
    }

    /**
     * 构建TaskTime标签
     */
    public static TaskTime buildTaskTimeFlags(Task task) {
        // Only the two flags are set; times and lists stay empty.
        TaskTime taskTime = new TaskTime();
        taskTime.setHasRepeat(LitePal.where("taskId = ?", task.getTaskId() + "")
                .limit(1).count(TaskRepeat.class) > 0);
        // With a repeat rule any notice row sets hasNotice. Without one, only notices whose time
        // is after now count.
        if (taskTime.isHasRepeat()) {
            taskTime.setHasNotice(LitePal.where("taskId = ?", task.getTaskId() + "")
                    .limit(1).count(TaskNotice.class) > 0);
        } else {
            taskTime.setHasNotice(LitePal.where("taskId = ? and time > ?", task.getTaskId() + "", System.currentTimeMillis() + "")
                    .limit(1).count(TaskNotice.class) > 0);
        }
        return taskTime;
    }

    /**
     * 处理习惯同步历史
     */
    public static void syncHabitHistory(CurdHistory history) {
        // Dispatches one queued record by its action type. Any other action type is ignored, and
        // the record stays stored.
        if (history.getActionType() == CurdHistory.ACTION_TYPE_ADD) {
            pushHabitAdd(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_UPDATE) {
            pushHabitUpdate(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            pushHabitDelete(history);
        }
    }

    /**
     * 查询是否有提醒
     */
    public static boolean hasNotice(Task task) {
        // True once any notice row has this taskId, whether past or future and in any mode.
        return LitePal.where("taskId = ?", task.getTaskId() + "")
                .limit(1).count(TaskNotice.class) > 0;
    }

    /**
     * 查询是否有重复
     */
    public static boolean hasRepeat(Task task) {
        // True once any repeat row has this taskId, finished or not.
        return LitePal.where("taskId = ?", task.getTaskId() + "")
                .limit(1).count(TaskRepeat.class) > 0;
    }

    /**
     * 处理重复同步历史
     */
    public static void syncRepeatHistory(CurdHistory history) {
        // Same dispatch as syncHabitHistory, for TaskRepeat records.
        if (history.getActionType() == CurdHistory.ACTION_TYPE_ADD) {
            pushRepeatAdd(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_UPDATE) {
            pushRepeatUpdate(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            pushRepeatDelete(history);
        }
    }

    /**
     * 同步提醒历史
     */
    public static void syncNoticeHistory(CurdHistory history) {
        // Same dispatch as syncHabitHistory, for TaskNotice records.
        if (history.getActionType() == CurdHistory.ACTION_TYPE_ADD) {
            pushNoticeAdd(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_UPDATE) {
            pushNoticeUpdate(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            pushNoticeDelete(history);
        }
    }

    /**
     * 保存/更新一个固定时间任务提醒
     *
     * @param taskId     任务id
     * @param time       提醒时间
     * @param msg        提醒内容
     * @return 保存的提醒，条件不满足时返回null
     */
    public static TaskNotice addOrUpdateFixedNotice(long taskId, long time, String msg) {
        // Returns null without touching anything when taskId is 0 or time is not in the future.
        if (taskId == 0 || time <= System.currentTimeMillis()) {
            return null;
        }
        Task task = TaskRepository.findTaskById(taskId);
        // Also returns null when the task is missing, marked deleted or has startTime 0.
        if (task == null || task.isDataDelete() || task.getStartTime() == 0) {
            return null;
        }
        // The same task, mode and time identify an existing fixed notice. In that case it is
        // refreshed rather than duplicated, and the change is uploaded as an update.
        TaskNotice taskNotice = LitePal.where("taskId = ? and mode = ? and time = ?" ,
                        taskId + "", TaskNotice.MODE_FIXED + "", time + "")
                .findFirst(TaskNotice.class);
        // For an existing match, msg is replaced only by a non-empty one, then the row is saved,
        // an update request is sent, a NoticeAddEvent is posted and the notice check restarts.
        if (taskNotice != null) {
            taskNotice.setUpdateTime(System.currentTimeMillis());
            if (!TextUtils.isEmpty(msg)) {
                taskNotice.setMsg(msg);
            }
            taskNotice.save();
            updateNoticeRemote(taskNotice);
            EventBus.getDefault().post(new NoticeAddEvent(taskId, taskNotice.deepCopy()));
            NoticeScheduler.getInstance().startCheckNotice();
            return taskNotice;
        }
        // A new notice gets a fresh taskNoticeId and updateTime before its first save, so the add
        // request and any ADD history use the stored id.
        taskNotice = new TaskNotice(TaskNotice.MODE_FIXED, time, msg);
        taskNotice.setTaskId(taskId);
        taskNotice.setTaskNoticeId(nextTaskNoticeId());
        taskNotice.setUpdateTime(System.currentTimeMillis());
        taskNotice.save();
        uploadNewNotice(taskNotice);
        EventBus.getDefault().post(new NoticeAddEvent(taskId, taskNotice.deepCopy()));
        NoticeScheduler.getInstance().startCheckNotice();
        return taskNotice;
    }

    /**
     * 合并云端的习惯数据
     */
    public static void addOrUpdateHabitInfo(List<HabitInfo> habitInfos) {
        // Merges cloud habit infos by taskId. Items with a pending local DELETE history are
        // skipped. Missing ones are inserted, and existing ones are overwritten only when the
        // cloud updateTime is strictly newer; equal times keep the local row.
        if (habitInfos == null || habitInfos.size() <= 0) {
            return;
        }
        for (HabitInfo habitInfo : habitInfos) {
            if (habitInfo == null) {
                continue;
            }
            try {
                if (CurdHistoryAction.findHistory(new CurdHistory(habitInfo.getTaskId(),
                        HabitInfo.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE)) == null) {
                    // 没有被删除
                    HabitInfo localHabitInfo = findHabitInfoByTaskId(habitInfo.getTaskId());
                    if (localHabitInfo == null) {
                        // 本地没有，新建
                        habitInfo.save();
                    } else {
                        // 本地有，判断是否需要更新
                        if (localHabitInfo.getUpdateTime() < habitInfo.getUpdateTime()) {
                            // Taking the local row id makes save() update that row instead of
                            // inserting a second one. The pending UPDATE history is then dropped,
                            // since the newer cloud data replaces the local edit.
                            habitInfo.assignBaseObjId(localHabitInfo.getId());
                            habitInfo.save();
                            CurdHistoryAction.deleteHistoryByAction(habitInfo.getTaskId(),HabitInfo.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE);
                        }
                    }
                }
            } catch (Exception e) {
                // Each item has its own try block, so one bad item is logged and the merge goes
                // on.
                LogUtils.e("CloudSync", "addOrUpdateHabitInfo item failed", e);
            }
        }
    }

    /**
     * 合并云端的提醒数据
     */
    public static void addOrUpdateTaskNotice(List<TaskNotice> taskNotices) {
        if (taskNotices == null || taskNotices.size() <= 0) {
            return;
        }
        for (TaskNotice taskNotice : taskNotices) {
            if (taskNotice == null) {
                continue;
            }
            try {
                // Same merge rules as addOrUpdateHabitInfo, keyed by taskNoticeId. Notices
                // inserted or changed here do not restart NoticeScheduler.
                if (CurdHistoryAction.findHistory(new CurdHistory(taskNotice.getTaskNoticeId(),
                        TaskNotice.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE)) == null) {
                    // 没有被删除
                    TaskNotice localTaskNotice = findNoticeById(taskNotice.getTaskNoticeId());
                    if (localTaskNotice == null) {
                        // 本地没有，新建
                        taskNotice.save();
                    } else {
                        // 本地有，判断是否需要更新
                        if (localTaskNotice.getUpdateTime() < taskNotice.getUpdateTime()) {
                            taskNotice.assignBaseObjId(localTaskNotice.getId());
                            taskNotice.save();
                            CurdHistoryAction.deleteHistoryByAction(taskNotice.getTaskNoticeId(),TaskNotice.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e("CloudSync", "addOrUpdateTaskNotice item failed", e);
            }
        }
    }

    /**
     * 合并云端的重复规则数据
     */
    public static void addOrUpdateTaskRepeat(List<TaskRepeat> taskRepeats) {
        if (taskRepeats == null || taskRepeats.size() <= 0) {
            return;
        }
        for (TaskRepeat taskRepeat : taskRepeats) {
            if (taskRepeat == null) {
                continue;
            }
            try {
                // Same merge rules keyed by taskId, but both the insert and the overwrite also put
                // the rule into RepeatTaskManager's cache, so it matches the database.
                if (CurdHistoryAction.findHistory(new CurdHistory(taskRepeat.getTaskId(),
                        TaskRepeat.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE)) == null) {
                    // 没有被删除
                    TaskRepeat localTaskRepeat = LitePal.where("taskId = ?",
                            taskRepeat.getTaskId() + "").findFirst(TaskRepeat.class);
                    if (localTaskRepeat == null) {
                        // 本地没有，新建
                        taskRepeat.save();
                        RepeatTaskManager.getInstance().putRepeatCache(taskRepeat);
                    } else {
                        // 本地有，判断是否需要更新
                        if (localTaskRepeat.getUpdateTime() < taskRepeat.getUpdateTime()) {
                            taskRepeat.assignBaseObjId(localTaskRepeat.getId());
                            taskRepeat.save();
                            RepeatTaskManager.getInstance().putRepeatCache(taskRepeat);
                            CurdHistoryAction.deleteHistoryByAction(taskRepeat.getTaskId(),TaskRepeat.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e("CloudSync", "addOrUpdateTaskRepeat item failed", e);
            }
        }
    }

    /**
     * 保存并上传新习惯数据
     */
    public static void saveAndUploadHabitInfo(HabitInfo habitInfo) {
        // Always treated as new: updateTime is stamped, the row is saved and an add request is
        // sent. A failed add leaves an ADD history.
        habitInfo.setUpdateTime(System.currentTimeMillis());
        habitInfo.save();
        // 上传到云端
        uploadNewHabitInfo(habitInfo);
    }

    /**
     * Reuses the row id of the task's stored HabitInfo when there is one, so save() overwrites
     * that row. In both cases an update request is sent, with an UPDATE history on failure.
     */
    public static void saveHabitInfoWithId(HabitInfo habitInfo) {
        HabitInfo localInfo = LitePal.where("taskId = ?", habitInfo.getTaskId() + "").findFirst(HabitInfo.class);
        if (localInfo != null) {
            habitInfo.assignBaseObjId(localInfo.getId());
        }
        habitInfo.save();
        // 上传更新
        updateHabitInfoRemote(habitInfo);
    }

    /**
     * 上传待同步的新增习惯
     */
    private static void pushHabitAdd(CurdHistory curdHistory) {
        // Replays an ADD history. If the HabitInfo is gone locally there is nothing to upload, so
        // the record is dropped.
        HabitInfo habitInfo = findHabitInfoByTaskId(curdHistory.getClientId());
        if (habitInfo == null) {
            // 本地数据已经删除
            CurdHistoryAction.deleteHistory(curdHistory);
            return;
        }
        // updateTime is refreshed and saved before the upload, so the local row matches the data
        // that is sent.
        habitInfo.setUpdateTime(System.currentTimeMillis());
        habitInfo.save();
        HttpManager.getInstance().addHabitInfo(habitInfo, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                // The record is removed only on a successful reply. A failed call or an
                // unsuccessful reply leaves it for the next replay, and no second record is added.
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                }
            }

            // Nothing is done here, because the history record that drives the retry already
            // exists.
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * 保存习惯数据
     */
    public static void saveHabitFromTime(TaskTime taskTime) {
        // A TaskTime without HabitInfo changes nothing; a stored HabitInfo is not deleted here.
        if (taskTime.getHabitInfo() == null) {
            return;
        }
        taskTime.getHabitInfo().setTaskId(taskTime.getTaskId());
        taskTime.getHabitInfo().setUpdateTime(System.currentTimeMillis());
        HabitInfo localHabitInfo = LitePal.where("taskId = ?", taskTime.getHabitInfo().getTaskId() + "")
                .findFirst(HabitInfo.class);
        // A stored row that equals the new data (by HabitInfo.equals) is saved again without a
        // request. A differing one keeps its row id and is sent as an update. A missing one is
        // sent as an add. The local save runs last in all three cases.
        if (localHabitInfo != null) {
            if (!localHabitInfo.equals(taskTime.getHabitInfo())) {
                taskTime.getHabitInfo().assignBaseObjId(localHabitInfo.getId());
                updateHabitInfoRemote(taskTime.getHabitInfo());
            }
        } else {
            uploadNewHabitInfo(taskTime.getHabitInfo());
        }
        taskTime.getHabitInfo().save();
    }

    /**
     * 上传新习惯
     */
    public static void uploadNewHabitInfo(HabitInfo habitInfo) {
        // Sends an add request. On failure or an unsuccessful reply, an ADD history for the taskId
        // is stored so syncHabitHistory can retry; a success stores nothing.
        HttpManager.getInstance().addHabitInfo(habitInfo, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(habitInfo.getTaskId(),
                            HabitInfo.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(habitInfo.getTaskId(),
                        HabitInfo.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
            }
        });
    }

    /**
     * Replays an UPDATE history with the same steps as pushHabitAdd, using the update request.
     */
    private static void pushHabitUpdate(CurdHistory curdHistory) {
        HabitInfo habitInfo = findHabitInfoByTaskId(curdHistory.getClientId());
        if (habitInfo == null) {
            CurdHistoryAction.deleteHistory(curdHistory);
            return;
        }
        habitInfo.setUpdateTime(System.currentTimeMillis());
        habitInfo.save();
        HttpManager.getInstance().updateHabitInfo(habitInfo, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Replays a notice ADD history by taskNoticeId. A missing notice drops the record; otherwise
     * updateTime is refreshed and saved, and the record is removed only after a successful reply.
     */
    private static void pushNoticeAdd(CurdHistory curdHistory) {
        TaskNotice taskNotice = findNoticeById(curdHistory.getClientId());
        if (taskNotice == null) {
            CurdHistoryAction.deleteHistory(curdHistory);
            return;
        }
        taskNotice.setUpdateTime(System.currentTimeMillis());
        taskNotice.save();
        HttpManager.getInstance().addNotice(taskNotice, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * 上传任务习惯的更新
     */
    private static void updateHabitInfoRemote(HabitInfo habitInfo) {
        // Update counterpart of uploadNewHabitInfo: a failed or unsuccessful reply stores an
        // UPDATE history for the taskId.
        HttpManager.getInstance().updateHabitInfo(habitInfo, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(habitInfo.getTaskId(),
                            HabitInfo.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(habitInfo.getTaskId(),
                        HabitInfo.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
            }
        });
    }

    /**
     * 上传新提醒数据
     *
     * @param taskNotice 提醒数据
     */
    public static void uploadNewNotice(TaskNotice taskNotice) {
        // A failed or unsuccessful add stores an ADD history keyed by taskNoticeId, so the notice
        // must already have its id when this is called.
        LogUtils.d("Notice", "addNotice:" + taskNotice.toString());
        HttpManager.getInstance().addNotice(taskNotice, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(taskNotice.getTaskNoticeId(),
                            TaskNotice.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(taskNotice.getTaskNoticeId(),
                        TaskNotice.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
            }
        });
    }

    /**
     * 修改提醒时间
     */
    public static void updateNoticeTimes(TaskTime taskTime) {
        // Moves only non-fixed notices to the new start time through updateNoticeTime. This method
        // makes no save or request itself, so the caller must store the list, for example through
        // saveTaskNotices.
        List<TaskNotice> taskNotices = taskTime.getTaskNotices();
        if (taskNotices != null && taskNotices.size() > 0) {
            for (TaskNotice taskNotice : taskNotices) {
                if (taskNotice.getMode() != TaskNotice.MODE_FIXED) {
                    taskNotice.updateNoticeTime(taskTime.getStartTime());
                }
            }
        }
    }

    /**
     * Replays a notice UPDATE history with the same steps as pushNoticeAdd, using the update
     * request.
     */
    private static void pushNoticeUpdate(CurdHistory curdHistory) {
        TaskNotice taskNotice = findNoticeById(curdHistory.getClientId());
        if (taskNotice == null) {
            CurdHistoryAction.deleteHistory(curdHistory);
            return;
        }
        taskNotice.setUpdateTime(System.currentTimeMillis());
        taskNotice.save();
        HttpManager.getInstance().updateNotice(taskNotice, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * 上传提醒更新
     */
    private static void updateNoticeRemote(TaskNotice taskNotice) {
        // Stores an UPDATE history keyed by taskNoticeId when the update fails or is not accepted.
        HttpManager.getInstance().updateNotice(taskNotice, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(taskNotice.getTaskNoticeId(),
                            TaskNotice.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(taskNotice.getTaskNoticeId(),
                        TaskNotice.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
            }
        });
    }

    /**
     * 批量添加提醒数据
     */
    public static void addNotices(List<TaskNotice> taskNotices, boolean startCheck) {
        // Every notice gets a fresh taskNoticeId and updateTime, then is inserted and uploaded,
        // whatever id it had before. taskId is not set here, so callers must fill it, and
        // taskNotices must not be null. The notice check restarts only when startCheck is true.
        for (TaskNotice taskNotice : taskNotices) {
            taskNotice.setTaskNoticeId(nextTaskNoticeId());
            taskNotice.setUpdateTime(System.currentTimeMillis());
            taskNotice.save();
            uploadNewNotice(taskNotice);
        }
        if (startCheck) {
            NoticeScheduler.getInstance().startCheckNotice();
        }
    }

    /**
     * 保存任务提醒
     */
    public static void saveTaskNotices(TaskTime taskTime) {
        // verifyNotice records whether any notice was deleted, so the check is still restarted
        // when the new list turns out to be empty.
        boolean verifyNotice = false;
        // 删除不在新提醒列表中的旧提醒
        List<TaskNotice> taskNotices = LitePal.where("taskId = ?", taskTime.getTaskId() + "")
                .find(TaskNotice.class);
        // A stored notice is kept when the new list contains it (by TaskNotice.equals) and it has
        // not already been kept. The rest, duplicates included, are deleted locally and on the
        // cloud.
        if (taskNotices != null && taskNotices.size() > 0) {
            List<TaskNotice> cacheNotices = new ArrayList<>();
            for (TaskNotice taskNotice : taskNotices) {
                if (taskTime.getTaskNotices().contains(taskNotice) && !cacheNotices.contains(taskNotice)) {
                    cacheNotices.add(taskNotice);
                } else {
                    TaskCloudSync.deleteNoticeAndSync(taskNotice);
                    if (!verifyNotice) {
                        verifyNotice = true;
                    }
                }
            }
        }
        // 保存新的提醒
        if (taskTime.getTaskNotices() != null && taskTime.getTaskNotices().size() > 0) {
            for (TaskNotice taskNotice : taskTime.getTaskNotices()) {
                // A listed notice is matched to a stored one only by taskId and time. When none
                // exists, assignBaseObjId(0) makes save() insert a new row even if the object came
                // from an existing row, and the notice gets a fresh taskNoticeId.
                TaskNotice localTaskNotice = LitePal.where("taskId = ? and time = ?",
                        taskTime.getTaskId() + "", taskNotice.getTime() + "").findFirst(TaskNotice.class);
                if (localTaskNotice == null) {
                    // 保存提醒
                    taskNotice.assignBaseObjId(0);
                    taskNotice.setTaskNoticeId(nextTaskNoticeId());
                    taskNotice.setTaskId(taskTime.getTaskId());
                    taskNotice.setUpdateTime(System.currentTimeMillis());
                    taskNotice.save();
                    // 通知云端添加提醒
                    uploadNewNotice(taskNotice);
                }
            }
            // Restarted whenever the new list is not empty, even if nothing was inserted or
            // deleted.
            NoticeScheduler.getInstance().startCheckNotice();
        } else if (verifyNotice) {
            NoticeScheduler.getInstance().startCheckNotice();
        }
    }

    /**
     * 重置任务提醒时间
     */
    public static void resetNoticeTimes(long taskId, long startTime) {
        // Recomputes the task's stored notices for a new start time and rewrites them through
        // saveTaskNotices. With no stored notices nothing happens.
        List<TaskNotice> taskNotices = LitePal.where("taskId = ?", taskId + "")
                .find(TaskNotice.class);
        if (taskNotices != null && taskNotices.size() > 0) {
            List<TaskNotice> cacheNotices = new ArrayList<>();
            for (TaskNotice taskNotice : taskNotices) {
                // Fixed notices keep their time; every other mode is moved by updateNoticeTime.
                if (taskNotice.getMode() != TaskNotice.MODE_FIXED) {
                    taskNotice.updateNoticeTime(startTime);
                }
                // Only notices still in the future after the move are passed on. saveTaskNotices
                // removes stored notices its list does not contain, and inserts listed ones that
                // have no stored row with the same taskId and time.
                if (taskNotice.getTime() > System.currentTimeMillis()) {
                    cacheNotices.add(taskNotice);
                }
            }
            // A bare TaskTime carrying only the taskId and the list is all saveTaskNotices reads
            // here.
            TaskTime taskTime = new TaskTime();
            taskTime.setTaskId(taskId);
            taskTime.setTaskNotices(cacheNotices);
            TaskCloudSync.saveTaskNotices(taskTime);
        }
    }

    /**
     * Stamps updateTime, saves, caches and always sends an add request, with an ADD history on
     * failure. It does not check for an already stored rule of the task.
     */
    public static void saveRepeatAndUpload(TaskRepeat taskRepeat) {
        taskRepeat.setUpdateTime(System.currentTimeMillis());
        taskRepeat.save();
        RepeatTaskManager.getInstance().putRepeatCache(taskRepeat);
        addRepeatRemote(taskRepeat);
    }

    /**
     * 更新重复规则
     */
    public static void saveTaskRepeat(TaskTime taskTime) {
        // 保存重复规则
        if (taskTime.getTaskRepeat() != null) {
            // The rule is bound to the TaskTime's taskId and stamped before it is compared with
            // the stored one.
            taskTime.getTaskRepeat().setTaskId(taskTime.getTaskId());
            taskTime.getTaskRepeat().setUpdateTime(System.currentTimeMillis());
            // 查询本地重复规则
            TaskRepeat localTaskRepeat = LitePal.where("taskId = ?", taskTime.getTaskId() + "")
                    .findFirst(TaskRepeat.class);
            // With a stored rule, an equal one (by TaskRepeat.equals) is saved without a request,
            // while a different one takes the stored row id and is sent as an update. With no
            // stored rule it is sent as an add. save() and the cache update run in every case.
            if (localTaskRepeat != null) {
                // 之前有重复，且有变化
                if (!localTaskRepeat.equals(taskTime.getTaskRepeat())) {
                    taskTime.getTaskRepeat().assignBaseObjId(localTaskRepeat.getId());
                    TaskCloudSync.updateRepeatRemote(taskTime.getTaskRepeat());
                }
            } else {
                // 之前没有重复，添加
                TaskCloudSync.addRepeatRemote(taskTime.getTaskRepeat());
            }
            taskTime.getTaskRepeat().save();
            RepeatTaskManager.getInstance().putRepeatCache(taskTime.getTaskRepeat());
        } else {
            // 没有重复规则，删除本地重复
            List<TaskRepeat> taskRepeats = LitePal.where("taskId = ?", taskTime.getTaskId() + "")
                    .find(TaskRepeat.class);
            // A null rule means the task no longer repeats, so every stored rule of the task is
            // deleted, uncached and sent as a delete.
            if (taskRepeats != null && taskRepeats.size() > 0) {
                for (TaskRepeat taskRepeat : taskRepeats) {
                    TaskCloudSync.deleteRepeatAndSync(taskRepeat);
                }
            }
        }
    }

    /**
     * 保存并上传任务的重复规则、提醒和习惯
     */
    public static void uploadTaskTime(TaskTime taskTime) {
        // 保存并上传重复
        if (taskTime.getTaskRepeat() != null) {
            // Writes the repeat rule, the notices and the habit info as new data without comparing
            // with stored rows. Each notice gets a fresh taskNoticeId, and every part is sent with
            // an add request.
            taskTime.getTaskRepeat().setTaskId(taskTime.getTaskId());
            taskTime.getTaskRepeat().setUpdateTime(System.currentTimeMillis());
            taskTime.getTaskRepeat().save();
            RepeatTaskManager.getInstance().putRepeatCache(taskTime.getTaskRepeat());
            // 上传
            addRepeatRemote(taskTime.getTaskRepeat());
        }
        // 保存并上传提醒
        if (taskTime.getTaskNotices() != null) {
            for (TaskNotice taskNotice : taskTime.getTaskNotices()) {
                taskNotice.setTaskId(taskTime.getTaskId());
                taskNotice.setTaskNoticeId(nextTaskNoticeId());
                taskNotice.setUpdateTime(System.currentTimeMillis());
                taskNotice.save();
                uploadNewNotice(taskNotice);
            }
            // Restarted whenever the notice list is not null, even if it is empty.
            NoticeScheduler.getInstance().startCheckNotice();
        }
        // 保存并上传习惯
        if (taskTime.getHabitInfo() != null) {
            taskTime.getHabitInfo().setTaskId(taskTime.getTaskId());
            taskTime.getHabitInfo().setUpdateTime(System.currentTimeMillis());
            taskTime.getHabitInfo().save();
            // 上传新习惯
            uploadNewHabitInfo(taskTime.getHabitInfo());
        }
    }

    /**
     * 保存任务附加数据
     */
    public static void saveTaskTime(TaskTime taskTime) {
        // 保存重复
        saveTaskRepeat(taskTime);
        // 保存提醒
        saveTaskNotices(taskTime);
        // 保存习惯
        saveHabitFromTime(taskTime);
    }

    /**
     * 立即删除本地
     * @param taskId 任务主键
     */
    public static void deleteHabitInfoByTaskId(long taskId) {
        // Local only: no remote call and no history change.
        LitePal.deleteAll(HabitInfo.class, "taskId = ?" , taskId + "");
    }

    /**
     * 先删除本地，然后上传云端
     * @param habitInfo 习惯
     */
    public static void deleteHabitInfoAndSync(HabitInfo habitInfo) {
        // The local row goes first. The remote delete uses the taskId, and a failed call stores a
        // DELETE history.
        habitInfo.delete();
        deleteHabitRemote(habitInfo);
    }

    /**
     * Applies cloud deletions of habit infos with the same per-id rules as deleteRepeatsByIds,
     * also dropping pending HabitInfo history for each taskId.
     */
    public static void deleteHabitInfos(List<Long> taskIds) {
        if (taskIds == null || taskIds.size() <= 0) {
            return;
        }
        for (Long taskId : taskIds) {
            if (taskId == null) {
                continue;
            }
            try {
                deleteHabitInfoByTaskId(taskId);
                CurdHistoryAction.deleteHistoryByType(taskId, HabitInfo.class.getSimpleName());
            } catch (Exception e) {
                LogUtils.e("CloudSync", "deleteHabitInfo item failed: " + taskId, e);
            }
        }
    }

    /**
     * 删除习惯
     */
    private static void pushHabitDelete(CurdHistory curdHistory) {
        // Replays a DELETE history using only the stored client id, with no local lookup. The
        // record is removed only after a successful reply.
        HttpManager.getInstance().deleteHabitInfo(curdHistory.getClientId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Remote delete by taskId with no local change; a failed or unsuccessful reply queues a DELETE
     * history.
     */
    public static void deleteHabitRemote(HabitInfo habitInfo) {
        HttpManager.getInstance().deleteHabitInfo(habitInfo.getTaskId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(habitInfo.getTaskId(),
                            HabitInfo.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(habitInfo.getTaskId(),
                        HabitInfo.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
            }
        });
    }

    /**
     * 删除提醒
     */
    private static void pushNoticeDelete(CurdHistory curdHistory) {
        // Replays a notice DELETE history by taskNoticeId, removing the record only after a
        // successful reply.
        HttpManager.getInstance().deleteNotice(curdHistory.getClientId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * 上传提醒删除
     *
     * @param taskNotice 提醒
     */
    private static void deleteNoticeRemote(TaskNotice taskNotice) {
        // Logs the notice, then sends the delete by taskNoticeId; a failure or an unsuccessful
        // reply stores a DELETE history.
        LogUtils.d("Notice", "delete:" + taskNotice.toString());
        HttpManager.getInstance().deleteNotice(taskNotice.getTaskNoticeId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(taskNotice.getTaskNoticeId(),
                            TaskNotice.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(taskNotice.getTaskNoticeId(),
                        TaskNotice.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
            }
        });
    }

    /**
     * 删除重复规则
     */
    private static void pushRepeatDelete(CurdHistory curdHistory) {
        // Replays a repeat DELETE history by taskId, removing the record only after a successful
        // reply.
        HttpManager.getInstance().deleteRepeat(curdHistory.getClientId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() != null&& response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Remote delete of the task's rule by taskId with no local change; a failed or unsuccessful
     * reply queues a DELETE history.
     */
    public static void deleteRepeatRemote(TaskRepeat taskRepeat) {
        HttpManager.getInstance().deleteRepeat(taskRepeat.getTaskId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(taskRepeat.getTaskId(),
                            TaskRepeat.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(taskRepeat.getTaskId(),
                        TaskRepeat.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
            }
        });
    }

    /**
     * 上传新的重复规则
     */
    public static void addRepeatRemote(TaskRepeat taskRepeat) {
        // Sends the rule as new; a failure or an unsuccessful reply stores an ADD history for its
        // taskId.
        HttpManager.getInstance().addRepeat(taskRepeat, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                if (response.body() == null|| !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(taskRepeat.getTaskId(),
                            TaskRepeat.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(taskRepeat.getTaskId(),
                        TaskRepeat.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
            }
        });
    }

    /**
     * 上传待同步的新增重复规则，成功后删除历史
     */
    private static void pushRepeatAdd(CurdHistory curdHistory) {
        // findRepeatByTaskId answers from a current TaskQueryScope when one is active, so the rule
        // saved and uploaded may be the scope's object rather than a fresh database read.
        TaskRepeat taskRepeat = findRepeatByTaskId(curdHistory.getClientId());
        if (taskRepeat == null) {
            CurdHistoryAction.deleteHistory(curdHistory);
            return;
        }
        taskRepeat.setUpdateTime(System.currentTimeMillis());
        taskRepeat.save();
        HttpManager.getInstance().addRepeat(taskRepeat, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Replays a repeat UPDATE history with the same steps as pushRepeatAdd, using the update
     * request.
     */
    private static void pushRepeatUpdate(CurdHistory curdHistory) {
        TaskRepeat taskRepeat = findRepeatByTaskId(curdHistory.getClientId());
        if (taskRepeat == null) {
            CurdHistoryAction.deleteHistory(curdHistory);
            return;
        }
        taskRepeat.setUpdateTime(System.currentTimeMillis());
        taskRepeat.save();
        HttpManager.getInstance().updateRepeat(taskRepeat, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * 上传重复规则更新
     */
    private static void updateRepeatRemote(TaskRepeat taskRepeat) {
        // Stores an UPDATE history for the taskId when the update fails or is not accepted.
        HttpManager.getInstance().updateRepeat(taskRepeat, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(taskRepeat.getTaskId(),
                            TaskRepeat.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(taskRepeat.getTaskId(),
                        TaskRepeat.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
            }
        });
    }

    /**
     * Local only, by taskNoticeId: no request, no history change and no scheduler restart.
     */
    public static void deleteTaskNoticeById(long taskNoticeId) {
        LitePal.deleteAll(TaskNotice.class, "taskNoticeId = ?" , taskNoticeId + "");
    }

    /**
     * 先删除本地，然后上传云端
     * @param taskNotice 提醒
     */
    public static void deleteNoticeAndSync(TaskNotice taskNotice) {
        // The local row goes first; deleteNoticeRemote then queues a DELETE history if the cloud
        // call fails.
        taskNotice.delete();
        deleteNoticeRemote(taskNotice);
    }

    /**
     * 根据主键删除本地提醒数据
     * @param taskNoticeIds 提醒主键List
     */
    public static void deleteTaskNotices(List<Long> taskNoticeIds) {
        // Same per-id handling as deleteRepeatsByIds, keyed by taskNoticeId. NoticeScheduler is
        // not restarted here.
        if (taskNoticeIds == null || taskNoticeIds.size() <= 0) {
            return;
        }
        for (Long taskNoticeId : taskNoticeIds) {
            if (taskNoticeId == null) {
                continue;
            }
            try {
                deleteTaskNoticeById(taskNoticeId);
                CurdHistoryAction.deleteHistoryByType(taskNoticeId, TaskNotice.class.getSimpleName());
            } catch (Exception e) {
                LogUtils.e("CloudSync", "deleteTaskNotice item failed: " + taskNoticeId, e);
            }
        }
    }

    /**
     * Applies deletions of habit infos from the cloud.
     */
    public static void deleteHabitInfo(List<Long> taskIds) {
        deleteHabitInfos(taskIds);
    }

    /**
     * Applies deletions of notices from the cloud.
     */
    public static void deleteTaskNotice(List<Long> taskNoticeIds) {
        deleteTaskNotices(taskNoticeIds);
    }

    /**
     * Applies deletions of repeat rules from the cloud.
     */
    public static void deleteTaskRepeat(List<Long> taskIds) {
        deleteRepeatsByIds(taskIds);
    }

    /**
     * Deletes the task's repeat rule, notices and habit info, locally and on the cloud.
     */
    public static void deleteTaskTime(Task task) {
        deleteTaskRelatedData(task);
    }

    /**
     * Same result as findHabitInfoByTaskId: the task's first HabitInfo, or null.
     */
    public static HabitInfo getHabitInfo(long taskId) {
        return findHabitInfoByTaskId(taskId);
    }

    /**
     * This method and the next two all delegate to findRepeatByTaskId, so a current TaskQueryScope
     * applies to them too, and findHabitRepeatByTaskId does not check the rule's taskType.
     */
    public static TaskRepeat getTaskRepeat(long taskId) {
        return findRepeatByTaskId(taskId);
    }

    public static TaskRepeat findTaskRepeatByTaskId(long taskId) {
        return findRepeatByTaskId(taskId);
    }

    public static TaskRepeat findHabitRepeatByTaskId(long taskId) {
        return findRepeatByTaskId(taskId);
    }

    /**
     * The task's time with its repeat rule, notices and habit info.
     */
    public static TaskTime getHabitTime(Task task) {
        return buildTaskTimeWithHabit(task);
    }

    /**
     * The task's time with its repeat rule and the notices still to come.
     */
    public static TaskTime getTaskTime(Task task) {
        return buildTaskTime(task);
    }

    /**
     * Saves the time's repeat rule, notices and habit info again, as changed by the caller.
     */
    public static void resetTaskTime(TaskTime taskTime) {
        saveTaskTime(taskTime);
    }

    /**
     * This method and the next two pass a queued CurdHistory unchanged to the matching
     * sync*History dispatcher.
     */
    public static void handleHabitInfoCurd(CurdHistory history) {
        syncHabitHistory(history);
    }

    public static void handleTaskNoticeCurd(CurdHistory history) {
        syncNoticeHistory(history);
    }

    public static void handleTaskRepeatCurd(CurdHistory history) {
        syncRepeatHistory(history);
    }

    /**
     * True when any repeat row exists for the task, finished or not; isRepeatActive is the
     * narrower check.
     */
    public static boolean isRepeatTask(Task task) {
        return hasRepeat(task);
    }

    /**
     * Whether the task has a repeat rule that has not run out.
     */
    public static boolean isRepeatActive(Task task) {
        // hasRepeat is evaluated first, so RepeatTaskManager is consulted only for tasks that have
        // a rule.
        return hasRepeat(task) && !RepeatTaskManager.getInstance().isRepeatFinished(task);
    }

    /**
     * Moves the task's relative notices after its start time changed.
     */
    public static void updateStartTime(long taskId, long startTime) {
        resetNoticeTimes(taskId, startTime);
    }

    /**
     * syncStartTime and updateTaskStartTime do the same as updateStartTime: each calls
     * resetNoticeTimes with its own arguments.
     */
    public static void syncStartTime(long taskId, long startTime) {
        resetNoticeTimes(taskId, startTime);
    }

    public static void updateTaskStartTime(long taskId, long startTime) {
        resetNoticeTimes(taskId, startTime);
    }
}
