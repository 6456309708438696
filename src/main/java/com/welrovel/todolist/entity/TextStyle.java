package com.welrovel.todolist.entity;

/**
 * One text style choice of the style list popups: its style type, name and icon resource name.
 */
public class TextStyle {

    /**
     * 样式类型
     */
    private int type;
    private String name;
    /**
     * 图标资源名
     */
    private String icon;

    /**
     * A style known by its type alone, as in the list of styles a text block carries.
     */
    public TextStyle(int type) {
        // With this constructor the name and icon stay null.
        this.type = type;
    }

    public TextStyle(int type, String name, String icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
