/*
 * Remembers a last project id for each pair of current user and projectId. saveProjectChoice
 * replaces any earlier record for that pair, so each pair keeps one row.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.BaseLitePal;
import com.welrovel.todolist.database.entity.ProjectChoice;

import org.litepal.LitePal;

public class ProjectChoiceAction {
    public static void saveProjectChoice(long projectId, long lastProjectId) {
        ProjectChoice projectChoice = new ProjectChoice();
        projectChoice.setProjectId(projectId);
        projectChoice.setUserId(MyApplication.getInstance().getCurrentUser().getUserId());
        projectChoice.setLastProjectId(lastProjectId);
        // Looks up the row for this user and project to decide between an insert and an update.
        BaseLitePal currentProject = getProjectChoice(projectChoice.getProjectId());
        if (currentProject == null) {
            projectChoice.save();
        } else {
            // Taking the existing row's id makes save update that row instead of inserting a
            // second one.
            projectChoice.assignBaseObjId(currentProject.getId());
            projectChoice.save();
        }
    }

    public static ProjectChoice getProjectChoice(long projectId) {
        return LitePal.where("userId = ? and projectId = ?", "" + MyApplication.getInstance().getCurrentUser().getUserId(), "" + projectId).findFirst(ProjectChoice.class);
    }

}
