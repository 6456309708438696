package com.welrovel.todolist.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the web view of ActivityWebViewActivity below the toolbar bindings of the base class.
 */
public class ActivityWebViewActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private ActivityWebViewActivity target;

  @UiThread
  public ActivityWebViewActivity_ViewBinding(ActivityWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityWebViewActivity_ViewBinding(final ActivityWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    ActivityWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
