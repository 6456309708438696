/*
 * Records one change to a content list: whether an item was added, deleted or edited, at which
 * position, and the content involved. For an edit, oldContent keeps the content from before the
 * change next to the new baseContent. MAX_HISTORY caps the history at 100 entries, a value this
 * class declares but does not check.
 */
package com.welrovel.todolist.entity;

import androidx.annotation.NonNull;

import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.TextContent;

public class ContentHistory {

    public static final int TYPE_ADD = 1;       // 新增
    public static final int TYPE_DELETE = 2;    // 删除
    public static final int TYPE_EDIT = 3;      // 编辑

    public static final int MAX_HISTORY = 100;  // 最大历史记录条数

    private int type;
    private int position;
    private BaseContent baseContent;
    private BaseContent oldContent;             // 编辑之前的内容

    /**
     * type is left at 0, which matches none of the TYPE_ constants.
     */
    public ContentHistory() {
    }

    /**
     * oldContent stays null; set it with setOldContent when recording an edit.
     */
    public ContentHistory(int type, int position, BaseContent baseContent) {
        this.type = type;
        this.position = position;
        this.baseContent = baseContent;
    }

    /**
     * Leaves baseContent null; toString then prints it as null.
     */
    public ContentHistory(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public BaseContent getBaseContent() {
        return baseContent;
    }

    public BaseContent getOldContent() {
        return oldContent;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public void setBaseContent(BaseContent baseContent) {
        this.baseContent = baseContent;
    }

    public void setOldContent(BaseContent oldContent) {
        this.oldContent = oldContent;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        // TextContent uses its own toString. Any other value goes through String.valueOf, which
        // prints "null" when baseContent is null.
        String content = baseContent instanceof TextContent ? ((TextContent) baseContent).toString() : String.valueOf(baseContent);
        // Old content is shown only when it is a TextContent; any other type, or null, prints as
        // null.
        String oldStr = oldContent instanceof TextContent ? ((TextContent) oldContent).toString() : null;
        // Any code other than TYPE_ADD or TYPE_DELETE gets the edit label, including 0 from the
        // no-argument constructor.
        String typeStr = type == TYPE_ADD ? "新增" : (type == TYPE_DELETE ? "删除" : "编辑");
        return "ContentHistory{" +
                "type=" + typeStr +
                ", position=" + position +
                ", baseContent=" + content +
                ", oldContent=" + oldStr +
                '}';
    }
}
