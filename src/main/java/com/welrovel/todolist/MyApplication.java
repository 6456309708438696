/*
 * Starts the app's process-wide services in a fixed order: utilities, database, config rows,
 * tamper check, skin loader, then the stored user. The signed-in services (default projects,
 * holidays, notices) start only when a user exists. initUser and logout switch between the
 * signed-in and signed-out states, and each one restarts the screen stack. The current project is
 * cached and reloaded lazily from the saved settings. Most of the channel and language flags are
 * thin aliases over googleChannel and the first configured locale.
 */
package com.welrovel.todolist;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.umeng.commonsdk.UMConfigure;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.login.LoginActivity;
import com.welrovel.todolist.database.DatabaseSetup;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.UserAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.User;
import com.welrovel.todolist.manager.LegalHolidayManager;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.security.TamperDetector;
import com.welrovel.todolist.widget.WidgetUpdater;

import java.util.Locale;

import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.LitePal;

import skin.support.content.res.SkinCompatResources;
import theme.ThemeManager;

/**
 * The application: opens the database and starts the skin loader, the tamper check and the notice
 * scheduler, and holds the session (the signed-in user, the session cookie, the current project)
 * and the flags of this build's channel. Analytics starts only once the user agreement has been
 * accepted (on the first run PermissionManager starts it when the user agrees). Each change of
 * the tasks (RefreshEvent) redraws the home-screen widgets.
 */
public class MyApplication extends Application {

    /**
     * This build is the domestic channel: main host, Chinese cloud storage, and the services that
     * exist only there (speech input, maps and location, WeChat notices, the QQ group). A Google
     * channel build has it true.
     */
    private static boolean googleChannel = false;

    /**
     * Set in onCreate. It is null until then, so getInstance and getContext return null if called
     * before the application is created.
     */
    private static MyApplication instance;

    /**
     * The signed-in user, loaded from the stored User row; null while nobody is signed in.
     */
    public User currentUser;

    /**
     * The project shown on the home page, loaded on first use from the last project id of the
     * cloud settings.
     */
    private Project currentProject;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static ThemeManager getThemeManager() {
        return ThemeManager.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the remaining start-up steps so that code they run can already reach the
        // application through getInstance and getContext.
        instance = this;
        Utils.init(this);
        // The database has to be open before the config rows are created and before the stored
        // user is read below.
        DatabaseSetup.init(this);
        DatabaseSetup.initConfigSetting();
        TamperDetector.checkAsync(this);
        new ThemeSkinManager().initSkinLoader(this);
        currentUser = UserAction.getCurrentUser();
        if (ConfigSettingAction.isAgreeAgreement()) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        }
        // Does the same signed-in start-up as initUser, but starts no screen, because the launcher
        // opens one anyway.
        if (currentUser != null) {
            DatabaseSetup.initDefaultProjects();
            LegalHolidayManager.getInstance().loadHolidays();
            NoticeScheduler.getInstance().startCheckNotice();
        }
        // A second onCreate of the same application (a restart of its host) keeps one subscription.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onTerminate() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * Tasks or check-ins have changed: the widgets are drawn again (on API 31+ their rows are
     * only built when a widget is updated).
     */
    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        WidgetUpdater.updateAllWidgets(this);
    }

    // ==================== 用户 ====================

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Same as {@link #getCurrentUser()}.
     */
    public User getUserInfo() {
        return currentUser;
    }

    /**
     * Loads the stored user. With one, the system projects are made sure of, the legal holidays
     * are loaded, the notices are scheduled and the main screen starts again, now with the user;
     * without one, the login screen takes the place of the open screens. The login screen calls
     * this again once it has saved the user.
     */
    public void initUser() {
        currentUser = UserAction.getCurrentUser();
        // Cleared so that the next getCurrentProject reloads from the settings that now apply, not
        // from the previous session's project.
        currentProject = null;
        if (currentUser == null) {
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
            // context, which is not an activity. CLEAR_TASK removes the screens that were already
            // open.
            startActivity(new Intent(this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            return;
        }
        DatabaseSetup.initDefaultProjects();
        LegalHolidayManager.getInstance().loadHolidays();
        NoticeScheduler.getInstance().startCheckNotice();
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * The value of the Cookie header of the own server: the session token saved at sign-in.
     */
    public String getCookie() {
        return ConfigSettingAction.getLastToken();
    }

    /**
     * Ends the session, for example when the server reports the login invalid: the stored user
     * and token are dropped, the notices stop and the login screen replaces the open screens. The
     * user's local data stays.
     */
    public void logout() {
        UserAction.clearUsers();
        // The token is cleared together with the user, so getCookie gives no stale session value
        // after logging out.
        ConfigSettingAction.setLastToken(null);
        currentUser = null;
        // Reset so the next sign-in does not inherit this session's project.
        currentProject = null;
        NoticeScheduler.getInstance().cancelAlarm();
        startActivity(new Intent(this, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Closes every screen and ends the process.
     */
    public void exitApp() {
        AppUtils.exitApp();
    }

    // ==================== 项目 ====================

    public Project getCurrentProject() {
        // Loaded lazily. If refreshCurrentProject finds neither the last project nor a default
        // project, the field stays null, and the lookup is tried again on the next call.
        if (currentProject == null) {
            refreshCurrentProject();
        }
        return currentProject;
    }

    /**
     * Reloads the current project from the saved last project id; a project that no longer exists
     * gives way to the default project.
     */
    public void refreshCurrentProject() {
        // Only active projects are found. A saved id whose project is missing or inactive
        // therefore falls back to getDefaultProject, which can itself return null.
        Project project = ProjectRepository.findActiveProjectById(ConfigSettingCloudAction.getLastProjectId());
        if (project == null) {
            project = getDefaultProject();
        }
        currentProject = project;
    }

    /**
     * Same as {@link #refreshCurrentProject()}.
     */
    public void refreshProject() {
        refreshCurrentProject();
    }

    /**
     * Same as {@link #refreshCurrentProject()}.
     */
    public void loadCurrentProject() {
        refreshCurrentProject();
    }

    /**
     * The project whose filter state (show all) the filter chips show: the current project.
     */
    public Project getCurrentFilter() {
        return getCurrentProject();
    }

    /**
     * The project new tasks go to when nothing else is chosen: the one set in the task settings,
     * else the inbox.
     */
    public Project getDefaultProject() {
        Project project = null;
        // 0 means no default project was set. For example, an id of 0 skips the first lookup and
        // goes straight to Project.getDefaultId(). An id that is set but points to an inactive
        // project also ends up at the inbox.
        long defaultProjectId = TaskConfigAction.getDefaultProjectId();
        if (defaultProjectId != 0) {
            project = ProjectRepository.findActiveProjectById(defaultProjectId);
        }
        if (project == null) {
            project = ProjectRepository.findActiveProjectById(Project.getDefaultId());
        }
        return project;
    }

    /**
     * The project a task added in the current view belongs to: the current project when it is an
     * ordinary project, the default project in the date, "all" and filter views.
     */
    public Project getTaskProject() {
        // A null current project, any TYPE_DATE project, and the fixed date and "all" ids all fall
        // back to getDefaultProject. For example, adding a task while a date view is shown files
        // it under the default project.
        Project project = getCurrentProject();
        if (project != null && project.getProjectType() != Project.TYPE_DATE && project.getProjectId() != Project.getDateId()
                && project.getProjectId() != Project.getAllId()) {
            return project;
        }
        return getDefaultProject();
    }

    public SQLiteDatabase getDb() {
        return LitePal.getDatabase();
    }

    // ==================== 主题 ====================

    /**
     * True while a dark skin is applied (the dark skins' names contain "dark").
     */
    public boolean isNightMode() {
        // A null theme name counts as not dark.
        String theme = ThemeManager.getInstance().getCurrentTheme();
        return theme != null && theme.contains("dark");
    }

    /**
     * Same as {@link #isNightMode()}.
     */
    public boolean isDarkMode() {
        return isNightMode();
    }

    /**
     * The primary colour of the current skin.
     */
    public int getThemeColor() {
        return SkinCompatResources.getColor(this, R.color.colorPrimary);
    }

    // ==================== 语言 ====================

    private String getLanguage() {
        // Only the first locale of the resource configuration is used. A null locale gives "",
        // which makes isEnglish false and isHideLunar true.
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        return locale != null ? locale.getLanguage() : "";
    }

    public boolean isEnglish() {
        return "en".equals(getLanguage());
    }

    /**
     * The lunar dates in the calendars are shown only in Chinese.
     */
    public boolean isHideLunar() {
        // Only the language part is compared, so every Chinese region shows lunar dates, while
        // "en" or any other language hides them.
        return !"zh".equals(getLanguage());
    }

    /**
     * Same as {@link #isHideLunar()}.
     */
    public boolean isLunarHidden() {
        return isHideLunar();
    }

    /**
     * The multi-month calendar keeps its normal colours; no setting swaps them.
     */
    public boolean isSwapMonthColor() {
        return false;
    }

    // ==================== 渠道 ====================

    public boolean isGoogleChannel() {
        // Nothing in this class changes googleChannel, so with its value of false here, this flag
        // and every flag built on it below is false.
        return googleChannel;
    }

    /**
     * The Google channel talks to the secondary host.
     */
    public boolean useSecondaryHost() {
        return isGoogleChannel();
    }

    /**
     * The overseas build is the Google channel: overseas storage, no ICP filing, no domestic
     * services.
     */
    public boolean isOverseas() {
        return isGoogleChannel();
    }

    /**
     * Same as {@link #isOverseas()}.
     */
    public boolean isOverseasVersion() {
        return isOverseas();
    }

    /**
     * Same as {@link #isOverseas()}.
     */
    public boolean isInternationalVersion() {
        return isOverseas();
    }

    /**
     * True when the signed-in user's account is the e-mail account of the Google channel.
     */
    public boolean isGoogleEmailLogin() {
        // The register type is compared exactly with "EMAIL", and a missing user gives false.
        return isGoogleChannel() && currentUser != null && "EMAIL".equals(currentUser.getRegisterType());
    }

    /**
     * The map view and speech input exist only in the domestic build.
     */
    public boolean isFeatureLimited() {
        return isOverseas();
    }

    public boolean isSpeechDisabled() {
        return isOverseas();
    }

    public boolean isVoiceInputDisabled() {
        return isOverseas();
    }

    public boolean isLocationDisabled() {
        return isOverseas();
    }

    public boolean isAddressHidden() {
        return isOverseas();
    }

    public boolean isWechatHidden() {
        return isOverseas();
    }

    public boolean isQqGroupHidden() {
        return isOverseas();
    }
}
