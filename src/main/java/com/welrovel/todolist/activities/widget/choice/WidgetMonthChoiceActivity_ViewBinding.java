/*
 * Fills WidgetMonthChoiceActivity's view fields from a source view and hooks the root-layout
 * click, then reverses both in unbind. Each lookup is cast to its field's type before it is
 * assigned. unbind clears the same fields and the listener, and it may run only once.
 */
package com.welrovel.todolist.activities.widget.choice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.datePicker.DatePickerView;

/**
 * Manages the {@code activity_widget_month_choice} layout.
 *
 * <p>Views: {@code background}, {@code choice_month_picker}, and {@code parent_layout}.</p>
 *
 * <p>Click events: {@code parent_layout} is handled by {@code parentLayout()}.</p>
 *
 * @see WidgetMonthChoiceActivity
 */
public class WidgetMonthChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks the binding as cleared.
   */
  private WidgetMonthChoiceActivity target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View clickView;

  @UiThread
  public WidgetMonthChoiceActivity_ViewBinding(WidgetMonthChoiceActivity target) {
    // Uses the window's decor view as the search root, so ids are resolved across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetMonthChoiceActivity_ViewBinding(final WidgetMonthChoiceActivity target, View source) {
    this.target = target;

    target.choiceMonthPicker = Utils.findRequiredViewAsType(source, R.id.choice_month_picker, "field 'choiceMonthPicker'", DatePickerView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    // A single lookup serves both the field and the click target. A missing view or a wrong type
    // throws with the quoted description.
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
    WidgetMonthChoiceActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.choiceMonthPicker = null;
    target.background = null;
    target.parentLayout = null;

    // Detaching the listener drops the anonymous listener's reference to the activity.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
