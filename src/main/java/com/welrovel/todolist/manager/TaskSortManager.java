package com.welrovel.todolist.manager;

import android.text.TextUtils;

import filter.FilterHomeAction;
import filter.FilterWidgetAction;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.database.entity.filter.FilterHome;
import com.welrovel.todolist.database.entity.filter.FilterWidget;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance carries per-view state: the project of the last load, cached filter strings, the
 * completed-section cursor, the widget id and the completed-group type. Each load call overwrites
 * the project, while the caches stay until resetCache or setWidgetId clears them.
 */
public class TaskSortManager {
    /**
     * 每个线程独立记录加载嵌套深度与本次加载生成的分组。
     */
    private static final class DepthState {
        /**
         * Number of load methods currently active on this thread. enterDepth raises it, and
         * exitDepth lowers it and publishes the groups once it falls to zero or below.
         */
        int depth;
        /**
         * Headers registered through currentGroups while a load runs on this thread. A fresh list
         * is created for each outermost load, so publication replaces sharedGroups rather than
         * appending to the previous load's groups.
         */
        final List<CommonGroup> groups = new ArrayList<>();
    }

    /**
     * Set at the start of every load method. getFilterSql, getChildFilterSql, getWidgetFilterSql,
     * getTimeFilters, buildTopSection, buildCompletedSection and loadMoreCompleted all read it, so
     * a load call has to run before any of them is used.
     */
    private Project project;
    /**
     * Static cache shared by all instances, holding widget filter fragments. The key is the widget
     * id followed by the project id as decimal text, e.g. widget 12 and project 3 give "123". No
     * method in this class removes entries.
     */
    public static HashMap<String, String> filterSqlCache = new HashMap<>();
    /**
     * Fragment appended to the main task queries when widgetId is 0. Null means not yet built; an
     * empty string means no filter applies. getFilterSql fills it once and resetCache sets it back
     * to null.
     */
    public String filterSql = null;
    // 子任务的额外过滤条件
    private String childFilterSql = null;
    /**
     * Header object of the last completed section built by buildCompletedSection.
     * loadMoreCompleted adds the rows it fetches to this header's task count.
     */
    private CommonGroup completeGroup;
    /**
     * Paging cursor for completed tasks. buildCompletedSection and loadMoreCompleted leave it at
     * the completion time of the last completed task they appended, and loadMoreCompleted uses it
     * as the start of its next query.
     */
    private long completeTime;
    /**
     * When non-zero, buildCompletedSection uses the OfType completed-task queries and passes this
     * value to them; 0 selects the untyped queries.
     */
    private int groupType;
    /**
     * Non-zero switches every filter lookup to the FilterWidget row for this widget and project,
     * and disables the Java-side time filters.
     */
    private int widgetId;
    /**
     * Per-thread load state. It exists only between the first enterDepth and the matching
     * exitDepth on a thread, so currentGroups can tell whether a load is in progress.
     */
    private final ThreadLocal<DepthState> threadState = new ThreadLocal<>();
    /**
     * Replaced as a whole list reference at the outermost exitDepth; being volatile lets other
     * threads see the new reference. Outside a load, currentGroups writes headers straight into
     * the list it holds.
     */
    public volatile List<CommonGroup> sharedGroups = new ArrayList<>();
    /** 时间筛选器列表（仅筛选模式 2 时有内容） */
    private List<TimeFilter> timeFilters = null;

    /**
     * 按块排序：每个顶层任务与紧随其后的子任务作为一个整体移动
     */
    private static void sortBlocks(List<Object> list, Set<Object> heads, Comparator<Object> comparator) {
        // Splits the flat list into blocks, each starting at a head row. For example [A, a1, B,
        // b1, b2] with heads {A, B} becomes [[A, a1], [B, b1, b2]], so children stay glued to
        // their parent.
        List<List<Object>> blocks = new ArrayList<>();
        for (Object row : list) {
            // The first row always opens a block even when it is not in heads, so leading rows
            // without a head still form a block of their own.
            if (blocks.isEmpty() || heads.contains(row)) {
                blocks.add(new ArrayList<>());
            }
            blocks.get(blocks.size() - 1).add(row);
        }
        // Blocks are ordered by their first row only. List.sort is stable, so blocks whose heads
        // compare equal keep their earlier relative order.
        blocks.sort((b1, b2) -> comparator.compare(b1.get(0), b2.get(0)));
        // The list is rewritten in place, because callers pass a bucket list held by a map or a
        // shared accumulator and keep using that same reference.
        list.clear();
        for (List<Object> block : blocks) {
            list.addAll(block);
        }
    }

    /**
     * 递归添加子任务到列表
     */
    private void addChildTasks(List<Object> list, Task parentTask, boolean showComplete, int sortType) {
        // Fetches the direct children of parentTask with the child fragment, which has no date
        // clauses, and the caller's sortType. The configuration flag decides whether the
        // FollowParent variant of the query is used.
        List<Task> childTasks;
        if (ConfigSettingAction.isChildCompleteFollowParent()) {
            childTasks = TaskRepository.getChildTasksFollowParent(parentTask.getTaskId(), getChildFilterSql(), sortType);
        } else {
            childTasks = TaskRepository.getChildTasks(parentTask.getTaskId(), getChildFilterSql(), sortType);
        }

        List<Task> resultChildTasks = new ArrayList<>();

        if (childTasks != null && childTasks.size() > 0) {
            // The start of today is computed once per call and used for every child's habit
            // checks, so one pass never mixes two dates.
            long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
            for (Task childTask : childTasks) {
                // 时间筛选器过滤
                if (!matchesTimeFilters(childTask)) continue;
                // 对于习惯任务，检查今天是否应该显示
                if (childTask.getTaskType() == Task.TYPE_HABIT) {
                    // 如果习惯任务今天不应该显示，跳过
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(childTask, today)) {
                        continue;
                    }
                    // 如果习惯任务今天已完成且不显示已完成，跳过
                    if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(childTask.getTaskId(), today)) {
                        // A habit child completed today is dropped only when isHabitTask returns
                        // false for it. Otherwise it stays visible even with showComplete off.
                        if (!RepeatTaskManager.getInstance().isHabitTask(childTask)) {
                            continue;
                        }
                    }
                }
                // Every added row gets a habit status of -1 when isHabitCompleted reports it done
                // and 0 otherwise, whatever its task type.
                childTask.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(childTask) ? -1 : 0);
                // Each child is added before its own children and the recursion runs before the
                // next sibling, so order is depth-first. For example A with children a1 (which has
                // a11) and a2 yields A, a1, a11, a2.
                list.add(childTask);
                // 递归加载子任务
                if (childTask.isHasChild()) {
                    addChildTasks(list, childTask, showComplete, sortType);
                }
                resultChildTasks.add(childTask);
            }
            // The parent's child list is replaced only when the query returned rows, and then
            // holds just the children that passed the filters. With no rows, the parent's existing
            // child list is left as it was.
            parentTask.setChildTask(resultChildTasks);
        }
    }

    /**
     * 递归添加父任务是已完成状态的子任务到列表
     */
    private void appendCompletedChildren(List<Object> list, Task parentTask) {
        // Fetches children of a completed parent with the child fragment. No sortType is passed
        // and no habit rules apply here; only the time filters can drop a child.
        List<Task> childTasks = TaskRepository.getCompletedParentChildTasks(parentTask.getTaskId(), getChildFilterSql());
        List<Task> resultChildTasks = new ArrayList<>();
        if (childTasks != null && !childTasks.isEmpty()) {
            for (Task childTask : childTasks) {
                if (!matchesTimeFilters(childTask)) continue;
                // Marks the row as shown because of its completed parent, before it is added and
                // before its own children are loaded.
                childTask.setParentComplete(true);
                list.add(childTask);
                // 递归加载孙任务
                if (childTask.isHasChild()) {
                    appendCompletedChildren(list, childTask);
                }
                resultChildTasks.add(childTask);
            }
            // The child list is replaced only when the query returned rows, with just the children
            // that passed matchesTimeFilters.
            parentTask.setChildTask(resultChildTasks);
        }
    }

    /**
     * 递归添加置顶任务的子任务到列表
     */
    private void addNestedTasks(List<Object> list, Task parentTask, boolean showComplete, int sortType) {
        // Same walk as addChildTasks but with the top-task child queries. Because the recursion
        // calls this method again, every descendant of a pinned task is loaded through these
        // queries.
        List<Task> childTasks;
        if (ConfigSettingAction.isChildCompleteFollowParent()) {
            childTasks = TaskRepository.getTopChildTasksFollowParent(parentTask.getTaskId(), getChildFilterSql(), sortType);
        } else {
            childTasks = TaskRepository.getTopChildTasks(parentTask.getTaskId(), getChildFilterSql(), sortType);
        }
        List<Task> resultChildTasks = new ArrayList<>();

        if (childTasks != null && childTasks.size() > 0) {
            long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
            for (Task childTask : childTasks) {
                // 时间筛选器过滤
                if (!matchesTimeFilters(childTask)) continue;
                if (childTask.getTaskType() == Task.TYPE_HABIT) {
                    // 如果习惯任务今天不应该显示，跳过
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(childTask, today)) {
                        continue;
                    }
                    // 如果习惯任务今天已完成且不显示已完成，跳过
                    if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(childTask.getTaskId(), today)) {
                        if (!RepeatTaskManager.getInstance().isHabitTask(childTask)) {
                            continue;
                        }
                    }
                }
                childTask.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(childTask) ? -1 : 0);
                // Depth-first as in addChildTasks: a child's whole subtree is added before its
                // next sibling.
                list.add(childTask);
                // 递归加载子任务
                if (childTask.isHasChild()) {
                    addNestedTasks(list, childTask, showComplete, sortType);
                }
                resultChildTasks.add(childTask);
            }
            parentTask.setChildTask(resultChildTasks);
        }
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setCompleteTime(long completeTime) {
        // Overwrites the completed-task cursor that loadMoreCompleted starts from.
        this.completeTime = completeTime;
    }

    /**
     * Clears the child fragment and time filters, which depend on widget mode. filterSql is kept:
     * getFilterSql ignores it while widgetId is non-zero, and it is reused as is if widgetId is
     * set back to 0.
     */
    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
        this.childFilterSql = null;
        this.timeFilters = null;
    }

    /**
     * 按地址加载
     *
     * @param project      项目
     * @param showComplete 是否显示已完成
     * @return 列表
     */
    public List<Object> loadByAddress(Project project, boolean showComplete, int sortType) {
        // Paired with exitDepth in the finally block, so the depth drops back even when a query
        // throws. A nested load on the same thread adds to the same group list.
        enterDepth();
        try {
            // Stored before anything else, because buildTopSection and every filter getter read
            // the project field.
            this.project = project;
            List<Object> list = new ArrayList<>(buildTopSection(showComplete, sortType));

            List<Task> tasks;
            // Date projects query their start-to-end range, with a separate query for the tomorrow
            // date. The all-tasks project adds the hidden-project filter to the fragment, and any
            // other project queries its own tasks.
            if (project.getProjectType() == Project.TYPE_DATE) {
                if (project.getDate() == Project.DATE_TOMORROW) {
                    tasks = TaskRepository.getSpecialRangeTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), sortType);
                } else {
                    tasks = TaskRepository.getRangeTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), sortType);
                }
            } else if (project.getProjectType() == Project.TYPE_ALL) {
                tasks = TaskRepository.getAllTasks(getFilterSql() + ProjectRepository.buildHiddenProjectFilter(), sortType);
            } else {
                tasks = TaskRepository.getProjectTasks(project, getFilterSql(), sortType);
            }

            HashMap<Long, List<Task>> taskMap = new HashMap<>();
            List<Task> noAddressTasks = new ArrayList<>();

            // The start of today is computed once and reused for every habit check in this load.
            long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
            for (Task task : tasks) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    // 如果习惯任务今天不应该显示，跳过
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, today)) {
                        continue;
                    }
                    // 如果习惯任务今天已完成且不显示已完成，跳过
                    if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), today)) {
                        if (!RepeatTaskManager.getInstance().isHabitTask(task)) {
                            continue;
                        }
                    }
                }
                task.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(task) ? -1 : 0);
                // Address id 0 means the task has no address; such tasks are collected for the
                // no-address group that follows the address groups.
                if (task.getAddressId() == 0) {
                    noAddressTasks.add(task);
                    continue;
                }
                long addressId = task.getAddressId();
                // Tasks are bucketed by address id in query order, so within a bucket they keep
                // the order the query returned.
                if (!taskMap.containsKey(addressId)) {
                    List<Task> taskList = new ArrayList<>();
                    taskList.add(task);
                    taskMap.put(addressId, taskList);
                } else {
                    List<Task> taskList = taskMap.get(addressId);
                    taskList.add(task);
                }
            }

            // HashMap iteration order decides the order of address groups; it follows neither
            // address id nor name.
            for (Map.Entry<Long, List<Task>> entry : taskMap.entrySet()) {
                TaskAddress address = TaskAddressSync.findAddressById(entry.getKey());
                String addressName = address.getName();
                // An address without a name is labelled with its POI address instead.
                if (TextUtils.isEmpty(addressName)) {
                    addressName = address.getPoiAddress();
                }
                // The count starts at 0 and is set once the group's rows, including children, have
                // been added.
                CommonGroup month = new CommonGroup(addressName, 0, CommonGroup.TYPE_ADDRESS);
                month.setProjectId(project.getProjectId());
                month.setAddressId(address.getAddressId());
                // The header is registered in the current group list before its expand state is
                // looked up and before it is added to the rows.
                currentGroups().add(month);
                month.setExpand(GroupExpandAction.isProjectGroupExpanded(month, project));
                list.add(month);
                // Remembers the row count just after the header. For example, a header at index 4
                // gives 5; three tasks with one child each bring the size to 11, so the count is
                // 6, children included.
                int number = list.size();
                List<Task> taskList = entry.getValue();
                for (Task task : taskList) {
                    list.add(task);
                    if (task.isHasChild()) {
                        addChildTasks(list, task, showComplete, sortType);
                    }
                }
                month.setTaskNumber(list.size() - number);
            }

            // The no-address group is added only when such tasks exist, and it always comes after
            // every address group.
            if (noAddressTasks.size() > 0) {
                CommonGroup month = new CommonGroup(MyApplication.getInstance().getString(R.string.no_address), 0, CommonGroup.TYPE_ADDRESS);
                month.setProjectId(project.getProjectId());
                currentGroups().add(month);
                month.setExpand(GroupExpandAction.isProjectGroupExpanded(month, project));
                list.add(month);
                int number = list.size();
                // These tasks already passed the habit checks in the main loop, and the same
                // checks run again here before they are added.
                for (Task task : noAddressTasks) {
                    // 如果是习惯任务，需要检查今天是否应该显示
                    if (task.getTaskType() == Task.TYPE_HABIT) {
                        // 如果习惯任务今天不应该显示，跳过
                        if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, today)) {
                            continue;
                        }
                        // 如果习惯任务今天已完成且不显示已完成，跳过
                        if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), today)) {
                            if (!RepeatTaskManager.getInstance().isHabitTask(task)) {
                                continue;
                            }
                        }
                    }
                    task.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(task) ? -1 : 0);
                    list.add(task);
                    if (task.isHasChild()) {
                        addChildTasks(list, task, showComplete, sortType);
                    }
                }
                month.setTaskNumber(list.size() - number);
            }

            // The completed section is appended last, after every active group.
            if (showComplete) {
                list.addAll(buildCompletedSection());
            }
            return list;
        } finally {
            exitDepth();
        }
    }

    /**
     * 按开始日期加载
     *
     * @param project      项目
     * @param showComplete 是否显示已完成
     * @return 列表
     */
    public List<Object> loadByStartDate(Project project, boolean showComplete, int sortType) {
        enterDepth();
        try {
            this.project = project;
        List<Task> tasks;
        if (project.getProjectType() == Project.TYPE_DATE) {
            if (project.getDate() == Project.DATE_TOMORROW) {
                // The tomorrow query gets a fixed sort value of 2 instead of sortType. The other
                // branches use the ForDateGroup queries, which take no sort value; ordering comes
                // later from sortBlocks.
                tasks = TaskRepository.getSpecialRangeTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), 2);
            } else {
                tasks = TaskRepository.getRangeTasksForDateGroup(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql());
            }
        } else if (project.getProjectType() == Project.TYPE_ALL) {
            tasks = TaskRepository.getAllTasksForDateGroup(getFilterSql() + ProjectRepository.buildHiddenProjectFilter());
        } else {
            tasks = TaskRepository.getProjectTasksForDateGroup(project, getFilterSql());
        }
        // The pinned section still comes first in the rows, even though it is built after the main
        // query here.
        List<Object> list = new ArrayList<>(buildTopSection(showComplete, sortType));

        // 按开始日分组，无开始时间的任务以 0 为键，习惯任务归入今天
        HashMap<Long, List<Object>> taskHashMap = new HashMap<>();
        // An identity set of top-level rows tells sortBlocks where each block starts, comparing
        // rows by reference rather than by equals.
        Set<Object> topRows = Collections.newSetFromMap(new IdentityHashMap<>());
        long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
        for (Task task : tasks) {
            long key;
            if (task.getTaskType() == Task.TYPE_HABIT) {
                // 如果习惯任务今天不应该显示，跳过
                if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, today)) {
                    continue;
                }
                // 如果习惯任务今天已完成且不显示已完成，跳过
                if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), today)) {
                    // Unlike most loaders, a habit completed today is dropped here outright,
                    // without the isHabitTask exception.
                    continue;
                }
                // Habit tasks are always bucketed under today.
                key = DateUtils.getDayStartMillis(System.currentTimeMillis());
            } else {
                // A task that started before today and ends after today's start is moved to today.
                // For example, a task starting yesterday and due tomorrow lands in today's bucket
                // instead of the overdue group.
                key = task.getStartTime();
                if (key < today && task.getEndTime() != 0 && task.getEndTime() > today) {
                    key = today;
                }
            }

            // A key of 0 is kept as 0 so that tasks with no date share one bucket; any other key
            // is normalised to its day start.
            if (key != 0) {
                key = DateUtils.getDayStartSeconds(key);
            }

            if (taskHashMap.containsKey(key)) {
                List<Object> listTemp = taskHashMap.get(key);
                listTemp.add(task);
            } else {
                List<Object> listTemp = new ArrayList<>();
                listTemp.add(task);
                taskHashMap.put(key, listTemp);
            }
            // Only top-level tasks are recorded as block heads; children added below stay inside
            // their parent's block.
            topRows.add(task);
            if (task.isHasChild()) {
                // Children go into the same bucket right after their parent, so they move with it
                // when the bucket is sorted.
                addChildTasks(taskHashMap.get(key), task, showComplete, sortType);
            }
        }
        List<Long> objects = new ArrayList<>(taskHashMap.keySet());
        // Keys are sorted in ascending order, so day groups appear from earliest to latest and
        // earlier-dated keys are reached first.
        Collections.sort(objects);
        List<Object> tasks1 = new ArrayList<>();
        List<Object> notHasDateTask = null;
        for (int i = 0; i < objects.size(); i++) {
            Long objTime = objects.get(i);
            long time = objTime;
            List<Object> tasksTemp = taskHashMap.get(objTime);
            // With sortType 0 the bucket keeps the order the query returned; any other value
            // reorders whole parent blocks with compareTasks.
            if (sortType != 0) {
                sortBlocks(tasksTemp, topRows, (o1, o2) -> compareTasks(sortType, o1, o2));
            }
            // The no-date bucket is held back so that it is shown after every day group.
            if (time == 0) {
                notHasDateTask = tasksTemp;
                continue;
            }

            // Buckets before today are merged into one accumulator. For example, with keys d1 and
            // d2 before today followed by today, d1 is appended without a header, and the header
            // is emitted at d2 because the next key is today.
            if (time < DateUtils.getDayStartMillis(System.currentTimeMillis())) {
                tasks1.addAll(tasksTemp);
                // 是最后一项或者下一项不是过期任务，并且当前列表长度大于0，就添加今天之前
                if ((i == objects.size() - 1 || objects.get(i + 1) >= DateUtils.getDayStartMillis(System.currentTimeMillis())) && tasks1.size() > 0) {
                    // The overdue header counts every merged row, children included. Its start
                    // time is the start of yesterday rather than any bucket's own date.
                    CommonGroup month = new CommonGroup(MyApplication.getInstance().getString(R.string.before_today), tasks1.size(), CommonGroup.TYPE_DATE);
                    month.setStartTime(DateUtils.getDayStartMillis(DateUtils.addDaysMillis(System.currentTimeMillis(), -1)));
                    month.setProjectId(project.getProjectId());
                    currentGroups().add(month);
                    month.setExpand(GroupExpandAction.isProjectGroupExpanded(month, project));
                    list.add(month);
                    list.addAll(tasks1);
                }
                continue;
            }

            // Every bucket from today on gets its own dated header, whose count includes child
            // rows.
            CommonGroup month = new CommonGroup(DateUtils.formatDateLabelShort(MyApplication.getInstance(), time), tasksTemp.size(), CommonGroup.TYPE_DATE);
            month.setStartTime(time);
            month.setProjectId(project.getProjectId());
            currentGroups().add(month);
            month.setExpand(GroupExpandAction.isProjectGroupExpanded(month, project));
            list.add(month);

            list.addAll(tasksTemp);

        }
        // The no-date group is emitted only if it has rows, after all day groups and before the
        // completed section.
        if (notHasDateTask != null && notHasDateTask.size() > 0) {
            CommonGroup month = new CommonGroup(MyApplication.getInstance().getString(R.string.not_have_date), notHasDateTask.size(), CommonGroup.TYPE_DATE);
            month.setProjectId(project.getProjectId());
            currentGroups().add(month);
            month.setExpand(GroupExpandAction.isProjectGroupExpanded(month, project));
            list.add(month);
            list.addAll(notHasDateTask);
        }
        if (showComplete) {
            list.addAll(buildCompletedSection());
        }
        return list;
        } finally {
            exitDepth();
        }
    }

    /**
     * 加载默认
     *
     * @param project      项目
     * @param showComplete 是否显示已完成
     * @return 列表
     */
    public List<Object> loadDefault(Project project, boolean showComplete, int sortType) {
        enterDepth();
        try {
            this.project = project;
            List<Task> list;
            List<Object> sortObjectList = new ArrayList<>(buildTopSection(showComplete, sortType));
            // The default group is always present, even with no tasks. Its expand state is forced
            // to true rather than looked up in GroupExpandAction.
            CommonGroup defaultGroup = new CommonGroup(MyApplication.getInstance().getString(R.string.default_str), 0, CommonGroup.TYPE_NORMAL);
            defaultGroup.setExpand(true);
            currentGroups().add(defaultGroup);
            sortObjectList.add(defaultGroup);
            // The row count just after the header; the difference from the final size becomes the
            // group's task count.
            int number = sortObjectList.size();

            // Same query selection as the other loaders: a date range, the tomorrow variant, all
            // tasks with the hidden-project filter, or a single project.
            if (project.getProjectType() == Project.TYPE_DATE) {
                if (project.getDate() == Project.DATE_TOMORROW) {
                    list = TaskRepository.getSpecialRangeTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), sortType);
                } else {
                    list = TaskRepository.getRangeTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), sortType);
                }
            } else if (project.getProjectType() == Project.TYPE_ALL) {
                list = TaskRepository.getAllTasks(getFilterSql() + ProjectRepository.buildHiddenProjectFilter(), sortType);
            } else {
                list = TaskRepository.getProjectTasks(project, getFilterSql(), sortType);
            }

            long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
            for (Task task : list) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    // 如果习惯任务今天不应该显示，跳过
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, today)) {
                        continue;
                    }
                    // 如果习惯任务今天已完成且不显示已完成，跳过
                    if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), today)) {
                        if (!RepeatTaskManager.getInstance().isHabitTask(task)) {
                            continue;
                        }
                    }
                }
                task.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(task) ? -1 : 0);
                sortObjectList.add(task);
                if (task.isHasChild()) {
                    // Children follow each parent directly, so the default group's count includes
                    // them.
                    addChildTasks(sortObjectList, task, showComplete, sortType);
                }
            }
            // The count covers every task and child row added after the header.
            defaultGroup.setTaskNumber(sortObjectList.size() - number);
            if (showComplete) {
                sortObjectList.addAll(buildCompletedSection());
            }
            return sortObjectList;
        } finally {
            exitDepth();
        }
    }

    /**
     * 按截止日期加载
     *
     * @param project      项目
     * @param showComplete 是否显示已完成
     * @return 列表
     */
    public List<Object> loadByDueDate(Project project, boolean showComplete, int sortType) {
        enterDepth();
        try {
            this.project = project;
        List<Task> tasks;
        if (project.getProjectType() == Project.TYPE_DATE) {
            if (project.getDate() == Project.DATE_TOMORROW) {
                // As in loadByStartDate, the tomorrow query uses the fixed sort value 2, while the
                // other branches use the ForDateGroup queries without a sort value.
                tasks = TaskRepository.getSpecialRangeTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), 2);
            } else {
                tasks = TaskRepository.getRangeTasksForDateGroup(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql());
            }
        } else if (project.getProjectType() == Project.TYPE_ALL) {
            tasks = TaskRepository.getAllTasksForDateGroup(getFilterSql() + ProjectRepository.buildHiddenProjectFilter());
        } else {
            tasks = TaskRepository.getProjectTasksForDateGroup(project, getFilterSql());
        }

        List<Object> list = new ArrayList<>(buildTopSection(showComplete, sortType));

        // 按截止日分组（无截止时间时用开始日），无日期的任务以 0 为键，习惯任务归入今天
        HashMap<Long, List<Object>> taskHashMap = new HashMap<>();
        // Identity set of top-level rows used as block heads when buckets are sorted.
        Set<Object> topRows = Collections.newSetFromMap(new IdentityHashMap<>());
        long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
        for (Task task : tasks) {
            long key;
            if (task.getTaskType() == Task.TYPE_HABIT) {
                // 如果习惯任务今天不应该显示，跳过
                if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, today)) {
                    continue;
                }
                // 如果习惯任务今天已完成且不显示已完成，跳过
                if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), today)) {
                    // A habit completed today is dropped without the isHabitTask exception, the
                    // same as in loadByStartDate.
                    continue;
                }
                key = DateUtils.getDayStartMillis(System.currentTimeMillis());
            } else if (task.getEndTime() != 0) {
                // One unit is subtracted from the due time, so a due time exactly at the start of
                // a day is grouped under the previous day. For example, a task due at 00:00 on the
                // 5th falls into the 4th's bucket.
                key = task.getEndTime() - 1;
            } else {
                // With no due time, the start time picks the bucket; if that is also 0, the task
                // goes to the no-date bucket.
                key = task.getStartTime();
            }

            if (key != 0) {
                key = DateUtils.getDayStartSeconds(key);
            }

            if (taskHashMap.containsKey(key)) {
                List<Object> listTemp = taskHashMap.get(key);
                listTemp.add(task);
            } else {
                List<Object> listTemp = new ArrayList<>();
                listTemp.add(task);
                taskHashMap.put(key, listTemp);
            }
            topRows.add(task);
            if (task.isHasChild()) {
                addChildTasks(taskHashMap.get(key), task, showComplete, sortType);
            }
        }
        List<Long> objects = new ArrayList<>(taskHashMap.keySet());
        Collections.sort(objects);
        List<Object> tasks1 = new ArrayList<>();
        List<Object> notHasDateTask = null;
        for (int i = 0; i < objects.size(); i++) {
            Long objTime = objects.get(i);
            long time = objTime;
            List<Object> tasksTemp = taskHashMap.get(objTime);
            if (sortType != 0) {
                // The sortType order is applied first. The later stable end-time sort keeps it as
                // the tie-breaker for blocks with equal end times.
                sortBlocks(tasksTemp, topRows, (o1, o2) -> compareTasks(sortType, o1, o2));
            }
            if (time == 0) {
                notHasDateTask = tasksTemp;
                continue;
            }

            if (time < DateUtils.getDayStartMillis(System.currentTimeMillis())) {
                tasks1.addAll(tasksTemp);
                // 是最后一项或者下一项不是过期任务，并且当前列表长度大于0，就添加今天之前
                if ((i == objects.size() - 1 || objects.get(i + 1) >= DateUtils.getDayStartMillis(System.currentTimeMillis())) && tasks1.size() > 0) {
                    CommonGroup month = new CommonGroup(MyApplication.getInstance().getString(R.string.before_today), tasks1.size(), CommonGroup.TYPE_DATE);
                    month.setStartTime(DateUtils.getDayStartMillis(DateUtils.addDaysMillis(System.currentTimeMillis(), -1)));
                    month.setProjectId(project.getProjectId());
                    currentGroups().add(month);
                    month.setExpand(GroupExpandAction.isProjectGroupExpanded(month, project));
                    list.add(month);
                    // The merged overdue blocks are re-sorted by end time across all past buckets,
                    // so the earliest-due block comes first no matter which bucket it came from.
                    sortBlocks(tasks1, topRows, TaskSortManager::compareByEndTime);
                    list.addAll(tasks1);
                }
                continue;
            }

            CommonGroup month = new CommonGroup(DateUtils.formatDateLabelShort(MyApplication.getInstance(), time), tasksTemp.size(), CommonGroup.TYPE_DATE);
            month.setStartTime(time);
            month.setProjectId(project.getProjectId());
            currentGroups().add(month);
            month.setExpand(GroupExpandAction.isProjectGroupExpanded(month, project));
            list.add(month);

            // Each day group is ordered by end time, with the sortType order surviving as
            // tie-breaker because the sort is stable.
            sortBlocks(tasksTemp, topRows, TaskSortManager::compareByEndTime);
            list.addAll(tasksTemp);

        }
        if (notHasDateTask != null && notHasDateTask.size() > 0) {
            CommonGroup month = new CommonGroup(MyApplication.getInstance().getString(R.string.not_have_date), notHasDateTask.size(), CommonGroup.TYPE_DATE);
            month.setProjectId(project.getProjectId());
            currentGroups().add(month);
            month.setExpand(GroupExpandAction.isProjectGroupExpanded(month, project));
            list.add(month);
            // The no-date rows keep only the sortType order, because the end-time sort is not
            // applied to them.
            list.addAll(notHasDateTask);
        }
        if (showComplete) {
            list.addAll(buildCompletedSection());
        }
        return list;
        } finally {
            exitDepth();
        }
    }

    /**
     * 按清单加载
     *
     * @param project      项目
     * @param showComplete 是否显示已完成
     * @return 列表
     */
    public List<Object> loadByTaskGroup(Project project, boolean showComplete, int sortType) {
        enterDepth();
        try {
            this.project = project;
            List<Object> list = new ArrayList<>(buildTopSection(showComplete, sortType));

            // Groups appear in the order TaskGroupAction returns them, and each group issues its
            // own task query.
            List<TaskGroup> groups = TaskGroupAction.getGroupsByProject(project);
            for (TaskGroup group : groups) {
                CommonGroup month = new CommonGroup(group.getName(), 0, CommonGroup.TYPE_GROUP);
                month.setProjectId(project.getProjectId());
                month.setExpand(GroupExpandAction.isProjectGroupExpanded(month, project));
                // The header carries the group id that its task query uses.
                month.setGroupId(group.getCurrentGroupId());
                // The header is registered and added before its tasks are queried, so it sits
                // directly above them in the rows.
                currentGroups().add(month);
                list.add(month);

                int number = list.size();

                List<Task> tasks = TaskRepository.getGroupTasks(project.getProjectId(), group.getCurrentGroupId(), getFilterSql(), sortType);

                // Today's start is recomputed for each group rather than once per load.
                long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
                for (Task task : tasks) {
                    if (task.getTaskType() == Task.TYPE_HABIT) {
                        // 如果习惯任务今天不应该显示，跳过
                        if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, today)) {
                            continue;
                        }
                        // 如果习惯任务今天已完成且不显示已完成，跳过
                        if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), today)) {
                            if (!RepeatTaskManager.getInstance().isHabitTask(task)) {
                                continue;
                            }
                        }
                    }
                    task.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(task) ? -1 : 0);
                    list.add(task);
                    if (task.isHasChild()) {
                        addChildTasks(list, task, showComplete, sortType);
                    }
                }
                // Only an empty group with id 0 is removed, from both the group list and the rows.
                // Empty groups with any other id stay visible with a count of 0.
                if (list.size() - number == 0 && group.getCurrentGroupId() == 0) {
                    currentGroups().remove(month);
                    list.remove(month);
                }
                // The count is set after the possible removal; for a removed group it is 0 and the
                // object is no longer in the rows.
                month.setTaskNumber(list.size() - number);
            }
            if (showComplete) {
                list.addAll(buildCompletedSection());
            }
            return list;
        } finally {
            exitDepth();
        }
    }

    /**
     * 按等级加载
     *
     * @param project      项目
     * @param showComplete 是否显示已完成
     * @return 列表
     */
    public List<Object> loadByLevel(Project project, boolean showComplete, int sortType) {
        enterDepth();
        try {
            this.project = project;
            List<Object> list = new ArrayList<>(buildTopSection(showComplete, sortType));

            // The four level groups always appear in this fixed order of high, middle, low and
            // none. Each one runs its own level query inside addLevelGroup.
            addLevelGroup(list, Task.LEVEL_HIGH, Task.getNameByLevel(Task.LEVEL_HIGH), showComplete, sortType);
            addLevelGroup(list, Task.LEVEL_MIDDLE, Task.getNameByLevel(Task.LEVEL_MIDDLE), showComplete, sortType);
            addLevelGroup(list, Task.LEVEL_LOW, Task.getNameByLevel(Task.LEVEL_LOW), showComplete, sortType);
            addLevelGroup(list, Task.LEVEL_NO, Task.getNameByLevel(Task.LEVEL_NO), showComplete, sortType);

            if (showComplete) {
                list.addAll(buildCompletedSection());
            }
            return list;
        } finally {
            exitDepth();
        }
    }

    /**
     * 按项目加载
     *
     * @param project      项目
     * @param showComplete 是否显示已完成
     * @return 列表
     */
    public List<Object> loadByProject(Project project, boolean showComplete, int sortType) {
        enterDepth();
        try {
            this.project = project;
            List<Object> list = new ArrayList<>(buildTopSection(showComplete, sortType));

            // The initial empty list is replaced by whichever query branch runs.
            List<Task> tasks = new ArrayList<>();
            if (project.getProjectType() == Project.TYPE_DATE) {
                if (project.getDate() == Project.DATE_TOMORROW) {
                    tasks = TaskRepository.getSpecialRangeTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), sortType);
                } else {
                    tasks = TaskRepository.getRangeTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), sortType);
                }
            } else if (project.getProjectType() == Project.TYPE_ALL) {
                tasks = TaskRepository.getAllTasks(getFilterSql() + ProjectRepository.buildHiddenProjectFilter(), sortType);
            } else {
                tasks = TaskRepository.getProjectTasks(project, getFilterSql(), sortType);
            }

            HashMap<Long, List<Task>> taskHashMap = new HashMap<>();
            long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
            for (Task task : tasks) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    // 如果习惯任务今天不应该显示，跳过
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, today)) {
                        continue;
                    }
                    // 如果习惯任务今天已完成且不显示已完成，跳过
                    if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), today)) {
                        if (!RepeatTaskManager.getInstance().isHabitTask(task)) {
                            continue;
                        }
                    }
                }
                task.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(task) ? -1 : 0);
                // Tasks are bucketed by their own project id, which separates them when the viewed
                // project spans several projects, such as the all-tasks or date views.
                if (!taskHashMap.containsKey(task.getProjectId())) {
                    List<Task> listTemp = new ArrayList<>();
                    listTemp.add(task);
                    taskHashMap.put(task.getProjectId(), listTemp);
                } else {
                    List<Task> listTemp = taskHashMap.get(task.getProjectId());
                    listTemp.add(task);
                }
            }

            // Group order follows the project list returned here. Tasks whose project is not in
            // that list get no group and are not shown.
            List<Project> projects = ProjectRepository.findDisplayProjects(false, false, true, false);
            for (Project projectTemp : projects) {
                if (taskHashMap.containsKey(projectTemp.getProjectId())) {
                    CommonGroup group = new CommonGroup(ProjectRepository.getProjectName(projectTemp.getProjectId()), 0, CommonGroup.TYPE_PROJECT);
                    // The viewed project's id is set before the expand lookup, so the expand state
                    // is read under the viewed project. Only afterwards is the id overwritten with
                    // the grouped project's id.
                    group.setProjectId(project.getProjectId());
                    currentGroups().add(group);
                    group.setExpand(GroupExpandAction.isProjectGroupExpanded(group, project));
                    // From here on, the header carries the id of the project its tasks belong to.
                    group.setProjectId(projectTemp.getProjectId());
                    list.add(group);
                    int number = list.size();
                    // Tasks appear in query order, each followed by its children.
                    for (Task task : taskHashMap.get(projectTemp.getProjectId())) {
                        list.add(task);
                        if (task.isHasChild()) {
                            addChildTasks(list, task, showComplete, sortType);
                        }
                    }
                    group.setTaskNumber(list.size() - number);
                }
            }

            if (showComplete) {
                list.addAll(buildCompletedSection());
            }
            return list;
        } finally {
            exitDepth();
        }
    }

    /**
     * 按标签加载
     *
     * @param project      项目
     * @param showComplete 是否显示已完成
     * @return 列表
     */
    public List<Object> loadByTag(Project project, boolean showComplete, int sortType) {
        enterDepth();
        try {
            this.project = project;
            List<Object> list = new ArrayList<>(buildTopSection(showComplete, sortType));

            List<Task> tasks = new ArrayList<>();
            if (project.getProjectType() == Project.TYPE_DATE) {
                if (project.getDate() == Project.DATE_TOMORROW) {
                    tasks = TaskRepository.getSpecialRangeTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), sortType);
                } else {
                    tasks = TaskRepository.getRangeTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), sortType);
                }
            } else if (project.getProjectType() == Project.TYPE_ALL) {
                tasks = TaskRepository.getAllTasks(getFilterSql() + ProjectRepository.buildHiddenProjectFilter(), sortType);
            } else {
                tasks = TaskRepository.getProjectTasks(project, getFilterSql(), sortType);
            }

            HashMap<Long, List<Task>> taskHashMap = new HashMap<>();

            List<Task> unTagList = new ArrayList<>();

            long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
            for (Task task : tasks) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    // 如果习惯任务今天不应该显示，跳过
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, today)) {
                        continue;
                    }
                    // 如果习惯任务今天已完成且不显示已完成，跳过
                    if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), today)) {
                        if (!RepeatTaskManager.getInstance().isHabitTask(task)) {
                            continue;
                        }
                    }
                }
                task.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(task) ? -1 : 0);
                // A task with a null or empty tag list goes to the untagged group.
                if (task.getTagList() == null || task.getTagList().size() <= 0) {
                    unTagList.add(task);
                    continue;
                }

                // Only the first tag id of a task decides its group, so a task with several tags
                // appears once.
                long tagId = task.getTagList().get(0);
                if (!taskHashMap.containsKey(tagId)) {
                    List<Task> listTemp = new ArrayList<>();
                    listTemp.add(task);
                    taskHashMap.put(tagId, listTemp);
                } else {
                    List<Task> listTemp = taskHashMap.get(tagId);
                    listTemp.add(task);
                }
            }
            List<Tag> listTag = new ArrayList<>();
            // Tag ids are resolved to Tag rows, and buckets whose tag is found become tag groups.
            for (Map.Entry<Long, List<Task>> entry : taskHashMap.entrySet()) {
                // Tags that can no longer be found are left out of the group list. Their tasks go
                // to the untagged group instead.
                Tag tag = TagActions.findTagById(entry.getKey());
                if (tag != null) {
                    listTag.add(tag);
                } else {
                    unTagList.addAll(entry.getValue());
                }
            }

            // Tag groups are sorted by position weight, highest first, via compareTagWeight.
            listTag.sort((o1, o2) -> compareTagWeight(o1, o2));

            for (Tag tag : listTag) {
                if (tag == null) {
                    unTagList.addAll(taskHashMap.get(tag.getTagId()));
                } else {
                    // The header carries the tag id; its rows come from the bucket keyed by that
                    // id.
                    CommonGroup group = new CommonGroup(tag.getTagName(), 0, CommonGroup.TYPE_TAG, tag.getTagId());
                    group.setProjectId(project.getProjectId());
                    currentGroups().add(group);
                    group.setExpand(GroupExpandAction.isProjectGroupExpanded(group, project));
                    list.add(group);
                    int number = list.size();
                    for (Task task : taskHashMap.get(tag.getTagId())) {
                        list.add(task);
                        if (task.isHasChild()) {
                            addChildTasks(list, task, showComplete, sortType);
                        }
                    }
                    group.setTaskNumber(list.size() - number);
                }
            }

            if (unTagList.size() > 0) {
                // The untagged group uses a literal label and tag id 0. It comes after all tag
                // groups and is added only when it has rows.
                CommonGroup group = new CommonGroup("无标签", 0, CommonGroup.TYPE_TAG, 0L);
                group.setProjectId(project.getProjectId());
                currentGroups().add(group);
                group.setExpand(GroupExpandAction.isProjectGroupExpanded(group, project));
                list.add(group);
                int number = list.size();
                for (Task task : unTagList) {
                    list.add(task);
                    if (task.isHasChild()) {
                        addChildTasks(list, task, showComplete, sortType);
                    }
                }
                group.setTaskNumber(list.size() - number);
            }

            if (showComplete) {
                list.addAll(buildCompletedSection());
            }
            return list;
        } finally {
            exitDepth();
        }
    }

    /**
     * 加载单一默认分组
     *
     * @param project      项目
     * @param showComplete 是否显示已完成
     * @return 列表
     */
    public List<Object> loadUnsortedWithFilter(Project project, boolean showComplete, int sortType) {
        enterDepth();
        try {
            this.project = project;
            List<Object> list = new ArrayList<>(buildTopSection(showComplete, sortType));

            // A single default group holds every task. Its expand state is forced to true, and it
            // is added even when empty.
            CommonGroup defaultGroup = new CommonGroup(MyApplication.getInstance().getString(R.string.default_str), 0, CommonGroup.TYPE_NORMAL);
            defaultGroup.setExpand(true);
            currentGroups().add(defaultGroup);
            list.add(defaultGroup);

            int number = list.size();
            List<Task> tasks;
            if (project.getProjectType() == Project.TYPE_DATE) {
                if (project.getDate() == Project.DATE_TOMORROW) {
                    // The tomorrow query gets the fixed sort value 4. The other branches use the
                    // ForPlainList queries without a sort value, so sortType only reaches the
                    // pinned section and the child queries.
                    tasks = TaskRepository.getSpecialRangeTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), 4);
                } else {
                    tasks = TaskRepository.getRangeTasksForPlainList(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql());
                }
            } else if (project.getProjectType() == Project.TYPE_ALL) {
                tasks = TaskRepository.getAllTasksForPlainList(getFilterSql() + ProjectRepository.buildHiddenProjectFilter());
            } else {
                tasks = TaskRepository.getProjectTasksForPlainList(project, getFilterSql());
            }

            long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
            for (Task task : tasks) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    // 如果习惯任务今天不应该显示，跳过
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, today)) {
                        continue;
                    }
                    // 如果习惯任务今天已完成且不显示已完成，跳过
                    if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), today)) {
                        if (!RepeatTaskManager.getInstance().isHabitTask(task)) {
                            continue;
                        }
                    }
                }
                task.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(task) ? -1 : 0);
                list.add(task);
                if (task.isHasChild()) {
                    addChildTasks(list, task, showComplete, sortType);
                }
            }
            // The count covers every task and child row after the header.
            defaultGroup.setTaskNumber(list.size() - number);

            if (showComplete) {
                list.addAll(buildCompletedSection());
            }
            return list;
        } finally {
            exitDepth();
        }
    }

    /**
     * 添加优先级分组及其任务
     */
    private void addLevelGroup(List<Object> list, int level, String groupName, boolean showComplete, int sortType) {
        List<Task> levelTasks;
        // Each level runs its own range, all-tasks or project query with the level and sortType.
        if (project.getProjectType() == Project.TYPE_DATE) {
            if (project.getDate() == Project.DATE_TOMORROW) {
                levelTasks = TaskRepository.getSpecialRangeLevelTasks(level, DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), sortType);
            } else {
                levelTasks = TaskRepository.getRangeLevelTasks(level, DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), sortType);
            }
        } else if (project.getProjectType() == Project.TYPE_ALL) {
            levelTasks = TaskRepository.getAllLevelTasks(level, getFilterSql() + ProjectRepository.buildHiddenProjectFilter(), sortType);
        } else {
            levelTasks = TaskRepository.getProjectLevelTasks(level, project, getFilterSql(), sortType);
        }
        // A header is created only when the level query returned tasks.
        if (!levelTasks.isEmpty()) {
            CommonGroup monthLevel = new CommonGroup(groupName, 0, CommonGroup.TYPE_LEVEL);
            currentGroups().add(monthLevel);
            // The project id is set before the expand lookup, which reads it from the header.
            monthLevel.setProjectId(project.getProjectId());
            monthLevel.setExpand(GroupExpandAction.isProjectGroupExpanded(monthLevel, project));
            // The header carries the level it groups.
            monthLevel.setLevel(level);
            list.add(monthLevel);
            int number = list.size();
            long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
            for (Task task : levelTasks) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    // 如果习惯任务今天不应该显示，跳过
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, today)) {
                        continue;
                    }
                    // 如果习惯任务今天已完成且不显示已完成，跳过
                    if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), today)) {
                        if (!RepeatTaskManager.getInstance().isHabitTask(task)) {
                            continue;
                        }
                    }
                }
                task.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(task) ? -1 : 0);
                list.add(task);
                if (task.isHasChild()) {
                    addChildTasks(list, task, showComplete, sortType);
                }
            }
            monthLevel.setTaskNumber(list.size() - number);
            // When the habit checks removed every task, the header is taken out of the rows. It
            // stays registered in the current group list.
            if (monthLevel.getTaskNumber() == 0) {
                list.remove(monthLevel);
            }
        }
    }

    /**
     * 判断任务是否匹配单个 TimeFilter，与 SQL 时间筛选条件对应。
     */
    private boolean matchesFilter(Task task, TimeFilter filter, long now) {
        switch (filter.getMode()) {
            case TimeFilter.MODE_DAY_DISTANCE: {
                // Builds a range from the start of the day beforeDay days ago to the end of the
                // day endDay days ahead. For example, with beforeDay 2 and endDay 3 on the 10th,
                // the range runs from the 8th at 00:00 to the end of the 13th.
                long start = DateUtils.getDayStartMillis(DateUtils.addDaysMillis(now, filter.getBeforeDay() * -1));
                long end = DateUtils.getDayEndMillis(DateUtils.addDaysMillis(now, filter.getEndDay()));
                // Habit tasks match this mode only when the current time lies strictly inside the
                // range.
                return overlapsRange(task, start, end, now > start && now < end);
            }
            case TimeFilter.MODE_DATE_DISTANCE: {
                return matchesRange(task, filter, now);
            }
            case TimeFilter.MODE_THIS_MONTH: {
                // This month's range; habit tasks always match.
                return overlapsRange(task, DateUtils.getMonthStartDay(now), DateUtils.getMonthEndDate(now), true);
            }
            case TimeFilter.MODE_THIS_WEEK: {
                // This week's range, starting at offset 0 from the week start; habit tasks always
                // match.
                return overlapsRange(task, DateUtils.getWeekStartOffset(now, 0), DateUtils.getWeekEndMillis(now), true);
            }
            case TimeFilter.MODE_ONE_MONTH: {
                // From the start of today to the end of the same day one month ahead; habit tasks
                // always match.
                return overlapsRange(task, DateUtils.getDayStartMillis(now), DateUtils.getDayEndMillis(DateUtils.addMonthsMillis(now, 1)), true);
            }
            case TimeFilter.MODE_NO_TIME: {
                // This check only sees tasks that have a start time, because matchesTimeFilters
                // accepts start time 0 before any filter runs, so it returns false here.
                return task.getStartTime() == 0;
            }
            case TimeFilter.MODE_OVERDUE: {
                long todayStart = DateUtils.getDayStartMillis(now);
                // Overdue means either no due time and a start time before today's start, or a due
                // time earlier than now. For example, a task started yesterday with no due time
                // matches, and so does one due an hour ago.
                return (task.getEndTime() == 0 && task.getStartTime() < todayStart && task.getStartTime() > 0)
                        || (task.getEndTime() > 0 && task.getEndTime() < now);
            }
            default:
                // Unknown modes match nothing; a task then passes only if another filter matches
                // it.
                return false;
        }
    }

    /**
     * 非习惯任务：开始时间落在 [start, end) 内，或任务跨越 start。
     * 习惯任务：直接返回传入的标志。
     */
    private boolean overlapsRange(Task task, long start, long end, boolean inRangeWhenMissing) {
        if (task.getTaskType() == Task.TYPE_HABIT) {
            // Habit tasks have no dates to compare, so the caller decides whether they match
            // through the flag.
            return inRangeWhenMissing;
        }
        // Matches a task that starts in [start, end) or spans start. For example, with range 100
        // to 200, start 150 matches, start 50 with end 120 matches, and start 50 with no end does
        // not.
        return (task.getStartTime() >= start && task.getStartTime() < end)
                || (task.getEndTime() > 0 && task.getStartTime() < start && task.getEndTime() > start);
    }

    private boolean matchesRange(Task task, TimeFilter filter, long now) {
        // With only one bound set, the range is open on the other side; with neither set, nothing
        // matches.
        if (filter.getStartTime() == 0 || filter.getEndTime() == 0) {
            if (filter.getStartTime() != 0) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    // With only a start bound, habit tasks match once the current time is past
                    // that bound.
                    return now > filter.getStartTime();
                }
                // Other tasks match when they start on or after the bound, or start before it and
                // end after it.
                return task.getStartTime() >= filter.getStartTime()
                        || (task.getEndTime() > 0 && task.getStartTime() < filter.getStartTime() && task.getEndTime() > filter.getStartTime());
            }
            if (filter.getEndTime() != 0) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    // With only an end bound, habit tasks match while the current time is before
                    // that bound, and other tasks match when they start before it.
                    return now < filter.getEndTime();
                }
                return task.getStartTime() < filter.getEndTime();
            }
            return false;
        }
        // With both bounds set, the normal overlap test applies. Habit tasks match only while now
        // is strictly between the bounds.
        return overlapsRange(task, filter.getStartTime(), filter.getEndTime(),
                now > filter.getStartTime() && now < filter.getEndTime());
    }

    /**
     * 任务是否满足任意一个时间筛选器。无筛选器或任务无开始时间时直接返回 true。
     */
    private boolean matchesTimeFilters(Task task) {
        List<TimeFilter> filters = getTimeFilters();
        // With no filters every task passes, and this is always the case in widget mode because
        // getTimeFilters returns an empty list there.
        if (filters.isEmpty()) return true;
        // Tasks without a start time pass regardless of the filters.
        if (task.getStartTime() == 0) return true;
        // A single timestamp is shared by all filters in one check, so they agree on what now is.
        long now = System.currentTimeMillis();
        // Filters are combined with OR: the first filter that matches accepts the task.
        for (TimeFilter filter : filters) {
            if (matchesFilter(task, filter, now)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 进入一层加载调用，首次进入时为当前线程创建状态。
     */
    private void enterDepth() {
        // The first load on a thread creates the state; nested loads reuse it and only raise the
        // depth.
        DepthState state = threadState.get();
        if (state == null) {
            state = new DepthState();
            threadState.set(state);
        }
        state.depth++;
    }

    /**
     * 退出一层加载调用。最外层退出时把当前分组数据写入共享列表。
     */
    private void exitDepth() {
        DepthState state = threadState.get();
        // Without state there is nothing to publish, so an unpaired exit does nothing.
        if (state == null) {
            return;
        }
        // Only the outermost exit removes the thread state and publishes its groups. For example,
        // a load nested inside another keeps collecting into the same list until the outer one
        // finishes.
        if (--state.depth <= 0) {
            threadState.remove();
            sharedGroups = state.groups;
        }
    }

    /**
     * 当前应写入的分组列表：加载过程中写入当前线程的 state.groups，否则写入 sharedGroups。
     */
    private List<CommonGroup> currentGroups() {
        DepthState state = threadState.get();
        // Inside a load, headers go to the thread's private list; outside one, such as when
        // buildTopSection or buildCompletedSection is called directly, they go straight into the
        // shared list.
        return state != null ? state.groups : sharedGroups;
    }

    /**
     * 获取 FilterHome 的时间筛选器列表。
     * 小组件模式或筛选模式不是 2 时返回空列表。
     */
    private List<TimeFilter> getTimeFilters() {
        // Widget mode returns a new empty list on each call and caches nothing, so children are
        // not date-checked in Java; the widget fragment carries its date clauses into the SQL
        // instead.
        if (widgetId != 0) return new ArrayList<>();
        if (timeFilters == null) {
            timeFilters = new ArrayList<>();
            FilterHome filterHome = FilterHomeAction.findByProjectId(project.getProjectId());
            // Only the self-defined filter mode supplies time filters; any other mode or a missing
            // row leaves the cached list empty.
            if (filterHome != null && filterHome.getFilterMode() == FilterHome.FILTER_MODE_SELF) {
                List<String> dateList = TimeFilter.sanitizeJsonList(filterHome.getDateList());
                if (dateList != null && !dateList.isEmpty()) {
                    for (String json : dateList) {
                        // Date entries that fromJson cannot turn into a filter are skipped, and
                        // the remaining ones are still used.
                        TimeFilter filter = TimeFilter.fromJson(json);
                        if (filter != null) {
                            timeFilters.add(filter);
                        }
                    }
                }
            }
        }
        return timeFilters;
    }

    private String getChildFilterSql() {
        if (widgetId != 0) {
            // In widget mode children use the full widget fragment, date clauses included, because
            // the Java time filters are empty there.
            return getWidgetFilterSql();
        }

        // Built once per instance and reused until setWidgetId or resetCache clears it.
        if (childFilterSql == null) {
            LogUtils.d("TaskSortManager", "getChildFilterSql");
            StringBuilder sqlFilterBuilder = new StringBuilder();
            FilterHome filterHome = FilterHomeAction.findByProjectId(project.getProjectId());
            if (filterHome != null) {
                if (filterHome.getFilterMode() == FilterHome.FILTER_MODE_SELF) {
                    // 标签
                    List<Long> tagList = filterHome.getTagList();
                    if (tagList != null && tagList.size() > 0) {
                        // Tag clause example: tags 5 and 7 give " and (id in (select task_id from
                        // task_taglist where tagList in (select tagid from tag where (tagId = 5)
                        // or (tagId = 7))))".
                        sqlFilterBuilder.append(" and (id in (select task_id from task_taglist where tagList in (select tagid from tag where ");
                        for (int i = 0; i < tagList.size(); i++) {
                            sqlFilterBuilder.append("(tagId = ").append(tagList.get(i)).append(")");
                            if (i < tagList.size() - 1) {
                                sqlFilterBuilder.append(" or ");
                            } else {
                                sqlFilterBuilder.append(")))");
                            }
                        }
                    }

                    // 去除不存在的项目
                    List<Long> projectList = filterHome.getProjectList();
                    if (projectList != null && projectList.size() > 0) {
                        List<Long> deleteProjectId = new ArrayList<>();
                        for (Long projectId : projectList) {
                            // 判断是否已删除
                            if (ProjectRepository.isProjectIdUnused(projectId)) {
                                deleteProjectId.add(projectId);
                            }
                        }

                        // Ids that isProjectIdUnused reports are removed from the list before the
                        // clause is built, so a filter made only of such ids adds no project
                        // clause.
                        projectList.removeAll(deleteProjectId);
                    }
                    // 项目
                    if (projectList != null && projectList.size() > 0) {
                        // Project clause example: projects 3 and 8 give " and (projectId = 3 or
                        // projectId = 8)".
                        sqlFilterBuilder.append(" and (");
                        for (int i = 0; i < projectList.size(); i++) {
                            sqlFilterBuilder.append("projectId = ").append(projectList.get(i));
                            if (i < projectList.size() - 1) {
                                sqlFilterBuilder.append(" or ");
                            } else {
                                sqlFilterBuilder.append(")");
                            }
                        }

                    }

                    // 成员
                    List<Integer> memberList = filterHome.getMemberList();
                    if (memberList != null && memberList.size() > 0) {
                        // Member clause: the task must have an executor among the listed user ids,
                        // with the ids OR-joined inside one AND group.
                        sqlFilterBuilder.append(" and (id in (select task_id from task_executors where executors in (select userid from userinfo where ");
                        for (int i = 0; i < memberList.size(); i++) {
                            sqlFilterBuilder.append("(userId = ").append(memberList.get(i)).append(")");
                            if (i < memberList.size() - 1) {
                                sqlFilterBuilder.append(" or ");
                            } else {
                                sqlFilterBuilder.append(")))");
                            }
                        }
                    }

                    // 类型
                    List<Integer> typeList = filterHome.getTypeList();
                    if (typeList != null && typeList.size() > 0) {
                        // Type and level lists each become one AND group of OR-joined equality
                        // tests, e.g. types 1 and 2 give " and (taskType = 1 or taskType = 2)".
                        sqlFilterBuilder.append(" and (");
                        for (int i = 0; i < typeList.size(); i++) {
                            sqlFilterBuilder.append("taskType = ").append(typeList.get(i));
                            if (i < typeList.size() - 1) {
                                sqlFilterBuilder.append(" or ");
                            } else {
                                sqlFilterBuilder.append(")");
                            }
                        }

                    }

                    // 等级
                    List<Integer> levelList = filterHome.getLevelList();
                    if (levelList != null && levelList.size() > 0) {
                        sqlFilterBuilder.append(" and (");
                        for (int i = 0; i < levelList.size(); i++) {
                            sqlFilterBuilder.append("level = ").append(levelList.get(i));
                            if (i < levelList.size() - 1) {
                                sqlFilterBuilder.append(" or ");
                            } else {
                                sqlFilterBuilder.append(")");
                            }
                        }

                    }
                } else if (filterHome.getFilterMode() == FilterHome.FILTER_MODE_GIVE_ME) {
                    // In this mode the only condition is that the current user is an executor of
                    // the task.
                    sqlFilterBuilder.append(" and (id in (select task_id from task_executors where executors = ").append(MyApplication.getInstance().getUserInfo().getUserId()).append("))");
                }
            }
            // With no filter row or with any other mode, the cached fragment is an empty string,
            // so the queries run unfiltered.
            childFilterSql = sqlFilterBuilder.toString();
            LogUtils.d("TaskSortManager", "getChildFilterSql", childFilterSql);
        }
        return childFilterSql;
    }

    public void resetCache() {
        // Clears only this instance's caches; widget fragments in the static filterSqlCache are
        // kept.
        filterSql = null;
        childFilterSql = null;
        timeFilters = null;
    }

    public String getFilterSql() {
        // Outside widget mode the fragment is built from FilterHome once and cached in filterSql;
        // in widget mode the widget fragment is returned instead.
        if (widgetId == 0) {
            if (filterSql == null) {
                LogUtils.d("TaskSortManager", "getFilterSql");
                // Gson parses each stored date entry into a TimeFilter when the date clauses are
                // built.
                Gson gson = new Gson();
                StringBuilder sqlFilterBuilder = new StringBuilder();
                FilterHome filterHome = FilterHomeAction.findByProjectId(project.getProjectId());
                if (filterHome != null) {
                    if (filterHome.getFilterMode() == FilterHome.FILTER_MODE_SELF) {
                        // 标签
                        List<Long> tagList = filterHome.getTagList();
                        if (tagList != null && tagList.size() > 0) {
                            sqlFilterBuilder.append(" and (id in (select task_id from task_taglist where tagList in (select tagid from tag where ");
                            for (int i = 0; i < tagList.size(); i++) {
                                sqlFilterBuilder.append("(tagId = ").append(tagList.get(i)).append(")");
                                if (i < tagList.size() - 1) {
                                    sqlFilterBuilder.append(" or ");
                                } else {
                                    sqlFilterBuilder.append(")))");
                                }
                            }
                        }

                        // 去除不存在的项目
                        List<Long> projectList = filterHome.getProjectList();
                        // Ids that isProjectIdUnused reports are dropped before the project clause
                        // is built.
                        if (projectList != null && projectList.size() > 0) {
                            List<Long> deleteProjectId = new ArrayList<>();
                            for (Long projectId : projectList) {
                                // 判断是否已删除
                                if (ProjectRepository.isProjectIdUnused(projectId)) {
                                    deleteProjectId.add(projectId);
                                }
                            }

                            projectList.removeAll(deleteProjectId);
                        }
                        // 项目
                        if (projectList != null && projectList.size() > 0) {
                            sqlFilterBuilder.append(" and (");
                            for (int i = 0; i < projectList.size(); i++) {
                                sqlFilterBuilder.append("projectId = ").append(projectList.get(i));
                                if (i < projectList.size() - 1) {
                                    sqlFilterBuilder.append(" or ");
                                } else {
                                    sqlFilterBuilder.append(")");
                                }
                            }

                        }

                        // 成员
                        List<Integer> memberList = filterHome.getMemberList();
                        if (memberList != null && memberList.size() > 0) {
                            sqlFilterBuilder.append(" and (id in (select task_id from task_executors where executors in (select userid from userinfo where ");
                            for (int i = 0; i < memberList.size(); i++) {
                                sqlFilterBuilder.append("(userId = ").append(memberList.get(i)).append(")");
                                if (i < memberList.size() - 1) {
                                    sqlFilterBuilder.append(" or ");
                                } else {
                                    sqlFilterBuilder.append(")))");
                                }
                            }
                        }

                        // 类型
                        List<Integer> typeList = filterHome.getTypeList();
                        if (typeList != null && typeList.size() > 0) {
                            sqlFilterBuilder.append(" and (");
                            for (int i = 0; i < typeList.size(); i++) {
                                sqlFilterBuilder.append("taskType = ").append(typeList.get(i));
                                if (i < typeList.size() - 1) {
                                    sqlFilterBuilder.append(" or ");
                                } else {
                                    sqlFilterBuilder.append(")");
                                }
                            }

                        }

                        // 等级
                        List<Integer> levelList = filterHome.getLevelList();
                        if (levelList != null && levelList.size() > 0) {
                            sqlFilterBuilder.append(" and (");
                            for (int i = 0; i < levelList.size(); i++) {
                                sqlFilterBuilder.append("level = ").append(levelList.get(i));
                                if (i < levelList.size() - 1) {
                                    sqlFilterBuilder.append(" or ");
                                } else {
                                    sqlFilterBuilder.append(")");
                                }
                            }

                        }

                        // 时间
                        List<String> dateList = TimeFilter.sanitizeJsonList(filterHome.getDateList());
                        // Date entries are OR-joined inside one AND group. For example, no-time
                        // plus overdue gives " and (startTime = 0 or ((endTime = 0 and ...) or
                        // (endTime > 0 and ...)))".
                        if (dateList != null && dateList.size() > 0) {
                            sqlFilterBuilder.append(" and (");
                            for (int i = 0; i < dateList.size(); i++) {
                                String dateItem = dateList.get(i);
                                TimeFilter timeFilter = gson.fromJson(dateItem, TimeFilter.class);
                                if (timeFilter.getMode() == TimeFilter.MODE_NO_TIME) {
                                    sqlFilterBuilder.append("startTime = 0");
                                } else if (timeFilter.getMode() == TimeFilter.MODE_OVERDUE) {
                                    // Overdue compares the start time with today's start and the
                                    // due time with the current time, both taken while the
                                    // fragment is built.
                                    sqlFilterBuilder.append(String.format("((endTime = 0 and startTime < %s and startTime > 0) or (endTime > 0 and endTime < %s))",
                                            DateUtils.getDayStartMillis(System.currentTimeMillis()), System.currentTimeMillis()));
                                } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_WEEK) {
                                    // Rows with taskType 2 always pass this week clause; other
                                    // rows must start within the week or span its start.
                                    sqlFilterBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                            DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0),
                                            DateUtils.getWeekEndMillis(System.currentTimeMillis()),
                                            DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0),
                                            DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0)));
                                } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_MONTH) {
                                    sqlFilterBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                            DateUtils.getMonthStartDay(System.currentTimeMillis()),
                                            DateUtils.getMonthEndDate(System.currentTimeMillis()),
                                            DateUtils.getMonthStartDay(System.currentTimeMillis()),
                                            DateUtils.getMonthStartDay(System.currentTimeMillis())));
                                } else if (timeFilter.getMode() == TimeFilter.MODE_ONE_MONTH) {
                                    sqlFilterBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                            DateUtils.getDayStartMillis(System.currentTimeMillis()),
                                            DateUtils.getDayEndMillis(DateUtils.addMonthsMillis(System.currentTimeMillis(), 1)),
                                            DateUtils.getDayStartMillis(System.currentTimeMillis()),
                                            DateUtils.getDayStartMillis(System.currentTimeMillis())));
                                } else if (timeFilter.getMode() == TimeFilter.MODE_DAY_DISTANCE) {
                                    long start = DateUtils.getDayStartMillis(DateUtils.addDaysMillis(System.currentTimeMillis(), timeFilter.getBeforeDay() * -1));
                                    long end = DateUtils.getDayEndMillis(DateUtils.addDaysMillis(System.currentTimeMillis(), timeFilter.getEndDay()));
                                    // Rows with taskType 2 are let through only when the current
                                    // time is inside the range; otherwise the plain overlap clause
                                    // applies to every row.
                                    if (System.currentTimeMillis() > start && System.currentTimeMillis() < end) {
                                        sqlFilterBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                                start, end, start, start));
                                    } else {
                                        sqlFilterBuilder.append(String.format("((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))",
                                                start, end, start, start));
                                    }
                                } else if (timeFilter.getMode() == TimeFilter.MODE_DATE_DISTANCE) {
                                    // Date ranges follow the same split as matchesRange: both
                                    // bounds, only a start, or only an end; with neither set
                                    // nothing is appended for that entry.
                                    if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() != 0) {
                                        if (System.currentTimeMillis() > timeFilter.getStartTime() && System.currentTimeMillis() < timeFilter.getEndTime()) {
                                            sqlFilterBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                                    timeFilter.getStartTime(), timeFilter.getEndTime(), timeFilter.getStartTime(), timeFilter.getStartTime()));
                                        } else {
                                            sqlFilterBuilder.append(String.format("((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))",
                                                    timeFilter.getStartTime(), timeFilter.getEndTime(), timeFilter.getStartTime(), timeFilter.getStartTime()));
                                        }

                                    } else if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() == 0) {
                                        if (System.currentTimeMillis() > timeFilter.getStartTime()) {
                                            sqlFilterBuilder.append(String.format("((taskType != 2 and (startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                                    timeFilter.getStartTime(), timeFilter.getStartTime(), timeFilter.getStartTime()));
                                        } else {
                                            sqlFilterBuilder.append(String.format("(startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))",
                                                    timeFilter.getStartTime(), timeFilter.getStartTime(), timeFilter.getStartTime()));
                                        }
                                    } else if (timeFilter.getStartTime() == 0 && timeFilter.getEndTime() != 0) {
                                        if (System.currentTimeMillis() < timeFilter.getEndTime()) {
                                            // With only an end bound, rows with taskType 2 pass
                                            // while now is before it, and other rows must start
                                            // before it.
                                            sqlFilterBuilder.append(String.format("((taskType != 2 and startTime < %s) or taskType = 2)", timeFilter.getEndTime()));
                                        } else {
                                            sqlFilterBuilder.append(String.format("startTime < %s ", timeFilter.getEndTime()));
                                        }
                                    }
                                }

                                if (i < dateList.size() - 1) {
                                    sqlFilterBuilder.append(" or ");
                                } else {
                                    sqlFilterBuilder.append(")");
                                }
                            }
                        }
                    } else if (filterHome.getFilterMode() == FilterHome.FILTER_MODE_GIVE_ME) {
                        sqlFilterBuilder.append(" and (id in (select task_id from task_executors where executors = ").append(MyApplication.getInstance().getUserInfo().getUserId()).append("))");
                    }
                }
                // The built fragment holds timestamps from this moment and is reused until
                // resetCache clears it.
                filterSql = sqlFilterBuilder.toString();
                LogUtils.d("MapManager", filterSql);
            }
            return filterSql;
        } else {
            return getWidgetFilterSql();
        }
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public String getWidgetFilterSql() {
        // The widget fragment is built only on a cache miss for this widget and project key;
        // otherwise the cached value is returned.
        if (widgetId != 0 && filterSqlCache.get("" + widgetId + project.getProjectId()) == null) {
            LogUtils.d("TaskSortManager", "getFilterSql", widgetId, project.getProjectId());
            Gson gson = new Gson();
            StringBuilder sqlFilterBuilder = new StringBuilder();
            // The filter row is looked up by widget and project together, and its fields are read
            // the same way as FilterHome's.
            FilterWidget filterHome = FilterWidgetAction.findByWidgetAndProject(widgetId, project.getProjectId());
            if (filterHome != null) {
                if (filterHome.getFilterMode() == FilterWidget.FILTER_MODE_SELF) {
                    // 标签
                    List<Long> tagList = filterHome.getTagList();
                    if (tagList != null && tagList.size() > 0) {
                        sqlFilterBuilder.append(" and (id in (select task_id from task_taglist where tagList in (select tagid from tag where ");
                        for (int i = 0; i < tagList.size(); i++) {
                            sqlFilterBuilder.append("(tagId = ").append(tagList.get(i)).append(")");
                            if (i < tagList.size() - 1) {
                                sqlFilterBuilder.append(" or ");
                            } else {
                                sqlFilterBuilder.append(")))");
                            }
                        }
                    }

                    // 去除不存在的项目
                    List<Long> projectList = filterHome.getProjectList();
                    if (projectList != null && projectList.size() > 0) {
                        List<Long> deleteProjectId = new ArrayList<>();
                        for (Long projectId : projectList) {
                            // 判断是否已删除
                            if (ProjectRepository.isProjectIdUnused(projectId)) {
                                deleteProjectId.add(projectId);
                            }
                        }

                        projectList.removeAll(deleteProjectId);
                    }
                    // 项目
                    if (projectList != null && projectList.size() > 0) {
                        sqlFilterBuilder.append(" and (");
                        for (int i = 0; i < projectList.size(); i++) {
                            sqlFilterBuilder.append("projectId = ").append(projectList.get(i));
                            if (i < projectList.size() - 1) {
                                sqlFilterBuilder.append(" or ");
                            } else {
                                sqlFilterBuilder.append(")");
                            }
                        }

                    }

                    // 成员
                    List<Integer> memberList = filterHome.getMemberList();
                    if (memberList != null && memberList.size() > 0) {
                        sqlFilterBuilder.append(" and (id in (select task_id from task_executors where executors in (select userid from userinfo where ");
                        for (int i = 0; i < memberList.size(); i++) {
                            sqlFilterBuilder.append("(userId = ").append(memberList.get(i)).append(")");
                            if (i < memberList.size() - 1) {
                                sqlFilterBuilder.append(" or ");
                            } else {
                                sqlFilterBuilder.append(")))");
                            }
                        }
                    }

                    // 类型
                    List<Integer> typeList = filterHome.getTypeList();
                    if (typeList != null && typeList.size() > 0) {
                        sqlFilterBuilder.append(" and (");
                        for (int i = 0; i < typeList.size(); i++) {
                            sqlFilterBuilder.append("taskType = ").append(typeList.get(i));
                            if (i < typeList.size() - 1) {
                                sqlFilterBuilder.append(" or ");
                            } else {
                                sqlFilterBuilder.append(")");
                            }
                        }

                    }

                    // 等级
                    List<Integer> levelList = filterHome.getLevelList();
                    if (levelList != null && levelList.size() > 0) {
                        sqlFilterBuilder.append(" and (");
                        for (int i = 0; i < levelList.size(); i++) {
                            sqlFilterBuilder.append("level = ").append(levelList.get(i));
                            if (i < levelList.size() - 1) {
                                sqlFilterBuilder.append(" or ");
                            } else {
                                sqlFilterBuilder.append(")");
                            }
                        }

                    }

                    // 时间
                    List<String> dateList = TimeFilter.sanitizeJsonList(filterHome.getDateList());
                    if (dateList != null && dateList.size() > 0) {
                        sqlFilterBuilder.append(" and (");
                        for (int i = 0; i < dateList.size(); i++) {
                            String dateItem = dateList.get(i);
                            // Each widget date entry is parsed with Gson and turned into the same
                            // clause shapes as in getFilterSql.
                            TimeFilter timeFilter = gson.fromJson(dateItem, TimeFilter.class);
                            if (timeFilter.getMode() == TimeFilter.MODE_NO_TIME) {
                                sqlFilterBuilder.append("startTime = 0");
                            } else if (timeFilter.getMode() == TimeFilter.MODE_OVERDUE) {
                                sqlFilterBuilder.append(String.format("((endTime = 0 and startTime < %s and startTime > 0) or (endTime > 0 and endTime < %s))",
                                        DateUtils.getDayStartMillis(System.currentTimeMillis()), System.currentTimeMillis()));
                            } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_WEEK) {
                                sqlFilterBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                        DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0),
                                        DateUtils.getWeekEndMillis(System.currentTimeMillis()),
                                        DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0),
                                        DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0)));
                            } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_MONTH) {
                                sqlFilterBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                        DateUtils.getMonthStartDay(System.currentTimeMillis()),
                                        DateUtils.getMonthEndDate(System.currentTimeMillis()),
                                        DateUtils.getMonthStartDay(System.currentTimeMillis()),
                                        DateUtils.getMonthStartDay(System.currentTimeMillis())));
                            } else if (timeFilter.getMode() == TimeFilter.MODE_ONE_MONTH) {
                                sqlFilterBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                        DateUtils.getDayStartMillis(System.currentTimeMillis()),
                                        DateUtils.getDayEndMillis(DateUtils.addMonthsMillis(System.currentTimeMillis(), 1)),
                                        DateUtils.getDayStartMillis(System.currentTimeMillis()),
                                        DateUtils.getDayStartMillis(System.currentTimeMillis())));
                            } else if (timeFilter.getMode() == TimeFilter.MODE_DAY_DISTANCE) {
                                long start = DateUtils.getDayStartMillis(DateUtils.addDaysMillis(System.currentTimeMillis(), timeFilter.getBeforeDay() * -1));
                                long end = DateUtils.getDayEndMillis(DateUtils.addDaysMillis(System.currentTimeMillis(), timeFilter.getEndDay()));
                                if (System.currentTimeMillis() > start && System.currentTimeMillis() < end) {
                                    sqlFilterBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                            start, end, start, start));
                                } else {
                                    sqlFilterBuilder.append(String.format("((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))",
                                            start, end, start, start));
                                }
                            } else if (timeFilter.getMode() == TimeFilter.MODE_DATE_DISTANCE) {
                                if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() != 0) {
                                    if (System.currentTimeMillis() > timeFilter.getStartTime() && System.currentTimeMillis() < timeFilter.getEndTime()) {
                                        sqlFilterBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                                timeFilter.getStartTime(), timeFilter.getEndTime(), timeFilter.getStartTime(), timeFilter.getStartTime()));
                                    } else {
                                        sqlFilterBuilder.append(String.format("((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))",
                                                timeFilter.getStartTime(), timeFilter.getEndTime(), timeFilter.getStartTime(), timeFilter.getStartTime()));
                                    }

                                } else if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() == 0) {
                                    if (System.currentTimeMillis() > timeFilter.getStartTime()) {
                                        sqlFilterBuilder.append(String.format("((taskType != 2 and (startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)",
                                                timeFilter.getStartTime(), timeFilter.getStartTime(), timeFilter.getStartTime()));
                                    } else {
                                        sqlFilterBuilder.append(String.format("(startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))",
                                                timeFilter.getStartTime(), timeFilter.getStartTime(), timeFilter.getStartTime()));
                                    }
                                } else if (timeFilter.getStartTime() == 0 && timeFilter.getEndTime() != 0) {
                                    if (System.currentTimeMillis() < timeFilter.getEndTime()) {
                                        sqlFilterBuilder.append(String.format("((taskType != 2 and startTime < %s) or taskType = 2)", timeFilter.getEndTime()));
                                    } else {
                                        sqlFilterBuilder.append(String.format("startTime < %s ", timeFilter.getEndTime()));
                                    }
                                }
                            }

                            if (i < dateList.size() - 1) {
                                sqlFilterBuilder.append(" or ");
                            } else {
                                sqlFilterBuilder.append(")");
                            }
                        }
                    }
                } else if (filterHome.getFilterMode() == FilterWidget.FILTER_MODE_GIVE_ME) {
                    sqlFilterBuilder.append(" and (id in (select task_id from task_executors where executors = ").append(MyApplication.getInstance().getUserInfo().getUserId()).append("))");
                }

                // The fragment is cached only when a widget filter row exists. Without one,
                // nothing is cached, so the lookup repeats on each call.
                filterSqlCache.put("" + widgetId + project.getProjectId(), sqlFilterBuilder.toString());
            }
            // Returns the freshly built fragment, which is empty when no widget filter row exists.
            return sqlFilterBuilder.toString();
        } else {
            // Cached fragment for this widget and project key.
            return filterSqlCache.get("" + widgetId + project.getProjectId());
        }
    }

    /**
     * 构建已完成任务分组
     */
    public List<Object> buildCompletedSection() {
        List<Object> list = new ArrayList<>();

        List<Task> completeTasks;
        if (project.getProjectType() == Project.TYPE_DATE) {
            // A non-zero groupType selects the OfType completed queries. Date projects query their
            // range, the all-tasks project adds the hidden-project filter, and other projects use
            // their own completed queries.
            if (groupType != 0) {
                completeTasks = TaskRepository.getRangeCompletedTasksOfType(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), groupType, getFilterSql());
            } else {
                completeTasks = TaskRepository.getRangeCompletedTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql());
            }
        } else if (project.getProjectType() == Project.TYPE_ALL) {
            if (groupType != 0) {
                completeTasks = TaskRepository.getAllCompletedTasksOfType(groupType, getFilterSql() + ProjectRepository.buildHiddenProjectFilter());
            } else {
                completeTasks = TaskRepository.findCompletedAfterTime(0L, getFilterSql() + ProjectRepository.buildHiddenProjectFilter());
            }
        } else {
            if (groupType != 0) {
                completeTasks = TaskRepository.getProjectCompletedTasksOfType(project, groupType, getFilterSql());
            } else {
                completeTasks = TaskRepository.getProjectCompletedTasks(project, 0L, getFilterSql());
            }
        }
        // Completed sub-tasks are filtered through filterOrphanSubTasks before any rows are built.
        completeTasks = TaskRepository.filterOrphanSubTasks(completeTasks);
        // A new header replaces completeGroup on every call, so loadMoreCompleted updates the
        // header of the latest completed section.
        completeGroup = new CommonGroup(MyApplication.getInstance().getString(R.string.is_complete), 0, CommonGroup.TYPE_COMPLETE);
        completeGroup.setProjectId(project.getProjectId());
        // The header is registered even when there are no completed tasks.
        currentGroups().add(completeGroup);
        completeGroup.setExpand(GroupExpandAction.isProjectGroupExpanded(completeGroup, project));
        if (completeTasks != null && completeTasks.size() > 0) {
            list.add(completeGroup);
            int completeNumber = list.size();

            for (Task task : completeTasks) {
                list.add(task);
                if (task.isHasChild()) {
                    appendCompletedChildren(list, task);
                }
                // Ends as the completion time of the last top-level completed task, which
                // loadMoreCompleted uses as its starting point.
                completeTime = task.getCompleteTime();
            }
            // The count includes the children added by appendCompletedChildren.
            completeGroup.setTaskNumber(list.size() - completeNumber);
        } else {
            // With no completed tasks, the header is still added on its own with a count of 0.
            list.add(completeGroup);
        }
        return list;
    }

    /**
     * 从上次的完成时间继续加载更多已完成任务
     */
    public List<Object> loadMoreCompleted() {
        List<Object> list = new ArrayList<>();
        List<Task> completeTasks;
        if (project.getProjectType() == Project.TYPE_DATE) {
            // A date project stops paging once the cursor reaches its start. For example, after
            // the range is exhausted the cursor sits at or before the start and an empty list is
            // returned.
            if (completeTime <= DateUtils.getProjectStartMillis(project)) {
                return list;
            }
            // The next page for a date project runs from the project start up to the cursor.
            completeTasks = TaskRepository.getRangeCompletedTasks(
                    DateUtils.getProjectStartMillis(project),
                    completeTime,
                    getFilterSql());
        } else if (project.getProjectType() == Project.TYPE_ALL) {
            // The all-tasks and single-project views continue from the cursor with their own
            // paging queries; any groupType set by setGroupType is not applied here.
            completeTasks = TaskRepository.findCompletedAfterTime(completeTime, getFilterSql() + ProjectRepository.buildHiddenProjectFilter());
        } else {
            completeTasks = TaskRepository.getMoreProjectCompletedTasks(project, completeTime, getFilterSql());
        }
        // Orphan sub-tasks are filtered out the same way as in the first completed page.
        completeTasks = TaskRepository.filterOrphanSubTasks(completeTasks);
        if (completeTasks == null || completeTasks.isEmpty()) {
            return list;
        }
        // The list is empty at this point, so the count added to the header equals every row
        // appended below, children included.
        int number = list.size();
        for (Task task : completeTasks) {
            list.add(task);
            if (task.isHasChild()) {
                appendCompletedChildren(list, task);
            }
            // The cursor moves to the last appended top-level task, so the next call continues
            // after it.
            completeTime = task.getCompleteTime();
        }
        // No header is added here; the new rows are counted onto the existing completed header, if
        // one was built.
        if (completeGroup != null) {
            completeGroup.setTaskNumber(completeGroup.getTaskNumber() + list.size() - number);
        }
        return list;
    }

    /**
     * 构建置顶任务分组，没有可显示的置顶任务时返回空列表
     */
    public List<Object> buildTopSection(boolean showComplete, int sortType) {
        List<Object> list = new ArrayList<>();

        List<Task> tasks;
        // Pinned tasks use the same range, all-tasks and project query split as the main loaders,
        // through their top-task queries.
        if (project.getProjectType() == Project.TYPE_DATE) {
            if (project.getDate() == Project.DATE_TOMORROW) {
                tasks = TaskRepository.getSpecialRangeTopTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), sortType);
            } else {
                tasks = TaskRepository.getRangeTopTasks(DateUtils.getProjectStartMillis(project), DateUtils.getProjectEndMillis(project), getFilterSql(), sortType);
            }
        } else if (project.getProjectType() == Project.TYPE_ALL) {
            tasks = TaskRepository.getAllTopTasks(getFilterSql() + ProjectRepository.buildHiddenProjectFilter(), sortType);
        } else {
            tasks = TaskRepository.getProjectTopTasks(project, getFilterSql(), sortType);
        }

        if (tasks != null && tasks.size() > 0) {
            CommonGroup topGroup = new CommonGroup(MyApplication.getInstance().getString(R.string.set_top), 0, CommonGroup.TYPE_TOP);
            long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
            // The pinned header is created up front but registered and added only when the first
            // task passes the habit checks, so an all-filtered result returns an empty list.
            boolean groupAdded = false;
            for (Task task : tasks) {
                // 如果习惯任务今天不应该显示，跳过
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, today)) {
                        continue;
                    }
                    if (!showComplete && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), today)) {
                        if (!RepeatTaskManager.getInstance().isHabitTask(task)) {
                            continue;
                        }
                    }
                }
                if (!groupAdded) {
                    currentGroups().add(topGroup);
                    topGroup.setProjectId(project.getProjectId());
                    topGroup.setExpand(GroupExpandAction.isProjectGroupExpanded(topGroup, project));
                    list.add(topGroup);
                    groupAdded = true;
                }
                task.setHabitStatus(RepeatTaskManager.getInstance().isHabitCompleted(task) ? -1 : 0);
                list.add(task);
                if (task.isHasChild()) {
                    // Children of pinned tasks are loaded through addNestedTasks, which uses the
                    // top child queries.
                    addNestedTasks(list, task, showComplete, sortType);
                }
            }
            // With the header at index 0, the count is every row after it, children included.
            topGroup.setTaskNumber(list.size() - 1);
        }
        return list;
    }

    private static int compareTagWeight(Tag tag1, Tag tag2) {
        // Arguments are swapped, so tags with a higher position weight come first.
        return Double.compare(tag2.getPositionWeight(), tag1.getPositionWeight());
    }

    private static int compareByEndTime(Object o1, Object o2) {
        // A task with no due time is ranked at the end of its start day. For example, a task
        // starting at 10:00 with no due time ranks after one due at 15:00 the same day.
        long time1 = ((Task) o1).getEndTime() != 0 ? ((Task) o1).getEndTime() : DateUtils.getDayEndMillis(((Task) o1).getStartTime());
        long time2 = ((Task) o2).getEndTime() != 0 ? ((Task) o2).getEndTime() : DateUtils.getDayEndMillis(((Task) o2).getStartTime());
        long result = time2 - time1;
        // Returns -1 when the first time is earlier, so rows sort by ascending end time.
        return result > 0 ? -1 : (result < 0 ? 1 : 0);
    }

    private static int compareTasks(int sortType, Object o1, Object o2) {
        // Rows that are not both tasks leave result at 0 and compare equal.
        double result = 0;
        if (o1 instanceof Task && o2 instanceof Task) {
            switch (sortType) {
                case 4:
                    // Sort value 4 compares titles in natural string order.
                    return ((Task) o1).getTitle().compareTo(((Task) o2).getTitle());
                case 3:
                    // Sort value 3 puts the higher level first: with levels 1 and 3, result is
                    // positive, so the first task sorts after the second.
                    result = ((Task) o2).getLevel() - ((Task) o1).getLevel();
                    break;
                case 6:
                    // Sort values 6, 7 and 1 compare project, address and group ids as doubles in
                    // descending order, so the larger id comes first.
                    result = (double) ((Task) o2).getProjectId() - (double) ((Task) o1).getProjectId();
                    break;
                case 7:
                    result = (double) ((Task) o2).getAddressId() - (double) ((Task) o1).getAddressId();
                    break;
                case 2:
                    double date1 = ((Task) o1).getStartTime();
                    double date2 = ((Task) o2).getStartTime();
                    // Sort value 2 orders by ascending start time and puts tasks without a start
                    // time last; two tasks without one compare equal.
                    if (date1 == 0 || date2 == 0) {
                        return date1 == 0 && date2 != 0 ? 1 : (date1 != 0 && date2 == 0 ? -1 : 0);
                    }
                    result = date2 - date1;
                    return result > 0 ? -1 : (result < 0 ? 1 : 0);
                case 1:
                    result = (double) ((Task) o2).getGroupId() - (double) ((Task) o1).getGroupId();
                    break;
                case 8:
                    double dueDate1 = ((Task) o1).getEndTime();
                    double dueDate2 = ((Task) o2).getEndTime();
                    // Sort value 8 orders by ascending due time and puts tasks without a due time
                    // last.
                    if (dueDate1 == 0 || dueDate2 == 0) {
                        return dueDate1 == 0 && dueDate2 != 0 ? 1 : (dueDate1 != 0 && dueDate2 == 0 ? -1 : 0);
                    }
                    result = dueDate2 - dueDate1;
                    return result > 0 ? -1 : (result < 0 ? 1 : 0);
                default:
                    // Any other sort value puts the higher position weight first.
                    result = ((Task) o2).getPositionWeight() - ((Task) o1).getPositionWeight();
                    break;
            }
        }
        // Turns the double difference into -1, 0 or 1, so a positive result places the first task
        // after the second.
        return result > 0 ? 1 : (result < 0 ? -1 : 0);
    }
}
