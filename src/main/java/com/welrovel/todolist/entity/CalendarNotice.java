/*
 * Carries a calendar entry's title, start time, end time and reminder value, filled in by the
 * constructor and changeable through setters. Two notices are equal when all four fields match.
 * hashCode hashes the same four fields, so equal notices always share a hash and work as keys in
 * hash sets and maps.
 */
package com.welrovel.todolist.entity;

import androidx.annotation.NonNull;

import java.util.Objects;

public class CalendarNotice {

    private String title;
    private long startTime;
    private long endTime;
    private int reminder;

    public CalendarNotice(String title, long startTime, long endTime, int reminder) {
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.reminder = reminder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a CalendarNotice, even with
        // identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        CalendarNotice that = (CalendarNotice) o;
        // Objects.equals lets two null titles compare equal without throwing.
        return startTime == that.startTime && endTime == that.endTime && reminder == that.reminder && Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, startTime, endTime, reminder);
    }

    public long getEndTime() {
        return endTime;
    }

    public int getReminder() {
        return reminder;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each setter changes a field that feeds hashCode, so a notice changed while stored in a hash
     * set or map is no longer found by lookup.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    public String toString() {
        // A null title prints as 'null' inside the quotes.
        return "CalendarNotice{" +
                "title='" + title + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", reminder=" + reminder +
                '}';
    }
}
