/*
 * Finds reminder phrases in Chinese task text and turns each into a Reminder with the MatchedSpan
 * it came from. recognize runs three regex passes over one shared result list: lead-time reminders
 * such as "提前10分钟提醒", fixed clock-time reminders such as "8点半提醒", and plain "提醒" phrases that fire
 * at the task time. Lead-time and plain reminders are built only when baseTime is positive.
 * Clock-time reminders take their day from baseTime, or from baseCal when baseTime is not
 * positive. The time and plain passes skip any match that overlaps a span already in the list.
 */
package com.welrovel.todolist.recognize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calendar.parse.Reminder;
import calendar.parse.MatchedSpan;

/**
 * 提醒识别：
 * - ADVANCE（提前）
 * - FIXED（时点）
 * - ON_TIME（准时）
 */
public class ReminderRecognizer {

    // 提前提醒：支持 10个半小时、半小时等写法，可带第二个提前量
    private static final Pattern advancePattern = Pattern.compile("提前(\\d+个半|\\d+|半)(分钟?|个?小时|天|周)(和|、)?(\\d+个半|\\d+|半)?(分钟?|个?小时|天|周)?提醒[我]?");

    // 时点提醒前的时段词（位于片段末尾）
    private static final Pattern periodPattern = Pattern.compile("(凌晨|清晨|早上|早晨|上午|中午|午间|下午|午后|傍晚|黄昏|晚上|晚间|夜里|夜间|深夜|今早|今晚|明早|明晚|早|晚)\\s*$");

    // 准时提醒
    private static final Pattern onTimePattern = Pattern.compile("(到时候?|准时)?提醒[我]?");

    // 时点提醒
    private static final Pattern timePattern = Pattern.compile("(\\d{1,2})[点时:](\\d{1,2}|半)?分?提醒[我]?");

    /**
     * Looks only at the up to six characters just before start, and only at a period word that
     * ends that window, trailing spaces allowed. Returns null when none is there, so "明天早上8点"
     * yields "早上" for a time match starting at the 8.
     */
    private String findPeriodBefore(String sentence, int start) {
        int winStart = Math.max(0, start - 6);
        String seg = sentence.substring(winStart, start);
        Matcher m = periodPattern.matcher(seg);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    /**
     * Reports a clash when the new range shares at least one character with an existing span,
     * including a partial overlap, a contained range or an identical range.
     */
    private boolean overlapsExisting(List<ReminderResult> results, int start, int end) {
        for (ReminderResult result : results) {
            MatchedSpan span = result.span;
            if (span == null) {
                continue;
            }
            // Ranges are half-open: an existing [2,5) and a new [5,8) do not clash because 5 < 5
            // is false, while [4,8) does.
            if (start < span.getEnd() && span.getStart() < end) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds every lead-time match with no overlap check, since this pass fills the list first.
     */
    private void addAdvanceReminders(String text, long baseTime, List<ReminderResult> out) {
        Matcher matcher = advancePattern.matcher(text);
        while (matcher.find()) {
            parseAdvanceReminders(matcher, baseTime, out);
        }
    }

    /**
     * baseCal must be non-null whenever timePattern matches, because it is read and cloned for
     * each match.
     */
    private void addTimeReminders(String text, long baseTime, Calendar baseCal, List<ReminderResult> out) {
        Matcher matcher = timePattern.matcher(text);
        while (matcher.find()) {
            if (overlapsExisting(out, matcher.start(), matcher.end())) {
                continue;
            }
            int hour = parseIntOrZero(matcher.group(1));
            // "24点" becomes hour 0 of the same calendar day, not the next day.
            if (hour == 24) {
                hour = 0;
            }
            int minute = 0;
            if (matcher.group(2) != null) {
                if ("半".equals(matcher.group(2))) {
                    minute = 30;
                } else {
                    minute = parseIntOrZero(matcher.group(2));
                }
            }
            // With no base time, a morning hour already passed today is read as afternoon: at
            // 15:00, "3点" is before 15, so nothing changes, but at 16:00 it becomes 15.
            if (baseTime <= 0L && hour <= 11) {
                int nowHour = baseCal.get(Calendar.HOUR_OF_DAY);
                if (nowHour > hour) {
                    hour = hour + 12;
                }
            }
            Calendar cal = (Calendar) baseCal.clone();
            String timeStr = findPeriodBefore(text, matcher.start());
            if (timeStr != null) {
                hour = ChineseDateTimeParser.adjustHourByPeriod(hour, timeStr);
            }
            // With a base time and no period word, the afternoon reading wins if it is not after
            // baseTime: base 20:00 and "8点" gives a 20:00 PM candidate, which equals the base, so
            // 20 is used; base 09:00 keeps 8.
            if (baseTime > 0L) {
                cal.setTimeInMillis(baseTime);
                if (timeStr == null && hour <= 11) {
                    Calendar pmCal = (Calendar) cal.clone();
                    int pmHour = hour + 12;
                    pmCal.set(Calendar.HOUR_OF_DAY, pmHour);
                    pmCal.set(Calendar.MINUTE, minute);
                    pmCal.set(Calendar.SECOND, 0);
                    pmCal.set(Calendar.MILLISECOND, 0);
                    if (pmCal.getTimeInMillis() <= baseTime) {
                        hour = pmHour;
                    }
                }
            }
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            ReminderResult result = new ReminderResult();
            result.trigger = new Reminder(Reminder.ReminderMode.FIXED, cal.getTimeInMillis());
            // The span starts at "提醒", so for "8点半提醒我" it covers only "提醒我". The plain pass later
            // sees that region as taken.
            int keywordIdx = text.indexOf("提醒", matcher.start());
            if (keywordIdx >= matcher.start() && keywordIdx < matcher.end()) {
                int end = matcher.end();
                result.span = new MatchedSpan(keywordIdx, end, text.substring(keywordIdx, end), MatchedSpan.SpanType.REMINDER);
            } else {
                result.span = new MatchedSpan(matcher.start(), matcher.end(), matcher.group(), MatchedSpan.SpanType.REMINDER);
            }
            out.add(result);
        }
    }

    /**
     * The prefix group is optional, so any bare "提醒" not covered by an earlier span matches. It
     * becomes an ON_TIME reminder at baseTime itself, and only when baseTime is positive.
     */
    private void addOnTimeReminders(String text, long baseTime, List<ReminderResult> out) {
        Matcher matcher = onTimePattern.matcher(text);
        while (matcher.find()) {
            if (overlapsExisting(out, matcher.start(), matcher.end())) {
                continue;
            }
            if (baseTime > 0L) {
                ReminderResult result = new ReminderResult();
                result.trigger = new Reminder(Reminder.ReminderMode.ON_TIME, baseTime);
                result.span = new MatchedSpan(matcher.start(), matcher.end(), matcher.group(), MatchedSpan.SpanType.REMINDER);
                out.add(result);
            }
        }
    }

    /**
     * Null, empty or non-numeric input, including digit strings too long for an int, all give 0.
     */
    private static int parseIntOrZero(String s) {
        if (s == null || s.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Both reminders share the whole match as their span. A lead of 0 minutes, for example "提前半周",
     * adds nothing.
     */
    private void parseAdvanceReminders(Matcher matcher, long baseTime, List<ReminderResult> out) {

        // 第一个提前提醒
        int leadMin = toMinutes(matcher.group(1), matcher.group(2));
        if (baseTime > 0L && leadMin > 0) {
            ReminderResult result = new ReminderResult();
            // The minutes are multiplied as a long: a 90-minute lead fires 5,400,000 ms before
            // baseTime.
            result.trigger = new Reminder(Reminder.ReminderMode.ADVANCE, baseTime - leadMin * 60_000L, leadMin);
            result.span = new MatchedSpan(matcher.start(), matcher.end(), matcher.group(), MatchedSpan.SpanType.REMINDER);
            out.add(result);
        }

        // 第二个提前提醒
        if (matcher.group(4) != null && !matcher.group(4).isEmpty()) {
            // 未写单位时默认按分钟计算
            String unit = matcher.group(5) != null ? matcher.group(5) : "分钟";
            // Example: "提前1小时和30提醒" has no second unit, so the second lead is 30 minutes.
            int leadMin2 = toMinutes(matcher.group(4), unit);
            if (baseTime > 0L && leadMin2 > 0) {
                ReminderResult result = new ReminderResult();
                result.trigger = new Reminder(Reminder.ReminderMode.ADVANCE, baseTime - leadMin2 * 60_000L, leadMin2);
                result.span = new MatchedSpan(matcher.start(), matcher.end(), matcher.group(), MatchedSpan.SpanType.REMINDER);
                out.add(result);
            }
        }
    }

    /**
     * The unit is picked by substring, so "分" and "分钟" count as 1, "小时" and "个小时" as 60, "天" as
     * 1440 and "周" as 10080. A null unit or null amount gives 0.
     */
    private int toMinutes(String num, String unit) {
        if (unit == null) {
            return 0;
        }
        int unit_m = 1;
        if (unit.contains("小时")) {
            unit_m = 60;
        } else if (unit.contains("天")) {
            unit_m = 60 * 24;
        } else if (unit.contains("周")) {
            unit_m = 60 * 24 * 7;
        }

        // 没有数量时不计算
        if (num == null) {
            return 0;
        }

        // "10个半"的处理
        if (num.endsWith("个半")) {
            // Half amounts are allowed only for hours and days: "10个半小时" is 10*60+30 = 630
            // minutes, and "半天" is 720. "半分钟" and "半周" give 0.
            if (unit_m < 60 || unit_m > 60 * 24) {
                return 0;
            }
            return parseIntOrZero(num.substring(0, num.length() - 2)) * unit_m + unit_m / 2;
        }

        // "半"的处理
        if ("半".equals(num)) {
            if (unit_m < 60 || unit_m > 60 * 24) {
                return 0;
            }
            return unit_m / 2;
        }

        // "10"的处理
        return parseIntOrZero(num) * unit_m;
    }

    /**
     * The order matters: later passes skip matches that overlap spans already found by earlier
     * passes.
     */
    public List<ReminderResult> recognize(String text, long baseTime, Calendar baseCal) {
        // A non-positive baseTime yields no ADVANCE or ON_TIME results; only FIXED ones can come
        // back.
        List<ReminderResult> out = new ArrayList<>();

        addAdvanceReminders(text, baseTime, out);

        addTimeReminders(text, baseTime, baseCal, out);

        addOnTimeReminders(text, baseTime, out);

        return out;
    }

    /**
     * Pairs the reminder with the text range that produced it.
     */
    public static class ReminderResult {
        public Reminder trigger;

        public MatchedSpan span;
    }
}
