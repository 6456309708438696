/*
 * Holds one user's export filter: a filter mode, a primary and a secondary sort mode, a reverse
 * flag, and selected projects, tags, types, dates and members. It extends LitePalSupport so
 * LitePal can persist it. Values are stored and returned without checks.
 */
package com.welrovel.todolist.database.entity.filter;

import java.util.List;

import org.litepal.crud.LitePalSupport;

public class FilterExport extends LitePalSupport {

    private int userId;

    // 全部
    public static final int FILTER_MODE_ALL = 0;
    // 给我
    public static final int FILTER_MODE_GIVE_ME = 1;
    // 我给
    public static final int FILTER_MODE_SELF = 2;

    // 创建日期排序
    public static final int SORT_MODE_CREATE_TIME = 100;
    // 完成日期排序
    public static final int SORT_MODE_COMPLETE_TIME = 101;

    // 排序类型
    private int sortMode;
    // 第二排序类型
    private int secondSortMode;
    // 反转排序
    private boolean sortReverse;

    // 筛选类型，0：全部，1：给我，2：我给
    private int filterMode;

    // 选中列表
    private List<Long> projectList;
    /**
     * Unlike the other filter classes here, it has no level list and no active filter group id.
     * Like them, its lists may be null and getters return the stored list itself.
     */
    private List<Long> tagList;
    private List<Integer> typeList;
    /**
     * Dates are kept as strings, with no format check in this class.
     */
    private List<String> dateList;
    private List<Integer> memberList;

    public List<String> getDateList() {
        return dateList;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public List<Integer> getMemberList() {
        return memberList;
    }

    public List<Long> getProjectList() {
        return projectList;
    }

    public int getSecondSortMode() {
        return secondSortMode;
    }

    public int getSortMode() {
        return sortMode;
    }

    public List<Long> getTagList() {
        return tagList;
    }

    public List<Integer> getTypeList() {
        return typeList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setMemberList(List<Integer> memberList) {
        this.memberList = memberList;
    }

    public void setProjectList(List<Long> projectList) {
        this.projectList = projectList;
    }

    public void setSecondSortMode(int secondSortMode) {
        this.secondSortMode = secondSortMode;
    }

    /**
     * Any int is stored. The named values are 100 for create time and 101 for complete time, kept
     * apart from the 0 to 2 filter modes.
     */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public void setTagList(List<Long> tagList) {
        this.tagList = tagList;
    }

    public void setTypeList(List<Integer> typeList) {
        this.typeList = typeList;
    }

    public boolean isSortReverse() {
        return sortReverse;
    }

    public void setSortReverse(boolean sortReverse) {
        this.sortReverse = sortReverse;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
