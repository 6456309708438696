/*
 * Pairs a sort mode code with a display name and a click flag. The constructor sets click to true,
 * and it changes only through setClick.
 */
package com.welrovel.todolist.entity;

public class SortInfo {

    private int sortMode;
    private String name;
    private boolean click;

    /**
     * sortMode is not checked against any set of codes.
     */
    public SortInfo(int sortMode, String name) {
        this.sortMode = sortMode;
        this.name = name;
        this.click = true;
    }

    public String getName() {
        return name;
    }

    public int getSortMode() {
        return sortMode;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }
}
