/*
 * UI tests that drive the main screen's statistics tab by clicks and check which screens it opens
 * and what their lists hold. Each test agrees to the agreement and signs in as free user 7 before
 * the main activity is built. openStatisticsTab builds that activity and switches tabs, and pass
 * moves the main looper's fake clock, so timers and frames run without real waiting. The focus
 * timer's length is read from the AbsorbedRuntimeManager singleton, which outlives a rebuilt
 * activity. DistributeMoreActivity.distributionInfos is a static field that one test clears and
 * then polls.
 */
package com.welrovel.todolist.fragment.function;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.CommonTaskInfoActivity;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.absorbed.AbsorbedHistoryActivity;
import com.welrovel.todolist.activities.absorbed.AbsorbedInfoActivity;
import com.welrovel.todolist.activities.absorbed.AbsorbedStatisticsActivity;
import com.welrovel.todolist.activities.habit.statistics.HabitStatisticsActivity;
import com.welrovel.todolist.adapter.absorbed.DistributeMoreActivity;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.fragment.calendar.CalendarMonthFragment;
import com.welrovel.todolist.manager.AbsorbedRuntimeManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The statistics (function) tab opens focus history and statistics, habit statistics and the
 * review's lists; a focus record made there shows in the calendar's month mode and opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionScreensTest {

    /**
     * Builds the main activity and takes it through create, start and resume. It runs the queued
     * main-thread work before clicking the floating nav's statistics item, so the tab's view
     * exists for the caller.
     */
    private static MainActivity openStatisticsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Starters.idle();
        click(main.findViewById(R.id.floating_nav_item_statistics));
        return main;
    }

    /**
     * Runs the main thread for a while, frames included (layout of lists that changed).
     */
    private static void pass(Duration time) {
        // idleFor advances the looper's fake clock by the given time and runs every task that
        // falls due. Two minutes of a focus timer therefore pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * A phone-sized screen: the calendar tab's controls leave the month page no room on the
     * default 470dp one.
     */
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void focusRecordShowsInHistoryStatisticsAndCalendarMonth() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        MainActivity main = openStatisticsTab();
        View tab = main.currentFragment.getView();
        click(tab.findViewById(R.id.start_btn));
        // The two fake minutes between start and stop are followed by a check for exactly one
        // stored focus record.
        pass(Duration.ofMinutes(2));
        click(tab.findViewById(R.id.stop_btn));
        assertEquals(1, AbsorbedAction.findAllAbsorbed().size());
        click(tab.findViewById(R.id.btn_absorbed));
        opens(AbsorbedHistoryActivity.class);
        click(tab.findViewById(R.id.btn_more));
        click(popupView(R.id.absorbed_statistics));
        opens(AbsorbedStatisticsActivity.class);

        // The calendar's more menu turns on show_absorbed before the switch to month mode, so the
        // record can be listed under its day.
        click(main.findViewById(R.id.floating_nav_item_calendar));
        Fragment calendar = main.currentFragment;
        click(calendar.getView().findViewById(R.id.btn_more));
        click(popupView(R.id.show_absorbed));
        click(calendar.getView().findViewById(R.id.calendar_mode));
        click(popupView(R.id.calendar_month));
        // The month mode is a child fragment in content_layout. The asserts check that it is
        // resumed and on screen before touches are sent to it.
        Fragment month = calendar.getChildFragmentManager().findFragmentById(R.id.content_layout);
        assertTrue(month instanceof CalendarMonthFragment);
        assertTrue(month.isResumed());
        assertTrue(month.getView().getGlobalVisibleRect(new Rect()));
        // The user drags the month up to its week, giving the day's list the room.
        View days = month.getView().findViewById(R.id.calendarView);
        // All three events share the down time now. The move from y 150 to y 20 is a 130-pixel
        // drag upward. The one-second pass that follows lets the collapse and layout finish, so
        // data_list has the record's row to click.
        long now = SystemClock.uptimeMillis();
        days.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 150, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 20, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 20, 0));
        pass(Duration.ofSeconds(1));
        RecyclerView list = month.getView().findViewById(R.id.data_list);
        click(list.findViewById(R.id.absorbed_layout));
        opens(AbsorbedInfoActivity.class);
    }

    /**
     * A countdown running while the screen is built again keeps its length.
     */
    @Test
    public void runningCountdownKeepsItsLengthWhenTheScreenIsRebuilt() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        // The controller is kept so that recreate can rebuild the same activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Starters.idle();
        click(controller.get().findViewById(R.id.floating_nav_item_statistics));
        View tab = controller.get().currentFragment.getView();
        click(tab.findViewById(R.id.count_down));
        click(tab.findViewById(R.id.start_btn));
        // The length is taken from the manager while the countdown runs. It must be positive, so
        // the later equality check compares a real value.
        long length = AbsorbedRuntimeManager.getInstance().getTotalDuration();
        assertTrue(length > 0);

        // recreate destroys the activity and builds a new one. The statistics tab is clicked again
        // on the new instance before the length is compared.
        controller.recreate();
        Starters.idle();
        click(controller.get().findViewById(R.id.floating_nav_item_statistics));
        tab = controller.get().currentFragment.getView();
        assertEquals(length, AbsorbedRuntimeManager.getInstance().getTotalDuration());
        click(tab.findViewById(R.id.stop_btn));
    }

    @Test
    public void habitAndReplayTabsOpenTheirScreens() throws InterruptedException {
        // Clears the static list so that the wait loop below sees only what this test's review
        // computes.
        DistributeMoreActivity.distributionInfos = null;
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        // A task completed today gives the review a distribution, and so its "more" link.
        Task task = new Task();
        task.setTitle("Water the plants");
        task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
        TaskRepository.addTask(task);
        // The task is first stored by addTask, then flagged complete and passed to completeTask,
        // giving the review one task completed today.
        task.setComplete(true);
        TaskRepository.completeTask(task);
        MainActivity main = openStatisticsTab();
        pass(Duration.ofSeconds(1));
        View tab = main.currentFragment.getView();
        RecyclerView menu = tab.findViewById(R.id.top_menu_list);
        // The top menu's rows are reached by index: 1 leads to the habit statistics button, 2 to
        // the review's controls, and 0 back to focus statistics.
        click(menu.getChildAt(1).findViewById(R.id.item_name));
        click(tab.findViewById(R.id.btn_habit_statistics));
        opens(HabitStatisticsActivity.class);
        click(menu.getChildAt(2).findViewById(R.id.item_name));
        click(tab.findViewById(R.id.complete_num_layout));
        opens(CommonTaskInfoActivity.class);
        // The distribution is counted off the main thread, then handed to the list and its screen.
        for (int i = 0; i < 100 && DistributeMoreActivity.distributionInfos == null; i++) {
            // At most 100 rounds of idling and 50 ms real sleeps, about five seconds in all. The
            // loop ends early once the background count has set the static list. If the list stays
            // null, nothing fails here and the click still follows.
            Starters.idle();
            Thread.sleep(50);
        }
        click(tab.findViewById(R.id.distribute_more));
        RecyclerView rows = opens(DistributeMoreActivity.class).findViewById(R.id.data_list);
        assertEquals("the inbox's one completed task", 1, rows.getAdapter().getItemCount());
        // The focus statistics' "more" shows its own list, with no focus yet none; the review's
        // "more" tapped after it shows the review's again.
        click(menu.getChildAt(0).findViewById(R.id.item_name));
        click(tab.findViewById(R.id.btn_more));
        click(popupView(R.id.absorbed_statistics));
        // The focus statistics screen's own more link is tapped. With no focus recorded in this
        // test, its list is expected to be empty.
        click(opens(AbsorbedStatisticsActivity.class).findViewById(R.id.distribute_more));
        rows = opens(DistributeMoreActivity.class).findViewById(R.id.data_list);
        assertEquals("no focus recorded", 0, rows.getAdapter().getItemCount());
        // Going back to the review and tapping its more link again checks that the list shows the
        // review's one task once more, not the empty focus list.
        click(menu.getChildAt(2).findViewById(R.id.item_name));
        click(tab.findViewById(R.id.distribute_more));
        rows = opens(DistributeMoreActivity.class).findViewById(R.id.data_list);
        assertEquals("the review's one completed task", 1, rows.getAdapter().getItemCount());
    }
}
