/*
 * Plain mutable record of one reminder, made of a mode, an absolute reminder time and a count of
 * advance minutes.
 */
package calendar.parse;

public class Reminder
{
	public static enum ReminderMode
	{
		ON_TIME, ADVANCE, FIXED
	}

	/**
	 * This stays 0 unless it is set through the three-argument constructor or its setter.
	 */
	private int advanceMinutes;
	private ReminderMode mode;
	private long reminderTime;

	/**
	 * Leaves the mode null and both numbers at 0.
	 */
	public Reminder()
	{
	}

	/**
	 * Leaves advanceMinutes at 0.
	 */
	public Reminder(ReminderMode mode, long reminderTime)
	{
		this.mode = mode;
		this.reminderTime = reminderTime;
	}

	public Reminder(ReminderMode mode, long reminderTime, int advanceMinutes)
	{
		this.mode = mode;
		this.reminderTime = reminderTime;
		this.advanceMinutes = advanceMinutes;
	}

	public int getAdvanceMinutes()
	{
		return advanceMinutes;
	}

	public ReminderMode getMode()
	{
		return mode;
	}

	public long getReminderTime()
	{
		return reminderTime;
	}

	public void setAdvanceMinutes(int advanceMinutes)
	{
		this.advanceMinutes = advanceMinutes;
	}

	public void setMode(ReminderMode mode)
	{
		this.mode = mode;
	}

	public void setReminderTime(long reminderTime)
	{
		this.reminderTime = reminderTime;
	}

	@Override
	public String toString()
	{
		// Prints all three fields.
		return "ReminderParseResult{" +
			   "mode=" + mode +
			   ", reminderTime=" + reminderTime +
			   ", advanceMinutes=" + advanceMinutes +
			   '}';
	}
}
