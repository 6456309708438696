/*
 * Holds the outcome of a recognition step: whether a result was found, a cleaned title and a
 * TaskTime. hasResult starts false and the other two fields start null. Nothing links hasResult to
 * the other fields, so each must be set separately.
 */
package com.welrovel.todolist.entity;

public class RecognizeResult {

    private boolean hasResult;
    private String cleanedTitle;
    private TaskTime taskTime;

    public String getCleanedTitle() {
        return cleanedTitle;
    }

    public TaskTime getTaskTime() {
        return taskTime;
    }

    public boolean isHasResult() {
        return hasResult;
    }

    public void setCleanedTitle(String cleanedTitle) {
        this.cleanedTitle = cleanedTitle;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public void setTaskTime(TaskTime taskTime) {
        this.taskTime = taskTime;
    }
}
