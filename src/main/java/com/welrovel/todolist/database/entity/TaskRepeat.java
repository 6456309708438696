/*
 * Holds one task's repeat rule as a LitePal row whose @Expose fields Gson can serialise, and which
 * can also be written to an Android Parcel. The int constants name the values that repeatMode,
 * startMode and endMode hold. The lists hold the chosen month days, the weekdays, and fixed solar
 * (long) or lunar (string) dates. The Parcel constructor and readFromParcel must read fields in
 * exactly the order writeToParcel writes them, and deepCopy copies the same fields, so a new field
 * has to be added in each of these places and considered for equals and toString.
 */
package com.welrovel.todolist.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.litepal.annotation.Column;

/**
 * repeatMode, startMode and endMode are plain ints. Nothing in this class checks that a stored
 * value matches one of the constants above, and the constants are read by value wherever they are
 * used. taskId is an indexed column, so rows can be looked up by the owning task.
 */
public class TaskRepeat extends BaseLitePal implements Parcelable {

    /**
     * 每日模式
     */
    public static int MODE_EVERY_DAY = 1;

    /**
     * 艾宾浩斯
     */
    public static int MODE_EBBINGHAUS = 8;

    /**
     * 习惯 每周X次 模式
     */
    public static int MODE_HABIT_NUM_WEEK = 11;

    /**
     * 习惯 每月X次 模式
     */
    public static int MODE_HABIT_NUM_MONTH = 12;

    /**
     * 习惯 每年X次 模式
     */
    public static int MODE_HABIT_NUM_YEAR = 13;

    /**
     * 习惯 无X次 模式
     */
    public static int MODE_HABIT_NONE = 15;

    /**
     * 完成后X天 模式
     */
    public static int MODE_COMPLETE_DAY = 8;

    /**
     * 完成后X个月 模式
     */
    public static int MODE_COMPLETE_MONTH = 10;

    /**
     * 完成后X周 模式
     */
    public static int MODE_COMPLETE_WEEK = 9;

    /**
     * 完成后X年 模式
     */
    public static int MODE_COMPLETE_YEAR = 14;

    /**
     * 每周模式
     */
    public static int MODE_EVERY_WEEK = 2;

    /**
     * 每月模式
     */
    public static int MODE_EVERY_MONTH = 3;

    /**
     * 每年模式
     */
    public static int MODE_EVERY_YEAR = 4;

    /**
     * 每工作日模式
     */
    public static int MODE_EVERY_WORK_DAY = 5;

    /**
     * 每工作日（含法定节假日）模式
     */
    public static int MODE_EVERY_WORK_DAY_LEGAL = 6;

    /**
     * 法定节假日 模式
     */
    public static int MODE_EVERY_LEGAL_HOLIDAYS = 7;

    /**
     * 无重复结束
     */
    public static int END_MODE_NEVER = 0;
    /**
     * 按重复次数结束
     */
    public static int END_MODE_NUM = 1;

    /**
     * 按重复日期结束
     */
    public static int END_MODE_DATE = 2;

    /**
     * 按周期性完成周期次数结束
     */
    public static int END_MODE_TIMES = 3;

    /**
     * 按完成时间点（与上次完成时间）重复
     */
    public static int START_MODE_COMPLETE = 1;

    /**
     * 按正常时间重复
     */
    public static int START_MODE_NORMAL = 2;

    /**
     * 按固定日期开始
     */
    public static int START_MODE_FIXED = 3;

    /**
     * 按按次总数到达时结束
     */
    public static int START_MODE_NUM = 4;

    /**
     * 任务 id
     */
    @Expose
    @Column(index = true)
    private long taskId;

    /**
     * 是否数据自身拥有的
     */
    @Expose
    public boolean self;

    /**
     * 重复msg
     */
    @Expose
    private String msg;

    /**
     * 重复模式
     * 1 每天
     * 2 每周
     * 3 每月
     * 4 每年
     * 5 每工作日
     * 6 每工作日（含法定节假日）
     */
    @Expose
    private int repeatMode;

    /**
     * 开始方式
     * 1 完成时间法
     * 2 正常时间法
     * 3 固定日期
     */
    @Expose
    private int startMode;

    /**
     * 当前数值 每多少周/月/年
     */
    @Expose
    private int interval;

    /**
     * 月 重复相关
     * 重复日期
     */
    @Expose
    private List<Integer> monthDays;

    /**
     * 周 重复相关
     * 每周相关星期
     */
    @Expose
    private List<Integer> weekdays;

    /**
     * 固定日期
     *
     * 公历日期
     */
    @Expose
    private List<Long> fixedDays;

    /**
     * 农历日期
     */
    @Expose
    private List<String> fixedLunarDays;

    /**
     * 年 重复 月
     */
    @Expose
    private int yearMonth;

    /**
     * 年 重复 日
     */
    @Expose
    private int yearDay;

    /**
     * 每月 重复 月最后一天 生效
     */
    @Expose
    private boolean monthLast;

    /**
     * 跳过节假日重复 生效
     */
    @Expose
    private boolean jumpHoliday;

    /**
     * 跳过周末重复 生效
     */
    @Expose
    private boolean jumpWeekend;

    /**
     * 重复结束 类型
     * 0 未设置（永不结束）
     * 1 设置了重复次数
     * 2 设置了重复日期
     */
    @Expose
    private int endMode;

    /**
     * 重复次数
     */
    @Expose
    private int repeatEndTimes;

    /**
     * 重复到指定习惯次数 实际上是小数
     */
    @Expose
    private double repeatEndHabitTimes;

    /**
     * 重复截止日期
     */
    @Expose
    private long repeatEndDate;

    /**
     * 更新时间
     */
    @Expose
    private long updateTime;

    /**
     * 习惯每周期完成次数
     */
    @Expose
    private int habitCycleNum;

    /**
     * 任务类型
     */
    @Expose
    private int taskType;

    /**
     * 按按次数模式重复 结束时间
     */
    @Column(ignore = true)
    private long modeNumEndTime;

    /**
     * 艾宾浩斯重复 间隔
     */
    @Expose
    private int ebbinghausInterval;

    /**
     * Leaves interval at 0 and every list null, unlike the convenience constructors below, which
     * all set interval to 1.
     */
    public TaskRepeat() {
    }

    /**
     * Builds a rule with a single weekday. For example, (MODE_EVERY_WEEK, msg, 3) gives repeatMode
     * 2, weekdays [3] and interval 1, while monthDays stays null.
     */
    public TaskRepeat(int repeatMode, String msg, int weekday) {
        this.repeatMode = repeatMode;
        this.msg = msg;
        this.weekdays = new ArrayList<>();
        this.weekdays.add(weekday);
        this.interval = 1;
    }

    /**
     * Builds a rule that needs no day list, such as a daily or workday rule. Only msg, repeatMode
     * and interval 1 are set.
     */
    public TaskRepeat(String msg, int repeatMode) {
        this.msg = msg;
        this.repeatMode = repeatMode;
        this.interval = 1;
    }

    /**
     * Builds a rule with a single month day. The parameter order (int, int, String) is all that
     * separates it from the weekday overload (int, String, int), so swapping the last two
     * arguments picks the other constructor and fills weekdays instead.
     */
    public TaskRepeat(int repeatMode, int monthDay, String msg) {
        this.msg = msg;
        this.repeatMode = repeatMode;
        this.monthDays = new ArrayList<>();
        this.monthDays.add(monthDay);
        this.interval = 1;
    }

    /**
     * Builds a yearly rule from one month and one day. No list is created, so all four lists stay
     * null.
     */
    public TaskRepeat(String msg, int repeatMode, int yearMonth, int yearDay) {
        this.msg = msg;
        this.repeatMode = repeatMode;
        this.yearMonth = yearMonth;
        this.yearDay = yearDay;
        this.interval = 1;
    }

    /**
     * Rebuilds a rule from a Parcel, reading in the same order writeToParcel writes. Moving any
     * single read or write shifts every later field to the wrong value.
     */
    protected TaskRepeat(Parcel in) {
        taskId = in.readLong();
        self = in.readByte() != 0;
        msg = in.readString();
        repeatMode = in.readInt();
        startMode = in.readInt();
        interval = in.readInt();
        // The three number lists are created before readList fills them, so after reading they are
        // never null.
        monthDays = new ArrayList<>();
        in.readList(monthDays, Integer.class.getClassLoader());
        weekdays = new ArrayList<>();
        in.readList(weekdays, Integer.class.getClassLoader());
        fixedDays = new ArrayList<>();
        in.readList(fixedDays, Long.class.getClassLoader());
        // createStringArrayList returns a new list, or null when a null list was written, so
        // fixedLunarDays can still be null here.
        fixedLunarDays = in.createStringArrayList();
        yearMonth = in.readInt();
        yearDay = in.readInt();
        monthLast = in.readByte() != 0;
        jumpHoliday = in.readByte() != 0;
        jumpWeekend = in.readByte() != 0;
        endMode = in.readInt();
        repeatEndTimes = in.readInt();
        repeatEndHabitTimes = in.readDouble();
        repeatEndDate = in.readLong();
        updateTime = in.readLong();
        habitCycleNum = in.readInt();
        taskType = in.readInt();
        modeNumEndTime = in.readLong();
        ebbinghausInterval = in.readInt();
    }

    /**
     * 深拷贝
     */
    public TaskRepeat deepCopy() {
        // Every field declared in this class is copied. State held by BaseLitePal keeps the
        // defaults of a fresh instance.
        TaskRepeat taskRepeat =  new TaskRepeat();
        taskRepeat.taskId = this.taskId;
        taskRepeat.self = this.self;
        taskRepeat.msg = this.msg;
        taskRepeat.repeatMode = this.repeatMode;
        taskRepeat.startMode = this.startMode;
        taskRepeat.interval = this.interval;
        // Each non-null list is copied into a new ArrayList, so adding to or removing from the
        // copy's lists leaves this rule untouched. The Integer, Long and String elements
        // themselves are shared, and those objects cannot change. A null list stays null in the
        // copy, so equals still matches the original.
        if (this.monthDays != null) {
            taskRepeat.monthDays = new ArrayList<>(this.monthDays);
        }
        if (this.weekdays != null) {
            taskRepeat.weekdays = new ArrayList<>(this.weekdays);
        }
        if (this.fixedDays != null) {
            taskRepeat.fixedDays = new ArrayList<>(this.fixedDays);
        }
        if (this.fixedLunarDays != null) {
            taskRepeat.fixedLunarDays = new ArrayList<>(this.fixedLunarDays);
        }
        taskRepeat.yearMonth = this.yearMonth;
        taskRepeat.yearDay = this.yearDay;
        taskRepeat.monthLast = this.monthLast;
        taskRepeat.jumpHoliday = this.jumpHoliday;
        taskRepeat.jumpWeekend = this.jumpWeekend;
        taskRepeat.endMode = this.endMode;
        taskRepeat.repeatEndTimes = this.repeatEndTimes;
        taskRepeat.repeatEndHabitTimes = this.repeatEndHabitTimes;
        taskRepeat.repeatEndDate = this.repeatEndDate;
        taskRepeat.updateTime = this.updateTime;
        taskRepeat.habitCycleNum = this.habitCycleNum;
        taskRepeat.taskType = this.taskType;
        taskRepeat.modeNumEndTime = this.modeNumEndTime;
        taskRepeat.ebbinghausInterval = this.ebbinghausInterval;
        return taskRepeat;
    }

    /**
     * Parcelable factory. createFromParcel delegates to the Parcel constructor, so both follow one
     * read order.
     */
    public static final Creator<TaskRepeat> CREATOR = new Creator<TaskRepeat>() {
        @Override
        public TaskRepeat createFromParcel(Parcel in) {
            return new TaskRepeat(in);
        }

        @Override
        public TaskRepeat[] newArray(int size) {
            return new TaskRepeat[size];
        }
    };

    public int getEbbinghausInterval() {
        return ebbinghausInterval;
    }

    public int getEndMode() {
        return endMode;
    }

    public List<Long> getFixedDays() {
        return fixedDays;
    }

    public List<String> getFixedLunarDays() {
        return fixedLunarDays;
    }

    public int getHabitCycleNum() {
        return habitCycleNum;
    }

    public int getInterval() {
        return interval;
    }

    public long getModeNumEndTime() {
        return modeNumEndTime;
    }

    /**
     * Never returns null. When the field is null, a fresh empty list is returned but not stored,
     * so items added to it are lost; setMonthDays keeps a list.
     */
    public List<Integer> getMonthDays() {
        if (monthDays == null) {
            return new ArrayList<>();
        }
        return monthDays;
    }

    public String getMsg() {
        return msg;
    }

    public long getRepeatEndDate() {
        return repeatEndDate;
    }

    public double getRepeatEndHabitTimes() {
        return repeatEndHabitTimes;
    }

    public int getRepeatEndTimes() {
        return repeatEndTimes;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getStartMode() {
        return startMode;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Unlike getMonthDays, this returns null when no weekdays were set, which is what the month,
     * year and no-list constructors leave.
     */
    public List<Integer> getWeekdays() {
        return weekdays;
    }

    public int getYearDay() {
        return yearDay;
    }

    public int getYearMonth() {
        return yearMonth;
    }

    public boolean isJumpHoliday() {
        return jumpHoliday;
    }

    public boolean isJumpWeekend() {
        return jumpWeekend;
    }

    public boolean isMonthLast() {
        return monthLast;
    }

    /**
     * self is also a public field, so callers can read or change it without this accessor.
     */
    public boolean isSelf() {
        return self;
    }

    /**
     * Nothing written here is a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills this existing object using the same read sequence as the Parcel constructor,
     * replacing every field, including all four lists. The two readers must stay in step with each
     * other and with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        taskId = in.readLong();
        self = in.readByte() != 0;
        msg = in.readString();
        repeatMode = in.readInt();
        startMode = in.readInt();
        interval = in.readInt();
        monthDays = new ArrayList<>();
        in.readList(monthDays, Integer.class.getClassLoader());
        weekdays = new ArrayList<>();
        in.readList(weekdays, Integer.class.getClassLoader());
        fixedDays = new ArrayList<>();
        in.readList(fixedDays, Long.class.getClassLoader());
        fixedLunarDays = in.createStringArrayList();
        yearMonth = in.readInt();
        yearDay = in.readInt();
        monthLast = in.readByte() != 0;
        jumpHoliday = in.readByte() != 0;
        jumpWeekend = in.readByte() != 0;
        endMode = in.readInt();
        repeatEndTimes = in.readInt();
        repeatEndHabitTimes = in.readDouble();
        repeatEndDate = in.readLong();
        updateTime = in.readLong();
        habitCycleNum = in.readInt();
        taskType = in.readInt();
        modeNumEndTime = in.readLong();
        ebbinghausInterval = in.readInt();
    }

    /**
     * Writes every declared field, including modeNumEndTime, which the database ignores. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        // Each boolean is sent as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte((byte) (self ? 1 : 0));
        dest.writeString(msg);
        dest.writeInt(repeatMode);
        dest.writeInt(startMode);
        dest.writeInt(interval);
        dest.writeList(monthDays);
        dest.writeList(weekdays);
        dest.writeList(fixedDays);
        // The lunar dates use writeStringList, which the readers pair with createStringArrayList.
        // The number lists above go through writeList, which tags each element with its type.
        dest.writeStringList(fixedLunarDays);
        dest.writeInt(yearMonth);
        dest.writeInt(yearDay);
        dest.writeByte((byte) (monthLast ? 1 : 0));
        dest.writeByte((byte) (jumpHoliday ? 1 : 0));
        dest.writeByte((byte) (jumpWeekend ? 1 : 0));
        dest.writeInt(endMode);
        dest.writeInt(repeatEndTimes);
        dest.writeDouble(repeatEndHabitTimes);
        dest.writeLong(repeatEndDate);
        dest.writeLong(updateTime);
        dest.writeInt(habitCycleNum);
        dest.writeInt(taskType);
        dest.writeLong(modeNumEndTime);
        dest.writeInt(ebbinghausInterval);
    }

    public void setEbbinghausInterval(int ebbinghausInterval) {
        this.ebbinghausInterval = ebbinghausInterval;
    }

    public void setEndMode(int endMode) {
        this.endMode = endMode;
    }

    public void setFixedDays(List<Long> fixedDays) {
        this.fixedDays = fixedDays;
    }

    public void setFixedLunarDays(List<String> fixedLunarDays) {
        this.fixedLunarDays = fixedLunarDays;
    }

    public void setHabitCycleNum(int habitCycleNum) {
        this.habitCycleNum = habitCycleNum;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setJumpHoliday(boolean jumpHoliday) {
        this.jumpHoliday = jumpHoliday;
    }

    public void setJumpWeekend(boolean jumpWeekend) {
        this.jumpWeekend = jumpWeekend;
    }

    public void setModeNumEndTime(long modeNumEndTime) {
        this.modeNumEndTime = modeNumEndTime;
    }

    /**
     * Stores the caller's list object itself rather than a copy, so the caller's later changes to
     * it show up in this rule. The other list setters behave the same way.
     */
    public void setMonthDays(List<Integer> monthDays) {
        this.monthDays = monthDays;
    }

    public void setMonthLast(boolean monthLast) {
        this.monthLast = monthLast;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRepeatEndDate(long repeatEndDate) {
        this.repeatEndDate = repeatEndDate;
    }

    public void setRepeatEndHabitTimes(double repeatEndHabitTimes) {
        this.repeatEndHabitTimes = repeatEndHabitTimes;
    }

    public void setRepeatEndTimes(int repeatEndTimes) {
        this.repeatEndTimes = repeatEndTimes;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setStartMode(int startMode) {
        this.startMode = startMode;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWeekdays(List<Integer> weekdays) {
        this.weekdays = weekdays;
    }

    public void setYearDay(int yearDay) {
        this.yearDay = yearDay;
    }

    public void setYearMonth(int yearMonth) {
        this.yearMonth = yearMonth;
    }

    /**
     * Prints every field, including updateTime and modeNumEndTime, which equals ignores, so two
     * equal rules can print differently.
     */
    @Override
    public String toString() {
        return "TaskRepeat{" +
                "taskId=" + taskId +
                ", self=" + self +
                ", msg='" + msg + '\'' +
                ", repeatMode=" + repeatMode +
                ", startMode=" + startMode +
                ", interval=" + interval +
                ", monthDays=" + monthDays +
                ", weekdays=" + weekdays +
                ", fixedDays=" + fixedDays +
                ", fixedLunarDays=" + fixedLunarDays +
                ", yearMonth=" + yearMonth +
                ", yearDay=" + yearDay +
                ", monthLast=" + monthLast +
                ", jumpHoliday=" + jumpHoliday +
                ", jumpWeekend=" + jumpWeekend +
                ", endMode=" + endMode +
                ", repeatEndTimes=" + repeatEndTimes +
                ", repeatEndHabitTimes=" + repeatEndHabitTimes +
                ", repeatEndDate=" + repeatEndDate +
                ", updateTime=" + updateTime +
                ", habitCycleNum=" + habitCycleNum +
                ", taskType=" + taskType +
                ", modeNumEndTime=" + modeNumEndTime +
                ", ebbinghausInterval=" + ebbinghausInterval +
                '}';
    }

    /**
     * Compares every field except updateTime and modeNumEndTime. The getClass check means a
     * subclass instance never equals a plain TaskRepeat.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TaskRepeat that = (TaskRepeat) o;

        // Lists are compared with Objects.equals, so element order matters and null differs from
        // an empty list. For example, monthDays null against [] is unequal, even though
        // getMonthDays returns an empty list for both.
        if (taskId != that.taskId
                || taskType != that.taskType
                || habitCycleNum != that.habitCycleNum
                || self != that.self
                || repeatMode != that.repeatMode
                || startMode != that.startMode
                || interval != that.interval
                || yearMonth != that.yearMonth
                || yearDay != that.yearDay
                || monthLast != that.monthLast
                || jumpHoliday != that.jumpHoliday
                || jumpWeekend != that.jumpWeekend
                || endMode != that.endMode
                || repeatEndTimes != that.repeatEndTimes
                || repeatEndHabitTimes != that.repeatEndHabitTimes
                || repeatEndDate != that.repeatEndDate
                || !Objects.equals(msg, that.msg)
                || !Objects.equals(monthDays, that.monthDays)
                || !Objects.equals(weekdays, that.weekdays)
                || !Objects.equals(fixedDays, that.fixedDays)
                || !Objects.equals(fixedLunarDays, that.fixedLunarDays)
                || ebbinghausInterval != that.ebbinghausInterval
        ) return false;

        return true;
    }
}
