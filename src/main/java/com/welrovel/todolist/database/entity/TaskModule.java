/*
 * Holds a task template: owning user, template id, name, group, content, position weight and
 * update time. It implements Parcelable so it can be passed between Android components.
 * writeToParcel writes the fields in one fixed order, and both the Parcel constructor and
 * readFromParcel read them back in that same order.
 */
package com.welrovel.todolist.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 描述：任务模板实体类
 *
 */
public class TaskModule extends BaseLitePal implements Parcelable {

    /**
     * 用户id
     */
    @Expose
    private int userId;

    /**
     * 模板id
     */
    @Expose
    private long moduleId;

    /**
     * 名称
     */
    @Expose
    private String name;

    /**
     * The group is held as a String.
     */
    @Expose
    private String group;

    /**
     * 内容
     */
    @Expose
    private String content;

    /**
     * 位置权重
     */
    @Expose
    private double positionWeight;

    /**
     * 更新时间
     */
    @Expose
    private long updateTime;

    public TaskModule() {
    }

    /**
     * Order must match writeToParcel exactly: int userId, long moduleId, long updateTime, then
     * strings content, name and group, then double positionWeight. Moving one read shifts every
     * later value.
     */
    protected TaskModule(Parcel in) {
        userId = in.readInt();
        moduleId = in.readLong();
        updateTime = in.readLong();
        content = in.readString();
        name = in.readString();
        group = in.readString();
        positionWeight = in.readDouble();
    }

    /**
     * Android calls createFromParcel to rebuild a TaskModule from a Parcel, and newArray to size
     * arrays of them.
     */
    public static final Creator<TaskModule> CREATOR = new Creator<TaskModule>() {
        @Override
        public TaskModule createFromParcel(Parcel in) {
            return new TaskModule(in);
        }

        @Override
        public TaskModule[] newArray(int size) {
            return new TaskModule[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getGroup() {
        return group;
    }

    public long getModuleId() {
        return moduleId;
    }

    public String getName() {
        return name;
    }

    public double getPositionWeight() {
        return positionWeight;
    }

    public int getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPositionWeight(double positionWeight) {
        this.positionWeight = positionWeight;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeLong(moduleId);
        dest.writeLong(updateTime);
        dest.writeString(content);
        dest.writeString(name);
        dest.writeString(group);
        dest.writeDouble(positionWeight);
    }

    /**
     * Refills an existing object from a Parcel in the same order as the Parcel constructor; any
     * change to writeToParcel must be made in all three places.
     */
    public void readFromParcel(Parcel in) {
        userId = in.readInt();
        moduleId = in.readLong();
        updateTime = in.readLong();
        content = in.readString();
        name = in.readString();
        group = in.readString();
        positionWeight = in.readDouble();
    }
}
