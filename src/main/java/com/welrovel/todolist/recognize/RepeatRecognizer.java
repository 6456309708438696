/*
 * Finds repeat phrases in Chinese task text and turns each into a RepeatSuggestion with its
 * MatchedSpan. parse runs four regex passes over one shared list in the order yearly, monthly,
 * weekly, daily. Each candidate match is first tested against the spans already collected by
 * overlapsExisting. Each rule gets its type, the matched text, an interval that defaults to 1, and
 * its month day, weekdays or month and day. When the text gives no day or weekday, it is taken
 * from baseTime or from baseCal.
 */
package com.welrovel.todolist.recognize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calendar.parse.MatchedSpan;
import calendar.parse.RepeatSuggestion;

/**
 * 重复规则识别：
 * - 每日重复
 * - 每周重复
 * - 每月重复
 * - 每年重复
 */
public class RepeatRecognizer {
    /**
     * Accepts Chinese weekday characters, "天", "末" and the digits 1 to 7, where 1 is Monday and 7
     * is Sunday.
     */
    private static final String weekdayChars = "[一二三四五六日天末1-7]";
    /**
     * "每年3月15日" gives month 3 and day 15. "每隔2年" gives an interval of 2 and leaves month and day
     * to be filled in from baseTime.
     */
    private static final Pattern yearlyPattern = Pattern.compile("每(?:隔)?(?:(\\d{1,2})个?)?年(?:(\\d{1,2})月(\\d{1,2})[日号]?)?");
    /**
     * Group 2 is set for "每月最后一天", and group 3 holds the day in "每2个月15号".
     */
    private static final Pattern monthlyPattern = Pattern.compile("每(?:隔)?(?:(\\d{1,2})个?)?(?:个)?月(?:(最后(?:一|1)天)|(\\d{1,2})[日号])?");
    /**
     * After the first weekday, a digit must follow a separator, but a Chinese weekday may follow
     * directly: "每周一三五" captures "一三五", while "每周13" captures only "1".
     */
    private static final Pattern weeklyPattern = Pattern.compile(
            "每(?:隔)?(?:(\\d{1,2})个?)?(?:个)?(?:周|星期|礼拜)(("
                    + weekdayChars
                    + ")(?:[、,，和及]"
                    + weekdayChars
                    + "|"
                    + "[一二三四五六日天末]"
                    + ")*)?"
    );
    /**
     * The third alternative carries the interval, as in "每隔3天" with group 2 set to 3.
     */
    private static final Pattern dailyPattern = Pattern.compile("(每天|每日|每(?:隔)?(?:(\\d{1,2})个?)?天)");

    private RepeatResult buildRepeatResult(Matcher matcher, RepeatSuggestion rule) {
        RepeatResult result = new RepeatResult();
        result.rule = rule;
        result.span = new MatchedSpan(matcher.start(), matcher.end(), matcher.group(), MatchedSpan.SpanType.REPEAT);
        return result;
    }

    private boolean overlapsExisting(List<RepeatResult> results, int start, int end) {
        for (RepeatResult result : results) {
            MatchedSpan span = result.span;
            if (span == null) {
                continue;
            }
            // Returns true only when an earlier span lies strictly inside the new range. An
            // existing [3,5) blocks a new [2,6), but an identical [3,5) or a partly overlapping
            // [4,7) does not.
            if (span.getEnd() < end && start < span.getStart()) {
                return true;
            }
        }
        return false;
    }

    private void addDaily(String text, List<RepeatResult> out) {
        Matcher matcher = dailyPattern.matcher(text);
        while (matcher.find()) {
            if (overlapsExisting(out, matcher.start(), matcher.end())) {
                continue;
            }
            int interval = 1;
            // "每天" and "每日" leave group 2 null, so their interval stays 1.
            if (matcher.group(2) != null) {
                interval = parsePositiveOr(matcher.group(2), 1);
            }
            RepeatSuggestion rule = new RepeatSuggestion(RepeatSuggestion.RepeatType.DAILY);
            rule.setExpression(matcher.group());
            rule.setInterval(interval);
            out.add(buildRepeatResult(matcher, rule));
        }
    }

    private void addMonthly(String text, long baseTime, List<RepeatResult> out) {
        Matcher matcher = monthlyPattern.matcher(text);
        while (matcher.find()) {
            if (overlapsExisting(out, matcher.start(), matcher.end())) {
                continue;
            }
            int interval = parsePositiveOr(matcher.group(1), 1);
            Integer day = null;
            // -1 stands for the last day of the month.
            if (matcher.group(2) != null) {
                day = -1;
            } else if (matcher.group(3) != null) {
                day = parsePositiveOr(matcher.group(3), 0);
            } else if (baseTime > 0L) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(baseTime);
                day = cal.get(Calendar.DAY_OF_MONTH);
            }
            // With no day in the text and no positive baseTime, day stays null and the match is
            // dropped. Written days outside 1 to 31, such as "32号", are dropped too.
            if (day == null || (day != -1 && (day < 1 || day > 31))) {
                continue;
            }
            RepeatSuggestion rule = new RepeatSuggestion(RepeatSuggestion.RepeatType.MONTHLY);
            rule.setExpression(matcher.group());
            rule.setInterval(interval);
            List<Integer> days = new ArrayList<>();
            days.add(day);
            rule.setMonthDays(days);
            out.add(buildRepeatResult(matcher, rule));
        }
    }

    private void addWeekly(String text, long baseTime, Calendar baseCal, List<RepeatResult> out) {
        Matcher matcher = weeklyPattern.matcher(text);
        while (matcher.find()) {
            if (overlapsExisting(out, matcher.start(), matcher.end())) {
                continue;
            }
            int interval = parsePositiveOr(matcher.group(1), 1);
            List<Integer> weekdays = parseWeekdays(matcher.group(2));
            // Fallback order for the weekday: the date of baseTime, then baseCal, then the current
            // time. The value uses Calendar numbering, where Sunday is 1 and Saturday is 7.
            if (weekdays.isEmpty()) {
                Calendar base = baseCal;
                if (baseTime > 0L) {
                    base = Calendar.getInstance();
                    base.setTimeInMillis(baseTime);
                }
                if (base == null) {
                    base = Calendar.getInstance();
                }
                weekdays.add(base.get(Calendar.DAY_OF_WEEK));
            }
            RepeatSuggestion rule = new RepeatSuggestion(RepeatSuggestion.RepeatType.WEEKLY);
            rule.setExpression(matcher.group());
            rule.setInterval(interval);
            rule.setWeekdays(weekdays);
            out.add(buildRepeatResult(matcher, rule));
        }
    }

    private void addYearly(String text, long baseTime, List<RepeatResult> out) {
        Matcher matcher = yearlyPattern.matcher(text);
        while (matcher.find()) {
            if (overlapsExisting(out, matcher.start(), matcher.end())) {
                continue;
            }
            int interval = parsePositiveOr(matcher.group(1), 1);
            int month = parsePositiveOr(matcher.group(2), 0);
            int day = parsePositiveOr(matcher.group(3), 0);
            // If either month or day is missing, both are replaced by the date of baseTime.
            // Without a positive baseTime, the next check drops the match.
            if (month == 0 || day == 0) {
                if (baseTime > 0L) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(baseTime);
                    month = cal.get(Calendar.MONTH) + 1;
                    day = cal.get(Calendar.DAY_OF_MONTH);
                }
            }
            if (month == 0 || day == 0) {
                continue;
            }
            if ((month != 0 && (month < 1 || month > 12)) || (day != 0 && (day < 1 || day > 31))) {
                continue;
            }
            RepeatSuggestion rule = new RepeatSuggestion(RepeatSuggestion.RepeatType.YEARLY);
            rule.setExpression(matcher.group());
            rule.setInterval(interval);
            rule.setYearMonth(month);
            rule.setYearDay(day);
            out.add(buildRepeatResult(matcher, rule));
        }
    }

    /**
     * Values of zero or below and non-numeric text fall back to def, so "每0天" still repeats every
     * 1 day.
     */
    private int parsePositiveOr(String s, int def) {
        if (s == null || s.isEmpty()) {
            return def;
        }
        try {
            int v = Integer.parseInt(s);
            return v > 0 ? v : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Keeps the order in which weekdays first appear and drops repeats, so "一、一、三" gives Monday
     * and Wednesday.
     */
    private List<Integer> parseWeekdays(String s) {
        List<Integer> out = new ArrayList<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // "末" means the weekend and adds both Saturday and Sunday.
            if (c == '末') {
                addWeekday(out, Calendar.SATURDAY);
                addWeekday(out, Calendar.SUNDAY);
            } else {
                Integer d = weekdayNumber(c);
                if (d != null && !out.contains(d)) {
                    out.add(d);
                }
            }
        }
        return out;
    }

    private void addWeekday(List<Integer> out, int day) {
        if (!out.contains(day)) {
            out.add(day);
        }
    }

    /**
     * Maps a single character to its Calendar weekday constant, or to null for anything else, such
     * as the separators.
     */
    private Integer weekdayNumber(char c) {
        switch (c) {
            case '一': return Calendar.MONDAY;
            case '二': return Calendar.TUESDAY;
            case '三': return Calendar.WEDNESDAY;
            case '四': return Calendar.THURSDAY;
            case '五': return Calendar.FRIDAY;
            case '六': return Calendar.SATURDAY;
            case '日':
            case '天':
            case '末': return Calendar.SUNDAY;
            case '1': return Calendar.MONDAY;
            case '2': return Calendar.TUESDAY;
            case '3': return Calendar.WEDNESDAY;
            case '4': return Calendar.THURSDAY;
            case '5': return Calendar.FRIDAY;
            case '6': return Calendar.SATURDAY;
            case '7': return Calendar.SUNDAY;
            default: return null;
        }
    }

    /**
     * Uses the current time as the fallback calendar.
     */
    public List<RepeatResult> parse(String text, long baseTime) {
        return parse(text, baseTime, Calendar.getInstance());
    }

    /**
     * baseCal is used only by the weekly pass, and only when the text names no weekday and
     * baseTime is not positive.
     */
    public List<RepeatResult> parse(String text, long baseTime, Calendar baseCal) {
        List<RepeatResult> out = new ArrayList<>();

        addYearly(text, baseTime, out);

        addMonthly(text, baseTime, out);

        addWeekly(text, baseTime, baseCal, out);

        addDaily(text, out);

        return out;
    }

    /**
     * Pairs the suggested rule with the text range that produced it.
     */
    public static class RepeatResult {
        public RepeatSuggestion rule;

        public MatchedSpan span;
    }
}
