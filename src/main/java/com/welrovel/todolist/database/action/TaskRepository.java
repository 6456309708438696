package com.welrovel.todolist.database.action;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.broadcast.NoticeReceiver;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.entity.BaseLitePal;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.ProjectMember;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.fragment.calendar.CalendarFragment;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.FilterSqlBuilder;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.CalendarHelper;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import event.RefreshEvent;
import event.TaskListEvent;
import retrofit2.Response;

/**
 * Every member is static and the class holds no instance state; the mutable caches it touches
 * belong to other classes: CalendarManager, CalendarFragment.eventCountByDay,
 * RepeatTaskManager.taskCache, the disk cache and whatever TaskQueryScope.current() returns.
 */
public class TaskRepository {
    /**
     * Page size of the completed-task lists. A first call with completeTime 0 returns the newest
     * 20 rows, and each later call passes the completeTime of the oldest row already shown to
     * fetch the next 20 completed strictly before it.
     */
    public static final int DEFAULT_LIMIT = 20;

    /**
     * Columns loaded for dated non-habit tasks in the batch cache. The set matches what the
     * uncached branch of refreshTaskCache selects, so a day list built from either source carries
     * the same fields; columns left out keep their Java defaults on the loaded Task objects.
     */
    private static final String[] FULL_COLUMNS = {
            "taskId", "title", "startTime", "endTime", "level", "projectId", "taskType", "completeTime"
    };

    /**
     * Columns loaded for habits in the batch cache, the same set findTopHabitTasks and
     * findNotTopHabits select. completeTime is not among them; collectHabitsOnDay takes the day's
     * completion from the clock-in records instead.
     */
    private static final String[] BRIEF_COLUMNS = {
            "taskId", "title", "startTime", "endTime", "level", "taskType", "projectId"
    };

    /**
     * 删除项目下所有任务，sync 为 true 时标记删除，否则直接删除
     */
    public static void deleteProjectTasks(long projectId, boolean sync) {
        // The sync path only marks rows, so they stay in the table with dataDelete set and show in
        // the recycle bin lists; the stamped deleteTime is what findRecentlyDeletedTasks compares
        // with its 30-day cutoff.
        if (sync) {
            ContentValues values = new ContentValues();
            values.put("dataDelete", true);
            values.put("deleteTime", System.currentTimeMillis());
            // Rows already marked deleted are left alone, so they keep their earlier deleteTime
            // and do not restart their 30 days in the bin.
            String projectTasks = "projectId = ? and dataDelete = 0";
            LitePal.updateAll(Task.class, values, projectTasks, projectId + "");
        } else {
            // Without sync the rows are removed for good, marked ones included, and nothing is
            // sent to the server or queued for it.
            String projectTasks = "projectId = ?";
            LitePal.deleteAll(Task.class, projectTasks, projectId + "");
        }
        // The dates of the affected tasks are not loaded here, so every calendar day cache is
        // dropped at once rather than single days.
        CalendarManager.clearAllCaches();

        // Notices are rebuilt one second later through DelayUtils, after this method has returned;
        // the rebuild runs even when none of the deleted tasks had a notice.
        DelayUtils.postDelayed(() -> refreshHabitsAfterProjectDelete(), 1000L);
    }

    /**
     * 已完成项目任务
     */
    public static List<Task> findCompletedProjectTasks(Project project, int limit, String fshSql) {
        // getCurrentUser() is dereferenced directly, so a signed-in user is required; the same
        // holds for the other methods that start by reading the user id this way.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // A completed task is returned unless its parent is itself a completed, live task of the
        // same project that passes fshSql: with parent 5 and child 9 both done only 5 comes back,
        // while a done child of an open parent is listed at top level. fshSql is pasted into both
        // the subquery and the outer query, so it must be empty or begin with " and ".
        return LitePal.where("userId = ? and projectId = ? and completeTime > 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and projectId = ? and completeTime > 0 and dataDelete = 0" + fshSql + "))" +
                        fshSql
                , userId + "", project.getProjectId() + "", userId + "", project.getProjectId() + "")
                .order("completeTime desc").limit(limit).find(Task.class);
    }

    /**
     * 查询指定时间范围内的待完成任务
     */
    public static List<Task> findPendingTasksInRange(long rangeStart, long rangeEnd, String fshSql, int sortType) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Both branches share the same time windows; the empty-filter branch only leaves fshSql
        // out. Types 0 and 1 must start inside [rangeStart, rangeEnd), type 2 may start any time
        // before rangeEnd, and none may have ended before rangeStart, endTime 0 meaning no end.
        // With range 1000..2000, a type-0 task starting 1500 is in, one starting 500 is out, and a
        // type-2 task starting 500 with endTime 0 is in.
        if (TextUtils.isEmpty(fshSql)) {
            // The eighteen arguments fill the placeholders in order: nine for the outer query
            // (user, then three window values per type) and the same nine again for the parent
            // subquery. Adding a placeholder means adding its value at the matching position in
            // both halves.
            return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and ((taskType = 0 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                            " (taskType = 1 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                            " (taskType = 2 and startTime > 0 and startTime < ? and (endTime = 0 or endTime >= ?))) and" +
                            " (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and ((taskType = 0 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                            " (taskType = 1 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?))" +
                            " or (taskType = 2 and startTime > 0 and startTime < ? and (endTime = 0 or endTime >= ?)))" +
                            "))"
                    , userId + "", rangeStart + "", rangeEnd + "", rangeStart + "",
                            rangeStart + "", rangeEnd + "", rangeStart + "", rangeEnd + "", rangeStart + "",
                            userId + "", rangeStart + "", rangeEnd + "", rangeStart + "",
                            rangeStart + "", rangeEnd + "", rangeStart + "",
                            rangeEnd + "", rangeStart + "")
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        }
        // With a filter, fshSql is added inside the parent subquery as well, so a parent only
        // holds its child back when the parent passes the filter too; a child that passes a filter
        // its parent fails is listed at top level.
        return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and ((taskType = 0 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                        " (taskType = 1 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                        " (taskType = 2 and startTime > 0 and startTime < ? and (endTime = 0 or endTime >= ?))) and" +
                        " (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and ((taskType = 0 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                        " (taskType = 1 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?))" +
                        " or (taskType = 2 and startTime > 0 and startTime < ? and (endTime = 0 or endTime >= ?))) " +
                        fshSql + "))" + fshSql
                , userId + "", rangeStart + "", rangeEnd + "", rangeStart + "",
                        rangeStart + "", rangeEnd + "", rangeStart + "", rangeEnd + "", rangeStart + "",
                        userId + "", rangeStart + "", rangeEnd + "", rangeStart + "",
                        rangeStart + "", rangeEnd + "", rangeStart + "",
                        rangeEnd + "", rangeStart + "")
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 清除任务缓存
     */
    public static void clearTaskListCache(long day) {
        // The key is built from the raw value, so callers must pass the same long they used when
        // the entry was stored; another time of the same day maps to a different key and leaves
        // the entry in place.
        CacheDiskStaticUtils.remove(getTaskListCacheKey(day));
    }

    /**
     * 删除本地日历事件中，dayTime这天的内容
     */
    public static void deleteLocalCalendarTasks(long dayTime) {
        // Matches system-calendar rows that start within the day, or start at or before the day's
        // start and end at or after it; the last two arguments are both the day start. Rows are
        // deleted outright, across users, since there is no userId condition.
        String selection = "localCalendar = 1 and ((startTime >= ? and startTime <= ?) or (startTime <= ? and endTime >= ?))";
        LitePal.deleteAll(Task.class, selection,
                DateUtils.getDayStart(dayTime) + "", DateUtils.getDayEnd(dayTime) + "",
                DateUtils.getDayStart(dayTime) + "", DateUtils.getDayStart(dayTime) + "");
    }

    /**
     * 已完成任务（多个项目）
     */
    public static List<Task> findCompletedTasksInProjects(List<Project> projects, int limit, String fshSql) {
        // Builds an inline list such as "(projectId = 3 or projectId = 8)" from the project ids;
        // the ids are long values written into the text, not bound arguments. At least one project
        // is needed, because the closing bracket is only written after the last element.
        StringBuilder projectSelection = new StringBuilder();
        projectSelection.append("(");
        for (int i = 0; i < projects.size(); i++) {
            Project project = projects.get(i);
            projectSelection.append("projectId = ").append(project.getProjectId());
            if (i < projects.size() - 1) {
                projectSelection.append(" or ");
            } else {
                projectSelection.append(")");
            }
        }
        // There is no userId condition: rows are limited by the project list alone, so completed
        // tasks of other members in these projects are included. The same list text appears in the
        // parent subquery.
        return LitePal.where(projectSelection + " and completeTime > 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where " + projectSelection + " and completeTime > 0 and dataDelete = 0" + fshSql + "))" +
                        fshSql)
                .order("completeTime desc").limit(limit).find(Task.class);
    }

    /**
     * 待完成任务，指定级别
     */
    public static List<Task> findPendingTasksByLevel(int level, long rangeStart, long rangeEnd, String fshSql, int sortType) {
        // Same windows and argument layout as findPendingTasksInRange, with level as the second
        // argument. Level is only required of the returned rows, not of the parent in the
        // subquery, so a child is held back whenever its parent matches the time window, whatever
        // the parent's level.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        if (TextUtils.isEmpty(fshSql)) {
            // Nineteen arguments: user and level, eight window values, then user and eight window
            // values again for the subquery.
            return LitePal.where("userId = ? and level = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and ((taskType = 0 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                            " (taskType = 1 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                            " (taskType = 2 and startTime > 0 and startTime < ? and (endTime = 0 or endTime >= ?))) and" +
                            " (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and ((taskType = 0 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                            " (taskType = 1 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?))" +
                            " or (taskType = 2 and startTime > 0 and startTime < ? and (endTime = 0 or endTime >= ?)))" +
                            "))"
                    , userId + "", level + "", rangeStart + "", rangeEnd + "", rangeStart + "",
                            rangeStart + "", rangeEnd + "", rangeStart + "", rangeEnd + "", rangeStart + "",
                            userId + "", rangeStart + "", rangeEnd + "", rangeStart + "",
                            rangeStart + "", rangeEnd + "", rangeStart + "",
                            rangeEnd + "", rangeStart + "")
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        }
        return LitePal.where("userId = ? and level = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and ((taskType = 0 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                        " (taskType = 1 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                        " (taskType = 2 and startTime > 0 and startTime < ? and (endTime = 0 or endTime >= ?))) and" +
                        " (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and ((taskType = 0 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                        " (taskType = 1 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?))" +
                        " or (taskType = 2 and startTime > 0 and startTime < ? and (endTime = 0 or endTime >= ?))) " +
                        fshSql + "))" + fshSql
                , userId + "", level + "", rangeStart + "", rangeEnd + "", rangeStart + "",
                        rangeStart + "", rangeEnd + "", rangeStart + "", rangeEnd + "", rangeStart + "",
                        userId + "", rangeStart + "", rangeEnd + "", rangeStart + "",
                        rangeStart + "", rangeEnd + "", rangeStart + "",
                        rangeEnd + "", rangeStart + "")
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 恢复任务失败，重试
     */
    private static void retryRestoreTask(CurdHistory curdHistory) {
        // Replays a queued restore by its client id. The history row is removed only after a
        // response whose body reports success, so a transport failure or a rejected reply leaves
        // it queued for the next replay.
        HttpManager.getInstance().restoreTask(curdHistory.getClientId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onFailure(Throwable t) {

            }

            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                // A missing body, as Retrofit gives for an unsuccessful HTTP status, is handled
                // the same way as isSucceed() being false.
                if (response.body() == null || !response.body().isSucceed()) {
                    return;
                }
                CurdHistoryAction.deleteHistory(curdHistory);
            }
        });
    }

    /**
     * 递归标记删除所有子任务
     */
    public static List<Task> softDeleteSubTasks(Task task) {
        // Walks the live subtree depth first in manual order: with children A (which has A1) and
        // B, the result is [A, A1, B]. Each child is saved as deleted and sent its own delete
        // request.
        List<Task> childTasks = findChildTasksByWeight(task.getTaskId());
        List<Task> deletedTasks = new ArrayList<>();
        if (childTasks != null && childTasks.size() > 0) {
            for (Task childTask : childTasks) {
                childTask.setDataDelete(true);
                // The local mark is saved before the request goes out, so it stands even if the
                // upload fails; syncDeleteTask then records a DELETE entry for a later replay.
                childTask.save();
                // 同步云端删除
                syncDeleteTask(childTask);
                deletedTasks.add(childTask);
                // 继续向下递归
                if (childTask.isHasChild()) {
                    // The descent follows the hasChild flag, so rows stored under a child whose
                    // flag is false are not reached by this walk.
                    deletedTasks.addAll(softDeleteSubTasks(childTask));
                }
            }
        }
        return deletedTasks;
    }

    /**
     * completeTime 0 loads the newest DEFAULT_LIMIT completed tasks; a nonzero value loads the
     * next page, completed strictly before it. isShowAll widens the search to the project plus its
     * child projects.
     */
    public static List<Task> findCompletedTasksForProject(Project project, long completeTime, String fshSql) {
        // 如果包含子项目
        if (project.isShowAll()) {
            // The project itself is listed first, followed by what ProjectRepository returns as
            // its child projects; only their ids end up in the query.
            List<Project> projects = new ArrayList<>();
            projects.add(project);
            projects.addAll(ProjectRepository.findChildProjects(project.getProjectId()));
            return findCompletedInProjects(projects, completeTime, fshSql);
        } else {
            return TaskRepository.findCompletedProjectTasksBefore(project, completeTime, fshSql);
        }
    }

    /**
     * 获取指定标签下的非置顶待完成任务
     */
    public static List<Task> findTasksByTag(long tagId) {
        // Two queries are joined: dated tasks ordered by start time first, then undated tasks
        // (startTime 0) ordered by project id, so every undated task comes after all dated ones.
        List<Task> tasks = new ArrayList<>();
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Tags are matched through the task_taglist join table, whose task_id holds the row's id
        // column, not its taskId. A child is held back when its parent is also an open, unpinned,
        // tagged task of the user; no fshSql is applied here.
        tasks.addAll(LitePal.where("userId = ? and startTime > 0 and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                                " and id in" +
                                " (select task_id from task_taglist where taglist = ?)" +
                                " and (parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                                " and id in (select task_id from task_taglist where taglist = ?)" +
                                "))"
                        , userId + "", tagId + "", userId + "", tagId + "")
                .order("startTime asc")
                .find(Task.class));
        tasks.addAll(LitePal.where("userId = ? and startTime = 0 and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                                " and id in" +
                                " (select task_id from task_taglist where taglist = ?)" +
                                " and (parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                                " and id in (select task_id from task_taglist where taglist = ?)" +
                                "))"
                        , userId + "", tagId + "", userId + "", tagId + "")
                .order("projectId asc")
                .find(Task.class));
        return tasks;
    }

    /**
     * 恢复任务同步
     */
    private static void syncRestoreTask(Task task) {
        // Any outcome except a successful body records a RESTORE entry keyed by taskId, which
        // retryPendingSync later hands to retryRestoreTask.
        HttpManager.getInstance().restoreTask(task.getTaskId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(task.getTaskId(), Task.class.getSimpleName(), CurdHistory.ACTION_TYPE_RESTORE));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(task.getTaskId(), Task.class.getSimpleName(), CurdHistory.ACTION_TYPE_RESTORE));
                }
            }
        });
    }

    /**
     * 删除任务失败，重试
     */
    private static void retryDeleteTask(CurdHistory curdHistory) {
        // Replays a queued delete by its client id; the entry is dropped only on success, and a
        // transport failure leaves it untouched for the next run.
        HttpManager.getInstance().deleteTask(curdHistory.getClientId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onFailure(Throwable t) {

            }

            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    return;
                }
                CurdHistoryAction.deleteHistory(curdHistory);
            }
        });
    }

    /**
     * 已完成项目任务（数量限制）
     */
    public static List<Task> findCompletedTasksLimited(Project project, int limit, String fshSql) {
        // 如果包含子项目
        if (project.isShowAll()) {
            // Same widening as findCompletedTasksForProject, but with a fixed row count instead of
            // paging by completeTime.
            List<Project> projects = new ArrayList<>();
            projects.add(project);
            projects.addAll(ProjectRepository.findChildProjects(project.getProjectId()));
            return findCompletedTasksInProjects(projects, limit, fshSql);
        }
        // A single project goes through findCompletedProjectTasks, which also filters on the
        // current user, while the multi-project query has no user condition.
        return findCompletedProjectTasks(project, limit, fshSql);
    }

    /**
     * 指定日期的日程数量
     */
    public static int countDayTasks(long startOfDay, long endOfDay) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Counts open type-0 tasks that start before endOfDay and have not ended before
        // startOfDay, so an open-ended task started days earlier still counts. For a day
        // 1000..2000, a task started at 100 with endTime 0 counts, one that ended at 900 does not.
        // Pinned tasks and children are included.
        return LitePal.where("userId = ? and taskType = 0 and startTime > 0 and startTime < ? and (endTime = 0 or endTime >= ?)" +
                        " and completeTime = 0 and dataDelete = 0", userId + "",
                        endOfDay + "", startOfDay + "")
                .count(Task.class);
    }

    /**
     * 恢复已删除的任务
     *
     * @return 是否需要重新创建提醒
     */
    public static boolean restoreDeletedTask(AppCompatActivity activity, Task task, boolean refreshFlag) {

        // 检查是否超出保存数量限制
        if (!TaskRepository.isProjectWithinLimit(task.getProjectId())) {
            // Over the quota the task stays deleted: the VIP prompt is shown and false is returned
            // before anything is changed.
            VipUtils.showVipTip(activity, activity.getString(R.string.vip_tip_task_title),
                    activity.getString(R.string.vip_tip_task_content));
            return false;
        }

        // 如果项目不存在则恢复项目，项目找不到则放到收集箱
        if (!ProjectRepository.existsProject(task.getProjectId())) {
            // When existsProject reports no live project, a stored row for the id is revived and
            // saved; if no row is found at all, the task moves to the project given by
            // Project.getDefaultId().
            Project project = ProjectRepository.findProject(task.getProjectId());
            if (project != null) {
                project.setDataDelete(false);
                ProjectRepository.updateProject(project);
            } else {
                task.setProjectId(Project.getDefaultId());
            }
        }

        // 获取任务时间信息
        TaskTime taskTime = TaskCloudSync.getTaskTime(task);

        // 判断父任务是否存在
        if (task.getParentTaskId() != 0) {
            // findExistingTaskId only finds parents that are not deleted, so a parent still in the
            // bin also turns the task into a top-level task.
            Task parentTask = TaskRepository.findExistingTaskId(task.getParentTaskId());
            if (parentTask == null) {
                // 父任务不存在则变更到根任务
                task.setParentTaskId(0L);
            }
        }

        // 恢复任务
        task.setDataDelete(false);
        // updateTime is stamped before saving, so the uploaded copy carries this restore as its
        // latest change when mergeRemoteTasks compares update times.
        task.setUpdateTime(System.currentTimeMillis());
        task.save();
        // Only this task is restored; its children stay marked deleted.
        syncRestoreTask(task);

        // Reminders are not recreated here. The time info read before saving decides the return
        // value, true when it holds at least one notice, and acting on it is left to the caller.
        boolean needCreateNotice = taskTime != null && taskTime.getTaskNotices() != null && taskTime.getTaskNotices().size() > 0;
        // Invalidates the calendar days the task covers so it appears on them again.
        refreshTaskAlarms(task);

        if (refreshFlag) {
            EventBus.getDefault().post(new RefreshEvent());
        }
        return needCreateNotice;
    }

    /**
     * 同步删除任务
     */
    private static void syncDeleteTask(Task task) {
        // Records a DELETE entry on any failure; while that entry exists, mergeRemoteTasks ignores
        // the server's copy of the task.
        HttpManager.getInstance().deleteTask(task.getTaskId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(task.getTaskId(), Task.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(task.getTaskId(), Task.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
                }
            }
        });
    }

    /**
     * 获取指定标签下的已完成任务
     */
    public static List<Task> findCompletedTasksByTag(long tagId) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Completed tagged tasks, newest first; a completed child is held back when its completed
        // parent carries the tag too. Given-up tasks are included, since giveUp is not checked.
        return LitePal.where("userId = ? and completeTime > 0 and dataDelete = 0" +
                                " and id in" +
                                " (select task_id from task_taglist where taglist = ?)" +
                                " and (parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime > 0 and dataDelete = 0" +
                                " and id in (select task_id from task_taglist where taglist = ?)" +
                                "))"
                        , userId + "", tagId + "", userId + "", tagId + "")
                .order("completeTime desc")
                .find(Task.class);
    }

    /**
     * 项目下待完成普通任务数量
     */
    public static int countProjectPendingNormalTasks(Project project) {
        // No userId condition: counts open type-0 tasks of every member of the project, pinned
        // ones and children included.
        return LitePal.where("projectId = ? and taskType = 0 and completeTime = 0 and dataDelete = 0",
                        project.getProjectId() + "")
                .count(Task.class);
    }

    /**
     * 习惯任务在指定天是否需要显示为待完成
     */
    private static boolean isTaskDueOn(Task task, long dayTime) {
        // A habit is due when its repeat rule hits the day and it has no clock-in yet, except that
        // a multi-clock habit stays due after a clock-in. A daily single-clock habit already
        // clocked today is therefore not due.
        boolean due = RepeatTaskManager.getInstance().isRepeatOnDay(task, dayTime);
        if (due && ClockedHistoryRepository.isClocked(task.getTaskId(), dayTime) && !RepeatTaskManager.getInstance().isMultiClock(task)) {
            due = false;
        }
        return due;
    }

    /**
     * 标记删除任务，并且他的所有子任务
     *
     * @param task     要删除的任务
     * @param needLoad 是否需要通知刷新页面
     */
    public static List<Task> softDeleteTaskTree(Task task, boolean needLoad) {
        // The root is marked and uploaded first; its descendants follow through
        // softDeleteSubTasks, so the returned list starts with the root and then holds the subtree
        // depth first.
        task.setDataDelete(true);
        task.save();
        syncDeleteTask(task);

        List<Task> deletedTasks = new ArrayList<>();
        deletedTasks.add(task);
        // The subtree walk only starts when the root's hasChild flag is set.
        if (task.isHasChild()) {
            deletedTasks.addAll(softDeleteSubTasks(task));
        }

        // Notices are cancelled for every task in the returned list, the root and all descendants
        // alike.
        for (Task deletedTask : deletedTasks) {
            // 取消提醒
            NoticeReceiver.cancelTaskNotice(deletedTask);
        }

        // 刷新日历
        refreshTaskAlarms(task);

        // needLoad posts both a general refresh and a TaskListEvent that carries the deleted tasks
        // themselves.
        if (needLoad) {
            EventBus.getDefault().post(new RefreshEvent());
            EventBus.getDefault().post(new TaskListEvent(deletedTasks));
        }

        // Notices are rebuilt a second later only when NoticeScheduler.containsTasks reports any
        // of the deleted tasks.
        if (NoticeScheduler.getInstance().containsTasks(deletedTasks)) {
            DelayUtils.postDelayed(() -> refreshHabitsAfterTasksDelete(), 1000L);
        }
        return deletedTasks;
    }

    /**
     * 已完成的普通任务数量
     */
    public static int countCompletedNormalTasks(String fshSql) {
        // Given-up tasks are excluded, so the count covers tasks finished rather than abandoned.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        return LitePal.where("userId = ? and taskType = 0 and completeTime > 0 and giveUp = 0 and dataDelete = 0" + fshSql, userId + "")
                .count(Task.class);
    }

    /**
     * 指定时间段内的日程数量（包含跨天的日程）
     */
    public static int countDayTasksInRange(long startOfDay, long endOfDay) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Counts open type-0 tasks that start within [startOfDay, endOfDay) or started earlier and
        // end at or after startOfDay; the last condition drops open-ended tasks from earlier days.
        // With range 1000..2000, a task from 100 ending at 1500 counts, one from 100 with endTime
        // 0 does not, unlike in countDayTasks.
        return LitePal.where("userId = ? and taskType = 0 and ((startTime >= ? and startTime < ?) or (startTime < ? and endTime >= ?))" +
                        " and (endTime = 0 or endTime >= ?) and completeTime = 0 and dataDelete = 0", userId + "",
                        startOfDay + "", endOfDay + "", startOfDay + "", startOfDay + "", startOfDay + "")
                .count(Task.class);
    }

    /**
     * 合并任务内容，任务内容单独保存在任务内容表中
     */
    private static void mergeTaskContent(Task oldTask, Task task) {
        // The old content row is looked up through the local task's contentId, because the
        // incoming task's contentId is replaced below.
        TaskContent taskContent = null;
        if (oldTask.getContentId() != 0) {
            taskContent = TaskContentAction.findTaskContentById(oldTask.getContentId());
        }
        // With no incoming text or file list and no old row, the local contentId is kept as it is,
        // which is either 0 or an id whose row was not found.
        if (TextUtils.isEmpty(task.getContent()) && TextUtils.isEmpty(task.getFields()) && taskContent == null) {
            // 任务内容都为空直接沿用原内容Id
            task.setContentId(oldTask.getContentId());
        } else {
            // 新建或者更新任务内容
            if (taskContent == null) {
                taskContent = new TaskContent();
            }
            // Otherwise the incoming values overwrite the old row or fill a new one, so an empty
            // incoming text clears text stored before.
            taskContent.setContent(task.getContent());
            taskContent.setFileList(task.getFields());
            // saveTaskContent returns the id the task now points to, the old row's or the new
            // one's.
            task.setContentId(TaskContentAction.saveTaskContent(taskContent));
        }
    }

    /**
     * 批量删除任务
     */
    public static void softDeleteTasks(List<Long> taskIds) {
        // Null or empty input does nothing, not even the refresh event.
        if (taskIds != null && taskIds.size() > 0) {
            for (Long taskId : taskIds) {
                if (taskId == null) {
                    continue;
                }
                try {
                    // Only live rows match, so an id that is already deleted or unknown goes
                    // straight to clearing its queued entries. Nothing is uploaded and no notice
                    // is cancelled here, and children are not touched.
                    Task task = LitePal.where("taskId = ? and dataDelete = 0", taskId + "")
                            .findFirst(Task.class);
                    // 删除任务
                    if (task != null) {
                        task.setDataDelete(true);
                        task.save();
                        // 移除缓存
                        RepeatTaskManager.getInstance().taskCache.remove(task.getTaskId());
                        refreshTaskAlarms(task);
                    }
                    // 清除同步历史
                    CurdHistoryAction.deleteClientHistories(taskId, Task.class.getSimpleName());
                } catch (Exception e) {
                    // A failure on one id is logged and the loop goes on with the next id.
                    LogUtils.e("CloudSync", "deleteTask item failed: " + taskId, e);
                }
            }
            // One refresh event is posted after the whole batch, even when no id matched a row.
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    public static int countProjectPendingTasks(Project project) {
        // A normal project counts its open non-habit tasks from any user, then adds its habits
        // that are due today.
        if (project.getProjectType() == Project.TYPE_NORMAL) {
            int count = LitePal.where("projectId = ? and completeTime = 0 and taskType != ? and dataDelete = 0",
                            project.getProjectId() + "", "2")
                    .count(Task.class);
            // 统计习惯数量
            count += countProjectHabits(project.getProjectId());
            return count;
        } else {
            // Other project types count over all of the current user's tasks: habits with no end
            // date that are due today, plus the project's day tasks and its time tasks. The habit
            // part always checks today, whatever date the project stands for.
            List<Task> tasks = findHabitTasksWithoutEnd();
            long dayTime = DateUtils.getDayStart(System.currentTimeMillis());
            int count = 0;
            for (Task task : tasks) {
                if (!isTaskDueOn(task, dayTime)) {
                    continue;
                }
                count++;
            }
            int dayCount;
            // A tomorrow project counts only tasks overlapping its range, while other date
            // projects also count open-ended tasks started earlier, as countDayTasks does.
            if (project.getDate() == Project.DATE_TOMORROW) {
                dayCount = countDayTasksInRange(DateUtils.getProjectStartTime(project), DateUtils.getProjectEndTime(project));
            } else {
                dayCount = countDayTasks(DateUtils.getProjectStartTime(project), DateUtils.getProjectEndTime(project));
            }
            count += dayCount;
            // countTasksInTimeRange has no completeTime condition, so completed time tasks are
            // added as well.
            count += countTasksInTimeRange(DateUtils.getProjectStartTime(project), DateUtils.getProjectEndTime(project));
            return count;
        }
    }

    /**
     * 带有子任务的任务列表
     */
    public static List<Task> findParentTasks(String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Live tasks flagged as parents, completed ones included, in manual order; fshSql is
        // appended as is.
        return LitePal.where("userId = ? and dataDelete = 0  and hasChild = 1" + fshSql, userId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 将所有已完成的父任务重置为未完成状态
     */
    public static List<Task> reopenCompletedParents(Task task) {
        // Climbs the parent chain and stops at the first parent that is not complete: for A → B →
        // C with B and A done, reopening C returns [B, A]; if B is open, A stays done. Each
        // reopened parent is saved and uploaded without a refresh event.
        List<Task> resetTasks = new ArrayList<>();
        if (task.getParentTaskId() != 0) {
            Task parentTask = TaskRepository.findTaskById(task.getParentTaskId());
            if (parentTask != null && parentTask.isComplete()) {
                parentTask.setComplete(false);
                // giveUp is cleared too, so a parent given up earlier comes back as an ordinary
                // open task.
                parentTask.setGiveUp(false);
                TaskRepository.updateTaskState(parentTask, false);
                resetTasks.add(parentTask);
                resetTasks.addAll(reopenCompletedParents(parentTask));
            }
        }
        return resetTasks;
    }

    /**
     * 标记删除单个任务
     *
     * @param task     要删除的任务
     * @param needLoad 是否需要通知刷新页面
     */
    public static void softDeleteSingleTask(Task task, boolean needLoad) {
        // Unlike softDeleteTaskTree, children are left as they are and no TaskListEvent is posted.
        task.setDataDelete(true);
        task.save();
        syncDeleteTask(task);

        NoticeReceiver.cancelTaskNotice(task);

        refreshTaskAlarms(task);
        if (needLoad) {
            EventBus.getDefault().post(new RefreshEvent());
        }
        // The delayed notice rebuild runs only when NoticeScheduler holds this task id.
        if (NoticeScheduler.getInstance().containsTask(task.getTaskId())) {
            DelayUtils.postDelayed(() -> refreshHabitsAfterTaskDelete(), 1000L);
        }
    }

    /**
     * 统计指定天的任务数量：待完成、已过期、已完成
     */
    public static int[] countDayTaskStats(long time, String fshSql, boolean now) {
        // Inside an active batch scope that covers the day, counts come from range-wide lists
        // loaded once per scope, instead of two queries and two habit scans per day.
        TaskQueryScope scope = TaskQueryScope.current();
        if (scope != null && scope.inRange(time)) {
            return countDayStatsFromCache(scope, time, fshSql, now);
        }
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        String dayStart = "" + DateUtils.getDayStart(time);
        String dayEnd = "" + DateUtils.getDayEnd(time);
        // Completed type-0 tasks that belong to the day: those overlapping it, and undated ones
        // completed during it.
        int complete = LitePal.where("userId = ? and completeTime > 0 and dataDelete = 0 and taskType = 0 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?) or (startTime = 0 and completeTime >= ? and completeTime <= ?))"
                        + fshSql
                , userId + "", dayStart, dayEnd, dayStart, dayStart, dayStart, dayEnd)
                .count(Task.class);
        // Open type-0 tasks overlapping the day; the same number becomes pending or expired
        // depending on the date.
        int task = LitePal.where("userId = ? and completeTime = 0 and dataDelete = 0 and taskType = 0 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))"
                        + fshSql
                , userId + "", dayStart, dayEnd, dayStart, dayStart)
                .count(Task.class);

        long dayTime = DateUtils.getDayStart(time);
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        // Example: counting yesterday with 2 open tasks and 1 completed gives pending 0, expired 2
        // and complete 1 before any habit is added.
        boolean past = dayTime < today;
        // 今天之前的未完成统计为已过期，其他统计为待完成
        int pendingCount = past ? 0 : task;
        int expiredCount = past ? task : 0;

        // Reads as (!now && dayTime <= today) || isToday: habits are counted for today always, for
        // past days only when now is false, and never for future days.
        if (!now && dayTime <= today || TimeUtils.isToday(time)) {
            boolean isToday = TimeUtils.isToday(time);
            // 添加习惯数量
            List<Task> tasks = new ArrayList<>();
            tasks.addAll(findTopHabits(time, true, fshSql));
            tasks.addAll(findNonTopHabits(time, true, fshSql));
            for (Task cTask : tasks) {
                // A clock-in completes a habit on past days; on today a multi-clock habit with a
                // clock-in still counts as pending, and an unclocked habit counts as expired or
                // pending by date.
                if (ClockedHistoryRepository.isClocked(cTask.getTaskId(), time)
                        && (!isToday || !RepeatTaskManager.getInstance().isMultiClock(cTask))) {
                    complete++;
                } else if (past) {
                    expiredCount++;
                } else {
                    pendingCount++;
                }
            }
        }
        // Result order is {pending, expired, complete}; countTaskStatusForDay returns its two
        // counts in a different order.
        return new int[]{pendingCount, expiredCount, complete};
    }

    public static Task findTaskWithNotice(long taskId) {
        // Only taskId and noticeInfo are loaded; every other field keeps its Java default and does
        // not reflect the row.
        return LitePal.select("taskId", "noticeInfo").where("taskId = ?", taskId + "").findFirst(Task.class);
    }

    /**
     * 清除任务相关的日历缓存
     */
    private static void refreshTaskAlarms(Task task) {
        // Null input is ignored.
        if (task == null) {
            return;
        }

        // Drops the task's entry from the calendar's per-task day counts, keyed by taskId.
        CalendarFragment.eventCountByDay.remove(task.getTaskId());
        if (task.getTaskType() != Task.TYPE_HABIT) {
            // Removes the days recorded for this task on an earlier calendar pass and invalidates
            // each, which covers the days the task occupied before its dates changed.
            List<Long> oldDays = CalendarManager.dayKeys.remove(task.getTaskId());
            if (oldDays != null) {
                for (Long day : oldDays) {
                    if (day != null) {
                        CalendarManager.invalidateDay(day);
                    }
                }
            }

            if (task.getStartTime() > 0) {
                // For repeating tasks, when the config asks for it, every cached day key greater
                // than the current time is invalidated and the task's repeat cache entry is
                // dropped. The keys are first copied into a list and then invalidated one by one.
                if (TaskCloudSync.isRepeatTask(task) && TaskConfigAction.isRefreshFutureRepeat()) {
                    List<Long> futureDays = new ArrayList<>();
                    for (Long day : CalendarManager.taskCache.keySet()) {
                        if (day > System.currentTimeMillis()) {
                            futureDays.add(day);
                        }
                    }
                    for (Long day : futureDays) {
                        CalendarManager.invalidateDay(day);
                    }
                    RepeatTaskManager.getInstance().taskCache.remove(task.getTaskId());
                }

                // A task with no end only touches its start day.
                if (task.getEndTime() == 0) {
                    CalendarManager.invalidateDay(DateUtils.getDayStart(task.getStartTime()));
                } else {
                    long endDayTime = DateUtils.getDayStart(task.getEndTime());
                    long startDayTime = DateUtils.getDayStart(task.getStartTime());
                    // Spans longer than 366 days clear every cache at once; shorter spans are
                    // invalidated from the last day back to the first, e.g. start day D and end
                    // day D+2 invalidate D+2, D+1 and D. An end before the start invalidates
                    // nothing.
                    if (endDayTime >= startDayTime && (endDayTime - startDayTime) / 86400000L > 366L) {
                        CalendarManager.clearAllCaches();
                    } else {
                        while (endDayTime >= startDayTime) {
                            CalendarManager.invalidateDay(endDayTime);
                            endDayTime = DateUtils.addDays(endDayTime, -1);
                        }
                    }
                }
            }
        } else if (task.getStartTime() > 0) {
            // A dated habit invalidates every day from its start day up to today; a start later
            // than today invalidates nothing, and more than 366 days clears every cache.
            long endDayTime = DateUtils.getDayStart(System.currentTimeMillis());
            long startDayTime = DateUtils.getDayStart(task.getStartTime());
            if (endDayTime >= startDayTime && (endDayTime - startDayTime) / 86400000L > 366L) {
                CalendarManager.clearAllCaches();
            } else {
                while (endDayTime >= startDayTime) {
                    CalendarManager.invalidateDay(endDayTime);
                    endDayTime = DateUtils.addDays(endDayTime, -1);
                }
            }
        }
    }

    /**
     * 筛选指定天需要显示的习惯任务副本
     */
    private static List<Task> collectHabitsOnDay(List<Task> habits, long time, int limit, boolean showCompleted) {
        // Works on copies: the habits come from the batch cache that every day of the range reads,
        // and setting the day's complete flag on a copy leaves the cached objects unchanged.
        List<Task> result = new ArrayList<>();
        for (Task task : habits) {
            // Habits that start after the given time, or whose repeat rule misses the day, are
            // skipped.
            if (task.getStartTime() > time || !RepeatTaskManager.getInstance().isRepeatOnDay(task, time)) {
                continue;
            }
            boolean isComplete = ClockedHistoryRepository.isClocked(task.getTaskId(), time);
            // Unless completed items are shown, a single-clock habit already clocked that day is
            // skipped; multi-clock habits are kept either way.
            if (!showCompleted && isComplete && !RepeatTaskManager.getInstance().isMultiClock(task)) {
                continue;
            }
            Task copy = copyTaskSummary(task);
            // habitStatus is -1 for a habit isHabitPaused reports as paused and 0 otherwise;
            // complete records the day's clock-in.
            copy.setHabitStatus(RepeatTaskManager.getInstance().isHabitPaused(copy) ? -1 : 0);
            copy.setComplete(isComplete);
            result.add(copy);
            // limit counts only the habits added by this call, since result starts empty.
            if (result.size() == limit) {
                break;
            }
        }
        return result;
    }

    /**
     * 从批量缓存统计指定天的任务数量：待完成、已过期、已完成
     */
    private static int[] countDayStatsFromCache(TaskQueryScope scope, long time, String fshSql, boolean now) {
        // counts[0] is the completed count and counts[1] the open count, in the order
        // countTaskStatusForDay returns them.
        int[] counts = countTaskStatusForDay(getCachedDayNormal(scope, fshSql), time);
        int complete = counts[0];
        int task = counts[1];
        long dayTime = DateUtils.getDayStart(time);
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        boolean past = dayTime < today;
        int pendingCount = past ? 0 : task;
        int expiredCount = past ? task : 0;
        if (!now && dayTime <= today || TimeUtils.isToday(time)) {
            boolean isToday = TimeUtils.isToday(time);
            List<Task> tasks = new ArrayList<>();
            // Pinned habits are filtered by the repeat rule only, as in findTopHabits, which has
            // no start-time condition; unpinned ones also need startTime <= time, as in
            // findNonTopHabits.
            for (Task habit : getCachedTopHabits(scope, fshSql)) {
                if (RepeatTaskManager.getInstance().isRepeatOnDay(habit, time)) {
                    tasks.add(habit);
                }
            }
            for (Task habit : getCachedNoTopHabits(scope, fshSql)) {
                if (habit.getStartTime() <= time && RepeatTaskManager.getInstance().isRepeatOnDay(habit, time)) {
                    tasks.add(habit);
                }
            }
            // Same classification as in countDayTaskStats: clocked counts as complete unless it is
            // today and the habit allows several clock-ins, otherwise expired for past days and
            // pending for the rest.
            for (Task cTask : tasks) {
                if (ClockedHistoryRepository.isClocked(cTask.getTaskId(), time)
                        && (!isToday || !RepeatTaskManager.getInstance().isMultiClock(cTask))) {
                    complete++;
                } else if (past) {
                    expiredCount++;
                } else {
                    pendingCount++;
                }
            }
        }
        return new int[]{pendingCount, expiredCount, complete};
    }

    /**
     * 查询任务开始时间和结束时间
     */
    public static Task findTaskTimeRange(long taskId) {
        // Loads only id, start and end; other fields stay at their defaults.
        return LitePal.select("taskId", "startTime", "endTime").where("taskId = ?", taskId + "").findFirst(Task.class);
    }

    /**
     * 重试同步失败的任务更新
     */
    private static void retryUpdateTask(CurdHistory curdHistory) {
        // Reloads the task by its client id and sends its current state, not the state at the time
        // of the failure.
        Task task = findTaskById(curdHistory.getClientId());
        if (task != null) {
            // Stamping updateTime and saving first makes the replayed change the newest one when
            // mergeRemoteTasks compares update times.
            task.setUpdateTime(System.currentTimeMillis());
            // The text and file list are stored in the TaskContent row; they are copied onto the
            // task so the upload carries them, and an empty file list leaves the task's fields
            // unchanged.
            if (task.getContentId() != 0) {
                TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
                if (taskContent != null) {
                    task.setContent(taskContent.getContent());
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        task.setFields(taskContent.getFileList());
                    }
                }
            }
            task.save();
            HttpManager.getInstance().updateTask(task, new MyCallback<CommonBaseJson<Boolean>>() {
                @Override
                public void onFailure(Throwable t) {

                }

                @Override
                public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                    // Only a successful body removes the entry; any failure leaves it for the next
                    // replay.
                    if (response.body() != null && response.body().isSucceed()) {
                        CurdHistoryAction.deleteHistory(curdHistory);
                    }
                }
            });
        } else {
            // A task that no longer exists locally has nothing to send, so its entry is dropped.
            CurdHistoryAction.deleteHistory(curdHistory);
        }
    }

    /**
     * 根据配置过滤掉父任务仍然存在的子任务
     *
     * @param tasks 任务列表
     * @return 过滤后的任务列表
     */
    public static List<Task> filterOrphanSubTasks(List<Task> tasks) {
        // With the hide-child setting on, any task whose parent row is still stored is dropped,
        // whatever that parent's state, since findTaskById does not check dataDelete; a child
        // whose parent row is gone stays. With the setting off, or for null or empty input, the
        // same list object is returned.
        if (tasks != null && !tasks.isEmpty() && ConfigSettingAction.isHideChildTask()) {
            List<Task> result = new ArrayList<>();
            for (Task task : tasks) {
                if (task.getParentTaskId() != 0 && TaskRepository.findTaskById(task.getParentTaskId()) != null) {
                    continue;
                }
                result.add(task);
            }
            return result;
        }
        return tasks;
    }

    /**
     * 查询指定父任务下的子任务(删除的任务)
     */
    public static List<Task> findChildTasks(long parentTaskId) {
        // A parent's deleted children for the recycle bin; live children are left out.
        return LitePal.where("userId = ? and parentTaskId = ? and dataDelete = 1", MyApplication.getInstance().getCurrentUser().getUserId() + "",
                        parentTaskId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 读取任务缓存，没有缓存时查询并写入缓存
     */
    public static List<Task> getCachedTasks(long date, boolean showCompleted, String fshSql, boolean showRepeat, boolean hidePastHabit, boolean showLocalCalendar) {
        List<Task> tasks = new ArrayList<>();
        try {
            // The key joins the date and the user id, so two accounts on one device keep separate
            // entries.
            String cacheString = CacheDiskStaticUtils.getString(getTaskListCacheKey(date));
            Gson gson = new Gson();
            // A missing or empty entry triggers a fresh query for up to 8 items; an empty result
            // is stored as the "no data" marker, so the next call for that day reads the marker
            // instead of querying.
            if (TextUtils.isEmpty(cacheString)) {
                List<Task> refreshedTasks = refreshTaskCache(date, showCompleted, fshSql, showRepeat, hidePastHabit, showLocalCalendar, 8);
                // The old entry is removed before the new value is put.
                CacheDiskStaticUtils.remove(getTaskListCacheKey(date));
                if (refreshedTasks != null && refreshedTasks.size() > 0) {
                    CacheDiskStaticUtils.put(getTaskListCacheKey(date),
                            new Gson().toJson(refreshedTasks));
                } else {
                    CacheDiskStaticUtils.put(getTaskListCacheKey(date), "no data");
                }
                return refreshedTasks;
            }
            // The marker string reads back as an empty list.
            if (!"no data".equals(cacheString)) {
                tasks = gson.fromJson(cacheString, new TypeToken<List<Task>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Any failure, such as stored JSON that no longer parses into tasks, removes the entry
            // so the next call queries again; this call then returns an empty list.
            CacheDiskStaticUtils.remove(getTaskListCacheKey(date));
        }
        return tasks;
    }

    /**
     * 同步更新云端任务
     */
    private static void syncUpdateTask(Task task) {
        // The task row keeps only contentId, so the text and file list are read from TaskContent
        // and set on the task before upload; an empty file list leaves the task's fields
        // untouched.
        if (task.getContentId() != 0) {
            TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContent != null) {
                task.setContent(taskContent.getContent());
                if (!TextUtils.isEmpty(taskContent.getFileList())) {
                    task.setFields(taskContent.getFileList());
                }
            }
        }
        HttpManager.getInstance().updateTask(task, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onFailure(Throwable t) {
                // An UPDATE entry on failure is replayed by retryUpdateTask, which reloads the
                // task and sends its state at that later time.
                CurdHistoryAction.addHistory(new CurdHistory(task.getTaskId(), Task.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(task.getTaskId(), Task.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
                }
            }
        });
    }

    /**
     * 彻底删除任务：从本地数据库删除任务及其内容、时间、打卡记录
     */
    public static void deleteTaskAndRelated(Task task) {
        // Removes the row outright with no server request; related data is then deleted through
        // the ids still held on the in-memory task.
        task.delete();
        // Content is deleted only when one was stored, time rows only for dated tasks, and
        // clock-in records only for habits.
        if (task.getContentId() != 0) {
            TaskContentAction.deleteTaskContent(task.getContentId());
        }
        if (task.getStartTime() != 0) {
            TaskCloudSync.deleteTaskTime(task);
        }
        if (task.getTaskType() == Task.TYPE_HABIT) {
            ClockedHistoryRepository.deleteClockedHistories(task.getTaskId());
        }
    }

    /**
     * 查询回收站中最近30天内删除的任务
     */
    public static List<Task> findRecentlyDeletedTasks(Project project) {
        // The window is 86,400,000 ms × 30 = 2,592,000,000 ms before now; tasks deleted earlier
        // than that are not listed.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        long thirtyDaysAgo = System.currentTimeMillis() - 86400000L * 30L;
        // A project id of 0 lists the current user's deleted tasks in all projects; a real id
        // lists that project's deleted tasks from any user. Newest deletions come first, then
        // manual order.
        if (project.getProjectId() != 0) {
            return LitePal.where("projectId = ? and dataDelete = 1 and deleteTime > ?",
                            project.getProjectId() + "", thirtyDaysAgo + "")
                    .order("deleteTime desc, positionWeight desc")
                    .find(Task.class);
        }
        return LitePal.where("userId = ? and dataDelete = 1 and deleteTime > ?",
                        userId + "", thirtyDaysAgo + "")
                .order("deleteTime desc, positionWeight desc")
                .find(Task.class);
    }

    /**
     * 查看待完成任务(前6个)
     */
    public static List<Task> findTopPendingTasks() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // No order is given, so which six open tasks come back depends on the database; habits and
        // pinned tasks are included.
        return LitePal.where("userId = ? and completeTime = 0 and dataDelete = 0", userId + "")
                .limit(6)
                .find(Task.class);
    }

    /**
     * 更新任务信息，并更新父任务的更新信息
     *
     * @param updateTask 要更新的任务
     */
    public static long updateTaskAndParent(Task updateTask) {

        // A task cannot be its own parent; that case is turned into a top-level task before
        // saving.
        if (updateTask.getTaskId() == updateTask.getParentTaskId()) {
            // 父任务设置为自身，设置为顶级
            updateTask.setParentTaskId(0L);
        }

        // 更新的任务
        updateTask.setUpdateTime(System.currentTimeMillis());
        // Saved locally first, then uploaded; a failed upload is queued by syncUpdateTask.
        updateTask.save();
        syncUpdateTask(updateTask);
        // 父任务还未标记具有子任务时，更新父任务
        if (updateTask.getParentTaskId() != 0) {
            Task parentTask = findTaskById(updateTask.getParentTaskId());
            // The parent is only written when its hasChild flag is not yet set; it is then also
            // expanded, stamped and uploaded.
            if (parentTask != null && !parentTask.isHasChild()) {
                parentTask.setHasChild(true);
                parentTask.setExpand(true);
                parentTask.setUpdateTime(System.currentTimeMillis());
                parentTask.save();
                syncUpdateTask(parentTask);
            }
        }

        // 刷新日历
        refreshTaskAlarms(updateTask);

        // 清除任务缓存
        RepeatTaskManager.getInstance().taskCache.remove(updateTask.getTaskId());

        // Notices are not touched here, unlike in updateTaskState.
        return updateTask.getTaskId();
    }

    public static long nextTaskId() {
        return IdGenerator.generateId(Task.class, "taskId");
    }

    /**
     * 查询回收站中最近30天内具有子任务的父任务
     */
    public static List<Task> findParentTasksInTrash(Project project) {
        // Only taskId is loaded, with the same 30-day window and project-id rule as
        // findRecentlyDeletedTasks.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        long thirtyDaysAgo = System.currentTimeMillis() - 86400000L * 30L;
        if (project.getProjectId() != 0) {
            return LitePal.select("taskId")
                    .where("projectId = ? and hasChild = 1 and dataDelete = 1 and deleteTime > ?",
                            project.getProjectId() + "", thirtyDaysAgo + "")
                    .find(Task.class);
        }
        return LitePal.select("taskId")
                .where("userId = ? and hasChild = 1 and dataDelete = 1 and deleteTime > ?",
                        userId + "", thirtyDaysAgo + "")
                .find(Task.class);
    }

    /**
     * 获取指定任务的标题
     */
    public static String getTaskTitle(long taskId) {
        Task task = LitePal.select("title")
                .where("taskId = ?", taskId + "")
                .findFirst(Task.class);
        // Null both when no task has the id and when its title is null.
        return task != null ? task.getTitle() : null;
    }

    /**
     * 更新任务状态到本地和云端，完成或放弃时取消通知
     *
     * @param task        要更新的任务
     * @param refreshFlag 是否刷新UI
     */
    public static void updateTaskState(Task task, boolean refreshFlag) {
        // Steps in order: stamp and save, upload, invalidate calendar days, drop the repeat cache
        // entry, cancel notices of a completed or given-up task, and post a refresh when asked.
        task.setUpdateTime(System.currentTimeMillis());
        task.save();
        syncUpdateTask(task);
        refreshTaskAlarms(task);
        RepeatTaskManager.getInstance().taskCache.remove(task.getTaskId());
        // 取消提醒
        if (task.isComplete() || task.isGiveUp()) {
            NoticeReceiver.cancelTaskNotice(task);
        }
        if (refreshFlag) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * 生成唯一的任务Id
     */
    public static long generateUniqueTaskId(long base) {
        // Builds an id from the first 11 digits of base plus one, followed by the user id's
        // digits, then counts the prefix up until no task uses the id. Example: base
        // 12345678901234 and user 42 give prefix 12345678902 and id 1234567890242; if that is
        // taken, 1234567890342.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // 截取前11位加1，再拼接用户Id
        long prefix = Long.parseLong((base + "").substring(0, 11)) + 1L;
        // base needs at least 11 digits or substring throws, and the joined digits must fit a long
        // (19 digits at most) or Long.parseLong throws NumberFormatException.
        long taskId = Long.parseLong(prefix + "" + userId);
        while (true) {
            // 判断taskId是否已存在
            boolean isExist = LitePal.isExist(Task.class, "taskId = ?", taskId + "");
            if (!isExist) {
                return taskId;
            }
            // 已存在则将前缀加1，然后再次判断是否存在
            prefix += 1L;
            taskId = Long.parseLong(prefix + "" + userId);
        }
    }

    /**
     * 查询指定日期的习惯任务(不包含子任务)
     */
    public static List<Task> findHabitTasks(long time, int nowDayItemCount, boolean filterComplete, String fshSql) {
        // Loads the current user's open live habits started by time, in start order with the brief
        // columns, then filters them in memory for the day.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        List<Task> tasks = new ArrayList<>(LitePal.select("taskId", "title", "startTime", "endTime", "level", "taskType", "projectId")
                .where("userId = ? and startTime <= ? and completeTime = 0" +
                                " and dataDelete = 0" +
                                " and taskType = 2" +
                                " and (parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime = 0" +
                                " and dataDelete = 0 " + fshSql + "))" + fshSql
                        , userId + "", time + "", userId + "")
                .order("startTime asc")
                .find(Task.class));
        List<Task> finishItems = new ArrayList<>();
        for (Task task : tasks) {
            // Reads as !repeat || (!filterComplete && clocked && !multiClock): habits off the day
            // are always skipped, and when filterComplete is false a single-clock habit already
            // clocked is skipped too. When it is true, clocked habits stay.
            if (!RepeatTaskManager.getInstance().isRepeatOnDay(task, time)
                    || !filterComplete && ClockedHistoryRepository.isClocked(task.getTaskId(), time)
                    && !RepeatTaskManager.getInstance().isMultiClock(task)) {
                continue;
            }
            // The complete flag is not set on these rows, unlike in findTopHabitTasks.
            task.setHabitStatus(RepeatTaskManager.getInstance().isHabitPaused(task) ? -1 : 0);
            finishItems.add(task);
            // 检测如果数量到上限则不继续查询
            if (finishItems.size() == nowDayItemCount) {
                break;
            }
        }
        return finishItems;
    }

    /**
     * 项目下今天需要完成的习惯数量
     */
    private static int countProjectHabits(long projectId) {
        // Counts across all users of the project; each habit is checked against today's date
        // through isTaskDueOn.
        List<Task> tasks = LitePal.where("projectId = ? and taskType = ? and completeTime = 0 and dataDelete = 0",
                        projectId + "", "2")
                .find(Task.class);
        if (tasks == null || tasks.isEmpty()) {
            return 0;
        }
        int count = 0;
        long dayTime = DateUtils.getDayStart(System.currentTimeMillis());
        for (Task task : tasks) {
            if (!isTaskDueOn(task, dayTime)) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * 保存任务到本地并同步云端
     */
    public static void saveAndSyncTask(Task task, boolean refreshFlag) {
        // This calls syncUpdateTask, so a cloud update is sent.
        task.setUpdateTime(System.currentTimeMillis());
        task.save();
        syncUpdateTask(task);
        // Calendar caches, the repeat cache and notices are not touched, unlike in
        // updateTaskState.
        if (refreshFlag) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * 指定父任务下具有地址的子任务
     */
    public static List<Task> findTasksWithAddress(long projectId, boolean complete) {
        // The projectId argument is matched against parentTaskId, so the rows are the
        // address-bearing children of that task id.
        if (complete) {
            return LitePal.where("parentTaskId = ? and dataDelete = 0" +
                            " and completeTime > 0" +
                            " and addressId != 0"
                    , projectId + "")
                    .order("positionWeight desc").find(Task.class);
        }
        return LitePal.where("parentTaskId = ? and dataDelete = 0" +
                        " and completeTime = 0" +
                        " and addressId != 0"
                , projectId + "")
                .order("positionWeight desc").find(Task.class);
    }

    /**
     * 非置顶习惯任务
     *
     * @param time 当前时间
     */
    public static List<Task> findNotTopHabits(long time, int nowDayItemCount, boolean filterComplete, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Brief columns only; the subquery also requires isTop = 0, so a child is held back only
        // by an open unpinned parent that passes fshSql.
        List<Task> tasks = new ArrayList<>(LitePal.select("taskId", "title", "startTime", "endTime", "level", "taskType", "projectId")
                .where("userId = ? and startTime <= ? and completeTime = 0 and isTop = 0" +
                                " and dataDelete = 0" +
                                " and taskType = 2" +
                                " and (parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime = 0 and isTop = 0" +
                                " and dataDelete = 0 " + fshSql + "))" + fshSql
                        , userId + "", time + "", userId + "")
                .order("startTime asc")
                .find(Task.class));
        List<Task> finishItems = new ArrayList<>();
        for (Task task : tasks) {
            if (RepeatTaskManager.getInstance().isRepeatOnDay(task, time)) {
                boolean isComplete = ClockedHistoryRepository.isClocked(task.getTaskId(), time);
                // Kept when completed items are asked for, when not clocked that day, or when the
                // habit allows several clock-ins; the complete flag then records the clock-in.
                if (filterComplete || !isComplete || RepeatTaskManager.getInstance().isMultiClock(task)) {
                    task.setHabitStatus(RepeatTaskManager.getInstance().isHabitPaused(task) ? -1 : 0);
                    task.setComplete(isComplete);
                    finishItems.add(task);
                    // 检测如果数量到上限则不继续查询
                    if (finishItems.size() == nowDayItemCount) {
                        break;
                    }
                }
            }
        }
        return finishItems;
    }

    /**
     * 指定日期的置顶习惯任务
     */
    public static List<Task> findTopHabits(long time, boolean filterComplete, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Full rows with no start-time condition, so only the repeat rule decides whether a pinned
        // habit appears on the day; no limit applies.
        List<Task> topTasks = new ArrayList<>(LitePal.where("userId = ? and completeTime = 0 and isTop = 1" +
                                " and dataDelete = 0" +
                                " and taskType = 2" +
                                " and (parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime = 0 and isTop = 1" +
                                " and dataDelete = 0 " + fshSql + "))" + fshSql
                        , userId + "", userId + "")
                .order("startTime asc")
                .find(Task.class));
        List<Task> finishItems = new ArrayList<>();
        for (Task task : topTasks) {
            if (RepeatTaskManager.getInstance().isRepeatOnDay(task, time)) {
                // Same keep rule as findNotTopHabits, but the complete flag is not set.
                if (filterComplete || !ClockedHistoryRepository.isClocked(task.getTaskId(), time)
                        || RepeatTaskManager.getInstance().isMultiClock(task)) {
                    task.setHabitStatus(RepeatTaskManager.getInstance().isHabitPaused(task) ? -1 : 0);
                    finishItems.add(task);
                }
            }
        }
        return finishItems;
    }

    /**
     * 具有地址的待完成任务
     */
    public static List<Task> findPendingAddressTasks() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // The filter from FilterSqlBuilder is appended as is, like fshSql elsewhere, so it must be
        // empty or begin with " and ".
        return LitePal.where("userId = ? and dataDelete = 0" +
                        " and completeTime = 0" +
                        " and addressId != 0" +
                        FilterSqlBuilder.getFilterSql()
                , userId + "")
                .order("positionWeight desc").find(Task.class);
    }

    /**
     * 非置顶习惯任务
     *
     * @param time 当前时间
     */
    public static List<Task> findNonTopHabits(long time, boolean filterComplete, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Full rows; the parent subquery has no isTop or taskType condition, so a child is held
        // back by any open live parent of the user that passes fshSql.
        List<Task> tasks = new ArrayList<>(LitePal.where("userId = ? and startTime <= ? and completeTime = 0 and isTop = 0" +
                                " and dataDelete = 0" +
                                " and taskType = 2" +
                                " and (parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime = 0" +
                                " and dataDelete = 0 " + fshSql + "))" + fshSql
                        , userId + "", time + "", userId + "")
                .order("startTime asc")
                .find(Task.class));
        List<Task> finishItems = new ArrayList<>();
        for (Task task : tasks) {
            if (RepeatTaskManager.getInstance().isRepeatOnDay(task, time)) {
                if (filterComplete || !ClockedHistoryRepository.isClocked(task.getTaskId(), time)
                        || RepeatTaskManager.getInstance().isMultiClock(task)) {
                    task.setHabitStatus(RepeatTaskManager.getInstance().isHabitPaused(task) ? -1 : 0);
                    finishItems.add(task);
                }
            }
        }
        return finishItems;
    }

    /**
     * 置顶习惯任务
     *
     * @param time 当前时间
     */
    public static List<Task> findTopHabitsLimited(long time, int nowDayItemCount, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // With no filterComplete argument, clocked single-clock habits are always dropped here.
        List<Task> tasks = new ArrayList<>(LitePal.where("userId = ? and completeTime = 0 and isTop = 1" +
                                " and dataDelete = 0" +
                                " and taskType = 2" +
                                " and (parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime = 0 and isTop = 1" +
                                " and dataDelete = 0 " + fshSql + "))" + fshSql
                        , userId + "", userId + "")
                .order("startTime asc")
                .find(Task.class));
        List<Task> finishItems = new ArrayList<>();
        for (Task task : tasks) {
            if (RepeatTaskManager.getInstance().isRepeatOnDay(task, time)
                    && (!ClockedHistoryRepository.isClocked(task.getTaskId(), time) || RepeatTaskManager.getInstance().isMultiClock(task))) {
                task.setHabitStatus(RepeatTaskManager.getInstance().isHabitPaused(task) ? -1 : 0);
                finishItems.add(task);
            }
            // 检测如果数量到上限则不继续查询
            if (finishItems.size() >= nowDayItemCount) {
                // The limit is checked after every habit, skipped ones too, with >=; a
                // nowDayItemCount of 0 still lets the first habit in if it qualifies.
                break;
            }
        }
        return finishItems;
    }

    /**
     * 指定项目具有地址的任务
     */
    public static List<Task> findLocationTasks(Project project, boolean complete) {
        // A null project gives a new empty list.
        if (project == null) {
            return new ArrayList<>();
        }
        if (complete) {
            // A date project is selected by its time window over all of the current user's tasks,
            // not by projectId; with complete set, the result holds the window's open address
            // tasks followed by those completed inside the window.
            if (project.getProjectType() == Project.TYPE_DATE) {
                int userId = MyApplication.getInstance().getCurrentUser().getUserId();
                List<Task> tasks = new ArrayList<>();
                long rangeStart = DateUtils.getProjectStartTime(project);
                long rangeEnd = DateUtils.getProjectEndTime(project);
                // Non-time tasks count when started before the window's end, overdue ones
                // included; time tasks (type 1) must start inside the window.
                tasks.addAll(LitePal.where("userId = ? and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and completeTime = 0" +
                                        " and dataDelete = 0 and addressId != 0"
                                , userId + "", rangeEnd + ""
                                , rangeStart + "", rangeEnd + "")
                        .order("positionWeight desc").find(Task.class));
                // Completed address tasks whose completeTime falls in [rangeStart, rangeEnd),
                // newest completion first.
                tasks.addAll(LitePal.where("userId = ? and completeTime >= ? and completeTime < ? and dataDelete = 0 " +
                                        " and addressId != 0"
                                , userId + "", rangeStart + ""
                                , rangeEnd + "")
                        .order("completeTime desc").find(Task.class));
                return tasks;
            }
            // A normal project with complete set returns its completed address tasks from any
            // user.
            return LitePal.where("projectId = ? and dataDelete = 0" +
                            " and completeTime > 0" +
                            " and addressId != 0"
                    , project.getProjectId() + "")
                    .order("positionWeight desc").find(Task.class);
        }
        // Without complete, a date project returns only the open tasks of its window.
        if (project.getProjectType() == Project.TYPE_DATE) {
            int userId = MyApplication.getInstance().getCurrentUser().getUserId();
            long rangeStart = DateUtils.getProjectStartTime(project);
            long rangeEnd = DateUtils.getProjectEndTime(project);
            return LitePal.where("userId = ? and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and completeTime = 0" +
                            " and dataDelete = 0 and addressId != 0"
                    , userId + "", rangeEnd + ""
                    , rangeStart + "", rangeEnd + "")
                    .order("positionWeight desc").find(Task.class);
        }

        return LitePal.where("projectId = ? and dataDelete = 0" +
                        " and completeTime = 0" +
                        " and addressId != 0"
                , project.getProjectId() + "")
                .order("positionWeight desc").find(Task.class);
    }

    /**
     * 非置顶习惯任务
     *
     * @param time 当前时间
     */
    public static List<Task> findNonTopHabitsLimited(long time, int nowDayItemCount, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Same query as findNonTopHabits, then the same cut-off rule as findTopHabitsLimited.
        List<Task> tasks = new ArrayList<>(LitePal.where("userId = ? and startTime <= ? and completeTime = 0 and isTop = 0" +
                                " and dataDelete = 0" +
                                " and taskType = 2" +
                                " and (parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime = 0" +
                                " and dataDelete = 0 " + fshSql + "))" + fshSql
                        , userId + "", time + "", userId + "")
                .order("startTime asc")
                .find(Task.class));

        List<Task> finishItems = new ArrayList<>();
        for (Task task : tasks) {
            if (RepeatTaskManager.getInstance().isRepeatOnDay(task, time)
                    && (!ClockedHistoryRepository.isClocked(task.getTaskId(), time) || RepeatTaskManager.getInstance().isMultiClock(task))) {
                task.setHabitStatus(RepeatTaskManager.getInstance().isHabitPaused(task) ? -1 : 0);
                finishItems.add(task);
            }
            // 检测如果数量到上限则不继续查询
            if (finishItems.size() >= nowDayItemCount) {
                // Checked after every habit with >=, so the loop stops as soon as the list is
                // full.
                break;
            }
        }
        return finishItems;
    }

    /**
     * 指定项目下置顶任务
     */
    public static List<Task> findTopProjectTasks(Project project, String fshSql, int sortType) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Pinned open tasks of one project for the current user; a pinned child is held back only
        // when its parent is also pinned and open in that project.
        return LitePal.where("userId = ? and projectId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and projectId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" + fshSql + "))" +
                        fshSql
                , userId + "", project.getProjectId() + "", userId + "", project.getProjectId() + "")
                .order(getSortOrder(sortType)).find(Task.class);
    }

    /**
     * 指定项目下具有地址且有子任务的任务
     */
    public static List<Task> findParentTasksWithAddress(Project project, boolean complete) {
        // A null project gives a new empty list; otherwise only taskId is loaded, enough to know
        // which rows have children.
        if (project == null) {
            return new ArrayList<>();
        }
        if (complete) {
            return LitePal.select("taskId")
                    .where("projectId = ? and hasChild = 1 and dataDelete = 0 and completeTime > 0 and addressId != 0",
                            project.getProjectId() + "")
                    .find(Task.class);
        }
        return LitePal.select("taskId")
                .where("projectId = ? and hasChild = 1 and dataDelete = 0 and completeTime = 0 and addressId != 0",
                        project.getProjectId() + "")
                .find(Task.class);
    }

    /**
     * 指定日期的置顶习惯任务(数量限制)
     */
    public static List<Task> findTopHabitTasks(long time, int nowDayItemCount, boolean filterComplete, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Brief columns, habits started by time, in start order; the complete flag is set from the
        // day's clock-in.
        List<Task> tasks = new ArrayList<>(LitePal.select("taskId", "title", "startTime", "endTime", "level", "taskType", "projectId")
                .where("userId = ? and startTime <= ? and completeTime = 0 and isTop = 1" +
                                " and dataDelete = 0" +
                                " and taskType = 2" +
                                " and (parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime = 0 and isTop = 1" +
                                " and dataDelete = 0 " + fshSql + "))" + fshSql
                        , userId + "", time + "", userId + "")
                .order("startTime asc")
                .find(Task.class));
        List<Task> finishItems = new ArrayList<>();
        for (Task task : tasks) {
            if (!RepeatTaskManager.getInstance().isRepeatOnDay(task, time)) {
                continue;
            }
            boolean isComplete = ClockedHistoryRepository.isClocked(task.getTaskId(), time);
            // Skipped only when completed items are not asked for, the habit is clocked that day
            // and it allows a single clock-in.
            if (!filterComplete && isComplete && !RepeatTaskManager.getInstance().isMultiClock(task)) {
                continue;
            }
            task.setHabitStatus(RepeatTaskManager.getInstance().isHabitPaused(task) ? -1 : 0);
            task.setComplete(isComplete);
            finishItems.add(task);
            // Stops once nowDayItemCount habits are collected; in refreshTaskCache with 8 items
            // and three pinned tasks found, the value passed is 5.
            if (finishItems.size() == nowDayItemCount) {
                break;
            }
        }
        return finishItems;
    }

    /**
     * 多个项目内置顶任务
     */
    public static List<Task> findTopTasksInProjects(List<Project> projects, String fshSql, int sortType) {
        // Builds the same inline project list as findCompletedTasksInProjects and likewise needs
        // at least one project.
        StringBuilder projectSelection = new StringBuilder();
        projectSelection.append("(");
        for (int i = 0; i < projects.size(); i++) {
            Project project = projects.get(i);
            projectSelection.append("projectId = ").append(project.getProjectId());
            if (i < projects.size() - 1) {
                projectSelection.append(" or ");
            } else {
                projectSelection.append(")");
            }
        }
        // No userId condition; the sort comes from getSortOrder.
        return LitePal.where(projectSelection + " and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where " + projectSelection + " and completeTime = 0 and isTop = 1 and dataDelete = 0" + fshSql + "))" + fshSql)
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 最近已完成的任务
     *
     * @param startTime 最后加载的任务的完成时间
     */
    public static List<Task> findRecentCompleted(long startTime, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // startTime 0 loads the first page; any other value is the completeTime of the last row
        // shown, and the next page holds tasks completed strictly before it, e.g. after a row at
        // 5000 the next call returns rows with completeTime below 5000.
        if (startTime == 0) {
            return LitePal.where("userId = ? and completeTime > 0 and dataDelete = 0" +
                            " and (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where userId = ? and completeTime > 0 and dataDelete = 0" + fshSql + "))" +
                            fshSql
                    , userId + "", userId + "")
                    .order("completeTime desc").limit(DEFAULT_LIMIT).find(Task.class);
        }
        // The later pages bind three arguments.
        return LitePal.where("userId = ? and completeTime > 0 and completeTime < ? and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime > 0 and dataDelete = 0" + fshSql + "))" + fshSql
                , userId + "", startTime + "", userId + "")
                .limit(DEFAULT_LIMIT).order("completeTime desc").find(Task.class);
    }

    /**
     * 查询任务的基本信息，标题与删除状态
     */
    public static Task findTaskBasicInfo(long taskId) {
        // Loads only title and dataDelete; other fields stay at their defaults.
        return LitePal.select("title", "dataDelete").where("taskId = ?", taskId + "").findFirst(Task.class);
    }

    /**
     * 指定时间内的置顶任务
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static List<Task> findTopTasksInRange(long startTime, long endTime, String fshSql, int sortType) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Window: non-time tasks started before endTime, overdue ones included, and time tasks
        // started inside [startTime, endTime); none may have ended before startTime. The ten
        // arguments repeat the same five values for the parent subquery.
        return LitePal.where("userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) " +
                        " and (endTime = 0 or endTime >= ?)" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?))" +
                        " and (endTime = 0 or endTime >= ?) " + fshSql + "))" + fshSql
                , userId + "", endTime + "", startTime + "", endTime + "", startTime + "",
                        userId + "", endTime + "", startTime + "", endTime + "", startTime + "")
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 获取指定时间范围内的已完成的普通任务
     *
     * @param startTime 开始时间
     * @param endTime   截止时间
     */
    public static List<Task> findCompletedNormalTasksInRange(long startTime, long endTime, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // completeTime lies in [startTime, endTime), so a task completed exactly at endTime
        // belongs to the next range.
        return LitePal.where("userId = ? and taskType = 0 and completeTime >= ? and completeTime < ?" +
                        " and giveUp = 0 and dataDelete = 0" + fshSql, userId + "",
                        startTime + "", endTime + "")
                .order("completeTime desc")
                .find(Task.class);
    }

    /**
     * 指定时间下的习惯任务
     */
    public static List<Task> findHabitsOnDay(long time, String fshSql) {
        // A null filter becomes empty, so the literal text "null" is not appended to the SQL.
        if (fshSql == null) {
            fshSql = "";
        }
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Returns every live habit of the user started by time, completed and pinned ones too; the
        // repeat rule is not checked here.
        return LitePal.where("userId = ? and taskType = ? and dataDelete = 0" +
                                " and startTime <= ?" + fshSql
                        , userId + "", "2", time + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 指定天的置顶任务（数量限制）
     *
     * @param nowDayItemCount 最多查询的数量
     */
    public static List<Task> findTopTasksNow(long time, int nowDayItemCount, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Day window: start within [dayStart, dayEnd], or started earlier and ending after
        // dayStart; habits are excluded. The limit applies in SQL, and the result is copied into a
        // new ArrayList.
        return new ArrayList<>(LitePal.where("userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and taskType != 2 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and isTop = 1 and completeTime = 0 and dataDelete = 0" +
                        " and taskType != 2 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))" + fshSql + "))" +
                        fshSql
                , userId + "", DateUtils.getDayStart(time) + "", DateUtils.getDayEnd(time) + "",
                        DateUtils.getDayStart(time) + "", DateUtils.getDayStart(time) + "",
                        userId + "", DateUtils.getDayStart(time) + "", DateUtils.getDayEnd(time) + "",
                        DateUtils.getDayStart(time) + "", DateUtils.getDayStart(time) + "")
                .limit(nowDayItemCount).order("startTime asc")
                .find(Task.class));
    }

    /**
     * 最近已完成的任务
     */
    public static List<Task> findRecentCompletedLimited(int limit, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Like the first page of findRecentCompleted, but with a caller-given limit and no paging.
        return LitePal.where("userId = ? and completeTime > 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime > 0 and dataDelete = 0" + fshSql + "))" +
                        fshSql
                , userId + "", userId + "")
                .order("completeTime desc").limit(limit).find(Task.class);
    }

    /**
     * 获取任务新的位置，获取最后一个位置
     */
    public static double getNextPositionWeight(Task task) {
        if (task.getParentTaskId() == 0) {
            // Top-level tasks take the largest weight in the whole table, across users and
            // projects, read as int; children take the largest among their siblings. Callers add
            // 1, so the new task sorts first under "positionWeight desc": with siblings at 3 and 7
            // the new one gets 8.
            return LitePal.max(Task.class, "positionWeight", int.class);
        }
        return LitePal.where("parentTaskId = ?", task.getParentTaskId() + "").max(Task.class
                , "positionWeight", Double.class);
    }

    /**
     * 指定天的置顶任务
     */
    public static List<Task> findTopTasksForDay(long time, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Same window and conditions as findTopTasksNow, without a limit.
        return new ArrayList<>(LitePal.where("userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and taskType != 2 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and isTop = 1 and completeTime = 0 and dataDelete = 0" +
                        " and taskType != 2 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))" + fshSql + "))" +
                        fshSql
                , userId + "", DateUtils.getDayStart(time) + "", DateUtils.getDayEnd(time) + "",
                        DateUtils.getDayStart(time) + "", DateUtils.getDayStart(time) + "",
                        userId + "", DateUtils.getDayStart(time) + "", DateUtils.getDayEnd(time) + "",
                        DateUtils.getDayStart(time) + "", DateUtils.getDayStart(time) + "")
                .order("startTime asc")
                .find(Task.class));
    }

    /**
     * 项目Id指定项目下任务数量
     */
    public static int countProjectTasks(Project project) {
        // Counts live tasks of the project from every user, completed ones included.
        return LitePal.where("projectId = ? and dataDelete = 0", project.getProjectId() + "")
                .count(Task.class);
    }

    /**
     * 根据任务Id查询待完成任务的简要信息
     *
     * @param taskId 任务Id
     */
    public static Task findPendingTaskBrief(long taskId, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Brief columns only; fshSql follows a trailing space, so it must be empty or begin with
        // "and".
        return LitePal.select("taskId", "title", "startTime", "endTime", "level", "taskType", "projectId")
                .where("userId = ? and taskId = ? and completeTime = 0 and dataDelete = 0 " + fshSql
                        , userId + "", taskId + "")
                .findFirst(Task.class);
    }

    /**
     * 根据任务优先级获取置顶任务
     *
     * @param level 待完成优先级
     */
    public static List<Task> findTopTasksByLevel(int level, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        List<Task> tasks = new ArrayList<>();
        // level is bound only inside the parent subquery; the outer rows take their levels from
        // fshSql. Dated tasks come first by start, then undated ones by project id, and the
        // argument order user, user, level follows the placeholders.
        tasks.addAll(LitePal.where("userId = ? and startTime > 0 and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and level = ?" + fshSql + "))" + fshSql
                , userId + "", userId + "", level + "")
                .order("startTime asc")
                .find(Task.class));
        tasks.addAll(LitePal.where("userId = ? and startTime = 0 and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and level = ?" + fshSql + "))" + fshSql
                , userId + "", userId + "", level + "")
                .order("projectId asc")
                .find(Task.class));
        return tasks;
    }

    /**
     * 查询项目下已删除的任务
     */
    public static List<Task> findDeletedTasks(Project project) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Project id 0 means every deleted task of the current user; otherwise that project's
        // deleted tasks from any user, in no given order.
        if (project.getProjectId() == 0) {
            return LitePal.where("userId = ? and dataDelete = 1", userId + "")
                    .find(Task.class);
        }
        return LitePal.where("projectId = ? and dataDelete = 1", project.getProjectId() + "")
                .find(Task.class);
    }

    /**
     * 不限时间的待完成任务
     */
    public static List<Task> findPendingTasksNoStart(String fshSql) {
        if (fshSql == null) {
            // A null filter becomes empty, so "null" is not appended.
            fshSql = "";
        }
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Undated open non-habit tasks, pinned ones first and then manual order; children are
        // listed with their parents.
        return LitePal.where("userId = ? and startTime = 0 and completeTime = 0 and dataDelete = 0 and taskType != ?" + fshSql
                        , userId + "", "2")
                .order("isTop desc, positionWeight desc")
                .find(Task.class);
    }

    /**
     * 项目置顶任务
     */
    public static List<Task> findProjectTasksOrdered(Project project, String fshSql, int sortType) {
        // 如果包含子项目
        if (project.isShowAll()) {
            List<Project> projects = new ArrayList<>();
            projects.add(project);
            projects.addAll(ProjectRepository.findChildProjects(project.getProjectId()));
            // Pinned tasks of the project and its child projects when isShowAll is set, otherwise
            // of the project alone for the current user.
            return findTopTasksInProjects(projects, fshSql, sortType);
        } else {
            return findTopProjectTasks(project, fshSql, sortType);
        }
    }

    public static List<Task> findHabitTasksWithoutEnd() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // All live habits without an end date, completed ones included, since completeTime is not
        // checked.
        return LitePal.where("userId = ? and taskType = ? and endTime = 0 and dataDelete = 0",
                        userId + "", "2")
                .order("projectId desc, positionWeight desc")
                .find(Task.class);
    }

    /**
     * 指定时间段下的时间任务数量
     */
    public static int countTasksInTimeRange(long startOfDay, long endOfDay) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Counts time tasks (type 1) starting inside [startOfDay, endOfDay) that have not ended
        // before it; completed ones count too.
        return LitePal.where("userId = ? and taskType = 1 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)" +
                        " and dataDelete = 0", userId + "",
                        startOfDay + "", endOfDay + "", startOfDay + "")
                .count(Task.class);
    }

    /**
     * 所有项目范围内，指定时间的置顶任务
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static List<Task> findTopTasksInRangeAll(long startTime, long endTime, String fshSql, int sortType) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Same windows as findPendingTasksInRange, for pinned tasks; eighteen arguments, nine for
        // each query level.
        return LitePal.where("userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and ((taskType = 0 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                        " (taskType = 1 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                        " (taskType = 2 and startTime > 0 and startTime < ? and (endTime = 0 or endTime >= ?))) and" +
                        " (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and ((taskType = 0 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?)) or" +
                        " (taskType = 1 and startTime >= ? and startTime < ? and (endTime = 0 or endTime >= ?))" +
                        " or (taskType = 2 and startTime > 0 and startTime < ? and (endTime = 0 or endTime >= ?))) " +
                        fshSql + "))" + fshSql
                , userId + "", startTime + "", endTime + "", startTime + "",
                        startTime + "", endTime + "", startTime + "", endTime + "", startTime + "",
                        userId + "", startTime + "", endTime + "", startTime + "",
                        startTime + "", endTime + "", startTime + "",
                        endTime + "", startTime + "")
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 所有习惯任务
     */
    public static List<Task> findAllHabitTasks() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Completed habits are included; ordered by project, then manual order.
        return LitePal.where("userId = ? and taskType = ? and dataDelete = 0",
                        userId + "", "2")
                .order("projectId desc, positionWeight desc")
                .find(Task.class);
    }

    /**
     * 项目Id下时间任务数量
     */
    public static int countProjectTimeTasks(Project project) {
        // Counts live time tasks of the project from any user, completed ones included.
        return LitePal.where("projectId = ? and taskType = 1 and dataDelete = 0", project.getProjectId() + "")
                .count(Task.class);
    }

    /**
     * 根据标签获取置顶任务
     */
    public static List<Task> findTopTasksByTag(long tagId) {
        List<Task> tasks = new ArrayList<>();
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Pinned counterpart of findTasksByTag: dated pinned tasks by start, then undated ones by
        // project id.
        tasks.addAll(LitePal.where("userId = ? and startTime > 0 and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                                " and id in" +
                                " (select task_id from task_taglist where taglist = ?)" +
                                " and (parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                                " and id in (select task_id from task_taglist where taglist = ?)" +
                                "))"
                        , userId + "", tagId + "", userId + "", tagId + "")
                .order("startTime asc")
                .find(Task.class));
        tasks.addAll(LitePal.where("userId = ? and startTime = 0 and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                                "  and id in" +
                                " (select task_id from task_taglist where taglist = ?)" +
                                " and (parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                                " and id in (select task_id from task_taglist where taglist = ?)" +
                                "))"
                        , userId + "", tagId + "", userId + "", tagId + "")
                .order("projectId asc")
                .find(Task.class));
        return tasks;
    }

    /**
     * 查询所有未完成的非置顶顶级任务
     */
    public static List<Task> findTopLevelPendingTasks(String fshSql, int sortType) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Without a filter only top-level rows (parentTaskId 0) are returned. With one, a child is
        // also returned when its parent fails the filter: filtering on level 3, a level-3 child of
        // a level-0 parent shows at top level.
        if (TextUtils.isEmpty(fshSql)) {
            return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0",
                            userId + "")
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        }
        return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql + "))" + fshSql
                , userId + "", userId + "")
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 获取排序方式
     */
    public static String getSortOrder(int sortType) {
        // Maps the list's sort setting to an ORDER BY: 1 group, 2 start time, 3 priority, 4 title,
        // 6 project, 7 address, 8 end time; 5 and any other value fall back to manual order.
        switch (sortType) {
            case 1: {
                return "groupId desc, positionWeight desc";
            }
            case 2: {
                // 日期
                return "startTime asc, positionWeight desc";
            }
            case 3: {
                // 优先级
                return "level desc, positionWeight desc";
            }
            // Title order uses Android's LOCALIZED collation and, unlike the other cases, has no
            // manual-order tiebreak.
            case 4: {
                // 标题
                return "title collate localized asc";
            }
            case 6: {
                // 项目
                return "projectId desc, positionWeight desc";
            }
            case 7: {
                // 地址
                return "addressId desc, positionWeight desc";
            }
            case 8: {
                return "endTime asc, positionWeight desc";
            }
            default:
                break;

        }
        // 默认按照 position 倒序排序
        return "positionWeight desc";
    }

    /**
     * 待完成的子任务
     */
    public static List<Task> findSubTasks(long parentTaskId, String fshSql, int sortType) {
        // Open live children of any pin state, in the chosen sort.
        return LitePal.where("parentTaskId = ? and completeTime = 0 and dataDelete = 0" + fshSql,
                        parentTaskId + "").order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 查询所有任务
     *
     * @param someday true 包含已完成的任务  false 仅查询待完成任务
     */
    public static List<Task> findAllPendingTasks(String fshSql, boolean someday) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Without a filter there is no parent condition, so children are listed alongside their
        // parents; someday set also includes completed tasks.
        if (TextUtils.isEmpty(fshSql)) {
            if (someday) {
                return LitePal.where("userId = ? and dataDelete = 0", userId + "")
                        .order("positionWeight desc")
                        .find(Task.class);
            }
            return LitePal.where("userId = ? and completeTime = 0 and dataDelete = 0", userId + "")
                    .order("positionWeight desc")
                    .find(Task.class);

        }
        // With a filter, a child is held back when its parent passes the same conditions.
        if (someday) {
            return LitePal.where("userId = ? and dataDelete = 0" +
                            " and (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where userId = ? and dataDelete = 0" + fshSql + "))" + fshSql
                    , userId + "", userId + "")
                    .order("positionWeight desc")
                    .find(Task.class);
        }
        return LitePal.where("userId = ? and completeTime = 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and dataDelete = 0" + fshSql + "))" + fshSql
                , userId + "", userId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 获取父任务Id
     */
    public static long getParentId(long taskId) {
        // Loads only parentTaskId; returns 0 both for a top-level task and for an unknown id.
        Task task = LitePal.select("parentTaskId")
                .where("taskId = ?", taskId + "")
                .findFirst(Task.class);
        if (task != null) {
            return task.getParentTaskId();
        }
        return 0;
    }

    /**
     * 待完成的子任务
     */
    public static List<Task> findSubPendingTasks(long parentTaskId, String fshSql) {
        return LitePal.where("parentTaskId = ? and completeTime = 0 and dataDelete = 0" + fshSql,
                        parentTaskId + "").order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 获取当前项目分组下的任务
     */
    public static List<Task> findGroupTasks(long groupId) {
        // For group 0 the query also matches rows whose groupId equals the current project's id,
        // so both values count as the project's ungrouped tasks.
        if (groupId == 0) {
            return LitePal.where("projectId = ? and (groupId = ? or groupId = ?) and dataDelete = 0",
                            MyApplication.getInstance().getCurrentProject().getProjectId() + "", groupId + "", MyApplication.getInstance().getCurrentProject().getProjectId() + "")
                    .find(Task.class);
        }
        // The project comes from MyApplication's current project, not from an argument.
        return LitePal.where("projectId = ? and groupId = ? and dataDelete = 0",
                        MyApplication.getInstance().getCurrentProject().getProjectId() + "", groupId + "")
                .find(Task.class);
    }

    /**
     * 查询任务对应项目Id
     */
    public static long getProjectIdOfTask(long taskId) {
        // 0 for an unknown id.
        Task task = LitePal.select("projectId")
                .where("taskId = ?", taskId + "")
                .findFirst(Task.class);
        if (task != null) {
            return task.getProjectId();
        }
        return 0;
    }

    /**
     * 根据标签获取待完成的子任务
     */
    public static List<Task> findChildTasksByTagPending(long parentTaskId, long tagId) {
        // Open live children that carry the tag; pinned ones are included.
        return LitePal.where("parentTaskId = ? and completeTime = 0 and dataDelete = 0" +
                                "  and id in" +
                                " (select task_id from task_taglist where taglist = ?)"
                        , parentTaskId + "", tagId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 指定优先级的非置顶顶级任务
     */
    public static List<Task> findTopLevelTasksByLevel(int level, String fshSql, int sortType) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        if (TextUtils.isEmpty(fshSql)) {
            // Without a filter only top-level rows of the level are returned.
            return LitePal.where("userId = ? and level = ? and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0" + fshSql,
                            userId + "", level + "")
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        }
        // Here level is bound in both the outer query and the parent subquery, so a child is held
        // back only by a parent of the same level.
        return LitePal.where("userId = ? and level = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and level = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql + "))" + fshSql
                , userId + "", level + "", userId + "", level + "")
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 获取指定项目中指定优先级的非置顶任务
     */
    public static List<Task> findTasksByLevelInProject(int level, Project project, String fshSql, int sortType) {

        // isShowAll adds the child projects through an inline project list with no userId
        // condition; otherwise a single projectId is bound.
        if (project.isShowAll()) {
            // 包含子项目
            List<Project> projects = new ArrayList<>();
            projects.add(project);
            projects.addAll(ProjectRepository.findChildProjects(project.getProjectId()));
            StringBuilder projectSelection = new StringBuilder();
            projectSelection.append("(");
            for (int i = 0; i < projects.size(); i++) {
                Project tempProject = projects.get(i);
                projectSelection.append("projectId = ").append(tempProject.getProjectId());
                if (i < projects.size() - 1) {
                    projectSelection.append(" or ");
                } else {
                    projectSelection.append(")");
                }
            }
            if (TextUtils.isEmpty(fshSql)) {
                return LitePal.where(projectSelection + " and level = ? and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0" + fshSql,
                                level + "")
                        .order(getSortOrder(sortType))
                        .find(Task.class);
            }
            // level is bound twice, once for the outer rows and once for the parent subquery.
            return LitePal.where(projectSelection + " and level = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where " + projectSelection + " and level = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql + "))" + fshSql
                    , level + "", level + "")
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        } else {
            // 不包含子项目
            if (TextUtils.isEmpty(fshSql)) {
                return LitePal.where("projectId = ? and level = ? and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0" + fshSql,
                                project.getProjectId() + "", level + "")
                        .order(getSortOrder(sortType))
                        .find(Task.class);
            }
            // Four arguments: project and level for the outer rows, then the same two for the
            // subquery.
            return LitePal.where("projectId = ? and level = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where projectId = ? and level = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql + "))" + fshSql
                    , project.getProjectId() + "", level + "", project.getProjectId() + "", level + "")
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        }
    }

    /**
     * 待完成普通任务
     */
    public static List<Task> findPendingNormalTasks(String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // The current user's open type-0 tasks, pinned ones and children included, grouped by
        // project id.
        return LitePal.where("userId = ? and taskType = 0 and completeTime = 0 and dataDelete = 0" + fshSql, userId + "")
                .order("projectId desc")
                .find(Task.class);
    }

    /**
     * 获得所有项目内任务
     */
    public static List<Task> getProjectTasks(Project project) {
        // Live tasks of the project from every user, completed ones included.
        return LitePal.where("projectId = ? and dataDelete = 0", project.getProjectId() + "")
                .find(Task.class);
    }

    /**
     * 查询任务标题和类型
     */
    public static Task findTaskSummary(long taskId) {
        // Loads only id, title and type.
        return LitePal.select("taskId", "title", "taskType")
                .where("taskId = ?", taskId + "")
                .findFirst(Task.class);
    }

    /**
     * 指定时间范围内的待完成普通任务
     */
    public static List<Task> findNormalTasksInRange(long rangeStart, long rangeEnd, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Overlap includes rangeEnd; a task started earlier counts only with an endTime at or
        // after rangeStart, so open-ended older tasks are left out.
        return LitePal.where("userId = ? and taskType = 0 and completeTime = 0 and dataDelete = 0" +
                        " and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime >= ?))" +
                        fshSql,
                userId + "", rangeStart + "", rangeEnd + "", rangeStart + "", rangeStart + "")
                .order("projectId desc")
                .find(Task.class);
    }

    /**
     * 指定标签下的所有任务
     */
    public static List<Task> findTasksWithTag(long tagId) {
        // Matches by the join table alone, so deleted, completed and other users' tasks come back
        // too.
        return LitePal.where("id in (select task_id from task_taglist where taglist = ?)", tagId + "")
                .find(Task.class);
    }

    /**
     * 查询任务的标签
     */
    public static Task findTaskTags(long taskId) {
        // Loads only the tag list column.
        return LitePal.select("tagList").where("taskId = ?", taskId + "")
                .findFirst(Task.class);
    }

    /**
     * 获取项目下待完成的任务的数量
     */
    public static int countPendingByProject(long projectId) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Only the current user's open tasks count, even in a shared project; isProjectWithinLimit
        // compares this number with the quota.
        return LitePal.where("userId = ? and projectId = ? and completeTime = 0 and dataDelete = 0",
                        userId + "", projectId + "")
                .count(Task.class);

    }

    /**
     * 查询所有未完成的非置顶顶级任务，按照标题排序
     */
    public static List<Task> findTopLevelPendingByTitle(String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Same split as findTopLevelPendingTasks, sorted by title with the LOCALIZED collation.
        if (TextUtils.isEmpty(fshSql)) {
            return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0",
                            userId + "")
                    .order("title collate localized asc")
                    .find(Task.class);
        }
        return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql + "))" + fshSql
                , userId + "", userId + "")
                .order("title collate localized asc")
                .find(Task.class);
    }

    /**
     * 重新查询指定天的任务并写入缓存
     */
    public static List<Task> refreshTaskListCache(long date, boolean showCompleted, String fshSql, boolean showRepeat, boolean hidePastHabit, boolean showLocalCalendar) {
        // Always queries afresh with room for 8 items, unlike getCachedTasks, which reads the disk
        // entry first; the stored value is either the JSON list or the "no data" marker.
        List<Task> tasks = refreshTaskCache(date, showCompleted, fshSql, showRepeat, hidePastHabit, showLocalCalendar, 8);
        CacheDiskStaticUtils.remove(getTaskListCacheKey(date));
        if (tasks != null && !tasks.isEmpty()) {
            CacheDiskStaticUtils.put(getTaskListCacheKey(date), new Gson().toJson(tasks));
        } else {
            CacheDiskStaticUtils.put(getTaskListCacheKey(date), "no data");
        }
        return tasks;
    }

    /**
     * 查询指定时间范围内的普通任务数量
     */
    public static int countNormalTasksInRange(long rangeStart, long rangeEnd, String fshSql) {
        // Count form of findNormalTasksInRange, with the same window.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        return LitePal.where("userId = ? and taskType = 0 and completeTime = 0 and dataDelete = 0" +
                        " and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime >= ?))" +
                        fshSql,
                userId + "", rangeStart + "", rangeEnd + "", rangeStart + "", rangeStart + "")
                .count(Task.class);
    }

    /**
     * 将指定天范围内的任务副本加入结果列表
     */
    private static void addTasksInWindow(List<Task> result, List<Task> cacheTasks,
                                         long rangeStart, long rangeEnd, int maxCount, boolean completeWindow) {
        // A maxCount below 0 means no cap; otherwise only the tasks added by this call count
        // toward it.
        int added = 0;
        for (Task task : cacheTasks) {
            if (maxCount >= 0 && added >= maxCount) {
                break;
            }
            long startTime = task.getStartTime();
            // Same day test as the SQL: start inside [rangeStart, rangeEnd], or started earlier
            // and ending after rangeStart.
            boolean inWindow = (startTime >= rangeStart && startTime <= rangeEnd) ||
                    (startTime < rangeStart && task.getEndTime() > rangeStart);
            if (!inWindow && completeWindow) {
                // For completed lists an undated task also qualifies when completed inside the
                // day: startTime 0 and completeTime 5000 fall in a day spanning 0..86,399,999.
                inWindow = startTime == 0 && task.getCompleteTime() >= rangeStart && task.getCompleteTime() <= rangeEnd;
            }
            if (inWindow) {
                // Copies keep the cached objects unchanged; only the summary fields are carried
                // over.
                result.add(copyTaskSummary(task));
                added++;
            }
        }
    }

    /**
     * 指定时间之前开始的普通任务数量
     */
    public static int countNormalTasksBefore(long time) {
        // Counts every live dated type-0 task of the user that starts before time, completed ones
        // included.
        return LitePal.where("userId = ? and taskType = 0 and startTime > 0 and startTime < ? and dataDelete = 0",
                        MyApplication.getInstance().getCurrentUser().getUserId() + "", time + "")
                .count(Task.class);
    }

    /**
     * 查询指定天的任务列表
     */
    public static List<Task> refreshTaskCache(long time, boolean showCompleted, String fshSql, boolean showRepeat, boolean hidePastHabit, boolean showLocalCalendar, int nowDayItemCount) {
        // 批量缓存
        TaskQueryScope scope = TaskQueryScope.current();
        // An active batch scope covering the day serves the list from range-wide cached queries;
        // otherwise each bucket is queried for this day.
        if (scope != null && scope.inRange(time)) {
            return collectTasksFromCache(scope, time, showCompleted, fshSql, showRepeat, hidePastHabit, showLocalCalendar, nowDayItemCount);
        }

        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // 添加置顶任务
        List<Task> tasks = new ArrayList<>(LitePal.select("taskId", "title", "startTime", "endTime", "level", "projectId", "taskType", "completeTime")
                .where("userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0 and taskType != 2" +
                                " and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))" + fshSql
                        , userId + "", DateUtils.getDayStart(time) + "", DateUtils.getDayEnd(time) + "",
                        DateUtils.getDayStart(time) + "", DateUtils.getDayStart(time) + ""
                ).limit(nowDayItemCount).order("startTime asc").find(Task.class));
        // 添加置顶习惯
        if ((!hidePastHabit && time <= DateUtils.getDayStart(System.currentTimeMillis()) || TimeUtils.isToday(time))
                && tasks.size() < nowDayItemCount) {
            // Buckets fill in a fixed order, each getting only the room left: pinned tasks, pinned
            // habits, unpinned tasks, unpinned habits, repeats, system calendar, completed. With
            // nowDayItemCount 8, three pinned tasks and two pinned habits leave a limit of 3 for
            // unpinned tasks. Habits appear for today, and for past days unless hidePastHabit is
            // set.
            tasks.addAll(findTopHabitTasks(time, nowDayItemCount - tasks.size(), showCompleted, fshSql));
        }
        if (tasks.size() < nowDayItemCount) {
            // 添加指定日期的非置顶任务
            List<Task> dayTasks = LitePal.select("taskId", "title", "startTime", "endTime", "level", "projectId", "taskType", "completeTime")
                    .where("userId = ?  and completeTime = 0 and isTop = 0 and dataDelete = 0 and taskType != 2" +
                                    " and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))" + fshSql
                            , userId + "", DateUtils.getDayStart(time) + "",
                            DateUtils.getDayEnd(time) + "", DateUtils.getDayStart(time) + "", DateUtils.getDayStart(time) + "")
                    .limit(nowDayItemCount - tasks.size())
                    .order("startTime asc")
                    .find(Task.class);
            tasks.addAll(dayTasks);
        }
        // 添加非置顶习惯
        if ((!hidePastHabit && time <= DateUtils.getDayStart(System.currentTimeMillis()) || TimeUtils.isToday(time))
                && tasks.size() < nowDayItemCount) {
            // showCompleted is passed as filterComplete, so clocked single-clock habits are kept
            // only when completed items are shown.
            tasks.addAll(findNotTopHabits(time, nowDayItemCount - tasks.size(), showCompleted, fshSql));
        }
        // 添加重复任务
        if (showRepeat && tasks.size() < nowDayItemCount) {
            // Repeating occurrences come from RepeatTaskManager with the room left.
            tasks.addAll(RepeatTaskManager.getInstance().findRepeatTasks(time, nowDayItemCount - tasks.size(), fshSql, true));
        }
        // 添加本地日历
        if (tasks.size() < nowDayItemCount && showLocalCalendar) {
            // System-calendar rows are matched by time only, with no userId condition.
            List<Task> dayTasks = LitePal.select("taskId", "title", "startTime", "endTime", "calendarName", "localCalendar")
                    .where("localCalendar = 1 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))",
                            DateUtils.getDayStart(time) + "",
                            DateUtils.getDayEnd(time) + "", DateUtils.getDayStart(time) + "",
                            DateUtils.getDayStart(time) + "")
                    .limit(nowDayItemCount - tasks.size())
                    .order("startTime asc")
                    .find(Task.class);
            if (dayTasks.size() > 0) {
                tasks.addAll(dayTasks);
            }
        }

        // 添加已完成的任务
        if (tasks.size() < nowDayItemCount && showCompleted) {
            String dayStart = "" + DateUtils.getDayStart(time);
            String dayEnd = "" + DateUtils.getDayEnd(time);
            // Completed tasks of the day, of any type: overlapping it, or undated and completed
            // during it; giveUp is among the loaded columns.
            List<Task> completedTasks = LitePal.select("taskId", "title", "startTime", "endTime", "level", "completeTime", "projectId", "giveUp")
                    .where("userId = ? and completeTime > 0 and dataDelete = 0 and ((startTime >= ? and startTime <= ?) " +
                                    "or (startTime < ? and endTime > ?) " +
                                    " or (startTime = 0 and completeTime >= ? and completeTime <= ?))" + fshSql,
                            userId + "",
                            dayStart, dayEnd, dayStart, dayStart, dayStart, dayEnd)
                    .limit(nowDayItemCount - tasks.size())
                    .order("startTime asc")
                    .find(Task.class);
            tasks.addAll(completedTasks);
        }
        // The list is not written to the disk cache here; getCachedTasks and refreshTaskListCache
        // do that.
        return tasks;
    }

    /**
     * 待完成普通任务数量
     */
    public static int countPendingNormalTasks(String fshSql) {
        // Count form of findPendingNormalTasks.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        return LitePal.where("userId = ? and taskType = 0 and completeTime = 0 and dataDelete = 0" + fshSql,
                        userId + "")
                .count(Task.class);
    }

    /**
     * 保存任务并刷新日历
     */
    public static void saveTaskAndRefreshCalendar(Task task) {
        // Saves without uploading; a task with no end invalidates its start day, otherwise every
        // day from the end back to the start, with no 366-day cap.
        task.save();
        if (task.getEndTime() == 0L) {
            CalendarManager.invalidateDay(DateUtils.getDayStart(task.getStartTime()));
        } else {
            long endDayTime = DateUtils.getDayStart(task.getEndTime());
            long startDayTime = DateUtils.getDayStart(task.getStartTime());
            while (endDayTime >= startDayTime) {
                CalendarManager.invalidateDay(endDayTime);
                endDayTime = DateUtils.addDays(endDayTime, -1);
            }
        }
    }

    /**
     * 统计普通项目任务
     */
    public static int countNormalProjectTasks(Project project) {
        // Counts live type-0 tasks of the project from any user, completed ones included.
        return LitePal.where("projectId = ? and taskType = 0 and dataDelete = 0", project.getProjectId() + "")
                .count(Task.class);
    }

    /**
     * 从批量缓存中筛选指定天的任务列表
     */
    private static List<Task> collectTasksFromCache(TaskQueryScope scope, long time, boolean showCompleted, String fshSql,
                                                    boolean showRepeat, boolean hidePastHabit, boolean showLocalCalendar, int nowDayItemCount) {
        // Mirrors the bucket order of refreshTaskCache, but cuts range-wide cached lists down to
        // this day in memory; repeating tasks are still queried from RepeatTaskManager.
        long dayStart = DateUtils.getDayStart(time);
        long dayEnd = DateUtils.getDayEnd(time);
        // Same habit rule as refreshTaskCache: today always, past days unless hidePastHabit,
        // future days never.
        boolean showHabit = !hidePastHabit && time <= DateUtils.getDayStart(System.currentTimeMillis()) || TimeUtils.isToday(time);
        List<Task> tasks = new ArrayList<>();
        // The first bucket may take the full nowDayItemCount.
        addTasksInWindow(tasks, getCachedNormalTasks(scope, fshSql, true), dayStart, dayEnd, nowDayItemCount, false);
        if (showHabit && tasks.size() < nowDayItemCount) {
            tasks.addAll(collectHabitsOnDay(getCachedHabitsByTop(scope, fshSql, true), time, nowDayItemCount - tasks.size(), showCompleted));
        }
        if (tasks.size() < nowDayItemCount) {
            addTasksInWindow(tasks, getCachedNormalTasks(scope, fshSql, false), dayStart, dayEnd, nowDayItemCount - tasks.size(), false);
        }
        if (showHabit && tasks.size() < nowDayItemCount) {
            tasks.addAll(collectHabitsOnDay(getCachedHabitsByTop(scope, fshSql, false), time, nowDayItemCount - tasks.size(), showCompleted));
        }
        if (showRepeat && tasks.size() < nowDayItemCount) {
            tasks.addAll(RepeatTaskManager.getInstance().findRepeatTasks(time, nowDayItemCount - tasks.size(), fshSql, true));
        }
        if (tasks.size() < nowDayItemCount && showLocalCalendar) {
            addTasksInWindow(tasks, getCachedLocalCalendar(scope), dayStart, dayEnd, nowDayItemCount - tasks.size(), false);
        }
        if (tasks.size() < nowDayItemCount && showCompleted) {
            // completeWindow true lets undated tasks completed during the day in, matching the SQL
            // used for completed tasks.
            addTasksInWindow(tasks, getCachedDayCompleted(scope, fshSql), dayStart, dayEnd, nowDayItemCount - tasks.size(), true);
        }
        return tasks;
    }

    /**
     * 待完成的非置顶子任务
     */
    public static List<Task> findChildPendingTasks(long parentTaskId, String fshSql, int sortType) {
        // Open unpinned children in the chosen sort.
        return LitePal.where("parentTaskId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql, parentTaskId + "")
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 保存新任务
     *
     * @param task       新任务
     * @param parentTask 父任务
     * @return 任务Id
     */
    public static long saveNewTask(Task task, Task parentTask) {
        // Defaults are filled in this order: user, weight, id. The self-parent check follows id
        // assignment, so a freshly generated id is compared too.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();

        if (task.getUserId() == 0) {
            task.setUserId(userId);
        }

        // 设置任务的位置权重
        if (task.getPositionWeight() == 0) {
            // getNextPositionWeight + 1 places the new task above its siblings in manual order.
            task.setPositionWeight(getNextPositionWeight(task) + 1);
        }

        // 如果任务Id为空，新建任务Id
        if (task.getTaskId() == 0) {
            task.setTaskId(nextTaskId());
        }

        if (task.getTaskId() == task.getParentTaskId()) {
            // 如果是自身，设置为父任务为根部
            task.setParentTaskId(0L);
        }

        // 判断是否存在自动继承开关，使用传入的父任务信息
        if (TaskConfigAction.isInheritTag() || TaskConfigAction.isInheritAddress() || TaskConfigAction.isInheritLevel()) {
            // Inheritance uses the parentTask object passed in, not the stored parent row, and is
            // skipped when it is null.
            if (parentTask != null) {
                if (TaskConfigAction.isInheritLevel()) {
                    // 如果当前任务无优先级则继承父任务优先级
                    if (task.getLevel() == Task.LEVEL_NO && parentTask.getLevel() != Task.LEVEL_NO) {
                        task.setLevel(parentTask.getLevel());
                    }
                }
                if (TaskConfigAction.isInheritAddress()) {
                    // 如果当前任务无地址信息则继承父任务地址信息
                    if (task.getAddressId() == 0 && parentTask.getAddressId() != 0) {
                        task.setAddressId(parentTask.getAddressId());
                    }
                }
                if (TaskConfigAction.isInheritTag()) {
                    if (parentTask.getTagList() != null) {
                        for (long tagId : parentTask.getTagList()) {
                            // 当前任务没有的标签则继承父任务标签
                            if (task.getTagList() == null || !task.getTagList().contains(tagId)) {
                                // Tags the task already has are not added twice.
                                task.addTag(tagId);
                            }
                        }
                    }
                }
            }
        }

        // 更新任务
        task.setUpdateTime(System.currentTimeMillis());
        // Saved before the upload so the local row exists even when the request fails; syncAddTask
        // then queues an ADD entry.
        task.save();
        // 推送云端保存
        syncAddTask(task);

        // 处理父任务信息
        if (task.getParentTaskId() != 0) {
            Task tempParentTask = TaskRepository.findTaskById(task.getParentTaskId());
            // The parent is only rewritten when its hasChild flag is still unset.
            if (tempParentTask != null && !tempParentTask.isHasChild()) {
                // 父任务变为具有子任务
                tempParentTask.setHasChild(true);
                // 自动展开
                tempParentTask.setExpand(true);
                // 更新父任务信息，同步到云端
                tempParentTask.setUpdateTime(System.currentTimeMillis());
                tempParentTask.save();
                syncUpdateTask(tempParentTask);
            }
        }

        // Invalidates the calendar days the new task covers.
        refreshTaskAlarms(task);
        return task.getTaskId();
    }

    /**
     * 查询所有未完成的非置顶顶级任务，按照开始时间排序
     */
    public static List<Task> findTopLevelPendingByStart(String fshSql) {
        // Without a filter, only top-level rows by start, then manual order. With one, the parent
        // subquery has no userId condition, so any open unpinned parent that passes the filter
        // holds its child back.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        if (TextUtils.isEmpty(fshSql)) {
            return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0",
                            userId + "")
                    .order("startTime asc, positionWeight desc")
                    .find(Task.class);
        }
        return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql + "))" + fshSql
                , userId + "")
                .order("startTime asc, positionWeight desc")
                .find(Task.class);
    }

    /**
     * 指定时间内的待完成任务
     */
    public static List<Task> findPendingTasksInRangeExcluding(long rangeStart, long rangeend, String fshSql, int sortType) {
        // Non-time tasks started before rangeend, overdue ones included, and time tasks started
        // inside the range; none may have ended before rangeStart. In the parent subquery non-time
        // parents need only startTime >= 0, so an undated open parent also holds its child back.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        if (TextUtils.isEmpty(fshSql)) {
            // Ten arguments: the five window values for the outer rows, then the same five for the
            // subquery.
            return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?) and" +
                            " (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and ((taskType != 1 and startTime >= 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?)))"
                    , userId + "", rangeend + "", rangeStart + "", rangeend + "", rangeStart + "", userId + ""
                            , rangeend + "", rangeStart + "", rangeend + "", rangeStart + "")
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        }
        return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?) and" +
                        " (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and ((taskType != 1 and startTime >= 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?) "
                        + fshSql + "))" + fshSql
                , userId + "", rangeend + "", rangeStart + "", rangeend + "", rangeStart + "", userId + "", rangeend + "", rangeStart + "", rangeend + "", rangeStart + "")
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 待完成的非置顶子任务
     */
    public static List<Task> findChildPendingByWeight(long parentTaskId, String fshSql) {
        // Open unpinned children in manual order.
        return LitePal.where("parentTaskId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql,
                        parentTaskId + "").order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 新增或者更新云端拉取的任务列表
     */
    public static void mergeRemoteTasks(List<Task> remoteTasks) {
        // Null or empty input does nothing.
        if (remoteTasks == null || remoteTasks.isEmpty()) {
            return;
        }
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        boolean refreshFlag = false;
        for (Task task : remoteTasks) {
            if (task == null) {
                continue;
            }
            try {
                // Incoming rows are assigned to the signed-in user before any lookup.
                task.setUserId(userId);
                // 查询有无删除记录，有删除记录则不导入
                CurdHistory history = new CurdHistory(task.getTaskId(), Task.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE);
                // A queued local delete for the id wins: the server copy is skipped, so a deletion
                // not yet uploaded is not undone by the merge.
                CurdHistory existHistory = CurdHistoryAction.findHistory(history);
                if (existHistory == null) {
                    Task oldTask = findTaskById(task.getTaskId());
                    // New rows move their text and file list into a TaskContent row first, since
                    // the task row keeps only contentId.
                    if (oldTask == null) {
                        // 新增，处理任务内容
                        if (!TextUtils.isEmpty(task.getContent()) || !TextUtils.isEmpty(task.getFields())) {
                            TaskContent taskContent = new TaskContent();
                            taskContent.setContent(task.getContent());
                            taskContent.setFileList(task.getFields());
                            task.setContentId(TaskContentAction.saveTaskContent(taskContent));
                        }
                        task.save();
                    } else {
                        // A locally deleted row is overwritten and revived, whatever the update
                        // times say.
                        if (oldTask.isDataDelete()) {
                            // 更新，处理任务内容
                            mergeTaskContent(oldTask, task);
                            // assignBaseObjId ties the incoming object to the local row id, so
                            // save() writes over that row instead of inserting a second one.
                            task.assignBaseObjId(oldTask.getId());
                            task.setDataDelete(false);
                            task.save();
                        } else if (oldTask.getUpdateTime() < task.getUpdateTime()) {
                            // 更新，处理任务内容
                            mergeTaskContent(oldTask, task);
                            task.assignBaseObjId(oldTask.getId());
                            task.save();
                            // The server copy is newer, so any queued local UPDATE for the id is
                            // dropped.
                            CurdHistoryAction.deleteClientHistory(task.getTaskId(), Task.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE);
                        } else {
                            // Equal or older server copies are skipped without marking a refresh.
                            continue;
                        }
                    }
                    // Set only when a row was written, so at most one refresh event is posted per
                    // batch.
                    refreshFlag = true;
                    // 刷新缓存
                    RepeatTaskManager.getInstance().taskCache.remove(task.getTaskId());
                    // 开始日期与结束日期发生变化，需要刷新原任务的日历
                    if (oldTask != null && (oldTask.getStartTime() != task.getStartTime()
                            || oldTask.getEndTime() != task.getEndTime())) {
                        // When the dates moved, the old days are invalidated as well as the new
                        // ones.
                        refreshTaskAlarms(oldTask);
                    }
                    refreshTaskAlarms(task);
                }
            } catch (Exception e) {
                // One bad item is logged and the rest of the batch still merges.
                LogUtils.e("CloudSync", "addOrUpdateTaskList item failed", e);
            }
        }
        if (refreshFlag) {
            // 通知刷新
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * 查询所有待完成的置顶任务
     */
    public static List<Task> findTopPendingByParent(String fshSql, int sortType) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // All pinned open tasks of the user; a pinned child is held back when its pinned parent is
        // open too.
        return LitePal.where("userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 1 and dataDelete = 0" + fshSql + "))" + fshSql
                , userId + "", userId + "")
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 按照优先级与时间过滤查询待完成任务
     */
    public static List<Task> findTasksByLevelInRange(int level, long rangeStart, long rangeend, String fshSql, int sortType) {
        // Same windows as findPendingTasksInRangeExcluding, with level on the outer rows only;
        // here the subquery needs startTime > 0 for non-time parents.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        if (TextUtils.isEmpty(fshSql)) {
            // Eleven arguments: user, level and four window values, then user and four window
            // values for the subquery.
            return LitePal.where("userId = ? and level = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?) and" +
                            " (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?))" +
                            ")"
                    , userId + "", level + "", rangeend + "", rangeStart + "", rangeend + "", rangeStart + "", userId + "",
                            rangeend + "", rangeStart + "", rangeend + "", rangeStart + "")
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        }
        return LitePal.where("userId = ? and level = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?) and" +
                        " (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?) "
                        + fshSql + "))" + fshSql
                , userId + "", level + "", rangeend + "", rangeStart + "", rangeend + "", rangeStart + "", userId + "",
                        rangeend + "", rangeStart + "", rangeend + "", rangeStart + "")
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 根据标签获取待完成的非置顶子任务
     */
    public static List<Task> findChildTasksByTagNonTop(long parentTaskId, long tagId) {
        // Open unpinned live children that carry the tag.
        return LitePal.where("parentTaskId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                                "  and id in" +
                                " (select task_id from task_taglist where taglist = ?)"
                        , parentTaskId + "", tagId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 重试同步失败的新增任务
     */
    private static void retryAddTask(CurdHistory curdHistory) {
        // Replays a queued add with the task's current state and text; a task no longer stored
        // locally drops the entry.
        Task task = findTaskById(curdHistory.getClientId());
        if (task != null) {
            if (task.getContentId() != 0) {
                TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
                if (taskContent != null) {
                    task.setContent(taskContent.getContent());
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        task.setFields(taskContent.getFileList());
                    }
                }
            }

            task.setUpdateTime(System.currentTimeMillis());
            task.save();
            HttpManager.getInstance().addTask(task, new MyCallback<CommonBaseJson<Long>>() {
                @Override
                public void onFailure(Throwable t) {

                }

                @Override
                public void onResponse(Response<CommonBaseJson<Long>> response) {
                    // Only a successful body removes the entry.
                    if (response.body() != null && response.body().isSucceed()) {
                        CurdHistoryAction.deleteHistory(curdHistory);
                    }
                }
            });

        } else {
            CurdHistoryAction.deleteHistory(curdHistory);
        }
    }

    /**
     * 获取任务列表缓存Key
     */
    public static String getTaskListCacheKey(long date) {
        // Joins the date and user id as text, e.g. date 5000 and user 42 give "500042"; with no
        // user signed in, the date alone is the key.
        if (MyApplication.getInstance().getCurrentUser() != null) {
            return date + "" + MyApplication.getInstance().getCurrentUser().getUserId();
        }
        return date + "";
    }

    /**
     * 查询指定时间内的待完成任务，按照开始时间排列
     */
    public static List<Task> findPendingInRangeByStart(long dayStartTime, long dayTime, String fshSql) {
        // Non-time tasks started before dayTime, overdue ones included, and time tasks started
        // inside [dayStartTime, dayTime); none may have ended before dayStartTime. Ordered by
        // start, then manual order.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        if (TextUtils.isEmpty(fshSql)) {
            return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?) and" +
                            " (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?)))"
                    , userId + "", dayTime + "", dayStartTime + "", dayTime + "", dayStartTime + "", userId + "", dayTime + "",
                            dayStartTime + "", dayTime + "", dayStartTime + "")
                    .order("startTime asc, positionWeight desc")
                    .find(Task.class);
        }
        return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?) and" +
                        " (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?) "
                        + fshSql + "))" + fshSql
                , userId + "", dayTime + "", dayStartTime + "", dayTime + "", dayStartTime + "", userId + "", dayTime + "",
                        dayStartTime + "", dayTime + "", dayStartTime + "")
                .order("startTime asc, positionWeight desc")
                .find(Task.class);
    }

    /**
     * 通过Id查询taskId，检测数据库是否存在此未删除的任务
     */
    public static Task findExistingTaskId(long taskId) {
        // Loads only taskId and matches live rows only, so deleted or unknown ids give null.
        return LitePal.select("taskId").where("taskId = ? and dataDelete = 0", taskId + "").findFirst(Task.class);
    }

    /**
     * 同步新增任务
     */
    private static void syncAddTask(Task task) {
        // The upload carries the text and file list from the TaskContent row.
        if (task.getContentId() != 0) {
            TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContent != null) {
                task.setContent(taskContent.getContent());
                if (!TextUtils.isEmpty(taskContent.getFileList())) {
                    task.setFields(taskContent.getFileList());
                }
            }
        }
        // 异步请求保存同步云端
        HttpManager.getInstance().addTask(task, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onFailure(Throwable t) {
                // A failed or rejected add is queued as ADD for retryAddTask.
                CurdHistoryAction.addHistory(new CurdHistory(task.getTaskId(), Task.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(task.getTaskId(), Task.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
                }
            }
        });
    }

    /**
     * 根据分组查询分组下的子任务
     */
    public static List<Task> findProjectGroupSubTasks(long projectId, long groupId) {
        // Open unpinned children filed under the group, in manual order; top-level rows are
        // excluded.
        return LitePal.where("projectId = ? and groupId = ? and completeTime = 0 and isTop = 0 and parentTaskId != 0 and dataDelete = 0", projectId + "",
                        groupId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 查询指定时间内的待完成任务，按照标题排列
     */
    public static List<Task> findPendingInRangeByTitle(long dayStartTime, long dayTime, String fshSql) {
        // Same windows as findPendingInRangeByStart, ordered by title.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        if (TextUtils.isEmpty(fshSql)) {
            return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?) and" +
                            " (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?)))"
                    , userId + "", dayTime + "", dayStartTime + "", dayTime + "", dayStartTime + "", userId + "", dayTime + "",
                            dayStartTime + "", dayTime + "", dayStartTime + "")
                    .order("title collate localized asc")
                    .find(Task.class);
        }
        return LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?) and" +
                        " (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and ((taskType != 1 and startTime > 0 and startTime < ?) or (taskType = 1 and startTime >= ? and startTime < ?)) and (endTime = 0 or endTime >= ?) "
                        + fshSql + "))" + fshSql
                , userId + "", dayTime + "", dayStartTime + "", dayTime + "", dayStartTime + "", userId + "", dayTime + "",
                        dayStartTime + "", dayTime + "", dayStartTime + "")
                .order("title collate localized asc")
                .find(Task.class);
    }

    /**
     * 非置顶子任务
     */
    public static List<Task> findNonTopChildren(long parentTaskId, String fshSql, int sortType) {
        // Unpinned live children, completed ones too, in the chosen sort.
        return LitePal.where("parentTaskId = ? and isTop = 0 and dataDelete = 0" + fshSql,
                        parentTaskId + "").order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 新增任务到本地及云端，如果任务已经存在则使用更新的方式进行保存
     */
    public static long saveOrInsertTask(Task task) {
        // Fills the same defaults as saveNewTask, then routes: an existing row for the id is
        // updated through updateTaskAndParent, otherwise a new row is inserted and uploaded.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();

        if (task.getUserId() == 0) {
            task.setUserId(userId);
        }
        // 设置任务的位置权重
        if (task.getPositionWeight() == 0) {
            task.setPositionWeight(getNextPositionWeight(task) + 1);
        }

        // 如果任务Id为空，新建任务Id
        if (task.getTaskId() == 0) {
            task.setTaskId(nextTaskId());
        }

        if (task.getTaskId() == task.getParentTaskId()) {
            // 如果是自身，设置为父任务为根部
            task.setParentTaskId(0L);
        }

        // The lookup ignores dataDelete, so a deleted row with the id is updated in place rather
        // than duplicated.
        BaseLitePal local = TaskRepository.findTaskById(task.getTaskId());
        if (local != null) {
            // 更新
            task.assignBaseObjId(local.getId());
            return TaskRepository.updateTaskAndParent(task);
        }

        // 处理父任务的继承
        inheritParentFields(task);

        // 更新任务
        task.setUpdateTime(System.currentTimeMillis());
        // Parent fields were inherited from the stored parent row just before this first save.
        task.save();
        // 推送云端保存
        syncAddTask(task);

        // 处理父任务信息
        if (task.getParentTaskId() != 0) {
            Task tempParentTask = TaskRepository.findTaskById(task.getParentTaskId());
            if (tempParentTask != null && !tempParentTask.isHasChild()) {
                // 父任务变为具有子任务
                tempParentTask.setHasChild(true);
                // 自动展开
                tempParentTask.setExpand(true);
                // 更新父任务信息，同步到云端
                tempParentTask.setUpdateTime(System.currentTimeMillis());
                tempParentTask.save();
                syncUpdateTask(tempParentTask);
            }
        }

        refreshTaskAlarms(task);

        return task.getTaskId();
    }

    /**
     * 未删除的子任务
     */
    public static List<Task> findChildTasksByWeight(long parentTaskId) {
        // Live children of any state in manual order; the deletion and completion walks use this
        // list.
        return LitePal.where("parentTaskId = ? and dataDelete = 0",
                        parentTaskId + "").order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 指定天的非置顶待完成任务（数量限制）
     */
    public static List<Task> findNonTopDayTasksLimited(long time, String fshSql, int limit) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Open unpinned non-habit tasks of the day. The parent subquery checks only open, live and
        // in the day window, so a pinned parent also holds a child back. Ordered by start, then
        // highest priority first.
        return new ArrayList<>(LitePal.where("userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0 and taskType != 2 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?)) and (parentTaskId = 0 or parentTaskId not in (select taskId from task where userId = ? and completeTime = 0 and dataDelete = 0 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))"
                        + fshSql + "))" + fshSql
                , userId + "", DateUtils.getDayStart(time) + "", DateUtils.getDayEnd(time) + "",
                        DateUtils.getDayStart(time) + "", DateUtils.getDayStart(time) + "",
                        userId + "", DateUtils.getDayStart(time) + "", DateUtils.getDayEnd(time) + "",
                        DateUtils.getDayStart(time) + "", DateUtils.getDayStart(time) + "")
                .limit(limit)
                .order("startTime asc, level desc")
                .find(Task.class));
    }

    /**
     * 未删除的非置顶子任务
     */
    public static List<Task> findNonTopChildrenByWeight(long parentTaskId, String fshSql) {
        // Unpinned live children with the filter, in manual order.
        return LitePal.where("parentTaskId = ? and isTop = 0 and dataDelete = 0" + fshSql,
                        parentTaskId + "").order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 批量缓存：范围内的所有习惯任务
     */
    private static List<Task> getCachedHabits(TaskQueryScope scope, String fshSql) {
        // Keyed by "allHabit" plus the filter text, so each filter gets its own entry in the
        // scope; the list is loaded once, bounded by the scope's raw rangeEnd, then read back from
        // the scope.
        String cacheKey = "allHabit" + fshSql;
        List<Task> cached = scope.getTasksForKey(cacheKey);
        if (cached == null) {
            int userId = MyApplication.getInstance().getCurrentUser().getUserId();
            scope.putTasksForKey(cacheKey, LitePal.select("taskId", "startTime", "endTime")
                    .where("userId = ? and startTime <= ? and completeTime = 0" +
                                    " and dataDelete = 0" +
                                    " and taskType = 2" +
                                    " and (parentTaskId = 0 or parentTaskId not in" +
                                    " (select taskId" +
                                    " from task where userId = ? and completeTime = 0" +
                                    " and dataDelete = 0 " + fshSql + "))" + fshSql
                            , userId + "", scope.rangeEnd + "", userId + "")
                    .find(Task.class));
            cached = scope.getTasksForKey(cacheKey);
        }
        return cached;
    }

    /**
     * 未删除的子任务
     */
    public static List<Task> findUndeletedChildren(long parentTaskId, String fshSql, int sortType) {
        // Live children, completed ones too, in the chosen sort.
        return LitePal.where("parentTaskId = ? and dataDelete = 0" + fshSql,
                        parentTaskId + "").order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 指定天的非置顶待完成任务
     *
     * @param completeTaskInclude 是否包含本地日历任务
     */
    public static List<Task> findDayTasksWithTags(long startTime, String fshSql, boolean completeTaskInclude) {
        // Open unpinned non-habit tasks of the day; with completeTaskInclude set, CalendarHelper's
        // system-calendar events for the day are added and the merged list is sorted by start.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        List<Task> tasks = new ArrayList<>(LitePal.where("userId = ? and completeTime = 0 and isTop = 0" +
                                " and dataDelete = 0" +
                                " and taskType != 2" +
                                " and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))" +
                                " and (" +
                                "parentTaskId = 0 or parentTaskId not in" +
                                " (select taskId" +
                                " from task where userId = ? and completeTime = 0 and dataDelete = 0" +
                                " and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))" + fshSql + "))" + fshSql
                        , userId + "", DateUtils.getDayStart(startTime) + "",
                        DateUtils.getDayEnd(startTime) + "",
                        DateUtils.getDayStart(startTime) + "", DateUtils.getDayStart(startTime) + "",
                        userId + "", DateUtils.getDayStart(startTime) + "",
                        DateUtils.getDayEnd(startTime) + "",
                        DateUtils.getDayStart(startTime) + "", DateUtils.getDayStart(startTime) + "")
                .order("startTime asc, level desc")
                .find(Task.class));
        if (completeTaskInclude) {
            // 插入本地日历任务，并按照开始时间排序
            List<Task> calendarTasks = CalendarHelper.getCalendarTasks(
                    MyApplication.getInstance(), startTime);
            if (calendarTasks.size() > 0) {
                tasks.addAll(calendarTasks);
                // ArrayList.sort is stable, so tasks with equal start times keep their query
                // order.
                tasks.sort((task, task2) -> compareByStartTime(task, task2));
            }
        }
        return tasks;
    }

    /**
     * 根据标签获取非置顶子任务
     */
    public static List<Task> findNonTopChildrenByTag(long parentTaskId, long tagId) {
        // Unpinned live children that carry the tag.
        return LitePal.where("parentTaskId = ? and isTop = 0 and dataDelete = 0" +
                                "  and id in" +
                                " (select task_id from task_taglist where taglist = ?)"
                        , parentTaskId + "", tagId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 批量缓存：范围内的已完成任务
     */
    private static List<Task> getCachedDayCompleted(TaskQueryScope scope, String fshSql) {
        // Loaded once per scope: completed tasks overlapping any day of the range, plus undated
        // ones completed inside it; addTasksInWindow later cuts this down to single days.
        String cacheKey = "dayComplete" + fshSql;
        List<Task> cached = scope.getTasksForKey(cacheKey);
        if (cached == null) {
            int userId = MyApplication.getInstance().getCurrentUser().getUserId();
            String rangeStart = "" + DateUtils.getDayStart(scope.rangeStart);
            String rangeEnd = "" + DateUtils.getDayEnd(scope.rangeEnd);
            // The condition startTime <= rangeEnd and (startTime >= rangeStart or endTime >
            // rangeStart) is the range-wide form of the per-day window.
            scope.putTasksForKey(cacheKey, LitePal.select("taskId", "title", "startTime", "endTime", "level", "completeTime", "projectId", "giveUp")
                    .where("userId = ? and completeTime > 0 and dataDelete = 0 " +
                                    "and ((startTime <= ? and (startTime >= ? or endTime > ?)) " +
                                    "or (startTime = 0 and completeTime >= ? and completeTime <= ?))" + fshSql,
                            userId + "",
                            rangeEnd,
                            rangeStart,
                            rangeStart,
                            rangeStart,
                            rangeEnd)
                    .order("startTime asc")
                    .find(Task.class));
            cached = scope.getTasksForKey(cacheKey);
        }
        return cached;
    }

    /**
     * 未删除的子任务
     */
    public static List<Task> findUndeletedChildrenByWeight(long parentTaskId, String fshSql) {
        // Live children, completed ones too, with the filter, in manual order.
        return LitePal.where("parentTaskId = ? and dataDelete = 0" + fshSql, parentTaskId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 指定天的所有待完成任务（包含置顶）
     *
     * @param includeCalendar 是否包含本地日历任务
     */
    public static List<Task> findDayTasks(long time, String fshSql, boolean includeCalendar) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Pinned and unpinned open non-habit tasks of the day, children included, by start then
        // priority.
        List<Task> tasks = new ArrayList<>(LitePal.where("userId = ? and completeTime = 0 and dataDelete = 0 and taskType != 2 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?)) "
                        + fshSql
                , userId + "", DateUtils.getDayStart(time) + "", DateUtils.getDayEnd(time) + "",
                        DateUtils.getDayStart(time) + "", DateUtils.getDayStart(time) + "")
                .order("startTime asc, level desc")
                .find(Task.class));
        if (includeCalendar) {
            List<Task> calendarTasks = CalendarHelper.getCalendarTasks(MyApplication.getInstance(), time);
            if (calendarTasks.size() > 0) {
                tasks.addAll(calendarTasks);
                // The merged list is sorted ascending by start time.
                tasks.sort((task, task2) -> compareByStartTimeAlt(task, task2));
            }
        }
        return tasks;
    }

    /**
     * True when more than one live child row is counted.
     */
    public static boolean hasMultipleChildren(long parentTaskId) {
        int count = LitePal.select("id").where("parentTaskId = ? and dataDelete = 0", parentTaskId + "")
                .limit(2)
                .count(Task.class);
        return count > 1;
    }

    /**
     * 批量缓存：范围内的置顶或非置顶习惯任务
     */
    private static List<Task> getCachedHabitsByTop(TaskQueryScope scope, String fshSql, boolean isTop) {
        // Keyed by pin state plus filter; loads brief columns for habits started by the end of the
        // scope's last day.
        String cacheKey = (isTop ? "dayHabitTop" : "dayHabitNoTop") + fshSql;
        List<Task> cached = scope.getTasksForKey(cacheKey);
        if (cached == null) {
            int userId = MyApplication.getInstance().getCurrentUser().getUserId();
            String topValue = isTop ? "1" : "0";
            scope.putTasksForKey(cacheKey, LitePal.select(BRIEF_COLUMNS)
                    .where("userId = ? and startTime <= ? and completeTime = 0" +
                                    " and isTop = " + topValue + " and dataDelete = 0" +
                                    " and taskType = 2" +
                                    " and (parentTaskId = 0 or parentTaskId not in" +
                                    " (select taskId" +
                                    " from task where userId = ? and completeTime = 0" +
                                    " and isTop = " + topValue + " and dataDelete = 0 " + fshSql + "))" + fshSql
                            , userId + "", DateUtils.getDayEnd(scope.rangeEnd) + "", userId + "")
                    .order("startTime asc")
                    .find(Task.class));
            cached = scope.getTasksForKey(cacheKey);
        }
        return cached;
    }

    /**
     * 根据标签获取子任务
     *
     * @param parentTaskId 父任务
     * @param tagId        标签
     */
    public static List<Task> findChildrenByTag(long parentTaskId, long tagId) {
        // Live children that carry the tag, completed ones too.
        return LitePal.where("parentTaskId = ? and dataDelete = 0" +
                                "  and id in" +
                                " (select task_id from task_taglist where taglist = ?)"
                        , parentTaskId + "", tagId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 指定项目分组下的非置顶待完成任务
     */
    public static List<Task> findGroupPendingTasks(long projectId, long groupId, String fshSql, int sortType) {
        // Group 0 also matches rows whose groupId equals the project id, as in findGroupTasks;
        // without a filter only top-level rows are returned.
        if (groupId == 0L) {
            if (TextUtils.isEmpty(fshSql)) {
                return LitePal.where("projectId = ? and (groupId = ? or groupId = ?) and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0"
                                + fshSql, projectId + "", groupId + "", projectId + "")
                        .order(getSortOrder(sortType))
                        .find(Task.class);
            }
            // Six arguments: project, group and project for the outer rows, then the same three
            // for the subquery.
            return LitePal.where("projectId = ? and (groupId = ? or groupId = ?) and completeTime = 0 and isTop = 0 and dataDelete = 0 and (parentTaskId = 0 or parentTaskId not in (select taskId from task where projectId = ? and(groupId = ? or groupId = ?) and completeTime = 0 and isTop = 0 and dataDelete = 0"
                            + fshSql + "))" + fshSql, projectId + "", groupId + "", projectId + "", projectId + "", groupId + "", projectId + "")
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        }
        if (TextUtils.isEmpty(fshSql)) {
            return LitePal.where("projectId = ? and groupId = ? and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0"
                            + fshSql, projectId + "", groupId + "")
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        }
        return LitePal.where("projectId = ? and groupId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0 and (parentTaskId = 0 or parentTaskId not in (select taskId from task where projectId = ? and groupId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0"
                        + fshSql + "))" + fshSql, projectId + "", groupId + "", projectId + "", groupId + "")
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 检测指定项目内是否有已经删除的任务
     */
    public static boolean hasDeletedTasks(Project project) {
        // True when the current user has at least one deleted task in the project.
        return LitePal.select("taskId").where("userId = ? and dataDelete = 1 and projectId = ?",
                MyApplication.getInstance().getCurrentUser().getUserId() + "",
                project.getProjectId() + "")
                .limit(1)
                .count(Task.class) > 0;
    }

    /**
     * 批量缓存：范围内的置顶或非置顶普通任务
     */
    private static List<Task> getCachedNormalTasks(TaskQueryScope scope, String fshSql, boolean isTop) {
        // Keyed by pin state plus filter; loads open non-habit tasks overlapping any day from the
        // scope's first day start to its last day end.
        String cacheKey = (isTop ? "dayTaskTop" : "dayTaskNoTop") + fshSql;
        List<Task> cached = scope.getTasksForKey(cacheKey);
        if (cached == null) {
            int userId = MyApplication.getInstance().getCurrentUser().getUserId();
            String rangeStart = "" + DateUtils.getDayStart(scope.rangeStart);
            String rangeEnd = "" + DateUtils.getDayEnd(scope.rangeEnd);
            scope.putTasksForKey(cacheKey, LitePal.select(FULL_COLUMNS)
                    .where("userId = ? and completeTime = 0 and isTop = " + (isTop ? 1 : 0) +
                                    " and dataDelete = 0 and taskType != 2" +
                                    " and startTime <= ? and (startTime >= ? or endTime > ?)" + fshSql,
                            userId + "",
                            rangeEnd,
                            rangeStart, rangeStart)
                    .order("startTime asc")
                    .find(Task.class));
            cached = scope.getTasksForKey(cacheKey);
        }
        return cached;
    }

    /**
     * 未删除的子任务
     */
    public static List<Task> findChildrenWithFilter(long parentTaskId, String fshSql) {
        // Live children with the filter, in manual order.
        return LitePal.where("parentTaskId = ? and dataDelete = 0" + fshSql, parentTaskId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * 根据任务Id查询任务
     */
    public static Task findTaskById(long taskId) {
        // Matches by taskId only: deleted tasks and other users' tasks are returned too; null for
        // an unknown id.
        return LitePal.where("taskId = ?", taskId + "").findFirst(Task.class);
    }

    /**
     * 指定天是否具有任务（不含已完成）
     */
    public static boolean hasDayTasks(long time, boolean showRepeat, boolean hidePastHabit, boolean showLocalCalendar, String fshSql) {
        // Runs the full day query with room for one item and no completed tasks, so later buckets
        // are skipped once anything is found.
        return !refreshTaskCache(time, false, fshSql, showRepeat, hidePastHabit, showLocalCalendar, 1).isEmpty();
    }

    /**
     * 批量缓存：范围内的本地日历任务
     */
    private static List<Task> getCachedLocalCalendar(TaskQueryScope scope) {
        // Loaded once per scope, with no filter or userId condition.
        List<Task> cached = scope.getTasksForKey("dayLocal");
        if (cached == null) {
            String rangeStart = "" + DateUtils.getDayStart(scope.rangeStart);
            scope.putTasksForKey("dayLocal", LitePal.select("taskId", "title", "startTime", "endTime", "calendarName", "localCalendar")
                    .where("localCalendar = 1 and startTime <= ? and (startTime >= ? or endTime > ?)",
                            DateUtils.getDayEnd(scope.rangeEnd) + "",
                            rangeStart, rangeStart)
                    .order("startTime asc")
                    .find(Task.class));
            cached = scope.getTasksForKey("dayLocal");
        }
        return cached;
    }

    /**
     * 项目Id指定项目下已完成任务数量
     */
    public static int countCompletedProjectTasks(Project project) {
        // Counts completed live tasks of the project from every user.
        return LitePal.where("projectId = ? and completeTime > 0 and dataDelete = 0", project.getProjectId() + "")
                .count(Task.class);
    }

    /**
     * 根据任务Id查询待完成任务
     */
    public static Task findPendingTaskById(long taskId, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Full row of the current user's open live task, or null; fshSql follows a space.
        return LitePal.where("userId = ? and taskId = ? and completeTime = 0 and dataDelete = 0 " + fshSql,
                        userId + "", taskId + "")
                .findFirst(Task.class);
    }

    /**
     * 指定天是否具有任务（可包含已完成）
     */
    public static boolean hasDayTasksWithCompleted(long time, boolean showCompleted, boolean showRepeat, boolean hidePastHabit, boolean showLocalCalendar, String fshSql) {
        // Like hasDayTasks, but completed tasks count when showCompleted is set.
        return !refreshTaskCache(time, showCompleted, fshSql, showRepeat, hidePastHabit, showLocalCalendar, 1).isEmpty();
    }

    /**
     * 批量缓存：范围内的非置顶习惯任务
     */
    private static List<Task> getCachedNoTopHabits(TaskQueryScope scope, String fshSql) {
        // Keyed by "noTopHabit" plus filter; loads only id and times of unpinned open habits
        // started by the scope's raw rangeEnd.
        String cacheKey = "noTopHabit" + fshSql;
        List<Task> cached = scope.getTasksForKey(cacheKey);
        if (cached == null) {
            int userId = MyApplication.getInstance().getCurrentUser().getUserId();
            scope.putTasksForKey(cacheKey, LitePal.select("taskId", "startTime", "endTime")
                    .where("userId = ? and startTime <= ? and completeTime = 0 and isTop = 0" +
                                    " and dataDelete = 0" +
                                    " and taskType = 2" +
                                    " and (parentTaskId = 0 or parentTaskId not in" +
                                    " (select taskId" +
                                    " from task where userId = ? and completeTime = 0" +
                                    " and dataDelete = 0 " + fshSql + "))" + fshSql
                            , userId + "", scope.rangeEnd + "", userId + "")
                    .find(Task.class));
            cached = scope.getTasksForKey(cacheKey);
        }
        return cached;
    }

    /**
     * 已完成的普通任务列表
     */
    public static List<Task> findCompletedNormalTaskList(String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Given-up tasks are included here, unlike in countCompletedNormalTasks.
        return LitePal.where("userId = ? and taskType = 0 and completeTime > 0 and dataDelete = 0" + fshSql, userId + "")
                .order("completeTime desc")
                .find(Task.class);
    }

    /**
     * 根据任务优先级获取非置顶任务
     *
     * @param level 优先级
     */
    public static List<Task> findNonTopTasksByLevel(int level, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        List<Task> tasks = new ArrayList<>();
        // level is bound only in the parent subquery; outer rows take their level from fshSql.
        // Dated tasks first by start, then undated ones by project id.
        tasks.addAll(LitePal.where("userId = ? and startTime > 0 and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and level = ?" + fshSql + "))" + fshSql
                , userId + "", userId + "", level + "")
                .order("startTime asc")
                .find(Task.class));
        tasks.addAll(LitePal.where("userId = ? and startTime = 0 and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and level = ?" + fshSql + "))" + fshSql
                , userId + "", userId + "", level + "")
                .order("projectId asc")
                .find(Task.class));
        return tasks;
    }

    /**
     * 从批量缓存检测指定天是否具有习惯、重复或本地日历任务
     */
    private static boolean hasTasksInCache(TaskQueryScope scope, long time, String fshSql, boolean hidePastHabit, boolean showRepeat, boolean showLocalCalendar) {
        // Habits are checked first, for today always and for past days unless hidePastHabit is
        // set; on today a clocked multi-clock habit still counts, on other days any clock-in
        // removes it.
        if (!hidePastHabit && time <= DateUtils.getDayStart(System.currentTimeMillis()) || TimeUtils.isToday(time)) {
            boolean isToday = TimeUtils.isToday(time);
            for (Task task : getCachedHabits(scope, fshSql)) {
                // startTime <= time is tested here because the cached list is bounded by the
                // scope's end, not by this day.
                if (task.getStartTime() <= time && RepeatTaskManager.getInstance().isRepeatOnDay(task, time)
                        && (!ClockedHistoryRepository.isClocked(task.getTaskId(), time) || isToday && RepeatTaskManager.getInstance().isMultiClock(task))) {
                    return true;
                }
            }
        }
        if (showRepeat) {
            // With showRepeat set its answer is final; the system calendar is checked only when
            // showRepeat is off.
            return !RepeatTaskManager.getInstance().findRepeatTasks(time, 1, fshSql, true).isEmpty();
        }
        if (showLocalCalendar) {
            return LitePal.select("taskId")
                    .where("localCalendar = 1 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))",
                            DateUtils.getDayStart(time) + "",
                            DateUtils.getDayEnd(time) + "", DateUtils.getDayStart(time) + "",
                            DateUtils.getDayStart(time) + "")
                    .limit(1)
                    .count(Task.class) > 0;
        }
        return false;
    }

    /**
     * 批量缓存：范围内的普通任务（用于统计）
     */
    private static List<Task> getCachedDayNormal(TaskQueryScope scope, String fshSql) {
        // Loads only start, end and completion times, which is all countTaskStatusForDay reads;
        // open and completed rows are kept together.
        String cacheKey = "normal" + fshSql;
        List<Task> cached = scope.getTasksForKey(cacheKey);
        if (cached == null) {
            int userId = MyApplication.getInstance().getCurrentUser().getUserId();
            String rangeStart = "" + DateUtils.getDayStart(scope.rangeStart);
            String rangeEnd = "" + DateUtils.getDayEnd(scope.rangeEnd);
            scope.putTasksForKey(cacheKey, LitePal.select("startTime", "endTime", "completeTime")
                    .where("userId = ? and dataDelete = 0 and taskType = 0 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?) or (startTime = 0 and completeTime >= ? and completeTime <= ?))"
                                    + fshSql,
                            userId + "", rangeStart, rangeEnd, rangeStart, rangeStart, rangeStart, rangeEnd)
                    .find(Task.class));
            cached = scope.getTasksForKey(cacheKey);
        }
        return cached;
    }

    /**
     * 指定时间范围内已完成的一级任务（数量限制）
     */
    public static List<Task> findCompletedInRangeLimited(long time, long dayTime, int limit, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Outer rows completed in [time, dayTime); the parent subquery checks only completeTime >
        // time, with no upper bound. Newest first, at most limit rows.
        return LitePal.where("userId = ? and completeTime >= ? and completeTime < ? and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime > ? and dataDelete = 0" + fshSql + "))" +
                        fshSql
                , userId + "", time + "", dayTime + "", userId + "", time + "")
                .order("completeTime desc")
                .limit(limit)
                .find(Task.class);
    }

    /**
     * 指定项目下的非置顶待完成任务
     */
    public static List<Task> findTopProjectTasksNoShowAll(Project project, String fshSql, int sortType) {
        // Unpinned open tasks of one project from any user; without a filter only top-level rows.
        if (TextUtils.isEmpty(fshSql)) {
            return LitePal.where("projectId = ? and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0",
                            project.getProjectId() + "")
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        }
        return LitePal.where("projectId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where projectId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql + "))" + fshSql
                , project.getProjectId() + "", project.getProjectId() + "")
                .order(getSortOrder(sortType))
                .find(Task.class);
    }

    /**
     * 检测指定天是否具有待完成的任务
     */
    public static boolean hasRecentCompletedForDay(long time, String fshSql, boolean hidePastHabit, boolean showRepeat, boolean showLocalCalendar) {
        // 批量缓存：如果在 TaskQueryScope 范围内，从缓存筛选
        TaskQueryScope scope = TaskQueryScope.current();
        if (scope != null && scope.inRange(time)) {
            // Index 1 of countTaskStatusForDay is the open count; any open task settles the answer
            // before habits and the rest are checked.
            if (countTaskStatusForDay(getCachedDayNormal(scope, fshSql), time)[1] > 0) {
                return true;
            }
            return hasTasksInCache(scope, time, fshSql, hidePastHabit, showRepeat, showLocalCalendar);
        }

        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Open type-0 tasks overlapping the day; SQLite accepts == as =.
        if (LitePal.select("taskId").where("userId = ? and completeTime = 0 and dataDelete = 0 and taskType == 0 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))"
                                + fshSql
                        , userId + "", DateUtils.getDayStart(time) + "", DateUtils.getDayEnd(time) + "",
                        DateUtils.getDayStart(time) + "", DateUtils.getDayStart(time) + "")
                .limit(1)
                .count(Task.class) > 0) {
            return true;
        }

        // Habit check under the same day rule as the cached path.
        if (!hidePastHabit && time <= DateUtils.getDayStart(System.currentTimeMillis()) || TimeUtils.isToday(time)) {
            // 检测习惯任务
            List<Task> tasks = LitePal.select("taskId", "startTime", "endTime")
                    .where("userId = ? and startTime <= ? and completeTime = 0" +
                                    " and dataDelete = 0" +
                                    " and taskType = 2" +
                                    " and (parentTaskId = 0 or parentTaskId not in" +
                                    " (select taskId" +
                                    " from task where userId = ? and completeTime = 0" +
                                    " and dataDelete = 0 " + fshSql + "))" + fshSql
                            , userId + "", time + "", userId + "").find(Task.class);

            for (Task task : tasks) {
                if (RepeatTaskManager.getInstance().isRepeatOnDay(task, time)
                        && (!ClockedHistoryRepository.isClocked(task.getTaskId(), time) || TimeUtils.isToday(time) && RepeatTaskManager.getInstance().isMultiClock(task))) {
                    return true;
                }
            }
        }

        if (showRepeat) {
            // With showRepeat set its answer is final; the system calendar is checked only when
            // showRepeat is off.
            return !RepeatTaskManager.getInstance().findRepeatTasks(time, 1, fshSql, true).isEmpty();
        }
        if (showLocalCalendar) {
            // 查询本地日历是否具有
            return LitePal.select("taskId")
                    .where("localCalendar = 1 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))",
                            DateUtils.getDayStart(time) + "",
                            DateUtils.getDayEnd(time) + "", DateUtils.getDayStart(time) + "",
                            DateUtils.getDayStart(time) + "")
                    .limit(1)
                    .count(Task.class) > 0;
        }
        return false;
    }

    /**
     * 批量缓存：置顶习惯任务
     */
    private static List<Task> getCachedTopHabits(TaskQueryScope scope, String fshSql) {
        // Keyed by "topHabit" plus filter; no start-time bound, as in findTopHabits.
        String cacheKey = "topHabit" + fshSql;
        List<Task> cached = scope.getTasksForKey(cacheKey);
        if (cached == null) {
            int userId = MyApplication.getInstance().getCurrentUser().getUserId();
            scope.putTasksForKey(cacheKey, LitePal.select("taskId", "startTime", "endTime")
                    .where("userId = ? and completeTime = 0 and isTop = 1" +
                                    " and dataDelete = 0" +
                                    " and taskType = 2" +
                                    " and (parentTaskId = 0 or parentTaskId not in" +
                                    " (select taskId" +
                                    " from task where userId = ? and completeTime = 0 and isTop = 1" +
                                    " and dataDelete = 0 " + fshSql + "))" + fshSql
                            , userId + "", userId + "")
                    .find(Task.class));
            cached = scope.getTasksForKey(cacheKey);
        }
        return cached;
    }

    /**
     * 查询指定时间内已完成的一级任务列表
     */
    public static List<Task> findCompletedInRangeParents(long time, long dayTime, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Like findCompletedInRangeLimited, with DEFAULT_LIMIT rows.
        return LitePal.where("userId = ? and completeTime >= ? and completeTime < ? and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime > ? and dataDelete = 0" + fshSql + "))" +
                        fshSql
                , userId + "", time + "", dayTime + "", userId + "", time + "")
                .limit(DEFAULT_LIMIT)
                .order("completeTime desc")
                .find(Task.class);

    }

    /**
     * 多个项目内的非置顶待完成任务
     */
    public static List<Task> findTopTasksInProjectsNoTop(List<Project> projects, String fshSql, int sortType) {
        // Same inline project list; needs at least one project.
        StringBuilder projectSelection = new StringBuilder();
        projectSelection.append("(");
        for (int i = 0; i < projects.size(); i++) {
            Project project = projects.get(i);
            projectSelection.append("projectId = ").append(project.getProjectId());
            if (i < projects.size() - 1) {
                projectSelection.append(" or ");
            } else {
                projectSelection.append(")");
            }
        }
        if (TextUtils.isEmpty(fshSql)) {
            // Without a filter only top-level rows; with one, a child is held back only by an open
            // unpinned parent in the same projects that passes it.
            return LitePal.where(projectSelection +
                            " and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0")
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        } else {
            return LitePal.where(projectSelection +
                            " and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where " + projectSelection + " and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql + "))" + fshSql)
                    .order(getSortOrder(sortType))
                    .find(Task.class);
        }
    }

    /**
     * 根据配置继承父任务的优先级、地址和标签
     */
    public static void inheritParentFields(Task task) {
        // Nothing happens for top-level tasks, when no inheritance setting is on, or when the
        // parent row is missing.
        if (task.getParentTaskId() == 0) {
            return;
        }
        if (!(TaskConfigAction.isInheritTag() || TaskConfigAction.isInheritAddress() || TaskConfigAction.isInheritLevel())) {
            return;
        }
        Task parentTask = findTaskById(task.getParentTaskId());
        if (parentTask == null) {
            return;
        }
        // Priority is taken only when the task has none and the parent has one.
        if (TaskConfigAction.isInheritLevel() && task.getLevel() == Task.LEVEL_NO && parentTask.getLevel() != Task.LEVEL_NO) {
            task.setLevel(parentTask.getLevel());
        }
        // The address is taken only when the task has none and the parent has one.
        if (TaskConfigAction.isInheritAddress() && task.getAddressId() == 0 && parentTask.getAddressId() != 0) {
            task.setAddressId(parentTask.getAddressId());
        }
        if (TaskConfigAction.isInheritTag() && parentTask.getTagList() != null) {
            for (long tagId : parentTask.getTagList()) {
                // Each parent tag missing from the task is added; tags already present stay.
                if (task.getTagList() == null || !task.getTagList().contains(tagId)) {
                    task.addTag(tagId);
                }
            }
        }
    }

    /**
     * 检查项目的待完成任务数量是否在限制内
     */
    public static boolean isProjectWithinLimit(long id) {
        // The count covers only the current user's open tasks in the project.
        int taskCount = countPendingByProject(id);
        // An id whose digits end with the user id is treated as the user's own project: a VIP may
        // add while fewer than 999 are open, others while fewer than 39. With user 42, id
        // 1234567890242 counts as own, and 38 open tasks still allow one more.
        if (("" + id).endsWith("" + MyApplication.getInstance().getCurrentUser().getUserId())) {
            return VipUtils.isVip() ? taskCount < 999 : taskCount < 39;
        }
        // For shared projects the creator's member type decides: "NORMAL" allows adding while
        // fewer than 39 are open, any other type while fewer than 999.
        ProjectMember projectMember = LitePal.where("projectId = ?", "" + id)
                .findFirst(ProjectMember.class, false);
        if (projectMember != null) {
            UserInfo creatorInfo = UserInfoAction.findUserInfo(projectMember.getCreatorId());
            if (creatorInfo != null) {
                return "NORMAL".equals(creatorInfo.getMemberType())
                        ? taskCount < 39
                        : taskCount < 999;
            }
        }
        // No member row or no creator info means no limit is applied.
        return true;
    }

    /**
     * 查询指定天已完成的一级任务
     */
    public static List<Task> findCompletedByLevelAndRange(long time, int limit, String fshSql) {
        // Completed tasks overlapping the day, newest completion first, at most limit; a child is
        // held back when its parent is also completed and overlaps the day.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        return LitePal.where("userId = ? and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?)) and completeTime > 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime > 0 and dataDelete = 0" +
                        " and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?))" +
                        fshSql + "))" + fshSql
                , userId + "", DateUtils.getDayStart(time) + "",
                        DateUtils.getDayEnd(time) + "",
                        DateUtils.getDayStart(time) + "", DateUtils.getDayStart(time) + "", userId + "",
                        DateUtils.getDayStart(time) + "",
                        DateUtils.getDayEnd(time) + "",
                        DateUtils.getDayStart(time) + "", DateUtils.getDayStart(time) + "")
                .order("completeTime desc")
                .limit(limit)
                .find(Task.class);
    }

    /**
     * 项目下的非置顶待完成任务，按照开始时间排序
     */
    public static List<Task> findProjectTasksOrderByStart(Project project, String fshSql) {
        // isShowAll takes the project plus child projects through an inline list; both branches
        // sort by start, then manual order.
        if (project.isShowAll()) {
            List<Project> projects = new ArrayList<>();
            projects.add(project);
            projects.addAll(ProjectRepository.findChildProjects(project.getProjectId()));
            StringBuilder projectSelection = new StringBuilder();
            projectSelection.append("(");
            for (int i = 0; i < projects.size(); i++) {
                Project tempProject = projects.get(i);
                projectSelection.append("projectId = ").append(tempProject.getProjectId());
                if (i < projects.size() - 1) {
                    projectSelection.append(" or ");
                } else {
                    projectSelection.append(")");
                }
            }
            if (TextUtils.isEmpty(fshSql)) {
                return LitePal.where(projectSelection + " and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0")
                        .order("startTime asc, positionWeight desc")
                        .find(Task.class);
            }
            return LitePal.where(projectSelection + " and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                            " and (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where " + projectSelection + " and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql + "))" + fshSql)
                    .order("startTime asc, positionWeight desc")
                    .find(Task.class);
        }
        if (TextUtils.isEmpty(fshSql)) {
            return LitePal.where("projectId = ? and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0",
                            project.getProjectId() + "")
                    .order("startTime asc, positionWeight desc")
                    .find(Task.class);
        }
        return LitePal.where("projectId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where projectId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql + "))" + fshSql
                , project.getProjectId() + "", project.getProjectId() + "")
                .order("startTime asc, positionWeight desc")
                .find(Task.class);
    }

    /**
     * 是否没有待完成的子任务
     */
    public static boolean hasNoChildren(long parentTaskId) {
        // True when no open live child remains; completed children do not count.
        return LitePal.where("parentTaskId = ? and completeTime = 0 and dataDelete = 0",
                        parentTaskId + "").limit(1)
                .count(Task.class) <= 0;
    }

    /**
     * 完成所有未完成的子任务
     */
    public static void completeSubTasks(Task task) {
        // Completes every open child and recurses only into those it just completed; a child
        // already complete is not descended into. Each is saved and uploaded without a refresh
        // event.
        if (task.isHasChild()) {
            List<Task> childTasks = findChildTasksByWeight(task.getTaskId());
            if (childTasks != null && childTasks.size() > 0) {
                for (Task childTask : childTasks) {
                    if (!childTask.isComplete()) {
                        childTask.setCompleteNotCheckRepeat(true);
                        updateTaskState(childTask, false);
                        if (childTask.isHasChild()) {
                            // 继续向下递归
                            completeSubTasks(childTask);
                        }
                    }
                }
            }
        }
    }

    /**
     * 查询指定天已完成任务
     */
    public static List<Task> findCompletedDayTasks(long day, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        String dayStart = "" + DateUtils.getDayStart(day);
        String dayEnd = "" + DateUtils.getDayEnd(day);
        // Two parts: completed tasks touching the day, unless their parent is also completed and
        // touching it; plus undated completed tasks whose parent is open and touching the day.
        // Twenty-one arguments, seven per part: user, day start, day end, day start twice, day
        // start, day end.
        return LitePal.where("userId = ? and completeTime > 0 and dataDelete = 0 and ((((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?) or (startTime = 0 and completeTime >= ? and completeTime <= ?)) and (parentTaskId = 0 or parentTaskId not in (select taskId from task where userId = ? and completeTime > 0 and dataDelete = 0 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?)  or (startTime = 0 and completeTime >= ? and completeTime <= ?))"
                        + fshSql
                        + "))) or (startTime == 0 and parentTaskId in (select taskId from task where userId = ? and completeTime = 0 and dataDelete = 0 and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?)  or (startTime = 0 and completeTime >= ? and completeTime <= ?))"
                        + fshSql + ")))" + fshSql
                , userId + "", dayStart, dayEnd, dayStart, dayStart, dayStart, dayEnd,
                        userId + "", dayStart, dayEnd, dayStart, dayStart, dayStart, dayEnd,
                        userId + "", dayStart, dayEnd, dayStart, dayStart, dayStart, dayEnd)
                .order("completeTime desc")
                .find(Task.class);
    }

    /**
     * 指定项目下的非置顶待完成任务，按照标题排序
     */
    public static List<Task> findProjectTasksByTitle(Project project, String fshSql) {
        // Unpinned open tasks of one project from any user, by title; without a filter only
        // top-level rows.
        if (TextUtils.isEmpty(fshSql)) {
            return LitePal.where("projectId = ? and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0",
                            project.getProjectId() + "")
                    .order("title collate localized asc")
                    .find(Task.class);
        }
        return LitePal.where("projectId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where projectId = ? and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql + "))" + fshSql
                , project.getProjectId() + "", project.getProjectId() + "")
                .order("title collate localized asc")
                .find(Task.class);
    }

    private static void refreshHabitsAfterProjectDelete() {
        NoticeScheduler.getInstance().refreshNotices();
    }

    /**
     * 所有子任务完成时自动完成父任务
     */
    public static void completeParentIfAllChildrenDone(Task task) {
        // The task must already be stored as complete, since hasNoChildren counts open rows and
        // would otherwise still see it. Climbs while each parent has no open child left and the
        // auto-complete setting is on.
        if (task.getParentTaskId() != 0 && ConfigSettingAction.isAutoCompleteParent()) {
            Task parentTask = TaskRepository.findTaskById(task.getParentTaskId());
            if (parentTask != null && hasNoChildren(parentTask.getTaskId())) {
                // The parent is completed and saved even if it was already complete.
                parentTask.setComplete(true);
                updateTaskState(parentTask, false);
                // 继续向上处理
                completeParentIfAllChildrenDone(parentTask);
            }
        }
    }

    /**
     * 查询指定天已完成的任务
     */
    public static List<Task> findCompletedInRangeUnordered(long day, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Completed tasks overlapping the day, or undated and completed during it, newest first,
        // children included.
        return LitePal.where("userId = ? and completeTime > 0 and dataDelete = 0" +
                        " and ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime > ?) or (startTime = 0 and completeTime >= ? and completeTime <= ?)) " +
                        fshSql
                , userId + "",
                        DateUtils.getDayStart(day) + "",
                        DateUtils.getDayEnd(day) + "",
                        DateUtils.getDayStart(day) + "",
                        DateUtils.getDayStart(day) + "", DateUtils.getDayStart(day) + "",
                        DateUtils.getDayEnd(day) + "")
                .order("completeTime desc")
                .find(Task.class);
    }

    /**
     * 多个项目内的非置顶待完成任务，按照标题排序
     */
    public static List<Task> findTopLevelTasksByTitleInProjects(List<Project> projects, String fshSql) {
        // Same inline project list; needs at least one project.
        StringBuilder projectSelection = new StringBuilder();
        projectSelection.append("(");
        for (int i = 0; i < projects.size(); i++) {
            Project project = projects.get(i);
            projectSelection.append("projectId = ").append(project.getProjectId());
            if (i < projects.size() - 1) {
                projectSelection.append(" or ");
            } else {
                projectSelection.append(")");
            }
        }
        if (TextUtils.isEmpty(fshSql)) {
            return LitePal.where(projectSelection + " and completeTime = 0 and isTop = 0 and parentTaskId = 0 and dataDelete = 0")
                    .order("title collate localized asc")
                    .find(Task.class);
        }
        return LitePal.where(projectSelection + " and completeTime = 0 and isTop = 0 and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where " + projectSelection + " and completeTime = 0 and isTop = 0 and dataDelete = 0" + fshSql + "))" + fshSql)
                .order("title collate localized asc")
                .find(Task.class);
    }

    private static void refreshHabitsAfterTasksDelete() {
        NoticeScheduler.getInstance().refreshNotices();
    }

    /**
     * 创建任务摘要副本
     *
     * @param task 原任务
     * @return 副本
     */
    private static Task copyTaskSummary(Task task) {
        // The copy shares the row id through assignBaseObjId, so LitePal would write a save of it
        // over the original row; habitStatus and the complete flag are left for the caller to set.
        Task copy = new Task();
        copy.assignBaseObjId(task.getId());
        copy.setTaskId(task.getTaskId());
        copy.setTitle(task.getTitle());
        copy.setStartTime(task.getStartTime());
        copy.setEndTime(task.getEndTime());
        copy.setLevel(task.getLevel());
        copy.setProjectId(task.getProjectId());
        copy.setTaskType(task.getTaskType());
        copy.setCompleteTime(task.getCompleteTime());
        copy.setGiveUp(task.isGiveUp());
        copy.setCalendarName(task.getCalendarName());
        copy.setLocalCalendar(task.isLocalCalendar());
        return copy;
    }

    /**
     * 指定优先级的已完成任务
     */
    public static List<Task> findCompletedByLevel(int level, long startTime, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        if (startTime == 0) {
            // The first page, DEFAULT_LIMIT rows. The level argument applies only inside the parent
            // subquery; the outer query takes the quadrant's own levels from fshSql.
            return LitePal.where("userId = ? and completeTime > 0 and dataDelete = 0" +
                            " and (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where userId = ? and completeTime > 0 and dataDelete = 0 and level = ?" + fshSql + ")) " +
                            fshSql
                    , userId + "", userId + "", level + "")
                    .limit(DEFAULT_LIMIT)
                    .order("completeTime desc")
                    .find(Task.class);
        }
        // Later pages bind the cut-off; the argument order is user, cut-off, user, level.
        return LitePal.where("userId = ? and completeTime > 0 and completeTime < ? and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and completeTime > 0 and dataDelete = 0 and level = ?" + fshSql + ")) " +
                        fshSql
                , userId + "", startTime + "", userId + "", level + "")
                .limit(DEFAULT_LIMIT)
                .order("completeTime desc")
                .find(Task.class);
    }

    /**
     * 项目非置顶任务
     */
    public static List<Task> findTopTasksInProjectsLimited(Project project, String fshSql, int sortType) {
        // 如果包含子项目
        if (project.isShowAll()) {
            // Unpinned open tasks of the project plus child projects when isShowAll is set,
            // otherwise of the project alone.
            List<Project> projects = new ArrayList<>();
            projects.add(project);
            projects.addAll(ProjectRepository.findChildProjects(project.getProjectId()));
            return findTopTasksInProjectsNoTop(projects, fshSql, sortType);
        } else {
            return findTopProjectTasksNoShowAll(project, fshSql, sortType);
        }
    }

    private static void refreshHabitsAfterTaskDelete() {
        NoticeScheduler.getInstance().refreshNotices();
    }

    /**
     * 统计某天的 [已完成, 待完成] 数量
     */
    private static int[] countTaskStatusForDay(List<Task> dayTasks, long pointTime) {
        // Result order is {complete, pending}. Example for a day 1000..1999: an open task started
        // at 500 ending at 1500 counts as pending, and an undated task completed at 1200 counts as
        // complete.
        long startOfDay = DateUtils.getDayStart(pointTime);
        long endOfDay = DateUtils.getDayEnd(pointTime);
        int complete = 0;
        int pendingCount = 0;

        for (Task task : dayTasks) {
            long startTime = task.getStartTime();
            long endTime = task.getEndTime();
            long completeTime = task.getCompleteTime();
            // 检测是否在这个时间范围内
            boolean inRange = (startTime >= startOfDay && startTime <= endOfDay) ||
                    (startTime < startOfDay && endTime > startOfDay);

            // Completed tasks count when they overlap the day, or when undated and completed
            // during it.
            if (completeTime > 0) {
                // 已完成任务
                if (inRange || startTime == 0 && completeTime >= startOfDay && completeTime <= endOfDay) {
                    complete++;
                }
            } else if (completeTime == 0) {
                // 未完成任务
                if (inRange) {
                    // Open tasks count only when they overlap the day.
                    pendingCount++;
                }
            }
        }

        return new int[]{complete, pendingCount};
    }

    /**
     * 已完成项目任务
     */
    public static List<Task> findCompletedProjectTasksBefore(Project project, long completeTime, String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // First page for completeTime 0; otherwise rows completed strictly before it.
        if (completeTime == 0) {
            return LitePal.where("userId = ? and projectId = ? and completeTime > 0 and dataDelete = 0" +
                            " and (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where userId = ? and projectId = ? and completeTime > 0 and dataDelete = 0" + fshSql + "))" +
                            fshSql
                    , userId + "", project.getProjectId() + "", userId + "", project.getProjectId() + "")
                    .order("completeTime desc").limit(DEFAULT_LIMIT).find(Task.class);
        }
        return LitePal.where("userId = ? and projectId = ? and completeTime > 0 and completeTime < ? and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where userId = ? and projectId = ? and completeTime > 0 and dataDelete = 0" + fshSql + "))" +
                        fshSql
                , userId + "", project.getProjectId() + "", completeTime + "", userId + "", project.getProjectId() + "")
                .limit(DEFAULT_LIMIT).order("completeTime desc").find(Task.class);
    }

    /**
     * 指定项目下的非置顶待完成任务，按照标题排序（可包含子项目）
     */
    public static List<Task> findTopProjectTasksByTitle(Project project, String fshSql) {
        // Both paths sort by title.
        if (project.isShowAll()) {
            List<Project> projects = new ArrayList<>();
            projects.add(project);
            projects.addAll(ProjectRepository.findChildProjects(project.getProjectId()));
            return findTopLevelTasksByTitleInProjects(projects, fshSql);
        } else {
            return TaskRepository.findProjectTasksByTitle(project, fshSql);
        }
    }

    private static int compareByStartTime(Task task, Task task2) {
        // Ascending by start: returns -1 when task starts earlier than task2 and 1 when later.
        if (task2.getStartTime() - task.getStartTime() > 0) {
            return -1;
        } else if (task2.getStartTime() - task.getStartTime() < 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 重试同步失败的任务
     */
    public static void retryPendingSync(CurdHistory curdHistory) {
        // Dispatches on the queued action type; an unknown type does nothing and the entry stays.
        if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD) {
            // 重试同步新增任务
            retryAddTask(curdHistory);
        } else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_UPDATE) {
            // 重试同步更新任务
            retryUpdateTask(curdHistory);
        } else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            // 重试同步删除任务
            retryDeleteTask(curdHistory);
        } else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_RESTORE) {
            // 重试同步恢复任务
            retryRestoreTask(curdHistory);
        }
    }

    /**
     * 已完成项目任务（多个项目）
     */
    public static List<Task> findCompletedInProjects(List<Project> projects, long completeTime, String fshSql) {
        StringBuilder projectSelection = new StringBuilder();
        projectSelection.append("(");
        for (int i = 0; i < projects.size(); i++) {
            Project project = projects.get(i);
            projectSelection.append("projectId = ").append(project.getProjectId());
            if (i < projects.size() - 1) {
                projectSelection.append(" or ");
            } else {
                projectSelection.append(")");
            }
        }
        // completeTime 0 gives the newest DEFAULT_LIMIT rows; otherwise the next page before it,
        // with the cut-off as the only bound argument.
        if (completeTime == 0) {
            return LitePal.where(projectSelection + " and completeTime > 0 and dataDelete = 0" +
                            " and (parentTaskId = 0 or parentTaskId not in" +
                            " (select taskId" +
                            " from task where " + projectSelection + " and completeTime > 0 and dataDelete = 0" + fshSql + "))" +
                            fshSql)
                    .order("completeTime desc").limit(DEFAULT_LIMIT).find(Task.class);
        }
        return LitePal.where(projectSelection + " and completeTime > 0 and completeTime < ? and dataDelete = 0" +
                        " and (parentTaskId = 0 or parentTaskId not in" +
                        " (select taskId" +
                        " from task where " + projectSelection + " and completeTime > 0 and dataDelete = 0" + fshSql + "))" +
                        fshSql, completeTime + "")
                .limit(DEFAULT_LIMIT).order("completeTime desc").find(Task.class);
    }

    /**
     * 查询当前账户下所有未删除的任务
     *
     * @param fshSql 过滤语句
     */
    public static List<Task> findAllTasks(String fshSql) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // fshSql is appended right after "dataDelete = 0", so it must be empty or begin with " and
        // ".
        return LitePal.where("userId = ? and dataDelete = 0" + fshSql, userId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    private static int compareByStartTimeAlt(Task task, Task task2) {
        // Same ordering as compareByStartTime.
        if (task2.getStartTime() - task.getStartTime() > 0) {
            return -1;
        } else if (task2.getStartTime() - task.getStartTime() < 0) {
            return 1;
        } else {
            return 0;
        }
    }

    // ---- Task by id ----

    /**
     * The task with this id, deleted or not, null for none.
     */
    public static Task getTask(long taskId) {
        return findTaskById(taskId);
    }

    /**
     * Boxed overload: null gives null instead of an unboxing exception.
     */
    public static Task getTask(Long taskId) {
        return taskId == null ? null : findTaskById(taskId);
    }

    public static Task getTaskById(long taskId) {
        return findTaskById(taskId);
    }

    /**
     * Boxed overload: null gives null instead of an unboxing exception.
     */
    public static Task getTaskById(Long taskId) {
        return taskId == null ? null : findTaskById(taskId);
    }

    /**
     * The task with only its id and notice settings loaded, null for none.
     */
    public static Task findTask(long taskId) {
        // Only id and notice settings are loaded, through findTaskWithNotice.
        return findTaskWithNotice(taskId);
    }

    /**
     * The project the task belongs to, 0 when the task is not found.
     */
    public static long getProjectId(Long taskId) {
        // Null and unknown ids both give 0.
        return taskId == null ? 0 : getProjectIdOfTask(taskId);
    }

    /**
     * The name of the task's priority, null when the task is not found.
     */
    public static String getPriorityName(Long taskId) {
        if (taskId == null) {
            return null;
        }
        // Loads only the level column; Task.getNameByLevel turns it into the name.
        Task task = LitePal.select("level").where("taskId = ?", taskId + "").findFirst(Task.class);
        if (task == null) {
            return null;
        }
        return Task.getNameByLevel(task.getLevel());
    }

    // ---- Adding, saving and deleting ----

    /**
     * Saves a task, as a new one or over the stored task of the same id, and uploads it.
     *
     * @return the task id
     */
    public static long addTask(Task task) {
        // saveOrInsertTask updates an existing row with the same id, otherwise inserts and uploads
        // the task as new.
        return saveOrInsertTask(task);
    }

    /**
     * Saves a new child task under the parent, taking the parent's fields the settings ask for.
     *
     * @return the task id
     */
    public static long addChildTask(Task task, Task parentTask) {
        // The passed parent's fields are inherited as the settings allow; the stored parent row is
        // not read for that.
        return saveNewTask(task, parentTask);
    }

    /**
     * Saves the changed task and uploads it; refreshFlag also refreshes the lists.
     */
    public static void updateTask(Task task, boolean refreshFlag) {
        // Goes through updateTaskState, which also cancels notices of a completed or given-up
        // task.
        updateTaskState(task, refreshFlag);
    }

    /**
     * Saves the task's expanded state.
     */
    public static void updateExpand(Task task, boolean refreshFlag) {
        // Saves and uploads the whole task without touching calendar caches or notices.
        saveAndSyncTask(task, refreshFlag);
    }

    /**
     * Saves the task and redraws the calendar days it covers.
     */
    public static void saveTaskAndAlarms(Task task) {
        // No upload; only the local save and invalidation of the calendar days.
        saveTaskAndRefreshCalendar(task);
    }

    /**
     * Whether one more open task fits into the project for this user.
     */
    public static boolean canAddTask(long projectId) {
        // Delegates to isProjectWithinLimit, which counts only the current user's open tasks.
        return isProjectWithinLimit(projectId);
    }

    /**
     * Moves the task and its subtasks to the recycle bin.
     */
    public static List<Task> deleteTask(Task task, boolean needLoad) {
        // Marks the whole live subtree deleted, cancels its notices and returns the deleted tasks,
        // root first.
        return softDeleteTaskTree(task, needLoad);
    }

    /**
     * Deletes the task for good with its content, times and check-ins.
     */
    public static void deleteForever(Task task) {
        // Physical removal with no server request.
        deleteTaskAndRelated(task);
    }

    /**
     * Takes the task out of the recycle bin.
     *
     * @return whether its reminders must be created again
     */
    public static boolean restoreTask(AppCompatActivity activity, Task task, boolean refreshFlag) {
        // false also when the quota blocked the restore.
        return restoreDeletedTask(activity, task, refreshFlag);
    }

    /**
     * Merges tasks from the cloud.
     */
    public static void addOrUpdateTaskList(List<Task> tasks) {
        mergeRemoteTasks(tasks);
    }

    /**
     * Replays a queued change of a task.
     */
    public static void handleCurdHistory(CurdHistory curdHistory) {
        retryPendingSync(curdHistory);
    }

    // ---- Completing ----

    /**
     * Saves the completed (or given up) task and completes its open subtasks.
     */
    public static void completeTask(Task task) {
        // The task is saved first; completeSubTasks then reads its hasChild flag and completes its
        // open children.
        updateTaskState(task, false);
        completeSubTasks(task);
    }

    /**
     * Saves the reopened task and reopens its completed parents.
     */
    public static void restoreTask(Task task) {
        // An overload by parameter list: this one reopens a completed task, the other takes an
        // activity and restores from the bin.
        updateTaskState(task, false);
        reopenCompletedParents(task);
    }

    /**
     * Completes the parent when the task was its last open child, as the settings ask.
     */
    public static void syncCompletion(Task task) {
        completeParentIfAllChildrenDone(task);
    }

    /**
     * After a task was completed: completes its open subtasks.
     */
    public static void processCompletedTask(Task task) {
        completeSubTasks(task);
    }

    public static void onTaskComplete(Task task) {
        completeSubTasks(task);
    }

    public static void completeChildTasks(Task task) {
        completeSubTasks(task);
    }

    /**
     * After a task was completed: completes the parents whose children are now all done.
     */
    public static void refreshCompletedTask(Task task) {
        completeParentIfAllChildrenDone(task);
    }

    public static void afterTaskComplete(Task task) {
        completeParentIfAllChildrenDone(task);
    }

    /**
     * Cancels the reminders of the completed task.
     */
    public static void completeRemind(Task task) {
        // Cancels notices only; the task itself is not saved.
        NoticeReceiver.cancelTaskNotice(task);
    }

    /**
     * After a task was reopened: reopens its completed parents.
     */
    public static void reopenTask(Task task) {
        reopenCompletedParents(task);
    }

    public static void cancelComplete(Task task) {
        reopenCompletedParents(task);
    }

    /**
     * Whether no open child is left under the parent.
     */
    public static boolean isAllChildComplete(long parentTaskId) {
        // Completed children count as done; only open live children matter.
        return hasNoChildren(parentTaskId);
    }

    // ---- Children ----

    /**
     * The children in the parent's state: in the recycle bin when the parent is, else the live
     * ones, in manual order.
     */
    public static List<Task> getChildTasks(long parentTaskId) {
        // A parent in the bin lists its deleted children; a live or unknown parent lists live
        // children.
        Task parentTask = findTaskById(parentTaskId);
        if (parentTask != null && parentTask.isDataDelete()) {
            return findChildTasks(parentTaskId);
        }
        return findChildTasksByWeight(parentTaskId);
    }

    /**
     * Every live descendant of the task, each followed by its own descendants.
     */
    public static List<Task> getAllChildTasks(Task task) {
        List<Task> result = new ArrayList<>();
        for (Task child : findChildTasksByWeight(task.getTaskId())) {
            result.add(child);
            // A child whose id equals the task's own id is not descended into.
            if (child.isHasChild() && child.getTaskId() != task.getTaskId()) {
                result.addAll(getAllChildTasks(child));
            }
        }
        return result;
    }

    /**
     * Open non-pinned children of a list row.
     */
    public static List<Task> getChildTasks(long parentTaskId, String fshSql, int sortType) {
        // Open unpinned children in the chosen sort.
        return findChildPendingTasks(parentTaskId, fshSql, sortType);
    }

    /**
     * Non-pinned children, completed ones too, when children follow their parent's completion.
     */
    public static List<Task> getChildTasksFollowParent(long parentTaskId, String fshSql, int sortType) {
        return findNonTopChildren(parentTaskId, fshSql, sortType);
    }

    /**
     * Open children of a pinned row.
     */
    public static List<Task> getTopChildTasks(long parentTaskId, String fshSql, int sortType) {
        return findSubTasks(parentTaskId, fshSql, sortType);
    }

    public static List<Task> getTopChildTasksFollowParent(long parentTaskId, String fshSql, int sortType) {
        return findUndeletedChildren(parentTaskId, fshSql, sortType);
    }

    /**
     * Children of a completed parent, completed ones too.
     */
    public static List<Task> getCompletedParentChildTasks(long parentTaskId, String fshSql) {
        return findUndeletedChildrenByWeight(parentTaskId, fshSql);
    }

    /**
     * Children in manual order for the four quadrants: of a pinned row all or open ones, of
     * another row the non-pinned all or open ones.
     */
    public static List<Task> getAllChildTasks(long parentTaskId, String fshSql) {
        return findUndeletedChildrenByWeight(parentTaskId, fshSql);
    }

    public static List<Task> getPinnedChildTasks(long parentTaskId, String fshSql) {
        return findSubPendingTasks(parentTaskId, fshSql);
    }

    public static List<Task> getChildTasksFollowParent(long parentTaskId, String fshSql) {
        return findNonTopChildrenByWeight(parentTaskId, fshSql);
    }

    public static List<Task> getUncompletedChildTasks(long parentTaskId, String fshSql) {
        return findChildPendingByWeight(parentTaskId, fshSql);
    }

    /**
     * Live children, with the filter, in manual order.
     */
    public static List<Task> findChildrenByWeight(long parentTaskId, String fshSql) {
        return findChildrenWithFilter(parentTaskId, fshSql);
    }

    // ---- Lists of a date range (project type 1) ----

    /**
     * Open non-pinned tasks planned up to the range end that are not over, overdue ones included.
     */
    public static List<Task> getRangeTasks(long startTime, long endTime, String fshSql, int sortType) {
        // Overdue tasks of earlier days are included, since non-time tasks only need to start
        // before the range end.
        return findPendingTasksInRangeExcluding(startTime, endTime, fshSql, sortType);
    }

    /**
     * Open non-pinned tasks planned inside the range only (the special range, date -3).
     */
    public static List<Task> getSpecialRangeTasks(long startTime, long endTime, String fshSql, int sortType) {
        // Here types 0 and 1 must start inside the range; only habits may start earlier.
        return findPendingTasksInRange(startTime, endTime, fshSql, sortType);
    }

    public static List<Task> getRangeTopTasks(long startTime, long endTime, String fshSql, int sortType) {
        return findTopTasksInRange(startTime, endTime, fshSql, sortType);
    }

    public static List<Task> getSpecialRangeTopTasks(long startTime, long endTime, String fshSql, int sortType) {
        return findTopTasksInRangeAll(startTime, endTime, fshSql, sortType);
    }

    public static List<Task> getRangeLevelTasks(int level, long startTime, long endTime, String fshSql, int sortType) {
        return findTasksByLevelInRange(level, startTime, endTime, fshSql, sortType);
    }

    public static List<Task> getSpecialRangeLevelTasks(int level, long startTime, long endTime, String fshSql, int sortType) {
        return findPendingTasksByLevel(level, startTime, endTime, fshSql, sortType);
    }

    /**
     * The range's open tasks by start time, for grouping by date.
     */
    public static List<Task> getRangeTasksForDateGroup(long startTime, long endTime, String fshSql) {
        return findPendingInRangeByStart(startTime, endTime, fshSql);
    }

    /**
     * The range's open tasks by title, for the plain list.
     */
    public static List<Task> getRangeTasksForPlainList(long startTime, long endTime, String fshSql) {
        return findPendingInRangeByTitle(startTime, endTime, fshSql);
    }

    /**
     * Tasks completed in [startTime, endTime), newest first.
     */
    public static List<Task> getRangeCompletedTasks(long startTime, long endTime, String fshSql) {
        // Rows completed in [startTime, endTime), newest first, at most DEFAULT_LIMIT.
        return findCompletedInRangeParents(startTime, endTime, fshSql);
    }

    /**
     * The newest tasks completed in the range, at most limit of them.
     */
    public static List<Task> getRangeCompletedTasksOfType(long startTime, long endTime, int limit, String fshSql) {
        return findCompletedInRangeLimited(startTime, endTime, limit, fshSql);
    }

    // ---- Lists of all projects (project type 2) ----

    public static List<Task> getAllTasks(String fshSql, int sortType) {
        // Unpinned open tasks of all projects; without a filter only top-level rows.
        return findTopLevelPendingTasks(fshSql, sortType);
    }

    public static List<Task> getAllTopTasks(String fshSql, int sortType) {
        return findTopPendingByParent(fshSql, sortType);
    }

    public static List<Task> getAllLevelTasks(int level, String fshSql, int sortType) {
        return findTopLevelTasksByLevel(level, fshSql, sortType);
    }

    public static List<Task> getAllTasksForDateGroup(String fshSql) {
        return findTopLevelPendingByStart(fshSql);
    }

    public static List<Task> getAllTasksForPlainList(String fshSql) {
        return findTopLevelPendingByTitle(fshSql);
    }

    /**
     * Completed tasks, newest first; a completeTime above 0 pages on to those completed before it.
     */
    public static List<Task> findCompletedAfterTime(long completeTime, String fshSql) {
        // 0 loads the first page.
        return findRecentCompleted(completeTime, fshSql);
    }

    public static List<Task> getAllCompletedTasksOfType(int limit, String fshSql) {
        return findRecentCompletedLimited(limit, fshSql);
    }

    // ---- Lists of one project ----

    /**
     * The project's open non-pinned tasks, with its child projects' when it shows them all.
     */
    public static List<Task> getProjectTasks(Project project, String fshSql, int sortType) {
        // Unpinned open tasks of the project, or of it and its child projects when isShowAll is
        // set.
        return findTopTasksInProjectsLimited(project, fshSql, sortType);
    }

    public static List<Task> getProjectTopTasks(Project project, String fshSql, int sortType) {
        // Pinned open tasks, with the same child-project widening.
        return findProjectTasksOrdered(project, fshSql, sortType);
    }

    public static List<Task> getProjectLevelTasks(int level, Project project, String fshSql, int sortType) {
        return findTasksByLevelInProject(level, project, fshSql, sortType);
    }

    public static List<Task> getProjectTasksForDateGroup(Project project, String fshSql) {
        return findProjectTasksOrderByStart(project, fshSql);
    }

    public static List<Task> getProjectTasksForPlainList(Project project, String fshSql) {
        return findTopProjectTasksByTitle(project, fshSql);
    }

    /**
     * The project's completed tasks, newest first; a completeTime above 0 pages on to those
     * completed before it.
     */
    public static List<Task> getProjectCompletedTasks(Project project, long completeTime, String fshSql) {
        return findCompletedTasksForProject(project, completeTime, fshSql);
    }

    public static List<Task> getMoreProjectCompletedTasks(Project project, long completeTime, String fshSql) {
        return findCompletedTasksForProject(project, completeTime, fshSql);
    }

    public static List<Task> getProjectCompletedTasksOfType(Project project, int limit, String fshSql) {
        return findCompletedTasksLimited(project, limit, fshSql);
    }

    /**
     * The live tasks of the project.
     */
    public static List<Task> findProjectTasks(Project project) {
        // The one-argument getProjectTasks overload returns all live tasks of the project.
        return getProjectTasks(project);
    }

    public static List<Task> findProjectTasksWithAddress(Project project, boolean complete) {
        return findLocationTasks(project, complete);
    }

    public static List<Task> getGroupTasks(long projectId, long groupId, String fshSql, int sortType) {
        return findGroupPendingTasks(projectId, groupId, fshSql, sortType);
    }

    /**
     * The live tasks of a group of the current project.
     */
    public static List<Task> getTasksByGroupId(long groupId) {
        return findGroupTasks(groupId);
    }

    public static int getTaskCount(Project project) {
        return countProjectTasks(project);
    }

    public static int getCompletedCount(Project project) {
        return countCompletedProjectTasks(project);
    }

    public static int getProjectTaskCount(Project project) {
        // For normal projects a per-project count; for date projects a count over the user's tasks
        // on the project's dates, as countProjectPendingTasks does.
        return countProjectPendingTasks(project);
    }

    /**
     * Every task with the tag, deleted and completed ones too.
     */
    public static List<Task> findTasksByTagAll(long tagId) {
        return findTasksWithTag(tagId);
    }

    // ---- Four quadrants ----

    public static List<Task> getQuadrantTasks(int level, String fshSql) {
        return findNonTopTasksByLevel(level, fshSql);
    }

    public static List<Task> getQuadrantTopTasks(int level, String fshSql) {
        return findTopTasksByLevel(level, fshSql);
    }

    /**
     * The quadrant's completed tasks, newest first; a completeTime above 0 pages on to those
     * completed before it.
     */
    public static List<Task> getQuadrantCompleteTasks(int level, long completeTime, String fshSql) {
        return findCompletedByLevel(level, completeTime, fshSql);
    }

    public static List<Task> getQuadrantCompleteTasks(int level, Long completeTime, String fshSql) {
        // A null completeTime means the first page.
        return findCompletedByLevel(level, completeTime == null ? 0 : completeTime, fshSql);
    }

    public static List<Task> filterTaskList(List<Task> tasks) {
        // Drops children whose parent row exists, when the hide-child setting is on.
        return filterOrphanSubTasks(tasks);
    }

    // ---- Recycle bin ----

    /**
     * The tasks deleted in the last 30 days, newest first.
     */
    public static List<Task> getDeletedTasks(Project project) {
        return findRecentlyDeletedTasks(project);
    }

    /**
     * Every deleted task of the project (all projects for id 0).
     */
    public static List<Task> getAllDeletedTasks(Project project) {
        return findDeletedTasks(project);
    }

    /**
     * The deleted tasks of the last 30 days that have children (ids only).
     */
    public static List<Task> getParentTasks(Project project) {
        return findParentTasksInTrash(project);
    }

    // ---- Days ----

    /**
     * The tasks shown on a day: open ones, and completed, repeating, habits and system calendar
     * events as asked, at most nowDayItemCount plain ones.
     */
    public static List<Task> collectTasksForDay(long time, boolean showCompleted, String fshSql, boolean showRepeat, boolean hidePastHabit, boolean showLocalCalendar, int nowDayItemCount) {
        // Uses the batch scope when one is active, and never the disk cache.
        return refreshTaskCache(time, showCompleted, fshSql, showRepeat, hidePastHabit, showLocalCalendar, nowDayItemCount);
    }

    /**
     * Queries the day again and stores the result in the day cache.
     */
    public static List<Task> refreshTaskCache(long time, boolean showCompleted, String fshSql, boolean showRepeat, boolean hidePastHabit, boolean showLocalCalendar) {
        // The overload without an item count writes the disk cache through refreshTaskListCache,
        // while the seven-argument version only queries.
        return refreshTaskListCache(time, showCompleted, fshSql, showRepeat, hidePastHabit, showLocalCalendar);
    }

    /**
     * The tasks shown in a month widget's day.
     */
    public static List<Task> getTasksByDate(long time, boolean showCompleted, String fshSql, boolean showRepeat) {
        // Widget days: past habits shown, no system calendar, up to 8 items.
        return refreshTaskCache(time, showCompleted, fshSql, showRepeat, false, false, 8);
    }

    public static boolean hasTaskOnDate(long time, boolean showCompleted) {
        // No filter, no repeats and no system calendar; past habits are shown.
        return hasDayTasksWithCompleted(time, showCompleted, false, false, false, "");
    }

    public static boolean hasTasksInDay(long time, boolean showCompleted, boolean showRepeat, boolean hidePastHabit, boolean showLocalCalendar, String fshSql) {
        return hasDayTasksWithCompleted(time, showCompleted, showRepeat, hidePastHabit, showLocalCalendar, fshSql);
    }

    /**
     * Whether the day has open tasks, served from the batch cache when one is active.
     */
    public static boolean hasTasksForDayCached(long time, String fshSql, boolean hidePastHabit, boolean showRepeat, boolean showLocalCalendar) {
        // Reports whether the day has open tasks, due habits, repeats or system-calendar events,
        // as the flags allow.
        return hasRecentCompletedForDay(time, fshSql, hidePastHabit, showRepeat, showLocalCalendar);
    }

    /**
     * The day's open tasks, pinned ones too, by start time.
     */
    public static List<Task> findDayTasksSorted(long time, String fshSql, boolean showLocalCalendar) {
        return findDayTasks(time, fshSql, showLocalCalendar);
    }

    /**
     * The day's open non-pinned tasks, at most limit of them.
     */
    public static List<Task> findNotCompletedInRange(long time, String fshSql, int limit) {
        return findNonTopDayTasksLimited(time, fshSql, limit);
    }

    /**
     * The day's completed tasks, newest first, at most limit of them.
     */
    public static List<Task> findCompletedInRangeLimited(long time, int limit, String fshSql) {
        // Overload by parameter list: (long, int, String) reaches findCompletedByLevelAndRange,
        // while (long, long, int, String) is findCompletedInRangeLimited's own query.
        return findCompletedByLevelAndRange(time, limit, fshSql);
    }

    // ---- Habits ----

    /**
     * Every live habit of the current user.
     */
    public static List<Task> getHabitTasks() {
        return findAllHabitTasks();
    }

    // ---- Review statistics ----

    public static List<Task> getCompleteTasks(long startTime, long endTime, String fshSql) {
        // Completed type-0 tasks not given up, completed in [startTime, endTime).
        return findCompletedNormalTasksInRange(startTime, endTime, fshSql);
    }

    public static List<Task> getUnCompleteTasks(long startTime, long endTime, String fshSql) {
        // Open type-0 tasks overlapping the range.
        return findNormalTasksInRange(startTime, endTime, fshSql);
    }

    public static int getUnCompleteCount(long startTime, long endTime, String fshSql) {
        return countNormalTasksInRange(startTime, endTime, fshSql);
    }

    public static List<Task> getTotalCompleteTasks(String fshSql) {
        return findCompletedNormalTaskList(fshSql);
    }

    public static int getTotalCompleteCount(String fshSql) {
        return countCompletedNormalTasks(fshSql);
    }

    public static List<Task> getTotalUnCompleteTasks(String fshSql) {
        return findPendingNormalTasks(fshSql);
    }

    public static int getTotalUnCompleteCount(String fshSql) {
        return countPendingNormalTasks(fshSql);
    }

    // ---- Task choice ----

    /**
     * The current user's live tasks that match the conditions, each of which starts with " and ".
     */
    public static List<Task> getTasksByWhere(String conditions) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // conditions are pasted into the SQL as they are, with no bound arguments.
        return LitePal.where("userId = ? and dataDelete = 0" + conditions, userId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }

    /**
     * Of those, the ones whose parent matches the conditions too.
     */
    public static List<Task> getChildTasksByWhere(String conditions) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // conditions apply twice, to the parent in the subquery and to the child itself; only
        // children are returned, as parentTaskId must be nonzero.
        return LitePal.where("userId = ? and dataDelete = 0 and parentTaskId != 0 and parentTaskId in"
                        + " (select taskId from task where userId = ? and dataDelete = 0" + conditions + ")" + conditions,
                        userId + "", userId + "")
                .order("positionWeight desc")
                .find(Task.class);
    }
}
