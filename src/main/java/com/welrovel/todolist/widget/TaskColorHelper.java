/*
 * Gives habit tasks colors from a fixed eight-color palette for widget drawing. buildTaskColorMap
 * hands out palette entries in ascending taskId order to habit tasks that have not ended.
 * getTaskColor looks an id up in that map and, when it is absent, derives a color from the id
 * alone.
 */
package com.welrovel.todolist.widget;

import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.RepeatTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务颜色映射工具类
 */
public final class TaskColorHelper {

    public static final int[] TASK_COLORS = {
            0xFF33A3DC, // 蓝 #33A3DC
            0xFFF47920, // 橙 #F47920
            0xFF45B97C, // 绿 #45B97C
            0xFFEF5B9C, // 粉 #EF5B9C
            0xFF694D9F, // 紫 #694D9F
            0xFFFFC20E, // 黄 #FFC20E
            0xFF00A6AC, // 青 #00A6AC
            0xFFC63C26, // 红 #C63C26
    };

    private TaskColorHelper() {}

    /**
     * 构建 taskId→颜色 映射，按 taskId 升序依次分配颜色
     */
    public static Map<Long, Integer> buildTaskColorMap() {
        List<Long> taskIds = new ArrayList<>();
        List<Task> tasks = TaskRepository.findAllHabitTasks();
        if (tasks != null) {
            for (Task task : tasks) {
                if (!RepeatTaskManager.getInstance().isTaskEnded(task)) {
                    taskIds.add(task.getTaskId());
                }
            }
        }
        // Sorting makes the mapping depend only on the set of ids, not on repository order; the
        // ninth id wraps to the first color (8 % 8 = 0).
        taskIds.sort(Long::compare);

        Map<Long, Integer> map = new java.util.HashMap<>();
        for (int i = 0; i < taskIds.size(); i++) {
            map.put(taskIds.get(i), TASK_COLORS[i % TASK_COLORS.length]);
        }
        return map;
    }

    /**
     * 获取单个任务颜色（未映射时按 taskId 取模）
     */
    public static int getTaskColor(Map<Long, Integer> map, long taskId) {
        Integer color = map.get(taskId);
        if (color != null) return color;
        // fallback: deterministic color based on taskId
        return TASK_COLORS[(int) (Math.abs(taskId) % TASK_COLORS.length)];
    }
}
