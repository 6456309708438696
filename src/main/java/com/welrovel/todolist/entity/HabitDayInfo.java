/*
 * Collects the ClockedHistory records for one day, identified by dayMills. The list starts null
 * and is created on the first addClockedHistory call.
 */
package com.welrovel.todolist.entity;

import com.welrovel.todolist.database.entity.ClockedHistory;

import java.util.ArrayList;
import java.util.List;

public class HabitDayInfo {

    private long dayMills;
    private List<ClockedHistory> clockedHistoryList;

    public void addClockedHistory(ClockedHistory clockedHistory) {
        if (clockedHistoryList == null) {
            clockedHistoryList = new ArrayList<>();
        }
        clockedHistoryList.add(clockedHistory);
    }

    /**
     * Unlike addClockedHistory, this does not create the list. It returns null when no record was
     * added or set, so callers must handle null.
     */
    public List<ClockedHistory> getClockedHistoryList() {
        return clockedHistoryList;
    }

    public long getDayMills() {
        return dayMills;
    }

    public void setClockedHistoryList(List<ClockedHistory> clockedHistoryList) {
        this.clockedHistoryList = clockedHistoryList;
    }

    public void setDayMills(long dayMills) {
        this.dayMills = dayMills;
    }
}
