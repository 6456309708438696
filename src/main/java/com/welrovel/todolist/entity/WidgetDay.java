package com.welrovel.todolist.entity;

/**
 * One day cell of a calendar widget: the date, its lunar text and whether it has tasks and all of
 * them are done. A cell made with no date is a blank filler before the first day of the month.
 */
public class WidgetDay {

    private int year;
    /**
     * 月份，1 到 12
     */
    private int month;
    /**
     * 日，空白格为 0
     */
    private int day;

    /**
     * 农历文本
     */
    private String lunar;

    private boolean hasTask;

    private boolean allComplete;

    /**
     * Leaves the year, month and day at 0, which makes the blank filler cell described above.
     */
    public WidgetDay() {
    }

    /**
     * This constructor leaves the lunar text null and both flags false until they are set.
     */
    public WidgetDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public String getLunar() {
        return lunar;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * This is only meaningful when isHasTask() is true, because a day with no tasks keeps it
     * false.
     */
    public boolean isAllComplete() {
        return allComplete;
    }

    public boolean isHasTask() {
        return hasTask;
    }

    public void setAllComplete(boolean allComplete) {
        this.allComplete = allComplete;
    }

    public void setHasTask(boolean hasTask) {
        this.hasTask = hasTask;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }
}
