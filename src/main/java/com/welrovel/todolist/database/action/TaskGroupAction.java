/*
 * Manages task groups in the local LitePal database and keeps them in step with the cloud through
 * HttpManager. Local creates, updates and deletes save first and then upload; when the call fails
 * or the response is not successful, a CurdHistory record is queued, which syncGroupHistory later
 * replays and clears on success. Cloud data comes in through addOrUpdateTaskGroups and
 * deleteTaskGroups, where a newer updateTime wins and a pending local delete blocks the cloud
 * copy. The static groupNames map caches names for getGroupName and is dropped per id when a name
 * changes locally.
 */
package com.welrovel.todolist.database.action;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.VipUtils;

import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

import retrofit2.Response;

public class TaskGroupAction {
    /**
     * Cache of groupId to name filled by getGroupName and by merges from the cloud;
     * deleteTaskGroups and local updates remove entries, while local create and delete leave it as it is.
     */
    public static final HashMap<Long, String> groupNames = new HashMap<>();

    /**
     * Creates the project's fallback group, named from the no_group string, whose groupId equals
     * the projectId. Its weight is one above the current maximum, placing it first in the
     * descending lists. When resetUpdateTime is false, the update time is left as the new object
     * has it.
     */
    public static void addDefaultGroup(long projectId, boolean resetUpdateTime) {
        TaskGroup defaultGroup = new TaskGroup();
        defaultGroup.setProjectId(projectId);
        defaultGroup.setName(MyApplication.getInstance().getString(R.string.no_group));
        defaultGroup.setGroupId(projectId);
        defaultGroup.setPositionWeight(TaskGroupAction.maxPositionWeight() + 1);
        if (resetUpdateTime) {
            defaultGroup.setUpdateTime(System.currentTimeMillis());
        }
        defaultGroup.save();
        uploadNewGroup(defaultGroup);
    }

    /**
     * Merges groups received from the cloud; a group with groupId 0 is skipped. A group is saved
     * as new if no local row has its groupId, and replaces the local row only when its updateTime
     * is strictly greater, so on a tie the local copy stays. Each item runs in its own try, so one
     * bad item is logged and the rest still merge.
     */
    public static void addOrUpdateTaskGroups(List<TaskGroup> groups) {
        if (groups == null || groups.size() <= 0) {
            return;
        }
        for (TaskGroup group : groups) {
            if (group == null) {
                continue;
            }
            try {
                if (group.getGroupId() != 0) {
                    // 此本地没有历史记录，则覆盖
                    CurdHistory history = new CurdHistory(group.getGroupId(), TaskGroup.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE);
                    // A queued local delete for this id means the cloud copy must not bring the
                    // group back, so it is ignored.
                    if (CurdHistoryAction.findHistory(history) == null) {
                        TaskGroup historyGroup = TaskGroupAction.findGroup(group.getGroupId());
                        if (historyGroup == null) {
                            group.save();
                            if (group.getName() != null) {
                                groupNames.put(group.getGroupId(), group.getName());
                            }
                        }else if (historyGroup.getUpdateTime() < group.getUpdateTime()) {
                            // Reusing the local row's base id makes save update that row instead
                            // of inserting a duplicate.
                            group.assignBaseObjId(historyGroup.getId());
                            group.save();
                            if (group.getName() != null) {
                                groupNames.put(group.getGroupId(), group.getName());
                            }
                            // The cloud copy is newer, so any queued local update for this group
                            // is dropped rather than pushed over it later.
                            CurdHistoryAction.deleteHistoryByAction(group.getGroupId(), TaskGroup.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e("CloudSync", "addOrUpdateTaskGroup item failed", e);
            }
        }
    }

    /**
     * Replays a queued add: the group's current row is re-stamped and uploaded, and the history is
     * removed only on a successful response, so failures leave it queued for the next replay.
     */
    private static void pushAddGroup(CurdHistory curdHistory) {
        TaskGroup group = TaskGroupAction.findGroup(curdHistory.getClientId());
        if (group != null) {
            group.setUpdateTime(System.currentTimeMillis());
            group.save();
            HttpManager.getInstance().addGroup(group, new MyCallback<CommonBaseJson<Long>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<Long>> response) {
                    if (response.body() != null && response.body().isSucceed()) {
                        CurdHistoryAction.deleteHistory(curdHistory);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        } else {
            // The group no longer exists locally, so there is nothing to upload and the queued add
            // is discarded.
            CurdHistoryAction.deleteHistory(curdHistory);
        }
    }
    
    /**
     * Uploads a freshly saved group once; a network failure or an unsuccessful response queues an
     * ADD history so syncGroupHistory can retry it.
     */
    private static void uploadNewGroup(TaskGroup group) {
        HttpManager.getInstance().addGroup(group, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(group.getGroupId(), TaskGroup.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(group.getGroupId(), TaskGroup.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
            }
        });
    }

    /**
     * Dispatches a queued history by its action type; a history of any other type is left as it
     * is.
     */
    public static void syncGroupHistory(CurdHistory history) {
        if (history.getActionType() == CurdHistory.ACTION_TYPE_ADD) {
            pushAddGroup(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_UPDATE) {
            pushUpdateGroup(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            pushDeleteGroup(history);
        }
    }

    /**
     * Assigns a new groupId, falls back to the current project when projectId is 0, puts the group
     * above all others by weight and stamps the update time before saving and uploading. Returns
     * the project id the group ended up in, not the group id.
     */
    public static long createTaskGroup(TaskGroup taskGroup) {
        taskGroup.setGroupId(nextGroupId());
        if (taskGroup.getProjectId() == 0) {
            taskGroup.setProjectId(MyApplication.getInstance().getCurrentProject().getProjectId());
        }
        taskGroup.setPositionWeight(TaskGroupAction.maxPositionWeight() + 1);
        taskGroup.setUpdateTime(System.currentTimeMillis());
        taskGroup.save();
        uploadNewGroup(taskGroup);
        return taskGroup.getProjectId();
    }

    /**
     * Caps the number of groups per project by VIP status, one lower in the default project.
     * Example: a non-VIP user with 5 groups in another project gets 5 < 6, true; with 5 in the
     * default project gets 5 < 5, false.
     */
    public static boolean canAddGroup(long projectId, boolean isDefaultProject) {
        int size = TaskGroupAction.countGroups(projectId);
        if (isDefaultProject) {
            if (VipUtils.isVip()) {
                return size < 99;
            } else {
                return size < 5;
            }
        }else {
            if (VipUtils.isVip()) {
                return size < 100;
            } else {
                return size < 6;
            }
        }
    }

    /**
     * Replays a queued delete by clientId without needing a local row; the history stays queued
     * unless the server reports success.
     */
    private static void pushDeleteGroup(CurdHistory history) {
        HttpManager.getInstance().deleteGroup(history.getClientId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(history);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Deletes the row locally first, then asks the cloud to delete it; a failed cloud call queues
     * a DELETE history, which also stops addOrUpdateTaskGroups from restoring the group.
     */
    public static void deleteTaskGroup(TaskGroup taskGroup) {
        taskGroup.delete();
        deleteGroupOnCloud(taskGroup);
    }
    
    private static void deleteGroupOnCloud(TaskGroup group) {
        HttpManager.getInstance().deleteGroup(group.getGroupId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(group.getGroupId(), TaskGroup.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(group.getGroupId(), TaskGroup.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
            }
        });
    }

    /**
     * Removes every local row with this groupId, without touching the cloud, the history queue or
     * the name cache.
     */
    public static void deleteGroupLocal(long groupId) {
        String[] conditions = new String[]{"groupId = ?", groupId + ""};
        LitePal.deleteAll(TaskGroup.class, conditions);
    }

    /**
     * Applies deletions reported by the cloud: local rows, every pending history for the id and
     * the cached name are removed, so nothing is uploaded again for that group. Null ids are
     * skipped and each failure is logged without stopping the loop.
     */
    public static void deleteTaskGroups(List<Long> groupIds) {
        if (groupIds == null || groupIds.size() <= 0) {
            return;
        }
        for (Long groupId : groupIds) {
            if (groupId == null) {
                continue;
            }
            try {
                deleteGroupLocal(groupId);
                CurdHistoryAction.deleteHistoryByType(groupId, TaskGroup.class.getSimpleName());
                groupNames.remove(groupId);
            } catch (Exception e) {
                LogUtils.e("CloudSync", "deleteTaskGroup item failed: " + groupId, e);
            }
        }
    }

    public static long nextGroupId() {
        return IdGenerator.generateId(TaskGroup.class, "groupId");
    }

    /**
     * Returns the first row with this groupId, or null when none exists.
     */
    public static TaskGroup findGroup(long groupId) {
        return LitePal.where("groupId = ?", groupId + "").findFirst(TaskGroup.class);
    }

    public static TaskGroup findGroupByProjectAndName(long projectId, String name) {
        return LitePal.where("projectId = ? and name = ?", projectId + "", name).findFirst(TaskGroup.class);
    }

    /**
     * Highest positionWeight first, so groups added through createTaskGroup or addDefaultGroup
     * appear at the top.
     */
    public static List<TaskGroup> getGroupsByProject(Project project) {
        return LitePal.where("projectId = ?", project.getProjectId() + "").order("positionWeight desc").find(TaskGroup.class);
    }

    /**
     * Same ordering as getGroupsByProject, leaving out the group with the given groupId.
     */
    public static List<TaskGroup> getOtherGroups(Project project, long groupId) {
        return LitePal.where("projectId = ? and groupId != ?", project.getProjectId() + "", groupId + "").order("positionWeight desc").find(TaskGroup.class);
    }

    public static int countGroups(long projectId) {
        return LitePal.where("projectId = ?", projectId + "").count(TaskGroup.class);
    }

    /**
     * Serves names from groupNames when present; on a miss it loads only the name column and
     * caches it. A null name is cached too, so later calls return null without a query, while an
     * id with no row is not cached and is queried again each time.
     */
    public static String getGroupName(long groupId) {
        if (groupNames.containsKey(groupId)) {
            return groupNames.get(groupId);
        } else {
            TaskGroup group = LitePal.select("name").where("groupId = ?", groupId +"").findFirst(TaskGroup.class);
            if (group != null) {
                groupNames.put(groupId, group.getName());
                return group.getName();
            }
        }
        return null;
    }

    /**
     * Maximum weight over the groups of every project, not only one; callers add 1 to place a new
     * group on top.
     */
    public static double maxPositionWeight() {
        return LitePal.max(TaskGroup.class, "positionWeight", Double.class);
    }

    /**
     * Saves with a new update time, drops the cached name so getGroupName rereads it, then
     * uploads; a failed upload queues an UPDATE history.
     */
    public static void updateTaskGroup(TaskGroup taskGroup) {
        taskGroup.setUpdateTime(System.currentTimeMillis());
        taskGroup.save();
        groupNames.remove(taskGroup.getGroupId());
        uploadUpdatedGroup(taskGroup);
    }
    
    /**
     * Replays a queued update with the group's current row and a new update time; a group deleted
     * locally in the meantime just clears the history.
     */
    private static void pushUpdateGroup(CurdHistory history) {
        TaskGroup group = TaskGroupAction.findGroup(history.getClientId());
        if (group != null) {
            group.setUpdateTime(System.currentTimeMillis());
            group.save();
            HttpManager.getInstance().updateGroup(group, new MyCallback<CommonBaseJson<Boolean>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                    if (response.body() != null && response.body().isSucceed()) {
                        CurdHistoryAction.deleteHistory(history);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        } else {
            CurdHistoryAction.deleteHistory(history);
        }
    }
    
    /**
     * Queues an UPDATE history on any failure so syncGroupHistory retries the change later.
     */
    private static void uploadUpdatedGroup(TaskGroup group) {
        HttpManager.getInstance().updateGroup(group, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(group.getGroupId(), TaskGroup.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(group.getGroupId(), TaskGroup.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
            }
        });
    }

    /**
     * Saves a new group and uploads it.
     */
    public static long addGroup(TaskGroup taskGroup) {
        return createTaskGroup(taskGroup);
    }

    /**
     * Merges groups from the cloud.
     */
    public static void addOrUpdateTaskGroup(List<TaskGroup> groups) {
        addOrUpdateTaskGroups(groups);
    }

    public static TaskGroup getGroup(long groupId) {
        return findGroup(groupId);
    }

    public static TaskGroup getGroup(long projectId, String name) {
        return findGroupByProjectAndName(projectId, name);
    }

    public static List<TaskGroup> getGroups(Project project) {
        return getGroupsByProject(project);
    }

    /**
     * Replays a queued change of a group.
     */
    public static void handleCurdHistory(CurdHistory history) {
        syncGroupHistory(history);
    }

    /**
     * Applies deletions of groups from the cloud.
     */
    public static void deleteTaskGroup(List<Long> groupIds) {
        deleteTaskGroups(groupIds);
    }
}
