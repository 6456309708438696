/*
 * Robolectric tests that place home screen widgets through the shadow AppWidgetManager, tap views
 * inside them, and check that the expected screen opens and does not finish at once. widget()
 * creates a widget, drains the widget update thread and the app's pending work, and returns the
 * drawn views. Those views are then clicked, or tapped by day through tapDay. A calendar day only
 * sends a broadcast, so lastBroadcast() fetches it and the test hands it to its provider. The app
 * field is set in signIn before every test, and every test starts as the same free user.
 */
package com.welrovel.todolist.activities.widget;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.setting.OpenVipActivity;
import com.welrovel.todolist.activities.widget.choice.WidgetWeekTaskChoiceActivity;
import com.welrovel.todolist.activities.widget.edit.WidgetCalendarEditActivity;
import com.welrovel.todolist.activities.widget.edit.WidgetDayMatterEditActivity;
import com.welrovel.todolist.activities.widget.edit.WidgetFourQuadrantsEditActivity;
import com.welrovel.todolist.activities.widget.edit.WidgetHabitCheckEditActivity;
import com.welrovel.todolist.activities.widget.edit.WidgetListEditActivity;
import com.welrovel.todolist.activities.widget.edit.WidgetMonthEditActivity;
import com.welrovel.todolist.activities.widget.edit.WidgetWeekEditActivity;
import com.welrovel.todolist.activities.widget.edit.WidgetWeekTaskEditActivity;
import com.welrovel.todolist.activities.widget.more.WidgetCalenderMoreChoiceActivity;
import com.welrovel.todolist.activities.widget.more.WidgetFourQuadrantsMoreChoiceActivity;
import com.welrovel.todolist.activities.widget.more.WidgetHabitCheckMoreChoiceActivity;
import com.welrovel.todolist.activities.widget.more.WidgetListMoreChoiceActivity;
import com.welrovel.todolist.activities.widget.more.WidgetMonthMoreChoiceActivity;
import com.welrovel.todolist.activities.widget.more.WidgetWeekMoreChoiceActivity;
import com.welrovel.todolist.activities.widget.more.WidgetWeekTaskMoreChoiceActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.widget.provider.FourQuadrantsProvider;
import com.welrovel.todolist.widget.provider.WidgetCalendarProvider;
import com.welrovel.todolist.widget.provider.WidgetDayMatterProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitCheckMonthProvider;
import com.welrovel.todolist.widget.provider.WidgetListProvider;
import com.welrovel.todolist.widget.provider.WidgetMonthProvider;
import com.welrovel.todolist.widget.provider.WidgetWeekProvider;
import com.welrovel.todolist.widget.provider.WidgetWeekTaskProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The widget screens open from the home screen widgets: the views the widgets' updater draws are
 * tapped, and a broadcast they send is handed to its provider, as the launcher and system would.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetScreensTest {

    private Application app;

    /**
     * Runs before each test so every widget screen finds an accepted agreement and a signed-in
     * free user; moreMenusOpenTheirEditScreens later switches that user to a member.
     */
    @Before
    public void signIn() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void dayOfMonthAndWeekWidgetsOpenTheDayTaskList() {
        // Day cell 14 of the month grid; tapDay turns this adapter position into a child index by
        // subtracting the first visible position.
        tapDay(widget(WidgetMonthProvider.class, R.layout.layout_widget_month), 14);
        // The day cell's intent is a broadcast that nothing delivers under Robolectric, so the
        // most recent one sent is given to the provider, which then starts the task list.
        new WidgetMonthProvider().onReceive(app, lastBroadcast());
        stays(opens(WidgetTaskListActivity.class));

        // The week widget's first day cell, position 0, goes the same way through its own
        // provider.
        tapDay(widget(WidgetWeekProvider.class, R.layout.layout_widget_week), 0);
        new WidgetWeekProvider().onReceive(app, lastBroadcast());
        stays(opens(WidgetTaskListActivity.class));
    }

    @Test
    public void weekTaskAndDayMatterWidgetsOpenTheirScreens() {
        // Unlike the day cells, this view's tap opens the choice screen directly, with no
        // broadcast step.
        click(widget(WidgetWeekTaskProvider.class, R.layout.layout_widget_week_task).findViewById(R.id.month_info));
        stays(opens(WidgetWeekTaskChoiceActivity.class));

        View dayMatter = widget(WidgetDayMatterProvider.class, R.layout.layout_widget_day_matter);
        // A free user sees the membership prompt, but the edit button is not tied to it.
        assertEquals(View.VISIBLE, dayMatter.findViewById(R.id.open_vip_layout).getVisibility());
        click(dayMatter.findViewById(R.id.btn_edit));
        stays(opens(WidgetDayMatterEditActivity.class));
    }

    @Test
    public void moreMenusOpenTheirEditScreens() {
        // Each row holds a provider, its layout, its more-choice screen and that screen's edit
        // screen; the rows are typed Object, so provider() and screen() cast them back.
        Object[][] widgets = {
                {WidgetCalendarProvider.class, R.layout.layout_widget_calendar,
                        WidgetCalenderMoreChoiceActivity.class, WidgetCalendarEditActivity.class},
                {FourQuadrantsProvider.class, R.layout.layout_widget_four_quadrants,
                        WidgetFourQuadrantsMoreChoiceActivity.class, WidgetFourQuadrantsEditActivity.class},
                {WidgetListProvider.class, R.layout.layout_widget_list,
                        WidgetListMoreChoiceActivity.class, WidgetListEditActivity.class},
                {WidgetMonthProvider.class, R.layout.layout_widget_month,
                        WidgetMonthMoreChoiceActivity.class, WidgetMonthEditActivity.class},
                {WidgetWeekProvider.class, R.layout.layout_widget_week,
                        WidgetWeekMoreChoiceActivity.class, WidgetWeekEditActivity.class},
                {WidgetWeekTaskProvider.class, R.layout.layout_widget_week_task,
                        WidgetWeekTaskMoreChoiceActivity.class, WidgetWeekTaskEditActivity.class},
        };
        // A new widget is placed for each row, and the screen opened by its more button must
        // expose an edit view that opens the row's edit screen.
        for (Object[] row : widgets) {
            click(widget(provider(row[0]), (Integer) row[1]).findViewById(R.id.btn_more));
            Activity more = opens(screen(row[2]));
            click(more.findViewById(R.id.edit));
            stays(opens(screen(row[3])));
        }
        // The habit check widget's menu is for members: a free user's "more" opens the membership
        // screen, a member's opens the menu.
        click(widget(WidgetHabitCheckMonthProvider.class, R.layout.layout_widget_habit_check_month)
                .findViewById(R.id.btn_more));
        // For the free user only the opening of the membership screen is checked, not that it
        // stays open.
        opens(OpenVipActivity.class);
        // A new widget is placed after the switch, so the second tap works on views drawn for the
        // member.
        SignedIn.asMember(8);
        click(widget(WidgetHabitCheckMonthProvider.class, R.layout.layout_widget_habit_check_month)
                .findViewById(R.id.btn_more));
        click(opens(WidgetHabitCheckMoreChoiceActivity.class).findViewById(R.id.edit));
        stays(opens(WidgetHabitCheckEditActivity.class));
    }

    /**
     * Puts a widget on the home screen: its provider's update runs on the app's widget thread and
     * draws the views returned here.
     */
    private View widget(Class<? extends AppWidgetProvider> provider, int layout) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // As on a launcher, the views are drawn inside a widget host (list adapters need one).
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        // createWidget makes the provider draw the widget; the returned id is later passed to
        // getViewFor to read the drawn views.
        int widgetId = shadowOf(manager).createWidget(provider, layout);
        // Only the looper whose thread is named widget-update is idled; if no such thread exists,
        // nothing is run here.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("widget-update".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        // Runs after the widget thread is drained and before the views are read, so the views are
        // read only once both have run.
        Starters.idle();
        return shadowOf(manager).getViewFor(widgetId);
    }

    /**
     * Taps a day of a calendar widget, laid out on a phone-sized screen: the day's cell sends the
     * calendar's pending intent with the day's fill-in.
     */
    private static void tapDay(View widget, int position) {
        // An AdapterView creates its child cells only when it is measured and laid out; without
        // this, getChildAt would return null and the click would fail.
        widget.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 1080, 1920);
        AdapterView<?> days = widget.findViewById(R.id.calendar_list);
        // Example: with position 14 and a first visible position of 0, child 14 is tapped; a
        // position scrolled out of view gives a null child.
        click(days.getChildAt(position - days.getFirstVisiblePosition()).findViewById(R.id.calendar_layout));
    }

    /**
     * The screen found its widget and user, and stays open.
     */
    private static void stays(Activity screen) {
        // isFinishing is true when a screen has called finish, for example after failing to find
        // its widget or user; the message names the screen's class.
        assertFalse(screen.getClass().getSimpleName() + " stays open", screen.isFinishing());
    }

    /**
     * Only the newest broadcast is used; with none sent, size minus one is -1 and get throws.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /**
     * The cast is unchecked, so a wrong class in the table fails only where the class is used, not
     * here.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends AppWidgetProvider> provider(Object type) {
        return (Class<? extends AppWidgetProvider>) type;
    }

    /**
     * Unchecked like provider(); a non-activity class in the table fails later, when the screen is
     * looked for.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screen(Object type) {
        return (Class<? extends Activity>) type;
    }
}
