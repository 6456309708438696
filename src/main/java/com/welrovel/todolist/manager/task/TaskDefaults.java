/*
 * Reads configured defaults for new tasks through TaskConfigAction and applies them to tasks or
 * turns them into display text. applyDefaults fills only an unset start time, level and tag list
 * on top-level tasks, with the start time taken from getDefaultStartTime. Default tags are stored
 * as a comma-separated id string; getDefaultTagIds parses it and keeps only ids that TagActions
 * can still find, and joinTagIds writes the same format. The label methods map mode, level and tag
 * values to strings, falling back to the "none" string.
 */
package com.welrovel.todolist.manager.task;

import android.content.Context;
import android.text.TextUtils;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.ConfigSettingTask;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskDefaults {

    /**
     * 将任务默认值应用到任务对象
     *
     * @param task 任务对象
     */
    public static void applyDefaults(Task task) {
        if (task == null || task.getParentTaskId() != 0) {
            // 子任务不继承默认值
            return;
        }
        // 默认时间
        if (task.getStartTime() == 0) {
            long defaultTime = getDefaultStartTime();
            if (defaultTime != 0) {
                task.setStartTime(defaultTime);
                task.setOriginTime(defaultTime);
            }
        }
        // 默认优先级
        if (task.getLevel() == Task.LEVEL_NO) {
            int defaultLevel = getDefaultLevel();
            // A configured level of 0 means no default, so the task keeps its current level.
            if (defaultLevel != 0) {
                task.setLevel(defaultLevel);
            }
        }
        // 默认标签
        if (task.getTagList() == null || task.getTagList().isEmpty()) {
            List<Long> tagIds = getDefaultTagIds();
            for (Long tagId : tagIds) {
                task.addTag(tagId);
            }
        }
    }

    /**
     * 获取默认开始时间（毫秒时间戳），未设置则返回 0
     *
     * @return long
     */
    public static long getDefaultStartTime() {
        // Reads the mode and the clock on every call: TODAY and TOMORROW give that day's start,
        // NOW gives the current millisecond, and NONE or any unknown mode gives 0.
        int mode = TaskConfigAction.getDefaultDateMode();
        long now = System.currentTimeMillis();
        switch (mode) {
            case ConfigSettingTask.DEFAULT_DATE_TODAY:
                return DateUtils.getDayStartMillis(now);
            case ConfigSettingTask.DEFAULT_DATE_NOW:
                return now;
            case ConfigSettingTask.DEFAULT_DATE_TOMORROW:
                return DateUtils.getDayStartMillis(DateUtils.addDaysMillis(now, 1));
            case ConfigSettingTask.DEFAULT_DATE_NONE:
            default:
                return 0;
        }
    }

    /**
     * 构建默认的任务时间对象
     *
     * @return TaskTime 或 null
     */
    public static TaskTime createDefaultTime() {
        long defaultStart = getDefaultStartTime();
        if (defaultStart == 0) {
            return null;
        }
        TaskTime taskTime = new TaskTime();
        taskTime.setStartTime(defaultStart);
        taskTime.setOriginTime(defaultStart);
        // A notice at the start time is added only in NOW mode, and not when
        // DateUtils.isMidnightTime reports the start as midnight.
        if (TaskConfigAction.getDefaultDateMode() == ConfigSettingTask.DEFAULT_DATE_NOW && !DateUtils.isMidnightTime(defaultStart)) {
            List<TaskNotice> notices = new ArrayList<>();
            notices.add(new TaskNotice(TaskNotice.MODE_ADVANCE, defaultStart, MyApplication.getInstance().getString(R.string.timely_reminder)));
            taskTime.setTaskNotices(notices);
        }
        return taskTime;
    }

    /**
     * 获取默认优先级
     *
     * @return int
     */
    public static int getDefaultLevel() {
        return TaskConfigAction.getDefaultLevel();
    }

    /**
     * 获取默认标签ID列表
     *
     * @return List<Long>
     */
    public static List<Long> getDefaultTagIds() {
        List<Long> tagIds = new ArrayList<>();
        String idsStr = TaskConfigAction.getDefaultTagIds();
        if (TextUtils.isEmpty(idsStr)) {
            return tagIds;
        }
        String[] ids = idsStr.split(",");
        for (String id : ids) {
            if (!TextUtils.isEmpty(id)) {
                try {
                    long tagId = Long.parseLong(id.trim());
                    if (TagActions.findTagById(tagId) != null) {
                        tagIds.add(tagId);
                    }
                } catch (NumberFormatException ignored) {
                    // 无效ID忽略
                }
            }
        }
        return tagIds;
    }

    /**
     * 获取默认标签对象列表（过滤掉不存在的标签）
     *
     * @return List<Tag>
     */
    public static List<Tag> getDefaultTags() {
        // Looks each id up again to get its Tag, keeping the order of the stored string.
        List<Tag> tags = new ArrayList<>();
        for (Long tagId : getDefaultTagIds()) {
            Tag tag = TagActions.findTagById(tagId);
            if (tag != null) {
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     * 获取默认标签名称文本
     *
     * @param context Context
     * @return String
     */
    public static String getTagNamesText(Context context) {
        // Joins the names with "、", or returns the "none" string when no default tag exists.
        List<Tag> tags = getDefaultTags();
        if (tags.isEmpty()) {
            return context.getString(R.string.none);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            if (i > 0) {
                sb.append("、");
            }
            sb.append(tags.get(i).getTagName());
        }
        return sb.toString();
    }

    /**
     * 获取日期模式的显示名称
     *
     * @param context Context
     * @param mode    模式值
     * @return String
     */
    public static String getDateLabel(Context context, int mode) {
        switch (mode) {
            case ConfigSettingTask.DEFAULT_DATE_TODAY:
                return context.getString(R.string.default_date_today);
            case ConfigSettingTask.DEFAULT_DATE_NOW:
                return context.getString(R.string.default_date_now);
            case ConfigSettingTask.DEFAULT_DATE_TOMORROW:
                return context.getString(R.string.tomorrow);
            default:
                return context.getString(R.string.none);
        }
    }

    /**
     * 获取优先级的显示名称
     *
     * @param context Context
     * @param level   级别值
     * @return String
     */
    public static String getLevelLabel(Context context, int level) {
        // Levels 1, 2 and 3 map to low, middle and high; 0 and any other value show as none.
        switch (level) {
            case 1:
                return context.getString(R.string.level_low);
            case 2:
                return context.getString(R.string.level_middle);
            case 3:
                return context.getString(R.string.level_high);
            case 0:
            default:
                return context.getString(R.string.none);
        }
    }

    /**
     * 将标签对象列表转为逗号分隔的ID字符串
     *
     * @param tags 标签列表
     * @return 如 "1,2,3"
     */
    public static String joinTagIds(List<Tag> tags) {
        // Writes the format getDefaultTagIds reads; a null or empty list gives "", which reads
        // back as no tags.
        if (tags == null || tags.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(tags.get(i).getTagId());
        }
        return sb.toString();
    }

    /**
     * 同 {@link #getDateLabel(Context, int)}
     */
    public static String getDefaultDateText(Context context, int mode) {
        return getDateLabel(context, mode);
    }

    /**
     * 同 {@link #getLevelLabel(Context, int)}
     */
    public static String getDefaultLevelText(Context context, int level) {
        return getLevelLabel(context, level);
    }

    /**
     * 同 {@link #getTagNamesText(Context)}
     */
    public static String getDefaultTagText(Context context) {
        return getTagNamesText(context);
    }

    /**
     * 同 {@link #joinTagIds(List)}
     */
    public static String serializeTagIds(List<Tag> tags) {
        return joinTagIds(tags);
    }
}
