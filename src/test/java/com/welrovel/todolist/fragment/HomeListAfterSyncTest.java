package com.welrovel.todolist.fragment;

import static com.welrovel.todolist.Starters.signedInMain;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home list shows the rows that its background reload hands to the main thread, also when a
 * sync is asked for before the main thread has taken them.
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

    /** Whether the main thread has a home tab's work waiting, as a reload hands it over. */
    private static boolean reloadQueued() {
        StringBuilder queue = new StringBuilder();
        Looper.getMainLooper().dump(queue::append, "");
        return queue.toString().contains(HomeFragment.class.getName());
    }
}
