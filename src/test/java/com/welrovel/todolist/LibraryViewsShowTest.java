package com.welrovel.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.imcloudfloating.markdown.MarkdownIt;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthViewPager;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.absorbed.AbsorbedStatisticsActivity;
import com.welrovel.todolist.activities.markdown.MarkdownEditActivity;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.AbsorbedInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.time.ChoiceTimeAlertDialog;
import com.welrovel.todolist.fragment.calendar.CalendarFragment;
import com.welrovel.todolist.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Each replacement of an unserved UI library shows its content on the screen of the app that uses
 * it: the calendar's month page, the focus statistics charts, a time picker dialog, the main
 * screen's blurred bottom bar and the markdown preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryViewsShowTest {

    @Before
    public void signIn() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
    }

    @Test
    public void calendarTabDrawsEveryDayOfThisMonth() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.floating_nav_item_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CalendarView calendarView = ((CalendarFragment) activity.currentFragment).currentFragment.getView()
                .findViewById(R.id.calendarView);
        MonthViewPager pager = calendarView.getMonthViewPager();
        View page = ((MonthViewPager.b_2) pager.getAdapter()).a.get(pager.getCurrentItem());
        List<String> texts = new ArrayList<>();
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        Calendar today = Calendar.getInstance();
        for (int day = 1; day <= today.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            assertTrue("day " + day + " drawn in " + texts, texts.contains(String.valueOf(day)));
        }
    }

    @Test
    public void focusStatisticsChartsShowSavedFocus() {
        Task task = new Task();
        task.setTitle("Read");
        task.setStartTime(System.currentTimeMillis());
        task.setProjectId(MyApplication.getInstance().getCurrentProject().getProjectId());
        long taskId = TaskRepository.addTask(task);
        long nine = DateUtils.getDayStart(System.currentTimeMillis()) + 9 * 3600_000L;
        AbsorbedInfo segment = new AbsorbedInfo();
        segment.setStartTime(nine);
        segment.setEndTime(nine + 3600_000L);
        segment.setTaskIds(new ArrayList<>(Arrays.asList(taskId)));
        Absorbed absorbed = new Absorbed();
        absorbed.setStartTime(nine);
        absorbed.setEndTime(nine + 3600_000L);
        absorbed.addAbsorbedInfo(segment);
        AbsorbedAction.addAbsorbed(absorbed);

        AbsorbedStatisticsActivity activity = Robolectric.buildActivity(AbsorbedStatisticsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LineChart lineChart = activity.findViewById(R.id.line_chart);
        ILineDataSet line = lineChart.getData().getDataSets().get(0);
        float total = 0;
        for (Entry entry : line.getEntries()) {
            total += entry.getY();
        }
        assertEquals(3600_000f, total, 1f);
        List<PieEntry> slices = ((PieChart) activity.findViewById(R.id.pie_chart)).getData().getDataSet().getEntries();
        assertEquals(1, slices.size());
        assertEquals(3600_000f, slices.get(0).getValue(), 1f);
        assertTrue("the line is drawn in its colour", countPixels(drawn(lineChart), line.getColor()) > 0);
    }

    @Test
    public void timePickerDialogPicksThePresetTime() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        long[] chosen = {0};
        ChoiceTimeAlertDialog dialog = ChoiceTimeAlertDialog.newInstance(9, 30)
                .setOnHourMinuteChosenListener(time -> chosen[0] = time);
        dialog.show(activity.getSupportFragmentManager(), "time");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((9 * 60 + 30) * 60_000L, chosen[0]);
    }

    @Test
    public void mainScreenBottomBarDrawsTheBlurredScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bar = drawn(activity.bottomNav);
        assertEquals(255, Color.alpha(bar.getPixel(1, bar.getHeight() / 2)));
    }

    @Test
    public void markdownPreviewShowsTheRenderedText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkdownEditActivity.class)
                .putExtra("MarkdownText", "# Title\n\n**bold**");
        MarkdownEditActivity activity = Robolectric.buildActivity(MarkdownEditActivity.class, intent).setup().get();
        activity.findViewById(R.id.right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MarkdownIt preview = activity.findViewById(R.id.markdown_view);
        String html = shadowOf(preview.d).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Title</h1>") && html.contains("<strong>bold</strong>"));
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int countPixels(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            if (pixel == color) {
                count++;
            }
        }
        return count;
    }
}
