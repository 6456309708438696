/*
 * Shows an invitation code for the project and permission held by the hosting InvitationActivity,
 * fetched from the server through HttpManager. onResume asks for a code the first time the page
 * shows, and again whenever the activity's permission no longer matches the one the stored code
 * was made with. The refresh button always asks anew. A good reply stores the token with its
 * permission and fills the code and expiry views, and the copy button then works from that stored
 * token.
 */
package com.welrovel.todolist.activities.cooperation.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.cooperation.InvitationActivity;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.InvitationCode;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import retrofit2.Response;

/**
 * The "invitation code" page of InvitationActivity: the server makes a code for the project and
 * the chosen permission; copying it puts it on the clipboard in the form that ShareCodeChecker
 * recognises on the invitee's side.
 */
public class CooperationCodeFragment extends Fragment {

    @BindView(R.id.invitation_code)
    TextView invitationCode;
    @BindView(R.id.expire_info)
    TextView expireInfo;

    /**
     * Last code received from the server. It stays null until the first good reply, and onResume
     * uses that null to decide on a first request.
     */
    private String token;
    /**
     * The permission the current code was made with; a change in the activity makes a new one.
     */
    private String tokenPermission;

    public static CooperationCodeFragment newInstance() {
        return new CooperationCodeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cooperation_code, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        InvitationActivity activity = (InvitationActivity) getActivity();
        // The cast expects InvitationActivity as host. A request goes out only when no code has
        // arrived yet or the activity's permission differs from tokenPermission, so coming back to
        // this page unchanged keeps the current code.
        if (activity != null && (token == null || !TextUtils.equals(tokenPermission, activity.getPermissionType()))) {
            generateCode();
        }
    }

    private void generateCode() {
        InvitationActivity activity = (InvitationActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Read once before the call, so tokenPermission records the permission the code was
        // actually made with even if the choice changes while the request is running.
        String permission = activity.getPermissionType();
        HttpManager.getInstance().generateInvitationCode(activity.getProjectId(), permission, new MyCallback<CommonBaseJson<InvitationCode>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<InvitationCode>> response) {
                // The reply can arrive after the fragment has been detached; getString and the
                // views below need it attached.
                if (!isAdded()) {
                    return;
                }
                if (response.body() == null || !response.body().isSucceed() || response.body().getData() == null) {
                    // A null body is shown as a network failure; a body marked failed or carrying
                    // no data shows the server's own error message.
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                // With the views not bound nothing is stored, so token keeps its old value and a
                // null token makes the next onResume ask again.
                if (invitationCode == null) {
                    return;
                }
                InvitationCode code = response.body().getData();
                token = code.getToken();
                tokenPermission = permission;
                invitationCode.setText(token);
                Long expireTime = code.getExpireTime();
                // An expiry of null or 0 reads as never ending; any other value is a millisecond
                // timestamp formatted as yyyy-MM-dd HH:mm into the mcp_expire_at text.
                expireInfo.setText(expireTime == null || expireTime == 0 ? getString(R.string.never_end)
                        : getString(R.string.mcp_expire_at, TimeUtils.millis2String(expireTime, "yyyy-MM-dd HH:mm")));
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }
        });
    }

    @OnClick(R.id.btn_copy)
    void btnCopy() {
        // There is nothing to copy before the first code has arrived.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The clipboard text is the share_code_start string followed by the token in square
        // brackets, e.g. token T gives prefix + "[T]".
        ClipboardUtils.copyText(getString(R.string.share_code_start) + "[" + token + "]");
        ToastUtils.showShort(R.string.copy_to_clipboard_tip);
    }

    @OnClick(R.id.btn_refresh)
    void btnRefresh() {
        generateCode();
    }
}
