/*
 * Holds a widget's task filter: one of the filter modes plus six lists of chosen values for
 * projects, tags, types, levels, dates and members. The class only stores and returns these
 * values. Nothing here checks that filterMode is one of the three constants, or that any list is
 * non-null.
 */
package com.welrovel.todolist.database.entity.filter;

import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * Persisted task filter of a home-screen widget, keyed by the widget id and, for list widgets
 * that show one project, the project id.
 */
public class FilterWidget extends LitePalSupport {

    // 全部
    public static final int FILTER_MODE_ALL = 0;
    // 给我
    public static final int FILTER_MODE_GIVE_ME = 1;
    // 我给
    public static final int FILTER_MODE_SELF = 2;

    private int widgetId;

    /**
     * Stays 0 until setProjectId is called.
     */
    private long projectId;

    // 筛选类型，0：全部，1：给我，2：我给
    private int filterMode;

    // 选中列表
    private List<Long> projectList;
    private List<Long> tagList;
    private List<Integer> typeList;
    private List<Integer> levelList;
    /**
     * Dates are kept as strings, while the other lists hold numeric ids or codes.
     */
    private List<String> dateList;
    /**
     * Member ids are Integer, while project and tag ids are Long.
     */
    private List<Integer> memberList;

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes this
     * filter.
     */
    public List<Long> getProjectList() {
        return projectList;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up in this filter.
     */
    public void setProjectList(List<Long> projectList) {
        this.projectList = projectList;
    }

    public List<Long> getTagList() {
        return tagList;
    }

    public void setTagList(List<Long> tagList) {
        this.tagList = tagList;
    }

    public List<Integer> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<Integer> typeList) {
        this.typeList = typeList;
    }

    public List<Integer> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<Integer> levelList) {
        this.levelList = levelList;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public List<Integer> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<Integer> memberList) {
        this.memberList = memberList;
    }
}
