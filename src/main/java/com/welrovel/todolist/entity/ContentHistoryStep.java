/*
 * Groups several ContentHistory records into one step so they can be handled as a unit. The list
 * is created lazily by addContentHistory or getContentHistoryList, so neither one works on null.
 * If setContentHistoryList stores null, the next call to either method creates a fresh empty list.
 */
package com.welrovel.todolist.entity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ContentHistoryStep {

    private List<ContentHistory> contentHistoryList;

    public void addContentHistory(ContentHistory contentHistory) {
        if (contentHistoryList == null) {
            contentHistoryList = new ArrayList<>();
        }
        contentHistoryList.add(contentHistory);
    }


    public List<ContentHistory> getContentHistoryList() {
        if (contentHistoryList == null) {
            contentHistoryList = new ArrayList<>();
        }
        return contentHistoryList;
    }

    public void setContentHistoryList(List<ContentHistory> contentHistoryList) {
        this.contentHistoryList = contentHistoryList;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder content = new StringBuilder();
        // This goes through the getter, so a step with no records prints an empty list instead of
        // failing. Entries are separated by three spaces.
        for (ContentHistory contentHistory : getContentHistoryList()) {
            content.append(contentHistory.toString());
            content.append("   ");
        }
        return "ContentHistoryStep{" +
                "contentHistoryList=" + content +
                '}';
    }
}
