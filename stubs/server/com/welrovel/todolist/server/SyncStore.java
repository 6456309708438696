// Replaces the storage side of the app's own server: the synced entities (TODO_SYNC_* and the
// add, update and delete operation of each entity), shared projects, comments and the activity log.
package com.welrovel.todolist.server;

import static com.welrovel.todolist.server.TodoServer.fail;
import static com.welrovel.todolist.server.TodoServer.number;
import static com.welrovel.todolist.server.TodoServer.numbers;
import static com.welrovel.todolist.server.TodoServer.ok;
import static com.welrovel.todolist.server.TodoServer.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The synced data of all users, in memory. Every change gets a stamp (milliseconds, strictly
 * rising), and the sync pages hand out the changes after the client's stamp, oldest first, with
 * the last stamp of the page (lastSyncTime) and whether more follow (anyData). An entity belongs
 * to the user who first pushed it; the owner of a project and its members (with their permission)
 * also reach the project's tasks, groups, reminders, repeats, habits and check-ins. Callers hold
 * the server's lock.
 */
final class SyncStore {

    /**
     * Entries per sync page.
     */
    static final int PAGE_SIZE = 200;

    /**
     * Activity log entries per page, as the dynamics screen pages them.
     */
    static final int ACTIVITY_PAGE_SIZE = 50;

    static final long INVITE_VALID_MS = 7 * 86_400_000L;

    /**
     * One synced entity type: its id field, the prefix of its add/update/delete operations, the id
     * key of the delete operation, and its keys in the sync pages.
     */
    enum Kind {
        TAG("tagId", "TODO_TAG", "tags", "tagIds"),
        PROJECT("projectId", "TODO_PROJECT", "projectDTOS", "projectIds"),
        GROUP("groupId", "TODO_TASK_GROUP", "taskGroups", "taskGroupIds"),
        ADDRESS("addressId", "TODO_ADDRESS", "addresses", "addressIds"),
        TASK("taskId", "TODO_TASK", "tasks", "taskIds"),
        NOTICE("taskNoticeId", "TODO_TASK_NOTICE", "taskNotices", "taskNoticeIds"),
        REPEAT("taskId", "TODO_TASK_REPEAT", "taskRepeats", "repeatTaskIds"),
        ABSORBED("absorbedId", "TODO_ABSORBED", "absorbs", "absorbedIds"),
        HABIT("taskId", "TODO_TASK_HABIT", "taskHabits", "habitTaskIds"),
        CLOCKED("clockedHistoryId", "TODO_TASK_CLOCKED_HISTORY", "taskClockedHistories", "clockedHistoryIds"),
        STICKER("stickerId", "TODO_STICKER", "stickers", "stickerIdS"),
        MODULE("moduleId", "TODO_TASK_MODULE", "taskModules", "taskModuleIdS");

        final String idField;
        final String operation;
        final String pageKey;
        final String deletedKey;

        Kind(String idField, String operation, String pageKey, String deletedKey) {
            this.idField = idField;
            this.operation = operation;
            this.pageKey = pageKey;
            this.deletedKey = deletedKey;
        }

        /**
         * Whether the entity hangs on a task, and so belongs to the task's project.
         */
        boolean onTask() {
            return this == NOTICE || this == REPEAT || this == HABIT || this == CLOCKED;
        }
    }

    /**
     * The kinds that a project's own sync page carries besides tags and addresses.
     */
    private static final Set<Kind> PROJECT_KINDS = Set.of(Kind.TASK, Kind.GROUP, Kind.NOTICE, Kind.REPEAT, Kind.HABIT, Kind.CLOCKED);

    static final class Item {
        Kind kind;
        long id;
        long serverId;
        int ownerId;
        long stamp;
        String device;
        /** Only tasks stay after deletion, for RECYCLE_RECOVER_TASK. */
        boolean deleted;
        JsonObject data;
    }

    static final class Deletion {
        Kind kind;
        long id;
        long stamp;
        String device;
        Set<Integer> audience;
    }

    static final class Invite {
        String token;
        long projectId;
        int inviter;
        String permission;
        long expireTime;
    }

    private final TodoServer server;

    private final SecureRandom random = new SecureRandom();

    private final Map<Kind, Map<Long, Item>> items = new EnumMap<>(Kind.class);

    private final List<Deletion> deletions = new ArrayList<>();

    /** Members of shared projects (user id to permission), by project id; the owner is not in it. */
    private final Map<Long, Map<Integer, String>> members = new HashMap<>();

    private final Map<String, Invite> invites = new HashMap<>();

    private final List<JsonObject> comments = new ArrayList<>();

    private final List<JsonObject> activities = new ArrayList<>();

    /** The devices (deviceToken) each user has synced from. */
    private final Map<Integer, Set<String>> devices = new HashMap<>();

    private long lastStamp;

    private long nextServerId = 1;

    private long nextCommentId = 1;

    private long nextActivityId = 1;

    SyncStore(TodoServer server) {
        this.server = server;
        for (Kind kind : Kind.values()) {
            items.put(kind, new LinkedHashMap<>());
        }
    }

    private long nextStamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    void seeDevice(int userId, String device) {
        if (device != null) {
            devices.computeIfAbsent(userId, id -> new HashSet<>()).add(device);
        }
    }

    JsonObject method(String method, JsonObject body, int userId) {
        String device = string(body, "deviceToken");
        for (Kind kind : Kind.values()) {
            if (method.equals(kind.operation + "_ADD")) {
                return upsert(kind, body, userId, device, true);
            }
            if (method.equals(kind.operation + "_UPDATE")) {
                return upsert(kind, body, userId, device, false);
            }
            if (method.equals(kind.operation + "_DELETE")) {
                return delete(kind, number(body, kind.idField), userId, device);
            }
        }
        switch (method) {
            case "TODO_SYNC_PAGE":
                return ok(page(userId, number(body, "gmtModified")));
            case "TODO_SYNC_PAGE_BY_PROJECT": {
                long projectId = number(body, "projectId");
                if (!canSee(userId, projectId)) {
                    return fail(TodoServer.ERROR_FAILED, "You are not a member of this project");
                }
                return ok(projectPage(projectId, number(body, "gmtModified")));
            }
            case "TODO_SYNC_PAGE_DELETED":
                return ok(deletedPage(userId, number(body, "gmtModified")));
            case "TODO_SYNC_DELETE_ALL":
                deleteAll(userId, device);
                return ok(true);
            case "RECYCLE_RECOVER_TASK":
                return recover(number(body, "taskId"), userId, device);
            case "GATEWAY_INVOKE_DEVICE_COUNT_QUERY": {
                Set<String> seen = devices.getOrDefault(userId, Set.of());
                JsonObject count = new JsonObject();
                count.addProperty("countExcludeSelf", seen.size() - (device != null && seen.contains(device) ? 1 : 0));
                return ok(count);
            }
            case "GATEWAY_INVOKE_TIME_QUERY": {
                JsonObject time = new JsonObject();
                time.addProperty("lastInvokeTimeExcludeSelf", lastChangeByOthers(userId, device));
                time.addProperty("loopPeriod", 5);
                return ok(time);
            }
            case "TODO_PROJECT_GET_MEMBER": {
                long projectId = number(body, "projectId");
                if (!canSee(userId, projectId)) {
                    return fail(TodoServer.ERROR_FAILED, "You are not a member of this project");
                }
                return ok(projectMember(projectId, userId));
            }
            case "TODO_PROJECT_GET_MEMBER_BY_PROJECT_IDS": {
                JsonArray list = new JsonArray();
                for (Item project : items.get(Kind.PROJECT).values()) {
                    Map<Integer, String> projectMembers = members.get(project.id);
                    if (projectMembers != null && !projectMembers.isEmpty() && canSee(userId, project.id)) {
                        list.add(projectMember(project.id, userId));
                    }
                }
                return ok(list);
            }
            case "TODO_PROJECT_ADD_USER":
            case "TODO_PROJECT_REMOVE_USER":
            case "TODO_PROJECT_USER_UPDATE":
                return changeMembers(method, number(body, "projectId"), numbers(body, "userIds"),
                        string(body, "permission"), userId);
            case "TODO_PROJECT_QUIT": {
                long projectId = number(body, "projectId");
                Map<Integer, String> projectMembers = members.get(projectId);
                if (projectMembers == null || projectMembers.remove(userId) == null) {
                    return fail(TodoServer.ERROR_FAILED, "You are not a member of this project");
                }
                dropProjectFor(projectId, userId);
                logProject(projectId, userId, "DELETE", "PROJECT_QUIT", "退出了项目", server.nickName(userId));
                return ok(true);
            }
            case "TODO_PROJECT_INVITE_TOKEN_GENERATE":
                return generateInvite(number(body, "projectId"), string(body, "permission"), userId);
            case "TODO_PROJECT_INVITE_TOKEN_DETAIL": {
                Invite invite = validInvite(string(body, "token"));
                return invite == null ? fail(TodoServer.ERROR_FAILED, "The invitation code is not valid") : ok(inviteJson(invite));
            }
            case "TODO_PROJECT_ADD_USER_BY_TOKEN":
                return joinByToken(string(body, "token"), userId);
            case "TODO_TASK_COMMENT_GET":
                return getComments(number(body, "taskId"), userId);
            case "TODO_TASK_COMMENT_ADD":
                return addComment(body, userId);
            case "TODO_TASK_COMMENT_DELETE":
                return deleteComments(numbers(body, "ids"), userId);
            case "TODO_ACTIVITY_PAGE":
                return activityPage(number(body, "bizCode"), string(body, "type"), (int) Math.max(1, number(body, "page")), userId);
            case "TODO_ACTIVITY_DELETE":
                return clearActivities(number(body, "bizCode"), string(body, "type"), userId);
            default:
                return fail(TodoServer.ERROR_FAILED, "Unknown method " + method);
        }
    }

    // ==================== access ====================

    private Item item(Kind kind, long id) {
        return items.get(kind).get(id);
    }

    /**
     * The owner of the project, -1 when the server does not have it.
     */
    private int projectOwner(long projectId) {
        Item project = item(Kind.PROJECT, projectId);
        return project == null ? -1 : project.ownerId;
    }

    private String permission(int userId, long projectId) {
        Map<Integer, String> projectMembers = members.get(projectId);
        return projectMembers == null ? null : projectMembers.get(userId);
    }

    private boolean canSee(int userId, long projectId) {
        return projectOwner(projectId) == userId || permission(userId, projectId) != null;
    }

    /**
     * The project that the entity data belongs to, 0 for none.
     */
    private long projectOf(Kind kind, JsonObject data) {
        if (kind == Kind.PROJECT || kind == Kind.TASK || kind == Kind.GROUP) {
            return number(data, "projectId");
        }
        if (kind.onTask()) {
            Item task = item(Kind.TASK, number(data, "taskId"));
            return task == null ? 0 : number(task.data, "projectId");
        }
        return 0;
    }

    private long projectOf(Item it) {
        return projectOf(it.kind, it.data);
    }

    /**
     * Whether the user may change or delete the entity: its owner, the project's owner, or a
     * member who may edit everything (EDIT_ALL, EDIT_INVITE).
     */
    private boolean canEdit(int userId, Item it) {
        if (it.ownerId == userId) {
            return true;
        }
        long projectId = projectOf(it);
        if (projectId == 0) {
            return false;
        }
        if (projectOwner(projectId) == userId) {
            return true;
        }
        String permission = permission(userId, projectId);
        return "EDIT_ALL".equals(permission) || "EDIT_INVITE".equals(permission);
    }

    /**
     * Whether the user may add an entity into the project: any project not shared with the user
     * by someone else, or one where the user's permission is more than PREVIEW.
     */
    private boolean canAddInto(int userId, long projectId) {
        int owner = projectOwner(projectId);
        if (projectId == 0 || owner == -1 || owner == userId) {
            return true;
        }
        String permission = permission(userId, projectId);
        return permission != null && !"PREVIEW".equals(permission);
    }

    /**
     * Who learns of a change of the entity: its owner, and the owner and members of its project.
     */
    private Set<Integer> audience(Item it) {
        Set<Integer> audience = new HashSet<>();
        audience.add(it.ownerId);
        long projectId = projectOf(it);
        if (projectId != 0) {
            int owner = projectOwner(projectId);
            if (owner != -1) {
                audience.add(owner);
            }
            audience.addAll(members.getOrDefault(projectId, Map.of()).keySet());
        }
        return audience;
    }

    // ==================== push ====================

    private JsonObject upsert(Kind kind, JsonObject body, int userId, String device, boolean add) {
        JsonObject data = body.deepCopy();
        data.remove("method");
        data.remove("deviceToken");
        long id = number(data, kind.idField);
        if (id == 0) {
            return fail(TodoServer.ERROR_FAILED, "No " + kind.idField + " in the request");
        }
        Item it = item(kind, id);
        JsonObject old = null;
        if (it != null) {
            if (!canEdit(userId, it)) {
                return fail(TodoServer.ERROR_FAILED, "No permission to change this");
            }
            old = it.deleted ? null : it.data;
        } else {
            if (!canAddInto(userId, projectOf(kind, data))) {
                return fail(TodoServer.ERROR_FAILED, "No permission to add to this project");
            }
            it = new Item();
            it.kind = kind;
            it.id = id;
            it.serverId = nextServerId++;
            it.ownerId = userId;
            items.get(kind).put(id, it);
        }
        if (kind == Kind.PROJECT) {
            // The permission field is each member's own; the stored project keeps the owner's.
            data.remove("permission");
            if (it.data != null && it.data.has("permission")) {
                data.add("permission", it.data.get("permission"));
            }
            data.addProperty("userId", it.ownerId);
        }
        it.data = data;
        it.deleted = false;
        it.stamp = nextStamp();
        it.device = device;
        forgetDeletion(kind, id);
        if (kind == Kind.TASK) {
            logTask(it, old, userId);
        } else if (kind == Kind.PROJECT && old == null) {
            logProject(id, userId, "ADD", "PROJECT_ADD", "创建了项目", string(data, "name"));
        }
        return add ? ok(it.serverId) : ok(true);
    }

    private JsonObject delete(Kind kind, long id, int userId, String device) {
        Item it = item(kind, id);
        if (it == null || it.deleted) {
            return ok(true);
        }
        if (kind == Kind.PROJECT ? it.ownerId != userId : !canEdit(userId, it)) {
            return fail(TodoServer.ERROR_FAILED, "No permission to delete this");
        }
        remove(it, userId, device);
        return ok(true);
    }

    private void remove(Item it, int userId, String device) {
        Deletion deletion = new Deletion();
        deletion.kind = it.kind;
        deletion.id = it.id;
        deletion.audience = audience(it);
        deletion.device = device;
        deletion.stamp = nextStamp();
        deletions.add(deletion);
        if (it.kind == Kind.TASK) {
            it.deleted = true;
            it.stamp = deletion.stamp;
            logTask(it, null, userId);
        } else {
            items.get(it.kind).remove(it.id);
        }
        if (it.kind == Kind.PROJECT) {
            members.remove(it.id);
            invites.values().removeIf(invite -> invite.projectId == it.id);
        }
    }

    private void forgetDeletion(Kind kind, long id) {
        deletions.removeIf(deletion -> deletion.kind == kind && deletion.id == id);
    }

    private JsonObject recover(long taskId, int userId, String device) {
        Item task = item(Kind.TASK, taskId);
        if (task == null) {
            return fail(TodoServer.ERROR_FAILED, "This task is not on the server");
        }
        if (!canEdit(userId, task)) {
            return fail(TodoServer.ERROR_FAILED, "No permission to change this");
        }
        if (task.deleted) {
            task.deleted = false;
            if (task.data.has("dataDelete")) {
                task.data.addProperty("dataDelete", false);
            }
            task.stamp = nextStamp();
            task.device = device;
            forgetDeletion(Kind.TASK, taskId);
            log(userId, "ADD", "TASK_RECOVER", "恢复了任务", taskId, number(task.data, "projectId"), string(task.data, "title"), null);
        }
        return ok(true);
    }

    /**
     * Deletes everything the user owns (their shared projects with it), as other devices and
     * members then learn through the deleted page.
     */
    void deleteAll(int userId, String device) {
        List<Item> owned = new ArrayList<>();
        for (Map<Long, Item> byId : items.values()) {
            for (Item it : byId.values()) {
                if (it.ownerId == userId && !it.deleted) {
                    owned.add(it);
                }
            }
        }
        // What hangs on tasks first and projects last, so each deletion still reaches the members
        // of the project it was in.
        owned.sort(Comparator.comparingInt(it -> it.kind.onTask() ? 0 : it.kind == Kind.PROJECT ? 2 : 1));
        for (Item it : owned) {
            remove(it, userId, device);
            if (it.kind == Kind.TASK) {
                items.get(Kind.TASK).remove(it.id);
            }
        }
    }

    /**
     * Drops a destroyed account from the members of every project.
     */
    void forgetUser(int userId) {
        for (Map.Entry<Long, Map<Integer, String>> entry : members.entrySet()) {
            if (entry.getValue().remove(userId) != null) {
                touchProject(entry.getKey());
            }
        }
        devices.remove(userId);
    }

    // ==================== pages ====================

    /**
     * The main page: what the user owns, what others put into the user's projects, and the
     * projects shared with the user (with the user's permission).
     */
    private JsonObject page(int userId, long after) {
        List<Item> changed = new ArrayList<>();
        for (Map<Long, Item> byId : items.values()) {
            for (Item it : byId.values()) {
                if (it.deleted || it.stamp <= after) {
                    continue;
                }
                long projectId = projectOf(it);
                if (it.ownerId == userId || (projectId != 0 && projectOwner(projectId) == userId)
                        || (it.kind == Kind.PROJECT && permission(userId, it.id) != null)) {
                    changed.add(it);
                }
            }
        }
        JsonObject page = emptyPage(PageKeys.ALL);
        List<Item> taken = takePage(changed, page, after);
        for (Item it : taken) {
            JsonObject data = it.data.deepCopy();
            if (it.kind == Kind.PROJECT && it.ownerId != userId) {
                data.addProperty("permission", permission(userId, it.id));
            }
            page.getAsJsonArray(it.kind.pageKey).add(data);
        }
        return page;
    }

    /**
     * A project's page for its members: its tasks, groups, reminders, repeats, habits and
     * check-ins, with the tags and addresses that the page's tasks use.
     */
    private JsonObject projectPage(long projectId, long after) {
        List<Item> changed = new ArrayList<>();
        for (Kind kind : PROJECT_KINDS) {
            for (Item it : items.get(kind).values()) {
                if (!it.deleted && it.stamp > after && projectOf(it) == projectId) {
                    changed.add(it);
                }
            }
        }
        JsonObject page = emptyPage(PageKeys.PROJECT);
        Set<Long> tagIds = new HashSet<>();
        Set<Long> addressIds = new HashSet<>();
        for (Item it : takePage(changed, page, after)) {
            page.getAsJsonArray(it.kind.pageKey).add(it.data.deepCopy());
            if (it.kind == Kind.TASK) {
                tagIds.addAll(numbers(it.data, "tagList"));
                addressIds.add(number(it.data, "addressId"));
            }
        }
        for (long tagId : tagIds) {
            Item tag = item(Kind.TAG, tagId);
            if (tag != null) {
                page.getAsJsonArray("tags").add(tag.data.deepCopy());
            }
        }
        for (long addressId : addressIds) {
            Item address = item(Kind.ADDRESS, addressId);
            if (address != null) {
                page.getAsJsonArray("addresses").add(address.data.deepCopy());
            }
        }
        return page;
    }

    private JsonObject deletedPage(int userId, long after) {
        List<Deletion> changed = new ArrayList<>();
        for (Deletion deletion : deletions) {
            if (deletion.stamp > after && deletion.audience.contains(userId)) {
                changed.add(deletion);
            }
        }
        changed.sort(Comparator.comparingLong(deletion -> deletion.stamp));
        JsonObject page = new JsonObject();
        for (Kind kind : Kind.values()) {
            page.add(kind.deletedKey, new JsonArray());
        }
        List<Deletion> taken = changed.subList(0, Math.min(PAGE_SIZE, changed.size()));
        for (Deletion deletion : taken) {
            page.getAsJsonArray(deletion.kind.deletedKey).add(deletion.id);
        }
        page.addProperty("lastSyncTime", taken.isEmpty() ? after : taken.get(taken.size() - 1).stamp);
        page.addProperty("anyData", changed.size() > taken.size());
        return page;
    }

    /**
     * Which page keys a page carries.
     */
    private enum PageKeys {
        ALL, PROJECT
    }

    private static JsonObject emptyPage(PageKeys keys) {
        JsonObject page = new JsonObject();
        for (Kind kind : Kind.values()) {
            if (keys == PageKeys.ALL || PROJECT_KINDS.contains(kind) || kind == Kind.TAG || kind == Kind.ADDRESS) {
                page.add(kind.pageKey, new JsonArray());
            }
        }
        return page;
    }

    /**
     * Sorts the changes by stamp, keeps the first page of them and writes lastSyncTime and
     * anyData into the page.
     */
    private static List<Item> takePage(List<Item> changed, JsonObject page, long after) {
        changed.sort(Comparator.comparingLong(it -> it.stamp));
        List<Item> taken = changed.subList(0, Math.min(PAGE_SIZE, changed.size()));
        page.addProperty("lastSyncTime", taken.isEmpty() ? after : taken.get(taken.size() - 1).stamp);
        page.addProperty("anyData", changed.size() > taken.size());
        return taken;
    }

    /**
     * The stamp of the latest change that the user would pull, made from another device.
     */
    private long lastChangeByOthers(int userId, String device) {
        long last = 0;
        for (Map<Long, Item> byId : items.values()) {
            for (Item it : byId.values()) {
                if (it.stamp <= last || device != null && device.equals(it.device)) {
                    continue;
                }
                if (audience(it).contains(userId) || it.kind == Kind.PROJECT && permission(userId, it.id) != null) {
                    last = it.stamp;
                }
            }
        }
        for (Deletion deletion : deletions) {
            if (deletion.stamp > last && deletion.audience.contains(userId) && (device == null || !device.equals(deletion.device))) {
                last = deletion.stamp;
            }
        }
        return last;
    }

    // ==================== members and invitations ====================

    private void touchProject(long projectId) {
        Item project = item(Kind.PROJECT, projectId);
        if (project != null) {
            project.stamp = nextStamp();
            project.device = null;
            // Members keep a project only when its update time rises, so a change of members or
            // permissions counts as an update of the project.
            project.data.addProperty("updateTime", project.stamp);
        }
    }

    /**
     * Tells a user who left a project (or was removed) to drop it.
     */
    private void dropProjectFor(long projectId, int userId) {
        Deletion deletion = new Deletion();
        deletion.kind = Kind.PROJECT;
        deletion.id = projectId;
        deletion.audience = Set.of(userId);
        deletion.stamp = nextStamp();
        deletions.add(deletion);
        touchProject(projectId);
    }

    private JsonObject projectMember(long projectId, int viewerId) {
        JsonObject projectMember = new JsonObject();
        int owner = projectOwner(projectId);
        projectMember.addProperty("projectId", projectId);
        projectMember.addProperty("creatorId", owner);
        projectMember.add("creator", server.userInfo(owner, viewerId));
        JsonArray memberIds = new JsonArray();
        JsonArray memberList = new JsonArray();
        for (Map.Entry<Integer, String> member : members.getOrDefault(projectId, Map.of()).entrySet()) {
            memberIds.add(member.getKey());
            JsonObject info = server.userInfo(member.getKey(), viewerId);
            info.addProperty("permission", member.getValue());
            memberList.add(info);
        }
        projectMember.add("memberIds", memberIds);
        projectMember.add("members", memberList);
        return projectMember;
    }

    private boolean canInvite(int userId, long projectId) {
        return projectOwner(projectId) == userId || "EDIT_INVITE".equals(permission(userId, projectId));
    }

    private JsonObject changeMembers(String method, long projectId, List<Long> userIds, String permission, int userId) {
        boolean allowed = "TODO_PROJECT_USER_UPDATE".equals(method) ? projectOwner(projectId) == userId : canInvite(userId, projectId);
        if (!allowed) {
            return fail(TodoServer.ERROR_FAILED, "No permission to manage the members of this project");
        }
        Map<Integer, String> projectMembers = members.computeIfAbsent(projectId, id -> new LinkedHashMap<>());
        for (long id : userIds) {
            int memberId = (int) id;
            if (memberId == projectOwner(projectId) || !server.hasUser(memberId) && !projectMembers.containsKey(memberId)) {
                continue;
            }
            switch (method) {
                case "TODO_PROJECT_ADD_USER":
                    if (projectMembers.putIfAbsent(memberId, permission) == null) {
                        logProject(projectId, userId, "ADD", "PROJECT_ADD_USER", "添加了成员", server.nickName(memberId));
                    }
                    break;
                case "TODO_PROJECT_REMOVE_USER":
                    if (projectMembers.remove(memberId) != null) {
                        dropProjectFor(projectId, memberId);
                        logProject(projectId, userId, "DELETE", "PROJECT_REMOVE_USER", "移除了成员", server.nickName(memberId));
                    }
                    break;
                default:
                    if (projectMembers.containsKey(memberId)) {
                        projectMembers.put(memberId, permission);
                    }
                    break;
            }
        }
        touchProject(projectId);
        return ok(true);
    }

    private JsonObject generateInvite(long projectId, String permission, int userId) {
        if (!canInvite(userId, projectId)) {
            return fail(TodoServer.ERROR_FAILED, "No permission to invite to this project");
        }
        Invite invite = new Invite();
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        do {
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                token.append(letters.charAt(random.nextInt(letters.length())));
            }
            invite.token = token.toString();
        } while (invites.containsKey(invite.token));
        invite.projectId = projectId;
        invite.inviter = userId;
        invite.permission = permission;
        invite.expireTime = System.currentTimeMillis() + INVITE_VALID_MS;
        invites.put(invite.token, invite);
        return ok(inviteJson(invite));
    }

    private Invite validInvite(String token) {
        Invite invite = token == null ? null : invites.get(token.trim());
        if (invite == null || invite.expireTime < System.currentTimeMillis() || projectOwner(invite.projectId) == -1) {
            return null;
        }
        return invite;
    }

    private JsonObject inviteJson(Invite invite) {
        JsonObject project = item(Kind.PROJECT, invite.projectId).data;
        JsonObject inviter = server.userInfo(invite.inviter, invite.inviter);
        JsonObject code = new JsonObject();
        code.addProperty("token", invite.token);
        code.addProperty("projectId", invite.projectId);
        code.addProperty("projectName", string(project, "name"));
        code.addProperty("projectIconUrl", string(project, "iconUrl"));
        code.addProperty("inviter", invite.inviter);
        code.add("inviterNickName", inviter.get("nickName"));
        code.add("inviterAvatar", inviter.get("avatar"));
        code.addProperty("permission", invite.permission);
        code.addProperty("expireTime", invite.expireTime);
        return code;
    }

    private JsonObject joinByToken(String token, int userId) {
        Invite invite = validInvite(token);
        if (invite == null) {
            return fail(TodoServer.ERROR_FAILED, "The invitation code is not valid");
        }
        if (projectOwner(invite.projectId) == userId) {
            return fail(TodoServer.ERROR_FAILED, "This is your own project");
        }
        Map<Integer, String> projectMembers = members.computeIfAbsent(invite.projectId, id -> new LinkedHashMap<>());
        if (projectMembers.putIfAbsent(userId, invite.permission) == null) {
            forgetDeletionFor(invite.projectId, userId);
            logProject(invite.projectId, userId, "ADD", "PROJECT_JOIN", "加入了项目", server.nickName(userId));
        }
        touchProject(invite.projectId);
        return ok(invite.projectId);
    }

    /**
     * A user who joins again must not be told afterwards to drop the project.
     */
    private void forgetDeletionFor(long projectId, int userId) {
        deletions.removeIf(deletion -> deletion.kind == Kind.PROJECT && deletion.id == projectId
                && deletion.audience.size() == 1 && deletion.audience.contains(userId));
    }

    // ==================== comments ====================

    /**
     * The task if the user may read it (its owner or someone who sees its project), else null.
     */
    private Item readableTask(long taskId, int userId) {
        Item task = item(Kind.TASK, taskId);
        if (task == null || task.ownerId != userId && !canSee(userId, number(task.data, "projectId"))) {
            return null;
        }
        return task;
    }

    private JsonObject getComments(long taskId, int userId) {
        if (readableTask(taskId, userId) == null) {
            return fail(TodoServer.ERROR_FAILED, "No such task");
        }
        List<JsonObject> ofTask = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (comment.get("taskId").getAsLong() == taskId) {
                ofTask.add(comment);
            }
        }
        JsonObject parent = new JsonObject();
        parent.add("comments", commentTree(ofTask, 0, userId));
        parent.addProperty("total", ofTask.size());
        return ok(parent);
    }

    private JsonArray commentTree(List<JsonObject> ofTask, long parentId, int viewerId) {
        JsonArray level = new JsonArray();
        for (JsonObject comment : ofTask) {
            if (comment.get("parentId").getAsLong() == parentId) {
                JsonObject shown = new JsonObject();
                long id = comment.get("id").getAsLong();
                shown.addProperty("id", id);
                shown.add("content", comment.get("content"));
                shown.add("images", comment.get("images"));
                shown.add("gmtCreate", comment.get("gmtCreate"));
                shown.add("gmtModified", comment.get("gmtCreate"));
                shown.add("creatorUserInfo", server.userInfo(comment.get("creatorId").getAsInt(), viewerId));
                shown.add("children", commentTree(ofTask, id, viewerId));
                level.add(shown);
            }
        }
        return level;
    }

    private JsonObject addComment(JsonObject body, int userId) {
        long taskId = number(body, "taskId");
        if (readableTask(taskId, userId) == null) {
            return fail(TodoServer.ERROR_FAILED, "No such task");
        }
        String content = string(body, "content");
        if (content == null || content.trim().isEmpty()) {
            return fail(TodoServer.ERROR_FAILED, "The comment is empty");
        }
        JsonObject comment = new JsonObject();
        long id = nextCommentId++;
        comment.addProperty("id", id);
        comment.addProperty("taskId", taskId);
        comment.addProperty("parentId", number(body, "parentId"));
        comment.addProperty("content", content);
        JsonElement images = body.get("images");
        comment.add("images", images != null && images.isJsonArray() ? images : new JsonArray());
        comment.addProperty("creatorId", userId);
        comment.addProperty("gmtCreate", System.currentTimeMillis());
        comments.add(comment);
        return ok(id);
    }

    private JsonObject deleteComments(List<Long> ids, int userId) {
        Set<Long> removed = new HashSet<>();
        for (JsonObject comment : comments) {
            Item task = item(Kind.TASK, comment.get("taskId").getAsLong());
            boolean mayDelete = comment.get("creatorId").getAsInt() == userId
                    || task != null && (task.ownerId == userId || projectOwner(number(task.data, "projectId")) == userId);
            if (ids.contains(comment.get("id").getAsLong())) {
                if (!mayDelete) {
                    return fail(TodoServer.ERROR_FAILED, "No permission to delete this comment");
                }
                removed.add(comment.get("id").getAsLong());
            }
        }
        // Replies go with the comment they answer.
        boolean more = true;
        while (more) {
            more = false;
            for (JsonObject comment : comments) {
                if (removed.contains(comment.get("parentId").getAsLong()) && removed.add(comment.get("id").getAsLong())) {
                    more = true;
                }
            }
        }
        comments.removeIf(comment -> removed.contains(comment.get("id").getAsLong()));
        return ok(true);
    }

    // ==================== activity log ====================

    private void log(int userId, String category, String activityType, String description, long taskId, long projectId,
                     String newContent, String oldContent) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", nextActivityId++);
        entry.addProperty("taskId", taskId);
        entry.addProperty("projectId", projectId);
        entry.addProperty("category", category);
        entry.addProperty("categoryDesc", categoryDescription(category));
        entry.addProperty("activityType", activityType);
        entry.addProperty("activityTypeDesc", description);
        entry.addProperty("newContent", newContent);
        entry.addProperty("oldContent", oldContent);
        entry.addProperty("userId", userId);
        entry.addProperty("gmtCreate", System.currentTimeMillis());
        entry.addProperty("hiddenTask", false);
        entry.addProperty("hiddenProject", false);
        activities.add(entry);
    }

    private static String categoryDescription(String category) {
        switch (category) {
            case "ADD":
                return "新增";
            case "COMPLETE":
                return "完成";
            case "CANCEL":
                return "取消完成";
            case "DELETE":
                return "删除";
            default:
                return "修改";
        }
    }

    /**
     * Logs a change of a task: added, completed, completion undone, changed, or (old and current
     * data alike when deleted) deleted.
     */
    private void logTask(Item task, JsonObject old, int userId) {
        String title = string(task.data, "title");
        long projectId = number(task.data, "projectId");
        if (task.deleted) {
            log(userId, "DELETE", "TASK_DELETE", "删除了任务", task.id, projectId, null, title);
        } else if (old == null) {
            log(userId, "ADD", "TASK_ADD", "新增了任务", task.id, projectId, title, null);
        } else if (number(old, "completeTime") == 0 && number(task.data, "completeTime") != 0) {
            log(userId, "COMPLETE", "TASK_COMPLETE", "完成了任务", task.id, projectId, title, null);
        } else if (number(old, "completeTime") != 0 && number(task.data, "completeTime") == 0) {
            log(userId, "CANCEL", "TASK_CANCEL", "取消完成任务", task.id, projectId, title, null);
        } else {
            String oldTitle = string(old, "title");
            log(userId, "UPDATE", "TASK_UPDATE", "修改了任务", task.id, projectId, title,
                    oldTitle != null && !oldTitle.equals(title) ? oldTitle : null);
        }
    }

    private void logProject(long projectId, int userId, String category, String activityType, String description, String content) {
        log(userId, category, activityType, description, 0, projectId, content, null);
    }

    private boolean readableActivity(long bizCode, boolean task, int userId) {
        return task ? readableTask(bizCode, userId) != null || deletedTaskOf(bizCode, userId) : canSee(userId, bizCode);
    }

    private boolean deletedTaskOf(long taskId, int userId) {
        Item task = item(Kind.TASK, taskId);
        return task != null && task.deleted && task.ownerId == userId;
    }

    private JsonObject activityPage(long bizCode, String type, int page, int userId) {
        boolean task = "TASK".equals(type);
        if (!readableActivity(bizCode, task, userId)) {
            return fail(TodoServer.ERROR_FAILED, "No such " + (task ? "task" : "project"));
        }
        List<JsonObject> matching = new ArrayList<>();
        for (int i = activities.size() - 1; i >= 0; i--) {
            JsonObject entry = activities.get(i);
            if (task ? entry.get("taskId").getAsLong() == bizCode && !entry.get("hiddenTask").getAsBoolean()
                    : entry.get("projectId").getAsLong() == bizCode && !entry.get("hiddenProject").getAsBoolean()) {
                matching.add(entry);
            }
        }
        JsonArray list = new JsonArray();
        int from = (page - 1) * ACTIVITY_PAGE_SIZE;
        for (int i = from; i < Math.min(matching.size(), from + ACTIVITY_PAGE_SIZE); i++) {
            JsonObject entry = matching.get(i);
            JsonObject item = new JsonObject();
            for (String key : List.of("id", "category", "categoryDesc", "activityType", "activityTypeDesc",
                    "newContent", "oldContent", "userId", "gmtCreate")) {
                item.add(key, entry.get(key));
            }
            item.addProperty("bizCode", bizCode);
            item.addProperty("type", type);
            item.addProperty("userNickName", server.nickName(entry.get("userId").getAsInt()));
            list.add(item);
        }
        return ok(list);
    }

    private JsonObject clearActivities(long bizCode, String type, int userId) {
        boolean task = "TASK".equals(type);
        Item owned = item(task ? Kind.TASK : Kind.PROJECT, bizCode);
        if (owned == null || owned.ownerId != userId) {
            return fail(TodoServer.ERROR_FAILED, "Only the owner can clear this log");
        }
        for (JsonObject entry : activities) {
            if (task && entry.get("taskId").getAsLong() == bizCode) {
                entry.addProperty("hiddenTask", true);
            } else if (!task && entry.get("projectId").getAsLong() == bizCode) {
                entry.addProperty("hiddenProject", true);
            }
        }
        return ok(true);
    }
}
