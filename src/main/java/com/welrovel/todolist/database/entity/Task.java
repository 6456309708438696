/*
 * Models one to-do item (a task, note or habit) as a LitePal-backed record that is also an Android
 * Parcelable, with @Expose marking the fields Gson may include. Stored fields hold identity,
 * hierarchy (project, parent task, group), times, priority, tags, executors and a JSON notice
 * string. Fields marked @Column(ignore = true) hold list-display state such as child tasks,
 * indentation, the cached color and move/edit flags. Several methods call out to repositories and
 * managers: canEdit checks the project's permissions, setComplete may generate the next repeat and
 * recheck reminders, copy(boolean) duplicates the content record and task time under a new id, and
 * getColor resolves a display color by the configured mode and caches it. Parceling writes and
 * reads every field in one fixed order, shared by writeToParcel, readFromParcel and the Parcel
 * constructor.
 */
package com.welrovel.todolist.database.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.ColorGroupHelper;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.entity.NoticeInfo;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;

import config.AppConfig;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;

import skin.support.content.res.SkinCompatResources;

/**
 * Equality uses only userId and taskId, so two separately loaded instances of the same task
 * compare equal even when their other fields differ.
 */
public class Task extends BaseLitePal implements Parcelable {

    /**
     * Values for taskType; getTypeByName and getNameByType map them to and from localized labels.
     */
    public static final int TYPE_TASK = 0;

    public static final int TYPE_NOTE = 1;

    // 习惯
    public static final int TYPE_HABIT = 2;

    /**
     * Priority values for level, from none (0) to high (3); getColor's priority mode and the level
     * name lookups check exactly these four.
     */
    public static final int LEVEL_NO = 0;

    public static final int LEVEL_LOW = 1;

    public static final int LEVEL_MIDDLE = 2;

    public static final int LEVEL_HIGH = 3;

    /**
     * Id of the owning project; canEdit and the per-project color mode look the project up by it.
     */
    @Expose
    private long projectId;

    /**
     * Task identifier, stored as an indexed column. getCreateUserId and isSelf read its decimal
     * digits, treating those after the first 11 as the creator's user id; isSelf counts 0 as the
     * user's own task.
     */
    @Expose
    @Column(index = true)
    private long taskId;

    /**
     * Parent task id; setParentTask(null) stores 0 here.
     */
    @Expose
    private long parentTaskId;

    @Expose
    private long groupId;

    @Expose
    private long startTime;

    @Expose
    private long endTime;

    @Expose
    private long originTime;

    @Expose
    private long addressId;

    private boolean localCalendar;

    private String calendarName;

    //是否编辑模式
    @Column(ignore = true)
    private boolean editMode;

    @Expose
    private String title;

    /**
     * Id of a separate TaskContent record; copy(boolean) loads it through TaskContentAction and
     * saves a duplicate for the new task.
     */
    private long contentId;

    /**
     * Body text kept only in memory, not as a column here, though still marked for Gson and
     * carried in parcels.
     */
    @Expose
    @Column(ignore = true)
    private String content;

    /**
     * Completion timestamp: any value above 0 means complete (isComplete), and both complete
     * setters write either System.currentTimeMillis() or 0.
     */
    @Expose
    private long completeTime;

    @Expose
    private int level;

    @Expose
    private boolean expand;

    /**
     * Ordering weight; both copy methods give the copy this value plus 0.1.
     */
    @Expose
    private double positionWeight;

    // 是否已经置顶
    @Expose
    private boolean isTop;

    // 是否含有子任务
    @Expose
    private boolean hasChild;

    // 是否已放弃
    @Expose
    private boolean giveUp;

    @Expose
    private int taskType;

    /**
     * Tag ids in insertion order; in tag color mode only the first one decides the color. Stays
     * null until addTag or a setter creates a list.
     */
    @Expose
    private List<Long> tagList;

    @Expose
    private String log;

    @Expose
    private long updateTime;

    @Expose
    private long contentLastModifyTime;

    //执行人
    @Expose
    private List<Integer> executors;

    /**
     * JSON text of a NoticeInfo, written by the four-argument setNoticeInfo and parsed by
     * getNoticeInfoEntity.
     */
    @Expose
    private String noticeInfo;

    // parent的完成状态
    @Column(ignore = true)
    private boolean parentComplete;

    @Column(ignore = true)
    private boolean parentGiveUp;

    /**
     * Children attached in memory for tree display; not a column, but parcelled recursively
     * through CREATOR.
     */
    @Column(ignore = true)
    private List<Task> childTask;

    /**
     * Display-only state: this and the other ignored fields below are not columns, yet
     * writeToParcel still carries them.
     */
    @Column(ignore = true)
    private int marginLeft;

    @Column(ignore = true)
    private boolean repeat;

    @Column(ignore = true)
    private boolean parentExpand;

    /**
     * Cached result of getColor, where 0 means not yet resolved; lastColorMode records which mode
     * produced it, so a mode change forces a fresh lookup.
     */
    @Column(ignore = true)
    private int color;

    @Column(ignore = true)
    private int lastColorMode;

    @Expose
    @Column(ignore = true)
    private String fields;

    @Column(ignore = true)
    private boolean inMoveMode;

    // 习惯完成状态
    @Column(ignore = true)
    private int habitStatus;

    /**
     * Owner user id; part of equals and the first value in a parcel, but not marked for Gson.
     */
    private int userId;

    public Task() {}

    /**
     * Builds an instance carrying only the id; every other field keeps its default of 0, false or
     * null.
     */
    public Task(long taskId) {
        this.taskId = taskId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getFields() {
        return fields;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    /**
     * Takes only the project's id; the Project object itself is not kept.
     */
    public void setProject(Project project) {
        projectId = project.getProjectId();
    }

    public long getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(long parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    /**
     * A null parent stores 0 as the parent id instead of reading from the argument.
     */
    public void setParentTask(Task task) {
        if (task == null) {
            parentTaskId = 0;
        } else {
            parentTaskId = task.getTaskId();
        }
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * When DateUtils.isMidnightTime reports endTime sits exactly on midnight, returns endTime
     * minus 1 so the value falls just before that boundary; any other endTime is returned
     * unchanged.
     */
    public long getCurrentEndTime() {
        return DateUtils.isMidnightTime(endTime) ? endTime - 1 : endTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public double getPositionWeight() {
        return positionWeight;
    }

    public void setPositionWeight(double positionWeight) {
        this.positionWeight = positionWeight;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public List<Long> getTagList() {
        return tagList;
    }

    public void setTagList(List<Long> tagList) {
        this.tagList = tagList;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setOriginTime(long originTime) {
        this.originTime = originTime;
    }

    public long getOriginTime() {
        return originTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<Integer> getExecutors() {
        return executors;
    }

    public void setExecutors(List<Integer> executors) {
        this.executors = executors;
    }

    /**
     * Permission comes from the active project found for projectId. No such project, or a
     * preview-only project, denies editing. A project that restricts editing to one's own tasks
     * allows it only when isSelf holds, and any other project allows it.
     */
    public boolean canEdit() {
        Project project = ProjectRepository.findActiveProjectById(projectId);
        if (project == null) {
            return false;
        }
        if (project.onlyPreview()) {
            return false;
        }
        // 仅可编辑自己的任务时，需判断是否自己创建
        return !project.onlyEditSelf() || isSelf();
    }

    /**
     * With no executors (null or empty) the task may notify anyone; otherwise only when the
     * current user's id is in the executors list.
     */
    public boolean canNotice() {
        if (executors != null && executors.size() > 0) {
            return executors.contains(MyApplication.getInstance().getUserInfo().getUserId());
        } else {
            return true;
        }
    }

    /**
     * Reads the creator id from the decimal digits of taskId that follow the first 11. Example:
     * taskId 1234567890117 has 13 digits, so substring(11) gives "17" and the result is 17. An id
     * of 0, or one with 11 digits or fewer, yields 0.
     */
    public int getCreateUserId() {
        long id = taskId;
        String taskIdStr = id + "";
        if (id != 0 && taskIdStr.length() > 11) {
            return Integer.parseInt(taskIdStr.substring(11));
        } else {
            return 0;
        }
    }

    /**
     * 判断是否是自己创建的
     * 1、本地任务肯定是自己的；
     * 2、远程任务就需要看后面 用户Id是否同一个；
     */
    public boolean isSelf() {
        // A taskId of 0 counts as the user's own task. Otherwise taskId must end with the current
        // user id, after at most the 11 digits of IdGenerator's time part (fewer when that part
        // starts with zeros), so user 7 no longer matches a usual id of user 17.
        String taskIdStr = taskId + "";
        // Example with taskId 1234567890117: user 17 gives 13 - 2 = 11, which passes, while user 7
        // also matches the ending but 13 - 1 = 12 exceeds 11 and fails.
        String userIdStr = MyApplication.getInstance().getUserInfo().getUserId() + "";
        return taskId == 0 || (taskIdStr.endsWith(userIdStr) && taskIdStr.length() - userIdStr.length() <= 11);
    }

    /**
     * Creates the list on first use and appends without checking for duplicates, so the same tag
     * id can be present twice.
     */
    public void addTag(long tagId) {
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        tagList.add(tagId);
    }

    /**
     * tagId is a primitive long, which cannot convert to an int index, so it is boxed and
     * List.remove(Object) runs. Only the first equal Long is removed, and a missing id or a null
     * list changes nothing.
     */
    public void removeTag(long tagId) {
        if (tagList != null) {
            tagList.remove(tagId);
        }
    }

    public boolean isParentComplete() {
        return parentComplete;
    }

    public void setParentComplete(boolean parentComplete) {
        this.parentComplete = parentComplete;
    }

    public boolean isParentGiveUp() {
        return parentGiveUp;
    }

    public void setParentGiveUp(boolean parentGiveUp) {
        this.parentGiveUp = parentGiveUp;
    }

    public List<Task> getChildTask() {
        return childTask;
    }

    public void setChildTask(List<Task> childTask) {
        this.childTask = childTask;
    }

    /**
     * Creates the child list on first use; children keep the order in which they were added.
     */
    public void addChildTask(Task task) {
        if (childTask == null) {
            childTask = new ArrayList<>();
        }
        childTask.add(task);
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Completion depends on completeTime alone; the giveUp flag is separate and is not consulted
     * here.
     */
    public boolean isComplete() {
        return completeTime > 0;
    }

    public boolean isGiveUp() {
        return giveUp;
    }

    public boolean isParentExpand() {
        return parentExpand;
    }

    public void setParentExpand(boolean parentExpand) {
        this.parentExpand = parentExpand;
    }

    public void setGiveUp(boolean giveUp) {
        this.giveUp = giveUp;
    }

    /**
     * Makes the same state change as setComplete without the repeat and reminder side effects.
     * Completing stamps the current time; un-completing also clears giveUp, so a reopened task is
     * never left marked as given up.
     */
    public void setCompleteNotCheckRepeat(boolean complete) {
        if (complete) {
            completeTime = System.currentTimeMillis();
        } else {
            completeTime = 0;
            giveUp = false;
        }
    }

    /**
     * 设置完成状态，完成时检查是否需要生成下一次重复任务
     * @return 是否生成了 下一任务
     */
    public boolean setComplete(boolean complete) {
        // Completing stamps the current time before the repeat step runs; un-completing resets
        // completeTime to 0 and clears giveUp. Returns true only when RepeatTaskManager reports
        // that it generated the next occurrence.
        boolean generate = false;
        if (complete) {
            completeTime = System.currentTimeMillis();
            // 生成下一次重复任务
            if (!giveUp && startTime != 0 && TaskCloudSync.hasRepeat(this)) {
                generate = RepeatTaskManager.getInstance().generateNextTask(this);
            }
            // When a new occurrence was generated, or NoticeScheduler already has this task
            // scheduled, startCheckNotice is queued through DelayUtils.runDelayed with 1000
            // instead of being called at once; otherwise no recheck is requested.
            if (generate || NoticeScheduler.getInstance().isTaskScheduled(taskId)) {
                DelayUtils.runDelayed(() -> NoticeScheduler.getInstance().startCheckNotice(), 1000);
            }
        } else {
            completeTime = 0;
            giveUp = false;
        }
        return generate;
    }

    /**
     * Resolves the display color from TaskConfigAction.getCalendarTaskColor(): 0 is a random theme
     * color, 1 the project color, 2 the priority color, 3 the first tag's color, 4 the next entry
     * of the current color group. The result is cached in color together with lastColorMode.
     */
    public int getColor() {
        int colorMode = TaskConfigAction.getCalendarTaskColor();
        // 任务颜色规则发生变化的话就需要重新获取
        if (color != 0 && lastColorMode == colorMode && colorMode != 1) {
            return color;
        }
        // 随机颜色
        if (colorMode == 0) {
            // Picks a random index from 0 to 41 in AppConfig.themeColors. Because the result is
            // cached afterwards, the same instance keeps that color until the mode changes.
            color = AppConfig.themeColors.get((int) (Math.random() * 42.0));
            lastColorMode = colorMode;
            return color;
        }
        // 按优先级
        if (colorMode == 2) {
            // A level outside 0..3 matches no case, so the previously cached color value is
            // returned unchanged.
            switch (level) {
                case LEVEL_NO:
                    color = SkinCompatResources.getColor(MyApplication.getInstance(), R.color.levelNo);
                    break;
                case LEVEL_LOW:
                    color = SkinCompatResources.getColor(MyApplication.getInstance(), R.color.levelLow);
                    break;
                case LEVEL_MIDDLE:
                    color = SkinCompatResources.getColor(MyApplication.getInstance(), R.color.levelMiddle);
                    break;
                case LEVEL_HIGH:
                    color = SkinCompatResources.getColor(MyApplication.getInstance(), R.color.levelHigh);
                    break;
            }
            lastColorMode = colorMode;
            return color;
        }
        // 按标签
        if (colorMode == 3) {
            // Only the first tag is used. An empty or null tag list, or a tag whose color comes
            // back as 0, falls back to the levelNo skin color.
            if (tagList != null && !tagList.isEmpty()) {
                color = TagActions.getTagColor(tagList.get(0));
                if (color == 0) {
                    color = SkinCompatResources.getColor(MyApplication.getInstance(), R.color.levelNo);
                }
            } else {
                color = SkinCompatResources.getColor(MyApplication.getInstance(), R.color.levelNo);
            }
            lastColorMode = colorMode;
            return color;
        }
        
        // 按清单
        if (colorMode == 1) {
            color = ProjectRepository.getProjectColor(projectId);
            lastColorMode = colorMode;
            return color;
        }
        // 按颜色组轮流取色
        if (colorMode == 4) {
            // ColorGroupHelper.colorGroupId is a shared static cursor. Each resolution takes the
            // entry at the cursor and advances it, resetting to 0 once it reaches the list size,
            // so tasks resolved one after another get successive colors. Example: with 3 colors
            // and the cursor at 3, it resets to 0, returns entry 0 and leaves the cursor at 1.
            ColorGroup colorGroup = ColorGroupHelper.getCurrentColorGroup();
            if (ColorGroupHelper.colorGroupId >= colorGroup.getColorList().size()) {
                ColorGroupHelper.colorGroupId = 0;
            }
            color = colorGroup.getColorList().get(ColorGroupHelper.colorGroupId);
            ColorGroupHelper.colorGroupId ++;
            lastColorMode = colorMode;
            return color;
        }
        // An unrecognized mode returns whatever color is already cached, possibly 0, and records
        // the mode.
        lastColorMode = colorMode;
        return color;
    }

    /**
     * Sets the color without touching lastColorMode, so getColor still recomputes it if the
     * recorded mode differs from the current one.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Stores an already computed color and stamps the current mode. getColor then returns it
     * directly unless the color is 0, the mode is 1, or the mode changes later.
     */
    public void setResolvedColor(int color) {
        this.color = color;
        this.lastColorMode = TaskConfigAction.getCalendarTaskColor();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public String getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(String noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    /**
     * Serializes the four values, wrapped in a NoticeInfo, to JSON with a new Gson instance,
     * replacing any previous notice string.
     */
    public void setNoticeInfo(boolean notice, boolean allDayNotice, String expand, boolean repeat) {
        NoticeInfo info = new NoticeInfo(notice, allDayNotice, expand, repeat);
        this.noticeInfo = new Gson().toJson(info);
    }

    /**
     * A null or empty string yields a new default NoticeInfo without parsing. Otherwise each call
     * parses a fresh object, so edits to the returned instance do not reach noticeInfo until it is
     * written back.
     */
    public NoticeInfo getNoticeInfoEntity() {
        if (TextUtils.isEmpty(noticeInfo)) {
            return new NoticeInfo();
        }
        return new Gson().fromJson(noticeInfo, NoticeInfo.class);
    }

    public boolean isInMoveMode() {
        return inMoveMode;
    }

    public void setInMoveMode(boolean inMoveMode) {
        this.inMoveMode = inMoveMode;
    }

    public boolean isLocalCalendar() {
        return localCalendar;
    }

    public void setLocalCalendar(boolean localCalendar) {
        this.localCalendar = localCalendar;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public int getHabitStatus() {
        return habitStatus;
    }

    public void setHabitStatus(int habitStatus) {
        this.habitStatus = habitStatus;
    }

    public long getContentLastModifyTime() {
        return contentLastModifyTime;
    }

    public void setContentLastModifyTime(long contentLastModifyTime) {
        this.contentLastModifyTime = contentLastModifyTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Task task = (Task) o;
        return userId == task.userId && taskId == task.taskId;
    }

    /**
     * Carries only the id, title, start time and end time; everything else in the result keeps its
     * default.
     */
    public Task simpleCopy() {
        Task task = new Task();
        task.setTaskId(taskId);
        task.setTitle(title);
        task.setStartTime(startTime);
        task.setEndTime(endTime);
        return task;
    }

    /**
     * Field-by-field copy that keeps the same taskId and contentId, so it points at the same
     * stored task and content. executors and tagList are handed over as the same list objects, so
     * edits to either list show in both instances. completeTime, giveUp, content, log, updateTime
     * and the display-only fields are not copied.
     */
    public Task copy() {
        Task task = new Task();
        task.setTaskType(taskType);
        task.setExecutors(executors);
        task.setTagList(tagList);
        task.setProjectId(projectId);
        task.setGroupId(groupId);
        task.setAddressId(addressId);
        task.setLevel(level);
        task.setOriginTime(originTime);
        task.setStartTime(startTime);
        task.setEndTime(endTime);
        task.setTop(isTop);
        task.setHasChild(hasChild);
        task.setExpand(expand);
        task.setUserId(userId);
        task.setParentTaskId(parentTaskId);
        task.setTitle(title);
        task.setPositionWeight(positionWeight + 0.1);
        task.setTaskId(taskId);
        task.setContentId(contentId);
        task.setNoticeInfo(noticeInfo);
        task.setContentLastModifyTime(contentLastModifyTime);
        return task;
    }

    /**
     * Builds a duplicate under a new id from TaskRepository.nextTaskId(), adding the 「副本」 suffix
     * to the title when hasPrefix is true. As in copy(), the executors and tagList lists are
     * shared and completion state is not carried over. Nothing here saves the returned Task
     * itself; only its content and task time are passed to TaskContentAction.saveTaskContent and
     * TaskCloudSync.uploadTaskTime.
     */
    public Task copy(boolean hasPrefix) {
        Task task = new Task();
        task.setTaskType(taskType);
        task.setExecutors(executors);
        task.setTagList(tagList);
        task.setProjectId(projectId);
        task.setGroupId(groupId);
        task.setAddressId(addressId);
        task.setLevel(level);
        task.setOriginTime(originTime);
        task.setStartTime(startTime);
        task.setEndTime(endTime);
        task.setTop(isTop);
        task.setHasChild(hasChild);
        task.setExpand(expand);
        task.setUserId(userId);
        task.setParentTaskId(parentTaskId);
        task.setNoticeInfo(noticeInfo);
        task.setContentLastModifyTime(contentLastModifyTime);
        if (hasPrefix) {
            task.setTitle(title + " 「副本」");
        } else {
            task.setTitle(title);
        }
        task.setPositionWeight(positionWeight + 0.1);
        task.setTaskId(TaskRepository.nextTaskId());
        // The content record is duplicated rather than shared: its text and file list go into a
        // new TaskContent, and the id returned on save becomes the copy's contentId. If the record
        // is not found, the copy keeps contentId 0.
        if (contentId != 0) {
            TaskContent content = TaskContentAction.findTaskContentById(contentId);
            if (content != null) {
                TaskContent newContent = new TaskContent();
                newContent.setContent(content.getContent());
                newContent.setFileList(content.getFileList());
                task.setContentId(TaskContentAction.saveTaskContent(newContent));
            }
        }
        // Only a task with a start time gets a task time. The repeat rule and notices built from
        // this task have their saved state cleared and are attached to a TaskTime keyed by the new
        // id, so the duplicate carries the same schedule and reminders.
        if (startTime !=0){
            TaskTime taskTime = TaskCloudSync.buildTaskTime(this);
            TaskTime newTaskTime = new TaskTime();
            newTaskTime.setTaskId(task.getTaskId());
            if (taskTime.getTaskRepeat() != null) {
                taskTime.getTaskRepeat().clearSavedState();
                newTaskTime.setTaskRepeat(taskTime.getTaskRepeat());
            }
            if (taskTime.getTaskNotices() != null && taskTime.getTaskNotices().size() > 0) {
                for (TaskNotice notice : taskTime.getTaskNotices()) {
                    notice.clearSavedState();
                }
                newTaskTime.setTaskNotices(taskTime.getTaskNotices());
            }
            TaskCloudSync.uploadTaskTime(newTaskTime);
        }
        return task;
    }


    private String getTagListStr() {
        if (tagList != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Long aLong : tagList) {
                stringBuilder.append(aLong);
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Compares name with the localized high, middle and low labels; any other string, including
     * null, maps to LEVEL_NO.
     */
    public static int getLevelByName(String name) {
        if (MyApplication.getInstance().getString(R.string.level_high).equals(name)) {
            return Task.LEVEL_HIGH;
        } else if (MyApplication.getInstance().getString(R.string.level_middle).equals(name)) {
            return Task.LEVEL_MIDDLE;
        } else if (MyApplication.getInstance().getString(R.string.level_low).equals(name)) {
            return Task.LEVEL_LOW;
        } else {
            return LEVEL_NO;
        }
    }

    /**
     * Any level other than 1, 2 or 3 gets the level_no label.
     */
    public static String getNameByLevel(int level) {
        if (level == Task.LEVEL_HIGH) {
            return MyApplication.getInstance().getString(R.string.level_high);
        } else if (level == Task.LEVEL_MIDDLE) {
            return MyApplication.getInstance().getString(R.string.level_middle);
        } else if (level == Task.LEVEL_LOW) {
            return MyApplication.getInstance().getString(R.string.level_low);
        } else {
            return MyApplication.getInstance().getString(R.string.level_no);
        }
    }

    /**
     * Any name that is not the task or note label, including null, maps to TYPE_HABIT.
     */
    public static int getTypeByName(String name) {
        if (MyApplication.getInstance().getString(R.string.task).equals(name)) {
            return Task.TYPE_TASK;
        } else if (MyApplication.getInstance().getString(R.string.note).equals(name)) {
            return Task.TYPE_NOTE;
        } else {
            return TYPE_HABIT;
        }
    }

    /**
     * Type values other than TYPE_TASK and TYPE_HABIT fall through to the note label.
     */
    public static String getNameByType(int type) {
        if (type == Task.TYPE_TASK) {
            return MyApplication.getInstance().getString(R.string.task);
        } else if (type == Task.TYPE_HABIT) {
            return MyApplication.getInstance().getString(R.string.habit);
        } else {
            return MyApplication.getInstance().getString(R.string.note);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, including display-only ones such as color, marginLeft and editMode, in a
     * fixed order. readFromParcel and the Parcel constructor must read in exactly this order with
     * matching types, so adding or moving a field means changing all three.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeLong(this.taskId);
        dest.writeLong(this.parentTaskId);
        dest.writeLong(this.projectId);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.originTime);
        dest.writeLong(this.addressId);
        dest.writeLong(this.groupId);
        dest.writeString(this.title);
        dest.writeLong(this.contentId);
        dest.writeLong(this.completeTime);
        dest.writeInt(this.level);
        dest.writeDouble(this.positionWeight);
        dest.writeByte(this.expand ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasChild ? (byte) 1 : (byte) 0);
        dest.writeByte(this.giveUp ? (byte) 1 : (byte) 0);
        dest.writeInt(this.taskType);
        dest.writeList(this.tagList);
        dest.writeString(this.log);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.contentLastModifyTime);
        dest.writeList(this.executors);
        dest.writeString(this.noticeInfo);
        dest.writeByte(this.parentComplete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.parentGiveUp ? (byte) 1 : (byte) 0);
        // Children go out as a typed list and come back through CREATOR, so the whole subtree
        // travels with its parent.
        dest.writeTypedList(this.childTask);
        dest.writeInt(this.marginLeft);
        dest.writeByte(this.repeat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.localCalendar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.parentExpand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.color);
        dest.writeInt(this.lastColorMode);
        dest.writeString(this.content);
        dest.writeString(this.fields);
        dest.writeByte(this.inMoveMode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.habitStatus);
        dest.writeByte(this.editMode ? (byte) 1 : (byte) 0);
        dest.writeString(this.calendarName);
    }

    /**
     * Refills this existing instance from a Parcel, in the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.userId = source.readInt();
        this.taskId = source.readLong();
        this.parentTaskId = source.readLong();
        this.projectId = source.readLong();
        this.startTime = source.readLong();
        this.endTime = source.readLong();
        this.originTime = source.readLong();
        this.addressId = source.readLong();
        this.groupId = source.readLong();
        this.title = source.readString();
        this.contentId = source.readLong();
        this.completeTime = source.readLong();
        this.level = source.readInt();
        this.positionWeight = source.readDouble();
        this.expand = source.readByte() != 0;
        this.isTop = source.readByte() != 0;
        this.hasChild = source.readByte() != 0;
        this.giveUp = source.readByte() != 0;
        this.taskType = source.readInt();
        this.tagList = new ArrayList<Long>();
        source.readList(this.tagList, Long.class.getClassLoader());
        this.log = source.readString();
        this.updateTime = source.readLong();
        this.contentLastModifyTime = source.readLong();
        this.executors = new ArrayList<Integer>();
        source.readList(this.executors, Integer.class.getClassLoader());
        this.noticeInfo = source.readString();
        this.parentComplete = source.readByte() != 0;
        this.parentGiveUp = source.readByte() != 0;
        this.childTask = source.createTypedArrayList(Task.CREATOR);
        this.marginLeft = source.readInt();
        this.repeat = source.readByte() != 0;
        this.localCalendar = source.readByte() != 0;
        this.parentExpand = source.readByte() != 0;
        this.color = source.readInt();
        this.lastColorMode = source.readInt();
        this.content = source.readString();
        this.fields = source.readString();
        this.inMoveMode = source.readByte() != 0;
        this.habitStatus = source.readInt();
        this.editMode = source.readByte() != 0;
        this.calendarName = source.readString();
    }

    /**
     * Called by CREATOR, and mirrors readFromParcel step for step. tagList and executors are never
     * null afterwards, because a fresh ArrayList is allocated before readList fills it.
     */
    protected Task(Parcel in) {
        this.userId = in.readInt();
        this.taskId = in.readLong();
        this.parentTaskId = in.readLong();
        this.projectId = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.originTime = in.readLong();
        this.addressId = in.readLong();
        this.groupId = in.readLong();
        this.title = in.readString();
        this.contentId = in.readLong();
        this.completeTime = in.readLong();
        this.level = in.readInt();
        this.positionWeight = in.readDouble();
        this.expand = in.readByte() != 0;
        this.isTop = in.readByte() != 0;
        this.hasChild = in.readByte() != 0;
        this.giveUp = in.readByte() != 0;
        this.taskType = in.readInt();
        this.tagList = new ArrayList<Long>();
        in.readList(this.tagList, Long.class.getClassLoader());
        this.log = in.readString();
        this.updateTime = in.readLong();
        this.contentLastModifyTime = in.readLong();
        this.executors = new ArrayList<Integer>();
        in.readList(this.executors, Integer.class.getClassLoader());
        this.noticeInfo = in.readString();
        this.parentComplete = in.readByte() != 0;
        this.parentGiveUp = in.readByte() != 0;
        this.childTask = in.createTypedArrayList(Task.CREATOR);
        this.marginLeft = in.readInt();
        this.repeat = in.readByte() != 0;
        this.localCalendar = in.readByte() != 0;
        this.parentExpand = in.readByte() != 0;
        this.color = in.readInt();
        this.lastColorMode = in.readInt();
        this.content = in.readString();
        this.fields = in.readString();
        this.inMoveMode = in.readByte() != 0;
        this.habitStatus = in.readInt();
        this.editMode = in.readByte() != 0;
        this.calendarName = in.readString();
    }

    /**
     * Rebuilds tasks from parcels, including each nested childTask list.
     */
    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    /**
     * The value labelled taskTime is startTime. endTime, originTime, updateTime, executors and
     * content are left out, and childTask is printed through each child's own toString.
     */
    @Override
    public String toString() {
        return "Task{" +
                "userId=" + userId +
                ", taskId=" + taskId +
                ", parentTaskId=" + parentTaskId +
                ", projectId=" + projectId +
                ", taskTime=" + startTime +
                ", addressId=" + addressId +
                ", groupId=" + groupId +
                ", title='" + title + '\'' +
                ", contentId=" + contentId +
                ", completeTime=" + completeTime +
                ", level=" + level +
                ", positionWeight=" + positionWeight +
                ", expand=" + expand +
                ", isTop=" + isTop +
                ", hasChild=" + hasChild +
                ", giveUp=" + giveUp +
                ", taskType=" + taskType +
                ", tagList=" + tagList +
                ", log='" + log + '\'' +
                ", parentComplete=" + parentComplete +
                ", parentGiveUp=" + parentGiveUp +
                ", childTask=" + childTask +
                ", marginLeft=" + marginLeft +
                ", noticeInfo=" + noticeInfo +
                '}';
    }
}
