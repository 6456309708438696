package com.welrovel.todolist.activities.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.database.action.UserAction;
import com.welrovel.todolist.database.entity.User;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import retrofit2.Response;

/**
 * The account screen of the Google channel, where users sign in by e-mail only: nickname,
 * password, sign-out and closing the account (confirmed by a code sent to the address).
 */
public class GoogleEmailSettingActivity extends BaseToolBarActivity {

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
        if (MyApplication.getInstance().getCurrentUser() == null) {
            finish();
            return;
        }
        updateViews();
    }

    private void updateViews() {
        User user = MyApplication.getInstance().getCurrentUser();
        if (user != null) {
            nickName.setText(user.getNickName());
            email.setText(user.getEmail());
        }
    }

    private void showFailure(Response<? extends CommonBaseJson<?>> response) {
        ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
    }

    /**
     * Opens an input dialog and hands the text, when there is some, to the consumer.
     */
    private void askText(String title, String content, String hint, int inputType, TextConsumer consumer) {
        CommonEditDialog.newInstance(title, content, hint, inputType).setListener(new CommonEditDialog.OnEditListener() {
            @Override
            public void onConfirm(String data) {
                if (TextUtils.isEmpty(data)) {
                    ToastUtils.showShort(R.string.input_content_tip);
                    return;
                }
                consumer.accept(data.trim());
            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "edit_" + title);
    }

    /**
     * Receives the text typed in a dialog.
     */
    private interface TextConsumer {
        void accept(String text);
    }

    @OnClick(R.id.nickname_layout)
    void nicknameLayout() {
        askText(getString(R.string.rename), nickName.getText().toString(), getString(R.string.rename_hint), InputType.TYPE_CLASS_TEXT,
                name -> HttpManager.getInstance().updateUserNickName(name, new MyCallback<CommonBaseJson<User>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<User>> response) {
                        if (response.body() != null && response.body().isSucceed() && response.body().getData() != null) {
                            UserAction.saveUser(response.body().getData());
                            MyApplication.getInstance().currentUser = UserAction.getCurrentUser();
                            updateViews();
                        } else {
                            showFailure(response);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ToastUtils.showShort(R.string.http_failed_by_net);
                    }
                }));
    }

    /**
     * Asks for the old and the new password and changes it on the server.
     */
    @OnClick(R.id.password_layout)
    void passwordLayout() {
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        askText(getString(R.string.check_user), "", getString(R.string.input_content_tip), inputType,
                oldPassword -> askText(getString(R.string.edit), "", getString(R.string.input_content_tip), inputType,
                        newPassword -> HttpManager.getInstance().updateUserPassword(oldPassword, newPassword, new MyCallback<CommonBaseJson<Boolean>>() {
                            @Override
                            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                                if (response.body() != null && response.body().isSucceed()) {
                                    ToastUtils.showShort(R.string.is_set);
                                } else {
                                    showFailure(response);
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                ToastUtils.showShort(R.string.http_failed_by_net);
                            }
                        })));
    }

    /**
     * Signs out on the server, then ends the session here whatever the server answered.
     */
    @OnClick(R.id.login_out)
    void loginOut() {
        HttpManager.getInstance().logout(new MyCallback<CommonBaseJson<Object>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Object>> response) {
                MyApplication.getInstance().logout();
            }

            @Override
            public void onFailure(Throwable throwable) {
                MyApplication.getInstance().logout();
            }
        });
    }

    /**
     * Closes the account after a confirmation and a code sent to the account's address.
     */
    @OnClick(R.id.destroy_user)
    void destroyUser() {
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
        HttpManager.getInstance().sendEmailCode(null, "USER_DESTROY", new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    showFailure(response);
                    return;
                }
                askText(getString(R.string.check_user), "", getString(R.string.code_empty_tip), InputType.TYPE_CLASS_NUMBER,
                        code -> HttpManager.getInstance().destroyUser(code, new MyCallback<CommonBaseJson<Boolean>>() {
                            @Override
                            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                                if (response.body() != null && response.body().isSucceed()) {
                                    MyApplication.getInstance().logout();
                                } else {
                                    showFailure(response);
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                ToastUtils.showShort(R.string.http_failed_by_net);
                            }
                        }));
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }
        });
    }
}
