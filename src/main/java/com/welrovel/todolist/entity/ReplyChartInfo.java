/*
 * Holds one chart entry: a date string, a label and a long count. num starts at 0, and both
 * strings start null until set.
 */
package com.welrovel.todolist.entity;

public class ReplyChartInfo {

    private String dateInfo;
    private String label;
    private long num;

    public String getDateInfo() {
        return dateInfo;
    }

    public String getLabel() {
        return label;
    }

    public long getNum() {
        return num;
    }

    public void setDateInfo(String dateInfo) {
        this.dateInfo = dateInfo;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNum(long num) {
        this.num = num;
    }
}
