/*
 * Adds webView after super has bound the bar. unbind clears webView first and then lets the base
 * binding clear its own fields.
 */
package com.welrovel.todolist.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the web view of WebViewActivity below the toolbar bindings of the base class.
 */
public class WebViewActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    // The base bindings come first, so the bar is wired before webView is looked up.
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled here before super.unbind, so a second call throws in this class.
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
