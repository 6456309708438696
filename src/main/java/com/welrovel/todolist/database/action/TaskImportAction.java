/*
 * Stores TaskImport records per user: new records get the current user's id and a fresh
 * taskImportId before saving, and each query filters by the current user, so records of other
 * users stay out of the results.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.entity.TaskImport;

import java.util.List;

import org.litepal.LitePal;

public class TaskImportAction {

    public static void addTaskImport(TaskImport taskImport) {
        taskImport.setUserId(MyApplication.getInstance().getUserInfo().getUserId());
        taskImport.setTaskImportId(nextTaskImportId());
        taskImport.save();
    }

    public static void deleteTaskImport(TaskImport taskImport) {
        taskImport.delete();
    }

    public static long nextTaskImportId() {
        return IdGenerator.generateId(TaskImport.class, "taskImportId");
    }

    public static List<TaskImport> getTaskImports() {
        // Newest first by local row id.
        return LitePal.where("userId = ?", MyApplication.getInstance().getUserInfo().getUserId() + "").order("id desc").find(TaskImport.class);
    }

    public static TaskImport findTaskImport(long taskImportId) {
        // Matches both the import id and the current user, returning null when the record belongs
        // to someone else or is absent.
        return LitePal.where("taskImportId = ? and userId = ?", taskImportId + "", MyApplication.getInstance().getUserInfo().getUserId() + "").findFirst(TaskImport.class);
    }
}
