/*
 * Stores each project's creator and member list as one row keyed by projectId, while the users
 * themselves are saved through UserInfoAction and referenced by id. saveProjectMember upserts that
 * row, saveProjectMembers saves many and isolates failures, and the readers rebuild the creator
 * and members from the stored ids. removeOrphaned drops rows whose project no longer exists.
 * Lookups go by projectId only, not by user.
 */
package com.welrovel.todolist.database.action;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.database.entity.BaseLitePal;
import com.welrovel.todolist.database.entity.ProjectMember;
import com.welrovel.todolist.database.entity.UserInfo;

import java.util.List;

import org.litepal.LitePal;
import com.welrovel.todolist.database.entity.Project;

public class ProjectMemberAction {

    public static void saveProjectMember(ProjectMember projectMember) {
        // A project with no members has its row deleted and nothing else is saved, not even the
        // creator.
        if (projectMember.getMembers() == null || projectMember.getMembers().size() <= 0) {
            LitePal.deleteAll(ProjectMember.class, "projectId = ?", projectMember.getProjectId() + "");
            return;
        }
        if (projectMember.getCreator() != null) {
            UserInfoAction.saveUserInfo(projectMember.getCreator());
            // Only the creator's id is kept on this row; the full user is written to the user
            // table.
            projectMember.setCreatorId(projectMember.getCreator().getUserId());
        }
        if (projectMember.getMembers() != null) {
            for (UserInfo member : projectMember.getMembers()) {
                UserInfoAction.saveUserInfo(member);
                // Each member is saved as a user first, then recorded on the row through
                // addMemberIds.
                projectMember.addMemberIds(member);
            }
        }

        BaseLitePal member = getProjectMember(projectMember.getProjectId());
        if (member != null) {
            // Reusing the id of the row already stored for this project makes save update that
            // row, so each project keeps one row.
            projectMember.assignBaseObjId(member.getId());
        }
        projectMember.save();
    }

    public static void saveProjectMembers(List<ProjectMember> projectMembers) {
        if (projectMembers == null || projectMembers.isEmpty()) {
            return;
        }
        for (ProjectMember projectMember : projectMembers) {
            if (projectMember == null) {
                continue;
            }
            try {
                saveProjectMember(projectMember);
            } catch (Exception e) {
                LogUtils.e("CloudSync", "addOrUpdateProjectMember item failed", e);
            }
        }
    }

    /**
     * 获取项目创建者
     * @param projectId 项目id
     * @return 创建者信息
     */
    public static UserInfo getProjectCreator(long projectId) {
        // Resolves the creator from the user table by the stored id, and returns null when the
        // project has no row.
        ProjectMember projectMember = LitePal.where("projectId = ?", projectId + "").findFirst(ProjectMember.class, true);
        if (projectMember != null) {
            return UserInfoAction.findUserInfo(projectMember.getCreatorId());
        }
        return null;
    }

    /**
     * 获取项目成员信息
     * @param projectId 项目id
     * @return 项目成员信息
     */
    public static ProjectMember getProjectMember(long projectId) {
        // Loaded with eager set to false, so only the row's own columns come back;
        // saveProjectMember uses it to find the id to overwrite.
        return LitePal.where("projectId = ?", projectId + "").findFirst(ProjectMember.class, false);
    }

    /**
     * 获取项目成员信息
     * @param projectId 项目id
     * @return 项目成员信息
     */
    public static ProjectMember getProjectMemberWithUsers(long projectId) {
        ProjectMember projectMember = LitePal.where("projectId = ?", projectId + "").findFirst(ProjectMember.class, true);
        if (projectMember == null) {
            return null;
        }
        // 添加创建者信息
        projectMember.setCreator(UserInfoAction.findUserInfo(projectMember.getCreatorId()));
        if (projectMember.getMemberIds() == null) {
            return projectMember;
        }
        // 添加成员信息
        for (Integer memberId : projectMember.getMemberIds()) {
            UserInfo userInfo = UserInfoAction.findUserInfo(memberId);
            if (userInfo != null) {
                projectMember.addMember(userInfo);
            }
        }
        return projectMember;
    }

    /**
     * Saves the members of projects from the cloud.
     */
    public static void addOrUpdateProjectMember(List<ProjectMember> projectMembers) {
        saveProjectMembers(projectMembers);
    }

    /**
     * Deletes the member rows of projects that are no longer stored.
     */
    public static void removeOrphaned() {
        List<ProjectMember> projectMembers = LitePal.findAll(ProjectMember.class);
        for (ProjectMember projectMember : projectMembers) {
            // A member row is kept only while some Project has the same projectId.
            if (!LitePal.isExist(Project.class, "projectId = ?", projectMember.getProjectId() + "")) {
                projectMember.delete();
            }
        }
    }
}
