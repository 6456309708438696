/*
 * Describes one time-range filter, chosen by a mode constant, that can be selected, passed between
 * components as a Parcelable and stored as JSON through Gson. The constructors set beforeDay and
 * endDay for day distance, startTime and endTime for date distance, and only a mode for the rest.
 * fromJson accepts JSON that was encoded twice, and sanitizeJsonList uses it to rewrite a stored
 * list in single-encoded form, dropping entries it can't read.
 */
package com.welrovel.todolist.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TimeFilter implements Parcelable {

    public static final int MODE_DAY_DISTANCE = 0;

    public static final int MODE_THIS_MONTH = 1;

    public static final int MODE_ONE_MONTH = 2;

    public static final int MODE_THIS_WEEK = 3;

    public static final int MODE_DATE_DISTANCE = 4;

    public static final int MODE_NO_TIME = 5;

    public static final int MODE_OVERDUE = 6;

    /**
     * One Gson instance serves all parsing and writing. Gson skips static fields such as this and
     * CREATOR, so only instance fields appear in the JSON.
     */
    private static final Gson GSON = new Gson();

    public static final Creator<TimeFilter> CREATOR = new Creator<TimeFilter>() {
        @Override
        public TimeFilter createFromParcel(Parcel in) {
            return new TimeFilter(in);
        }

        @Override
        public TimeFilter[] newArray(int size) {
            return new TimeFilter[size];
        }
    };

    // 名称
    private String name;
    // 是否选中
    private boolean choice;

    private boolean self;

    private int beforeDay;
    private int endDay;

    private long startTime;
    private long endTime;

    private int mode;

    public TimeFilter() {
    }

    public TimeFilter(String name, boolean choice, int before, int end) {
        this.name = name;
        this.choice = choice;
        this.beforeDay = before;
        this.endDay = end;
        this.mode = MODE_DAY_DISTANCE;
    }

    /**
     * Only name, choice and mode are set; the day counts and times stay zero.
     */
    public TimeFilter(String name, boolean choice, int mode) {
        this.name = name;
        this.choice = choice;
        this.mode = mode;
    }

    public TimeFilter(String name, boolean choice, long startTime, long endTime) {
        this.name = name;
        this.choice = choice;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mode = MODE_DATE_DISTANCE;
    }

    /**
     * Reads in the order writeToParcel writes: name, choice, mode, two day ints, two longs, then
     * self.
     */
    protected TimeFilter(Parcel in) {
        name = in.readString();
        choice = in.readByte() != 0;
        mode = in.readInt();
        beforeDay = in.readInt();
        endDay = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        self = in.readByte() != 0;
    }

    public static TimeFilter fromJson(String json) {
        // Null or empty text returns null before any parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JsonElement element = GSON.fromJson(json, JsonElement.class);
            // If the top level is a JSON string, its content is parsed again. For example, the
            // quoted text "{\"mode\":1}" first yields the string {"mode":1}, which the second
            // parse turns into an object. Only one level is unwrapped.
            if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                element = GSON.fromJson(element.getAsString(), JsonElement.class);
            }
            // Anything that is not an object after unwrapping, such as an array, a number or JSON
            // null, returns null.
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            return GSON.fromJson(element, TimeFilter.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null list and a new list otherwise, so an empty input gives an empty
     * list. Each entry goes through fromJson and, if it yields a filter, is written back with
     * GSON.toJson. Unreadable entries are dropped, so the result can be shorter than the input,
     * and order is kept.
     */
    public static List<String> sanitizeJsonList(List<String> filterList) {
        if (filterList == null) {
            return null;
        }

        List<String> cleanedList = new ArrayList<>();
        for (String rawJson : filterList) {
            TimeFilter timeFilter = fromJson(rawJson);
            if (timeFilter != null) {
                cleanedList.add(GSON.toJson(timeFilter));
            }
        }
        return cleanedList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares self, mode, both day counts, both times and name, but not choice, so a selected and
     * an unselected filter with the same range are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeFilter that = (TimeFilter) o;
        return self == that.self && mode == that.mode && beforeDay == that.beforeDay && endDay == that.endDay
                && startTime == that.startTime && endTime == that.endTime && Objects.equals(name, that.name);
    }

    public int getBeforeDay() {
        return beforeDay;
    }

    public int getEndDay() {
        return endDay;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isChoice() {
        return choice;
    }

    public boolean isSelf() {
        return self;
    }

    public void readFromParcel(Parcel in) {
        name = in.readString();
        choice = in.readByte() != 0;
        mode = in.readInt();
        beforeDay = in.readInt();
        endDay = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        self = in.readByte() != 0;
    }

    public void setBeforeDay(int beforeDay) {
        this.beforeDay = beforeDay;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "TimeFilter{" +
                "name='" + name + '\'' +
                ", choice=" + choice +
                ", mode=" + mode +
                ", beforeDay=" + beforeDay +
                ", endDay=" + endDay +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", self=" + self +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (choice ? 1 : 0));
        dest.writeInt(mode);
        dest.writeInt(beforeDay);
        dest.writeInt(endDay);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeByte((byte) (self ? 1 : 0));
    }
}
