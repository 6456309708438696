/*
 * Stores task body text (TaskContent) in LitePal, rebuilding a derived searchtext column on every
 * save and deleting remote attachments when a body is removed. startSearchTextBackfill runs once
 * per process and starts a daemon thread that fills searchtext, in id-ordered batches, for rows
 * still lacking it. Runnables queued with addPendingTask wait until that backfill finishes and are
 * then handed to DelayUtils.post. The pendingTasks list and the pendingFlushed flag are shared by
 * callers and the backfill thread under the list's lock.
 */
package com.welrovel.todolist.database.action;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.entity.FileInfo;
import com.welrovel.todolist.manager.OssFileManager;
import com.welrovel.todolist.utils.DelayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.litepal.LitePal;

public class TaskContentAction {
    /**
     * Set by the first startSearchTextBackfill call; later calls see true and return.
     */
    private static final AtomicBoolean backfillStarted = new AtomicBoolean(false);
    private static final List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Becomes true when the backfill finishes and is never reset; from then on addPendingTask
     * stores nothing.
     */
    private static volatile boolean pendingFlushed = false;
    /**
     * Number of rows read and updated per backfill transaction.
     */
    private static final int BATCH_SIZE = 200;

    /**
     * 保存清单正文内容
     *
     * @param taskContent 正文内容
     */
    public static long saveTaskContent(TaskContent taskContent) {
        // A contentId of 0 marks a body with no id yet; an existing id is kept.
        if (taskContent.getContentId() == 0) {
            taskContent.setContentId(generateContentId());
        }
        // A null file list is stored as an empty string instead.
        if (TextUtils.isEmpty(taskContent.getFileList())) {
            taskContent.setFileList("");
        }
        taskContent.setSearchText(TaskContent.buildSearchText(taskContent.getContent()));
        taskContent.save();
        return taskContent.getContentId();
    }

    /**
     * Rebuilds only the derived search text from the current content, saves, and returns
     * contentId.
     */
    public static long updateSearchText(TaskContent taskContent) {
        taskContent.setSearchText(TaskContent.buildSearchText(taskContent.getContent()));
        taskContent.save();
        return taskContent.getContentId();
    }

    public static void addPendingTask(Runnable task) {
        if (task == null) {
            return;
        }
        synchronized (pendingTasks) {
            // Once flushed, a new task is neither stored nor run here; checking under the lock
            // keeps a task from slipping in after flushPendingTasks has copied the list.
            if (pendingFlushed) {
                return;
            }
            pendingTasks.add(task);
        }
    }

    public static void removePendingTask(Runnable task) {
        synchronized (pendingTasks) {
            // List.remove matches by equals, so the caller must pass the same Runnable it queued.
            pendingTasks.remove(task);
        }
    }

    /**
     * 删除清单正文内容
     * @param contentId 内容id
     */
    public static void deleteTaskContent(long contentId) {
        TaskContent content = findTaskContentById(contentId);
        // Attachments are read from the stored row before it is deleted, because the file list
        // goes with the row.
        deleteTaskAttachments(content);

        if (content != null) {
            // Deletes by contentId, and only when the row was found.
            LitePal.deleteAll(TaskContent.class, "contentId = ?", contentId + "");
        }
    }

    /**
     * 删除清单正文中的附件
     *
     * @param content 清单正文
     */
    private static void deleteTaskAttachments(TaskContent content) {
        if (content == null || content.getFileList() == null) {
            return;
        }
        // fileList holds a JSON array of FileInfo; each entry with a non-empty remotePath is
        // removed through OssFileManager, and entries without one are skipped.
        List<FileInfo> fileInfos = new Gson().fromJson(
                content.getFileList(),
                new TypeToken<List<FileInfo>>() {
                }.getType()
        );
        if (fileInfos == null || fileInfos.size() <= 0) {
            return;
        }
        for (FileInfo fileInfo : fileInfos) {
            if (!TextUtils.isEmpty(fileInfo.getRemotePath())) {
                OssFileManager.getInstance().deleteStoreOption(fileInfo.getRemotePath());
            }
        }
    }

    /**
     * 生成清单正文id
     *
     * @return id
     */
    public static long generateContentId() {
        return IdGenerator.generateId(TaskContent.class, "contentId");
    }

    /**
     * 根据id查询任务正文内容
     *
     * @param contentId 内容id
     * @return 正文内容
     */
    public static TaskContent findTaskContentById(long contentId) {
        return LitePal.where("contentId = ?", contentId + "").findFirst(TaskContent.class);
    }

    /**
     * 根据附件查询使用的内容数量
     *
     * @param fileName 附件名
     * @return 数量
     */
    public static int countByFileName(String fileName) {
        // A substring LIKE over the stored JSON text, so a name that is part of a longer file name
        // also counts.
        return LitePal.where("filelist like ?", "%" + fileName + "%").count(TaskContent.class);
    }

    public static void startSearchTextBackfill() {
        // compareAndSet lets only the first caller start the thread.
        if (!backfillStarted.compareAndSet(false, true)) {
            return;
        }
        Thread thread = new Thread(TaskContentAction::backfillSearchText,
                "search-text-backfill");
        // As a daemon, the thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 分批为缺少搜索文本的正文补写 searchtext，完成后执行等待中的任务
     */
    private static void backfillSearchText() {
        try {
            long lastId = 0L;
            while (!Thread.currentThread().isInterrupted()) {
                // Keyset paging: each batch takes up to 200 rows with an id above the last one
                // handled and searchtext still null, loading only id and content.
                List<TaskContent> contents = LitePal.select("id", "content")
                        .where("id > ? and searchtext is null", String.valueOf(lastId))
                        .order("id asc")
                        .limit(BATCH_SIZE)
                        .find(TaskContent.class);
                // With no rows left, the backfill ends and releases the pending tasks; an
                // interrupt or an exception returns without releasing them.
                if (contents == null || contents.isEmpty()) {
                    flushPendingTasks();
                    return;
                }
                int size = contents.size();
                long[] ids = new long[size];
                String[] texts = new String[size];
                for (int i = 0; i < size; i++) {
                    TaskContent content = contents.get(i);
                    ids[i] = content.getId();
                    texts[i] = TaskContent.buildSearchText(content.getContent());
                }
                // lastId moves past the whole batch, so a row whose text stays null is not read
                // again and the loop always advances.
                lastId = ids[size - 1];
                SQLiteDatabase database = LitePal.getDatabase();
                database.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < size; i++) {
                        values.put("searchtext", texts[i]);
                        // The where clause repeats searchtext is null, so a row that
                        // saveTaskContent filled in the meantime is not overwritten with this
                        // older read.
                        database.update(
                                "taskcontent",
                                values,
                                "id = ? and searchtext is null",
                                new String[]{String.valueOf(ids[i])}
                        );
                    }
                    // One transaction per batch; without setTransactionSuccessful, endTransaction
                    // rolls the batch back.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                try {
                    // A short pause between batches; an interrupt here restores the flag and stops
                    // the loop.
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        } catch (Exception e) {
            // Any database error is logged and ends the backfill, leaving the pending tasks
            // queued.
            LogUtils.e(e);
        }
    }

    private static void flushPendingTasks() {
        List<Runnable> tasks;
        synchronized (pendingTasks) {
            // The flag is set and the list copied under the lock, then the tasks are posted
            // outside it so DelayUtils.post never runs while the lock is held.
            pendingFlushed = true;
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        for (Runnable task : tasks) {
            DelayUtils.post(task);
        }
    }

    /**
     * The content with this id, null for none.
     */
    public static TaskContent getTaskContent(long contentId) {
        // Delegates to findTaskContentById.
        return findTaskContentById(contentId);
    }
}
