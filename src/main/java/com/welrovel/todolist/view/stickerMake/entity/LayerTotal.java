/*
 * Groups the brush strokes and stickers of one drawing so they can travel in a Parcel. Both
 * getters create an empty list when none is set, so callers always get a list. Writing puts
 * strokes first and then stickers, and both read paths take them back in that same order.
 */
package com.welrovel.todolist.view.stickerMake.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LayerTotal implements Parcelable {

    private List<StrokePath> strokes;
    /**
     * 贴纸列表
     */
    private List<Sticker> stickers;


    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public void setStrokes(List<StrokePath> strokes) {
        this.strokes = strokes;
    }

    /**
     * Parcelable 的创建器：createFromParcel 从 Parcel 恢复对象，newArray 创建对象数组
     */
    public static final Creator<LayerTotal> CREATOR = new Creator<LayerTotal>() {
        @Override
        public LayerTotal createFromParcel(Parcel in) {
            return new LayerTotal(in);
        }

        @Override
        public LayerTotal[] newArray(int size) {
            return new LayerTotal[size];
        }
    };

    public List<Sticker> getStickers() {
        // The list is created lazily so that a default-constructed instance never returns null.
        if(stickers == null) {
            stickers = new ArrayList<>();
        }
        return stickers;
    }

    public List<StrokePath> getStrokes() {
        if (strokes == null) {
            strokes = new ArrayList<>();
        }
        return strokes;
    }
    /**
     * protected的构造器：恢复/反序列化所有字段
     */
    protected LayerTotal(Parcel in) {
        // The read order must match writeToParcel, strokes first and then stickers. Otherwise each
        // list would receive the other's items.
        strokes = new ArrayList<>();
        in.readList(strokes, StrokePath.class.getClassLoader());
        stickers = new ArrayList<>();
        in.readList(stickers, Sticker.class.getClassLoader());
    }

    public LayerTotal() {
    }


    /**
     * 从 Parcel 读取所有字段
     */
    public void readFromParcel(Parcel in) {
        // Each call replaces both lists instead of appending to the current ones.
        strokes = new ArrayList<>();
        in.readList(strokes, StrokePath.class.getClassLoader());
        stickers = new ArrayList<>();
        in.readList(stickers, Sticker.class.getClassLoader());
    }

    /**
     * 内部序列化方法:序列化所有字段
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(strokes);
        out.writeList(stickers);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }
}
