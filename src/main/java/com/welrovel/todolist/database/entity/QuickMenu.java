/*
 * Persists one quick option shown at the bottom of the drawer: name, small and big icon, whether
 * it is chosen, sort position and an int action code. The action code is its identity, since
 * equals compares nothing else.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 抽屉底部快捷选项
 */
public class QuickMenu extends LitePalSupport {

    /**
     * 展示名称
     */
    private String name;

    /**
     * 图标
     */
    private String icon;

    /**
     * 大图标
     */
    private String bigIcon;

    /**
     * 是否被选择
     */
    private boolean choice;

    /**
     * 排序
     */
    private int position;

    /**
     * 对应的动作
     */
    private int menuAction;

    /**
     * Sets all six columns at once; the action code passed here becomes the key that equals
     * matches on.
     */
    public QuickMenu(String name, String icon, String bigIcon, boolean choice, int position, int menuAction) {
        this.name = name;
        this.icon = icon;
        this.bigIcon = bigIcon;
        this.choice = choice;
        this.position = position;
        this.menuAction = menuAction;
    }

    /**
     * Two entries with the same menuAction are equal whatever their name, icons, choice or
     * position, so list contains, indexOf and remove find an entry by action alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QuickMenu quickMenu = (QuickMenu) o;
        return menuAction == quickMenu.menuAction;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public String getIcon() {
        return icon;
    }

    public int getMenuAction() {
        return menuAction;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMenuAction(int menuAction) {
        this.menuAction = menuAction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
