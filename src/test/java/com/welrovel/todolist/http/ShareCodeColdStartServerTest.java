package com.welrovel.todolist.http;

import static com.welrovel.todolist.ServerSteps.freshInstall;
import static com.welrovel.todolist.ServerSteps.networkIdle;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.tapShown;
import static com.welrovel.todolist.Starters.until;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.ServerSteps;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.cooperation.InvitationActivity;
import com.welrovel.todolist.activities.login.LoginActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.server.TodoServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Against the app's server on this machine: an invitation code on the clipboard is offered when the
 * main screen first shows after a sign-in, without leaving the app and coming back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCodeColdStartServerTest {

    /**
     * One server serves every test in the class; stopServer shuts it down when they have all run.
     */
    private static final TodoServer SERVER = Starters.startServer();

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
    }

    @Test
    public void codeOnTheClipboardIsOfferedWhenTheMainScreenFirstShows() {
        // Set before the login screen is built, so its setup runs with the agreement already
        // given.
        ConfigSettingAction.setAgreeAgreement();
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "owner@example.com");
        Project project = new Project();
        project.setName("Trip");
        long projectId = ProjectRepository.addProject(project, true);
        // The project has to reach the server before the invitation screen asks it for a code.
        until("the upload", ServerSteps::networkIdle);
        // The owner copies the project's invitation code; on this one device the clipboard keeps it.
        Intent share = new Intent(MyApplication.getInstance(), InvitationActivity.class).putExtra("projectId", projectId);
        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class, share).setup().get();
        // The code is shown only after this tap, so the wait below polls for non-empty text.
        tapShown(invitation.findViewById(R.id.code_layout));
        until("the code", () -> ((TextView) invitation.findViewById(R.id.invitation_code)).length() > 0);
        // Copy only once the code is filled in, or the clipboard would hold an empty text.
        tapShown(invitation.findViewById(R.id.btn_copy));

        // A new install: the member signs in, and the main screen that the sign-in opens offers the
        // project at its first show.
        freshInstall();
        // After the fresh install the app itself opens the login screen, so it is taken from what
        // started rather than built here.
        signIn(opens(LoginActivity.class), "member@example.com");
        // Taken as the sign-in opened it, so the offer must appear at this first show.
        MainActivity main = opens(MainActivity.class);
        // Polled because the offer dialog can be added after the screen shows.
        until("the invitation", () -> main.getSupportFragmentManager().findFragmentByTag("add_project") != null);
        DialogFragment offer = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("add_project");
        tapShown(offer.getDialog().findViewById(R.id.confirm_btn));
        // Joining counts only once the project becomes visible to the member.
        until("the joined project", () -> ProjectRepository.isProjectVisible(projectId));
    }

    /**
     * Registers on the login screen (the password is the same for every account); the screen stays
     * in front until the one that the sign-in opens shows.
     */
    private static void signIn(LoginActivity login, String email) {
        ((EditText) login.findViewById(R.id.email_input)).setText(email);
        ((EditText) login.findViewById(R.id.password_input)).setText("secret1");
        tapShown(login.findViewById(R.id.btn_register));
        // Waits for the network too, so the registration has reached the server before the next
        // step.
        until("the sign-in", () -> MyApplication.getInstance().getCurrentUser() != null && networkIdle());
    }
}
