package com.welrovel.todolist.manager.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;

import com.welrovel.todolist.entity.TaskTime;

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
        // One slot that recognizeTime fills with the found time, or clears.
        TaskTime[] times = new TaskTime[1];

        title.setText("meeting tomorrow at 3pm");
        helper.recognizeTime(context, title, times, null);
        assertEquals("meeting", helper.getCleanTitle(title));
        assertEquals(tomorrowAt(15), times[0].getStartTime());

        title.setText("明天下午3点开会");
        // The same array is reused, so each check sees what this call set.
        helper.recognizeTime(context, title, times, null);
        assertEquals("开会", helper.getCleanTitle(title));
        assertEquals(tomorrowAt(15), times[0].getStartTime());

        // Once the words are gone, the time they gave is taken away again.
        title.setText("meeting");
        helper.recognizeTime(context, title, times, null);
        assertEquals("meeting", helper.getCleanTitle(title));
        // With no time words left, the slot is set back to null.
        assertNull(times[0]);
    }

    /**
     * Local time, e.g. 15 gives tomorrow at 15:00:00.000.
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
