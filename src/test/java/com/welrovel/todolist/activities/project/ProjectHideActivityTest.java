/*
 * Adds one hidden project, opens ProjectHideActivity, and checks that its empty tip is gone while
 * the project exists and visible once the project is deleted. No looper idle runs between the
 * delete and the check, so the screen has to update while the delete call is still running.
 */
package com.welrovel.todolist.activities.project;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The hidden-projects screen follows the ProjectChangedEvent that deleting a project posts. */
@RunWith(RobolectricTestRunner.class)
public class ProjectHideActivityTest {

    @Test
    public void deletingTheLastHiddenProjectShowsTheEmptyTip() {
        SignedIn.asFreeUser(7);
        Project project = new Project();
        project.setName("Archive");
        project.setHide(true);
        // The project is added before the activity is built, so the first list the screen shows
        // already holds it.
        ProjectRepository.addProject(project, true);
        ActivityController<ProjectHideActivity> controller =
                Robolectric.buildActivity(ProjectHideActivity.class).setup();
        try {
            View tip = controller.get().findViewById(R.id.tip_layout);
            assertEquals(View.GONE, tip.getVisibility());

            ProjectRepository.deleteProject(project, true);

            assertEquals(View.VISIBLE, tip.getVisibility());
        } finally {
            // Destroying in finally tears the activity down whether or not the assertions pass.
            controller.destroy();
        }
    }
}
