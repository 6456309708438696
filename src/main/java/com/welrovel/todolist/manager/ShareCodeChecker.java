/*
 * Looks for a share code on the clipboard and offers to join the shared project. checkShareCode
 * stores the Context and, one second later on the UI thread, reads the clipboard. handleShareCode
 * strips the code prefix and brackets and asks the server for the code's details. The callback
 * learns at once whether a request was sent, while the dialog appears only if the response
 * qualifies.
 */
package com.welrovel.todolist.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.dialog.InvitationCodeDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.InvitationCode;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import retrofit2.Response;

public class ShareCodeChecker {
    private static ShareCodeChecker instance;
    /**
     * Replaced on every checkShareCode call and cast to AppCompatActivity when the response
     * arrives, so callers must pass an activity of that type.
     */
    private Context context;

    private boolean handleShareCode(String text) {
        if (text.startsWith(context.getString(R.string.share_code_start))) {
            // Every copy of the prefix and every square bracket is removed, so the prefix followed
            // by [X] yields X.
            String invitationCode = text.replace(context.getString(R.string.share_code_start), "")
                    .replace("[", "")
                    .replace("]", "");
            if (!TextUtils.isEmpty(invitationCode)) {
                HttpManager.getInstance().getInviteCodeDetail(invitationCode, new MyCallback<CommonBaseJson<InvitationCode>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<InvitationCode>> response) {
                        // The dialog needs a successful body, a code from another user, and a
                        // project that is not already visible locally.
                        if (response.body() != null && response.body().isSucceed()) {
                            InvitationCode invitationCode = response.body().getData();
                            int userId = MyApplication.getInstance().getUserInfo().getUserId();
                            // 排除自己的邀请码
                            // 排除已经共享的项目
                            if (invitationCode.getInviter() != userId) {
                                if (!ProjectRepository.isProjectVisible(invitationCode.getProjectId())) {
                                    AppCompatActivity activity = (AppCompatActivity) context;
                                    // Skips the dialog when the activity is closing or has saved
                                    // its state, where showing a fragment would throw.
                                    if (activity.isFinishing() || activity.isDestroyed()
                                            || activity.getSupportFragmentManager().isStateSaved()) {
                                        return;
                                    }
                                    // The clipboard is cleared only when the dialog is shown, so
                                    // an ignored code is checked again next time.
                                    ClipboardUtils.clear();
                                    InvitationCodeDialog.newInstance()
                                            .setInvitationCode(invitationCode)
                                            .show(((AppCompatActivity) context).getSupportFragmentManager(), "add_project");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
                // Returns true as soon as the request is sent, before the server answers.
                return true;
            }
        }
        return false;
    }

    public static ShareCodeChecker getInstance() {
        if (instance == null) {
            instance = new ShareCodeChecker();
        }
        return instance;
    }

    private void checkClipboard(ShareCodeCallback shareCodeCallback) {
        // An OutOfMemoryError while reading the clipboard is swallowed, and the callback is then
        // not called.
        try {
            CharSequence charSequence = ClipboardUtils.getText();
            String text = charSequence.toString();
            if (!TextUtils.isEmpty(text)) {
                boolean handled = handleShareCode(text);
                shareCodeCallback.onResult(handled);
            } else {
                shareCodeCallback.onResult(false);
            }
        } catch (OutOfMemoryError ignored) {

        }
    }

    public void checkShareCode(Context context, ShareCodeCallback callback) {
        this.context = context;
        // Not on DelayUtils: the sync that the same start or return begins withdraws its delayed work.
        ThreadUtils.runOnUiThreadDelayed(() -> checkClipboard(callback), 1000);
    }

    public interface ShareCodeCallback {
        void onResult(boolean handled);
    }
}
