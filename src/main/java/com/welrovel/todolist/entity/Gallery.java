package com.welrovel.todolist.entity;

/**
 * One album of the image picker: its name, cover image path and number of images.
 */
public class Gallery {

    private String name;
    /**
     * 封面图片路径
     */
    private String cover;
    /**
     * 图片数量
     */
    private int num;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Number of images in the album. The cover is the path of one image shown for it.
     */
    public int getNum() {
        return num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
