/*
 * Robolectric tests of the calendar tab under a Chinese locale. The first test switches the tab to
 * month mode and works out where the 15th sits in the month pager, in coordinates local to the
 * quick-add ball's layout. It then replays a finger drag from the ball to that point, fills in the
 * add panel that appears and checks that the stored task starts on the 15th. The second test finds
 * the stickers tip with its text, closes it, and checks that it stays hidden after newProcess and
 * a fresh main screen.
 */
package com.welrovel.todolist.fragment.calendar;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.tapShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthViewPager;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.database.action.KeyboardInfoAction;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.FloatBallView;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The calendar tab's quick-add ball dropped on a day of the month, and the stickers tip. The app
 * runs in Chinese: in English it never shows the tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class CalendarBallAndTipTest {

    @Test
    public void theBallDroppedOnADayOfTheMonthAddsATaskOnThatDay() {
        Starters.signIn();
        SignedIn.asMember(7);
        // The keyboard has been out before, so the add panel knows where to sit.
        KeyboardInfoAction.setKeyboardHeight(800);
        MainActivity main = Starters.openMain();
        click(main.findViewById(R.id.floating_nav_item_calendar));
        tapShown(tab(main).findViewById(R.id.calendar_mode));
        tapShown(Starters.popupView(R.id.calendar_month));
        View calendar = tab(main);
        MonthViewPager months = ((CalendarView) calendar.findViewById(R.id.calendarView)).getMonthViewPager();
        // The month pager's size is needed for the coordinates below, so the test waits until it
        // is laid out with a nonzero height.
        Starters.until("the month", () -> months.isShown() && months.getHeight() > 0);
        // The weeks start on Sunday: the 15th stands in the third row, under the 1st.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Zero-based column of the 1st, with Sunday as column 0. If the 1st is a Wednesday
        // (DAY_OF_WEEK 4), the column is 3. The 15th is exactly 14 days later, so it has the same
        // column two rows down.
        int column = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        day.set(Calendar.DAY_OF_MONTH, 15);
        FloatBallView floatBall = calendar.findViewById(R.id.float_ball_layout);
        int[] month = new int[2];
        int[] ball = new int[2];
        months.getLocationInWindow(month);
        // Window positions of the pager and of the ball's layout. Their difference turns a point
        // in the pager into the ball layout's own coordinates, which is what dispatchTouchEvent on
        // that layout expects.
        floatBall.floatLayout.getLocationInWindow(ball);
        // Horizontal centre of the day's column. With a pager 700 wide at the ball's left edge and
        // column 3, this is 700 × 3.5 / 7 = 350.
        float dayX = month[0] - ball[0] + months.getWidth() * (column + 0.5f) / 7;
        // Vertical centre of the third of six rows. With a pager 600 high at the ball's top, this
        // is 600 × 2.5 / 6 = 250.
        float dayY = month[1] - ball[1] + months.getHeight() * 2.5f / 6;
        // The finger carries the ball over the month onto the 15th and lets go there.
        View add = floatBall.getTransformationLayout();
        // The drag starts at the centre of the add view: its position in its parent plus half its
        // width and height.
        float x = add.getX() + add.getWidth() / 2f;
        float y = add.getY() + add.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Seven events 20 ms apart. Event 0 is DOWN at the start point. Events 1 to 5 are MOVEs at
        // 0.2, 0.4, 0.6, 0.8 and 1.0 of the way. Event 6 is UP, and since min(6, 5) / 5 = 1 it
        // lands on the day. Idling after each event lets the view run whatever it posts in
        // between.
        for (int i = 0; i <= 6; i++) {
            float part = Math.min(i, 5) / 5f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            floatBall.floatLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, action,
                    x + (dayX - x) * part, y + (dayY - y) * part, 0));
            Starters.idle();
        }
        View panel = calendar.findViewById(R.id.layout_add_list);
        ((EditText) panel.findViewById(R.id.add_task_title)).setText("Pack bag");
        tapShown(panel.findViewById(R.id.add_btn));
        Task task = LitePal.where("title = ?", "Pack bag").findFirst(Task.class);
        // day still carries the current time of day, so both sides are compared through
        // getDayStart, the start of the 15th.
        assertEquals(DateUtils.getDayStart(day.getTimeInMillis()), task.getStartTime());
    }

    @Test
    public void theStickersTipShowsItsWordsAndCloseHidesItForGood() {
        MainActivity main = Starters.signedInMain();
        click(main.findViewById(R.id.floating_nav_item_calendar));
        View tip = tab(main).findViewById(R.id.calendar_sticker_tip_layout);
        Starters.until("the stickers tip", () -> tip.isShown() && tip.getHeight() > 0);
        ArrayList<View> words = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the tip string, ignoring case.
        // Exactly one shown match is required.
        tip.findViewsWithText(words, main.getString(R.string.calendar_sticker_tip), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the tip's words", words.size() == 1 && words.get(0).isShown());
        tapShown(tab(main).findViewById(R.id.sticker_close));
        assertFalse("the tip after Close", tip.isShown());
        // The close button must hide along with the tip.
        assertFalse("Close after Close", tab(main).findViewById(R.id.sticker_close).isShown());

        // The app is started again: the tip stays closed.
        Starters.newProcess();
        MainActivity again = Starters.openMain();
        click(again.findViewById(R.id.floating_nav_item_calendar));
        // Waits for the mode button rather than the tip, since a tip that stays hidden gives
        // nothing to wait for.
        Starters.until("the calendar tab", () -> tab(again).findViewById(R.id.calendar_mode).isShown());
        assertFalse("the tip after a restart", tab(again).findViewById(R.id.calendar_sticker_tip_layout).isShown());
    }
}
