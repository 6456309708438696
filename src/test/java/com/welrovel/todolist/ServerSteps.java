/*
 * Helpers that server-backed Robolectric tests call to drive the app: sign in through the login
 * screen, reset the app to a first-launch state, run one sync, or send one request and unwrap its
 * reply. Each step starts work that ends on other threads and then blocks in Starters.until on a
 * condition. Most conditions include networkIdle, which reads the running-call count of the app's
 * shared OkHttp client. freshInstall also waits until the DelayUtils pool reported by
 * backgroundPool has no active thread, so nothing still running writes into the state it removes.
 */
package com.welrovel.todolist;

import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welrovel.todolist.activities.login.LoginActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.http.httpUtils.OkHttpUtils;
import com.welrovel.todolist.manager.CloudSyncManager;
import com.welrovel.todolist.utils.DelayUtils;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Response;

/**
 * The steps that the tests against the app's server (stubs/server) share: sign-in on the login
 * screen, a new install, a sync, one request.
 */
public final class ServerSteps {

    private ServerSteps() {
    }

    /**
     * Agrees to the user agreement and signs in on the login screen (the password is the same for
     * every account); the login screen then closes, as the new task that the app starts replaces it.
     */
    public static void signIn(String email, int button) {
        // Stored before the login screen is built, so the screen is created with the agreement
        // already accepted.
        ConfigSettingAction.setAgreeAgreement();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.email_input)).setText(email);
        ((EditText) login.get().findViewById(R.id.password_input)).setText("secret1");
        // button is the view id of whichever sign-in button the caller wants; the click only
        // starts the request, and its reply comes later.
        login.get().findViewById(button).performClick();
        // Both conditions are needed: the current user can be set while follow-up calls are still
        // running, and returning then would let those replies land in the next step.
        until("the sign-in", () -> MyApplication.getInstance().getCurrentUser() != null && networkIdle());
        // Runs the controller through its remaining lifecycle so that no paused or stopped login
        // screen stays behind for the next test.
        login.pause().stop().destroy();
    }

    /**
     * A new install on the same device: nobody signed in, an empty database, no sync under way.
     */
    public static void freshInstall() {
        // The old install's last list loads end before its data goes.
        until("the old install's background work", () -> backgroundPool().getActiveCount() == 0 && networkIdle());
        Starters.idle();
        // The order matters: sync state and the user go first, and the database is closed before
        // its file is deleted. Otherwise an open connection would keep writing to the deleted
        // file.
        CloudSyncManager.getInstance().resetSyncState();
        MyApplication app = MyApplication.getInstance();
        app.logout();
        LitePal.getDatabase().close();
        // Fails the test if the file could not be deleted, instead of silently starting on the old
        // data.
        assertTrue(app.deleteDatabase("ToDoList.db"));
        app.onCreate();
    }

    /**
     * The app's pool for background work (DelayUtils.runInBackground).
     */
    public static ThreadPoolExecutor backgroundPool() {
        try {
            // EXECUTOR is a private static field, so it is read by reflection and get(null) needs
            // no instance; a renamed field or a changed type breaks every caller here.
            Field pool = DelayUtils.class.getDeclaredField("EXECUTOR");
            pool.setAccessible(true);
            return (ThreadPoolExecutor) pool.get(null);
        } catch (ReflectiveOperationException e) {
            // Turns the checked reflection failure into an unchecked one, so callers can use this
            // inside lambdas such as the until condition.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Asks for one sync and waits only for its completion callback; the sync's own result is not
     * checked here.
     */
    public static void pull() {
        AtomicBoolean done = new AtomicBoolean();
        CloudSyncManager.getInstance().requestSync(() -> done.set(true));
        until("the sync", done::get);
    }

    /**
     * Sends one request and returns the data of its succeeded reply.
     */
    public static <T> T call(Consumer<MyCallback<CommonBaseJson<T>>> request) {
        // Typed as Object because it holds either the reply body or the Throwable from onFailure;
        // being non-null is what ends the wait.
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
        until("the reply", () -> reply.get() != null);
        // The reply's text is the message, so a failed call reports its exception instead of a
        // bare assertion failure.
        assertTrue(String.valueOf(reply.get()), reply.get() instanceof CommonBaseJson);
        @SuppressWarnings("unchecked")
        CommonBaseJson<T> body = (CommonBaseJson<T>) reply.get();
        // A reply that arrived but reports failure fails the test with the server's own error
        // message.
        assertTrue(body.getErrorMessage(), body.isSucceed());
        return body.getData();
    }

    /**
     * Counts only calls already running; calls still queued in the dispatcher are not included.
     */
    public static boolean networkIdle() {
        return OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0;
    }
}
