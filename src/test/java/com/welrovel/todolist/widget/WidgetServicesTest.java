/*
 * Robolectric tests that bind the app's widgets through the shadow AppWidgetManager, run the
 * pending widget work with Starters.drainWidgets, and then inspect the views the host holds. The
 * four-quadrant test adds one task per level and builds each quadrant's RemoteViewsService by
 * hand, checking that the factory lists only that quadrant's task. The habit test presses the
 * refresh button on the widget settings screen and sends a launcher resize broadcast, and expects
 * a new view after each. The month test paints with native graphics and counts pixels in a day
 * cell's bitmap. assertUpdateSent both reads and clears the application's recorded broadcasts, so
 * each call sees only the broadcasts sent since the previous clear.
 */
package com.welrovel.todolist.widget;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.setting.WidgetSettingActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.widget.provider.FourQuadrantsProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitCheckWeekProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitClockProvider;
import com.welrovel.todolist.widget.service.CalendarMonthWidgetService;
import com.welrovel.todolist.widget.service.fourQuadrants.FourQuadrantsHighWidgetService;
import com.welrovel.todolist.widget.service.fourQuadrants.FourQuadrantsLowWidgetService;
import com.welrovel.todolist.widget.service.fourQuadrants.FourQuadrantsMiddleWidgetService;
import com.welrovel.todolist.widget.service.fourQuadrants.FourQuadrantsNoWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Widgets bound on the home screen, drawn by the app's providers, updaters and list services; a
 * free user sees the VIP prompt on each.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetServicesTest {

    @Test
    public void fourQuadrantsServicesListTheTaskOfTheirQuadrant() throws Exception {
        // The free account is why the VIP layout is expected to be visible on the widget below.
        SignedIn.asFreeUser(7);
        String[] titles = {"Tidy the desk", "Water the plants", "Plan the week", "File the taxes"};
        // The level runs from 0 to 3 and also indexes titles, so "Tidy the desk" gets level 0 and
        // belongs in the no list, and so on up to "File the taxes" at level 3 for the high list;
        // the services, names and lists arrays below follow the same order.
        for (int level = 0; level < 4; level++) {
            Task task = new Task();
            task.setTitle(titles[level]);
            task.setLevel(level);
            task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
            TaskRepository.addTask(task);
        }
        Context context = RuntimeEnvironment.getApplication();
        // createWidget binds a new widget id to the provider with the given layout, and getViewFor
        // returns the host's view for that id.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(FourQuadrantsProvider.class, R.layout.layout_widget_four_quadrants);
        // The view is read only after the widget work is drained, so the assertion sees the
        // provider's update rather than the bare layout.
        Starters.drainWidgets();
        View widget = widgets.getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.open_vip_layout).getVisibility());

        // On API 31+ the updater fills each list in-process from its service's factory, so the
        // service intent never reaches the host; the services are run with the intent it builds.
        Class<?>[] services = {FourQuadrantsNoWidgetService.class, FourQuadrantsLowWidgetService.class,
                FourQuadrantsMiddleWidgetService.class, FourQuadrantsHighWidgetService.class};
        // The names go into the data Uri and the assertion messages; all four arrays are indexed
        // by level.
        String[] names = {"no", "low", "middle", "high"};
        int[] lists = {R.id.no_list, R.id.low_list, R.id.middle_list, R.id.high_list};
        for (int level = 0; level < 4; level++) {
            // Each quadrant's list id must count as filled for this widget id, and the message
            // names the quadrant that failed.
            assertTrue(names[level] + " list filled", RemoteAdapterUpdater.isItemSelected(widgetId, lists[level]));
            Intent intent = new Intent(context, services[level]);
            // A separate data Uri for each quadrant and widget keeps these intents unequal under
            // Intent.filterEquals, which ignores extras, so the level extra alone would not tell
            // them apart.
            intent.setData(Uri.parse("widget://fourquadrants/" + names[level] + "/" + widgetId));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent.putExtra("level", level);
            // create() runs the service's onCreate, and the cast is unchecked because the array
            // holds plain Class objects.
            @SuppressWarnings("unchecked")
            RemoteViewsService service = Robolectric.buildService(
                    (Class<? extends RemoteViewsService>) services[level], intent).create().get();
            // The factory is called in the order a host uses, onCreate and then onDataSetChanged,
            // so getCount reflects the loaded tasks.
            RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(intent);
            factory.onCreate();
            factory.onDataSetChanged();
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < factory.getCount(); i++) {
                // apply inflates each row's RemoteViews into a real view with no parent, and
                // collectTexts gathers the text of every TextView in it, titles and other labels
                // alike.
                collectTexts(factory.getViewAt(i).apply(context, null), texts);
            }
            // contains compares whole strings, so the title must be the full text of one TextView.
            assertTrue(names[level] + " rows " + texts, texts.contains(titles[level]));
            for (int other = 0; other < 4; other++) {
                // other == level skips the quadrant's own title; every other title must be absent,
                // so a task listed in two quadrants fails here.
                assertTrue(other == level || !texts.contains(titles[other]));
            }
        }
    }

    @Test
    public void habitWidgetsAreRedrawnOnRefreshAndResize() throws Exception {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Starters.idle();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
        // With this set, every update inflates a new view instead of reapplying to the old one,
        // which is what lets assertNotSame detect a redraw.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int checkId = widgets.createWidget(WidgetHabitCheckWeekProvider.class, R.layout.layout_widget_habit_check_week);
        int clockId = widgets.createWidget(WidgetHabitClockProvider.class, R.layout.layout_widget_habit_clock);
        Starters.drainWidgets();
        // These first views are kept so that they can be compared with the views after each
        // redraw.
        View check = widgets.getViewFor(checkId);
        View clock = widgets.getViewFor(clockId);

        // The widget settings screen's refresh redraws every bound widget.
        click(main.findViewById(R.id.floating_nav_item_my));
        // The settings screen is reached through the My tab, and opens returns the activity that
        // was started.
        click(main.findViewById(R.id.widget_setting));
        WidgetSettingActivity settings = opens(WidgetSettingActivity.class);
        // Clearing the broadcasts recorded so far leaves assertUpdateSent only those that the
        // refresh click sends.
        shadowOf(settings.getApplication()).clearBroadcastIntents();
        click(settings.findViewById(R.id.refresh_widget));
        // This only checks that broadcasts naming each provider were recorded; the new views are
        // checked after drainWidgets.
        assertUpdateSent(widgets, checkId, clockId);
        Starters.drainWidgets();
        assertNotSame(check, widgets.getViewFor(checkId));
        assertNotSame(clock, widgets.getViewFor(clockId));
        // The references are updated to the new views before their children are read.
        check = widgets.getViewFor(checkId);
        assertEquals(View.VISIBLE, check.findViewById(R.id.open_vip_layout).getVisibility());
        // For this free user the check-week widget shows its tip layout and hides its content
        // layout, next to the VIP prompt.
        assertEquals(View.VISIBLE, check.findViewById(R.id.tip_layout).getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.content_layout).getVisibility());
        clock = widgets.getViewFor(clockId);
        assertEquals(View.VISIBLE, clock.findViewById(R.id.open_vip_layout).getVisibility());

        // Resizing the clock widget, as the launcher reports it, stores the size and redraws it.
        Bundle options = new Bundle();
        // Only MIN_WIDTH, MAX_WIDTH and MAX_HEIGHT are set; the stored width is expected to come
        // from MAX_WIDTH (300 dp), not from the 250 dp minimum.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 200);
        Intent resized = new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setComponent(new ComponentName(main, WidgetHabitClockProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, clockId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options);
        // The broadcast goes straight to the provider's onReceive; AppWidgetProvider turns
        // ACTION_APPWIDGET_OPTIONS_CHANGED with these extras into onAppWidgetOptionsChanged.
        widgets.getAppWidgetProviderFor(clockId).onReceive(main, resized);
        assertUpdateSent(widgets, clockId);
        Starters.drainWidgets();
        assertNotSame(clock, widgets.getViewFor(clockId));
        // The expected pixels depend on density: at density 1, 300 dp is 300 px, and at density 2
        // it is 600 px; the stored width may differ from this by up to 1 px.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, main.getResources().getDisplayMetrics());
        assertEquals(width, WidgetConfigActions.getWidgetConfig(clockId).getWidth(), 1f);
    }

    /**
     * Native graphics: the day cells are bitmaps the app paints, a task as a light bar with its
     * title written on it in the task's colour at a higher alpha.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void monthWidgetWritesAMultiDayTaskTitleOnItsFirstDay() {
        Starters.signIn();
        // A trip from Wednesday 2 to Friday 4 December 2026.
        Task trip = new Task();
        trip.setTitle("Trip");
        trip.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
        // getDateMillis is given 11 for December, while WidgetConfig.setMonth below is given 12.
        // The end is the start of the 5th, so the task covers the 2nd through the 4th.
        trip.setStartTime(DateUtils.getDateMillis(2026, 11, 2));
        trip.setEndTime(DateUtils.getDateMillis(2026, 11, 5));
        TaskRepository.addTask(trip);
        WidgetConfig config = new WidgetConfig();
        // Widget id 1 is never bound through the manager; the service finds this config only
        // through the id passed in the intent extra.
        config.setWidgetId(1);
        config.setYear(2026);
        config.setMonth(12);
        config.setHeight(1000);
        WidgetConfigActions.saveWidgetConfig(config);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarMonthWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(CalendarMonthWidgetService.class, intent)
                .create().get().onGetViewFactory(intent);
        factory.onDataSetChanged();
        // The week starts on Sunday, so the 2nd is the fourth cell, on Wednesday.
        View cell = factory.getViewAt(3).apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("2", ((TextView) cell.findViewById(R.id.date)).getText().toString());
        Bitmap bars = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.task_image)).getDrawable()).getBitmap();
        // The bar runs to the cell's right edge; the title is written on it from the left.
        int bar = bars.getPixel(bars.getWidth() - 1, ConvertUtils.dp2px(9));
        int written = 0;
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                // A pixel counts as title ink when its alpha is more than 60 above the bar's: with
                // a bar alpha of 80, only pixels above 140 count, so bar and empty pixels are left
                // out.
                written += Color.alpha(bars.getPixel(x, y)) > Color.alpha(bar) + 60 ? 1 : 0;
            }
        }
        // One such pixel is enough to pass; the message reports the count when the test fails.
        assertTrue("title pixels on the 2nd: " + written, written > 0);
    }

    /**
     * Checks that the app has sent an update broadcast to the provider of each bound widget (the
     * host delivers it to the receiver that the manifest declares).
     */
    private static void assertUpdateSent(ShadowAppWidgetManager widgets, int... widgetIds) {
        // The recorded broadcasts are copied before the clear, so the next call sees only
        // broadcasts sent after this one.
        List<Intent> sent = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // With no ids given, the loop checks nothing and the call only clears the broadcasts.
        for (int widgetId : widgetIds) {
            AppWidgetProvider provider = widgets.getAppWidgetProviderFor(widgetId);
            boolean delivered = false;
            for (Intent intent : sent) {
                // A broadcast counts for a widget only when its explicit component names the
                // widget's provider class. Broadcasts with no component are skipped, and the
                // widget id extra is not checked, so one broadcast to a provider covers every
                // widget of that provider.
                delivered |= intent.getComponent() != null
                        && provider.getClass().getName().equals(intent.getComponent().getClassName());
            }
            assertTrue(provider.getClass().getSimpleName() + " is sent an update", delivered);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // This is a depth-first walk: a TextView adds its text and is not descended into, a
        // ViewGroup's children are visited in order, and any other view adds nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

}
