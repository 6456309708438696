/*
 * Pulls time facts out of a task title and stores them in a TimeInfo. parseTime, parseTimeWithBase
 * and parseTimeFrom hand the title to ChineseDateTimeParser under different anchors, and
 * toTimeInfo turns the first match into start and end times and then calls parseAdvanceNotice,
 * which needs that start time to count back from. parseRepeat stands apart from the time methods
 * and records where its rule sits in the title. Every regex runs on a normalized, lower-cased copy
 * of the text, and positions are mapped back to the original title through the same normalizer
 * before any text is cut out.
 */
package com.welrovel.todolist.recognize;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.entity.TimeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the time of a task from its title for TaskTimeParser2: start and end time with the text
 * they came from, an advance notice ("提前10分钟提醒", "remind me 10 minutes before"), an on-time
 * notice ("提醒我", "remind me") and a repeat rule ("每天", "每周一三", "every Monday"). The dates
 * and times themselves are found by {@link ChineseDateTimeParser}.
 */
public class TimeRecognizer {

    /**
     * One minute in milliseconds, held as a long so each product with it is done in long
     * arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;

    /**
     * Number words accepted before an English unit; "half an" and "half" set the half flag in
     * parseAdvanceNotice, and the rest go through numberOfEn.
     */
    private static final String NUM_EN = "\\d{1,3}|an?|one|two|three|four|five|six|seven|eight|nine|ten|half an?|half";

    /**
     * 提前1天2小时、提前半小时、提前10分钟提醒我; the units can repeat and be joined by 和 or 、.
     */
    private static final Pattern ADVANCE_ZH = Pattern.compile(
            "提前((?:(?:\\d{1,3}|半)(?:个半|个)?(?:天|小时|钟头|分钟|分)[和、,，]?)+)(?:提醒我|提醒|通知我|通知)?");
    /**
     * Splits the run captured by ADVANCE_ZH into single amount-and-unit pieces; group 2 marks an
     * extra half of the unit.
     */
    private static final Pattern ADVANCE_PART_ZH = Pattern.compile("(\\d{1,3}|半)(个半|个)?(天|小时|钟头|分钟|分)");
    /**
     * The optional leading comma and remind, notify or alert words belong to the match, so they
     * are cut out with the notice; a closing before, early, earlier, in advance or ahead is
     * required.
     */
    private static final Pattern ADVANCE_EN = Pattern.compile(
            "(?:,\\s*)?(?:remind(?:\\s+me)?\\s+|notify(?:\\s+me)?\\s+|alert(?:\\s+me)?\\s+)?((?:(?:" + NUM_EN + ")\\s*(?:days?|hours?|hrs?|minutes?|mins?)(?:\\s+and\\s+|\\s*,\\s*|\\s+)?)+)\\s*(?:before|early|earlier|in\\s+advance|ahead)\\b");
    private static final Pattern ADVANCE_PART_EN = Pattern.compile("(" + NUM_EN + ")\\s*(days?|hours?|hrs?|minutes?|mins?)");
    /**
     * Consulted only when no advance notice was found; 准时提醒 and 到时提醒 need their prefix, while 提醒我
     * also matches alone.
     */
    private static final Pattern ON_TIME = Pattern.compile("(?:到时候?|准时)?提醒我|(?:到时候?|准时)提醒|\\bremind\\s+me\\b");

    /**
     * 末 stands for the weekend, and 日, 天 and 7 for Sunday; see weekdaysOfZh.
     */
    private static final String WEEKDAY_CHARS = "[一二三四五六日天末1-7]";
    /**
     * 工作日每天 is taken whole, so the 每天 inside it starts later and loses to this rule.
     */
    private static final Pattern WORKDAY_ZH = Pattern.compile("每个?工作日|工作日每天");
    /**
     * Group 1 is the year interval, groups 2 and 3 an optional month and day.
     */
    private static final Pattern YEARLY_ZH = Pattern.compile("每(?:隔)?(?:(\\d{1,2})个?)?年(?:的)?(?:(\\d{1,2})月(\\d{1,2})[日号]?)?");
    /**
     * Group 1 is the interval, group 2 the last-day form, group 3 a day of the month.
     */
    private static final Pattern MONTHLY_ZH = Pattern.compile("每(?:隔)?(?:(\\d{1,2}))?个?月(?:的)?(?:(最后(?:一|1)天|月底)|(\\d{1,2})[日号])?");
    private static final Pattern WEEKLY_ZH = Pattern.compile("每(?:隔)?(?:(\\d{1,2}))?个?(?:周|星期|礼拜)((?:" + WEEKDAY_CHARS + "[、,，和及]?)*" + WEEKDAY_CHARS + ")?");
    /**
     * The bare forms give interval 1; only 每N天 or 每隔N天 captures a number.
     */
    private static final Pattern DAILY_ZH = Pattern.compile("每天|每日|每晚|每早|每(?:隔)?(\\d{1,2})天");

    private static final String WEEKDAYS_EN = "monday|tuesday|wednesday|thursday|friday|saturday|sunday";
    private static final Pattern WORKDAY_EN = Pattern.compile("\\bevery\\s+(?:week\\s*day|weekday|working\\s+day|work\\s*day)s?\\b|\\bon\\s+weekdays\\b|\\bweekdays\\b");
    private static final Pattern YEARLY_EN = Pattern.compile("\\bevery\\s+year\\b|\\byearly\\b|\\bannually\\b");
    private static final Pattern MONTHLY_EN = Pattern.compile("\\bevery\\s+month(?:\\s+on\\s+the\\s+(\\d{1,2})(?:st|nd|rd|th)?)?\\b|\\bmonthly\\b");
    /**
     * Group 1 is "other" before a weekday and group 4 "other" before week; either gives an
     * interval of 2.
     */
    private static final Pattern WEEKLY_EN = Pattern.compile("\\bevery\\s+(other\\s+)?(" + WEEKDAYS_EN + ")((?:\\s*,\\s*(?:and\\s+)?|\\s+and\\s+)(?:" + WEEKDAYS_EN + "))*\\b|\\bevery\\s+(other\\s+)?week\\b|\\bweekly\\b");
    /**
     * Group 1 is the day interval, either a number or "other".
     */
    private static final Pattern DAILY_EN = Pattern.compile("\\bevery\\s*day\\b|\\bdaily\\b|\\bevery\\s+(\\d{1,2}|other)\\s+days?\\b|\\bevery\\s+(?:morning|evening|night)\\b");
    /**
     * Finds each weekday name inside a WEEKLY_EN match.
     */
    private static final Pattern WEEKDAY_EN = Pattern.compile(WEEKDAYS_EN);

    /**
     * Reads an advance notice against the start time already in timeInfo; without a start time
     * nothing is read. "提前1小时30分钟" before a start of 10:00 gives a notice at 8:30. With no
     * advance but a plain "提醒我" or "remind me", only the on-time flag is set.
     */
    public void parseAdvanceNotice(TimeInfo timeInfo, String input) {
        // The notice is an offset from the start time, so a TimeInfo whose start time is 0 gets
        // nothing, not even the on-time flag.
        if (TextUtils.isEmpty(input) || timeInfo.getStartTime() == 0) {
            return;
        }
        // The same instance must do the normalize and the later originalSubstring calls, since it
        // is what maps indexes of its normalized text back to input.
        ChineseNumberNormalizer normalizer = new ChineseNumberNormalizer();
        String text = lowerCase(normalizer.normalize(input));

        int day = 0;
        int hour = 0;
        int minute = 0;
        // Stays -1 unless an advance phrase matched; the check after both branches tests it.
        int start = -1;
        int end = -1;
        String noticeMsg = null;

        Matcher matcher = ADVANCE_ZH.matcher(text);
        // The English pattern is tried only when no Chinese advance is found.
        if (matcher.find()) {
            Matcher part = ADVANCE_PART_ZH.matcher(matcher.group(1));
            while (part.find()) {
                // A bare 半 counts as 0 units plus a half: 半小时 gives 30 minutes, 1个半小时 gives 1 hour
                // 30 minutes and 半天 gives 12 hours. A bare half minute adds nothing.
                boolean half = "半".equals(part.group(1));
                int n = half ? 0 : toInt(part.group(1));
                boolean andHalf = half || "个半".equals(part.group(2));
                String unit = part.group(3);
                if (unit.equals("天")) {
                    day += n;
                    if (andHalf) {
                        hour += 12;
                    }
                } else if (unit.equals("小时") || unit.equals("钟头")) {
                    hour += n;
                    if (andHalf) {
                        minute += 30;
                    }
                } else if (!half) {
                    minute += n;
                }
            }
            start = matcher.start();
            end = matcher.end();
            // The group covers only the amounts; a joiner left after the last unit, as in "10分钟，",
            // is stripped.
            noticeMsg = normalizer.originalSubstring(matcher.start(1), matcher.end(1))
                    .replaceAll("[和、,，]$", "");
        } else {
            matcher = ADVANCE_EN.matcher(text);
            if (matcher.find()) {
                Matcher part = ADVANCE_PART_EN.matcher(matcher.group(1));
                while (part.find()) {
                    String num = part.group(1);
                    // "half an hour" and "half hour" set the flag with n at 0, giving 30 minutes;
                    // "half a day" gives 12 hours.
                    boolean half = num.startsWith("half");
                    int n = half ? 0 : numberOfEn(num);
                    String unit = part.group(2);
                    // Units are told apart by first letter: d for days, h for hours and hrs,
                    // anything else minutes.
                    if (unit.startsWith("d")) {
                        day += n;
                        if (half) {
                            hour += 12;
                        }
                    } else if (unit.startsWith("h")) {
                        hour += n;
                        if (half) {
                            minute += 30;
                        }
                    } else if (!half) {
                        minute += n;
                    }
                }
                start = matcher.start();
                end = matcher.end();
                noticeMsg = normalizer.originalSubstring(matcher.start(1), matcher.end(1)).trim();
            }
        }

        // A total of zero, as in 提前0分钟, sets no notice and falls through to the on-time check.
        if (start >= 0 && (day != 0 || hour != 0 || minute != 0)) {
            // Carries 60 minutes into an hour and 24 hours into a day, so the parts stay in range.
            hour += minute / 60;
            minute = minute % 60;
            // For example 提前90分钟 leaves hour 1 and minute 30, and 30 hours leaves day 1 and hour
            // 6.
            day += hour / 24;
            hour = hour % 24;
            // Counted back in milliseconds: a start of 10:00 with day 1 and hour 6 gives 04:00 the
            // day before.
            long noticeTime = timeInfo.getStartTime()
                    - day * 24 * 60 * MINUTE - hour * 60 * MINUTE - minute * MINUTE;
            timeInfo.setNoticeDay(day);
            timeInfo.setNoticeHour(hour);
            timeInfo.setNoticeMinute(minute);
            timeInfo.setNoticeTime(noticeTime);
            timeInfo.setNoticeMsg(noticeMsg);
            // The origin text spans the whole match, 提前 and any trailing 提醒我 included, while
            // noticeMsg holds just the amounts.
            timeInfo.setOriginNoticeMsg(normalizer.originalSubstring(start, end).trim());
            return;
        }

        matcher = ON_TIME.matcher(text);
        if (matcher.find()) {
            timeInfo.setOnTimeNotice(true);
            // Only the flag and the phrase are recorded; the notice time and amounts stay unset.
            timeInfo.setOriginNoticeMsg(normalizer.originalSubstring(matcher.start(), matcher.end()));
        }
    }

    /**
     * Reads a repeat rule: the first one found of workdays, yearly, monthly, weekly and daily.
     * The indexes are those of the rule's text in input, so the caller can cut it out before it
     * reads the time.
     */
    public void parseRepeat(TimeInfo timeInfo, String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }
        // Match indexes below are in the normalized text; mapRange turns them back into indexes of
        // input at the end.
        ChineseNumberNormalizer normalizer = new ChineseNumberNormalizer();
        String text = lowerCase(normalizer.normalize(input));

        // best keeps the winning matcher so its start and end can be read once all kinds were
        // tried; repeat is built from that matcher's groups at the moment it wins.
        Matcher best = null;
        TaskRepeat repeat = null;
        Matcher m;

        // Kinds are tried in a fixed order; the first one calls find directly, since nothing can
        // beat an empty best.
        m = WORKDAY_ZH.matcher(text);
        if (m.find()) {
            best = m;
            repeat = new TaskRepeat("", TaskRepeat.MODE_EVERY_WORK_DAY);
        }
        m = WORKDAY_EN.matcher(text);
        if (isBetter(m, best)) {
            best = m;
            repeat = new TaskRepeat("", TaskRepeat.MODE_EVERY_WORK_DAY);
        }
        m = YEARLY_ZH.matcher(text);
        if (isBetter(m, best)) {
            // Both groups are absent or out of range unless a date follows 年, and then the rule
            // repeats on today's month and day: 每年3月5日 gives March 5, while 每隔2年 gives today's
            // date with interval 2.
            int month = toInt(m.group(2));
            int day = toInt(m.group(3));
            if (month < 1 || month > 12 || day < 1 || day > 31) {
                Calendar today = Calendar.getInstance();
                month = today.get(Calendar.MONTH) + 1;
                day = today.get(Calendar.DAY_OF_MONTH);
            }
            best = m;
            repeat = new TaskRepeat("", TaskRepeat.MODE_EVERY_YEAR, month, day);
            // toInt gives 0 for a missing interval, and Math.max turns that into 1.
            repeat.setInterval(Math.max(1, toInt(m.group(1))));
        }
        m = YEARLY_EN.matcher(text);
        if (isBetter(m, best)) {
            // The English yearly words carry no date, so today's is always used.
            Calendar today = Calendar.getInstance();
            best = m;
            repeat = new TaskRepeat("", TaskRepeat.MODE_EVERY_YEAR,
                    today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        }
        m = MONTHLY_ZH.matcher(text);
        if (isBetter(m, best)) {
            best = m;
            // 每月最后一天 or 每月月底 sets the last-day flag, 每月15号 gives day 15, and plain 每月 falls back
            // to today's day in monthlyRepeat.
            repeat = monthlyRepeat(m.group(2) != null, toInt(m.group(3)));
            repeat.setInterval(Math.max(1, toInt(m.group(1))));
        }
        m = MONTHLY_EN.matcher(text);
        if (isBetter(m, best)) {
            best = m;
            // Group 1 is the day in "every month on the 15th"; "monthly" leaves it 0, which
            // monthlyRepeat turns into today's day.
            repeat = monthlyRepeat(false, toInt(m.group(1)));
        }
        m = WEEKLY_ZH.matcher(text);
        if (isBetter(m, best)) {
            best = m;
            // 每周一三 gives Monday and Wednesday, stored as 2 and 4; with no day written, today's
            // weekday is used.
            repeat = weeklyRepeat(weekdaysOfZh(m.group(2)));
            repeat.setInterval(Math.max(1, toInt(m.group(1))));
        }
        m = WEEKLY_EN.matcher(text);
        if (isBetter(m, best)) {
            best = m;
            List<Integer> weekdays = new ArrayList<>();
            // Weekday names are read from the whole match, so "every monday and friday" gives 2
            // and 6.
            Matcher day = WEEKDAY_EN.matcher(m.group());
            while (day.find()) {
                addWeekday(weekdays, weekdayOfEn(day.group()));
            }
            repeat = weeklyRepeat(weekdays);
            if (m.group(1) != null || m.group(4) != null) {
                repeat.setInterval(2);
            }
        }
        m = DAILY_ZH.matcher(text);
        if (isBetter(m, best)) {
            best = m;
            repeat = new TaskRepeat("", TaskRepeat.MODE_EVERY_DAY);
            repeat.setInterval(Math.max(1, toInt(m.group(1))));
        }
        m = DAILY_EN.matcher(text);
        if (isBetter(m, best)) {
            best = m;
            repeat = new TaskRepeat("", TaskRepeat.MODE_EVERY_DAY);
            // "every other day" gives 2, "every 3 days" gives 3, and daily or every morning give
            // 1.
            if ("other".equals(m.group(1))) {
                repeat.setInterval(2);
            } else {
                repeat.setInterval(Math.max(1, toInt(m.group(1))));
            }
        }

        if (best == null) {
            return;
        }
        // Both the message and the stored indexes use these input positions, so the caller can cut
        // the rule out of the original title.
        int[] range = normalizer.mapRange(best.start(), best.end());
        String repeatMsg = input.substring(range[0], range[1]);
        repeat.setMsg(repeatMsg);
        timeInfo.setRepeatMsg(repeatMsg);
        timeInfo.setTaskRepeat(repeat);
        timeInfo.setStartRepeatIndex(range[0]);
        timeInfo.setEndRepeatIndex(range[1]);
    }

    /**
     * Reads start and end time against now; null when the text names no time.
     */
    public TimeInfo parseTime(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        // Anchor 0 with false: the expression is read against now alone.
        List<ChineseDateTimeParser.DateTimeMatch> matches =
                ChineseDateTimeParser.parse(input, System.currentTimeMillis(), 0L, false);
        return toTimeInfo(input, matches);
    }

    /**
     * Reads the time of a repeating task: an expression that names a day keeps it, a clock time
     * alone is put on the day of defaultTime (the repeat's next occurrence).
     */
    public TimeInfo parseTimeWithBase(String input, long defaultTime) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        long now = System.currentTimeMillis();
        // Two parses of the same text: one against now, and one where a time without a date is put
        // on defaultTime's day.
        List<ChineseDateTimeParser.DateTimeMatch> matches = ChineseDateTimeParser.parse(input, now, 0L, false);
        List<ChineseDateTimeParser.DateTimeMatch> onBase = ChineseDateTimeParser.parse(input, now, defaultTime, true);
        // Results are paired by position and swapped only when the plain one named no date and
        // both start at the same index, so an expression with its own date keeps it.
        for (int i = 0; i < matches.size() && i < onBase.size(); i++) {
            if (!matches.get(i).hasDate && matches.get(i).start == onBase.get(i).start) {
                matches.set(i, onBase.get(i));
            }
        }
        return toTimeInfo(input, matches);
    }

    /**
     * Reads the time against a day the user picked: relative days (明天, 3天后) count from
     * anchorTime's day and a clock time alone is put on that day.
     */
    public TimeInfo parseTimeFrom(String input, long anchorTime) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        List<ChineseDateTimeParser.DateTimeMatch> matches =
                ChineseDateTimeParser.parse(input, System.currentTimeMillis(), anchorTime, true);
        return toTimeInfo(input, matches);
    }

    /**
     * The first expression gives the start; a range ("2点到4点") also gives the end. For a range
     * the start expression takes the joining word with it, so cutting both expressions out of the
     * title leaves nothing of the range behind.
     */
    private TimeInfo toTimeInfo(String input, List<ChineseDateTimeParser.DateTimeMatch> matches) {
        if (matches == null || matches.isEmpty()) {
            return null;
        }
        // Only the first expression is used; later ones in the title are ignored.
        ChineseDateTimeParser.DateTimeMatch match = matches.get(0);
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(match.time);
        timeInfo.setStartMsg(TimeUtils.millis2String(match.time));
        // A range needs both an end time and the index where its end part begins: in "2点到4点" the
        // start expression is "2点到" and the end expression "4点".
        if (match.endTime > 0 && match.endPartStart >= 0) {
            timeInfo.setStartExpression(input.substring(match.start, match.endPartStart));
            timeInfo.setEndExpression(input.substring(match.endPartStart, match.end));
            long endTime = match.endTime;
            // Only a date-only end is moved: 3号到5号 ends at 00:00 on the 6th, while 2点到4点 keeps
            // 4:00.
            if (!match.endHasTime && isMidnight(endTime)) {
                // A range of days ends at the end of its last day, that is the next day's 00:00.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(endTime);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                endTime = cal.getTimeInMillis();
            }
            timeInfo.setEndTime(endTime);
            timeInfo.setEndMsg(TimeUtils.millis2String(endTime));
        } else {
            timeInfo.setStartExpression(match.expression);
        }
        // Must run after the start time is set, since the notice is counted back from it.
        parseAdvanceNotice(timeInfo, input);
        return timeInfo;
    }

    /**
     * Calls find on m, so a matcher that wins already sits on its first match when the caller
     * reads its groups. At an equal start the strict comparison keeps the kind tried earlier.
     */
    private boolean isBetter(Matcher m, Matcher best) {
        // The first rule found wins; a later kind takes over only when it starts earlier.
        return m.find() && (best == null || m.start() < best.start());
    }

    /**
     * The last-day rule carries no day; a dated rule takes a day in 1..31, and anything else,
     * including 0 when none was written, becomes today's day of the month.
     */
    private TaskRepeat monthlyRepeat(boolean lastDay, int day) {
        TaskRepeat repeat;
        if (lastDay) {
            repeat = new TaskRepeat("", TaskRepeat.MODE_EVERY_MONTH);
            repeat.setMonthLast(true);
        } else {
            if (day < 1 || day > 31) {
                day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            }
            repeat = new TaskRepeat(TaskRepeat.MODE_EVERY_MONTH, day, "");
        }
        return repeat;
    }

    /**
     * Weekdays are kept as the repeat rules store them: Monday 2 to Saturday 7, Sunday 8. With no
     * day written, today's weekday is taken.
     */
    private TaskRepeat weeklyRepeat(List<Integer> weekdays) {
        if (weekdays.isEmpty()) {
            addWeekday(weekdays, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        }
        TaskRepeat repeat = new TaskRepeat("", TaskRepeat.MODE_EVERY_WEEK);
        repeat.setWeekdays(weekdays);
        return repeat;
    }

    /**
     * Separators such as 、 and 和 hit the default case and are skipped; 周末 gives Saturday and
     * Sunday, 7 and 8.
     */
    private List<Integer> weekdaysOfZh(String days) {
        List<Integer> weekdays = new ArrayList<>();
        if (days == null) {
            return weekdays;
        }
        for (char c : days.toCharArray()) {
            switch (c) {
                case '一':
                case '1':
                    addWeekday(weekdays, Calendar.MONDAY);
                    break;
                case '二':
                case '2':
                    addWeekday(weekdays, Calendar.TUESDAY);
                    break;
                case '三':
                case '3':
                    addWeekday(weekdays, Calendar.WEDNESDAY);
                    break;
                case '四':
                case '4':
                    addWeekday(weekdays, Calendar.THURSDAY);
                    break;
                case '五':
                case '5':
                    addWeekday(weekdays, Calendar.FRIDAY);
                    break;
                case '六':
                case '6':
                    addWeekday(weekdays, Calendar.SATURDAY);
                    break;
                case '末':
                    addWeekday(weekdays, Calendar.SATURDAY);
                    addWeekday(weekdays, Calendar.SUNDAY);
                    break;
                case '日':
                case '天':
                case '7':
                    addWeekday(weekdays, Calendar.SUNDAY);
                    break;
                default:
                    break;
            }
        }
        return weekdays;
    }

    /**
     * Adds a Calendar weekday in the repeat rules' numbering (Sunday 8), once.
     */
    private void addWeekday(List<Integer> weekdays, int calendarDay) {
        // Calendar.SUNDAY is 1 and becomes 8, while Monday to Saturday keep Calendar's 2 to 7. A
        // day already present, as 日 after 末, is not added twice.
        int value = calendarDay == Calendar.SUNDAY ? 8 : calendarDay;
        if (!weekdays.contains(value)) {
            weekdays.add(value);
        }
    }

    private int weekdayOfEn(String day) {
        // WEEKDAY_EN yields only full lower-case names, so the first three letters tell them
        // apart, and whatever is not one of the six is Sunday.
        switch (day.substring(0, 3)) {
            case "mon":
                return Calendar.MONDAY;
            case "tue":
                return Calendar.TUESDAY;
            case "wed":
                return Calendar.WEDNESDAY;
            case "thu":
                return Calendar.THURSDAY;
            case "fri":
                return Calendar.FRIDAY;
            case "sat":
                return Calendar.SATURDAY;
            default:
                return Calendar.SUNDAY;
        }
    }

    private boolean isMidnight(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Milliseconds are not checked, so 00:00:00.500 also counts as midnight.
        return cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0
                && cal.get(Calendar.SECOND) == 0;
    }

    private static String lowerCase(String s) {
        // Char by char, so the length and every index stay as they are.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /**
     * Returns 0 for null, empty or non-numeric text; callers read 0 as not written.
     */
    private static int toInt(String s) {
        if (s == null || s.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int numberOfEn(String num) {
        // Each word's index is its value, so "three" gives 3.
        String[] words = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten"};
        for (int i = 0; i < words.length; i++) {
            if (words[i].equals(num)) {
                return i;
            }
        }
        // "a" and "an" count as one; digits fall through to toInt.
        if (num.equals("a") || num.equals("an")) {
            return 1;
        }
        return toInt(num);
    }
}
