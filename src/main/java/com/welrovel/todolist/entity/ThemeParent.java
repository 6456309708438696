/*
 * Groups a named set of child themes with flags for showing the name, for member-only access and
 * for whether the set holds cover themes.
 */
package com.welrovel.todolist.entity;

import com.welrovel.todolist.database.entity.ThemeChild;

import java.util.List;

public class ThemeParent {

    private String name;

    private boolean showName;

    // 是否需要会员
    private boolean vip;

    // 是否含有封面主题
    private boolean hasCover;

    private List<ThemeChild> themeChildList;

    /**
     * Arguments come in the order name, hasCover, showName, vip, list, which differs from the
     * field order, so swapping two booleans still compiles. The list is stored as given, not
     * copied.
     */
    public ThemeParent(String name, boolean hasCover, boolean showName, boolean vip, List<ThemeChild> themeChildList) {
        this.name = name;
        this.showName = showName;
        this.vip = vip;
        this.hasCover = hasCover;
        this.themeChildList = themeChildList;
    }

    public String getName() {
        return name;
    }

    public List<ThemeChild> getThemeChildList() {
        return themeChildList;
    }

    public boolean isHasCover() {
        return hasCover;
    }

    public boolean isShowName() {
        return showName;
    }

    public boolean isVip() {
        return vip;
    }

    public void setHasCover(boolean hasCover) {
        this.hasCover = hasCover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public void setThemeChildList(List<ThemeChild> themeChildList) {
        this.themeChildList = themeChildList;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
