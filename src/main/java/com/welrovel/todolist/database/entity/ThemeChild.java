/*
 * Describes one theme entry by name, title, type, url, enabled flag and update time, as a
 * Parcelable with no database or Gson annotations. writeToParcel sends the six fields out. The
 * Parcel constructor or readFromParcel reads them back in the same order.
 */
package com.welrovel.todolist.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeChild implements Parcelable {

    /**
     * 名字
     */
    private String name;

    /**
     * 标题
     */
    private String title;

    /**
     * 是否启用
     */
    private boolean enabled;

    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * 类型
     */
    private int type;

    /**
     * 链接
     */
    private String url;

    /**
     * Leaves the strings null, enabled false, and type and updateTime at 0.
     */
    public ThemeChild() {
    }

    public ThemeChild(String name, String title, int type, boolean enabled) {
        this.name = name;
        this.title = title;
        this.type = type;
        this.enabled = enabled;
    }

    /**
     * Same as the four-argument constructor plus url, which comes first, ahead of name. updateTime
     * stays 0 in both.
     */
    public ThemeChild(String url, String name, String title, int type, boolean enabled) {
        this.url = url;
        this.name = name;
        this.title = title;
        this.type = type;
        this.enabled = enabled;
    }

    /**
     * Reads name, title, enabled, updateTime, type and then url, matching writeToParcel. Changing
     * the order on only one side misaligns every later field.
     */
    protected ThemeChild(Parcel in) {
        name = in.readString();
        title = in.readString();
        enabled = in.readByte() != 0;
        updateTime = in.readLong();
        type = in.readInt();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getUrl() {
        return url;
    }

    public static final Creator<ThemeChild> CREATOR = new Creator<ThemeChild>() {
        @Override
        public ThemeChild createFromParcel(Parcel in) {
            return new ThemeChild(in);
        }

        @Override
        public ThemeChild[] newArray(int size) {
            return new ThemeChild[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Refills an existing object with the same reads, in the same order, as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        title = in.readString();
        enabled = in.readByte() != 0;
        updateTime = in.readLong();
        type = in.readInt();
        url = in.readString();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * enabled is sent as one byte, 1 or 0, and read back as true for any non-zero byte. The three
     * strings may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeLong(updateTime);
        dest.writeInt(type);
        dest.writeString(url);
    }
}
