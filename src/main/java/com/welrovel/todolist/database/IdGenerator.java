/*
 * Generates local long primary keys by joining a millisecond timestamp with the current user's id,
 * or 0 when there is no application or user. generateId is synchronized and remembers its last
 * timestamp, so keys keep increasing within one process. It also queries the given table and skips
 * any key that is already stored.
 */
package com.welrovel.todolist.database;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.User;

import org.litepal.LitePal;

/**
 * 本地主键生成器，由时间戳与用户 id 拼接，重复时时间戳自增。
 */
public final class IdGenerator {
    private static long lastTimeMillis;

    private IdGenerator() {
    }

    /**
     * 基于时间戳 + userId 生成候选 id；若库中已存在则时间戳 +1 重试。
     *
     * @param entityClass 实体类，用于查重
     * @param idFieldName 主键字段名
     */
    public static synchronized long generateId(Class<?> entityClass, String idFieldName) {
        MyApplication app = MyApplication.getInstance();
        User user = app != null ? app.getCurrentUser() : null;
        int userId = user != null ? user.getUserId() : 0;
        long candidateTimeMillis = System.currentTimeMillis();
        if (candidateTimeMillis <= lastTimeMillis) {
            candidateTimeMillis = lastTimeMillis + 1;
        }

        long candidateId = composeId(candidateTimeMillis, userId);
        while (LitePal.isExist(entityClass, idFieldName + " = ?", String.valueOf(candidateId))) {
            candidateTimeMillis += 1;
            candidateId = composeId(candidateTimeMillis, userId);
        }

        lastTimeMillis = candidateTimeMillis;
        return candidateId;
    }

    /**
     * 取毫秒时间戳第 3 到第 13 位（不足 13 位时取全部）后拼接 userId，得到 long 主键。
     */
    private static long composeId(long timeMillis, int userId) {
        String timePart = String.valueOf(timeMillis);
        if (timePart.length() >= 13) {
            // For 1712345678901 and userId 7, this keeps "12345678901" and returns 123456789017.
            // Long.parseLong drops any leading zeros in the part that is kept.
            timePart = timePart.substring(2, 13);
        }
        return Long.parseLong(timePart + userId);
    }
}
