package com.welrovel.todolist;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.tapShown;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.search.TaskSearchActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * More jobs that the layouts written for the app stopped: each runs from the main screen, tapping
 * only what is on screen with a size, on a phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w393dp-h851dp")
public class LayoutJobs2Test {

    /**
     * A fresh process, with the agreement already accepted so its dialog doesn't cover the main
     * screen.
     */
    private static MainActivity memberMain() {
        Starters.newProcess();
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(8);
        return Starters.openMain();
    }

    @Test
    public void theHomeFilterDateRowOpensTheDateChoice() {
        MainActivity main = memberMain();
        tapShown(tab(main).findViewById(R.id.btn_more));
        // The filter entry sits in the popup that the more button opens.
        tapShown(popupView(R.id.task_filter));
        // The tag must be the one the app shows the filter dialog under.
        DialogFragment filter = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("filter_task");
        assertNotNull("the filter dialog", filter);
        tapShown(filter.getView().findViewById(R.id.date_layout));
        // The date choice is a child of the filter dialog, so it is looked up in that dialog's
        // child manager.
        Starters.until("the date choice", () -> filter.getChildFragmentManager().findFragmentByTag("choice_date") != null);
    }

    @Test
    public void backOnTheQuadrantsTabLeavesTheApp() {
        MainActivity main = memberMain();
        click(main.findViewById(R.id.floating_nav_item_task_view));
        assertTrue(tab(main).findViewById(R.id.four_quadrants).isShown());
        // Both down and up are sent. A back press acts on the key coming up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Starters.idle();
        // Finishing, not yet destroyed, is what leaving shows here.
        assertTrue("back with no quadrant open leaves", main.isFinishing());
    }

    @Test
    public void aSearchWithNoMatchSaysSo() {
        MainActivity main = memberMain();
        click(tab(main).findViewById(R.id.btn_search));
        TaskSearchActivity search = opens(TaskSearchActivity.class);
        EditText input = search.findViewById(R.id.search_input);
        // "zzqx" is text that no task's title holds.
        input.setText("zzqx");
        // Submitted as the keyboard's done key does it.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        View noMatch = search.findViewById(R.id.search_no_tip_layout);
        Starters.until("the no-match tip", noMatch::isShown);
        // Compared with the string resource, so the check follows the app's wording in any locale.
        assertTrue("the tip has words", shownText((ViewGroup) noMatch, search.getString(R.string.search_no_result)));
    }

    /**
     * Depth first. && binds before ||, so a shown TextView with the text or any group holding one
     * answers true.
     */
    private static boolean shownText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && child.isShown() && text.contentEquals(((TextView) child).getText())
                    || child instanceof ViewGroup && shownText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }
}
