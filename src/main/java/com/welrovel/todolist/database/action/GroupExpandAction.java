/*
 * Stores and reads whether a list group is expanded, as one GroupExpand row per group name,
 * current user id, group type and projectId slot. Read methods look up a row by those four values
 * and return true when none exists. Save methods run the same lookup, create the row if it is
 * missing, set expand and save, so a group keeps a single row. Each getter and setter pair must
 * build the same slot: fixed -100 or -200, "-3" joined with an offset, a real project id, or an id
 * the caller passes in.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.GroupExpand;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.entity.CommonGroup;

import org.litepal.LitePal;

/**
 * 分组展开状态的读取与保存，按分组名、用户、类型和 projectId 区分 {@link GroupExpand}。
 */
public class GroupExpandAction {
    public static boolean isGroupExpanded(CommonGroup commonGroup) {
        // getCurrentUser() must not return null here, because its user id is read directly; every
        // method in this class has the same precondition.
        GroupExpand groupExpand = LitePal.where("groupName = ? and userId = ? and type = ? and projectId = ?",
                commonGroup.getGroupName(), MyApplication.getInstance().getCurrentUser().getUserId() + "", commonGroup.getType() + "", "-100").findFirst(GroupExpand.class);
        if (groupExpand == null) {
            return true;
        }
        return groupExpand.isExpand();
    }

    public static boolean isGroupExpandedByOffset(CommonGroup commonGroup, int offset) {
        GroupExpand groupExpand = LitePal.where("groupName = ? and userId = ? and type = ? and projectId = ?",
                commonGroup.getGroupName(), MyApplication.getInstance().getCurrentUser().getUserId() + "", commonGroup.getType() + "", "-3" + offset).findFirst(GroupExpand.class);
        if (groupExpand == null) {
            return true;
        }
        return groupExpand.isExpand();
    }

    public static boolean isProjectGroupExpanded(CommonGroup commonGroup, Project initialProject) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();

        long projectId;
        // A group that is not of project type and carries its own nonzero projectId uses that id;
        // any other group is keyed by initialProject's id.
        if (commonGroup.getType() != CommonGroup.TYPE_PROJECT && commonGroup.getProjectId() != 0) {
            projectId = commonGroup.getProjectId();
        } else {
            projectId = initialProject.getProjectId();
        }
        GroupExpand groupExpand = LitePal.where("groupName = ? and userId = ? and type = ? and projectId = ?",
                commonGroup.getGroupName(), userId + "", commonGroup.getType() + "", projectId + "").findFirst(GroupExpand.class);
        if (groupExpand == null) {
            return true;
        }
        return groupExpand.isExpand();
    }

    public static boolean isGroupExpandedById(String groupName, int type, long groupId) {
        // groupId goes into the projectId column, so these ids share that column with the fixed
        // slots used by the other methods.
        GroupExpand groupExpand = LitePal.where("groupName = ? and userId = ? and type = ? and projectId = ?",
                groupName, MyApplication.getInstance().getCurrentUser().getUserId() + "", type + "", groupId + "").findFirst(GroupExpand.class);
        if (groupExpand == null) {
            return true;
        }
        return groupExpand.isExpand();
    }

    public static boolean isSpecialGroupExpanded(CommonGroup commonGroup) {
        GroupExpand groupExpand = LitePal.where("groupName = ? and userId = ? and type = ? and projectId = ?",
                commonGroup.getGroupName(), MyApplication.getInstance().getCurrentUser().getUserId() + "", commonGroup.getType() + "", "-200").findFirst(GroupExpand.class);
        if (groupExpand == null) {
            return true;
        }
        return groupExpand.isExpand();
    }

    public static void saveGroupExpanded(CommonGroup commonGroup) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        GroupExpand groupExpand = LitePal.where("groupName = ? and userId = ? and type = ? and projectId = ?",
                commonGroup.getGroupName(), userId + "", commonGroup.getType() + "", "-100").findFirst(GroupExpand.class);
        // Only a newly created row gets userId, name, type and the -100 slot; an existing row
        // already has them, and only its expand flag changes.
        if (groupExpand == null) {
            groupExpand = new GroupExpand();
            groupExpand.setUserId(userId);
            groupExpand.setGroupName(commonGroup.groupName);
            groupExpand.setType(commonGroup.type);
            groupExpand.setProjectId(-100);
        }
        groupExpand.setExpand(commonGroup.expand);
        // LitePal's save() updates a row that was loaded from the table in place and inserts a new
        // one.
        groupExpand.save();
    }

    public static void saveGroupExpandedByOffset(CommonGroup commonGroup, int offset) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        GroupExpand groupExpand = LitePal.where("groupName = ? and userId = ? and type = ? and projectId = ?",
                commonGroup.getGroupName(), userId + "", commonGroup.getType() + "", "-3" + offset).findFirst(GroupExpand.class);
        if (groupExpand == null) {
            groupExpand = new GroupExpand();
            groupExpand.setUserId(userId);
            groupExpand.setGroupName(commonGroup.groupName);
            groupExpand.setType(commonGroup.type);
            // Builds the same "-3"+offset value the reader uses, parsed as a long, so offset 5
            // gives -35. A negative offset produces text such as "-3-1", which Long.parseLong
            // rejects with NumberFormatException.
            groupExpand.setProjectId(Long.parseLong("-3" + offset));
        }
        groupExpand.setExpand(commonGroup.expand);
        groupExpand.save();
    }

    public static void saveProjectGroupExpanded(CommonGroup commonGroup) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        long projectId;
        if (commonGroup.getType() != CommonGroup.TYPE_PROJECT && commonGroup.getProjectId() != 0) {
            projectId = commonGroup.getProjectId();
        } else {
            // The fallback here is the application's current project, whereas
            // isProjectGroupExpanded takes its project as an argument; reads only find these rows
            // when callers pass that same current project.
            Project project = MyApplication.getInstance().getCurrentProject();
            projectId = project.getProjectId();
        }
        GroupExpand groupExpand = LitePal.where("groupName = ? and userId = ? and type = ? and projectId = ?",
                commonGroup.getGroupName(), userId + "", commonGroup.getType() + "", projectId + "").findFirst(GroupExpand.class);
        if (groupExpand == null) {
            groupExpand = new GroupExpand();
            groupExpand.setUserId(userId);
            groupExpand.setGroupName(commonGroup.groupName);
            groupExpand.setType(commonGroup.type);
            groupExpand.setProjectId(projectId);
        }
        groupExpand.setExpand(commonGroup.expand);
        groupExpand.save();
    }

    public static void saveGroupExpandedById(String groupName, int type, long groupId, boolean expand) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        GroupExpand groupExpand = LitePal.where("groupName = ? and userId = ? and type = ? and projectId = ?",
                groupName, userId + "", type + "", groupId + "").findFirst(GroupExpand.class);
        if (groupExpand == null) {
            groupExpand = new GroupExpand();
            groupExpand.setUserId(userId);
            groupExpand.setGroupName(groupName);
            groupExpand.setType(type);
            groupExpand.setProjectId(groupId);
        }
        // expand comes from the caller rather than from a CommonGroup, so this save needs no group
        // object.
        groupExpand.setExpand(expand);
        groupExpand.save();
    }

    public static void saveSpecialGroupExpanded(CommonGroup commonGroup) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        GroupExpand groupExpand = LitePal.where("groupName = ? and userId = ? and type = ? and projectId = ?",
                commonGroup.getGroupName(), userId + "", commonGroup.getType() + "", "-200").findFirst(GroupExpand.class);
        if (groupExpand == null) {
            groupExpand = new GroupExpand();
            groupExpand.setUserId(userId);
            groupExpand.setGroupName(commonGroup.groupName);
            groupExpand.setType(commonGroup.type);
            // -200 is the slot that isSpecialGroupExpanded reads.
            groupExpand.setProjectId(-200);
        }
        groupExpand.setExpand(commonGroup.expand);
        groupExpand.save();
    }

    /**
     * Expanded state of an ordinary group; a group never saved is expanded.
     */
    public static boolean isGroupExpand(CommonGroup commonGroup) {
        return isGroupExpanded(commonGroup);
    }

    /**
     * Expanded state stored under a group name, type and id, as a widget's groups keep it.
     */
    public static boolean isExpand(String groupName, int type, long groupId) {
        return isGroupExpandedById(groupName, type, groupId);
    }

    /**
     * Writes through saveGroupExpandedById, so the value set here is what isExpand returns for the
     * same name, type and id.
     */
    public static void setExpand(String groupName, int type, long groupId, boolean expand) {
        saveGroupExpandedById(groupName, type, groupId, expand);
    }
}
