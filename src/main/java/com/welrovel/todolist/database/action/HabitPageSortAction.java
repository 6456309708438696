/*
 * Stores a sort weight for each habit task of the current user, so the habit page order can be
 * rebuilt later. Saving walks the list as shown, and reading returns a taskId-to-weight map.
 * getSortMap and saveSort only delegate to these two methods.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.HabitPageSort;
import com.welrovel.todolist.database.entity.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class HabitPageSortAction {
    /**
     * 获取用户已保存的习惯分页排序顺序
     *
     * @return key=taskId，value=sortWeight
     */
    public static Map<Long, Double> getHabitPageSortWeights() {
        Map<Long, Double> map = new HashMap<>();
        // Reads only the current user's rows; with none stored, the map is empty.
        List<HabitPageSort> sorts = LitePal.where("userId = ?", MyApplication.getInstance().getCurrentUser().getUserId() + "")
                .find(HabitPageSort.class);
        if (sorts != null) {
            for (HabitPageSort sort : sorts) {
                map.put(sort.getTaskId(), sort.getSortWeight());
            }
        }
        return map;
    }

    /**
     * 按当前列表顺序保存习惯分页排序权重
     * <p>
     * 列表越靠前，sortWeight 越大。
     *
     * @param taskList 习惯页排序后的列表
     */
    public static void saveHabitPageSorts(List<Object> taskList) {
        if (taskList == null || taskList.isEmpty()) {
            return;
        }
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        int size = taskList.size();
        for (int i = 0; i < size; i++) {
            Object item = taskList.get(i);
            // Non-Task entries are skipped but still use up their index, so each weight follows
            // the position in the full list.
            if (!(item instanceof Task)) {
                continue;
            }
            Task task = (Task) item;
            HabitPageSort sort = LitePal.where("userId = ? and taskId = ?",
                            userId + "", task.getTaskId() + "")
                    .findFirst(HabitPageSort.class);
            if (sort == null) {
                sort = new HabitPageSort();
                sort.setUserId(userId);
                sort.setTaskId(task.getTaskId());
            }
            // The first item gets the highest weight: for a list of 3, positions 0, 1 and 2 get 3,
            // 2 and 1. Tasks missing from this list keep their old weights.
            sort.setSortWeight(size - i);
            sort.save();
        }
    }

    /**
     * The saved habit page order: task id to sort weight.
     */
    public static Map<Long, Double> getSortMap() {
        return getHabitPageSortWeights();
    }

    /**
     * Saves the habit page order from the list as shown, first item highest.
     */
    public static void saveSort(List<Object> taskList) {
        saveHabitPageSorts(taskList);
    }
}
