/*
 * Opens the LitePal database and seeds it with defaults. init registers an upgrade listener before
 * LitePal.initialize, so that when an existing database is opened at a lower version, every step
 * whose threshold is above oldVersion runs, in ascending order. These steps migrate settings,
 * projects, tasks, caches and files. initConfigSetting and initDefaultProjects then write a
 * default ConfigSetting row and the system projects, each guarded by a lookup, so a second call
 * finds the rows and writes nothing.
 */
package com.welrovel.todolist.database;

import android.app.Application;

import config.AppConfig;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.action.LegalHolidayAction;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.action.NoticeConfigActions;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.QuickMenuAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.LegalHolidayManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.CalendarHelper;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.tablemanager.callback.DatabaseListener;

/**
 * 数据库初始化、版本升级处理以及默认配置和系统项目的写入。
 */
public class DatabaseSetup {

    /**
     * 注册数据库监听，完成 LitePal.initialize 与 WAL 开启。
     */
    public static void init(Application application) {
        // The listener has to be registered before initialize and getDatabase below, because
        // opening the database is when LitePal fires onUpgrade; registering it later would let
        // this open pass without running the migrations.
        LitePal.registerDatabaseListener(new DatabaseListener() {
            // A brand-new database gets nothing here; its defaults come from initConfigSetting and
            // initDefaultProjects instead.
            @Override
            public void onCreate() {

            }

            // Every step is a separate if, not else-if, so a jump across many versions runs all
            // steps above oldVersion in order: oldVersion 200 skips everything up to 198 and runs
            // 210, 215, 222 and onward. newVersion is never read.
            @Override
            public void onUpgrade(int oldVersion, int newVersion) {
                if (oldVersion < 139) {
                    LegalHolidayAction.clear();
                    LegalHolidayManager.getInstance().clearCache();
                }
                if (oldVersion < 152) {
                    // 普通项目的父项目若为近期待办，则清除该父项目
                    List<Project> projects = ProjectRepository.getAllProjects();
                    // getAllProjects may return null, which skips this step; matching projects are
                    // updated one at a time.
                    if (projects != null) {
                        for (Project project : projects) {
                            if (project.getProjectType() == Project.TYPE_NORMAL && project.getParentProjectId() == Project.getDateId()) {
                                project.setParentProjectId(0);
                                ProjectRepository.updateProject(project);
                            }
                        }
                    }
                }
                if (oldVersion < 172) {
                    // 新增“明天”项目
                    ProjectRepository.addProject(new Project("明天",
                            AppConfig.getServerUrl(false) + "/images/icon/ic_project_tomorrow.png", Project.DATE_TOMORROW, Project.TYPE_DATE), false);
                }

                if (oldVersion < 173) {
                    // 声音格式改为mp3
                    if ("voice/notice_one.wav".equals(ConfigSettingAbsorbedAction.getNoticeVoice())) {
                        ConfigSettingAbsorbedAction.setNoticeVoice("voice/notice_one.mp3");
                    } else if ("voice/notice_two.wav".equals(ConfigSettingAbsorbedAction.getNoticeVoice())) {
                        ConfigSettingAbsorbedAction.setNoticeVoice("voice/notice_two.mp3");
                    }
                    // NoticeConfigActions keeps its own voice value, so it gets the same two
                    // .wav-to-.mp3 rewrites; any other value stays as it is.
                    if ("voice/notice_one.wav".equals(NoticeConfigActions.getVoice())) {
                        NoticeConfigActions.setVoice("voice/notice_one.mp3");
                    } else if ("voice/notice_two.wav".equals(NoticeConfigActions.getVoice())) {
                        NoticeConfigActions.setVoice("voice/notice_two.mp3");
                    }
                }

                if (oldVersion < 198) {
                    // Holidays are reloaded here and again in the 330 step, so a database below
                    // 198 reloads twice.
                    LegalHolidayManager.getInstance().reloadHolidays();
                }

                if (oldVersion < 210) {
                    // Flag steps like this overwrite whatever value the user had chosen; the same
                    // holds for the setting steps further down.
                    TaskConfigAction.setLargeFont(true);
                }

                if (oldVersion < 215) {
                    // The Glide disk-cache clear is posted through DelayUtils instead of being run
                    // inline in the callback.
                    DelayUtils.post(() -> {
                        Glide.get(MyApplication.getInstance()).clearDiskCache();
                    });
                }

                // The selection matches projectId stored as 0 or as NULL; the single argument
                // binds the one placeholder.
                if (oldVersion < 222) {
                    // 删除未归属项目的任务
                    LitePal.deleteAll(Task.class, "projectId = ? or projectId is null", "0");
                }

                if (oldVersion < 223) {
                    TaskConfigAction.setNaturalDay(true);
                }

                if (oldVersion < 251) {
                    // Unlike the other project steps, the per-project migration of
                    // ProjectRepository.getProjects is posted through DelayUtils rather than run
                    // inline.
                    DelayUtils.post(() -> {
                        List<Project> projects = ProjectRepository.getProjects();
                        for (Project project : projects) {
                            ProjectRepository.migrateProject(project);
                        }
                    });
                }

                if (oldVersion < 255) {
                    TaskConfigAction.setShowRecent(true);
                }

                if (oldVersion < 258) {
                    QuickMenuAction.updateMenus();
                }

                if (oldVersion < 271) {
                    ConfigSettingAction.setAutoRebuildTask(true);
                }

                if (oldVersion < 281) {
                    ConfigSettingAction.setSmartRecognize(true);
                }

                // A database below 271 also passes this check, so setAutoRebuildTask(true) runs
                // twice and ends true either way.
                if (oldVersion < 285) {
                    ConfigSettingAction.setAutoRebuildTask(true);
                }

                if (oldVersion < 293) {
                    CalendarHelper.updateCalendarAccount(MyApplication.getInstance());
                }

                if (oldVersion < 299) {
                    QuickMenuAction.addHistoryMenu();
                }

                if (oldVersion < 300) {
                    ConfigSettingAction.setRecognizeAmPm(true);
                }
                // As with 271 and 285, anything below 300 also meets this check and sets the flag
                // a second time.
                if (oldVersion < 304) {
                    ConfigSettingAction.setRecognizeAmPm(true);
                }
                if (oldVersion < 315) {
                    DelayUtils.post(() -> {
                        // Removes 120 disk-cache entries, keys dayList600 through dayList719,
                        // since the bound 720 is exclusive.
                        for (int number = 600; number < 720; number++) {
                            String key = "dayList" + number;
                            CacheDiskStaticUtils.remove(key);
                        }
                    });
                }
                if (oldVersion < 321) {
                    // voiceDir is joined directly with the subfolder, with no separator added, so
                    // the six paths rely on how voiceDir itself ends.
                    String fileDir = AppConfig.voiceDir;
                    FileUtils.delete(fileDir + "yimu-resource/chanming_new.mp3");
                    FileUtils.delete(fileDir + "yimu-resource/pengren.mp3");
                    FileUtils.delete(fileDir + "yimu-resource/gouhuo.mp3");
                    FileUtils.delete(fileDir + "yimu-resource/huoche.mp3");
                    FileUtils.delete(fileDir + "yimu-resource/shuiliu.mp3");
                    FileUtils.delete(fileDir + "yimu-resource/xiyu.mp3");
                }

                if (oldVersion < 330) {
                    LegalHolidayManager.getInstance().reloadHolidays();
                }
            }
        });
        // Registration comes first, then initialize; getDatabase opens the database, which runs
        // any onUpgrade, and only then is write-ahead logging switched on.
        LitePal.initialize(application);
        LitePal.getDatabase().enableWriteAheadLogging();
    }

    /**
     * 创建默认配置，如果已有配置则不会覆盖
     */
    public static void initConfigSetting() {
        if (ConfigSettingAction.getConfigSetting() == null) {
            // 如果默认配置为空，创建默认配置
            ConfigSetting configSetting = new ConfigSetting();
            // Only these four fields are set; every other field keeps ConfigSetting's own
            // defaults. An existing row is never touched, so changing these defaults only reaches
            // databases that have no row yet.
            configSetting.setAgreeAgreement(false);
            configSetting.setCountdownDays(true);
            configSetting.setRecognizeDate(true);
            configSetting.setFilterDate(true);
            ConfigSettingAction.addConfigSetting(configSetting);
        }
    }

    /**
     * 添加系统默认项目
     */
    public static void initDefaultProjects() {
        // Each system project is checked by its own id, so a database missing only some of them
        // gets just those created.
        if (ProjectRepository.countByProjectId(Project.getDefaultId()) == 0) {
            // 收集箱，默认
            Project project = new Project();
            project.setName("收集箱");
            project.setProjectId(Project.getDefaultId());
            project.setIconUrl(AppConfig.getServerUrl(false) + "/images/icon/ic_project_system.png");
            ProjectRepository.addProject(project, false);
            // The cloud default project id and the default task group are written only when the
            // inbox project is created in this call.
            ConfigSettingCloudAction.setDefaultProjectId(Project.getDefaultId());

            // 新增本地默认任务组
            TaskGroupAction.addDefaultGroup(Project.getDefaultId(), false);
        }

        if (ProjectRepository.countByProjectId(Project.getDateId()) == 0) {
            // 近期待办
            Project project = new Project();
            project.setName("近期待办");
            project.setProjectId(Project.getDateId());
            project.setProjectType(Project.TYPE_DATE);
            project.setIconUrl(AppConfig.getServerUrl(false) + "/images/icon/ic_project_date.png");
            ProjectRepository.addProject(project, false);
        }

        if (ProjectRepository.countByProjectId(Project.getAllId()) == 0) {
            // 所有
            Project project = new Project();
            project.setName("所有");
            project.setProjectId(Project.getAllId());
            project.setProjectType(Project.TYPE_ALL);
            project.setIconUrl(AppConfig.getServerUrl(false) + "/images/icon/ic_project_all.png");
            ProjectRepository.addProject(project, false);
        }

        // The four date filters are added as a set and only when countFilters returns zero; if it
        // returns anything else, none of them is added.
        if (ProjectRepository.countFilters() == 0) {
            // 本月
            ProjectRepository.addProject(new Project("本月",
                    AppConfig.getServerUrl(false) + "/images/icon/ic_project_month.png", Project.DATE_THIS_MONTH, Project.TYPE_DATE), false);

            // 本周
            ProjectRepository.addProject(new Project("本周",
                    AppConfig.getServerUrl(false) + "/images/icon/ic_project_week.png", Project.DATE_THIS_WEEK, Project.TYPE_DATE), false);

            // 今天
            ProjectRepository.addProject(new Project("今天",
                    AppConfig.getServerUrl(false) + "/images/icon/ic_project_today.png", 1, Project.TYPE_DATE), false);

            // 明天
            ProjectRepository.addProject(new Project("明天",
                    AppConfig.getServerUrl(false) + "/images/icon/ic_project_tomorrow.png", Project.DATE_TOMORROW, Project.TYPE_DATE), false);
        }
    }
}
