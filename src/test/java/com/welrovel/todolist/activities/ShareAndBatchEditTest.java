/*
 * Drives the share and batch edit flows through the real screens under Robolectric. Each test
 * seeds tasks with addTask, opens the main screen through Starters, taps through menus and popups,
 * and then checks what the app hands to the system. A shared picture is checked by reading back
 * the JPEG the app writes under AppConfig.filesDir and comparing its height with the view it was
 * drawn from. chooser reads started activities from the application shadow's queue and consumes
 * them in start order. shown and row find views by visibility or title, because the main screen's
 * tabs keep hidden views with the same ids.
 */
package com.welrovel.todolist.activities;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.share.TaskInfoShareActivity;
import com.welrovel.todolist.activities.share.TaskListShareActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.CommonTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import config.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;

/**
 * A task and the home list shared as a picture, and the home tab's batch edit.
 * <p>
 * Native graphics: in Robolectric's legacy graphics Bitmap.createBitmap(bitmap) hands back the
 * view's drawing cache itself, which the view then recycles; on Android it is a copy.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndBatchEditTest {

    @Test
    public void taskSharesAsAnImage() throws Exception {
        // Sign in comes first, because addTask asks the application for its default project.
        Starters.signIn();
        addTask("Buy milk");
        TaskExpandActivity expand = Starters.openTask(Starters.openMain(), "Buy milk");
        click(expand.findViewById(R.id.ic_more));
        click(popupView(R.id.share));
        TaskInfoShareActivity share = opens(TaskInfoShareActivity.class);
        click(share.findViewById(R.id.type_image));
        // Advances the paused main looper by 200 ms, so that work posted by the image switch has
        // run before the card and the file are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View card = share.findViewById(R.id.share_image);
        assertEquals("Buy milk", ((TextView) card.findViewById(R.id.task_title)).getText().toString());
        // sharedImage taps share, so the file exists from here on. The next line ties the written
        // picture to the card's laid-out height.
        assertEquals("task_share.jpg", sharedImage(share).getLastPathSegment());
        // Comparing heights shows that the whole card went into the file. A file that cannot be
        // decoded gives a null bitmap and fails here.
        assertEquals(card.getHeight(), decode(AppConfig.filesDir + "/task_share.jpg").getHeight());
    }

    @Test
    public void listSharesAsAnImage() throws Exception {
        Starters.signIn();
        addTask("Buy milk");
        addTask("Call mum");
        View home = Starters.tab(Starters.openMain());
        RecyclerView list = home.findViewById(R.id.task_list);
        // The home list fills in the background, so the test polls until rows are attached before
        // it opens the menu.
        until("the home list", () -> list.getChildCount() > 0);
        click(home.findViewById(R.id.btn_more));
        click(popupView(R.id.share));
        TaskListShareActivity share = opens(TaskListShareActivity.class);
        click(share.findViewById(R.id.type_image));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView picture = share.findViewById(R.id.data_list);
        // row throws when a title is missing, so these two calls are the assertions that both
        // tasks appear in the picture list.
        row(picture, "Buy milk");
        row(picture, "Call mum");
        assertEquals("task_share.jpg", sharedImage(share).getLastPathSegment());
        Bitmap image = decode(AppConfig.filesDir + "/task_share.jpg");
        // The list share writes the same file name as the task share, so this reads the list
        // picture only because sharedImage has just run.
        assertEquals(picture.getHeight(), image.getHeight());
        // White behind dark text: the first corner is white, and some pixel is dark.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // With the stride equal to the width, rows are packed back to back, so pixel (x, y) sits
        // at y * width + x and pixels[0] is the top left corner.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // Each channel must be above 240 of 255 to count as white, which leaves room for the lossy
        // rounding of JPEG.
        assertTrue("a white ground", Color.red(pixels[0]) > 240 && Color.green(pixels[0]) > 240 && Color.blue(pixels[0]) > 240);
        // Summed channels under 200 of a possible 765 mark a dark pixel, and one such pixel
        // anywhere is enough.
        assertTrue("dark text", Arrays.stream(pixels).anyMatch(pixel -> Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 200));
    }

    @Test
    public void batchEditSelectsExportsAndDeletesTwoTasksAlsoAfterOtherTabs() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(7);
        Task milk = addTask("Buy milk");
        Task mum = addTask("Call mum");
        MainActivity main = Starters.openMain();
        View home = Starters.tab(main);
        RecyclerView list = home.findViewById(R.id.task_list);
        until("the home list", () -> list.getChildCount() > 0);
        batchEdit(home);
        // shown picks the visible copy, because the tabs hold hidden views with the same ids.
        assertEquals("Select all", ((TextView) shown(main, R.id.choice_all)).getText().toString());
        click(shown(main, R.id.choice_all));
        // Select all over the two seeded tasks must give the app's batch_edit_num text formatted
        // with 2.
        assertEquals(main.getString(R.string.batch_edit_num, 2), ((TextView) shown(main, R.id.choice_num)).getText().toString());
        click(shown(main, R.id.more));
        click(popupView(R.id.export));
        // The export starts a chooser whose wrapped intent carries the spreadsheet MIME type.
        assertEquals("application/vnd.ms-excel", chooser().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        // Closing leaves batch edit, so the second round starts with nothing selected.
        click(shown(main, R.id.close_layout));

        // The test shows two other tabs and then returns to home. The home and list views found
        // earlier are reused, so batch edit must still work on them after the switch.
        click(main.findViewById(R.id.floating_nav_item_calendar));
        click(main.findViewById(R.id.floating_nav_item_task_view));
        click(main.findViewById(R.id.floating_nav_item_main));
        batchEdit(home);
        // In batch mode a tap on a row's total_layout selects it, so two taps must reach the same
        // count that Select all gave.
        click(row(list, "Buy milk").findViewById(R.id.total_layout));
        click(row(list, "Call mum").findViewById(R.id.total_layout));
        assertEquals(main.getString(R.string.batch_edit_num, 2), ((TextView) shown(main, R.id.choice_num)).getText().toString());
        click(shown(main, R.id.delete));
        // The delete confirmation is a fragment tagged tip on the activity's fragment manager.
        CommonTipDialog tip = (CommonTipDialog) main.getSupportFragmentManager().findFragmentByTag("tip");
        click(tip.getView().findViewById(R.id.confirm_btn));
        // The deleted tasks are still found by id, with their delete flag set, so deleting marks
        // rows rather than removing them.
        assertTrue(TaskRepository.findTaskById(milk.getTaskId()).isDataDelete());
        assertTrue(TaskRepository.findTaskById(mum.getTaskId()).isDataDelete());
    }

    /**
     * More -> Batch edit on the home tab.
     */
    private static void batchEdit(View home) {
        click(home.findViewById(R.id.btn_more));
        click(popupView(R.id.batch_edit));
    }

    /**
     * Taps the share screen's share button and returns the picture that it hands on.
     */
    private static Uri sharedImage(Activity share) {
        click(share.findViewById(R.id.share_btn));
        // chooser skips intents started earlier, so screens opened before the share do not count.
        Intent send = chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * The share chooser that the app starts (after the screens that it started before).
     */
    private static Intent chooser() {
        // The one-element array lets the lambda store what it finds, because a lambda cannot
        // assign a local variable.
        Intent[] chooser = new Intent[1];
        until("the share chooser", () -> {
            // Each poll drains the started-activity queue until a chooser turns up. Intents that
            // are not choosers are consumed and dropped, so a later call starts after them. When
            // the queue is empty the loop stops and until tries again.
            for (Intent next; chooser[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                chooser[0] = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null;
            }
            return chooser[0] != null;
        });
        return chooser[0];
    }

    private static Bitmap decode(String path) throws Exception {
        // Reads the whole file at once. decodeByteArray returns null for bytes it cannot decode,
        // so a caller then fails at getHeight.
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The view with this id that the screen shows (the main screen's tabs hold hidden copies).
     */
    private static View shown(Activity screen, int id) {
        // Breadth-first from the decor view, so the first visible match in level order wins.
        // isShown also requires every ancestor to be visible.
        ArrayDeque<View> views = new ArrayDeque<>(Collections.singletonList(screen.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view.getId() == id && view.isShown()) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        // The error names the id by its resource entry name, for example choice_all.
        throw new AssertionError(screen.getResources().getResourceEntryName(id) + " is not shown");
    }

    private static View row(RecyclerView list, String title) {
        // Looks only at attached children, so a row scrolled out of the list is not found. The
        // first row whose task_title text equals the title wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.task_title);
            // contentEquals compares against the CharSequence directly, and rows without a
            // task_title are skipped.
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " is not in the list");
    }

    private static Task addTask(String title) {
        Task task = new Task();
        task.setTitle(title);
        // Files the task in the default project and returns the same object; the tests later look
        // it up by getTaskId.
        task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
        TaskRepository.addTask(task);
        return task;
    }
}
