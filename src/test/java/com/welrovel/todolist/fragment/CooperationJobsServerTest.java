package com.welrovel.todolist.fragment;

import static com.welrovel.todolist.ServerSteps.call;
import static com.welrovel.todolist.ServerSteps.freshInstall;
import static com.welrovel.todolist.ServerSteps.pull;
import static com.welrovel.todolist.ServerSteps.signIn;
import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.tapShown;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.R;
import com.welrovel.todolist.ServerSteps;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.CommentActivity;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.InvitationCode;
import com.welrovel.todolist.server.TodoServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A project that its owner shares with a member by invite code, against the app's server on this
 * machine: chosen on the home tab it shows its members, and its task takes a comment from the task
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CooperationJobsServerTest {

    /**
     * Started when the class loads and shared by both tests, so accounts registered in one test
     * remain on the server for the other.
     */
    private static final TodoServer SERVER = Starters.startServer();

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
    }

    @Test
    public void sharedProjectChosenOnTheHomeTabShowsBothMembersOnBothSides() {
        // Each test registers its own pair of names, since both tests run against the same server.
        share("olga", "max");
        // The member is signed in after share(), so this checks the member's side.
        chooseTrip(Starters.openMain());

        // The owner's side: the owner logs in rather than registers, because the account already
        // exists, and pulls Trip before the main screen opens.
        freshInstall();
        signIn("olga@example.com", R.id.btn_login);
        pull();
        chooseTrip(Starters.openMain());
    }

    @Test
    public void commentFromTheTaskMenuIsStored() {
        share("pia", "ned");
        MainActivity main = Starters.openMain();
        chooseTrip(main);
        TaskExpandActivity detail = Starters.openTask(main, "Book hotel");
        // The task's more button opens a popup, and the comment entry is taken from that popup.
        tapShown(detail.findViewById(R.id.ic_more));
        tapShown(popupView(R.id.comment));

        CommentActivity comments = opens(CommentActivity.class);
        ((EditText) comments.findViewById(R.id.comment_edit)).setText("Near the station");
        click(comments.findViewById(R.id.send));
        RecyclerView list = comments.findViewById(R.id.comment_list);
        // Exactly one stored comment is expected, since the task is new in this test.
        until("the stored comment", () -> list.getChildCount() == 1);
        assertEquals("Near the station", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
    }

    /**
     * Chooses "Trip" in the home tab's project chooser; the tab then shows its owner and member.
     */
    private static void chooseTrip(MainActivity main) {
        // Opens the home tab's project chooser popup, whose list holds the projects pulled from
        // the server.
        tapShown(tab(main).findViewById(R.id.project_layout));
        RecyclerView projects = popupView(R.id.data_list);
        // Trip's row may be bound only after the chooser's list is filled, so the test waits for
        // it.
        until("Trip", () -> trip(projects) != null);
        tapShown(trip(projects));
        assertEquals("Trip", ((TextView) tab(main).findViewById(R.id.project_name)).getText().toString());
        // The member area and its second member view must both be visible, one for the owner and
        // one for the member.
        assertTrue(tab(main).findViewById(R.id.member_layout).isShown());
        assertTrue(tab(main).findViewById(R.id.member_two).isShown());
    }

    /**
     * Searches only attached rows and returns Trip's tappable row layout, or null while the row is
     * not bound.
     */
    private static View trip(RecyclerView projects) {
        for (int i = 0; i < projects.getChildCount(); i++) {
            if ("Trip".contentEquals(((TextView) projects.getChildAt(i).findViewById(R.id.name)).getText())) {
                return projects.getChildAt(i).findViewById(R.id.total_layout);
            }
        }
        return null;
    }

    /**
     * The owner adds the project "Trip" with the task "Book hotel" and invites the member, who joins
     * by the code on a new install and pulls the project.
     */
    private static void share(String owner, String member) {
        signIn(owner + "@example.com", R.id.btn_register);
        Project project = new Project();
        project.setName("Trip");
        // The returned id ties the task to the project and is used to request the invite code.
        long projectId = ProjectRepository.addProject(project, true);
        Task task = new Task();
        task.setTitle("Book hotel");
        task.setProjectId(projectId);
        TaskRepository.saveOrInsertTask(task);
        // The project and task must reach the server before the invite code is requested for the
        // project's id.
        until("the upload", ServerSteps::networkIdle);
        InvitationCode code = call(c -> HttpManager.getInstance().generateInvitationCode(projectId, "EDIT_ALL", c));

        // Clears the owner's local state, so the member starts with none of the owner's data.
        freshInstall();
        signIn(member + "@example.com", R.id.btn_register);
        // The member joins through the token carried by the invite code.
        Long joined = call(c -> HttpManager.getInstance().projectAddUserByToken(code.getToken(), c));
        // Pulls Trip and its task into the member's local database, which chooseTrip and openTask
        // then read.
        pull();
    }
}
