package com.welrovel.todolist.view;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.idle;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.FastTaskActivity;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.fast.FastTaskIconLayout;
import com.welrovel.todolist.fast.FastTaskIconManager;
import com.welrovel.todolist.fast.FastTaskListLayout;
import com.welrovel.todolist.fast.FastTempActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The calendar tab's day and three-day modes, dragging a task onto the day's hours, and the
 * floating quick-task ball with its list.
 */
@RunWith(RobolectricTestRunner.class)
public class DayViewAndFastBallTest {

    private MainActivity main;
    private long allDay;

    @Test
    public void dayAndThreeDayModesListTheDaysTasks() {
        View day = dayMode();
        until("Meeting on the day's hours", () -> titled(day.findViewById(R.id.day_task_view), "Meeting") != null);

        click(tab(main).findViewById(R.id.calendar_mode));
        click(popupView(R.id.calendar_three_day));
        View threeDays = tab(main);
        until("Meeting in the three days", () -> titled(threeDays.findViewById(R.id.view_pager), "Meeting") != null);
        until("All day in the three days", () -> titled(threeDays.findViewById(R.id.view_pager), "All day") != null);
    }

    @Test
    public void aTaskDraggedOntoTheDaysHoursMovesToTheTimeShown() {
        View day = dayMode();
        RecyclerView list = day.findViewById(R.id.no_time_data_list);
        View row = titled(list, "All day");
        TextView dragTime = day.findViewById(R.id.drag_time);

        // A long press picks the row up; it is dragged down onto the hours and let go there.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        until("the row is picked up", () -> day.findViewById(R.id.drag_layout).getVisibility() == View.VISIBLE);
        // The list hands the first move to the drag helper as the gesture's owner; the next one
        // drags. Held below the list, the helper scrolls it on every frame: frames run one by one.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + 200, 0));
        for (int i = 0; i < 100 && dragTime.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("the time under the row", View.VISIBLE, dragTime.getVisibility());
        String shown = dragTime.getText().toString();
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 200, 0));
        until("the task on the hours", () -> titled(day.findViewById(R.id.day_task_view), "All day") != null);

        Task moved = TaskRepository.findTaskById(allDay);
        assertEquals(shown, TimeUtils.millis2String(moved.getStartTime(), "HH:mm") + " - "
                + TimeUtils.millis2String(moved.getEndTime(), "HH:mm"));
    }

    @Test
    public void theBallShowsAndATaskAddedFromItsListIsStored() {
        FastTaskListLayout list = openBallList();
        long down = SystemClock.uptimeMillis();

        // A tap on the list's add button gives a new row; a title is typed into it and added.
        View add = list.floatBall.addBtn;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.floatBall.floatLayout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    add.getX() + add.getWidth() / 2f, add.getY() + add.getHeight() / 2f, 0));
        }
        RecyclerView rows = list.dataList;
        until("a new row", () -> rows.findViewById(R.id.add_task_title) != null);
        View row = rows.findContainingItemView(rows.findViewById(R.id.add_task_title));
        ((TextView) row.findViewById(R.id.add_task_title)).setText("Buy milk");
        click(row.findViewById(R.id.add_btn));
        until("the task is stored", () -> LitePal.where("title = ?", "Buy milk").findFirst(Task.class) != null);
    }

    @Test
    public void aLongPressOnTheRightBallRecordsOnlyWhenTheFingerReachesTheMiddleRecordButton() {
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FastTaskListLayout list = openBallList();
        until("speech input", () -> list.speechManager != null);

        // The ball is at the right (the stored default). A long press on it opens speech input
        // with its record button in the middle.
        FastFloatBallView ball = list.floatBall;
        float x = ball.addBtn.getX() + ball.addBtn.getWidth() / 2f;
        float y = ball.addBtn.getY() + ball.addBtn.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        ball.floatLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        until("speech input", list.speechManager::isSpeechVisible);
        View record = list.findViewById(R.id.speech_record);
        assertEquals("the record button", View.VISIBLE, record.getVisibility());

        // The finger wobbles a little beside the ball: speech input goes on.
        ball.floatLayout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - 10, y + 10, 0));
        idle();
        assertEquals("the record button after a small move", View.VISIBLE, record.getVisibility());

        // Over the record button, recording starts.
        int[] button = new int[2];
        int[] layout = new int[2];
        record.getLocationOnScreen(button);
        ball.floatLayout.getLocationOnScreen(layout);
        ball.floatLayout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                button[0] - layout[0] + record.getWidth() / 2f, y, 0));
        idle();
        assertEquals("recording", View.VISIBLE, list.findViewById(R.id.record_anim).getVisibility());
    }

    /** Set top in a habit's menu of the ball's list is stored. */
    @Test
    public void setTopInTheBallListsHabitMenuIsStored() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(7);
        Starters.addHabit("Read a chapter");
        RecyclerView rows = openBallList().dataList;
        until("the habit's row", () -> Starters.row(rows, "Read a chapter") != null);
        click(Starters.row(rows, "Read a chapter").findViewById(R.id.task_title));
        until("the habit's edit row", () -> rows.findViewById(R.id.btn_more) != null);
        click(rows.findViewById(R.id.btn_more));
        click(popupView(R.id.set_top));
        assertTrue("the habit is stored on top", LitePal.where("title = ?", "Read a chapter").findFirst(Task.class).isTop());
    }

    /**
     * A member lets the app draw over other apps, turns the quick-task ball on and swipes its
     * list open.
     */
    private FastTaskListLayout openBallList() {
        // A new process: the ball manager that an earlier test of this JVM left is dropped.
        try {
            Field balls = FastTaskIconManager.class.getDeclaredField("instance");
            balls.setAccessible(true);
            balls.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(7);
        // The member has let the app draw over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        main = Starters.openMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        click(tab(main).findViewById(R.id.fast_task));
        click(opens(FastTaskActivity.class).findViewById(R.id.switch_fast_task));
        FastTaskIconManager balls = FastTaskIconManager.getInstance(MyApplication.getInstance());
        until("the ball", balls::isIconShowing);

        // A swipe from the ball at the screen's edge towards the middle opens its list. The ball
        // is a window of its own: the touch comes in the window's coordinates, raw ones on screen.
        FastTaskIconLayout ball = balls.getIconLayout();
        float left = ball.getFloatBallParams().x;
        float top = ball.getFloatBallParams().y;
        long down = SystemClock.uptimeMillis();
        for (float dx : new float[]{0, -20, -40, -120}) {
            idle();
            MotionEvent touch = MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    dx == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, left + 5 + dx, top + 5, 0);
            touch.offsetLocation(-left, -top);
            ball.dispatchTouchEvent(touch);
        }
        // The list starts its helper screen, which hosts its popups and speech input, and sets
        // speech up 500 ms later if that screen is on top. The screen opens at once, as on a
        // device: the frames of the list's opening run the clock on by as long as the list's
        // background load keeps them going.
        opens(FastTempActivity.class);
        until("the ball's list", ball::isListAttached);
        FastTaskListLayout list = null;
        ShadowWindowManagerImpl windows = Shadow.extract(main.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            if (window instanceof FastTaskListLayout) {
                list = (FastTaskListLayout) window;
            }
        }

        return list;
    }

    /**
     * A member with a timed and an all-day task today opens the calendar tab in day mode.
     */
    private View dayMode() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(7);
        addTask("Meeting", Starters.todayAt(10), Starters.todayAt(11));
        allDay = addTask("All day", Starters.todayAt(0), 0);
        main = Starters.openMain();
        click(main.findViewById(R.id.floating_nav_item_calendar));
        click(tab(main).findViewById(R.id.calendar_mode));
        click(popupView(R.id.calendar_day));
        View day = tab(main);
        until("All day above the hours", () -> titled(day.findViewById(R.id.no_time_data_list), "All day") != null);
        return day;
    }

    /** The view under {@code root} whose own task_title shows {@code title}. */
    private static View titled(View root, String title) {
        TextView text = root.findViewById(R.id.task_title);
        if (text != null && text.getParent() == root && title.contentEquals(text.getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = titled(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static long addTask(String title, long start, long end) {
        Task task = new Task();
        task.setTitle(title);
        task.setStartTime(start);
        task.setEndTime(end);
        return TaskRepository.addTask(task);
    }

}
