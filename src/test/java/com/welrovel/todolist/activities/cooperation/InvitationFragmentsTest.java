/*
 * Robolectric tests that walk from the home tab's more menu through the cooperation screen to the
 * invitation screen and check what it shows. They also check that a project shared for preview
 * hides the add-member row. After each tab click, the first test calls assertShown, which waits on
 * the main looper, ends the pager's scroll and then looks among the fragments the invitation
 * screen's manager holds for one of the wanted type. Both tests sign in as free user 7 first.
 */
package com.welrovel.todolist.activities.cooperation;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.cooperation.fragment.CooperationCodeFragment;
import com.welrovel.todolist.activities.cooperation.fragment.CooperationQrFragment;
import com.welrovel.todolist.activities.cooperation.fragment.CooperationUserFragment;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.Project;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home tab's more menu opens the project's cooperation screen, whose "add member" row opens the
 * invitation screen; its three tabs show the user, code and QR pages.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationFragmentsTest {

    /**
     * The page of the given type is added, resumed and on screen. Robolectric does not draw, so
     * the pager's smooth scroll is ended by the draw pass's computeScroll once its time has passed.
     */
    private static void assertShown(InvitationActivity screen, Class<? extends Fragment> type) {
        // Running a second of delayed main-thread work lets the tab switch and its scroll timing
        // finish before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Without this call the pager can stay mid-scroll, leaving the new page partly off screen
        // so the visibility check below fails.
        screen.findViewById(R.id.content_pager).computeScroll();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                assertTrue(type.getSimpleName() + " resumed", fragment.isResumed());
                // getGlobalVisibleRect returns false when no part of the view is visible, so a
                // page still scrolled out of the pager fails here.
                assertTrue(type.getSimpleName() + " on screen", fragment.getView().getGlobalVisibleRect(new Rect()));
                // Only the first fragment of the type is checked; a later one of the same type is
                // never looked at.
                return;
            }
        }
        // Reached only when no fragment the manager holds is an instance of the type.
        fail(type.getSimpleName() + " is not added");
    }

    @Test
    public void invitationTabsShowTheirPages() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Queued work settles before the home tab's current fragment and its view are used.
        Starters.idle();
        click(main.currentFragment.getView().findViewById(R.id.btn_more));
        // The latest popup window is the more menu that the click above opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(popup.findViewById(R.id.project_cooperation).isShown());
        click(popup.findViewById(R.id.project_cooperation));
        // The click is expected to start CooperationActivity, which opens returns.
        CooperationActivity cooperation = opens(CooperationActivity.class);
        assertTrue(cooperation.findViewById(R.id.add_member).isShown());
        click(cooperation.findViewById(R.id.add_member));
        InvitationActivity invitation = opens(InvitationActivity.class);
        // With no tab clicked yet, the user page is the one expected.
        assertShown(invitation, CooperationUserFragment.class);
        click(invitation.findViewById(R.id.code_layout));
        assertShown(invitation, CooperationCodeFragment.class);
        click(invitation.findViewById(R.id.qr_layout));
        assertShown(invitation, CooperationQrFragment.class);
    }

    @Test
    public void aProjectSharedByUser17ToUser7ForPreviewOffersNoAddMember() {
        SignedIn.asFreeUser(7);
        // Ids are IdGenerator's 11-digit time part and the creator's id.
        Project shared = new Project();
        shared.setName("Shared");
        // The parsed id is 4567890123417, so the id reads as made by user 17 while the row's
        // userId is 7.
        shared.setProjectId(Long.parseLong("45678901234" + "17"));
        shared.setUserId(7);
        // Preview permission is the case in which the add-member row must not show.
        shared.setPermission(Project.PERMISSION_PREVIEW);
        shared.save();

        // The projectId extra selects the saved project, so the screen is built directly rather
        // than reached through the menu.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CooperationActivity.class)
                .putExtra("projectId", shared.getProjectId());
        CooperationActivity cooperation = Robolectric.buildActivity(CooperationActivity.class, intent).setup().get();
        // isShown is false when the row or any of its parents is not visible.
        assertFalse(cooperation.findViewById(R.id.add_member).isShown());
    }
}
