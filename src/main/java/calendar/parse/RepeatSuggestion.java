/*
 * Mutable description of a suggested repeat rule. It holds the type and interval, plus the
 * weekday, month-day, year month and day, week-of-month, day-of-month, lunar and leap-month values
 * that a rule of each type may use. The defaults describe no repeat: type NONE, interval 1, empty
 * lists and zeros. RecognizeResult2.hasSchedule counts a suggestion only when its type is not
 * NONE.
 */
package calendar.parse;

import java.util.ArrayList;
import java.util.List;

public class RepeatSuggestion
{
	public static enum RepeatType
	{
		NONE, DAILY, WEEKLY, MONTHLY, YEARLY
	}

	private String expression;
	private RepeatType type = RepeatType.NONE;
	/**
	 * Defaults to 1. The setter does no check, so 0 or negative values are stored as given.
	 */
	private int interval = 1;
	/**
	 * The getters hand out these live lists. The setters replace them with the caller's list
	 * instead of copying it.
	 */
	private List<Integer> weekdays = new ArrayList<>();
	private List<Integer> monthDays = new ArrayList<>();
	private int yearMonth;
	private int yearDay;

	private boolean lunarRepeat;

	private int weekOfMonth;

	private int dayOfMonth;

	private boolean leapMonth;

	/**
	 * Keeps every default, so the suggestion means no repeat.
	 */
	public RepeatSuggestion()
	{
	}

	public RepeatSuggestion(RepeatType type)
	{
		this.type = type;
	}

	/**
	 * Only type and lunarRepeat are set; every other field keeps its default.
	 */
	public RepeatSuggestion(RepeatType type, boolean lunarRepeat)
	{
		this.type = type;
		this.lunarRepeat = lunarRepeat;
	}

	public String getExpression()
	{
		return expression;
	}

	public int getInterval()
	{
		return interval;
	}

	public int getWeekOfMonth()
	{
		return weekOfMonth;
	}

	public int getDayOfMonth()
	{
		return dayOfMonth;
	}

	public List<Integer> getMonthDays()
	{
		return monthDays;
	}

	public RepeatType getType()
	{
		return type;
	}

	public List<Integer> getWeekdays()
	{
		return weekdays;
	}

	public int getYearDay()
	{
		return yearDay;
	}

	public int getYearMonth()
	{
		return yearMonth;
	}

	public boolean isLeapMonth()
	{
		return leapMonth;
	}

	public boolean isLunarRepeat()
	{
		return lunarRepeat;
	}

	public void setExpression(String expression)
	{
		this.expression = expression;
	}

	public void setInterval(int interval)
	{
		this.interval = interval;
	}

	public void setWeekOfMonth(int weekOfMonth)
	{
		this.weekOfMonth = weekOfMonth;
	}

	public void setLeapMonth(boolean leapMonth)
	{
		this.leapMonth = leapMonth;
	}

	public void setDayOfMonth(int dayOfMonth)
	{
		this.dayOfMonth = dayOfMonth;
	}

	public void setLunarRepeat(boolean lunarRepeat)
	{
		this.lunarRepeat = lunarRepeat;
	}

	public void setMonthDays(List<Integer> monthDays)
	{
		this.monthDays = monthDays;
	}

	public void setType(RepeatType type)
	{
		this.type = type;
	}

	public void setWeekdays(List<Integer> weekdays)
	{
		this.weekdays = weekdays;
	}

	@Override
	public String toString()
	{
		// weekOfMonth, dayOfMonth and leapMonth are left out of this text.
		return "RepeatSuggestion{" +
			   "type=" + type +
			   ", lunarRepeat=" + lunarRepeat +
			   ", expression='" + expression + '\'' +
			   ", interval=" + interval +
			   ", weekdays=" + weekdays +
			   ", monthDays=" + monthDays +
			   ", yearMonth=" + yearMonth +
			   ", yearDay=" + yearDay +
			   '}';
	}

	public void setYearDay(int yearDay)
	{
		this.yearDay = yearDay;
	}

	public void setYearMonth(int yearMonth)
	{
		this.yearMonth = yearMonth;
	}
}
