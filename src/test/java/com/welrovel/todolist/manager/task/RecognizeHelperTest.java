/*
 * Checks how an add-task title is split into its title and its time. recognizeTime writes the
 * recognized time into the first slot of the array it is given and clears that slot when no time
 * words remain; getCleanTitle returns the title without those words. A second test calls
 * ChineseDateTimeParser.parse directly with a fixed reference time.
 */
package com.welrovel.todolist.manager.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;

import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.recognize.ChineseDateTimeParser;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The add-task title is split into the task's title and its time, in English and Chinese. */
@RunWith(RobolectricTestRunner.class)
public class RecognizeHelperTest {

    @Test
    public void titleWithADayAndATimeGivesTheTitleAndTheStartTime() {
        Context context = RuntimeEnvironment.getApplication();
        EditText title = new EditText(context);
        RecognizeHelper helper = new RecognizeHelper();
        // A one-element array serves as the out-parameter that recognizeTime fills or clears.
        TaskTime[] times = new TaskTime[1];

        title.setText("meeting tomorrow at 3pm");
        helper.recognizeTime(context, title, times, null);
        assertEquals("meeting", helper.getCleanTitle(title));
        assertEquals(tomorrowAt(15), times[0].getStartTime());

        title.setText("明天下午3点开会");
        helper.recognizeTime(context, title, times, null);
        assertEquals("开会", helper.getCleanTitle(title));
        assertEquals(tomorrowAt(15), times[0].getStartTime());

        // Once the words are gone, the time they gave is taken away again.
        title.setText("meeting");
        helper.recognizeTime(context, title, times, null);
        assertEquals("meeting", helper.getCleanTitle(title));
        assertNull(times[0]);
    }

    /** An end hour without 上午/下午 follows a start that has moved to the afternoon. */
    @Test
    public void aClockRangeTypedAfterItsStartHourStaysWithinTheAfternoon() {
        Calendar tenAm = Calendar.getInstance();
        tenAm.set(2026, Calendar.MAY, 4, 10, 0, 0);
        tenAm.set(Calendar.MILLISECOND, 0);
        // The reference time is 10:00 on a fixed day. A start hour of 3 is already past at 10
        // o'clock, so it becomes 15:00, five hours later. The end hour 5 follows it into the
        // afternoon and becomes 17:00, seven hours after the reference.
        ChineseDateTimeParser.DateTimeMatch match = ChineseDateTimeParser.parse("3点到5点开会", tenAm.getTimeInMillis(), 0L, false).get(0);
        assertEquals(5 * 3600_000L, match.time - tenAm.getTimeInMillis());
        assertEquals(7 * 3600_000L, match.endTime - tenAm.getTimeInMillis());
    }

    /**
     * The next day at the given hour, with minutes, seconds and milliseconds zeroed, so recognized
     * times compare exactly.
     */
    private static long tomorrowAt(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
