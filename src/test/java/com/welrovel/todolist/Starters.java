package com.welrovel.todolist;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Follows the app from one screen to the next: takes the intent that the app has just started
 * and opens the screen it names, as Android would; and the steps the screen tests share to get
 * there.
 */
public final class Starters {

    private Starters() {
    }

    /**
     * Runs what the main thread has queued (ButterKnife only takes the next click after that).
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view of a screen and lets the main thread run what the click posted.
     */
    public static void click(View view) {
        assertNotNull("view to click", view);
        view.performClick();
        idle();
    }

    /**
     * Takes the screen of type {@code type} that the app has started, and opens it
     * with the app's own intent, resumed and visible, with its layout on screen.
     */
    public static <T extends Activity> T opens(Class<T> type) {
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                intent = next;
            }
        }
        assertNotNull(type.getSimpleName() + " is not started", intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        idle();
        T screen = controller.get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertTrue(type.getSimpleName() + " shows its layout", content.getChildCount() > 0);
        return screen;
    }

    /**
     * A first start is a new process: the settings that an earlier test of this JVM left in the
     * app's static cache are dropped, so the app reads this install's settings.
     */
    public static void newProcess() {
        try {
            Field cachedSetting = ConfigSettingAction.class.getDeclaredField("cachedSetting");
            cachedSetting.setAccessible(true);
            cachedSetting.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A free user who has agreed to the user agreement is signed in, on a new install.
     */
    public static void signIn() {
        newProcess();
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
    }

    /**
     * Opens the main screen, as the launcher does, and lets it settle.
     */
    public static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Signs a free user in and opens the main screen.
     */
    public static MainActivity signedInMain() {
        signIn();
        return openMain();
    }

    /**
     * The view of the tab that the main screen shows.
     */
    public static View tab(MainActivity main) {
        return main.currentFragment.getView();
    }

    /**
     * Opens the task of the home list titled {@code title}, as a tap on its row does.
     */
    public static TaskExpandActivity openTask(MainActivity main, String title) {
        RecyclerView tasks = tab(main).findViewById(R.id.task_list);
        until("the home list", () -> tasks.getChildCount() > 0);
        // Scrolls down the list, as the user does, until the row is on screen.
        for (int i = 0; row(tasks, title) == null && i < tasks.getAdapter().getItemCount(); i++) {
            tasks.scrollToPosition(i);
            idle();
        }
        click(row(tasks, title).findViewById(R.id.total_layout));
        return opens(TaskExpandActivity.class);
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

    /**
     * A view of the popup window that the screen has just shown.
     */
    public static <T extends View> T popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a popup is showing", popup != null && popup.isShowing());
        T view = popup.getContentView().findViewById(id);
        assertNotNull("popup item", view);
        return view;
    }

    /**
     * Lets the main thread and the app's background work run until {@code done} holds.
     */
    public static void until(String what, BooleanSupplier done) {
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
