/*
 * Lets the user bring tasks in from a picked file or from typed text, and take an earlier import
 * back. File sources start in pickFile with a request code. onActivityResult turns that code into
 * an origin label, and importUri chooses the Excel reader or the line splitter by the file's
 * extension. Every path ends in importTasks, which creates the tasks and stores one TaskImport
 * holding their ids and origin. The import manager reads those records back, and confirmUndo
 * deletes the listed tasks and then the record itself.
 */
package com.welrovel.todolist.activities.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import config.AppConfig;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.database.action.TaskImportAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskImport;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.entity.TaskInfo;
import com.welrovel.todolist.manager.TaskCreator;
import com.welrovel.todolist.utils.ExcelUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports tasks: from the app's Excel template (which can be downloaded here), from text (one
 * task a line), and from the lists of other to-do apps (their Excel exports in the template's
 * columns, or plain text lists). Each import is recorded, and the import manager can take an
 * import back.
 */
public class DataImportActivity extends BaseToolBarActivity {

    /**
     * Request codes tie a chooser result to its source. onActivityResult maps each one to the
     * origin label stored with the import, so a new source needs a code, a case there and a
     * button.
     */
    private static final int REQUEST_EXCEL = 1;
    private static final int REQUEST_DIDA = 2;
    private static final int REQUEST_TDQD = 3;
    private static final int REQUEST_TODO = 4;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_data_import;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.data_manager);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Any MIME type is accepted because one chooser serves both Excel files and text lists. The
     * openable category limits results to content that can be opened as a stream. The pick comes
     * back in onActivityResult under the given request code.
     */
    private void pickFile(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.open)), requestCode);
    }

    @OnClick(R.id.import_by_excel)
    void importByExcel() {
        pickFile(REQUEST_EXCEL);
    }

    /**
     * Writes the template with its two sample rows and offers it to other apps.
     */
    @OnClick(R.id.download_excel)
    void downloadExcel() {
        // The template is written first and the sample rows are then added to that same path, so
        // the order of these two calls matters.
        String filePath = AppConfig.exportDir + getString(R.string.app_name) + "_template.xls";
        ExcelUtils.exportTemplateSheet(filePath);
        ExcelUtils.writeSampleFile(filePath, this);
        File file = new File(filePath);
        ExcelUtils.scanFile(this, file);
        ToastUtils.showShort(R.string.download_success);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(file));
        intent.setType("application/vnd.ms-excel");
        // The read grant lets the app that receives the share open the file's URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    /**
     * Lists the imports; choosing one takes it back (its tasks go to the recycle bin).
     */
    @OnClick(R.id.import_manager)
    void importManager() {
        // Each record describes one finished import: its origin label, its creation time and the
        // ids of the tasks it created.
        List<TaskImport> imports = TaskImportAction.getTaskImports();
        if (imports.isEmpty()) {
            ToastUtils.showShort(R.string.no_usage_task);
            return;
        }
        List<String> items = new ArrayList<>();
        for (TaskImport taskImport : imports) {
            // A record saved without an id list counts as zero tasks instead of failing.
            int count = taskImport.getTaskIdList() == null ? 0 : taskImport.getTaskIdList().size();
            items.add(taskImport.getOrigin() + " " + TimeUtils.millis2String(taskImport.getCreateTime(), "yyyy-MM-dd HH:mm")
                    + " " + getString(R.string.task_num_info, String.valueOf(count)));
        }
        CommonChoiceDialog.newInstance().setSingleData(items, null).setListener(new CommonChoiceDialog.OnChoiceListener() {
            @Override
            public void onSingleConfirm(String data, boolean confirmClick) {
                // The chosen text is mapped back to its record by position, because items and
                // imports are built in the same order.
                int index = items.indexOf(data);
                if (confirmClick && index >= 0) {
                    confirmUndo(imports.get(index));
                }
            }

            @Override
            public void onMultiConfirm(List<String> data, boolean confirmClick) {

            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "import_manager");
    }

    private void confirmUndo(TaskImport taskImport) {
        CommonTipDialog.newInstanceWithCancel(getString(R.string.delete_task_tip), getString(R.string.delete), getString(R.string.cancel))
                .setListener(new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Ids whose task no longer exists are skipped. An undo after some tasks
                        // were removed by hand still deletes the rest and the record.
                        if (taskImport.getTaskIdList() != null) {
                            for (Long taskId : taskImport.getTaskIdList()) {
                                Task task = TaskRepository.findTaskById(taskId);
                                if (task != null) {
                                    TaskRepository.deleteTask(task, false);
                                }
                            }
                        }
                        // The record is removed after its tasks, whether or not any of them were
                        // found, so the import leaves the manager once confirmed.
                        TaskImportAction.deleteTaskImport(taskImport);
                        ToastUtils.showShort(R.string.delete_success);
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "undo_import");
    }

    @OnClick(R.id.import_by_dida)
    void importByDida() {
        pickFile(REQUEST_DIDA);
    }

    /**
     * Each line of the text becomes a task in the default project.
     */
    @OnClick(R.id.import_by_text)
    void import_byText() {
        CommonEditDialog.newInstance(getString(R.string.add_new_task_tip), "", getString(R.string.input_content_tip),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE).setListener(new CommonEditDialog.OnEditListener() {
            @Override
            public void onConfirm(String text) {
                // Typed text takes the same path as a text file and is recorded under the TEXT
                // origin.
                importTasks(textToTasks(text), "TEXT");
            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "import_text");
    }

    @OnClick(R.id.import_by_tdqd)
    void importByTdqd() {
        pickFile(REQUEST_TDQD);
    }

    @OnClick(R.id.import_by_todo)
    void importByTodo() {
        pickFile(REQUEST_TODO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or one that returns no URI, ends here without a message.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String origin;
        switch (requestCode) {
            case REQUEST_EXCEL:
                origin = "EXCEL";
                break;
            case REQUEST_DIDA:
                origin = "DIDA";
                break;
            case REQUEST_TDQD:
                origin = "TDQD";
                break;
            case REQUEST_TODO:
                origin = "TODO";
                break;
            // Request codes not started here, such as those of the base activity, are ignored.
            default:
                return;
        }
        importUri(data.getData(), origin);
    }

    /**
     * An Excel file is read in the template's columns; any other file as a text list.
     */
    private void importUri(Uri uri, String origin) {
        // The URI has to resolve to a local file that exists. Anything else shows the file error
        // toast.
        File file = UriUtils.uri2File(uri);
        if (file == null || !file.exists()) {
            ToastUtils.showShort(R.string.file_error_tip);
            return;
        }
        // The extension is compared in lower case, so "Plan.XLSX" is read as Excel too. Any other
        // extension, or none, goes to the text path.
        String name = file.getName().toLowerCase();
        if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            // The Excel reader hands its rows back through a callback, and the import is recorded
            // there under the same origin.
            ExcelUtils.importFile(file.getPath(), importTasks -> importTasks(importTasks, origin));
        } else {
            importTasks(textToTasks(FileIOUtils.readFile2String(file)), origin);
        }
    }

    private static List<TaskInfo> textToTasks(String text) {
        List<TaskInfo> tasks = new ArrayList<>();
        // Null or empty text gives an empty list, which importTasks reports as a file error.
        if (TextUtils.isEmpty(text)) {
            return tasks;
        }
        // Splits on both CRLF and LF line ends, so a Windows file leaves no stray carriage returns
        // in the titles.
        for (String line : text.split("\\r?\\n")) {
            // Only the first list mark is stripped. For example, "  - [x] Buy milk" trims to "-
            // [x] Buy milk", loses "- ", and ends as "[x] Buy milk". The accepted marks are "-",
            // "*", "+", "[ ]", "[x]", "[X]" and "[]", each with any spaces after it.
            String title = line.trim();
            // List marks of plain-text exports ("- ", "* ", "[ ] ") are not part of the title.
            title = title.replaceFirst("^([-*+]|\\[[ xX]?])\\s*", "").trim();
            // Blank lines, and lines made only of a mark such as "- ", produce no task.
            if (title.isEmpty()) {
                continue;
            }
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setTitle(title);
            // Every task made from text is given type 0 alike.
            taskInfo.setType(0);
            tasks.add(taskInfo);
        }
        return tasks;
    }

    /**
     * Creates the tasks and records the import with their ids, so that it can be taken back.
     */
    private void importTasks(List<TaskInfo> taskInfos, String origin) {
        // An empty list stops here before any record is made, so an import with zero tasks is
        // never stored.
        if (taskInfos == null || taskInfos.isEmpty()) {
            ToastUtils.showShort(R.string.file_error_tip);
            return;
        }
        List<Long> taskIds = new ArrayList<>();
        for (TaskInfo taskInfo : taskInfos) {
            // Ids are gathered in input order. The record holds exactly this import's ids, and
            // that is what lets the manager undo it.
            taskIds.add(TaskCreator.getInstance().createTask(taskInfo));
        }
        TaskImport taskImport = new TaskImport();
        taskImport.setTaskImportId(TaskImportAction.nextTaskImportId());
        // An import made while signed out is saved without a user id.
        if (MyApplication.getInstance().getCurrentUser() != null) {
            taskImport.setUserId(MyApplication.getInstance().getCurrentUser().getUserId());
        }
        taskImport.setTaskIdList(taskIds);
        taskImport.setOrigin(origin);
        taskImport.setCreateTime(System.currentTimeMillis());
        TaskImportAction.addTaskImport(taskImport);
        // The toast reports how many tasks were created. For example, three non-blank lines of
        // text give 3.
        ToastUtils.showShort(getString(R.string.task_num_info, String.valueOf(taskIds.size())));
    }
}
