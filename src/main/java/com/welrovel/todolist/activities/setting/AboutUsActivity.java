/*
 * Fills the version line with the app name and the installed package's version name. It opens the
 * two legal pages inside WebViewActivity, passing the page address and title in a Bundle under the
 * keys "url" and "title".
 */
package com.welrovel.todolist.activities.setting;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.WebViewActivity;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.utils.IntentUtils;

/**
 * About the app: its name and version, and the user agreement and privacy policy pages of the
 * server.
 */
public class AboutUsActivity extends BaseToolBarActivity {

    @BindView(R.id.app_version)
    TextView appVersion;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.app_name);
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
        appVersion.setText(getString(R.string.app_name) + " " + AppUtils.getAppVersionName());
    }

    @OnClick(R.id.user_agreement)
    void userAgreement() {
        // Both pages are built from AppConfig.getServerUrl(false) plus a fixed file name, so they
        // follow whichever server that call returns.
        openPage(AppConfig.getServerUrl(false) + "/userAgreement.html", getString(R.string.user_agreement));
    }

    @OnClick(R.id.privacy_policy)
    void privacyPolicy() {
        openPage(AppConfig.getServerUrl(false) + "/privacyPolicy.html", getString(R.string.privacy_policy));
    }

    private void openPage(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        // The same helper serves both pages; only the address and title differ.
        IntentUtils.startActivityWithBundle(this, WebViewActivity.class, bundle);
    }
}
