package com.welrovel.todolist.entity;

/**
 * A priority choice in the filter lists: the level value and its display name.
 */
public class LevelInfo {

    /**
     * 优先级
     */
    private Integer level;
    private String name;

    /**
     * The level is boxed and may be null, and unboxing it into an int would then throw.
     */
    public LevelInfo(Integer level, String name) {
        this.level = level;
        this.name = name;
    }

    public Integer getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }
}
