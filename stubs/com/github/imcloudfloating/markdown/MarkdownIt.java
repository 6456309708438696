/*
 * Replacement for MarkdownIt (com.github.imcloudfloating.markdown), which is not served: written
 * from the app's own calls. A view that shows markdown rendered in its WebView.
 */
package com.github.imcloudfloating.markdown;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Shows the markdown given to {@link #setMarkdownString} as an HTML page in its WebView
 * {@link #webView}, in light or dark colours on a transparent page. A tapped link goes to the url
 * click listener instead of opening in the view; relative links resolve against
 * {@link #BASE_URL}, which the app's listeners strip again.
 */
public class MarkdownIt extends FrameLayout {

    /** The base of the rendered page. */
    private static final String BASE_URL = "file:///android_asset/markdown-it/";

    /**
     * Hears of a tapped link.
     */
    public interface UrlClickListener {

        /**
         * A link was tapped; the result is not used.
         */
        Object onUrlClick(Uri url);
    }

    /** The WebView that shows the page. */
    public final WebView webView;

    private String markdown;
    private boolean fitSystemTheme = true;
    private boolean darkTheme;
    private UrlClickListener urlClickListener;

    public MarkdownIt(Context context) {
        this(context, null);
    }

    public MarkdownIt(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (urlClickListener != null) {
                    urlClickListener.onUrlClick(request.getUrl());
                }
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Renders the markdown and shows it.
     */
    public void setMarkdownString(String markdown) {
        this.markdown = markdown;
        render();
    }

    /**
     * True: the colours follow the system's night mode; false: they follow
     * {@link #setDarkTheme}.
     */
    public void setFitSystemTheme(boolean fitSystemTheme) {
        this.fitSystemTheme = fitSystemTheme;
        render();
    }

    /**
     * Light text for a dark screen (true) or dark text for a light one (false), when the
     * colours do not follow the system.
     */
    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        render();
    }

    /**
     * {@link #setDarkTheme} for the view in the quick-add panel; the colours are the same.
     */
    public void setFastDarkTheme(boolean darkTheme) {
        setDarkTheme(darkTheme);
    }

    /**
     * The listener of tapped links.
     */
    public void setUrlClickListener(UrlClickListener listener) {
        urlClickListener = listener;
    }

    private void render() {
        if (markdown == null) {
            return;
        }
        boolean dark = fitSystemTheme
                ? (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES
                : darkTheme;
        webView.loadDataWithBaseURL(BASE_URL, MarkdownHtml.page(markdown, dark), "text/html", "utf-8", null);
    }
}
