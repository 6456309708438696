/*
 * Stores, per project id, the chosen view mode (list, board, card or timeline) and the options of
 * the board and card views. It extends LitePalSupport, so LitePal can save and load it as a table
 * row. The class only keeps values and checks none of them.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 项目视图模式配置。
 */
public class ViewModeConfig extends LitePalSupport {

    /** 列表视图 */
    public static final int VIEW_MODE_LIST = 0;
    /** 看板视图 */
    public static final int VIEW_MODE_BOARD = 1;
    /** 卡片视图 */
    public static final int VIEW_MODE_CARD = 2;
    /** 时间轴视图 */
    public static final int VIEW_MODE_TIMELINE = 3;

    /**
     * Nothing here ensures one config per project, so lookup by project id is left to callers.
     */
    private long projectId;
    /**
     * Meant to hold a VIEW_MODE value from 0 to 3, but any int is accepted. A new object starts at
     * 0, the list view, while three of the four board and card flags start true and only
     * boardShowEmptyGroup starts false.
     */
    private int viewMode;
    /** 看板按分组顺序排列 */
    private boolean boardFollowGroupOrder = true;
    /** 看板显示空分组 */
    private boolean boardShowEmptyGroup;
    /** 卡片显示描述预览 */
    private boolean cardShowBodyPreview = true;
    /** 卡片显示子任务摘要 */
    private boolean cardShowChildSummary = true;

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * No range check, so a value like 4 is stored as is.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public boolean isBoardFollowGroupOrder() {
        return boardFollowGroupOrder;
    }

    public void setBoardFollowGroupOrder(boolean boardFollowGroupOrder) {
        this.boardFollowGroupOrder = boardFollowGroupOrder;
    }

    public boolean isBoardShowEmptyGroup() {
        return boardShowEmptyGroup;
    }

    public void setBoardShowEmptyGroup(boolean boardShowEmptyGroup) {
        this.boardShowEmptyGroup = boardShowEmptyGroup;
    }

    public boolean isCardShowBodyPreview() {
        return cardShowBodyPreview;
    }

    public void setCardShowBodyPreview(boolean cardShowBodyPreview) {
        this.cardShowBodyPreview = cardShowBodyPreview;
    }

    public boolean isCardShowChildSummary() {
        return cardShowChildSummary;
    }

    public void setCardShowChildSummary(boolean cardShowChildSummary) {
        this.cardShowChildSummary = cardShowChildSummary;
    }
}
