package com.welrovel.todolist;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Follows the app from one screen to the next: takes the intent that the app has just started
 * and opens the screen it names, as Android would.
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
}
