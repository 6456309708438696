package com.welrovel.todolist.activities.cooperation.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.cooperation.InvitationActivity;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.InvitationCode;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import retrofit2.Response;

/**
 * The "QR code" page of InvitationActivity: an invitation for the project and the chosen
 * permission whose content is the code behind InvitationCode.QR_CODE_HEAD, for the invitee to
 * scan.
 */
public class CooperationQrFragment extends Fragment {

    @BindView(R.id.qr_image)
    ImageView qrImage;
    @BindView(R.id.qr_info)
    TextView qrInfo;

    private String qrContent;
    private String contentPermission;

    public static CooperationQrFragment newInstance() {
        return new CooperationQrFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cooperation_qr, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        InvitationActivity activity = (InvitationActivity) getActivity();
        if (activity != null && (qrContent == null || !TextUtils.equals(contentPermission, activity.getPermissionType()))) {
            generateQr();
        }
    }

    private void generateQr() {
        InvitationActivity activity = (InvitationActivity) getActivity();
        if (activity == null) {
            return;
        }
        String permission = activity.getPermissionType();
        HttpManager.getInstance().generateInvitationCode(activity.getProjectId(), permission, new MyCallback<CommonBaseJson<InvitationCode>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<InvitationCode>> response) {
                if (response.body() == null || !response.body().isSucceed() || response.body().getData() == null) {
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                if (qrInfo == null) {
                    return;
                }
                qrContent = InvitationCode.QR_CODE_HEAD + response.body().getData().getToken();
                contentPermission = permission;
                qrInfo.setText(qrContent);
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }
        });
    }

    @OnClick(R.id.btn_refresh)
    void btnRefresh() {
        generateQr();
    }
}
