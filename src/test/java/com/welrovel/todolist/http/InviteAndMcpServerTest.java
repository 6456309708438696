package com.welrovel.todolist.http;

import static com.welrovel.todolist.ServerSteps.call;
import static com.welrovel.todolist.ServerSteps.freshInstall;
import static com.welrovel.todolist.ServerSteps.pull;
import static com.welrovel.todolist.ServerSteps.signIn;
import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.ServerSteps;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.cooperation.CooperationActivity;
import com.welrovel.todolist.activities.data.DataManagerActivity;
import com.welrovel.todolist.activities.mcp.McpActivity;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.UserAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.http.entity.InvitationCode;
import com.welrovel.todolist.http.entity.LegalHoliday;
import com.welrovel.todolist.http.entity.Order;
import com.welrovel.todolist.http.entity.Product;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.LegalHolidayManager;
import com.welrovel.todolist.server.TodoServer;
import com.welrovel.todolist.utils.DateUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Against the app's server on this machine: a second user joins a project by the invitation code
 * on the clipboard, the legal holidays arrive after a fresh install, and a member creates an MCP
 * key for two chosen projects. The invitation runs first: the screens that the later tests leave
 * open keep the app in the foreground, and the invitation is checked when the app returns to it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InviteAndMcpServerTest {

    /**
     * Created once for the class, so the accounts and orders made by earlier tests are still on
     * the server for later ones.
     */
    private static final TodoServer SERVER = Starters.startServer();

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
    }

    @Test
    public void joiningByTheClipboardCodeShowsTheProjectWithRolesRightOnBothSides() {
        signIn("owner@example.com", R.id.btn_register);
        // addProject waits for the upload, so the server knows this project id before it is asked
        // for a code.
        long projectId = addProject("Trip");
        // The code is generated as the owner, with the "EDIT_ALL" permission string. Its token is
        // what the member later pastes.
        InvitationCode code = call(c -> HttpManager.getInstance().generateInvitationCode(projectId, "EDIT_ALL", c));

        // Clears the owner's local state, so the member's install starts empty and signs up anew.
        freshInstall();
        signIn("member@example.com", R.id.btn_register);
        // The controller is kept so the activity's lifecycle can be driven below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        pull();
        // The member leaves the app, copies the code that the owner sent, and comes back.
        controller.pause().stop();
        // Same clipboard shape as a shared code: the localized share_code_start prefix followed by
        // the token in square brackets.
        ClipboardUtils.copyText(main.getString(R.string.share_code_start) + "[" + code.getToken() + "]");
        controller.restart().resume();
        // The join offer arrives asynchronously as a dialog tagged "add_project", so the test
        // waits for it before looking it up.
        until("the invitation", () -> main.getSupportFragmentManager().findFragmentByTag("add_project") != null);
        DialogFragment invitation = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("add_project");
        click(invitation.getDialog().findViewById(R.id.confirm_btn));
        // Confirming sends the join to the server. The project becomes visible locally only once
        // that reply has been handled.
        until("the joined project", () -> ProjectRepository.isProjectVisible(projectId));
        // On the member's install, the owner is listed plainly and the member is marked "(me)".
        assertMembers(projectId, "owner", "member (me)");

        freshInstall();
        // The owner's account already exists on the server, so this time it logs in rather than
        // registering.
        signIn("owner@example.com", R.id.btn_login);
        pull();
        // After a pull, the owner's install shows the same two people with the "(me)" mark moved
        // to the owner.
        assertMembers(projectId, "owner (me)", "member");
    }

    @Test
    public void nationalDayIsAHolidayAfterAFreshInstallThisYearAndNext() {
        signIn("hal@example.com", R.id.btn_register);

        int year = DateUtils.getYearOf(System.currentTimeMillis());
        // October 1 of the current year. The holiday manager receives this data after sign-in, so
        // the test polls until it reports the day as a holiday.
        long nationalDay = DateUtils.getDateMillis(year, Calendar.OCTOBER, 1);
        until("National Day as a holiday", () -> LegalHolidayManager.getInstance().isHoliday(nationalDay));
        // The server's data lacks next year: it has the holidays fixed by date, no make-up workdays.
        LegalHoliday next = call(c -> HttpManager.getInstance().getLegalHoliday(year + 1, c));
        // Same year-month-day form as the server's lists, for the year after the current one.
        String nextNationalDay = (year + 1) + "-10-01";
        // October 1 can fall on a weekday or at a weekend, so either holiday list may hold it.
        assertTrue(next.getWorkdayHolidays().contains(nextNationalDay) || next.getWeekendHolidays().contains(nextNationalDay));
        assertTrue(next.getWeekendWorkdays().isEmpty());
    }

    @Test
    public void newMcpKeyShowsItsSecretAndKeepsTheTwoChosenProjects() {
        signIn("mia@example.com", R.id.btn_register);
        // The order is marked paid on the server directly. The user info is then reloaded, saved
        // and read back into currentUser, so the app sees a member before the data screen opens.
        Order order = call(c -> HttpManager.getInstance().generateOrder(Product.MONTH_MEMBER, 1, "ALIPAY", c));
        SERVER.markOrderPaid(order.getOrderNo());
        UserAction.saveUser(call(c -> HttpManager.getInstance().getUserInfo(c)));
        MyApplication.getInstance().currentUser = UserAction.getCurrentUser();
        long work = addProject("Work");
        long home = addProject("Home");
        // A third project that is not chosen, so the stored scope can be shown to hold only the
        // two that were picked.
        addProject("Trip");

        MainActivity main = Starters.openMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        click(Starters.tab(main).findViewById(R.id.data_manager));
        // opens returns the started data screen, so its MCP entry is clicked straight from the
        // result.
        click(opens(DataManagerActivity.class).findViewById(R.id.mcp_layout));
        McpActivity mcp = opens(McpActivity.class);
        RecyclerView projects = mcp.findViewById(R.id.project_list);
        click(row(projects, "Work"));
        click(row(projects, "Home"));
        click(mcp.findViewById(R.id.create_key));
        // Decor view of the naming dialog tagged "mcp_create", searched for its input and button.
        View nameDialog = dialog(mcp, "mcp_create");
        ((EditText) nameDialog.findViewById(R.id.input_text)).setText("Assistant");
        click(nameDialog.findViewById(R.id.confirm_btn));

        until("the new key's secret", () -> mcp.getSupportFragmentManager().findFragmentByTag("mcp_secret") != null);
        // The new secret is expected on the clipboard. Its "mcp_" prefix is checked, and the
        // secret dialog's content must begin with it.
        String secret = ClipboardUtils.getText().toString();
        assertTrue(secret, secret.startsWith("mcp_"));
        assertTrue(((TextView) dialog(mcp, "mcp_secret").findViewById(R.id.content)).getText().toString().startsWith(secret));
        // The explicit Consumer cast fixes T as JsonElement for call. The first key in the list is
        // taken, since this user has created only one.
        JsonObject key = call((Consumer<MyCallback<CommonBaseJson<JsonElement>>>) c -> HttpManager.getInstance().mcpKeyList(c))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("SELECTED", key.get("scopeMode").getAsString());
        Set<String> stored = new HashSet<>();
        key.getAsJsonArray("projectIds").forEach(id -> stored.add(id.getAsString()));
        // Both sides are sets of id strings, so the order the server returns them in doesn't
        // matter. Each long is turned into a string with "" +. getAsString also accepts ids sent
        // as JSON numbers.
        assertEquals(Set.of("" + work, "" + home), stored);
    }

    /**
     * Opens the project's members screen, as the project's share entry does, and checks the names
     * of its owner and its one member.
     */
    private static void assertMembers(long projectId, String owner, String member) {
        // Builds the members screen directly with the project id extra, as the share entry would
        // start it.
        Intent intent = new Intent(MyApplication.getInstance(), CooperationActivity.class).putExtra("projectId", projectId);
        CooperationActivity screen = Robolectric.buildActivity(CooperationActivity.class, intent).setup().get();
        RecyclerView members = screen.findViewById(R.id.member_list);
        // Waits until exactly one member row is laid out besides the owner.
        until("the members", () -> members.getChildCount() == 1);
        assertEquals(owner, ((TextView) screen.findViewById(R.id.owner_name)).getText().toString());
        assertEquals(member, ((TextView) members.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    /**
     * Finds the laid-out child whose name text equals name, waiting up to the idle limit for it to
     * appear. The second loop has no bound because the wait has just seen a matching child among
     * the laid-out rows.
     */
    private static View row(RecyclerView list, String name) {
        until(name, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // getText returns a CharSequence, so contentEquals compares its characters with
                // the String.
                if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText())) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; ; i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText())) {
                return list.getChildAt(i);
            }
        }
    }

    /**
     * Root view of the dialog window of the DialogFragment with the given tag, used to reach its
     * child views.
     */
    private static View dialog(AppCompatActivity screen, String tag) {
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /**
     * Adds a project locally and waits until no request is running, so the project has been
     * uploaded when its id is returned.
     */
    private static long addProject(String name) {
        Project project = new Project();
        project.setName(name);
        long projectId = ProjectRepository.addProject(project, true);
        until("the upload", ServerSteps::networkIdle);
        return projectId;
    }
}
