/*
 * Groups a notice's text and start time with the ids of the tasks it covers. The id list is null
 * until set, and the setter and getter pass the same list reference, so callers share it.
 */
package com.welrovel.todolist.entity;

import java.util.List;

public class CheckNoticeDaily {

    private String content;
    private long startTime;
    private List<Long> taskIds;

    public String getContent() {
        return content;
    }

    public long getStartTime() {
        return startTime;
    }

    public List<Long> getTaskIds() {
        return taskIds;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTaskIds(List<Long> taskIds) {
        this.taskIds = taskIds;
    }
}
