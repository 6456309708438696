/*
 * Opens the task and habit screens through the taps a user makes from MainActivity under
 * Robolectric, then checks which activity, fragment or dialog opens and what it shows or stores.
 * Each test signs in and seeds the database through the repositories and sync classes before the
 * main activity is built, so the first screens load that data. The helpers build the seeded
 * records (a task with a video, a shared task with a place), reach the habit detail and the map's
 * task card, and find rows in RecyclerViews. Lists are measured and laid out by hand at 1080 ×
 * 1920 px so that their children exist to be searched.
 */
package com.welrovel.todolist.activities;

import static com.welrovel.todolist.Starters.addHabit;
import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.idle;
import static com.welrovel.todolist.Starters.openMain;
import static com.welrovel.todolist.Starters.openTask;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.tapBall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.activities.calendar.StickerActivity;
import com.welrovel.todolist.activities.calendar.fragment.EditFragment;
import com.welrovel.todolist.activities.calendar.fragment.PaintFragment;
import com.welrovel.todolist.activities.calendar.fragment.StickerFragment;
import com.welrovel.todolist.activities.calendar.fragment.TextFragment;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.activities.map.PositionTaskActivity;
import com.welrovel.todolist.activities.module.AddModuleActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ProjectMemberAction;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.TypeIconSync;
import com.welrovel.todolist.database.entity.ProjectMember;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TypeIcon;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.dialog.task.TaskInfoDialog;
import com.welrovel.todolist.entity.content.adapter.VideoContent;
import com.welrovel.todolist.view.stickerMake.StickerEditView;
import com.welrovel.todolist.view.stickerMake.entity.Sticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The task and habit screens open from the places that start them in the app: the home list and
 * its add panel, the task detail, the calendar and habit tabs, and the task map.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

    @Test
    public void taskDetailOpensFromTheHomeListAndOpensItsScreens() throws Exception {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(7);
        // The task is stored before the main screen opens, so it is in the home list when openTask
        // looks for it by title.
        addTaskWithVideo("Plan trip");

        TaskExpandActivity expand = openTask(openMain(), "Plan trip");
        assertEquals("Plan trip", ((TextView) expand.findViewById(R.id.task_title)).getText().toString());

        // The content list holds the video attachment; waitFor lays it out until the video_full
        // view exists, and that view opens the full-screen player.
        click(waitFor(expand.findViewById(R.id.content), R.id.video_full));
        opens(VideoFullActivity.class);

        click(expand.findViewById(R.id.ic_more));
        // The shadow application's latest popup window is the menu that ic_more has just shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.save_to_module));
        opens(AddModuleActivity.class);
    }

    @Test
    public void addPanelOfTheHomeTabOpensTheGallery() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        // The user has allowed the app to read images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // setup() runs the activity through create, start and resume; idle() then drains the work
        // that posts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View home = main.currentFragment.getView();
        // Tapping the ball opens the add panel, where image_btn sits.
        tapBall(home.findViewById(R.id.float_ball_layout));
        click(home.findViewById(R.id.image_btn));
        opens(GalleryActivity.class);
    }

    @Test
    public void calendarTabOpensTheStickerMaker() throws Exception {
        // The sticker icon list as the app keeps it after a sync, its picture a file on the device.
        File star = new File(RuntimeEnvironment.getApplication().getCacheDir(), "star.png");
        try (FileOutputStream out = new FileOutputStream(star)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TypeIcon icon = new TypeIcon();
        icon.setCode("star");
        icon.setUrl(star.getPath());
        TypeIconSync.saveTypeIcons(new ArrayList<>(Collections.singletonList(icon)), null);
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main.findViewById(R.id.floating_nav_item_calendar));
        click(main.currentFragment.getView().findViewById(R.id.btn_more));
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(more.getContentView().findViewById(R.id.sticker_set));
        StickerActivity sticker = opens(StickerActivity.class);
        // The two arrays are parallel: tapping tabs[i] must put an instance of fragments[i] in
        // fragment_layout and leave it resumed.
        int[] tabs = {R.id.text_tab, R.id.paint_tab, R.id.edit_tab, R.id.sticker_tab};
        Class<?>[] fragments = {TextFragment.class, PaintFragment.class, EditFragment.class, StickerFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(sticker.findViewById(tabs[i]));
            Fragment shown = sticker.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
            assertSame(fragments[i], shown.getClass());
            assertTrue(fragments[i].getSimpleName() + " resumed", shown.isResumed());
        }
        // The star, after the add tile, goes on the canvas; its rotate handle is dragged 30 degrees
        // around the opposite corner, at the same distance from it.
        RecyclerView stickers = sticker.findViewById(R.id.image_recycler_view);
        // Child 0 is the add tile, so child 1 is the star icon saved above.
        click(stickers.getChildAt(1).findViewById(R.id.total_layout));
        StickerEditView canvas = sticker.findViewById(R.id.sticker_edit_view);
        // The loop polls up to 100 times, 50 ms apart, idling each time, until the canvas has a
        // current layer. That is about five seconds at most.
        for (int i = 0; i < 100 && canvas.getCurrentLayer() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // Robolectric draws no frames: the canvas draws once as the next frame would, which places
        // the handles at the sticker's corners.
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
        Sticker layer = canvas.getCurrentLayer();
        // A copy is taken so the start positions stay fixed, whatever the layer does with its own
        // array during the drag.
        float[] corners = layer.getMappedPoints().clone();
        float scale = layer.getScale();
        // The pivot cx, cy is the first corner, cut to whole pixels. x, y is corner 4, 5, where
        // the rotate handle lies, and it starts the touch.
        float cx = (int) corners[0], cy = (int) corners[1], x = corners[4], y = corners[5];
        double turn = Math.toRadians(30);
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // This rotates the handle's offset from the pivot by 30°. An offset of (100, 0) becomes
        // (86.6, 50), so the distance stays 100.
        x = cx + (float) ((corners[4] - cx) * Math.cos(turn) - (corners[5] - cy) * Math.sin(turn));
        y = cy + (float) ((corners[4] - cx) * Math.sin(turn) + (corners[5] - cy) * Math.cos(turn));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        float[] values = layer.getMatrixValues();
        // For a rotation θ the matrix holds scale·cosθ at MSCALE_X and −scale·sinθ at MSKEW_X.
        // −atan2(MSKEW_X, MSCALE_X) therefore gives θ back, and it must match 30° within 0.5°.
        assertEquals(30, -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X])), 0.5);
        // Because the finger stayed 100 px from the pivot, the scale must stay within 2% of its
        // start.
        assertEquals("the finger kept its distance, the size stays", scale, layer.getScale(), scale * 0.02);
    }

    @Test
    public void habitTabOpensTheHabitDetail() throws Exception {
        HabitExpandActivity expand = openHabitFromTheHabitTab("Read a chapter");
        assertEquals("Read a chapter", ((TextView) expand.findViewById(R.id.task_title)).getText().toString());
    }

    /** A count end left empty and then cancelled leaves the habit's repeat never ending. */
    @Test
    public void habitEndCancelledAfterAnEmptyCountKeepsTheRepeat() throws Exception {
        HabitExpandActivity expand = openHabitFromTheHabitTab("Read a chapter");
        // The date row opens the "choiceTime" dialog, and its end row opens "end_repeat". Both are
        // looked up by these tags in the habit screen's fragment manager.
        click(expand.findViewById(R.id.habit_date_info_layout));
        DialogFragment time = (DialogFragment) expand.getSupportFragmentManager().findFragmentByTag("choiceTime");
        click(time.getDialog().findViewById(R.id.end_repeat_layout));
        Dialog end = ((DialogFragment) expand.getSupportFragmentManager().findFragmentByTag("end_repeat")).getDialog();
        // A count end is chosen, confirmed with its count left empty, and then the dialog is
        // cancelled.
        click(end.findViewById(R.id.check_num_layout));
        click(end.findViewById(R.id.confirm_btn));
        click(end.findViewById(R.id.cancel_btn));

        click(time.getDialog().findViewById(R.id.end_repeat_layout));
        Dialog again = ((DialogFragment) expand.getSupportFragmentManager().findFragmentByTag("end_repeat")).getDialog();
        // On reopening, the count field must be hidden, meaning the repeat is still never ending.
        assertEquals(View.GONE, again.findViewById(R.id.num_layout).getVisibility());
    }

    @Test
    public void taskOnTheMapOpensItsComments() throws Exception {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        // The task belongs to a project with a second member, so the card offers the member popup
        // with comments.
        Task task = addSharedTaskWithPlace("Picnic");

        TaskInfoDialog info = openTaskCardOfPlace(task);
        click(info.getView().findViewById(R.id.member_layout));
        PopupWindow memberPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(memberPopup.getContentView().findViewById(R.id.comment_title));
        click(memberPopup.getContentView().findViewById(R.id.add_comment));
        opens(CommentActivity.class);
    }

    /** The task card of a place on the map keeps a title typed there when the user steps on. */
    @Test
    public void taskCardOnTheMapKeepsAnEditWhenSteppingToTheNextTask() throws Exception {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        Task picnic = addSharedTaskWithPlace("Picnic");
        Task swim = new Task();
        swim.setTitle("Swim");
        swim.setProjectId(picnic.getProjectId());
        // Swim shares Picnic's project and address, so both tasks belong to the one place whose
        // card is opened.
        swim.setAddressId(picnic.getAddressId());
        TaskRepository.addTask(swim);

        TaskInfoDialog info = openTaskCardOfPlace(picnic);
        TextView title = info.getView().findViewById(R.id.task_title);
        String first = title.getText().toString();
        // The card may show either task first, so the edited task is chosen from the title
        // actually shown.
        Task edited = first.equals("Picnic") ? picnic : swim;
        title.setText(first + " at noon");
        click(info.getView().findViewById(R.id.next_task));

        assertEquals(first.equals("Picnic") ? "Swim" : "Picnic", title.getText().toString());
        // Stepping on must save the typed title to the task that was shown, and the card must now
        // show the other task.
        assertEquals(first + " at noon", TaskRepository.findTaskById(edited.getTaskId()).getTitle());
    }

    /**
     * From the home tab's More menu to the task map, where the place's marker is tapped; returns
     * the task card that the tap opens.
     */
    /** A free user adds a habit, opens the statistics tab's habit list and taps the habit's row. */
    private static HabitExpandActivity openHabitFromTheHabitTab(String title) throws InterruptedException {
        // The agreement and sign-in come before the habit is added and before MainActivity is
        // built, so the habit list loads the new habit.
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        addHabit(title);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main.findViewById(R.id.floating_nav_item_statistics));
        View function = main.currentFragment.getView();
        String habitTab = main.getString(R.string.habit);
        // The statistics tab's top menu is searched for the row named by the habit string; tapping
        // it shows habit_list.
        click(itemOf(function.findViewById(R.id.top_menu_list), habitTab).findViewById(R.id.item_name));
        RecyclerView habits = function.findViewById(R.id.habit_list);
        // This waits until the list has at least one row with a task_title before searching for
        // the given title.
        waitFor(habits, R.id.task_title);
        // The swipe list wraps each row in its menu layout; the tap goes to the row inside.
        ViewGroup swipeContent = itemOf(habits, title).findViewById(R.id.swipe_content);
        click(swipeContent.getChildAt(0));
        return opens(HabitExpandActivity.class);
    }

    private static TaskInfoDialog openTaskCardOfPlace(Task placed) throws Exception {
        // The user has allowed the app to know the location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main.currentFragment.getView().findViewById(R.id.btn_more));
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(more.getContentView().findViewById(R.id.task_map));
        PositionTaskActivity map = opens(PositionTaskActivity.class);
        // The screen draws its markers a moment after the map is set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The stand-in map draws no marker to tap: the tap on the place's marker is handed to the
        // screen's marker listener as the map reports it.
        Method onMarkerClick = PositionTaskActivity.class.getDeclaredMethod("onMarkerClick", Marker.class);
        onMarkerClick.setAccessible(true);
        onMarkerClick.invoke(map, new Marker(new MarkerOptions().title(placed.getAddressId() + "")));
        idle();
        // The card is the fragment the screen adds under "taskInfo"; a missing card yields null
        // here.
        return (TaskInfoDialog) map.getSupportFragmentManager().findFragmentByTag("taskInfo");
    }

    /**
     * A task in the inbox with a video attached, kept where the editor keeps attachments.
     */
    private static void addTaskWithVideo(String title) throws IOException {
        // An empty file is made in the upload directory, creating that directory first if needed.
        File video = new File(AppConfig.uploadDir, "clip.mp4");
        video.getParentFile().mkdirs();
        new FileOutputStream(video).close();
        VideoContent videoContent = new VideoContent();
        videoContent.setLocalPath(video.getPath());
        TaskContent content = new TaskContent();
        // The content is a JSON list holding one VideoContent that points at the local file.
        content.setContent(new Gson().toJson(Collections.singletonList(videoContent)));
        Task task = new Task();
        task.setTitle(title);
        task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
        // saveTaskContent returns the id that links the content to the task.
        task.setContentId(TaskContentAction.saveTaskContent(content));
        TaskRepository.addTask(task);
    }

    /**
     * A task with a place in the current project, which the user shares with a friend.
     */
    private static Task addSharedTaskWithPlace(String title) {
        // The creator is user 7, as signed in by the callers, and user 8 is the one member.
        ProjectMember members = new ProjectMember();
        members.setProjectId(MyApplication.getInstance().getCurrentProject().getProjectId());
        members.setCreator(userInfo(7, "Tester"));
        members.setMembers(new ArrayList<>(Collections.singletonList(userInfo(8, "Friend"))));
        ProjectMemberAction.saveProjectMember(members);
        TaskAddress address = new TaskAddress();
        address.setPoiAddress("West Lake");
        address.setLatitude(30.25);
        address.setLongitude(120.15);
        Task task = new Task();
        task.setTitle(title);
        task.setProjectId(members.getProjectId());
        // saveAddress returns the id the task keeps. The same id later titles the tapped marker.
        task.setAddressId(TaskAddressSync.saveAddress(address));
        TaskRepository.addTask(task);
        return task;
    }

    private static UserInfo userInfo(int userId, String nickName) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setNickName(nickName);
        return userInfo;
    }

    /**
     * The row of a list that shows the given text, once the list is laid out.
     */
    private static View itemOf(RecyclerView list, String text) {
        // The list is laid out first, because its children exist only after a layout pass.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Walks the tree depth first for a TextView whose text equals the given text exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The view with the given id in a list that its screen fills off the main thread.
     */
    private static View waitFor(RecyclerView list, int id) throws InterruptedException {
        // Up to 100 tries, 50 ms apart: each idles the main looper and lays the list out again,
        // then looks for the view by id.
        for (int i = 0; i < 100; i++) {
            idle();
            layOut(list);
            View view = list.findViewById(id);
            if (view != null) {
                return view;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the list does not show the view");
    }

    private static void layOut(View list) {
        // Exact specs of 1080 × 1920 px and a layout at the origin give the RecyclerView a size,
        // so it creates its rows without a drawn frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
