/*
 * Turns free task text into a recognize result holding a repeat rule, start and end times and
 * reminders, along with the title with the recognized phrases cut out. Each parse entry point
 * routes to the embedded TimeRecognizer while the enabled flag is set, and otherwise to the
 * TaskTimeParser singleton. Recognizer-based date parsing returns null when the date-recognition
 * setting is off. recognize parses the repeat first so that its next occurrence can serve as the
 * base time for the date parse, then builds notices from the parsed time, strips the matched
 * expressions and tidies what is left of the title.
 */
package com.welrovel.todolist.manager;

import android.text.TextUtils;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.entity.RecognizeResult;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.entity.TimeInfo;
import com.welrovel.todolist.recognize.TimeRecognizer;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskTimeParser2 {

    /**
     * Read only by isRecognizerEnabled; while it is true, every routing method takes the
     * TimeRecognizer branch.
     */
    private static final boolean ENABLED = true;

    /**
     * volatile pairs with the double-checked locking in getInstance, so a thread that sees a
     * non-null instance also sees it fully constructed.
     */
    private static volatile TaskTimeParser2 instance;
    /**
     * One recognizer, shared by every caller through the singleton.
     */
    private final TimeRecognizer recognizer = new TimeRecognizer();

    public static TaskTimeParser2 getInstance() {
        if (instance == null) {
            synchronized (TaskTimeParser2.class) {
                if (instance == null) {
                    instance = new TaskTimeParser2();
                }
            }
        }
        return instance;
    }

    public void parseAdvanceNotice(TimeInfo timeInfo, String content) {
        if (isRecognizerEnabled()) {
            recognizer.parseAdvanceNotice(timeInfo, content);
        } else {
            TaskTimeParser.getInstance().parseAdvanceNotice(timeInfo, content);
        }
    }

    public void parseRepeat(TimeInfo timeInfo, String content) {
        if (isRecognizerEnabled()) {
            recognizer.parseRepeat(timeInfo, content);
        } else {
            TaskTimeParser.getInstance().parseRepeat(timeInfo, content);
        }
    }

    /**
     * Only the recognizer branch consults the date-recognition setting; the fallback parser runs
     * regardless of it.
     */
    public TimeInfo parseTimeInfo(String content) {
        if (isRecognizerEnabled()) {
            if (!ConfigSettingAction.isRecognizeDate()) {
                return null;
            }
            return recognizer.parseTime(content);
        }
        return TaskTimeParser.getInstance().parseTime(content);
    }

    public TimeInfo parseTimeInfoWithRepeat(String content, long upcomingTime) {
        if (isRecognizerEnabled()) {
            if (!ConfigSettingAction.isRecognizeDate()) {
                return null;
            }
            return recognizer.parseTimeWithBase(content, upcomingTime);
        }
        return TaskTimeParser.getInstance().parseTimeWithBase(content, upcomingTime);
    }

    /**
     * The fallback branch makes the same parseTimeWithBase call as parseTimeInfoWithRepeat; only
     * the recognizer branch uses a separate from-anchor parse.
     */
    public TimeInfo parseTimeInfoFrom(String content, long anchorTime) {
        if (isRecognizerEnabled()) {
            if (!ConfigSettingAction.isRecognizeDate()) {
                return null;
            }
            return recognizer.parseTimeFrom(content, anchorTime);
        }
        return TaskTimeParser.getInstance().parseTimeWithBase(content, anchorTime);
    }

    public RecognizeResult recognize(String content) {
        RecognizeResult recognizeResult = new RecognizeResult();
        // The title defaults to the raw content, so empty input or text with nothing recognized
        // comes back unchanged, with hasResult left untouched.
        recognizeResult.setCleanedTitle(content);
        if (TextUtils.isEmpty(content)) {
            return recognizeResult;
        }

        TimeInfo taskRepeatInfo = new TimeInfo();
        parseRepeat(taskRepeatInfo, content);
        TaskTime taskTime = null;
        long upcomingTime = 0L;
        // When a repeat is found, the start time becomes its next occurrence, and the repeat
        // phrase is cut out by index range before the date parse. If the indexes are out of range,
        // removeRange leaves the text as it is.
        if (taskRepeatInfo.getTaskRepeat() != null) {
            taskTime = new TaskTime();
            taskTime.setTaskRepeat(taskRepeatInfo.getTaskRepeat());
            taskTime.setStartTime(RepeatTaskManager.getInstance().getUpcomingRepeatTime(taskRepeatInfo.getTaskRepeat()));
            upcomingTime = taskTime.getStartTime();
            content = removeRange(content,
                    taskRepeatInfo.getStartRepeatIndex(),
                    taskRepeatInfo.getEndRepeatIndex());
        }

        TimeInfo timeInfo;
        // Zero means no repeat set a base time, so a plain parse is used; otherwise the date is
        // parsed relative to the upcoming repeat time.
        if (upcomingTime == 0L) {
            timeInfo = parseTimeInfo(content);
        } else {
            timeInfo = parseTimeInfoWithRepeat(content, upcomingTime);
        }

        if (timeInfo != null) {
            if (taskTime == null) {
                taskTime = new TaskTime();
            }
            // A recognized time overwrites the start time that was taken from the repeat.
            taskTime.setStartTime(timeInfo.getStartTime());
            taskTime.setEndTime(timeInfo.getEndTime());

            List<TaskNotice> taskNotices = new ArrayList<>();
            // Notice rules: with no explicit notice time, a start that is not midnight gets an
            // on-time advance-mode notice. A midnight start gets one only when flagged on-time,
            // and that notice is fixed-mode, labelled with the formatted date. A positive notice
            // time gives an advance notice with its day, hour and minute offsets. For example, a
            // start at 09:30 with notice time 0 gives one advance notice at 09:30, while 00:00
            // without the on-time flag gives none.
            if (timeInfo.getNoticeTime() == 0
                    && (!DateUtils.isMidnightTime(timeInfo.getStartTime()) || timeInfo.isOnTimeNotice())) {
                if (DateUtils.isMidnightTime(timeInfo.getStartTime())) {
                    taskNotices.add(new TaskNotice(
                            TaskNotice.MODE_FIXED,
                            timeInfo.getStartTime(),
                            DateUtils.formatDateWithOptionalTime(timeInfo.getStartTime())));
                } else {
                    taskNotices.add(new TaskNotice(
                            TaskNotice.MODE_ADVANCE,
                            timeInfo.getStartTime(),
                            MyApplication.getContext().getString(R.string.timely_reminder)));
                }
            } else if (timeInfo.getNoticeTime() > 0) {
                TaskNotice taskNotice = new TaskNotice(
                        TaskNotice.MODE_ADVANCE,
                        timeInfo.getNoticeTime(),
                        MyApplication.getContext().getString(R.string.advance_info, timeInfo.getNoticeMsg()));
                taskNotice.setData(
                        timeInfo.getNoticeDay(),
                        timeInfo.getNoticeHour(),
                        timeInfo.getNoticeMinute());
                taskNotices.add(taskNotice);
            }
            // The notice list is set only when it is non-empty, which leaves TaskTime's own value
            // in place otherwise.
            if (!taskNotices.isEmpty()) {
                taskTime.setTaskNotices(taskNotices);
            }

            // Each call removes only the first occurrence, in the order end, start, then notice
            // phrase; any later repeats of the same words stay in the title.
            content = removeSubstring(content, timeInfo.getEndExpression());
            content = removeSubstring(content, timeInfo.getStartExpression());
            content = removeSubstring(content, timeInfo.getOriginNoticeMsg());
        }

        // A result counts as found when either a repeat or a time was recognized, and only then is
        // the title replaced by the cleaned text.
        if (taskTime != null) {
            recognizeResult.setHasResult(true);
            recognizeResult.setTaskTime(taskTime);
            recognizeResult.setCleanedTitle(cleanTitle(content));
        }
        return recognizeResult;
    }

    private boolean isRecognizerEnabled() {
        return ENABLED;
    }

    /**
     * Cuts out the first occurrence only; a null content, empty target or missing target returns
     * the content unchanged, e.g. "call mom tomorrow" minus "tomorrow" gives "call mom ".
     */
    private String removeSubstring(String content, String target) {
        if (content == null || TextUtils.isEmpty(target)) {
            return content;
        }
        int index = content.indexOf(target);
        if (index < 0) {
            return content;
        }
        return content.substring(0, index) + content.substring(index + target.length());
    }

    /**
     * The end index is exclusive, and any invalid range returns the content unchanged, e.g.
     * ("abcdef", 1, 3) gives "adef".
     */
    private String removeRange(String content, int start, int end) {
        if (content == null || start < 0 || end <= start || end > content.length()) {
            return content;
        }
        return content.substring(0, start) + content.substring(end);
    }

    /**
     * Strips leading and then trailing runs of the listed punctuation and whitespace, then a
     * leading run of 的 or 了, and trims again because that last cut can expose spaces, e.g. ", buy
     * milk." becomes "buy milk".
     */
    private String cleanTitle(String content) {
        if (content == null) {
            return "";
        }
        return content.trim()
                .replaceAll("^[，,、；;：:。.!！?？\\s]+", "")
                .replaceAll("[，,、；;：:。.!！?？\\s]+$", "")
                .replaceAll("^[的了]+", "")
                .trim();
    }
}
