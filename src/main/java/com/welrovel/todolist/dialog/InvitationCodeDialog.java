/*
 * Shows a list invitation and joins the list on confirm. The caller passes the parsed code through
 * setInvitationCode before showing. onCreateView binds the views and fills them once from that
 * code. confirm sends the code's token through HttpManager and closes the dialog without waiting,
 * and the callback reports the outcome by toast and starts a cloud sync on success. The window is
 * sized in onResume to the screen width less a 60dp margin.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.InvitationCode;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.CloudSyncManager;
import com.welrovel.todolist.utils.ImageUtils;

import base.BaseDialog;

import retrofit2.Response;

/**
 * 邀请码弹窗：剪贴板中识别到清单邀请码后，展示邀请人、清单与权限，确认后凭邀请码加入清单。
 */
public class InvitationCodeDialog extends BaseDialog {

    @BindView(R.id.project_icon)
    ImageView projectIcon;
    @BindView(R.id.project_name)
    TextView projectName;
    @BindView(R.id.inviter_name)
    TextView inviterName;
    @BindView(R.id.permission_info)
    TextView permissionInfo;

    /**
     * Null until setInvitationCode is called; while it is null the views keep their layout text
     * and confirm only closes the dialog.
     */
    private InvitationCode invitationCode;

    public static InvitationCodeDialog newInstance() {
        return new InvitationCodeDialog();
    }

    /**
     * Must be set before showing; it is read only while the view is created.
     */
    public InvitationCodeDialog setInvitationCode(InvitationCode invitationCode) {
        this.invitationCode = invitationCode;
        return this;
    }

    /**
     * Fills the name, inviter, icon and permission label from the code; the views must already be
     * bound, which is why only onCreateView calls it.
     */
    private void fillViews() {
        if (invitationCode == null) {
            return;
        }
        projectName.setText(invitationCode.getProjectName());
        inviterName.setText(invitationCode.getInviterNickName());
        ImageUtils.loadImage(getContext(), projectIcon, invitationCode.getProjectIconUrl());
        // Same scope names as the invitation screen; an unknown scope leaves the layout text.
        if (invitationCode.getPermission() != null) {
            switch (invitationCode.getPermission()) {
                case "PREVIEW":
                    permissionInfo.setText(R.string.preview_title);
                    break;
                case "EDIT_SELF":
                    permissionInfo.setText(R.string.edit_self_title);
                    break;
                case "EDIT_INVITE":
                    permissionInfo.setText(R.string.edit_invite_title);
                    break;
                case "EDIT_ALL":
                    permissionInfo.setText(R.string.edit_all_title);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Joins the project with the code's token; on success a sync brings the shared project in.
     * The reply may come after the dialog closed, so its texts are read from the application.
     */
    @OnClick(R.id.confirm_btn)
    void confirm() {
        if (invitationCode == null) {
            dismissIfShowing();
            return;
        }
        // The request is asynchronous, and the dialog is closed right after it is sent rather than
        // when the reply arrives.
        HttpManager.getInstance().projectAddUserByToken(invitationCode.getToken(), new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                // Success needs both a body and its succeed flag, and the sync is triggered only
                // in that case.
                if (response.body() != null && response.body().isSucceed()) {
                    ToastUtils.showShort(R.string.invitation_success);
                    CloudSyncManager.getInstance().triggerSync();
                } else {
                    // A missing body is reported as a network failure; otherwise the server's own
                    // error message is shown.
                    ToastUtils.showShort(response.body() == null ? MyApplication.getInstance().getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort(MyApplication.getInstance().getString(R.string.http_failed_by_net));
            }
        });
        // Closing here does not cancel the request: the callback still runs, and its toasts use
        // application strings.
        dismissIfShowing();
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismissIfShowing();
    }

    private void dismissIfShowing() {
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_invitation_code, container, false);
        ButterKnife.bind(this, view);
        fillViews();
        return view;
    }

    @Override
    public void onResume() {
        // The dialog and its window exist by onResume, so the size is applied here each time the
        // dialog comes back.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Example: on a 1080px-wide screen at density 3, 60dp is 180px, so the dialog is 900px
        // wide.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Both the back key and a tap outside close the dialog, the same as cancel.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
