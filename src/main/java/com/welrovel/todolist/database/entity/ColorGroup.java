/*
 * LitePal entity for a named group of colour-picker colours, held as a list of int colours.
 */
package com.welrovel.todolist.database.entity;

import java.util.ArrayList;
import java.util.List;

//取色器颜色库
public class ColorGroup extends BaseLitePal {

    /**
     * 名称
     */
    private String name;

    /**
     * 颜色列表
     */
    private List<Integer> colorList;

    public ColorGroup(String name) {
        this.name = name;
    }

    /**
     * Creates the list on the first add, so getColorList stays null for a group with no colours
     * added or set.
     */
    public void addColor(int color) {
        if (colorList == null) {
            colorList = new ArrayList<>();
        }
        colorList.add(color);
    }

    public List<Integer> getColorList() {
        return colorList;
    }

    public String getName() {
        return name;
    }

    public void setColorList(List<Integer> colorList) {
        this.colorList = colorList;
    }

    public void setName(String name) {
        this.name = name;
    }
}
