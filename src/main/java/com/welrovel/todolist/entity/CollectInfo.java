/*
 * Holds four strings, name, content, used and clazz, stored as given with no parsing or checks.
 */
package com.welrovel.todolist.entity;

public class CollectInfo {

    private String name;

    private String content;

    private String used;

    private String clazz;

    /**
     * clazz is left null here, so getClazz returns null until setClazz is called.
     */
    public CollectInfo(String name, String content, String used) {
        this.name = name;
        this.content = content;
        this.used = used;
    }

    /**
     * Same as the three-argument form, but it also sets clazz.
     */
    public CollectInfo(String name, String content, String used, String clazz) {
        this.name = name;
        this.content = content;
        this.used = used;
        this.clazz = clazz;
    }

    public String getClazz() {
        return clazz;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getUsed() {
        return used;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsed(String used) {
        this.used = used;
    }
}
