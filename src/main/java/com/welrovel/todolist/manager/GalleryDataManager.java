/*
 * Reads device images from MediaStore and groups them into albums for a picker. queryImageFolders
 * returns a map from parent folder name to image paths, newest first, plus an entry for every
 * image under the R.string.all_image label. buildGalleries turns such a map into Gallery items
 * with cover, count and name in a fixed order, so the two run in that order with the same Context.
 */
package com.welrovel.todolist.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.Gallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图库数据管理类
 *
 */
public class GalleryDataManager {
    /**
     * Created on first getInstance call; the class keeps no other state.
     */
    private static GalleryDataManager instance;


    public static GalleryDataManager getInstance() {
        if (instance == null) {
            instance = new GalleryDataManager();
        }
        return instance;
    }

    /**
     * Expects the all-images key in the map, as queryImageFolders supplies it: that entry goes to
     * index 0, and the later inserts at index 1 need it already in the list.
     */
    public List<Gallery> buildGalleries(Context context, LinkedHashMap<String, List<String>> picMap) {
        // 最后的相册
        List<Gallery> galleries = new ArrayList<>();
        Gallery penguinAlbum = null;
        Gallery screenshotAlbum = null;
        Gallery picturesAlbum = null;
        Gallery downloadAlbum = null;
        for (Map.Entry<String, List<String>> entry : picMap.entrySet()) {
            List<String> list = entry.getValue();
            Gallery gallery = new Gallery();
            // An empty list gets no cover but still a count of 0.
            if (list.size() > 0) {
                gallery.setCover(list.get(0));
            }
            gallery.setNum(list.size());
            gallery.setName(entry.getKey());
            if (entry.getKey().equals(context.getString(R.string.all_image))) {
                // 所有图片
                galleries.add(0, gallery);
            } else if (entry.getKey().equals("Camera")) {
                penguinAlbum = gallery;
            } else if (entry.getKey().equals("Screenshots")) {
                screenshotAlbum = gallery;
            } else if (entry.getKey().equals("Pictures")) {
                picturesAlbum = gallery;
            } else if (entry.getKey().equals("Download")) {
                downloadAlbum = gallery;
            } else {
                galleries.add(gallery);
            }
        }
        // Each insert at index 1 pushes earlier ones down, so inserting Download, Pictures,
        // Screenshots and Camera in that order yields all images, Camera, Screenshots, Pictures,
        // Download, then the remaining folders in map order.
        if (downloadAlbum != null) {
            galleries.add(1, downloadAlbum);
        }
        if (picturesAlbum != null) {
            galleries.add(1, picturesAlbum);
        }

        if (screenshotAlbum != null) {
            galleries.add(1, screenshotAlbum);
        }
        if (penguinAlbum != null) {
            galleries.add(1, penguinAlbum);
        }
        return galleries;
    }

    /**
     * 分类图片文件夹
     */
    public LinkedHashMap<String, List<String>> queryImageFolders(Context context) {
        LinkedHashMap<String, List<String>> imageFolders = new LinkedHashMap<>();
        final String[] projection = new String[]{
                MediaStore.Images.Media.DATA
        };

        ContentResolver cr = context.getContentResolver();
        // Keeps only JPEG, PNG and GIF rows, sorted by modification time ascending; the lists are
        // reversed afterwards.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"image/jpeg", "image/png", "image/gif"};
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        // A null cursor makes the method return null rather than an empty map.
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();

        //存储所有图片的列表
        List<String> all = new ArrayList<>();
        while (cursor.getPosition() < cursor.getCount()) {
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.getString(dataIndex);
            if (path != null) {
                // Folders are keyed by directory name alone, so folders with the same name in
                // different locations share one list.
                String dirPath = new File(path).getParentFile() != null ? new File(path).getParentFile().getName() : null;
                if (dirPath != null) {
                    all.add(path);
                    if (!imageFolders.containsKey(dirPath)) {
                        List<String> list = new ArrayList<>();
                        list.add(path);
                        imageFolders.put(dirPath, list);
                    } else {
                        List<String> list = imageFolders.get(dirPath);
                        list.add(path);
                    }
                }
            }
            cursor.moveToNext();
        }
        //存入每个相册的照片,和名称
        imageFolders.put(context.getString(R.string.all_image), all);
        for (Map.Entry<String, List<String>> entry : imageFolders.entrySet()) {
            // Reverses the ascending order so each list, and therefore each cover, starts with the
            // most recently modified image.
            Collections.reverse(entry.getValue());
        }
        cursor.close();
        return imageFolders;
    }


}
