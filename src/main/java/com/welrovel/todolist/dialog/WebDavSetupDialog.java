/*
 * Edits the WebDAV server address, user name and password in a titleless dialog 60 dp narrower
 * than the screen. The fields are filled from the stored values when the view is created. Confirm
 * normalises the address and writes all three values back, and only then tells the listener and
 * closes. Cancel and back close without saving; a tap outside does not close it, so typed details
 * stay in place.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;

import base.BaseDialog;

/**
 * WebDAV 设置弹窗：编辑服务器地址、账号与密码，确认后存入 ConfigSettingCloudAction，
 * WebDavBackupHelper 备份与恢复时从那里读取。
 */
public class WebDavSetupDialog extends BaseDialog {

    @BindView(R.id.webdav_url)
    EditText webdavUrl;
    @BindView(R.id.webdav_username)
    EditText webdavUsername;
    @BindView(R.id.webdav_password)
    EditText webdavPassword;

    /**
     * Held only in this field, so after a system recreation saving still works but nobody is told.
     */
    private WebDavSetupListener listener;

    public static WebDavSetupDialog newInstance() {
        return new WebDavSetupDialog();
    }

    public WebDavSetupDialog setListener(WebDavSetupListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the stored values; the url getter returns the default server when none is stored.
     */
    private void fillViews() {
        // Done once for each created view, so reopening shows what was last saved; onResume does
        // not refill, so edits survive a resume.
        webdavUrl.setText(ConfigSettingCloudAction.getWebDAVUrl());
        webdavUsername.setText(ConfigSettingCloudAction.getWebDAVUsername());
        webdavPassword.setText(ConfigSettingCloudAction.getWebDAVPassword());
    }

    /**
     * An empty url is stored as the default server. WebDavBackupHelper appends its folder name
     * straight to the url, so a missing trailing slash is added. Empty credentials are stored as
     * they are, which leaves WebDAV not set up.
     */
    @OnClick(R.id.confirm_btn)
    void confirm() {
        // The url is trimmed but the password below is not, so spaces typed in the password are
        // kept as part of it.
        String url = webdavUrl.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            url = ConfigSettingCloudAction.defaultWebDavUrl;
        }
        // A url ending in dav becomes one ending in dav/; a url that already ends in a slash is
        // left unchanged.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        ConfigSettingCloudAction.setWebDAVUrl(url);
        ConfigSettingCloudAction.setWebDAVUsername(webdavUsername.getText().toString().trim());
        ConfigSettingCloudAction.setWebDAVPassword(webdavPassword.getText().toString());
        // The listener runs after all three values are written, so it can read the new settings.
        if (listener != null) {
            listener.onSaved();
        }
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
        View view = inflater.inflate(R.layout.dialog_webdav_setup, container, false);
        ButterKnife.bind(this, view);
        fillViews();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        // A tap outside is ignored here, while back still cancels.
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }

    public interface WebDavSetupListener {
        void onSaved();
    }
}
