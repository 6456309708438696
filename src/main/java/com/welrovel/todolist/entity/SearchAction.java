/*
 * Describes one search option: its display text, an ACTION_TYPE_ code and an optional key.
 * getIconRes maps the type code to a mipmap icon. equals compares tag actions by key and otherwise
 * falls back to identity.
 */
package com.welrovel.todolist.entity;

import androidx.annotation.NonNull;

import com.welrovel.todolist.R;

public class SearchAction {

    public static final int ACTION_TYPE_ALL = 1;            // 全部信息
    public static final int ACTION_TYPE_TITLE = 3;          // 按标题搜索
    public static final int ACTION_TYPE_CONTENT = 4;        // 按内容搜索
    public static final int ACTION_TYPE_TAG = 5;            // 按标签搜索
    public static final int ACTION_TYPE_ADDRESS = 6;        // 按位置搜索
    public static final int ACTION_TYPE_TIME = 7;           // 按时间搜索
    public static final int ACTION_TYPE_CLOCKED_LOG = 8;    // 搜索习惯打卡记录

    private String text;
    private int actionType;
    private String key;

    /**
     * key stays null until setKey is called, and equals reads it for tag actions.
     */
    public SearchAction(String text, int actionType) {
        this.text = text;
        this.actionType = actionType;
    }

    @Override
    public boolean equals(@NonNull Object obj) {
        // Two tag actions are equal when their keys match; for example, two ACTION_TYPE_TAG
        // actions with key "5" are equal even if their text differs.
        if (actionType == ACTION_TYPE_TAG) {
            SearchAction action = (SearchAction) obj;
            if (action.actionType == ACTION_TYPE_TAG) {
                return key.equals(action.key);
            }
        }
        // A non-tag action, or a tag action compared with a non-tag one, uses Object.equals, which
        // compares references.
        return super.equals(obj);
    }

    public int getActionType() {
        return actionType;
    }

    public int getIconRes() {
        // Codes without a case, such as 2 or 0, reach the default and return 0, meaning no icon
        // resource.
        switch (actionType) {
            case ACTION_TYPE_ADDRESS:
                return R.mipmap.ic_search_address;
            case ACTION_TYPE_TIME:
                return R.mipmap.ic_search_date;
            case ACTION_TYPE_TAG:
                return R.mipmap.ic_search_tag;
            case ACTION_TYPE_CONTENT:
                return R.mipmap.ic_search_content;
            case ACTION_TYPE_CLOCKED_LOG:
                return R.mipmap.ic_search_habit;
            case ACTION_TYPE_TITLE:
                return R.mipmap.ic_search_title;
            case ACTION_TYPE_ALL:
                return R.mipmap.ic_search;
            default:
                return 0;
        }
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setText(String text) {
        this.text = text;
    }


}
