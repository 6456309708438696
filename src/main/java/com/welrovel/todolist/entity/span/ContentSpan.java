/*
 * Describes one styled run of a note's text block, built up character by character with addChar.
 * The style flags default to false and the ints to 0, and no setter validates its value. copy
 * makes a separate run with the same fields, so the copy's style can change without touching the
 * original. toString lists every field.
 */
package com.welrovel.todolist.entity.span;

/**
 * One run of text with one style inside a text block: the characters and their bold, italic,
 * underline, strike-through, colour, background, size and link. A value of 0 for a colour or the
 * size means "not set".
 */
public class ContentSpan {

    /**
     * 文本
     */
    private String content;

    private boolean bold;

    private boolean italic;

    private boolean underlined;

    private boolean strikethrough;

    /**
     * 是否有背景色
     */
    private boolean background;

    /**
     * Kept apart from the background flag, so clearing the flag leaves this value as it was.
     */
    private int backgroundColor;

    /**
     * 文字颜色
     */
    private int color;

    /**
     * 字号等级
     */
    private int fontSize;

    /**
     * 链接地址
     */
    private String urlAddress;

    /**
     * Appends one character to the text of this run.
     */
    public void addChar(char c) {
        // A null content starts from the character alone, so the first call never produces "null"
        // followed by the character: null then 'a' gives "a", then 'b' gives "ab". Each call
        // builds a new String.
        content = content == null ? String.valueOf(c) : content + c;
    }

    /**
     * A new run with the same text and style.
     */
    public ContentSpan copy() {
        // Fields are copied one by one, so any field added to the class must also be added here.
        // The two Strings are immutable, which lets the copy share them.
        ContentSpan span = new ContentSpan();
        span.content = content;
        span.bold = bold;
        span.italic = italic;
        span.underlined = underlined;
        span.strikethrough = strikethrough;
        span.background = background;
        span.backgroundColor = backgroundColor;
        span.color = color;
        span.fontSize = fontSize;
        span.urlAddress = urlAddress;
        return span;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getUrlAddress() {
        return urlAddress;
    }

    public boolean isBackground() {
        return background;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setUrlAddress(String urlAddress) {
        this.urlAddress = urlAddress;
    }

    @Override
    public String toString() {
        // Every field is printed, with the two texts in quotes, so a null content shows as 'null'.
        return "ContentSpan{" +
                "content='" + content + '\'' +
                ", bold=" + bold +
                ", italic=" + italic +
                ", underlined=" + underlined +
                ", strikethrough=" + strikethrough +
                ", background=" + background +
                ", backgroundColor=" + backgroundColor +
                ", color=" + color +
                ", fontSize=" + fontSize +
                ", urlAddress='" + urlAddress + '\'' +
                '}';
    }
}
