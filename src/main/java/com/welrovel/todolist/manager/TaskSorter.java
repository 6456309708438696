/*
 * Reorders tasks by a primary and a secondary sort mode read from ExportFilterSettings, while
 * keeping every subtask after its parent. sortTasks first checks whether the export filter narrows
 * to exactly one live project. It then validates both sort modes against the option lists for that
 * case and passes them to sortTasksByHierarchy. That method splits tasks into roots and per-parent
 * child lists, sorts the roots, and walks each subtree through addTaskTree, sorting siblings with
 * the same comparator. The comparator tries the primary mode, then the optional secondary mode,
 * then descending position weight. TaskComparator maps each mode to comparable values and caches
 * project, group, tag and address lookups for one sort call.
 */
package com.welrovel.todolist.manager;

import android.content.Context;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.database.entity.filter.FilterExport;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import filter.ExportFilterSettings;

/**
 * 任务排序器
 */
public class TaskSorter {

    /**
     * 把任务及其所有后代（子任务按比较器排序）递归加入结果。
     * 已访问过的任务直接跳过，带环的数据只会被遍历一次，不会导致死循环。
     */
    private static void addTaskTree(Task task, Map<Long, List<Task>> childrenOf, Comparator<Task> taskComparator,
                                    List<Task> result, Set<Long> visited) {
        if (!visited.add(task.getTaskId())) {
            return;
        }
        result.add(task);
        List<Task> children = childrenOf.get(task.getTaskId());
        if (children != null) {
            // Sorts the child list stored in childrenOf in place. Each list is sorted only once,
            // because visited prevents its parent from being expanded twice.
            Collections.sort(children, taskComparator);
            for (Task child : children) {
                addTaskTree(child, childrenOf, taskComparator, result, visited);
            }
        }
    }

    /**
     * 获取排序可选项列表
     */
    public static List<Integer> getSortOptions(boolean isSingleProject, boolean includeCompleteTime) {
        // The single-project view offers DEFAULT and GROUP instead of PROJECT, and COMPLETE_TIME
        // is offered only when includeCompleteTime is true. Callers receive the options in the
        // order they are added here.
        List<Integer> sortOptions = new ArrayList<>();
        if (isSingleProject) {
            sortOptions.add(TaskSort.SORT_MODE_DEFAULT);
            sortOptions.add(TaskSort.SORT_MODE_GROUP);
        } else {
            sortOptions.add(TaskSort.SORT_MODE_PROJECT);
        }
        sortOptions.add(TaskSort.SORT_MODE_TIME);
        sortOptions.add(TaskSort.SORT_MODE_END_TIME);
        sortOptions.add(TaskSort.SORT_MODE_LEVEL);
        sortOptions.add(TaskSort.SORT_MODE_TITLE);
        sortOptions.add(TaskSort.SORT_MODE_TAG);
        sortOptions.add(TaskSort.SORT_MODE_ADDRESS);
        sortOptions.add(FilterExport.SORT_MODE_CREATE_TIME);
        if (includeCompleteTime) {
            sortOptions.add(FilterExport.SORT_MODE_COMPLETE_TIME);
        }
        return sortOptions;
    }

    /**
     * 获取排序项的显示名称
     */
    public static String getSortName(Context context, int sortType) {
        // Any sort code without its own case falls back to the default_str label.
        switch (sortType) {
            case TaskSort.SORT_MODE_PROJECT:
                return context.getString(R.string.project);
            case TaskSort.SORT_MODE_GROUP:
                return context.getString(R.string.group);
            case TaskSort.SORT_MODE_TIME:
                return context.getString(R.string.start_time);
            case TaskSort.SORT_MODE_END_TIME:
                return context.getString(R.string.deadline);
            case TaskSort.SORT_MODE_LEVEL:
                return context.getString(R.string.level);
            case TaskSort.SORT_MODE_TITLE:
                return context.getString(R.string.title);
            case TaskSort.SORT_MODE_TAG:
                return context.getString(R.string.tag);
            case TaskSort.SORT_MODE_ADDRESS:
                return context.getString(R.string.address);
            case FilterExport.SORT_MODE_CREATE_TIME:
                return context.getString(R.string.export_sort_create_time);
            case FilterExport.SORT_MODE_COMPLETE_TIME:
                return context.getString(R.string.export_sort_complete_time);
            default:
                return context.getString(R.string.default_str);
        }
    }

    /**
     * 获取二级排序可选项列表
     */
    public static List<Integer> getAvailableSortOptions(int primarySort, boolean isSingleProject, boolean includeCompleteTime) {
        // DEFAULT is always offered first so that "no secondary sort" can be chosen; when the
        // primary is DEFAULT it is the only option. GROUP is not in the multi-project list from
        // getSortOptions, so it is added here only as a secondary under a PROJECT primary.
        List<Integer> options = new ArrayList<>();
        options.add(TaskSort.SORT_MODE_DEFAULT);
        if (primarySort == TaskSort.SORT_MODE_DEFAULT) {
            return options;
        }
        if (!isSingleProject && primarySort == TaskSort.SORT_MODE_PROJECT) {
            options.add(TaskSort.SORT_MODE_GROUP);
        }
        for (int option : getSortOptions(isSingleProject, includeCompleteTime)) {
            // The primary itself is skipped, so the same mode is never offered twice.
            if (option == TaskSort.SORT_MODE_DEFAULT || option == primarySort) {
                continue;
            }
            options.add(option);
        }
        return options;
    }

    /**
     * 判断当前生效的项目筛选是否只剩一个有效项目：
     * 筛选类型为 2，且剔除无效项目后项目 id 只剩一个
     */
    public static boolean isSingleProjectFilter() {
        // Null ids and ids reported unused are not counted. For example, [a, someUnusedId] counts
        // as one project and returns true, while an empty list returns false.
        if (ExportFilterSettings.getFilterType() != FilterExport.FILTER_MODE_SELF) {
            return false;
        }
        List<Long> projectIds = ExportFilterSettings.getProjectIds();
        if (projectIds == null) {
            return false;
        }
        // 统计有效的项目
        int validCount = 0;
        for (Long id : projectIds) {
            if (id != null && !ProjectRepository.isProjectIdUnused(id)) {
                validCount++;
            }
        }
        return validCount == 1;
    }

    /**
     * Ties on the primary fall through to the secondary, which always compares with desc false
     * whatever primaryDesc is. Remaining ties put the higher positionWeight first: weights 3.0 and
     * 1.5 give a negative result, so the 3.0 task comes first.
     */
    private static int compareWithFallback(TaskComparator taskComparator, int primary, boolean primaryDesc, int secondary, Task first, Task second) {
        int compare = taskComparator.compareBy(first, second, primary, primaryDesc);
        if (compare == 0 && secondary != TaskSort.SORT_MODE_DEFAULT) {
            compare = taskComparator.compareBy(first, second, secondary, false);
        }
        if (compare == 0) {
            compare = Double.compare(second.getPositionWeight(), first.getPositionWeight());
        }
        return compare;
    }

    /**
     * 将一级排序校验为当前项目筛选下可用的值；不可用时回落到默认排序。
     */
    public static int validateSortType(int sortType, boolean isSingleProject, boolean includeCompleteTime) {
        // A stored mode not offered for this view, such as GROUP while several projects are
        // filtered, is replaced by a fixed fallback code that differs between the single-project
        // and multi-project views.
        if (getSortOptions(isSingleProject, includeCompleteTime).contains(sortType)) {
            return sortType;
        }
        return isSingleProject ? 0 : 6;
    }

    /**
     * 将二级排序校验为可在当前一级排序下使用的值；不可用时回落默认排序。
     */
    public static int validateSubSortType(int subSortType, int primarySort, boolean isSingleProject, boolean includeCompleteTime) {
        // A secondary that getAvailableSortOptions does not list for this primary, such as the
        // primary mode itself, falls back to 0.
        if (getAvailableSortOptions(primarySort, isSingleProject, includeCompleteTime).contains(subSortType)) {
            return subSortType;
        }
        return 0;
    }

    /**
     * 在保持父子层级的前提下重新排列任务：根任务（无父任务）按排序规则排序，
     * 每个根任务的所有后代紧跟在其后（同样按排序规则排序）。任意一个子任务都不会跑到父任务前面。
     * 父任务不在当前列表中时，其子任务视为根任务参与排序。
     */
    public static List<Task> sortTasksByHierarchy(List<Task> inputTasks, int primaryPrimary, int primarySecondary, boolean primaryDesc) {
        // Null or single-element input is returned as the same object. Otherwise a new list is
        // built, and the order of inputTasks itself is left unchanged.
        if (inputTasks == null || inputTasks.size() < 2) {
            return inputTasks;
        }
        TaskComparator taskComparator = new TaskComparator();
        Comparator<Task> comparator = (first, second) ->
                compareWithFallback(taskComparator, primaryPrimary, primaryDesc, primarySecondary, first, second);

        // Parents count only when they are in this list, so a task whose parent was filtered out
        // is promoted to a root.
        Set<Long> currentIds = new HashSet<>();
        for (Task task : inputTasks) {
            currentIds.add(task.getTaskId());
        }

        List<Task> rootTasks = new ArrayList<>();
        Map<Long, List<Task>> childrenOf = new HashMap<>();
        for (Task task : inputTasks) {
            long parentTaskId = task.getParentTaskId();
            // A parent id of 0, or a task naming itself as its parent, also makes the task a root.
            if (parentTaskId != 0L && parentTaskId != task.getTaskId() && currentIds.contains(parentTaskId)) {
                List<Task> siblings = childrenOf.get(parentTaskId);
                if (siblings == null) {
                    siblings = new ArrayList<>();
                    childrenOf.put(parentTaskId, siblings);
                }
                siblings.add(task);
            } else {
                rootTasks.add(task);
            }
        }
        Collections.sort(rootTasks, comparator);

        // Pre-sized to the input, because every input task ends up in the result exactly once.
        List<Task> result = new ArrayList<>(inputTasks.size());
        Set<Long> visited = new HashSet<>();
        for (Task root : rootTasks) {
            addTaskTree(root, childrenOf, comparator, result, visited);
        }
        // 环上的任务都有集合内的父任务，不会被归为根，从根出发也遍历不到；
        // 此处把这些任务补在末尾，保证没有任何任务被丢失。
        if (result.size() < inputTasks.size()) {
            for (Task task : inputTasks) {
                if (visited.add(task.getTaskId())) {
                    result.add(task);
                }
            }
        }
        return result;
    }

    public static List<Task> sortTasks(List<Task> inputTasks, boolean includeCompleteTime) {
        // The secondary is validated against the already validated primary, so a primary that fell
        // back also changes which secondary modes are accepted.
        boolean isSingleProject = isSingleProjectFilter();
        int primary = validateSortType(ExportFilterSettings.getSortType(), isSingleProject, includeCompleteTime);
        return sortTasksByHierarchy(inputTasks,
                primary,
                validateSubSortType(ExportFilterSettings.getSubSortType(), primary, isSingleProject, includeCompleteTime),
                ExportFilterSettings.isSortDesc());
    }

    /**
     * 任务比较器
     */
    private static class TaskComparator {
        /**
         * The caches belong to one comparator, and one comparator is created per
         * sortTasksByHierarchy call, so each id is looked up at most once per sort. The group, tag
         * and address caches test containsKey, so a missing record stored as null is not fetched
         * again.
         */
        private final Map<Long, List<Double>> projectPathCache = new HashMap<>();
        private final Map<Long, Double> groupWeightCache = new HashMap<>();
        private final Map<Long, Double> tagWeightCache = new HashMap<>();
        private final Map<Long, Double> addressWeightCache = new HashMap<>();
        /**
         * Titles are ordered by the Chinese locale's collation rules rather than by raw character
         * codes.
         */
        private final Collator collator = Collator.getInstance(Locale.CHINA);

        /** 按方向取反 */
        private int applyOrder(int result, boolean desc) {
            return desc ? -result : result;
        }

        /** 长整型比较；0 视为"未设置"，aZero && !bZero（a 未设置、b 有值）时 a 恒排在后（方向无关） */
        private int compareLong(long a, long b, boolean desc) {
            if (a == 0 || b == 0) {
                // Boolean.compare(false, true) is -1, so a set value comes before 0. For example,
                // a=0 and b=5 gives 1, placing a after b; two zeros compare equal.
                return Boolean.compare(a == 0, b == 0);
            }
            return applyOrder(Long.compare(a, b), desc);
        }

        /** 可为 null 的浮点比较；用于组/标签/地址等可能缺失的字段 */
        private int compareDouble(Double a, Double b, boolean desc) {
            if (a == null || b == null) {
                return Boolean.compare(a == null, b == null);
            }
            // The arguments are swapped, so without desc the higher value comes first. Null always
            // sorts after a value, whatever desc is.
            return applyOrder(Double.compare(b, a), desc);
        }

        private int comparePathLists(List<Double> a, List<Double> b) {
            int max = Math.min(a.size(), b.size());
            for (int i = 0; i < max; i++) {
                // Paths are compared level by level from the root, with the higher weight first at
                // each level. If one path is a prefix of the other, the shorter one comes first:
                // [5.0] vs [5.0, 2.0] returns -1, so a parent project precedes its subprojects.
                int result = Double.compare(b.get(i), a.get(i));
                if (result != 0) {
                    return result;
                }
            }
            return Integer.compare(a.size(), b.size());
        }

        private Double getAddressWeight(long addressId) {
            if (!addressWeightCache.containsKey(addressId)) {
                TaskAddress address = TaskAddressSync.findAddressById(addressId);
                addressWeightCache.put(addressId, address == null ? null : address.getPositionWeight());
            }
            return addressWeightCache.get(addressId);
        }

        /**
         * 从任务 ID 中取出用于比较创建先后的数值。
         *
         * <p>若 ID 以当前登录用户的 ID 结尾，则先去掉该后缀，剩余部分不超过 11 位时直接解析；
         * 否则取 ID 本身（不超过 11 位时）或其前 11 位。</p>
         */
        private long getSnowflakeTimestamp(Task task) {
            String idStr = String.valueOf(task.getTaskId());
            String userIdSuffix = getUserIdSuffix();
            if (userIdSuffix != null && idStr.length() > userIdSuffix.length()
                    && idStr.endsWith(userIdSuffix)) {
                String timestampPart = idStr.substring(0, idStr.length() - userIdSuffix.length());
                // For example, userId 42 and taskId 12345678942: the id ends in "42", the
                // remaining "123456789" has 9 digits, and it parses to 123456789. A remainder
                // longer than 11 digits skips this and uses the original id below.
                if (timestampPart.length() <= 11) {
                    try {
                        return Long.parseLong(timestampPart);
                    } catch (NumberFormatException ignored) {
                        // 剥离后解析失败，按原 ID 前 11 位截取
                    }
                }
            }
            if (idStr.length() <= 11) {
                return task.getTaskId();
            }
            // A 15-digit id, for instance, is reduced to its leading 11 digits.
            return Long.parseLong(idStr.substring(0, 11));
        }

        /** 获取任务时间（结束时间优先，回退开始时间） */
        private long getTaskTime(Task task) {
            // Used for END_TIME sorting. A task with endTime 0 sorts by its startTime, and if both
            // are 0 the value is 0, which compareLong treats as unset.
            return task.getEndTime() > 0 ? task.getEndTime() : task.getStartTime();
        }

        private Double getGroupWeight(long groupId) {
            if (!groupWeightCache.containsKey(groupId)) {
                TaskGroup group = TaskGroupAction.findGroup(groupId);
                groupWeightCache.put(groupId, group == null ? null : group.getPositionWeight());
            }
            return groupWeightCache.get(groupId);
        }

        private List<Double> getProjectPath(long projectId) {
            List<Double> cachedPath = projectPathCache.get(projectId);
            if (cachedPath != null) {
                return cachedPath;
            }
            List<Double> path = new ArrayList<>();
            Set<Long> visited = new HashSet<>();
            long currentId = projectId;
            // Walks up the parent chain, and visited stops the walk on a repeated id. If the very
            // first lookup returns null, the path is [-Double.MAX_VALUE], which sorts after any
            // real weight. A projectId of 0 gives an empty path, which as a prefix of every other
            // path sorts first.
            while (currentId != 0 && visited.add(currentId)) {
                Project project = ProjectRepository.findActiveProjectById(currentId);
                if (project == null) {
                    if (path.isEmpty()) {
                        path.add(-Double.MAX_VALUE);
                    }
                    break;
                }
                // 插入到最前，保持根节点在 path[0]
                path.add(0, project.getPositionWeight());
                currentId = project.getParentProjectId();
            }
            projectPathCache.put(projectId, path);
            return path;
        }

        // 当前登录用户的 ID 字符串，用于识别任务 ID 中拼接的用户ID后缀；未登录时为 null
        private String userIdString;
        /**
         * Marks the lookup as done even when it yields null, so a logged-out user or a failed
         * lookup is resolved only once per comparator.
         */
        private boolean userIdLoaded;

        private String getUserIdSuffix() {
            if (!userIdLoaded) {
                userIdLoaded = true;
                try {
                    // Any exception here, including one caused by absent user info, is treated the
                    // same as not being logged in.
                    int userId = MyApplication.getInstance().getUserInfo().getUserId();
                    userIdString = userId > 0 ? String.valueOf(userId) : null;
                } catch (Exception ignored) {
                    userIdString = null;
                }
            }
            return userIdString;
        }

        private Double getTagWeight(Task task) {
            // A task's tag weight is the highest weight among its tags that resolve: weights 1.5
            // and 4.0 give 4.0. Null tag ids and tags not found are ignored, and a task with no
            // usable tag yields null, so it sorts last.
            List<Long> tagIds = task.getTagList();
            if (tagIds == null || tagIds.isEmpty()) {
                return null;
            }
            Double result = null;
            for (Long tagId : tagIds) {
                if (tagId == null) {
                    continue;
                }
                if (!tagWeightCache.containsKey(tagId)) {
                    Tag tag = TagActions.findTagById(tagId);
                    tagWeightCache.put(tagId, tag == null ? null : tag.getPositionWeight());
                }
                Double weight = tagWeightCache.get(tagId);
                if (weight != null && (result == null || weight > result)) {
                    result = weight;
                }
            }
            return result;
        }

        int compareBy(Task a, Task b, int sortType, boolean desc) {
            // Without desc, start time, task time and title ascend, while completion time,
            // creation value, level, project and the weight-based modes put larger values first.
            // In the time, group, tag, address and title modes, desc never moves the missing
            // values, which stay last.
            switch (sortType) {
                case TaskSort.SORT_MODE_PROJECT:
                    return applyOrder(comparePathLists(
                            getProjectPath(a.getProjectId()),
                            getProjectPath(b.getProjectId())
                    ), desc);
                case TaskSort.SORT_MODE_TIME:
                    return compareLong(a.getStartTime(), b.getStartTime(), desc);
                case FilterExport.SORT_MODE_COMPLETE_TIME: {
                    long ta = a.getCompleteTime();
                    long tb = b.getCompleteTime();
                    if (ta != 0 && tb != 0) {
                        return applyOrder(Long.compare(tb, ta), desc);
                    }
                    // 方向无关：未完成（ta==0）恒排在已完成（tb!=0）后面
                    return Boolean.compare(ta == 0, tb == 0);
                }
                case FilterExport.SORT_MODE_CREATE_TIME:
                    return applyOrder(Long.compare(getSnowflakeTimestamp(b), getSnowflakeTimestamp(a)), desc);
                case TaskSort.SORT_MODE_END_TIME:
                    return compareLong(getTaskTime(a), getTaskTime(b), desc);
                case TaskSort.SORT_MODE_GROUP:
                    // A group id of 0 is treated as no group, yielding null, so the task sorts
                    // after grouped tasks.
                    return compareDouble(
                            a.getGroupId() == 0 ? null : getGroupWeight(a.getGroupId()),
                            b.getGroupId() == 0 ? null : getGroupWeight(b.getGroupId()),
                            desc);
                case TaskSort.SORT_MODE_LEVEL:
                    return applyOrder(Integer.compare(b.getLevel(), a.getLevel()), desc);
                case TaskSort.SORT_MODE_TITLE: {
                    String titleA = a.getTitle() == null ? "" : a.getTitle();
                    String titleB = b.getTitle() == null ? "" : b.getTitle();
                    // 方向无关：标题为空的任务恒排在后面
                    if (titleA.isEmpty() || titleB.isEmpty()) {
                        return Boolean.compare(titleA.isEmpty(), titleB.isEmpty());
                    }
                    return applyOrder(collator.compare(titleA, titleB), desc);
                }
                case TaskSort.SORT_MODE_TAG:
                    return compareDouble(getTagWeight(a), getTagWeight(b), desc);
                case TaskSort.SORT_MODE_ADDRESS:
                    return compareDouble(
                            a.getAddressId() == 0 ? null : getAddressWeight(a.getAddressId()),
                            b.getAddressId() == 0 ? null : getAddressWeight(b.getAddressId()),
                            desc);
                // Also handles any sort code without its own case. Here desc reverses the
                // pinned-first rule as well as the weight order.
                default: {
                    // 置顶任务优先，其次按权重降序
                    int result = Boolean.compare(b.isTop(), a.isTop());
                    if (result == 0) {
                        result = Double.compare(b.getPositionWeight(), a.getPositionWeight());
                    }
                    return applyOrder(result, desc);
                }
            }
        }
    }

}
