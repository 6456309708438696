package com.welrovel.todolist;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.server.TodoServer;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.FloatBallView;
import com.welrovel.todolist.widget.WidgetUpdateUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Follows the app from one screen to the next: takes the intent that the app has just started
 * and opens the screen it names, as Android would; and the steps the screen tests share to get
 * there.
 */
public final class Starters {

    private Starters() {
    }

    /**
     * Runs what the main thread has queued (ButterKnife only takes the next click after that).
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view of a screen and lets the main thread run what the click posted.
     */
    public static void click(View view) {
        assertNotNull("view to click", view);
        view.performClick();
        idle();
    }

    /**
     * Takes the screen of type {@code type} that the app has started, and opens it
     * with the app's own intent, resumed and visible, with its layout on screen.
     */
    public static <T extends Activity> T opens(Class<T> type) {
        Intent intent = null;
        // Drains every started intent and keeps the last one of this type. Intents for other
        // screens are consumed too and cannot be opened by a later call.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                intent = next;
            }
        }
        assertNotNull(type.getSimpleName() + " is not started", intent);
        // Built with the app's intent, so the screen reads the extras the app put in.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // A screen that finishes in onCreate is not started further, yet its layout is still
        // checked below.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        idle();
        T screen = controller.get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // An empty content view means the screen never set its layout.
        assertTrue(type.getSimpleName() + " shows its layout", content.getChildCount() > 0);
        return screen;
    }

    /**
     * A first start is a new process: the settings that an earlier test of this JVM left in the
     * app's static cache are dropped, so the app reads this install's settings.
     */
    public static void newProcess() {
        try {
            // The field is private, so it is reached by reflection; a renamed field ends the test
            // with an AssertionError.
            Field cachedSetting = ConfigSettingAction.class.getDeclaredField("cachedSetting");
            cachedSetting.setAccessible(true);
            cachedSetting.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A free user who has agreed to the user agreement is signed in, on a new install.
     */
    public static void signIn() {
        // The cache is dropped first, so the agreement is written into this install's settings.
        newProcess();
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
    }

    /**
     * Opens the main screen, as the launcher does, and lets it settle.
     */
    public static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Signs a free user in and opens the main screen.
     */
    public static MainActivity signedInMain() {
        signIn();
        return openMain();
    }

    /**
     * The view of the tab that the main screen shows.
     */
    public static View tab(MainActivity main) {
        return main.currentFragment.getView();
    }

    /**
     * Opens the task of the home list titled {@code title}, as a tap on its row does.
     */
    public static TaskExpandActivity openTask(MainActivity main, String title) {
        RecyclerView tasks = tab(main).findViewById(R.id.task_list);
        until("the home list", () -> tasks.getChildCount() > 0);
        // Scrolls down the list, as the user does, until the row is on screen.
        for (int i = 0; row(tasks, title) == null && i < tasks.getAdapter().getItemCount(); i++) {
            tasks.scrollToPosition(i);
            idle();
        }
        click(row(tasks, title).findViewById(R.id.total_layout));
        return opens(TaskExpandActivity.class);
    }

    /**
     * The row of a list on screen whose task_title shows {@code title}, or null.
     */
    public static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.task_title);
            // contentEquals compares with the shown text, which need not be a String.
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A view of the popup window that the screen has just shown.
     */
    public static <T extends View> T popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a popup is showing", popup != null && popup.isShowing());
        T view = popup.getContentView().findViewById(id);
        assertNotNull("popup item", view);
        return view;
    }

    /**
     * Lets the main thread and the app's background work run until {@code done} holds.
     */
    public static void until(String what, BooleanSupplier done) {
        // At most 200 rounds of 10 ms main-thread time plus 10 ms real sleep, about 2 s of each,
        // before the assertion fails. The sleep gives background threads real time, as idleFor
        // only moves the main looper's clock.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(what + " is not shown", done.getAsBoolean());
    }

    /**
     * Starts the app's server (stubs/server) on a free port of this machine and points the app at
     * it through the setting that the host lookup reads.
     */
    public static TodoServer startServer() {
        TodoServer server = new TodoServer();
        try {
            // With port 0 the system picks a free port.
            server.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("todolist.server", server.baseUrl());
        return server;
    }

    /**
     * Taps a view the way a user can: only once it is on screen with a size (frames run meanwhile).
     */
    public static void tapShown(View view) {
        assertNotNull("view to tap", view);
        // The view's resource name labels the wait; a view without an id makes
        // getResourceEntryName throw.
        until(view.getResources().getResourceEntryName(view.getId()),
                () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        click(view);
    }

    /**
     * A finger's tap on the window's root view where the view lies, if there is one: the tap goes
     * to whatever takes it there, as on a device.
     */
    public static void fingerTap(View window, View view) {
        if (view == null) {
            return;
        }
        int[] at = new int[2];
        // Window coordinates, as the events go to the window's root view; the tap lands on the
        // view's centre.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well short of a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Taps the add ball of a float ball view, as a finger does (on the home tab it opens the add
     * panel).
     */
    public static void tapBall(FloatBallView floatBall) {
        View ball = floatBall.getTransformationLayout();
        // The ball's centre; getX and getY are in its parent's coordinates and include
        // translation.
        float x = ball.getX() + ball.getWidth() / 2f;
        float y = ball.getY() + ball.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        floatBall.floatLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        floatBall.floatLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Lets the main thread deliver the widget broadcasts and the widget thread run what they
     * queued (the clock widget waits 300 ms to gather updates).
     */
    public static void drainWidgets() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            // 400 ms outlasts the clock widget's 300 ms wait to gather updates.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            CountDownLatch done = new CountDownLatch(1);
            // The latch opens once the widget thread runs this job, and the test fails after 20 s.
            // Three rounds let work queued in one round be delivered in the next.
            WidgetUpdateUtils.postNow(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
        }
        idle();
    }

    /**
     * A habit as the add panel saves it: every day, once a day.
     */
    public static void addHabit(String title) {
        TaskTime habitTime = habitTime(System.currentTimeMillis());
        Task habit = new Task();
        habit.setTitle(title);
        // Type 2 on both the task and its repeat, as habitTime sets it.
        habit.setTaskType(2);
        habit.setProject(MyApplication.getInstance().getDefaultProject());
        habit.setStartTime(habitTime.getStartTime());
        // The time needs the saved task's id, so the task is saved before the time is uploaded.
        habitTime.setTaskId(TaskRepository.saveOrInsertTask(habit));
        TaskCloudSync.uploadTaskTime(habitTime);
    }

    /**
     * A new habit's time from the day of {@code time}, as the add panel builds it: every day, once
     * a day.
     */
    public static TaskTime habitTime(long time) {
        TaskTime habitTime = new TaskTime();
        // Starts at the start of that day, whatever the hour of time; the origin is the same
        // moment.
        habitTime.setStartTime(DateUtils.getDayStart(time));
        habitTime.setOriginTime(habitTime.getStartTime());
        TaskRepeat taskRepeat = new TaskRepeat("Every day", TaskRepeat.MODE_EVERY_DAY);
        taskRepeat.setTaskType(2);
        habitTime.setTaskRepeat(taskRepeat);
        HabitInfo habitInfo = new HabitInfo();
        habitInfo.setHabitUnit("次");
        // Once a day, one unit each time.
        habitInfo.setHabitDayNum(1f);
        habitInfo.setHabitOnceNum(1f);
        habitInfo.setHabitType(0);
        habitTime.setHabitInfo(habitInfo);
        return habitTime;
    }

    /**
     * Today at the full hour {@code hour}.
     */
    public static long todayAt(int hour) {
        // Uses the JVM's default time zone, so "today" is the local date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
