package com.welrovel.todolist.view.lithtnote;

/**
 * 笔记编辑回调接口
 */
public interface NoteEditCallback {

    // 样式类型定义
    int STYLE_NORMAL = 1;
    /**
     * Values are passed to onStyleSelected as plain ints, so each constant must stay unique and
     * unchanged.
     */
    int STYLE_HEADING = 2;       // 标题
    int STYLE_BULLET = 3;        // 无序列表
    int STYLE_NUMBERED = 4;      // 有序列表
    int STYLE_CHECKBOX = 5;      // 复选框
    int STYLE_QUOTE = 6;         // 引用
    int STYLE_DIVIDER = 7;       // 分割线
    int STYLE_CODE = 8;          // 代码

    /**
     * 样式选中回调
     *
     * @param styleType 样式类型
     */
    void onStyleSelected(int styleType);

    /**
     * 缩进变化回调
     *
     * @param delta 缩进变化量
     */
    void onIndentChanged(int delta);

    /**
     * 撤销回调
     */
    void onUndo();

    /**
     * 重做回调
     */
    void onRedo();

    /**
     * 保存回调
     */
    void onSave();

    /**
     * 取消/收起回调
     */
    void onDismiss();

    /**
     * 清除样式回调
     */
    void onClear();

    /**
     * 插入链接回调
     *
     * @param linkText 链接文本
     * @param linkUrl  链接地址
     */
    void onLinkInserted(String linkText, String linkUrl);
}
