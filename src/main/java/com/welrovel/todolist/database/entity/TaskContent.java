/*
 * Stores one piece of task content as a JSON string holding an array of ContentArray items,
 * together with a file list string and a plain search text. The static buildSearchText turns such
 * JSON, or plain text, into newline-joined text for searching. It only returns that text;
 * searchText changes only through setSearchText. getFirstText, getLineText and getContentText each
 * parse content with the caller's Gson and read spanText from items whose type is
 * BaseContent.TYPE_TEXT.
 */
package com.welrovel.todolist.database.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrovel.todolist.entity.content.ContentArray;
import com.welrovel.todolist.entity.content.adapter.BaseContent;

import org.litepal.annotation.Column;

/**
 * 描述：任务内容实体类
 *
 */
public class TaskContent extends BaseLitePal {

    /**
     * LitePal builds a database index on this column, so lookups by contentId avoid a full table
     * scan.
     */
    @Column(index = true)
    private long contentId;

    /**
     * 内容数据
     */
    private String content;

    private String fileList;

    /** 富文本 JSON 提取的纯文本，供搜索 */
    private String searchText;

    /**
     * A shared default Gson, so the static buildSearchText needs no instance from the caller.
     */
    private static final Gson SEARCH_GSON = new Gson();

    /**
     * Null or empty input gives "". Trimmed text that does not start with '[' is taken as plain
     * text and capped at 2000 characters, so a 2500-character note keeps its first 2000. Otherwise
     * each item adds its spanText, its markdownText and the file name of its localPath, joined
     * with newlines and not capped.
     */
    public static String buildSearchText(String contentJson) {
        if (TextUtils.isEmpty(contentJson)) {
            return "";
        }

        String trimmed = contentJson.trim();
        if (!trimmed.startsWith("[")) {
            if (trimmed.length() > 2000) {
                return trimmed.substring(0, 2000);
            }
            return trimmed;
        }

        try {
            ContentArray[] content = SEARCH_GSON.fromJson(contentJson, ContentArray[].class);
            if (content == null || content.length == 0) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (ContentArray item : content) {
                if (item == null) {
                    continue;
                }
                appendSearchPiece(builder, item.getSpanText());
                appendSearchPiece(builder, item.getMarkdownText());
                appendSearchPiece(builder, fileName(item.getLocalPath()));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Skips null or empty pieces and puts a newline only between pieces, so "a", null, "b" gives
     * "a\nb".
     */
    private static void appendSearchPiece(StringBuilder builder, String piece) {
        if (TextUtils.isEmpty(piece)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append('\n');
        }
        builder.append(piece);
    }

    private static String fileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The later of the last '/' and the last '\' wins: for img/dir\a.png the positions are 3
        // and 7, so 7 is used and "a.png" is returned. A path that ends in a separator, or has
        // none, is returned whole.
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        if (index >= 0 && index < path.length() - 1) {
            return path.substring(index + 1);
        }
        return path;
    }


    public String getContent() {
        return content;
    }

    public long getContentId() {
        return contentId;
    }

    /**
     * 获取第一个文本
     * @return 内容
     */
    public String getFirstText(Gson gson) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            ContentArray[] contents = gson.fromJson(content, ContentArray[].class);
            if (contents == null) {
                return null;
            }
            for (ContentArray contentArray : contents) {
                if (contentArray.getType() == BaseContent.TYPE_TEXT && !TextUtils.isEmpty(contentArray.getSpanText())) {

                    return contentArray.getSpanText();
                }
            }
        } catch (JsonSyntaxException e) {
            // 内容无法解析时不返回文本
        }
        return null;
    }

    /**
     * 获取第多少行文本
     * @param line 行数
     * @return 文本
     */
    public String getLineText(Gson gson, int line) {
        // count counts items looked at, not text lines, so the loop stops after line items whether
        // or not they are text. With line = 2 and items [image, "a", "b"], it returns "a". A line
        // of 1 or less stops after the first item. Unlike getFirstText, a JSON syntax error is not
        // caught here.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            ContentArray[] contents = gson.fromJson(content, ContentArray[].class);
            if (contents != null && contents.length > 0) {
                int count = 0;
                for (ContentArray contentArray : contents) {
                    if (contentArray.getType() == BaseContent.TYPE_TEXT && !TextUtils.isEmpty(contentArray.getSpanText())) {
                        if (!TextUtils.isEmpty(stringBuilder)) {
                            stringBuilder.append("\n");
                        }
                        stringBuilder.append(contentArray.getSpanText());
                    }
                    if (count >= line - 1) {
                        break;
                    }
                    count++;
                }
            }
        }
        return stringBuilder.toString();
    }

    public String getContentText(Gson gson) {
        // Each text item is followed by a newline, so "a" and "b" give "a\nb\n"; no content gives
        // "".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            ContentArray[] contents = gson.fromJson(content, ContentArray[].class);
            if (contents != null && contents.length > 0) {
                for (ContentArray contentArray : contents) {
                    if (contentArray.getType() == BaseContent.TYPE_TEXT && !TextUtils.isEmpty(contentArray.getSpanText())) {
                        stringBuilder.append(contentArray.getSpanText());
                        stringBuilder.append("\n");
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getFileList() {
        return fileList;
    }

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public String toString() {
        // Leaves searchText out.
        return "TaskContent{" +
                "contentId=" + contentId +
                ", content='" + content + '\'' +
                ", fileList='" + fileList + '\'' +
                '}';
    }
}
