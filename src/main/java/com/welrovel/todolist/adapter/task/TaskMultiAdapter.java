/*
 * Supplies the task rows for the quadrant page, choosing each row's view type from whether every
 * ancestor task above it in the list is expanded. It also stores a selected day and a per-day
 * habit snapshot, which callers set and read back. isParentsExpanded depends on list order: it
 * walks upward from a row to the parent, then that parent's parent, until it reaches a group
 * header or the top. DayTaskData is built once per day by create, which loads check-in history,
 * habit info and repeat settings for the habit tasks in that list, then answers lookups by task ID
 * from its maps.
 */
package com.welrovel.todolist.adapter.task;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.welrovel.todolist.adapter.task.fourQuadrants.FourQuadrantsNotExpandProvider;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.utils.DateUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.LitePal;

/**
 * 象限页面任务列表
 */
public class TaskMultiAdapter extends TaskListAdapter5 implements LoadMoreModule {

    public static final int TYPE_GROUP = 1;

    /**
     * Returned by getItemType when the row's ancestors and enclosing group are all expanded;
     * TYPE_TASK_COLLAPSE is returned otherwise.
     */
    public static final int TYPE_TASK_EXPAND = 2;

    public static final int TYPE_TASK_COLLAPSE = 3;

    /**
     * Null until setDayInfo is called; this class only stores and returns it.
     */
    private DayTaskData dayInfo;

    /**
     * Zero means no day has been chosen, and getDate then substitutes the start of today.
     */
    private long date;

    public TaskMultiAdapter() {
        addItemProvider(new CalendarWeekGridTaskAdapter());
        addItemProvider(new FourQuadrantsNotExpandProvider());
    }

    @Override
    protected int getItemType(@org.jetbrains.annotations.NotNull List<? extends Object> data, int position) {
        // The type depends only on the expand state of rows above this one, not on the task's own
        // fields.
        boolean isExpand = isParentsExpanded(position, (Task)data.get(position));
        if (isExpand) {
            return TYPE_TASK_EXPAND;
        } else {
            return TYPE_TASK_COLLAPSE;
        }
    }

    public DayTaskData getDayInfo() {
        return dayInfo;
    }

    public void setDayInfo(DayTaskData dayInfo) {
        this.dayInfo = dayInfo;
    }

    public long getDate() {
        // An unset date falls back to the start of the current day, computed on each call, so the
        // value moves forward after midnight instead of being fixed once.
        if (date == 0) {
            return DateUtils.getDayStartMillis(System.currentTimeMillis());
        }
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * 判断任务全部祖先任务是否展开
     *
     * @param position  当前位置
     * @param task      当前任务
     * @return  true -> 全部展开 其他 -> 折叠
     */
    public boolean isParentsExpanded(int position, Task task) {
        long parentId = task.getParentTaskId();
        // Parents must sit above their children; on each match the scan switches parentId to that
        // parent's own parent. Example: a task with parent 10 finds expanded task 10 whose parent
        // is 3, then finds task 3 collapsed and returns false.
        for (int i = position - 1; i >= 0; i--) {
            Object item = getItem(i);
            if (item instanceof Task) {
                Task parentTask = (Task) item;
                if (parentTask.getTaskId() == parentId) {
                    if (parentTask.isExpand()) {
                        parentId = parentTask.getParentTaskId();
                    } else {
                        return false;
                    }
                }
            } else if (item instanceof CommonGroup) {
                // The first group header above the row decides the result, whatever ancestors
                // remain unchecked.
                return ((CommonGroup) item).isExpand();
            }
        }
        // Reaching the top without a collapsed ancestor or a header counts as expanded, as does a
        // parent ID that matches no row.
        return true;
    }

    /**
     * Snapshot of habit data for a single day, keyed by task ID; the collections are filled only
     * inside create and then only read.
     */
    public static class DayTaskData {
        private final long dayStart;
        private final Set<Long> habitTaskIds = new HashSet<>();
        private final Map<Long, ClockedHistory> clockedHistories = new HashMap<>();
        private final Set<Long> completeTaskIds = new HashSet<>();
        private final Map<Long, HabitInfo> habitInfos = new HashMap<>();
        private final Map<Long, TaskRepeat> taskRepeats = new HashMap<>();

        private DayTaskData(long dayStart) {
            this.dayStart = dayStart;
        }

        public static DayTaskData create(List<Object> dataTasks, long day) {
            long dayStart = DateUtils.getDayStartMillis(day);
            DayTaskData data = new DayTaskData(dayStart);
            // Null or empty input, or input with no habit tasks, yields an empty snapshot without
            // any database query.
            if (dataTasks == null || dataTasks.isEmpty()) {
                return data;
            }
            for (Object item : dataTasks) {
                if (item instanceof Task) {
                    Task task = (Task) item;
                    // 习惯类型任务
                    if (task.getTaskType() == Task.TYPE_HABIT) {
                        data.habitTaskIds.add(task.getTaskId());
                    }
                }
            }
            if (data.habitTaskIds.isEmpty()) {
                return data;
            }

            StringBuilder idsBuilder = new StringBuilder();
            for (Long taskId : data.habitTaskIds) {
                if (idsBuilder.length() > 0) {
                    idsBuilder.append(",");
                }
                idsBuilder.append(taskId);
            }

            // IDs are joined with commas, so tasks 4 and 7 give "taskId in (4,7)"; the same
            // condition serves all three queries below.
            String inCondition = "taskId in (" + idsBuilder + ")";

            // Only records whose time equals this day's start are read, newest update first, so
            // the map keeps the latest record per task, while completeTaskIds takes a task if any
            // of its records is complete.
            List<ClockedHistory> histories = LitePal.where(inCondition + " and time = ?", dayStart + "")
                    .order("updateTime desc")
                    .find(ClockedHistory.class);
            for (ClockedHistory history : histories) {
                if (!data.clockedHistories.containsKey(history.getTaskId())) {
                    data.clockedHistories.put(history.getTaskId(), history);
                }
                if (history.isComplete()) {
                    data.completeTaskIds.add(history.getTaskId());
                }
            }

            List<HabitInfo> infos = LitePal.where(inCondition).find(HabitInfo.class);
            for (HabitInfo info : infos) {
                // If several rows share a task ID, the first one returned is kept.
                if (!data.habitInfos.containsKey(info.getTaskId())) {
                    data.habitInfos.put(info.getTaskId(), info);
                }
            }

            // Only the taskId and repeatMode columns are loaded, so other fields of these objects
            // are not filled from the database.
            List<TaskRepeat> repeats = LitePal.select("taskId", "repeatMode")
                    .where(inCondition)
                    .find(TaskRepeat.class);
            for (TaskRepeat repeat : repeats) {
                if (!data.taskRepeats.containsKey(repeat.getTaskId())) {
                    data.taskRepeats.put(repeat.getTaskId(), repeat);
                }
            }
            return data;
        }

        public boolean isHabitOnDay(long taskId, long day) {
            // Any other day yields false, even for a habit task, because the snapshot holds data
            // for one day only.
            return dayStart == DateUtils.getDayStartMillis(day) && habitTaskIds.contains(taskId);
        }

        public ClockedHistory getClockedHistory(long taskId) {
            return clockedHistories.get(taskId);
        }

        public HabitInfo getHabitInfo(long taskId) {
            return habitInfos.get(taskId);
        }

        public TaskRepeat getTaskRepeat(long taskId) {
            return taskRepeats.get(taskId);
        }

        public boolean isTaskComplete(long taskId) {
            return completeTaskIds.contains(taskId);
        }
    }

}
