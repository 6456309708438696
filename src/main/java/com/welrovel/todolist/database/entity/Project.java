/*
 * Holds one task group: LitePal stores its columns, Gson serialises the @Expose fields, and
 * Parcelable carries it between Android components. Built-in groups get ids made by writing a
 * marker in front of the current user's id as text, and the date-type constructor builds its ids
 * the same way. Ownership from isSelf combines with the permission string in the four permission
 * checks, and getName swaps stored Chinese names of built-in groups for English outside Chinese
 * locales. Tree, margin and count fields are left out of the table but still travel through the
 * parcel.
 */
package com.welrovel.todolist.database.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.utils.LanguageUtils;

import config.AppConfig;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Objects;

import org.litepal.annotation.Column;

public class Project extends BaseLitePal implements Parcelable {

    /**
     * 收集箱默认id的第一位
     */
    public static final long PROJECT_ID_DEFAULT = 1;
    /**
     * 日期分组默认id的第一位
     */
    public static final long PROJECT_ID_DATE = -1;

    /**
     * 全部分组默认id第一位
     */
    public static final long PROJECT_ID_ALL = -2;

    /**
     * Negative date codes mark named ranges instead of a day count; passed as date to the
     * four-argument constructor they end up in projectId, so DATE_THIS_WEEK with user 123 yields
     * -100123.
     */
    public static final int DATE_THIS_WEEK = -1;

    public static final int DATE_THIS_MONTH = -2;

    public static final int DATE_TOMORROW = -3;

    /**
     * 子分组较小的左边距
     */
    public static final int CHILD_PROJECT_PADDING_SMALL = ConvertUtils.dp2px(15);

    /**
     * 子分组较大的左边距
     */
    public static final int CHILD_PROJECT_PADDING_BIG = ConvertUtils.dp2px(25);

    /**
     * 普通分组
     */
    public static final int TYPE_NORMAL = 0;

    /**
     * 时间分类
     */
    public static final int TYPE_DATE = 1;

    /**
     * 全部的任务分组
     */
    public static final int TYPE_ALL = 2;

    /**
     * 添加分组
     */
    public static final int TYPE_ADD = -1;


    /**
     * 未设置
     */
    public static final int PROGRESS_MODE_NOT_SET = 0;

    /**
     * 自动计算
     */
    public static final int PROGRESS_MODE_AUTO_SET = 1;

    /**
     * 自定义设置
     */
    public static final int PROGRESS_MODE_SELF_SET = 2;

    /**
     * Values compared against the permission field by the permission checks below; an empty
     * permission means none of them apply and ownership alone decides.
     */
    public static final String PERMISSION_PREVIEW = "PREVIEW";

    public static final String PERMISSION_EDIT_INVITE = "EDIT_INVITE";

    public static final String PERMISSION_EDIT_SELF = "EDIT_SELF";

    public static final String PERMISSION_EDIT_ALL = "EDIT_ALL";

    private int userId;

    /**
     * For built-in groups this is a marker followed by the user id, as made by getDateId, getAllId
     * and getDefaultId.
     */
    @Expose
    private long projectId;

    /**
     * 分组名称
     */
    @Expose
    private String name;

    /**
     * 父分组id
     */
    @Expose
    private long parentProjectId;

    /**
     * 分组图标
     */
    @Expose
    private String iconUrl;

    /**
     * 分组的备注
     */
    @Expose
    private String remark;

    /**
     * 项目整体进度
     */
    @Expose
    private float progress;

    /**
     * 进度计算模式
     */
    @Expose
    private int progressMode;

    /**
     * 分组类型，普通分组，时间分组，添加按钮分组
     */
    @Expose
    private int projectType = TYPE_NORMAL;

    /**
     * 位置权重
     */
    @Expose
    private double positionWeight;

    /**
     * 距今多少天
     */
    @Expose
    private int date;

    /**
     * 展开或折叠
     */
    @Expose
    private boolean expand;

    /**
     * 更新时间
     */
    @Expose
    private long updateTime;

    /**
     * Share permission text; null or empty makes every permission check fall back to isSelf.
     */
    @Expose
    private String permission;

    @Expose
    private boolean hide;

    /**
     * 子分组集合
     */
    @Column(ignore = true)
    private List<Project> childProject;

    /**
     * 左边距
     */
    @Column(ignore = true)
    private int marginLeft;

    /**
     * 任务总数
     */
    @Column(ignore = true)
    private int taskNum;

    /**
     * 未完成任务数量
     */
    @Column(ignore = true)
    private int taskUnCompleteNum;

    /**
     * 笔记数量
     */
    @Column(ignore = true)
    private int noteNum;

    /**
     * 成员数量
     */
    @Column(ignore = true)
    private int memberNum;

    /**
     * 显示子项目的全部数据
     */
    private boolean showAll;

    /**
     * 分组颜色
     */
    @Expose
    private long projectColor;

    public Project() {
    }

    /**
     * Sets only id and icon; name stays null, which getName returns unchanged unless the id is one
     * of the built-in ids.
     */
    public Project(long projectId, String iconUrl) {
        this.projectId = projectId;
        this.iconUrl = iconUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change on either side must be
     * mirrored on the other and in readFromParcel, or every later value is read from the wrong
     * place. Children are rebuilt recursively through CREATOR.
     */
    protected Project(Parcel in) {
        userId = in.readInt();
        projectId = in.readLong();
        name = in.readString();
        parentProjectId = in.readLong();
        iconUrl = in.readString();
        remark = in.readString();
        progress = in.readFloat();
        progressMode = in.readInt();
        projectType = in.readInt();
        positionWeight = in.readDouble();
        date = in.readInt();
        expand = in.readByte() != 0;
        updateTime = in.readLong();
        permission = in.readString();
        hide = in.readByte() != 0;
        childProject = in.createTypedArrayList(CREATOR);
        marginLeft = in.readInt();
        taskNum = in.readInt();
        taskUnCompleteNum = in.readInt();
        noteNum = in.readInt();
        memberNum = in.readInt();
        showAll = in.readByte() != 0;
        // The colour crosses the parcel as an int, so only the low 32 bits written through
        // getProjectColor come back, widened to long.
        projectColor = in.readInt();
    }

    /**
     * For TYPE_DATE and TYPE_ADD the group hangs under the date root and gets an id made from the
     * day count, two zeros and the user id as text: date 7 with user 123 gives 700123. Other types
     * keep projectId and parentProjectId at 0. getUserInfo() is dereferenced directly, so it must
     * be non-null for those two types.
     */
    public Project(String name, String iconUrl, int date, int projectType) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.date = date;
        this.projectType = projectType;
        if (projectType == TYPE_DATE || projectType == TYPE_ADD) {
            this.parentProjectId = getDateId();
            this.projectId = Long.parseLong(date + "00" + MyApplication.getInstance().getUserInfo().getUserId());
        }
    }

    /**
     * Also used by the parcel constructor to rebuild the childProject entries.
     */
    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };

    /**
     * Parses the marker followed by the user id: user 123 gives -1123 here, -2123 from getAllId
     * and 1123 from getDefaultId. Each of the three needs a non-null getUserInfo().
     */
    public static long getDateId() {
        return Long.parseLong(PROJECT_ID_DATE + "" + MyApplication.getInstance().getUserInfo().getUserId());
    }

    public static long getAllId() {
        return Long.parseLong(PROJECT_ID_ALL + "" + MyApplication.getInstance().getUserInfo().getUserId());
    }

    public static long getDefaultId() {
        return Long.parseLong(PROJECT_ID_DEFAULT + "" + MyApplication.getInstance().getUserInfo().getUserId());
    }

    /**
     * False for an empty permission and for the user's own groups; otherwise true when
     * PERMISSION_PREVIEW ends with the stored value, which an exact PREVIEW passes.
     */
    public boolean onlyPreview() {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        if (isSelf()) {
            return false;
        }
        return PERMISSION_PREVIEW.endsWith(permission);
    }

    /**
     * Same shape as onlyPreview, tested against PERMISSION_EDIT_SELF.
     */
    public boolean onlyEditSelf() {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        if (isSelf()) {
            return false;
        }
        return PERMISSION_EDIT_SELF.endsWith(permission);
    }

    /**
     * An owner can always edit; without a permission string nobody else can, and with one
     * EDIT_INVITE or EDIT_ALL grants it, while PREVIEW and EDIT_SELF do not.
     */
    public boolean canEditAll() {
        if (TextUtils.isEmpty(permission)) {
            return isSelf();
        }
        return isSelf() || PERMISSION_EDIT_INVITE.endsWith(permission) || PERMISSION_EDIT_ALL.endsWith(permission);
    }

    /**
     * Narrower than canEditAll: only the owner or an EDIT_INVITE holder may invite, so EDIT_ALL
     * allows editing but not inviting.
     */
    public boolean canInvitation() {
        if (TextUtils.isEmpty(permission)) {
            return isSelf();
        }
        return isSelf() || PERMISSION_EDIT_INVITE.endsWith(permission);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two groups match when userId, projectId, projectType, date and name all agree; weight,
     * colour, counts and children are ignored, so list lookups still find a group after it is
     * reordered or recounted.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Project project = (Project) o;
        return userId == project.userId && projectId == project.projectId
                && projectType == project.projectType && date == project.date
                && Objects.equals(name, project.name);
    }

    public List<Project> getChildProject() {
        return childProject;
    }

    public int getDate() {
        return date;
    }

    /**
     * A null or empty icon falls back to the default icon path on the server from AppConfig, so
     * callers get a non-empty string.
     */
    public String getIconUrl() {
        if (TextUtils.isEmpty(iconUrl)) {
            return AppConfig.getServerUrl(false) + "/images/icon/ic_project_default.png";
        }
        return iconUrl;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMemberNum() {
        return memberNum;
    }

    /**
     * Chinese locales get the stored name as is. Otherwise the checks run in order: the date root
     * id, then date-type groups whose known Chinese names map to English and any other falls back
     * to the day count, e.g. date 3 gives "The Coming 3 days", then the all-tasks id, then the
     * inbox id only while its name is still the default; any renamed group keeps its stored name.
     */
    public String getName() {
        if (LanguageUtils.isChinese()) {
            return name;
        }
        if (getProjectId() == Project.getDateId()) {
            return "Upcoming Tasks";
        }
        if (getProjectType() == Project.TYPE_DATE) {
            if ("本月".equals(name)) {
                return "This Month";
            }
            if ("本周".equals(name)) {
                return "This Week";
            }
            if ("今天".equals(name)) {
                return "Today";
            }
            if ("明天".equals(name)) {
                return "Tomorrow";
            }
            return "The Coming " + date + " days";
        }
        if (getProjectId() == Project.getAllId()) {
            return "All Tasks";
        }
        if (getProjectId() == Project.getDefaultId()){
            if ("收集箱".equals(name)) {
                return "Inbox";
            }
        }
        return name;
    }

    public int getNoteNum() {
        return noteNum;
    }

    public long getParentProjectId() {
        return parentProjectId;
    }

    public String getPermission() {
        return permission;
    }

    public double getPositionWeight() {
        return positionWeight;
    }

    public float getProgress() {
        return progress;
    }

    public int getProgressMode() {
        return progressMode;
    }

    /**
     * Narrows the stored long to int by keeping its low 32 bits; writeToParcel sends this narrowed
     * value.
     */
    public int getProjectColor() {
        return (int) projectColor;
    }

    public long getProjectId() {
        return projectId;
    }

    public int getProjectType() {
        return projectType;
    }

    public String getRemark() {
        return remark;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public int getTaskUnCompleteNum() {
        return taskUnCompleteNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isExpand() {
        return expand;
    }

    public boolean isHide() {
        return hide;
    }

    /**
     * Ownership is inferred from the projectId ending in the user's id after at most the 11 digits
     * of IdGenerator's time part (fewer when that part starts with zeros), so user 7 does not
     * match a usual id of user 17.
     */
    public boolean isSelf() {
        // For user 17, projectId 1234567890117 has 13 digits and ends with 17, leaving 11 before
        // it, so it counts as own; 12345678901217 leaves 12 and does not. Without user info
        // nothing counts as own, so each permission check then rests on the permission string
        // alone.
        if (MyApplication.getInstance().getUserInfo() != null) {
            String projectIdStr = projectId + "";
            String userIdStr = MyApplication.getInstance().getUserInfo().getUserId() + "";
            return projectIdStr.endsWith(userIdStr) && projectIdStr.length() - userIdStr.length() <= 11;
        }
        return false;
    }

    public boolean isShowAll() {
        return showAll;
    }

    /**
     * Refills an existing instance with the same steps as the parcel constructor; its read order
     * must stay identical to writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        userId = in.readInt();
        projectId = in.readLong();
        name = in.readString();
        parentProjectId = in.readLong();
        iconUrl = in.readString();
        remark = in.readString();
        progress = in.readFloat();
        progressMode = in.readInt();
        projectType = in.readInt();
        positionWeight = in.readDouble();
        date = in.readInt();
        expand = in.readByte() != 0;
        updateTime = in.readLong();
        permission = in.readString();
        hide = in.readByte() != 0;
        childProject = in.createTypedArrayList(CREATOR);
        marginLeft = in.readInt();
        taskNum = in.readInt();
        taskUnCompleteNum = in.readInt();
        noteNum = in.readInt();
        memberNum = in.readInt();
        showAll = in.readByte() != 0;
        projectColor = in.readInt();
    }

    public void setChildProject(List<Project> childProject) {
        this.childProject = childProject;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoteNum(int noteNum) {
        this.noteNum = noteNum;
    }

    public void setParentProjectId(long parentProjectId) {
        this.parentProjectId = parentProjectId;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setPositionWeight(double positionWeight) {
        this.positionWeight = positionWeight;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setProgressMode(int progressMode) {
        this.progressMode = progressMode;
    }

    public void setProjectColor(int color) {
        this.projectColor = color;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public void setTaskUnCompleteNum(int taskUnCompleteNum) {
        this.taskUnCompleteNum = taskUnCompleteNum;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Project{" +
                "id=" + getId() +
                ", userId=" + userId +
                ", projectId=" + projectId +
                ", name='" + name + '\'' +
                ", parentId=" + parentProjectId +
                ", iconUrl='" + iconUrl + '\'' +
                ", projectType=" + projectType +
                ", positionWeight=" + positionWeight +
                ", date=" + date +
                ", expand=" + expand +
                ", childProject=" + childProject +
                ", marginLeft=" + marginLeft +
                ", dataDelete=" + dataDelete +
                '}';
    }

    /**
     * Field order here defines the parcel layout read by the parcel constructor and
     * readFromParcel; writeTypedList recurses into each child's writeToParcel and also handles a
     * null childProject.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeLong(projectId);
        dest.writeString(name);
        dest.writeLong(parentProjectId);
        dest.writeString(iconUrl);
        dest.writeString(remark);
        dest.writeFloat(progress);
        dest.writeInt(progressMode);
        dest.writeInt(projectType);
        dest.writeDouble(positionWeight);
        dest.writeInt(date);
        dest.writeByte((byte) (expand ? 1 : 0));
        dest.writeLong(updateTime);
        dest.writeString(permission);
        dest.writeByte((byte) (hide ? 1 : 0));
        dest.writeTypedList(childProject);
        dest.writeInt(marginLeft);
        dest.writeInt(taskNum);
        dest.writeInt(taskUnCompleteNum);
        dest.writeInt(noteNum);
        dest.writeInt(memberNum);
        dest.writeByte((byte) (showAll ? 1 : 0));
        dest.writeInt(getProjectColor());
    }
}
