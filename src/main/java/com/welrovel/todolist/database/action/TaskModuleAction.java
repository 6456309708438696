/*
 * Manages the current user's task modules in LitePal and mirrors changes to the cloud through
 * HttpManager: save locally, upload, and on failure queue a CurdHistory for syncModuleHistory to
 * replay. Cloud data comes in through addOrUpdateTaskModules and deleteTaskModules, where the
 * newer updateTime wins and a pending local delete blocks the cloud copy. Listing filters by the
 * current user's id, while lookups by moduleId and the weight maximum do not.
 */
package com.welrovel.todolist.database.action;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.database.entity.TaskModule;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import retrofit2.Response;

public class TaskModuleAction {
    
    /**
     * Merges modules from the cloud, first stamping each with the current user's id so getModules
     * lists them. Unlike the group merge, a moduleId of 0 is not skipped. A module replaces the
     * local row only when its updateTime is strictly greater; items fail independently and are
     * logged.
     */
    public static void addOrUpdateTaskModules(List<TaskModule> modules) {
        if (modules == null || modules.size() <= 0) {
            return;
        }
        int userId = MyApplication.getInstance().getUserInfo().getUserId();

        for (TaskModule module : modules) {
            if (module == null) {
                continue;
            }
            try {
                module.setUserId(userId);
                // 此本地没有历史记录，则覆盖
                CurdHistory history = new CurdHistory(module.getModuleId(), TaskModule.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE);
                // A queued local delete for this id wins over the cloud copy, which is then
                // ignored.
                if (CurdHistoryAction.findHistory(history) == null) {
                    TaskModule historyModule = findModule(module.getModuleId());
                    if (historyModule == null) {
                        module.save();
                    }else if (historyModule.getUpdateTime() < module.getUpdateTime()) {
                        // Takes over the local row's id so save updates it rather than inserting a
                        // second row, then drops any queued update that the cloud copy supersedes.
                        module.assignBaseObjId(historyModule.getId());
                        module.save();
                        CurdHistoryAction.deleteHistoryByAction(module.getModuleId(), TaskModule.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE);
                    }
                }
            } catch (Exception e) {
                LogUtils.e("CloudSync", "addOrUpdateTaskModule item failed", e);
            }
        }
    }

    /**
     * A moduleId of 0 marks a new module: it gets a fresh id and the top position weight and is
     * uploaded as an add. A nonzero id is treated as an edit, keeps its weight and is uploaded as
     * an update. Either way the user id and update time are set before saving.
     */
    public static void createTaskModule(TaskModule taskModule) {
        taskModule.setUserId(MyApplication.getInstance().getUserInfo().getUserId());
        boolean update = false;
        if (taskModule.getModuleId() == 0) {
            taskModule.setModuleId(TaskModuleAction.nextModuleId());
            taskModule.setPositionWeight(TaskModuleAction.maxModulePositionWeight() + 1);
        } else {
            update = true;
        }
        taskModule.setUpdateTime(System.currentTimeMillis());
        taskModule.save();
        if (update) {
            uploadUpdatedModule(taskModule);
        } else {
            uploadNewModule(taskModule);
        }
    }

    /**
     * Replays a queued add with the module's current row; the history is cleared only on a
     * successful response, or right away when the module no longer exists locally.
     */
    private static void pushAddModule(CurdHistory curdHistory) {
        TaskModule module = TaskModuleAction.findModule(curdHistory.getClientId());
        if (module != null) {
            module.setUpdateTime(System.currentTimeMillis());
            module.save();
            HttpManager.getInstance().addTaskModule(module, new MyCallback<CommonBaseJson<Long>>() {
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
            CurdHistoryAction.deleteHistory(curdHistory);
        }
    }

    /**
     * Only ADD, UPDATE and DELETE histories are handled; any other type is left untouched.
     */
    public static void syncModuleHistory(CurdHistory history) {
        if (history.getActionType() == CurdHistory.ACTION_TYPE_ADD) {
            pushAddModule(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_UPDATE) {
            pushUpdateModule(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            pushDeleteModule(history);
        }
    }

    /**
     * Queues an ADD history when the call fails or the server reports failure, for a later retry.
     */
    private static void uploadNewModule(TaskModule module) {
        HttpManager.getInstance().addTaskModule(module, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(module.getModuleId(), TaskModule.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(module.getModuleId(), TaskModule.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
            }
        });
    }

    /**
     * Sends the delete by clientId without needing a local row; the history stays queued unless
     * the server confirms.
     */
    private static void pushDeleteModule(CurdHistory history) {
        HttpManager.getInstance().deleteTaskModule(history.getClientId(), new MyCallback<CommonBaseJson<Boolean>>() {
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
     * The local delete comes first; if the cloud call then fails, a DELETE history is queued,
     * which also keeps addOrUpdateTaskModules from restoring the module.
     */
    public static void deleteTaskModule(TaskModule taskModule) {
        taskModule.delete();
        deleteModuleOnCloud(taskModule);
    }

    private static void deleteModuleOnCloud(TaskModule module) {
        HttpManager.getInstance().deleteTaskModule(module.getModuleId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(module.getModuleId(), TaskModule.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(module.getModuleId(), TaskModule.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
            }
        });
    }

    /**
     * Deletes every local row with this moduleId, touching neither the cloud nor the history
     * queue.
     */
    public static void deleteModuleLocal(long moduleId) {
        String[] conditions = new String[]{"moduleId = ?", moduleId + ""};
        LitePal.deleteAll(TaskModule.class, conditions);
    }

    /**
     * Applies deletions reported by the cloud: the local rows and all pending histories of each id
     * are removed so nothing is pushed back. Null ids are skipped and a failing id is logged
     * without stopping the rest.
     */
    public static void deleteTaskModules(List<Long> moduleIds) {
        if (moduleIds == null || moduleIds.size() <= 0) {
            return;
        }
        for (Long moduleId : moduleIds) {
            if (moduleId == null) {
                continue;
            }
            try {
                deleteModuleLocal(moduleId);
                CurdHistoryAction.deleteHistoryByType(moduleId, TaskModule.class.getSimpleName());
            } catch (Exception e) {
                LogUtils.e("CloudSync", "deleteTaskModule item failed: " + moduleId, e);
            }
        }
    }

    public static long nextModuleId() {
        return IdGenerator.generateId(TaskModule.class, "moduleId");
    }

    /**
     * Collects the distinct non-empty group labels of the user's modules in the order first seen
     * in the weight-descending list. Example: modules labelled A, empty, B, A give [A, B].
     */
    public static List<String> getModuleGroups() {
        List<TaskModule> modules = getModules();
        List<String> moduleGroups = new ArrayList<>();
        for (TaskModule module : modules) {
            if (!TextUtils.isEmpty(module.getGroup()) && !moduleGroups.contains(module.getGroup())) {
                moduleGroups.add(module.getGroup());
            }
        }
        return moduleGroups;
    }

    /**
     * Maximum over all stored modules with no user filter; createTaskModule adds 1 so a new module
     * sorts first.
     */
    public static double maxModulePositionWeight() {
        return LitePal.max(TaskModule.class, "positionWeight", Double.class);
    }

    public static List<TaskModule> getModules() {
        return LitePal.where("userId = ?", MyApplication.getInstance().getUserInfo().getUserId() + "").order("positionWeight desc").find(TaskModule.class);
    }

    /**
     * Looks up by moduleId alone, with no user filter; returns null when absent.
     */
    public static TaskModule findModule(long moduleId) {
        return LitePal.where("moduleId = ?", moduleId +"").findFirst(TaskModule.class);
    }

    /**
     * Replays a queued update with the module's current row and a new update time; a module
     * deleted locally in the meantime just clears the history.
     */
    private static void pushUpdateModule(CurdHistory history) {
        TaskModule module = TaskModuleAction.findModule(history.getClientId());
        if (module != null) {
            module.setUpdateTime(System.currentTimeMillis());
            module.save();
            HttpManager.getInstance().updateTaskModule(module, new MyCallback<CommonBaseJson<Boolean>>() {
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
     * Queues an UPDATE history on any failure so syncModuleHistory can retry the edit.
     */
    private static void uploadUpdatedModule(TaskModule taskModule) {
        HttpManager.getInstance().updateTaskModule(taskModule, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(taskModule.getModuleId(), TaskModule.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(taskModule.getModuleId(), TaskModule.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
            }
        });
    }

    /**
     * Merges modules from the cloud.
     */
    public static void addOrUpdateTaskModule(List<TaskModule> modules) {
        addOrUpdateTaskModules(modules);
    }

    /**
     * Applies deletions of modules from the cloud.
     */
    public static void deleteTaskModule(List<Long> moduleIds) {
        deleteTaskModules(moduleIds);
    }

    /**
     * Replays a queued change of a module.
     */
    public static void handleCurdHistory(CurdHistory history) {
        syncModuleHistory(history);
    }
}
