/*
 * Fires what Android would deliver from outside the app and checks the effect: screens set a
 * reminder or a daily notice, the test finds the resulting alarm in ShadowAlarmManager by its
 * intent action and sends its PendingIntent, then reads the notification from the shadow
 * NotificationManager and clicks its view or sends its action. Sounds are traced through
 * Robolectric's media player: setUp keys each voice asset by the DataSource the player is handed
 * and appends every prepared sound to PLAYED, which the tests then search; effects are checked on
 * the SoundManager's sound pool instead. SOUNDS and PLAYED are static and shared, so setUp clears
 * both before each test. morning() changes the default time zone, and restoreZone puts the
 * captured one back after each test.
 */
package com.welrovel.todolist.service;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.drainWidgets;
import static com.welrovel.todolist.Starters.idle;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.signedInMain;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.data.DataManagerActivity;
import com.welrovel.todolist.activities.setting.AboutUsActivity;
import com.welrovel.todolist.activities.setting.NoticeAndVoiceActivity;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.action.NoticeConfigActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.http.entity.NoticeDailyInfo;
import com.welrovel.todolist.manager.DailyNoticeManager;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.widget.provider.WidgetListProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * What the host delivers from the manifest and the package: a reminder's alarm and its
 * notification's button reach NoticeReceiver, a widget's button its provider, the long-event
 * pre-notice and its skip; the sounds come from the assets and the version from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndSoundTest {

    /**
     * The app's sound assets by the data source the host's player is handed for them.
     */
    private static final Map<DataSource, String> SOUNDS = new HashMap<>();

    /**
     * The sound assets that the app has handed to the host's media player, in order.
     */
    private static final List<String> PLAYED = Collections.synchronizedList(new ArrayList<>());

    /**
     * Captured when the test instance is made, before morning() can change it, so restoreZone can
     * put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Robolectric decodes no sound: its media player is told the app's sound assets, by their
     * place in the package, and notes which one it is handed. The reminder scheduler keeps the
     * AlarmManager of the first test's application.
     */
    @Before
    public void setUp() throws IOException {
        // Setting the cached field to null drops the manager kept from an earlier test, so alarms
        // set in this test land in the AlarmManager that scheduled() reads.
        ReflectionHelpers.setField(NoticeScheduler.getInstance(), "alarmManager", null);
        SOUNDS.clear();
        PLAYED.clear();
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // A descriptor becomes the string "asset at" plus its start offset, so assets packed in
        // one file are told apart by where they start.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        for (String name : assets.list("voice")) {
            try (AssetFileDescriptor sound = assets.openFd("voice/" + name)) {
                // Each asset is keyed both by its descriptor and by the transformed string, for
                // example an asset starting at offset 1024 under its descriptor and under "asset
                // at 1024", so the lookup succeeds whichever form the player's source takes.
                SOUNDS.put(DataSource.toDataSource(sound), "voice/" + name);
                SOUNDS.put(DataSource.toDataSource("asset at " + sound.getStartOffset()), "voice/" + name);
            }
        }
        // Called for each source the player prepares; a source that is not a voice asset adds null
        // to PLAYED. The returned info gives a 400 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            PLAYED.add(SOUNDS.get(source));
            return new ShadowMediaPlayer.MediaInfo(400, 0);
        });
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void aReminderSetInTheTaskDetailFiresAndItsCheckCompletesTheTask() throws Exception {
        SignedIn.asFreeUser(7);
        Task task = new Task();
        task.setTitle("Call the dentist");
        // One day ahead at 10:00, so an on-time reminder lies in the future when it is scheduled.
        task.setStartTime(DateUtils.addDaysAtTime(System.currentTimeMillis(), 1, 10, 0));
        task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
        TaskRepository.addTask(task);
        // As a task row starts the detail screen (BaseTaskProvider#openTaskDetail).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskExpandActivity.class).putExtra("taskId", task.getTaskId());
        // setup runs the activity through create, start and resume; idle then lets its loading
        // finish before the time row is clicked.
        TaskExpandActivity detail = Robolectric.buildActivity(TaskExpandActivity.class, open).setup().get();
        idle();
        click(detail.findViewById(R.id.time_layout));
        View time = shown(detail.getSupportFragmentManager(), "choiceTime");
        // Exact alarms are allowed (the user has granted them in the system settings).
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        click(time.findViewById(R.id.notice_layout));
        // The user goes on without the overlay and chooses a reminder on time.
        click(shown(detail.getSupportFragmentManager(), "tip").findViewById(R.id.cancel));
        View notices = shown(detail.getSupportFragmentManager(), "choice_notice");
        // Adapter position 1 is the second option in the reminder list.
        click(((RecyclerView) notices.findViewById(R.id.data_list)).findViewHolderForAdapterPosition(1).itemView);
        click(notices.findViewById(R.id.confirm_btn));
        click(time.findViewById(R.id.confirm_btn));
        // The alarm is looked for only after the time is confirmed and the detail is left.
        click(detail.findViewById(R.id.btn_back));

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(NoticeScheduler.ACTION_NOTICE);
        // An on-time reminder triggers exactly at the task's start time.
        assertEquals(task.getStartTime(), alarm.triggerAtTime);
        // Sending the saved PendingIntent delivers the broadcast as the alarm would; idle runs the
        // work the receiver posts.
        alarm.operation.send();
        idle();
        assertTrue("the reminder sound " + PLAYED, PLAYED.contains("voice/notice_one.mp3"));
        // The notification's id is the task's row id narrowed to int.
        Notification notice = shadowOf(notifications()).getNotification((int) task.getId());
        // apply inflates the notification's RemoteViews into real views, so its check box can be
        // clicked like the shade's.
        View shownNotice = notice.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("Call the dentist", ((TextView) shownNotice.findViewById(R.id.task_title)).getText().toString());
        click(shownNotice.findViewById(R.id.check_box));
        assertTrue(TaskRepository.getTask(task.getTaskId()).isComplete());
        assertNull(shadowOf(notifications()).getNotification((int) task.getId()));
    }

    @Test
    public void aWidgetsCheckButtonReachesItsProvider() throws Exception {
        SignedIn.asMember(8);
        Task task = new Task();
        task.setTitle("Water the plants");
        task.setStartTime(System.currentTimeMillis());
        task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
        TaskRepository.addTask(task);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Drawn anew on each update: Robolectric's reapply sets no new list adapter.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // The widget is created with the list layout and its provider, which draws its first
        // views.
        int widgetId = widgets.createWidget(WidgetListProvider.class, R.layout.layout_widget_list);
        drainWidgets();
        View widget = widgets.getViewFor(widgetId);
        // Measuring and laying the widget out at 1000 by 1500 gives the list a size, so it creates
        // its rows.
        widget.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 1000, 1500);

        ViewGroup rows = widget.findViewById(R.id.task_list);
        // Each row titled "Water the plants" has its check box clicked; if none matched, nothing
        // is clicked and the assertion below fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.task_title);
            if (title != null && "Water the plants".contentEquals(title.getText())) {
                click(rows.getChildAt(i).findViewById(R.id.check_box));
            }
        }
        assertTrue("checked from the widget", TaskRepository.getTask(task.getTaskId()).isComplete());
    }

    @Test
    public void aboutAndTheBackupNameShowTheVersion() {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        click(main.findViewById(R.id.about_us));
        AboutUsActivity about = opens(AboutUsActivity.class);
        // The version text comes from the app's version name.
        assertEquals("ToDoList 3.3.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());

        // A WebDAV account, as the setup dialog stores it.
        ConfigSettingCloudAction.setWebDAVUrl("http://127.0.0.1:9/");
        ConfigSettingCloudAction.setWebDAVUsername("me");
        ConfigSettingCloudAction.setWebDAVPassword("secret");
        click(main.findViewById(R.id.data_manager));
        DataManagerActivity data = opens(DataManagerActivity.class);
        click(data.findViewById(R.id.webdav_backup));
        EditText name = shown(data.getSupportFragmentManager(), "edit_name").findViewById(R.id.input_text);
        // The suggested backup name is the version, an underscore and ten digits.
        assertTrue(name.getText().toString(), name.getText().toString().matches("3\\.3\\.0_\\d{10}"));
    }

    @Test
    public void theFocusEndAndBatchEditSoundsLoadFromAssets() throws IOException {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.floating_nav_item_statistics));
        click(tab(main).findViewById(R.id.btn_more));
        click(popupView(R.id.absorbed_repeat));
        DialogFragment settings = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("absorbed_setting");
        click(settings.getDialog().findViewById(R.id.notice_voice_layout));
        // The voice list is a dialog nested in the settings dialog, so it is found in that
        // dialog's child fragment manager.
        View voices = shown(settings.getChildFragmentManager(), "set_notice_voice");
        // The second sound (the first is "none"), played as it is chosen.
        click(((RecyclerView) voices.findViewById(R.id.data_list)).findViewHolderForAdapterPosition(2).itemView);
        click(voices.findViewById(R.id.confirm_btn));
        click(settings.getDialog().findViewById(R.id.confirm));
        // A tomato (25 minutes) runs out.
        PLAYED.clear();
        click(tab(main).findViewById(R.id.tomato_bell));
        click(tab(main).findViewById(R.id.start_btn));
        // Idling 26 minutes runs the main looper's delayed work one minute past the 25-minute
        // tomato, when the chosen sound is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(26));
        assertTrue(PLAYED.toString(), PLAYED.contains("voice/notice_two.mp3"));

        // The effects play from the sound pool of the app's SoundManager (AssetSoundPool).
        ShadowSoundPool effects = Shadow.extract(ReflectionHelpers.getField(SoundManager.getInstance(), "effectPool"));
        // Earlier plays are cleared, so only what batch editing plays is checked.
        effects.clearPlayed();
        click(main.findViewById(R.id.floating_nav_item_main));
        click(tab(main).findViewById(R.id.btn_more));
        click(popupView(R.id.batch_edit));
        idle();
        // The pool records the path that asset() builds from the asset's start offset.
        assertTrue(effects.wasPathPlayed(asset("voice/batch_edit_one.wav")));
    }

    @Test
    public void aLongEventsPreNoticeAlarmIsSetAndItsSkipDropsTheEvent() throws Exception {
        // Exact alarms are allowed before the daily notice is switched on, so its alarms can be
        // scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        MainActivity main = signedInMain();
        // The zone is shifted before the switch, so the 10:00 slot is scheduled for later today.
        morning();
        // Today's tasks at 10:00, as the daily notice dialog stores its first slot.
        NoticeConfigActions.setNoticeDailyInfo(new Gson().toJson(List.of(new NoticeDailyInfo("10:00", 1))));
        click(main.findViewById(R.id.floating_nav_item_my));
        click(main.findViewById(R.id.notice_and_voice));
        NoticeAndVoiceActivity settings = opens(NoticeAndVoiceActivity.class);
        click(settings.findViewById(R.id.switch_notice_daily));

        long start = DateUtils.getTodayTimeMillis(10, 0);
        assertEquals(start, alarmFor(NoticeScheduler.ACTION_NOTICE).triggerAtTime);
        ShadowAlarmManager.ScheduledAlarm pre = alarmFor(DailyNoticeManager.PRE_ACTION);
        // The pre-notice alarm is set the manager's offset ahead of the 10:00 event.
        assertEquals(start - DailyNoticeManager.PRE_NOTICE_OFFSET_MS, pre.triggerAtTime);
        pre.operation.send();
        idle();
        Notification notice = shadowOf(notifications()).getNotification(DailyNoticeManager.NOTICE_ID);
        // The expected title is the app's own string resource formatted with the given argument.
        assertEquals(settings.getString(R.string.daily_pre_notice_title_content, "今日待完成"),
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The notification's first action is the skip; sending it should remove the notification
        // and the event's alarms.
        notice.actions[0].actionIntent.send();
        idle();
        assertNull(shadowOf(notifications()).getNotification(DailyNoticeManager.NOTICE_ID));
        // until polls because the alarms are dropped off the main thread, as they are set.
        until("the skipped event's alarms dropped", () -> scheduled(NoticeScheduler.ACTION_NOTICE) == null
                && scheduled(DailyNoticeManager.PRE_ACTION) == null);
    }

    /**
     * The path by which the host's sound pool (AssetSoundPool) knows a sound asset.
     */
    private static String asset(String name) throws IOException {
        // The descriptor is opened only to read its start offset and is closed on return; an asset
        // starting at offset 2048 gives "asset@2048".
        try (AssetFileDescriptor sound = RuntimeEnvironment.getApplication().getAssets().openFd(name)) {
            return "asset@" + sound.getStartOffset();
        }
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The alarm set for a broadcast of {@code action}, once the reminder check (off the main
     * thread) has set it.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(String action) {
        // Polls until the scheduled alarm shows up, then returns that alarm.
        until("the alarm of " + action, () -> scheduled(action) != null);
        return scheduled(action);
    }

    private static ShadowAlarmManager.ScheduledAlarm scheduled(String action) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Alarms are matched by the action of the intent saved in their PendingIntent; the first
        // match is returned, and null when none matches.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static View shown(FragmentManager fragments, String tag) {
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(tag);
        // The tag is the failure message, naming the dialog that was not showing.
        assertNotNull(tag, dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    /**
     * Puts the phone in a time zone where it is between six and seven in the morning, so that
     * 10:00 is later today. (Whole hours: the app's date formats keep the zone they were made in.)
     */
    private static void morning() {
        // The current hour of the day in UTC: milliseconds since the epoch divided by 3,600,000,
        // then modulo 24.
        long hour = System.currentTimeMillis() / 3_600_000 % 24;
        // The offset that makes the local hour 6, kept in -12 to 11. At UTC hour 20: (6 - 20 + 24
        // + 12) % 24 is 22, minus 12 is 10, and 20 + 10 is 30, which is 6 the next day.
        long offset = (6 - hour + 24 + 12) % 24 - 12;
        // A fixed raw offset in milliseconds with no daylight saving, so the local hour stays put
        // during the test.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 3_600_000), "Morning"));
    }
}
