/*
 * Keeps a dedicated local calendar in the Android calendar provider filled with events for the
 * app's upcoming task reminders, and reads events from the device's other calendars back in as
 * tasks. rebuildCalendarEventsAsync queues rebuildCalendarNotices. That method replaces the static
 * calendarNotices set, calls addCalendarEvent for each reminder due within the next 30 days, and
 * ends with deleteStaleCalendarEvents, which removes events in the dedicated calendar that this
 * run did not record. Events are keyed by title, start, end and reminder minutes, with the minutes
 * stored in the EXDATE column. getCalendarTasks and updateCalendarTasks query every other calendar
 * and save each usable event through TaskRepository.saveTaskAndAlarms.
 */
package com.welrovel.todolist.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.entity.CalendarNotice;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.manager.RepeatTaskManager;

import event.CalendarUpdateEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static. The dedicated calendar is found through its NAME column, and its id is
 * looked up again on each call rather than cached.
 */
public class CalendarHelper {

    // 本地日历名称
    private static final String calendarName = "yimutodo";

    // 日历数据表 URI 字符串
    private final static String calendarsUri = "content://com.android.calendar/calendars";
    // 事件提醒数据表 URI 字符串
    private final static String eventsUri = "content://com.android.calendar/events";
    // 日历事件提醒时间 URI 字符串
    private final static String remindersUri = "content://com.android.calendar/reminders";

    //日历帐户
    private final static String accountName = "calendar@mail.example";
    /**
     * Reaches the provider only as a query parameter on the insert URI. The ACCOUNT_TYPE value put
     * with it into the row is replaced by the local type a few lines later.
     */
    private final static String accountType ="com.example.todolist";
    private final static String calendarDisplayName = "一木清单";

    // 默认给未来30天的通知
    private static final int noticeDaysAhead = 30;

    /**
     * Notices written by the current rebuild. deleteStaleCalendarEvents keeps only events whose
     * key is in this set, and membership is decided by CalendarNotice's equals and hashCode. The
     * set is null until the first rebuild in this process, and addCalendarEvent adds to it without
     * a null check, so rebuildCalendarNotices must have created it before addCalendarEvent is
     * called.
     */
    private static Set<CalendarNotice> calendarNotices;

    // 用于确保线程安全的锁对象
    private static final Object lock = new Object();


    // 创建日历帐户
    private static long createCalendarAccount(Context context) {
        // Inserts one calendar row through the sync-adapter URI, which the calendar provider
        // requires for creating calendars. Returns the new row id parsed from the result URI, or
        // -1 when the insert returns null. The caller only tests this value and then looks the id
        // up again by name.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // ContentValues keeps only the last value per key. These two lines leave the account name
        // unchanged and set the row's account type to the local type, while the URI parameters
        // below still carry accountType.
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);

        Uri calendarUri = Uri.parse(calendarsUri);
        // CALLER_IS_SYNCADAPTER, together with the account name and type parameters, marks the
        // insert as coming from a sync adapter for that account.
        calendarUri = calendarUri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
            .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);

        LogUtils.d("sssss", "addCalendarAccount");
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 添加日历事件的函数
     *
     * @param title 事件的标题
     * @param description 事件的描述
     * @param advanceTime 提醒时间的时间戳，以毫秒为单位
     * @param startMillis 事件开始的时间戳，以毫秒为单位
     */
    public static void addCalendarEvent(Context context, String title, String description, long advanceTime, long startMillis, long endMillis) {
        // Records the notice in calendarNotices, then writes one event and one alert reminder to
        // the app's calendar unless an identical event already exists. An empty title returns
        // before anything is recorded. A null context still records the notice but writes nothing.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // A start at exactly local midnight with no end (0), or with an end at or past that day's
        // end, becomes a span up to the value DateUtils.getDayEndMillis gives for that day.
        // Otherwise an end at least an hour before the start, including 0, becomes start plus one
        // hour: a start of 09:00 with end 0 gives 10:00. An end less than an hour before the start
        // is kept as given.
        if (startMillis == DateUtils.getDayStartMillis(startMillis) && (endMillis == 0 || endMillis >= DateUtils.getDayEndMillis(startMillis))) {
            // 日历事件默认持续一天
            endMillis = DateUtils.getDayEndMillis(startMillis);
        } else if (endMillis <= startMillis - 3600000L) {
            // 如果时间不一致，则默认持续1小时
            endMillis = startMillis + 3600000L;
        }

        // 计算相对于开始时间的提前提醒分钟数
        int minutes = calculateReminderMinutes(advanceTime, startMillis);

        // 记录当前生成的通知任务状态
        calendarNotices.add(new CalendarNotice(title, startMillis, endMillis, minutes));
        // The notice was added before this check and before the duplicate check. An event already
        // in the calendar with the same key therefore still counts as current and survives
        // deleteStaleCalendarEvents at the end of the rebuild.
        if (context == null) {
            return;
        }

        // 获取或创建日历ID
        int calId = getOrCreateCalendarId(context);
        // A negative id means no calendar was found or created. The notice stays recorded even
        // though nothing is written.
        if (calId < 0) {
            // 创建日历失败，直接返回
            return;
        }

        // 检查是否存在重复的日历事件
        if (hasCalendarEvent(context, calId, title, minutes, startMillis, endMillis)) {
            // Identical calendar, title, start, end and minutes mean an earlier rebuild already
            // wrote this event. Returning here keeps one event and one reminder per key.
            return;
        }

        // 准备事件的基本信息
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startMillis);
        // Marked as not all-day even for the whole-day span, so DTSTART and DTEND keep the exact
        // local values that hasCalendarEvent and deleteStaleCalendarEvents compare against.
        values.put(CalendarContract.Events.ALL_DAY, false);
        values.put(CalendarContract.Events.DTEND, endMillis); // 设置结束时间
        values.put(CalendarContract.Events.HAS_ALARM, 1); // 设置有提醒
        // The provider rejects event inserts that have no event time zone; the device's current
        // zone is used.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Stored as a number and read back with getInt in deleteStaleCalendarEvents, while
        // hasCalendarEvent matches it as a string argument. Both sides rely on the same minutes
        // value from calculateReminderMinutes.
        values.put(CalendarContract.Events.EXDATE, minutes); // 借用该字段保存提醒分钟数，用于识别事件
        values.put(CalendarContract.Events.CALENDAR_ID, calId); // 新插入的日历ID
        values.put(CalendarContract.Events.TITLE, title); // 事件标题

        if (!TextUtils.isEmpty(description)) {
            values.put(CalendarContract.Events.DESCRIPTION, description); // 事件描述
        }

        // 将事件插入到日历中
        Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), values);
        // A null result means the insert failed. No reminder row is written without an event id.
        if (newEvent == null) {
            return;
        }

        // 准备事件的提醒信息
        ContentValues vauesData = new ContentValues();
        // The event id comes from the URI returned by the event insert. MINUTES is positive when
        // the reminder falls before the start and negative when calculateReminderMinutes found it
        // after the start.
        vauesData.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent)); // 事件ID
        vauesData.put(CalendarContract.Reminders.MINUTES, minutes); // 提前提醒的分钟数
        vauesData.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT); // 提醒方法

        // 将提醒插入到数据库中
        context.getContentResolver().insert(Uri.parse(remindersUri), vauesData);
        LogUtils.d("sssss", "addCalendarEvent:" + title, TimeUtils.millis2String(startMillis), TimeUtils.millis2String(endMillis), minutes);
    }

    // 重建通知
    public static void rebuildCalendarEventsAsync(Context context) {
        // The rebuild is handed to TaskExecutor.addPendingTask as a lambda that captures the given
        // context.
        TaskExecutor.addPendingTask(() -> rebuildCalendarNotices(context));
    }

    /**
     * Double-checked lookup. The first query runs without the lock, so an existing calendar is
     * found without locking. Under the lock the query repeats, and only a still-missing calendar
     * is created. After a successful insert the id is queried again by name, so the result is
     * whatever row matches calendarName, or -1 if none does.
     */
    private static int getOrCreateCalendarId(Context context) {
        // 先尝试获取日历ID
        int calId = queryCalendarId(context);
        if (calId >= 0) {
            return calId;
        }

        // The lock only orders threads in this process; it does not coordinate with other writers
        // to the provider.
        synchronized (lock) {
            // 再次检查，防止在等待锁的过程中其他线程已经创建了日历
            calId = queryCalendarId(context);
            if (calId < 0) {
                // 创建新的日历账户
                long calendarId = createCalendarAccount(context);
                if (calendarId >= 0) {
                    // 返回新创建的日历ID
                    return queryCalendarId(context);
                } else {
                    // 日历创建失败，返回-1
                    return -1;
                }
            }
        }
        // 返回已存在的日历ID
        return calId;
    }

    /**
     * Returns the _ID of the first calendar whose NAME equals calendarName, or -1 when none
     * matches or the provider returns a null cursor. The Range suppression covers getColumnIndex,
     * which may return -1, used here for a column the projection always includes.
     */
    @SuppressLint("Range")
    private static int queryCalendarId(Context context) {
        int calendarId = -1;

        String[] projection = new String[]{CalendarContract.Calendars._ID};
        String selection = CalendarContract.Calendars.NAME + " = ?";
        String[] selectionArgs = new String[]{calendarName};

        Uri calendarUri = Uri.parse(calendarsUri);
        // try-with-resources closes the cursor and skips the close when the query returned null.
        try (Cursor cursor = context.getContentResolver().query(calendarUri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        }

        return calendarId;
    }

    /**
     * 检查指定的日历中是否存在具有特定名称、提醒时间和开始以结束时间的事件。
     *
     * @param calendarId      日历ID
     * @param eventName       事件名称
     * @param advanceTime     提前提醒的分钟数
     * @param startMillis     事件开始时间（以毫秒为单位的时间戳）
     * @param endMillis       事件结束时间（以毫秒为单位的时间戳）
     * @return 如果事件存在，则返回true；否则返回false
     */
    @SuppressLint("Range")
    public static boolean hasCalendarEvent(Context context, int calendarId, String eventName, int advanceTime, long startMillis, long endMillis) {
        // All five values are passed as string arguments and must match exactly. An event whose
        // end or minutes were computed differently does not count as a duplicate. Returns false
        // for a null context or a null cursor.
        if (context == null) {
            return false; // 如果context为null，则无法执行查询
        }

        // 指定查询的列
        String[] projection = new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND, CalendarContract.Events.EXDATE};
        // 指定查询条件的列
        String selection = CalendarContract.Events.CALENDAR_ID + " = ? AND " +
            CalendarContract.Events.TITLE + " = ? AND " +
            CalendarContract.Events.DTSTART + " = ? AND " +
            CalendarContract.Events.DTEND + " = ? AND " +
            CalendarContract.Events.EXDATE + " = ?";
        // 指定查询条件的参数
        String[] selectionArgs = new String[]{String.valueOf(calendarId), eventName, String.valueOf(startMillis), String.valueOf(endMillis), String.valueOf(advanceTime)};

        // 执行查询
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(eventsUri), projection, selection, selectionArgs, null)) {
            if (cursor != null) {
                // 如果查询到的事件数量大于0，则表示事件存在
                return cursor.getCount() > 0;
            }
        }

        // 查询结果为空，返回false
        return false;
    }

    /**
     * Reads the calendar date of a timestamp in UTC and returns local midnight of that same date;
     * this is used for all-day events, which the provider stores at UTC midnight. In UTC-5, an
     * all-day event on the 5th is stored at 5th 00:00 UTC, which is 19:00 on the 4th locally. This
     * method returns 5th 00:00 local instead.
     */
    private static long toLocalDayStart(long utcStartTime) {
        // 使用 UTC 时区来解析这个时间戳
        Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCalendar.setTimeInMillis(utcStartTime);
        // 获取日期
        int year = utcCalendar.get(Calendar.YEAR);
        int month = utcCalendar.get(Calendar.MONTH);
        int day = utcCalendar.get(Calendar.DAY_OF_MONTH);
        // 创建一个本地时区的日历实例
        Calendar localCalendar = Calendar.getInstance();
        // set leaves the milliseconds from getInstance's current time untouched, so the next line
        // clears them.
        localCalendar.set(year, month, day, 0, 0, 0);
        localCalendar.set(Calendar.MILLISECOND, 0);
        return localCalendar.getTimeInMillis();
    }

    // 删除一个日历清单里面的所有事件
    @SuppressLint("Range")
    public static void deleteAllCalendarEvents(Context context) {
        // Deletes every event of the app's calendar one row at a time by id, creating the calendar
        // first if it is missing. Unlike deleteStaleCalendarEvents, it ignores calendarNotices.
        if (context == null) {
            return;
        }

        int calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            return;
        }

        // 指定查询的列
        String[] projection = new String[]{
            CalendarContract.Events._ID // 只需要事件ID即可
        };

        // 指定查询条件的列
        String selection = CalendarContract.Events.CALENDAR_ID + " = ?";
        // 指定查询条件的参数
        String[] selectionArgs = new String[]{String.valueOf(calId)};

        // 执行查询，获取指定日历上的所有事件
        try (Cursor cursor = context.getContentResolver().query(
            Uri.parse(eventsUri),
            projection,
            selection,
            selectionArgs,
            null)) {

            if (cursor == null) {
                return;
            }

            // 遍历查询结果
            while (cursor.moveToNext()) {
                // 获取事件ID
                int eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                // 构建事件的Uri
                Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), eventId);
                // 删除事件
                context.getContentResolver().delete(deleteUri, null, null);
            }
        }
    }

    // 删除需要更新的所有日历任务
    @SuppressLint("Range")
    public static void deleteStaleCalendarEvents(Context context) {
        // Runs as the last step of a rebuild, after every addCalendarEvent call has filled
        // calendarNotices. Deletes events in the app's calendar that lack a key column or whose
        // key is not in the set. For example, a task renamed since the last rebuild leaves an
        // event under its old title; that event is deleted here, while the event under the new
        // title was added earlier in the run.
        if (context == null) {
            return;
        }

        int calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            return;
        }

        // 指定查询的列
        String[] projection = new String[]{
            CalendarContract.Events._ID, // 事件ID
            CalendarContract.Events.TITLE, // 事件标题
            CalendarContract.Events.DTSTART, // 事件开始时间
            CalendarContract.Events.DTEND, // 事件结束时间
            CalendarContract.Events.EXDATE // 事件通知时间
        };

        // 指定查询条件的列
        String selection = CalendarContract.Events.CALENDAR_ID + " = ?";
        // 指定查询条件的参数
        String[] selectionArgs = new String[]{String.valueOf(calId)};

        // 执行查询，获取指定日历上的所有事件
        try (Cursor cursor = context.getContentResolver().query(
            Uri.parse(eventsUri),
            projection,
            selection,
            selectionArgs,
            null)) {

            if (cursor == null) {
                return;
            }

            // 遍历查询结果
            while (cursor.moveToNext()) {
                // 获取列索引
                int idColumnIndex = cursor.getColumnIndex(CalendarContract.Events._ID);
                int titleColumnIndex = cursor.getColumnIndex(CalendarContract.Events.TITLE);
                int startColumnIndex = cursor.getColumnIndex(CalendarContract.Events.DTSTART);
                int endColumnIndex = cursor.getColumnIndex(CalendarContract.Events.DTEND);
                int noticeColumnIndex = cursor.getColumnIndex(CalendarContract.Events.EXDATE);

                // 如果有一项为空，则直接删除该日历事件
                if (cursor.isNull(startColumnIndex) || cursor.isNull(endColumnIndex) || cursor.isNull(noticeColumnIndex) || cursor.isNull(titleColumnIndex)) {
                    int eventId = cursor.getInt(idColumnIndex);
                    // 构建事件的Uri
                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), eventId);
                    // 删除事件
                    context.getContentResolver().delete(deleteUri, null, null);
                    continue;
                }

                String title = cursor.getString(titleColumnIndex);
                long startTime = cursor.getLong(startColumnIndex);
                long endTime = cursor.getLong(endColumnIndex);
                int noticeTime = cursor.getInt(noticeColumnIndex);

                // 如果任务不存在，则直接删除该日历事件
                if (calendarNotices != null && !calendarNotices.contains(new CalendarNotice(title, startTime, endTime, noticeTime))) {
                    // 获取事件ID
                    int eventId = cursor.getInt(idColumnIndex);
                    // 构建事件的Uri
                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), eventId);
                    // 删除事件
                    context.getContentResolver().delete(deleteUri, null, null);
                }
            }
        }
    }

    // 获取任务的内容文本
    public static String getTaskContentText(Task task) {
        // Returns the text of the task's content record, decoded through a new Gson. Returns null
        // when the content id is 0 or no record exists for it.
        if (task.getContentId() != 0) {
            // 获取任务内容
            TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContent != null) {
                return taskContent.getContentText(new Gson());
            }
        }
        return null;
    }

    /**
     * Converts the gap between the reminder time and the start into minutes: positive when the
     * reminder comes first, negative when it comes after. Whole days count as 1440 minutes each.
     * The remainder, with DateUtils.getTimeZoneOffsetMillis taken off, is read back as hours and
     * minutes through DateUtils, so any seconds are dropped. For a reminder 26.5 hours before the
     * start, days is 1 and the remainder is 9,000,000 ms before the offset is taken off.
     */
    public static int calculateReminderMinutes(long advanceMillis, long startMillis) {
        // 计算相对于开始时间的提前提醒分钟数
        if (startMillis > advanceMillis) {
            // 计算提前提醒的时间差
            long timeDifference = startMillis - advanceMillis;

            // 计算提前提醒的天数
            int differenceDay = (int) (timeDifference / 86400000L);

            // 计算提前提醒的天数对应的时间差（去掉天数部分）
            timeDifference = timeDifference - (differenceDay * 86400000L) - DateUtils.getTimeZoneOffsetMillis();

            // 将时间差转换为分钟
            return differenceDay * 24 * 60 + DateUtils.getHourOfDay(timeDifference) * 60 + DateUtils.getMinuteOf(timeDifference);
        } else {
            // 提醒时间不早于开始时间，返回负的分钟数
            long timeDifference = advanceMillis - startMillis;

            // 计算提前提醒的天数
            int differenceDay = (int) (timeDifference / 86400000L);

            // 计算提前提醒的天数对应的时间差（去掉天数部分）
            timeDifference = timeDifference - (differenceDay * 86400000L) - DateUtils.getTimeZoneOffsetMillis();

            // 将时间差转换为分钟
            return (differenceDay * 24 * 60 + DateUtils.getHourOfDay(timeDifference) * 60 + DateUtils.getMinuteOf(timeDifference)) * -1;
        }
    }

    // 获取某一天内的日历任务列表
    @SuppressLint("Range")
    public static List<Task> getCalendarTasks(Context context, long dayStartMillis) {
        // Imports events overlapping one day from every calendar except the app's own, saving each
        // as a task and returning the list. Without calendar permission it returns an empty list
        // before touching storage.
        List<Task> taskList = new ArrayList<>();
        if (!PermissionManager.getInstance().hasCalendarPermission()) {
            return taskList;
        }
        // Called before any query, so it runs even when no calendar or event is found.
        TaskRepository.deleteLocalCalendarTasks(dayStartMillis);
        // 查询的字段
        String[] calProjection = new String[]{
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.NAME
        };
        try (Cursor calendarCursor = context.getContentResolver().query(
            Uri.parse(calendarsUri),
            calProjection,
            null,
            null,
            null)) {

            // When there are no calendars or the cursor is null, the empty list is returned, after
            // the call above has already run.
            if (calendarCursor == null || calendarCursor.getCount() == 0) return taskList;
            long dayStart = DateUtils.getDayStartMillis(dayStartMillis);
            long dayEnd = DateUtils.getDayEndMillis(dayStartMillis);

            // 遍历日历
            while (calendarCursor.moveToNext()) {
                String calName = calendarCursor.getString(
                    calendarCursor.getColumnIndex(CalendarContract.Calendars.NAME));
                if (calendarName.equals(calName)) {
                    continue;
                }
                int calId = calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Calendars._ID));

                // 查询字段
                String[] evenProjection = null;

                // 查询条件
                String selection =
                    "calendar_id = ? and " +
                        "((dtstart >= ? and dtstart <= ?) or " +
                        "(dtstart < ? and dtend > ?))";

                // The selection matches events that start within the day, or that start before it
                // and end after its start. An event from 22:00 the previous evening to 01:00 this
                // morning matches through the second clause. The projection is null, so every
                // column comes back, including ALL_DAY and DESCRIPTION, which are read below.
                String[] args = new String[]{String.valueOf(calId), String.valueOf(dayStart),
                    String.valueOf(dayEnd), String.valueOf(dayStart), String.valueOf(dayStart)};
                // 查询
                try (Cursor eventCursor = context.getContentResolver().query(Uri.parse(eventsUri),
                    evenProjection, selection, args, null)) {
                    // A calendar with no matching events moves on to the next calendar.
                    if (eventCursor == null || eventCursor.getCount() == 0) continue;

                    // 遍历日历事件
                    while (eventCursor.moveToNext()) {

                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        String title = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                        String description = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));

                        long startTime = 0;
                        // A null DTSTART or DTEND reads as 0.
                        if (!eventCursor.isNull(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART))) {
                            startTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                        }

                        long endTime = 0;
                        if (!eventCursor.isNull(eventCursor.getColumnIndex(CalendarContract.Events.DTEND))) {
                            endTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));
                        }

                        Task task = new Task();
                        // The provider's event id becomes the task id.
                        task.setTaskId(id);
                        task.setTitle(title);
                        task.setContent(description);

                        // ALL_DAY is read as a string and compared with "1". All-day starts are
                        // shifted to local midnight and checked against the day again, because the
                        // stored UTC-midnight value can satisfy the query for a neighbouring local
                        // day. Such tasks get no end time.
                        if ("1".equals(eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.ALL_DAY)))) {
                            startTime = toLocalDayStart(startTime);
                            if (startTime < dayStart || startTime > dayEnd) {
                                continue;
                            }
                            task.setStartTime(startTime);
                        } else {
                            // Timed events need a positive start, and an end that is either 0 or
                            // after the start. An end of 0 is kept as the task's end, which covers
                            // events whose DTEND is null, such as recurring events that use
                            // DURATION.
                            if (startTime <= 0) {
                                continue;
                            }
                            task.setStartTime(startTime);

                            if (endTime != 0 && endTime <= startTime) {
                                continue;
                            }
                            task.setEndTime(endTime);
                        }

                        task.setCalendarName(calName);
                        task.setLocalCalendar(true);
                        taskList.add(task);
                        // Each accepted event is both returned in the list and saved through
                        // TaskRepository.saveTaskAndAlarms.
                        TaskRepository.saveTaskAndAlarms(task);

                        LogUtils.d("sssss", "add calendar task", description, title);
                    }
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from the provider queries is logged, and the tasks collected up
            // to that point are returned.
            LogUtils.e("getTaskList", e);
        }
        return taskList;
    }

    // 构建最近的日历通知（将过期的通知删除，添加新的通知）
    private static void rebuildCalendarNotices(Context context) {
        // 重置本次生成的日历通知记录
        calendarNotices = new HashSet<>();

        // The set was just replaced, so only notices added during this run protect their events
        // from deleteStaleCalendarEvents at the end. Three passes feed addCalendarEvent: stored
        // notices due between now and the end of the day noticeDaysAhead days out; today's
        // reminders of habit tasks; and per-day reminders of repeat tasks across the same window.
        long currentTimeMillis = System.currentTimeMillis();
        // 获取未来30天内的所有通知
        long endTimeMillis = DateUtils.addDaysMillis(currentTimeMillis, noticeDaysAhead);
        // 获取该日的23:59:59
        endTimeMillis = DateUtils.getDayEndMillis(endTimeMillis);
        // 获取所有通知
        List<TaskNotice> taskNoticeList = TaskCloudSync.findNoticesBetween(currentTimeMillis, endTimeMillis);
        // Each notice's time is passed as the reminder time, and the task's own start and end as
        // the event span. Notices whose task is no longer found are skipped.
        for (TaskNotice taskNotice : taskNoticeList) {
            // 获取任务
            Task task = TaskRepository.findTaskById(taskNotice.getTaskId());
            if (task == null) {
                continue;
            }
            // 添加任务
            addCalendarEvent(context, task.getTitle(), getTaskContentText(task), taskNotice.getTime(), task.getStartTime(), task.getEndTime());
        }

        // 添加习惯
        List<Task> habitTasks = TaskRepository.findHabitTasksWithoutEnd();
        // Habits are skipped when they have no notice, have ended, or do not repeat on today's
        // date.
        for (Task task : habitTasks) {
            // 判断没有通知则直接跳过
            if (!TaskCloudSync.hasNotice(task)) {
                continue;
            }
            // 已结束的任务跳过
            if (RepeatTaskManager.getInstance().isTaskEnded(task)) {
                continue;
            }
            // 判断是否在今天需要打卡
            if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, DateUtils.getDayStartMillis(currentTimeMillis))) {
                continue;
            }
            // 要生成一个日历任务，今天需要打卡的任务需要加入到日历中
            List<TaskNotice> noticeList = TaskCloudSync.findNoticesOfTask(task);
            for (TaskNotice taskNotice : noticeList) {
                // 固定时间且已过期的通知跳过
                if (taskNotice.getMode() == TaskNotice.MODE_FIXED && taskNotice.getTime() < currentTimeMillis) {
                    continue;
                }
                // Non-fixed notices keep their time of day. The distance from the notice's own day
                // start, as DateUtils.getDayStartSeconds computes it, is added to today's day
                // start, so a notice at 08:30 on any day becomes 08:30 today. setTime changes the
                // notice object itself.
                if (taskNotice.getMode() != TaskNotice.MODE_FIXED) {
                    // 非正点的通知任务，将今天的通知生成出来
                    taskNotice.setTime(DateUtils.getDayStartSeconds(currentTimeMillis) + (taskNotice.getTime() - DateUtils.getDayStartSeconds(taskNotice.getTime())));
                }
                // 仅需要生成任务当前时间之后的通知
                if (taskNotice.getTime() > System.currentTimeMillis()) {
                    // 不处理在后台已确认打卡了的任务
                    ClockedHistory history = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), DateUtils.getDayStartSeconds(taskNotice.getTime()));
                    // A clocked history for the task on the notice's day that reports isComplete
                    // skips the notice.
                    if (history != null && history.isComplete()) {
                        continue;
                    }
                    // Passing today's day start with an end of 0 makes addCalendarEvent stretch
                    // the event over the whole day.
                    addCalendarEvent(context, task.getTitle(), getTaskContentText(task), taskNotice.getTime(), DateUtils.getDayStartMillis(currentTimeMillis), 0);
                }
            }
        }

        // 添加循环任务
        for (long taskTime = currentTimeMillis; taskTime < DateUtils.getDayEndMillis(DateUtils.addDaysMillis(currentTimeMillis, noticeDaysAhead)); taskTime = DateUtils.addDaysMillis(taskTime, 1)) {
            // 获取重复任务
            List<Task> repeatTasks = RepeatTaskManager.getInstance().queryRepeatTasks(DateUtils.getDayStartMillis(taskTime), 0, "", false);
            // The outer loop steps one day at a time from now until it passes the end of the day
            // noticeDaysAhead days out, so with 30 it visits today and the next 30 days: 31
            // passes. Each pass asks RepeatTaskManager for the repeat tasks of that day's start.
            for (Task repeatTask : repeatTasks) {
                // 判断没有通知则直接跳过
                if (!TaskCloudSync.hasNotice(repeatTask)) {
                    continue;
                }
                // 要生成一个日历任务，当天需要打卡的任务需要加入到日历中
                List<TaskNotice> noticeList = TaskCloudSync.findNoticesOfTask(repeatTask);
                for (TaskNotice taskNotice : noticeList) {
                    // 固定时间且早于当天的通知跳过
                    if (taskNotice.getMode() == TaskNotice.MODE_FIXED && taskNotice.getTime() < DateUtils.getDayStartSeconds(taskTime)) {
                        continue;
                    }
                    // Applies the same time-of-day shift as the habit pass, onto the visited day's
                    // start instead of today's.
                    if (taskNotice.getMode() != TaskNotice.MODE_FIXED) {
                        // 非正点的通知任务，将当天的通知生成出来
                        taskNotice.setTime(DateUtils.getDayStartSeconds(taskTime) + (taskNotice.getTime() - DateUtils.getDayStartSeconds(taskNotice.getTime())));
                    }
                    // 仅需要生成任务当前时间之后的通知
                    if (taskNotice.getTime() > System.currentTimeMillis()) {
                        // Only the reminder time depends on the visited day. The event span is the
                        // repeat task's own start and end, so events for one task on different
                        // days differ only in their minutes.
                        addCalendarEvent(context, repeatTask.getTitle(), getTaskContentText(repeatTask), taskNotice.getTime(), repeatTask.getStartTime(), repeatTask.getEndTime());
                    }
                }
            }
        }
        // 删除日历通知
        deleteStaleCalendarEvents(context);
    }

    // 更新日历任务
    private static void updateCalendarTasks(Context context) {
        // Imports events from other calendars whose event_time_stamp is later than the stored last
        // sync time, saving each as a task. Posts a CalendarUpdateEvent when any task was saved.
        // Without calendar permission nothing happens.
        if (!PermissionManager.getInstance().hasCalendarPermission()) {
            return;
        }
        // 查询的字段
        String[] calProjection = new String[]{
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.NAME
        };
        // 查询所有日历
        try (Cursor calendarCursor = context.getContentResolver().query(
            Uri.parse(calendarsUri),
            calProjection,
            null,
            null,
            null)) {
            if (calendarCursor == null || calendarCursor.getCount() == 0) return;

            // 遍历日历
            boolean needUpdate = false;
            // Read once, so every calendar is queried against the previous sync's time.
            long lastSyncTime = ConfigSettingAction.getLastCalendarSyncTime();
            while (calendarCursor.moveToNext()) {
                String calName = calendarCursor.getString(
                    calendarCursor.getColumnIndex(CalendarContract.Calendars.NAME));
                if (calendarName.equals(calName)) {
                    continue;
                }
                int calId = calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Calendars._ID));

                String selection = CalendarContract.Events.CALENDAR_ID + " = ? and " +
                    "event_time_stamp > ?";
                String[] args = new String[]{String.valueOf(calId), String.valueOf(lastSyncTime)};
                // 查询
                try (Cursor eventCursor = context.getContentResolver().query(
                    Uri.parse(eventsUri),
                    null,
                    selection,
                    args,
                    null)) {
                    // A calendar with no changed events leaves the sync time alone. Otherwise,
                    // after that calendar's events are saved, the current time is stored as the
                    // new last sync time.
                    if (eventCursor == null || eventCursor.getCount() == 0) continue;

                    // 遍历日历事件
                    while (eventCursor.moveToNext()) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        String title = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                        String description = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));

                        long startTime = 0;
                        if (!eventCursor.isNull(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART))) {
                            startTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                        }

                        long endTime = 0;
                        if (!eventCursor.isNull(eventCursor.getColumnIndex(CalendarContract.Events.DTEND))) {
                            endTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));
                        }

                        // 创建一个任务
                        Task task = new Task();
                        // Unlike getCalendarTasks, all-day events are not range-checked here, and
                        // they keep no end time. Timed events follow the same start and end rules.
                        if ("1".equals(eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.ALL_DAY)))) {
                            task.setStartTime(toLocalDayStart(startTime));
                        } else {
                            if (startTime <= 0) {
                                continue;
                            }
                            task.setStartTime(startTime);

                            if (endTime != 0 && endTime <= startTime) {
                                continue;
                            }
                            task.setEndTime(endTime);
                        }

                        task.setTaskId(id);
                        task.setTitle(title);
                        task.setContent(description);
                        task.setCalendarName(calName);
                        // Set only for events that reach the save, so rows that were skipped do
                        // not trigger the post below.
                        needUpdate = true;
                        task.setLocalCalendar(true);
                        TaskRepository.saveTaskAndAlarms(task);

                        LogUtils.d("sssss", "add calendar task", description, title);
                    }
                    // 记录本次同步时间
                    ConfigSettingAction.setLastCalendarSyncTime(System.currentTimeMillis());
                }
            }

            // At most one CalendarUpdateEvent is posted per call, however many tasks were saved.
            if (needUpdate) {
                EventBus.getDefault().post(new CalendarUpdateEvent());
            }

        } catch (SecurityException e) {
            // A permission error from either query ends the import. Tasks already saved stay
            // saved, and the sync time keeps the value last written.
            LogUtils.e("updateCalendarTask", e);
        }

    }

    /**
     * 更新日历帐户名
     */
    public static void updateCalendarAccount(Context context) {
        // Resets the app's calendar row to accountName and the local account type, and logs the
        // provider's count of updated rows. Nothing happens without permission or when no calendar
        // named calendarName exists.
        if (!PermissionManager.getInstance().hasCalendarPermission()) {
            return;
        }
        int calendarId = queryCalendarId(context);
        if (calendarId >= 0) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.ACCOUNT_TYPE_LOCAL);
            LogUtils.d("sssss", "updateCalendarAccount", context.getContentResolver().update(
                ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId),
                values, null, null));
        }
    }

    /**
     * Queues updateCalendarTasks on TaskExecutor with the context captured in the lambda, the same
     * way rebuildCalendarEventsAsync queues the rebuild.
     */
    @SuppressLint("Range")
    public static void updateCalendarTasksAsync(Context context) {
        TaskExecutor.addPendingTask(() -> updateCalendarTasks(context));
    }
}
