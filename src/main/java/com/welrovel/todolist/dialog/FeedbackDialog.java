/*
 * Shows the feedback dialog. It offers a button that opens a mail app with the feedback address
 * filled in, a button that copies that address, and a button that copies a QQ group number. When
 * the application hides the QQ group, that row is removed. Otherwise a request fetches the group
 * number and, on a successful non-empty reply, replaces both the stored number and its label. The
 * copy button always copies whatever number is stored when it is tapped.
 */
package com.welrovel.todolist.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.AppConfig;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import java.util.List;

import retrofit2.Response;

/**
 * 反馈的弹窗提示
 */
public class FeedbackDialog extends DialogFragment {

    @BindView(R.id.copy_qq_group)
    LinearLayout copyQqGroup;
    @BindView(R.id.qq_group_info)
    TextView qqGroupInfo;

    /**
     * Starts as this placeholder. The first config value from the group-info response overwrites
     * it, and it stays unchanged if the request fails or returns nothing.
     */
    private String qqGroupNumber = "123456789";

    public static FeedbackDialog newInstance() {
        return new FeedbackDialog();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // The dialog closes first, so it is gone even when no mail app exists.
        dismiss();
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; EXTRA_EMAIL
        // supplies the recipient.
        Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
        intentEmail.setData(Uri.parse("mailto:"));
        intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        try {
            startActivity(intentEmail);
        } catch (ActivityNotFoundException e) {
            // Thrown when no activity can handle the intent; the user only sees a short toast.
            ToastUtils.showShort(R.string.can_not_find_email);
        }
    }

    @OnClick(R.id.copy_email)
    protected void copyEmail() {
        ClipboardUtils.copyText("feedback@support.example");
        ToastUtils.showShort(R.string.copy_email_tip);
    }

    @OnClick(R.id.copy_qq_group)
    protected void copyQqGroup() {
        // Copies the current value, which is either the placeholder or the fetched number if the
        // request has already finished.
        ClipboardUtils.copyText(qqGroupNumber);
        ToastUtils.showShort(R.string.copy_qq_group_tip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_feed_back, container, false);
        ButterKnife.bind(this, view);
        // When the group is hidden, no request is sent and the row disappears without leaving any
        // space.
        if (MyApplication.getInstance().isQqGroupHidden()) {
            copyQqGroup.setVisibility(View.GONE);
        } else {
            HttpManager.getInstance().getGroupInfo(new MyCallback<CommonBaseJson<List<AppConfig>>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<List<AppConfig>>> response) {
                    // Returns early on an empty body or when the server reports no success, which
                    // keeps the placeholder.
                    if (response.body() == null || !response.body().isSucceed()) {
                        return;
                    }
                    List<AppConfig> appConfigList = response.body().getData();
                    if (appConfigList == null || appConfigList.isEmpty()) {
                        return;
                    }
                    // Only the first entry is used. For example, with a two-item list, index 0
                    // becomes both the copied number and the label text.
                    qqGroupNumber = appConfigList.get(0).getValue();
                    qqGroupInfo.setText("QQ群：" + qqGroupNumber);
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The margin here is 60dp, wider than the 40dp used by the tip dialogs.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

}
