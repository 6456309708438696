/*
 * Models one text block: styled spans over spanText plus indent, alignment, list kind, check and
 * quote state and a code language. copy() builds a new detached instance, while copy(TextContent)
 * overwrites this one in place. Neither copy carries position or number, so those stay as the
 * receiving object already has them. compareTo orders blocks by position, and getSpanList never
 * returns null, so callers can iterate it directly.
 */
package com.welrovel.todolist.entity.content.adapter;

import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.entity.span.ContentSpan;

import java.util.ArrayList;
import java.util.List;

public class TextContent extends BaseContent implements Comparable<TextContent> {

    public static final int ALIGN_LEFT = 0;

    public static final int ALIGN_CENTER = 1;

    public static final int ALIGN_RIGHT = 2;

    /**
     * Pixel length of 20dp, computed once when the class is initialised.
     */
    public static final int INDENT_UNIT_DISTANCE = SizeUtils.dp2px(20);

    public static final int TYPE_NONE = 0;

    public static final int TYPE_TEXT_CHECK = 2;

    public static final int TYPE_TEXT_NUMBER = 3;

    public static final int TYPE_TEXT_BULLET = 4;

    public static final int TYPE_TEXT_QUOTE = 5;

    /**
     * 文本样式组
     */
    private List<ContentSpan> spanList;

    /**
     * 原文本
     */
    private String spanText;

    /**
     * 位置
     */
    private int position;

    /**
     * 缩进
     */
    private int indent;

    /**
     * 对齐方式
     */
    private int align;

    /**
     * 标记文本类型
     */
    private int textType;

    /**
     * 标记是否勾选
     */
    private boolean check;

    /**
     * 标记是否有引用
     */
    private boolean quote;

    /**
     * 代码类型
     */
    private String language;

    /**
     * 编号列表编号
     */
    private int number;

    public TextContent copy() {
        TextContent content = new TextContent();
        // Spans are deep-copied through ContentSpan.copy; when there are none, the copy's spanList
        // stays null until getSpanList creates an empty list.
        if (getSpanList().size() > 0) {
            List<ContentSpan> newSpanList = new ArrayList<>();
            for (ContentSpan item : getSpanList()) {
                newSpanList.add(item.copy());
            }
            content.setSpanList(newSpanList);
        }
        content.setTextType(getTextType());
        content.setSpanText(getSpanText());
        content.setIndent(getIndent());
        content.setAlign(getAlign());
        content.setCheck(isCheck());
        content.setQuote(isQuote());
        // position and number are not copied, so the new instance has 0 for both.
        content.setType(getType());
        content.setLanguage(getLanguage());
        return content;
    }

    public TextContent() {
        setType(BaseContent.TYPE_TEXT);
    }

    public int getAlign() {
        return align;
    }

    public int getIndent() {
        return indent;
    }

    public String getLanguage() {
        return language;
    }

    public int getNumber() {
        return number;
    }

    public int getPosition() {
        return position;
    }

    public List<ContentSpan> getSpanList() {
        // Lazy creation means this getter never returns null; the empty list it creates is stored,
        // so the object itself changes.
        if (spanList == null) {
            spanList = new ArrayList<>();
        }
        return spanList;
    }

    public String getSpanText() {
        return spanText;
    }

    public int getTextType() {
        return textType;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isQuote() {
        return quote;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setQuote(boolean quote) {
        this.quote = quote;
    }

    public void setSpanList(List<ContentSpan> spanList) {
        this.spanList = spanList;
    }

    public void setSpanText(String spanText) {
        this.spanText = spanText;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    @Override
    public int compareTo(TextContent textContent) {
        // Smaller position sorts first: positions 3 and 5 give -2.
        return position - textContent.position;
    }

    public void copy(TextContent textContent) {
        // 复制原始内容
        List<ContentSpan> newSpanList = new ArrayList<>();
        // Calling getSpanList on the source also stores an empty list there if its spanList was
        // null.
        if (textContent.getSpanList().size() > 0) {
            for (ContentSpan item : textContent.getSpanList()) {
                newSpanList.add(item.copy());
            }
        }
        this.setSpanList(newSpanList);
        this.setTextType(textContent.getTextType());
        this.setSpanText(textContent.getSpanText());
        this.setIndent(textContent.getIndent());
        this.setAlign(textContent.getAlign());
        this.setCheck(textContent.isCheck());
        this.setQuote(textContent.isQuote());
        this.setType(textContent.getType());
        // position and number of this object are kept rather than taken from the source.
        this.setLanguage(textContent.getLanguage());
    }

    @Override
    public String toString() {
        StringBuilder spanBuilder = new StringBuilder();
        // Each span's text is followed by a comma, including the last one.
        for (ContentSpan span : getSpanList()) {
            spanBuilder.append(span.toString()).append(",");
        }
        return "TextContent{" +
                "spanText='" + spanText + '\'' +
                "spanList='" + spanBuilder + '\'' +
                ", position=" + position +
                ", type=" + type +
                '}';
    }
}
