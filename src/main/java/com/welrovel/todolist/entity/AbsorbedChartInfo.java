package com.welrovel.todolist.entity;

/**
 * One point of the focus-time chart: axis label, date text for the marker and the focused time
 * in milliseconds.
 */
public class AbsorbedChartInfo {

    /**
     * Axis label of this point.
     */
    private String label;
    private String dateInfo;
    /**
     * 专注时长（毫秒）
     */
    private long time;

    public String getLabel() {
        return label;
    }

    public String getDateInfo() {
        return dateInfo;
    }

    /**
     * A value in milliseconds; for example, 25 minutes is 1,500,000.
     */
    public long getTime() {
        return time;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDateInfo(String dateInfo) {
        this.dateInfo = dateInfo;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
