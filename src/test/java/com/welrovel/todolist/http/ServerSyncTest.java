package com.welrovel.todolist.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.ItemDynamicsActivity;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.login.LoginActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.UserAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.User;
import com.welrovel.todolist.http.entity.InvitationCode;
import com.welrovel.todolist.http.entity.Order;
import com.welrovel.todolist.http.entity.OrderInfo;
import com.welrovel.todolist.http.entity.Product;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.http.httpUtils.OkHttpUtils;
import com.welrovel.todolist.manager.CloudSyncManager;
import com.welrovel.todolist.manager.ShareCodeChecker;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.server.TodoServer;
import com.welrovel.todolist.view.CircleView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/**
 * The app against its server (stubs/server) on this machine: accounts, cloud sync between two
 * installs, a project shared by invite code, and an order that nobody pays. The server's address
 * reaches the app through the setting that the host lookup reads, set before the app first asks.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    /**
     * One server for the whole class, so accounts registered by one test still exist for the
     * others.
     */
    private static final TodoServer SERVER = Starters.startServer();

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
    }

    @Test
    public void taskAddedOnOneInstallIsPulledDownByASecondInstall() {
        // Registers the account that the second install later logs in to.
        signIn("ann@example.com", "secret1", R.id.btn_register);
        Task task = new Task();
        task.setTitle("Buy milk");
        task.setProjectId(Project.getDefaultId());
        // The returned id is the one the second install must find after pulling.
        long taskId = TaskRepository.saveOrInsertTask(task);
        // Waits for the task's upload, so the server has it before the install is wiped.
        idleUntil(ServerSyncTest::networkIdle);

        freshInstall();
        // The wipe must leave no local copy, so finding the task later proves it came from the
        // server.
        assertNull(TaskRepository.findTaskById(taskId));
        signIn("ann@example.com", "secret1", R.id.btn_login);
        pull();

        Task pulled = TaskRepository.findTaskById(taskId);
        assertNotNull(pulled);
        assertEquals("Buy milk", pulled.getTitle());
    }

    @Test
    public void projectSharedByInviteCodeShowsOnTheMembersSide() {
        signIn("owner@example.com", "secret2", R.id.btn_register);
        Project project = new Project();
        project.setName("Trip");
        long projectId = ProjectRepository.addProject(project, true);
        idleUntil(ServerSyncTest::networkIdle);
        // Generated by the owner, after the project's upload, for the project's id.
        InvitationCode code = call(c -> HttpManager.getInstance().generateInvitationCode(projectId, "EDIT_ALL", c));

        freshInstall();
        signIn("member@example.com", "secret3", R.id.btn_register);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Otherwise the sync started by the new main screen could still be running while the code
        // is checked.
        pull(); // the home page's own sync on opening ends first
        ClipboardUtils.copyText(main.getString(R.string.share_code_start) + "[" + code.getToken() + "]");
        // Runs the clipboard check directly on the open screen. Its callback is ignored, and the
        // result is taken from the dialog instead.
        ShareCodeChecker.getInstance().checkShareCode(main, handled -> { });
        // Advances the main looper's clock by a second, so work that the check posts with a delay
        // of up to a second runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("add_project") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("add_project");
        // Confirms the join. The project appears locally only after the server's reply is handled.
        dialog.getDialog().findViewById(R.id.confirm_btn).performClick();

        idleUntil(() -> ProjectRepository.isProjectVisible(projectId));
        assertEquals("Trip", ProjectRepository.findActiveProjectById(projectId).getName());
    }

    @Test
    public void freeUsersOrderStaysUnpaidUntilTheServerMarksItPaid() {
        signIn("bob@example.com", "secret4", R.id.btn_register);
        Order order = call(c -> HttpManager.getInstance().generateOrder(Product.MONTH_MEMBER, 1, "ALIPAY", c));

        // The order number is passed as a string, as getOrderInfo takes it.
        OrderInfo info = call(c -> HttpManager.getInstance().getOrderInfo("" + order.getOrderNo(), c));
        assertEquals("UNPAID", info.getStatus());
        // Even after the user is reloaded, an unpaid order must not grant membership.
        refreshUser();
        assertFalse(VipUtils.isVip());

        // The server marks the order paid itself, with no payment flow. The next reload then has
        // to show a member.
        SERVER.markOrderPaid(order.getOrderNo());
        refreshUser();
        assertTrue(VipUtils.isVip());
    }

    @Test
    public void membersTaskDetailOpensTheTasksActivityLog() {
        signIn("dee@example.com", "secret7", R.id.btn_register);
        Order order = call(c -> HttpManager.getInstance().generateOrder(Product.MONTH_MEMBER, 1, "ALIPAY", c));
        SERVER.markOrderPaid(order.getOrderNo());
        // The user is made a member before the task is created, so the detail screen is opened as
        // a member.
        refreshUser();
        Task task = new Task();
        task.setTitle("Pay rent");
        task.setProjectId(Project.getDefaultId());
        long taskId = TaskRepository.saveOrInsertTask(task);
        idleUntil(ServerSyncTest::networkIdle);

        // The detail screen is built directly with the task's id as its "taskId" extra.
        Intent intent = new Intent(MyApplication.getInstance(), TaskExpandActivity.class).putExtra("taskId", taskId);
        TaskExpandActivity detail = Robolectric.buildActivity(TaskExpandActivity.class, intent).setup().get();
        Starters.click(detail.findViewById(R.id.ic_more));
        // The more button shows a popup window. Its dynamic entry is found in the latest popup's
        // content view.
        Starters.click(shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.dynamic));
        RecyclerView log = Starters.opens(ItemDynamicsActivity.class).findViewById(R.id.data_list);
        // The log fills after a server reply, so the test waits for a first row.
        idleUntil(() -> log.getChildCount() > 0);
        // The first log row names the task and draws its marker with a CircleView.
        assertEquals("Pay rent", ((TextView) log.getChildAt(0).findViewById(R.id.dynamic_info)).getText().toString());
        assertTrue(log.getChildAt(0).findViewById(R.id.circle_view) instanceof CircleView);
    }

    @Test
    public void wrongPasswordSignsNobodyIn() {
        signIn("cy@example.com", "secret5", R.id.btn_register);
        // Wipes the install, so a failed login has nothing local to fall back on.
        freshInstall();

        press("cy@example.com", "secret6", R.id.btn_login);
        // The login request's reply has to be handled before the checks.
        idleUntil(ServerSyncTest::networkIdle);

        assertNull(MyApplication.getInstance().getCurrentUser());
        // A refused login stores no user and no token.
        assertNull(ConfigSettingAction.getLastToken());
    }

    /**
     * Types the e-mail and password into the login screen and presses the button.
     */
    private static void press(String email, String password, int button) {
        // A new login screen for each call, so no field keeps text from an earlier attempt.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText(email);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(button).performClick();
    }

    private static void signIn(String email, String password, int button) {
        press(email, password, button);
        // Waits for the user and for idle network together, since requests that follow the login
        // may still be running once the user is set.
        idleUntil(() -> MyApplication.getInstance().getCurrentUser() != null && networkIdle());
    }

    /**
     * What a new install on the same device has: no signed-in user, an empty database and no sync
     * under way.
     */
    private static void freshInstall() {
        // Waits for requests still running, so no reply is handled after the state below is reset.
        idleUntil(ServerSyncTest::networkIdle);
        CloudSyncManager.getInstance().resetSyncState();
        MyApplication app = MyApplication.getInstance();
        app.logout();
        // The LitePal database is closed before its file is deleted. assertTrue requires that the
        // file was there and was removed.
        LitePal.getDatabase().close();
        assertTrue(app.deleteDatabase("ToDoList.db"));
        // Runs the application's startup again on the emptied state. No user may be signed in
        // afterwards.
        app.onCreate();
        assertNull(app.getCurrentUser());
    }

    private static void pull() {
        AtomicBoolean done = new AtomicBoolean();
        // Requests a sync whose completion callback sets the flag. The test then idles until that
        // callback has run.
        CloudSyncManager.getInstance().requestSync(() -> done.set(true));
        idleUntil(done::get);
    }

    /**
     * Loads the user from the server and keeps it, as the membership screen does after a payment.
     */
    private static void refreshUser() {
        User user = call(c -> HttpManager.getInstance().getUserInfo(c));
        UserAction.saveUser(user);
        // currentUser is replaced by the saved user read back from the database, so membership
        // checks see the reloaded data.
        MyApplication.getInstance().currentUser = UserAction.getCurrentUser();
    }

    /**
     * Sends one request and returns the data of a succeeded reply.
     */
    private static <T> T call(Consumer<MyCallback<CommonBaseJson<T>>> request) {
        // Holds either the reply body or the failure. Null means no outcome yet, so a reply whose
        // body is null leaves it empty until the wait times out.
        AtomicReference<Object> reply = new AtomicReference<>();
        request.accept(new MyCallback<CommonBaseJson<T>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<T>> response) {
                reply.set(response.body());
            }

            @Override
            public void onFailure(Throwable throwable) {
                reply.set(throwable);
            }
        });
        idleUntil(() -> reply.get() != null);
        // On failure, the message shows the throwable or whatever else arrived in place of a body.
        assertTrue(String.valueOf(reply.get()), reply.get() instanceof CommonBaseJson);
        @SuppressWarnings("unchecked")
        CommonBaseJson<T> body = (CommonBaseJson<T>) reply.get();
        // A reply that arrives but reports an error fails with the server's error message. A
        // succeeded reply must also carry data.
        assertTrue(body.getErrorMessage(), body.isSucceed());
        assertNotNull(body.getData());
        return body.getData();
    }

    /**
     * No request of the app is under way (the replies' callbacks, which Retrofit posts to the main
     * thread, run at the next idle).
     */
    private static boolean networkIdle() {
        // Counts the calls that the shared client's dispatcher is running right now.
        return OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0;
    }

    /**
     * Runs the main looper, where the app posts what follows a reply, until the condition holds
     * (20 s at most).
     */
    private static void idleUntil(BooleanSupplier condition) {
        // Deadline 20 000 ms from now. It is checked only after the condition, so a condition that
        // becomes true at the last moment still passes.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Runs everything posted to the main looper, which is where reply callbacks arrive,
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                // One more idle after success, so work posted by the step that made the condition
                // true runs before the caller goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A 10 ms pause gives the network threads time to deliver their replies before the
                // next round.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
