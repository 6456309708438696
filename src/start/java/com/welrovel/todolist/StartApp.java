package com.welrovel.todolist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welrovel.todolist.activities.login.LoginActivity;
import com.welrovel.todolist.server.TodoServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, as the launcher does it: Android (here Robolectric) creates
 * the Application that the manifest names, then the launcher activity from the launcher's
 * intent. It lets the screen settle, answers the first start's user agreement when asked
 * ({@code -Danswer=agree}) and follows the screens that the app starts, as Android would. On the
 * login screen it signs in with {@code -Demail=... -Dpassword=...} against the replacement of the
 * app's server (stubs/server), which it runs on loopback at the address of the setting
 * todolist.server (and beside it the attachment storage, at the HTTPS proxy setting
 * https.proxyPort): it registers the account, or signs in when the account exists. It prints the
 * texts that the last screen shows and writes a picture of its window to target/start.png. It
 * asserts nothing: `mvn -Pstart test` runs it (README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The attachment storage's TLS (the JDK's) can't set up its EC groups once Robolectric has put
// Conscrypt first among the security providers, which it does before @BeforeClass.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {

    private static TodoServer server;

    /**
     * The screens that are open, the top one last.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        String setting = System.getProperty("todolist.server");
        if (setting != null && !setting.isEmpty()) {
            server = new TodoServer();
            // Only the port of the setting is used. A URI without a port gives -1 here.
            server.start(URI.create(setting).getPort());
            System.out.println("Server: " + server.baseUrl());
            // The attachment storage, where the setting https.proxyPort sends the OSS client.
            server.startStorage(Integer.getInteger("https.proxyPort"));
            System.out.println("Attachment storage: 127.0.0.1:" + server.storagePort());
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        // This throws when no launcher activity resolves for the package.
        ResolveInfo info = application.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launcher);
        // Only the first screen is checked for the agreement dialog.
        View dialog = shownDialog(top());
        if (dialog != null && "agree".equals(System.getProperty("answer"))) {
            dialog.findViewById(R.id.confirm).performClick();
            // Agreeing can start screens, so the looper runs before they are followed.
            settle();
            followStarts();
        }
        String email = System.getProperty("email", "");
        String password = System.getProperty("password", "");
        // This signs in only on the login screen, and only when both settings are given.
        if (top() instanceof LoginActivity && !email.isEmpty() && !password.isEmpty()) {
            ((EditText) top().findViewById(R.id.email_input)).setText(email);
            ((EditText) top().findViewById(R.id.password_input)).setText(password);
            // Registering comes first. A refusal shows a toast, which makes awaitStart answer
            // false.
            top().findViewById(R.id.btn_register).performClick();
            if (!awaitStart()) {
                // The account exists (or the e-mail is refused): sign in with it instead.
                System.out.println("Registration refused: signing in");
                top().findViewById(R.id.btn_login).performClick();
                awaitStart();
            }
            followStarts();
        }
        Activity activity = top();
        // Read again, because the screen on top may have changed since the first look.
        dialog = shownDialog(activity);
        View window = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(window);
        if (dialog != null) {
            System.out.println("== dialog ==");
            printTexts(dialog);
        }
        File png = new File("target/start.png");
        writePicture(window, dialog, png);
        System.out.println("Picture of the window: " + png.getAbsolutePath());
    }

    private Activity top() {
        // The list is never empty after the first open: open always keeps the controller it adds
        // last.
        return open.get(open.size() - 1).get();
    }

    /**
     * Opens the activity of the intent on top of the open ones, as Android does: the one below
     * is paused and stopped, and a new task (FLAG_ACTIVITY_CLEAR_TASK) ends all of them.
     */
    private void open(Intent intent) throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        // An implicit intent that resolves to nothing fails here with a null component.
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(application.getPackageManager());
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        if (!open.isEmpty()) {
            // The one below is paused and stopped before the new one is created, in Android's
            // order.
            open.get(open.size() - 1).pause().stop();
        }
        // This also destroys the screen just stopped, so the new one stands alone.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : open) {
                controller.destroy();
            }
            open.clear();
        }
        open.add(Robolectric.buildActivity(type, intent).setup());
        settle();
        // It walks down from size-2 so removals don't shift the indices still to visit and never
        // touch the new top.
        for (int i = open.size() - 2; i >= 0; i--) {
            if (open.get(i).get().isFinishing()) {
                open.remove(i).destroy();
            }
        }
        System.out.println("Opened " + type.getSimpleName());
    }

    /**
     * Opens, one after the other, the activities that the app has started (from the application
     * or from an activity).
     */
    private void followStarts() throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        // At most 10 starts are followed, so screens that keep starting one another can't loop
        // forever.
        for (int i = 0; i < 10; i++) {
            // This takes the intent off the queue, so each start is opened once.
            Intent next = shadowOf(application).getNextStartedActivity();
            if (next == null) {
                return;
            }
            open(next);
        }
    }

    /**
     * Waits (up to 15 s) for the server's answer to the screen: true when the app started an
     * activity, false when it showed a tip (toast) instead.
     */
    private static boolean awaitStart() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        // Counted before waiting, so only a toast shown after the click counts as the answer.
        int toasts = ShadowToast.shownToastCount();
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            // Runs what background threads (the server call) have posted to the main thread
            // meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
            // Peeked, not taken, so followStarts still opens it.
            if (shadowOf(application).peekNextStartedActivity() != null) {
                return true;
            }
            if (ShadowToast.shownToastCount() != toasts) {
                return false;
            }
            Thread.sleep(50);
        }
        // A timeout answers false like a toast, and the caller then tries to sign in.
        return false;
    }

    /** Runs what the main looper holds, and what it posts with a delay, for a few seconds. */
    private static void settle() {
        // 30 × 100 ms = 3 s of looper time, which also runs delayed posts due in that span.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** The window of the dialog that the activity shows, or null. */
    private static View shownDialog(Activity activity) {
        // Only DialogFragments of the support manager are found. A Dialog shown without a fragment
        // is not.
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Prints the texts of the views that are on screen (a pager's other pages are not). */
    private static void printTexts(View view) {
        // A hidden view or one with no visible area is skipped with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out, and line breaks become spaces so each text prints on one
            // line.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** Draws the window, with the dialog over it (dimmed behind, centred), into a PNG. */
    private static void writePicture(View window, View dialog, File png) throws IOException {
        // createBitmap throws for a width or height of 0, which a window not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        if (dialog != null) {
            // Black at alpha 100 of 255 (about 39 %) over the window.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            // save/restore keeps the translation from staying on the canvas.
            canvas.save();
            // Centred: a 1080 px window and a 900 px dialog give an offset of (1080 − 900) / 2 =
            // 90.
            canvas.translate((window.getWidth() - dialog.getWidth()) / 2f,
                    (window.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        // Creates target/ when it is missing. The result of mkdirs is not checked.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
