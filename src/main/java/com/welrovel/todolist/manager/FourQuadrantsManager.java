/*
 * Builds the row lists for four task quadrants, levels 3 down to 0, for the main screen (widgetId
 * 0) or for one home-screen widget. Each list comes from a repository query narrowed by two SQL
 * fragments appended as extra " and (...)" clauses: the quadrant's own rule and the user or widget
 * filter. The matching tasks are then split into CommonGroup headers, each followed by its task
 * rows, with pinned tasks first and completed tasks last. SQL fragments are cached in static
 * fields, and the time bounds inside them are frozen when they are built. getTasks must run before
 * any grouping method, because it creates the group lists those methods append to, and resetCounts
 * must precede a full rebuild because the per-level counters only grow.
 */
package com.welrovel.todolist.manager;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.FourQuadrantsAction;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.TaskSortAction;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.FourQuadrants;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.database.entity.filter.FilterFourQuadrants;
import com.welrovel.todolist.database.entity.filter.FilterWidget;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import filter.CurrentFilterConfig;
import filter.FilterWidgetAction;

/**
 * Instances hold per-caller counters and paging state. The static caches and group maps are shared
 * by every instance, so a widget build and a main-screen build read and overwrite the same SQL
 * fragments and group lists.
 */
public class FourQuadrantsManager {
    private int widgetId;
    /**
     * One row counter per quadrant level. Top-level rows, sub-task rows and completed rows all
     * raise it. Nothing here lowers it except resetCounts, or getTaskList subtracting the old
     * value before it rebuilds one level.
     */
    public int taskCount3, taskCount2, taskCount1, taskCount0;
    /**
     * Paging cursor per level. It holds the completion time of the last completed task added, and
     * getMoreCompletedTasks reads it to fetch the page after that point.
     */
    public HashMap<Integer, Long> completeTimes = new HashMap<>();
    /**
     * The "completed" header of each level, kept so that loading another page can raise its task
     * number without rebuilding the list.
     */
    public HashMap<Integer, CommonGroup> completeGroups = new HashMap<>();
    /**
     * Widget filter fragments keyed by the widget id as a string. clearSqlCache does not touch
     * this map, so a widget keeps its fragment until an entry is removed elsewhere.
     */
    public static HashMap<String, String> widgetSqlCache = new HashMap<>();
    /**
     * Main-screen filter fragment. A null value means the next getFilterSql call rebuilds it from
     * CurrentFilterConfig, and an empty string is a valid cached result.
     */
    public static String filterSqlCache = null;
    // 四象限层级的sql语句缓存
    public static String levelSql3 = null, levelSql2 = null, levelSql1 = null, levelSql0 = null;
    /**
     * Header groups of each level in the order they were added to the list. getTasks replaces the
     * list, each grouping method appends to it, and findGroupAt walks it to map a row position
     * back to its group.
     */
    public static HashMap<Integer, List<CommonGroup>> groupsByLevel = new HashMap<>();
    /**
     * Widget copy of the group lists, keyed by the level followed by the widget id as text. For
     * example, level 2 with widget 15 uses the key "215".
     */
    public static HashMap<String, List<CommonGroup>> widgetGroupsByLevel = new HashMap<>();

    /**
     * Sorts in place by effective due time, earliest first. The list must hold only Task objects,
     * or the cast throws ClassCastException. Example: A has no end time and starts Mon 09:00, so
     * its key is the end of Monday; B ends Mon 12:00. Then l is negative when task1 is A, and A is
     * placed after B.
     */
    public static void sortByEndTime(List<Object> tasks) {
        tasks.sort((o1, o2) -> {
            Task task1 = (Task) o1;
            // An unset end time (0) falls back to the end of the start day, so a start-only task
            // sorts with tasks due late that same day.
            long taskEndTime1 = task1.getEndTime() != 0 ? task1.getEndTime() : DateUtils.getDayEndTime(task1.getStartTime());
            Task task2 = (Task) o2;
            long taskEndTime2 = task2.getEndTime() != 0 ? task2.getEndTime() : DateUtils.getDayEndTime(task2.getStartTime());
            // Only the sign of the long difference is used. Casting it to int could wrap for gaps
            // of many weeks and flip the order.
            long l = taskEndTime2 - taskEndTime1;
            if (l > 0) {
                return -1;
            } else if (l < 0) {
                return 1;
            }
            return 0;
        });
    }

    /**
     * 获取指定象限的筛选sql语句，按象限缓存
     *
     * @param level 象限
     */
    public static String getLevelSql(int level) {
        // Each level's fragment is built once and reused until clearSqlCache nulls it. Any level
        // other than 3, 2 or 1 is served from the level-0 slot, but findOrCreateQuadrant still
        // receives the actual level number when the slot is empty. Dates inside the fragment are
        // computed at build time, so "overdue" or "this week" keep the bounds of the moment they
        // were built until the cache is cleared.
        if (level == 3) {
            if (levelSql3 == null) {
                levelSql3 = buildQuadrantSql(FourQuadrantsAction.findOrCreateQuadrant(level));
            }
            return levelSql3;
        } else if (level == 2) {
            if (levelSql2 == null) {
                levelSql2 = buildQuadrantSql(FourQuadrantsAction.findOrCreateQuadrant(level));
            }
            return levelSql2;
        } else if (level == 1) {
            if (levelSql1 == null) {
                levelSql1 = buildQuadrantSql(FourQuadrantsAction.findOrCreateQuadrant(level));
            }
            return levelSql1;
        } else {
            if (levelSql0 == null) {
                levelSql0 = buildQuadrantSql(FourQuadrantsAction.findOrCreateQuadrant(level));
            }
            return levelSql0;
        }
    }

    /**
     * Turns one quadrant's settings into a chain of " and (...)" clauses to append after a base
     * query. Each non-empty list adds one clause, and the items inside it are joined with "or".
     * With nothing configured it returns "" and the quadrant does not narrow the query. Example:
     * levels [3, 2] plus tag [5] give " and (level = 3 or level = 2) and (id in (select task_id
     * from task_taglist where tagList in (select tagid from tag where (tagId = 5))))".
     */
    private static String buildQuadrantSql(FourQuadrants fourQuadrants) {
        // Gson is only needed to parse the date filter entries, which are stored as JSON strings.
        Gson gson = new Gson();
        StringBuilder filterSql = new StringBuilder();
        List<Integer> levelList = fourQuadrants.getLevelList();
        if (levelList != null && levelList.size() > 0) {
            filterSql.append(" and (");
            for (int i = 0; i < levelList.size(); i++) {
                filterSql.append("level = ");
                filterSql.append(levelList.get(i));
                // " or " goes between items and the closing parenthesis after the last item, so a
                // single level 3 gives " and (level = 3)" with no trailing separator.
                if (i < levelList.size() - 1) {
                    filterSql.append(" or ");
                } else {
                    filterSql.append(")");
                }
            }
        }
        // A task matches the tag clause when any of its tag rows points to any listed tag id. The
        // three nested parentheses closed at the end belong to the tag subquery, the task_taglist
        // subquery and the clause itself.
        List<Long> tagList = fourQuadrants.getTagList();
        if (tagList != null && tagList.size() > 0) {
            // 使用in语句
            filterSql.append(" and (id in (select task_id from task_taglist where tagList in (select tagid from tag where ");
            for (int i = 0; i < tagList.size(); i++) {
                filterSql.append("(tagId = ");
                filterSql.append(tagList.get(i));
                filterSql.append(")");
                if (i < tagList.size() - 1) {
                    filterSql.append(" or ");
                } else {
                    // The three closing parentheses are appended only after the last tag, so the
                    // subquery text stays unbalanced until the loop finishes.
                    filterSql.append(")))");
                }
            }
        }
        List<Long> projectList = fourQuadrants.getProjectList();
        // 移除不存在的projectId
        if (projectList != null && projectList.size() > 0) {
            // Ids that ProjectRepository reports as unused are gathered first and removed
            // afterwards. Removing them while iterating the same list would throw
            // ConcurrentModificationException. removeAll changes the list that getProjectList
            // returned.
            List<Long> invalidId = new ArrayList<>();
            for (Long aLong : projectList) {
                if (ProjectRepository.isProjectIdUnused(aLong)) {
                    invalidId.add(aLong);
                }
            }
            projectList.removeAll(invalidId);
        }
        // The size is tested again because pruning may have emptied the list. Example: [4, 9] with
        // 9 unused gives " and (projectId = 4)". If both are unused, no project clause is added at
        // all and the quadrant stops restricting by project.
        if (projectList != null && projectList.size() > 0) {
            filterSql.append(" and (");
            for (int i = 0; i < projectList.size(); i++) {
                filterSql.append("projectId = ");
                filterSql.append(projectList.get(i));
                if (i < projectList.size() - 1) {
                    filterSql.append(" or ");
                } else {
                    filterSql.append(")");
                }
            }
        }
        // The member clause works like the tag clause. It goes through task_executors and userinfo
        // and ORs one "(userId = n)" test per listed member.
        List<Integer> memberList = fourQuadrants.getMemberList();
        if (memberList != null && memberList.size() > 0) {
            // 使用in语句
            filterSql.append(" and (id in (select task_id from task_executors where executors in (select userid from userinfo where ");
            for (int i = 0; i < memberList.size(); i++) {
                filterSql.append("(userId = ");
                filterSql.append(memberList.get(i));
                filterSql.append(")");
                if (i < memberList.size() - 1) {
                    filterSql.append(" or ");
                } else {
                    filterSql.append(")))");
                }
            }
        }
        // The date entries form a single clause whose parts are joined with "or", so a task passes
        // if it fits any selected time range. Each entry is parsed into a TimeFilter, and its mode
        // picks the SQL shape.
        List<String> dateJsonList = TimeFilter.sanitizeJsonList(fourQuadrants.getDateList());
        if (dateJsonList != null && dateJsonList.size() > 0) {
            filterSql.append(" and (");
            for (int i = 0; i < dateJsonList.size(); i++) {
                TimeFilter timeFilter = gson.fromJson(dateJsonList.get(i), TimeFilter.class);
                // "Overdue" matches two cases. A start-only task (endTime 0) qualifies if it
                // started before today's midnight; "startTime > 0" keeps undated tasks out. A task
                // with an end time qualifies if that end is before the current millisecond.
                if (timeFilter.getMode() == TimeFilter.MODE_NO_TIME) {
                    // 查询无日期
                    filterSql.append("startTime = 0");
                } else if (timeFilter.getMode() == TimeFilter.MODE_OVERDUE) {
                    // 查询过期
                    filterSql.append(String.format(
                            "((endTime = 0 and startTime < %s and startTime > 0) or (endTime > 0 and endTime < %s))",
                            DateUtils.getDayStartTime(System.currentTimeMillis()),
                            System.currentTimeMillis()
                    ));
                } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_WEEK) {
                    // Range pattern used by several modes: a task matches if it starts inside
                    // [start, end) or if it starts before the window and ends after its start,
                    // that is, it runs into the window. Example with window Mon 00:00 to next Mon
                    // 00:00: a task from Sun 10:00 to Tue 18:00 passes by the second test. Rows
                    // with taskType 2 pass unconditionally here.
                    filterSql.append(String.format(
                            "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                            DateUtils.getCycleStartTime(System.currentTimeMillis(), 0),
                            DateUtils.getCycleEndTime(System.currentTimeMillis()),
                            DateUtils.getCycleStartTime(System.currentTimeMillis(), 0),
                            DateUtils.getCycleStartTime(System.currentTimeMillis(), 0)
                    ));
                } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_MONTH) {
                    // Same range pattern, with the bounds taken from getRecentStartTime and
                    // getRecentEndTime at the moment the fragment is built.
                    filterSql.append(String.format(
                            "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                            DateUtils.getRecentStartTime(System.currentTimeMillis()),
                            DateUtils.getRecentEndTime(System.currentTimeMillis()),
                            DateUtils.getRecentStartTime(System.currentTimeMillis()),
                            DateUtils.getRecentStartTime(System.currentTimeMillis())
                    ));
                } else if (timeFilter.getMode() == TimeFilter.MODE_ONE_MONTH) {
                    // This mode's window runs from today's midnight to the end of the day one week
                    // ahead, as computed by addWeeks(now, 1). The same range pattern applies, and
                    // taskType 2 rows always pass.
                    filterSql.append(String.format(
                            "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                            DateUtils.getDayStartTime(System.currentTimeMillis()),
                            DateUtils.getDayEndTime(DateUtils.addWeeks(System.currentTimeMillis(), 1)),
                            DateUtils.getDayStartTime(System.currentTimeMillis()),
                            DateUtils.getDayStartTime(System.currentTimeMillis())));
                } else if (timeFilter.getMode() == TimeFilter.MODE_DAY_DISTANCE) {
                    // 自定义天数范围
                    long startDay = DateUtils.getDayStartTime(DateUtils.addDays(System.currentTimeMillis(), timeFilter.getBeforeDay() * -1));
                    // The window starts at midnight beforeDay days ago and ends at the end of the
                    // day endDay days ahead. Example: on a Wednesday with beforeDay 2 and endDay
                    // 3, it runs from Monday 00:00 to the end of Saturday.
                    long endDay = DateUtils.getDayEndTime(DateUtils.addDays(System.currentTimeMillis(), timeFilter.getEndDay()));
                    // taskType 2 rows are admitted unconditionally only while now lies strictly
                    // inside the window. Otherwise the plain range pattern applies and those rows
                    // must fit the range like any other task.
                    if (System.currentTimeMillis() > startDay && System.currentTimeMillis() < endDay) {
                        filterSql.append(String.format(
                                "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                startDay,
                                endDay,
                                startDay,
                                startDay));
                    } else {
                        filterSql.append(String.format(
                                "((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))",
                                startDay,
                                endDay,
                                startDay,
                                startDay
                        ));
                    }
                } else if (timeFilter.getMode() == TimeFilter.MODE_DATE_DISTANCE) {
                    // For an explicit date range, 0 marks an unset bound. Both bounds set gives a
                    // closed window; only a start gives an open-ended "from" range; only an end
                    // gives a "before" range.
                    if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() != 0) {
                        if (System.currentTimeMillis() > timeFilter.getStartTime() && System.currentTimeMillis() < timeFilter.getEndTime()) {
                            // The closed window behaves like the relative-day mode. taskType 2
                            // rows are waved through only while now is strictly between the two
                            // stored bounds.
                            filterSql.append(String.format(
                                    "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                    timeFilter.getStartTime(),
                                    timeFilter.getEndTime(),
                                    timeFilter.getStartTime(),
                                    timeFilter.getStartTime()
                            ));
                        } else {
                            filterSql.append(String.format(
                                    "((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))",
                                    timeFilter.getStartTime(),
                                    timeFilter.getEndTime(),
                                    timeFilter.getStartTime(),
                                    timeFilter.getStartTime()
                            ));
                        }
                    } else if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() == 0) {
                        // With only a start bound, a task matches if it starts at or after that
                        // bound, or runs across it. taskType 2 rows pass once now is past the
                        // start.
                        if (System.currentTimeMillis() > timeFilter.getStartTime()) {
                            filterSql.append(String.format(
                                    "((taskType != 2 and (startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                    timeFilter.getStartTime(),
                                    timeFilter.getStartTime(),
                                    timeFilter.getStartTime()
                            ));
                        } else {
                            filterSql.append(String.format(
                                    "(startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))",
                                    timeFilter.getStartTime(),
                                    timeFilter.getStartTime(),
                                    timeFilter.getStartTime()
                            ));
                        }
                    } else if (timeFilter.getStartTime() == 0 && timeFilter.getEndTime() != 0) {
                        // With only an end bound, the test is "startTime < end". Undated tasks
                        // (startTime 0) therefore match too, because 0 is below any positive end.
                        // taskType 2 rows also pass while the end is still in the future.
                        if (System.currentTimeMillis() < timeFilter.getEndTime()) {
                            filterSql.append(String.format(
                                    "((taskType != 2 and startTime < %s) or taskType = 2)",
                                    timeFilter.getEndTime()
                            ));
                        } else {
                            filterSql.append(String.format(
                                    "startTime < %s ",
                                    timeFilter.getEndTime()
                            ));
                        }
                    }
                }
                // Entries are joined with "or" and the clause is closed after the last one.
                // Example: [no date, overdue] gives " and (startTime = 0 or ((endTime = 0 and ...)
                // or (...)))".
                if (i < dateJsonList.size() - 1) {
                    filterSql.append(" or ");
                } else {
                    filterSql.append(")");
                }
            }
        }
        // The result may be "". Callers concatenate it directly after the base query, so each part
        // must start with " and ".
        return filterSql.toString();
    }

    /**
     * 清空sql语句缓存
     */
    public static void clearSqlCache() {
        // Call this after quadrant settings or the main filter change, and when the day turns.
        // Otherwise stale rules and frozen time bounds keep being applied. Widget fragments and
        // group maps are left as they are.
        filterSqlCache = null;
        levelSql3 = null;
        levelSql2 = null;
        levelSql1 = null;
        levelSql0 = null;
    }

    /**
     * Project grouping: pinned rows first, then one header per project, each followed by its tasks
     * and their sub-tasks, then the completed section. Projects come from a HashMap, so the order
     * of the project groups is not defined.
     */
    public List<Object> getProjectTasks(int level) {
        boolean isShowComplete = isShowComplete();
        // 置顶排序
        List<Object> data = new ArrayList<>(getTopTasks(level, isShowComplete));
        // The quadrant fragment and the filter fragment are concatenated into one condition string
        // for the repository query.
        List<Task> allTasks = TaskRepository.getQuadrantTasks(level, getLevelSql(level) + getFilterSql());
        // 按projectId分类
        HashMap<Long, List<Task>> projectTasks = new HashMap<>();
        // Today's midnight, used as the day on which habit tasks are checked for repeating and for
        // being completed.
        long endTime = DateUtils.getDayStartTime(System.currentTimeMillis());
        for (Task allTask : allTasks) {
            // A habit task is shown only if it repeats today. When completed tasks are hidden, a
            // habit already completed today is also skipped, unless isHabitTask returns true for
            // it.
            if (allTask.getTaskType() == Task.TYPE_HABIT) {
                boolean isExecute = RepeatTaskManager.getInstance().isRepeatOnDate(allTask, endTime);
                if (!isExecute) {
                    continue;
                }
                // 是否显示已完成的任务
                if (!isShowComplete) {
                    boolean isComplete = ClockedHistoryRepository.isCompletedOnDay(allTask.getTaskId(), endTime);
                    if (isComplete && !RepeatTaskManager.getInstance().isHabitTask(allTask)) {
                        continue;
                    }
                }
            }
            // habitStatus is set on every task, not only on habits: -1 when isHabitCompleted is
            // true, 0 otherwise.
            allTask.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(allTask) ? -1 : 0);
            // Tasks are bucketed by projectId, and the order within a bucket follows the query
            // result.
            if (projectTasks.containsKey(allTask.getProjectId())) {
                projectTasks.get(allTask.getProjectId()).add(allTask);
            } else {
                List<Task> tasks = new ArrayList<>();
                tasks.add(allTask);
                projectTasks.put(allTask.getProjectId(), tasks);
            }
        }
        // 添加项目分组数据
        for (Map.Entry<Long, List<Task>> entry : projectTasks.entrySet()) {
            // The header is created with a count of 0. The real count is set after its rows are
            // added, because sub-tasks can only be counted once they are expanded.
            CommonGroup commonGroup = new CommonGroup(ProjectRepository.getProjectName(entry.getKey()), 0, CommonGroup.TYPE_PROJECT);
            // getTasks must have put a list for this level first. Calling a grouping method
            // directly on a fresh level makes get return null and throws NullPointerException.
            groupsByLevel.get(level).add(commonGroup);
            // widgetId等于0，不是在小组件显示的任务，加空指针异常保护
            if (widgetId != 0) {
                widgetGroupsByLevel.get(level + "" + widgetId).add(commonGroup);
            }
            // The group's expanded or collapsed state is restored from stored state for this group
            // and level.
            commonGroup.setExpand(GroupExpandAction.isGroupExpandedByOffset(commonGroup, level));
            commonGroup.setProjectId(entry.getKey());
            data.add(commonGroup);
            // Rows are counted from just after the header. Example: two tasks, one with three
            // visible sub-tasks, gives a task number of 5.
            int startCount = data.size();
            for (Task task : entry.getValue()) {
                data.add(task);
                // Each top-level row raises the level counter. addSubTasks, called with true, also
                // counts each sub-task row it inserts.
                incrementCount(level);
                if (task.isHasChild()) {
                    addSubTasks(data, task, level, isShowComplete, true);
                }
            }
            commonGroup.setTaskNumber(data.size() - startCount);
        }
        // The completed section always comes last, after every pending group.
        data.addAll(getCompletedTasks(level));
        return data;
    }

    /**
     * Tag grouping: pinned rows, then one group per tag sorted by position weight with the highest
     * first, then a catch-all "无标签" group with tag id 0 for untagged tasks and for tasks whose tag
     * no longer exists, then completed tasks.
     */
    public List<Object> getTagTasks(int level) {
        boolean isShowComplete = isShowComplete();
        // 置顶排序
        List<Object> data = new ArrayList<>(getTopTasks(level, isShowComplete));
        List<Task> allTasks = TaskRepository.getQuadrantTasks(level, getLevelSql(level) + getFilterSql());
        // 按照标签分类
        HashMap<Long, List<Task>> tagTasks = new HashMap<>();
        List<Task> emptyTasks = new ArrayList<>();
        long endTime = DateUtils.getDayStartTime(System.currentTimeMillis());
        for (Task allTask : allTasks) {
            if (allTask.getTaskType() == Task.TYPE_HABIT) {
                boolean isExecute = RepeatTaskManager.getInstance().isRepeatOnDate(allTask, endTime);
                if (!isExecute) {
                    continue;
                }
                // 是否显示已完成的任务
                if (!isShowComplete) {
                    boolean isComplete = ClockedHistoryRepository.isCompletedOnDay(allTask.getTaskId(), endTime);
                    if (isComplete && !RepeatTaskManager.getInstance().isHabitTask(allTask)) {
                        continue;
                    }
                }
            }
            allTask.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(allTask) ? -1 : 0);
            // 以第一个标签为准
            if (allTask.getTagList() != null && allTask.getTagList().size() > 0) {
                // Only the first tag counts. A task tagged [8, 3] appears only under tag 8, never
                // under tag 3.
                Long tag = allTask.getTagList().get(0);
                if (tagTasks.containsKey(tag)) {
                    tagTasks.get(tag).add(allTask);
                } else {
                    List<Task> tasks = new ArrayList<>();
                    tasks.add(allTask);
                    tagTasks.put(tag, tasks);
                }
            } else {
                emptyTasks.add(allTask);
            }
        }
        List<Tag> tags = new ArrayList<>();
        for (Map.Entry<Long, List<Task>> entry : tagTasks.entrySet()) {
            // Tags that can no longer be found are left out of the list. Their tasks go to the
            // untagged group instead.
            Tag tag = TagActions.findTagById(entry.getKey());
            if (tag != null) {
                tags.add(tag);
            } else {
                emptyTasks.addAll(entry.getValue());
            }
        }
        // compareTagWeight orders by descending position weight. Example: weights 2.0 and 5.5 put
        // the 5.5 tag first.
        tags.sort((o1, o2) -> FourQuadrantsManager.compareTagWeight(o1, o2));
        for (Tag tag : tags) {
            if (tag != null) {
                // The tag id is stored on the header so that the group's stored expand state and
                // later lookups can tell tags apart.
                CommonGroup commonGroup = new CommonGroup(tag.getTagName(), 0, CommonGroup.TYPE_TAG, tag.getTagId());
                groupsByLevel.get(level).add(commonGroup);
                if (widgetId != 0) {
                    widgetGroupsByLevel.get(level + "" + widgetId).add(commonGroup);
                }
                commonGroup.setExpand(GroupExpandAction.isGroupExpandedByOffset(commonGroup, level));
                data.add(commonGroup);
                int startCount = data.size();
                // The bucket is looked up by the tag's own id. This relies on findTagById
                // returning a tag whose getTagId equals the key it was found by.
                for (Task task : tagTasks.get(tag.getTagId())) {
                    data.add(task);
                    incrementCount(level);
                    if (task.isHasChild()) {
                        addSubTasks(data, task, level, isShowComplete, true);
                    }
                }
                commonGroup.setTaskNumber(data.size() - startCount);
            } else {
                emptyTasks.addAll(tagTasks.get(tag.getTagId()));
            }
        }
        // 无标签的任务
        if (!emptyTasks.isEmpty()) {
            // The catch-all group uses tag id 0, so its expand state is stored apart from every
            // real tag.
            CommonGroup commonGroup = new CommonGroup("无标签", 0, CommonGroup.TYPE_TAG, 0L);
            groupsByLevel.get(level).add(commonGroup);
            if (widgetId != 0) {
                widgetGroupsByLevel.get(level + "" + widgetId).add(commonGroup);
            }
            commonGroup.setExpand(GroupExpandAction.isGroupExpandedByOffset(commonGroup, level));
            data.add(commonGroup);
            int startCount = data.size();
            for (Task emptyTask : emptyTasks) {
                data.add(emptyTask);
                incrementCount(level);
                if (emptyTask.isHasChild()) {
                    addSubTasks(data, emptyTask, level, isShowComplete, true);
                }
            }
            commonGroup.setTaskNumber(data.size() - startCount);
        }
        data.addAll(getCompletedTasks(level));
        return data;
    }

    /**
     * Levels outside 0 to 3 are ignored, so they never affect any counter.
     */
    public void incrementCount(int level) {
        if (level == 3) {
            taskCount3++;
        } else if (level == 2) {
            taskCount2++;
        } else if (level == 1) {
            taskCount1++;
        } else if (level == 0) {
            taskCount0++;
        }
    }

    /**
     * count may be negative. getTaskList passes the negated current value to zero one level before
     * it rebuilds that level.
     */
    public void addCount(int level, int count) {
        if (level == 3) {
            taskCount3 += count;
        } else if (level == 2) {
            taskCount2 += count;
        } else if (level == 1) {
            taskCount1 += count;
        } else if (level == 0) {
            taskCount0 += count;
        }
    }

    /**
     * Returns the filter fragment for the current context plus the hidden-project fragment. For
     * the main screen the filter part is built once from CurrentFilterConfig and cached. The
     * hidden-project part is fetched again on every call and never cached, so hiding a project
     * takes effect at once.
     */
    public String getFilterSql() {
        if (widgetId == 0) {
            if (filterSqlCache == null) {
                LogUtils.d("FourQuadrantsManager", "getFilterSql");
                Gson gson = new Gson();
                StringBuilder filterSql = new StringBuilder();
                // In the self-defined mode every configured list adds its own " and (...)" clause,
                // so the user's criteria combine with AND across lists and with OR inside each
                // list.
                if (CurrentFilterConfig.getFilterMode() == FilterFourQuadrants.FILTER_MODE_SELF) {
                    List<Long> tagList = CurrentFilterConfig.getTagList();
                    if (tagList != null && tagList.size() > 0) {
                        // 使用in语句
                        filterSql.append(" and (id in (select task_id from task_taglist where tagList in (select tagid from tag where ");
                        for (int i = 0; i < tagList.size(); i++) {
                            filterSql.append("(tagId = ");
                            filterSql.append(tagList.get(i));
                            filterSql.append(")");
                            if (i < tagList.size() - 1) {
                                filterSql.append(" or ");
                            } else {
                                filterSql.append(")))");
                            }
                        }
                    }
                    // Same pruning as for quadrant rules. Unused project ids are dropped from the
                    // list CurrentFilterConfig returned, and if none remain the filter stops
                    // restricting by project.
                    List<Long> projectList = CurrentFilterConfig.getProjectList();
                    // 移除不存在的projectId
                    if (projectList != null && projectList.size() > 0) {
                        List<Long> invalidId = new ArrayList<>();
                        for (Long aLong : projectList) {
                            if (ProjectRepository.isProjectIdUnused(aLong)) {
                                invalidId.add(aLong);
                            }
                        }
                        projectList.removeAll(invalidId);
                    }
                    if (projectList != null && projectList.size() > 0) {
                        filterSql.append(" and (");
                        for (int i = 0; i < projectList.size(); i++) {
                            filterSql.append("projectId = ");
                            filterSql.append(projectList.get(i));
                            if (i < projectList.size() - 1) {
                                filterSql.append(" or ");
                            } else {
                                filterSql.append(")");
                            }
                        }
                    }
                    List<Integer> memberList = CurrentFilterConfig.getMemberList();
                    if (memberList != null && memberList.size() > 0) {
                        // 使用in语句
                        filterSql.append(" and (id in (select task_id from task_executors where executors in (select userid from userinfo where ");
                        for (int i = 0; i < memberList.size(); i++) {
                            filterSql.append("(userId = ");
                            filterSql.append(memberList.get(i));
                            filterSql.append(")");
                            if (i < memberList.size() - 1) {
                                filterSql.append(" or ");
                            } else {
                                filterSql.append(")))");
                            }
                        }
                    }
                    // Task types are ORed, so selecting types 0 and 2 gives " and (taskType = 0 or
                    // taskType = 2)".
                    List<Integer> taskTypeList = CurrentFilterConfig.getTypeList();
                    if (taskTypeList != null && taskTypeList.size() > 0) {
                        filterSql.append(" and (");
                        for (int i = 0; i < taskTypeList.size(); i++) {
                            filterSql.append("taskType = ");
                            filterSql.append(taskTypeList.get(i));
                            if (i < taskTypeList.size() - 1) {
                                filterSql.append(" or ");
                            } else {
                                filterSql.append(")");
                            }
                        }
                    }
                    // This level clause is added on top of the quadrant's own level clause, so a
                    // task must satisfy both. Example: a quadrant holding level 3 and a filter
                    // allowing [3, 2] keeps only level 3.
                    List<Integer> levelList = CurrentFilterConfig.getLevelList();
                    if (levelList != null && levelList.size() > 0) {
                        filterSql.append(" and (");
                        for (int i = 0; i < levelList.size(); i++) {
                            filterSql.append("level = ");
                            filterSql.append(levelList.get(i));
                            if (i < levelList.size() - 1) {
                                filterSql.append(" or ");
                            } else {
                                filterSql.append(")");
                            }
                        }
                    }
                    // Date entries use exactly the same mode handling as buildQuadrantSql. Both
                    // copies must change together or the main filter and the quadrant rules will
                    // read the same setting differently.
                    List<String> dateJsonList = TimeFilter.sanitizeJsonList(CurrentFilterConfig.getDateList());
                    if (dateJsonList != null && dateJsonList.size() > 0) {
                        filterSql.append(" and (");
                        for (int i = 0; i < dateJsonList.size(); i++) {
                            TimeFilter timeFilter = gson.fromJson(dateJsonList.get(i), TimeFilter.class);
                            if (timeFilter.getMode() == TimeFilter.MODE_NO_TIME) {
                                // 查询无日期
                                filterSql.append("startTime = 0");
                            } else if (timeFilter.getMode() == TimeFilter.MODE_OVERDUE) {
                                // 查询过期
                                filterSql.append(String.format(
                                        "((endTime = 0 and startTime < %s and startTime > 0) or (endTime > 0 and endTime < %s))",
                                        DateUtils.getDayStartTime(System.currentTimeMillis()),
                                        System.currentTimeMillis()
                                ));
                            } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_WEEK) {
                                filterSql.append(String.format(
                                        "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                        DateUtils.getCycleStartTime(System.currentTimeMillis(), 0),
                                        DateUtils.getCycleEndTime(System.currentTimeMillis()),
                                        DateUtils.getCycleStartTime(System.currentTimeMillis(), 0),
                                        DateUtils.getCycleStartTime(System.currentTimeMillis(), 0)
                                ));
                            } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_MONTH) {
                                filterSql.append(String.format(
                                        "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                        DateUtils.getRecentStartTime(System.currentTimeMillis()),
                                        DateUtils.getRecentEndTime(System.currentTimeMillis()),
                                        DateUtils.getRecentStartTime(System.currentTimeMillis()),
                                        DateUtils.getRecentStartTime(System.currentTimeMillis())
                                ));
                            } else if (timeFilter.getMode() == TimeFilter.MODE_ONE_MONTH) {
                                filterSql.append(String.format(
                                        "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                        DateUtils.getDayStartTime(System.currentTimeMillis()),
                                        DateUtils.getDayEndTime(DateUtils.addWeeks(System.currentTimeMillis(), 1)),
                                        DateUtils.getDayStartTime(System.currentTimeMillis()),
                                        DateUtils.getDayStartTime(System.currentTimeMillis())));
                            } else if (timeFilter.getMode() == TimeFilter.MODE_DAY_DISTANCE) {
                                // 自定义天数范围
                                long startDay = DateUtils.getDayStartTime(DateUtils.addDays(System.currentTimeMillis(), timeFilter.getBeforeDay() * -1));
                                long endDay = DateUtils.getDayEndTime(DateUtils.addDays(System.currentTimeMillis(), timeFilter.getEndDay()));
                                if (System.currentTimeMillis() > startDay && System.currentTimeMillis() < endDay) {
                                    filterSql.append(String.format(
                                            "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                            startDay,
                                            endDay,
                                            startDay,
                                            startDay));
                                } else {
                                    filterSql.append(String.format(
                                            "((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))",
                                            startDay,
                                            endDay,
                                            startDay,
                                            startDay
                                    ));
                                }
                            } else if (timeFilter.getMode() == TimeFilter.MODE_DATE_DISTANCE) {
                                if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() != 0) {
                                    if (System.currentTimeMillis() > timeFilter.getStartTime() && System.currentTimeMillis() < timeFilter.getEndTime()) {
                                        filterSql.append(String.format(
                                                "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                                timeFilter.getStartTime(),
                                                timeFilter.getEndTime(),
                                                timeFilter.getStartTime(),
                                                timeFilter.getStartTime()
                                        ));
                                    } else {
                                        filterSql.append(String.format(
                                                "((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))",
                                                timeFilter.getStartTime(),
                                                timeFilter.getEndTime(),
                                                timeFilter.getStartTime(),
                                                timeFilter.getStartTime()
                                        ));
                                    }
                                } else if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() == 0) {
                                    if (System.currentTimeMillis() > timeFilter.getStartTime()) {
                                        filterSql.append(String.format(
                                                "((taskType != 2 and (startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                                timeFilter.getStartTime(),
                                                timeFilter.getStartTime(),
                                                timeFilter.getStartTime()
                                        ));
                                    } else {
                                        filterSql.append(String.format(
                                                "(startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))",
                                                timeFilter.getStartTime(),
                                                timeFilter.getStartTime(),
                                                timeFilter.getStartTime()
                                        ));
                                    }
                                } else if (timeFilter.getStartTime() == 0 && timeFilter.getEndTime() != 0) {
                                    if (System.currentTimeMillis() < timeFilter.getEndTime()) {
                                        filterSql.append(String.format(
                                                "((taskType != 2 and startTime < %s) or taskType = 2)",
                                                timeFilter.getEndTime()
                                        ));
                                    } else {
                                        filterSql.append(String.format(
                                                "startTime < %s ",
                                                timeFilter.getEndTime()
                                        ));
                                    }
                                }
                            }
                            if (i < dateJsonList.size() - 1) {
                                filterSql.append(" or ");
                            } else {
                                filterSql.append(")");
                            }
                        }
                    }
                } else if (CurrentFilterConfig.getFilterMode() == FilterFourQuadrants.FILTER_MODE_GIVE_ME) {
                    // 查询已指派给我的任务
                    filterSql.append(" and (id in (select task_id from task_executors where executors = ");
                    // The "assigned to me" mode keeps tasks whose executor is the current user.
                    // getCurrentUser() is dereferenced directly, so a signed-in user is required.
                    filterSql.append(MyApplication.getInstance().getCurrentUser().getUserId());
                    filterSql.append("))");
                }
                // The result is cached even when empty. A mode other than the two handled ones
                // yields "", which is kept until clearSqlCache.
                filterSqlCache = filterSql.toString();
                LogUtils.d("FourQuadrantsManager", filterSqlCache);
            }
            return filterSqlCache + ProjectRepository.buildHiddenProjectFilter();
        } else {
            // Widgets take their filter from the widget's own settings instead of
            // CurrentFilterConfig, but still get the hidden-project fragment.
            return getWidgetFilterSql() + ProjectRepository.buildHiddenProjectFilter();
        }
    }

    /**
     * Entry point for one quadrant. It first replaces this level's group list, and the widget's
     * list when a widget is set, so the headers from the previous build are dropped. It then
     * dispatches on the stored sort mode, and an unknown mode falls back to the default grouping.
     * Counters are not reset here.
     */
    public List<Object> getTasks(int level) {
        int showType = TaskSortAction.getSortSetting().getSortMode();
        groupsByLevel.put(level, new ArrayList<>());
        if (widgetId != 0) {
            widgetGroupsByLevel.put(level + "" + widgetId, new ArrayList<>());
        }
        switch (showType) {
            case TaskSort.SORT_MODE_DEFAULT:
                return getDefaultTasks(level);
            case TaskSort.SORT_MODE_TIME:
                return getDateTasks(level);
            case TaskSort.SORT_MODE_PROJECT:
                return getProjectTasks(level);
            case TaskSort.SORT_MODE_TAG:
                return getTagTasks(level);
            case TaskSort.SORT_MODE_LEVEL:
                return getLevelTasks(level);
            case TaskSort.SORT_MODE_END_TIME:
                return getDueDateTasks(level);
            default:
                return getDefaultTasks(level);

        }
    }

    /**
     * Builds the fragment for this widget when no cache entry exists. It is cached only if the
     * widget's filter record exists. When no record is found it returns "" without caching, so the
     * lookup is repeated on the next call. With widgetId 0 it returns whatever is cached under key
     * "0".
     */
    public String getWidgetFilterSql() {
        if (widgetId != 0 && widgetSqlCache.get(widgetId + "") == null) {
            Gson gson = new Gson();
            StringBuilder filterSql = new StringBuilder();
            FilterWidget filterWidget = FilterWidgetAction.getFilterWidget(widgetId);
            if (filterWidget != null) {
                // The self-defined widget mode mirrors the main filter but has no level clause.
                // Tag, project, member, type and date lists each add an ANDed clause.
                if (filterWidget.getFilterMode() == FilterWidget.FILTER_MODE_SELF) {
                    List<Long> tagList = filterWidget.getTagList();
                    if (tagList != null && tagList.size() > 0) {
                        // 使用in语句
                        filterSql.append(" and (id in (select task_id from task_taglist where tagList in (select tagid from tag where ");
                        for (int i = 0; i < tagList.size(); i++) {
                            filterSql.append("(tagId = ");
                            filterSql.append(tagList.get(i));
                            filterSql.append(")");
                            if (i < tagList.size() - 1) {
                                filterSql.append(" or ");
                            } else {
                                filterSql.append(")))");
                            }
                        }
                    }
                    // Unused project ids are pruned from the widget's list before the clause is
                    // built, as in the other two builders.
                    List<Long> projectList = filterWidget.getProjectList();
                    // 移除不存在的projectId
                    if (projectList != null && projectList.size() > 0) {
                        List<Long> invalidId = new ArrayList<>();
                        for (Long aLong : projectList) {
                            if (ProjectRepository.isProjectIdUnused(aLong)) {
                                invalidId.add(aLong);
                            }
                        }
                        projectList.removeAll(invalidId);
                    }
                    if (projectList != null && projectList.size() > 0) {
                        filterSql.append(" and (");
                        for (int i = 0; i < projectList.size(); i++) {
                            filterSql.append("projectId = ");
                            filterSql.append(projectList.get(i));
                            if (i < projectList.size() - 1) {
                                filterSql.append(" or ");
                            } else {
                                filterSql.append(")");
                            }
                        }
                    }
                    List<Integer> memberList = filterWidget.getMemberList();
                    if (memberList != null && memberList.size() > 0) {
                        // 使用in语句
                        filterSql.append(" and (id in (select task_id from task_executors where executors in (select userid from userinfo where ");
                        for (int i = 0; i < memberList.size(); i++) {
                            filterSql.append("(userId = ");
                            filterSql.append(memberList.get(i));
                            filterSql.append(")");
                            if (i < memberList.size() - 1) {
                                filterSql.append(" or ");
                            } else {
                                filterSql.append(")))");
                            }
                        }
                    }
                    // Task types are ORed inside one clause, as in the main filter.
                    List<Integer> taskTypeList = filterWidget.getTypeList();
                    if (taskTypeList != null && taskTypeList.size() > 0) {
                        filterSql.append(" and (");
                        for (int i = 0; i < taskTypeList.size(); i++) {
                            filterSql.append("taskType = ");
                            filterSql.append(taskTypeList.get(i));
                            if (i < taskTypeList.size() - 1) {
                                filterSql.append(" or ");
                            } else {
                                filterSql.append(")");
                            }
                        }
                    }
                    // The date handling repeats the other two builders mode for mode. Keep all
                    // three in step.
                    List<String> dateJsonList = TimeFilter.sanitizeJsonList(filterWidget.getDateList());
                    if (dateJsonList != null && dateJsonList.size() > 0) {
                        filterSql.append(" and (");
                        for (int i = 0; i < dateJsonList.size(); i++) {
                            TimeFilter timeFilter = gson.fromJson(dateJsonList.get(i), TimeFilter.class);
                            if (timeFilter.getMode() == TimeFilter.MODE_NO_TIME) {
                                // 查询无日期
                                filterSql.append("startTime = 0");
                            } else if (timeFilter.getMode() == TimeFilter.MODE_OVERDUE) {
                                // 查询过期
                                filterSql.append(String.format(
                                        "((endTime = 0 and startTime < %s and startTime > 0) or (endTime > 0 and endTime < %s))",
                                        DateUtils.getDayStartTime(System.currentTimeMillis()),
                                        System.currentTimeMillis()
                                ));
                            } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_WEEK) {
                                filterSql.append(String.format(
                                        "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                        DateUtils.getCycleStartTime(System.currentTimeMillis(), 0),
                                        DateUtils.getCycleEndTime(System.currentTimeMillis()),
                                        DateUtils.getCycleStartTime(System.currentTimeMillis(), 0),
                                        DateUtils.getCycleStartTime(System.currentTimeMillis(), 0)
                                ));
                            } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_MONTH) {
                                filterSql.append(String.format(
                                        "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                        DateUtils.getRecentStartTime(System.currentTimeMillis()),
                                        DateUtils.getRecentEndTime(System.currentTimeMillis()),
                                        DateUtils.getRecentStartTime(System.currentTimeMillis()),
                                        DateUtils.getRecentStartTime(System.currentTimeMillis())
                                ));
                            } else if (timeFilter.getMode() == TimeFilter.MODE_ONE_MONTH) {
                                filterSql.append(String.format(
                                        "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                        DateUtils.getDayStartTime(System.currentTimeMillis()),
                                        DateUtils.getDayEndTime(DateUtils.addWeeks(System.currentTimeMillis(), 1)),
                                        DateUtils.getDayStartTime(System.currentTimeMillis()),
                                        DateUtils.getDayStartTime(System.currentTimeMillis())));
                            } else if (timeFilter.getMode() == TimeFilter.MODE_DAY_DISTANCE) {
                                // 自定义天数范围
                                long startDay = DateUtils.getDayStartTime(DateUtils.addDays(System.currentTimeMillis(), timeFilter.getBeforeDay() * -1));
                                long endDay = DateUtils.getDayEndTime(DateUtils.addDays(System.currentTimeMillis(), timeFilter.getEndDay()));
                                // As in the other builders, taskType 2 rows pass freely only while
                                // now lies strictly inside the relative window.
                                if (System.currentTimeMillis() > startDay && System.currentTimeMillis() < endDay) {
                                    filterSql.append(String.format(
                                            "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                            startDay,
                                            endDay,
                                            startDay,
                                            startDay));
                                } else {
                                    filterSql.append(String.format(
                                            "((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))",
                                            startDay,
                                            endDay,
                                            startDay,
                                            startDay
                                    ));
                                }
                            } else if (timeFilter.getMode() == TimeFilter.MODE_DATE_DISTANCE) {
                                if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() != 0) {
                                    if (System.currentTimeMillis() > timeFilter.getStartTime() && System.currentTimeMillis() < timeFilter.getEndTime()) {
                                        filterSql.append(String.format(
                                                "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                                timeFilter.getStartTime(),
                                                timeFilter.getEndTime(),
                                                timeFilter.getStartTime(),
                                                timeFilter.getStartTime()
                                        ));
                                    } else {
                                        filterSql.append(String.format(
                                                "((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))",
                                                timeFilter.getStartTime(),
                                                timeFilter.getEndTime(),
                                                timeFilter.getStartTime(),
                                                timeFilter.getStartTime()
                                        ));
                                    }
                                } else if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() == 0) {
                                    if (System.currentTimeMillis() > timeFilter.getStartTime()) {
                                        filterSql.append(String.format(
                                                "((taskType != 2 and (startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                                timeFilter.getStartTime(),
                                                timeFilter.getStartTime(),
                                                timeFilter.getStartTime()
                                        ));
                                    } else {
                                        filterSql.append(String.format(
                                                "(startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))",
                                                timeFilter.getStartTime(),
                                                timeFilter.getStartTime(),
                                                timeFilter.getStartTime()
                                        ));
                                    }
                                } else if (timeFilter.getStartTime() == 0 && timeFilter.getEndTime() != 0) {
                                    if (System.currentTimeMillis() < timeFilter.getEndTime()) {
                                        filterSql.append(String.format(
                                                "((taskType != 2 and startTime < %s) or taskType = 2)",
                                                timeFilter.getEndTime()
                                        ));
                                    } else {
                                        filterSql.append(String.format(
                                                "startTime < %s ",
                                                timeFilter.getEndTime()
                                        ));
                                    }
                                }
                            }
                            if (i < dateJsonList.size() - 1) {
                                filterSql.append(" or ");
                            } else {
                                filterSql.append(")");
                            }
                        }
                    }
                } else if (filterWidget.getFilterMode() == FilterWidget.FILTER_MODE_GIVE_ME) {
                    // 查询已指派给我的任务
                    filterSql.append(" and (id in (select task_id from task_executors where executors = ");
                    // The widget's "assigned to me" mode also needs a non-null current user.
                    filterSql.append(MyApplication.getInstance().getCurrentUser().getUserId());
                    filterSql.append("))");
                }
                // The key is the widget id as a string, the same form used by the lookup in the
                // else branch.
                widgetSqlCache.put(widgetId + "", filterSql.toString());
            }
            return filterSql.toString();
        } else {
            return FourQuadrantsManager.widgetSqlCache.get(widgetId + "");
        }
    }

    /**
     * Zeroes all four counters. loadData calls it before rebuilding every quadrant so that the
     * counts reflect only the new lists.
     */
    public void resetCounts() {
        taskCount3 = 0;
        taskCount2 = 0;
        taskCount1 = 0;
        taskCount0 = 0;

    }

    /**
     * First page of completed tasks, from cursor 0. When completed tasks are shown, the header is
     * added even if nothing matches, and its count then stays 0. Every row, sub-task rows
     * included, is counted, and the cursor ends at the completion time of the last task added.
     */
    public List<Object> getCompletedTasks(int level) {
        List<Object> data = new ArrayList<>();
        if (isShowComplete()) {
            List<Task> completeTask = TaskRepository.filterTaskList(TaskRepository.getQuadrantCompleteTasks(level, 0, getLevelSql(level) + getFilterSql()));
            // The header is remembered per level so that loadMore can raise its count later.
            CommonGroup commonGroup = new CommonGroup(MyApplication.getInstance().getString(R.string.is_complete), 0, CommonGroup.TYPE_COMPLETE);
            completeGroups.put(level, commonGroup);
            groupsByLevel.get(level).add(commonGroup);
            if (widgetId != 0) {
                widgetGroupsByLevel.get(level + "" + widgetId).add(commonGroup);
            }
            commonGroup.setExpand(GroupExpandAction.isGroupExpandedByOffset(commonGroup, level));
            data.add(commonGroup);
            if (completeTask != null && completeTask.size() > 0) {
                int startCount = data.size();
                for (Task task : completeTask) {
                    data.add(task);
                    incrementCount(level);
                    if (task.isHasChild()) {
                        addCompletedSubTasks(data, task, level);
                    }
                    // Written on every iteration, so after the loop it holds the last task's
                    // completion time, which is where the next page starts.
                    completeTimes.put(level, task.getCompleteTime());
                }
                commonGroup.setTaskNumber(data.size() - startCount);
            }
        }
        return data;
    }

    /**
     * The main screen reads the quadrant setting. A widget reads its own config, and a widget
     * without a config shows no completed tasks.
     */
    public boolean isShowComplete() {
        boolean isShowComplete;
        if (widgetId == 0) {
            isShowComplete = TaskConfigAction.isFourQuadrantsShowComplete();
        } else {
            WidgetConfig widgetConfig = WidgetConfigActions.getWidgetConfig(widgetId);
            if (widgetConfig != null) {
                isShowComplete = widgetConfig.isShowComplete();
            } else {
                isShowComplete = false;
            }
        }
        return isShowComplete;
    }

    /**
     * Next page of completed tasks after the stored cursor, with the cursor advancing to the last
     * task returned. These rows do not change the level counters. The header's count grows by
     * every row added, sub-tasks included. Example: a header at 20 with 10 tasks and 2 sub-tasks
     * added becomes 32.
     */
    public List<Object> getMoreCompletedTasks(int level) {
        List<Object> data = new ArrayList<>();
        if (isShowComplete()) {
            List<Task> completeTask = TaskRepository.filterTaskList(TaskRepository.getQuadrantCompleteTasks(level, completeTimes.get(level), getLevelSql(level) + getFilterSql()));
            if (completeTask != null && completeTask.size() > 0) {
                int startCount = data.size();
                for (Task task : completeTask) {
                    data.add(task);
                    if (task.isHasChild()) {
                        addCompletedSubTasks(data, task, level);
                    }
                    completeTimes.put(level, task.getCompleteTime());
                }
                if (completeGroups.containsKey(level)) {
                    CommonGroup completeGroup = completeGroups.get(level);
                    completeGroup.setTaskNumber(completeGroup.getTaskNumber() + data.size() - startCount);
                }
            }
        }
        return data;
    }

    /**
     * Pinned section. A header is added only if the repository returns pinned tasks. Habit tasks
     * go through the same today filter as the other sections, so the header can remain with a
     * count of 0 if every pinned task is filtered out.
     */
    public List<Object> getTopTasks(int level, boolean isShowComplete) {
        List<Object> topList = new ArrayList<>();
        List<Task> topTasks = TaskRepository.getQuadrantTopTasks(level, getLevelSql(level) + getFilterSql());
        if (topTasks.size() > 0) {
            CommonGroup group = new CommonGroup(MyApplication.getInstance().getString(R.string.set_top), 0, CommonGroup.TYPE_TOP);
            groupsByLevel.get(level).add(group);
            if (widgetId != 0) {
                widgetGroupsByLevel.get(level + "" + widgetId).add(group);
            }
            group.setExpand(GroupExpandAction.isGroupExpandedByOffset(group, level));
            topList.add(group);
            long endTime = DateUtils.getDayStartTime(System.currentTimeMillis());
            for (Task task : topTasks) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    boolean isExecute = RepeatTaskManager.getInstance().isRepeatOnDate(task, endTime);
                    if (!isExecute) {
                        continue;
                    }
                    // 是否显示已完成的任务
                    if (!isShowComplete) {
                        boolean isComplete = ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), endTime);
                        if (isComplete && !RepeatTaskManager.getInstance().isHabitTask(task)) {
                            continue;
                        }
                    }
                }
                // Each pinned task gets its habit status and is counted before its sub-tasks are
                // inserted directly under it.
                task.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(task) ? -1 : 0);
                topList.add(task);
                incrementCount(level);
                // 添加子任务
                if (task.isHasChild()) {
                    addPinnedSubTasks(topList, task, level, isShowComplete);
                }
            }
            // 更新分组
            group.setTaskNumber(topList.size() - 1);
        }
        return topList;
    }

    /**
     * 置顶分组添加子任务
     */
    private void addPinnedSubTasks(List<Object> tasks, Task parentTask, int level, boolean isShowComplete) {
        List<Task> childTasks;
        if (ConfigSettingAction.isChildCompleteFollowParent()) {
            childTasks = TaskRepository.getAllChildTasks(parentTask.getTaskId(), getLevelSql(level) + getFilterSql());
        } else {
            childTasks = TaskRepository.getPinnedChildTasks(parentTask.getTaskId(), getLevelSql(level) + getFilterSql());
        }
        List<Task> showChildTasks = new ArrayList<>();
        if (childTasks != null && childTasks.size() > 0) {
            long endTime = DateUtils.getDayStartTime(System.currentTimeMillis());
            for (Task task : childTasks) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    boolean isExecute = RepeatTaskManager.getInstance().isRepeatOnDate(task, endTime);
                    if (!isExecute) {
                        continue;
                    }
                    // 是否显示已完成的任务
                    if (!isShowComplete) {
                        boolean isComplete = ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), endTime);
                        if (isComplete && !RepeatTaskManager.getInstance().isHabitTask(task)) {
                            continue;
                        }
                    }
                }
                task.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(task) ? -1 : 0);
                tasks.add(task);
                incrementCount(level);
                if (task.isHasChild()) {
                    addPinnedSubTasks(tasks, task, level, isShowComplete);
                }
                showChildTasks.add(task);
            }
            parentTask.setChildTask(showChildTasks);
        }
    }

    /**
     * 非置顶分组添加子任务
     */
    private void addSubTasks(List<Object> tasks, Task parentTask, int level, boolean isShowComplete, boolean isSetTaskNumber) {
        List<Task> childTasks;
        if (ConfigSettingAction.isChildCompleteFollowParent()) {
            // When children follow the parent's completion, the follow-parent query supplies them;
            // otherwise only uncompleted children are fetched.
            childTasks = TaskRepository.getChildTasksFollowParent(parentTask.getTaskId(), getLevelSql(level) + getFilterSql());
        } else {
            childTasks = TaskRepository.getUncompletedChildTasks(parentTask.getTaskId(), getLevelSql(level) + getFilterSql());
        }
        List<Task> showChildTasks = new ArrayList<>();
        if (childTasks != null && childTasks.size() > 0) {
            long endTime = DateUtils.getDayStartTime(System.currentTimeMillis());
            for (Task task : childTasks) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    boolean isExecute = RepeatTaskManager.getInstance().isRepeatOnDate(task, endTime);
                    if (!isExecute) {
                        continue;
                    }
                    // 是否显示已完成的任务
                    if (!isShowComplete) {
                        boolean isComplete = ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), endTime);
                        if (isComplete && !RepeatTaskManager.getInstance().isHabitTask(task)) {
                            continue;
                        }
                    }
                }
                task.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(task) ? -1 : 0);
                tasks.add(task);
                if (isSetTaskNumber) {
                    incrementCount(level);
                }
                if (task.isHasChild()) {
                    addSubTasks(tasks, task, level, isShowComplete, isSetTaskNumber);
                }
                showChildTasks.add(task);
            }
            parentTask.setChildTask(showChildTasks);
        }
    }

    /**
     * 为完成分组添加子任务
     *
     * @param tasks 数据列表
     * @param todo  任务
     */
    private void addCompletedSubTasks(List<Object> tasks, Task todo, int level) {
        List<Task> childTasks = TaskRepository.getAllChildTasks(todo.getTaskId(), getLevelSql(level) + getFilterSql());
        todo.setChildTask(childTasks);
        if (childTasks != null && childTasks.size() > 0) {
            for (Task childTask : childTasks) {
                childTask.setParentComplete(true);
                tasks.add(childTask);
                incrementCount(level);
                if (childTask.isHasChild()) {
                    addCompletedSubTasks(tasks, childTask, level);
                }
            }
        }
    }

    /**
     * 0 selects the main screen. Set it before building, because it decides which filter, which
     * completed setting and which widget group map are used.
     */
    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * Groups pending tasks by start day. A habit is placed under today if it repeats today. Every
     * past day is merged into one "before today" group, today and later days follow in ascending
     * order, and undated tasks come last. Unlike the other groupings, a habit completed today is
     * skipped whenever completed tasks are hidden, and habitStatus is not set here.
     */
    public List<Object> getDateTasks(int level) {
        boolean isShowComplete = isShowComplete();
        // 置顶排序
        List<Object> data = new ArrayList<>(getTopTasks(level, isShowComplete));
        List<Task> allTasks = TaskRepository.getQuadrantTasks(level, getLevelSql(level) + getFilterSql());
        // 将任务按日期分组
        HashMap<Long, List<Task>> dateTasks = new HashMap<>();
        long endTime = DateUtils.getDayStartTime(System.currentTimeMillis());
        for (Task allTask : allTasks) {
            long date;
            if (allTask.getTaskType() != Task.TYPE_HABIT) {
                date = allTask.getStartTime();
            } else {
                boolean isExecute = RepeatTaskManager.getInstance().isRepeatOnDate(allTask, endTime);
                if (!isExecute) {
                    continue;
                }
                // 是否显示已完成的任务
                if (!isShowComplete) {
                    boolean isComplete = ClockedHistoryRepository.isCompletedOnDay(allTask.getTaskId(), endTime);
                    if (isComplete) {
                        continue;
                    }
                }
                date = DateUtils.getDayStartTime(System.currentTimeMillis());
            }
            // A date of 0 stays 0 and marks an undated task. Any other date is normalised by
            // getGroupDate so that tasks on the same day share one key.
            if (date != 0) {
                date = DateUtils.getGroupDate(date);
            }
            if (dateTasks.containsKey(date)) {
                dateTasks.get(date).add(allTask);
            } else {
                List<Task> tasks = new ArrayList<>();
                tasks.add(allTask);
                dateTasks.put(date, tasks);
            }
            // 添加子任务
            if (allTask.isHasChild()) {
                // The raw cast lets sub-task rows go into the same List<Task> bucket as their
                // parent. This works because addSubTasks only inserts Task objects.
                addSubTasks((List) dateTasks.get(date), allTask, level, isShowComplete, false);
            }
        }
        // 对日期进行排序
        List<Long> dateList = new ArrayList<>(dateTasks.keySet());
        // Ascending order puts 0 first, then past days, today and future days.
        Collections.sort(dateList);
        List<Task> beforeTask = new ArrayList<>();
        List<Task> noDateTasks = null;
        for (int i = 0; i < dateList.size(); i++) {
            long date = dateList.get(i);
            List<Task> tasks = dateTasks.get(date);
            if (date == 0) {
                // 存放无日期的任务
                noDateTasks = tasks;
            } else if (date < DateUtils.getDayStartTime(System.currentTimeMillis())) {
                // 过期的待处理放到一起
                beforeTask.addAll(tasks);
                // Past buckets pile up in beforeTask and are emitted once, when the next key is
                // today or later or when no keys remain. Example: keys [0, Mon, Tue, Thu, Fri]
                // with today Thursday merge Mon and Tue, and flush them at Tue because the next
                // key is Thu.
                if (i == dateList.size() - 1 || dateList.get(i + 1) >= DateUtils.getDayStartTime(System.currentTimeMillis())) {
                    if (beforeTask.size() > 0) {
                        // Date groups get their count in the constructor. That count includes
                        // sub-task rows, since they were added to the bucket.
                        CommonGroup commonGroup = new CommonGroup(MyApplication.getInstance().getString(R.string.before_today), beforeTask.size(), CommonGroup.TYPE_DATE);
                        // The merged past group carries yesterday's midnight as its start time.
                        commonGroup.setStartTime(DateUtils.getDayStartTime(DateUtils.addDays(System.currentTimeMillis(), -1)));
                        groupsByLevel.get(level).add(commonGroup);
                        if (widgetId != 0) {
                            widgetGroupsByLevel.get(level + "" + widgetId).add(commonGroup);
                        }
                        commonGroup.setExpand(GroupExpandAction.isGroupExpandedByOffset(commonGroup, level));
                        data.add(commonGroup);
                        data.addAll(beforeTask);
                        addCount(level, beforeTask.size());
                    }
                }
            } else {
                // Each day at or after today gets its own header, labelled by formatGroupDate and
                // carrying that day's key as its start time.
                CommonGroup commonGroup = new CommonGroup(DateUtils.formatGroupDate(MyApplication.getInstance(), date), tasks.size(), CommonGroup.TYPE_DATE);
                commonGroup.setStartTime(date);
                groupsByLevel.get(level).add(commonGroup);
                if (widgetId != 0) {
                    widgetGroupsByLevel.get(level + "" + widgetId).add(commonGroup);
                }
                commonGroup.setExpand(GroupExpandAction.isGroupExpandedByOffset(commonGroup, level));
                data.add(commonGroup);
                data.addAll(tasks);
                addCount(level, tasks.size());
            }
        }
        // 添加无日期分组
        if (noDateTasks != null && noDateTasks.size() > 0) {
            CommonGroup group = new CommonGroup(MyApplication.getInstance().getString(R.string.not_have_date), noDateTasks.size(), CommonGroup.TYPE_DATE);
            groupsByLevel.get(level).add(group);
            if (widgetId != 0) {
                widgetGroupsByLevel.get(level + "" + widgetId).add(group);
            }
            group.setExpand(GroupExpandAction.isGroupExpandedByOffset(group, level));
            data.add(group);
            data.addAll(noDateTasks);
            addCount(level, noDateTasks.size());
        }
        data.addAll(getCompletedTasks(level));
        return data;
    }

    /**
     * Single-list view. A "default" header is added only when a pinned section exists or completed
     * tasks are shown, so that the pending rows can be told apart. Otherwise the pending rows
     * follow the start of the list directly and no group is recorded for them.
     */
    public List<Object> getDefaultTasks(int level) {
        boolean isShowComplete = isShowComplete();
        // 含有待处理分组
        boolean isHavePending;
        // 置顶排序
        List<Object> data = new ArrayList<>(getTopTasks(level, isShowComplete));
        // Example: no pinned rows and completed tasks hidden leave isHavePending false, so no
        // header is added.
        if (data.isEmpty() && !isShowComplete) {
            isHavePending = false;
        } else {
            isHavePending = true;
        }
        List<Task> allTasks = TaskRepository.getQuadrantTasks(level, getLevelSql(level) + getFilterSql());
        if (!allTasks.isEmpty()) {
            CommonGroup group = new CommonGroup(MyApplication.getInstance().getString(R.string.default_str), 0, CommonGroup.TYPE_NORMAL);
            int startCount = 0;
            if (isHavePending) {
                groupsByLevel.get(level).add(group);
                if (widgetId != 0) {
                    widgetGroupsByLevel.get(level + "" + widgetId).add(group);
                }
                group.setExpand(GroupExpandAction.isGroupExpandedByOffset(group, level));
                data.add(group);
                startCount = data.size();
            }
            // 待处理分组
            long endTime = DateUtils.getDayStartTime(System.currentTimeMillis());
            for (Task allTask : allTasks) {
                if (allTask.getTaskType() == Task.TYPE_HABIT) {
                    boolean isExecute = RepeatTaskManager.getInstance().isRepeatOnDate(allTask, endTime);
                    if (!isExecute) {
                        continue;
                    }
                    // 是否显示已完成的任务
                    if (!isShowComplete) {
                        boolean isComplete = ClockedHistoryRepository.isCompletedOnDay(allTask.getTaskId(), endTime);
                        if (isComplete && !RepeatTaskManager.getInstance().isHabitTask(allTask)) {
                            continue;
                        }
                    }
                }
                allTask.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(allTask) ? -1 : 0);
                data.add(allTask);
                incrementCount(level);
                if (allTask.isHasChild()) {
                    addSubTasks(data, allTask, level, isShowComplete, true);
                }
            }
            // The count is set only when the header was added, because startCount marks the row
            // after that header.
            if (isHavePending) {
                group.setTaskNumber(data.size() - startCount);
            }
        }
        data.addAll(getCompletedTasks(level));
        return data;
    }

    /**
     * Groups by due day, using endTime when set and otherwise startTime. Habit tasks are left out
     * entirely. Past days are merged and each bucket is sorted by effective due time. Undated
     * tasks go last.
     */
    public List<Object> getDueDateTasks(int level) {
        boolean isShowComplete = isShowComplete();
        // 置顶排序
        List<Object> data = new ArrayList<>(getTopTasks(level, isShowComplete));
        List<Task> allTasks = TaskRepository.getQuadrantTasks(level, getLevelSql(level) + getFilterSql());
        // 将任务按截止日期分组
        HashMap<Long, List<Task>> dateTasks = new HashMap<>();
        for (Task allTask : allTasks) {
            long date;
            if (allTask.getTaskType() != Task.TYPE_HABIT) {
                if (allTask.getEndTime() != 0) {
                    // One millisecond is subtracted so that a deadline at exactly midnight counts
                    // toward the day that ends then. Example: due Tue 00:00 is grouped under
                    // Monday.
                    date = allTask.getEndTime() - 1;
                } else {
                    date = allTask.getStartTime();
                }
            } else {
                continue;
            }
            if (date != 0) {
                date = DateUtils.getGroupDate(date);
            }
            if (dateTasks.containsKey(date)) {
                dateTasks.get(date).add(allTask);
            } else {
                List<Task> tasks = new ArrayList<>();
                tasks.add(allTask);
                dateTasks.put(date, tasks);
            }
            // 添加子任务
            if (allTask.isHasChild()) {
                addSubTasks((List) dateTasks.get(date), allTask, level, isShowComplete, false);
            }
        }
        // 对日期进行排序
        List<Long> dateList = new ArrayList<>(dateTasks.keySet());
        Collections.sort(dateList);
        List<Task> beforeTask = new ArrayList<>();
        List<Task> noDateTasks = null;
        for (int i = 0; i < dateList.size(); i++) {
            long date = dateList.get(i);
            List<Task> tasks = dateTasks.get(date);
            if (date == 0) {
                // 存放无日期的任务
                noDateTasks = tasks;
            } else if (date < DateUtils.getDayStartTime(System.currentTimeMillis())) {
                // 过期的待处理放到一起
                beforeTask.addAll(tasks);
                if (i == dateList.size() - 1 || dateList.get(i + 1) >= DateUtils.getDayStartTime(System.currentTimeMillis())) {
                    if (beforeTask.size() > 0) {
                        CommonGroup commonGroup = new CommonGroup(MyApplication.getInstance().getString(R.string.before_today), beforeTask.size(), CommonGroup.TYPE_DATE);
                        commonGroup.setStartTime(DateUtils.getDayStartTime(DateUtils.addDays(System.currentTimeMillis(), -1)));
                        groupsByLevel.get(level).add(commonGroup);
                        if (widgetId != 0) {
                            widgetGroupsByLevel.get(level + "" + widgetId).add(commonGroup);
                        }
                        commonGroup.setExpand(GroupExpandAction.isGroupExpandedByOffset(commonGroup, level));
                        data.add(commonGroup);
                        // The merged past list is sorted as a whole after all past buckets are
                        // combined, so overdue items from different days interleave by due time.
                        sortByEndTime((List) beforeTask);
                        data.addAll(beforeTask);
                        addCount(level, beforeTask.size());
                    }
                }
            } else {
                CommonGroup commonGroup = new CommonGroup(DateUtils.formatGroupDate(MyApplication.getInstance(), date), tasks.size(), CommonGroup.TYPE_DATE);
                commonGroup.setStartTime(date);
                groupsByLevel.get(level).add(commonGroup);
                if (widgetId != 0) {
                    widgetGroupsByLevel.get(level + "" + widgetId).add(commonGroup);
                }
                commonGroup.setExpand(GroupExpandAction.isGroupExpandedByOffset(commonGroup, level));
                data.add(commonGroup);
                // Tasks within one day are ordered by effective due time before being added.
                sortByEndTime((List) tasks);
                data.addAll(tasks);
                addCount(level, tasks.size());
            }
        }
        // 添加无截止日期分组
        if (noDateTasks != null && noDateTasks.size() > 0) {
            CommonGroup group = new CommonGroup(MyApplication.getInstance().getString(R.string.not_have_date), noDateTasks.size(), CommonGroup.TYPE_DATE);
            groupsByLevel.get(level).add(group);
            if (widgetId != 0) {
                widgetGroupsByLevel.get(level + "" + widgetId).add(group);
            }
            group.setExpand(GroupExpandAction.isGroupExpandedByOffset(group, level));
            data.add(group);
            data.addAll(noDateTasks);
            addCount(level, noDateTasks.size());
        }
        data.addAll(getCompletedTasks(level));
        return data;
    }

    /**
     * Groups by each task's own level in the fixed order 3, 2, 1, 0, naming the groups with
     * Task.getNameByLevel. Only those four keys are emitted, so a task whose level is outside 0 to
     * 3 is bucketed but never shown.
     */
    public List<Object> getLevelTasks(int level) {
        boolean isShowComplete = isShowComplete();
        // 置顶排序
        List<Object> data = new ArrayList<>(getTopTasks(level, isShowComplete));
        List<Task> allTasks = TaskRepository.getQuadrantTasks(level, getLevelSql(level) + getFilterSql());
        // 将任务按优先级分组
        HashMap<Integer, List<Task>> levelTasks = new HashMap<>();
        long endTime = DateUtils.getDayStartTime(System.currentTimeMillis());
        for (Task allTask : allTasks) {
            if (allTask.getTaskType() == Task.TYPE_HABIT) {
                boolean isExecute = RepeatTaskManager.getInstance().isRepeatOnDate(allTask, endTime);
                if (!isExecute) {
                    continue;
                }
                // 是否显示已完成的任务
                if (!isShowComplete) {
                    boolean isComplete = ClockedHistoryRepository.isCompletedOnDay(allTask.getTaskId(), endTime);
                    if (isComplete && !RepeatTaskManager.getInstance().isHabitTask(allTask)) {
                        continue;
                    }
                }
            }
            // habitStatus is set before bucketing, as in the other groupings.
            allTask.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(allTask) ? -1 : 0);
            if (levelTasks.containsKey(allTask.getLevel())) {
                levelTasks.get(allTask.getLevel()).add(allTask);
            } else {
                List<Task> tasks = new ArrayList<>();
                tasks.add(allTask);
                levelTasks.put(allTask.getLevel(), tasks);
            }
        }
        if (levelTasks.containsKey(3)) {
            CommonGroup group = new CommonGroup(Task.getNameByLevel(Task.LEVEL_HIGH), 0, CommonGroup.TYPE_LEVEL);
            groupsByLevel.get(level).add(group);
            if (widgetId != 0) {
                widgetGroupsByLevel.get(level + "" + widgetId).add(group);
            }
            group.setExpand(GroupExpandAction.isGroupExpandedByOffset(group, level));
            data.add(group);
            int startCount = data.size();
            for (Task task : levelTasks.get(3)) {
                data.add(task);
                incrementCount(level);
                if (task.isHasChild()) {
                    addSubTasks(data, task, level, isShowComplete, true);
                }
            }
            group.setTaskNumber(data.size() - startCount);
        }
        if (levelTasks.containsKey(2)) {
            CommonGroup group = new CommonGroup(Task.getNameByLevel(Task.LEVEL_MIDDLE), 0, CommonGroup.TYPE_LEVEL);
            groupsByLevel.get(level).add(group);
            if (widgetId != 0) {
                widgetGroupsByLevel.get(level + "" + widgetId).add(group);
            }
            group.setExpand(GroupExpandAction.isGroupExpandedByOffset(group, level));
            data.add(group);
            int startCount = data.size();
            for (Task task : levelTasks.get(2)) {
                data.add(task);
                incrementCount(level);
                if (task.isHasChild()) {
                    addSubTasks(data, task, level, isShowComplete, true);
                }
            }
            group.setTaskNumber(data.size() - startCount);
        }
        if (levelTasks.containsKey(1)) {
            CommonGroup group = new CommonGroup(Task.getNameByLevel(Task.LEVEL_LOW), 0, CommonGroup.TYPE_LEVEL);
            groupsByLevel.get(level).add(group);
            if (widgetId != 0) {
                widgetGroupsByLevel.get(level + "" + widgetId).add(group);
            }
            group.setExpand(GroupExpandAction.isGroupExpandedByOffset(group, level));
            data.add(group);
            int startCount = data.size();
            for (Task task : levelTasks.get(1)) {
                data.add(task);
                incrementCount(level);
                if (task.isHasChild()) {
                    addSubTasks(data, task, level, isShowComplete, true);
                }
            }
            group.setTaskNumber(data.size() - startCount);
        }
        if (levelTasks.containsKey(0)) {
            CommonGroup group = new CommonGroup(Task.getNameByLevel(Task.LEVEL_NO), 0, CommonGroup.TYPE_LEVEL);
            groupsByLevel.get(level).add(group);
            if (widgetId != 0) {
                widgetGroupsByLevel.get(level + "" + widgetId).add(group);
            }
            group.setExpand(GroupExpandAction.isGroupExpandedByOffset(group, level));
            data.add(group);
            int startCount = data.size();
            for (Task task : levelTasks.get(0)) {
                data.add(task);
                incrementCount(level);
                if (task.isHasChild()) {
                    addSubTasks(data, task, level, isShowComplete, true);
                }
            }
            group.setTaskNumber(data.size() - startCount);
        }
        data.addAll(getCompletedTasks(level));
        return data;
    }

    /**
     * Arguments are swapped in Double.compare so that higher weights sort first.
     */
    private static int compareTagWeight(Tag o1, Tag o2) {
        return Double.compare(o2.getPositionWeight(), o1.getPositionWeight());
    }

    /**
     * 各象限下一页已完成任务的起点（上次的完成时间），与 {@link #completeTimes} 为同一个表
     */
    public HashMap<Integer, Long> nextLoadMap = completeTimes;

    /**
     * 各象限的任务数量，由 {@link #loadData()} 或 {@link #getTaskList(int)} 更新
     */
    public int highCount, middleCount, lowCount, noCount;

    /**
     * loadData 预先构建、尚未取走的各象限列表
     */
    private final HashMap<Integer, List<Object>> loadedLists = new HashMap<>();

    /**
     * 重新构建四个象限的列表与数量，之后由 {@link #getTaskList(int)} 取走
     */
    public void loadData() {
        // Counters must be zero before the four builds, since each build only adds to them.
        resetCounts();
        loadedLists.clear();
        // Quadrants are built from 3 down to 0. Each getTasks call replaces only its own level's
        // group list, so all four group lists are current afterwards.
        for (int level = 3; level >= 0; level--) {
            loadedLists.put(level, getTasks(level));
        }
        updateLevelCounts();
    }

    /**
     * 象限的任务列表：loadData 已构建时直接返回，否则单独重新构建这一象限
     */
    public List<Object> getTaskList(int level) {
        // remove hands a prebuilt list over only once. A second call for the same level rebuilds
        // it.
        List<Object> list = loadedLists.remove(level);
        if (list != null) {
            return list;
        }
        // Zeroes this level's counter so the rebuild does not add on top of the old total.
        // Example: taskCount2 at 7 becomes 0, and a rebuild adding 9 rows leaves 9.
        addCount(level, -levelCount(level));
        list = getTasks(level);
        updateLevelCounts();
        return list;
    }

    /**
     * 加载象限的下一页已完成任务，同 {@link #getMoreCompletedTasks(int)}
     */
    public List<Object> loadMore(int level) {
        return getMoreCompletedTasks(level);
    }

    /**
     * 象限列表中 position 所在的分组：每个分组占一行标题加其任务行；找不到时为 null
     */
    public static CommonGroup findGroupAt(int level, int position) {
        // Maps a row position to its group. Each group takes one header row plus its task number
        // of rows. Example: A with 3 rows covers positions 0 to 3 and B with 2 rows covers 4 to 6,
        // so position 5 gives B and position 7 gives null. Positions count from the top of the
        // whole list.
        List<CommonGroup> groups = groupsByLevel.get(level);
        if (groups == null) {
            return null;
        }
        int index = 1;
        // The walk runs over a copy, so a build appending to the shared list at the same time
        // cannot break the iteration. Null entries are skipped without taking up any rows.
        for (CommonGroup group : new ArrayList<>(groups)) {
            if (group != null) {
                if (group.getTaskNumber() + index > position) {
                    return group;
                }
                index = index + group.getTaskNumber() + 1;
            }
        }
        return null;
    }

    /**
     * Levels outside 0 to 3 read as 0, matching addCount, which ignores them.
     */
    private int levelCount(int level) {
        switch (level) {
            case 3:
                return taskCount3;
            case 2:
                return taskCount2;
            case 1:
                return taskCount1;
            default:
                return level == 0 ? taskCount0 : 0;
        }
    }

    /**
     * Copies the working counters into the public totals once a build has finished.
     */
    private void updateLevelCounts() {
        highCount = taskCount3;
        middleCount = taskCount2;
        lowCount = taskCount1;
        noCount = taskCount0;
    }
}
