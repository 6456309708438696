/*
 * Parses a task title in three stages. findTokens lowercases the normalized text and runs a fixed
 * sequence of regular expressions, each turning its matches into typed Token records; add keeps
 * the longest of overlapping tokens, and the list is then sorted by position. joinTokens merges
 * neighbouring tokens separated only by filler into Groups. parse resolves each group with resolve
 * into a Calendar, and pairs it with the next group when a range word stands between them.
 * Positions are mapped back through the normalizer so callers can cut the expression out of the
 * original title.
 */
package com.welrovel.todolist.recognize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.haibin.calendarview.LunarInfo;
import com.haibin.calendarview.LunarUtil;

/**
 * Finds date and time expressions in a task title, in Chinese or English, and works out the time
 * each one names: absolute dates (2026年5月1日, 5月1日, 2026-05-01, 5/1, May 1), lunar dates
 * (农历八月十五, 正月初一) and festivals (中秋节, 国庆, Christmas) at their next occurrence, relative
 * days (今天, 明天, 后天, tomorrow), weekdays (下周一, 周五, next Monday), offsets (3天后, 半小时后,
 * in 2 hours), day periods (下午, 今晚, tonight) and clock times (3点半, 14:30, 3pm). Pieces that
 * stand next to each other make one expression ("明天下午3点", "tomorrow at 3pm"), and two
 * expressions joined by 到/至/-/to make a range ("下午2点到4点").
 * <p>
 * Chinese numerals are turned into digits first by {@link ChineseNumberNormalizer}; every index
 * reported points into the original text.
 */
public class ChineseDateTimeParser {

    /**
     * Token kinds. joinTokens lets a group hold each kind once, with date, relative day and
     * weekday counted as one kind of day.
     */
    private static final int KIND_DATE = 1;
    private static final int KIND_REL_DAY = 2;
    private static final int KIND_WEEKDAY = 3;
    private static final int KIND_OFFSET = 4;
    private static final int KIND_PERIOD = 5;
    private static final int KIND_TIME = 6;

    /**
     * Week shifts of a weekday: the next such day from today on, or the one of last week.
     */
    private static final int SHIFT_UPCOMING = -1;
    /**
     * All other weekShift values are plain week counts: 0 this week, 1 next week, 2 the week
     * after.
     */
    private static final int SHIFT_LAST_WEEK = -2;

    /**
     * Offset units. Hours are turned into minutes while tokens are built, so UNIT_HOUR remains
     * only for half days, e.g. 半天后 becomes 12 hours.
     */
    private static final int UNIT_MINUTE = 1;
    private static final int UNIT_HOUR = 2;
    private static final int UNIT_DAY = 3;
    private static final int UNIT_WEEK = 4;
    private static final int UNIT_MONTH = 5;
    private static final int UNIT_YEAR = 6;

    /**
     * Alternatives are tried in order at each position, so the two-character words come before the
     * single 早 and 晚 they contain; the single ones are then filtered by isSinglePeriodWord.
     */
    private static final String PERIODS_ZH = "凌晨|清晨|早上|早晨|上午|中午|午间|下午|午后|傍晚|黄昏|晚上|晚间|夜里|夜间|深夜|今早|今晚|明早|明晚|一早|早|晚";

    /**
     * monthOf reads only the first three letters, so each full name and abbreviation here maps to
     * its month.
     */
    private static final String MONTHS_EN = "january|february|march|april|may|june|july|august|september|october|november|december"
            + "|jan|feb|mar|apr|jun|jul|aug|sept|sep|oct|nov|dec";
    private static final String WEEKDAYS_EN = "monday|tuesday|wednesday|thursday|friday|saturday|sunday";
    /**
     * These abbreviations are accepted only after next, this or on (see WEEKDAY_EN); a bare "sat"
     * or "sun" is not read as a day.
     */
    private static final String WEEKDAYS_EN_SHORT = "mon|tues|tue|wed|thurs|thur|thu|fri|sat|sun";
    /**
     * Amounts in English offsets: up to three digits, a or an, one to twelve in words, or half
     * (an); numberOfEn and the half branch in findTokens turn them into numbers.
     */
    private static final String NUM_EN = "\\d{1,3}|an?|one|two|three|four|five|six|seven|eight|nine|ten|eleven|twelve|half an?|half";

    private static final Pattern DATE_YMD = Pattern.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})[日号]?");
    /**
     * The look-arounds keep it off longer runs of digits and separators: 2026-05-01-2 is not
     * matched at all.
     */
    private static final Pattern DATE_ISO = Pattern.compile("(?<![\\d/.-])(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})(?![\\d/.-])");
    private static final Pattern DATE_MD = Pattern.compile("(?<!\\d)(\\d{1,2})月(\\d{1,2})[日号]?");
    /**
     * ':' is excluded around it so that parts of times such as 10:30 are not read as dates; a '-'
     * form followed by 点 or 时 is turned into a time in findTokens.
     */
    private static final Pattern DATE_MD_SHORT = Pattern.compile("(?<![\\d/.:-])(\\d{1,2})[/-](\\d{1,2})(?![\\d/.:-])");
    /**
     * 下月15号, 本月15日 and the like; here the day must end in 日 or 号.
     */
    private static final Pattern DATE_NEXT_MONTH_DAY = Pattern.compile("(下个?月|本月|这个?月)(\\d{1,2})[日号]");
    /**
     * A day of the month on its own (15号); the lookbehind skips days that are part of 5月15号 or
     * 5/15号.
     */
    private static final Pattern DATE_DAY = Pattern.compile("(?<![\\d月/-])(\\d{1,2})[日号](?![\\d])");
    /**
     * Month-first English dates with an optional four-digit year, e.g. "may 3rd, 2027"; with no
     * year, group 3 is null and toInt makes it 0.
     */
    private static final Pattern DATE_EN_MD = Pattern.compile("\\b(?:on\\s+)?(" + MONTHS_EN + ")\\.?\\s+(\\d{1,2})(?:st|nd|rd|th)?\\b(?:,?\\s*(\\d{4})\\b)?");
    /**
     * Day-first English dates such as "3rd of may" or "on the 3 may 2027".
     */
    private static final Pattern DATE_EN_DM = Pattern.compile("\\b(?:on\\s+(?:the\\s+)?)?(\\d{1,2})(?:st|nd|rd|th)?\\s+(?:of\\s+)?(" + MONTHS_EN + ")\\b\\.?(?:,?\\s*(\\d{4})\\b)?");

    /**
     * Month as a numeral, digits or the names 正, 冬, 腊; day as 初X, 廿X, 二十X, 十X, 三十 or a single
     * numeral.
     */
    private static final Pattern LUNAR_DATE = Pattern.compile(
            "(农历|阴历)?(闰)?(正|十[一二]|[一二三四五六七八九十]|冬|腊|\\d{1,2})月"
                    + "(初[一二三四五六七八九十]|廿[一二三四五六七八九]?|二十[一二三四五六七八九]?|三十|十[一二三四五六七八九]?|[一二三四五六七八九])");
    /**
     * 月底, 月末 or 月初 with an optional 本, 这(个), 下(个) or month number, or 年底 with an optional 本 or 今.
     */
    private static final Pattern MONTH_END = Pattern.compile("(本|这个?|下个?|(?<!\\d)\\d{1,2})?月(?:底|末|初)|(?:本|今)?年底");
    /**
     * 五一 counts only when not followed by a date, time, count or weekday character, so 五一点 and 五一月
     * are left alone; 十一 must also not follow a digit or numeral, which keeps 十一月 and 二十一 out.
     */
    private static final Pattern FESTIVAL = Pattern.compile(
            "春节|元宵节|元宵|端午节|端午|七夕节|七夕|中元节|中秋节|中秋|重阳节|重阳|腊八节|腊八|小年|除夕"
                    + "|元旦|情人节|妇女节|植树节|愚人节|劳动节|五一(?![\\d月日号点个天])|青年节|儿童节|建党节|建军节|教师节"
                    + "|国庆节|国庆|(?<![\\d一二三四五六七八九十])十一(?![\\d月日号点个天周一二三四五六七八九])|平安夜|圣诞节|圣诞|母亲节|父亲节|感恩节"
                    + "|\\bnew year's day\\b|\\bvalentine's day\\b|\\bhalloween\\b|\\bchristmas eve\\b|\\bchristmas(?: day)?\\b"
                    + "|\\bmother's day\\b|\\bfather's day\\b|\\bthanksgiving\\b");
    /**
     * 今早, 今晚, 明早 and 明晚 are also period words. This pattern runs before PERIOD_ZH, and add keeps
     * the first token on equal length, so they become day tokens carrying a period.
     */
    private static final Pattern REL_DAY_ZH = Pattern.compile("大后天|后天|明天|明日|今天|今日|昨天|前天|今早|今晚|明早|明晚|今儿|明儿");
    private static final Pattern REL_DAY_EN = Pattern.compile("\\b(the\\s+day\\s+after\\s+tomorrow|day\\s+after\\s+tomorrow|tomorrow|tmr|today|tonight|yesterday)\\b");

    /**
     * 末 maps to Saturday, so 周末 reads as the weekend's Saturday; 日, 天 and 7 fall through weekdayOf
     * to Sunday.
     */
    private static final Pattern WEEKDAY_ZH = Pattern.compile("(下下|下|上|这|本)?个?(?:周|星期|礼拜)([一二三四五六日天1-7末])");
    /**
     * Groups 1 and 2 take a full name with optional next, this, coming or on; groups 3 and 4 take
     * an abbreviation, which needs next, this or on.
     */
    private static final Pattern WEEKDAY_EN = Pattern.compile("\\b(?:(next|this|coming|on)\\s+)?(" + WEEKDAYS_EN + ")\\b|\\b(next|this|on)\\s+(" + WEEKDAYS_EN_SHORT + ")\\b");
    /**
     * "this week" and the like match too but are dropped in findTokens; only next makes a token.
     */
    private static final Pattern NEXT_WEEK_EN = Pattern.compile("\\b(next|this)\\s+(week|month|year|weekend)\\b");
    /**
     * The lookahead leaves 下周一 through 下周日 to WEEKDAY_ZH.
     */
    private static final Pattern NEXT_WEEK_ZH = Pattern.compile("(下下|下|这|本)个?(周末|周|星期|礼拜|月)(?![一二三四五六日天1-7])");

    /**
     * 个半 adds half a unit: 1个半小时后 is 90 minutes.
     */
    private static final Pattern OFFSET_ZH = Pattern.compile("(\\d{1,3}|半)(个半|个)?(分钟|分|小时|钟头|天|日|周|星期|礼拜|个月|月|年)(后|之后|以后)");
    /**
     * Two forms: "in N unit" (groups 1, 2) and "N unit later" or "N unit from now" (groups 3, 4).
     */
    private static final Pattern OFFSET_EN = Pattern.compile("\\bin\\s+(" + NUM_EN + ")\\s+(minutes?|mins?|hours?|hrs?|days?|weeks?|months?|years?)\\b|\\b(" + NUM_EN + ")\\s+(minutes?|mins?|hours?|hrs?|days?|weeks?|months?|years?)\\s+(?:later|from\\s+now)\\b");

    private static final Pattern PERIOD_ZH = Pattern.compile(PERIODS_ZH);
    /**
     * An optional "at", "in the" or "this" before the word is taken into the match.
     */
    private static final Pattern PERIOD_EN = Pattern.compile("\\b(?:at\\s+|in\\s+the\\s+|this\\s+)?(morning|afternoon|evening|night|noon|midnight)\\b");

    /**
     * 3点, 3点钟, 3时, 3点1刻, 3点20(分) or 3点半; groups 2, 3 and 4 give the quarter, the minutes or the
     * half.
     */
    private static final Pattern TIME_ZH = Pattern.compile("(?<!\\d)(\\d{1,2})(?:点钟?|时)(?:(\\d)刻|(\\d{1,2})分?|(半))?");
    /**
     * A leading "at" is part of the match, so it leaves the title with the time; am/pm after it is
     * optional.
     */
    private static final Pattern TIME_COLON = Pattern.compile("(?:\\bat\\s+)?(?<![\\d:])(\\d{1,2}):(\\d{2})(?![\\d:])(?:\\s*(am|pm|a\\.m\\.|p\\.m\\.))?");
    /**
     * Hours with am/pm and optional .MM minutes (3pm, 3.30pm); (?![a-z]) keeps "3 amazing" from
     * being read as 3 am.
     */
    private static final Pattern TIME_AMPM = Pattern.compile("(?:\\bat\\s+)?(?<![\\d:])(\\d{1,2})(?:\\.(\\d{2}))?\\s*(am|pm|a\\.m\\.|p\\.m\\.)(?![a-z])");
    /**
     * A bare hour after "at" (at 3, at 3 o'clock); the lookahead rejects 3:30, 3.5 and 3pm, which
     * other patterns handle.
     */
    private static final Pattern TIME_AT = Pattern.compile("\\bat\\s+(\\d{1,2})(?:\\s*o'clock)?(?![\\d:.a-z])");
    /**
     * Minutes before an hour: 差5分3点 is 2:55.
     */
    private static final Pattern TIME_BEFORE_ZH = Pattern.compile("差(\\d{1,2})分钟?(\\d{1,2})点");

    /**
     * Anchored at the end; it is matched against the text just before an expression.
     */
    private static final Pattern LEADING_WORD = Pattern.compile("(?:\\b(?:by|due|on|at|before)\\s+|[在于])$");
    /**
     * 前 counts only when it does not start a word listed in the lookahead, such as 前天 or 前面.
     */
    private static final Pattern TRAILING_WORD = Pattern.compile("之前|以前|前(?![天年台面往进去后端线排方边头])");
    /**
     * The gap must hold only these fillers and may be empty: 明天 下午 and "tomorrow at 3pm" each
     * join.
     */
    private static final Pattern JOIN_GAP = Pattern.compile("^(?:\\s|的|,\\s|at\\b|on\\b|in\\b|the\\b|this\\b)*$");
    /**
     * The whole gap must be one range word with optional spaces around it.
     */
    private static final Pattern RANGE_GAP = Pattern.compile("^\\s*(?:到|至|~|～|-|—|to|until|till|through)\\s*$");

    /**
     * One expression found in the text. start and end index the original text; time is the
     * moment it names (for a range, the start), endTime the end of a range or 0.
     */
    public static class DateTimeMatch {
        public int start;
        public int end;
        /**
         * Cut from the original title, including a preposition before it and a deadline word after
         * it.
         */
        public String expression;
        public long time;
        public long endTime;
        /**
         * End of the start part of a range in the original text; equals end for a single
         * expression.
         */
        public int startPartEnd;
        /**
         * Start of the end part of a range in the original text; -1 for a single expression.
         */
        public int endPartStart = -1;
        /**
         * True when the end part of a range names a clock time or a part of the day.
         */
        public boolean endHasTime;
        /**
         * True when the expression names a day (明天, 5月1日, 周五, 3天后...).
         */
        public boolean hasDate;
        /**
         * True when the expression names a clock time or a part of the day.
         */
        public boolean hasTime;
        /**
         * True when the day was given as a lunar date (农历八月十五, 正月初一) or a lunar festival.
         */
        public boolean lunar;
        /**
         * True when the day was given by a festival's name (中秋节, 国庆, Christmas).
         */
        public boolean festival;
    }

    /**
     * One piece found by one pattern, with fields used by kind. Dates use year, month and day
     * (year 0 when not given); month 0 means amount holds a month shift, or amount -1 for a bare
     * day. Relative days keep days in amount. Weekdays use weekday and weekShift. Offsets use
     * amount and unit, with weekday -1 for next week, month or year. Times use hour, minute and
     * ampm (0 none, 1 am, 2 pm, -1 already 24-hour).
     */
    private static class Token {
        int start;
        int end;
        int kind;
        int year;
        int month;
        int day;
        int amount;
        int unit;
        int weekday;
        int weekShift;
        /**
         * -1 means no clock time.
         */
        int hour = -1;
        int minute;
        int ampm;
        String period;
        /**
         * year, month and day are already the Gregorian date (lunar dates and festivals).
         */
        boolean resolved;
        boolean lunar;
        boolean festival;
    }

    /**
     * Consecutive tokens read as one expression; start and end span the normalized text from the
     * first token to the last.
     */
    private static class Group {
        List<Token> tokens = new ArrayList<>();
        int start;
        int end;
    }

    private ChineseDateTimeParser() {
    }

    /**
     * Moves a 12-hour clock hour to 24 hours by the period word before it: 下午3点 is 15,
     * 凌晨12点 is 0, 中午1点 is 13, 晚上12点 is 24 (the midnight that ends the evening). A word
     * that names the morning, or an unknown one, keeps the hour.
     */
    public static int adjustHourByPeriod(int hour, String period) {
        if (period == null) {
            return hour;
        }
        switch (period) {
            case "凌晨":
            case "midnight":
                return hour == 12 ? 0 : hour;
            case "中午":
            case "午间":
            case "noon":
                // Noon words move only hours below 6: 中午12点 stays 12, 中午1点 is 13.
                return hour < 6 ? hour + 12 : hour;
            case "下午":
            case "午后":
            case "傍晚":
            case "黄昏":
            case "afternoon":
                return hour < 12 ? hour + 12 : hour;
            case "晚上":
            case "晚间":
            case "夜里":
            case "夜间":
            case "今晚":
            case "明晚":
            case "晚":
            case "evening":
            case "night":
            case "tonight":
                // Evening words add 12 up to 12 itself, so 晚上12点 is 24, which resolve turns into
                // 0:00 of the next day.
                return hour <= 12 ? hour + 12 : hour;
            case "深夜":
                // 深夜 shifts only 5 to 12: 深夜11点 is 23, while 深夜2点 stays 2.
                return hour >= 5 && hour <= 12 ? hour + 12 : hour;
            default:
                return hour;
        }
    }

    /**
     * The hour a period word stands for when no clock time is given: 上午 is 9, 下午 15, 晚上 20.
     */
    private static int defaultHourOfPeriod(String period) {
        switch (period) {
            case "凌晨":
                return 2;
            case "清晨":
            case "一早":
                return 7;
            case "早上":
            case "早晨":
            case "今早":
            case "明早":
            case "早":
                return 8;
            case "上午":
            case "morning":
                return 9;
            case "中午":
            case "午间":
            case "noon":
                return 12;
            case "下午":
            case "午后":
            case "afternoon":
                return 15;
            case "傍晚":
            case "黄昏":
                return 18;
            case "evening":
                return 19;
            case "深夜":
                return 23;
            case "midnight":
                return 0;
            default:
                // Every word not listed, such as 晚上, 今晚, night or tonight, lands here at 20.
                return 20;
        }
    }

    /**
     * Finds every expression in text, in the order they stand, read against the current time.
     */
    public static List<DateTimeMatch> parse(String text) {
        return parse(text, System.currentTimeMillis(), 0L, false);
    }

    /**
     * Finds every expression in text, in the order they stand.
     *
     * @param now          the moment "now" for offsets and for deciding whether a time has passed
     * @param dayBase      when not 0, relative days (明天, 3天后) count from this day, and a clock
     *                     time without a day lands on it
     * @param keepPastTime when true, a clock time without a day stays on its day even when it has
     *                     passed
     */
    public static List<DateTimeMatch> parse(String text, long now, long dayBase, boolean keepPastTime) {
        List<DateTimeMatch> result = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return result;
        }
        // Kept for the whole call: its mapRange turns indices in the normalized text back into
        // indices in text.
        ChineseNumberNormalizer normalizer = new ChineseNumberNormalizer();
        // The English patterns are all written in lower case, so lowercasing lets them match any
        // capitalisation.
        String norm = lowerCase(normalizer.normalize(text));
        List<Token> tokens = findTokens(norm, now);
        if (tokens.isEmpty()) {
            return result;
        }
        List<Group> groups = joinTokens(norm, tokens);

        for (int i = 0; i < groups.size(); i++) {
            Group group = groups.get(i);
            // resolve returns null for a day the month lacks, such as 2月30日; that group gives no
            // match.
            Calendar cal = resolve(group, null, now, dayBase, keepPastTime);
            if (cal == null) {
                continue;
            }
            DateTimeMatch match = new DateTimeMatch();
            match.time = cal.getTimeInMillis();
            match.hasDate = hasDatePart(group);
            match.hasTime = hasTimePart(group);
            for (Token t : group.tokens) {
                match.lunar = match.lunar || t.lunar;
                match.festival = match.festival || t.festival;
            }
            // The start is widened to a preposition just before the group before mapping back, so
            // "by friday" starts at "by".
            int[] range = normalizer.mapRange(leadingWordStart(norm, group.start), group.end);
            match.start = range[0];
            match.end = range[1];
            // Until a range end is attached, the start part ends where the whole match ends.
            match.startPartEnd = range[1];
            // A range: the next group, joined by 到/至/to, ends it.
            if (i + 1 < groups.size()) {
                Group next = groups.get(i + 1);
                // In 下午2点到4点, the gap between the groups 下午2点 and 4点 is 到, so the second group
                // becomes the end.
                if (RANGE_GAP.matcher(norm.substring(group.end, next.start)).matches()) {
                    // Passing group lets the end part borrow the start's day and period.
                    Calendar endCal = resolve(next, group, now, dayBase, keepPastTime);
                    if (endCal != null) {
                        long endTime = endCal.getTimeInMillis();
                        if (!hasDatePart(next) && hasTimePart(next) && endTime <= match.time) {
                            // "上午10点到凌晨2点" ends on the next day; a bare hour is the next time the
                            // clock shows it: "3点到5点" read as 15:00 ends at 17:00, "晚上10点到2点" at 2:00.
                            if (isBareHour(next)) {
                                // Steps in half days until the end is after the start, so the end
                                // always lands within 12 hours after it.
                                while (endCal.getTimeInMillis() <= match.time) {
                                    endCal.add(Calendar.HOUR_OF_DAY, 12);
                                }
                            } else {
                                // With a period or an hour of 12 or more, the end moves a whole
                                // day: 上午10点到凌晨2点 ends at 2:00 the next day.
                                endCal.add(Calendar.DAY_OF_MONTH, 1);
                            }
                            endTime = endCal.getTimeInMillis();
                        }
                        // An end still not after the start (e.g. a dated end before it) forms no
                        // range, and the next group is then reported on its own.
                        if (endTime > match.time) {
                            int[] endRange = normalizer.mapRange(next.start, next.end);
                            match.endTime = endTime;
                            match.endPartStart = endRange[0];
                            match.end = endRange[1];
                            match.endHasTime = hasTimePart(next);
                            match.hasTime = match.hasTime || match.endHasTime;
                            // Skips the end group so it is not reported again as a match of its
                            // own.
                            i++;
                        }
                    }
                }
            }
            // Applied after the range is settled, so a deadline word follows the whole expression,
            // e.g. 周五前 takes 前.
            match.end = trailingWordEnd(norm, normalizer, match.end);
            match.expression = text.substring(match.start, match.end);
            result.add(match);
        }
        return result;
    }

    /**
     * Takes a preposition right before an expression into it ("by Friday", "on May 3", "在明天"),
     * so that it leaves the title together with the time.
     */
    private static int leadingWordStart(String s, int start) {
        // Only the text before the group is searched and the pattern is anchored at its end, so
        // only a word that touches the expression is taken.
        Matcher m = LEADING_WORD.matcher(s.substring(0, start));
        return m.find() ? m.start() : start;
    }

    /**
     * Takes a deadline word right after an expression into it ("周五前", "月底之前"), so that it
     * leaves the title together with the time.
     */
    private static int trailingWordEnd(String norm, ChineseNumberNormalizer normalizer, int originalEnd) {
        // Finds the normalized index whose mapped start is originalEnd.
        for (int i = 0; i <= norm.length(); i++) {
            // mapRange(i, i)[0] gives the original index of normalized position i; if no position
            // maps exactly to originalEnd, the end stays as given.
            if (normalizer.mapRange(i, i)[0] == originalEnd) {
                Matcher m = TRAILING_WORD.matcher(norm.substring(i));
                if (m.lookingAt()) {
                    return normalizer.mapRange(i + m.end(), i + m.end())[0];
                }
                // Only the first position that maps to originalEnd is tried.
                break;
            }
        }
        return originalEnd;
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
     * Offsets count as a day even in minutes or hours, so 半小时后 sets hasDate as well as hasTime.
     */
    private static boolean hasDatePart(Group group) {
        for (Token t : group.tokens) {
            if (t.kind == KIND_DATE || t.kind == KIND_REL_DAY || t.kind == KIND_WEEKDAY
                    || t.kind == KIND_OFFSET) {
                return true;
            }
            if (t.kind == KIND_PERIOD && isDayPeriod(t.period)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Minute and hour offsets count as a time because resolve takes their clock from now; day
     * words like 今晚 count through their period.
     */
    private static boolean hasTimePart(Group group) {
        for (Token t : group.tokens) {
            if (t.kind == KIND_TIME || t.kind == KIND_PERIOD
                    || (t.kind == KIND_OFFSET && (t.unit == UNIT_MINUTE || t.unit == UNIT_HOUR))) {
                return true;
            }
            if (t.kind == KIND_REL_DAY && t.period != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 今晚, 明早 and the like name both a day and a part of it.
     */
    private static boolean isDayPeriod(String period) {
        return "今早".equals(period) || "今晚".equals(period) || "明早".equals(period)
                || "明晚".equals(period) || "tonight".equals(period);
    }

    // ---------------------------------------------------------------- tokens

    private static List<Token> findTokens(String s, long now) {
        // Order of the blocks matters: add drops a new token that overlaps an earlier one unless
        // it is strictly longer. Lunar dates, month ends and festivals run first, then written
        // dates, day words, weeks, offsets, clock times and periods.
        List<Token> tokens = new ArrayList<>();
        Matcher m;

        m = LUNAR_DATE.matcher(s);
        while (m.find()) {
            // marked is true when 农历, 阴历 or 闰 was written.
            boolean marked = m.group(1) != null || m.group(2) != null;
            String monthText = m.group(3);
            String dayText = m.group(4);
            // Without 农历/闰, only 正月/冬月/腊月 or a day written 初X/廿X makes a date lunar.
            if (!marked && !monthText.matches("[正冬腊]") && !dayText.startsWith("初") && !dayText.startsWith("廿")) {
                // So 正月十五 is lunar, but 八月十五 alone is skipped: its month is not 正, 冬 or 腊 and its
                // day starts with neither 初 nor 廿.
                continue;
            }
            int month = lunarMonthOf(monthText);
            int day = lunarDayOf(dayText);
            // chineseNumber returns -1 for text it cannot read, which these bounds reject; 初十
            // gives 10, 廿九 gives 29.
            if (month < 1 || month > 12 || day < 1 || day > 30) {
                continue;
            }
            Token t = token(m, KIND_DATE);
            // Converted at once, so the token is resolved and resolve only copies its Gregorian
            // date.
            setLunar(t, month, day, m.group(2) != null, now);
            add(tokens, t);
        }
        m = MONTH_END.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_DATE);
            // Starts from today; the branches below change the month, then the day.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            // 年底 is always 31 December of the current year.
            if (m.group().endsWith("年底")) {
                c.set(Calendar.MONTH, Calendar.DECEMBER);
                c.set(Calendar.DAY_OF_MONTH, 31);
            } else {
                // 下 moves to the first of next month; 本, 这 or no prefix stay in this month.
                if (m.group(1) != null && m.group(1).startsWith("下")) {
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.add(Calendar.MONTH, 1);
                } else if (m.group(1) != null && Character.isDigit(m.group(1).charAt(0))) {
                    // 6月底: that month's end, next year's when the month has passed.
                    int month = toInt(m.group(1));
                    if (month < 1 || month > 12) {
                        continue;
                    }
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    // A month before the current one means next year: 3月底 read in June gives 31
                    // March of next year; the current month stays in this year.
                    if (month - 1 < c.get(Calendar.MONTH)) {
                        c.add(Calendar.YEAR, 1);
                    }
                    c.set(Calendar.MONTH, month - 1);
                }
                // 月初 is day 1; 月底 and 月末 take the month's last day, e.g. 28 or 29 in February.
                c.set(Calendar.DAY_OF_MONTH, m.group().endsWith("月初") ? 1 : c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            t.year = c.get(Calendar.YEAR);
            t.month = c.get(Calendar.MONTH) + 1;
            t.day = c.get(Calendar.DAY_OF_MONTH);
            // Marked resolved so resolve sets exactly this date.
            t.resolved = true;
            add(tokens, t);
        }
        m = FESTIVAL.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_DATE);
            // A token whose date setFestival cannot set is dropped.
            if (setFestival(t, m.group(), now)) {
                add(tokens, t);
            }
        }

        m = DATE_YMD.matcher(s);
        while (m.find()) {
            // Year, month and day are all given, so the year is kept as written.
            addDate(tokens, m, toInt(m.group(1)), toInt(m.group(2)), toInt(m.group(3)));
        }
        m = DATE_ISO.matcher(s);
        while (m.find()) {
            addDate(tokens, m, toInt(m.group(1)), toInt(m.group(2)), toInt(m.group(3)));
        }
        m = DATE_NEXT_MONTH_DAY.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_DATE);
            t.day = toInt(m.group(2));
            // month stays 0 here: the month shift is kept in amount.
            t.amount = m.group(1).startsWith("下") ? 1 : 0;
            if (t.day >= 1 && t.day <= 31) {
                add(tokens, t);
            }
        }
        m = DATE_MD.matcher(s);
        while (m.find()) {
            // Year 0 marks a date without a year, which resolve moves to next year once it has
            // passed.
            addDate(tokens, m, 0, toInt(m.group(1)), toInt(m.group(2)));
        }
        m = DATE_EN_MD.matcher(s);
        while (m.find()) {
            addDate(tokens, m, toInt(m.group(3)), monthOf(m.group(1)), toInt(m.group(2)));
        }
        m = DATE_EN_DM.matcher(s);
        while (m.find()) {
            addDate(tokens, m, toInt(m.group(3)), monthOf(m.group(2)), toInt(m.group(1)));
        }
        m = DATE_MD_SHORT.matcher(s);
        while (m.find()) {
            // 3-5点 is a clock range: its first hour is a time, and 5点 is read with the times.
            if (s.charAt(m.end(1)) == '-' && m.end() < s.length() && "点时".indexOf(s.charAt(m.end())) >= 0
                    && toInt(m.group(1)) <= 24) {
                Token t = token(m, KIND_TIME);
                t.end = m.end(1);
                t.hour = toInt(m.group(1));
                add(tokens, t);
                continue;
            }
            addDate(tokens, m, 0, toInt(m.group(1)), toInt(m.group(2)));
        }
        m = DATE_DAY.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_DATE);
            t.day = toInt(m.group(1));
            // amount -1 marks a bare day (15号), which resolve moves to next month once it has
            // passed.
            t.amount = -1;
            if (t.day >= 1 && t.day <= 31) {
                add(tokens, t);
            }
        }

        m = REL_DAY_ZH.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_REL_DAY);
            String w = m.group();
            switch (w) {
                case "大后天":
                    t.amount = 3;
                    break;
                case "后天":
                    t.amount = 2;
                    break;
                case "明天":
                case "明日":
                case "明儿":
                    t.amount = 1;
                    break;
                case "明早":
                case "明晚":
                    t.amount = 1;
                    t.period = w;
                    break;
                case "今早":
                case "今晚":
                    t.period = w;
                    break;
                case "昨天":
                    t.amount = -1;
                    break;
                case "前天":
                    t.amount = -2;
                    break;
                default:
                    // 今天, 今日 and 今儿 stay on the base day itself.
                    t.amount = 0;
                    break;
            }
            add(tokens, t);
        }
        m = REL_DAY_EN.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_REL_DAY);
            String w = m.group(1);
            if (w.endsWith("after tomorrow")) {
                t.amount = 2;
            } else if (w.equals("tomorrow") || w.equals("tmr")) {
                t.amount = 1;
            } else if (w.equals("yesterday")) {
                t.amount = -1;
            } else if (w.equals("tonight")) {
                // today gives amount 0 by default; tonight stays on the base day and carries its
                // period.
                t.period = "tonight";
            }
            add(tokens, t);
        }

        m = WEEKDAY_ZH.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_WEEKDAY);
            t.weekShift = weekShiftOf(m.group(1));
            char c = m.group(2).charAt(0);
            t.weekday = c == '末' ? Calendar.SATURDAY : weekdayOf(c);
            add(tokens, t);
        }
        m = WEEKDAY_EN.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_WEEKDAY);
            String prefix = m.group(1) != null ? m.group(1) : m.group(3);
            String day = m.group(2) != null ? m.group(2) : m.group(4);
            // next is one week ahead and this is the current Monday-based week, so "this monday"
            // on a Wednesday is two days back; on, coming or no word means the next such day from
            // today on.
            t.weekShift = "next".equals(prefix) ? 1 : ("this".equals(prefix) ? 0 : SHIFT_UPCOMING);
            t.weekday = weekdayOfEn(day);
            add(tokens, t);
        }
        m = NEXT_WEEK_ZH.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_OFFSET);
            int shift = weekShiftOf(m.group(1));
            // Only 下 and 下下 make tokens; 这周 or 本月 alone name no day and are dropped.
            if (shift <= 0) {
                continue;
            }
            String unit = m.group(2);
            if (unit.equals("周末")) {
                t.kind = KIND_WEEKDAY;
                t.weekShift = shift;
                t.weekday = Calendar.SATURDAY;
            } else {
                // 下下周 gives amount 2: Monday of the week after next.
                t.amount = shift;
                t.unit = unit.equals("月") ? UNIT_MONTH : UNIT_WEEK;
                // 下周 means the Monday of next week, 下个月 the first of next month.
                t.weekday = -1;
            }
            add(tokens, t);
        }
        m = NEXT_WEEK_EN.matcher(s);
        while (m.find()) {
            if (!"next".equals(m.group(1))) {
                continue;
            }
            Token t = token(m, KIND_OFFSET);
            String unit = m.group(2);
            if (unit.equals("weekend")) {
                t.kind = KIND_WEEKDAY;
                t.weekShift = 1;
                t.weekday = Calendar.SATURDAY;
            } else {
                t.amount = 1;
                t.unit = unit.equals("week") ? UNIT_WEEK : (unit.equals("month") ? UNIT_MONTH : UNIT_YEAR);
                t.weekday = -1;
            }
            add(tokens, t);
        }

        m = OFFSET_ZH.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_OFFSET);
            t.unit = unitOf(m.group(3));
            boolean half = "半".equals(m.group(1));
            boolean andHalf = "个半".equals(m.group(2));
            // 半 alone has no number; the branches below add the half.
            int n = half ? 0 : toInt(m.group(1));
            if (t.unit == UNIT_HOUR && (half || andHalf)) {
                t.unit = UNIT_MINUTE;
                // e.g. 2个半小时后: 2 * 60 + 30 = 150 minutes.
                n = n * 60 + 30;
            } else if (t.unit == UNIT_DAY && (half || andHalf)) {
                t.unit = UNIT_HOUR;
                // 1个半天后: 1 * 24 + 12 = 36 hours.
                n = n * 24 + 12;
            } else if (half) {
                // A half of minutes, weeks, months or years, such as 半个月后, is dropped.
                continue;
            } else if (t.unit == UNIT_HOUR) {
                t.unit = UNIT_MINUTE;
                // Whole hours become minutes: 3小时后 is 180 minutes.
                n = n * 60;
            }
            t.amount = n;
            add(tokens, t);
        }
        m = OFFSET_EN.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_OFFSET);
            String num = m.group(1) != null ? m.group(1) : m.group(3);
            String unit = m.group(2) != null ? m.group(2) : m.group(4);
            t.unit = unitOfEn(unit);
            // Half an hour is 30 minutes and half a day 12 hours; any other half is dropped.
            if (num.startsWith("half")) {
                if (t.unit == UNIT_HOUR) {
                    t.unit = UNIT_MINUTE;
                    t.amount = 30;
                } else if (t.unit == UNIT_DAY) {
                    t.unit = UNIT_HOUR;
                    t.amount = 12;
                } else {
                    continue;
                }
            } else {
                // "in an hour" gives 1 here, then 60 minutes below.
                t.amount = numberOfEn(num);
                if (t.unit == UNIT_HOUR) {
                    t.unit = UNIT_MINUTE;
                    t.amount = t.amount * 60;
                }
            }
            add(tokens, t);
        }

        m = TIME_BEFORE_ZH.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_TIME);
            int minutes = toInt(m.group(1));
            int hour = toInt(m.group(2));
            // Only 1 to 59 minutes before an hour of at most 24 are accepted.
            if (minutes <= 0 || minutes >= 60 || hour > 24) {
                continue;
            }
            // The hour before the named one: 差10分3点 is 2:50, and 差5分0点 wraps to 23:55.
            t.hour = (hour + 23) % 24;
            t.minute = 60 - minutes;
            add(tokens, t);
        }
        m = TIME_ZH.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_TIME);
            t.hour = toInt(m.group(1));
            if (m.group(2) != null) {
                // 刻 is a quarter hour: 3点1刻 is 3:15.
                t.minute = toInt(m.group(2)) * 15;
            } else if (m.group(3) != null) {
                t.minute = toInt(m.group(3));
            } else if (m.group(4) != null) {
                t.minute = 30;
            }
            // 24 is allowed; resolve turns 24点 into 0:00 of the next day.
            if (t.hour > 24 || t.minute >= 60) {
                continue;
            }
            add(tokens, t);
        }
        m = TIME_COLON.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_TIME);
            t.hour = toInt(m.group(1));
            t.minute = toInt(m.group(2));
            t.ampm = ampmOf(m.group(3));
            if (t.hour > 24 || t.minute >= 60) {
                continue;
            }
            add(tokens, t);
        }
        m = TIME_AMPM.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_TIME);
            t.hour = toInt(m.group(1));
            t.minute = m.group(2) != null ? toInt(m.group(2)) : 0;
            t.ampm = ampmOf(m.group(3));
            // With am/pm the hour must be 12 or less.
            if (t.hour > 12 || t.minute >= 60) {
                continue;
            }
            add(tokens, t);
        }
        m = TIME_AT.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_TIME);
            t.hour = toInt(m.group(1));
            if (t.hour > 24) {
                continue;
            }
            add(tokens, t);
        }

        m = PERIOD_ZH.matcher(s);
        while (m.find()) {
            String w = m.group();
            // A lone 早 or 晚 is kept only when a digit follows it.
            if (w.length() == 1 && !isSinglePeriodWord(s, m.start())) {
                continue;
            }
            Token t = token(m, KIND_PERIOD);
            t.period = w;
            add(tokens, t);
        }
        m = PERIOD_EN.matcher(s);
        while (m.find()) {
            Token t = token(m, KIND_PERIOD);
            t.period = m.group(1);
            add(tokens, t);
        }

        // Each pattern added its tokens in turn, so the list is out of text order until sorted;
        // joinTokens needs it sorted by start.
        Collections.sort(tokens, (a, b) -> a.start - b.start);
        return tokens;
    }

    /**
     * The next time (today or later) the lunar month and day come round.
     */
    private static void setLunar(Token t, int month, int day, boolean leap, long now) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // The current lunar year is tried first, then the next one if that date has already
        // passed.
        LunarInfo current = LunarUtil.solarToLunar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        int[] solar = LunarUtil.lunarToSolar(current.getYear(), month, day, leap);
        if (isBeforeDay(solar, today)) {
            solar = LunarUtil.lunarToSolar(current.getYear() + 1, month, day, leap);
        }
        t.year = solar[0];
        t.month = solar[1];
        t.day = solar[2];
        t.resolved = true;
        t.lunar = true;
    }

    /**
     * Sets the next date of a festival; false for a name that is no festival here.
     */
    private static boolean setFestival(Token t, String name, long now) {
        t.festival = true;
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // Dates are packed as month * 100 + day: 815 is the 8th month, 15th day.
        int lunarMonthDay = 0;
        int solarMonthDay = 0;
        switch (name) {
            case "春节":
                lunarMonthDay = 101;
                break;
            case "元宵节":
            case "元宵":
                lunarMonthDay = 115;
                break;
            case "端午节":
            case "端午":
                lunarMonthDay = 505;
                break;
            case "七夕节":
            case "七夕":
                lunarMonthDay = 707;
                break;
            case "中元节":
                lunarMonthDay = 715;
                break;
            case "中秋节":
            case "中秋":
                lunarMonthDay = 815;
                break;
            case "重阳节":
            case "重阳":
                lunarMonthDay = 909;
                break;
            case "腊八节":
            case "腊八":
                lunarMonthDay = 1208;
                break;
            case "小年":
                lunarMonthDay = 1223;
                break;
            case "除夕":
                // The day before the next Spring Festival.
                setLunar(t, 1, 1, false, now + 24 * 60 * 60 * 1000L);
                Calendar eve = Calendar.getInstance();
                // clear() leaves only the date fields set below, so the day arithmetic starts at
                // midnight.
                eve.clear();
                eve.set(t.year, t.month - 1, t.day);
                // On 除夕 itself tomorrow is the Spring Festival, so the result is today; from the
                // Spring Festival on, it is next year's eve.
                eve.add(Calendar.DAY_OF_MONTH, -1);
                t.year = eve.get(Calendar.YEAR);
                t.month = eve.get(Calendar.MONTH) + 1;
                t.day = eve.get(Calendar.DAY_OF_MONTH);
                return true;
            case "元旦":
            case "new year's day":
                solarMonthDay = 101;
                break;
            case "情人节":
            case "valentine's day":
                solarMonthDay = 214;
                break;
            case "妇女节":
                solarMonthDay = 308;
                break;
            case "植树节":
                solarMonthDay = 312;
                break;
            case "愚人节":
                solarMonthDay = 401;
                break;
            case "劳动节":
            case "五一":
                solarMonthDay = 501;
                break;
            case "青年节":
                solarMonthDay = 504;
                break;
            case "儿童节":
                solarMonthDay = 601;
                break;
            case "建党节":
                solarMonthDay = 701;
                break;
            case "建军节":
                solarMonthDay = 801;
                break;
            case "教师节":
                solarMonthDay = 910;
                break;
            case "国庆节":
            case "国庆":
            case "十一":
                solarMonthDay = 1001;
                break;
            case "halloween":
                solarMonthDay = 1031;
                break;
            case "平安夜":
            case "christmas eve":
                solarMonthDay = 1224;
                break;
            case "圣诞节":
            case "圣诞":
            case "christmas":
            case "christmas day":
                solarMonthDay = 1225;
                break;
            case "母亲节":
            case "mother's day":
                return setNthWeekday(t, Calendar.MAY, Calendar.SUNDAY, 2, today);
            case "父亲节":
            case "father's day":
                return setNthWeekday(t, Calendar.JUNE, Calendar.SUNDAY, 3, today);
            case "感恩节":
            case "thanksgiving":
                return setNthWeekday(t, Calendar.NOVEMBER, Calendar.THURSDAY, 4, today);
            default:
                return false;
        }
        if (lunarMonthDay != 0) {
            setLunar(t, lunarMonthDay / 100, lunarMonthDay % 100, false, now);
            return true;
        }
        // This year's date, or next year's once the day has passed; the festival day itself still
        // counts as upcoming.
        int[] solar = {today.get(Calendar.YEAR), solarMonthDay / 100, solarMonthDay % 100};
        if (isBeforeDay(solar, today)) {
            solar[0]++;
        }
        t.year = solar[0];
        t.month = solar[1];
        t.day = solar[2];
        t.resolved = true;
        return true;
    }

    /**
     * The n-th given weekday of a month, this year or, once passed, next year.
     */
    private static boolean setNthWeekday(Token t, int month, int weekday, int n, Calendar today) {
        for (int year = today.get(Calendar.YEAR); year <= today.get(Calendar.YEAR) + 1; year++) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month, 1);
            // Days from the 1st to the first such weekday, then n - 1 weeks more: for May with the
            // 1st a Wednesday (4), the second Sunday (1) is diff (1 - 4 + 7) % 7 = 3, May 4, plus
            // 7 is May 11.
            int diff = (weekday - c.get(Calendar.DAY_OF_WEEK) + 7) % 7;
            c.add(Calendar.DAY_OF_MONTH, diff + 7 * (n - 1));
            int[] date = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
            if (!isBeforeDay(date, today)) {
                t.year = date[0];
                t.month = date[1];
                t.day = date[2];
                t.resolved = true;
                return true;
            }
        }
        return false;
    }

    private static boolean isBeforeDay(int[] date, Calendar today) {
        // Packed as yyyymmdd so one integer comparison orders dates: 20260501 < 20260502.
        int key = date[0] * 10000 + date[1] * 100 + date[2];
        int todayKey = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100
                + today.get(Calendar.DAY_OF_MONTH);
        return key < todayKey;
    }

    private static int lunarMonthOf(String text) {
        switch (text) {
            case "正":
                return 1;
            case "冬":
                return 11;
            case "腊":
                return 12;
            default:
                return chineseNumber(text);
        }
    }

    private static int lunarDayOf(String text) {
        if (text.startsWith("初")) {
            return chineseNumber(text.substring(1));
        }
        if (text.startsWith("廿")) {
            return 20 + (text.length() > 1 ? chineseNumber(text.substring(1)) : 0);
        }
        return chineseNumber(text);
    }

    /**
     * 1 to 39 written in Chinese numerals (一, 十, 十五, 二十, 二十三) or digits.
     */
    private static int chineseNumber(String text) {
        if (text.matches("\\d+")) {
            return toInt(text);
        }
        int value = 0;
        int tenIndex = text.indexOf('十');
        if (tenIndex >= 0) {
            // 十 first means 10 plus the next digit (十五 is 15); a numeral before 十 gives the tens
            // (二十三 is 23).
            value = tenIndex == 0 ? 10 : ChineseNumberNormalizer.chineseDigitValue(text.charAt(0)) * 10;
            if (tenIndex + 1 < text.length()) {
                value += ChineseNumberNormalizer.chineseDigitValue(text.charAt(tenIndex + 1));
            }
            return value;
        }
        // -1 for anything else, which the callers' range checks reject.
        return text.length() == 1 ? ChineseNumberNormalizer.chineseDigitValue(text.charAt(0)) : -1;
    }

    /**
     * A lone 早 or 晚 counts only right before a clock time ("晚8点"), not inside words like 早餐.
     */
    private static boolean isSinglePeriodWord(String s, int pos) {
        return pos + 1 < s.length() && Character.isDigit(s.charAt(pos + 1));
    }

    private static Token token(Matcher m, int kind) {
        Token t = new Token();
        t.start = m.start();
        t.end = m.end();
        t.kind = kind;
        return t;
    }

    private static void addDate(List<Token> tokens, Matcher m, int year, int month, int day) {
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return;
        }
        Token t = token(m, KIND_DATE);
        t.year = year;
        t.month = month;
        t.day = day;
        add(tokens, t);
    }

    /**
     * Keeps the longer of two overlapping tokens; patterns run from the most to the least specific,
     * so on a tie the first one stays.
     */
    private static void add(List<Token> tokens, Token token) {
        for (int i = tokens.size() - 1; i >= 0; i--) {
            Token other = tokens.get(i);
            // Overlap test for the half-open spans [start, end).
            if (token.start < other.end && other.start < token.end) {
                // A strictly longer new token removes the one it overlaps; an equal or shorter one
                // is dropped at once.
                if (token.end - token.start > other.end - other.start) {
                    tokens.remove(i);
                } else {
                    return;
                }
            }
        }
        tokens.add(token);
    }

    /**
     * Joins tokens that stand next to each other, with at most spaces, 的 or at/on between them,
     * into one expression; a second token of a kind already in the group starts a new one.
     */
    private static List<Group> joinTokens(String s, List<Token> tokens) {
        List<Group> groups = new ArrayList<>();
        Group current = null;
        for (Token t : tokens) {
            // A token joins only when the gap is filler, no token of its kind is already in the
            // group (the day kinds counting as one), and it is not a period after a clock time, so
            // 3点 下午 gives two groups.
            boolean join = current != null
                    && JOIN_GAP.matcher(s.substring(current.end, t.start)).matches()
                    && !hasKind(current, t.kind)
                    && !(t.kind == KIND_PERIOD && hasKind(current, KIND_TIME));
            if (!join) {
                current = new Group();
                current.start = t.start;
                groups.add(current);
            }
            current.tokens.add(t);
            current.end = t.end;
        }
        return groups;
    }

    /**
     * True when the group's clock time is an hour under 12 with no am/pm or part of the day of its own.
     */
    private static boolean isBareHour(Group group) {
        if (hasKind(group, KIND_PERIOD)) {
            return false;
        }
        for (Token t : group.tokens) {
            if (t.kind == KIND_TIME && t.hour >= 0 && t.hour < 12 && t.ampm == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasKind(Group group, int kind) {
        for (Token t : group.tokens) {
            if (t.kind == kind) {
                return true;
            }
            // A day word that carries its period (今晚) counts as both.
            if (kind == KIND_PERIOD && t.kind == KIND_REL_DAY && t.period != null) {
                return true;
            }
            boolean dayKind = kind == KIND_DATE || kind == KIND_REL_DAY || kind == KIND_WEEKDAY;
            boolean tokenDayKind = t.kind == KIND_DATE || t.kind == KIND_REL_DAY || t.kind == KIND_WEEKDAY;
            // A date, a relative day or a weekday all name a day, so any one of them blocks
            // another: 明天 5月1日 becomes two groups.
            if (dayKind && tokenDayKind) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- resolving

    /**
     * Works out the moment a group names. For the end of a range, startGroup gives the day and
     * period the end part leaves out ("下午2点到4点").
     */
    private static Calendar resolve(Group group, Group startGroup, long now, long dayBase, boolean keepPastTime) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        Calendar cal = Calendar.getInstance();
        // Days are counted from dayBase when given, else from today, starting at midnight.
        cal.setTimeInMillis(dayBase != 0 ? dayBase : now);
        clearTime(cal);

        boolean dateSet = false;
        boolean timeSet = false;
        int hour = -1;
        int minute = 0;
        int ampm = 0;
        String period = null;

        // An end part without its own day takes the start's resolved day and the start's last
        // period word, e.g. 下午 for 4点 in 下午2点到4点.
        if (startGroup != null && !hasDatePart(group)) {
            Calendar startCal = resolve(startGroup, null, now, dayBase, keepPastTime);
            if (startCal != null) {
                cal.setTimeInMillis(startCal.getTimeInMillis());
                clearTime(cal);
                // dateSet stops the past-time shift at the end from moving the end part to another
                // day.
                dateSet = true;
            }
            for (Token t : startGroup.tokens) {
                if (t.period != null) {
                    period = t.period;
                }
            }
        }

        for (Token t : group.tokens) {
            switch (t.kind) {
                case KIND_DATE:
                    if (t.resolved) {
                        // Lunar dates, festivals and month ends already carry their final date.
                        cal.set(t.year, t.month - 1, t.day);
                    } else if (t.month == 0) {
                        // 下个月15号 or a bare 15号: this month, or the next when it has passed.
                        if (t.amount > 0) {
                            cal.add(Calendar.MONTH, t.amount);
                        }
                        // Days past the month's length are clamped: 31号 in April gives 30 April.
                        cal.set(Calendar.DAY_OF_MONTH, Math.min(t.day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        // Only a bare day (amount -1) moves on: 10号 read on the 20th gives the
                        // 10th of next month.
                        if (t.amount < 0 && cal.before(startOfDay(nowCal))) {
                            cal.add(Calendar.MONTH, 1);
                            cal.set(Calendar.DAY_OF_MONTH, Math.min(t.day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        }
                    } else {
                        // Day 1 is set first so a day like 31 cannot roll the month over while
                        // year and month change.
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        if (t.year > 0) {
                            cal.set(Calendar.YEAR, t.year);
                        }
                        cal.set(Calendar.MONTH, t.month - 1);
                        if (t.day > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            // A day the month lacks, such as 2月30日 or 2月29日 in a common year,
                            // makes the whole group unparseable.
                            return null;
                        }
                        cal.set(Calendar.DAY_OF_MONTH, t.day);
                        // A date without a year that has passed means next year's.
                        if (t.year == 0 && cal.before(startOfDay(nowCal))) {
                            cal.add(Calendar.YEAR, 1);
                        }
                    }
                    dateSet = true;
                    break;
                case KIND_REL_DAY:
                    // Added to the base day, so with dayBase 明天 is the day after dayBase.
                    cal.add(Calendar.DAY_OF_MONTH, t.amount);
                    if (t.period != null) {
                        period = t.period;
                    }
                    dateSet = true;
                    break;
                case KIND_WEEKDAY:
                    moveToWeekday(cal, t.weekday, t.weekShift);
                    dateSet = true;
                    break;
                case KIND_OFFSET:
                    if (t.unit == UNIT_MINUTE || t.unit == UNIT_HOUR) {
                        // Minute and hour offsets always count from now, not from dayBase, cut to
                        // the whole minute.
                        Calendar base = Calendar.getInstance();
                        base.setTimeInMillis(now);
                        base.set(Calendar.SECOND, 0);
                        base.set(Calendar.MILLISECOND, 0);
                        base.add(Calendar.MINUTE, t.unit == UNIT_HOUR ? t.amount * 60 : t.amount);
                        cal.setTimeInMillis(base.getTimeInMillis());
                        hour = cal.get(Calendar.HOUR_OF_DAY);
                        minute = cal.get(Calendar.MINUTE);
                        // -1 marks a clock already in 24 hours, so no am/pm or period adjustment
                        // applies below.
                        ampm = -1;
                        // The clock is kept in hour and minute and set again after the loop.
                        clearTime(cal);
                    } else if (t.weekday == -1) {
                        // 下周 / next week: Monday of that week; 下个月: its first day.
                        if (t.unit == UNIT_WEEK) {
                            // 下周 is Monday of next week; 下下周 is the Monday after that.
                            moveToWeekday(cal, Calendar.MONDAY, t.amount);
                        } else if (t.unit == UNIT_MONTH) {
                            cal.add(Calendar.MONTH, t.amount);
                            cal.set(Calendar.DAY_OF_MONTH, 1);
                        } else {
                            cal.add(Calendar.YEAR, t.amount);
                            // Next year gives its 1 January.
                            cal.set(Calendar.DAY_OF_YEAR, 1);
                        }
                    } else {
                        switch (t.unit) {
                            case UNIT_DAY:
                                cal.add(Calendar.DAY_OF_MONTH, t.amount);
                                break;
                            case UNIT_WEEK:
                                // 3周后 adds 21 days to the base day.
                                cal.add(Calendar.WEEK_OF_YEAR, t.amount);
                                break;
                            case UNIT_MONTH:
                                cal.add(Calendar.MONTH, t.amount);
                                break;
                            default:
                                cal.add(Calendar.YEAR, t.amount);
                                break;
                        }
                    }
                    dateSet = true;
                    break;
                case KIND_PERIOD:
                    period = t.period;
                    if ("tonight".equals(period)) {
                        dateSet = true;
                    }
                    break;
                case KIND_TIME:
                    hour = t.hour;
                    minute = t.minute;
                    ampm = t.ampm;
                    break;
                default:
                    break;
            }
        }

        if (hour >= 0) {
            // pm adds 12 to 1 to 11; 12am becomes 0; 12pm stays 12.
            if (ampm == 2 && hour < 12) {
                hour += 12;
            } else if (ampm == 1 && hour == 12) {
                hour = 0;
            } else if (ampm == 0) {
                // Without am/pm the period word decides, e.g. 下午3点 is 15.
                hour = adjustHourByPeriod(hour, period);
            }
            // 24 (24点 or 晚上12点) is 0:00 of the next day.
            if (hour == 24) {
                hour = 0;
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            timeSet = true;
        } else if (period != null) {
            // A period without a clock time takes its default hour at minute 0: 明天下午 is tomorrow
            // at 15:00.
            hour = defaultHourOfPeriod(period);
            timeSet = true;
        }
        if (timeSet) {
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
        }

        // A clock time alone that has passed today: first the afternoon, then tomorrow.
        if (timeSet && !dateSet && !keepPastTime && cal.getTimeInMillis() <= now) {
            // e.g. at 10:00 a bare 8点 first tries 20:00 today and keeps it; at 21:00 that has also
            // passed, so it becomes 8:00 tomorrow.
            if (ampm == 0 && period == null && hour < 12) {
                cal.add(Calendar.HOUR_OF_DAY, 12);
            }
            if (cal.getTimeInMillis() <= now) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
                if (ampm == 0 && period == null && hour < 12) {
                    cal.add(Calendar.HOUR_OF_DAY, -12);
                }
            }
        }
        return cal;
    }

    /**
     * SHIFT_UPCOMING: the next such day from today on (today included); SHIFT_LAST_WEEK: that day
     * of last week; 0: of this week; 1: of next week; 2: of the week after. Weeks start on Monday.
     */
    private static void moveToWeekday(Calendar cal, int weekday, int shift) {
        if (shift == SHIFT_UPCOMING) {
            // Moves forward 0 to 6 days, today included: Friday (6) from Wednesday (4) is 2 days
            // on.
            int diff = (weekday - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7;
            cal.add(Calendar.DAY_OF_MONTH, diff);
            return;
        }
        int weeks = shift == SHIFT_LAST_WEEK ? -1 : shift;
        // Monday-based index 0 to 6: Sunday (1) gives 6, Monday (2) gives 0.
        int todayIndex = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int targetIndex = (weekday + 5) % 7;
        // e.g. 下周一 on a Wednesday: 0 - 2 + 7 = 5 days ahead.
        cal.add(Calendar.DAY_OF_MONTH, targetIndex - todayIndex + 7 * weeks);
    }

    private static Calendar startOfDay(Calendar cal) {
        Calendar c = (Calendar) cal.clone();
        clearTime(c);
        return c;
    }

    private static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    // ---------------------------------------------------------------- words

    private static int toInt(String s) {
        // A missing group or unparseable text gives 0, which callers treat as not given.
        if (s == null || s.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int weekShiftOf(String prefix) {
        if (prefix == null) {
            return SHIFT_UPCOMING;
        }
        switch (prefix) {
            case "下下":
                return 2;
            case "下":
                return 1;
            case "上":
                return SHIFT_LAST_WEEK;
            default:
                // 这 and 本 mean this week (0).
                return 0;
        }
    }

    private static int weekdayOf(char c) {
        switch (c) {
            case '一':
            case '1':
                return Calendar.MONDAY;
            case '二':
            case '2':
                return Calendar.TUESDAY;
            case '三':
            case '3':
                return Calendar.WEDNESDAY;
            case '四':
            case '4':
                return Calendar.THURSDAY;
            case '五':
            case '5':
                return Calendar.FRIDAY;
            case '六':
            case '6':
                return Calendar.SATURDAY;
            default:
                return Calendar.SUNDAY;
        }
    }

    private static int weekdayOfEn(String day) {
        // The first three letters identify the day for full and short names alike, e.g. thurs
        // gives thu.
        String d = day.substring(0, 3);
        switch (d) {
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

    private static int monthOf(String name) {
        String n = name.toLowerCase(Locale.ENGLISH).substring(0, 3);
        String all = "janfebmaraprmayjunjulaugsepoctnovdec";
        // Index of the three letters in the packed list, divided by 3, plus 1: sep at index 24
        // gives 9.
        return all.indexOf(n) / 3 + 1;
    }

    private static int unitOf(String unit) {
        switch (unit) {
            case "分钟":
            case "分":
                return UNIT_MINUTE;
            case "小时":
            case "钟头":
                return UNIT_HOUR;
            case "天":
            case "日":
                return UNIT_DAY;
            case "周":
            case "星期":
            case "礼拜":
                return UNIT_WEEK;
            case "个月":
            case "月":
                return UNIT_MONTH;
            default:
                // 年 is the only unit left here.
                return UNIT_YEAR;
        }
    }

    private static int unitOfEn(String unit) {
        // min is checked before mo, so minutes and months are told apart.
        if (unit.startsWith("min")) {
            return UNIT_MINUTE;
        } else if (unit.startsWith("h")) {
            return UNIT_HOUR;
        } else if (unit.startsWith("d")) {
            return UNIT_DAY;
        } else if (unit.startsWith("w")) {
            return UNIT_WEEK;
        } else if (unit.startsWith("mo")) {
            return UNIT_MONTH;
        }
        return UNIT_YEAR;
    }

    private static int numberOfEn(String num) {
        String[] words = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine",
                "ten", "eleven", "twelve"};
        for (int i = 0; i < words.length; i++) {
            if (words[i].equals(num)) {
                return i;
            }
        }
        if (num.equals("a") || num.equals("an")) {
            return 1;
        }
        // Digit strings fall through to toInt.
        return toInt(num);
    }

    private static int ampmOf(String s) {
        if (s == null) {
            return 0;
        }
        // a.m. and p.m. go by their first letter like am and pm.
        return s.startsWith("p") ? 2 : 1;
    }
}
