/*
 * Robolectric tests that open real screens on data saved through the repository classes, then
 * check the rows that the app's adapters put on them. Each test stores the agreement flag and
 * signs in as free user 7 before building MainActivity. One test checks the home list's titles and
 * picks an icon in the project editor. Another runs a focus countdown to its end. A third moves a
 * block of tasks within itself, and the last two let a picture's download or upload fail. The
 * dialog helper finds a shown DialogFragment by its tag in a given manager.
 */
package com.welrovel.todolist.adapter;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.idle;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.adapter.absorbed.AbsorbedCompleteTaskAdapter;
import com.welrovel.todolist.adapter.task.TaskListAdapter5;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.TypeIconSync;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TypeIcon;
import com.welrovel.todolist.view.AdCircleProgress;

import config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's adapters show the rows they are given on the screens that use them: the home tab's
 * task list and the project editor's icons, and the tasks bound to a focus countdown at its end.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersInScreensTest {

    @Test
    public void homeListsTasksAndProjectEditorListsIcons() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        // The signed-in user's current project; every task below is saved into it.
        long inbox = MyApplication.getInstance().getCurrentProject().getProjectId();
        // A set, so the comparison with the listed titles ignores order.
        Set<String> titles = new HashSet<>();
        for (String title : new String[]{"Buy milk", "Call Anna", "Water plants"}) {
            Task task = new Task();
            task.setTitle(title);
            task.setProjectId(inbox);
            TaskRepository.addTask(task);
            titles.add(title);
        }
        List<TypeIcon> icons = new ArrayList<>();
        for (String code : new String[]{"book", "star", "home", "work"}) {
            TypeIcon icon = new TypeIcon();
            icon.setCode(code);
            icon.setUrl("http://127.0.0.1:9/icons/" + code + ".png");
            icons.add(icon);
        }
        // The saved icons are what the editor's icon dialog later lists.
        TypeIconSync.saveTypeIcons(icons, null);
        // visible() attaches the window, so views are laid out and isShown can be true.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();

        RecyclerView taskList = main.findViewById(R.id.task_list);
        assertTrue(taskList.getAdapter() instanceof TaskListAdapter5);
        // The list loads in the background.
        until("the home list", () -> taskList.getChildCount() > 0);
        Set<String> listed = new HashSet<>();
        // The data mixes Task items with other kinds of rows; only tasks are counted.
        for (Object item : ((TaskListAdapter5) taskList.getAdapter()).getData()) {
            if (item instanceof Task) {
                listed.add(((Task) item).getTitle());
            }
        }
        // Set equality: every saved title is listed and nothing else, whatever the order.
        assertEquals(titles, listed);
        // The list shows its rows from the top, as many as its height takes.
        TextView firstTitle = null;
        // Rows without a task_title view give null, so the loop stops at the first row that has
        // one.
        for (int i = 0; i < taskList.getChildCount() && firstTitle == null; i++) {
            firstTitle = taskList.getChildAt(i).findViewById(R.id.task_title);
        }
        assertTrue("a task row shown", firstTitle != null && firstTitle.isShown() && firstTitle.isLaidOut());
        assertTrue(titles.contains(firstTitle.getText().toString()));

        click(main.findViewById(R.id.project_layout));
        PopupWindow projects = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(projects.isShowing());
        click(projects.getContentView().findViewById(R.id.edit_project));
        // The project editor opens as the DialogFragment tagged editProject.
        DialogFragment editor = dialog(main.getSupportFragmentManager(), "editProject");
        click(editor.getDialog().findViewById(R.id.icon_layout));
        Dialog iconDialog = dialog(editor.getChildFragmentManager(), "choiceIcon").getDialog();
        RecyclerView iconList = iconDialog.findViewById(R.id.icon_list);
        assertTrue(iconList.getAdapter() instanceof ProjectIconAdapter);
        // Four icons were saved, so the adapter has four items.
        assertEquals(4, iconList.getAdapter().getItemCount());
        assertTrue("icons shown", iconList.getChildCount() > 0 && iconList.getChildAt(0).isShown());
        // The pick at position 1 is checked later as icons.get(1)'s URL, so the adapter is
        // expected to keep the saved order.
        click(iconList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.total_layout));
        // Choosing an icon closes the icon dialog.
        assertFalse(iconDialog.isShowing());

        click(editor.getDialog().findViewById(R.id.project_progress_layout));
        Dialog progress = dialog(editor.getChildFragmentManager(), "setProgress").getDialog();
        // Automatic progress is chosen and confirmed, which returns to the editor.
        click(progress.findViewById(R.id.auto_set_layout));
        click(progress.findViewById(R.id.confirm_btn));
        click(editor.getDialog().findViewById(R.id.btn_complete));
        // Completing the editor stores the picked icon's URL on the current project.
        assertEquals(icons.get(1).getUrl(), MyApplication.getInstance().getCurrentProject().getIconUrl());
        View ring = main.findViewById(R.id.project_progress);
        assertTrue(ring instanceof AdCircleProgress);
        assertTrue("progress ring shown", ring.isShown() && ring.isLaidOut());
    }

    @Test
    public void focusEndListsTheBoundTasks() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        Task task = new Task();
        task.setTitle("Write report");
        // The start time is set to now for the one task.
        task.setStartTime(System.currentTimeMillis());
        task.setProjectId(MyApplication.getInstance().getCurrentProject().getProjectId());
        TaskRepository.addTask(task);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        click(main.findViewById(R.id.floating_nav_item_statistics));
        ViewPager pager = main.findViewById(R.id.statistics_pager);
        // The pager's first child is the focus page, whose bind and countdown controls are used
        // below.
        View focus = pager.getChildAt(0);
        click(focus.findViewById(R.id.bind_layout));
        Dialog choice = dialog(main.getSupportFragmentManager(), "linkTask").getDialog();
        // Choose-all binds every task, and only one exists.
        click(choice.findViewById(R.id.choice_all));
        click(choice.findViewById(R.id.confirm_btn));
        // A countdown of the default five minutes, run to its end.
        click(focus.findViewById(R.id.count_down));
        click(focus.findViewById(R.id.start_btn));
        // Advancing the main looper six minutes moves past the five-minute countdown and runs its
        // timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        // The app then asks which of the bound tasks were finished.
        Dialog complete = dialog(main.getSupportFragmentManager(), "absorbed_complete").getDialog();
        RecyclerView tasks = complete.findViewById(R.id.task_list);
        assertTrue(tasks.getAdapter() instanceof AbsorbedCompleteTaskAdapter);
        // One bound task gives exactly one row.
        assertEquals(1, tasks.getAdapter().getItemCount());
        View row = tasks.findViewHolderForAdapterPosition(0).itemView;
        assertTrue("task row shown", row.isShown() && row.isLaidOut());
        assertEquals("Write report", ((TextView) row.findViewById(R.id.task_title)).getText().toString());
    }

    @Test
    public void homeListMovesABlockDownWithinItselfKeepingEachTaskOnce() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        long inbox = MyApplication.getInstance().getCurrentProject().getProjectId();
        for (String title : new String[]{"One", "Two", "Three", "Four"}) {
            Task task = new Task();
            task.setTitle(title);
            task.setProjectId(inbox);
            TaskRepository.addTask(task);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        RecyclerView taskList = main.findViewById(R.id.task_list);
        until("the home list", () -> taskList.getChildCount() > 0);
        TaskListAdapter5 adapter = (TaskListAdapter5) taskList.getAdapter();
        // Rows before the first Task are other kinds of items; if there were no task, get would
        // throw when first passes the end.
        int first = 0;
        while (!(adapter.getData().get(first) instanceof Task)) {
            first++;
        }
        // A copy of the data taken before the move, so the comparison does not see the same list
        // that moveTasks changes.
        List<Object> before = new ArrayList<>(adapter.getData());
        List<Task> block = new ArrayList<>();
        // Takes three consecutive tasks starting at first; four were saved, so there are enough.
        for (int i = first; i < first + 3; i++) {
            block.add((Task) before.get(i));
        }
        // Three selected rows moved down by one row: the target lies inside the block itself.
        adapter.moveTasks(block, first, first + 1);
        // Moving a block onto a place inside itself must leave the order unchanged, with each task
        // still present exactly once.
        assertEquals(before, adapter.getData());
    }

    /**
     * A task synced from another device shows a picture that this one lacks and cannot fetch (the
     * storage is out of reach here): opening the task tries it once, and the row is not redrawn
     * over and over.
     */
    @Test
    public void aPictureThatFailsToDownloadLeavesItsRowAtRest() throws InterruptedException {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        Task task = new Task();
        task.setTitle("Photo");
        task.setProjectId(MyApplication.getInstance().getCurrentProject().getProjectId());
        // The cache file is never written, so this device has no copy of the picture.
        File picture = new File(MyApplication.getInstance().getCacheDir(), "photo.png");
        TaskContent content = new TaskContent();
        // The content holds one type 2 item with both a local and a remote path, the shape a
        // synced picture has here.
        content.setContent("[{\"type\":2,\"imageInfoList\":[{\"localPath\":\"" + picture.getPath()
                + "\",\"remotePath\":\"7/1700000000000photo.png\"}]}]");
        // The saved content's id links it to the task.
        task.setContentId(TaskContentAction.saveTaskContent(content));
        TaskRepository.addTask(task);
        RecyclerView rows = Starters.openTask(Starters.openMain(), "Photo").findViewById(R.id.content);
        // A one-element array, so the anonymous observer can change the count.
        int[] redraws = {0};
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Counts every range-changed notice; any redraw of a row through the adapter shows
                // up here.
                redraws[0]++;
            }
        });
        // Five seconds, in which the one try fails.
        for (int i = 0; i < 500; i++) {
            // Idling the main looper and sleeping in turn lets both the background attempt and its
            // main-thread replies run: 500 rounds of 10 ms give five seconds of each.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Not one change notice in that time.
        assertEquals(0, redraws[0]);
        // After the failure the download button is left visible.
        assertEquals("the download button, to try again", View.VISIBLE, rows.findViewById(R.id.file_download).getVisibility());
    }

    /**
     * A task shows a picture of this device that is not yet in the storage, and the storage is out
     * of reach here: a tap on the picture offers the upload, a tap on that tries it, and once it
     * fails the button is back to try again and the progress ring is gone.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatFailsToUploadShowsItsUploadButtonAgain() throws IOException {
        ConfigSettingAction.setAgreeAgreement();
        // The file-upload tip setting is stored before the screen opens.
        ConfigSettingAction.setFileUploadTip(true);
        SignedIn.asFreeUser(7);
        Task task = new Task();
        task.setTitle("Photo");
        task.setProjectId(MyApplication.getInstance().getCurrentProject().getProjectId());
        File picture = new File(AppConfig.uploadDir, "photo.png");
        // mkdirs creates the upload directory when it is missing.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 640 by 240 PNG is written, so a real local picture exists to draw; PNG
            // ignores the quality argument.
            Bitmap.createBitmap(640, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TaskContent content = new TaskContent();
        // Only a local file name is given, with no remote path, so the picture is not in the
        // storage yet.
        content.setContent("[{\"type\":2,\"imageInfoList\":[{\"localPath\":\"photo.png\"}]}]");
        task.setContentId(TaskContentAction.saveTaskContent(content));
        TaskRepository.addTask(task);
        TaskExpandActivity screen = Starters.openTask(Starters.openMain(), "Photo");
        RecyclerView rows = screen.findViewById(R.id.content);
        // The upload button hides once the picture is drawn, and a tap on the picture shows it.
        until("the picture", () -> rows.findViewById(R.id.file_upload_layout).getVisibility() == View.GONE);
        // The tap is delivered to the decor view at the picture's place, which brings up the
        // upload button.
        Starters.fingerTap(screen.getWindow().getDecorView(), rows.findViewById(R.id.image_content));
        View upload = rows.findViewById(R.id.file_upload);
        Starters.tapShown(upload);
        // until polls until the failed upload has shown the button again.
        until("the upload button, to try again", upload::isShown);
        // The progress ring is hidden once the upload fails.
        assertEquals(View.GONE, rows.findViewById(R.id.upload_progress).getVisibility());
    }

    /**
     * Finds the dialog fragment by tag and fails the test unless it exists and its dialog is
     * showing.
     */
    private static DialogFragment dialog(FragmentManager manager, String tag) {
        // A fragment under the tag that is not a DialogFragment makes this cast throw.
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        assertTrue(tag + " shows", dialog != null && dialog.getDialog().isShowing());
        return dialog;
    }
}
