package com.welrovel.todolist.activities.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.UserAction;
import com.welrovel.todolist.database.entity.User;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import java.util.List;

import retrofit2.Response;

/**
 * Sign-in by e-mail and password, registration, and resetting a forgotten password with a code
 * sent by e-mail, all through the app's server. A successful sign-in or registration stores the
 * user and the session cookie the server set, and MyApplication.initUser then opens the app.
 */
public class LoginActivity extends BaseNotFullActivity {

    @BindView(R.id.email_input)
    EditText emailInput;
    @BindView(R.id.password_input)
    EditText passwordInput;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * The e-mail and password typed in, or null after a tip when one of them is unusable.
     */
    @Nullable
    private String[] readInput() {
        // The address is trimmed and the password is not, so spaces in a password count.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort(R.string.email_set_hint);
            return null;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(R.string.input_content_tip);
            return null;
        }
        return new String[]{email, password};
    }

    @OnClick(R.id.btn_login)
    void login() {
        String[] input = readInput();
        if (input == null) {
            return;
        }
        // input[0] is the address and input[1] the password, as readInput returns them.
        HttpManager.getInstance().login(input[0], input[1], new LoginCallback());
    }

    @OnClick(R.id.btn_register)
    void register() {
        String[] input = readInput();
        if (input == null) {
            return;
        }
        HttpManager.getInstance().register(input[0], input[1], new LoginCallback());
    }

    /**
     * Sends a reset code to the e-mail typed in, then asks for the code; the password typed in
     * becomes the new one.
     */
    @OnClick(R.id.forget_password)
    void forgetPassword() {
        String[] input = readInput();
        if (input == null) {
            return;
        }
        // The reset also needs a password typed in, because readInput rejects an empty one. That
        // password becomes the new one once the code is confirmed.
        HttpManager.getInstance().sendEmailCode(input[0], "USER_RESET_PASSWORD_BY_EMAIL", new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                // A reply without a body is shown as a network failure. A body that reports
                // failure shows the server's own message.
                if (response.body() == null || !response.body().isSucceed()) {
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                CommonEditDialog.newInstance(getString(R.string.check_user), "", getString(R.string.code_empty_tip), InputType.TYPE_CLASS_NUMBER)
                        .setListener(new CommonEditDialog.OnEditListener() {
                            @Override
                            public void onConfirm(String code) {
                                // The address and password are the ones captured when the code was
                                // requested.
                                resetPassword(input[0], input[1], code);
                            }

                            @Override
                            public void cancel() {

                            }
                        }).show(getSupportFragmentManager(), "reset_code");
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }
        });
    }

    private void resetPassword(String email, String password, String code) {
        // An empty code stops here, before any request is sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(R.string.code_empty_tip);
            return;
        }
        HttpManager.getInstance().forgetPassword(email, password, code, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                // The password is reset: sign in with it at once.
                login();
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }
        });
    }

    /**
     * The session cookie of a reply: the name=value part of each Set-Cookie header, joined as a
     * Cookie header value (MyApplication.getCookie hands it on as it stands).
     */
    private static String readCookie(Response<?> response) {
        // Every Set-Cookie header is read. With none, the result is the empty string.
        List<String> setCookies = response.headers().values("Set-Cookie");
        StringBuilder cookie = new StringBuilder();
        for (String setCookie : setCookies) {
            // Only the part before the first ";" is kept, and a header without ";" stays whole.
            // For example, "sid=a1; Path=/; HttpOnly" and "lang=en" give "sid=a1; lang=en".
            String pair = setCookie.split(";", 2)[0].trim();
            // Headers with nothing before the ";" are skipped, so no empty pair or stray separator
            // appears.
            if (pair.isEmpty()) {
                continue;
            }
            if (cookie.length() > 0) {
                cookie.append("; ");
            }
            cookie.append(pair);
        }
        return cookie.toString();
    }

    /**
     * Handles the reply of sign-in and registration alike: stores the user and the session, then
     * lets MyApplication load the user and open the main screen.
     */
    private class LoginCallback extends MyCallback<CommonBaseJson<User>> {

        @Override
        public void onResponse(Response<CommonBaseJson<User>> response) {
            // A successful reply without a user is treated as a failure too.
            if (response.body() == null || !response.body().isSucceed() || response.body().getData() == null) {
                ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                return;
            }
            String cookie = readCookie(response);
            // Without a session cookie the sign-in is refused, even though the server answered
            // with success.
            if (TextUtils.isEmpty(cookie)) {
                ToastUtils.showShort(R.string.check_failed);
                return;
            }
            // The token and the user are stored before initUser runs, because initUser loads the
            // user.
            ConfigSettingAction.setLastToken(cookie);
            UserAction.saveUser(response.body().getData());
            MyApplication.getInstance().initUser();
            finish();
        }

        @Override
        public void onFailure(Throwable throwable) {
            ToastUtils.showShort(R.string.http_failed_by_net);
        }
    }
}
