/*
 * Keeps one HabitCache row per taskId in LitePal, overwriting the stored row on save and reading
 * it back by task id.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.HabitCache;

import org.litepal.LitePal;

public class HabitCacheAction {

    /**
     * 保存习惯缓存到数据库
     *
     * @param habitCache 缓存信息
     */
    public static void saveHabitCache(HabitCache habitCache) {
        // 查询任务id的缓存表
        HabitCache dbHabitCache = LitePal.where("taskId = ?", habitCache.getTaskId() + "")
                .findFirst(HabitCache.class);
        if (dbHabitCache != null) {
            // Reusing the stored row's id makes save update it in place instead of adding a second
            // row for the task.
            habitCache.assignBaseObjId(dbHabitCache.getId());
        }
        habitCache.save();
    }

    /**
     * 获取缓存数据
     *
     * @param taskId 任务id
     * @return 缓存数据
     */
    public static HabitCache findHabitCacheByTaskId(long taskId) {
        return LitePal.where("taskId = ?", taskId + "")
                .findFirst(HabitCache.class);
    }
}
