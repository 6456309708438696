/*
 * Moves tasks between the app's database and Excel .xls sheets using jxl. Export takes two steps.
 * First exportTaskSheet or exportTemplateSheet creates a file with a styled header row. Then
 * writeTasksToFile (reached through exportTasksAsync) or writeSampleFile reopens that same file,
 * copies its first sheet and adds data rows below the header. Both steps use the static cell
 * formats built by initStyles, so the header step has to run first in the process. Import goes the
 * other way: importFile hands the work to DelayUtils.runInBackground, readExcelRows turns the
 * first sheet into string rows, importTasks turns seven-column task or note rows into TaskInfo
 * objects, and the list reaches the callback through DelayUtils.runOnUiThread.
 */
package com.welrovel.todolist.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.dialog.LoadingDialog;
import com.welrovel.todolist.entity.TaskInfo;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.RepeatTaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import config.AppConfig;
import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.Alignment;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Excel相关
 */
public class ExcelUtils {

    private static final String ENCODING = "UTF-8";

    /**
     * Cell formats shared by every writer in this class. initStyles rebuilds all three, but the
     * data writers use plainFormat without calling it, so they depend on an earlier initStyles
     * call in the same process.
     */
    private static WritableCellFormat headerFormat;
    private static WritableCellFormat bodyFormat;
    private static WritableCellFormat plainFormat;

    private static WritableFont headerFont;
    private static WritableFont bodyFont;
    private static WritableFont plainFont;

    /**
     * Builds the header, column-title and plain body formats, using Arial at 14 or 10 points. A
     * WriteException while configuring is only printed, which can leave later formats unassigned
     * or partly configured.
     */
    private static void initStyles() {
        try {
            // 设置表头字体
            headerFont = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
            headerFont.setColour(Colour.LIGHT_BLUE);
            // 设置表头格式
            headerFormat = new WritableCellFormat(headerFont);
            headerFormat.setAlignment(Alignment.CENTRE);
            headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            headerFormat.setBackground(Colour.VERY_LIGHT_YELLOW);

            // 设置列标题字体
            bodyFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
            bodyFormat = new WritableCellFormat(bodyFont);
            bodyFormat.setAlignment(Alignment.CENTRE);
            bodyFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            bodyFormat.setBackground(Colour.GRAY_25);

            plainFont = new WritableFont(WritableFont.ARIAL, 10);
            plainFormat = new WritableCellFormat(plainFont);
            bodyFormat.setAlignment(Alignment.CENTRE);
            plainFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the habit-info cell as a " / "-joined summary with up to four parts. The streak part
     * is added only when the task has a repeat whose mode is not MODE_HABIT_NONE. The
     * completed-day count is always added. A total clocked amount with its unit is added when
     * HabitInfo exists, and the last clock date when one is recorded. Any exception stops the
     * collection and returns the parts gathered so far, so the cell can be partial or empty.
     */
    private static String getHabitDescription(Task task) {
        Context context = MyApplication.getContext();
        long taskId = task.getTaskId();
        List<String> parts = new ArrayList<>();
        try {
            TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(taskId);
            if (taskRepeat != null && taskRepeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NONE) {
                parts.add(context.getString(R.string.export_habit_running, RepeatTaskManager.getInstance().countHabitStreak(task)));
            }
            parts.add(context.getString(R.string.export_habit_clock_day, ClockedHistoryRepository.countCompletedDays(taskId)));
            HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(taskId);
            if (habitInfo != null) {
                // A null unit becomes empty so string concatenation does not append the text
                // "null" to the total.
                String habitUnit = habitInfo.getHabitUnit() == null ? "" : habitInfo.getHabitUnit();
                parts.add(context.getString(R.string.export_habit_clock_num,
                        NumberFormatUtils.formatNumber(ClockedHistoryRepository.sumCompleteNumByTask(taskId)) + habitUnit));
            }
            // A value of zero or less means no clock-in is recorded, and then the date part is
            // left out.
            long lastClockTime = ClockedHistoryRepository.findLastClockTime(taskId);
            if (lastClockTime > 0) {
                parts.add(context.getString(R.string.export_habit_last_clock,
                        TimeUtils.millis2String(lastClockTime, "yyyy-MM-dd")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.join(" / ", parts);
    }

    /**
     * 导出事项数据
     */
    public static void exportTaskSheet(String filePath) {
        // Column titles, in the same order as the 14 values writeTasksToFile appends to each data
        // row, so changing one list means changing the other.
        String[] titles = new String[]{
                MyApplication.getContext().getString(R.string.type),
                MyApplication.getContext().getString(R.string.status),
                MyApplication.getContext().getString(R.string.project),
                MyApplication.getContext().getString(R.string.group),
                MyApplication.getContext().getString(R.string.title),
                MyApplication.getContext().getString(R.string.start_time),
                MyApplication.getContext().getString(R.string.end_time),
                MyApplication.getContext().getString(R.string.repeat),
                MyApplication.getContext().getString(R.string.notice),
                MyApplication.getContext().getString(R.string.tag),
                MyApplication.getContext().getString(R.string.level),
                MyApplication.getContext().getString(R.string.address),
                MyApplication.getContext().getString(R.string.describe),
                MyApplication.getContext().getString(R.string.export_habit_clocked_info),
        };
        // The formats must exist before the Labels below are created with them.
        initStyles();
        WritableWorkbook workbook = null;
        try {
            File file = new File(filePath);
            // createNewFile only succeeds if the parent directory of filePath exists, which this
            // call provides when filePath lies inside AppConfig.exportDir.
            FileUtils.createOrExistsDir(AppConfig.exportDir);
            if (!file.exists()) {
                file.createNewFile();
            }
            workbook = Workbook.createWorkbook(file);
            // 写入表头
            WritableSheet sheet = workbook.createSheet(MyApplication.getContext().getString(R.string.task), 0);
            Label mergeCell = new Label(0, 0, filePath, headerFormat);
            sheet.addCell(mergeCell);

            // The loop bound matches the 14 entries of titles.
            for (int i = 0; i < 14; i++) {
                Label labelTitle = new Label(i, 0, titles[i], bodyFormat);
                sheet.addCell(labelTitle);
            }
            // jxl row heights are in twentieths of a point, so 340 gives a 17-point header row.
            sheet.setRowView(0, 340);
            // Nothing reaches the file until write(). The finally block closes the workbook even
            // when adding a cell fails.
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the import template: a header row with the seven columns importTasks expects, in the
     * order it reads them (type, project, title, start date, end date, tag, description).
     * writeSampleFile later adds example rows to this same file.
     */
    public static void exportTemplateSheet(String filePath) {
        String[] titles = new String[]{
                MyApplication.getContext().getString(R.string.type),
                MyApplication.getContext().getString(R.string.project),
                MyApplication.getContext().getString(R.string.title),
                MyApplication.getContext().getString(R.string.start_date),
                MyApplication.getContext().getString(R.string.end_date),
                MyApplication.getContext().getString(R.string.tag),
                MyApplication.getContext().getString(R.string.describe),
        };
        initStyles();
        WritableWorkbook workbook = null;
        try {
            File file = new File(filePath);
            // createOrExistsFile makes the parent directories and the file, so the exists check
            // below normally finds the file already present.
            FileUtils.createOrExistsFile(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            workbook = Workbook.createWorkbook(file);
            // 写入表头
            WritableSheet sheet = workbook.createSheet(MyApplication.getContext().getString(R.string.task), 0);
            Label mergeCell = new Label(0, 0, filePath, headerFormat);
            sheet.addCell(mergeCell);

            for (int i = 0; i < 7; i++) {
                Label labelTitle = new Label(i, 0, titles[i], bodyFormat);
                sheet.addCell(labelTitle);
            }
            // Same 17-point header height as the task sheet.
            sheet.setRowView(0, 340);
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the parsed tasks. importTasks posts the call through DelayUtils.runOnUiThread, even
     * when the list is empty.
     */
    public interface ImportCallback {
        void onImport(List<TaskInfo> importTasks);
    }

    /**
     * Signalled by finishExport after each export attempt, whether or not any rows were written.
     */
    public interface ExportCallback {
        void onComplete();
    }

    /**
     * 通知导入结果
     *
     * @param importCallback 结果回调
     * @param tasks          导入的事项列表
     */
    private static void notifyImport(ImportCallback importCallback, List<TaskInfo> tasks) {
        importCallback.onImport(tasks);
    }

    /**
     * 导入事项
     *
     * @param filePath filePath
     */
    private static void importTasks(String filePath, ImportCallback importCallback) {
        List<List<String>> importMsg = readExcelRows(filePath);
        List<TaskInfo> importTasks = new ArrayList<>();
        for (List<String> strings : importMsg) {
            // Skips the header row, which is recognised by its first cell equalling the localized
            // type title.
            if (strings.get(0).equals(MyApplication.getContext().getString(R.string.type))) {
                continue;
            }
            // readExcelRows fills every column of the sheet, so each row list is exactly as long
            // as the sheet is wide. This check therefore rejects whole sheets wider or narrower
            // than the seven-column template, not single rows.
            if (strings.size() != 7) {
                continue;
            }
            // Rows whose first cell is neither the note nor the task label are dropped, including
            // habit rows and rows with a blank first cell.
            if (!MyApplication.getContext().getString(R.string.note).equals(strings.get(0)) && !MyApplication.getContext().getString(R.string.task).equals(strings.get(0))) {
                continue;
            }
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setProject(strings.get(1));
            taskInfo.setTitle(strings.get(2));
            // A date that matches none of the detectDateFormat patterns is ignored, leaving the
            // start time unset instead of failing the row. For example, "2023-02-02" matches
            // "yyyy-MM-dd" and becomes that day's midnight in the device time zone.
            if (!TextUtils.isEmpty(strings.get(3))) {
                String pattern = detectDateFormat(strings.get(3));
                if (!TextUtils.isEmpty(pattern)) {
                    taskInfo.setStartTime(TimeUtils.string2Millis(strings.get(3), pattern));
                }
            }
            if (!TextUtils.isEmpty(strings.get(4))) {
                String pattern = detectDateFormat(strings.get(4));
                if (!TextUtils.isEmpty(pattern)) {
                    taskInfo.setEndTime(TimeUtils.string2Millis(strings.get(4), pattern));
                }
            }
            taskInfo.setTag(strings.get(5));
            taskInfo.setContent(strings.get(6));
            // Note maps to type 1 and task to type 0. The filter above guarantees that one of the
            // two branches runs.
            if (MyApplication.getContext().getString(R.string.note).equals(strings.get(0))) {
                taskInfo.setType(1);
            } else if (MyApplication.getContext().getString(R.string.task).equals(strings.get(0))) {
                taskInfo.setType(0);
            }
            importTasks.add(taskInfo);
        }
        // Runs even when the list is empty, for example when the file could not be read.
        DelayUtils.runOnUiThread(() -> notifyImport(importCallback, importTasks));
    }

    /**
     * 扫描文件
     */
    public static void scanFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Returns at once. Parsing and the callback happen later through DelayUtils.
     */
    public static void importFile(String filePath, ImportCallback importCallback) {
        LogUtils.d("recognizeFile", filePath);
        DelayUtils.runInBackground(() -> importTasks(filePath, importCallback));
    }

    /**
     * Must be called where a dialog can be shown, because the LoadingDialog is created and shown
     * before the work moves to the background. The file at filePath must already hold the header
     * sheet from exportTaskSheet, since writeTasksToFile opens and copies it.
     */
    public static <T> void exportTasksAsync(List<T> allActions, String filePath, Context context, ExportCallback exportCallback) {
        LoadingDialog dialog = new LoadingDialog(context).init().setMessage(context.getString(R.string.is_export_loading));
        dialog.show();
        DelayUtils.runInBackground(() -> writeTasksToFile(allActions, filePath, dialog, exportCallback));
    }

    /**
     * 写入事项到指定文件
     *
     * @param allActions     事项列表
     * @param filePath       文件路径
     * @param loadingDialog  加载框
     * @param exportCallback 导出结果回调
     * @param <T>            事项
     */
    private static <T> void writeTasksToFile(List<T> allActions, String filePath, LoadingDialog loadingDialog, ExportCallback exportCallback) {
        if (allActions != null && allActions.size() > 0) {
            WritableWorkbook workbook = null;
            File file = new File(filePath);
            InputStream is = null;
            try {
                WorkbookSettings ws = new WorkbookSettings();
                ws.setEncoding(ENCODING);
                is = new FileInputStream(file);
                // jxl does not edit files in place. It reads the existing workbook from the stream
                // and creates a writable copy aimed at the same file, so the header row survives
                // and the data rows go below it.
                workbook = Workbook.createWorkbook(file, Workbook.getWorkbook(is));
                WritableSheet sheet = workbook.getSheet(0);
                for (int i = 0; i < allActions.size(); i++) {
                    // Every element is cast to Task. Any other type throws here, the catch ends
                    // the loop, and only the cleanup in finally and the completion callback
                    // follow.
                    Task action = (Task) allActions.get(i);
                    List<String> rowContent = new ArrayList<>();
                    switch (action.getTaskType()) {
                        case Task.TYPE_NOTE:
                            rowContent.add(MyApplication.getContext().getString(R.string.note));
                            break;
                        case Task.TYPE_HABIT:
                            rowContent.add(MyApplication.getContext().getString(R.string.habit));
                            break;
                        default:
                            rowContent.add(MyApplication.getContext().getString(R.string.task));
                    }
                    // Given-up is checked before complete, so a task flagged as both shows as
                    // given up.
                    if (action.isGiveUp()) {
                        rowContent.add("已放弃");
                    } else if (action.isComplete()) {
                        rowContent.add(MyApplication.getContext().getString(R.string.is_complete));
                    } else {
                        rowContent.add("");
                    }
                    rowContent.add(ProjectRepository.getProjectName(action.getProjectId()));
                    String groupName = TaskGroupAction.getGroupName(action.getGroupId());
                    if (TextUtils.isEmpty(groupName)) {
                        rowContent.add("");
                    } else {
                        rowContent.add(groupName);
                    }
                    rowContent.add(action.getTitle());
                    // A zero timestamp means no time is set, and it exports as an empty cell.
                    if (action.getStartTime() == 0) {
                        rowContent.add("");
                    } else {
                        rowContent.add(TimeUtils.millis2String(action.getStartTime()));
                    }
                    if (action.getEndTime() == 0) {
                        rowContent.add("");
                    } else {
                        rowContent.add(TimeUtils.millis2String(action.getEndTime()));
                    }
                    // The repeat and notice columns are filled as a pair, and left blank for tasks
                    // without a start time, so every row keeps 14 cells in line with the header.
                    if (action.getStartTime() == 0) {
                        rowContent.add("");
                        rowContent.add("");
                    } else {
                        TaskTime taskTime = TaskCloudSync.buildTaskTime(action);
                        if (taskTime.getTaskRepeat() != null) {
                            rowContent.add(taskTime.getTaskRepeat().getMsg());
                        } else {
                            rowContent.add("");
                        }
                        if (taskTime.getTaskNotices() != null) {
                            // Notice messages are joined with a space after each one. For example,
                            // notices "A" and "B" give "A B ".
                            StringBuilder stringBuilder = new StringBuilder();
                            for (TaskNotice taskNotice : taskTime.getTaskNotices()) {
                                stringBuilder.append(taskNotice.getMsg());
                                stringBuilder.append(" ");
                            }
                            rowContent.add(stringBuilder.toString());
                        } else {
                            rowContent.add("");
                        }
                    }
                    // Tag names are joined the same way, one space after each name.
                    if (action.getTagList() == null || action.getTagList().size() <= 0) {
                        rowContent.add("");
                    } else {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (Long aLong : action.getTagList()) {
                            stringBuilder.append(TagActions.getTagNameById(aLong));
                            stringBuilder.append(" ");
                        }
                        rowContent.add(stringBuilder.toString());
                    }
                    rowContent.add(Task.getNameByLevel(action.getLevel()));
                    if (action.getAddressId() != 0) {
                        TaskAddress taskAddress = TaskAddressSync.findAddressById(action.getAddressId());
                        if (taskAddress != null) {
                            rowContent.add(taskAddress.getName());
                        } else {
                            rowContent.add("");
                        }
                    } else {
                        rowContent.add("");
                    }
                    if (action.getContentId() != 0) {
                        TaskContent content = TaskContentAction.findTaskContentById(action.getContentId());
                        if (content != null) {
                            rowContent.add(content.getContentText(new Gson()));
                        } else {
                            rowContent.add("");
                        }
                    } else {
                        rowContent.add("");
                    }
                    if (action.getTaskType() == Task.TYPE_HABIT) {
                        rowContent.add(getHabitDescription(action));
                    } else {
                        rowContent.add("");
                    }
                    // Each cell's text length sets the width of its column in characters, so the
                    // last row written decides the final width of each column. For example, a
                    // 3-character status gives width 11 (3+8), a 15-character title gives 20
                    // (15+5), and a null gives 8.
                    for (int d = 0; d < rowContent.size(); d++) {
                        // Data starts at row i+1 because row 0 holds the header.
                        Label labelContent = new Label(d, i + 1, rowContent.get(d), plainFormat);
                        sheet.addCell(labelContent);
                        if (rowContent.get(d) == null) {
                            sheet.setColumnView(d, 8);
                        } else if (rowContent.get(d).length() <= 4) {
                            sheet.setColumnView(d, rowContent.get(d).length() + 8);
                        } else {
                            sheet.setColumnView(d, rowContent.get(d).length() + 5);
                        }
                    }
                    sheet.setRowView(i + 1, 350);
                }
                workbook.write();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (workbook != null) {
                    try {
                        workbook.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs for empty lists, filled lists and failed writes alike, so the loading dialog is
        // always dismissed.
        DelayUtils.runOnUiThread(() -> finishExport(loadingDialog, exportCallback));
    }

    /**
     * dismissDelayed is called without a check, so loadingDialog must be non-null. exportCallback
     * is optional.
     */
    private static void finishExport(LoadingDialog loadingDialog, ExportCallback exportCallback) {
        loadingDialog.dismissDelayed();
        if (exportCallback != null) {
            exportCallback.onComplete();
        }
    }

    /**
     * 读取Excel 每一行的事项
     *
     * @return 每一行内容
     */
    public static List<List<String>> readExcelRows(String excelPath) {
        List<List<String>> rows = new ArrayList<>();
        try {
            Workbook workbook = Workbook.getWorkbook(new File(excelPath));
            Sheet sheet = workbook.getSheet(0);
            int rowCount = sheet.getRows();
            int columnCount = sheet.getColumns();
            // An empty sheet gives an empty list.
            if (rowCount <= 0 || columnCount <= 0) {
                return rows;
            }
            for (int row = 0; row < rowCount; row++) {
                List<String> rowText = new ArrayList<>();
                StringBuilder rowString = new StringBuilder();
                for (int i = 0; i < columnCount; i++) {
                    String cellText;
                    Cell cell = sheet.getCell(i, row);
                    // Date cells are formatted as "yyyy/MM/dd HH:mm" in UTC, the zone of jxl date values.
                    // detectDateFormat knows that pattern, so real date cells round-trip into
                    // importTasks.
                    if (cell.getType() == CellType.DATE) {
                        Date value = ((DateCell) cell).getDate();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        cellText = TimeUtils.date2String(value, formatter);
                    } else {
                        cellText = sheet.getCell(i, row).getContents();
                    }
                    // 逗号分割行内容 excel内容里面 偶尔会存在双引号 要去掉双引号
                    rowText.add(cellText.replace("\"", ""));
                    rowString.append(cellText).append(", ");
                }
                rows.add(rowText);
                LogUtils.d(rowString.toString());
            }
        } catch (IOException | BiffException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 检测 dateString 符合的格式
     * <p>
     * 依次尝试各个格式，都不符合时返回 null
     */
    private static String detectDateFormat(String dateString) {
        long time = TimeUtils.string2Millis(dateString, "yyyy-MM-dd HH:mm:ss");
        if (-1 != time) {
            return "yyyy-MM-dd HH:mm:ss";
        }
        time = TimeUtils.string2Millis(dateString, "yyyy-MM-dd HH:mm");
        if (-1 != time) {
            return "yyyy-MM-dd HH:mm";
        }
        time = TimeUtils.string2Millis(dateString, "yyyy-MM-dd");
        if (-1 != time) {
            return "yyyy-MM-dd";
        }
        time = TimeUtils.string2Millis(dateString, "yyyy/MM/dd HH:mm:ss");
        if (-1 != time) {
            return "yyyy/MM/dd HH:mm:ss";
        }
        time = TimeUtils.string2Millis(dateString, "yyyy/MM/dd HH:mm");
        if (-1 != time) {
            return "yyyy/MM/dd HH:mm";
        }
        time = TimeUtils.string2Millis(dateString, "yyyy/MM/dd");
        if (-1 != time) {
            return "yyyy/MM/dd";
        }

        // The year-month-day character patterns come last and follow the same longest-first order.
        time = TimeUtils.string2Millis(dateString, "yyyy年MM月dd日 HH:mm:ss");
        if (-1 != time) {
            return "yyyy年MM月dd日 HH:mm:ss";
        }
        time = TimeUtils.string2Millis(dateString, "yyyy年MM月dd日 HH:mm");
        if (-1 != time) {
            return "yyyy年MM月dd日 HH:mm";
        }
        time = TimeUtils.string2Millis(dateString, "yyyy年MM月dd日");
        if (-1 != time) {
            return "yyyy年MM月dd日";
        }
        // When null is returned, importTasks leaves the start or end time unset.
        return null;
    }

    public interface TaskCallback {
        void onDone();
    }

    /**
     * 保存示例文件
     */
    public static <T> void writeSampleFile(String filePath, Context context) {
        WritableWorkbook workbook = null;
        File file = new File(filePath);
        InputStream is = null;
        try {
            WorkbookSettings ws = new WorkbookSettings();
            ws.setEncoding(ENCODING);
            is = new FileInputStream(file);
            workbook = Workbook.createWorkbook(file, Workbook.getWorkbook(is));
            WritableSheet sheet = workbook.getSheet(0);

            // Row 1 is a task that has both a start time and an end time.
            List<String> rowContent = new ArrayList<>();
            rowContent.add(MyApplication.getContext().getString(R.string.task));
            rowContent.add("收集箱");
            rowContent.add("第一条任务");
            rowContent.add("2023-02-02 12:00:00");
            rowContent.add("2023-02-03 15:00:00");
            rowContent.add("旅游 攻略");
            rowContent.add("任务的描述");
            for (int d = 0; d < rowContent.size(); d++) {
                Label labelContent = new Label(d, 1, rowContent.get(d), plainFormat);
                sheet.addCell(labelContent);
                if (rowContent.get(d) == null) {
                    sheet.setColumnView(d, 8);
                } else if (rowContent.get(d).length() <= 4) {
                    sheet.setColumnView(d, rowContent.get(d).length() + 8);
                } else {
                    sheet.setColumnView(d, rowContent.get(d).length() + 5);
                }
            }
            sheet.setRowView(1, 350);

            // Row 2 is a note with a date-only start and a blank end, which import leaves unset.
            List<String> noteContent = new ArrayList<>();
            noteContent.add(MyApplication.getContext().getString(R.string.note));
            noteContent.add("日记本");
            noteContent.add("第一条笔记");
            noteContent.add("2023-02-02");
            noteContent.add("");
            noteContent.add("心情");
            noteContent.add("笔记的描述");
            for (int d = 0; d < noteContent.size(); d++) {
                Label labelContent = new Label(d, 2, noteContent.get(d), plainFormat);
                sheet.addCell(labelContent);
                if (noteContent.get(d) == null) {
                    sheet.setColumnView(d, 8);
                } else if (noteContent.get(d).length() <= 4) {
                    sheet.setColumnView(d, noteContent.get(d).length() + 8);
                } else {
                    sheet.setColumnView(d, noteContent.get(d).length() + 5);
                }
            }
            sheet.setRowView(2, 350);

            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Sits in finally, so the media scan is requested even when writing failed.
            scanFile(context, file);
        }
    }

}
