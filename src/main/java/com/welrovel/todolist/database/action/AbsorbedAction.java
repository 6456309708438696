/*
 * Keeps focus records (Absorbed, each with a list of AbsorbedInfo segments) in the local LitePal
 * database for the current user and mirrors user edits to the server. Each local add, update or
 * delete is saved first, then posts SyncRefreshEvent (plus CalendarUpdateEvent when calendar sync
 * is on) and calls HttpManager. A null body, an unsuccessful reply or a network failure records a
 * CurdHistory entry, which retryHistory later replays and deletes only on success. The merge and
 * bulk-delete list methods change local rows only and push nothing. Range queries filter by the
 * current user and count a record when it starts inside the range, or starts before the range and
 * ends at or after its start.
 */
package com.welrovel.todolist.database.action;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.AbsorbedInfo;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import event.CalendarUpdateEvent;
import event.SyncRefreshEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import retrofit2.Response;

public class AbsorbedAction {
    /**
     * 保存专注数据
     *
     * @param absorbed 专注数据
     */
    public static void saveAbsorbed(Absorbed absorbed) {
        // LitePal stores an association only for models already saved, so the segments are saved
        // before their parent.
        if (absorbed.getAbsorbedInfoList() != null) {
            for (AbsorbedInfo absorbedInfo : absorbed.getAbsorbedInfoList()) {
                absorbedInfo.save();
            }
        }
        absorbed.save();

        EventBus.getDefault().post(new SyncRefreshEvent());
        // CalendarUpdateEvent goes out only while calendar sync is enabled; SyncRefreshEvent is
        // posted in every case.
        if (SyncSettings.isCalendarSyncEnabled()) {
            EventBus.getDefault().post(new CalendarUpdateEvent());
        }

        // Sent to the update endpoint, not the add endpoint; the reply never changes local data
        // and a failure is only queued as an update history entry.
        pushAbsorbedUpdate(absorbed);
    }

    /**
     * A null body, a reply whose isSucceed is false and a network failure are treated alike: each
     * queues an ACTION_TYPE_UPDATE entry keyed by absorbedId for retryUpdateAbsorbed to replay.
     */
    private static void pushAbsorbedUpdate(Absorbed absorbed) {
        HttpManager.getInstance().updateAbsorbed(absorbed, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(
                            new CurdHistory(absorbed.getAbsorbedId(),
                                    Absorbed.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE)
                    );
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(
                        new CurdHistory(absorbed.getAbsorbedId(),
                                Absorbed.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE)
                );
            }
        });
    }

    /**
     * 重试更新专注
     */
    private static void retryUpdateAbsorbed(CurdHistory curdHistory) {
        // Reloads the record with its segments by the client id stored in the history, so the
        // retry sends the current local data rather than the copy that failed.
        Absorbed absorbed = findAbsorbedById(curdHistory.getClientId());
        if (absorbed != null) {
            // The update time is bumped and saved locally before resending, so the stored copy and
            // the sent copy carry the same newer time; addOrUpdateAbsorbedList compares this field
            // when merging.
            absorbed.setUpdateTime(System.currentTimeMillis());
            absorbed.save();
            HttpManager.getInstance().updateAbsorbed(absorbed, new MyCallback<CommonBaseJson<Boolean>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                    // The entry is removed only on a successful reply; an unsuccessful reply or a
                    // failure leaves it for the next replay.
                    if (response.body() != null && response.body().isSucceed()) {
                        CurdHistoryAction.deleteHistory(curdHistory);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        } else {
            // With no local record there is nothing to send, so the entry is dropped instead of
            // being retried forever.
            CurdHistoryAction.deleteHistory(curdHistory);
        }
    }

    /**
     * 添加专注
     *
     * @param absorbed 专注数据
     * @return 专注id
     */
    public static long addAbsorbed(Absorbed absorbed) {
        // Needs a current user; the record and each segment are stamped with that user id so the
        // user-filtered queries below find them.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        absorbed.setUserId(userId);
        // A fresh absorbedId replaces any id the caller set; this id is the key for lookups,
        // history entries and the server.
        absorbed.setAbsorbedId(generateAbsorbedId());
        absorbed.setUpdateTime(System.currentTimeMillis());

        if (absorbed.getAbsorbedInfoList() != null) {
            for (AbsorbedInfo absorbedInfo : absorbed.getAbsorbedInfoList()) {
                absorbedInfo.setUserId(userId);
                absorbedInfo.save();
            }
        }
        absorbed.save();
        // The returned id is the local absorbedId whatever the server later replies.
        pushAddAbsorbed(absorbed);

        EventBus.getDefault().post(new SyncRefreshEvent());
        if (SyncSettings.isCalendarSyncEnabled()) {
            EventBus.getDefault().post(new CalendarUpdateEvent());
        }
        return absorbed.getAbsorbedId();
    }

    /**
     * 添加或更新专注列表（本地，不推服务端）
     *
     * @param absorbedList 专注列表
     */
    public static void addOrUpdateAbsorbedList(List<Absorbed> absorbedList) {
        // Null or empty input returns at once and posts no events.
        if (absorbedList == null || absorbedList.size() <= 0) {
            return;
        }
        boolean changed = false;
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        for (Absorbed absorbed : absorbedList) {
            if (absorbed == null) {
                continue;
            }
            // Each item has its own try block, so one failing record is logged and the rest of the
            // list is still applied.
            try {
                // 本地有待同步的删除记录时跳过
                CurdHistory deleteHistory = CurdHistoryAction.findHistory(
                        new CurdHistory(absorbed.getAbsorbedId(), Absorbed.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE)
                );
                // A record with a queued local delete is skipped, so the incoming copy does not
                // bring it back before that delete reaches the server.
                if (deleteHistory != null) {
                    continue;
                }

                Absorbed exist = findAbsorbedById(absorbed.getAbsorbedId());
                // Not stored yet: the segments and then the record are inserted for the current
                // user.
                if (exist == null) {
                    if (absorbed.getAbsorbedInfoList() != null) {
                        for (AbsorbedInfo info : absorbed.getAbsorbedInfoList()) {
                            if (info != null) {
                                info.setUserId(userId);
                                info.save();
                            }
                        }
                    }
                    absorbed.setUserId(userId);
                    absorbed.save();
                    changed = true;
                    continue;
                }

                // An existing record is replaced only when the incoming updateTime is strictly
                // newer: with local 1000, incoming 1000 keeps the local copy while incoming 1001
                // overwrites it.
                if (exist.getUpdateTime() < absorbed.getUpdateTime()) {
                    // Giving the incoming object the existing row's id makes save update that row
                    // instead of inserting a second one.
                    absorbed.assignBaseObjId(exist.getId());
                    // Old segments are deleted by the parent's row id in the absorbed_id column
                    // before the incoming ones are saved, so segments are not doubled.
                    LitePal.deleteAll(AbsorbedInfo.class, "absorbed_id = ?", exist.getId() + "");
                    if (absorbed.getAbsorbedInfoList() != null) {
                        for (AbsorbedInfo info : absorbed.getAbsorbedInfoList()) {
                            if (info != null) {
                                info.setUserId(userId);
                                info.save();
                            }
                        }
                    }
                    absorbed.setUserId(userId);
                    absorbed.save();
                    changed = true;
                    // A pending update entry for the same absorbedId is dropped once the newer
                    // copy is stored, so it is not replayed.
                    CurdHistoryAction.removeHistory(absorbed.getAbsorbedId(), Absorbed.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE);
                }
            } catch (Exception e) {
                LogUtils.e("CloudSync", "addOrUpdateAbsorbed item failed", e);
            }
        }

        // Events are posted once per call, and only if at least one record was inserted or
        // replaced.
        if (changed) {
            EventBus.getDefault().post(new SyncRefreshEvent());
            if (SyncSettings.isCalendarSyncEnabled()) {
                EventBus.getDefault().post(new CalendarUpdateEvent());
            }
        }
    }

    /**
     * Same handling as pushAbsorbedUpdate against the add endpoint, queuing ACTION_TYPE_ADD; the
     * Long in the reply body is not read.
     */
    private static void pushAddAbsorbed(Absorbed absorbed) {
        HttpManager.getInstance().addAbsorbed(absorbed, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(
                            new CurdHistory(absorbed.getAbsorbedId(),
                                    Absorbed.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD)
                    );
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(
                        new CurdHistory(absorbed.getAbsorbedId(),
                                Absorbed.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD)
                );
            }
        });
    }

    /**
     * 重试添加专注
     */
    private static void retryAddAbsorbed(CurdHistory curdHistory) {
        Absorbed absorbed = findAbsorbedById(curdHistory.getClientId());
        if (absorbed != null) {
            // As in the update retry, the update time is refreshed and saved before the record is
            // resent, here through the add endpoint.
            absorbed.setUpdateTime(System.currentTimeMillis());
            absorbed.save();
            HttpManager.getInstance().addAbsorbed(absorbed, new MyCallback<CommonBaseJson<Long>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<Long>> response) {
                    // Only a successful reply clears the entry; anything else leaves it queued.
                    if (response.body() != null && response.body().isSucceed()) {
                        CurdHistoryAction.deleteHistory(curdHistory);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        } else {
            // The record was removed locally after the add failed, so the queued add is dropped.
            CurdHistoryAction.deleteHistory(curdHistory);
        }
    }

    /**
     * 重试专注历史变更
     *
     * @param curdHistory 记录历史
     */
    public static void retryHistory(CurdHistory curdHistory) {
        // Only ADD, UPDATE and DELETE are dispatched; any other action type is ignored and the
        // entry stays as it is.
        if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD) {
            retryAddAbsorbed(curdHistory);
        } else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_UPDATE) {
            retryUpdateAbsorbed(curdHistory);
        } else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            retryDeleteAbsorbed(curdHistory);
        }
    }

    /**
     * 删除专注（本地，按 absorbedId）
     *
     * @param absorbedId 专注id
     */
    public static void deleteAbsorbedById(long absorbedId) {
        // Matches on the absorbedId column, not the LitePal row id; posts no events and pushes
        // nothing.
        LitePal.deleteAll(Absorbed.class, "absorbedId = ?", absorbedId + "");
    }

    /**
     * 删除专注
     *
     * @param absorbed 专注
     */
    public static void deleteAbsorb(Absorbed absorbed) {
        // The local row is deleted first; pushDeleteAbsorbed needs only absorbedId, which the
        // in-memory object still holds.
        absorbed.delete();
        pushDeleteAbsorbed(absorbed);

        EventBus.getDefault().post(new SyncRefreshEvent());
        if (SyncSettings.isCalendarSyncEnabled()) {
            EventBus.getDefault().post(new CalendarUpdateEvent());
        }
    }

    /**
     * 删除专注列表（本地，不推服务端）
     *
     * @param absorbedIds 专注id列表
     */
    public static void deleteAbsorbedList(List<Long> absorbedIds) {
        if (absorbedIds == null || absorbedIds.size() <= 0) {
            return;
        }
        boolean changed = false;
        for (Long absorbedId : absorbedIds) {
            if (absorbedId == null) {
                continue;
            }
            try {
                deleteAbsorbedById(absorbedId);
                // Clears every queued history entry for this id, whatever its action type, so no
                // later replay sends an add, update or delete for it.
                CurdHistoryAction.removeHistories(absorbedId, Absorbed.class.getSimpleName());
                // changed is set even when no row matched, so events are posted after any non-null
                // id that did not throw.
                changed = true;
            } catch (Exception e) {
                LogUtils.e("CloudSync", "deleteAbsorbed item failed: " + absorbedId, e);
            }
        }

        if (changed) {
            EventBus.getDefault().post(new SyncRefreshEvent());
            if (SyncSettings.isCalendarSyncEnabled()) {
                EventBus.getDefault().post(new CalendarUpdateEvent());
            }
        }
    }

    /**
     * 删除专注集中的专注信息
     *
     * @param absorbedInfo 专注信息
     */
    public static void deleteAbsorbedInfo(AbsorbedInfo absorbedInfo) {
        // Only the segment row is deleted; the parent Absorbed is not updated and nothing is
        // pushed.
        absorbedInfo.delete();
    }

    /**
     * Any failure queues ACTION_TYPE_DELETE, which retryDeleteAbsorbed replays using only the
     * stored id.
     */
    private static void pushDeleteAbsorbed(Absorbed absorbed) {
        HttpManager.getInstance().deleteAbsorbed(absorbed.getAbsorbedId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(
                            new CurdHistory(absorbed.getAbsorbedId(),
                                    Absorbed.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE)
                    );
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CurdHistoryAction.addHistory(
                        new CurdHistory(absorbed.getAbsorbedId(),
                                Absorbed.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE)
                );
            }
        });
    }

    /**
     * 重试删除专注
     */
    private static void retryDeleteAbsorbed(CurdHistory curdHistory) {
        // Sends the stored client id directly without a local lookup, since the record is already
        // gone from the database.
        HttpManager.getInstance().deleteAbsorbed(curdHistory.getClientId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * 生成专注id
     *
     * @return id
     */
    public static long generateAbsorbedId() {
        // Delegates to IdGenerator with the Absorbed class and its absorbedId column.
        return IdGenerator.generateId(Absorbed.class, "absorbedId");
    }

    /**
     * 发现专注
     *
     * @param absorbedId 专注id
     */
    public static Absorbed findAbsorbedById(long absorbedId) {
        // The true flag asks LitePal to load eagerly, so the record comes with its AbsorbedInfo
        // list; null when no row matches.
        return LitePal.where("absorbedId = ?", absorbedId + "").findFirst(Absorbed.class, true);
    }

    /**
     * 根据时间段内专注的数量
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     */
    public static int countAbsorbedInRange(long startTime, long endTime) {
        // A record counts when it starts within [startTime, endTime] or starts before startTime
        // and ends at or after it: for range 100–200, records 150–300 and 50–120 count, 50–90 does
        // not.
        return LitePal.where("userId = ? and ((startTime >= ? and startTime <= ?)" +
                        " or (startTime < ? and endTime >= ?))"
                , MyApplication.getInstance().getCurrentUser().getUserId() + ""
                , startTime + "", endTime + "", startTime + "", startTime + "").count(Absorbed.class);
    }

    /**
     * 获取任务下的所有专注信息
     *
     * @param taskId 任务id
     * @return 专注信息数据
     */
    public static List<AbsorbedInfo> findAbsorbedInfosByTaskId(long taskId) {
        // The subquery reads LitePal's absorbedinfo_taskids collection table to pick segments
        // whose taskIds contain taskId; there is no user filter, and the newest start comes first.
        return LitePal.where("id in (select absorbedinfo_id from absorbedinfo_taskids where taskids = ?)", taskId + "")
                .order("startTime desc")
                .find(AbsorbedInfo.class);
    }

    /**
     * 获取时间段内的专注信息
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @return 专注信息列表
     */
    public static List<AbsorbedInfo> findAbsorbedInfosInRange(long startTime, long endTime) {
        // Applies the same overlap rule to individual segments instead of whole records.
        return LitePal.where("userId = ? and  ((startTime >= ? and startTime <= ?) or (startTime < ? and endTime >= ?)) ",
                        MyApplication.getInstance().getCurrentUser().getUserId() + "",
                        startTime + "", endTime + "",
                        startTime + "", startTime + "")
                .find(AbsorbedInfo.class);
    }

    /**
     * 获取所有专注
     *
     * @return 专注列表，带专注信息
     */
    public static List<Absorbed> findAllAbsorbed() {
        // Eager loading returns each record with its segments, newest start first.
        return LitePal.where("userId = ?", MyApplication.getInstance().getCurrentUser().getUserId() + "")
                .order("startTime desc")
                .find(Absorbed.class, true);
    }

    /**
     * 获取时间段内的专注数据
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @return 专注列表，带专注信息
     */
    public static List<Absorbed> findAbsorbedInRange(long startTime, long endTime) {
        // Same overlap rule as countAbsorbedInRange, returned with segments loaded and the newest
        // start first.
        return LitePal.where("userId = ? and ((startTime >= ? and startTime <= ?)" +
                                " or (startTime < ? and endTime >= ?))"
                        , MyApplication.getInstance().getCurrentUser().getUserId() + ""
                        , startTime + ""
                        , endTime + "", startTime + "", startTime + "")
                .order("startTime desc")
                .find(Absorbed.class, true);
    }

    /**
     * 获取任务的专注时长
     *
     * @param taskId 任务id
     * @return 时长
     */
    public static long sumDurationByTaskId(long taskId) {
        // Sums whole segment lengths linked to the task, with no clipping to any time range.
        return LitePal.where("id in (select absorbedinfo_id from absorbedinfo_taskids where taskids = ?)", taskId + "")
                .sum(AbsorbedInfo.class, "endtime-starttime", Long.class);
    }

    /**
     * 获取时间段内 mode 为 3 的专注数量
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @return 数量
     */
    public static int countHabitAbsorbedInRange(long startTime, long endTime) {
        // Like countAbsorbedInRange but only records whose mode equals 3.
        return LitePal.where("userId = ? and mode = ? and ((startTime >= ? and startTime <= ?)" +
                        " or (startTime < ? and endTime >= ?))"
                , MyApplication.getInstance().getCurrentUser().getUserId() + "", "3"
                , startTime + "", endTime + "", startTime + "", startTime + "")
                .count(Absorbed.class);
    }

    /**
     * 获取一段时间内开始时间最晚的一条专注
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @return 专注信息
     */
    public static Absorbed findFirstAbsorbedInRange(long startTime, long endTime) {
        // The descending order returns the overlapping record with the latest start; without eager
        // loading its segments are not loaded.
        return LitePal.where("userId = ? and ((startTime >= ? and startTime <= ?)" +
                        " or (startTime < ? and endTime >= ?))"
                , MyApplication.getInstance().getCurrentUser().getUserId() + ""
                , startTime + ""
                , endTime + "", startTime + "", startTime + "")
                .order("startTime desc")
                .findFirst(Absorbed.class);
    }

    /**
     * 获取专注最大结束时间
     */
    public static long maxEndTime() {
        // Latest endTime among the current user's records.
        return LitePal.where("userId = ?", MyApplication.getInstance().getCurrentUser().getUserId() + "")
                .max(Absorbed.class, "endTime", Long.class);
    }

    /**
     * 获取专注小于一段时间的最大结束时间
     *
     * @param endTime 结束时间
     */
    public static long maxEndTimeBefore(long endTime) {
        // The bound is strict, so a record ending exactly at endTime is not included.
        return LitePal.where("userId = ? and endTime < ?", MyApplication.getInstance().getCurrentUser().getUserId() + ""
                        , endTime + "")
                .max(Absorbed.class, "endTime", Long.class);
    }

    /**
     * 获取专注最小开始时间
     */
    public static long minStartTime() {
        return LitePal.where("userId = ?", MyApplication.getInstance().getCurrentUser().getUserId() + "")
                .min(Absorbed.class, "startTime", Long.class);
    }

    /**
     * 获取时间段内 mode 为 3 且已完成的数量
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @return 完成数量
     */
    public static int countCompletedInRange(long startTime, long endTime) {
        // Adds complete = 1 to the mode 3 filter and the overlap rule.
        return LitePal.where("userId = ? and mode = ? and complete = 1" +
                        " and ((startTime >= ? and startTime <= ?)" +
                        " or (startTime < ? and endTime >= ?))"
                , MyApplication.getInstance().getCurrentUser().getUserId() + "", "3"
                , startTime + "", endTime + "", startTime + "", startTime + "")
                .count(Absorbed.class);
    }

    /**
     * 获取时间段的专注时长
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @return 时长
     */
    public static long sumDurationInRange(long startTime, long endTime) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Picks the user's segments that overlap the range and whose parent, linked by
        // absorbed_id, has mode 3 and also overlaps it; only startTime and endTime are loaded.
        List<AbsorbedInfo> absorbedInfoList = LitePal.select("startTime", "endTime")
                .where("userId = ? and ((startTime >= ? and startTime <= ?)" +
                                " or (startTime < ? and endTime >= ?))" +
                                " and absorbed_id in (select id from absorbed where userId = ?" +
                                " and mode = ? and ((startTime >= ? and startTime <= ?)" +
                                " or (startTime < ? and endTime >= ?)))",
                        userId + ""
                        , startTime + "", endTime + "", startTime + "", startTime + ""
                        , userId + "", "3"
                        , startTime + "", endTime + "", startTime + "", startTime + "")
                .find(AbsorbedInfo.class);

        long duration = 0;
        for (AbsorbedInfo info : absorbedInfoList) {
            // 只统计落在时间段内的部分
            long diff = info.getEndTime() - info.getStartTime();
            // Clips each segment to the range: for range 100–200, segment 50–150 gives 100 minus
            // 50 = 50, and segment 150–260 gives 110 minus 60 = 50.
            if (startTime > info.getStartTime()) {
                diff -= startTime - info.getStartTime();
            }
            if (endTime < info.getEndTime()) {
                diff -= info.getEndTime() - endTime;
            }
            duration += diff;
        }

        LogUtils.d("sssss", absorbedInfoList.size(), duration);

        return duration;
    }

    /**
     * Merges focus records from the cloud.
     */
    public static void addOrUpdateAbsorbed(List<Absorbed> absorbedList) {
        // Delegates unchanged to addOrUpdateAbsorbedList, so nothing is pushed to the server.
        addOrUpdateAbsorbedList(absorbedList);
    }

    /**
     * Applies deletions of focus records from the cloud.
     */
    public static void deleteAbsorbed(List<Long> absorbedIds) {
        // Delegates unchanged to deleteAbsorbedList, which also clears queued history for each id.
        deleteAbsorbedList(absorbedIds);
    }

    /**
     * Replays a queued change of a focus record.
     */
    public static void handleCurdHistory(CurdHistory curdHistory) {
        // Delegates unchanged to retryHistory.
        retryHistory(curdHistory);
    }
}
