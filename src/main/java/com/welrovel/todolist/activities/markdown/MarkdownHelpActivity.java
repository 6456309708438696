/*
 * Shows a read-only Markdown help page. It chooses the Chinese or default raw resource based on
 * LanguageUtils, reads it into a string and renders that string in a MarkdownIt view. Links in the
 * page open externally the same way as in the editor preview. The content loads once in onCreate,
 * and the dark theme is applied again on each resume.
 */
package com.welrovel.todolist.activities.markdown;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.github.imcloudfloating.markdown.MarkdownIt;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.utils.LanguageUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MarkdownHelpActivity extends BaseToolBarActivity {

    @BindView(R.id.markdown_view)
    MarkdownIt markdownView;

    @Override
    protected String getTitleText() {
        return getString(R.string.markdown_help);
    }

    @Override
    protected String getRightText() {
        return "";
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_markdown_help;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before initMarkdownView, which uses markdownView straight away.
        ButterKnife.bind(this);
        initMarkdownView();
    }

    private void initMarkdownView() {
        markdownView.setFitSystemTheme(false);
        markdownView.setDarkTheme(MyApplication.getInstance().isDarkMode());
        markdownView.setUrlClickListener(MarkdownHelpActivity::openUrl);
        // The help page is read in full on the main thread each time the screen is created.
        if (LanguageUtils.isChinese()) {
            markdownView.setMarkdownString(readRawResource(getApplicationContext(), R.raw.demo_zh));
        } else {
            markdownView.setMarkdownString(readRawResource(getApplicationContext(), R.raw.demo));
        }
    }

    /**
     * Reads the resource line by line and appends "\n" after each line, so "\r\n" endings become
     * "\n" and non-empty content always ends with a newline. If an IOException occurs, the text
     * read up to that point is returned. The input stream is closed in either case.
     */
    public String readRawResource(Context context, int resourceId) {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder text = new StringBuilder();
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                text.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return text.toString();
    }

    private static Object openUrl(Uri uri) {
        if (uri != null) {
            String url = uri.toString();
            url = url.replace("file:///android_asset/markdown-it/", "");
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ActivityUtils.getTopActivity().startActivity(intent);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the theme is refreshed here. The document itself is not reloaded.
        markdownView.setDarkTheme(MyApplication.getInstance().isDarkMode());
    }

}
