package com.welrovel.todolist.entity;

/**
 * One tip of a tip list: title and text.
 */
public class Tip {

    private String title;
    private String content;

    /**
     * Both strings are kept as given.
     */
    public Tip(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
