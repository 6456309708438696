/*
 * Robolectric tests for the signed-in main screen's "my" tab, built on the shared Starters
 * helpers. openMyTab signs in and switches to the tab. Each test then presses a tab item with
 * click and names the screen it expects with opens. One test seeds the stored event list in
 * SPUtils before the tab is opened. Another sets the static googleChannel flag through reflection
 * and always restores it. The last ends the session before the tab is first shown.
 */
package com.welrovel.todolist.fragment;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.signedInMain;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.blankj.utilcode.util.SPUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.ActivityListActivity;
import com.welrovel.todolist.activities.ActivityWebViewActivity;
import com.welrovel.todolist.activities.FastTaskActivity;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.WebViewActivity;
import com.welrovel.todolist.activities.login.GoogleEmailSettingActivity;
import com.welrovel.todolist.activities.login.LoginActivity;
import com.welrovel.todolist.activities.login.UserInfoActivity;
import com.welrovel.todolist.activities.project.ProjectManagerActivity;
import com.welrovel.todolist.activities.setting.AboutUsActivity;
import com.welrovel.todolist.activities.setting.NoticeAndVoiceActivity;
import com.welrovel.todolist.activities.setting.OpenVipActivity;
import com.welrovel.todolist.activities.setting.SettingActivity;
import com.welrovel.todolist.activities.setting.WidgetSettingActivity;
import com.welrovel.todolist.activities.tag.TagManagerActivity;
import com.welrovel.todolist.activities.theme.ThemeActivity;
import com.welrovel.todolist.manager.VipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The items of the "my" tab open their screens; the event entry opens what the event list that the
 * tab's server request caches holds; once the session has ended, the tab sends to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabScreensTest {

    /**
     * One event as JSON. The second event in eventEntryOpensTheEventOrTheList comes from
     * replace("Spring", "Summer"), which is case-sensitive, so only the name changes and the
     * lowercase "spring" in the url stays the same.
     */
    private static final String EVENT = "{\"name\":\"Spring\",\"url\":\"https://event.example/spring\",\"useful\":true}";

    @Test
    public void itemsOpenTheirScreens() {
        MainActivity main = openMyTab();
        // The same MainActivity stays open across all the clicks, so each item is pressed on the
        // tab as it is after the previous screen was started.
        click(main.findViewById(R.id.project_manager));
        opens(ProjectManagerActivity.class);
        click(main.findViewById(R.id.tag_manager));
        opens(TagManagerActivity.class);
        click(main.findViewById(R.id.photo_image));
        opens(UserInfoActivity.class);
        click(main.findViewById(R.id.theme_manager));
        opens(ThemeActivity.class);
        click(main.findViewById(R.id.notice_and_voice));
        opens(NoticeAndVoiceActivity.class);
        click(main.findViewById(R.id.more_setting));
        opens(SettingActivity.class);
        click(main.findViewById(R.id.widget_setting));
        opens(WidgetSettingActivity.class);
        click(main.findViewById(R.id.about_us));
        opens(AboutUsActivity.class);
        click(main.findViewById(R.id.open_vip));
        opens(OpenVipActivity.class);
        // Opening the membership screen must not change the membership state of the signed-in
        // user.
        assertFalse("a free user stays free", VipUtils.isVip());
        click(main.findViewById(R.id.user_guide));
        opens(WebViewActivity.class);
        click(main.findViewById(R.id.fast_task));
        opens(FastTaskActivity.class);
    }

    @Test
    public void eventEntryOpensTheEventOrTheList() {
        // The list as the tab's request stores it; the request fails here (closed port), so the
        // tab shows the stored list.
        SPUtils.getInstance().put("activity_list_json", "[" + EVENT + "]");
        MainActivity main = openMyTab();
        click(main.findViewById(R.id.activity_entry));
        opens(ActivityWebViewActivity.class);
        // The stored list now holds two events. The test expects the entry to read the list again
        // when it is clicked: with one event it opens that event directly, and with two it opens
        // the list screen.
        SPUtils.getInstance().put("activity_list_json", "[" + EVENT + "," + EVENT.replace("Spring", "Summer") + "]");
        click(main.findViewById(R.id.activity_entry));
        opens(ActivityListActivity.class);
    }

    @Test
    public void googleChannelEmailUserOpensTheEmailSetting() {
        MainActivity main = openMyTab();
        // A Google channel build, with a user who signed up by e-mail.
        ReflectionHelpers.setStaticField(MyApplication.class, "googleChannel", true);
        try {
            // The register type is changed on the in-memory current user object, and the click
            // reads it from there.
            MyApplication.getInstance().getCurrentUser().setRegisterType("EMAIL");
            click(main.findViewById(R.id.photo_image));
            opens(GoogleEmailSettingActivity.class);
        } finally {
            // Restored in finally, so later tests run against a non-Google build even if the click
            // or the check fails.
            ReflectionHelpers.setStaticField(MyApplication.class, "googleChannel", false);
        }
    }

    @Test
    public void signedOutTabSendsToLogin() {
        MainActivity main = signedInMain();
        // The session ends before the tab is first shown (the server reports the login invalid).
        MyApplication.getInstance().logout();
        // Clears whatever signing in and logging out may have started, so the check below sees
        // only what the tab click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(main.findViewById(R.id.floating_nav_item_my));
        opens(LoginActivity.class);
        // Besides starting login, the main screen must finish itself.
        assertTrue("the main screen gives way to login", main.isFinishing());
    }

    /**
     * Signs in, opens the main screen and switches to the "my" tab by its bottom navigation item.
     * The tab's views are then found through the returned activity.
     */
    private static MainActivity openMyTab() {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        return main;
    }
}
