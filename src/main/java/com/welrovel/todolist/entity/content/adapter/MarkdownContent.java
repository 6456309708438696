/*
 * Markdown block storing raw markdown text, with its type fixed to TYPE_MARKDOWN by both
 * constructors.
 */
package com.welrovel.todolist.entity.content.adapter;

public class MarkdownContent extends BaseContent {

    private String markdownText;

    public MarkdownContent() {
        setType(BaseContent.TYPE_MARKDOWN);
    }

    public MarkdownContent(String markdownText) {
        this.markdownText = markdownText;
        setType(BaseContent.TYPE_MARKDOWN);
    }

    public String getMarkdownText() {
        return markdownText;
    }

    public void setMarkdownText(String markdownText) {
        this.markdownText = markdownText;
    }
}
