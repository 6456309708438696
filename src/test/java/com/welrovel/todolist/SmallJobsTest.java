/*
 * Drives the app as a user would, under Robolectric on a 393×851 dp screen. Each test first signs
 * a free user in through Starters, then opens the main screen. From there it taps through panels,
 * popups and nested dialog fragments. Last it checks the stored task, the export count or the
 * shown toast. Each nested dialog is found by its tag in the child fragment manager of the dialog
 * that opened it, and turnTo moves wheel pickers with a tap and lets frames run until they rest.
 */
package com.welrovel.todolist;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.tapShown;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.data.DataExportActivity;
import com.welrovel.todolist.activities.data.DataManagerActivity;
import com.welrovel.todolist.database.action.KeyboardInfoAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.zyyoona7.wheel.WheelView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Small jobs of the add panel, the export filter and the reminder type dialog, each as a user
 * does it from the main screen, on a phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w393dp-h851dp")
public class SmallJobsTest {

    @Test
    public void aTagTickedInTheAddPanelIsStoredOnTheTask() {
        Starters.signIn();
        // The keyboard has been out before, so the add panel knows where to sit.
        KeyboardInfoAction.setKeyboardHeight(800);
        // The tag is created before the panel opens, so the tag popup lists it; the tap on child 0
        // relies on it being the first row.
        long errands = TagActions.getOrCreateTag("Errands").getTagId();
        View home = tab(Starters.openMain());
        // On the home tab a tap on the ball opens the add panel looked up next.
        Starters.tapBall(home.findViewById(R.id.float_ball_layout));
        View panel = home.findViewById(R.id.layout_add_list);
        ((EditText) panel.findViewById(R.id.add_task_title)).setText("Post office");
        tapShown(panel.findViewById(R.id.tag_btn));
        tapShown(((RecyclerView) popupView(R.id.tag_list)).getChildAt(0).findViewById(R.id.total_layout));
        // The tag popup is left through its background view before the panel's add button is
        // tapped.
        tapShown(popupView(R.id.background));
        tapShown(panel.findViewById(R.id.add_btn));
        // getTagList holds tag ids, so exactly the one ticked tag is expected.
        assertEquals(List.of(errands), LitePal.where("title = ?", "Post office").findFirst(Task.class).getTagList());
    }

    @Test
    public void theExportRangePastOneToNextOneTakesYesterdayToTomorrow() {
        Starters.signIn();
        // Five tasks at noon, from two days back to two days ahead (86,400,000 ms a day), so a
        // range from yesterday to tomorrow holds three: days -1, 0 and 1.
        for (int day = -2; day <= 2; day++) {
            addTask("Day " + day, Starters.todayAt(12) + day * 86_400_000L);
        }
        MainActivity main = Starters.openMain();
        // The "my" tab holds the data manager entry tapped next.
        click(main.findViewById(R.id.floating_nav_item_my));
        tapShown(tab(main).findViewById(R.id.data_manager));
        tapShown(opens(DataManagerActivity.class).findViewById(R.id.data_export));
        DataExportActivity export = opens(DataExportActivity.class);
        tapShown(export.findViewById(R.id.date_layout));
        DialogFragment dates = dialog(export.getSupportFragmentManager(), "choice_date");
        tapShown(dates.getDialog().findViewById(R.id.add_time));
        // The range dialog is a child of the date choice dialog, so it sits in that dialog's child
        // fragment manager.
        Dialog add = dialog(dates.getChildFragmentManager(), "add_time").getDialog();
        tapShown(add.findViewById(R.id.day_distance));
        // "Past" 1 and "Next" 1 give one day before today and one after.
        turnTo(add.findViewById(R.id.before_title_picker), "Past");
        turnTo(add.findViewById(R.id.before_day_picker), 1);
        turnTo(add.findViewById(R.id.after_title_picker), "Next");
        turnTo(add.findViewById(R.id.after_day_picker), 1);
        tapShown(add.findViewById(R.id.confirm));
        tapShown(dates.getDialog().findViewById(R.id.confirm));
        TextView count = export.findViewById(R.id.task_num_info);
        // The count may come from background work, so it is polled rather than read once.
        until("yesterday to tomorrow", () -> "3 tasks".contentEquals(count.getText()));
    }

    @Test
    public void aBadEmailAddressReadsAsOne() {
        Starters.signIn();
        long taskId = addTask("Call the plumber", System.currentTimeMillis());
        // A reminder an hour ahead (3,600,000 ms) gives the time dialog a notice whose type row
        // can be opened.
        TaskCloudSync.addOrUpdateFixedNotice(taskId, System.currentTimeMillis() + 3_600_000L, "");
        TaskExpandActivity detail = Starters.openTask(Starters.openMain(), "Call the plumber");
        tapShown(detail.findViewById(R.id.time_layout));
        DialogFragment time = dialog(detail.getSupportFragmentManager(), "choiceTime");
        tapShown(time.getDialog().findViewById(R.id.notice_type_layout));
        DialogFragment type = dialog(time.getChildFragmentManager(), "notice_type");
        tapShown(type.getDialog().findViewById(R.id.change_email));
        Dialog edit = dialog(type.getChildFragmentManager(), "edit_name").getDialog();
        ((EditText) edit.findViewById(R.id.input_text)).setText("plumber.example.com");
        tapShown(edit.findViewById(R.id.confirm_btn));
        // The toast's text is read from the message view of its layout.
        assertEquals("Not a valid email address",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Returns the id that TaskRepository gives the new task, which is saved in the current
     * project.
     */
    private static long addTask(String title, long startTime) {
        Task task = new Task();
        task.setTitle(title);
        task.setStartTime(startTime);
        task.setProject(MyApplication.getInstance().getCurrentProject());
        return TaskRepository.addTask(task);
    }

    /**
     * The dialog that the screen or dialog of {@code fragments} shows under {@code tag}.
     */
    private static DialogFragment dialog(FragmentManager fragments, String tag) {
        // Null when the manager holds no fragment under the tag.
        return (DialogFragment) fragments.findFragmentByTag(tag);
    }

    /**
     * Turns a wheel picker to {@code item} with a tap on its row above or below the middle (the
     * drum shows 8 rows over half its turn), and lets frames run until the wheel rests.
     */
    private static void turnTo(View picker, Object item) {
        // The picker layout holds its WheelView as the first child.
        WheelView<?> wheel = (WheelView<?>) ((ViewGroup) picker).getChildAt(0);
        // Signed row count from the selected item: negative means above the middle, positive
        // below.
        int rows = wheel.getData().indexOf(item) - wheel.getSelectedItemPosition();
        // Each row off the middle lies height·π/16 from it; for a 400 px wheel and an item two
        // rows down, y = 200 + 2·400·π/16 ≈ 357 px.
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() * (float) Math.PI / 16;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and point make a tap, not a drag or fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        Bitmap frame = Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888);
        // Five steps of 300 ms of looper time, each followed by a draw of the picker, give the
        // wheel 1.5 s of frames to come to rest.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            picker.draw(new Canvas(frame));
        }
        // Fails when the tap landed on another row than the one wanted.
        assertEquals(item, wheel.getSelectedItemData());
    }
}
