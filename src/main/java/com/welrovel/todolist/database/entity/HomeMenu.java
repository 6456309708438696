/*
 * Persists one drawer menu entry through LitePal: its display name and icon, whether it is shown,
 * its sort position, and the class it belongs to together with a parent class. State is set only
 * through the six-argument constructor or the setters, and the class holds no logic of its own.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 抽屉菜单数据
 */
public class HomeMenu extends LitePalSupport {

    /**
     * 展示名称
     */
    private String name;

    /**
     * 图标
     */
    private String icon;

    /**
     * 是否显示
     */
    private boolean show;

    /**
     * 排序
     */
    private int position;

    /**
     * 属于哪个类
     */
    private String clazz;

    /**
     * 父分类
     */
    private String parentClazz;

    /**
     * Fills all six columns at once; no field gets a value other than what is passed in here.
     */
    public HomeMenu(String name, String icon, boolean show, int position, String clazz, String parentClazz) {
        this.name = name;
        this.icon = icon;
        this.show = show;
        this.position = position;
        this.clazz = clazz;
        this.parentClazz = parentClazz;
    }

    public String getClazz() {
        return clazz;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getParentClazz() {
        return parentClazz;
    }

    public int getPosition() {
        return position;
    }

    public boolean isShow() {
        return show;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentClazz(String parentClazz) {
        this.parentClazz = parentClazz;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
