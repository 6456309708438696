package com.welrovel.todolist.fragment.calendar;

import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.row;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.tapShown;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The calendar tab's schedule panel in the month mode: "Schedule tasks" lists the undated tasks
 * over the calendar, and one of them dragged onto a day is stored with that day. A phone-sized
 * screen, so that the more menu shows its last item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w393dp-h851dp")
public class CalendarScheduleTest {

    /**
     * Kept for the touches, which go through the main screen, and for the selected day read at the
     * end.
     */
    private MainActivity main;
    /**
     * Id of the task added with start 0, the one listed in the panel.
     */
    private long undated;

    @Test
    public void scheduleTasksOpensThePanelOverTheCalendarAndTheDimLayerClosesIt() {
        View tab = openPanel();
        assertNull("a dated task is not listed", row(tab.findViewById(R.id.schedule_list), "Dated"));
        // A finger on the dim layer beside the panel, over the calendar, closes it.
        View panel = tab.findViewById(R.id.schedule_panel);
        int[] at = new int[2];
        panel.getLocationOnScreen(at);
        // Half the panel's left edge lies between the screen's left and the panel, on the dim
        // layer; vertically it is the panel's middle.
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
        // The panel going fully transparent shows the long press has picked the row up; there is
        // no release before it.
        until("the row is picked up", () -> tab.findViewById(R.id.schedule_panel).getAlpha() == 0f);
        CalendarView calendar = tab.findViewById(R.id.calendarView);
        calendar.getLocationOnScreen(at);
        View days = calendar.getMonthViewPager();
        // The month pager's offset is added to the calendar's screen position. 3.5 / 7 is the
        // middle of the fourth column, 2.5 / 6 of the third row.
        float x = at[0] + days.getLeft() + days.getWidth() * 3.5f / 7;
        float y = at[1] + days.getTop() + days.getHeight() * 2.5f / 6;
        // The whole drag keeps the press's down time, as one gesture.
        touch(down, MotionEvent.ACTION_MOVE, x, y);
        touch(down, MotionEvent.ACTION_UP, x, y);
        // Read right after the release, before the panel is closed.
        long stored = TaskRepository.findTaskById(undated).getStartTime();

        // With the panel closed, a tap on the same place selects that day: its start is stored.
        tapShown(tab.findViewById(R.id.schedule_dim));
        until("the panel closes", () -> tab.findViewById(R.id.schedule_root).getVisibility() == View.GONE);
        tap(x, y);
        assertEquals(((CalendarMonthFragment) ((CalendarFragment) main.currentFragment).currentFragment).selectedMillis,
                stored);
    }

    /**
     * A member who has seen the home tab's guides, with an undated and a dated task, opens the
     * month mode of the calendar tab and "Schedule tasks" in its more menu.
     */
    private View openPanel() {
        // A fresh start for each test; the stored guides and tasks are set before the main screen
        // opens.
        Starters.newProcess();
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(7);
        // Both guides marked as seen, so their tips do not come up over the tab during the test.
        UserGuideAction.setFloatSpeechTip();
        UserGuideAction.setTaskOptionTip();
        // Start 0 is an undated task.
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
        // Translation 0 means the panel has finished sliding in, so screen positions read
        // afterwards stay valid.
        until("Undated in the panel", () -> list.isShown() && row(list, "Undated") != null
                && tab.findViewById(R.id.schedule_panel).getTranslationX() == 0f);
        return tab;
    }

    /** A finger's touch at a point of the screen, which the main screen hands to the view there. */
    private void touch(long down, int action, float x, float y) {
        // The points are screen positions from getLocationOnScreen; the main screen hands them
        // down to the view under them.
        main.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        Starters.idle();
    }

    /**
     * Press and release at one point with the same down time and no move.
     */
    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        touch(down, MotionEvent.ACTION_UP, x, y);
    }

    private static long addTask(String title, long start) {
        Task task = new Task();
        task.setTitle(title);
        task.setStartTime(start);
        return TaskRepository.addTask(task);
    }
}
