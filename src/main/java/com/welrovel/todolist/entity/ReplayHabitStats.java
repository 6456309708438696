/*
 * Tallies completed and missed habits, with the Task lists for each and a ranking of
 * DistributionInfo entries. The three lists start empty, not null. The counts are set separately
 * from the lists.
 */
package com.welrovel.todolist.entity;

import com.welrovel.todolist.database.entity.Task;

import java.util.ArrayList;
import java.util.List;

public class ReplayHabitStats {

    public int completeCount;
    public int missedCount;
    public List<DistributionInfo> rankingList = new ArrayList<>();
    public List<Task> completeHabits = new ArrayList<>();
    public List<Task> missedHabits = new ArrayList<>();

    public double getRate() {
        int total = completeCount + missedCount;
        if (total <= 0) {
            return 0;
        }
        // Gives the completed share as a percentage; for example, 3 complete and 1 missed give
        // 75.0. A total of zero returns 0 instead of dividing by zero.
        return completeCount * 100.0 / total;
    }

    public boolean hasData() {
        return completeCount > 0 || missedCount > 0;
    }

}
