package com.welrovel.todolist.entity.content.adapter;

import com.welrovel.todolist.entity.FileInfo;
import com.welrovel.todolist.entity.content.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Image block: one or more images laid out together; the constructor sets TYPE_IMAGE.
 */
public class ImageContent extends BaseContent {

    /**
     * 图片信息列表
     */
    private List<ImageInfo> imageInfoList;

    public ImageContent(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
        setType(BaseContent.TYPE_IMAGE);
    }

    public List<ImageInfo> getImageInfoList() {
        // Never null, so callers can iterate it directly.
        if (imageInfoList == null) {
            imageInfoList = new ArrayList<>();
        }
        return imageInfoList;
    }

    public void setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    /**
     * The block's files as a task's file list stores them, read from the image list itself: each
     * path relative to the upload directory, with its remote path.
     */
    public List<FileInfo> getFileInfoList() {
        List<FileInfo> files = new ArrayList<>();
        for (ImageInfo imageInfo : getImageInfoList()) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setLocalPath(imageInfo.getPathNoParent());
            fileInfo.setRemotePath(imageInfo.getRemotePath());
            files.add(fileInfo);
        }
        return files;
    }
}
