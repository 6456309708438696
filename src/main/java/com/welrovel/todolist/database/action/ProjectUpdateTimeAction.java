/*
 * Tracks a last-update time per current user and project in ProjectUpdateTime rows, looking up
 * first so each pair keeps one row. findProjectUpdateTime is the shared lookup. The save methods
 * either reuse the found row or create one, and the delete removes the found row if there is one.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.BaseLitePal;
import com.welrovel.todolist.database.entity.ProjectUpdateTime;
import com.welrovel.todolist.database.entity.User;

import org.litepal.LitePal;

/**
 * 项目更新时间
 */
public class ProjectUpdateTimeAction {

    /**
     * Resets the time to 0. A fresh object is filled in and, when a row exists, given that row's
     * id through assignBaseObjId, so save overwrites it rather than inserting a second row.
     */
    public static void saveProjectUpdateTime(long id) {
        ProjectUpdateTime projectUpdateTime = new ProjectUpdateTime();
        projectUpdateTime.setProjectId(id);
        projectUpdateTime.setLastUpdateTime(0);
        projectUpdateTime.setUserId(MyApplication.getInstance().getCurrentUser().getUserId());
        BaseLitePal exist = findProjectUpdateTime(projectUpdateTime.getProjectId());
        if (exist == null) {
            projectUpdateTime.save();
        } else {
            projectUpdateTime.assignBaseObjId(exist.getId());
            projectUpdateTime.save();
        }
    }

    public static void deleteProjectUpdateTime(long id) {
        BaseLitePal exist = findProjectUpdateTime(id);
        if (exist != null) {
            exist.delete();
        }
    }

    public static ProjectUpdateTime findProjectUpdateTime(long id) {
        User user = MyApplication.getInstance().getCurrentUser();
        // Scoped to the logged-in user, so the same project id under another account gives a
        // separate row.
        return LitePal.where("userId = ? and projectId = ?", "" + user.getUserId(), "" + id).findFirst(ProjectUpdateTime.class);
    }

    /**
     * Updates the found row in place, or else creates one with user and project set. For example,
     * id 3 with time 1000 leaves one row for project 3 holding 1000.
     */
    public static void updateLastUpdateTime(long id, long lastUpdateTime) {
        ProjectUpdateTime projectUpdateTime = findProjectUpdateTime(id);
        if (projectUpdateTime == null) {
            projectUpdateTime = new ProjectUpdateTime();
            projectUpdateTime.setProjectId(id);
            projectUpdateTime.setUserId(MyApplication.getInstance().getCurrentUser().getUserId());
        }
        projectUpdateTime.setLastUpdateTime(lastUpdateTime);
        projectUpdateTime.save();
    }

    /**
     * The last update time of the project for the current user, null when none is stored.
     */
    public static ProjectUpdateTime getProjectUpdateTime(long id) {
        return findProjectUpdateTime(id);
    }

    /**
     * Stores the time up to which the project's changes were fetched.
     */
    public static void saveProjectUpdateTime(long id, Long lastUpdateTime) {
        // A null time is stored as 0, the same value the one-argument saveProjectUpdateTime
        // writes.
        updateLastUpdateTime(id, lastUpdateTime == null ? 0 : lastUpdateTime);
    }
}
