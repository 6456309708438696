/*
 * Shows a server-made invitation as a QR image and as text, for the project and permission held by
 * InvitationActivity. onResume asks for content when none exists yet or when the activity's
 * permission has changed since it was made, and the refresh button always asks anew. A good reply
 * puts InvitationCode.QR_CODE_HEAD before the token, records the permission, and passes the string
 * to createQrBitmap. createQrBitmap encodes it with ZXing and copies the module matrix into an
 * ARGB bitmap pixel by pixel.
 */
package com.welrovel.todolist.activities.cooperation.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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

    /**
     * Full scanned text, head plus token. It stays null until the first good reply, and that null
     * makes onResume ask for one.
     */
    private String qrContent;
    /**
     * Permission the current qrContent was made with, compared with the activity's choice on every
     * resume.
     */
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
        // The cast expects InvitationActivity as host; a page shown again with the same permission
        // keeps its QR code.
        if (activity != null && (qrContent == null || !TextUtils.equals(contentPermission, activity.getPermissionType()))) {
            generateQr();
        }
    }

    private void generateQr() {
        InvitationActivity activity = (InvitationActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Read once before the call, so contentPermission matches the permission the server
        // actually used even if the choice changes meanwhile.
        String permission = activity.getPermissionType();
        HttpManager.getInstance().generateInvitationCode(activity.getProjectId(), permission, new MyCallback<CommonBaseJson<InvitationCode>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<InvitationCode>> response) {
                // The reply may come after the fragment is detached; getString and the views need
                // it attached.
                if (!isAdded()) {
                    return;
                }
                if (response.body() == null || !response.body().isSucceed() || response.body().getData() == null) {
                    // A null body is reported as a network failure, otherwise the server's error
                    // message is shown.
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                // Nothing is stored while the views are not bound, so qrContent stays as it was.
                if (qrInfo == null) {
                    return;
                }
                // The head is added before storing, so the text view and the image show exactly
                // the string a scanner reads.
                qrContent = InvitationCode.QR_CODE_HEAD + response.body().getData().getToken();
                contentPermission = permission;
                qrInfo.setText(qrContent);
                // createQrBitmap gives null when ZXing cannot encode the text, and
                // setImageBitmap(null) then leaves the image empty.
                qrImage.setImageBitmap(createQrBitmap(qrContent));
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }
        });
    }

    /**
     * Draws the content as a black-on-white QR code of the image's size in the layout (240 dp);
     * null when it does not fit in a QR code.
     */
    private static Bitmap createQrBitmap(String content) {
        // 240 dp converted to pixels for the screen density, e.g. 720 px at density 3.
        int size = ConvertUtils.dp2px(240);
        try {
            // Asking for size by size makes ZXing scale the modules and quiet zone to fill the
            // whole matrix.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major fill at index y * size + x: set modules black, all others white.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // The int array becomes an ARGB_8888 bitmap of the same width and height.
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    @OnClick(R.id.btn_refresh)
    void btnRefresh() {
        generateQr();
    }
}
