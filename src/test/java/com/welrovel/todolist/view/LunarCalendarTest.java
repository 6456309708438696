/*
 * Checks the lunar label that the Chinese-locale calendar draws under a day. The test stores a
 * task dated 6 February 2027, opens it from the main screen, and taps its time row to open the
 * "choiceTime" dialog. It then draws that dialog's current month page into a Robolectric canvas
 * and reads the recorded text events in the order they were drawn.
 */
package com.welrovel.todolist.view;

import static com.welrovel.todolist.Starters.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthViewPager;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.DateUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The lunar texts of the calendars (shown in Chinese only): the month page of a task's date
 * dialog writes the Spring Festival under its day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class LunarCalendarTest {

    /**
     * Relies on the dialog opening on the task's month, so that the pager's current page is
     * February 2027.
     */
    @Test
    public void springFestival2027IsOnTheSixthOfFebruary() {
        Starters.signIn();
        Task task = new Task();
        task.setTitle("拜年");
        // DateUtils.getDateMillis takes a java.util.Calendar month, so Calendar.FEBRUARY (1) is
        // passed, not 2.
        task.setStartTime(DateUtils.getDateMillis(2027, Calendar.FEBRUARY, 6));
        task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
        TaskRepository.addTask(task);
        TaskExpandActivity detail = Starters.openTask(Starters.openMain(), "拜年");
        click(detail.findViewById(R.id.time_layout));
        DialogFragment time = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("choiceTime");
        MonthViewPager months = ((CalendarView) time.getDialog().findViewById(R.id.calendar_view)).getMonthViewPager();
        // The adapter's pages are indexed by pager position, so the current item gives the page
        // that is on screen.
        View february = ((MonthViewPager.MonthViewPagerAdapter) months.getAdapter()).pages.get(months.getCurrentItem());
        // A canvas with no bitmap is enough here: ShadowCanvas records each drawText call as an
        // event instead of painting.
        Canvas canvas = new Canvas();
        february.draw(canvas);
        // Each day writes its lunar text, then its number; the first 6 of the page is 6 February.
        ShadowCanvas drawn = shadowOf(canvas);
        // Scans the events from the first until the text is "6". This needs a "6" to be drawn and
        // not as the first event, because the label is read one event earlier, at k - 1.
        int k = 0;
        while (!"6".equals(drawn.getDrawnTextEvent(k).text)) {
            k++;
        }
        assertEquals("春节", drawn.getDrawnTextEvent(k - 1).text);
    }
}
