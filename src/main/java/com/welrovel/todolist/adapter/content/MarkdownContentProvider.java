/*
 * Binds one markdown item in the content list to a MarkdownIt view, choosing its dark or light
 * mode and the theme call by whether the adapter has a fast content manager. Links clicked in the
 * rendered page open in an external viewer. Tapping the rendered page shows or hides an edit
 * button, and that button opens MarkdownEditActivity with the item's text and its list position
 * under request code 15.
 */
package com.welrovel.todolist.adapter.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.imcloudfloating.markdown.MarkdownIt;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.markdown.MarkdownEditActivity;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.MarkdownContent;
import com.welrovel.todolist.utils.IntentUtils;

import org.jetbrains.annotations.NotNull;

public class MarkdownContentProvider extends BaseItemProvider<BaseContent> {

    @Override
    public int getItemViewType() {
        return BaseContent.TYPE_MARKDOWN;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_markdown_content;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseContent data) {
        // The cast assumes every item routed here by TYPE_MARKDOWN is a MarkdownContent.
        MarkdownContent markdownContent = (MarkdownContent) data;
        MarkdownIt markdownIt = helper.findView(R.id.markdown_view);
        // 关闭自动换肤
        markdownIt.setFitSystemTheme(false);
        // 设置黑白模式
        if (((ContentEditorAdapter) getAdapter()).getFastContentManager() != null) {
            markdownIt.setFastDarkTheme(MyApplication.getInstance().isDarkMode());
        } else  {
            markdownIt.setDarkTheme(MyApplication.getInstance().isDarkMode());
        }
        // 渲染markdown数据

        markdownIt.setUrlClickListener(MarkdownContentProvider::openUrl);
        markdownIt.setMarkdownString(markdownContent.getMarkdownText());
        // 编辑按钮
        helper.findView(R.id.markdown_edit).setOnClickListener(v -> openEditor(markdownContent, helper, v));
        // The listener is set on each bind, so a recycled holder always toggles its own edit
        // button.
        markdownIt.webView.setOnTouchListener((v, event) -> toggleEditButton(helper, v, event));
    }

    /**
     * 打开链接
     */
    private static Object openUrl(Uri url) {
        // A null Uri does nothing and still returns null.
        if (url != null) {
            String urlString = url.toString().replace("file:///android_asset/markdown-it/", "");
            if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
                urlString = "https://" + urlString;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            Activity topActivity = ActivityUtils.getTopActivity();
            topActivity.startActivity(intent);
        }
        return null;
    }

    /**
     * 打开编辑器
     */
    private void openEditor(MarkdownContent markdownContent, BaseViewHolder helper, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("MarkdownText", markdownContent.getMarkdownText());
        // The layout position goes along so the code receiving request code 15 can tell which item
        // the edited text belongs to.
        bundle.putInt("position", helper.getLayoutPosition());
        // The provider's context is cast to AppCompatActivity, so the list must be hosted in one.
        IntentUtils.startActivityForResultWithBundle((AppCompatActivity) context, MarkdownEditActivity.class, bundle, 15);
    }

    /**
     * 显示/隐藏编辑按钮
     */
    private static boolean toggleEditButton(BaseViewHolder helper, View v, MotionEvent event) {
        // Only ACTION_UP flips the button, so one tap toggles it once rather than on every move
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (helper.findView(R.id.markdown_edit).getVisibility() == View.VISIBLE) {
                helper.setGone(R.id.markdown_edit, true);
            } else {
                helper.setVisible(R.id.markdown_edit, true);
            }
        }
        // Returning false leaves the event unconsumed, so the WebView still scrolls and handles
        // link clicks.
        return false;
    }
}
