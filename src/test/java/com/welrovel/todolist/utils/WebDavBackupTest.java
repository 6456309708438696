/*
 * Runs backups and restores through WebDavBackupHelper against a LoopbackWebDav rooted in a
 * temporary folder. setUp starts the server, points the app's WebDAV settings at it with matching
 * credentials and stores one task. The tests check that task's id after a restore or a failure.
 * await and idleUntil turn the helper's callbacks into return values by spinning the main looper
 * until an answer arrives or ten seconds pass.
 */
package com.welrovel.todolist.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.database.DatabaseSetup;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.BackupFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WebDAV backup and restore of the app's database against a WebDAV server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class WebDavBackupTest {

    /**
     * A fresh folder for each test. It is the server's root, so tests read and plant files there
     * directly.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LoopbackWebDav server;

    private long taskId;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackWebDav(folder.getRoot(), "me", "secret");
        SignedIn.asFreeUser(7);
        ConfigSettingCloudAction.setWebDAVUrl(server.url());
        ConfigSettingCloudAction.setWebDAVUsername("me");
        ConfigSettingCloudAction.setWebDAVPassword("secret");
        Task task = new Task();
        task.setTitle("Saved");
        taskId = TaskRepository.addTask(task);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aBackupRestoresTheTasksItHeld() {
        // null from await means onSuccess was called.
        assertNull(await(callback -> WebDavBackupHelper.startBackup(false, "before", callback)));
        AtomicReference<List<BackupFile>> listed = new AtomicReference<>();
        WebDavBackupHelper.fetchBackups(listed::set, true);
        idleUntil(() -> listed.get() != null);
        // The backup named before is listed first, as before.db.
        assertEquals("before.db", listed.get().get(0).getPath());

        TaskRepository.deleteForever(TaskRepository.findTaskById(taskId));
        assertNull(TaskRepository.findTaskById(taskId));
        // The task is already gone, so finding it again below can come only from the restored
        // file.
        assertNull(await(callback -> WebDavBackupHelper.startRestore("before.db", callback)));
        // The app exits after a restore; its next start opens the restored file.
        DatabaseSetup.init(RuntimeEnvironment.getApplication());

        assertEquals("Saved", TaskRepository.findTaskById(taskId).getTitle());
    }

    @Test
    public void aWrongPasswordFailsTheBackup() {
        // The server answers 401 for this password, and that must reach onError.
        ConfigSettingCloudAction.setWebDAVPassword("wrong");
        assertNotNull(await(callback -> WebDavBackupHelper.startBackup(false, "before", callback)));
        // list() on a folder that was never created returns null, so no backup folder was made on
        // the server.
        assertTrue(new File(folder.getRoot(), "yimutodo").list() == null);
    }

    @Test
    public void aFileThatIsNoDatabaseIsNotRestored() throws Exception {
        // Written straight into the served folder, bypassing the helper.
        File dir = new File(folder.getRoot(), "yimutodo");
        dir.mkdir();
        Files.write(new File(dir, "junk.db").toPath(), "not a database".getBytes(StandardCharsets.UTF_8));

        String error = await(callback -> WebDavBackupHelper.startRestore("junk.db", callback));

        assertEquals(MyApplication.getInstance().getString(R.string.restore_invalid_file), error);
        // The failed restore leaves the current database in place.
        assertEquals("Saved", TaskRepository.findTaskById(taskId).getTitle());
    }

    /** Runs a helper call and waits for its answer: null on success, else the error message. */
    private static String await(java.util.function.Consumer<WebDavBackupHelper.BackupCallback> call) {
        // Atomic because the callback may run on a thread other than the test's.
        AtomicReference<String> result = new AtomicReference<>();
        call.accept(new WebDavBackupHelper.BackupCallback() {
            @Override
            public void onSuccess() {
                // An empty string marks success, kept apart from null, which means no answer yet.
                result.set("");
            }

            @Override
            public void onError(String message) {
                // A null message becomes "error", so a failure still counts as an answer.
                result.set(message == null ? "error" : message);
            }
        });
        idleUntil(() -> result.get() != null);
        return result.get().isEmpty() ? null : result.get();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs tasks posted to the main looper, where the callbacks may be delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Checked again after the loop, so a timeout fails with this message.
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
