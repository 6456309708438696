/*
 * Starts MainActivity for a signed-in free user and clicks the five bottom-bar items in turn.
 * After each click it checks which fragment the activity reports as current, that the fragment is
 * resumed, and that its view has some area visible on screen. The two parallel arrays pair each
 * item id with the fragment class expected for it, so their orders must match.
 */
package com.welrovel.todolist.activities;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.fragment.HomeFragment;
import com.welrovel.todolist.fragment.MyFragment;
import com.welrovel.todolist.fragment.calendar.CalendarFragment;
import com.welrovel.todolist.fragment.function.FunctionFragment;
import com.welrovel.todolist.fragment.taskView.TaskViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MainActivity opens for a signed-in user, and each item of the bottom bar brings its tab on
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {

    @Test
    public void eachTabCanBeSelected() {
        // Agreement and sign-in are set before the activity is built, so that setup() sees them as
        // it runs create, start and resume in one go.
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper lets tasks posted during startup finish before the first click.
        shadowOf(Looper.getMainLooper()).idle();
        int[] items = {R.id.floating_nav_item_calendar, R.id.floating_nav_item_task_view,
                R.id.floating_nav_item_statistics, R.id.floating_nav_item_my, R.id.floating_nav_item_main};
        Class<?>[] tabs = {CalendarFragment.class, TaskViewFragment.class, FunctionFragment.class,
                MyFragment.class, HomeFragment.class};
        // The home item comes last, so the walk ends by returning to home after every other tab.
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            // Fragment transactions commit through the main looper, so without this idle the
            // checks below would see the previous tab.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.currentFragment;
            assertSame(tabs[i], shown.getClass());
            assertTrue(tabs[i].getSimpleName() + " resumed", shown.isResumed());
            // getGlobalVisibleRect returns false when no part of the view shows, so this catches a
            // tab that is resumed but hidden or has no area.
            assertTrue(tabs[i].getSimpleName() + " on screen", shown.getView().getGlobalVisibleRect(new Rect()));
        }
    }
}
