/*
 * Holds the clock-in rule for one habit task and can be passed between Android components as a
 * Parcelable, serialized with Gson through its @Expose fields, copied with deepCopy and compared
 * field by field with equals. The same eight fields appear in the same order in deepCopy, equals,
 * writeToParcel, the Parcel constructor and readFromParcel, so a new field has to be added to all
 * five. habitType takes one of the HABIT_TYPE_* codes.
 */
package com.welrovel.todolist.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Objects;

/**
 * 习惯信息类
 */
public class HabitInfo extends BaseLitePal implements Parcelable {

    /**
     * 自动打卡
     */
    public static final int HABIT_TYPE_AUTO = 0;

    /**
     * 手动打卡
     */
    public static final int HABIT_TYPE_SELF = 1;

    /**
     * 全部完成
     */
    public static final int HABIT_TYPE_ALL = 2;

    /**
     * 任务id
     */
    @Expose
    private long taskId;

    @Expose
    private float habitDayNum;

    /**
     * 单次打卡次数
     */
    @Expose
    private float habitOnceNum;

    /**
     * 单位
     */
    @Expose
    private String habitUnit;

    /**
     * 规则类型 0自动打卡 1手动打卡 2全部完成
     */
    @Expose
    private int habitType;

    /**
     * 自动吸附子任务
     */
    @Expose
    private boolean autoAbsorbed;

    /**
     * 自动显示最新打卡记录
     */
    @Expose
    private boolean autoShowLog;

    /**
     * 更新时间
     */
    @Expose
    private long updateTime;

    /**
     * Leaves numbers at 0, flags false, habitUnit null and habitType 0, which is HABIT_TYPE_AUTO.
     */
    public HabitInfo() {
    }

    /**
     * Builds a separate instance through the setters; habitUnit is shared, which is harmless
     * because String is immutable. Only the fields declared in this class are copied.
     */
    public HabitInfo deepCopy() {
        HabitInfo cache = new HabitInfo();
        cache.setTaskId(taskId);
        cache.setHabitDayNum(habitDayNum);
        cache.setHabitOnceNum(habitOnceNum);
        cache.setHabitUnit(habitUnit);
        cache.setHabitType(habitType);
        cache.setAutoAbsorbed(autoAbsorbed);
        cache.setAutoShowLog(autoShowLog);
        cache.setUpdateTime(updateTime);
        return cache;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        HabitInfo that = (HabitInfo) obj;
        // Float.compare treats two NaN values as equal and 0.0f and -0.0f as different, unlike ==.
        return taskId == that.taskId &&
                Float.compare(that.habitDayNum, habitDayNum) == 0 &&
                Float.compare(that.habitOnceNum, habitOnceNum) == 0 &&
                habitType == that.habitType &&
                autoAbsorbed == that.autoAbsorbed &&
                autoShowLog == that.autoShowLog &&
                updateTime == that.updateTime &&
                Objects.equals(habitUnit, that.habitUnit);
    }

    public float getHabitDayNum() {
        return habitDayNum;
    }

    public float getHabitOnceNum() {
        return habitOnceNum;
    }

    public int getHabitType() {
        return habitType;
    }

    /**
     * Names the type passed in, not this object's habitType; default shares the auto branch, so an
     * unknown code such as 7 returns 自动打卡.
     */
    public String getHabitTypeName(int type) {
        switch (type) {
            case HabitInfo.HABIT_TYPE_AUTO:
            default:
                return "自动打卡";
            case HabitInfo.HABIT_TYPE_SELF:
                return "手动打卡";
            case HabitInfo.HABIT_TYPE_ALL:
                return "全部完成";
        }
    }

    public String getHabitUnit() {
        return habitUnit;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isAutoAbsorbed() {
        return autoAbsorbed;
    }

    public boolean isAutoShowLog() {
        return autoShowLog;
    }

    public void setAutoAbsorbed(boolean autoAbsorbed) {
        this.autoAbsorbed = autoAbsorbed;
    }

    public void setAutoShowLog(boolean autoShowLog) {
        this.autoShowLog = autoShowLog;
    }

    public void setHabitDayNum(float habitDayNum) {
        this.habitDayNum = habitDayNum;
    }

    public void setHabitOnceNum(float habitOnceNum) {
        this.habitOnceNum = habitOnceNum;
    }

    public void setHabitType(int habitType) {
        this.habitType = habitType;
    }

    public void setHabitUnit(String habitUnit) {
        this.habitUnit = habitUnit;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes long, float, float, String, int, byte, byte, long; booleans become bytes 1 or 0. Both
     * readers must use exactly this order and these types, or every later value is misread.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(taskId);
        parcel.writeFloat(habitDayNum);
        parcel.writeFloat(habitOnceNum);
        parcel.writeString(habitUnit);
        parcel.writeInt(habitType);
        parcel.writeByte((byte) (autoAbsorbed ? 1 : 0));
        parcel.writeByte((byte) (autoShowLog ? 1 : 0));
        parcel.writeLong(updateTime);
    }

    /**
     * Reads any non-zero byte back as true; CREATOR calls this constructor.
     */
    protected HabitInfo(Parcel parcel) {
        taskId = parcel.readLong();
        habitDayNum = parcel.readFloat();
        habitOnceNum = parcel.readFloat();
        habitUnit = parcel.readString();
        habitType = parcel.readInt();
        autoAbsorbed = parcel.readByte() != 0;
        autoShowLog = parcel.readByte() != 0;
        updateTime = parcel.readLong();
    }

    /**
     * Android requires a public static CREATOR to rebuild instances from a Parcel and to size
     * arrays of them.
     */
    public static final Creator<HabitInfo> CREATOR = new Creator<HabitInfo>() {
        @Override
        public HabitInfo createFromParcel(Parcel parcel) {
            return new HabitInfo(parcel);
        }

        @Override
        public HabitInfo[] newArray(int i) {
            return new HabitInfo[i];
        }
    };

    /**
     * Refills an existing instance in the same order as writeToParcel, for callers that reuse an
     * object instead of going through CREATOR.
     */
    public void readFromParcel(Parcel parcel) {
        taskId = parcel.readLong();
        habitDayNum = parcel.readFloat();
        habitOnceNum = parcel.readFloat();
        habitUnit = parcel.readString();
        habitType = parcel.readInt();
        autoAbsorbed = parcel.readByte() != 0;
        autoShowLog = parcel.readByte() != 0;
        updateTime = parcel.readLong();
    }
}
