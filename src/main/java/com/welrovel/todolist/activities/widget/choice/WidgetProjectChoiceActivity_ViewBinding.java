/*
 * Fills WidgetProjectChoiceActivity's view fields from a source view and hooks the root-layout
 * click, then reverses both in unbind. Each view must exist and have its field's type, or
 * construction throws. unbind may run only once.
 */
package com.welrovel.todolist.activities.widget.choice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Manages the {@code activity_widget_project_choice} layout.
 *
 * <p>Views: {@code background}, {@code data_list}, and {@code parent_layout}.</p>
 *
 * <p>Click events: {@code parent_layout} is handled by {@code parentLayout()}.</p>
 *
 * @see WidgetProjectChoiceActivity
 */
public class WidgetProjectChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind nulls it first so that a repeat call is detected.
   */
  private WidgetProjectChoiceActivity target;

  /**
   * Held only so that unbind can remove the click listener it set.
   */
  private View clickView;

  @UiThread
  public WidgetProjectChoiceActivity_ViewBinding(WidgetProjectChoiceActivity target) {
    // Searches from the window's decor view, covering the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetProjectChoiceActivity_ViewBinding(final WidgetProjectChoiceActivity target, View source) {
    this.target = target;

    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    // A single lookup serves both the field and the click target.
    View view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    clickView = view;
    // The debouncing listener filters back-to-back clicks before it delegates to parentLayout().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetProjectChoiceActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.dataList = null;
    target.background = null;
    target.parentLayout = null;

    // Detaching the listener drops the anonymous listener's reference to the activity.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
