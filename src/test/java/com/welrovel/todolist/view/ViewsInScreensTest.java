/*
 * Robolectric tests that start from signedInMain(), reach each screen by clicking the views the
 * app itself uses, and check that the expected app views are there, shown and laid out. The shows,
 * dialog and rows helpers hold the common assertions. draw and tap send synthetic MotionEvents.
 * settle and dots drive the main looper and count what a view paints. The habit test swaps the
 * static ClockedMonthView fields and restores them in a finally block, because other code reads
 * the same fields.
 */
package com.welrovel.todolist.view;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.idle;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.signedInMain;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.data.DataExportActivity;
import com.welrovel.todolist.activities.data.DataManagerActivity;
import com.welrovel.todolist.activities.setting.GestureSettingActivity;
import com.welrovel.todolist.activities.setting.SettingActivity;
import com.welrovel.todolist.adapter.FragmentAdapter;
import com.welrovel.todolist.adapter.MinutePickerAdapter;
import com.welrovel.todolist.adapter.TimeFilterAdapter;
import com.welrovel.todolist.calendar.ClockedMonthView;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.GestureSettings;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.fragment.taskView.TaskViewFragment;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;
import com.welrovel.todolist.view.absorbed.ProgressPointView;
import com.welrovel.todolist.view.datePicker.DatePickerView;
import com.welrovel.todolist.view.gesturelock.GestureLock;
import com.welrovel.todolist.view.gesturelock.NexusStyleLockView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own views (and the adapters on the same screens) show, laid out, on the screens that
 * use them, opened the way the app opens them; the gesture lock and the date picker report input.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsInScreensTest {

    @Test
    public void homeAndMyTabShowTheirViews() {
        MainActivity main = signedInMain();
        shows(main.findViewById(R.id.fragment_layout), MainViewPager.class);
        shows(main.findViewById(R.id.refresh_layout), SwipeRefreshLayoutCompat.class);
        click(main.findViewById(R.id.floating_nav_item_my));
        shows(main.findViewById(R.id.photo_image), RoundedImageView.class);

        click(main.findViewById(R.id.data_manager));
        DataManagerActivity data = opens(DataManagerActivity.class);
        shows(data.findViewById(R.id.file_storage_progress), CircleLineView.class);
        click(data.findViewById(R.id.data_export));
        DataExportActivity export = opens(DataExportActivity.class);
        click(export.findViewById(R.id.date_layout));
        // The date dialog is found by its fragment tag; dialog() fails unless that fragment exists
        // and its dialog is showing.
        RecyclerView filters = dialog(export, "choice_date").getDialog().findViewById(R.id.data_list);
        assertTrue(filters.getAdapter() instanceof TimeFilterAdapter);
        assertTrue(rows(filters) > 0);
    }

    @Test
    public void settingScreensTakeTheChoiceAndTheDrawnPattern() {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        click(main.findViewById(R.id.more_setting));
        SettingActivity setting = opens(SettingActivity.class);
        click(setting.findViewById(R.id.week_start_layout));
        DialogFragment weekStart = dialog(setting, "week_start");
        RecyclerView days = weekStart.getDialog().findViewById(R.id.data_list);
        // Three rows are expected; clicking the row at position 1 and confirming must leave the
        // stored week start at 1.
        assertEquals(3, rows(days));
        click(days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.total_layout));
        click(weekStart.getDialog().findViewById(R.id.confirm_btn));
        assertEquals(1, ConfigSettingAction.getCalendarWeekStart());

        click(setting.findViewById(R.id.switch_gesture));
        GestureSettingActivity gesture = opens(GestureSettingActivity.class);
        GestureLock lock = gesture.findViewById(R.id.gesture_lock);
        shows(lock, GestureLock.class);
        // The lock must hold nine child blocks; draw() picks blocks by these child indexes.
        assertEquals(9, lock.getChildCount());
        shows(lock.getChildAt(4), NexusStyleLockView.class);
        int[] pattern = {0, 3, 6, 7, 8};
        // The same pattern is drawn twice, and only then is the stored password checked and the
        // screen expected to be finishing.
        draw(lock, pattern);
        draw(lock, pattern);
        assertEquals(Arrays.asList(0, 3, 6, 7, 8), GestureSettings.getGesture().getPassword());
        assertTrue(gesture.isFinishing());
    }

    @Test
    public void functionTabShowsFocusAndReplayViews() {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.floating_nav_item_statistics));
        ViewPager pager = main.findViewById(R.id.statistics_pager);
        shows(pager, ViewPagerFixed.class);
        assertTrue(pager.getAdapter() instanceof FragmentAdapter);
        // The statistics pager has three pages; child 0 is used as the focus page and child 2 as
        // the replay page.
        assertEquals(3, pager.getAdapter().getCount());
        View focus = pager.getChildAt(0);
        click(focus.findViewById(R.id.count_down));
        shows(focus.findViewById(R.id.progress_view), ProgressPointView.class);
        RecyclerView minutes = focus.findViewById(R.id.minute_List);
        assertTrue(minutes.getAdapter() instanceof MinutePickerAdapter);
        // Sixty minute rows are expected, though rows() only checks that the first ones are laid
        // out.
        assertEquals(60, rows(minutes));

        RecyclerView tabs = main.findViewById(R.id.top_menu_list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the tab
        // list is scrolled and idled first.
        tabs.scrollToPosition(2);
        idle();
        click(tabs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_name));
        View replay = pager.getChildAt(2);
        TextView dateInfo = replay.findViewById(R.id.date_info);
        CharSequence today = dateInfo.getText();
        click(dateInfo);
        // The popup opened by the date text is taken as the latest popup window the shadow
        // application recorded.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        DatePickerView picker = popup.getContentView().findViewById(R.id.choice_month_picker);
        shows(picker, DatePickerView.class);
        View years = picker.getChildAt(0);
        // The tap lands one seventh of the wheel's height above its centre, e.g. height 700 gives
        // 350 - 100 = 250; after settling, the selected year must be last year.
        tap(years, years.getHeight() / 2f - years.getHeight() / 7f);
        settle(popup.getContentView());
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        assertEquals(lastYear, picker.getSelectedYear());
        popup.dismiss();
        idle();
        // Closing the picker after a new year was chosen must change the date text.
        assertNotEquals(today.toString(), dateInfo.getText().toString());
    }

    @Test
    public void speechPanelRevealsAndRipples() {
        MainActivity main = signedInMain();
        // The record-audio permission is granted before the speech panel is opened.
        shadowOf(main.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        click(main.findViewById(R.id.floating_nav_item_task_view));
        TaskViewFragment taskView = (TaskViewFragment) main.currentFragment;
        // The float ball's long press and its hover over cancel reach the tab through these.
        taskView.onLongPressed();
        idle();
        View speech = taskView.getView().findViewById(R.id.speech_layout);
        shows(speech, View.class);
        speech.findViewById(R.id.close_speech_btn).performClick();
        // Right after the close click the panel must be on a hardware layer; one idle second later
        // the layer is dropped and the panel is gone.
        assertEquals("revealed on a hardware layer", View.LAYER_TYPE_HARDWARE, speech.getLayerType());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.LAYER_TYPE_NONE, speech.getLayerType());
        assertEquals(View.GONE, speech.getVisibility());

        // A long press and then a hover over cancel must leave the ripple running.
        taskView.onLongPressed();
        taskView.onHoverCancel();
        RippleBackground ripple = speech.findViewById(R.id.record_anim);
        // Checked at once: Robolectric runs an endless animator only a limited number of times.
        assertTrue(ripple.isRippleRunning());
        idle();
        shows(ripple, RippleBackground.class);
    }

    @Test
    public void habitMonthGridIsNotDrawnHalfBuilt() throws InterruptedException {
        MainActivity main = signedInMain();
        HabitMonthInfoView grid = new HabitMonthInfoView(main);
        // The static task and histories are saved here so the finally block can put them back.
        Task habit = ClockedMonthView.currentTask;
        HashMap<Long, ClockedHistory> histories = ClockedMonthView.clockedHistories;
        CountDownLatch building = new CountDownLatch(1);
        CountDownLatch drawn = new CountDownLatch(1);
        ClockedMonthView.currentTask = new Task();
        // The month is built off the main thread; here it halts at its tenth day while the screen
        // draws the grid.
        ClockedMonthView.clockedHistories = new HashMap<Long, ClockedHistory>() {
            // Counts containsKey calls on the building thread; the tenth call signals building and
            // then blocks until drawn is released or five seconds pass.
            int asked;

            @Override
            public boolean containsKey(Object day) {
                if (++asked == 10) {
                    building.countDown();
                    try {
                        drawn.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // The interrupt flag is set again so the building thread can still see it.
                        Thread.currentThread().interrupt();
                    }
                }
                // No day ever has a history, so the dots drawn do not depend on stored data.
                return false;
            }
        };
        try {
            Calendar month = Calendar.getInstance();
            month.add(Calendar.YEAR, -1);
            // A month in last year is loaded; Calendar.MONTH is zero-based, so one is added.
            grid.loadMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
            // Waits until the build has paused at its tenth day.
            assertTrue(building.await(5, TimeUnit.SECONDS));
            // While the build is paused, drawing the grid must paint no dots at all.
            assertEquals("no dots of a half-built month", 0, dots(grid));
            drawn.countDown();
            // After release, one dot per day is expected, e.g. 28 for a non-leap February.
            until("the whole month drawn", () -> dots(grid) == month.getActualMaximum(Calendar.DAY_OF_MONTH));
        } finally {
            // Released again here so a failed assertion cannot leave the building thread blocked;
            // counting down a latch already at zero does nothing.
            drawn.countDown();
            ClockedMonthView.currentTask = habit;
            ClockedMonthView.clockedHistories = histories;
        }
    }

    /**
     * Asserts that the view is of the type, in the shown hierarchy and laid out.
     */
    static void shows(View view, Class<?> type) {
        assertTrue(type.getSimpleName() + " found", type.isInstance(view));
        // isShown is true only when the view and every ancestor are visible and attached to a
        // window.
        assertTrue(type.getSimpleName() + " shown", view.isShown());
        // A zero width means no real layout pass happened, even if isLaidOut is true.
        assertTrue(type.getSimpleName() + " laid out", view.isLaidOut() && view.getWidth() > 0);
    }

    static DialogFragment dialog(FragmentActivity screen, String tag) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // Checked for null before getDialog() so a missing fragment fails the assertion instead of
        // throwing.
        assertTrue(tag + " shows", dialog != null && dialog.getDialog().isShowing());
        return dialog;
    }

    /**
     * The rows that a list holds; it shows them from the first, as many as fit.
     */
    static int rows(RecyclerView list) {
        shows(list, RecyclerView.class);
        int count = list.getAdapter().getItemCount();
        // At least one row but never more rows than the adapter holds may be attached.
        assertTrue("rows shown", list.getChildCount() > 0 && list.getChildCount() <= count);
        // The row at position 0 must be laid out; if it is not, the lookup returns null and this
        // throws.
        shows(list.findViewHolderForAdapterPosition(0).itemView, View.class);
        return count;
    }

    /**
     * Draws a pattern over the blocks of the lock with the finger, block centre to block centre.
     */
    private static void draw(GestureLock lock, int[] pattern) {
        // Every event shares one down time so they form a single gesture, and each step adds one
        // millisecond to the event time.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length; i++) {
            View block = lock.getChildAt(pattern[i]);
            // Centres come from the block's bounds in the lock's own coordinates, e.g. left 0 and
            // right 200 give x = 100.
            float x = (block.getLeft() + block.getRight()) / 2f;
            float y = (block.getTop() + block.getBottom()) / 2f;
            // The first block gets the finger down and the rest get moves; the last block also
            // gets the lift at the same point.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
            if (i == pattern.length - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    /**
     * The dots a view draws, one circle each.
     */
    private static int dots(View view) {
        // A one-element array lets the anonymous canvas increment the count from inside.
        int[] dots = {0};
        // The bitmap is 1×1 because only calls are counted, not pixels; each drawCircle call adds
        // one, and other drawing is ignored.
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots[0]++;
            }
        });
        return dots[0];
    }

    private static void tap(View view, float y) {
        long time = SystemClock.uptimeMillis();
        // The tap is at the horizontal centre, so only y chooses the row.
        float x = view.getWidth() / 2f;
        // Down and up share one time, so the pair reads as a tap rather than a press.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Lets a wheel turn to rest: frames are drawn while the clock runs, as the screen would.
     */
    private static void settle(View content) {
        // Math.max(1, …) keeps createBitmap from getting a zero size when the content is not
        // measured yet.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()), Bitmap.Config.ARGB_8888);
        // Five steps of 300 ms advance the clock by 1.5 s in total, and a frame is drawn after
        // each step.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            content.draw(new Canvas(frame));
        }
    }
}
