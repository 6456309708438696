/*
 * Stores a group name with a double position weight through LitePal; the class only holds the two
 * values and leaves any ordering by weight to its callers.
 */
package com.welrovel.todolist.database.entity;

/**
 * 模块分类位置信息
 */
public class ModuleGroupPosition extends BaseLitePal {

    /**
     * 分类名称
     */
    private String groupName;

    /**
     * 位置权重
     */
    private double positionWeight;

    public String getGroupName() {
        return groupName;
    }

    public double getPositionWeight() {
        return positionWeight;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setPositionWeight(double positionWeight) {
        this.positionWeight = positionWeight;
    }
}
