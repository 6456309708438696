/*
 * Checks what the settings screens change elsewhere. The tab menu dialog hides a bottom-bar item,
 * the fingerprint switch locks the next start of MainActivity, and the calendar switch asks for
 * the calendar permission and then writes reminders to the provider under the com.android.calendar
 * authority. Two more tests set data directly, then read the reminder type summary in a task's
 * time dialog and the tag pie on the statistics tab. Shared helpers open settings through the My
 * tab, count the visible bar items, and flatten the pie into "label=value" strings.
 */
package com.welrovel.todolist.activities.setting;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.openMain;
import static com.welrovel.todolist.Starters.openTask;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.signIn;
import static com.welrovel.todolist.Starters.signedInMain;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.NoticeConfigActions;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.NoticeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;

/**
 * What only the settings screens start (the main screen's tab menu, the fingerprint lock, the
 * system calendar sync), and what reads their results: the reminder type summary of a task's
 * time dialog and the review tab's tag distribution.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Test
    public void tabMenuHidesATab() {
        MainActivity main = signedInMain();
        // The bar is found as the parent of the calendar item, and all five items start visible.
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.floating_nav_item_calendar).getParent();
        assertEquals(5, shownTabs(bar));
        SettingActivity settings = openSettings(main);
        click(settings.findViewById(R.id.home_menu));
        DialogFragment menu = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("home_menu");
        RecyclerView rows = menu.getDialog().findViewById(R.id.data_list);
        // Row 1 is expected to be the calendar row; the text check confirms this before the row is
        // clicked.
        View calendarRow = rows.getChildAt(1);
        assertEquals(settings.getString(R.string.calendar), ((TextView) calendarRow.findViewById(R.id.menu_name)).getText().toString());
        click(calendarRow.findViewById(R.id.parent_layout));
        click(menu.getDialog().findViewById(R.id.confirm_btn));
        // MainActivity is not rebuilt, so the bar that was already on screen must itself drop to
        // four items.
        settings.finish();

        assertEquals(4, shownTabs(bar));
        assertEquals(View.GONE, main.findViewById(R.id.floating_nav_item_calendar).getVisibility());
    }

    @Test
    public void fingerprintSwitchTurnsTheLockOn() {
        SettingActivity settings = openSettings(signedInMain());
        // The click writes the flag at once, without an idle.
        click(settings.findViewById(R.id.switch_fingerprint));
        assertTrue(ConfigSettingAction.isFingerprintLock());

        // The next start covers the content and asks for a fingerprint.
        MainActivity locked = openMain();
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lock_frame).getVisibility());
        assertNotNull(locked.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));

        // On a phone without a reader the lock turns itself off, and this start closes.
        ((ShadowBiometricManager) Shadow.extract(locked.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        assertTrue(openMain().isFinishing());
        assertFalse(ConfigSettingAction.isFingerprintLock());
    }

    @Test
    public void calendarSwitchAsksForThePermissionAndSyncs() {
        // Registering SystemCalendar under the com.android.calendar authority sends the app's
        // calendar queries and inserts to it.
        Robolectric.setupContentProvider(SystemCalendar.class, "com.android.calendar");
        MainActivity main = signedInMain();
        Task task = new Task();
        task.setTitle("Dentist");
        task.setStartTime(System.currentTimeMillis());
        task.setProject(MyApplication.getInstance().getCurrentProject());
        long taskId = TaskRepository.addTask(task);
        // A fixed notice one hour (3,600,000 ms) ahead gives the sync a reminder to write.
        assertNotNull(TaskCloudSync.addOrUpdateFixedNotice(taskId, System.currentTimeMillis() + 3_600_000L, ""));
        click(main.findViewById(R.id.floating_nav_item_my));
        click(tab(main).findViewById(R.id.notice_and_voice));
        NoticeAndVoiceActivity notices = opens(NoticeAndVoiceActivity.class);
        SwitchButton calendar = notices.findViewById(R.id.switch_notice_calendar);

        // The switch stays off while the system asks for the permission, beneath the app's note.
        click(calendar);
        assertFalse(calendar.isChecked());
        assertNotNull(notices.getSupportFragmentManager().findFragmentByTag("tip"));
        // The permission request runs in UtilsTransActivity, which the application starts. It is
        // built from the captured intent so the requested permissions can be read.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UtilsTransActivity system = Robolectric.buildActivity(UtilsTransActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(system).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.WRITE_CALENDAR"));

        // Granted, the switch turns on and the task's reminder goes into the system calendar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The permissions are granted on the shadow first. Then the result is delivered; new
        // int[n] is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every permission
        // reads as granted.
        system.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertTrue(calendar.isChecked());
        assertTrue(NoticeConfigActions.isNoticeCalendar());
        // The calendar write is polled for, because the check waits for it instead of assuming it
        // has already happened.
        until("the calendar event", () -> SystemCalendar.titles.contains("Dentist"));
    }

    @Test
    public void reminderTypeSummaryReadsRight() {
        signIn();
        Task task = new Task();
        task.setTitle("Call the plumber");
        task.setStartTime(System.currentTimeMillis());
        task.setProject(MyApplication.getInstance().getCurrentProject());
        // The task's reminder options are stored as Gson JSON of a NoticeInfo with both flags true
        // and a mail address.
        task.setNoticeInfo(new Gson().toJson(new NoticeInfo(true, true, "me@example.com")));
        long taskId = TaskRepository.addTask(task);
        assertNotNull(TaskCloudSync.addOrUpdateFixedNotice(taskId, System.currentTimeMillis() + 3_600_000L, ""));
        TaskExpandActivity detail = openTask(openMain(), "Call the plumber");

        click(detail.findViewById(R.id.time_layout));
        DialogFragment time = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("choiceTime");
        TextView summary = time.getDialog().findViewById(R.id.notice_type_info);
        // The summary joins the three reminder types with " /" and ends with "Reminder".
        assertEquals("App /WeChat /Email Reminder", summary.getText().toString());
    }

    @Test
    public void reviewTagTabShowsTheTagsOrItsEmptyState() {
        signIn();
        Task task = new Task();
        task.setTitle("Done");
        task.setStartTime(System.currentTimeMillis());
        task.setProject(MyApplication.getInstance().getCurrentProject());
        // The task is read back by its new id and marked complete, then saved again.
        Task done = TaskRepository.findTaskById(TaskRepository.addTask(task));
        done.setComplete(true);
        done.save();
        MainActivity main = openMain();
        click(main.findViewById(R.id.floating_nav_item_statistics));
        RecyclerView tabs = tab(main).findViewById(R.id.top_menu_list);
        // The third entry of the top menu opens the distribution page.
        click(tabs.getChildAt(2).findViewById(R.id.item_name));
        PieChart pie = main.findViewById(R.id.distribution_chart);
        RecyclerView rows = main.findViewById(R.id.distribute_data);
        // The page first shows the project distribution: a single slice whose label is not empty,
        // because a label-less slice's string begins with "=".
        until("the project distribution", () -> slices(pie).size() == 1 && !slices(pie).get(0).startsWith("="));

        // No task is tagged: the empty state, one grey ring without a label, and no rows.
        click(main.findViewById(R.id.distribution_tag));
        // "=1.0" is the single slice with an empty label and value 1, which is the empty ring.
        until("the empty state", () -> slices(pie).equals(Collections.singletonList("=1.0")));
        assertEquals(0, rows.getAdapter().getItemCount());

        done.addTag(TagActions.getOrCreateTag("Work").getTagId());
        done.save();
        click(main.findViewById(R.id.distribution_tag));
        // Once the task has the tag, the pie holds one slice labelled "Work 1" with value 1.0, and
        // the list gets one row.
        until("the tag distribution", () -> slices(pie).equals(Collections.singletonList("Work 1=1.0")));
        until("the tag's row", () -> rows.getAdapter().getItemCount() == 1);
    }

    /**
     * The system calendar's provider: it holds the app's calendar (id 1) and keeps the titles of
     * the events written to it.
     */
    public static class SystemCalendar extends ContentProvider {
        /**
         * The list is static so the test can read what the provider recorded. It is synchronized
         * because inserts may arrive from a background thread while the test polls on the main
         * thread.
         */
        static final List<String> titles = Collections.synchronizedList(new ArrayList<>());

        @Override
        public boolean onCreate() {
            // Each registration creates the provider and clears the titles, so one test never sees
            // another's events.
            titles.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // Any query under /calendars returns one row with _id 1, the app's calendar; other
            // queries return an empty cursor.
            if (uri.getPath().startsWith("/calendars")) {
                cursor.addRow(new Object[]{1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only inserts under /events record their title. Every insert returns its URI with id
            // 1 appended.
            if (uri.getPath().startsWith("/events")) {
                titles.add(values.getAsString("title"));
            }
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations return null or zero and change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static SettingActivity openSettings(MainActivity main) {
        click(main.findViewById(R.id.floating_nav_item_my));
        click(tab(main).findViewById(R.id.more_setting));
        return opens(SettingActivity.class);
    }

    private static int shownTabs(ViewGroup bar) {
        int shown = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Only VISIBLE items count; GONE and INVISIBLE items are left out.
            shown += bar.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    /** The slices of the pie, each as "label=value". */
    private static List<String> slices(PieChart pie) {
        List<String> slices = new ArrayList<>();
        // Before the chart has data the list is empty, so until() can poll safely from the start.
        if (pie.getData() != null) {
            for (PieEntry entry : pie.getData().getDataSet().getEntries()) {
                // The value is a float, so a value of 1 shows as "1.0".
                slices.add(entry.getLabel() + "=" + entry.getValue());
            }
        }
        return slices;
    }
}
