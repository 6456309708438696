/*
 * Manages the current user's tags in the local LitePal store and keeps them in step with the
 * server. Local edits save first, update the static name and color caches, then upload; a failed
 * upload queues a CurdHistory entry. processTagHistory later replays that entry and removes it
 * only after the server reports success. Cloud data comes in through mergeTags and
 * deleteTagsFromCloud, which respect queued local deletions and keep the newer updateTime. Most
 * queries filter by the current user's id and sort by positionWeight descending, so higher weights
 * come first.
 */
package com.welrovel.todolist.database.action;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.VipUtils;

import config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

import retrofit2.Response;

public class TagActions {
    // 标签名称与颜色缓存
    public static HashMap<Long,String> tagNameMap = new HashMap<>();
    /**
     * Holds the effective color per tagId. That is the tag's own color; for color -1 it is the
     * parent's color, or 0 when neither supplies one.
     */
    public static HashMap<Long,Integer> tagColorMap = new HashMap<>();

    public static int countTags() {
        // The user id is turned into a string because LitePal takes condition arguments as
        // strings.
        return LitePal.where("userId = ?", "" + MyApplication.getInstance().getCurrentUser().getUserId()).count(Tag.class);
    }

    public static List<Tag> getAllTags() {
        return LitePal.where("userId = ?", "" + MyApplication.getInstance().getCurrentUser().getUserId())
                .order("positionWeight desc")
                .find(Tag.class);
    }

    /**
     * Loads only the four columns the caches need; the other fields of the returned tags keep
     * their defaults, so these objects hold partial data.
     */
    public static List<Tag> getAllTagsBasic() {
        return LitePal.select("tagId", "tagName", "color", "parentTagId")
                .where("userId = ?", "" + MyApplication.getInstance().getCurrentUser().getUserId())
                .find(Tag.class);
    }

    /**
     * 获取某个时间后的数据
     * @param updateTime 更新时间
     * @return 数据
     */
    public static List<Tag> getTagsUpdatedAfter(long updateTime) {
        // Strictly greater: a tag whose updateTime equals the given time is left out.
        return LitePal.where("userId = ? and updateTime > ?", "" + MyApplication.getInstance().getCurrentUser().getUserId(), "" + updateTime)
                .order("positionWeight desc")
                .find(Tag.class);
    }

    /**
     * 查询标签
     * @param tagName 标签名
     * @return 标签
     */
    public static List<Tag> searchTags(String tagName) {
        // The name is wrapped in % so it matches as a substring, and any % or _ in the input acts
        // as a wildcard. searchUserTags runs the same query with the conditions in the other
        // order.
        return LitePal.where("tagName like ? and userId = ?", "%" + tagName + "%", "" + MyApplication.getInstance()
                        .getCurrentUser().getUserId())
                .order("positionWeight desc")
                .find(Tag.class);
    }

    /**
     * 按ID列表获取标签，忽略不存在的ID
     * @param tagIds 标签ID列表
     * @return 标签
     */
    public static List<Tag> getTagsByIds(List<Long> tagIds) {
        // Runs one query per id, and the result keeps the input order.
        List<Tag> tags = new ArrayList<>();
        for (Long tagId : tagIds) {
            Tag tag = findTagById(tagId);
            if (tag != null) {
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     * 查询用户名下的标签
     * @param tagName 标签名
     * @return 标签
     */
    public static List<Tag> searchUserTags(String tagName) {
        return LitePal.where("userId = ? and tagName like ?", "" + MyApplication.getInstance().getCurrentUser().getUserId(), "%" + tagName + "%")
                .order("positionWeight desc")
                .find(Tag.class);
    }

    /**
     * 通过标签ID获取标签名称
     * @param tagId 标签ID
     * @return 标签名称
     */
    public static String getTagNameById(long tagId) {
        // An id of 0 returns null without a query or a cache entry.
        if (tagId == 0) {
            return null;
        }

        // Names are cached on first lookup; a rename through updateTag does not refresh this map,
        // so a stale name can be returned.
        if (tagNameMap.containsKey(tagId)) {
            return tagNameMap.get(tagId);
        }
        // 只查询标签名称字段
        Tag tag = LitePal.select("tagName")
                .where("tagId = ? ", "" + tagId)
                .findFirst(Tag.class);
        // A missing tag is not cached, so each later lookup of that id queries again.
        if (tag != null) {
            tagNameMap.put(tagId, tag.getTagName());
            return tag.getTagName();
        }
        return null;
    }

    public static HashMap<Long,String> getTagNameMap() {
        // An empty map triggers a full reload, so while no tags are stored every call reloads.
        if (tagNameMap == null || tagNameMap.size() == 0) {
            reloadTagCaches();
        }
        return tagNameMap;
    }

    private static void updateTagColorCache(Tag tag) {
        // Color -1 means the tag takes its parent's color. Example: a child with -1 under a parent
        // with 7 caches 7, and a root tag with -1 caches 0. If the parent is also -1, getTagColor
        // gives 0, so inheritance goes one level only.
        if (tag.getColor() == -1) {
            if (tag.getParentTagId() == 0) {
                tagColorMap.put(tag.getTagId(), 0);
            } else {
                tagColorMap.put(tag.getTagId(), getTagColor(tag.getParentTagId()));
            }
        } else {
            tagColorMap.put(tag.getTagId(), tag.getColor());
        }
    }

    public static void reloadTagCaches() {
        // New map instances replace the old ones, so a reference taken earlier from getTagNameMap
        // keeps the old contents.
        tagNameMap = new HashMap<>();
        tagColorMap = new HashMap<>();
        List<Tag> tags = getAllTagsBasic();
        if (tags == null) {
            return;
        }

        for (Tag tag : tags) {
            tagNameMap.put(tag.getTagId(), tag.getTagName());
            updateTagColorCache(tag);
        }
    }

    public static void mergeTags(List<Tag> tags) {
        if (tags == null || tags.size() <= 0) {
            return;
        }
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        for (Tag tag : tags) {
            try {
                if (tag == null) {
                    continue;
                }
                // Incoming tags are assigned to the current user before any comparison or save.
                tag.setUserId(userId);
                // A queued local delete wins: the cloud copy is skipped so the tag is not restored
                // before the deletion is pushed.
                if (CurdHistoryAction.findHistory(new CurdHistory(tag.getTagId(), Tag.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE)) != null) {
                    continue;
                }
                Tag localTag = findTagById(tag.getTagId());
                if (localTag == null) {
                    tag.save();
                    tagNameMap.put(tag.getTagId(), tag.getTagName());
                    updateTagColorCache(tag);
                    continue;
                }
                // The local tag wins ties and newer edits. Example: with local updateTime 200, a
                // cloud value of 150 or 200 keeps the local tag, while 250 overwrites it.
                if (localTag.getUpdateTime() >= tag.getUpdateTime()) {
                    continue;
                }
                // Giving the incoming object the local row id makes save update that row instead
                // of inserting a second tag with the same tagId.
                tag.assignBaseObjId(localTag.getId());
                tag.save();
                // The cloud copy now replaces the local one, so a queued local update for it is
                // dropped instead of being pushed over the newer data.
                CurdHistoryAction.deleteHistoryByAction(tag.getTagId(), Tag.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE);
                tagNameMap.put(tag.getTagId(), tag.getTagName());
                updateTagColorCache(tag);
            } catch (Exception e) {
                LogUtils.e("CloudSync", "addOrUpdateTag item failed", e);
            }

        }
    }

    public static void processTagHistory(CurdHistory history) {
        // Entries with any other action type are ignored and stay queued.
        if (history.getActionType() == CurdHistory.ACTION_TYPE_ADD) {
            pushTagAdd(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_UPDATE) {
            pushTagUpdate(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            pushTagDelete(history);
        }
    }

    public static void deleteTagsFromCloud(List<Long> tagList) {
        if (tagList == null || tagList.size() <= 0) {
            return;
        }
        for (Long tagId : tagList) {
            try {
                if (tagId == null) {
                    continue;
                }
                // deleteTagById matches tagId alone and clears both caches. Removing all history
                // for the id then stops queued local changes from being pushed back.
                deleteTagById(tagId);
                // 删除关联操作
                CurdHistoryAction.deleteHistoryByType(tagId, Tag.class.getSimpleName());
                tagNameMap.remove(tagId);
            } catch (Exception e) {
                LogUtils.e("CloudSync", "deleteTag item failed: " + tagId, e);
            }
        }
    }

    public static long saveNewTag(Tag tag) {
        // Names are unique per user here: for an existing name, that tag's id is returned and the
        // passed tag is neither saved nor uploaded.
        Tag localTag = LitePal.where("tagName = ? and userId = ?", tag.getTagName(), "" + MyApplication.getInstance().getCurrentUser().getUserId())
                .findFirst(Tag.class);
        if (localTag == null) {
            // 标签名称不存在，直接添加
            tag.setUserId(MyApplication.getInstance().getCurrentUser().getUserId());
            tag.setTagId(generateTagId());
            // Max weight plus one puts the new tag first in descending order; for example, an
            // existing max of 4.0 gives 5.0.
            tag.setPositionWeight(getMaxTagPosition() + 1);
            tag.setUpdateTime(System.currentTimeMillis());
            tag.save();
            tagNameMap.put(tag.getTagId(),tag.getTagName());
            updateTagColorCache(tag);
            // The upload runs after the local save. A failure only queues an ADD entry, and the
            // local id is returned either way.
            uploadTagAdd(tag);
            return tag.getTagId();
        } else {
            return localTag.getTagId();
        }
    }

    /**
     * 获取现有标签或创建新标签
     * @param text 标签名称
     * @return Tag 对象
     */
    public static Tag getOrCreateTag(String text) {
        Tag tag = LitePal.where("tagName = ? and userId = ?", text, "" + MyApplication.getInstance().getCurrentUser().getUserId())
                .findFirst(Tag.class);
        
        if (tag == null) {
            tag = new Tag(text);
            tag.setTagId(generateTagId());
            tag.setUserId(MyApplication.getInstance().getCurrentUser().getUserId());
            // Casting Math.random() * 42 to int picks an index from 0 to 41 in
            // AppConfig.themeColors.
            tag.setColor(AppConfig.themeColors.get((int) (Math.random() * 42)));
            tag.setPositionWeight(getMaxTagPosition() + 1);
            tag.setUpdateTime(System.currentTimeMillis());
            tag.save();
            tagNameMap.put(tag.getTagId(), tag.getTagName());
            updateTagColorCache(tag);
            uploadTagAdd(tag);
        }
        
        return tag;
    }

    /**
     * 判断是否还能添加标签，非VIP用户有数量上限
     * @return 是否可以添加
     */
    public static boolean canAddTag(boolean checkThird) {
        int tagCount = countTags();
        // Example: a non-VIP user with 9 tags is refused when checkThird is true but allowed when
        // it is false, and at 10 tags both are refused. VIP users are not limited here.
        if (checkThird) {
            return !(!VipUtils.isVip() && tagCount >= 9);
        } else {
            return !(!VipUtils.isVip() && tagCount >= 10);
        }
    }

    /**
     * 删除不属于当前用户且未被任务引用的标签
     */
    public static void deleteNotSelfTags() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Deletes the current user's tags whose tagId does not end with the digits of userId and
        // that no task_taglist row references. With userId 12, tagId 5012 is kept, and 5013 is
        // removed unless a task uses it; the deleted count is only logged.
        LogUtils.d("sssss", "deleteNotSelfTag: " + LitePal.deleteAll(Tag.class,
                "userId = ? and tagId not like ? and tagId not in (select taglist from task_taglist)",
                "" + userId, "%" + userId));
    }

    /**
     * 生成新的标签ID
     * @return 标签ID
     */
    public static long generateTagId() {
        return IdGenerator.generateId(Tag.class, "tagId");
    }

    public static List<Tag> getRootTags() {
        return LitePal.where("userId = ? and parentTagId = 0", "" + MyApplication.getInstance().getCurrentUser().getUserId())
                .order("positionWeight desc")
                .find(Tag.class);
    }

    /**
     * 获取其他根标签
     * @param tagId 标签ID
     * @return 标签
     */
    public static List<Tag> getOtherRootTags(long tagId) {
        return LitePal.where("userId = ? and parentTagId = 0 and tagId != ?", "" + MyApplication.getInstance().getCurrentUser().getUserId(), "" + tagId)
                .order("positionWeight desc")
                .find(Tag.class);
    }

    /**
     * 查询根标签
     * @param keyword 关键词
     * @return 标签
     */
    public static List<Tag> searchRootTags(String keyword) {
        return LitePal.where("userId = ? and parentTagId = 0 and tagName like ?", "" + MyApplication.getInstance().getCurrentUser().getUserId(), "%" + keyword + "%")
                .order("positionWeight desc")
                .find(Tag.class);
    }

    /**
     * 获取子标签
     * @param tagId 标签ID
     * @return 标签
     */
    public static List<Tag> getChildTags(long tagId) {
        return LitePal.where("parentTagId = ? and userId = ?", "" + tagId, "" + MyApplication.getInstance().getCurrentUser().getUserId())
                .order("positionWeight desc")
                .find(Tag.class);
    }

    public static Tag findTagById(long tagId) {
        // Filtered by the current user, unlike deleteTagById and getTagNameById, which match on
        // tagId alone.
        return LitePal.where("tagId = ? and userId = ?", "" + tagId, "" + MyApplication.getInstance().getCurrentUser().getUserId())
                .findFirst(Tag.class);
    }

    public static Tag findTagByName(String tagName) {
        return LitePal.where("tagName = ? and userId = ?", tagName, "" + MyApplication.getInstance().getCurrentUser().getUserId())
                .findFirst(Tag.class);
    }

    public static void deleteTagById(long tagId) {
        LitePal.deleteAll(Tag.class, "tagId = ?", "" + tagId);
        // 删除标签后更新缓存
        tagNameMap.remove(tagId);
        tagColorMap.remove(tagId);
    }

    public static double getMaxTagPosition() {
        // The highest positionWeight among the current user's tags, which new tags exceed by one.
        return LitePal.where("userId = ?", "" + MyApplication.getInstance().getCurrentUser().getUserId()).max(Tag.class, "positionWeight", Double.class).doubleValue();
    }

    /**
     * Reads only the parent's color column. A missing parent or a parent with -1 gives 0, so no
     * chain of -1 parents is followed.
     */
    public static int getTagColor(long parentTagId) {
        // 只查询颜色字段
        Tag parentTag = LitePal.select("color").where("userId = ? and tagId = ?", "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                "" + parentTagId).findFirst(Tag.class);
        if (parentTag == null) {
            return 0;
        }

        if (parentTag.getColor() == -1) {
            return 0;
        }

        return parentTag.getColor();
    }

    /**
     * 新增标签时直接上传
     * @param tag 标签
     */
    private static void uploadTagAdd(Tag tag) {
        // Queues an ADD entry when the request fails or the body is missing or unsuccessful; on
        // success nothing is queued.
        HttpManager.getInstance().addTag(tag, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(tag.getTagId(), Tag.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(tag.getTagId(), Tag.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
                }
            }
        });
    }

    private static void pushTagAdd(CurdHistory history) {
        Tag tag = findTagById(history.getClientId());
        // A tag deleted locally since the entry was queued has nothing to push, so the entry is
        // dropped.
        if (tag == null) {
            CurdHistoryAction.deleteHistory(history);
            return;
        }
        // The pushed copy carries the replay time, which also lets the local copy win later
        // mergeTags comparisons against older cloud data.
        tag.setUpdateTime(System.currentTimeMillis());
        tag.save();
        HttpManager.getInstance().addTag(tag, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onFailure(Throwable t) {
                // 上传失败，忽略
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                // The entry is removed only on success, so a failed push stays queued for the next
                // replay.
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(history);
                }
            }
        });
    }

    /**
     * 修改标签时直接上传
     * @param tag 标签
     */
    private static void uploadTagUpdate(Tag tag) {
        HttpManager.getInstance().updateTag(tag, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(tag.getTagId(), Tag.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(tag.getTagId(), Tag.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
                }
            }
        });
    }

    private static void pushTagUpdate(CurdHistory history) {
        Tag tag = findTagById(history.getClientId());
        if (tag == null) {
            CurdHistoryAction.deleteHistory(history);
            return;
        }
        tag.setUpdateTime(System.currentTimeMillis());
        tag.save();
        HttpManager.getInstance().updateTag(tag, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onFailure(Throwable t) {
                // 上传失败，忽略
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(history);
                }
            }
        });
    }

    /**
     * Refreshes only this tag's color cache, so children that inherit with -1 keep their old
     * cached color; updateTagWithChildren refreshes those as well.
     */
    public static void updateTag(Tag tag) {
        tag.setUpdateTime(System.currentTimeMillis());
        tag.save();
        updateTagColorCache(tag);
        uploadTagUpdate(tag);
    }

    public static void updateTagWithChildren(Tag tag) {
        tag.setUpdateTime(System.currentTimeMillis());
        tag.save();
        tagNameMap.put(tag.getTagId(), tag.getTagName());
        updateTagColorCache(tag);
        // Children are reread from the database, so each one with -1 picks up the parent color
        // just saved.
        List<Tag> children = getChildTags(tag.getTagId());
        if (children != null && children.size() > 0) {
            for (Tag child : children) {
                updateTagColorCache(child);
            }
        }
        uploadTagUpdate(tag);
    }

    /**
     * 删除标签时直接上传
     * @param tag 标签
     */
    private static void uploadTagDelete(Tag tag) {
        HttpManager.getInstance().deleteTag(tag.getTagId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(new CurdHistory(tag.getTagId(), Tag.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(tag.getTagId(), Tag.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
                }
            }
        });
    }

    private static void pushTagDelete(CurdHistory history) {
        // Needs no local row, since the tag is already gone; only the queued id is sent.
        HttpManager.getInstance().deleteTag(history.getClientId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onFailure(Throwable t) {
                // 上传失败，忽略
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(history);
                }
            }
        });
    }

    public static void deleteTag(Tag tag) {
        // 删除标签
        tag.delete();
        // 删除标签操作上传
        uploadTagDelete(tag);
        // 删除后更新缓存
        tagNameMap.remove(tag.getTagId());
        tagColorMap.remove(tag.getTagId());
        // 子标签提升为根标签
        List<Tag> children = getChildTags(tag.getTagId());
        if (children != null && children.size() > 0) {
            for (Tag child : children) {
                // Each child is saved and uploaded through updateTag as a root tag, so a child
                // color of -1 now caches as 0.
                child.setParentTagId(0L);
                updateTag(child);
            }
        }
        List<Task> tagTasks = TaskRepository.findTasksByTagAll(tag.getTagId());
        if (children != null && tagTasks.size() > 0) {
            for (Task tagTask : tagTasks) {
                // The boxed Long equals the stored element, so remove(Object) takes out the id
                // rather than an entry by index.
                tagTask.getTagList().remove(Long.valueOf(tag.getTagId()));
                TaskRepository.updateTaskState(tagTask, false);
            }
        }
    }

    /**
     * Merges tags from the cloud.
     */
    public static void addOrUpdateTag(List<Tag> tags) {
        mergeTags(tags);
    }

    /**
     * Applies deletions of tags from the cloud.
     */
    public static void deleteTag(List<Long> tagIds) {
        deleteTagsFromCloud(tagIds);
    }

    public static Tag getTagById(Long tagId) {
        // tagId is unboxed to long, so a null argument throws NullPointerException; getTagName
        // below behaves the same.
        return findTagById(tagId);
    }

    public static String getTagName(Long tagId) {
        return getTagNameById(tagId);
    }

    /**
     * The stored tags of these ids.
     */
    public static List<Tag> getTagList(List<Long> tagIds) {
        return getTagsByIds(tagIds);
    }

    public static List<Tag> getTags(List<Long> tagIds) {
        return getTagsByIds(tagIds);
    }

    /**
     * Replays a queued change of a tag.
     */
    public static void handleCurdHistory(CurdHistory history) {
        processTagHistory(history);
    }
}
