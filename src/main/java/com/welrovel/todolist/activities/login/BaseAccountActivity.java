package com.welrovel.todolist.activities.login;

import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import retrofit2.Response;

/**
 * What the account screens share: asking for a text in a dialog, changing the password, signing
 * out, closing the account, e-mail codes, and showing the server's refusal.
 */
abstract class BaseAccountActivity extends BaseToolBarActivity {

    /**
     * Retrofit gives no body for an error status, so that case shows the network tip. Otherwise
     * the server's own message is shown.
     */
    protected void showFailure(Response<? extends CommonBaseJson<?>> response) {
        ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
    }

    /**
     * Opens an input dialog and hands the text, when there is some, to the consumer.
     */
    protected void askText(String title, String content, String hint, int inputType, TextConsumer consumer) {
        // The fragment tag is built from the title, so dialogs with different titles get different
        // tags.
        CommonEditDialog.newInstance(title, content, hint, inputType).setListener(new CommonEditDialog.OnEditListener() {
            @Override
            public void onConfirm(String data) {
                // Empty input only shows a tip. The consumer is not called.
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
    protected interface TextConsumer {
        void accept(String text);
    }

    /**
     * Asks for the old and the new password and changes it on the server.
     */
    protected void changePassword() {
        // The password variation masks the input. Both password dialogs use it.
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        // The new-password dialog opens only after a non-empty old password was confirmed. Both
        // texts reach the server together.
        askText(getString(R.string.check_user), "", getString(R.string.input_content_tip), inputType,
                oldPassword -> askText(getString(R.string.edit), "", getString(R.string.input_content_tip), inputType,
                        newPassword -> HttpManager.getInstance().updateUserPassword(oldPassword, newPassword, new ReplyCallback<Boolean>() {
                            @Override
                            protected void onSucceed(Boolean data) {
                                ToastUtils.showShort(R.string.is_set);
                            }
                        })));
    }

    /**
     * Signs out on the server, then ends the session here whatever the server answered.
     */
    protected void signOut() {
        HttpManager.getInstance().logout(new MyCallback<CommonBaseJson<Object>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Object>> response) {
                // The local session ends on any answer, including a refusal.
                MyApplication.getInstance().logout();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The local session also ends when the server could not be reached.
                MyApplication.getInstance().logout();
            }
        });
    }

    /**
     * Sends a verification code by e-mail (to the given address, or the account's own when null)
     * and asks for it.
     */
    protected void sendCode(@Nullable String address, String scene, TextConsumer codeConsumer) {
        HttpManager.getInstance().sendEmailCode(address, scene, new ReplyCallback<Boolean>() {
            @Override
            protected void onSucceed(Boolean data) {
                // The code dialog opens only after the server accepted sending the code. Its
                // number input then goes to codeConsumer.
                askText(getString(R.string.check_user), "", getString(R.string.code_empty_tip), InputType.TYPE_CLASS_NUMBER, codeConsumer);
            }
        });
    }

    /**
     * A reply of the server: a success hands its data to onSucceed, a refusal shows the server's
     * message, no answer the network tip.
     */
    protected abstract class ReplyCallback<T> extends MyCallback<CommonBaseJson<T>> {
        @Override
        public void onResponse(Response<CommonBaseJson<T>> response) {
            // Success needs both a body and isSucceed. The data, even if null, goes to onSucceed
            // as it is.
            if (response.body() != null && response.body().isSucceed()) {
                onSucceed(response.body().getData());
            } else {
                showFailure(response);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // No answer at all, for example a transport failure, shows only the network tip.
            ToastUtils.showShort(R.string.http_failed_by_net);
        }

        protected abstract void onSucceed(T data);
    }

    /**
     * After the server closed the account, the session ends here too.
     */
    protected class DestroyCallback extends ReplyCallback<Boolean> {
        @Override
        protected void onSucceed(Boolean data) {
            MyApplication.getInstance().logout();
        }
    }
}
