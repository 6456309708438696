/*
 * Extracts start and end times, an advance reminder and repeat rules from free task text into a
 * TimeInfo. parseTime and parseTimeWithBase return null when date recognition is off in settings,
 * the input is empty or NaturalDateParser finds nothing. Otherwise the first match becomes the
 * start, the first usable later match the end, and parseAdvanceNotice then derives a reminder from
 * that start. parseTime keeps the parser's dates, while parseTimeWithBase moves bare clock times
 * onto the day of a given base time. parseRepeat fills repeat fields of a TimeInfo the caller
 * passes in.
 */
package com.welrovel.todolist.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.entity.TimeInfo;
import com.welrovel.todolist.utils.DateUtils;

import timenlp.NaturalDateParser;
import timenlp.TextNormalizer;
import timenlp.TimeMatch;
import timenlp.TimeTextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间解析工具类
 */
public class TaskTimeParser {

    private static TaskTimeParser instance;

    /**
     * Lazily creates one shared parser; the class keeps no state between calls, so each call works
     * only on its arguments.
     */
    public static TaskTimeParser getInstance() {
        if (instance == null) {
            instance = new TaskTimeParser();
        }
        return instance;
    }

    /**
     * 是否为数字
     */
    private boolean isNumeric(String str) {
        // The first pattern accepts decimals such as 1.5, -0.25 or .0; the second accepts integers
        // such as -12 or 0.
        return str.matches("^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$")
                //整数数值
                || str.matches("^(-?[1-9]\\d*)|0$");
    }

    public void parseAdvanceNotice(TimeInfo timeInfo, String input) {
        // Runs only when the text contains 提前 and a start time is already set, since the reminder
        // is measured back from that start; otherwise timeInfo is left untouched.
        if (!TextUtils.isEmpty(input) && input.contains("提前") && timeInfo.getStartTime() != 0) {
            input = TextNormalizer.normalize(input);
            System.out.println(input);
            Pattern pattern = Pattern.compile("\\u63d0\\u524d(\\d{1,2}\\u5929|\\d{1,2}\\u5c0f\\u65f6|\\d{1,2}\\u5206\\u949f|\\d{1,2}\\u5206)+(\\u63d0\\u9192\\u6211|\\u63d0\\u9192)?");
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                // For a match 提前1天2小时提醒我, original becomes 1天2小时, giving day 1, hours 2, minutes
                // 0; 提醒我 is removed before 提醒 so no stray 我 remains.
                String original = Objects.requireNonNull(matcher.group(0)).replace("提前", "").replace("提醒我", "").replace("提醒", "");

                // 提取天
                Matcher dayMatcher = Pattern.compile("\\d{1,2}\\u5929").matcher(original);
                // Only the first count of each unit is read, and each count has at most two
                // digits, so every value lies in 0-99.
                int day = dayMatcher.find() ? Integer.parseInt(Objects.requireNonNull(dayMatcher.group(0)).replace("天", "")) : 0;

                // 提取小时
                Matcher hourMatcher = Pattern.compile("\\d{1,2}\\u5c0f\\u65f6").matcher(original);
                int hours = hourMatcher.find() ? Integer.parseInt(Objects.requireNonNull(hourMatcher.group(0)).replace("小时", "")) : 0;

                // 提取分钟
                int minutes = 0;
                Matcher minuteMatcher = Pattern.compile("\\d{1,2}\\u5206\\u949f").matcher(original);
                if (minuteMatcher.find()) {
                    minutes = Integer.parseInt(Objects.requireNonNull(minuteMatcher.group(0)).replace("分钟", ""));
                } else {
                    minuteMatcher = Pattern.compile("\\d{1,2}\\u5206").matcher(original);
                    if (minuteMatcher.find()) {
                        minutes = Integer.parseInt(Objects.requireNonNull(minuteMatcher.group(0)).replace("分", ""));
                    }
                }

                long timeAdjustment = timeInfo.getStartTime();
                if (day != 0) {
                    // The int part reaches at most 99*24*60*60 = 8,553,600 before 1000L widens it
                    // to long. For 1天2小时 the notice time is start - 86,400,000 - 7,200,000 = start
                    // - 93,600,000 ms.
                    timeAdjustment -= day * 24 * 60 * 60 * 1000L;
                }
                if (hours != 0) {
                    timeAdjustment -= hours * 60 * 60 * 1000L;
                }
                if (minutes != 0) {
                    timeAdjustment -= minutes * 60 * 1000L;
                }

                // noticeMsg keeps only the counted units, while originNoticeMsg keeps the whole
                // matched phrase including its 提前 and 提醒 words.
                timeInfo.setNoticeDay(day);
                timeInfo.setNoticeHour(hours);
                timeInfo.setNoticeMinute(minutes);
                timeInfo.setNoticeTime(timeAdjustment);
                timeInfo.setNoticeMsg(original);
                timeInfo.setOriginNoticeMsg(matcher.group(0));
            }
        }

    }

    /**
     * 解析重复
     */
    public void parseRepeat(TimeInfo timeInfo, String input) {
        // Branches are tried in order and the first that matches wins, so text holding both the
        // every_day string and a weekly phrase is treated as daily.
        if (TextUtils.isEmpty(input)) {
            return;
        }
        if (input.contains(MyApplication.getInstance().getString(R.string.every_day))) {
            // 每天
            timeInfo.setRepeatMsg(MyApplication.getInstance().getString(R.string.every_day));
            TaskRepeat taskRepeat = new TaskRepeat(MyApplication.getInstance().getString(R.string.every_day), TaskRepeat.MODE_EVERY_DAY);
            timeInfo.setTaskRepeat(taskRepeat);
            // Start and end indices mark the repeat phrase inside input; this branch fixes the
            // span at two characters, the others use the match length.
            timeInfo.setStartRepeatIndex(input.indexOf(MyApplication.getInstance().getString(R.string.every_day)));
            timeInfo.setEndRepeatIndex(timeInfo.getStartRepeatIndex() + 2);
        } else if (Pattern.compile("\\u6bcf\\d{1,2}\\u5929").matcher(input).find()) {
            // 每x天
            Pattern pattern = Pattern.compile("\\u6bcf\\d{1,2}\\u5929");
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                String repeatMsg = matcher.group(0);
                if (repeatMsg != null) {
                    timeInfo.setRepeatMsg(repeatMsg);
                    TaskRepeat taskRepeat = new TaskRepeat(repeatMsg, TaskRepeat.MODE_EVERY_DAY);
                    // 每3天 gives daily mode with interval 3.
                    taskRepeat.setInterval(Integer.parseInt(repeatMsg.replace("每", "").replace("天", "")));
                    timeInfo.setTaskRepeat(taskRepeat);
                    timeInfo.setStartRepeatIndex(input.indexOf(repeatMsg));
                    timeInfo.setEndRepeatIndex(timeInfo.getStartRepeatIndex() + repeatMsg.length());
                }
            }
        } else if (Pattern.compile("\\u6bcf\\u5468(\\u4e00|\\u4e8c|\\u4e09|\\u56db|\\u4e94|\\u516d|\\u65e5)+").matcher(input).find()) {
            // 每周 (每周(一|二|三|四|五|六|日)+)
            Pattern pattern = Pattern.compile("\\u6bcf\\u5468(\\u4e00|\\u4e8c|\\u4e09|\\u56db|\\u4e94|\\u516d|\\u65e5)+");
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                String repeatMsg = matcher.group(0);
                if (repeatMsg != null) {
                    timeInfo.setRepeatMsg(repeatMsg);
                    TaskRepeat taskRepeat = new TaskRepeat(repeatMsg, TaskRepeat.MODE_EVERY_WEEK);
                    List<Integer> weeks = new ArrayList<>();
                    // Weekdays are added in the fixed order 一 to 日 whatever the input order, each
                    // at most once: 每周三一 yields the index for 一 then the one for 三.
                    if (repeatMsg.contains("一")) {weeks.add(DateUtils.parseWeekdayIndex("一"));}
                    if (repeatMsg.contains("二")) {weeks.add(DateUtils.parseWeekdayIndex("二"));}
                    if (repeatMsg.contains("三")) {weeks.add(DateUtils.parseWeekdayIndex("三"));}
                    if (repeatMsg.contains("四")) {weeks.add(DateUtils.parseWeekdayIndex("四"));}
                    if (repeatMsg.contains("五")) {weeks.add(DateUtils.parseWeekdayIndex("五"));}
                    if (repeatMsg.contains("六")) {weeks.add(DateUtils.parseWeekdayIndex("六"));}
                    if (repeatMsg.contains("日")) {weeks.add(DateUtils.parseWeekdayIndex("日"));}
                    taskRepeat.setWeekdays(weeks);

                    timeInfo.setTaskRepeat(taskRepeat);
                    timeInfo.setStartRepeatIndex(input.indexOf(repeatMsg));
                    timeInfo.setEndRepeatIndex(timeInfo.getStartRepeatIndex() + repeatMsg.length());
                }
            }
        } else if (Pattern.compile("\\u6bcf\\u6708\\d{1,2}\\u53f7").matcher(input).find()) {
            // 每月 (每月\d{1,2}号)
            Pattern pattern = Pattern.compile("\\u6bcf\\u6708\\d{1,2}\\u53f7");
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                String repeatMsg = matcher.group(0);
                if (repeatMsg != null) {
                    timeInfo.setRepeatMsg(repeatMsg);
                    TaskRepeat taskRepeat = new TaskRepeat(repeatMsg, TaskRepeat.MODE_EVERY_MONTH);
                    List<Integer> months = new ArrayList<>();
                    // 每月15号 gives monthDays [15]; one phrase yields exactly one day.
                    months.add(Integer.parseInt(repeatMsg.replace("每月", "").replace("号", "")));
                    taskRepeat.setMonthDays(months);

                    timeInfo.setTaskRepeat(taskRepeat);
                    timeInfo.setStartRepeatIndex(input.indexOf(repeatMsg));
                    timeInfo.setEndRepeatIndex(timeInfo.getStartRepeatIndex() + repeatMsg.length());
                }
            }
        }
    }

    /**
     * 解析时间
     */
    public TimeInfo parseTime(String input) {

        // 未开启自动识别日期
        if (!ConfigSettingAction.isRecognizeDate()) {
            return null;
        }

        if (!TextUtils.isEmpty(input)) {
            List<TimeMatch> matchList = NaturalDateParser.parse(input);
            if (matchList == null || matchList.isEmpty()) {
                return null;
            }

            TimeInfo timeInfo = new TimeInfo();
            boolean hasCorrected = false; // 标记是否已经修正过时间

            // The loop stops at the first accepted end, so any matches after it are ignored.
            for (TimeMatch timeMatch : matchList) {
                // While no start is set, the match becomes the start: the full-width colon form is
                // tried first so input 8：30 still locates the parser's 8:30, then the raw
                // expression, then TimeTextUtils.matchExpression.
                if (timeInfo.getStartTime() == 0) {
                    // 第一个识别结果作为开始时间
                    if (input.contains(timeMatch.getExpression().replace(":", "："))) {
                        timeInfo.setStartExpression(timeMatch.getExpression().replace(":", "："));
                    } else if (input.contains(timeMatch.getExpression())) {
                        timeInfo.setStartExpression(timeMatch.getExpression());
                    } else {
                        // 识别出的表达式与原文不一致时，从原文中匹配
                        String s = TimeTextUtils.matchExpression(input, timeMatch.getExpression());
                        LogUtils.d("sssss", input, timeMatch.getExpression(), s);
                        timeInfo.setStartExpression(s);
                    }
                    timeInfo.setStartMsg(timeMatch.getMessage());
                    timeInfo.setStartTime(timeMatch.getDate().getTime());
                    // At 10:00, 8点 parses to 08:00 today, already past, so 43,200,000 ms (12 h) is
                    // added, giving 20:00. Exact midnight and expressions with 上午 or 早上 are never
                    // shifted.
                    if (timeInfo.getStartExpression() != null
                            && TimeUtils.isToday(timeInfo.getStartTime())
                            && timeInfo.getStartTime() < System.currentTimeMillis()
                            && !timeInfo.getStartExpression().contains("上午")
                            && !timeInfo.getStartExpression().contains("早上")
                            && timeInfo.getStartTime() < DateUtils.withTimeOfDay(timeInfo.getStartTime(), 12, 0, 0)
                            && timeInfo.getStartTime() > DateUtils.withTimeOfDay(timeInfo.getStartTime(), 0, 0 ,0)
                    ){
                        // 今天已过去且未注明上午的上午时间，按下午处理
                        timeInfo.setStartTime(timeInfo.getStartTime() + 43200000L);
                        // Lets a later end that now falls before the shifted start be shifted as
                        // well.
                        hasCorrected = true;
                    }
                } else {
                    // 只处理大于起始时间的结束时间
                    if (timeMatch.getDate().getTime() > timeInfo.getStartTime()) {
                        if (input.contains(timeMatch.getExpression().replace(":", "："))) {
                            timeInfo.setEndExpression(timeMatch.getExpression().replace(":", "："));
                        } else if (input.contains(timeMatch.getExpression())) {
                            timeInfo.setEndExpression(timeMatch.getExpression());
                        } else {
                            timeInfo.setEndExpression(TimeTextUtils.matchExpression(input, timeMatch.getExpression()));
                        }
                        timeInfo.setEndMsg(timeMatch.getMessage());
                        if (DateUtils.isMidnightTime(timeMatch.getDate().getTime())) {
                            // 零点时结束时间设置为下一天的零点
                            timeInfo.setEndTime(DateUtils.getDayEndMillis(timeMatch.getDate().getTime()) + 1);
                        } else {
                            timeInfo.setEndTime(timeMatch.getDate().getTime());
                        }
                        break; // 找到有效的结束时间后退出循环
                    } else if (hasCorrected && timeMatch.getDate().getTime() < timeInfo.getStartTime()){
                        timeInfo.setEndExpression(timeMatch.getExpression());
                        timeInfo.setEndMsg(timeMatch.getMessage());
                        if (timeMatch.getDate().getTime() < DateUtils.withTimeOfDay(timeInfo.getStartTime(), 12, 0 ,0))
                            timeInfo.setEndTime(timeMatch.getDate().getTime() + 43200000L);
                        break;
                    }
                }
            }
            // The reminder is measured from the final start, after any afternoon shift.
            parseAdvanceNotice(timeInfo, input);
            LogUtils.d("sssss", timeInfo.toString());
            return timeInfo;
        }
        return null;
    }
    /**
     * 以给定日期为基准解析时间
     */
    public TimeInfo parseTimeWithBase(String input, long defaultTime) {

        // 未开启自动识别日期
        if (!ConfigSettingAction.isRecognizeDate()) {
            return null;
        }

        // Same null rules as parseTime, but bare clock times land on defaultTime's day rather than
        // the parser's, and there is no afternoon shift.
        if (!TextUtils.isEmpty(input)) {
            List<TimeMatch> matchList = NaturalDateParser.parse(input);
            if (matchList == null || matchList.size() <= 0) {
                return null;
            }
            TimeInfo timeInfo = new TimeInfo();
            // Holds the parser's own start instant; later matches are compared with it rather than
            // with the re-anchored start, so the comparison stays on the parser's timeline.
            long timeCache = 0L;
            for (TimeMatch timeMatch : matchList) {
                LogUtils.d("sssss", timeMatch.toString());
                if (timeInfo.getStartTime() == 0) {
                    timeCache = timeMatch.getDate().getTime();
                    // Unlike parseTime, the raw expression is tried before the full-width colon
                    // form.
                    if (input.contains(timeMatch.getExpression())){
                        timeInfo.setStartExpression(timeMatch.getExpression());
                    } else if (input.contains(timeMatch.getExpression().replace(":", "："))) {
                        timeInfo.setStartExpression(timeMatch.getExpression().replace(":", "："));
                    } else {
                        // 识别出的表达式与原文不一致时，从原文中匹配
                        String s = TimeTextUtils.matchExpression(input, timeMatch.getExpression());
                        LogUtils.d("sssss", input, timeMatch.getExpression(), s);
                        timeInfo.setStartExpression(s);
                    }

                    // An expression containing 天, 日, 号, 周 or 月 names its own day, so the parser's
                    // instant is kept. Any other keeps only hour, minute and second on
                    // defaultTime's day: 下午3点 with a base on day D gives D at 15:00:00.
                    if (timeMatch.getExpression().contains("天")
                            || timeMatch.getExpression().contains("日")
                            || timeMatch.getExpression().contains("号")
                            || timeMatch.getExpression().contains("周")
                            || timeMatch.getExpression().contains("月")) {
                        timeInfo.setStartMsg(timeMatch.getMessage());
                        timeInfo.setStartTime(timeMatch.getDate().getTime());
                    } else {
                        long timestamp = DateUtils.withTimeOfDay(
                                defaultTime,
                                DateUtils.getHourOfDay(timeMatch.getDate().getTime()),
                                DateUtils.getMinuteOf(timeMatch.getDate().getTime()),
                                DateUtils.getSecondOf(timeMatch.getDate().getTime())
                        );
                        timeInfo.setStartMsg(TimeUtils.millis2String(timestamp));
                        timeInfo.setStartTime(timestamp);
                    }
                } else {
                    // Only the first match later than the raw start is used; both paths below
                    // break after handling it.
                    if (timeCache != 0L && timeMatch.getDate().getTime() > timeCache) {
                        if (input.contains(timeMatch.getExpression())){
                            timeInfo.setEndExpression(timeMatch.getExpression());
                        } else if (input.contains(timeMatch.getExpression().replace(":", "："))) {
                            timeInfo.setEndExpression(timeMatch.getExpression().replace(":", "："));
                        } else {
                            timeInfo.setEndExpression(TimeTextUtils.matchExpression(input, timeMatch.getExpression()));
                        }
                        // A bare clock end goes onto defaultTime's day and ends the loop at once,
                        // skipping the midnight and after-start checks below.
                        if (!timeMatch.getExpression().contains("天")
                                && !timeMatch.getExpression().contains("日")
                                && !timeMatch.getExpression().contains("号")
                                && !timeMatch.getExpression().contains("周")
                                && !timeMatch.getExpression().contains("月")) {
                            long timestamp = DateUtils.withTimeOfDay(
                                    defaultTime,
                                    DateUtils.getHourOfDay(timeMatch.getDate().getTime()),
                                    DateUtils.getMinuteOf(timeMatch.getDate().getTime()),
                                    DateUtils.getSecondOf(timeMatch.getDate().getTime())
                            );
                            timeInfo.setEndMsg(TimeUtils.millis2String(timestamp));
                            timeInfo.setEndTime(timestamp);
                            break;
                        }

                        long defaultTimeStamp;
                        // Relative ends keep their day offset from the start: for 今天9点到明天10点 the
                        // parser puts the end one day after the start, so it becomes defaultTime's
                        // day plus one day at 10:00. Other dated ends use the parser's own day.
                        if (timeMatch.getExpression().contains("后") || timeMatch.getExpression().contains("天")) {
                            defaultTimeStamp = DateUtils.getDayStartMillis(defaultTime);
                            defaultTimeStamp += (DateUtils.getDayStartMillis(timeMatch.getDate().getTime()) - DateUtils.getDayStartMillis(timeCache));
                        } else {
                            defaultTimeStamp = DateUtils.getDayStartMillis(timeMatch.getDate().getTime());
                        }
                        long timestamp = DateUtils.withTimeOfDay(
                                defaultTimeStamp,
                                DateUtils.getHourOfDay(timeMatch.getDate().getTime()),
                                DateUtils.getMinuteOf(timeMatch.getDate().getTime()),
                                DateUtils.getSecondOf(timeMatch.getDate().getTime())
                        );
                        if (DateUtils.isMidnightTime(timestamp)) {
                            timeInfo.setEndTime(DateUtils.getDayEndMillis(timestamp) + 1);
                        } else {
                            timeInfo.setEndTime(timestamp);
                        }
                        // The check uses the unadjusted timestamp; an end not after the start is
                        // cleared to 0 while its expression stays set.
                        if (timestamp > timeInfo.getStartTime()) {
                            timeInfo.setEndMsg(TimeUtils.millis2String(timestamp));
                        } else {
                            timeInfo.setEndTime(0L);
                        }
                        break;
                    }
                }
            }
            // The reminder is measured back from the re-anchored start.
            parseAdvanceNotice(timeInfo, input);
            LogUtils.d("sssss", timeInfo.toString());
            return timeInfo;
        }
        return null;
    }

}
