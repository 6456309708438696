package com.welrovel.todolist.activities;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;

/**
 * Shows a web page (user guide, user agreement, privacy policy) in the app: the "url" extra is
 * the page, the "title" extra the text in the bar.
 */
public class WebViewActivity extends BaseToolBarActivity {

    @BindView(R.id.web_view)
    WebView webView;

    private String title;

    /**
     * The extra that holds the text in the bar.
     */
    protected String getTitleExtra() {
        // A subclass can override this to read the title from another extra.
        return "title";
    }

    @Override
    protected int getContentLayoutId() {
        // This layout must contain web_view.
        return R.layout.activity_web_view;
    }

    @Override
    protected String getTitleText() {
        return title;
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
        // Read before super.onCreate, which sets the bar's title.
        title = getIntent().getStringExtra(getTitleExtra());
        // The title must already be set here.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Without a "url" extra the view stays blank.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited and closes the screen only on the first one.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before the activity's own teardown; the view must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
