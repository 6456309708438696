/*
 * Represents one comment as a node in a tree. children holds further Comment objects, so replies
 * can nest to any depth, and code that walks them must recurse or keep its own stack.
 * creatorUserInfo links the author as a UserInfoSimple, and images lists strings alongside the
 * text content.
 */
package com.welrovel.todolist.http.entity;

import java.util.List;

public class Comment {

    private List<Comment> children;
    private String content;
    private UserInfoSimple creatorUserInfo;
    private long gmtCreate;
    private long gmtModified;
    private int id;
    private List<String> images;

    /**
     * Returns the stored list itself rather than a copy, and it is null until setChildren is
     * called.
     */
    public List<Comment> getChildren() {
        return children;
    }

    public String getContent() {
        return content;
    }

    public UserInfoSimple getCreatorUserInfo() {
        return creatorUserInfo;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public int getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public void setChildren(List<Comment> children) {
        this.children = children;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatorUserInfo(UserInfoSimple creatorUserInfo) {
        this.creatorUserInfo = creatorUserInfo;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
