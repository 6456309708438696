/*
 * Parses a task title in three passes that share one list of spans and one running confidence.
 * Repeats are found first in the normalized text, and their characters are blanked out in a copy
 * of the original title. Times are then parsed from that blanked copy, so their offsets already
 * point into the original title. Reminders are read from the normalized text, measured from the
 * chosen start time. Spans found in normalized text are mapped back through the same normalizer
 * instance, so the normalizer must stay the one that produced that text.
 */
package com.welrovel.todolist.recognize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import calendar.parse.MatchedSpan;
import calendar.parse.RecognizeResult2;
import calendar.parse.Reminder;
import model.TimeSegment;

/**
 * Second version of the title recogniser: reads start and end time, repeat rule and reminders
 * from a task title against a given "now" and gives the title without them, with a confidence.
 * Times, lunar dates and festivals come from {@link ChineseDateTimeParser}, repeats from {@link RepeatRecognizer}, reminders
 * from {@link ReminderRecognizer}; {@link TimeRangeRemover} tidies the title.
 */
public class TimeRecognizer2 {

    /**
     * The confidence is the highest level among the kinds found. For example, a repeat plus a date
     * with no clock time gives max(0.7, 0.8) = 0.8, and adding a reminder leaves it at 0.8.
     */
    private static final float CONFIDENCE_TIME = 0.9f;
    private static final float CONFIDENCE_DATE = 0.8f;
    private static final float CONFIDENCE_REPEAT = 0.7f;
    private static final float CONFIDENCE_REMINDER = 0.6f;

    private final RepeatRecognizer repeatRecognizer = new RepeatRecognizer();
    private final ReminderRecognizer reminderRecognizer = new ReminderRecognizer();
    private final TimeRangeRemover rangeRemover = new TimeRangeRemover();

    /**
     * Never returns null: a title with nothing recognised gives confidence 0, no reminders and
     * the title unchanged (an empty title for null input).
     */
    public RecognizeResult2 parseAt(String input, Calendar now) {
        RecognizeResult2 result = new RecognizeResult2();
        result.setRawTitle(input);
        result.setCleanedTitle(input == null ? "" : input);
        if (input == null || input.trim().isEmpty()) {
            return result;
        }
        Calendar base = now != null ? now : Calendar.getInstance();
        long nowMillis = base.getTimeInMillis();

        ChineseNumberNormalizer normalizer = new ChineseNumberNormalizer();
        String normalized = normalizer.normalize(input);
        List<MatchedSpan> spans = new ArrayList<>();
        float confidence = 0f;

        // 重复先识别，其文字在识别时间时以空格代替，"每周一"不会再被读作下周一
        List<RepeatRecognizer.RepeatResult> repeats = repeatRecognizer.parse(normalized, 0L, base);
        // A copy of the original characters, so blanking with spaces keeps the length and every
        // offset unchanged for the time parser.
        char[] timeText = input.toCharArray();
        if (!repeats.isEmpty()) {
            // Only the first repeat sets the rule, but every repeat still adds a span that can be
            // removed from the title.
            result.setRepeatSuggestion(repeats.get(0).rule);
            for (RepeatRecognizer.RepeatResult repeat : repeats) {
                // The repeat span indexes the normalized text, so it is mapped back before it is
                // used to blank the original copy.
                MatchedSpan span = toOriginal(normalizer, input, repeat.span, MatchedSpan.SpanType.REPEAT);
                spans.add(span);
                for (int i = span.getStart(); i < span.getEnd(); i++) {
                    timeText[i] = ' ';
                }
            }
            confidence = CONFIDENCE_REPEAT;
        }

        // 时间（含农历日期与节日）
        boolean lunar = false;
        List<ChineseDateTimeParser.DateTimeMatch> times = ChineseDateTimeParser.parse(new String(timeText), nowMillis, 0L, false);
        // This stays 0 when no time is found, and the reminder pass gets 0 as well.
        long startTime = 0L;
        if (!times.isEmpty()) {
            // Only the first match sets the start time, end time and all-day flag; every match
            // adds a span.
            ChineseDateTimeParser.DateTimeMatch match = times.get(0);
            startTime = match.time;
            result.setStartTime(match.time);
            if (match.endTime > 0) {
                result.setEndTime(match.endTime);
            }
            // A match without a clock time becomes an all-day item.
            result.setAllDay(!match.hasTime);
            confidence = Math.max(confidence, match.hasTime ? CONFIDENCE_TIME : CONFIDENCE_DATE);
            for (ChineseDateTimeParser.DateTimeMatch m : times) {
                MatchedSpan.SpanType type = m.festival ? MatchedSpan.SpanType.FESTIVAL
                        : (m.lunar ? MatchedSpan.SpanType.LUNAR : MatchedSpan.SpanType.TIME);
                // Time offsets come from the blanked copy of the original, so they index input
                // directly and need no mapping.
                spans.add(new MatchedSpan(m.start, m.end, input.substring(m.start, m.end), type));
                lunar = lunar || m.lunar;
            }
        }

        // 提醒：提前量以开始时间为准，没有开始时间时只识别时点提醒
        List<ReminderRecognizer.ReminderResult> reminders = reminderRecognizer.recognize(normalized, startTime, base);
        List<Reminder> reminderList = new ArrayList<>();
        for (ReminderRecognizer.ReminderResult reminder : reminders) {
            reminderList.add(reminder.trigger);
            spans.add(toOriginal(normalizer, input, reminder.span, MatchedSpan.SpanType.REMINDER));
        }
        result.setReminders(reminderList);
        if (!reminderList.isEmpty()) {
            confidence = Math.max(confidence, CONFIDENCE_REMINDER);
        }

        // 农历日期已换算为公历，这里只标记输入为农历
        result.setLunarInput(lunar);
        if (result.isLunarInput()) {
            result.setCalendarType(RecognizeResult2.CALENDAR_LUNAR);
        }

        result.setMatchedSpans(spans);
        result.setConfidence(confidence);
        // Confidence is above 0 only if a repeat, a time or a reminder was found, so an unmatched
        // title keeps the uncleaned text set at the start.
        if (confidence > 0) {
            List<TimeSegment> segments = new ArrayList<>();
            for (MatchedSpan span : spans) {
                // Only spans that report themselves removable are cut from the title.
                if (span.isRemovableFromTitle()) {
                    segments.add(new TimeSegment(span.getStart(), span.getEnd()));
                }
            }
            result.setCleanedTitle(rangeRemover.removeRangesAndTidy(input, segments, confidence));
        }
        return result;
    }

    /**
     * A span found in the normalized text, moved onto the original text.
     */
    private MatchedSpan toOriginal(ChineseNumberNormalizer normalizer, String input, MatchedSpan span, MatchedSpan.SpanType type) {
        // Returns a start and end pair in original-text offsets for the given normalized offsets.
        int[] range = normalizer.mapRange(span.getStart(), span.getEnd());
        return new MatchedSpan(range[0], range[1], input.substring(range[0], range[1]), type);
    }
}
