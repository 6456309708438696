/*
 * Fields are set one by one; the date has a setter but no getter and serves only for ordering.
 */
package com.welrovel.todolist.entity;

/**
 * One backup file on the WebDAV server as listed for restore or delete; files sort newest first.
 */
public class BackupFile implements Comparable<BackupFile> {

    /**
     * 相对于备份目录的路径
     */
    private String path;
    private String name;
    /**
     * 文件大小（字节）
     */
    private long size;
    /**
     * 修改时间
     */
    private long date;
    /**
     * 修改时间文本
     */
    private String dateStr;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    /**
     * The arguments are swapped to sort newest first: a file dated 200 against one dated 100 gives
     * Long.compare(100, 200) = -1, so the newer file comes first; equal dates give 0.
     */
    @Override
    public int compareTo(BackupFile other) {
        return Long.compare(other.date, date);
    }
}
