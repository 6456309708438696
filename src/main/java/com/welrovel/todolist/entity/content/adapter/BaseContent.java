package com.welrovel.todolist.entity.content.adapter;

/**
 * Base of the content blocks of a note; the type says which block it is and picks the row layout
 * of the content editor. The type values are the ones stored in the note's JSON array
 * (ContentArray.type).
 */
public class BaseContent {

    /**
     * 文本
     */
    public static final int TYPE_TEXT = 1;

    /**
     * 图片
     */
    public static final int TYPE_IMAGE = 2;

    /**
     * 音频
     */
    public static final int TYPE_AUDIO = 3;

    /**
     * 视频
     */
    public static final int TYPE_VIDEO = 4;

    /**
     * 其他文件
     */
    public static final int TYPE_OTHER_FILE = 5;

    /**
     * 分割线
     */
    public static final int TYPE_DIVIDER = 6;

    /**
     * markdown
     */
    public static final int TYPE_MARKDOWN = 7;

    /**
     * 内容类型
     */
    protected int type;

    /**
     * The type is 0 until it is set, and no TYPE constant uses 0. Because these numbers are stored
     * in notes, renumbering them would misread saved content.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "BaseContent{" +
                "type=" + type +
                '}';
    }
}
