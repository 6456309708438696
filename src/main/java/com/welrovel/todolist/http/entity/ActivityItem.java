/*
 * Holds one activity record as a plain mutable bean with thirteen private fields. Each field has
 * one getter and one setter that copy the value in or out with no checks, so nulls and any number
 * pass straight through. Several values come in pairs: a code with its description text
 * (activityType with activityTypeDesc, category with categoryDesc) and the content before and
 * after (oldContent with newContent). No field is derived from another, and the primitive fields
 * such as id, bizCode, gmtCreate and userId read 0 when never set.
 */
package com.welrovel.todolist.http.entity;

public class ActivityItem {

    private String activityType;
    private String activityTypeDesc;
    private long bizCode;
    private String category;
    private String categoryDesc;
    private String classX;
    private long gmtCreate;
    /**
     * id and bizCode are long while userId is int, so moving a value from one to another needs a
     * widening or narrowing conversion.
     */
    private long id;
    private String newContent;
    private String oldContent;
    private String type;
    private int userId;
    private String userNickName;

    public String getActivityType() {
        return activityType;
    }

    public String getActivityTypeDesc() {
        return activityTypeDesc;
    }

    public long getBizCode() {
        return bizCode;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getClassX() {
        return classX;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public long getId() {
        return id;
    }

    public String getNewContent() {
        return newContent;
    }

    public String getOldContent() {
        return oldContent;
    }

    public String getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setActivityTypeDesc(String activityTypeDesc) {
        this.activityTypeDesc = activityTypeDesc;
    }

    public void setBizCode(long bizCode) {
        this.bizCode = bizCode;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }

    public void setOldContent(String oldContent) {
        this.oldContent = oldContent;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}
