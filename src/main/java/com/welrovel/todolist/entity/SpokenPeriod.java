/*
 * Describes a named time of day: a string id, a name, an hour and minute, and a builtIn flag. The
 * ID_ constants give the ids of ten predefined periods. copy returns a new instance with the same
 * field values, so changing the copy's fields leaves the original unchanged.
 */
package com.welrovel.todolist.entity;

import java.util.Locale;

public class SpokenPeriod {

    public static final String ID_EARLY_DAWN = "early_dawn";
    public static final String ID_DAWN = "dawn";
    public static final String ID_EARLY_MORNING = "early_morning";
    public static final String ID_MORNING = "morning";
    public static final String ID_NOON = "noon";
    public static final String ID_AFTERNOON = "afternoon";
    public static final String ID_DUSK = "dusk";
    public static final String ID_SUNSET = "sunset";
    public static final String ID_NIGHT = "night";
    public static final String ID_LATE_NIGHT = "late_night";

    private String id;
    private String name;
    private int hour;
    private int minute;
    private boolean builtIn;

    /**
     * id and name stay null, builtIn false, and the time 00:00.
     */
    public SpokenPeriod() {
    }

    public SpokenPeriod(String id, String name, int hour, int minute, boolean builtIn) {
        this.id = id;
        this.name = name;
        this.hour = hour;
        this.minute = minute;
        this.builtIn = builtIn;
    }

    /**
     * The strings are shared between the two objects, but String is immutable, so this is safe to
     * edit through setters.
     */
    public SpokenPeriod copy() {
        return new SpokenPeriod(id, name, hour, minute, builtIn);
    }

    public int getHour() {
        return hour;
    }

    public String getId() {
        return id;
    }

    public int getMinute() {
        return minute;
    }

    public String getName() {
        return name;
    }

    /**
     * Both parts are zero-padded to two digits; for example, hour 7 and minute 5 give "07:05".
     * Values are not range-checked, so hour 25 prints as "25:00". Locale.CHINA fixes the digit
     * format whatever the device locale.
     */
    public String getTimeText() {
        return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setName(String name) {
        this.name = name;
    }
}
