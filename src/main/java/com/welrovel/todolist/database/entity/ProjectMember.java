/*
 * Links a group id to its creator and members. Only the creator id and the member id list are
 * columns; the creator and member UserInfo objects are ignored by LitePal and have to be filled in
 * memory, and getAllMembers joins those in-memory objects with the creator first.
 */
package com.welrovel.todolist.database.entity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;

/**
 * 项目成员
 */
public class ProjectMember extends BaseLitePal {

    /**
     * 项目的id
     */
    private long projectId;

    /**
     * 创建用户id
     */
    private int creatorId;

    /**
     * 创建者
     */
    @Column(ignore = true)
    private UserInfo creator;

    /**
     * 用户id集合
     */
    private List<Integer> memberIds;

    /**
     * 成员信息
     */
    @Column(ignore = true)
    private List<UserInfo> members;

    /**
     * Adds to the in-memory member list only, creating it on first use; memberIds is not touched,
     * so addMemberIds must be called as well when the id should be stored.
     */
    public void addMember(UserInfo userInfo) {
        if (members == null) {
            members = new ArrayList<>();
        }
        members.add(userInfo);
    }

    public void addMemberIds(UserInfo userInfo) {
        if (memberIds == null) {
            memberIds = new ArrayList<>();
        }
        memberIds.add(userInfo.getUserId());
    }

    /**
     * Builds a new list on each call: creator first, then members, so creator A with members B and
     * C gives A, B, C. A null creator still takes the first slot as null.
     */
    public List<UserInfo> getAllMembers() {
        List<UserInfo> userInfoList = new ArrayList<>();
        userInfoList.add(creator);
        if (members != null) {
            userInfoList.addAll(members);
        }
        return userInfoList;
    }

    public UserInfo getCreator() {
        return creator;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public List<Integer> getMemberIds() {
        return memberIds;
    }

    public List<UserInfo> getMembers() {
        return members;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setCreator(UserInfo creator) {
        this.creator = creator;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public void setMemberIds(List<Integer> memberIds) {
        this.memberIds = memberIds;
    }

    public void setMembers(List<UserInfo> members) {
        this.members = members;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

}
