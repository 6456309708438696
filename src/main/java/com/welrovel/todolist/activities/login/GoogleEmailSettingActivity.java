/*
 * Account screen for users signed in by e-mail. It shows the current user's nickname and address,
 * and each row starts one action. Renaming has its own callback, so the user the server returns
 * can be saved and shown at once. The password, sign-out and account-closing rows go through the
 * shared helpers of BaseAccountActivity. The screen closes immediately when no user is signed in.
 */
package com.welrovel.todolist.activities.login;

import android.os.Bundle;
import android.text.InputType;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.UserAction;
import com.welrovel.todolist.database.entity.User;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import retrofit2.Response;

/**
 * The account screen of the Google channel, where users sign in by e-mail only: nickname,
 * password, sign-out and closing the account (confirmed by a code sent to the address).
 */
public class GoogleEmailSettingActivity extends BaseAccountActivity {

    @BindView(R.id.nickname)
    TextView nickName;
    @BindView(R.id.email)
    TextView email;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_google_email_setting;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // With no signed-in user there is nothing to show, so the screen closes; the return keeps
        // onCreate from reaching updateViews.
        if (MyApplication.getInstance().getCurrentUser() == null) {
            finish();
            return;
        }
        updateViews();
    }

    private void updateViews() {
        // The user is read afresh on each call, so the rows show the latest current user. A null
        // user leaves the rows as they were.
        User user = MyApplication.getInstance().getCurrentUser();
        if (user != null) {
            nickName.setText(user.getNickName());
            email.setText(user.getEmail());
        }
    }

    @OnClick(R.id.nickname_layout)
    void nicknameLayout() {
        // The dialog is prefilled with the nickname shown. askText trims the input and never
        // passes on an empty name.
        askText(getString(R.string.rename), nickName.getText().toString(), getString(R.string.rename_hint), InputType.TYPE_CLASS_TEXT,
                name -> HttpManager.getInstance().updateUserNickName(name, new MyCallback<CommonBaseJson<User>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<User>> response) {
                        // A success with no user in the data counts as a failure, because the
                        // saved copy comes from that data.
                        if (response.body() != null && response.body().isSucceed() && response.body().getData() != null) {
                            // The user is read back through UserAction and made current, so
                            // MyApplication holds the stored copy and updateViews shows it.
                            UserAction.saveUser(response.body().getData());
                            MyApplication.getInstance().currentUser = UserAction.getCurrentUser();
                            updateViews();
                        } else {
                            // showFailure shows the server's message, or the network tip when the
                            // reply has no body.
                            showFailure(response);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // No reply reached the app, so only the network tip is shown and nothing
                        // is saved.
                        ToastUtils.showShort(R.string.http_failed_by_net);
                    }
                }));
    }

    /**
     * Asks for the old and the new password and changes it on the server.
     */
    @OnClick(R.id.password_layout)
    void passwordLayout() {
        changePassword();
    }

    /**
     * Signs out on the server, then ends the session here whatever the server answered.
     */
    @OnClick(R.id.login_out)
    void loginOut() {
        signOut();
    }

    /**
     * Closes the account after a confirmation and a code sent to the account's address.
     */
    @OnClick(R.id.destroy_user)
    void destroyUser() {
        // Cancelling does nothing; only a confirm goes on to send the code.
        CommonTipDialog.newInstanceWithCancel(getString(R.string.tip), getString(R.string.confirm), getString(R.string.cancel))
                .setListener(new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        sendDestroyCode();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "destroy_user");
    }

    private void sendDestroyCode() {
        // A null address sends the code to the account's own e-mail. The typed code goes to
        // destroyUser, and DestroyCallback ends the session only when the server reports success.
        sendCode(null, "USER_DESTROY", code -> HttpManager.getInstance().destroyUser(code, new DestroyCallback()));
    }
}
