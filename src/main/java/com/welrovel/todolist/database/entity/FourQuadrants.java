/*
 * Defines one named quadrant for a user as a set of filters: priority levels, project ids, tag
 * ids, date strings and member ids, plus a single level value. The list getters never return null,
 * so callers can iterate over a filter at once.
 */
package com.welrovel.todolist.database.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 四象限
 */
public class FourQuadrants extends BaseLitePal {

    /**
     * 四象限名称
     */
    private String name;

    /**
     * 用户id
     */
    private int userId;

    /**
     * 优先级
     */
    private int level;

    /**
     * 优先级篩選
     */
    private List<Integer> levelList;

    /**
     * 清单id筛选
     */
    private List<Long> projectList;

    /**
     * 标签id筛选
     */
    private List<Long> tagList;

    /**
     * 日期筛选
     */
    private List<String> dateList;

    /**
     * 成员筛选
     */
    private List<Integer> memberList;

    /**
     * A null list yields a new empty ArrayList that is not stored back, so adding to it changes
     * nothing on this object; call setDateList to keep the change. The other four list getters
     * behave the same way.
     */
    public List<String> getDateList() {
        return dateList == null ? new ArrayList<>() : dateList;
    }

    /**
     * level is a single int kept apart from levelList; this class does not relate the two.
     */
    public int getLevel() {
        return level;
    }

    public List<Integer> getLevelList() {
        return levelList == null ? new ArrayList<>() : levelList;
    }

    public List<Integer> getMemberList() {
        return memberList == null ? new ArrayList<>() : memberList;
    }

    public String getName() {
        return name;
    }

    public List<Long> getProjectList() {
        return projectList == null ? new ArrayList<>() : projectList;
    }

    public List<Long> getTagList() {
        return tagList == null ? new ArrayList<>() : tagList;
    }

    public int getUserId() {
        return userId;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelList(List<Integer> levelList) {
        this.levelList = levelList;
    }

    public void setMemberList(List<Integer> memberList) {
        this.memberList = memberList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProjectList(List<Long> projectList) {
        this.projectList = projectList;
    }

    public void setTagList(List<Long> tagList) {
        this.tagList = tagList;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
