/*
 * Runs the app's cloud sync as a singleton with two cooperating loops. The first is a full sync
 * session: requestSync leads to fetchDeletedData and applyDeletions, which page until the server
 * reports no more data. Then fetchNewData and applyUpdate page the same way, and each stale
 * project is fetched in turn. Last, syncAfterDelete uploads local change records and fetches
 * project members, and endSession closes the session. The second is a device polling loop
 * (startSync, checkDeviceCount, scheduleDelayedSync, checkDeviceLastTime) that calls requestSync
 * when another device has newer data; endSession restarts it after every session. Session state is
 * guarded by lock and tagged with syncSessionId, polling is tagged with sessionCounter, database
 * writes run in order on one worker thread, and SyncCallbacks run on the main thread.
 */
package com.welrovel.todolist.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.action.CalendarStickerAction;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.action.CurdHistoryAction;
import com.welrovel.todolist.database.action.ProjectMemberAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.ProjectUpdateTimeAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.TaskModuleAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.CalendarSticker;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.ProjectMember;
import com.welrovel.todolist.database.entity.ProjectUpdateTime;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.database.entity.TaskModule;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.DeviceCount;
import com.welrovel.todolist.http.entity.DeviceLastTime;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.utils.DelayUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import event.RefreshEvent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 云同步管理器
 * <p>
 * 本地数据库写入等耗时操作在单一后台线程 {@link #executor} 上顺序执行。
 */
public class CloudSyncManager {

    /**
     * 会话状态。同一时刻只有一个会话进行，避免多次触发同时同步。
     * 用带会话编号的锁实现，保证任何底层回调中的旧会话都不会影响新会话。
     */
    private final Object lock = new Object();
    /**
     * True from the moment requestSync opens a session until endSession or resetSyncState closes
     * it; read and written only under lock.
     */
    private boolean syncing = false;
    /**
     * Bumped for every new session and every reset, so HTTP callbacks and queued worker tasks that
     * carry an older id fail isCurrentSession and stop.
     */
    private long syncSessionId = 0;
    /**
     * 当前会话"上一次有进度"的时间（进入新会话 / 每完成一步都会刷新），
     * 若会话持续没有任何进度超过 {@link #SESSION_TIMEOUT_MS}，认为已死，允许新会话接管。
     */
    private long syncStartTime = 0;
    /**
     * 本次会话中是否有提醒数据变更；会话结束时据此重新检查一次提醒。
     */
    private volatile boolean hasNotices = false;
    /**
     * Snapshot of the global update-sync time, taken once deletions have caught up and before
     * fetchNewData moves that time forward; syncProjectsByIndex fetches only projects whose own
     * stored time is older than this value.
     */
    private long lastCheckTime;
    //当前正在同步的项目在 projectList 中的下标
    private int projectIndex;

    /**
     * 单线程执行器：同步流程中的本地数据库写入都在这里顺序执行，不阻塞主线程。
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(CloudSyncManager::newWorkerThread);

    /**每隔多久轮询同步*/
    private volatile long loopPeriod = 5;

    /**
     * Bound to the main looper, so everything posted here (lifecycle registration, SyncCallback
     * delivery, delayed restarts) runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**同步失败后重新发起同步的延迟。*/
    private static final long RESET_DELAY_MS = 4_000;

    /**复用的定时任务：投递前先移除旧任务，避免重复堆积。*/
    private final Runnable restartSyncRunnable = this::restartSyncIfLoggedIn;

    /**每次会话进行+1，重置同步状态时+1。可以保证回调的准确性*/
    private final AtomicLong sessionCounter = new AtomicLong();

    /**设备轮询是否正在进行。*/
    private volatile boolean pendingSync = false;
    /**回到前台时是否需要恢复轮询。*/
    private volatile boolean resumePending = false;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CloudSyncManager instance;

    /**
     * Callbacks from every requestSync made while a session runs pile up here; endSession or
     * resetSyncState drains the list under lock, so each callback is notified once.
     */
    private final List<SyncCallback> callbacks = new ArrayList<>();
    /**
     * If no step has called touchSyncTime for this long, requestSync treats the running session as
     * dead and starts a new one over it.
     */
    private static final long SESSION_TIMEOUT_MS = 90_000;

    /**
     * Used only by parseList, so every entity pulled from the server is read through the lenient
     * int and long adapters below.
     */
    private static final Gson gson;
    /**
     * Snapshot of local projects for the current session, walked by projectIndex on the worker
     * thread.
     */
    private List<Project> projectList;
    /**
     * Holds the list read by the most recent syncCurdHistory call.
     */
    private List<CurdHistory> curdHistoryList;

    /**
     * 宽容的整数字段 TypeAdapter：可解析布尔值、字符串和小数，
     * 转换失败时回退为 0，避免单个字段毁掉整轮云同步。
     */
    private static final TypeAdapter<Number> intAdapter = new TypeAdapter<Number>() {
        // Examples: true gives 1, "" gives 0, " 42 " gives 42, "3.7" fails Long.parseLong and
        // rounds to 4, and "abc" logs and gives 0. A token such as an object makes nextString
        // throw, and parseList then skips that item.
        @Override
        public Number read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BOOLEAN) {
                return in.nextBoolean() ? 1 : 0;
            }
            String str = in.nextString();
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            String trimmed = str.trim();
            try {
                // The (int) narrowing keeps only the low 32 bits, so a value outside the int range
                // wraps; for example 4294967297 becomes 1.
                return (int) Long.parseLong(trimmed);
            } catch (NumberFormatException ignored) {
                try {
                    return (int) Math.round(Double.parseDouble(trimmed));
                } catch (NumberFormatException e) {
                    LogUtils.e("CloudSync", "Invalid int value in sync JSON: " + str, e);
                    return 0;
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // Writes go through intValue, so a Number that was stored as a long is narrowed
                // the same way on output.
                out.value(value.intValue());
            }
        }
    };

    /**
     * 宽容的长整型字段 TypeAdapter（规则同 {@link #intAdapter}）。
     */
    private static final TypeAdapter<Number> longAdapter = new TypeAdapter<Number>() {
        // Same fallbacks as intAdapter, without narrowing. For example "12.5" rounds to 13, and a
        // double beyond the long range saturates at Long.MAX_VALUE through Math.round.
        @Override
        public Number read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BOOLEAN) {
                return in.nextBoolean() ? 1L : 0L;
            }
            String str = in.nextString();
            if (TextUtils.isEmpty(str)) {
                return 0L;
            }
            String trimmed = str.trim();
            try {
                return Long.parseLong(trimmed);
            } catch (NumberFormatException ignored) {
                try {
                    return Math.round(Double.parseDouble(trimmed));
                } catch (NumberFormatException e) {
                    LogUtils.e("CloudSync", "Invalid long value in sync JSON: " + str, e);
                    return 0L;
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.longValue());
            }
        }
    };

    static {
        // Registering both the primitive and the boxed class makes fields declared as int and as
        // Integer (and long and Long) share the lenient parsing.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(int.class, intAdapter);
        builder.registerTypeAdapter(Integer.class, intAdapter);
        builder.registerTypeAdapter(long.class, longAdapter);
        builder.registerTypeAdapter(Long.class, longAdapter);
        gson = builder.create();
    }

    private CloudSyncManager() {
        // Registration is posted rather than run inline, so the listener is always registered on
        // the main thread, whichever thread calls getInstance first.
        mainHandler.post(this::registerLifecycle);
    }

    /**
     * Lazy singleton; the second null check inside the class monitor stops two racing threads from
     * each creating an instance.
     */
    public static CloudSyncManager getInstance() {
        if (instance == null) {
            synchronized (CloudSyncManager.class) {
                if (instance == null) {
                    instance = new CloudSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Implementations receive finish() on the main thread, through mainHandler.
     */
    public interface SyncCallback {
        void finish();
    }

    /**
     * 注册前后台切换监听，进入后台时暂停轮询，回到前台时恢复。
     */
    private void registerLifecycle() {
        // The listener keeps a reference to this singleton and forwards onForeground to resumeSync
        // and onBackground to pauseSync.
        AppUtils.registerAppStatusChangedListener(new AppLifecycleListener(this));
    }

    /**
     * 进入后台时暂停设备轮询。
     */
    final void pauseSync() {

        //当前没有轮询，无需暂停
        if (!pendingSync) {
            // Only the polling loop stops here; a full session already running keeps going,
            // because neither syncing nor syncSessionId is touched.
            return;
        }
        //通过sessionId标志当前轮询失活。
        sessionCounter.incrementAndGet();
        //回到前台时需要恢复轮询。
        resumePending = true;
        //标志轮询失活
        pendingSync = false;

        //取消Handler中的同步任务。
        DelayUtils.cancelAll();
    }

    /**
     * 回到前台，恢复设备轮询。
     */
    final void resumeSync() {

        //没有待恢复的轮询，不恢复同步
        if (!resumePending) {
            // resumePending is set only by pauseSync or by skipIfBackground, so a foreground
            // switch without an earlier pause does nothing.
            return;
        }

        //标识待恢复状态已处理。
        resumePending = false;

        // resumePending has already been cleared, so if sync is not allowed now, polling stays off
        // until endSession next calls startSync.
        if (!canSync()) {
            return;
        }

        // While a full session runs, no polling chain is started here; endSession calls startSync
        // when that session finishes.
        synchronized (lock) {
            if (syncing) {
                return;
            }
        }

        // Starts a fresh polling chain with a new sessionCounter value.
        startSync();
    }

    /**
     * A daemon thread does not keep the process alive, and the fixed name marks sync work in
     * thread dumps and logs.
     */
    private static Thread newWorkerThread(Runnable r) {
        Thread thread = new Thread(r, "cloud-sync-worker");
        thread.setDaemon(true);
        return thread;
    }

    /**
     * 当前会话是否仍然有效：不依赖会话卡死超时判断，
     * 用于区分"旧会话的回调/遗留步骤"（忽略）与"真正的新会话"（放行）。
     */
    private boolean isCurrentSession(long sessionId) {
        // Unlike requestSync, this ignores the timeout. After a takeover the old id no longer
        // equals syncSessionId, so the old session's leftover steps stop while the new session
        // passes.
        synchronized (lock) {
            return syncing && syncSessionId == sessionId;
        }
    }

    /**
     * 会话是否已过期（不再是当前递增的会话）。
     */
    private boolean isStaleSession(long sessionId) {
        // Compares against sessionCounter, the polling counter, which is separate from
        // syncSessionId. For example, startSync takes id 5; pauseSync then moves the counter to 6,
        // so a pending checkDeviceLastTime(5) returns at once.
        return sessionId != sessionCounter.get();
    }

    /**
     * 是否满足云同步条件：已登录、已开启云同步且允许同步。
     */
    private boolean canSync() {
        // Stricter than the guard in requestSync: polling also requires
        // SyncConditionManager.isSyncAllowed(), while a full sync request checks only login and
        // the cloud-sync setting.
        return MyApplication.getInstance().getCurrentUser() != null && ConfigSettingCloudAction.isCloudSyncOpen() && SyncConditionManager.isSyncAllowed();
    }

    /**
     * 请求一次云同步
     */
    public void triggerSync() {
        // Fire-and-forget request with no callback; it is ignored while a live session is running.
        requestSync(null);
    }

    /**
     * 在当前会话内重新同步各项目数据。
     */
    public void retryCurrentSession() {
        // Reads the id without checking syncing, so when no session is active, the
        // isCurrentSession check in syncProjectNewData turns this call into a no-op.
        long sessionId;
        synchronized (lock) {
            sessionId = syncSessionId;
        }
        startProjectSync(sessionId);
    }

    /**
     * 在当前会话内上传本地记录并拉取项目成员。
     */
    public void resumeSession() {
        // As with retryCurrentSession, this only does work while the latest session is still open.
        final long sessionId;
        synchronized (lock) {
            sessionId = syncSessionId;
        }
        // Queued on the worker so it runs after any database writes already queued for this
        // session.
        executor.execute(() -> syncLocalChanges(sessionId));
    }

    /**
     * 在后台线程上传本地记录，随后在主线程执行 callback。
     */
    public void uploadLocalChanges(SyncCallback callback) {
        // Runs no session check and does not take part in the session lifecycle; it only shares
        // the worker thread with sync writes.
        executor.execute(() -> syncCurdAndNotify(callback));
    }

    /**
     * 请求 sync 增量同步，并在全部完成后执行 callback。
     * @param callback 全部同步结束后在主线程执行的回调
     */
    public void requestSync(SyncCallback callback) {
        // This guard skips SyncConditionManager, so a full sync may run where polling would not.
        // When it rejects, the callback is posted to main and never stored in callbacks.
        if (MyApplication.getInstance().getCurrentUser() == null || !ConfigSettingCloudAction.isCloudSyncOpen()) {
            // 未登录或未开启云同步
            if (callback != null) {
                //保证回调在主线程执行。
                mainHandler.post(() -> notifyFinishedNow(callback));
            }
            return;
        }
        //取消尚未执行的延迟轮询
        DelayUtils.cancelAll();

        // Any pending delayed polling step has just been cancelled; the polling flag is reset when
        // this session ends and calls startSync.
        final long sessionId;
        synchronized (lock) {
            // The callback is stored even when the request is ignored below, so it is notified
            // when the running session ends.
            if (callback != null) {
                callbacks.add(callback);
            }
            // Example with a 90 000 ms timeout: if the last progress was at t=0, a request at t=60
            // 000 returns here, and a request at t=95 000 takes over with a new session id.
            long now = System.currentTimeMillis();
            if (syncing) {
                // 当前会话进行中且尚未卡死，则忽略本次请求。
                if (now - syncStartTime < SESSION_TIMEOUT_MS) {
                    return;
                }
                // 上一个会话卡死（长时间无任何进度），直接开启新会话接管。
                LogUtils.w("CloudSync", "Previous sync session timed out without progress, recovering sync lock");
            }
            // Bumping syncSessionId while taking over makes every in-flight callback of the old
            // session fail isCurrentSession.
            syncing = true;
            syncSessionId++;
            sessionId = syncSessionId;
            syncStartTime = now;
            // 每次会话从干净状态开始：避免上一轮残留的通知/变更集合在本轮被错误带入
            hasNotices = false;
            // changedTaskIds is a synchronized set, and clearing it here under lock keeps a new
            // session from refreshing habit caches for an earlier one.
            changedTaskIds.clear();
        }
        // Called outside lock, so the network request never holds the session monitor.
        fetchDeletedData(sessionId);
    }

    /**
     * Any pending delayed restart is dropped first, so at most one restartSyncRunnable waits at a
     * time.
     */
    public void requestSyncWithCallback(SyncCallback callback) {
        mainHandler.removeCallbacks(restartSyncRunnable);
        //本次会话拉取失败时允许延迟重试
        synchronized (lock) {
            // If a session is already running and this request is ignored, the flag still applies
            // to that session's network failure.
            needsRetry = true;
        }
        // The callback joins the callbacks list unless sync is off, in which case it is posted
        // straight to main.
        requestSync(callback);
    }

    /**
     * Fired RESET_DELAY_MS after a failed fetch; login and the cloud-sync setting are checked
     * again because either may have changed during the delay.
     */
    private void restartSyncIfLoggedIn() {
        if (MyApplication.getInstance().getCurrentUser() == null || !ConfigSettingCloudAction.isCloudSyncOpen()) {
            return;
        }
        triggerSync();
    }

    /**
     * 上传本地增删改记录
     */
    private void syncCurdHistory() {
        // A failure on one record is logged and the loop moves on to the next; the outer catch
        // covers reading the list itself. Records that are null or have an empty table type are
        // skipped.
        try {
            curdHistoryList = CurdHistoryAction.getCurdHistoryList();
            if (curdHistoryList == null || curdHistoryList.isEmpty()) {
                return;
            }
            LogUtils.d("curdHistoryList not null:" + curdHistoryList.size());
            for (CurdHistory curdHistory : curdHistoryList) {
                if (curdHistory == null || TextUtils.isEmpty(curdHistory.getTableType())) {
                    continue;
                }
                try {
                    applyCurdHistory(curdHistory);
                } catch (Exception e) {
                    LogUtils.e("CloudSync", "curdOption failed for " + curdHistory.getTableType(), e);
                }
            }
        } catch (Exception e) {
            LogUtils.e("CloudSync", "runCurdSyncInternal failed", e);
        }
    }

    /**
     * 按表类型处理单条本地增删改记录。
     */
    private void applyCurdHistory(CurdHistory curdHistory) {
        // Records are matched by entity simple class name; a table type that matches none of these
        // branches is ignored. TaskRepeat, TaskNotice and HabitInfo all go to TaskCloudSync.
        String tableType = curdHistory.getTableType();
        if (tableType.equals(Tag.class.getSimpleName())) {
            TagActions.handleCurdHistory(curdHistory);
        } else if (tableType.equals(Project.class.getSimpleName())) {
            ProjectRepository.handleCurdHistory(curdHistory);
        } else if (tableType.equals(TaskGroup.class.getSimpleName())) {
            TaskGroupAction.handleCurdHistory(curdHistory);
        } else if (tableType.equals(TaskAddress.class.getSimpleName())) {
            TaskAddressSync.handleCurdHistory(curdHistory);
        } else if (tableType.equals(Task.class.getSimpleName())) {
            TaskRepository.handleCurdHistory(curdHistory);
        } else if (tableType.equals(TaskRepeat.class.getSimpleName())) {
            TaskCloudSync.handleTaskRepeatCurd(curdHistory);
        } else if (tableType.equals(TaskNotice.class.getSimpleName())) {
            TaskCloudSync.handleTaskNoticeCurd(curdHistory);
        } else if (tableType.equals(Absorbed.class.getSimpleName())) {
            AbsorbedAction.handleCurdHistory(curdHistory);
        } else if (tableType.equals(HabitInfo.class.getSimpleName())) {
            TaskCloudSync.handleHabitInfoCurd(curdHistory);
        } else if (tableType.equals(ClockedHistory.class.getSimpleName())) {
            ClockedHistoryRepository.handleCurdHistory(curdHistory);
        } else if (tableType.equals(CalendarSticker.class.getSimpleName())) {
            CalendarStickerAction.handleCurdHistory(curdHistory);
        } else if (tableType.equals(TaskModule.class.getSimpleName())) {
            TaskModuleAction.handleCurdHistory(curdHistory);
        }
    }

    /**
     * 拉取所有项目成员，完成后结束会话。
     */
    private void syncProjectMembers(long sessionId) {
        // The last network step of a session; each response path below ends it through endSession
        // or resetSyncState.
        if (!isCurrentSession(sessionId)) {
            return;
        }
        HttpManager.getInstance().getAllProjectMembers(new MyCallback<CommonBaseJson<List<ProjectMember>>>() {
            @Override
            public void onFailure(Throwable t) {
                // Member fetch failures pass isRetry false, so they never schedule the delayed
                // restart.
                endSession(sessionId, false);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<List<ProjectMember>>> response) {
                // A stale session's response is dropped without ending anything, because a newer
                // session owns the state now.
                if (!isCurrentSession(sessionId)) {
                    return;
                }
                CommonBaseJson<List<ProjectMember>> data = response.body();
                // Error code 1000004 shows the server message, resets all sync state (which
                // notifies the waiting callbacks), and logs the user out.
                if (data != null && data.getErrorCode() == 1000004) {
                    if (!TextUtils.isEmpty(data.getErrorMessage())) {
                        ToastUtils.showShort(data.getErrorMessage());
                    }
                    resetSyncState();
                    MyApplication.getInstance().logout();
                    return;
                }
                if (data != null && data.isSucceed()) {
                    List<ProjectMember> projectMembers = data.getData();
                    // The member write runs on the worker, and the finally block ends the session
                    // even if addOrUpdateProjectMember throws.
                    CloudSyncManager.this.executor.execute(() -> {
                        try {
                            ProjectMemberAction.addOrUpdateProjectMember(projectMembers);
                        } catch (Exception e) {
                            LogUtils.e("CloudSync", "addOrUpdateProjectMember failed", e);
                        } finally {
                            endSession(sessionId, false);
                        }
                    });
                } else {
                    endSession(sessionId, false);
                }
            }
        });
    }

    /**
     * 重置同步状态，结束当前会话并通知所有回调。
     */
    public void resetSyncState() {

        // Bumping the polling counter makes every pending polling callback stale.
        sessionCounter.incrementAndGet();

        pendingSync = false;
        resumePending = false;

        // Clears delayed polling steps; unlike endSession, no startSync follows, so polling stays
        // stopped after a reset.
        DelayUtils.cancelAll();

        // A delayed restart scheduled by an earlier failure is dropped as well.
        mainHandler.removeCallbacks(restartSyncRunnable);
        List<SyncCallback> toNotify;
        synchronized (lock) {
            syncing = false;
            // Bumping syncSessionId here makes isCurrentSession fail for any in-flight step of the
            // session being reset.
            syncSessionId++;
            syncStartTime = 0;
            needsRetry = false;
            hasNotices = false;
            changedTaskIds.clear();
            // Copied and cleared under lock, then delivered after the lock is released, so a
            // callback that starts a new sync finds an empty list.
            toNotify = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        notifyCallbacksOnMain(toNotify);
    }

    /**
     * 结束指定会话并通知回调，随后重新开始设备轮询。
     */
    private void endSession(long sessionId, boolean isRetry) {
        // Each session ends at most once, because the first call sets syncing to false and later
        // calls return at the check below.
        boolean notices;
        boolean retryFlag;
        List<SyncCallback> toNotify;
        synchronized (lock) {
            if (!syncing || syncSessionId != sessionId) {
                // 非当前会话（已超时被 requestSync 接管旧会话，或已结束），忽略。
                return;
            }
            syncing = false;
            notices = hasNotices;
            hasNotices = false;

            // A retry is scheduled only when the caller reports a network failure of the delete or
            // new-data fetch and requestSyncWithCallback set needsRetry; the flag is then cleared,
            // so it covers one session.
            retryFlag = isRetry && needsRetry;
            needsRetry = false;

            toNotify = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        // 本轮有提醒相关变更时才重新检查一次提醒。
        if (notices) {
            try {
                // Run only when this session added or deleted task notices, so reminders are
                // recomputed from the new data.
                NoticeScheduler.getInstance().startCheckNotice();
            } catch (Exception e) {
                LogUtils.e("CloudSync", "checkNotice failed", e);
            }
        }
        //通知主线程执行回调。
        notifyCallbacksOnMain(toNotify);

        // Example: a user-started sync whose fetchNewData request fails ends the session and
        // queues triggerSync about RESET_DELAY_MS later.
        if (retryFlag) {
            mainHandler.removeCallbacks(restartSyncRunnable);
            mainHandler.postDelayed(restartSyncRunnable, RESET_DELAY_MS);
        }
        // Polling restarts after every ended session, and the new sessionCounter value makes any
        // older polling chain stale.
        startSync();
    }

    /**
     * 开始新一轮设备轮询
     */
    private void startSync() {

        // 递增会话 ID，失效旧会话。
        final long sessionId = sessionCounter.incrementAndGet();
        // 标记本轮开始DeviceCount。
        pendingSync = true;

        // hasError starts at 0; checkDeviceCount counts consecutive failures of the device-count
        // request.
        checkDeviceCount(sessionId, 0);
    }

    /**
     * 查询其他设备数量，有其他设备或共享项目有成员时开始定时轮询。
     */
    private void checkDeviceCount(long sessionId, int hasError) {
        // A chain that pauseSync, resetSyncState or a newer startSync has replaced ends silently
        // here.
        if (isStaleSession(sessionId)) {
            return;
        }
        //执行前先检查。
        if (!canSync()) {
            pendingSync = false;
            return;
        }
        // In the background polling stops, and resumeSync restarts it on the next foreground
        // switch.
        if (skipIfBackground(sessionId)) {
            return;
        }
        // Decides whether polling is worth running at all, based on other devices or shared
        // project members.
        HttpManager.getInstance().getDeviceCount(new MyCallback<CommonBaseJson<DeviceCount>>() {

            // Re-enters the outer checkDeviceCount, which runs the stale, canSync and background
            // checks again before the next request.
            private void retryCheckDeviceCount(long sessionId, int hasError) {
                checkDeviceCount(sessionId, hasError + 1);
            }

            @Override
            public void onFailure(Throwable t) {
                if (isStaleSession(sessionId)) {
                    return;
                }
                if (!canSync()) {
                    pendingSync = false;
                    return;
                }
                // Backoff trace: the first failure (hasError 0) retries after 5 DelayUtils units;
                // the second (hasError 1) retries after 15; the third (hasError 2) stops retrying
                // and falls back to the normal polling loop.
                if (hasError < 2) {
                    long delay = hasError == 0 ? 5 : 15;
                    DelayUtils.postDelayed(() -> retryCheckDeviceCount(sessionId, hasError), delay);
                } else {
                    scheduleDelayedSync(sessionId);
                }
            }

            @Override
            public void onResponse(Response<CommonBaseJson<DeviceCount>> response) {
                if (isStaleSession(sessionId)) {
                    return;
                }
                CommonBaseJson<DeviceCount> data = response.body();
                // Same 1000004 handling as the other requests: toast, full reset, logout.
                if (data != null && data.getErrorCode() == 1000004) {
                    if (!TextUtils.isEmpty(data.getErrorMessage())) {
                        ToastUtils.showShort(data.getErrorMessage());
                    }
                    resetSyncState();
                    MyApplication.getInstance().logout();
                    return;
                }
                // Polling continues when another device exists for this account, or when the
                // current project is of normal type and has members; any other outcome, including
                // an unsuccessful body, ends up at pendingSync = false.
                if (data != null && data.isSucceed() && data.getData() != null) {
                    if (data.getData().getCountExcludeSelf() > 0) {
                        scheduleDelayedSync(sessionId);
                        return;
                    }
                    Project project = MyApplication.getInstance().getCurrentProject();
                    if (project != null && project.getProjectType() == Project.TYPE_NORMAL) {
                        ProjectMember projectMember = ProjectMemberAction.getProjectMember(project.getProjectId());
                        if (projectMember != null && projectMember.getMemberIds() != null && !projectMember.getMemberIds().isEmpty()) {
                            scheduleDelayedSync(sessionId);
                            return;
                        }
                    }
                }
                pendingSync = false;
            }
        });
    }

    /**
     * 延迟 loopPeriod 后再次查询设备最后更新时间。
     */
    private void scheduleDelayedSync(long sessionId) {
        // Each polling step re-checks staleness, because DelayUtils may run it after the chain has
        // been replaced.
        if (isStaleSession(sessionId)) {
            return;
        }
        if (skipIfBackground(sessionId)) {
            return;
        }
        // loopPeriod is updated by the server in checkDeviceLastTime; a value of 0 or less falls
        // back to 5, in the unit DelayUtils uses.
        long delay = loopPeriod > 0 ? loopPeriod : 5L;
        // DelayUtils.cancelAll in pauseSync, requestSync and resetSyncState removes this pending
        // step.
        DelayUtils.postDelayed(() -> CloudSyncManager.this.retrySync(sessionId), delay);
    }

    /**
     * 重启轮询。
     */
    private void retrySync(long sessionId) {
        // Later polling ticks skip the device count and compare timestamps only.
        checkDeviceLastTime(sessionId);
    }

    /**
     * 查询最后更新时间并比较
     */
    private void checkDeviceLastTime(long sessionId) {
        // Same guards as checkDeviceCount, applied on every polling tick.
        if (isStaleSession(sessionId)) {
            return;
        }
        if (!canSync()) {
            pendingSync = false;
            return;
        }
        if (skipIfBackground(sessionId)) {
            return;
        }
        HttpManager.getInstance().getDeviceLastTime(new MyCallback<CommonBaseJson<DeviceLastTime>>() {
            @Override
            public void onFailure(Throwable t) {
                // A network failure keeps polling at the normal period, with no extra backoff.
                if (isStaleSession(sessionId)) {
                    return;
                }
                // The next tick re-runs the stale and background checks in scheduleDelayedSync.
                scheduleDelayedSync(sessionId);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<DeviceLastTime>> response) {
                if (isStaleSession(sessionId)) {
                    return;
                }
                CommonBaseJson<DeviceLastTime> data = response.body();
                // Error 1000004 ends polling and any running session, then logs out.
                if (data != null && data.getErrorCode() == 1000004) {
                    if (!TextUtils.isEmpty(data.getErrorMessage())) {
                        ToastUtils.showShort(data.getErrorMessage());
                    }
                    resetSyncState();
                    MyApplication.getInstance().logout();
                    return;
                }
                if (data != null && data.isSucceed() && data.getData() != null) {
                    DeviceLastTime deviceLastTime = data.getData();
                    // 更新轮询周期配置
                    if (deviceLastTime.getLoopPeriod() > 0) {
                        loopPeriod = deviceLastTime.getLoopPeriod();
                    }
                    // Another device's last write time is compared with the local update-sync time
                    // that applyUpdate stores. For example, a remote time of 5000 against a local
                    // 4800 starts a full sync, and 4800 against 4800 waits for the next tick.
                    if (deviceLastTime.getLastInvokeTimeExcludeSelf() > ConfigSettingCloudAction.getUpdateSyncTime()) {
                        // 有其他设备的新数据，触发完整同步
                        pendingSync = false;
                        // This chain stops here; when the new session ends, endSession calls
                        // startSync, which starts polling again.
                        requestSync(null);
                    } else {
                        // 没有新数据，等待下一个轮询周期再检查
                        scheduleDelayedSync(sessionId);
                    }
                } else {
                    // An unsuccessful or empty body is treated like "no new data" and polling
                    // continues.
                    scheduleDelayedSync(sessionId);
                }
            }
        });
    }

    /**
     * 增量获取已删除的数据
     */
    private void fetchDeletedData(final long sessionId) {
        // Also the re-entry point while paging deletions, so a session replaced mid-page stops
        // here.
        if (!isCurrentSession(sessionId)) {
            return;
        }
        // 告诉服务器从哪个时间点之后拉取删除记录
        long shouldDeleteLastTime = ConfigSettingCloudAction.getDeleteSyncTime();
        // The server returns deletions after this time, plus lastSyncTime and anyData for paging.
        HttpManager.getInstance().getDeleteData(shouldDeleteLastTime, new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure passes isRetry true, so a user-started sync may schedule a
                // delayed restart; for a stale session, endSession ignores the call.
                endSession(sessionId, true);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isCurrentSession(sessionId)) {
                    return;
                }
                // Any response counts as progress and pushes back the 90-second timeout.
                touchSyncTime(sessionId);
                // A success body without a JSON object in data ends the session normally, skipping
                // the new-data phase.
                if (isSucceed(response)) {
                    JsonObject deleteData = extractData(response.body());
                    if (deleteData != null) {
                        applyDeletionsAsync(sessionId, deleteData);
                    } else {
                        endSession(sessionId, false);
                    }
                } else if (!handleErrorResponse(response != null ? response.body() : null)) {
                    endSession(sessionId, false);
                }
            }
        });
    }

    /**
     * Deletions are applied on the worker thread so database writes stay off the callback thread
     * and in order with the other sync writes.
     */
    private void applyDeletionsAsync(long sessionId, JsonObject deleteData) {
        executor.execute(() -> applyDeletions(sessionId, deleteData));
    }

    /**
     * 应用删除项
     */
    private void applyDeletions(long sessionId, JsonObject deleteData) {
        // Runs on the worker. Tables are applied in a fixed order, from tags and projects through
        // tasks to dependent records. A step that throws is only logged, and the remaining steps
        // and the timestamp update still run.
        if (!isCurrentSession(sessionId)) {
            return;
        }
        try {
            if (deleteData.has("tagIds") && !deleteData.get("tagIds").isJsonNull()) {
                runStep("deleteTag", () -> deleteTags(deleteData));
            }
            if (deleteData.has("projectIds") && !deleteData.get("projectIds").isJsonNull()) {
                runStep("deleteProject", () -> deleteProjects(deleteData));
            }
            if (deleteData.has("taskGroupIds") && !deleteData.get("taskGroupIds").isJsonNull()) {
                runStep("deleteTaskGroup", () -> deleteTaskGroups(deleteData));
            }
            if (deleteData.has("addressIds") && !deleteData.get("addressIds").isJsonNull()) {
                runStep("deleteTaskAddress", () -> deleteAddresses(deleteData));
            }
            if (deleteData.has("taskIds") && !deleteData.get("taskIds").isJsonNull()) {
                runStep("deleteTask", () -> deleteTasks(deleteData));
            }
            if (deleteData.has("taskNoticeIds") && !deleteData.get("taskNoticeIds").isJsonNull()) {
                // Notice ids are parsed first, so hasNotices is set only when at least one id is
                // valid, and that later drives the reminder re-check in endSession.
                List<Long> ids = readIdList(deleteData, "taskNoticeIds");
                if (!ids.isEmpty()) {
                    hasNotices = true;
                    runStep("deleteTaskNotice", () -> deleteTaskNotices(ids));
                }
            }
            if (deleteData.has("repeatTaskIds") && !deleteData.get("repeatTaskIds").isJsonNull()) {
                runStep("deleteTaskRepeat", () -> deleteTaskRepeats(deleteData));
            }
            if (deleteData.has("absorbedIds") && !deleteData.get("absorbedIds").isJsonNull()) {
                runStep("deleteAbsorbed", () -> deleteAbsorbeds(deleteData));
            }
            if (deleteData.has("habitTaskIds") && !deleteData.get("habitTaskIds").isJsonNull()) {
                runStep("deleteHabitInfo", () -> deleteHabits(deleteData));
            }
            if (deleteData.has("clockedHistoryIds") && !deleteData.get("clockedHistoryIds").isJsonNull()) {
                runStep("deleteClockedHistory", () -> deleteClockedHistories(deleteData));
            }
            // These keys are matched exactly as spelled, including case, against the server
            // response.
            if (deleteData.has("stickerIdS") && !deleteData.get("stickerIdS").isJsonNull()) {
                runStep("deleteCalendarSticker", () -> deleteStickers(deleteData));
            }
            if (deleteData.has("taskModuleIdS") && !deleteData.get("taskModuleIdS").isJsonNull()) {
                runStep("deleteTaskModule", () -> deleteTaskModules(deleteData));
            }

            // Paging rule, for example with a stored 1000: lastSyncTime 1000 and anyData true
            // stores 1001 so the next page moves forward; lastSyncTime 1200 and anyData false
            // stores 1200 and stops paging; a missing or non-positive lastSyncTime stores nothing
            // and forces paging to stop.
            long shouldDeleteLastTime = ConfigSettingCloudAction.getDeleteSyncTime();
            // 还有数据且 lastSyncTime 不大于本地记录时，记录为本地时间 + 1；否则按原样存储 lastSyncTime。
            Long lastSyncTime = readLong(deleteData, "lastSyncTime");
            boolean anyData = readBoolean(deleteData, "anyData");
            if (lastSyncTime != null && lastSyncTime > 0) {
                if (anyData && lastSyncTime <= shouldDeleteLastTime) {
                    lastSyncTime = shouldDeleteLastTime + 1;
                }
                ConfigSettingCloudAction.setDeleteSyncTime(lastSyncTime);
            } else {
                anyData = false;
            }

            // Progress is touched after the writes, because large pages can take time on the
            // worker.
            touchSyncTime(sessionId);

            // Another page is fetched from the newly stored time; the loop ends only when the
            // server reports no more data or gives no usable timestamp.
            if (anyData) {
                fetchDeletedData(sessionId);
            } else {
                // 删除增量已经追平，开始拉新数据增量。
                //记录本轮检查时间，用于判断各项目是否需要同步。
                lastCheckTime = ConfigSettingCloudAction.getUpdateSyncTime();
                fetchNewData(sessionId);
            }
        } catch (Exception e) {
            LogUtils.e("CloudSync", "checkDelete failed", e);
            endSession(sessionId, false);
        }
    }

    /**
     * 读取 key 对应的 id 数组.
     */
    private List<Long> readIdList(JsonObject deleteData, String key) {
        // A missing, null or non-array value gives an empty list; an element that cannot be read
        // as a long is logged and skipped, so one bad id does not drop the others.
        List<Long> ids = new ArrayList<>();
        if (deleteData == null || !deleteData.has(key) || deleteData.get(key).isJsonNull() || !deleteData.get(key).isJsonArray()) {
            return ids;
        }
        for (JsonElement element : deleteData.getAsJsonArray(key)) {
            if (element == null || element.isJsonNull()) {
                continue;
            }
            try {
                ids.add(element.getAsLong());
            } catch (Exception e) {
                LogUtils.e("CloudSync", "Invalid id element in " + key + ": " + element, e);
            }
        }
        return ids;
    }

    /**
     * 数据库删除各项已在云端删除的数据
     */
    private void deleteTags(JsonObject deleteData) {
        // Each helper re-parses its key on the worker thread and passes the ids, possibly an empty
        // list, to the matching repository.
        TagActions.deleteTag(readIdList(deleteData, "tagIds"));
    }

    private void deleteProjects(JsonObject deleteData) {
        ProjectRepository.deleteProject(readIdList(deleteData, "projectIds"));
    }

    private void deleteTaskGroups(JsonObject deleteData) {
        TaskGroupAction.deleteTaskGroup(readIdList(deleteData, "taskGroupIds"));
    }

    private void deleteAddresses(JsonObject deleteData) {
        TaskAddressSync.deleteTaskAddress(readIdList(deleteData, "addressIds"));
    }

    private void deleteTasks(JsonObject deleteData) {
        // Tasks go through softDeleteTasks, unlike the other tables, which use their delete
        // methods.
        TaskRepository.softDeleteTasks(readIdList(deleteData, "taskIds"));
    }

    /**
     * Static and fed a parsed list, because applyDeletions already parsed these ids to decide
     * hasNotices.
     */
    private static void deleteTaskNotices(List<Long> noticeIds) {
        TaskCloudSync.deleteTaskNotice(noticeIds);
    }

    private void deleteTaskRepeats(JsonObject deleteData) {
        TaskCloudSync.deleteTaskRepeat(readIdList(deleteData, "repeatTaskIds"));
    }

    private void deleteAbsorbeds(JsonObject deleteData) {
        AbsorbedAction.deleteAbsorbed(readIdList(deleteData, "absorbedIds"));
    }

    private void deleteHabits(JsonObject deleteData) {
        TaskCloudSync.deleteHabitInfo(readIdList(deleteData, "habitTaskIds"));
    }

    private void deleteClockedHistories(JsonObject deleteData) {
        ClockedHistoryRepository.deleteClockedHistory(readIdList(deleteData, "clockedHistoryIds"));
    }

    private void deleteStickers(JsonObject deleteData) {
        CalendarStickerAction.deleteCalendarSticker(readIdList(deleteData, "stickerIdS"));
    }

    private void deleteTaskModules(JsonObject deleteData) {
        TaskModuleAction.deleteTaskModule(readIdList(deleteData, "taskModuleIdS"));
    }

    /**
     * 增量拉取新数据
     *
     */
    private void fetchNewData(final long sessionId) {
        // Also the re-entry point while paging updates.
        if (!isCurrentSession(sessionId)) {
            return;
        }
        // 告诉服务器从哪个时间点之后拉取更新
        long shouldUpdateLastTime = ConfigSettingCloudAction.getUpdateSyncTime();
        // The server returns changes made after this time, together with lastSyncTime and anyData.
        HttpManager.getInstance().getNewData(shouldUpdateLastTime, new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Like the delete fetch, a network failure here may schedule the delayed restart
                // when needsRetry is set.
                endSession(sessionId, true);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isCurrentSession(sessionId)) {
                    return;
                }
                // Resets the stall timer before the body is handled.
                touchSyncTime(sessionId);
                if (isSucceed(response)) {
                    JsonObject updateData = extractData(response.body());
                    if (updateData != null) {
                        applyUpdateAsync(sessionId, updateData);
                    } else {
                        endSession(sessionId, false);
                    }
                } else if (!handleErrorResponse(response != null ? response.body() : null)) {
                    endSession(sessionId, false);
                }
            }
        });
    }

    /**
     * 应用增量更新
     */
    private void applyUpdate(long sessionId, JsonObject updateData) {
        // Entities are parsed with the lenient gson before each step; bad items are dropped by
        // parseList, so a step receives only entities that parsed.
        if (!isCurrentSession(sessionId)) {
            return;
        }
        try {
            // 收集本轮新增数据

            if (updateData.has("tags") && !updateData.get("tags").isJsonNull()) {
                List<Tag> tags = parseList(updateData, "tags", Tag.class);
                runStep("addOrUpdateTag", () -> addTags(tags));
            }
            if (updateData.has("projectDTOS") && !updateData.get("projectDTOS").isJsonNull()) {
                List<Project> projects = parseList(updateData, "projectDTOS", Project.class);
                runStep("addOrUpdateProject", () -> addProjects(projects));
            }
            if (updateData.has("taskGroups") && !updateData.get("taskGroups").isJsonNull()) {
                List<TaskGroup> taskGroups = parseList(updateData, "taskGroups", TaskGroup.class);
                runStep("addOrUpdateTaskGroup", () -> addTaskGroups(taskGroups));
            }
            if (updateData.has("addresses") && !updateData.get("addresses").isJsonNull()) {
                List<TaskAddress> addresses = parseList(updateData, "addresses", TaskAddress.class);
                runStep("addOrUpdateTaskAddress", () -> addAddresses(addresses));
            }
            if (updateData.has("tasks") && !updateData.get("tasks").isJsonNull()) {
                List<Task> tasks = parseList(updateData, "tasks", Task.class);
                for (Task task : tasks) {
                    // Only habit-type tasks with a non-zero id are recorded; their caches are
                    // refreshed in syncAfterDelete once every project has synced.
                    if (task != null && task.getTaskType() == Task.TYPE_HABIT && task.getTaskId() != 0L) {
                        changedTaskIds.add(task.getTaskId());
                    }
                }
                runStep("addOrUpdateTaskList", () -> addTasks(tasks));
            }
            if (updateData.has("taskNotices") && !updateData.get("taskNotices").isJsonNull()) {
                List<TaskNotice> notices = parseList(updateData, "taskNotices", TaskNotice.class);
                // An empty list neither sets hasNotices nor runs a write.
                if (!notices.isEmpty()) {
                    hasNotices = true;
                    runStep("addOrUpdateTaskNotice", () -> addNotices(notices));
                }
            }
            if (updateData.has("taskRepeats") && !updateData.get("taskRepeats").isJsonNull()) {
                List<TaskRepeat> taskRepeats = parseList(updateData, "taskRepeats", TaskRepeat.class);

                for (TaskRepeat taskRepeat : taskRepeats) {
                    // Repeats are filtered by their own task type, so only habit repeats trigger a
                    // cache refresh.
                    if (taskRepeat != null && taskRepeat.getTaskType() == Task.TYPE_HABIT && taskRepeat.getTaskId() != 0L) {
                        changedTaskIds.add(taskRepeat.getTaskId());
                    }
                }
                runStep("addOrUpdateTaskRepeat", () -> addRepeats(taskRepeats));
            }
            if (updateData.has("absorbs") && !updateData.get("absorbs").isJsonNull()) {
                List<Absorbed> absorbeds = parseList(updateData, "absorbs", Absorbed.class);
                runStep("addOrUpdateAbsorbed", () -> addAbsorbeds(absorbeds));
            }
            if (updateData.has("taskHabits") && !updateData.get("taskHabits").isJsonNull()) {
                List<HabitInfo> habits = parseList(updateData, "taskHabits", HabitInfo.class);

                for (HabitInfo habit : habits) {
                    // Every habit info with a non-zero task id is recorded, with no type check,
                    // because the record belongs to a habit.
                    if (habit != null && habit.getTaskId() != 0L) {
                        changedTaskIds.add(habit.getTaskId());
                    }
                }
                runStep("addOrUpdateHabitInfo", () -> addHabits(habits));
            }
            if (updateData.has("taskClockedHistories") && !updateData.get("taskClockedHistories").isJsonNull()) {
                List<ClockedHistory> clockedHistories = parseList(updateData, "taskClockedHistories", ClockedHistory.class);

                for (ClockedHistory history : clockedHistories) {
                    // Clocked histories are recorded by task id without any type filter.
                    if (history != null && history.getTaskId() != 0L) {
                        changedTaskIds.add(history.getTaskId());
                    }
                }
                runStep("addOrUpdateClockedHistory", () -> addClockedHistories(clockedHistories));
            }
            if (updateData.has("stickers") && !updateData.get("stickers").isJsonNull()) {
                List<CalendarSticker> stickers = parseList(updateData, "stickers", CalendarSticker.class);
                runStep("addOrUpdateCalendarSticker", () -> addStickers(stickers));
            }
            if (updateData.has("taskModules") && !updateData.get("taskModules").isJsonNull()) {
                List<TaskModule> taskModules = parseList(updateData, "taskModules", TaskModule.class);
                runStep("addOrUpdateTaskModule", () -> addTaskModules(taskModules));
            }

            //上一次的同步时间。
            long shouldUpdateLastTime = ConfigSettingCloudAction.getUpdateSyncTime();
            // 规则同 applyDeletions：还有数据且 lastSyncTime 不大于本地记录时，记录为本地时间 + 1。
            Long lastSyncTime = readLong(updateData, "lastSyncTime");
            boolean anyData = readBoolean(updateData, "anyData");
            if (lastSyncTime != null && lastSyncTime > 0) {
                if (anyData && lastSyncTime <= shouldUpdateLastTime) {
                    lastSyncTime = shouldUpdateLastTime + 1;
                }
                ConfigSettingCloudAction.setUpdateSyncTime(lastSyncTime);
            } else {
                anyData = false;
            }

            touchSyncTime(sessionId);

            // When updates have caught up, the per-project phase starts, comparing each project
            // against lastCheckTime.
            if (anyData) {
                fetchNewData(sessionId);
            } else {
                // 增量已经追平
                startProjectSync(sessionId);
            }
        } catch (Exception e) {
            LogUtils.e("CloudSync", "checkUpdate failed", e);
            endSession(sessionId, false);
        }
    }

    /**
     * Named for the step after the project phase; it queues the wrap-up work on the worker.
     */
    private void syncAfterDeleteAsync(long sessionId) {
        executor.execute(() -> syncAfterDelete(sessionId));
    }

    private void applyUpdateAsync(long sessionId, JsonObject updateData) {
        executor.execute(() -> applyUpdate(sessionId, updateData));
    }

    /**
     * The project list is read on the worker, so it sees every write queued earlier in this
     * session.
     */
    private void startProjectSync(long sessionId) {
        executor.execute(() -> syncProjectNewData(sessionId));
    }

    /**
     * 依次加载各个不同项目的数据
     */
    private void syncProjectNewData(long sessionId) {
        // An empty list, a null list or a failed read skips straight to the wrap-up step instead
        // of ending the session.
        if (!isCurrentSession(sessionId)) {
            return;
        }
        try {
            projectList = ProjectRepository.getProjectList();
            if (projectList == null || projectList.isEmpty()) {
                syncAfterDeleteAsync(sessionId);
            } else {
                projectIndex = 0;
                syncNextProject(sessionId);
            }
        } catch (Exception e) {
            LogUtils.e("CloudSync", "syncProjectNewData failed", e);
            syncAfterDeleteAsync(sessionId);
        }
    }

    /**
     * 在后台线程继续同步下一个项目。
     */
    private void syncNextProject(long sessionId) {
        // Each project step is queued as its own task, so a worker task only starts a request and
        // returns, and the HTTP callback queues the next step.
        executor.execute(() -> syncProjectsByIndex(sessionId));
    }

    /**
     * 从 projectIndex 开始查找需要同步的项目。
     */
    private void syncProjectsByIndex(long sessionId) {
        // Projects with no ProjectUpdateTime record, or with one at or after lastCheckTime, are
        // skipped. For example, with lastCheckTime 5000, a project at 4000 is fetched from 4000,
        // and one at 6000 is skipped.
        if (!isCurrentSession(sessionId)) {
            return;
        }
        try {
            while (projectList != null && projectIndex < projectList.size()) {
                Project project = projectList.get(projectIndex);
                if (project == null) {
                    projectIndex++;
                    continue;
                }
                ProjectUpdateTime projectUpdateTime = ProjectUpdateTimeAction.getProjectUpdateTime(project.getProjectId());
                if (projectUpdateTime != null) {
                    // Debug output of each project's name and stored update time.
                    LogUtils.d("sssss", project.getName(), TimeUtils.millis2String(projectUpdateTime.getLastUpdateTime()));
                }
                //项目更新时间早于本轮检查时间时，拉取该项目数据。
                if (projectUpdateTime != null && projectUpdateTime.getLastUpdateTime() < lastCheckTime) {
                    fetchProjectNewData(sessionId, project.getProjectId(), projectUpdateTime.getLastUpdateTime());
                    // Returns without advancing the index; the fetch callback moves projectIndex
                    // on once this project is done.
                    return;
                }
                // 该项目无需更新，继续下一个
                projectIndex++;
            }
            // 所有项目处理完毕，进入同步阶段
            syncAfterDeleteAsync(sessionId);
        } catch (Exception e) {
            LogUtils.e("CloudSync", "syncProjectNewDataByIndex failed", e);
            syncAfterDeleteAsync(sessionId);
        }
    }

    /**
     * 项目数据同步完成后：刷新变更任务的缓存，上传本地记录并拉取项目成员。
     */
    private void syncAfterDelete(long sessionId) {
        // Habit caches are refreshed once per session for every task id gathered during the
        // delete, update and project phases, before local changes go up.
        if (!isCurrentSession(sessionId)) {
            return;
        }
        if (!changedTaskIds.isEmpty()) {
            // 快照后清空
            Set<Long> toRefresh;
            // The synchronized set uses itself as its lock, so holding it makes the copy and the
            // clear one atomic step against concurrent adds.
            synchronized (changedTaskIds) {
                toRefresh = new HashSet<>(changedTaskIds);
                changedTaskIds.clear();
            }
            ClockedHistoryRepository.refreshHabitCaches(toRefresh);
            // Tells listeners to reload after the habit caches are rebuilt.
            EventBus.getDefault().post(new RefreshEvent());
        }
        touchSyncTime(sessionId);
        // Runs on the worker, so local change records are handled before the member request is
        // sent.
        syncCurdHistory();
        syncProjectMembers(sessionId);
    }

    /**
     * 上传本地记录并拉取项目成员。
     */
    private void syncLocalChanges(long sessionId) {
        // Skips the download phases and cache refresh, running only the wrap-up steps of an open
        // session.
        if (!isCurrentSession(sessionId)) {
            return;
        }
        syncCurdHistory();
        syncProjectMembers(sessionId);
    }

    /**
     * 拉取单个项目自上次更新时间后的数据。
     */
    private void fetchProjectNewData(final long sessionId, long projectId, long lastCheckTime) {
        // The lastCheckTime parameter is this project's own stored update time, not the field of
        // the same name.
        if (!isCurrentSession(sessionId)) {
            return;
        }
        HttpManager.getInstance().getProjectNewData(projectId, lastCheckTime, new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed project request is skipped, not retried, and the walk goes on with the
                // next project.
                if (!isCurrentSession(sessionId)) {
                    return;
                }
                projectIndex++;
                syncNextProject(sessionId);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isCurrentSession(sessionId)) {
                    return;
                }
                touchSyncTime(sessionId);
                if (isSucceed(response)) {
                    JsonObject updateData = extractData(response.body());
                    if (updateData != null) {
                        // The project's data is applied on the worker; an empty data object just
                        // moves on to the next project.
                        applyProjectUpdateAsync(sessionId, projectId, lastCheckTime, updateData);
                    } else {
                        projectIndex++;
                        syncNextProject(sessionId);
                    }
                } else if (!handleErrorResponse(response != null ? response.body() : null)) {
                    projectIndex++;
                    syncNextProject(sessionId);
                }
            }
        });
    }

    private void applyProjectUpdateAsync(long sessionId, long projectId, long lastCheckTime, JsonObject updateData) {
        // applyProjectUpdate takes its arguments in a different order from this method.
        executor.execute(() -> applyProjectUpdate(sessionId, updateData, lastCheckTime, projectId));
    }

    /**
     * 刷新同步项目自带数据。
     */
    private void applyProjectUpdate(long sessionId, JsonObject updateData, long shouldUpdateLastTime, long projectId) {
        // Applies only the tables a project response carries: tags, groups, addresses, tasks,
        // notices, repeats, habits and clocked histories. It also collects habit task ids and
        // notice changes, as applyUpdate does.
        if (!isCurrentSession(sessionId)) {
            return;
        }
        try {
            if (updateData.has("tags") && !updateData.get("tags").isJsonNull()) {
                List<Tag> tags = parseList(updateData, "tags", Tag.class);
                runStep("project.addOrUpdateTag", () -> addProjectTags(tags));
            }
            if (updateData.has("taskGroups") && !updateData.get("taskGroups").isJsonNull()) {
                List<TaskGroup> taskGroups = parseList(updateData, "taskGroups", TaskGroup.class);
                runStep("project.addOrUpdateTaskGroup", () -> addProjectTaskGroups(taskGroups));
            }
            if (updateData.has("addresses") && !updateData.get("addresses").isJsonNull()) {
                List<TaskAddress> addresses = parseList(updateData, "addresses", TaskAddress.class);
                runStep("project.addOrUpdateTaskAddress", () -> addProjectAddresses(addresses));
            }
            if (updateData.has("tasks") && !updateData.get("tasks").isJsonNull()) {
                List<Task> tasks = parseList(updateData, "tasks", Task.class);
                for (Task task : tasks) {
                    if (task != null && task.getTaskType() == Task.TYPE_HABIT && task.getTaskId() != 0L) {
                        changedTaskIds.add(task.getTaskId());
                    }
                }
                runStep("project.addOrUpdateTaskList", () -> addProjectTasks(tasks));
            }
            if (updateData.has("taskNotices") && !updateData.get("taskNotices").isJsonNull()) {
                List<TaskNotice> notices = parseList(updateData, "taskNotices", TaskNotice.class);
                if (!notices.isEmpty()) {
                    hasNotices = true;
                    runStep("project.addOrUpdateTaskNotice", () -> addProjectNotices(notices));
                }
            }
            if (updateData.has("taskRepeats") && !updateData.get("taskRepeats").isJsonNull()) {
                List<TaskRepeat> taskRepeats = parseList(updateData, "taskRepeats", TaskRepeat.class);

                for (TaskRepeat taskRepeat : taskRepeats) {
                    if (taskRepeat != null && taskRepeat.getTaskType() == Task.TYPE_HABIT && taskRepeat.getTaskId() != 0L) {
                        changedTaskIds.add(taskRepeat.getTaskId());
                    }
                }
                runStep("project.addOrUpdateTaskRepeat", () -> addProjectRepeats(taskRepeats));
            }
            if (updateData.has("taskHabits") && !updateData.get("taskHabits").isJsonNull()) {
                List<HabitInfo> habits = parseList(updateData, "taskHabits", HabitInfo.class);

                for (HabitInfo habit : habits) {
                    if (habit != null && habit.getTaskId() != 0L) {
                        changedTaskIds.add(habit.getTaskId());
                    }
                }
                runStep("project.addOrUpdateHabitInfo", () -> addProjectHabits(habits));
            }
            if (updateData.has("taskClockedHistories") && !updateData.get("taskClockedHistories").isJsonNull()) {
                List<ClockedHistory> clockedHistories = parseList(updateData, "taskClockedHistories", ClockedHistory.class);

                for (ClockedHistory history : clockedHistories) {
                    if (history != null && history.getTaskId() != 0L) {
                        changedTaskIds.add(history.getTaskId());
                    }
                }
                runStep("project.addOrUpdateClockedHistory", () -> addClockedHistories(clockedHistories));
            }

            // 规则同 applyUpdate：还有数据且 lastSyncTime 不大于传入时间时，记录为传入时间 + 1。
            Long lastSyncTime = readLong(updateData, "lastSyncTime");
            boolean anyData = readBoolean(updateData, "anyData");
            // Same paging rule, but the time is saved per project. For example, a project fetched
            // from 4000 that gets lastSyncTime 4000 and anyData true is saved at 4001 and fetched
            // again from there.
            if (lastSyncTime != null && lastSyncTime > 0) {
                if (anyData && lastSyncTime <= shouldUpdateLastTime) {
                    lastSyncTime = shouldUpdateLastTime + 1;
                }
                ProjectUpdateTimeAction.saveProjectUpdateTime(projectId, lastSyncTime);
            } else {
                anyData = false;
            }

            touchSyncTime(sessionId);

            // Paging stays on the same project with the index unchanged until the server reports
            // no more data.
            if (anyData) {
                fetchProjectNewData(sessionId, projectId, lastSyncTime);
            } else {
                projectIndex++;
                syncNextProject(sessionId);
            }
        } catch (Exception e) {
            // A failure while applying one project is logged and the walk moves on, so the session
            // still reaches the wrap-up step.
            LogUtils.e("CloudSync", "checkProjectUpdate failed", e);
            projectIndex++;
            syncNextProject(sessionId);
        }
    }

    /**
     * 增量更新时应用的数据添加
     */
    private static void addTags(List<Tag> tags) {
        // Each helper passes a whole parsed list to one repository call and is wrapped in runStep
        // by its caller.
        TagActions.addOrUpdateTag(tags);
    }

    private static void addProjects(List<Project> projects) {
        ProjectRepository.addOrUpdateProject(projects);
    }

    private static void addTaskGroups(List<TaskGroup> taskGroups) {
        TaskGroupAction.addOrUpdateTaskGroup(taskGroups);
    }

    private static void addAddresses(List<TaskAddress> addresses) {
        TaskAddressSync.addOrUpdateTaskAddress(addresses);
    }

    private static void addTasks(List<Task> tasks) {
        TaskRepository.addOrUpdateTaskList(tasks);
    }

    private static void addNotices(List<TaskNotice> notices) {
        TaskCloudSync.addOrUpdateTaskNotice(notices);
    }

    private static void addRepeats(List<TaskRepeat> taskRepeats) {
        TaskCloudSync.addOrUpdateTaskRepeat(taskRepeats);
    }

    private static void addAbsorbeds(List<Absorbed> absorbeds) {
        AbsorbedAction.addOrUpdateAbsorbed(absorbeds);
    }

    private static void addHabits(List<HabitInfo> habits) {
        TaskCloudSync.addOrUpdateHabitInfo(habits);
    }

    private static void addClockedHistories(List<ClockedHistory> clockedHistories) {
        ClockedHistoryRepository.addOrUpdateClockedHistory(clockedHistories);
    }

    private static void addStickers(List<CalendarSticker> stickers) {
        CalendarStickerAction.addOrUpdateCalendarSticker(stickers);
    }

    private static void addTaskModules(List<TaskModule> taskModules) {
        TaskModuleAction.addOrUpdateTaskModule(taskModules);
    }

    /**
     * 更新同步项目增量更新的数据。
     */
    private static void addProjectTags(List<Tag> tags) {
        // The project-phase helpers call the same repository methods as the global ones, kept
        // separate so each step is logged under its own name.
        TagActions.addOrUpdateTag(tags);
    }

    private static void addProjectTaskGroups(List<TaskGroup> taskGroups) {
        TaskGroupAction.addOrUpdateTaskGroup(taskGroups);
    }

    private static void addProjectAddresses(List<TaskAddress> addresses) {
        TaskAddressSync.addOrUpdateTaskAddress(addresses);
    }

    private static void addProjectTasks(List<Task> tasks) {
        TaskRepository.addOrUpdateTaskList(tasks);
    }

    private static void addProjectNotices(List<TaskNotice> notices) {
        TaskCloudSync.addOrUpdateTaskNotice(notices);
    }

    private static void addProjectRepeats(List<TaskRepeat> taskRepeats) {
        TaskCloudSync.addOrUpdateTaskRepeat(taskRepeats);
    }

    private static void addProjectHabits(List<HabitInfo> habits) {
        TaskCloudSync.addOrUpdateHabitInfo(habits);
    }

    /**
     * Called on the worker by uploadLocalChanges, outside any session.
     */
    private void syncCurdAndNotify(SyncCallback callback) {
        // 先上传本地修改
        syncCurdHistory();
        // 3 秒后在主线程通知回调
        if (callback != null) {
            // The callback is posted once syncCurdHistory has returned, delayed by a fixed 3000 ms
            // on the main thread.
            mainHandler.postDelayed(() -> notifyFinished(callback), 3000);
        }
    }

    /**
     * Only an object-valued data field is returned; an array, primitive, null or missing field
     * gives null, which callers treat as "nothing to apply".
     */
    private JsonObject extractData(JsonObject body) {
        if (body != null && body.has("data") && !body.get("data").isJsonNull() && body.get("data").isJsonObject()) {
            return body.getAsJsonObject("data");
        }
        return null;
    }

    /**
     * A missing body, a missing succeed field or one that cannot be read as a boolean all count as
     * failure.
     */
    private boolean isSucceed(Response<JsonObject> response) {
        if (response != null && response.body() != null) {
            JsonObject body = response.body();
            if (body.has("succeed") && !body.get("succeed").isJsonNull()) {
                try {
                    return body.get("succeed").getAsBoolean();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Shows any server error message. Returns true only for 1000004 after resetting and logging
     * out, which tells the caller that the session is already closed.
     */
    private boolean handleErrorResponse(JsonObject body) {
        if (body == null) {
            return false;
        }
        int errorCode = 0;
        String errorMessage = null;
        if (body.has("errorCode") && !body.get("errorCode").isJsonNull()) {
            try {
                errorCode = body.get("errorCode").getAsInt();
            } catch (Exception ignored) {
            }
        }
        if (body.has("errorMessage") && !body.get("errorMessage").isJsonNull()) {
            try {
                errorMessage = body.get("errorMessage").getAsString();
            } catch (Exception ignored) {
            }
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showShort(errorMessage);
        }
        if (errorCode == 1000004) {
            resetSyncState();
            MyApplication.getInstance().logout();
            return true;
        }
        return false;
    }

    private void notifyFinished(SyncCallback callback) {
        finishCallback(callback);
    }

    private void notifyFinishedNow(SyncCallback callback) {
        finishCallback(callback);
    }

    //执行回调，异常只记录日志
    private void finishCallback(SyncCallback callback) {
        // A null callback is allowed, and an exception from finish is logged so it cannot break
        // delivery to the other callbacks.
        if (callback == null) {
            return;
        }
        try {
            callback.finish();
        } catch (Exception e) {
            LogUtils.e("CloudSync", "SyncCallback.finish error", e);
        }
    }

    private void notifyCallbacksOnMain(List<SyncCallback> callbacks) {
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        // Posted to main so every SyncCallback runs on the main thread, whichever thread ended the
        // session.
        mainHandler.post(() -> notifyCallbacks(callbacks));
    }

    private void notifyCallbacks(List<SyncCallback> callbacks) {
        for (SyncCallback cb : callbacks) {
            finishCallback(cb);
        }
    }

    /** 记录当前会话的最新进度时间。 */
    private void touchSyncTime(long sessionId) {
        // Refreshes progress only for the live session, so late callbacks of an old session cannot
        // keep a dead session looking alive.
        synchronized (lock) {
            if (syncing && syncSessionId == sessionId) {
                syncStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Missing, null or unreadable values give false; for anyData this stops paging.
     */
    private boolean readBoolean(JsonObject obj, String key) {
        if (obj == null || !obj.has(key) || obj.get(key).isJsonNull()) {
            return false;
        }
        try {
            return obj.get(key).getAsBoolean();
        } catch (Exception e) {
            LogUtils.e("CloudSync", "Failed to read boolean key=" + key, e);
            return false;
        }
    }

    /**
     * Null means no usable timestamp; callers then store nothing and force anyData to false.
     */
    private Long readLong(JsonObject obj, String key) {
        if (obj == null || !obj.has(key) || obj.get(key).isJsonNull()) {
            return null;
        }
        try {
            return obj.get(key).getAsLong();
        } catch (Exception e) {
            LogUtils.e("CloudSync", "Failed to read long key=" + key, e);
            return null;
        }
    }

    /**
     * Each element is deserialized separately with the lenient gson, so one malformed entity is
     * logged and dropped while the rest are kept; a non-array value gives an empty list.
     */
    private <T> List<T> parseList(JsonObject obj, String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        if (obj == null || !obj.has(key) || obj.get(key).isJsonNull() || !obj.get(key).isJsonArray()) {
            return result;
        }
        for (JsonElement element : obj.getAsJsonArray(key)) {
            if (element == null || element.isJsonNull()) {
                continue;
            }
            try {
                T item = gson.fromJson(element, type);
                if (item != null) {
                    result.add(item);
                }
            } catch (Exception e) {
                LogUtils.e("CloudSync", "Failed to deserialize item in " + key + ": " + element, e);
            }
        }
        return result;
    }

    /**
     * 应用不在前台时停止轮询，并标记回到前台时恢复。
     */
    private boolean skipIfBackground(long sessionId) {
        // A stale chain returns true without touching the flags, so it cannot clear pendingSync or
        // set resumePending after a newer chain or a reset has taken over.
        if (AppUtils.isAppForeground()) {
            return false;
        }
        if (!isStaleSession(sessionId)) {
            pendingSync = false;
            resumePending = true;
        }
        return true;
    }

    /**
     * 本次同步会话中需要刷新的任务 ID，项目同步结束后统一刷新。
     */
    private final Set<Long> changedTaskIds = Collections.synchronizedSet(new HashSet<>());

    /** 本次会话拉取失败时是否延迟重试*/
    private boolean needsRetry = false;

    //执行单个同步步骤，异常只记录日志
    private void runStep(String step, Runnable action) {
        // Keeps one table's failure from stopping the later tables in the same apply pass.
        try {
            action.run();
        } catch (Exception e) {
            LogUtils.e("CloudSync", "Sync step failed: " + step, e);
        }
    }

    /**
     * 用户发起的同步：拉取失败时允许延迟重试，结束后在主线程执行 callback；同 {@link #requestSyncWithCallback(SyncCallback)}
     */
    public void sync(SyncCallback callback) {
        // The user-facing entry point: a network failure of a fetch schedules one delayed restart.
        requestSyncWithCallback(callback);
    }

    /**
     * 后台静默同步，结束后在主线程执行 callback；同 {@link #requestSync(SyncCallback)}
     */
    public void syncSilently(SyncCallback callback) {
        // The background entry point with no retry; the callback still runs on the main thread
        // when the session ends.
        requestSync(callback);
    }
}
