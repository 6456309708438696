/*
 * Holds one tag, stored through LitePal and passable between Android components as a Parcel. The
 * Parcel constructor, readFromParcel and writeToParcel share one field order, so the three must
 * change together. Equality depends on the name alone.
 */
package com.welrovel.todolist.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.litepal.annotation.Column;

/**
 * Persisted through LitePal; fields marked Expose are also sent to the server, while check is marked to be
 * skipped.
 */
public class Tag extends BaseLitePal implements Parcelable {
    @Expose
    private long tagId;

    @Expose
    private String tagName;

    @Expose
    private String iconUrl;
    @Expose
    private long parentTagId;

    @Expose
    private double positionWeight;
    /**
     * Held as a long, but the getter, setter and parcel code all use int: setColor widens,
     * getColor narrows, so an int such as -65536 survives the round trip unchanged.
     */
    @Expose
    private long color;

    @Expose
    private long updateTime;

    /**
     * Not stored as a LitePal column, yet it is still written to and read from the Parcel.
     */
    @Column(ignore = true)
    private boolean check;
    /**
     * Has no Expose annotation, so a Gson instance that excludes fields without Expose leaves it
     * out.
     */
    private int userId;

    public Tag(String tagName) {
        this.tagName = tagName;
    }

    public Tag() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with userId; moving
     * one read shifts every later field. Color is read as an int and widened into the long field.
     */
    protected Tag(Parcel in) {
        userId = in.readInt();
        tagId = in.readLong();
        tagName = in.readString();
        iconUrl = in.readString();
        parentTagId = in.readLong();
        positionWeight = in.readDouble();
        color = in.readInt();
        updateTime = in.readLong();
        check = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static creator to rebuild Tag objects and arrays from a Parcel.
     */
    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCheck() {
        return check;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long id) {
        tagId = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getParentTagId() {
        return parentTagId;
    }

    public void setParentTagId(long parentTagId) {
        this.parentTagId = parentTagId;
    }

    public double getPositionWeight() {
        return positionWeight;
    }

    public void setPositionWeight(double positionWeight) {
        this.positionWeight = positionWeight;
    }

    public int getColor() {
        return (int) color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Tag tag = (Tag) o;
        // Only tagName is compared, so two tags with different tagId values but the same name are
        // equal. A Tag whose name was never set throws NullPointerException here.
        return tagName.equals(tag.tagName);
    }

    @Override
    public String toString() {
        return "Tag{" +
                "userId=" + userId +
                ", tagId=" + tagId +
                ", tagName='" + tagName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", parentTagId=" + parentTagId +
                ", positionWeight=" + positionWeight +
                ", color=" + color +
                ", updateTime=" + updateTime +
                ", check=" + check +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance, using the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        userId = in.readInt();
        tagId = in.readLong();
        tagName = in.readString();
        iconUrl = in.readString();
        parentTagId = in.readLong();
        positionWeight = in.readDouble();
        color = in.readInt();
        updateTime = in.readLong();
        check = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeLong(tagId);
        dest.writeString(tagName);
        dest.writeString(iconUrl);
        dest.writeLong(parentTagId);
        dest.writeDouble(positionWeight);
        // Written through getColor as an int, to match the readInt on the reading side.
        dest.writeInt(getColor());
        dest.writeLong(updateTime);
        // Stored as byte 1 or 0; the readers treat any nonzero byte as true.
        dest.writeByte((byte) (check ? 1 : 0));
    }
}
