/*
 * parse runs one combined regex over the normalized text; each match is either a span from now,
 * worked out by later, or an optional date, part of day and time of day. date turns the date part
 * into a day, while applyPeriod and defaultHour turn the part of day and clock time into an hour.
 * parse carries the day and part of day of the previous expression into the next one through two
 * local variables. Every match reads the clock afresh, so results depend on when the call is made.
 */
package timenlp;

import com.welrovel.todolist.recognize.ChineseNumberNormalizer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the times a Chinese sentence names ("明天下午3点", "下周五", "3月5日上午10:30", "2小时后",
 * "20号") and works out each moment relative to now. The text is normalized first (Chinese
 * numerals to digits), and every expression is reported as it reads in the normalized text.
 * An expression with a date but no time of day names 00:00 of that day. A time without a date
 * takes the date and the part of day of the expression before it (so in "明天下午3点到5点" the
 * "5点" is tomorrow 17:00), or today when it comes first.
 */
public class NaturalDateParser {

    /**
     * Alternatives are tried left to right at each position: month-day (with optional four-digit
     * year) before a bare day of month, then relative day words, weekdays with an optional week
     * prefix, "n days/weeks/months later", and "next month, day d". Each alternative fills its own
     * named groups, which date uses to tell them apart.
     */
    private static final String DATE =
            "(?:(?<y>\\d{4})年)?(?<m>\\d{1,2})月(?<d>\\d{1,2})[日号]?"
            + "|(?<dm>\\d{1,2})[日号]"
            + "|(?<rel>大后天|后天|明天|明日|今天|今日|今晚|昨天|前天)"
            + "|(?<wp>下下|下个|下|这|本|上)?(?:周|星期|礼拜)(?<wd>[1-7一二三四五六日天])"
            + "|(?<n>\\d{1,3})(?<nu>天|个?星期|个?礼拜|周|个月)(?:后|以后|之后)"
            + "|(?<nm>下个?月)(?<nmd>\\d{1,2})[日号]";
    private static final String PERIOD = "(?<p>凌晨|早上|早晨|上午|中午|下午|傍晚|晚上|夜里|半夜)";
    /**
     * Either "hh:mm" with an ASCII or full-width colon, or an hour with 点 or 时 followed optionally
     * by 半, a quarter word or a minute count.
     */
    private static final String TIME =
            "(?<hh>\\d{1,2})[:：](?<mm>\\d{2})"
            + "|(?<h>\\d{1,2})[点时](?:(?<half>半)|(?<q>一刻|三刻)|(?<min>\\d{1,2})分?)?";
    /**
     * The amount is up to three digits or 半; the unit "个半小时" adds a half hour to the amount, as in
     * "1个半小时后".
     */
    private static final String LATER = "(?<ln>\\d{1,3}|半)(?<lu>个?小时|个半小时|分钟)(?:后|以后|之后)";

    /**
     * The span alternative comes first so it wins at its position. Every part of the second
     * alternative is optional, so the whole pattern can also match the empty string at any
     * position.
     */
    private static final Pattern PATTERN = Pattern.compile(
            "(?<later>" + LATER + ")"
            + "|(?:(?<date>" + DATE + "))?(?<period>" + PERIOD + ")?(?<time>" + TIME + ")?");

    private NaturalDateParser() {
    }

    /**
     * The time expressions of the text in their order; empty when there are none.
     */
    public static List<TimeMatch> parse(String text) {
        List<TimeMatch> result = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return result;
        }
        // Chinese numerals become digits first, because the regex only knows digits; each
        // TimeMatch therefore holds text from the normalized string, not from the input.
        String normalized = new ChineseNumberNormalizer().normalize(text);
        Matcher matcher = PATTERN.matcher(normalized);
        // Carried from one expression to the next: the day (at midnight) and part of day last
        // used, so a bare time inherits them.
        Calendar lastDay = null;
        String lastPeriod = null;
        while (matcher.find()) {
            // Empty matches occur between expressions because every group is optional;
            // Matcher.find moves past them on its own.
            if (matcher.end() == matcher.start()) {
                continue;
            }
            Calendar now = Calendar.getInstance();
            if (matcher.group("later") != null) {
                result.add(new TimeMatch(matcher.group(), later(matcher, now).getTime()));
                continue;
            }
            boolean hasDate = matcher.group("date") != null;
            String period = matcher.group("period");
            boolean hasTime = matcher.group("time") != null;
            // A non-empty match fills at least one of the three groups; this skips any match that
            // somehow has none.
            if (!hasDate && !hasTime && period == null) {
                continue;
            }
            Calendar day;
            if (hasDate) {
                day = date(matcher, now);
                // date returns null for a day that does not exist, such as "2月30日"; the whole
                // expression is then dropped and the carried day stays as it was.
                if (day == null) {
                    continue;
                }
            } else if (lastDay != null) {
                day = (Calendar) lastDay.clone();
            } else {
                day = startOfDay(now);
            }
            // "今晚" names the day and the evening at once, so it acts as 晚上 unless another part of
            // day is written after it.
            if ("今晚".equals(matcher.group("rel")) && period == null) {
                period = "晚上";
            }
            // Only a time without its own date inherits the previous part of day; "明天3点" after
            // "今天下午" stays at 03:00.
            if (period == null && !hasDate && lastPeriod != null) {
                period = lastPeriod;
            }
            Calendar moment = (Calendar) day.clone();
            if (hasTime) {
                int hour;
                int minute = 0;
                if (matcher.group("hh") != null) {
                    hour = Integer.parseInt(matcher.group("hh"));
                    minute = Integer.parseInt(matcher.group("mm"));
                } else {
                    hour = Integer.parseInt(matcher.group("h"));
                    if (matcher.group("half") != null) {
                        minute = 30;
                    } else if (matcher.group("q") != null) {
                        minute = "一刻".equals(matcher.group("q")) ? 15 : 45;
                    } else if (matcher.group("min") != null) {
                        minute = Integer.parseInt(matcher.group("min"));
                    }
                }
                // 24 is let through so "24点" means the midnight that ends the day; "25点" or ":60"
                // drops the expression.
                if (hour > 24 || minute > 59) {
                    continue;
                }
                // applyPeriod can return 24, for example "晚上12点"; the hour is then stored as 0 and
                // the day moved forward, giving 00:00 of the next day.
                hour = applyPeriod(hour, period);
                moment.set(Calendar.HOUR_OF_DAY, hour % 24);
                moment.set(Calendar.MINUTE, minute);
                if (hour == 24) {
                    moment.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else if (period != null) {
                // Without a clock time the part of day picks the hour, for example "明天下午" gives
                // tomorrow 15:00; minutes stay 0 because day starts at midnight.
                moment.set(Calendar.HOUR_OF_DAY, defaultHour(period));
            }
            // Taken after any move to the next day, so an expression following "晚上12点" inherits
            // the day after.
            lastDay = startOfDay(moment);
            if (period != null) {
                lastPeriod = period;
            }
            result.add(new TimeMatch(matcher.group(), moment.getTime()));
        }
        return result;
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /**
     * The day a date expression names, null when it names no real day.
     */
    private static Calendar date(Matcher m, Calendar now) {
        // Non-lenient so that setting an impossible day, such as the 31st of a 30-day month,
        // throws when the calendar is next computed; the getTimeInMillis calls below force that
        // check.
        Calendar day = startOfDay(now);
        day.setLenient(false);
        try {
            if (m.group("m") != null) {
                int year = m.group("y") != null ? Integer.parseInt(m.group("y")) : now.get(Calendar.YEAR);
                day.set(year, Integer.parseInt(m.group("m")) - 1, Integer.parseInt(m.group("d")));
                day.getTimeInMillis();
                // Without a year, a day already past this year means next year: on 10 March,
                // "3月5日" gives 5 March of the next year.
                if (m.group("y") == null && day.before(startOfDay(now))) {
                    day.add(Calendar.YEAR, 1);
                }
            } else if (m.group("dm") != null) {
                day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group("dm")));
                day.getTimeInMillis();
                // A day of month already past means next month: on the 20th, "5号" gives the 5th of
                // next month. Calendar.add keeps the day within the new month, so "30号" on 31
                // January gives 28 or 29 February.
                if (day.before(startOfDay(now))) {
                    day.setLenient(true);
                    day.add(Calendar.MONTH, 1);
                }
            } else if (m.group("rel") != null) {
                switch (m.group("rel")) {
                    case "大后天":
                        day.add(Calendar.DAY_OF_MONTH, 3);
                        break;
                    case "后天":
                        day.add(Calendar.DAY_OF_MONTH, 2);
                        break;
                    case "明天":
                    case "明日":
                        day.add(Calendar.DAY_OF_MONTH, 1);
                        break;
                    case "昨天":
                        day.add(Calendar.DAY_OF_MONTH, -1);
                        break;
                    case "前天":
                        day.add(Calendar.DAY_OF_MONTH, -2);
                        break;
                    // 今天, 今日 and 今晚 leave the day as today.
                    default:
                        break;
                }
            } else if (m.group("wd") != null) {
                int target = weekdayIndex(m.group("wd"));
                // DAY_OF_WEEK counts Sunday = 1 to Saturday = 7; adding 5 modulo 7 gives Monday =
                // 0 to Sunday = 6 as weekdayIndex does, e.g. Monday 2 → 0, Sunday 1 → 6.
                int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                String prefix = m.group("wp");
                int offset = target - today;
                // With no prefix the next such weekday is taken, today included (offset 0). 这 and
                // 本 keep the day in the current week even when it has passed. Example: on
                // Wednesday (2), "下周五" (4) gives 2 + 7 = 9 days ahead.
                if (prefix == null) {
                    if (offset < 0) {
                        offset += 7;
                    }
                } else if (prefix.startsWith("下下")) {
                    offset += 14;
                } else if (prefix.startsWith("下")) {
                    offset += 7;
                } else if (prefix.startsWith("上")) {
                    offset -= 7;
                }
                day.add(Calendar.DAY_OF_MONTH, offset);
            } else if (m.group("n") != null) {
                int n = Integer.parseInt(m.group("n"));
                String unit = m.group("nu");
                // 天 counts days and 个月 months; the remaining units (周, 星期, 礼拜, with or without 个)
                // count weeks of 7 days.
                if (unit.endsWith("天")) {
                    day.add(Calendar.DAY_OF_MONTH, n);
                } else if (unit.endsWith("月")) {
                    day.add(Calendar.MONTH, n);
                } else {
                    day.add(Calendar.DAY_OF_MONTH, 7 * n);
                }
            } else if (m.group("nm") != null) {
                // Moving to the 1st before adding the month keeps a day like the 31st from
                // spilling or being clamped; the target day is then set and checked, so "下月31号" is
                // rejected when next month has 30 days.
                day.set(Calendar.DAY_OF_MONTH, 1);
                day.add(Calendar.MONTH, 1);
                day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group("nmd")));
                day.getTimeInMillis();
            }
            // Lenient again so that parse can later set 24-hour values and add a day without
            // throwing.
            day.setLenient(true);
            return day;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Monday = 0 .. Sunday = 6.
     */
    private static int weekdayIndex(String text) {
        switch (text) {
            case "1":
            case "一":
                return 0;
            case "2":
            case "二":
                return 1;
            case "3":
            case "三":
                return 2;
            case "4":
            case "四":
                return 3;
            case "5":
            case "五":
                return 4;
            case "6":
            case "六":
                return 5;
            // Covers 7, 日 and 天, all Sunday.
            default:
                return 6;
        }
    }

    /**
     * The hour on a 24-hour clock: afternoon and evening hours under 12 move to the second half
     * of the day, 12 in the evening or night is 24 (the midnight that ends the day), and "中午1点"
     * means 13:00.
     */
    private static int applyPeriod(int hour, String period) {
        if (period == null) {
            return hour;
        }
        // Examples: "下午3点" gives 15, "夜里11点" 23, "夜里2点" 2, "中午11点" stays 11, "下午12点" stays 12.
        switch (period) {
            case "中午":
                return hour < 11 ? hour + 12 : hour;
            case "下午":
            case "傍晚":
                return hour < 12 ? hour + 12 : hour;
            case "晚上":
                return hour <= 12 ? hour + 12 : hour;
            case "夜里":
            case "半夜":
                return hour >= 6 && hour <= 12 ? hour + 12 : hour;
            default:
                // 凌晨, 早上, 早晨 and 上午 keep the hour except 12, which becomes 0.
                return hour == 12 ? 0 : hour;
        }
    }

    /**
     * The hour a part of the day stands for when no time is given.
     */
    private static int defaultHour(String period) {
        switch (period) {
            case "凌晨":
                return 1;
            case "早上":
            case "早晨":
                return 8;
            case "上午":
                return 9;
            case "中午":
                return 12;
            case "下午":
                return 15;
            case "傍晚":
                return 18;
            // 晚上, 夜里 and 半夜 fall here.
            default:
                return 20;
        }
    }

    /**
     * "2小时后", "半小时后", "1个半小时后", "30分钟后": now plus the span.
     */
    private static Calendar later(Matcher m, Calendar now) {
        Calendar moment = (Calendar) now.clone();
        // Seconds and milliseconds are cleared so the result lands on a whole minute.
        moment.set(Calendar.SECOND, 0);
        moment.set(Calendar.MILLISECOND, 0);
        String amount = m.group("ln");
        String unit = m.group("lu");
        if (unit.endsWith("分钟")) {
            moment.add(Calendar.MINUTE, "半".equals(amount) ? 30 : Integer.parseInt(amount));
        } else {
            // "半小时" gives 30 minutes and "2小时" 120; "1个半小时" gives 60 + 30 = 90.
            int minutes = "半".equals(amount) ? 30 : Integer.parseInt(amount) * 60;
            if (unit.startsWith("个半")) {
                minutes += 30;
            }
            moment.add(Calendar.MINUTE, minutes);
        }
        return moment;
    }
}
