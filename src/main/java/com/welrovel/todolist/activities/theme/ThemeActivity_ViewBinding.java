/*
 * Binds the single themeList field and sets no click handler. The field is set after the base
 * bindings and cleared before the base unbind. unbind throws if called twice.
 */
package com.welrovel.todolist.activities.theme;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the theme list of ThemeActivity below the toolbar bindings of the base class.
 */
public class ThemeActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Null once unbind has run, which is how a repeat call is detected.
   */
  private ThemeActivity target;

  @UiThread
  public ThemeActivity_ViewBinding(ThemeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThemeActivity_ViewBinding(final ThemeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails at once with the field name if theme_list is missing or not a RecyclerView.
    target.themeList = Utils.findRequiredViewAsType(source, R.id.theme_list, "field 'themeList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ThemeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themeList = null;

    super.unbind();
  }
}
