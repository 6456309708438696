/*
 * Mutable holder for the outcome of parsing a title. It carries the raw and cleaned title, start
 * and end times, all-day and calendar flags, reminders, a repeat suggestion, confidence, warnings
 * and the matched spans. The list fields start as empty ArrayLists. The getters return those live
 * lists, so callers can add to them in place. The setters store whatever list is passed, including
 * null.
 */
package calendar.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题解析结果
 */
public class RecognizeResult2
{
	/**
	 * These are the values kept in calendarType, which starts as solar (0).
	 */
	public static final int CALENDAR_LUNAR = 1;
	public static final int CALENDAR_SOLAR = 0;

	private boolean allDay;
	private float confidence;
	private int calendarType = CALENDAR_SOLAR;
	private long endTime;
	/**
	 * This flag is kept apart from calendarType, and no setter keeps the two in step.
	 */
	private boolean lunarInput;
	private List<MatchedSpan> matchedSpans = new ArrayList<>();
	private String rawTitle;
	private String cleanedTitle;
	private List<Reminder> reminders = new ArrayList<>();
	private RepeatSuggestion repeatSuggestion;
	private long startTime;
	private List<String> warnings = new ArrayList<>();

	public int getCalendarType()
	{
		return calendarType;
	}

	public String getCleanedTitle()
	{
		return cleanedTitle;
	}

	public float getConfidence()
	{
		return confidence;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public List<MatchedSpan> getMatchedSpans()
	{
		return matchedSpans;
	}

	public String getRawTitle()
	{
		return rawTitle;
	}

	public List<Reminder> getReminders()
	{
		return reminders;
	}

	public RepeatSuggestion getRepeatSuggestion()
	{
		return repeatSuggestion;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public List<String> getWarnings()
	{
		return warnings;
	}

	/**
	 * 是否识别出了日程信息（时间或重复规则）
	 */
	public boolean hasSchedule()
	{
		// A schedule counts when either time is positive, or when a repeat suggestion exists whose
		// type is not NONE. Example: start 0, end 0 and a null suggestion give false. So does a
		// suggestion of type NONE. A start of 1 gives true.
		return startTime > 0 || endTime > 0 || (repeatSuggestion != null && repeatSuggestion.getType() != RepeatSuggestion.RepeatType.NONE);
	}

	public boolean isAllDay()
	{
		return allDay;
	}

	public boolean isLunarInput()
	{
		return lunarInput;
	}

	public void setAllDay(boolean allDay)
	{
		this.allDay = allDay;
	}

	public void setCalendarType(int calendarType)
	{
		this.calendarType = calendarType;
	}

	public void setCleanedTitle(String cleanedTitle)
	{
		this.cleanedTitle = cleanedTitle;
	}

	public void setConfidence(float confidence)
	{
		this.confidence = confidence;
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public void setLunarInput(boolean lunarInput)
	{
		this.lunarInput = lunarInput;
	}

	public void setMatchedSpans(List<MatchedSpan> matchedSpans)
	{
		this.matchedSpans = matchedSpans;
	}

	public void setRawTitle(String rawTitle)
	{
		this.rawTitle = rawTitle;
	}

	public void setReminders(List<Reminder> reminders)
	{
		this.reminders = reminders;
	}

	public void setRepeatSuggestion(RepeatSuggestion repeatSuggestion)
	{
		this.repeatSuggestion = repeatSuggestion;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public void setWarnings(List<String> warnings)
	{
		this.warnings = warnings;
	}

	@Override
	public String toString()
	{
		// Prints every field; the lists and the repeat suggestion print through their own
		// toString.
		return "TitleParseResult{" +
			   "rawTitle='" + rawTitle + '\'' +
			   ", cleanedTitle='" + cleanedTitle + '\'' +
			   ", startTime=" + startTime +
			   ", endTime=" + endTime +
			   ", allDay=" + allDay +
			   ", calendarType=" + calendarType +
			   ", lunarInput=" + lunarInput +
			   ", reminders=" + reminders +
			   ", repeatSuggestion=" + repeatSuggestion +
			   ", confidence=" + confidence +
			   ", warnings=" + warnings +
			   ", matchedSpans=" + matchedSpans +
			   '}';
	}
}
