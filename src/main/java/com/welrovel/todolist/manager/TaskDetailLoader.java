/*
 * Builds display details for a list of tasks: a search snippet, an attachment flag, the address,
 * tags, repeat and notice flags, and today's habit check-in. It does this with a fixed set of
 * batched database queries instead of one lookup per task. A first pass collects the related ids
 * and creates an empty detail per task id. Each table is then queried through queryInBatches in
 * chunks of up to 300 ids using SQL IN clauses, and the rows are indexed into maps and sets. A
 * second pass fills each detail from them, and any RuntimeException yields an empty map.
 */
package com.welrovel.todolist.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.LitePal;

/**
 * 任务详情查询器
 * 批量查询任务的详情信息
 */
public class TaskDetailLoader {
    private static final int BATCH_SIZE = 300;

    /**
     * Public result fields. Anything not found keeps its default: false, null, or an empty tag
     * list.
     */
    public boolean hasAddress;
    public boolean hasFiles;
    /**
     * Holds tags in the order of the task's tag ids; ids with no Tag row are left out.
     */
    public List<Tag> tags = new ArrayList<>();
    public boolean hasRepeat;
    public boolean hasNotice;
    public boolean hasClocked;
    /**
     * Already cut to the configured number of lines by truncateSearchText.
     */
    public String searchText;
    public String address;

    /**
     * 查询任务详情
     */
    public static Map<Long, TaskDetailLoader> buildDetails(List<Task> taskList) {
        if (taskList == null || taskList.isEmpty()) {
            return new HashMap<>();
        }
        try {
            return buildDetailsInternal(taskList);
        } catch (RuntimeException e) {
            LogUtils.e(e);
            return new HashMap<>();
        }
    }

    private static Map<Long, TaskDetailLoader> buildDetailsInternal(List<Task> taskList) {
        Map<Long, TaskDetailLoader> detailMap = new HashMap<>();
        List<Long> contentIds = new ArrayList<>();
        List<Long> addressIds = new ArrayList<>();
        List<Long> taskIds = new ArrayList<>();
        List<Long> clockedQueryIds = new ArrayList<>();
        Set<Long> tagIds = new HashSet<>();

        // 在一次遍历中收集所有需要批量查询的 ID，并预先初始化 detail
        // 用于后续合并 detail
        for (Task task : taskList) {
            // Null tasks are skipped here and in the merge pass alike.
            if (task == null) {
                continue;
            }
            detailMap.put(task.getTaskId(), new TaskDetailLoader());
            taskIds.add(task.getTaskId());
            // A content or address id of 0 means none, so it is not queried.
            if (task.getContentId() != 0L) {
                contentIds.add(task.getContentId());
            }
            if (task.getAddressId() != 0L) {
                addressIds.add(task.getAddressId());
            }
            if (task.getTagList() != null) {
                // The set removes duplicates when tasks share tags, so each tag is queried once.
                tagIds.addAll(task.getTagList());
            }
            // Check-ins are looked up only for habit tasks.
            if (task.getTaskType() == Task.TYPE_HABIT) {
                clockedQueryIds.add(task.getTaskId());
            }
        }

        // 逐批查询内容、地址信息
        Map<Long, TaskContent> contentMap = new HashMap<>();
        for (TaskContent content : queryInBatches(contentIds, TaskDetailLoader::queryContents)) {
            contentMap.put(content.getContentId(), content);
        }
        Map<Long, TaskAddress> addressMap = new HashMap<>();
        for (TaskAddress taskAddress : queryInBatches(addressIds, TaskDetailLoader::queryAddresses)) {
            addressMap.put(taskAddress.getAddressId(), taskAddress);
        }
        Map<Long, Tag> tagMap = new HashMap<>();
        for (Tag tag : queryInBatches(new ArrayList<>(tagIds), TaskDetailLoader::queryTags)) {
            tagMap.put(tag.getTagId(), tag);
        }
        Set<Long> repeatTaskIds = new HashSet<>();
        // Only whether a repeat row exists for the task matters.
        for (TaskRepeat repeat : queryInBatches(taskIds, TaskDetailLoader::queryRepeats)) {
            repeatTaskIds.add(repeat.getTaskId());
        }
        // Notices are grouped by task id for the merge pass.
        Map<Long, List<TaskNotice>> noticeMap = new HashMap<>();
        for (TaskNotice notice : queryInBatches(taskIds, TaskDetailLoader::queryNotices)) {
            List<TaskNotice> notices = noticeMap.get(notice.getTaskId());
            if (notices == null) {
                notices = new ArrayList<>();
                noticeMap.put(notice.getTaskId(), notices);
            }
            notices.add(notice);
        }
        Set<Long> clockedTaskIds = new HashSet<>();
        if (!clockedQueryIds.isEmpty()) {
            // 查询今日打卡记录
            long today = DateUtils.getDayStartMillis(System.currentTimeMillis());
            for (ClockedHistory history : queryInBatches(clockedQueryIds, ids -> queryClockedHistory(today, ids))) {
                clockedTaskIds.add(history.getTaskId());
            }
        }
        // 合并每个 task 的 detail
        int contentLineNum = TaskConfigAction.getContentLineNum();
        // Reading the time once means every task is compared against the same instant.
        long now = System.currentTimeMillis();
        for (Task task : taskList) {
            if (task == null) {
                continue;
            }
            TaskDetailLoader detail = detailMap.get(task.getTaskId());

            // 合并 searchText 和 hasFiles
            TaskContent taskContent = contentMap.get(task.getContentId());
            if (taskContent != null) {
                detail.searchText = truncateSearchText(taskContent.getSearchText(), contentLineNum);
                detail.hasFiles = !TextUtils.isEmpty(taskContent.getFileList());
            }

            // 合并 address 和 hasAddress
            TaskAddress taskAddress = addressMap.get(task.getAddressId());
            if (taskAddress != null) {
                detail.hasAddress = true;
                detail.address = taskAddress.getPoiAddress();
            }

            // 合并 tags
            if (task.getTagList() != null) {
                for (Long tagId : task.getTagList()) {
                    Tag tag = tagMap.get(tagId);
                    if (tag != null) {
                        detail.tags.add(tag);
                    }
                }
            }

            // 合并 hasRepeat
            detail.hasRepeat = repeatTaskIds.contains(task.getTaskId());

            // 合并 hasNotice，注意分支逻辑：非重复任务只需要关注未来的通知
            List<TaskNotice> notices = noticeMap.get(task.getTaskId());
            if (notices != null) {
                // Example: a non-repeating task with one past and one future notice gets true, and
                // one with only past notices gets false. A repeating task with any notice gets
                // true.
                if (!detail.hasRepeat) {
                    // 非重复任务只关注未来的通知
                    for (TaskNotice notice : notices) {
                        if (notice.getTime() > now) {
                            detail.hasNotice = true;
                            break;
                        }
                    }
                } else {
                    // 重复任务只要有通知即可
                    detail.hasNotice = !notices.isEmpty();
                }
            }

            // 合并 hasClocked
            detail.hasClocked = clockedTaskIds.contains(task.getTaskId());
        }

        // 返回所有 detail
        return detailMap;
    }

    /**
     * Only the columns used during the merge are loaded; other fields of the returned objects stay
     * at their defaults.
     */
    private static List<TaskContent> queryContents(List<Long> contentIds) {
        return LitePal.select("contentId", "searchText", "fileList")
                .where(buildInClause("contentId", contentIds))
                .find(TaskContent.class);
    }

    private static List<TaskAddress> queryAddresses(List<Long> addressIds) {
        return LitePal.select("addressId", "poiAddress")
                .where(buildInClause("addressId", addressIds))
                .find(TaskAddress.class);
    }

    private static List<Tag> queryTags(List<Long> tagIds) {
        return LitePal.where(buildInClause("tagId", tagIds)).find(Tag.class);
    }

    private static List<TaskRepeat> queryRepeats(List<Long> taskIds) {
        return LitePal.select("taskId")
                .where(buildInClause("taskId", taskIds))
                .find(TaskRepeat.class);
    }

    private static List<TaskNotice> queryNotices(List<Long> taskIds) {
        return LitePal.select("taskId", "time")
                .where(buildInClause("taskId", taskIds))
                .find(TaskNotice.class);
    }

    private static List<ClockedHistory> queryClockedHistory(long today, List<Long> taskIds) {
        // The ids are longs, so the concatenated SQL contains only digits, commas and today's
        // number.
        return LitePal.select("taskId")
                .where("complete = 1 and time = " + today
                        + " and " + buildInClause("taskId", taskIds))
                .find(ClockedHistory.class);
    }

    /**
     * Keeps the text before the Nth newline. Example: "a\nb\nc" with N = 2 finds newlines at index
     * 1 and 3 and returns "a\nb". Empty text, a non-positive N or fewer than N newlines returns
     * the text unchanged.
     */
    private static String truncateSearchText(String searchText, int contentLineNum) {
        if (TextUtils.isEmpty(searchText) || contentLineNum <= 0) {
            return searchText;
        }
        int lineCount = 0;
        for (int i = 0; i < searchText.length(); i++) {
            if (searchText.charAt(i) == '\n') {
                lineCount++;
                if (lineCount >= contentLineNum) {
                    return searchText.substring(0, i);
                }
            }
        }
        return searchText;
    }

    /**
     * Example: "taskId" with [3, 7] gives "taskId in (3,7)". queryInBatches never passes an empty
     * list here.
     */
    private static String buildInClause(String column, List<Long> ids) {
        StringBuilder builder = new StringBuilder();
        builder.append(column).append(" in (");
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(ids.get(i));
        }
        return builder.append(')').toString();
    }

    /**
     * Example: 650 ids run three queries over [0,300), [300,600) and [600,650), and their results
     * are concatenated. A null batch result is skipped.
     */
    private static <T> List<T> queryInBatches(List<Long> ids, BatchQuery<T> batchQuery) {
        List<T> result = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        for (int start = 0; start < ids.size(); start += BATCH_SIZE) {
            int end = Math.min(start + BATCH_SIZE, ids.size());
            List<T> batchResult = batchQuery.query(ids.subList(start, end));
            if (batchResult != null) {
                result.addAll(batchResult);
            }
        }
        return result;
    }

    /**
     * Lets each query method, or a lambda that fixes extra arguments, be run per batch.
     */
    private interface BatchQuery<T> {
        List<T> query(List<Long> ids);
    }
}
