package com.welrovel.todolist.database.action;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.TaskSort;

import org.litepal.LitePal;

/**
 * Saved sort modes: one TaskSort row per user and project (and the project's date, which tells
 * the date projects apart), plus one for the four quadrants under projectId
 * TaskSort.SORT_FOUR_QUADRANTS.
 */
public class TaskSortAction {

    /**
     * The project's sort, created with the default modes when none is saved yet, so it is never
     * null.
     */
    public static TaskSort getTaskSort(Project project) {
        // Sorts are kept per user, so a current user must exist.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // The date is part of the key, so date projects that share a projectId each get their own
        // sort.
        TaskSort taskSort = LitePal.where("userId = ? and projectId = ? and date = ?",
                userId + "", project.getProjectId() + "", project.getDate() + "").findFirst(TaskSort.class);
        if (taskSort == null) {
            taskSort = new TaskSort();
            taskSort.setUserId(userId);
            taskSort.setProjectId(project.getProjectId());
            taskSort.setDate(project.getDate());
            taskSort.setSortMode(TaskSort.SORT_MODE_DEFAULT);
            taskSort.setSecondSortMode(TaskSort.SORT_MODE_DEFAULT);
            // Saved at once, so the next call finds this row instead of creating another.
            taskSort.save();
        }
        return taskSort;
    }

    /**
     * Same as getTaskSort, including creating the row when it is missing.
     */
    public static TaskSort getProjectSort(Project project) {
        return getTaskSort(project);
    }

    /**
     * Same as getTaskSort, including creating the row when it is missing.
     */
    public static TaskSort findSortByProject(Project project) {
        return getTaskSort(project);
    }

    /**
     * LitePal inserts or updates depending on whether the row was saved before, so saveTaskSort
     * and updateTaskSort do the same.
     */
    public static void saveTaskSort(TaskSort taskSort) {
        taskSort.save();
    }

    public static void updateTaskSort(TaskSort taskSort) {
        taskSort.save();
    }

    /**
     * Sets the first sort mode of the project.
     */
    public static void setProjectSort(Project project, int sortMode) {
        TaskSort taskSort = getTaskSort(project);
        taskSort.setSortMode(sortMode);
        taskSort.save();
    }

    /**
     * The four quadrants' sort, created with the default mode when none is saved yet.
     */
    public static TaskSort getFourQuadrantsSort() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Matched without a date, unlike project sorts. The first row found for the user is used.
        TaskSort taskSort = LitePal.where("userId = ? and projectId = ?",
                userId + "", TaskSort.SORT_FOUR_QUADRANTS + "").findFirst(TaskSort.class);
        if (taskSort == null) {
            taskSort = new TaskSort();
            taskSort.setUserId(userId);
            taskSort.setProjectId(TaskSort.SORT_FOUR_QUADRANTS);
            taskSort.setSortMode(TaskSort.SORT_MODE_DEFAULT);
            // No second sort mode is set here, unlike project sorts.
            taskSort.save();
        }
        return taskSort;
    }

    /**
     * Same row as getFourQuadrantsSort.
     */
    public static TaskSort getSortSetting() {
        return getFourQuadrantsSort();
    }

    public static void setFourQuadrantsSortMode(int sortMode) {
        TaskSort taskSort = getFourQuadrantsSort();
        taskSort.setSortMode(sortMode);
        taskSort.save();
    }

    /**
     * Sets the four quadrants' mode, not a project's.
     */
    public static void setSortMode(int sortMode) {
        setFourQuadrantsSortMode(sortMode);
    }
}
