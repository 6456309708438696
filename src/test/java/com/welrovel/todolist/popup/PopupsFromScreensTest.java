package com.welrovel.todolist.popup;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.idle;
import static com.welrovel.todolist.Starters.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.map.PositionTaskActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.dialog.task.TaskInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The popups written for the app show from the screens that open them, reached from MainActivity,
 * and their items reach the screen's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsFromScreensTest {

    /**
     * The home tab's project list switches the project, and its more menu starts batch editing
     * and opens the task map. The map stand-in reports no marker taps: the task card is shown as
     * a marker tap shows it, and its menu turns the task into a note.
     */
    @Test
    public void homeTabPopupsReachTheirListeners() {
        signIn();
        Task task = new Task();
        task.setTitle("Task");
        task.setProject(MyApplication.getInstance().getCurrentProject());
        TaskAddress address = new TaskAddress();
        address.setPoiAddress("Main Street 1");
        task.setAddressId(TaskAddressSync.saveAddress(address));
        task = TaskRepository.findTaskById(TaskRepository.addTask(task));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(tab(main).findViewById(R.id.project_layout));
        RecyclerView projects = popupView(R.id.data_list);
        until("the projects", () -> projects.getChildCount() > 1);
        String current = MyApplication.getInstance().getCurrentProject().getName();
        View other = null;
        for (int i = 0; other == null && i < projects.getChildCount(); i++) {
            TextView name = projects.getChildAt(i).findViewById(R.id.name);
            if (!current.contentEquals(name.getText())) {
                other = projects.getChildAt(i);
            }
        }
        String picked = ((TextView) other.findViewById(R.id.name)).getText().toString();
        click(other.findViewById(R.id.total_layout));
        assertEquals(picked, MyApplication.getInstance().getCurrentProject().getName());

        click(tab(main).findViewById(R.id.btn_more));
        click(popupView(R.id.batch_edit));
        assertTrue("batch editing", main.getBatchEditManager().isEditing());
        main.getBatchEditManager().exitEditMode();

        click(tab(main).findViewById(R.id.btn_more));
        click(popupView(R.id.task_map));
        PositionTaskActivity map = opens(PositionTaskActivity.class);
        TaskInfoDialog.newInstance().setTasks(new ArrayList<>(Arrays.asList(task)))
                .show(map.getSupportFragmentManager(), "taskInfo");
        idle();
        TaskInfoDialog card = (TaskInfoDialog) map.getSupportFragmentManager().findFragmentByTag("taskInfo");
        click(card.getDialog().findViewById(R.id.ic_more));
        click(popupView(R.id.transfer_note_task));
        assertEquals(View.VISIBLE, card.getDialog().findViewById(R.id.task_type).getVisibility());
    }

    /** The task detail's menu gives the task up, and an image's menu shows over the image. */
    @Test
    public void taskDetailPopupsShowOverTheTaskAndItsImage() {
        signIn();
        TaskContent content = new TaskContent();
        content.setContent("[{\"type\":2,\"imageInfoList\":[{\"localPath\":\"/sdcard/photo.png\"}]}]");
        Task task = new Task();
        task.setTitle("Task");
        task.setStartTime(System.currentTimeMillis());
        task.setProject(MyApplication.getInstance().getCurrentProject());
        task.setContentId(TaskContentAction.saveTaskContent(content));
        TaskRepository.addTask(task);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView tasks = tab(main).findViewById(R.id.task_list);
        until("the home list", () -> tasks.getChildCount() > 0);
        View row = null;
        for (int i = 0; (row = row(tasks, "Task")) == null && i < tasks.getAdapter().getItemCount(); i++) {
            tasks.scrollToPosition(i);
            idle();
        }
        click(row.findViewById(R.id.total_layout));
        TaskExpandActivity detail = opens(TaskExpandActivity.class);

        click(detail.findViewById(R.id.ic_more));
        click(popupView(R.id.give_up));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.task_type).getVisibility());

        RecyclerView blocks = detail.findViewById(R.id.content);
        until("the image", () -> blocks.findViewById(R.id.file_more) != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(blocks.findViewById(R.id.file_more));
        assertNotSame("ImageEditPopup is shown", menu,
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        popupView(R.id.delete);
    }

    private static void signIn() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
    }

    /** The view of the tab that MainActivity shows. */
    private static View tab(MainActivity main) {
        return main.currentFragment.getView();
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.task_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The view of the popup window that the screen has just shown, asserting that it shows. */
    private static <T extends View> T popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a popup is showing", popup != null && popup.isShowing());
        T view = popup.getContentView().findViewById(id);
        assertNotNull("popup item", view);
        return view;
    }

    /** Lets the main thread and the app's background work run until {@code done} holds. */
    private static void until(String what, BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(what + " is not shown", done.getAsBoolean());
    }
}
