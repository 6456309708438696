/*
 * Drives the app's own popups from the screens that show them in Robolectric: each test signs in,
 * stores a task through the repositories, opens the screen from MainActivity, clicks the button
 * that shows a popup, then looks up an item inside that popup with popupView and clicks it. The
 * result is read back from app state (the current project, batch editing) or from the screen (a
 * type label becoming visible). A popup has to be showing before popupView can find its item, so
 * every lookup follows the click on its anchor.
 */
package com.welrovel.todolist.popup;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.idle;
import static com.welrovel.todolist.Starters.openMain;
import static com.welrovel.todolist.Starters.openTask;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.signIn;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.map.PositionTaskActivity;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.dialog.task.TaskInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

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
        // Signing in comes first, because the task and the project list both read the current
        // project.
        signIn();
        Task task = new Task();
        task.setTitle("Task");
        task.setProject(MyApplication.getInstance().getCurrentProject());
        TaskAddress address = new TaskAddress();
        address.setPoiAddress("Main Street 1");
        // The address is saved on its own first, since the task keeps only the returned id.
        task.setAddressId(TaskAddressSync.saveAddress(address));
        // addTask returns the new id; reading the task back by that id gives the stored task that
        // the card is handed below.
        task = TaskRepository.findTaskById(TaskRepository.addTask(task));
        MainActivity main = openMain();
        click(tab(main).findViewById(R.id.project_layout));
        RecyclerView projects = popupView(R.id.data_list);
        // Two rows are needed so that there is a project other than the current one to switch to;
        // until waits for the list to lay its rows out.
        until("the projects", () -> projects.getChildCount() > 1);
        String current = MyApplication.getInstance().getCurrentProject().getName();
        View other = null;
        // The loop stops at the first row whose name differs from the current project's name; if
        // every row matched, other would stay null.
        for (int i = 0; other == null && i < projects.getChildCount(); i++) {
            TextView name = projects.getChildAt(i).findViewById(R.id.name);
            if (!current.contentEquals(name.getText())) {
                other = projects.getChildAt(i);
            }
        }
        String picked = ((TextView) other.findViewById(R.id.name)).getText().toString();
        // The click goes to the row's total_layout, and the current project is expected to become
        // the picked row's project.
        click(other.findViewById(R.id.total_layout));
        assertEquals(picked, MyApplication.getInstance().getCurrentProject().getName());

        click(tab(main).findViewById(R.id.btn_more));
        click(popupView(R.id.batch_edit));
        assertTrue("batch editing", main.getBatchEditManager().isEditing());
        // Edit mode is left before the same more button opens its second popup.
        main.getBatchEditManager().exitEditMode();

        click(tab(main).findViewById(R.id.btn_more));
        click(popupView(R.id.task_map));
        PositionTaskActivity map = opens(PositionTaskActivity.class);
        // The card is shown directly with the stored task, under the tag that is looked up after
        // idle.
        TaskInfoDialog.newInstance().setTasks(new ArrayList<>(Arrays.asList(task)))
                .show(map.getSupportFragmentManager(), "taskInfo");
        // idle runs the pending fragment transaction, so findFragmentByTag can find the card.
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
        // Stored content with one block holding an image entry, so the detail's content list draws
        // an image row with its file_more button.
        content.setContent("[{\"type\":2,\"imageInfoList\":[{\"localPath\":\"/sdcard/photo.png\"}]}]");
        Task task = new Task();
        task.setTitle("Task");
        task.setStartTime(System.currentTimeMillis());
        task.setProject(MyApplication.getInstance().getCurrentProject());
        task.setContentId(TaskContentAction.saveTaskContent(content));
        TaskRepository.addTask(task);
        TaskExpandActivity detail = openTask(openMain(), "Task");

        click(detail.findViewById(R.id.ic_more));
        click(popupView(R.id.give_up));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.task_type).getVisibility());

        RecyclerView blocks = detail.findViewById(R.id.content);
        until("the image", () -> blocks.findViewById(R.id.file_more) != null);
        // The latest popup is noted before the click, so the assertion can tell a newly shown
        // popup from the task menu shown earlier.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(blocks.findViewById(R.id.file_more));
        assertNotSame("ImageEditPopup is shown", menu,
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Finding the delete item inside the latest popup ties it to the image menu's layout.
        popupView(R.id.delete);
    }
}
