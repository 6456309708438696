/*
 * Hosts a quick-add task editor. It can be opened with a widget id, which gives a target project
 * and a preset start time, or with text selected in another app, which becomes the title.
 * loadShortcutTask hands HomeAddManager one of three things. First choice is a draft cached on
 * disk under "shortcuts_task". Without one, it builds a new task when a project or time was given,
 * and otherwise it opens an empty editor. onAddFinished and the back key decide whether the draft
 * is cleared or saved. onActivityResult turns file, markdown, camera, image and address results
 * into additions, and most paths finish the activity after 200 ms.
 */
package com.welrovel.todolist.activities.shortcut;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import butterknife.BindView;
import butterknife.ButterKnife;

import config.AppConfig;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.UriUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.task.HomeAddManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.FileUtils;
import com.welrovel.todolist.utils.LanguageUtils;

import java.io.File;

public class ShortcutsAddActivity extends AppCompatActivity implements HomeAddManager.OnAddFinishListener {

    @BindView(R.id.layout_add_list)
    RelativeLayout layoutAddList;

    private HomeAddManager addManager;
    private boolean firstFocus = true;
    /**
     * Project id from the widget config; 0 when no configured widget opened this screen.
     */
    private long projectId;
    /**
     * Start time preset by the widget, 0 when there is none; it takes priority over a date
     * project's default day.
     */
    private long presetTime;
    /**
     * Text from the EXTRA_PROCESS_TEXT extra; null when the extra is absent.
     */
    private String sharedText;

    @SuppressLint("ClickableViewAccessibility")
    private void loadShortcutTask() {

        // Created only on the signed-in path of onCreate, and every later addManager call depends
        // on it.
        addManager = new HomeAddManager(this, layoutAddList);
        addManager.setOnAddFinishListener(this);

        // When a cached draft exists, it is restored with its cached time, content and child
        // entries.
        Task task = CacheDiskStaticUtils.getParcelable("shortcuts_task", Task.CREATOR);
        if (task != null) {
            applyShortcutTitle(task);
            Project targetProject = ProjectRepository.getProjectById(projectId);
            // The draft moves to the widget's project only when that project differs and is a
            // normal one, and its group id is reset to 0 when it moves.
            if (projectId != 0 && task.getProjectId() != projectId
                    && targetProject != null
                    && targetProject.getProjectType() == Project.TYPE_NORMAL) {
                task.setProjectId(projectId);
                task.setGroupId(0);
            }
            // A preset time wins. Otherwise a date project sets the start to getDayStartTime of
            // now, or of now plus one day for DATE_TOMORROW. For example, at 15:20 the tomorrow
            // case uses the start of the next day.
            if (presetTime != 0) {
                task.setStartTime(presetTime);
            } else if (targetProject != null && targetProject.getProjectType() == Project.TYPE_DATE) {
                if (targetProject.getDate() == Project.DATE_TOMORROW) {
                    task.setStartTime(DateUtils.getDayStartTime(DateUtils.addDaysMillis(System.currentTimeMillis(), 1)));
                } else {
                    task.setStartTime(DateUtils.getDayStartTime(System.currentTimeMillis()));
                }
            }
            addManager.loadWithContent(
                    task,
                    CacheDiskStaticUtils.getParcelable("shortcuts_time", TaskTime.CREATOR),
                    CacheDiskStaticUtils.getString("shortcuts_content"),
                    (String[]) CacheDiskStaticUtils.getSerializable("shortcuts_child")
            );
        } else if (projectId != 0 || presetTime != 0) {
            // 没有快捷方式保存的任务信息，但是指定了清单或者时间，直接添加新任务
            Task newTask = new Task();
            applyShortcutTitle(newTask);
            Project targetProject = ProjectRepository.getProjectById(projectId);
            // Unlike the draft path, a new task takes the project only when it is a normal one; a
            // date project gives a start time instead.
            if (targetProject != null && targetProject.getProjectType() == Project.TYPE_NORMAL) {
                newTask.setProjectId(projectId);
            }
            if (presetTime == 0) {
                if (targetProject != null && targetProject.getProjectType() == Project.TYPE_DATE) {
                    if (targetProject.getDate() == Project.DATE_TOMORROW) {
                        newTask.setStartTime(DateUtils.getDayStartTime(DateUtils.addDaysMillis(System.currentTimeMillis(), 1)));
                    } else {
                        newTask.setStartTime(DateUtils.getDayStartTime(System.currentTimeMillis()));
                    }
                }
            } else {
                newTask.setStartTime(presetTime);
            }
            addManager.loadTask(newTask);
        } else {
            // With no draft, project or time, the editor opens empty.
            addManager.startEditAt(null, 0);
        }
    }

    /**
     * onActivityResult passes the picked address here; it is null when the result carried no
     * extras.
     */
    public void setAddress(TaskAddress taskAddress) {
        addManager.setAddress(taskAddress);
    }

    @Override
    public void onAddFinished(boolean success, boolean fromBack) {
        // A successful add or a finish through back clears the draft; any other failure keeps it
        // through saveShortcuts.
        if (success) {
            ToastUtils.showShort(R.string.add_success);
            addManager.clearShortcuts();
        } else if (fromBack) {
            addManager.clearShortcuts();
        } else {
            addManager.saveShortcuts();
        }
        // Every outcome closes the screen 200 ms later.
        DelayUtils.runDelayed(this::finish, 200);
    }

    @Override
    @NonNull
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 file choice, 14 markdown, 3 camera, 2 image pick, 12 address. Each
        // branch requires RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // 选择文件
            String[] files = data.getStringArrayExtra("choiceResult");
            addChoices(files);
        } else if (requestCode == 14 && resultCode == RESULT_OK && data != null) {
            // markdown 添加
            String markdownPath = data.getStringExtra("markdown");
            addManager.addWithMarkdown(markdownPath);
            DelayUtils.runDelayed(this::finish, 200);
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // 拍照
            String filePath = LanguageUtils.getTakePhotoPath();
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showShort(R.string.take_photo_failed);
            } else {
                // The photo is moved into the documents directory and added only when the move
                // returns a path.
                String documentPath = FileUtils.moveToDocumentsDir(filePath);
                if (!TextUtils.isEmpty(documentPath)) {
                    addImage(documentPath);
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // 选择图片
            final Uri imageUri = data.getData();
            if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath())) {
                // The picked image's bytes are copied into AppConfig.uploadDir under the image's
                // file name, with a unique name when that file already exists, and the copy is
                // added. Empty or unreadable content adds nothing.
                byte[] bytes = UriUtils.uri2Bytes(imageUri);
                if (bytes != null && bytes.length > 0) {
                    String fileName = FileUtils.getFileName(this, imageUri);
                    String targetPath = AppConfig.uploadDir + fileName;
                    File target = new File(targetPath);
                    if (target.exists()) {
                        targetPath = FileUtils.getUniqueFileName(targetPath);
                    }
                    com.blankj.utilcode.util.FileUtils.createOrExistsFile(targetPath);
                    FileUtils.writeBytesToFile(bytes, targetPath);
                    addImage(targetPath);
                }
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            // The address stays null when the result has no extras, and that null still goes to
            // setAddress.
            TaskAddress taskAddress = null;
            if (data.getExtras() != null) {
                taskAddress = TaskAddressSync.findAddressById(data.getExtras().getLong("addressId"));
            }
            setAddress(taskAddress);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Bars and skin are set up before super.onCreate, so the first frame already uses them.
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // With widget id 0 or no stored config, projectId and presetTime stay 0.
            int widgetId = getIntent().getIntExtra("widgetId", 0);
            boolean updateTime = getIntent().getBooleanExtra("updateTime", false);
            if (widgetId != 0) {
                WidgetConfig widgetConfig = WidgetConfigActions.getWidgetConfig(widgetId);
                if (widgetConfig != null) {
                    projectId = widgetConfig.getProjectId();
                    if (updateTime) {
                        // With updateTime, the "time" extra sets the preset and defaults to now.
                        // Otherwise a widget date with all three parts set is used, and the month
                        // is passed minus one, so month 3 becomes 2.
                        presetTime = getIntent().getLongExtra("time", System.currentTimeMillis());
                    } else if (widgetConfig.getDay() != 0 && widgetConfig.getMonth() != 0 && widgetConfig.getYear() != 0) {
                        presetTime = DateUtils.getDateMillis(widgetConfig.getYear(), widgetConfig.getMonth() - 1, widgetConfig.getDay());
                    }
                }
            }
            // 处理外部传入的选中文本，用作任务标题
            if (getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT) != null) {
                sharedText = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT).toString();
            }

        }
        setContentView(R.layout.activity_shortcuts);
        ButterKnife.bind(this);
        // Without a signed-in user, the launcher opens and no task loads, so addManager stays
        // unset.
        if (MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
        } else {
            loadShortcutTask();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back saves the draft and finishes after 200 ms; returning true consumes the key, so the
        // superclass doesn't also handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            addManager.saveShortcuts();
            DelayUtils.runDelayed(this::finish, 200);
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            firstFocus = false;
        }
    }

    /**
     * Adds one file and closes; used for camera photos and picked images.
     */
    public void addImage(String path) {
        addManager.addWithFile(path);
        DelayUtils.runDelayed(this::finish, 200);
    }

    public void addChoices(String[] files) {
        addManager.addWithFiles(files);
        DelayUtils.runDelayed(this::finish, 200);
    }

    private void applyShortcutTitle(Task task) {
        // Only non-empty selected text replaces the title; otherwise the draft or new task keeps
        // its own title.
        if (!TextUtils.isEmpty(sharedText)) {
            task.setTitle(sharedText);
        }
    }

}
