/*
 * Stores a filter for one project: an optional name, a mode of all, given to me or given by me,
 * the active filter group id, and selected projects, tags, types, levels, dates and members. It
 * extends LitePalSupport so LitePal can persist it, and the class only keeps values.
 */
package com.welrovel.todolist.database.entity.filter;

import java.util.List;

import org.litepal.crud.LitePalSupport;

public class FilterHome extends LitePalSupport {

    // 全部
    public static final int FILTER_MODE_ALL = 0;
    // 给我
    public static final int FILTER_MODE_GIVE_ME = 1;
    // 我给
    public static final int FILTER_MODE_SELF = 2;

    /**
     * Keyed by project id rather than user id, unlike the calendar, export, quadrant and map
     * filters.
     */
    private long projectId;

    /**
     * May be null, and nothing here requires a name or checks it for duplicates.
     */
    private String filterName;

    // 筛选类型，0：全部，1：给我，2：我给
    private int filterMode;

    // 活跃规则组id
    private long activeFilterGroupId;

    // 选中列表
    private List<Long> projectList;
    /**
     * Lists may be null until set. Getters return the stored list, not a copy, so edits through
     * them change this object.
     */
    private List<Long> tagList;
    private List<Integer> typeList;
    private List<Integer> levelList;
    private List<String> dateList;
    private List<Integer> memberList;

    public long getActiveFilterGroupId() {
        return activeFilterGroupId;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public String getFilterName() {
        return filterName;
    }

    public List<Integer> getLevelList() {
        return levelList;
    }

    public List<Integer> getMemberList() {
        return memberList;
    }

    public long getProjectId() {
        return projectId;
    }

    public List<Long> getProjectList() {
        return projectList;
    }

    public List<Long> getTagList() {
        return tagList;
    }

    public List<Integer> getTypeList() {
        return typeList;
    }


    public void setActiveFilterGroupId(long activeFilterGroupId) {
        this.activeFilterGroupId = activeFilterGroupId;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    /**
     * Any int is accepted, not only the FILTER_MODE values 0 to 2.
     */
    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setLevelList(List<Integer> levelList) {
        this.levelList = levelList;
    }

    public void setMemberList(List<Integer> memberList) {
        this.memberList = memberList;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setProjectList(List<Long> projectList) {
        this.projectList = projectList;
    }

    public void setTagList(List<Long> tagList) {
        this.tagList = tagList;
    }

    public void setTypeList(List<Integer> typeList) {
        this.typeList = typeList;
    }
}
