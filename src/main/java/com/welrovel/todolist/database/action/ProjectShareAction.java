package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.ProjectUpdateTime;

import java.util.List;

import org.litepal.LitePal;

/**
 * Rows kept per shared project besides its members: the times up to which its changes were
 * fetched.
 */
public class ProjectShareAction {

    /**
     * Deletes the update times of projects that are no longer stored.
     */
    public static void removeOrphaned() {
        // Loads every update time row at once.
        List<ProjectUpdateTime> updateTimes = LitePal.findAll(ProjectUpdateTime.class);
        for (ProjectUpdateTime updateTime : updateTimes) {
            // A row stays while some Project still has its projectId. Each row costs one existence
            // query.
            if (!LitePal.isExist(Project.class, "projectId = ?", updateTime.getProjectId() + "")) {
                updateTime.delete();
            }
        }
    }
}
