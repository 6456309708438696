/*
 * Drives the home tab's add panel and the task detail screen under Robolectric, then checks what
 * reached the LitePal database. Each test signs in, opens the main screen, reaches the panel
 * through a tap on the float ball or the detail through openTask, and acts on views by touch
 * events or direct clicks. idle runs the posted main-thread work between steps. Reads through
 * LitePal, TaskRepository or TaskContentAction then check stored titles, times, child tasks, note
 * content and file lists. The private helpers at the end build stored tasks, MediaStore pictures
 * and expected clock times.
 */
package com.welrovel.todolist.manager;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.fingerTap;
import static com.welrovel.todolist.Starters.idle;
import static com.welrovel.todolist.Starters.openMain;
import static com.welrovel.todolist.Starters.openTask;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.row;
import static com.welrovel.todolist.Starters.signIn;
import static com.welrovel.todolist.Starters.signedInMain;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.GalleryActivity;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.entity.content.ContentArray;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.DividerContent;
import com.welrovel.todolist.entity.content.adapter.TextContent;
import com.welrovel.todolist.view.FloatBallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import config.AppConfig;

/**
 * The home tab's add panel (opened from the float ball) and the task detail opened from the home
 * list: adding, tags, child tasks, undo and redo, and images picked in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPanelAndDetailTest {

    @Test
    public void addButtonStoresNothingWhileTheTitleIsEmpty() {
        View panel = openAddPanel(signedInMain());
        int stored = LitePal.findAll(Task.class).size();
        // A tap goes through touch events rather than a direct click, so the stored count can stay
        // the same only if the button itself refuses a tap while the title is empty.
        tap(panel.findViewById(R.id.add_btn));
        assertEquals("tasks after a tap with no title", stored, LitePal.findAll(Task.class).size());

        ((EditText) panel.findViewById(R.id.add_task_title)).setText("Milk");
        tap(panel.findViewById(R.id.add_btn));
        List<Task> tasks = LitePal.findAll(Task.class);
        assertEquals(stored + 1, tasks.size());
        assertEquals("Milk", tasks.get(tasks.size() - 1).getTitle());
    }

    @Test
    public void repeatWordsTypedAndDeletedAgainLeaveTheTaskNotRepeating() {
        View panel = openAddPanel(signedInMain());
        EditText title = panel.findViewById(R.id.add_task_title);
        // Each setText is followed by idle so the work posted by the title's text handling runs
        // before the words change again; the task must not repeat once the words are gone.
        title.setText("跑步每天");
        idle();
        title.setText("跑步");
        idle();
        tap(panel.findViewById(R.id.add_btn));
        Task task = LitePal.where("title = ?", "跑步").findFirst(Task.class);
        assertNotNull("the task is stored", task);
        assertFalse("the task repeats", TaskCloudSync.hasRepeat(task));
    }

    @Test
    public void twelveAtNightTypedInTheTitleIsTheMidnightThatEndsTheEvening() {
        View panel = openAddPanel(signedInMain());
        EditText title = panel.findViewById(R.id.add_task_title);
        title.setText("明晚12点睡觉");
        idle();
        tap(panel.findViewById(R.id.add_btn));
        title.setText("明晚10点到12点看书");
        idle();
        tap(panel.findViewById(R.id.add_btn));

        // Two days ahead at hour 0 is the midnight that ends tomorrow evening: typed on the 10th,
        // it is the 12th at 00:00. That same instant must be the first task's start and the second
        // task's end.
        long midnight = daysAheadAt(2, 0);
        assertEquals(midnight, LitePal.where("title = ?", "睡觉").findFirst(Task.class).getStartTime());
        assertEquals(midnight, LitePal.where("title = ?", "看书").findFirst(Task.class).getEndTime());
    }

    @Test
    public void aNumberedMonthEndAndAClockRangeTypedInTheTitleLeaveOnlyTheTitle() {
        View panel = openAddPanel(signedInMain());
        EditText title = panel.findViewById(R.id.add_task_title);
        title.setText("六月底交报告");
        idle();
        tap(panel.findViewById(R.id.add_btn));
        title.setText("明天下午3-5点开会");
        idle();
        tap(panel.findViewById(R.id.add_btn));

        Task report = LitePal.where("title = ?", "交报告").findFirst(Task.class);
        assertNotNull("the month end leaves the title", report);
        Calendar june = Calendar.getInstance();
        june.setTimeInMillis(report.getStartTime());
        // Month and day are packed into one number so a single assert checks both: Calendar.JUNE
        // is 5, so the expected value is 5 * 100 + 30 = 530.
        assertEquals("the end of June", Calendar.JUNE * 100 + 30, june.get(Calendar.MONTH) * 100 + june.get(Calendar.DAY_OF_MONTH));
        Task meeting = LitePal.where("title = ?", "开会").findFirst(Task.class);
        assertNotNull("the clock range leaves the title", meeting);
        // A range from 3 to 5 in the afternoon, tomorrow, is stored as 15:00 to 17:00.
        assertEquals(daysAheadAt(1, 15), meeting.getStartTime());
        assertEquals(daysAheadAt(1, 17), meeting.getEndTime());
    }

    @Test
    public void tagButtonOpensTheTagPopup() {
        signIn();
        TagActions.getOrCreateTag("Errands");
        View panel = openAddPanel(openMain());
        click(panel.findViewById(R.id.tag_btn));
        // Exactly one tag was created before the panel opened, so the popup's list must hold
        // exactly one row.
        assertEquals(1, ((RecyclerView) popupView(R.id.tag_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.search_tag_text).getVisibility());
    }

    @Test
    public void childTaskAddedWithPlusIsStoredUnderItsParent() {
        // addTask returns the stored task's id, which is later used to look up its children.
        long parentId = addTask("Trip");
        TaskExpandActivity detail = openTask(openMain(), "Trip");
        click(detail.findViewById(R.id.child_task_btn));
        ((EditText) detail.findViewById(R.id.child_task_content)).setText("Pack bags");
        click(detail.findViewById(R.id.child_task_add));
        // The children are read only after the detail has been left.
        click(detail.findViewById(R.id.btn_back));

        List<Task> children = TaskRepository.findChildTasksByWeight(parentId);
        assertEquals(1, children.size());
        assertEquals("Pack bags", children.get(0).getTitle());
    }

    @Test
    public void undoAndRedoActInTheDetailAlsoAfterADivider() {
        addTask("Notes");
        TaskExpandActivity detail = openTask(openMain(), "Notes");
        ContentEditorAdapter content = (ContentEditorAdapter) ((RecyclerView) detail.findViewById(R.id.content)).getAdapter();
        // The editor's rows must exist before anything is typed; the condition is polled until at
        // least one row is there.
        until("the content editor", () -> content.getItemCount() > 0);
        // A click on the content area starts editing, and the undo button only becomes visible
        // after that.
        click(detail.findViewById(R.id.content_total_layout));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.action_undo).getVisibility());
        // The two appends must be separate undo steps, so one undo removes " there" and leaves
        // "Hi" in the first row.
        content.findLastTextView().getText().append("Hi");
        content.findLastTextView().getText().append(" there");
        click(detail.findViewById(R.id.action_undo));
        assertEquals("Hi", ((TextContent) content.getItem(0)).getSpanText());

        click(detail.findViewById(R.id.choice_divider));
        click(popupView(R.id.divider_solid));
        assertTrue(content.getItem(1) instanceof DividerContent);
        click(detail.findViewById(R.id.action_undo));
        // After the undo only the text row is left. Redo then gives three rows with the divider
        // back at position 1.
        assertEquals("undo removes the divider", 1, content.getItemCount());
        click(detail.findViewById(R.id.action_redo));
        assertEquals(3, content.getItemCount());
        assertTrue(content.getItem(1) instanceof DividerContent);
    }

    @Test
    public void linesPastedInsideAParagraphKeepTheTextAfterTheCursor() {
        addTask("Letter");
        TaskExpandActivity detail = openTask(openMain(), "Letter");
        ContentEditorAdapter content = (ContentEditorAdapter) ((RecyclerView) detail.findViewById(R.id.content)).getAdapter();
        until("the content editor", () -> content.getItemCount() > 0);
        click(detail.findViewById(R.id.content_total_layout));
        content.findLastTextView().getText().append("Dear Sir");
        // Offset 5 falls right after "Dear ", so the inserted text gives "Dear John\nand Sir". The
        // newline must split this into two paragraph rows, with the text after the cursor kept in
        // the second.
        content.findLastTextView().getText().insert(5, "John\nand ");
        idle();
        assertEquals("Dear John", ((TextContent) content.getItem(0)).getSpanText());
        assertEquals("and Sir", ((TextContent) content.getItem(1)).getSpanText());
    }

    @Test
    public void newTaskKeepsTwoImagesFromTheGallery() throws IOException {
        // Two pictures on the phone, which the user lets the app read.
        picture("beach.png");
        picture("hill.png");
        // Without this permission the gallery could not read the two MediaStore rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = signedInMain();
        View panel = openAddPanel(main);
        ((EditText) panel.findViewById(R.id.add_task_title)).setText("Holiday");
        click(panel.findViewById(R.id.image_btn));

        GalleryActivity gallery = opens(GalleryActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.gallery_info);
        // The grid is complete once both pictures have a laid-out child view.
        until("the pictures", () -> grid.getChildCount() == 2);
        click(grid.getChildAt(0).findViewById(R.id.choice_layout));
        click(grid.getChildAt(1).findViewById(R.id.choice_layout));
        click(gallery.findViewById(R.id.complete));
        // Robolectric does not hand an activity's result back by itself, so the gallery's result
        // intent is passed to the main screen here, as if the gallery had finished.
        shadowOf(main).receiveResult(gallery.getIntent(), Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        idle();

        TaskExpandActivity detail = opens(TaskExpandActivity.class);
        ContentEditorAdapter content = (ContentEditorAdapter) ((RecyclerView) detail.findViewById(R.id.content)).getAdapter();
        until("the images", () -> content.getItemCount() > 1);
        click(detail.findViewById(R.id.btn_back));

        Task task = LitePal.where("title = ?", "Holiday").findFirst(Task.class);
        assertNotNull("the task is stored", task);
        int imageCount = 0;
        // One image part can hold several pictures, so every image part's list size is added up.
        // Two selected pictures must give a total of 2.
        for (ContentArray part : ContentArray.parse(TaskContentAction.findTaskContentById(task.getContentId()).getContent())) {
            if (part.getType() == BaseContent.TYPE_IMAGE) {
                imageCount += part.getImageInfoList().size();
            }
        }
        assertEquals(2, imageCount);
    }

    @Test
    public void anImageBelowTheScreenStaysInTheFileListWhenTheTitleIsChanged() throws IOException {
        // A long note with the picture at its end, under the bottom of the screen.
        StringBuilder note = new StringBuilder("[");
        // Forty text rows (type 1) come before the image row (type 2). The picture is therefore at
        // adapter position 40 and the adapter holds 41 rows, which is why the wait below is for
        // more than 40.
        for (int i = 0; i < 40; i++) {
            note.append("{\"type\":1,\"spanText\":\"Line ").append(i).append("\"},");
        }
        note.append("{\"type\":2,\"imageInfoList\":[{\"localPath\":\"view.png\"}]}]");
        Task task = taskWithPicture("Walk", "view.png", note.toString());

        MainActivity main = openMain();
        TaskExpandActivity detail = openTask(main, "Walk");
        RecyclerView rows = detail.findViewById(R.id.content);
        until("the note", () -> rows.getAdapter().getItemCount() > 40);
        // A null view holder at position 40 means the picture's row was never laid out, so the
        // check below covers a picture whose row was not on screen.
        assertNull("the picture's row is bound", rows.findViewHolderForAdapterPosition(40));
        ((EditText) detail.findViewById(R.id.task_title)).setText("Long walk");
        click(detail.findViewById(R.id.btn_back));
        // The save makes the home lists reload on the app's background pool; once the new title is
        // on screen that reload has been handed to the main thread, not into the next test's start.
        RecyclerView tasks = tab(main).findViewById(R.id.task_list);
        until("the new title in the home list", () -> row(tasks, "Long walk") != null);

        String files = TaskContentAction.findTaskContentById(task.getContentId()).getFileList();
        // The quotes around the name mean only a whole JSON string entry matches, not a path that
        // merely ends in view.png.
        assertTrue("stored files: " + files, files.contains("\"view.png\""));
    }

    @Test
    public void anUploadedImageKeepsItsRemotePathWhenTappedInTheDetail() throws IOException {
        // The only picture already has a remote path, and it must survive a tap in the detail,
        // both in the stored file list and in the stored note.
        Task task = taskWithPicture("Photo", "sent.png",
                "[{\"type\":2,\"imageInfoList\":[{\"localPath\":\"sent.png\",\"remotePath\":\"img/sent.png\","
                + "\"transferX\":0.25,\"scale\":1.0,\"width\":0.5}]}]");

        TaskExpandActivity detail = openTask(openMain(), "Photo");
        // The image view has to be on screen with a non-zero width before fingerTap can hit it.
        until("the picture", () -> {
            View shown = detail.findViewById(R.id.image_content);
            return shown != null && shown.isShown() && shown.getWidth() > 0;
        });
        fingerTap(detail.getWindow().getDecorView(), detail.findViewById(R.id.image_content));
        click(detail.findViewById(R.id.btn_back));

        TaskContent stored = TaskContentAction.findTaskContentById(task.getContentId());
        assertTrue("stored files: " + stored.getFileList(), stored.getFileList().contains("img/sent.png"));
        assertTrue("stored note: " + stored.getContent(), stored.getContent().contains("img/sent.png"));
    }

    /**
     * Signs in and stores a task of today in the current project whose note is {@code note}, with
     * a picture written to the upload folder under {@code picture}.
     */
    private static Task taskWithPicture(String title, String picture, String note) throws IOException {
        // The picture file exists under the upload folder, so the note's local path points to a
        // real 40 by 40 PNG. mkdirs covers a folder that is not there yet.
        File photo = new File(AppConfig.uploadDir, picture);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        signIn();
        TaskContent content = new TaskContent();
        content.setContent(note);
        Task task = new Task();
        task.setTitle(title);
        task.setStartTime(System.currentTimeMillis());
        task.setProject(MyApplication.getInstance().getCurrentProject());
        // saveTaskContent returns the content row's id, which links the task to its note.
        task.setContentId(TaskContentAction.saveTaskContent(content));
        TaskRepository.addTask(task);
        return task;
    }

    /**
     * Opens the add panel with the home tab's float ball.
     */
    /**
     * The given hour, on the hour, of the day that many days from today.
     */
    private static long daysAheadAt(int days, int hour) {
        // The days are added first, then the time fields are set. For days 1 and hour 15, at
        // 09:42:10 on the 10th, this gives the 11th at 15:00:00.000.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The tap lands on the ball's centre, taken from its getX/getY position plus half its size.
     * The touch is dispatched to floatLayout, the view that handles the ball's touches, and the
     * panel is then found in the home tab.
     */
    private static View openAddPanel(MainActivity main) {
        View home = tab(main);
        FloatBallView floatBall = home.findViewById(R.id.float_ball_layout);
        View ball = floatBall.getTransformationLayout();
        tapAt(floatBall.floatLayout, ball.getX() + ball.getWidth() / 2f, ball.getY() + ball.getHeight() / 2f);
        return home.findViewById(R.id.layout_add_list);
    }

    /**
     * Touches a view and lifts the finger, as a tap does: a view that is not clickable takes no
     * click.
     */
    private static void tap(View view) {
        tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after it goes down, well under the long-press timeout, so the
        // view sees a plain tap. idle then runs the click that the view posts.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Signs a free user in, with a task of today in the home list.
     */
    private static long addTask(String title) {
        // The task starts now and belongs to the current project, so it shows in today's home
        // list. The returned value is the stored task's id.
        signIn();
        Task task = new Task();
        task.setTitle(title);
        task.setStartTime(System.currentTimeMillis());
        task.setProject(MyApplication.getInstance().getCurrentProject());
        return TaskRepository.addTask(task);
    }

    /**
     * A picture that the camera has saved: its MediaStore row and the file where the row says.
     */
    private static void picture(String name) throws IOException {
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        File file;
        // insert returns the new row's URI. Querying its DATA column gives the file path the media
        // store assigned, and the PNG is written there so the row and the file agree.
        try (Cursor row = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
