/*
 * Parses a note's stored content string into flat ContentArray records, one per JSON array
 * element, each holding every property any block kind may use. parse first calls isJsonArray so
 * that non-array text returns null without reaching Gson. It then decodes with CONTENT_GSON, which
 * sends every int field through LENIENT_INT_ADAPTER so that booleans, quoted numbers and decimals
 * still load. Callers read the decoded values through the getters; the setters only store.
 */
package com.welrovel.todolist.entity.content;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.TypeAdapter;
import com.welrovel.todolist.entity.span.ContentSpan;

import java.io.IOException;
import java.util.List;

public class ContentArray {

    /**
     * 宽松的整数解析：兼容 JSON 布尔（true→1，false→0）、字符串及小数形式，无法解析时为 0。
     */
    private static final TypeAdapter<Number> LENIENT_INT_ADAPTER = new TypeAdapter<Number>() {
        // Writes the value narrowed by intValue, so 2.7 is written as 2 and null as JSON null.
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.intValue());
            }
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            // Peeking first lets null and boolean tokens be consumed with the matching reader
            // call; any other token is read as a string.
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BOOLEAN) {
                return in.nextBoolean() ? 1 : 0;
            }
            // nextString accepts both string and number tokens; an object or array token throws
            // IllegalStateException, which parse turns into a null result.
            String s = in.nextString();
            // Null or empty text gives 0; whitespace-only text passes this check, trims to empty,
            // fails both parses and also gives 0.
            if (TextUtils.isEmpty(s)) {
                return 0;
            }
            try {
                // Integer text is tried first; a value beyond int range is narrowed by the cast to
                // its low 32 bits.
                return (int) Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                try {
                    // Decimal fallback rounds half up: "2.6" gives 3 and "-1.5" gives -1; text
                    // such as "abc" gives 0.
                    return (int) Math.round(Double.parseDouble(s.trim()));
                } catch (NumberFormatException ignored) {
                    return 0;
                }
            }
        }
    };

    /**
     * Covers type, textType, indent, align and dividerType; dividerColor is a long, so Gson's
     * default handling applies to it.
     */
    private static final Gson CONTENT_GSON = new GsonBuilder()
            .registerTypeAdapter(int.class, LENIENT_INT_ADAPTER)
            .registerTypeAdapter(Integer.class, LENIENT_INT_ADAPTER)
            .create();

    /**
     * {@code content} 是否为 JSON 数组形态（跳过开头空白后首字符为 {@code [}）。
     */
    public static boolean isJsonArray(String content) {
        if (null == content) {
            return false;
        }
        final int len = content.length();
        for (int i = 0; i < len; i++) {
            char c = content.charAt(i);
            // Space and every control character (tab, newline, carriage return) are skipped, so
            // "\n  [{...}]" returns true and "{...}" returns false.
            if (c <= ' ') {
                continue;
            }
            return c == '[';
        }
        // Reached only for empty or all-whitespace input.
        return false;
    }

    /**
     * 文本内容类型
     */
    public static final int TYPE_TEXT = 1;

    /**
     * 内容类型
     */
    private int type;
    /**
     * 标记是否勾选
     */
    private boolean check;
    /**
     * 标记是否有引用
     */
    private boolean quote;
    /**
     * 文本样式组
     */
    private List<ContentSpan> spanList;
    /**
     * 原文本
     */
    private String spanText;
    /**
     * 标记文本类型
     */
    private int textType;
    /**
     * 缩进
     */
    private int indent;
    /**
     * 对齐方式
     */
    private int align;
    /**
     * 代码类型
     */
    private String language;
    /**
     * 本地文件地址
     */
    private String localPath;
    /**
     * 云端文件地址
     */
    private String remotePath;
    /**
     * 分割线类型
     */
    private int dividerType;
    /**
     * 分割线颜色
     */
    private long dividerColor;

    /**
     * 图片信息列表
     */
    private List<ImageInfo> imageInfoList;

    /**
     * markdown 文本
     */
    private String markdownText;

    /**
     * 将 Content 字符串解析为 ContentArray 数组；非 JSON 数组或解析失败时返回 null。
     */
    public static ContentArray[] parse(String content) {
        // Plain-text content stops here with null, without a Gson parse or exception.
        if (!ContentArray.isJsonArray(content)) {
            return null;
        }
        try {
            // "[]" yields an empty array, and "[null]" yields an array holding one null element.
            return CONTENT_GSON.fromJson(content, ContentArray[].class);
        } catch (RuntimeException ignored) {
            // Malformed JSON and IllegalStateException from the int adapter both end here.
            return null;
        }
    }

    public int getAlign() {
        return align;
    }

    /**
     * Narrows the stored long to its low 32 bits: a JSON value of 4278190080 comes back as
     * -16777216, the same bit pattern.
     */
    public int getDividerColor() {
        return (int) dividerColor;
    }

    public int getDividerType() {
        return dividerType;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public int getIndent() {
        return indent;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMarkdownText() {
        return markdownText;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public List<ContentSpan> getSpanList() {
        return spanList;
    }

    public String getSpanText() {
        return spanText;
    }

    public int getTextType() {
        return textType;
    }

    public int getType() {
        return type;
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

    public void setDividerColor(int dividerColor) {
        // The int is widened with its sign, so getDividerColor returns exactly the value passed
        // here.
        this.dividerColor = dividerColor;
    }

    public void setDividerType(int dividerType) {
        this.dividerType = dividerType;
    }

    public void setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMarkdownText(String markdownText) {
        this.markdownText = markdownText;
    }

    public void setQuote(boolean quote) {
        this.quote = quote;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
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

    public void setType(int type) {
        this.type = type;
    }
}
