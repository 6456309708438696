package com.welrovel.todolist.fragment.calendar;

import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.row;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.tapShown;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.UserGuideAction;
import com.welrovel.todolist.database.entity.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The calendar tab's schedule panel in the month mode: "Schedule tasks" lists the undated tasks
 * over the calendar, and one of them dragged onto a day is stored with that day; and the more
 * menu's local calendar, which imports the system calendar's events. A phone-sized screen, so that
 * the more menu shows its last item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w393dp-h851dp")
public class CalendarScheduleTest {

    private MainActivity main;
    private long undated;

    @Test
    public void scheduleTasksOpensThePanelOverTheCalendarAndTheDimLayerClosesIt() {
        View tab = openPanel();
        assertNull("a dated task is not listed", row(tab.findViewById(R.id.schedule_list), "Dated"));
        // A finger on the dim layer beside the panel, over the calendar, closes it.
        View panel = tab.findViewById(R.id.schedule_panel);
        int[] at = new int[2];
        panel.getLocationOnScreen(at);
        tap(at[0] / 2f, at[1] + panel.getHeight() / 2f);
        until("the panel closes", () -> tab.findViewById(R.id.schedule_root).getVisibility() == View.GONE);
    }

    @Test
    public void anUndatedTaskDraggedOntoADayIsStoredWithThatDay() {
        View tab = openPanel();
        View row = row(tab.findViewById(R.id.schedule_list), "Undated");
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // A long press picks the row up; the finger carries it onto the day in the fourth column
        // of the month's third week and lets go there.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f);
        until("the row is picked up", () -> tab.findViewById(R.id.schedule_panel).getAlpha() == 0f);
        CalendarView calendar = tab.findViewById(R.id.calendarView);
        calendar.getLocationOnScreen(at);
        View days = calendar.getMonthViewPager();
        float x = at[0] + days.getLeft() + days.getWidth() * 3.5f / 7;
        float y = at[1] + days.getTop() + days.getHeight() * 2.5f / 6;
        touch(down, MotionEvent.ACTION_MOVE, x, y);
        touch(down, MotionEvent.ACTION_UP, x, y);
        long stored = TaskRepository.findTaskById(undated).getStartTime();

        // With the panel closed, a tap on the same place selects that day: its start is stored.
        tapShown(tab.findViewById(R.id.schedule_dim));
        until("the panel closes", () -> tab.findViewById(R.id.schedule_root).getVisibility() == View.GONE);
        tap(x, y);
        assertEquals(((CalendarMonthFragment) ((CalendarFragment) main.currentFragment).currentFragment).selectedMillis,
                stored);
    }

    @Test
    public void localCalendarImportsTheChangedEventsOfEveryCalendar() {
        Robolectric.setupContentProvider(SystemCalendar.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Starters.newProcess();
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(7);
        UserGuideAction.setFloatSpeechTip();
        UserGuideAction.setTaskOptionTip();
        long now = System.currentTimeMillis();
        ConfigSettingAction.setLastCalendarSyncTime(now - 3_600_000L);
        // Each of two calendars has an event changed since the last sync, dated far off the shown
        // days, so only the import reads them.
        long start = now + 400L * 86_400_000L;
        SystemCalendar.add(1, "Work", 11, "Standup", start, now - 60_000L);
        SystemCalendar.add(2, "Home", 22, "Dinner", start, now - 60_000L);
        main = Starters.openMain();
        tapShown(main.findViewById(R.id.floating_nav_item_calendar));
        tapShown(tab(main).findViewById(R.id.btn_more));
        tapShown(popupView(R.id.local_calendar));
        DialogFragment tip = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tip");
        tapShown(tip.getDialog().findViewById(R.id.confirm_btn));
        until("both events imported", () -> LitePal.where("localCalendar = 1 and title in (?, ?)",
                "Standup", "Dinner").count(Task.class) == 2);
    }

    /**
     * A member who has seen the home tab's guides, with an undated and a dated task, opens the
     * month mode of the calendar tab and "Schedule tasks" in its more menu.
     */
    private View openPanel() {
        Starters.newProcess();
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(7);
        UserGuideAction.setFloatSpeechTip();
        UserGuideAction.setTaskOptionTip();
        undated = addTask("Undated", 0);
        addTask("Dated", Starters.todayAt(9));
        main = Starters.openMain();
        tapShown(main.findViewById(R.id.floating_nav_item_calendar));
        View tab = tab(main);
        tapShown(tab.findViewById(R.id.calendar_mode));
        tapShown(popupView(R.id.calendar_month));
        assertFalse("no list before it is asked for", tab.findViewById(R.id.schedule_list).isShown());
        tapShown(tab.findViewById(R.id.btn_more));
        tapShown(popupView(R.id.task_schedule));
        RecyclerView list = tab.findViewById(R.id.schedule_list);
        until("Undated in the panel", () -> list.isShown() && row(list, "Undated") != null
                && tab.findViewById(R.id.schedule_panel).getTranslationX() == 0f);
        return tab;
    }

    /** A finger's touch at a point of the screen, which the main screen hands to the view there. */
    private void touch(long down, int action, float x, float y) {
        main.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        Starters.idle();
    }

    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        touch(down, MotionEvent.ACTION_UP, x, y);
    }

    /** The system calendar's provider, its calendars and events kept in a database of its own. */
    public static class SystemCalendar extends ContentProvider {
        static SQLiteDatabase db;

        static void add(int calendarId, String calendar, int eventId, String title, long start, long changed) {
            db.execSQL("insert into calendars (_id, name) values (?, ?)", new Object[]{calendarId, calendar});
            db.execSQL("insert into events (_id, calendar_id, title, dtstart, dtend, event_time_stamp)"
                    + " values (?, ?, ?, ?, ?, ?)", new Object[]{eventId, calendarId, title, start, start + 3_600_000L, changed});
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table calendars (_id integer primary key, name text)");
            db.execSQL("create table events (_id integer primary key, calendar_id integer, title text,"
                    + " description text, dtstart integer, dtend integer, allDay integer, event_time_stamp integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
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

    private static long addTask(String title, long start) {
        Task task = new Task();
        task.setTitle(title);
        task.setStartTime(start);
        return TaskRepository.addTask(task);
    }
}
