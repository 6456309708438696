/*
 * Assembles the flat row lists that a task list view shows for one day, mixing CommonGroup header
 * objects with Task rows so that each task's children follow it depth-first. getTasksForDay builds
 * the full list: a pinned group from buildTopGroup, then the day's tasks and habits, then a
 * completed group from buildCompleteGroup. getTasksPaged fills a fixed row budget instead, taking
 * pinned rows from getPagedTasks first. Most queries receive the WHERE fragment from
 * buildFilterSql, which is cached per filter id in a static map. The setter flags are read while
 * building, so set them before calling any build method.
 */
package com.welrovel.todolist.manager;

import filter.FilterWidgetAction;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.filter.FilterWidget;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskListBuilder {

    /**
     * When true, getTasksForDay also pulls repeat-task instances for the day and merges them into
     * the pinned group or the day list.
     */
    private boolean hierarchical;
    /**
     * Decides whether the completed group is built and whether habits already clocked on the day
     * stay in the unpaged child walks; the paged child walks skip clocked habits regardless.
     */
    private boolean showCompleted;
    /**
     * Read only in the habit conditions of getTasksForDay and getTasksPaged; when set, habits are
     * added for today alone.
     */
    private boolean hideOverdue;
    private boolean showOwnedOnly;
    /**
     * Passed unchanged to the completed-task query and used nowhere else here.
     */
    private int sortType;
    /**
     * Header objects emitted by buildTopGroup and buildCompleteGroup, in emission order; only
     * getTasksForDay clears it, so calling the build methods directly keeps appending.
     */
    public List<CommonGroup> groups = new ArrayList<>();
    /**
     * Maps a filter id to its fragment without the project filter SQL, which buildFilterSql
     * appends fresh on each call; this class only ever adds entries.
     */
    public static HashMap<Integer, String> filterSqlCache = new HashMap<>();

    /**
     * maxCount is the remaining budget, not a total: each recursive call passes maxCount minus the
     * rows this call has added so far, and the size is only checked before descending, so a sibling
     * loop can still overshoot the page size.
     */
    private void appendLimitedChildren(List<Object> tasks, Task root, int maxCount, long day, String sql) {
        // Rows added by this call are measured from here, so rows already in the list do not count
        // against the budget.
        int startSize = tasks.size();
        List<Task> allChildren;
        // The remove-recent setting selects which repository query supplies the children; both
        // take the filter SQL and a trailing 0.
        if (ConfigSettingAction.isRemoveRecent()) {
            allChildren = TaskRepository.findNonTopChildren(root.getTaskId(), sql, 0);
        } else {
            allChildren = TaskRepository.findChildPendingTasks(root.getTaskId(), sql, 0);
        }

        List<Task> filteredChildren = new ArrayList<>();
        if (allChildren != null && !allChildren.isEmpty()) {
            for (Task child : allChildren) {
                // Habit children are dropped when they do not repeat on the day or are already
                // clocked that day, whatever showCompleted says.
                if (child.getTaskType() == Task.TYPE_HABIT) {
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(child, day) ||
                            ClockedHistoryRepository.isCompletedOnDay(child.getTaskId(), day)) {
                        continue;
                    }
                }
                tasks.add(child);
                if (child.isHasChild() && tasks.size() - startSize < maxCount) {
                    appendLimitedChildren(tasks, child, maxCount - (tasks.size() - startSize), day, sql);
                }
                filteredChildren.add(child);
            }
            // The root's child list is replaced by the kept children only when the query returned
            // some; with none, the root keeps whatever list it had.
            root.setChildTask(filteredChildren);
        }
    }

    /**
     * Unlimited depth-first walk used by getTasksForDay: each kept child is followed immediately
     * by all of its own descendants.
     */
    private void appendChildren(List<Object> tasks, Task root, HashMap<Long, Task> treeMap, long day, String sql) {
        List<Task> allChildren;
        if (ConfigSettingAction.isRemoveRecent()) {
            allChildren = TaskRepository.findNonTopChildren(root.getTaskId(), sql, 0);
        } else {
            allChildren = TaskRepository.findChildPendingTasks(root.getTaskId(), sql, 0);
        }

        List<Task> filteredChildren = new ArrayList<>();
        if (allChildren != null && !allChildren.isEmpty()) {
            for (Task child : allChildren) {
                if (child.getTaskType() == Task.TYPE_HABIT) {
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(child, day) ||
                            (!showCompleted && ClockedHistoryRepository.isCompletedOnDay(child.getTaskId(), day))) {
                        continue;
                    }
                }
                if (treeMap != null) {
                    // With a tree map, the repeat instance with the same id replaces the fetched
                    // row in the output, while the recursion and the parent's child list still use
                    // the fetched child.
                    tasks.add(treeMap.getOrDefault(child.getTaskId(), child));
                } else {
                    tasks.add(child);
                }
                if (child.isHasChild()) {
                    appendChildren(tasks, child, treeMap, day, sql);
                }
                filteredChildren.add(child);
            }
            root.setChildTask(filteredChildren);
        }
    }

    /**
     * Lists the descendants of a completed task, each marked as having a completed parent; no
     * habit or day filtering is applied, and the filter SQL is rebuilt at every level.
     */
    private void appendCompletedChildren(List<Object> tasks, Task root, int filterId) {
        List<Task> childTasks = TaskRepository.findChildrenByWeight(root.getTaskId(), buildFilterSql(filterId));
        // The child list is set before the empty check, so a root with no children receives the
        // query result, possibly null or empty.
        root.setChildTask(childTasks);
        if (childTasks == null || childTasks.isEmpty()) {
            return;
        }
        for (Task child : childTasks) {
            child.setParentComplete(true);
            tasks.add(child);
            if (child.isHasChild()) {
                appendCompletedChildren(tasks, child, filterId);
            }
        }
    }

    /**
     * Same walk and budget rule as appendLimitedChildren, but over the findUndeletedChildren and
     * findSubTasks queries; getPagedTasks uses it for pinned roots.
     */
    private void appendLimitedChildrenByDate(List<Object> tasks, Task root, int maxCount, long day, String sql) {
        int startSize = tasks.size();
        List<Task> allChildren;
        if (ConfigSettingAction.isRemoveRecent()) {
            allChildren = TaskRepository.findUndeletedChildren(root.getTaskId(), sql, 0);
        } else {
            allChildren = TaskRepository.findSubTasks(root.getTaskId(), sql, 0);
        }
        List<Task> filteredChildren = new ArrayList<>();
        if (allChildren != null && !allChildren.isEmpty()) {
            for (Task child : allChildren) {
                if (child.getTaskType() == Task.TYPE_HABIT) {
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(child, day) ||
                            ClockedHistoryRepository.isCompletedOnDay(child.getTaskId(), day)) {
                        continue;
                    }
                }
                tasks.add(child);
                if (child.isHasChild() && tasks.size() - startSize < maxCount) {
                    appendLimitedChildrenByDate(tasks, child, maxCount - (tasks.size() - startSize), day, sql);
                }
                filteredChildren.add(child);
            }
            root.setChildTask(filteredChildren);
        }
    }

    /**
     * Unlimited walk with the same habit and tree-map rules as appendChildren, but over the
     * findUndeletedChildren and findSubTasks queries; used under the pinned group.
     */
    private void appendChildrenWithMap(List<Object> tasks, Task root, HashMap<Long, Task> treeMap, long day, String sql) {
        List<Task> allChildren;
        if (ConfigSettingAction.isRemoveRecent()) {
            allChildren = TaskRepository.findUndeletedChildren(root.getTaskId(), sql, 0);
        } else {
            allChildren = TaskRepository.findSubTasks(root.getTaskId(), sql, 0);
        }
        List<Task> filteredChildren = new ArrayList<>();
        if (allChildren != null && !allChildren.isEmpty()) {
            for (Task child : allChildren) {
                if (child.getTaskType() == Task.TYPE_HABIT) {
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(child, day) ||
                            (!showCompleted && ClockedHistoryRepository.isCompletedOnDay(child.getTaskId(), day))) {
                        continue;
                    }
                }
                if (treeMap != null) {
                    tasks.add(treeMap.getOrDefault(child.getTaskId(), child));
                } else {
                    tasks.add(child);
                }
                if (child.isHasChild()) {
                    appendChildrenWithMap(tasks, child, treeMap, day, sql);
                }
                filteredChildren.add(child);
            }
            root.setChildTask(filteredChildren);
        }
    }

    /**
     * 获取指定日期的任务列表（含置顶分组与已完成分组）
     */
    public List<Object> getTasksForDay(long day, int filterId) {

        groups.clear();
        List<Object> tasks = new ArrayList<>();
        HashMap<Long, Task> treeMap = null;
        List<Task> topTasks;

        if (hierarchical) {
            // In hierarchical mode the day's repeat instances are split: pinned ones feed
            // buildTopGroup and the rest are merged into the day list below.
            List<Task> allTree = RepeatTaskManager.getInstance().queryRepeatTasks(day, 0, buildFilterSql(filterId), false);
            HashMap<Long, Task> topMap = new HashMap<>();
            treeMap = new HashMap<>();

            for (Task task : allTree) {
                if (task.isTop()) {
                    topMap.put(task.getTaskId(), task);
                } else {
                    treeMap.put(task.getTaskId(), task);
                }
            }

            // topMap is passed as the tree map, so children inside the pinned group are replaced
            // by their repeat instances.
            List<Object> topGroup = buildTopGroup(day, topMap, filterId);
            tasks.addAll(topGroup);

            topTasks = TaskRepository.findDayTasksWithTags(day, buildFilterSql(filterId), showOwnedOnly);
            if (treeMap.size() > 0) {
                for (Map.Entry<Long, Task> entry : treeMap.entrySet()) {
                    Task task = entry.getValue();
                    // An unpinned instance without a parent joins the day list directly; a child
                    // joins only when its parent is neither another instance in treeMap nor
                    // already in topTasks.
                    if (task.getParentTaskId() == 0) {
                        topTasks.add(task);
                    } else {
                        // The probe carries only the parent's user id and task id, so the contains
                        // check depends on Task.equals matching on those fields.
                        Task parent = new Task();
                        parent.setUserId(task.getUserId());
                        parent.setTaskId(task.getParentTaskId());
                        if (!treeMap.containsKey(task.getParentTaskId()) && !topTasks.contains(parent)) {
                            topTasks.add(task);
                        }
                    }
                }
                // compareStartTime orders by ascending start time, so the merged instances fall
                // among the fetched tasks by their start.
                topTasks.sort(TaskListBuilder::compareStartTime);
            }
        } else {
            List<Object> topGroup = buildTopGroup(day, null, filterId);
            tasks.addAll(topGroup);
            topTasks = TaskRepository.findDayTasksWithTags(day, buildFilterSql(filterId), showOwnedOnly);
        }

        // && binds tighter than ||, so habits are added either for today or earlier when overdue
        // is not hidden, or whenever TimeUtils.isToday(day) holds.
        if (!hideOverdue && day <= DateUtils.getStartOfDay(System.currentTimeMillis()) || TimeUtils.isToday(day)) {
            List<Task> habitTasks = TaskRepository.findNonTopHabits(day, showCompleted, buildFilterSql(filterId));
            topTasks.addAll(habitTasks);
        }

        // startOfDay stays the raw day when topTasks is empty, and that raw value is what
        // buildCompleteGroup then receives.
        long startOfDay = day;
        if (!topTasks.isEmpty()) {
            startOfDay = DateUtils.getStartOfDay(day);

            for (Task task : topTasks) {
                // A child task is listed at top level only when isTaskInPeriod finds no ancestor
                // falling on this day; otherwise it is skipped here.
                if (task.getParentTaskId() != 0) {
                    if (isTaskInPeriod(task.getParentTaskId(), startOfDay)) {
                        continue;
                    }
                    tasks.add(task);
                    if (task.isHasChild()) {
                        appendChildren(tasks, task, treeMap, startOfDay, buildFilterSql(filterId));
                    }
                } else {
                    tasks.add(task);
                    if (task.isHasChild()) {
                        appendChildren(tasks, task, treeMap, startOfDay, buildFilterSql(filterId));
                    }
                }
            }
        }

        // The completed group always comes last, after the pinned group and the day rows.
        List<Object> completedGroup = buildCompleteGroup(startOfDay, filterId);
        tasks.addAll(completedGroup);

        return tasks;
    }

    /**
     * 分页加载任务
     *
     * @param day         日期
     * @param filterId    筛选ID
     * @param pageSize    每页任务数
     * @return 分页后的任务列表
     */
    public List<Object> getTasksPaged(long day, int filterId, int pageSize) {
        // Pinned rows come first and use up the budget. Example: pageSize 20 with 5 pinned rows
        // leaves 15, and if 12 pending tasks come back, at most 3 habits are requested.
        List<Object> tasks = new ArrayList<>(getPagedTasks(day, filterId, pageSize));
        int remaining = pageSize - tasks.size();
        if (remaining > 0) {
            List<Task> pendingTasks = TaskRepository.findNotCompletedInRange(day, buildFilterSql(filterId), remaining);
            if (remaining - pendingTasks.size() > 0) {
                // Same precedence as in getTasksForDay: past days qualify only when overdue tasks
                // are not hidden, and today always qualifies.
                if (!hideOverdue && day <= DateUtils.getStartOfDay(System.currentTimeMillis()) || TimeUtils.isToday(day)) {
                    List<Task> habitTasks = TaskRepository.findNonTopHabitsLimited(day, remaining - pendingTasks.size(), buildFilterSql(filterId));
                    pendingTasks.addAll(habitTasks);
                }
            }
            if (!pendingTasks.isEmpty()) {
                long startOfDay = DateUtils.getStartOfDay(day);
                for (Task task : pendingTasks) {
                    tasks.add(task);
                    // left is recomputed after every row, so children get only what the page still
                    // holds; for example, pageSize 10 with 8 rows leaves a budget of 2.
                    int left = pageSize - tasks.size();
                    if (left > 0 && task.isHasChild()) {
                        appendLimitedChildren(tasks, task, left, startOfDay, buildFilterSql(filterId));
                    }
                    // Once the page is full, the remaining pending tasks are dropped; a child walk
                    // can still leave the list above pageSize.
                    if (pageSize - tasks.size() <= 0) {
                        break;
                    }
                }
            }
        }
        return tasks;
    }

    /**
     * 获取已完成任务组内容
     */
    public List<Object> buildCompleteGroup(long day, int filterId) {
        List<Object> tasks = new ArrayList<>();
        // With showCompleted off, nothing is returned and no header is registered in groups.
        if (showCompleted) {
            // Orphan subtasks are removed from the completed list before rows are built.
            List<Task> completed = TaskRepository.filterOrphanSubTasks(TaskRepository.findCompletedInRangeLimited(day, sortType, buildFilterSql(filterId)));
            CommonGroup group = new CommonGroup(MyApplication.getInstance().getString(R.string.is_complete), 0, CommonGroup.TYPE_COMPLETE);
            group.setExpand(GroupExpandAction.isGroupExpand(group));
            groups.add(group);
            // The header is added even when no completed tasks exist; its count then stays at the
            // constructor's 0.
            tasks.add(group);

            if (completed != null && !completed.isEmpty()) {
                int startSize = tasks.size();
                for (Task task : completed) {
                    tasks.add(task);
                    if (task.isHasChild()) {
                        appendCompletedChildren(tasks, task, filterId);
                    }
                }
                // The count covers every row after the header, nested children included; for
                // example, 2 completed tasks with 3 descendants give 5.
                group.setTaskNumber(tasks.size() - startSize);
            }
        }
        return tasks;
    }

    /**
     * 获取分页任务列表
     *
     * @param day      日期
     * @param filterId 筛选ID
     * @param pageSize 每页任务数
     * @return 任务列表
     */
    public List<Object> getPagedTasks(long day, int filterId, int pageSize) {
        List<Object> tasks = new ArrayList<>();
        // Unlike buildTopGroup, this adds no group header and leaves groups untouched.
        List<Task> topTasks = TaskRepository.findTopTasksNow(day, pageSize, buildFilterSql(filterId));
        int remaining = pageSize - topTasks.size();

        // Habits are added only for days no later than the start of today, and hideOverdue is not
        // checked here.
        if (remaining > 0 && day <= DateUtils.getStartOfDay(System.currentTimeMillis())) {
            List<Task> habitTasks = TaskRepository.findTopHabitsLimited(day, remaining, buildFilterSql(filterId));
            topTasks.addAll(habitTasks);
        }

        if (!topTasks.isEmpty()) {
            long startOfDay = DateUtils.getStartOfDay(day);
            for (Task task : topTasks) {
                tasks.add(task);
                int left = pageSize - tasks.size();
                if (left > 0 && task.isHasChild()) {
                    // Pinned children are walked with the date-based query pair and with whatever
                    // budget remains.
                    appendLimitedChildrenByDate(tasks, task, left, startOfDay, buildFilterSql(filterId));
                }
                if (pageSize - tasks.size() <= 0) {
                    break;
                }
            }
        }
        return tasks;
    }

    /**
     * 构建置顶分组
     */
    public List<Object> buildTopGroup(long day, HashMap<Long, Task> treeMap, int filterId) {
        List<Object> tasks = new ArrayList<>();
        List<Task> topTasks = TaskRepository.findTopTasksForDay(day, buildFilterSql(filterId));
        // Pinned habits are added only for days no later than the start of today, and
        // showCompleted is passed through to their query.
        if (day <= DateUtils.getStartOfDay(System.currentTimeMillis())) {
            List<Task> habitTasks = TaskRepository.findTopHabits(day, showCompleted, buildFilterSql(filterId));
            topTasks.addAll(habitTasks);
        }

        if (treeMap != null) {
            for (Map.Entry<Long, Task> entry : treeMap.entrySet()) {
                Task task = entry.getValue();
                // Only pinned entries of the map are merged, under the same parent rule as in
                // getTasksForDay.
                if (task.isTop()) {
                    if (task.getParentTaskId() == 0) {
                        topTasks.add(task);
                    } else {
                        Task parent = new Task();
                        parent.setUserId(task.getUserId());
                        parent.setTaskId(task.getParentTaskId());
                        if (!treeMap.containsKey(task.getParentTaskId()) && !topTasks.contains(parent)) {
                            topTasks.add(task);
                        }
                    }
                }
            }
            // Sorting happens only when a map was merged; compareStartTimeReverse also orders by
            // ascending start time.
            topTasks.sort(TaskListBuilder::compareStartTimeReverse);
        }

        if (!topTasks.isEmpty()) {
            CommonGroup group = new CommonGroup(MyApplication.getInstance().getString(R.string.set_top), 0, CommonGroup.TYPE_TOP);
            group.setExpand(GroupExpandAction.isGroupExpand(group));
            groups.add(group);
            tasks.add(group);

            long startOfDay = DateUtils.getStartOfDay(day);
            for (Task task : topTasks) {
                tasks.add(task);
                if (task.isHasChild()) {
                    appendChildrenWithMap(tasks, task, treeMap, startOfDay, buildFilterSql(filterId));
                }
            }
            // Subtracting 1 leaves out the header at index 0, so the count includes the child
            // rows.
            group.setTaskNumber(tasks.size() - 1);
        }
        return tasks;
    }

    /**
     * 生成筛选SQL语句
     * 该方法根据筛选ID查询筛选条件，然后拼接动态SQL语句
     * 包括标签、项目、成员、任务类型、等级等筛选条件
     *
     * @param filterId 筛选ID
     * @return 生成的SQL语句
     */
    public static String buildFilterSql(int filterId) {
        // A cache hit skips the FilterWidget lookup and the project-usage checks entirely.
        if (filterSqlCache.get(filterId) == null) {
            String sql;
            LogUtils.d("CalendarWidgetManager", "getFilterSql", filterId);
            StringBuilder sb = new StringBuilder();
            FilterWidget filterWidget = FilterWidgetAction.getFilterWidget(filterId);

            // A missing widget or an unhandled filter mode yields an empty fragment, which is
            // cached like any other.
            if (filterWidget != null) {
                // In self mode each selected category adds an AND clause whose values are ORed
                // together; for example, tags 3 and 7 give " and (id in (select task_id from
                // task_taglist where tagList in (select tagid from tag where (tagId = 3) or (tagId
                // = 7))))".
                if (filterWidget.getFilterMode() == FilterWidget.FILTER_MODE_SELF) {
                    // 处理标签筛选
                    List<Long> selectedTags = filterWidget.getTagList();
                    if (selectedTags != null && !selectedTags.isEmpty()) {
                        sb.append(" and (id in (select task_id from task_taglist where tagList in " +
                                "(select tagid from tag where ");
                        for (int i = 0; i < selectedTags.size(); i++) {
                            sb.append("(tagId = ").append(selectedTags.get(i)).append(")");
                            if (i < selectedTags.size() - 1) {
                                sb.append(" or ");
                            } else {
                                sb.append(")))");
                            }
                        }
                    }

                    // 处理项目筛选
                    List<Long> selectedProjects = filterWidget.getProjectList();
                    if (selectedProjects != null && !selectedProjects.isEmpty()) {
                        List<Long> deleteProjectList = new ArrayList<>();
                        for (Long projectId : selectedProjects) {
                            // Projects that ProjectRepository reports unused are removed from the
                            // selection, so a selection made up only of such projects adds no
                            // project clause.
                            if (ProjectRepository.isProjectIdUnused(projectId)) {
                                deleteProjectList.add(projectId);
                            }
                        }
                        selectedProjects.removeAll(deleteProjectList);
                    }
                    if (selectedProjects != null && !selectedProjects.isEmpty()) {
                        // Example: projects 5 and 9 give " and (projectId = 5 or projectId = 9)".
                        sb.append(" and (");
                        for (int i = 0; i < selectedProjects.size(); i++) {
                            sb.append("projectId = ").append(selectedProjects.get(i));
                            if (i < selectedProjects.size() - 1) {
                                sb.append(" or ");
                            } else {
                                sb.append(")");
                            }
                        }
                    }

                    // 处理负责人筛选
                    List<Integer> selectedMembers = filterWidget.getMemberList();
                    if (selectedMembers != null && !selectedMembers.isEmpty()) {
                        sb.append(" and (id in (select task_id from task_executors where executors in" +
                                " (select userid from userinfo where ");
                        for (int i = 0; i < selectedMembers.size(); i++) {
                            sb.append("(userId = ").append(selectedMembers.get(i)).append(")");
                            if (i < selectedMembers.size() - 1) {
                                sb.append(" or ");
                            } else {
                                sb.append(")))");
                            }
                        }
                    }

                    // 处理任务类型筛选
                    List<Integer> selectedTypes = filterWidget.getTypeList();
                    if (selectedTypes != null && !selectedTypes.isEmpty()) {
                        sb.append(" and (");
                        for (int i = 0; i < selectedTypes.size(); i++) {
                            sb.append("taskType = ").append(selectedTypes.get(i));
                            if (i < selectedTypes.size() - 1) {
                                sb.append(" or ");
                            } else {
                                sb.append(")");
                            }
                        }
                    }

                    // 处理等级筛选
                    List<Integer> selectedLevels = filterWidget.getLevelList();
                    if (selectedLevels != null && !selectedLevels.isEmpty()) {
                        sb.append(" and (");
                        for (int i = 0; i < selectedLevels.size(); i++) {
                            sb.append("level = ").append(selectedLevels.get(i));
                            if (i < selectedLevels.size() - 1) {
                                sb.append(" or ");
                            } else {
                                sb.append(")");
                            }
                        }
                    }
                } else if (filterWidget.getFilterMode() == FilterWidget.FILTER_MODE_GIVE_ME) {
                    // Restricts to tasks whose executors entry is the current user's id; that id
                    // is captured in the cached fragment when it is first built.
                    sb.append(" and (id in (select task_id from task_executors where executors = ").append(MyApplication.getInstance().getCurrentUser().getUserId()).append("))");
                }
            }
            sql = sb.toString();
            // The fragment is cached before the project filter SQL is appended, so that part is
            // recomputed on every call.
            filterSqlCache.put(filterId, sql);
            sb.append(ProjectRepository.getProjectFilterSql());
            return sb.toString();
        }
        return filterSqlCache.get(filterId) + ProjectRepository.getProjectFilterSql();
    }

    /**
     * Orders by ascending start time: when a starts earlier than b, the result is -1.
     */
    private static int compareStartTime(Task a, Task b) {
        if (b.getStartTime() - a.getStartTime() > 0) {
            return -1;
        } else if (b.getStartTime() - a.getStartTime() < 0) {
            return 1;
        } else {
            return 0;
        }
    }

    private static int compareStartTimeReverse(Task a, Task b) {
        if (b.getStartTime() - a.getStartTime() > 0) {
            return -1;
        } else if (b.getStartTime() - a.getStartTime() < 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns true when the task starts within the day of startTime, or starts before that day and
     * ends after its start; otherwise it climbs to the parent. Example: a task from 23:00 the
     * previous day to 02:00 counts. A missing task or a habit returns false at once, without
     * checking its parents.
     */
    private boolean isTaskInPeriod(long taskId, long startTime) {
        Task task = TaskRepository.findTaskById(taskId);
        if (task == null) {
            return false;
        } else if (task.getTaskType() == Task.TYPE_HABIT) {
            return false;
        } else if ((task.getStartTime() < DateUtils.getStartOfDay(startTime) || task.getStartTime() > DateUtils.getEndOfDay(startTime)) && !(task.getStartTime() < DateUtils.getStartOfDay(startTime) && task.getEndTime() > DateUtils.getStartOfDay(startTime))) {
            if (task.getParentTaskId() != 0) {
                return isTaskInPeriod(task.getParentTaskId(), startTime);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public void setHideOverdue(boolean hideOverdue) {
        this.hideOverdue = hideOverdue;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setShowOwnedOnly(boolean showOwnedOnly) {
        // Owned-only filtering turns on only when PermissionManager also reports calendar
        // permission.
        this.showOwnedOnly = showOwnedOnly && PermissionManager.getInstance().hasCalendarPermission();
    }

    public void setShowCompleted(boolean showCompleted) {
        this.showCompleted = showCompleted;
    }

    public void setHierarchical(boolean hierarchical) {
        this.hierarchical = hierarchical;
    }
}
