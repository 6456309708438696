package com.welrovel.todolist.entity;

/**
 * A task type choice in the filter lists: the type value and its display name.
 */
public class TypeInfo {

    /**
     * 任务类型
     */
    private Integer type;
    private String name;

    /**
     * The type is boxed and may be null until it is set.
     */
    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
