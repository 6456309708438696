package com.welrovel.todolist.fragment;

import static com.welrovel.todolist.Starters.fingerTap;
import static com.welrovel.todolist.Starters.openMain;
import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.row;
import static com.welrovel.todolist.Starters.signIn;
import static com.welrovel.todolist.Starters.signedInMain;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.tapShown;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home list shows the rows that its background reload hands to the main thread, also when a
 * sync is asked for before the main thread has taken them. Its view-mode menu names each mode in
 * its row, a tap on the word Board shows the board, and a picked timeline lists the tasks and is
 * ticked when the menu opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListAfterSyncTest {

    @Test
    public void taskFromTheCloudIsListedWhenTheUserPullsToRefresh() throws InterruptedException {
        MainActivity main = signedInMain();
        HomeFragment home = (HomeFragment) main.currentFragment;
        RecyclerView tasks = home.getView().findViewById(R.id.task_list);
        until("the home list", () -> tasks.getAdapter().getItemCount() > 0);
        // The screen's delayed work (its guide tips) runs first, so none of it is waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The sync merges a task from the cloud, and the home list reloads in the background.
        Task task = new Task();
        task.setTaskId(4711L);
        task.setTitle("Buy milk");
        task.setProjectId(MyApplication.getInstance().getCurrentProject().getProjectId());
        task.setUpdateTime(System.currentTimeMillis());
        TaskRepository.mergeRemoteTasks(Collections.singletonList(task));
        for (int i = 0; i < 500 && !reloadQueued(); i++) {
            Thread.sleep(10);
        }
        assertTrue("the reload hands its rows to the main thread", reloadQueued());
        Thread.sleep(200);
        // The user pulls the list down before the main thread has taken them.
        home.syncData();

        until("Buy milk in the home list", () -> {
            for (int i = 0; i < tasks.getChildCount(); i++) {
                TextView title = tasks.getChildAt(i).findViewById(R.id.task_title);
                if (title != null && "Buy milk".contentEquals(title.getText())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void tapOnTheWordBoardInTheViewModeMenuShowsTheBoard() {
        MainActivity main = signedInMain();
        tapShown(tab(main).findViewById(R.id.btn_more));
        tapShown(popupView(R.id.view_mode));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();

        // Each row of the view-mode menu shows its word beside its tick.
        int[][] rows = {{R.id.mode_list, R.string.list}, {R.id.mode_board, R.string.board},
                {R.id.mode_timeline, R.string.timeline}};
        View board = null;
        for (int[] row : rows) {
            String word = main.getString(row[1]);
            ArrayList<View> found = new ArrayList<>();
            popupView(row[0]).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(word + " in its row", 1, found.size());
            View shown = found.get(0);
            until(word, () -> shown.isShown() && shown.getWidth() > 0);
            assertEquals(word, ((TextView) shown).getText().toString());
            if (row[0] == R.id.mode_board) {
                board = shown;
            }
        }

        // A finger taps the word Board; the row around it takes the tap.
        fingerTap(popup.getContentView().getRootView(), board);

        until("the board", () -> tab(main).findViewById(R.id.board_layout).isShown());
        assertFalse("the list is hidden", tab(main).findViewById(R.id.task_list).isShown());
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void timelinePickedInTheViewModeMenuShowsTheTasksAndIsTickedWhenTheMenuOpensAgain() {
        signIn();
        Task task = new Task();
        task.setTitle("Pack bags");
        task.setStartTime(System.currentTimeMillis());
        task.setProjectId(MyApplication.getInstance().getCurrentProject().getProjectId());
        TaskRepository.addTask(task);
        MainActivity main = openMain();
        tapShown(tab(main).findViewById(R.id.btn_more));
        tapShown(popupView(R.id.view_mode));
        tapShown(popupView(R.id.mode_timeline));

        RecyclerView tasks = tab(main).findViewById(R.id.task_list);
        until("Pack bags in the timeline", () -> tasks.isShown() && row(tasks, "Pack bags") != null);

        tapShown(tab(main).findViewById(R.id.btn_more));
        tapShown(popupView(R.id.view_mode));
        assertTrue("the timeline is ticked", popupView(R.id.mode_timeline_tick).isShown());
        assertFalse("the list is not ticked", popupView(R.id.mode_list_tick).isShown());
    }

    /** Whether the main thread has a home tab's work waiting, as a reload hands it over. */
    private static boolean reloadQueued() {
        StringBuilder queue = new StringBuilder();
        Looper.getMainLooper().dump(queue::append, "");
        return queue.toString().contains(HomeFragment.class.getName());
    }
}
