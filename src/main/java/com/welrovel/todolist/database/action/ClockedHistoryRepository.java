/*
 * Stores, queries and reconciles per-day habit check-in records (ClockedHistory rows) in the
 * LitePal database, and mirrors local changes to the server. Each record belongs to a task and is
 * stored under the start-of-day millis of its day; saves, cloud merges and duplicate cleanup all
 * normalize time to that day start so that a day ends up with a single row. Local writes go
 * through saveClockedHistory, which folds into an existing same-day row, stamps updateTime,
 * uploads an add or update, and queues a CurdHistory entry when the upload fails;
 * syncClockedHistory later replays such entries. Cloud rows enter through
 * addOrUpdateClockedHistories, which then merges duplicates and rebuilds the HabitCache of every
 * touched task, while several count queries answer from a current TaskQueryScope summary instead
 * of the database.
 */
package com.welrovel.todolist.database.action;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.broadcast.NoticeReceiver;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.database.entity.HabitCache;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.dialog.habit.HabitClockedDialog;
import com.welrovel.todolist.dialog.habit.HabitLogDialog;
import com.welrovel.todolist.entity.ClockedDetail;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.FloatingViewManager;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.HabitCheckView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import event.FinishEvent;
import event.RefreshEvent;
import retrofit2.Response;

/**
 * Every member is static and no instance state is kept, so callers use the class name directly and
 * all shared state lives in the database and the CurdHistory queue.
 */
public class ClockedHistoryRepository {

    /**
     * Delegates to the newest-by-updateTime lookup, so when a day still holds several rows the
     * most recently updated one is returned; time may be any moment of the day because it is
     * normalized before matching.
     */
    public static ClockedHistory findByTaskAndTime(long taskId, long time) {
        return findLatestByTaskAndTime(taskId, time);
    }

    /**
     * Matches the clockedHistoryId shared with the server rather than LitePal's row id; the true
     * argument asks LitePal to load associated models eagerly.
     */
    public static ClockedHistory findByClockedHistoryId(long clockedHistoryId) {
        return LitePal.where("clockedHistoryId = ?", clockedHistoryId + "")
                .findFirst(ClockedHistory.class, true);
    }

    /**
     * Stored rows hold the day start, so the given time is normalized first; e.g. a time of 15:30
     * matches the row stored at 00:00 that day. Ordering by updateTime desc picks the newest row
     * when duplicates exist before mergeDuplicateHistories has collapsed them.
     */
    private static ClockedHistory findLatestByTaskAndTime(long taskId, long time) {
        return LitePal.where("taskId = ? and time = ?", taskId + "", DateUtils.getDayStartMillis(time) + "")
                .order("updateTime desc")
                .findFirst(ClockedHistory.class);
    }

    /**
     * A null or empty list returns a new empty list without querying, which also keeps an empty
     * "in ()" clause out of the SQL. Both time bounds are inclusive.
     */
    public static List<ClockedHistory> findByTaskIdsInRange(List<Long> taskIds, long startMillis, long endMillis) {
        if (taskIds == null || taskIds.isEmpty()) {
            return new ArrayList<>();
        }
        // The ids are joined with commas into the in-clause because each LitePal placeholder binds
        // one value; e.g. [3, 7] becomes "taskId in (3,7)".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < taskIds.size(); i++) {
            if (i > 0) {
                ids.append(",");
            }
            ids.append(taskIds.get(i));
        }
        return LitePal.where("taskId in (" + ids + ") and time >= ? and time <= ?",
                startMillis + "", endMillis + "").find(ClockedHistory.class);
    }

    /**
     * Limits rows to the current user by a LIKE pattern that requires clockedHistoryId to end with
     * the user id text. Both bounds are inclusive and the newest day comes first.
     */
    public static List<ClockedHistory> findByTimeRangeForUser(long startMillis, long endMillis) {
        return LitePal.where("time >= ? and time <= ? and clockedHistoryId like ?",
                        startMillis + "", endMillis + "", "%" + MyApplication.getInstance().getCurrentUser().getUserId())
                .order("time desc")
                .find(ClockedHistory.class);
    }

    /**
     * Returns only days carrying a log text or a mood, newest first; rows holding nothing but
     * counts are left out.
     */
    public static List<ClockedHistory> findLoggedByTask(long taskId) {
        return LitePal.where("taskId = ? and (clockedLog is not null or clockedMood is not null)", taskId + "")
                .order("time desc")
                .find(ClockedHistory.class);
    }

    /**
     * Same log-or-mood filter limited to one month; the start bound is compared with >= and the
     * month end bound with <.
     */
    public static List<ClockedHistory> findLoggedByTaskInMonth(long taskId, int year, int month) {
        return LitePal.where("taskId = ?  and time >= ? and time < ? and (clockedLog is not null or clockedMood is not null)",
                        taskId + "", DateUtils.getMonthStartMillis(year, month) + "",
                        DateUtils.getMonthEndMillis(year, month) + "")
                .order("time desc")
                .find(ClockedHistory.class);
    }

    /**
     * Adds completeNum over every row of the task, whether or not that day was complete.
     */
    public static float sumCompleteNumByTask(long taskId) {
        return LitePal.where("taskId = ?", taskId + "").sum(ClockedHistory.class, "completeNum", float.class);
    }

    /**
     * 获取指定id的习惯最后一次打卡的时间
     * @param taskId 任务Id
     */
    public static long findLastClockTime(long taskId) {
        // A day counts as clocked once completeNum is above zero, even if the target was not
        // reached; only the time column is read, and 0 is returned when no such row exists.
        ClockedHistory history = LitePal.select("time").where("taskId = ? and completeNum > 0", taskId + "")
                .order("time desc")
                .findFirst(ClockedHistory.class);
        return history == null ? 0 : history.getTime();
    }

    /**
     * 获取指定id的习惯最后一次完成的时间
     * @param taskId 任务Id
     */
    public static long findLastCompleteTime(long taskId) {
        // complete = 1 matches the boolean column as stored; returns 0 when the habit was never
        // completed.
        ClockedHistory history = LitePal.select("time").where("taskId = ? and complete = 1", taskId + "")
                .order("time desc")
                .findFirst(ClockedHistory.class);
        return history == null ? 0 : history.getTime();
    }

    /**
     * Returns the time of the last clocked day. It falls back to the current time when nothing has
     * been clocked, or when TimeUtils.isToday accepts that time.
     */
    public static long findLastClockTimeOrNow(long taskId) {
        ClockedHistory history = LitePal.select("time").where("taskId = ? and completeNum > 0", taskId + "")
                .order("time desc")
                .findFirst(ClockedHistory.class);
        // Both the empty case and the today case read the clock at call time, so the result is
        // later than the stored day start; e.g. a last record stored at today's 00:00 yields the
        // current millis rather than 00:00.
        if (history == null) {
            return System.currentTimeMillis();
        } else {
            if (TimeUtils.isToday(history.getTime())) {
                return System.currentTimeMillis();
            } else {
                return history.getTime();
            }
        }
    }

    /**
     * Uses the same user-suffix LIKE match as findByTimeRangeForUser and returns the largest
     * stored day start.
     */
    public static long findLatestTimeForUser() {
        return LitePal.where("clockedHistoryId like ?", "%" + MyApplication.getInstance().getCurrentUser().getUserId())
                .max(ClockedHistory.class, "time", Long.class);
    }

    /**
     * Finds the latest day strictly before startMillis for the user, so a caller can step back
     * from a range start to the previous day that has records.
     */
    public static long findPreviousTimeForUser(long startMillis) {
        return LitePal.where("clockedHistoryId like ? and time < ?", "%" + MyApplication.getInstance().getCurrentUser().getUserId(), startMillis + "")
                .max(ClockedHistory.class, "time", Long.class);
    }

    /**
     * Mirror of findLatestTimeForUser using min to find the user's first recorded day.
     */
    public static long findEarliestTimeForUser() {
        return LitePal.where("clockedHistoryId like ?", "%" + MyApplication.getInstance().getCurrentUser().getUserId())
                .min(ClockedHistory.class, "time", Long.class);
    }

    /**
     * Counts distinct completed days rather than rows, so two rows for one day count once; the
     * month range is start-inclusive and end-exclusive.
     */
    public static int countCompletedInMonth(long taskId, int year, int month) {
        return countDistinctDays(LitePal.select("time").where("taskId = ? and complete = 1 and time >= ? and time < ?",
                        taskId + "", DateUtils.getMonthStartMillis(year, month) + "",
                        DateUtils.getMonthEndMillis(year, month) + "")
                .find(ClockedHistory.class));
    }

    /**
     * Sums completeNum for the month across complete and incomplete days alike.
     */
    public static float sumCompleteNumInMonth(long taskId, int year, int month) {
        return LitePal.where("taskId = ? and time >= ? and time < ?",
                        taskId + "", DateUtils.getMonthStartMillis(year, month) + "",
                        DateUtils.getMonthEndMillis(year, month) + "")
                .sum(ClockedHistory.class, "completeNum", float.class);
    }

    /**
     * The year is taken from period through DateUtils; the upper bound uses <, and stored times
     * are day starts, so every day inside the year is included.
     */
    public static int countCompletedByPeriod(long taskId, int period) {
        return countDistinctDays(LitePal.select("time").where("taskId = ? and complete = 1 and time >= ? and time < ?",
                        taskId + "", DateUtils.getYearStartMillis(period) + "", DateUtils.getLastMillisOfYear(period) + "")
                .find(ClockedHistory.class));
    }

    /**
     * Year counterpart of sumCompleteNumInMonth, using the same half-open bounds as
     * countCompletedByPeriod.
     */
    public static float sumCompleteNumByPeriod(long taskId, int period) {
        return LitePal.where("taskId = ? and time >= ? and time < ?", taskId + "",
                        DateUtils.getYearStartMillis(period) + "", DateUtils.getLastMillisOfYear(period) + "")
                .sum(ClockedHistory.class, "completeNum", float.class);
    }

    /**
     * When a TaskQueryScope is current the answer comes from its preloaded set of completed day
     * starts, avoiding one query per call; otherwise a limit-1 count checks whether any completed
     * row exists for the day.
     */
    public static boolean isCompletedOnDay(long taskId, long time) {
        TaskQueryScope scope = TaskQueryScope.current();
        if (scope != null) {
            return scope.getSummary(taskId).completedTimes.contains(DateUtils.getDayStartMillis(time));
        }
        return LitePal.where("taskId = ? and complete = 1 and time = ?", taskId + "",
                        DateUtils.getDayStartMillis(time) + "")
                .limit(1).count(ClockedHistory.class) > 0;
    }

    /**
     * Same shape as isCompletedOnDay but against clocked days, which the query path defines as
     * completeNum above zero.
     */
    public static boolean hasClockedOnDay(long taskId, long time) {
        TaskQueryScope scope = TaskQueryScope.current();
        if (scope != null) {
            return scope.getSummary(taskId).clockedTimes.contains(DateUtils.getDayStartMillis(time));
        }
        return LitePal.where("taskId = ? and time = ? and completeNum > 0", taskId + "",
                        DateUtils.getDayStartMillis(time) + "")
                .limit(1).count(ClockedHistory.class) > 0;
    }

    /**
     * Merging runs first so the cache counts see one row per day; saveClockedHistory schedules
     * this through DelayUtils.
     */
    private static void refreshCaches(long taskId) {
        mergeDuplicateHistories(taskId);
        refreshHabitCache(taskId);
    }

    /**
     * Posts a RefreshEvent so EventBus subscribers reload their data.
     */
    private static void postChangeEvent() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Returns local when both are equal or remote is empty, and remote when local is empty.
     * Otherwise both JSON lists are unioned with local entries first and duplicates, matched on
     * time plus content, kept once; e.g. local [(t1,a)] and remote [(t1,a),(t2,b)] give
     * [(t1,a),(t2,b)]. Any parse failure keeps local unchanged.
     */
    private static String mergeClockedDetails(String localDetail, String remoteDetail) {
        if (TextUtils.equals(localDetail, remoteDetail) || TextUtils.isEmpty(remoteDetail)) {
            return localDetail;
        }
        if (TextUtils.isEmpty(localDetail)) {
            return remoteDetail;
        }
        try {
            List<ClockedDetail> result = new ArrayList<>();
            Set<String> keys = new HashSet<>();
            mergeDetailsInto(result, keys, localDetail);
            mergeDetailsInto(result, keys, remoteDetail);
            return new Gson().toJson(result);
        } catch (Exception ignored) {
            return localDetail;
        }
    }

    /**
     * Folds cloud into local in place and reports whether local changed; it never saves. Null
     * inputs or the same row id return false. Counts take the maximum, texts go through mergeText,
     * details are unioned, and updateTime becomes the later of the two.
     */
    private static boolean mergeHistory(ClockedHistory local, ClockedHistory cloud) {
        if (local == null || cloud == null || local.getId() == cloud.getId()) {
            return false;
        }
        boolean changed = false;
        // Cloud counts as newer on a later updateTime, and on a tie when its row id is larger;
        // e.g. both at updateTime 100 with local id 5 and cloud id 8 gives cloudNewer true.
        boolean cloudNewer = cloud.getUpdateTime() > local.getUpdateTime()
                || (cloud.getUpdateTime() == local.getUpdateTime() && cloud.getId() > local.getId());
        // Local is moved to the cloud row's day start, which also normalizes a local time that was
        // not yet at midnight.
        long dayStart = DateUtils.getDayStartMillis(cloud.getTime());
        if (local.getTime() != dayStart) {
            local.setTime(dayStart);
            changed = true;
        }
        // Task and clockedHistory ids are only filled in when local lacks them; an existing
        // nonzero id is never overwritten.
        if (local.getTaskId() == 0 && cloud.getTaskId() != 0) {
            local.setTaskId(cloud.getTaskId());
            changed = true;
        }
        if (local.getClockedHistoryId() == 0 && cloud.getClockedHistoryId() != 0) {
            local.setClockedHistoryId(cloud.getClockedHistoryId());
            changed = true;
        }
        // Keeping the larger target means a merge never shrinks the daily goal; e.g. local total 3
        // and cloud total 5 give 5.
        float mergedTotalNum = Math.max(local.getTotalNum(), cloud.getTotalNum());
        if (Float.compare(local.getTotalNum(), mergedTotalNum) != 0) {
            local.setTotalNum(mergedTotalNum);
            changed = true;
        }
        // The larger progress wins so a merge never lowers it; e.g. local 2 and cloud 1 keep 2.
        float mergedCompleteNum = Math.max(local.getCompleteNum(), cloud.getCompleteNum());
        if (Float.compare(local.getCompleteNum(), mergedCompleteNum) != 0) {
            local.setCompleteNum(mergedCompleteNum);
            changed = true;
        }
        String mergedLog = mergeText(local.getClockedLog(), cloud.getClockedLog(), cloudNewer);
        if (!TextUtils.equals(local.getClockedLog(), mergedLog)) {
            local.setClockedLog(mergedLog);
            changed = true;
        }
        String mergedMood = mergeText(local.getClockedMood(), cloud.getClockedMood(), cloudNewer);
        if (!TextUtils.equals(local.getClockedMood(), mergedMood)) {
            local.setClockedMood(mergedMood);
            changed = true;
        }
        // The give-up flag is not combined: only a newer cloud side may change it.
        if (cloudNewer && local.isGiveUp() != cloud.isGiveUp()) {
            local.setGiveUp(cloud.isGiveUp());
            changed = true;
        }
        String mergedDetail = mergeClockedDetails(local.getClockedDetail(), cloud.getClockedDetail());
        if (!TextUtils.equals(local.getClockedDetail(), mergedDetail)) {
            local.setClockedDetail(mergedDetail);
            changed = true;
        }
        // Keeping the later updateTime lets later comparisons against cloud rows still see this as
        // the newest version.
        long mergedUpdateTime = Math.max(local.getUpdateTime(), cloud.getUpdateTime());
        if (local.getUpdateTime() != mergedUpdateTime) {
            local.setUpdateTime(mergedUpdateTime);
            changed = true;
        }
        // Completion is recomputed from the merged counts instead of copied from either side; e.g.
        // merged complete 5 of total 5 becomes complete even if both inputs stored false.
        boolean correctComplete = local.getCompleteNum() >= local.getTotalNum();
        if (local.isComplete() != correctComplete) {
            local.setComplete(correctComplete);
            changed = true;
        }
        return changed;
    }

    /**
     * An empty text counts as absent, so a non-empty text always beats an empty one; only when
     * both are non-empty and differ does cloudNewer pick the winner.
     */
    private static String mergeText(String localText, String cloudText, boolean cloudNewer) {
        if (TextUtils.equals(localText, cloudText)) {
            return localText;
        }
        if (TextUtils.isEmpty(localText)) {
            return cloudText;
        }
        if (TextUtils.isEmpty(cloudText)) {
            return localText;
        }
        return cloudNewer ? cloudText : localText;
    }

    /**
     * Picks the row that survives a duplicate merge: later updateTime first, then larger
     * completeNum, then smaller row id, with ties at the first two steps going to first; e.g.
     * equal updateTime with completeNum 2 and 3 picks the one with 3.
     */
    private static ClockedHistory pickPreferredHistory(ClockedHistory first, ClockedHistory second) {
        if (first.getUpdateTime() != second.getUpdateTime()) {
            return first.getUpdateTime() >= second.getUpdateTime() ? first : second;
        }
        if (Float.compare(first.getCompleteNum(), second.getCompleteNum()) != 0) {
            return first.getCompleteNum() >= second.getCompleteNum() ? first : second;
        }
        return first.getId() <= second.getId() ? first : second;
    }

    /**
     * Opens the check-in dialog for a day, building an unsaved record whose totalNum is the
     * habit's daily target when none exists. Nothing is stored unless the user confirms; on
     * confirm completion is recomputed, saveClockedHistory runs, and then the optional callback is
     * notified.
     */
    public static void showClockedDialog(AppCompatActivity activity, long taskId, long time, ClockedCallback callback) {
        ClockedHistory clockedHistory = findByTaskAndTime(taskId, time);
        HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(taskId);
        if (clockedHistory == null) {
            clockedHistory = new ClockedHistory();
            clockedHistory.setTaskId(taskId);
            clockedHistory.setTime(time);
            clockedHistory.setTotalNum(habitInfo.getHabitDayNum());
        }
        HabitClockedDialog.newInstance().setClockedHistory(clockedHistory).setCallback(new HabitClockedDialog.ClockedCallback() {
            @Override
            public void onClocked(ClockedHistory clockedHistory) {
                boolean isComplete = clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum();
                clockedHistory.setComplete(isComplete);
                saveClockedHistory(clockedHistory);
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void cancel() {
            }
        }).show(activity.getSupportFragmentManager(), "habit_clocked");
    }

    /**
     * Rebuilds the task's HabitCache from the database: distinct completed days, total
     * completeNum, the streak computed by RepeatTaskManager over the task's time range, and the
     * last clock time or now. countCompletedDays has no scope path, so the cache always reflects
     * stored rows.
     */
    private static void refreshHabitCache(long taskId) {
        int clockDay = countCompletedDays(taskId);
        float clockedNum = sumCompleteNumByTask(taskId);
        int runningDay = RepeatTaskManager.getInstance().countHabitStreak(TaskRepository.findTaskTimeRange(taskId));
        HabitCache habitCache = new HabitCache();
        habitCache.setClockDay(clockDay);
        habitCache.setClockedNum(clockedNum);
        habitCache.setRunningDay(runningDay);
        habitCache.setTaskId(taskId);
        habitCache.setLastClockTime(findLastClockTimeOrNow(taskId));
        HabitCacheAction.saveHabitCache(habitCache);
    }

    /**
     * Null and zero ids are skipped, and each task is refreshed in its own try block so one
     * failure is logged without stopping the others.
     */
    public static void refreshHabitCaches(Collection<Long> taskIds) {
        if (taskIds == null || taskIds.isEmpty()) {
            return;
        }
        for (Long taskId : taskIds) {
            if (taskId == null || taskId == 0) {
                continue;
            }
            try {
                refreshHabitCache(taskId);
            } catch (Exception e) {
                LogUtils.e("CloudSync", "refreshHabitCaches item failed: " + taskId, e);
            }
        }
    }

    /**
     * Main local write path; a null record is ignored. Because a same-day row may absorb the given
     * record, the object actually stored can differ from the one passed in.
     */
    public static void saveClockedHistory(ClockedHistory clockedHistory) {
        if (clockedHistory == null) {
            return;
        }
        // Normalizing before the lookup is what lets the record match the stored same-day row.
        clockedHistory.setTime(DateUtils.getDayStartMillis(clockedHistory.getTime()));
        ClockedHistory existingHistory = findLatestByTaskAndTime(clockedHistory.getTaskId(), clockedHistory.getTime());
        // Merges only into a different row that also carries a different clockedHistoryId; the
        // existing row then becomes the one saved. E.g. a fresh unsaved record for a day that
        // already has a row folds into that row instead of adding a second one.
        if (existingHistory != null && existingHistory.getId() != clockedHistory.getId()
                && existingHistory.getClockedHistoryId() != clockedHistory.getClockedHistoryId()) {
            mergeHistory(existingHistory, clockedHistory);
            clockedHistory = existingHistory;
        }
        // Stamping after the merge makes this save the newest version when later compared with
        // cloud rows by updateTime.
        clockedHistory.setUpdateTime(System.currentTimeMillis());
        // 更新时间
        if (clockedHistory.getClockedHistoryId() == 0) {
            // 添加
            clockedHistory.setClockedHistoryId(generateClockedHistoryId());
            // The id was just generated, so the record goes up as an add; the upload is
            // asynchronous and runs while the row is saved below, and its failure queues an ADD
            // entry keyed by that id.
            uploadClockedHistoryAdd(clockedHistory);
        } else {
            // 更新
            uploadClockedHistoryUpdate(clockedHistory);
        }
        // The row is saved regardless of the upload outcome, so local data never waits on the
        // network.
        clockedHistory.save();
        // For today's record, completing or giving up cancels the task's pending notification.
        if (TimeUtils.isToday(clockedHistory.getTime())) {
            if (clockedHistory.isComplete() || clockedHistory.isGiveUp()) {
                // 更新任务通知（习惯类任务）
                NoticeReceiver.cancelTaskNotice(TaskRepository.findTaskSummary(clockedHistory.getTaskId()));
            }
        }
        // taskId is copied for the lambda; duplicate merging and cache rebuilding run later
        // through DelayUtils, so caches reflect this save only after that runs.
        long taskId = clockedHistory.getTaskId();
        DelayUtils.run(() -> refreshCaches(taskId));
    }

    /**
     * Progress is completeNum as a whole percentage of totalNum, truncated; e.g. 2 of 3 gives 66.
     * The refresh event follows 500 ms later, and for auto-absorbed habits the app's own package
     * is launched and a FinishEvent carrying the task is posted.
     */
    private static void updateHabitClockedView(HabitInfo habitInfo, ClockedHistory clockedHistory, HabitCheckView habitCheckView) {
        int progress = (int) (clockedHistory.getCompleteNum() * 100 / clockedHistory.getTotalNum());
        habitCheckView.setProgress(progress, true);
        DelayUtils.runDelayed(() -> postChangeEvent(), 500);
        if (habitInfo.isAutoAbsorbed()) {
            com.blankj.utilcode.util.AppUtils.launchApp(com.blankj.utilcode.util.AppUtils.getAppPackageName());
            FinishEvent finishEvent = new FinishEvent();
            finishEvent.setTask(TaskRepository.findTaskById(habitInfo.getTaskId()));
            EventBus.getDefault().post(finishEvent);
        }
    }

    /**
     * Applies rows downloaded from the cloud; a null or empty list does nothing and null items are
     * skipped.
     */
    public static void addOrUpdateClockedHistories(List<ClockedHistory> clockedHistories) {
        if (clockedHistories == null || clockedHistories.size() <= 0) {
            return;
        }
        Set<Long> affectedTaskIds = new HashSet<>();
        boolean needRefreshTaskList = false;
        for (ClockedHistory clockedHistory : clockedHistories) {
            if (clockedHistory == null) {
                continue;
            }
            try {
                clockedHistory.setTime(DateUtils.getDayStartMillis(clockedHistory.getTime()));
                // A queued local delete for this clockedHistoryId means the user deleted the row
                // here, so the cloud copy is skipped instead of being restored.
                CurdHistory curdAction = new CurdHistory(clockedHistory.getClockedHistoryId(), ClockedHistory.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE);
                CurdHistory findHistory = CurdHistoryAction.findHistory(curdAction);
                if (findHistory == null) {
                    // The task is marked as affected before knowing whether anything changes, so
                    // its cache is rebuilt anyway.
                    affectedTaskIds.add(clockedHistory.getTaskId());
                    ClockedHistory localHistory = findByClockedHistoryId(clockedHistory.getClockedHistoryId());
                    if (localHistory == null) {
                        // No row with this id exists locally: the cloud row merges into a same-day
                        // row if there is one, otherwise it is inserted as a new row.
                        ClockedHistory sameDayHistory = findLatestByTaskAndTime(clockedHistory.getTaskId(), clockedHistory.getTime());
                        if (sameDayHistory == null) {
                            clockedHistory.save();
                            needRefreshTaskList = true;
                        } else if (mergeHistory(sameDayHistory, clockedHistory)) {
                            sameDayHistory.save();
                            needRefreshTaskList = true;
                        }
                    } else {
                        // A row with this id already exists: the cloud version replaces it
                        // wholesale only when strictly newer, and an equal or older one leaves
                        // local untouched.
                        if (localHistory.getUpdateTime() < clockedHistory.getUpdateTime()) {
                            // 本地打卡历史的更新时间小于云端，云端覆盖本地
                            clockedHistory.assignBaseObjId(localHistory.getId());
                            // assignBaseObjId points the cloud object at the local row id, so save
                            // updates that row instead of inserting another; the pending UPDATE
                            // entry is then dropped because the cloud version supersedes it.
                            clockedHistory.save();
                            // 删除更新记录
                            CurdHistoryAction.deleteHistoryByAction(clockedHistory.getClockedHistoryId(), ClockedHistory.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE);
                            needRefreshTaskList = true;
                        }
                    }
                }
            } catch (Exception e) {
                // A failing item is logged and the loop moves on to the next row.
                LogUtils.e("CloudSync", "addOrUpdateClockedHistory item failed", e);
            }
        }
        // Duplicate merging and cache rebuilding run once per task after the loop rather than once
        // per row.
        for (Long taskId : affectedTaskIds) {
            try {
                mergeDuplicateHistories(taskId);
                refreshHabitCache(taskId);
            } catch (Exception e) {
                LogUtils.e("CloudSync", "refreshHabitCache failed for taskId=" + taskId, e);
            }
        }
        // A single RefreshEvent is posted, and only if some row was inserted or updated.
        if (needRefreshTaskList) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * A missing or unsuccessful body and a network failure both queue an UPDATE entry for later
     * replay; success leaves nothing queued.
     */
    private static void uploadClockedHistoryUpdate(ClockedHistory clockedHistory) {
        HttpManager.getInstance().updateClockedHistory(clockedHistory, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(clockedHistory.getClockedHistoryId(), ClockedHistory.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CurdHistoryAction.addHistory(new CurdHistory(clockedHistory.getClockedHistoryId(), ClockedHistory.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
            }
        });
    }

    /**
     * Same handling as uploadClockedHistoryUpdate, but queues an ADD entry on failure.
     */
    private static void uploadClockedHistoryAdd(ClockedHistory clockedHistory) {
        HttpManager.getInstance().addClockedHistory(clockedHistory, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(clockedHistory.getClockedHistoryId(), ClockedHistory.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CurdHistoryAction.addHistory(new CurdHistory(clockedHistory.getClockedHistoryId(), ClockedHistory.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
            }
        });
    }

    /**
     * Replays a queued update: updateTime is re-stamped and saved before resending, and the queue
     * entry is removed only on success, so a failure leaves it queued for the next replay. A row
     * that no longer exists simply drops its entry.
     */
    private static void syncUpdateClockedHistory(CurdHistory curdHistory) {
        ClockedHistory clockedHistory = findByClockedHistoryId(curdHistory.getClientId());
        if (clockedHistory != null) {
            clockedHistory.setUpdateTime(System.currentTimeMillis());
            clockedHistory.save();
            HttpManager.getInstance().updateClockedHistory(clockedHistory, new MyCallback<CommonBaseJson<Boolean>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                    if (response.body() != null && response.body().isSucceed()) {
                        // 更新成功，删除更新记录
                        CurdHistoryAction.deleteHistory(curdHistory);
                    }
                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
        } else {
            // 找不到记录，直接删除对应的记录
            CurdHistoryAction.deleteHistory(curdHistory);
        }
    }

    /**
     * Replay counterpart for queued adds, with the same re-stamp, success-only removal and
     * missing-row handling as the update replay.
     */
    private static void syncAddClockedHistory(CurdHistory curdHistory) {
        ClockedHistory clockedHistory = findByClockedHistoryId(curdHistory.getClientId());
        if (clockedHistory != null) {
            clockedHistory.setUpdateTime(System.currentTimeMillis());
            clockedHistory.save();
            HttpManager.getInstance().addClockedHistory(clockedHistory, new MyCallback<CommonBaseJson<Long>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<Long>> response) {
                    if (response.body() != null && response.body().isSucceed()) {
                        // 添加成功，删除添加记录
                        CurdHistoryAction.deleteHistory(curdHistory);
                    }
                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
        } else {
            // 找不到记录，直接删除对应的记录
            CurdHistoryAction.deleteHistory(curdHistory);
        }
    }

    /**
     * Parses one JSON detail list and appends entries whose time-plus-content key is new; the key
     * set is shared across calls, so the first list passed wins on duplicates. A null parse result
     * adds nothing, while malformed JSON throws to mergeClockedDetails, which catches it.
     */
    private static void mergeDetailsInto(List<ClockedDetail> result, Set<String> keys, String detailJson) {
        if (TextUtils.isEmpty(detailJson)) {
            return;
        }
        List<ClockedDetail> detailList = new Gson().fromJson(detailJson, new TypeToken<List<ClockedDetail>>() {
        }.getType());
        if (detailList == null) {
            return;
        }
        for (ClockedDetail detail : detailList) {
            String key = detail.getTime() + "_" + detail.getContent();
            if (keys.add(key)) {
                result.add(detail);
            }
        }
    }

    /**
     * Collapses all rows of a task so each day keeps one row; fewer than two rows means nothing to
     * do.
     */
    public static void mergeDuplicateHistories(long taskId) {
        List<ClockedHistory> histories = LitePal.where("taskId = ?", taskId + "").find(ClockedHistory.class);
        if (histories == null || histories.size() < 2) {
            return;
        }
        Map<Long, ClockedHistory> historyMap = new HashMap<>();
        List<ClockedHistory> duplicates = new ArrayList<>();
        Set<Long> updatedClockedHistoryIds = new HashSet<>();
        for (ClockedHistory history : histories) {
            // Rows not stored at their day start are rewritten at once, and their ids are
            // collected for an update upload.
            long dayStart = DateUtils.getDayStartMillis(history.getTime());
            if (history.getTime() != dayStart) {
                history.setTime(dayStart);
                history.save();
                if (history.getClockedHistoryId() != 0) {
                    updatedClockedHistoryIds.add(history.getClockedHistoryId());
                }
            }
            // The first row seen for a day becomes its current keeper.
            ClockedHistory existing = historyMap.get(dayStart);
            if (existing == null) {
                historyMap.put(dayStart, history);
                continue;
            }
            // The preferred row absorbs the other and stays in the map, so a third row for the
            // same day is compared against the merged result; e.g. rows A (updateTime 10) and B
            // (updateTime 20) leave B holding A's data, and A is deleted.
            ClockedHistory preferred = pickPreferredHistory(existing, history);
            ClockedHistory duplicate = preferred.getId() == existing.getId() ? history : existing;
            boolean changed = mergeHistory(preferred, duplicate);
            if (changed) {
                preferred.save();
                if (preferred.getClockedHistoryId() != 0) {
                    updatedClockedHistoryIds.add(preferred.getClockedHistoryId());
                }
            }
            historyMap.put(dayStart, preferred);
            duplicates.add(duplicate);
        }
        // Pending queue entries for each removed duplicate are cleared before its row is deleted,
        // so no queued add or update is replayed for it.
        for (ClockedHistory duplicate : duplicates) {
            CurdHistoryAction.deleteHistoryByType(duplicate.getClockedHistoryId(), ClockedHistory.class.getSimpleName());
            duplicate.delete();
        }
        // Ids are gathered in a set, so each changed row gets one UPDATE entry, replayed later by
        // syncClockedHistory.
        for (Long clockedHistoryId : updatedClockedHistoryIds) {
            CurdHistoryAction.addHistory(new CurdHistory(clockedHistoryId, ClockedHistory.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
        }
    }

    /**
     * Handles a tap on a habit card for one day. Future times are ignored, habits the user may not
     * edit show a toast, and a missing HabitInfo shows an error toast.
     */
    public static void clockHabit(Context context, HabitCheckView habitCheckView, long taskId, long time) {
        if (time > System.currentTimeMillis()) {
            return;
        }
        Task task = TaskRepository.findTaskById(taskId);
        if (task != null && !task.canEdit()) {
            ToastUtils.showShort(R.string.no_authority_edit_habit);
            return;
        }
        TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(taskId);
        ClockedHistory clockedHistory = findByTaskAndTime(taskId, time);
        HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(taskId);
        if (habitInfo == null) {
            ToastUtils.showShort(R.string.habit_error_tip);
            return;
        }
        // A new record is not saved here; it is stored only once one of the paths below saves it.
        if (clockedHistory == null) {
            clockedHistory = new ClockedHistory();
            clockedHistory.setTaskId(taskId);
            clockedHistory.setTime(time);
            clockedHistory.setTotalNum(habitInfo.getHabitDayNum());
        }
        // Opens the editor instead of adding more progress when the day's target is already
        // reached on a habit whose repeat mode is not MODE_HABIT_NONE (or that has no repeat), or
        // when the day was given up; e.g. complete 3 of total 3 on a repeating habit opens the
        // dialog.
        if ((!(clockedHistory.getCompleteNum() < clockedHistory.getTotalNum())
                && (taskRepeat == null || taskRepeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NONE))
                || clockedHistory.isGiveUp()) {
            // A dialog needs an AppCompatActivity's fragment manager; any other context shows the
            // floating view instead.
            if (context instanceof AppCompatActivity) {
                HabitClockedDialog.newInstance().setClockedHistory(clockedHistory).setCallback(new HabitClockedDialog.ClockedCallback() {
                    @Override
                    public void onClocked(ClockedHistory clockedHistory) {
                        // 判断是否完成
                        boolean isComplete = clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum();
                        clockedHistory.setComplete(isComplete);
                        saveClockedHistory(clockedHistory);
                        updateHabitClockedView(habitInfo, clockedHistory, habitCheckView);
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(((AppCompatActivity) context).getSupportFragmentManager(), "habit_clocked");
            } else {
                FloatingViewManager.getInstance(context).showClockedView(clockedHistory);
            }
        } else {
            // AUTO habits add habitOnceNum per tap; e.g. total 8, once 2 and current 4 give 6. ALL
            // habits jump straight to the daily target, and any other type opens the editor.
            if (habitInfo.getHabitType() == HabitInfo.HABIT_TYPE_AUTO) {
                SoundManager.getInstance().playVoice();
                clockedHistory.setCompleteNum(clockedHistory.getCompleteNum() + habitInfo.getHabitOnceNum());
                clockedHistory.addClockedDetail();
                showLogIfNeeded(context, clockedHistory, habitInfo);
                // The view is updated after showLogIfNeeded has already saved the new count.
                updateHabitClockedView(habitInfo, clockedHistory, habitCheckView);
            } else if (habitInfo.getHabitType() == HabitInfo.HABIT_TYPE_ALL) {
                SoundManager.getInstance().playVoice();
                clockedHistory.setCompleteNum(habitInfo.getHabitDayNum());
                clockedHistory.addClockedDetail();
                showLogIfNeeded(context, clockedHistory, habitInfo);
                updateHabitClockedView(habitInfo, clockedHistory, habitCheckView);
            } else {
                if (context instanceof AppCompatActivity) {
                    HabitClockedDialog.newInstance().setClockedHistory(clockedHistory).setCallback(new HabitClockedDialog.ClockedCallback() {
                        @Override
                        public void onClocked(ClockedHistory clockedHistory) {
                            // 判断是否完成
                            boolean isComplete = clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum();
                            clockedHistory.setComplete(isComplete);
                            saveClockedHistory(clockedHistory);
                            updateHabitClockedView(habitInfo, clockedHistory, habitCheckView);
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show(((AppCompatActivity) context).getSupportFragmentManager(), "habit_clocked");
                } else {
                    FloatingViewManager.getInstance(context).showClockedView(clockedHistory);
                }
            }
        }
    }

    /**
     * Recomputes completion and saves before deciding whether to show the log editor, which opens
     * only for completed days of habits with autoShowLog on. Confirming saves the record again
     * with the log; cancelling switches autoShowLog off for the habit and saves the HabitInfo.
     */
    private static void showLogIfNeeded(Context context, ClockedHistory clockedHistory, HabitInfo habitInfo) {
        // 判断是否完成
        clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
        saveClockedHistory(clockedHistory);
        if (habitInfo.isAutoShowLog() && clockedHistory.isComplete()) {
            if (context instanceof AppCompatActivity) {
                HabitLogDialog.newInstance().setClockedHistory(clockedHistory).setCallback(new HabitLogDialog.LogListener() {
                    @Override
                    public void onConfirm(ClockedHistory clockedHistory) {
                        saveClockedHistory(clockedHistory);
                    }

                    @Override
                    public void cancel() {
                        habitInfo.setAutoShowLog(false);
                        TaskCloudSync.saveHabitInfoWithId(habitInfo);
                    }
                }).show(((AppCompatActivity) context).getSupportFragmentManager(), "habit_clocked");
            } else {
                FloatingViewManager.getInstance(context).showLogView(clockedHistory);
            }
        }
    }

    /**
     * Counts unique day starts, so rows at 00:00 and 09:00 of one day count as 1; a null list
     * gives 0.
     */
    private static int countDistinctDays(List<ClockedHistory> histories) {
        Set<Long> days = new HashSet<>();
        if (histories != null) {
            for (ClockedHistory history : histories) {
                days.add(DateUtils.getDayStartMillis(history.getTime()));
            }
        }
        return days.size();
    }

    /**
     * Dispatches a queued change by action type; any other type is ignored and its entry stays.
     */
    public static void syncClockedHistory(CurdHistory curdHistory) {
        if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD) {
            // 同步添加
            syncAddClockedHistory(curdHistory);
        } else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_UPDATE) {
            // 同步更新
            syncUpdateClockedHistory(curdHistory);
        } else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            // 同步删除
            syncDeleteClockedHistory(curdHistory);
        }
    }

    /**
     * Removes local rows only; nothing is uploaded and no queue entry changes.
     */
    public static void deleteClockedHistoryById(long clockedHistoryId) {
        LitePal.deleteAll(ClockedHistory.class, "clockedHistoryId = ?", clockedHistoryId + "");
    }

    /**
     * Deletes only the given local row, with no upload and no cache refresh.
     */
    public static void deleteClockedHistory(ClockedHistory clockedHistory) {
        clockedHistory.delete();
    }

    /**
     * Applies cloud deletions. Task ids are read before each row is deleted so the caches can be
     * rebuilt, and pending queue entries for the id are removed so they are not replayed. An id
     * with no local row adds no task, so if none match, no RefreshEvent is posted.
     */
    public static void deleteClockedHistories(List<Long> clockedHistoryIds) {
        if (clockedHistoryIds == null || clockedHistoryIds.size() <= 0) {
            return;
        }
        Set<Long> affectedTaskIds = new HashSet<>();
        for (Long clockedHistoryId : clockedHistoryIds) {
            if (clockedHistoryId == null) {
                continue;
            }
            try {
                ClockedHistory history = findByClockedHistoryId(clockedHistoryId);
                if (history != null && history.getTaskId() != 0) {
                    affectedTaskIds.add(history.getTaskId());
                }
                deleteClockedHistoryById(clockedHistoryId);
                CurdHistoryAction.deleteHistoryByType(clockedHistoryId, ClockedHistory.class.getSimpleName());
            } catch (Exception e) {
                LogUtils.e("CloudSync", "deleteClockedHistory item failed: " + clockedHistoryId, e);
            }
        }
        refreshHabitCaches(affectedTaskIds);
        if (!affectedTaskIds.isEmpty()) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * Deletes every local row of the task and sends each deletion to the server; caches are not
     * rebuilt here.
     */
    public static void deleteClockedHistoriesByTask(long taskId) {
        List<ClockedHistory> clockedHistories = findByTaskId(taskId);
        if (clockedHistories == null) {
            return;
        }
        for (ClockedHistory clockedHistory : clockedHistories) {
            clockedHistory.delete();
            uploadDeleteClockedHistory(clockedHistory);
        }
    }

    /**
     * A missing or unsuccessful body and a network failure both queue a DELETE entry for later
     * replay.
     */
    private static void uploadDeleteClockedHistory(ClockedHistory clockedHistory) {
        HttpManager.getInstance().deleteClockedHistory(clockedHistory.getClockedHistoryId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    CurdHistoryAction.addHistory(new CurdHistory(clockedHistory.getClockedHistoryId(), ClockedHistory.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CurdHistoryAction.addHistory(new CurdHistory(clockedHistory.getClockedHistoryId(), ClockedHistory.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
            }
        });
    }

    /**
     * Resends a queued delete by client id; the entry is removed only on success, so failures keep
     * it queued.
     */
    private static void syncDeleteClockedHistory(CurdHistory curdHistory) {
        HttpManager.getInstance().deleteClockedHistory(curdHistory.getClientId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Delegates to IdGenerator for the clockedHistoryId column of ClockedHistory.
     */
    public static long generateClockedHistoryId() {
        return IdGenerator.generateId(ClockedHistory.class, "clockedHistoryId");
    }

    /**
     * 统计打卡次数
     */
    public static int countClockedDays(long taskId) {
        // Counts distinct days with completeNum above zero, from the scope's precomputed count
        // when one is current.
        TaskQueryScope scope = TaskQueryScope.current();
        if (scope != null) {
            return scope.getSummary(taskId).clockedDayCount;
        }
        return countDistinctDays(LitePal.select("time").where("taskId = ? and completeNum > 0", taskId + "")
                .find(ClockedHistory.class));
    }

    /**
     * 统计完成数量
     */
    public static double sumCompleteNumOfTask(long taskId) {
        // Sums positive completeNum as a double, or returns the scope's totalCompleteNum when a
        // scope is current.
        TaskQueryScope scope = TaskQueryScope.current();
        if (scope != null) {
            return scope.getSummary(taskId).totalCompleteNum;
        }
        return LitePal.where("taskId = ? and completeNum > 0", taskId + "")
                .sum(ClockedHistory.class, "completeNum", Double.class);
    }

    /**
     * Counts completed days in the half-open range from fromDay up to but not including
     * toDayExclusive; the scope path counts in its sorted completed day list.
     */
    public static int countCompletedBetween(long taskId, long fromDay, long toDayExclusive) {
        TaskQueryScope scope = TaskQueryScope.current();
        if (scope != null) {
            return TaskQueryScope.ClockedSummary.countDaysInRange(scope.getSummary(taskId).sortedCompletedTimes, fromDay, toDayExclusive);
        }
        return countDistinctDays(LitePal.select("time").where("taskId = ? and complete = 1 and time >= ? and time < ?",
                        taskId + "", fromDay + "", toDayExclusive + "")
                .find(ClockedHistory.class));
    }

    /**
     * Has no scope path, so it always queries the database; refreshHabitCache relies on this.
     */
    public static int countCompletedDays(long taskId) {
        return countDistinctDays(LitePal.select("time").where("taskId = ? and complete = 1", taskId + "")
                .find(ClockedHistory.class));
    }

    /**
     * Clocked-day counterpart of countCompletedBetween, where clocked means completeNum above
     * zero.
     */
    public static int countClockedBetween(long taskId, long fromDay, long toDayExclusive) {
        TaskQueryScope scope = TaskQueryScope.current();
        if (scope != null) {
            return TaskQueryScope.ClockedSummary.countDaysInRange(scope.getSummary(taskId).sortedClockedTimes, fromDay, toDayExclusive);
        }
        return countDistinctDays(LitePal.select("time").where("taskId = ? and time >= ? and time < ? and completeNum > 0",
                        taskId + "", fromDay + "", toDayExclusive + "")
                .find(ClockedHistory.class));
    }

    /**
     * Returns every row of the task in database order.
     */
    public static List<ClockedHistory> findByTaskId(long taskId) {
        return LitePal.where("taskId = ?", taskId + "").find(ClockedHistory.class);
    }

    /**
     * Notified by showClockedDialog after a confirmed check-in has been saved.
     */
    public interface ClockedCallback {
        void onDone();
    }

    /**
     * The habit's record of the day, null when there is none.
     */
    public static ClockedHistory getClockedHistory(long taskId, long time) {
        // When several rows share the day, the most recently updated one is returned.
        return findByTaskAndTime(taskId, time);
    }

    /**
     * Whether the habit was completed on the day.
     */
    public static boolean isClocked(long taskId, long time) {
        // Answers from the current query scope's summary when one exists.
        return isCompletedOnDay(taskId, time);
    }

    /**
     * Whether the habit was checked in at least once on the day.
     */
    public static boolean hasClocked(long taskId, long time) {
        // Clocked here means completeNum above zero, not necessarily that the target was reached.
        return hasClockedOnDay(taskId, time);
    }

    /**
     * Checks the habit in for the day from its card.
     */
    public static void clockIn(Context context, HabitCheckView habitCheckView, long taskId, long time) {
        // Future times are ignored and habits the user cannot edit show a toast instead.
        clockHabit(context, habitCheckView, taskId, time);
    }

    /**
     * Merges check-in records from the cloud.
     */
    public static void addOrUpdateClockedHistory(List<ClockedHistory> clockedHistories) {
        // Rows with a pending local delete are skipped rather than restored.
        addOrUpdateClockedHistories(clockedHistories);
    }

    /**
     * Replays a queued change of a check-in record.
     */
    public static void handleCurdHistory(CurdHistory curdHistory) {
        // Action types other than add, update and delete are ignored.
        syncClockedHistory(curdHistory);
    }

    /**
     * Deletes every check-in record of the habit.
     */
    public static void deleteClockedHistories(long taskId) {
        // Each deleted row is also sent to the server as a delete, queued for replay on failure.
        deleteClockedHistoriesByTask(taskId);
    }

    /**
     * Applies deletions of check-in records from the cloud.
     */
    public static void deleteClockedHistory(List<Long> clockedHistoryIds) {
        // Local only: nothing is uploaded, and pending queue entries for those ids are removed.
        deleteClockedHistories(clockedHistoryIds);
    }
}
