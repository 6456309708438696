/*
 * Describes a named filter group with an id, a position and selected projects, tags, types, dates,
 * levels and members. It extends LitePalSupport so LitePal can persist it. Unlike the other filter
 * classes, it is keyed by neither a user id nor a project id and has no filter mode.
 */
package com.welrovel.todolist.database.entity.filter;

import java.util.List;

import org.litepal.crud.LitePalSupport;

public class FilterGroup extends LitePalSupport {

    // 筛选组id
    private long groupId;

    // 组名称
    private String name;

    // 位置
    private int position;

    // 选中列表
    private List<Long> projectList;
    /**
     * Selection lists may be null until set, and getters return the stored list itself.
     */
    private List<Long> tagList;
    private List<Integer> typeList;
    private List<String> dateList;
    private List<Integer> levelList;
    private List<Integer> memberList;

    public List<String> getDateList() {
        return dateList;
    }

    public long getGroupId() {
        return groupId;
    }

    public List<Integer> getLevelList() {
        return levelList;
    }

    public List<Integer> getMemberList() {
        return memberList;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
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

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    /**
     * groupId is set freely, and nothing here checks that it is unique among groups.
     */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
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

    /**
     * Any int is stored, and ordering groups by position is left to callers.
     */
    public void setPosition(int position) {
        this.position = position;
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
