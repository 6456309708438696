/*
 * Converts between epoch-millisecond times and calendar positions, and renders dates, times and
 * durations as display text. A small set of private helpers does the actual work: calendar,
 * dayCalendar and dateCalendar build calendars, weekStartOf, monthStartOf and yearStartOf snap a
 * time back to a period start, and plus moves a time by one calendar field. Nearly every public
 * method either builds on these helpers or simply forwards to another public method, so a change
 * to one helper reaches all of its synonyms at once. The class keeps no state of its own. The
 * configured week start and the app language are read fresh on each call, so a change to either
 * takes effect on the next call.
 */
package com.welrovel.todolist.utils;

import android.content.Context;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date arithmetic and date text for the whole app. Every time value is epoch milliseconds in the
 * device's time zone. Days run from 00:00:00.000 to 23:59:59.999 and weeks start on Monday; the
 * numbered weeks of a month or year start on the configured week start.
 * Methods that take a year, month and day name their month convention: "month0" is 0-based as in
 * {@link Calendar#MONTH}, "month" is 1-based. Weekday values are {@link Calendar#DAY_OF_WEEK}
 * values (1 = Sunday .. 7 = Saturday); the weekday lists stored on repeats use 2 = Monday ..
 * 8 = Sunday. Many methods are synonyms that callers of different ages use for one operation.
 * Weeks of a month or year count the week that holds the 1st as the first. Text is Chinese when
 * {@link LanguageUtils#isChinese()} says so and English otherwise.
 */
public class DateUtils {

    /**
     * Fixed lengths used only for elapsed-time thresholds and for the rounding in
     * getDaysBetweenDays; calendar steps go through Calendar.add so that 23- and 25-hour days
     * still land on day boundaries.
     */
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    /**
     * One nominal day (86,400,000 ms); a real local day can be an hour shorter or longer than
     * this, which is why day ends are computed by adding a calendar day instead.
     */
    private static final long DAY = 24 * HOUR;

    /**
     * The weekday name tables are indexed Sunday first (0 = Sunday .. 6 = Saturday) and are read
     * only through weekIndex, which maps DAY_OF_WEEK values onto that order.
     */
    private static final String[] WEEK_FULL_ZH = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] WEEK_FULL_EN = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final String[] WEEK_SHORT_ZH = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEK_SHORT_EN = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String[] WEEK_LABEL_ZH = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * The Chinese weekday texts, Monday first.
     */
    private static final int[] WEEKDAY_MON_FIRST = {R.string.one, R.string.two, R.string.three, R.string.four,
            R.string.five, R.string.six, R.string.seven};
    /**
     * Indexed 0 = January; read only through monthEn, which wraps any 1-based month into 0..11.
     */
    private static final String[] MONTH_EN = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private DateUtils() {
    }

    // ------------------------------------------------------------------ basics

    private static boolean zh() {
        // Evaluated on every call instead of being cached, so text produced after a language
        // switch follows the new language.
        return LanguageUtils.isChinese();
    }

    private static Calendar calendar(long time) {
        // Calendar.getInstance uses the default zone and locale, so every field read from this
        // calendar is a local wall-clock value.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static Calendar dayCalendar(long time) {
        // HOUR_OF_DAY is set rather than HOUR, so the AM/PM field plays no part in the result and
        // the day start is always 00:00:00.000.
        Calendar calendar = calendar(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Calendar dateCalendar(int year, int month0, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() is needed because set(y, m, d, h, min, s) leaves MILLISECOND untouched; without
        // it the result would carry the milliseconds of the moment getInstance was called.
        calendar.clear();
        calendar.set(year, month0, day, 0, 0, 0);
        return calendar;
    }

    /**
     * Makes weeks start on the configured week start (0 Sunday, 2 Saturday, else Monday), the
     * first week being the one that holds the 1st.
     */
    private static Calendar configuredWeeks(Calendar calendar) {
        // Read from the settings on each call, so week numbers and week counts follow a changed
        // setting at once.
        int weekStart = ConfigSettingAction.getCalendarWeekStart();
        calendar.setFirstDayOfWeek(weekStart == ConfigSetting.CALENDAR_WEEK_START_SUN ? Calendar.SUNDAY : weekStart == ConfigSetting.CALENDAR_WEEK_START_SAT ? Calendar.SATURDAY : Calendar.MONDAY);
        // With a minimum of one day, the week that holds the 1st is always week 1, even when only
        // a single day of that week falls inside the month or year.
        calendar.setMinimalDaysInFirstWeek(1);
        return calendar;
    }

    private static String format(long time, String pattern) {
        // A new formatter is created per call, so no formatter instance is ever shared between
        // calls; the locale decides the language of month names and AM/PM markers.
        return new SimpleDateFormat(pattern, zh() ? Locale.CHINA : Locale.ENGLISH).format(new Date(time));
    }

    private static long weekStartOf(long time) {
        Calendar calendar = dayCalendar(time);
        // Maps DAY_OF_WEEK to the number of days since Monday: Monday 2 -> 0, Wednesday 4 -> 2,
        // Saturday 7 -> 5, Sunday 1 -> 6. The week start is therefore always Monday, whatever the
        // configured week start is.
        int back = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -back);
        return calendar.getTimeInMillis();
    }

    private static long monthStartOf(long time) {
        Calendar calendar = dayCalendar(time);
        // The day is snapped to 00:00 first, so the month start carries no time of day.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    private static long yearStartOf(long time) {
        Calendar calendar = dayCalendar(time);
        // Setting DAY_OF_YEAR to 1 moves to January 1 of the same year at 00:00.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    private static long plus(long time, int field, int amount) {
        Calendar calendar = calendar(time);
        // Calendar.add clamps the smaller fields, so moving Jan 31 by one month gives the last day
        // of February instead of spilling into March.
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }

    // ------------------------------------------------------------------ start and end of a day

    /**
     * Start (00:00:00.000) of the day that holds the time.
     */
    public static long getDayStartMillis(long time) {
        // The time of day is cut off in local time, so two instants on the same local date always
        // give the same value.
        return dayCalendar(time).getTimeInMillis();
    }

    public static long getDayStart(long time) {
        return getDayStartMillis(time);
    }

    public static long getDayStartTime(long time) {
        return getDayStartMillis(time);
    }

    public static long getStartOfDay(long time) {
        return getDayStartMillis(time);
    }

    public static long getDayBeginTime(long time) {
        return getDayStartMillis(time);
    }

    public static long normalizeToDay(long time) {
        return getDayStartMillis(time);
    }

    public static long toDayStart(long time) {
        return getDayStartMillis(time);
    }

    public static long getStartTime(long time) {
        return getDayStartMillis(time);
    }

    public static long getDayStartOfMillis(long time) {
        return getDayStartMillis(time);
    }

    /**
     * Day start used as a map key for one calendar day.
     */
    public static long getDayKey(long time) {
        return getDayStartMillis(time);
    }

    /**
     * Day start; the difference of two values divided by a day's millis counts days.
     */
    public static long getDayNumber(long time) {
        // Because day starts can be 23 or 25 hours apart across a daylight-saving change, the
        // difference divided by DAY must be rounded, as getDaysBetweenDays does, instead of
        // truncated.
        return getDayStartMillis(time);
    }

    /**
     * Day under which a dated task is grouped.
     */
    public static long getGroupDate(long time) {
        return getDayStartMillis(time);
    }

    /**
     * Start of the day in epoch milliseconds, like {@link #getDayStartMillis(long)}: every caller
     * does millisecond arithmetic with the value (time of day = time - day start, clock-in keys).
     */
    public static long getDayStartSeconds(long time) {
        // The value is in milliseconds, despite the name.
        return getDayStartMillis(time);
    }

    /**
     * Last millisecond (23:59:59.999) of the day that holds the time.
     */
    public static long getDayEndMillis(long time) {
        Calendar calendar = dayCalendar(time);
        // Adding a calendar day and stepping back 1 ms gives 23:59:59.999 even on a 23- or 25-hour
        // day, where adding DAY - 1 would miss the day end by an hour.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static long getDayEnd(long time) {
        return getDayEndMillis(time);
    }

    public static long getDayEndTime(long time) {
        return getDayEndMillis(time);
    }

    public static long getEndOfDay(long time) {
        return getDayEndMillis(time);
    }

    /**
     * For a time at midnight (a date without a time of day) the end of that day, otherwise the
     * time itself: the moment after which a task with only this start time is overdue.
     */
    public static long getDayEndOrSelf(long time) {
        // Example: a start of 2024-03-05 00:00:00 gives 2024-03-05 23:59:59.999, while a start at
        // 14:30 stays at 14:30. Milliseconds are not checked by isMidnightTime.
        return isMidnightTime(time) ? getDayEndMillis(time) : time;
    }

    public static long getDeadline(long time) {
        return getDayEndOrSelf(time);
    }

    /**
     * End of a habit's last day: the end of the given day.
     */
    public static long toHabitEndTime(long time) {
        return getDayEndMillis(time);
    }

    // ------------------------------------------------------------------ building times

    public static long getDateMillis(int year, int month0, int day) {
        // Example: (2024, 2, 5) is 5 March 2024 at 00:00:00.000 local time, because month0 2 is
        // March.
        return dateCalendar(year, month0, day).getTimeInMillis();
    }

    public static long getCalendarMillis(int year, int month0, int day) {
        return getDateMillis(year, month0, day);
    }

    public static long getDateMillisByDay(int year, int month0, int day) {
        return getDateMillis(year, month0, day);
    }

    public static long getTimeByDate(int year, int month0, int day) {
        return getDateMillis(year, month0, day);
    }

    public static long getTimeOfDate(int year, int month0, int day) {
        return getDateMillis(year, month0, day);
    }

    /**
     * Start of the day given with a 1-based month.
     */
    public static long getDateOf(int year, int month, int day) {
        // The month is shifted from 1-based to 0-based here: (2024, 3, 5) is also 5 March 2024.
        return getDateMillis(year, month - 1, day);
    }

    public static long getDayStartMillisOf(int year, int month, int day) {
        return getDateMillis(year, month - 1, day);
    }

    /**
     * End of the day given with a 1-based month.
     */
    public static long getDayEndMillisOf(int year, int month, int day) {
        return getDayEndMillis(getDateMillis(year, month - 1, day));
    }

    /**
     * Today at the given hour and minute.
     */
    public static long getTodayTimeMillis(int hour, int minute) {
        Calendar calendar = dayCalendar(System.currentTimeMillis());
        // Seconds and milliseconds stay at zero from dayCalendar, so the result is on an exact
        // minute.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * The same day at the given hour, minute and second.
     */
    public static long withTimeOfDay(long time, int hour, int minute, int second) {
        Calendar calendar = dayCalendar(time);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTimeInMillis();
    }

    /**
     * The same month and time of day on another day of the month, kept inside the month.
     */
    public static long withDayOfMonth(long time, int day) {
        Calendar calendar = calendar(time);
        // The day is capped at the month's length: asking for day 31 in February 2024 gives the
        // 29th, with the time of day kept.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar.getTimeInMillis();
    }

    // ------------------------------------------------------------------ adding

    /**
     * The same time of day a number of calendar days later (earlier when negative).
     */
    public static long addDays(long time, int days) {
        // Calendar days rather than 24-hour steps, so 09:00 stays 09:00 across a daylight-saving
        // change.
        return plus(time, Calendar.DAY_OF_MONTH, days);
    }

    public static long addDaysMillis(long time, int days) {
        return addDays(time, days);
    }

    public static long getNextDay(long time, int days) {
        return addDays(time, days);
    }

    public static long shiftDate(long time, int days) {
        return addDays(time, days);
    }

    public static long shiftDateInUnits(long time, int days) {
        return addDays(time, days);
    }

    public static long getDayInWeek(long weekStart, int position) {
        return addDays(weekStart, position);
    }

    public static long addWeeks(long time, int weeks) {
        // Adds whole weeks through the calendar, so the weekday and the local time of day are
        // kept.
        return plus(time, Calendar.WEEK_OF_YEAR, weeks);
    }

    public static long addMonths(long time, int months) {
        // Clamps like plus: 2024-01-31 plus one month is 2024-02-29.
        return plus(time, Calendar.MONTH, months);
    }

    public static long addMonthsMillis(long time, int months) {
        return addMonths(time, months);
    }

    /**
     * The same time a number of months later, as used by the "within a month" time filter.
     */
    public static long shiftTime(long time, int months) {
        return addMonths(time, months);
    }

    public static long addYears(long time, int years) {
        return plus(time, Calendar.YEAR, years);
    }

    /**
     * Start of the month that lies the given number of months after the time's month.
     */
    public static long addMonthsFromStart(long time, int months) {
        // Snapping to the month start before adding keeps the day of month at 1, so no clamping
        // can occur.
        return addMonths(monthStartOf(time), months);
    }

    /**
     * Start of the year that lies the given number of years after the time's year.
     */
    public static long addYearsToYearStart(long time, int years) {
        // Snapping first keeps the result on January 1 at 00:00, even when the start time is 29
        // February.
        return addYears(yearStartOf(time), years);
    }

    /**
     * Start of the day the given number of years after the time's day.
     */
    public static long addYearsFromDayStart(long time, int years) {
        return addYears(getDayStartMillis(time), years);
    }

    /**
     * The day a number of days after the time's day, at the given hour and minute (an on-time
     * reminder N days before a start is addDaysAtTime(start, -N, hour, minute)).
     */
    public static long addDaysAtTime(long time, int days, int hour, int minute) {
        // The day is snapped to 00:00 before days are added, so the result always has zero seconds
        // and milliseconds, whatever the input time.
        Calendar calendar = dayCalendar(time);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * The time moved by days, hours and minutes (an advance reminder passes negative values).
     */
    public static long addDaysAndTime(long time, int days, int hours, int minutes) {
        // Days are added as calendar days and hours and minutes as elapsed fields, in that order;
        // for example, a start at 10:00 with (-1, -2, -30) gives 07:30 on the previous day.
        Calendar calendar = calendar(time);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTimeInMillis();
    }

    // ------------------------------------------------------------------ fields of a time

    public static int getYearOf(long time) {
        return calendar(time).get(Calendar.YEAR);
    }

    public static int getYear(long time) {
        return getYearOf(time);
    }

    /**
     * 1-based month (January = 1).
     */
    public static int getMonthOf(long time) {
        // Calendar.MONTH is 0-based, so 1 is added: a March time returns 3.
        return calendar(time).get(Calendar.MONTH) + 1;
    }

    public static int getMonth(long time) {
        return getMonthOf(time);
    }

    public static int getDayOfMonth(long time) {
        return calendar(time).get(Calendar.DAY_OF_MONTH);
    }

    public static int getDay(long time) {
        return getDayOfMonth(time);
    }

    /**
     * The number that stands fromEnd places from the end of a date text split at "-", "/" or ".".
     */
    private static int datePartFromEnd(String date, int fromEnd) {
        // Any of the three separators splits the text, so "2024-03-05", "2024/03/05" and "03.05"
        // all work; surrounding spaces are removed first.
        String[] parts = date.trim().split("[-/.]");
        // Counting from the end lets the same code read "yyyy-MM-dd" and "MM-dd". A text with
        // fewer parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        return Integer.parseInt(parts[parts.length - fromEnd]);
    }

    /**
     * Month of a date text in "yyyy-MM-dd" or "MM-dd" form (1-based).
     */
    public static int getMonthOf(String date) {
        // "2024-03-05" splits into [2024, 03, 05]; the second part from the end is 3.
        return datePartFromEnd(date, 2);
    }

    /**
     * Day of month of a date text in "yyyy-MM-dd" or "MM-dd" form.
     */
    public static int getDayOfMonth(String date) {
        return datePartFromEnd(date, 1);
    }

    /**
     * {@link Calendar#DAY_OF_WEEK} value, 1 = Sunday .. 7 = Saturday.
     */
    public static int getDayOfWeekValue(long time) {
        return calendar(time).get(Calendar.DAY_OF_WEEK);
    }

    public static int getDayOfWeek(long time) {
        return getDayOfWeekValue(time);
    }

    public static int getHourOfDay(long time) {
        return calendar(time).get(Calendar.HOUR_OF_DAY);
    }

    public static int getHour(long time) {
        return getHourOfDay(time);
    }

    public static int getMinuteOf(long time) {
        return calendar(time).get(Calendar.MINUTE);
    }

    public static int getMinute(long time) {
        return getMinuteOf(time);
    }

    public static int getSecondOf(long time) {
        return calendar(time).get(Calendar.SECOND);
    }

    public static int getSecond(long time) {
        return getSecondOf(time);
    }

    /**
     * Offset of the device's zone from UTC now; subtracting it from a duration lets a local-time
     * formatter print the duration as a clock ("00:25:00").
     */
    public static long getTimeZoneOffsetMillis() {
        // The offset is taken at the current instant, so it reflects whether daylight saving is in
        // force now. In UTC+8 it is 28,800,000 ms.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    public static long getTimeZoneOffset() {
        return getTimeZoneOffsetMillis();
    }

    /**
     * Week of the year counted from 0 (weeks start on the configured week start).
     */
    public static int getWeekOfYear(long time) {
        // Calendar's WEEK_OF_YEAR is 1-based and, with one minimal day, can report week 1 for the
        // last days of December that share a week with January 1.
        Calendar calendar = configuredWeeks(calendar(time));
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        // For such late-December days, the week number is taken from a week earlier and increased
        // by one. Example with Monday weeks: 2024-12-31 reports week 1 (it shares a week with
        // 2025-01-01), Dec 24 reports 52, so week becomes 53 and the method returns 52.
        if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            week = calendar.get(Calendar.WEEK_OF_YEAR) + 1;
        }
        // The 1-based week number is turned into a 0-based one here.
        return week - 1;
    }

    /**
     * Week of the month counted from 1 (weeks start on the configured week start).
     */
    public static int getWeekOfMonth(long time) {
        Calendar calendar = configuredWeeks(calendar(time));
        // Because configuredWeeks sets a minimum of one day, the partial week that holds the 1st
        // is week 1.
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    // ------------------------------------------------------------------ tests

    /**
     * True for a time at exactly 00:00:00 of its day, the form in which a date without a time of
     * day is stored.
     */
    public static boolean isMidnightTime(long time) {
        Calendar calendar = calendar(time);
        // Milliseconds are not checked, so 00:00:00.500 also counts as midnight.
        return calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
                && calendar.get(Calendar.SECOND) == 0;
    }

    public static boolean isZeroSecondTime(long time) {
        return isMidnightTime(time);
    }

    public static boolean isDayStart(long time) {
        return isMidnightTime(time);
    }

    public static boolean isDayStartTime(long time) {
        return isMidnightTime(time);
    }

    public static boolean isSameDay(long first, long second) {
        // Both times are compared by their local day starts, so 00:00 and 23:59 of one date match.
        return getDayStartMillis(first) == getDayStartMillis(second);
    }

    public static boolean isYesterday(long time) {
        // Yesterday is found by moving now back one calendar day and comparing whole days, so the
        // result depends only on the local date, not on a 24-hour window.
        return isSameDay(time, addDays(System.currentTimeMillis(), -1));
    }

    public static boolean isTomorrow(long time) {
        return isSameDay(time, addDays(System.currentTimeMillis(), 1));
    }

    public static boolean isThisYear(long time) {
        return getYearOf(time) == getYearOf(System.currentTimeMillis());
    }

    public static boolean isSameYearAsNow(long time) {
        return isThisYear(time);
    }

    /**
     * True when the time lies in the week that starts at weekStart.
     */
    public static boolean isWithinOneWeek(long weekStart, Long time) {
        // A null time is never in the week. The end bound is found by adding seven calendar days,
        // so a week with a daylight-saving change is still covered exactly.
        return time != null && time >= weekStart && time < addDays(weekStart, 7);
    }

    /**
     * An unfinished task is overdue once its end (or, without an end, the deadline of its start)
     * lies before now.
     */
    public static boolean isOverdue(Task task, long now) {
        if (task == null || task.isComplete()) {
            return false;
        }
        long deadline;
        // A zero end or start time means none is set. An end time takes precedence over the start
        // time.
        if (task.getEndTime() != 0) {
            deadline = task.getEndTime();
        } else if (task.getStartTime() != 0) {
            // With only a start, a date-only start (midnight) is due at the end of its day, and a
            // start with a time of day is due at that moment.
            deadline = getDayEndOrSelf(task.getStartTime());
        } else {
            return false;
        }
        return deadline < now;
    }

    public static boolean isTaskOverdue(Task task, long now) {
        return isOverdue(task, now);
    }

    // ------------------------------------------------------------------ spans of days

    /**
     * Whole calendar days from the first time's day to the second's (negative when earlier).
     */
    public static int getDaysBetweenDays(long from, long to) {
        // The difference is rounded rather than truncated to absorb daylight-saving shifts: day
        // starts 47 hours apart give 1.958, which rounds to 2 days.
        return (int) Math.round((getDayStartMillis(to) - getDayStartMillis(from)) / (double) DAY);
    }

    public static int getDaysBetween(long from, long to) {
        return getDaysBetweenDays(from, to);
    }

    public static int daysBetween(long from, long to) {
        return getDaysBetweenDays(from, to);
    }

    /**
     * Whole months from the first time's month to the second's.
     */
    public static int getMonthsBetween(long from, long to) {
        // Only the year and month fields are compared, so Nov 30 2023 to Feb 1 2024 gives (2024 -
        // 2023) * 12 + 2 - 11 = 3, regardless of the days.
        return (getYearOf(to) - getYearOf(from)) * 12 + getMonthOf(to) - getMonthOf(from);
    }

    /**
     * Start of the month that lies the given number of months after January 1970.
     */
    public static long getMonthsSinceEpoch(int months) {
        // The base is local midnight on 1970-01-01, so month 0 is January 1970 in the device's
        // zone.
        return addMonths(getDateMillis(1970, 0, 1), months);
    }

    // ------------------------------------------------------------------ weeks

    /**
     * Monday 00:00 of the time's week.
     */
    public static long getWeekStartMonday(long time) {
        return weekStartOf(time);
    }

    /**
     * Monday 00:00 of the week that lies the given number of weeks after the time's week.
     */
    public static long getWeekStartOffset(long time, int weeks) {
        return addDays(weekStartOf(time), weeks * 7);
    }

    public static long getWeekStart(long time, int weeks) {
        return getWeekStartOffset(time, weeks);
    }

    public static long getWeekStartByOffset(long time, int weeks) {
        return getWeekStartOffset(time, weeks);
    }

    public static long getOffsetWeekStartTime(long time, int weeks) {
        return getWeekStartOffset(time, weeks);
    }

    public static long getCycleStartTime(long time, int weeks) {
        return getWeekStartOffset(time, weeks);
    }

    public static long getPeriodStart(long time, int weeks) {
        return getWeekStartOffset(time, weeks);
    }

    /**
     * Last millisecond of the time's week (Sunday 23:59:59.999).
     */
    public static long getWeekEndMillis(long time) {
        // The end is Monday of the next week minus 1 ms, so it is Sunday 23:59:59.999 local time.
        return addDays(weekStartOf(time), 7) - 1;
    }

    public static long getWeekEndTime(long time) {
        return getWeekEndMillis(time);
    }

    public static long getCycleEndTime(long time) {
        return getWeekEndMillis(time);
    }

    public static long getPeriodEnd(long time) {
        return getWeekEndMillis(time);
    }

    /**
     * Start of the day of the time's week (Monday-based) that has the given weekday value
     * ({@link Calendar#DAY_OF_WEEK}, or 8 for Sunday).
     */
    public static long getWeekdayStartMillis(long time, int weekday) {
        // Uses the same mapping as weekStartOf, so Monday 2 -> 0 and both Sunday encodings, 1 and
        // 8, map to 6, the last day of a Monday-based week.
        int index = (weekday + 5) % 7;
        return addDays(weekStartOf(time), index);
    }

    /**
     * Week start of the given week of a month (counted from 1, as the week widget stores it)
     * moved by offset weeks; its WEEK_OF_MONTH is counted the same way.
     */
    public static Calendar getWeekCalendar(int year, int month0, int week, int offset) {
        // The result is the Monday of that week (see getWeekStartOf), set with the configured week
        // settings so that the WEEK_OF_MONTH a caller reads back uses the same count.
        Calendar calendar = configuredWeeks(calendar(getWeekStartOf(year, month0, week)));
        // The week is moved through the calendar, so offset -1 lands on the Monday one week
        // earlier, even across a month or year boundary.
        calendar.add(Calendar.WEEK_OF_YEAR, offset);
        return calendar;
    }

    /**
     * Monday 00:00 of the given week of a month (weeks counted from 1 from the configured week start).
     */
    public static long getWeekStartOf(int year, int month0, int week) {
        Calendar calendar = Calendar.getInstance();
        // clear() leaves only the fields set below for the calendar to resolve the date from;
        // otherwise the current day and time would compete with WEEK_OF_MONTH.
        calendar.clear();
        // The week rules must be in place before the fields are set, because they decide which
        // days make up week N of the month.
        configuredWeeks(calendar);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month0);
        calendar.set(Calendar.WEEK_OF_MONTH, week);
        // The Monday of the requested week can fall in the previous month: for May 2024 (May 1 is
        // a Wednesday), week 1 resolves to Monday April 29.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return calendar.getTimeInMillis();
    }

    public static long getTimeOfWeek(int year, int month0, int week) {
        return getWeekStartOf(year, month0, week);
    }

    /**
     * Number of weeks (from the configured week start) that touch the month.
     */
    public static int getWeekCountOfMonth(int year, int month0) {
        Calendar calendar = configuredWeeks(dateCalendar(year, month0, 1));
        // The last day of the month is set so that its WEEK_OF_MONTH is the number of weeks the
        // month touches. Example with Monday weeks: March 2024 runs from Friday 1 to Sunday 31,
        // which gives 5 weeks.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * Monday start of the week that lies the given number of weeks after the week of 1970-01-01.
     */
    public static long getWeekEpochMillis(int weeks) {
        // 1970-01-01 was a Thursday, so week 0 starts on Monday 1969-12-29 at local midnight.
        return addDays(weekStartOf(getDateMillis(1970, 0, 1)), weeks * 7);
    }

    /**
     * Number of weeks from the week of January 1 of the first year to the week of December 31 of
     * the last year, both included.
     */
    public static int countWeeksInYears(int firstYear, int lastYear) {
        long first = weekStartOf(getDateMillis(firstYear, 0, 1));
        long last = weekStartOf(getDateMillis(lastYear, 11, 31));
        // Both ends are Monday week starts, so the day difference is a multiple of 7. Example: for
        // 2024 alone, Monday Jan 1 to Monday Dec 30 is 364 days, and 364 / 7 + 1 = 53 weeks.
        return getDaysBetweenDays(first, last) / 7 + 1;
    }

    // ------------------------------------------------------------------ months and years

    public static long getMonthStartMillis(long time) {
        return monthStartOf(time);
    }

    public static long getMonthStartDay(long time) {
        return monthStartOf(time);
    }

    public static long getMonthStartTime(long time) {
        return monthStartOf(time);
    }

    public static long getSpanStart(long time) {
        return monthStartOf(time);
    }

    public static long getRecentStartTime(long time) {
        return monthStartOf(time);
    }

    public static long getMonthStartByOffset(long time, int months) {
        return addMonths(monthStartOf(time), months);
    }

    public static long getOffsetMonthStartTime(long time, int months) {
        return getMonthStartByOffset(time, months);
    }

    /**
     * Last millisecond of the time's month.
     */
    public static long getMonthEndMillis(long time) {
        // The end is the next month's start minus 1 ms, so it is the last day at 23:59:59.999 for
        // any month length.
        return addMonths(monthStartOf(time), 1) - 1;
    }

    public static long getMonthEndDate(long time) {
        return getMonthEndMillis(time);
    }

    public static long getMonthEndTime(long time) {
        return getMonthEndMillis(time);
    }

    public static long getSpanEnd(long time) {
        return getMonthEndMillis(time);
    }

    public static long getRecentEndTime(long time) {
        return getMonthEndMillis(time);
    }

    /**
     * Start of a month given with a 1-based month.
     */
    public static long getMonthStartMillis(int year, int month) {
        return getDateMillis(year, month - 1, 1);
    }

    /**
     * Last millisecond of a month given with a 1-based month.
     */
    public static long getMonthEndMillis(int year, int month) {
        return getMonthEndMillis(getDateMillis(year, month - 1, 1));
    }

    public static int getDaysInMonth(int year, int month0) {
        // getActualMaximum takes the year into account, so February 2024 gives 29 and February
        // 2023 gives 28.
        return dateCalendar(year, month0, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getMonthDays(int year, int month0) {
        return getDaysInMonth(year, month0);
    }

    public static int getDaysInMonth(long time) {
        return calendar(time).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getMaxDayOfMonth(long time) {
        return getDaysInMonth(time);
    }

    /**
     * {@link Calendar#DAY_OF_WEEK} value of the first day of the month.
     */
    public static int getFirstWeekdayOfMonth(int year, int month0) {
        return dateCalendar(year, month0, 1).get(Calendar.DAY_OF_WEEK);
    }

    public static int getFirstWeekday(int year, int month0) {
        return getFirstWeekdayOfMonth(year, month0);
    }

    public static long getYearStartMillis(long time) {
        return yearStartOf(time);
    }

    public static long getYearStartDate(long time) {
        return yearStartOf(time);
    }

    public static long getYearStartTime(long time) {
        return yearStartOf(time);
    }

    public static long getYearStartByOffset(long time, int years) {
        return addYears(yearStartOf(time), years);
    }

    public static long getOffsetYearStartTime(long time, int years) {
        return getYearStartByOffset(time, years);
    }

    public static long getYearEndMillis(long time) {
        // The end is January 1 of the next year minus 1 ms, which is December 31 at 23:59:59.999.
        return addYears(yearStartOf(time), 1) - 1;
    }

    public static long getYearEndTime(long time) {
        return getYearEndMillis(time);
    }

    public static long getYearStartMillis(int year) {
        return getDateMillis(year, 0, 1);
    }

    public static long getLastMillisOfYear(int year) {
        // Counts back 1 ms from the next year's start, so it is Dec 31 23:59:59.999 of the given
        // year.
        return getDateMillis(year + 1, 0, 1) - 1;
    }

    // ------------------------------------------------------------------ projects

    /**
     * Start of the range a date project covers. A date project's date is -2 for this month, -1
     * for this week, -3 for tomorrow, and N > 0 for the coming N days from today.
     */
    public static long getProjectStartMillis(Project project) {
        long now = System.currentTimeMillis();
        // Any date value other than the three named constants, including N > 0, starts at today
        // 00:00.
        switch (project.getDate()) {
            case Project.DATE_THIS_MONTH:
                return getMonthStartMillis(now);
            case Project.DATE_THIS_WEEK:
                return getWeekStartMonday(now);
            case Project.DATE_TOMORROW:
                return getDayStartMillis(addDays(now, 1));
            default:
                return getDayStartMillis(now);
        }
    }

    /**
     * End of the range a date project covers, see {@link #getProjectStartMillis(Project)}.
     */
    public static long getProjectEndMillis(Project project) {
        long now = System.currentTimeMillis();
        switch (project.getDate()) {
            case Project.DATE_THIS_MONTH:
                return getMonthEndMillis(now);
            case Project.DATE_THIS_WEEK:
                return getWeekEndMillis(now);
            case Project.DATE_TOMORROW:
                return getDayEndMillis(addDays(now, 1));
            default:
                // A date of N > 0 covers N days with today as the first: N = 3 ends at the end of
                // the day after tomorrow. Values below 1 are raised to 1, so they end at the end
                // of today.
                return getDayEndMillis(addDays(now, Math.max(1, project.getDate()) - 1));
        }
    }

    public static long getProjectStartTime(Project project) {
        return getProjectStartMillis(project);
    }

    public static long getProjectEndTime(Project project) {
        return getProjectEndMillis(project);
    }

    // ------------------------------------------------------------------ names

    private static int weekIndex(int dayOfWeek) {
        // Turns a DAY_OF_WEEK value into a Sunday-first index and wraps values outside 1..7: 1 ->
        // 0, 7 -> 6, and the repeat encoding 8 for Sunday -> 0.
        return ((dayOfWeek - 1) % 7 + 7) % 7;
    }

    /**
     * Full weekday name ("星期一" / "Monday") of a {@link Calendar#DAY_OF_WEEK} value.
     */
    public static String getWeekdayFullName(int dayOfWeek) {
        int i = weekIndex(dayOfWeek);
        return zh() ? WEEK_FULL_ZH[i] : WEEK_FULL_EN[i];
    }

    public static String getWeekDayName(int dayOfWeek) {
        return getWeekdayFullName(dayOfWeek);
    }

    /**
     * Short weekday name ("周一" / "Mon") of a {@link Calendar#DAY_OF_WEEK} value.
     */
    public static String getWeekdayShortName(int dayOfWeek) {
        int i = weekIndex(dayOfWeek);
        return zh() ? WEEK_SHORT_ZH[i] : WEEK_SHORT_EN[i];
    }

    /**
     * One-character weekday label ("一" / "Mon") of a {@link Calendar#DAY_OF_WEEK} value.
     */
    public static String getWeekdayShortLabel(int dayOfWeek) {
        int i = weekIndex(dayOfWeek);
        return zh() ? WEEK_LABEL_ZH[i] : WEEK_SHORT_EN[i];
    }

    public static String getWeekDayLabel(int dayOfWeek) {
        return getWeekdayShortLabel(dayOfWeek);
    }

    /**
     * Label of a stored repeat weekday (2 = Monday .. 8 = Sunday) as the repeat dialogs list
     * them: the R.string.one..seven texts in Chinese, "Mon".."Sun" otherwise.
     */
    public static String getWeekdayShortNameMonFirst(Integer weekday) {
        // Example: 2 (Monday) gives index 0 and 8 (Sunday) gives index 6, matching the
        // Monday-first order of WEEKDAY_MON_FIRST.
        int index = (weekday + 5) % 7;
        if (zh()) {
            return MyApplication.getInstance().getString(WEEKDAY_MON_FIRST[index]);
        }
        // The Sunday-first English table is offset by one, so index 0 gives "Mon" and index 6
        // gives "Sun".
        return WEEK_SHORT_EN[(index + 1) % 7];
    }

    /**
     * Stored repeat weekday (2 = Monday .. 8 = Sunday) of a weekday label in any of the forms this
     * class or the repeat dialogs produce ("一", "周一", "星期一", "Mon", "Monday"); 0 when none.
     */
    public static int parseWeekdayIndex(String label) {
        if (label == null) {
            return 0;
        }
        String text = label.trim();
        // Any label that contains one of these characters is matched, so "一", "周一" and "星期一" all
        // give 2. This check must run before the Sunday check, since none of these characters
        // appears in the Sunday labels.
        String zhDays = "一二三四五六";
        for (int i = 0; i < zhDays.length(); i++) {
            if (text.indexOf(zhDays.charAt(i)) >= 0) {
                return i + 2;
            }
        }
        // Every Chinese Sunday form the class produces contains 日; these labels map to 8 in the
        // repeat encoding.
        if (text.contains("日") || text.contains("天")) {
            return 8;
        }
        String lower = text.toLowerCase(Locale.ENGLISH);
        // The English labels are matched by prefix, so "Mon" and "Monday" both give 2. Table index
        // 0 ("Sun") maps to 8, and the other indexes i map to i + 1.
        for (int i = 0; i < 7; i++) {
            if (lower.startsWith(WEEK_SHORT_EN[i].toLowerCase(Locale.ENGLISH))) {
                return i == 0 ? 8 : i + 1;
            }
        }
        // As a last resort the label is compared with the R.string.one..seven texts; any
        // RuntimeException during that lookup gives 0 (no match).
        try {
            return getWeekdayIndexOfLabel(MyApplication.getInstance(), text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int getWeekdayIndexOfLabel(Context context, String text) {
        for (int i = 0; i < WEEKDAY_MON_FIRST.length; i++) {
            if (text.equals(context.getString(WEEKDAY_MON_FIRST[i]))) {
                return i + 2;
            }
        }
        return 0;
    }

    private static String monthEn(int month) {
        // Wraps any integer into 0..11, so month 1 gives "Jan", 12 gives "Dec" and 13 gives "Jan"
        // again.
        return MONTH_EN[((month - 1) % 12 + 12) % 12];
    }

    /**
     * Month name of a 1-based month ("3月" / "Mar").
     */
    public static String formatMonthName(int month) {
        return zh() ? month + "月" : monthEn(month);
    }

    /**
     * Year and 1-based month ("2024年3月" / "Mar 2024").
     */
    public static String formatYearMonth(int year, int month) {
        return zh() ? year + "年" + month + "月" : monthEn(month) + " " + year;
    }

    public static String getYearMonthText(int year, int month) {
        return formatYearMonth(year, month);
    }

    /**
     * 1-based month and day ("3月5日" / "Mar 5").
     */
    public static String formatMonthDay(int month, int day) {
        return zh() ? month + "月" + day + "日" : monthEn(month) + " " + day;
    }

    // ------------------------------------------------------------------ times of day

    public static String formatTimeHhMm(long time) {
        return format(time, "HH:mm");
    }

    public static String formatTime(long time) {
        return formatTimeHhMm(time);
    }

    public static String formatHourMinute(long time) {
        return formatTimeHhMm(time);
    }

    public static String formatHourMinute(int hour, int minute) {
        // Locale.ENGLISH keeps the digits ASCII; for example (9, 5) gives "09:05".
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
    }

    /**
     * Twelve-hour clock with the half of the day ("上午 9:05" / "9:05 AM").
     */
    public static String formatHourAmPm(long time) {
        // Chinese places the half-day marker before the time, English after it, following the
        // locale chosen in format.
        return zh() ? format(time, "a h:mm") : format(time, "h:mm a");
    }

    // ------------------------------------------------------------------ dates

    private static String datePart(long time) {
        if (isThisYear(time)) {
            // The year is left out only for times in the current calendar year; any other year,
            // past or future, shows it.
            return zh() ? format(time, "M月d日") : format(time, "MMM d");
        }
        return zh() ? format(time, "yyyy年M月d日") : format(time, "MMM d, yyyy");
    }

    private static String relativeDay(long time) {
        // Whole calendar days between now and the time, so 23:59 yesterday counts as -1 even when
        // it was only minutes ago. Returns null when the day is not within one day of today,
        // telling callers to fall back to a date.
        long days = getDaysBetweenDays(System.currentTimeMillis(), time);
        if (days == 0) {
            return zh() ? "今天" : "Today";
        } else if (days == 1) {
            return zh() ? "明天" : "Tomorrow";
        } else if (days == -1) {
            return zh() ? "昨天" : "Yesterday";
        }
        return null;
    }

    /**
     * Date of the time (without the year in the current year), with " HH:mm" when the time has a
     * time of day. For an end at midnight (isEnd) the previous day is shown, since the range
     * ends with that day. With relative, today, tomorrow and yesterday are named.
     */
    public static String formatDateWithTime(Context context, long time, boolean isEnd, boolean relative) {
        boolean midnight = isMidnightTime(time);
        // A date-only end is shown as the day before: an end of 2024-03-06 00:00 is shown as Mar
        // 5, the last day the range covers. The time itself is left unchanged for the midnight
        // test.
        long shown = isEnd && midnight ? time - 1 : time;
        String day = relative ? relativeDay(shown) : null;
        if (day == null) {
            day = datePart(shown);
        }
        // A midnight time carries no time of day, so only the day text is returned.
        return midnight ? day : day + " " + formatTimeHhMm(time);
    }

    public static String formatTaskTime(Context context, long time, boolean isEnd, boolean relative) {
        return formatDateWithTime(context, time, isEnd, relative);
    }

    public static String formatQuadrantTime(Context context, long time) {
        return formatDateWithTime(context, time, false, true);
    }

    /**
     * Date and time of day, for reminder toasts.
     */
    public static String formatDateAndTime(Context context, long time) {
        return datePart(time) + " " + formatTimeHhMm(time);
    }

    /**
     * Date, followed by " HH:mm" unless the time is at midnight.
     */
    public static String formatDateWithOptionalTime(long time) {
        return isMidnightTime(time) ? datePart(time) : datePart(time) + " " + formatTimeHhMm(time);
    }

    public static String formatDateOnly(Context context, long time) {
        return datePart(time);
    }

    public static String formatDateLabelShort(Context context, long time) {
        return datePart(time);
    }

    public static String formatDayLabel(Context context, long time) {
        return datePart(time);
    }

    /**
     * Date and time of day, the year only outside the current year.
     */
    public static String formatDateTime(long time) {
        return datePart(time) + " " + formatTimeHhMm(time);
    }

    /**
     * Only the time of day for today, the date and time otherwise.
     */
    public static String formatSmartDateTime(long time) {
        // Example: a time of 08:15 today gives "08:15", while the same time yesterday gives the
        // date followed by "08:15".
        return isSameDay(time, System.currentTimeMillis()) ? formatTimeHhMm(time) : formatDateTime(time);
    }

    /**
     * Date of the last check-in, named relative to today where possible.
     */
    public static String formatClockDate(long time) {
        String day = relativeDay(time);
        // Today, tomorrow and yesterday are named; any other day falls back to the short or
        // year-bearing date.
        return day != null ? day : datePart(time);
    }

    public static String formatRelativeTimeShort(long time) {
        return formatClockDate(time);
    }

    /**
     * Weekday label shown after a task's dates ("周一" / "Mon").
     */
    public static String formatRelativeWeekLabel(Context context, long time) {
        return getWeekdayShortName(getDayOfWeekValue(time));
    }

    /**
     * Today, tomorrow or yesterday, otherwise the weekday.
     */
    public static String getDayLabel(Context context, long time) {
        String day = relativeDay(time);
        return day != null ? day : formatRelativeWeekLabel(context, time);
    }

    /**
     * Heading of a group of tasks on one day: the date and the day's name.
     */
    public static String formatGroupDate(Context context, long time) {
        // Example in English: a day two days ahead in the current year gives the date followed by
        // its weekday, such as "Mar 7 Thu"; today gives the date followed by "Today".
        return datePart(time) + " " + getDayLabel(context, time);
    }

    /**
     * First and last day of the week that starts at weekStart.
     */
    public static String formatWeekRange(long weekStart) {
        // The range end is six calendar days after weekStart, which is the last day of a seven-day
        // week.
        return datePart(weekStart) + " - " + datePart(addDays(weekStart, 6));
    }

    /**
     * Age of a comment or activity: just now, minutes, hours, yesterday, or its date.
     */
    public static String formatElapsedTime(long time) {
        long elapsed = System.currentTimeMillis() - time;
        // A time in the future has a negative elapsed value, so it also counts as just now.
        if (elapsed < MINUTE) {
            return zh() ? "刚刚" : "Just now";
        } else if (elapsed < HOUR) {
            long minutes = elapsed / MINUTE;
            return zh() ? minutes + "分钟前" : minutes + " min ago";
        } else if (isSameDay(time, System.currentTimeMillis())) {
            // Checked only after the one-hour case, so a time 10 minutes before midnight still
            // shows in minutes. From one hour up to the start of the day it shows truncated hours:
            // 3 h 50 min gives 3.
            long hours = elapsed / HOUR;
            return zh() ? hours + "小时前" : hours + " h ago";
        } else if (isYesterday(time)) {
            return (zh() ? "昨天 " : "Yesterday ") + formatTimeHhMm(time);
        }
        return formatDateTime(time);
    }

    public static String formatCreateTime(long time) {
        return formatElapsedTime(time);
    }

    // ------------------------------------------------------------------ durations

    /**
     * A duration in milliseconds as hours and minutes ("1小时5分钟" / "1h 5m"); under a minute
     * as seconds.
     */
    public static String formatDurationLocalized(long millis) {
        // Values are truncated at each step: 3,930,000 ms is 65 minutes, giving 1 hour and 5
        // minutes, which prints as "1h 5m".
        long totalMinutes = millis / MINUTE;
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;
        // Below one minute the result is given in seconds: 45,000 ms prints as "45s". A negative
        // duration under a minute prints as 0.
        if (totalMinutes == 0) {
            long seconds = Math.max(0, millis / SECOND);
            return zh() ? seconds + "秒" : seconds + "s";
        }
        if (zh()) {
            return hours > 0 ? hours + "小时" + (minutes > 0 ? minutes + "分钟" : "") : minutes + "分钟";
        }
        return hours > 0 ? hours + "h" + (minutes > 0 ? " " + minutes + "m" : "") : minutes + "m";
    }

    public static String formatDuration(long millis) {
        return formatDurationLocalized(millis);
    }

    /**
     * Short duration for a chart axis ("1.5h" / "25m").
     */
    public static String formatAxisDuration(long millis) {
        if (millis >= HOUR) {
            // Whole hours print without a decimal (7,200,000 ms prints as "2h"); other values
            // round to one decimal (5,400,000 ms prints as "1.5h"). Under an hour the value is
            // truncated to minutes.
            double hours = millis / (double) HOUR;
            return (hours == Math.floor(hours) ? String.valueOf((long) hours)
                    : String.format(Locale.ENGLISH, "%.1f", hours)) + "h";
        }
        return millis / MINUTE + "m";
    }

    // ------------------------------------------------------------------ countdown and overdue

    /**
     * Days until a task starts ("3天后开始" / "Starts in 3 days").
     */
    private static String daysEn(int days) {
        // Adds the English singular or plural unit to the number, for example "1 day" or "3 days".
        return days + (days == 1 ? " day" : " days");
    }

    public static String formatCountdownDay(Context context, int days) {
        // Zero and negative day counts both read as starting today.
        if (days <= 0) {
            return zh() ? "今天开始" : "Starts today";
        }
        return zh() ? days + "天后开始" : "Starts in " + daysEn(days);
    }

    public static String formatCountdownDays(Context context, int days) {
        return formatCountdownDay(context, days);
    }

    public static String getStartCountdownText(Context context, int days) {
        return formatCountdownDay(context, days);
    }

    /**
     * Days until a task ends ("3天后截止" / "Due in 3 days").
     */
    public static String formatCountdownEnd(Context context, int days) {
        if (days <= 0) {
            return zh() ? "今天截止" : "Due today";
        }
        return zh() ? days + "天后截止" : "Due in " + daysEn(days);
    }

    public static String formatRemainingDays(Context context, int days) {
        return formatCountdownEnd(context, days);
    }

    public static String getEndCountdownText(Context context, int days) {
        return formatCountdownEnd(context, days);
    }

    /**
     * How long ago a deadline passed ("已逾期2天" / "Overdue 2 days"), in hours or minutes when
     * less than a day.
     */
    public static String formatOverdue(Context context, long deadline) {
        long now = System.currentTimeMillis();
        // The lateness is clamped at zero, so a deadline still in the future reads as at least one
        // minute overdue.
        long late = Math.max(0, now - deadline);
        // Counts calendar days, not 24-hour periods: a deadline at 23:00 yesterday viewed at 01:00
        // today reads as 1 day overdue, even though only two hours have passed.
        int days = getDaysBetweenDays(deadline, now);
        String amount;
        if (days >= 1) {
            amount = zh() ? days + "天" : daysEn(days);
        } else if (late >= HOUR) {
            amount = zh() ? late / HOUR + "小时" : late / HOUR + " h";
        } else {
            // Under an hour the minutes are raised to at least 1, so a deadline passed 20 seconds
            // ago reads as 1 minute.
            amount = zh() ? Math.max(1, late / MINUTE) + "分钟" : Math.max(1, late / MINUTE) + " min";
        }
        return zh() ? "已逾期" + amount : "Overdue " + amount;
    }

    public static String getOverdueText(Context context, long deadline) {
        return formatOverdue(context, deadline);
    }

    /**
     * How many days a task has been postponed from its original time ("已推迟2天" / "Postponed
     * 2 days"); empty when it has not been moved to a later day.
     */
    public static String getPostponeInfo(Context context, long originTime, long startTime) {
        // A zero time means it was never set, so no text is produced.
        if (originTime == 0 || startTime == 0) {
            return "";
        }
        // Compares calendar days, so a task moved to a later time on the same day gives 0 and no
        // text; a task moved to an earlier day gives a negative count and no text either.
        int days = getDaysBetweenDays(originTime, startTime);
        if (days <= 0) {
            return "";
        }
        return zh() ? "已推迟" + days + "天" : "Postponed " + daysEn(days);
    }

    public static String getDelayText(Context context, long originTime, long startTime) {
        return getPostponeInfo(context, originTime, startTime);
    }
}
