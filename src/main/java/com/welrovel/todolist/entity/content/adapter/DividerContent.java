/*
 * Divider block holding a line style code and an int color, with the type fixed to TYPE_DIVIDER by
 * each constructor.
 */
package com.welrovel.todolist.entity.content.adapter;

public class DividerContent extends BaseContent {

    /**
     * Style codes for dividerType; they are public static fields without final, so code elsewhere
     * can reassign them.
     */
    public static int TYPE_SOLID = 1;

    public static int TYPE_DOTTED = 2;

    public static int TYPE_POINT = 3;

    /**
     * 分割线类型
     */
    private int dividerType;

    /**
     * 分割线颜色
     */
    private int dividerColor;

    public DividerContent() {
        setType(BaseContent.TYPE_DIVIDER);
    }

    /**
     * dividerType is stored without checking it against the style codes.
     */
    public DividerContent(int dividerType, int dividerColor) {
        this.dividerType = dividerType;
        this.dividerColor = dividerColor;
        setType(BaseContent.TYPE_DIVIDER);
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getDividerType() {
        return dividerType;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setDividerType(int dividerType) {
        this.dividerType = dividerType;
    }
}
