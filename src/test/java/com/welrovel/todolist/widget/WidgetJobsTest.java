/*
 * Drives home-screen widgets through Robolectric's ShadowAppWidgetManager. place creates a widget
 * and drains the loopers; shown attaches its views to a 1080×1080 window so visibility and size
 * are real; deliver checks that the provider was sent a broadcast and drains again so the redraw
 * lands. A tap on a widget view is recorded on the application's shadow as a broadcast or a
 * started activity, and shown clears the broadcasts each time, so every check reads only what
 * followed it. One test pins the day with setClock and the RobolectricToday shadow.
 */
package com.welrovel.todolist.widget;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.setting.OpenVipActivity;
import com.welrovel.todolist.activities.widget.edit.WidgetHabitCheckEditActivity;
import com.welrovel.todolist.activities.widget.more.WidgetHabitCheckMoreChoiceActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.widget.provider.FourQuadrantsProvider;
import com.welrovel.todolist.widget.provider.WidgetCalendarProvider;
import com.welrovel.todolist.widget.provider.WidgetDayMatterProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitCheckMonthProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitCheckWeekProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitClockProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitWeekProvider;
import com.welrovel.todolist.widget.provider.WidgetListProvider;
import com.welrovel.todolist.widget.provider.WidgetMonthProvider;
import com.welrovel.todolist.widget.provider.WidgetWeekProvider;
import com.welrovel.todolist.widget.provider.WidgetWeekTaskProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/**
 * Home-screen widgets as the launcher shows them: the membership gate, the redraw after a check,
 * the habit check widget's habit and the week widget's week; and the calendar tab's month tip.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    /**
     * Shared by every helper; Robolectric provides a new application for each test, so stored
     * widgets and settings do not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Goes through every widget kind twice: first as a free user, where the gate must cover the
     * content and swallow its taps, then as a member, where the gate's button must be hidden.
     */
    @Test
    public void freeUserSeesTheTipOverTheWidgetAndMemberSeesTheContent() {
        Starters.signIn();
        // Each row pairs a provider class with the layout that the shadow manager inflates for it;
        // the class is cast back through provider() and the layout is unboxed.
        Object[][] kinds = {
                {WidgetListProvider.class, R.layout.layout_widget_list},
                {WidgetCalendarProvider.class, R.layout.layout_widget_calendar},
                {WidgetMonthProvider.class, R.layout.layout_widget_month},
                {WidgetWeekProvider.class, R.layout.layout_widget_week},
                {WidgetWeekTaskProvider.class, R.layout.layout_widget_week_task},
                {FourQuadrantsProvider.class, R.layout.layout_widget_four_quadrants},
                {WidgetDayMatterProvider.class, R.layout.layout_widget_day_matter},
                {WidgetHabitClockProvider.class, R.layout.layout_widget_habit_clock},
                {WidgetHabitWeekProvider.class, R.layout.layout_widget_habit_week},
                {WidgetHabitCheckWeekProvider.class, R.layout.layout_widget_habit_check_week},
                {WidgetHabitCheckMonthProvider.class, R.layout.layout_widget_habit_check_month},
        };
        for (Object[] kind : kinds) {
            View widget = shown(place(provider(kind[0]), (Integer) kind[1]));
            String name = ((Class<?>) kind[0]).getSimpleName();
            View gate = widget.findViewById(R.id.open_vip_layout);
            assertTrue(name + " shows the tip", gate.isShown());
            assertTrue(name + " tip holds the button", isInside(widget.findViewById(R.id.open_vip), gate));
            assertTrue(name + " tip has words", texts(gate).contains(app.getString(R.string.widget_vip_operate_tip)));
            // The tip lies over the whole widget and takes the taps meant for the buttons under it.
            assertEquals(name, widget.getHeight(), gate.getHeight());
            // Cleared so that the loop below sees only activities started by the three taps that
            // follow.
            shadowOf(app).clearNextStartedActivities();
            for (int button : new int[]{R.id.btn_more, R.id.btn_edit, R.id.title}) {
                Starters.fingerTap(widget, widget.findViewById(button));
            }
            // shown cleared the broadcasts, so any broadcast here came from the three taps, which
            // means the content under the gate reacted.
            assertTrue(name + " content is not used", shadowOf(app).getBroadcastIntents().isEmpty());
            // The tip's own taps open the membership page; nothing else opens.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Drains every started activity; a run in which none was started passes as well,
                // since only the kind of each one is checked.
                assertEquals(name + " content is not used", OpenVipActivity.class.getName(),
                        started.getComponent().getClassName());
            }
        }
        // Placing the widgets again after the switch gives new widget ids, so the member check
        // never reads views that were drawn for the free user.
        SignedIn.asMember(8);
        for (Object[] kind : kinds) {
            View widget = shown(place(provider(kind[0]), (Integer) kind[1]));
            assertFalse(((Class<?>) kind[0]).getSimpleName(), widget.findViewById(R.id.open_vip).isShown());
        }
    }

    @Test
    public void freeUserInTheCalendarMonthModeReadsTheTip() {
        MainActivity main = Starters.signedInMain();
        click(main.findViewById(R.id.floating_nav_item_calendar));
        View tab = Starters.tab(main);
        click(tab.findViewById(R.id.calendar_mode));
        // popupView looks the item up in the popup that the mode button opened, not in the
        // activity's own views.
        click(popupView(R.id.calendar_month));
        View tip = tab.findViewById(R.id.open_vip_layout);
        assertTrue(tip.isShown());
        assertTrue(texts(tip).contains(app.getString(R.string.vip_calendar_mode_content)));
        assertTrue(isInside(tab.findViewById(R.id.confirm), tip));
        click(tab.findViewById(R.id.confirm));
        opens(OpenVipActivity.class);
    }

    /**
     * Follows a task from the widget into the app and back: it is checked in the detail screen,
     * and after going back the widget no longer lists it.
     */
    @Test
    public void taskCheckedInTheAppLeavesTheWidget() {
        Starters.signIn();
        SignedIn.asMember(8);
        Task task = new Task();
        task.setTitle("Buy milk");
        task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
        TaskRepository.addTask(task);
        // Placed after the task is stored, so the first draw already lists "Buy milk" and rowOf
        // can find it.
        int widgetId = place(FourQuadrantsProvider.class, R.layout.layout_widget_four_quadrants);

        // The task's row on the widget opens it in the app, where it is checked.
        click(rowOf(shown(widgetId).findViewById(R.id.no_list), "Buy milk").findViewById(R.id.task_layout));
        // The row tap must have sent the provider a broadcast; delivering it is what opens the
        // detail screen.
        deliver(widgetId);
        TaskExpandActivity detail = opens(TaskExpandActivity.class);
        click(detail.findViewById(R.id.check_box));
        click(detail.findViewById(R.id.btn_back));
        // Going back must send the provider another broadcast; its redraw is the one the final
        // check reads.
        deliver(widgetId);
        assertFalse(texts(shown(widgetId)).contains("Buy milk"));
    }

    /**
     * Covers the habit check widget from unset (tip shown) through choosing a habit in the edit
     * screen to a check-in that counts.
     */
    @Test
    public void habitCheckWidgetShowsTheChosenHabitAndCountsACheckIn() {
        Starters.signIn();
        SignedIn.asMember(8);
        Starters.addHabit("Read a book");
        int widgetId = place(WidgetHabitCheckWeekProvider.class, R.layout.layout_widget_habit_check_week);
        View unset = shown(widgetId);
        assertTrue(unset.findViewById(R.id.tip_layout).isShown());
        assertTrue(texts(unset).contains(app.getString(R.string.choice_habit_tip)));

        // shown is called again because each update recreates the views, so the view from before
        // is not the one to tap.
        click(shown(widgetId).findViewById(R.id.btn_more));
        click(opens(WidgetHabitCheckMoreChoiceActivity.class).findViewById(R.id.edit));
        WidgetHabitCheckEditActivity edit = opens(WidgetHabitCheckEditActivity.class);
        click(edit.findViewById(R.id.task_layout));
        DialogFragment choice = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("choice_habit");
        RecyclerView habits = choice.getView().findViewById(R.id.data_list);
        // Without a layout pass the RecyclerView has no child rows, and rowOf would fail with "is
        // not listed".
        layOut(habits);
        click(rowOf(habits, "Read a book"));
        click(choice.getView().findViewById(R.id.confirm_btn));
        assertEquals("Read a book", ((TextView) edit.findViewById(R.id.task_name)).getText().toString());
        click(edit.findViewById(R.id.btn_complete));
        deliver(widgetId);
        View widget = shown(widgetId);
        assertEquals("Read a book", ((TextView) widget.findViewById(R.id.habit_title)).getText().toString());
        // Compared as text: the widget shows today's check-ins over the daily target, 0/1 before
        // the check-in and 1/1 after it.
        assertEquals("0/1", ((TextView) widget.findViewById(R.id.stat_today_value)).getText().toString());

        // The check-in button's broadcast checks the habit in, and the widgets are drawn again.
        click(widget.findViewById(R.id.clock_btn));
        deliver(widgetId);
        assertEquals("1/1", ((TextView) shown(widgetId).findViewById(R.id.stat_today_value)).getText().toString());
    }

    /**
     * Reads the widget's day numbers for the current week, then once more after the next-week
     * button.
     */
    @Test
    public void weekWidgetShowsThisWeekAndNextMovesOneWeek() {
        Starters.signIn();
        SignedIn.asMember(8);
        int widgetId = place(WidgetWeekProvider.class, R.layout.layout_widget_week);
        // The week starts on Sunday, the app's default week start.
        LocalDate sunday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        // For example, if today is Wednesday the 10th and the Sunday before it is the 7th, the
        // list must read 7 to 13.
        assertEquals(days(sunday), days(shown(widgetId), R.id.calendar_list));

        // "Next" is a broadcast to the provider, which moves the week and redraws the widget.
        click(shown(widgetId).findViewById(R.id.month_next));
        // The redraw must show the following week; from the example above, 14 to 20.
        deliver(widgetId);
        assertEquals(days(sunday.plusWeeks(1)), days(shown(widgetId), R.id.calendar_list));
    }

    /**
     * For each of two days, the week widget is set to that day's stored week, and the week-task
     * widget is checked to keep its week after its first day is tapped.
     */
    @Test
    public void onASundayTheWeekWidgetsShowThatWeek() {
        Starters.signIn();
        SignedIn.asMember(8);
        // Sunday 13 Dec 2026 with the Sunday week start (the default), Saturday 12 with the Saturday one.
        for (LocalDate day : new LocalDate[]{LocalDate.of(2026, 12, 13), LocalDate.of(2026, 12, 12)}) {
            // The week start is chosen from the day's weekday: 0 for the Sunday, 2 for the
            // Saturday. The setting persists, so the second pass overrides the first.
            ConfigSettingAction.setCalendarWeekStart(day.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : 2);
            // The week widget's week as its provider stores it on that day.
            int weekId = place(WidgetWeekProvider.class, R.layout.layout_widget_week);
            // Overwrites the stored year, month and week, so the widget draws that December week
            // rather than the current one.
            WidgetConfig config = WidgetConfigActions.findWidgetConfigByWidgetId(weekId);
            config.setYear(2026);
            config.setMonth(12);
            // The month is one-based in the config but zero-based for getDateMillis, so 13
            // December is getDateMillis(2026, 11, 13) while setMonth takes 12.
            config.setWeek(DateUtils.getWeekOfMonth(DateUtils.getDateMillis(2026, 11, day.getDayOfMonth())));
            WidgetConfigActions.saveWidgetConfig(config);
            // Redraws from the edited config; drain lets the widget thread and the main looper
            // finish before the views are read.
            WidgetUpdater.updateWeekWidget(app);
            drain();
            // The seven numbers must start on the day itself: 13 to 19 for the Sunday, 12 to 18
            // for the Saturday.
            assertEquals(days(day), days(shown(weekId), R.id.calendar_list));

            // The week-task widget keeps its week when the user picks its first day, the week start.
            int taskId = place(WidgetWeekTaskProvider.class, R.layout.layout_widget_week_task);
            ViewGroup taskDays = shown(taskId).findViewById(R.id.week_list);
            // tapShown taps the first day cell of the list that shown has just laid out.
            Starters.tapShown(taskDays.getChildAt(0).findViewById(R.id.day_layout));
            deliver(taskId);
            // Uses the real today, not the December day, because this widget's week was not
            // edited; the week starts on the latest day with the same weekday on or before today.
            LocalDate start = LocalDate.now().with(TemporalAdjusters.previousOrSame(day.getDayOfWeek()));
            assertEquals(days(start), days(shown(taskId), R.id.week_list));
        }
    }

    /**
     * The day is pinned: the app's and blankj's classes are instrumented here, so their
     * System.currentTimeMillis() reads Robolectric's clock, which setClock sets on; blankj's today,
     * which comes from java.util.Calendar, reads it through {@link RobolectricToday}. Native
     * graphics: the day cells are bitmaps the app paints.
     */
    @Test
    @Config(instrumentedPackages = {"com.welrovel.todolist", "com.blankj"}, shadows = RobolectricToday.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onASundayTheHabitWeekWidgetMarksThatDayAndShowsItsCheckIn() {
        // Set before sign-in to 8 o'clock on the first day, so that the first pass, at 10 the same
        // day, moves the clock forward, as setClock requires.
        setClock(LocalDate.of(2026, 12, 12), 8);
        Starters.signIn();
        SignedIn.asMember(8);
        Starters.addHabit("Read a book");
        // Saturday 12 Dec 2026 with the Saturday week start, then Sunday 13 with the Sunday one:
        // the day is the week's first.
        for (LocalDate day : new LocalDate[]{LocalDate.of(2026, 12, 12), LocalDate.of(2026, 12, 13)}) {
            // The days are listed in rising order (12 then 13), because the clock can only move
            // forward.
            setClock(day, 10);
            ConfigSettingAction.setCalendarWeekStart(day.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : 2);
            int widgetId = place(WidgetHabitWeekProvider.class, R.layout.layout_widget_habit_week);
            assertTrue(day + " is marked", shown(widgetId).findViewById(R.id.week_select_0).isShown());
            // A due day that is not done is painted at 30% alpha, 0x4D out of 0xFF.
            assertEquals(day + " is due", 0x4D, firstCellAlpha(widgetId));

            // The habit's icon checks it in for the day; its cell turns solid, done.
            click(rowOf(shown(widgetId).findViewById(R.id.habit_list), "Read a book").findViewById(R.id.habit_icon));
            // The icon tap must have broadcast to the provider; its redraw is what repaints the
            // first cell.
            deliver(widgetId);
            assertEquals(day + " is done", 0xFF, firstCellAlpha(widgetId));
        }
    }

    /**
     * Puts a widget on the home screen and lets the app's widget thread draw it.
     */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        // With views recreated on every update, each redraw yields a new view, which is why shown
        // checks whether the view is attached.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int widgetId = widgets.createWidget(provider, layout);
        // Drained before returning, so the caller's first shown finds the widget already drawn.
        drain();
        return widgetId;
    }

    /**
     * The widget's views as the launcher shows them: on a window of a phone's width, laid out.
     */
    private View shown(int widgetId) {
        // Returns the view of the latest update, which after a redraw may be new and not yet on a
        // window.
        View widget = widgets.getViewFor(widgetId);
        if (!widget.isAttachedToWindow()) {
            // The window is 1080 pixels square, opaque and of application type, so the widget gets
            // a real width and height for layout.
            app.getSystemService(WindowManager.class).addView(widget, new WindowManager.LayoutParams(1080, 1080,
                    WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.OPAQUE));
        }
        // Waits until the view is on screen and has a width, so that size and isShown checks read
        // laid-out values.
        Starters.until("the widget", () -> widget.isShown() && widget.getWidth() > 0);
        // Clears the broadcasts, so the next deliver or emptiness check sees only broadcasts sent
        // after the view was handed out.
        shadowOf(app).clearBroadcastIntents();
        return widget;
    }

    /**
     * Checks that the app has sent the widget's provider a broadcast, and lets the host deliver it
     * and the widget redraw.
     */
    private void deliver(int widgetId) {
        // Takes a copy and then clears, so the next deliver starts from an empty list whichever
        // way this one ends.
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        shadowOf(app).clearBroadcastIntents();
        AppWidgetProvider provider = widgets.getAppWidgetProviderFor(widgetId);
        boolean delivered = false;
        for (Intent intent : sent) {
            // Only intents addressed to this widget's provider class count; other broadcasts are
            // ignored but still cleared.
            if (intent.getComponent() != null
                    && provider.getClass().getName().equals(intent.getComponent().getClassName())) {
                delivered = true;
            }
        }
        assertTrue(provider.getClass().getSimpleName() + " is sent a broadcast", delivered);
        drain();
    }

    /**
     * Lets the app's widget thread and the main thread run what the updates have queued.
     */
    private static void drain() {
        // Three passes, because an update on one thread can queue work on the other. Each pass
        // idles the widget-update loopers, then runs the main looper 400 ms forward so short
        // delayed posts run too.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Loopers are told apart by their thread name; only the "widget-update" thread is
                // idled here.
                if ("widget-update".equals(looper.getThread().getName())) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /**
     * Sets Robolectric's clock on to the hour of the day (it does not go back).
     */
    private static void setClock(LocalDate day, int hour) {
        // Wrapped in assertTrue so a failed set fails the test; for example, setting 12 December
        // at 10 after 12 December at 8 goes forward and succeeds.
        assertTrue(SystemClock.setCurrentTimeMillis(
                day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
    }

    /**
     * The alpha in the middle of the habit's first day cell on the habit week widget: a done day
     * is painted in the habit's colour (0xFF), a day due and not done in it at 30% (0x4D).
     */
    private int firstCellAlpha(int widgetId) {
        // Samples the centre pixel of the first cell, so edges and anti-aliasing do not affect the
        // alpha that is read.
        View row = rowOf(shown(widgetId).findViewById(R.id.habit_list), "Read a book");
        Bitmap cell = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.cell_0)).getDrawable()).getBitmap();
        return Color.alpha(cell.getPixel(cell.getWidth() / 2, cell.getHeight() / 2));
    }

    /**
     * The day numbers a week widget's day list shows, in order.
     */
    private static List<String> days(View widget, int list) {
        // Reads only the children the AdapterView has laid out; the week widgets are expected to
        // lay out all seven days.
        AdapterView<?> days = widget.findViewById(list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            shown.add(((TextView) days.getChildAt(i).findViewById(R.id.date)).getText().toString());
        }
        return shown;
    }

    /**
     * Consecutive day-of-month numbers across a month end; for example, from 29 December the list
     * is 29, 30, 31, 1, 2, 3, 4.
     */
    private static List<String> days(LocalDate first) {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(String.valueOf(first.plusDays(i).getDayOfMonth()));
        }
        return days;
    }

    /**
     * The width is exactly 1080 and the height at most 1920, then the view is laid out at its
     * measured height so that its rows exist.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /**
     * Returns the first row whose visible texts include the text, and throws an AssertionError
     * naming the text when no row has it.
     */
    private static View rowOf(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /**
     * Walks up the parents while each one is a View; the walk ends at the window's root, whose
     * parent is not a View.
     */
    private static boolean isInside(View view, View parent) {
        assertNotNull(view);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    /**
     * The texts of the visible text views in a view and its children.
     */
    private static List<String> texts(View view) {
        // A view whose own visibility is not VISIBLE returns nothing for its whole subtree;
        // because the walk starts at the given root, any hidden ancestor on the way down cuts off
        // everything under it.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Safe only for the Class objects that the kinds table stores in its first column.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends AppWidgetProvider> provider(Object type) {
        return (Class<? extends AppWidgetProvider>) type;
    }

    /**
     * blankj's TimeUtils takes today from java.util.Calendar, which reads the JVM's clock; here it
     * takes it from Robolectric's, as the instrumented app does.
     */
    @Implements(TimeUtils.class)
    public static class RobolectricToday {

        /**
         * Returns the start of the day of Robolectric's clock, so that blankj's today agrees with
         * the day set by setClock.
         */
        @Implementation
        protected static long getWeeOfToday() {
            return DateUtils.getDayStartMillis(ShadowSystem.currentTimeMillis());
        }
    }

    /**
     * Native graphics: the day columns are bitmaps the app paints, a task as a light bar with its
     * title written on it in the task's colour at a higher alpha.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weekWidgetShowsAMultiDayTaskTitleOnItsFirstDay() {
        // Stores a two-day task, sets the widget's height, redraws, and then looks for title
        // pixels in Wednesday's column bitmap.
        Starters.signIn();
        SignedIn.asMember(8);
        // A trip from Wednesday to Thursday, the fourth and fifth columns of the Sunday week.
        LocalDate wednesday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).plusDays(3);
        Task task = new Task();
        task.setTitle("Trip");
        task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
        task.setStartTime(wednesday.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        task.setEndTime(wednesday.plusDays(1).atTime(18, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        TaskRepository.addTask(task);
        int widgetId = place(WidgetWeekProvider.class, R.layout.layout_widget_week);
        // The widget's height as the launcher reports it.
        WidgetConfig config = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        // Sets a height before the update; the redraw paints the day columns from the stored
        // config.
        config.setHeight(600);
        WidgetConfigActions.saveWidgetConfig(config);
        WidgetUpdater.updateWeekWidget(app);
        drain();

        AdapterView<?> columns = shown(widgetId).findViewById(R.id.calendar_list);
        // Column index 3 is Wednesday, the task's first day, where the title is expected to be
        // written.
        Bitmap column = ((BitmapDrawable) ((ImageView) columns.getChildAt(3).findViewById(R.id.task_image))
                .getDrawable()).getBitmap();
        // The bar runs to the column's right edge; the title is written on it in a stronger alpha.
        int bar = 0;
        // Scans the right edge from the top until a pixel is not zero; that first coloured pixel
        // is taken as the bar's colour.
        for (int y = 0; bar == 0 && y < column.getHeight(); y++) {
            bar = column.getPixel(column.getWidth() - 1, y);
        }
        int ink = 0;
        for (int x = 0; x < column.getWidth(); x++) {
            for (int y = 0; y < column.getHeight(); y++) {
                // Counts the pixels whose alpha exceeds the bar's by more than 60; for example,
                // with a bar alpha of 0x4D (77), only pixels above 137 count as title ink.
                ink += Color.alpha(column.getPixel(x, y)) > Color.alpha(bar) + 60 ? 1 : 0;
            }
        }
        assertTrue("the title is drawn in Wednesday's column", ink > 0);
    }
}
