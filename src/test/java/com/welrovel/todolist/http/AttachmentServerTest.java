package com.welrovel.todolist.http;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.ServerSteps;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.calendar.StickerActivity;
import com.welrovel.todolist.activities.data.DataManagerActivity;
import com.welrovel.todolist.activities.login.LoginActivity;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.entity.CalendarSticker;
import com.welrovel.todolist.entity.content.ImageInfo;
import com.welrovel.todolist.entity.content.adapter.ImageContent;
import com.welrovel.todolist.http.httpUtils.OkHttpUtils;
import com.welrovel.todolist.manager.CloudSyncManager;
import com.welrovel.todolist.server.TodoServer;
import com.welrovel.todolist.view.imageStyle.ImageStyleView;
import com.welrovel.todolist.view.stickerMake.StickerEditView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Random;

import config.AppConfig;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Attachments in the cloud: the app's OSS client against the attachment storage of stubs/server,
 * which the JVM's HTTPS proxy setting (https.proxyPort) reaches on this machine, with keys that
 * the app's server (stubs/server, at the setting todolist.server) issues to the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentServerTest {

    /**
     * One server is shared by every test in the class. Tests keep it apart by signing in with a
     * different email each.
     */
    private static final TodoServer SERVER = Starters.startServer();

    static {
        try {
            // The port actually used is read back through storagePort() below, so nothing later
            // depends on the argument passed here.
            SERVER.startStorage(0);
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped. A failure here stops the class from loading, and every test in it errors.
            throw new UncheckedIOException(e);
        }
        // This must run after startStorage, because storagePort is only meaningful once the
        // storage is up. It is a JVM-wide system property and stays set for every later test in
        // the same JVM.
        System.setProperty("https.proxyPort", String.valueOf(SERVER.storagePort()));
    }

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
    }

    /**
     * A user uploads a picture, then signs in again on a wiped install and must get back the
     * identical bytes.
     */
    @Test
    public void freeUsersImageIsUploadedFromTheContentEditorAndShownOnASecondInstall() throws IOException {
        signIn("ann@example.com", R.id.btn_register);
        File photo = picture("photo.png", 64);
        // The bytes are read before the upload so that the downloaded copy can be compared byte
        // for byte at the end.
        byte[] bytes = Files.readAllBytes(photo.toPath());
        TaskExpandActivity editor = uploadFromTheContentEditor(Starters.openMain(), "Photo", photo);
        editor.onBackPressed();
        // Leaving the editor starts a sync, so the wait ensures the task has reached the server
        // before this install is erased.
        until("the task is synced", AttachmentServerTest::networkIdle);

        freshInstall();
        // Same email and the fixed password from signIn, so this logs into the account registered
        // above rather than creating a new one.
        signIn("ann@example.com", R.id.btn_login);
        // The new install's first sync brings the task down before the home list is read.
        ServerSteps.pull();
        RecyclerView content = Starters.openTask(Starters.openMain(), "Photo").findViewById(R.id.content);
        File downloaded = new File(imageOf(content).getLocalPath());
        // freshInstall emptied the upload directory, so the file cannot be a leftover and must
        // come from a download.
        assertFalse(downloaded.exists());
        // Once the picture is there, the row shows it and no longer offers the download.
        until("the downloaded image", () -> downloaded.exists()
                && content.findViewById(R.id.file_download_layout).getVisibility() == View.GONE
                && ((ImageStyleView) content.findViewById(R.id.image_content)).getImageInfo().size() == 1);
        // The downloaded file must match the original byte for byte.
        assertArrayEquals(bytes, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void stickersPictureIsUploaded() {
        signIn("bo@example.com", R.id.btn_register);
        MainActivity main = Starters.openMain();
        click(main.findViewById(R.id.floating_nav_item_calendar));
        click(tab(main).findViewById(R.id.btn_more));
        // The calendar tab's more button shows a popup window, and this takes the latest popup the
        // application has shown.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(more.getContentView().findViewById(R.id.sticker_set));
        StickerActivity sticker = opens(StickerActivity.class);
        // A line drawn across the day.
        click(sticker.findViewById(R.id.paint_tab));
        StickerEditView canvas = sticker.findViewById(R.id.sticker_edit_view);
        long now = SystemClock.uptimeMillis();
        // All three events share the down time now, with event times now, now+50 and now+100.
        // Together they form one stroke from (20,20) through (80,60) to (120,90).
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, 90, 0));
        click(sticker.findViewById(R.id.save));

        // The sticker's bottomSticker value serves both as the storage key on the server and as
        // the file name under AppConfig.filesDir.
        String key = LitePal.findFirst(CalendarSticker.class).getBottomSticker();
        until("the uploaded picture", () -> SERVER.storedSize(key) > 0);
        // The stored object must be exactly as long as the local file.
        assertEquals(new File(AppConfig.filesDir + "/" + key).length(), SERVER.storedSize(key));
    }

    @Test
    public void dataManagerShowsTheStoredSize() throws IOException {
        signIn("cy@example.com", R.id.btn_register);
        MainActivity main = Starters.openMain();
        assertEquals("0MB/100MB", storageInfo(main));
        // storageInfo left the my tab selected, so the home tab is chosen again before adding a
        // task.
        click(main.findViewById(R.id.floating_nav_item_main));

        // An 800 by 800 noise picture has 640,000 pixels with 3 random colour bytes each, about
        // 1.9 MB, which PNG cannot compress.
        TaskExpandActivity editor = uploadFromTheContentEditor(main, "Scan", noise("scan.png", 800));
        String key = imageOf(editor.findViewById(R.id.content)).getRemotePath();
        long stored = SERVER.storedSize(key);
        // The picture must exceed 1,048,576 bytes so that the MB figure below is not zero.
        assertTrue("a picture of " + stored + " bytes", stored > 1024 * 1024);
        // The upload reports its file to the server, which answers with the space left.
        until("the stored size is counted", () -> ConfigSettingCloudAction.getCloudStorage() < 100);
        // Integer division drops the fraction: for example, 1,950,000 / 1024 / 1024 = 1, so the
        // expected text is "1MB/100MB".
        assertEquals(stored / 1024 / 1024 + "MB/100MB", storageInfo(main));
    }

    /**
     * Adds a task with the picture from the home tab's add panel, whose gallery answers with it,
     * and uploads it from the content editor of the task that opens.
     */
    private static TaskExpandActivity uploadFromTheContentEditor(MainActivity main, String title, File picture) {
        View home = tab(main);
        Starters.tapBall(home.findViewById(R.id.float_ball_layout));
        ((EditText) home.findViewById(R.id.add_task_title)).setText(title);
        click(home.findViewById(R.id.image_btn));
        // The add panel's image button starts an activity for a result. Its intent is taken here
        // so the reply can be matched to that request.
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        // The request is answered as the gallery would answer it: an array holding the picture's
        // path under the extra "choiceResult".
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("choiceResult", new String[]{picture.getPath()}));
        TaskExpandActivity editor = opens(TaskExpandActivity.class);
        RecyclerView content = editor.findViewById(R.id.content);
        // The upload button exists only once the image row is bound, and binding happens
        // asynchronously.
        until("the picture", () -> content.findViewById(R.id.file_upload) != null);
        // The first time, the app asks whether to upload by itself: not yet.
        DialogFragment tip = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("tip");
        // The tip is shown only the first time, so on later calls no fragment has this tag.
        if (tip != null) {
            click(tip.getDialog().findViewById(R.id.cancel));
        }
        click(content.findViewById(R.id.file_upload));
        // The ImageInfo is fetched once and the same object is polled below, since its remote path
        // is set when the upload completes.
        ImageInfo image = imageOf(content);
        until("the uploaded image", () -> image.getRemotePath() != null);
        return editor;
    }

    /**
     * The picture of the content editor's first item.
     */
    private static ImageInfo imageOf(RecyclerView content) {
        // This assumes the first item is an ImageContent holding at least one image. Otherwise the
        // cast or the get(0) throws.
        return ((ImageContent) ((ContentEditorAdapter) content.getAdapter()).getData().get(0)).getImageInfoList().get(0);
    }

    /**
     * The storage use that the data manager (from the my tab) shows.
     */
    private static String storageInfo(MainActivity main) {
        click(main.findViewById(R.id.floating_nav_item_my));
        click(tab(main).findViewById(R.id.data_manager));
        TextView info = opens(DataManagerActivity.class).findViewById(R.id.file_storage_info);
        // The text is filled in asynchronously, so an empty text means the usage has not arrived
        // yet.
        until("the storage use", () -> info.getText().length() > 0);
        return info.getText().toString();
    }

    private static void signIn(String email, int button) {
        // The agreement is accepted before the login screen is built.
        ConfigSettingAction.setAgreeAgreement();
        // setup() takes the activity through create, start and resume, so its views exist.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText(email);
        ((EditText) login.findViewById(R.id.password_input)).setText("secret");
        login.findViewById(button).performClick();
        // The wait also requires no running network calls, so requests started by the sign-in
        // finish before the test goes on.
        until("the sign-in", () -> MyApplication.getInstance().getCurrentUser() != null && networkIdle());
    }

    /**
     * What a new install of the app has: no user, no database and none of the files of the last.
     */
    private static void freshInstall() {
        // The old install's last list loads end before its data goes.
        until("the old install's background work", () -> ServerSteps.backgroundPool().getActiveCount() == 0 && networkIdle());
        // Pending main-thread work runs before the state it would touch is reset.
        Starters.idle();
        CloudSyncManager.getInstance().resetSyncState();
        MyApplication app = MyApplication.getInstance();
        app.logout();
        // The database is closed before its file is deleted. deleteDatabase returns false if no
        // file was removed, and the assertion catches that.
        LitePal.getDatabase().close();
        assertTrue(app.deleteDatabase("ToDoList.db"));
        // Every file in the upload directory must be deletable, or the test fails here.
        for (File file : new File(AppConfig.uploadDir).listFiles()) {
            assertTrue(file.delete());
        }
        // Application initialization is re-run on the same instance, starting against the empty
        // database.
        app.onCreate();
    }


    private static boolean networkIdle() {
        // Only calls currently running in the shared client's dispatcher are counted.
        return OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0;
    }

    /**
     * A plain picture on the device.
     */
    private static File picture(String name, int side) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A freshly created bitmap is blank, so its PNG stays small.
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A picture of noise, which its PNG cannot make smaller.
     */
    private static File noise(String name, int side) throws IOException {
        int[] pixels = new int[side * side];
        // Seed 1 makes the same picture, and so the same size, on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // The OR sets the alpha byte to 0xff, so pixels are opaque and only the colour bytes
            // are random.
            pixels[i] = random.nextInt() | 0xff000000;
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

}
