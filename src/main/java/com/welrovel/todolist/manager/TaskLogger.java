/*
 * Builds a per-task activity log. Each log method appends one entry, made of an action label, an
 * optional detail text and a colour, to a JSON list held in the task's log field. appendLog parses
 * the existing JSON, adds the entry and writes the whole list back onto the Task object, so the
 * caller must still save the task for the entry to last. Green marks creation, completion and
 * added files; red marks removals, deletions and giving up; blue marks edits and cancellations.
 * Static helpers format a timestamp as short date text, adding the year only outside the current
 * year and leaving out the time at 00:00.
 */
package com.welrovel.todolist.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.entity.TaskDynamics;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TaskLogger {

    public static TaskLogger instance;

    /**
     * Lazily builds the shared logger on first use.
     */
    public static TaskLogger getInstance() {
        if (instance == null) {
            instance = new TaskLogger();
        }
        return instance;
    }

    private Gson gson;

    /**
     * The colours are read from the current skin once, when the logger is built, so a later skin
     * change does not alter the colours of new entries from this instance.
     */
    private int greenColor = SkinCompatResources.getColor(MyApplication.getInstance(), R.color.green);
    private int blueColor = SkinCompatResources.getColor(MyApplication.getInstance(), R.color.blue);
    private int redColor = SkinCompatResources.getColor(MyApplication.getInstance(), R.color.red);

    public TaskLogger() {
        this.gson = new Gson();
    }

    /**
     * Reads the existing list, appends to it and rewrites it; a null or empty log starts a new
     * list. Only the Task object changes, and nothing is saved here. Example: a log that holds two
     * entries becomes a JSON array of three.
     */
    public void appendLog(Task task, TaskDynamics dynamics) {
        String log = task.getLog();
        List<TaskDynamics> dynamicsList = new ArrayList<>();
        if (!TextUtils.isEmpty(log)) {
            // Gson needs the TypeToken to restore the list's element type; log text that is not
            // valid JSON makes fromJson throw.
            dynamicsList = gson.fromJson(log, new TypeToken<List<TaskDynamics>>() {
            }.getType());
        }
        dynamicsList.add(dynamics);
        task.setLog(gson.toJson(dynamicsList));
    }

    public void logTaskCreated(Task task) {
        appendLog(task, new TaskDynamics(MyApplication.getInstance().getString(R.string.dynamic_create_task), task.getTitle(), greenColor));
    }

    public void logTaskChanged(Task oldTask, Task task) {

    }

    public void logTaskCanceled(Task task) {
        appendLog(task, new TaskDynamics(MyApplication.getInstance().getString(R.string.dynamic_cancel_task), "", blueColor));
    }

    public void logTaskGiveUp(Task task) {
        appendLog(task, new TaskDynamics(MyApplication.getInstance().getString(R.string.dynamic_give_up_task), "", redColor));
    }

    public void logCancelGiveUp(Task task) {
        appendLog(task, new TaskDynamics(MyApplication.getInstance().getString(R.string.dynamic_cancel_give_up_task), "", blueColor));
    }

    public void logTaskCompleted(Task task) {
        appendLog(task, new TaskDynamics(MyApplication.getInstance().getString(R.string.dynamic_complete_task), "", greenColor));
    }

    /**
     * An oldType of 0 is shown as task and any other value as note, while the new side compares
     * the current type with Task.TYPE_TASK. The result reads "old → new" using the localized
     * words.
     */
    public void logTypeChanged(Task task, int oldType) {
        StringBuilder msg = new StringBuilder();
        if (oldType == 0) {
            msg.append(MyApplication.getInstance().getString(R.string.task));
        } else {
            msg.append(MyApplication.getInstance().getString(R.string.note));
        }
        msg.append(" → ");
        if (task.getTaskType() == Task.TYPE_TASK) {
            msg.append(MyApplication.getInstance().getString(R.string.task));
        } else {
            msg.append(MyApplication.getInstance().getString(R.string.note));
        }
        appendLog(task, new TaskDynamics(MyApplication.getInstance().getString(R.string.dynamic_modify_type), msg.toString(), blueColor));
    }

    /**
     * 格式化
     *
     * <p>
     * 日期时间格式化成 M月d日 HH:mm 的格式
     *
     * <p>
     * 非今年的添加年份
     *
     * <p>
     * 00:00 只显示日期，不显示时间
     */
    public static String formatDateTime(long timeInMillis) {
        // Example: 14:07 on 5 March of the current year gives 3月5日 14:07; another year adds the
        // year in front, and exactly 00:00:00.000 gives only the date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // 今年的日期不显示年份，非今年显示年份
        String date;
        String time;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // 00:00 时向前减 1 毫秒，不显示时间
        if (isMidnight(timeInMillis)) {
            // At midnight the year check below uses the previous millisecond, while the month and
            // day still come from the original time held in the calendar.
            timeInMillis = timeInMillis - 1;
            time = "";
        } else {
            // 不是00:00时显示具体时间
            if (hour != 0 || minute != 0) {
                // Pads hour and minute to two digits, so 9:05 becomes 09:05.
                time = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
            } else {
                time = "";
            }
        }
        // Calendar months start at 0, hence the +1.
        date = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        if (!DateUtils.isSameYearAsNow(timeInMillis)) {
            int year = getYear(timeInMillis);
            date = year + "年" + date;
        }
        return TextUtils.isEmpty(time) ? date : date + " " + time;
    }

    /**
     * 获取年份
     */
    public static int getYear(long timeInMillis) {
        // Formats the time as a four-digit year and parses that text back to an int.
        return Integer.parseInt(TimeUtils.millis2String(timeInMillis, "yyyy"));
    }

    /**
     * 判断是不是00:00，即凌晨
     *
     * @return true为0点
     */
    public static boolean isMidnight(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(timeInMillis);
        // All four fields must be 0 in the default time zone, so 00:00:00.001 does not count as
        // midnight.
        return calendar.get(Calendar.HOUR_OF_DAY) == 0
                && calendar.get(Calendar.MINUTE) == 0
                && calendar.get(Calendar.SECOND) == 0
                && calendar.get(Calendar.MILLISECOND) == 0;
    }

    public void logParentTask(Task task) {
        // A parent id of 0 means the task has no parent; if the parent id finds no task, nothing
        // is logged.
        if (task.getParentTaskId() == 0) {
            appendLog(task, new TaskDynamics("移除了父任务", "", redColor));
        } else {
            Task parentTask = TaskRepository.findTaskSummary(task.getParentTaskId());
            if (parentTask != null) {
                appendLog(task, new TaskDynamics("指定了父任务", parentTask.getTitle(), blueColor));
            }
        }
    }

    public void logGroup(Task task) {
        // A group id of 0 means the task has no group; otherwise the entry shows the group name.
        if (task.getGroupId() != 0) {
            appendLog(task, new TaskDynamics("指定了分组", TaskGroupAction.getGroupName(task.getGroupId()), blueColor));
        } else {
            appendLog(task, new TaskDynamics("移除了分组", "", redColor));
        }
    }

    public void logProjectChanged(Task task) {
        // The detail text is the name of the task's current project.
        appendLog(task, new TaskDynamics("指定了清单", ProjectRepository.getProjectName(task.getProjectId()), blueColor));
    }

    public void logAddressChanged(Task task) {
        // An address id of 0 means the address was cleared; otherwise the address is looked up by
        // the task's id, and nothing is logged if none is found.
        if (task.getAddressId() == 0) {
            appendLog(task, new TaskDynamics("清空了地址", "", redColor));
        } else {
            TaskAddress address = TaskAddressSync.findAddressById(task.getTaskId());
            if (address != null) {
                appendLog(task, new TaskDynamics("编辑了地址", address.getPoiAddress(), blueColor));
            }
        }
    }

    /**
     * Builds "old → new". Each side is "no time" when its start is 0; otherwise it is the start,
     * followed by "-end" only when the end is not 0. Example: an old time with only a start and a
     * new time with both gives "A → B-C".
     */
    public void logTimeChanged(Task task, long oldStartTime, long oldEndTime) {
        StringBuilder stringBuilder = new StringBuilder();
        if (oldStartTime == 0L) {
            stringBuilder.append(MyApplication.getInstance().getString(R.string.no_time));
        } else {
            // 允许 endTime 为 0
            stringBuilder.append(DateUtils.formatDateWithOptionalTime(oldStartTime));
            if (oldEndTime != 0) {
                stringBuilder.append("-");
                stringBuilder.append(DateUtils.formatDateWithOptionalTime(oldEndTime));
            }
        }
        stringBuilder.append(" → ");
        if (task.getStartTime() == 0L) {
            stringBuilder.append(MyApplication.getInstance().getString(R.string.no_time));
        } else {
            // 允许 endTime 为 0
            stringBuilder.append(DateUtils.formatDateWithOptionalTime(task.getStartTime()));
            if (task.getEndTime() != 0) {
                stringBuilder.append("-");
                stringBuilder.append(DateUtils.formatDateWithOptionalTime(task.getEndTime()));
            }
        }
        appendLog(task, new TaskDynamics(MyApplication.getInstance().getString(R.string.dynamic_modify_time), stringBuilder.toString(), blueColor));
    }

    public void logTagsChanged(Task task) {
        // A null or empty tag list logs a clear entry with null detail text and stops.
        if (task.getTagList() == null || task.getTagList().size() <= 0) {
            appendLog(task, new TaskDynamics("清空了标签", null, redColor));
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < task.getTagList().size(); i++) {
            // Tag ids with no name in the map are skipped. The full-width comma is added only once
            // some text exists, so skipped ids leave no stray comma.
            String tag = TagActions.getTagNameMap().get(task.getTagList().get(i));
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append("，");
            }
            stringBuilder.append(tag);
        }
        appendLog(task, new TaskDynamics("编辑了标签", stringBuilder.toString(), blueColor));
    }

    public void logNoticeChanged(Task task, TaskTime taskTime) {
        // A null or empty notice list logs a deletion; otherwise the notice messages are joined
        // with a full-width comma, with none after the last.
        if (taskTime.getTaskNotices() == null || taskTime.getTaskNotices().size() == 0) {
            appendLog(task, new TaskDynamics("删除了提醒", "", redColor));
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < taskTime.getTaskNotices().size(); i++) {
            stringBuilder.append(taskTime.getTaskNotices().get(i).getMsg());
            if (i < taskTime.getTaskNotices().size() - 1) {
                stringBuilder.append("，");
            }
        }
        appendLog(task, new TaskDynamics("修改了提醒", stringBuilder.toString(), blueColor));
    }

    public void logRepeatChanged(Task task, TaskTime taskTime) {
        if (taskTime.getTaskRepeat() == null) {
            appendLog(task, new TaskDynamics("删除了重复", "", redColor));
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(taskTime.getTaskRepeat().getMsg());
            // Count mode appends the number of times, date mode appends the end date as yyyy.MM.dd
            // followed by 结束, and any other mode adds only the repeat message.
            if (taskTime.getTaskRepeat().getEndMode() == TaskRepeat.END_MODE_NUM) {
                stringBuilder.append("，");
                stringBuilder.append(taskTime.getTaskRepeat().getRepeatEndTimes());
                stringBuilder.append("次");
            } else if (taskTime.getTaskRepeat().getEndMode() == TaskRepeat.END_MODE_DATE) {
                stringBuilder.append("，");
                stringBuilder.append(TimeUtils.millis2String(taskTime.getTaskRepeat().getRepeatEndDate(), "yyyy.MM.dd"));
                stringBuilder.append("结束");
            }
            appendLog(task, new TaskDynamics("修改了重复", stringBuilder.toString(), blueColor));
        }
    }

    public void logLevelChanged(Task task) {
        // The detail text is the display name that Task.getNameByLevel gives for the task's level.
        appendLog(task, new TaskDynamics("修改了重要程度", Task.getNameByLevel(task.getLevel()), blueColor));
    }

    public void logFileAdded(Task task, String filePath) {
        appendLog(task, new TaskDynamics(MyApplication.getInstance().getString(R.string.dynamic_add_file), filePath, greenColor));
    }

    public void logFileDeleted(Task task, String filePath) {
        appendLog(task, new TaskDynamics(MyApplication.getInstance().getString(R.string.dynamic_delete_file), filePath, redColor));
    }

    public void logExecutors(Task task) {
        if (task.getExecutors() == null || task.getExecutors().size() <= 0) {
            appendLog(task, new TaskDynamics("移除了执行人", "", redColor));
            return;
        }
        for (int i = 0; i < task.getExecutors().size(); i++) {
            UserInfoAction.getUserName(task.getExecutors().get(i));
            if (task.getChildTask() != null) {
                task.getChildTask().size();
            }
        }
        // The detail text is the name of the task's group, looked up by group id.
        appendLog(task, new TaskDynamics("指定了执行人", TaskGroupAction.getGroupName(task.getGroupId()), blueColor));
    }

    public void logChildTasks(Task task) {
        // A null or empty child list logs a removal; otherwise the child titles are joined with
        // newlines, with none after the last.
        if (task.getChildTask() == null || task.getChildTask().size() == 0) {
            appendLog(task, new TaskDynamics("移除了子任务", "", redColor));
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < task.getChildTask().size(); i++) {
            stringBuilder.append(task.getChildTask().get(i).getTitle());
            if (i < task.getChildTask().size() - 1) {
                stringBuilder.append("\n");
            }
        }
        appendLog(task, new TaskDynamics("指定了子任务", stringBuilder.toString(), blueColor));
    }

    public void logTitleChanged(Task task) {
        appendLog(task, new TaskDynamics("修改了标题", task.getTitle(), blueColor));
    }

    public void logContentChanged(Task task) {
        // Content edits record no detail text, only the action label.
        appendLog(task, new TaskDynamics("修改了内容", "", blueColor));
    }
}
