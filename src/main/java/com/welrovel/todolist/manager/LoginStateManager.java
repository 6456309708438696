package com.welrovel.todolist.manager;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.User;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import retrofit2.Response;

/**
 * Checks with the server whether the signed-in session is still valid when the main screen
 * comes to the front. An expired session (error 1000004) signs the user out, which opens the login
 * screen.
 */
public class LoginStateManager {

    /**
     * The server's error code for a login that is no longer valid.
     */
    private static final int ERROR_LOGIN_INVALID = 1000004;

    private static LoginStateManager instance;

    /**
     * A plain field: it relies on the check and Retrofit's callbacks both running on the main
     * thread.
     */
    private boolean checking;

    public interface LoginStateCallback {
        /**
         * @param isLogin true when the session expired and the login screen is being opened
         */
        void onLoginState(boolean isLogin);
    }

    public static LoginStateManager getInstance() {
        if (instance == null) {
            instance = new LoginStateManager();
        }
        return instance;
    }

    /**
     * Asks the server once at a time; a network failure counts as still signed in.
     */
    public void checkLoginState(AppCompatActivity activity, LoginStateCallback callback) {
        // While a check is in flight, a further call returns without ever calling its callback.
        if (checking) {
            return;
        }
        checking = true;
        HttpManager.getInstance().getUserInfo(new MyCallback<CommonBaseJson<User>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<User>> response) {
                // Cleared before anything else, so an exception further down does not block later
                // checks.
                checking = false;
                // Only a parsed body that failed with 1000004 counts; an HTTP error without a body
                // counts as still signed in.
                boolean expired = response.body() != null && !response.body().isSucceed()
                        && response.body().getErrorCode() == ERROR_LOGIN_INVALID;
                // Logs out only while a user is set, so a repeated expiry does not sign out twice.
                if (expired && MyApplication.getInstance().getCurrentUser() != null) {
                    MyApplication.getInstance().logout();
                }
                // A finishing activity gets no callback, either way.
                if (callback != null && !activity.isFinishing()) {
                    callback.onLoginState(expired);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                checking = false;
                if (callback != null && !activity.isFinishing()) {
                    callback.onLoginState(false);
                }
            }
        });
    }
}
