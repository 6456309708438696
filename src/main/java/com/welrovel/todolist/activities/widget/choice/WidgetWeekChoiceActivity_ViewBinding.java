/*
 * Binds the week activity's eight view fields from a source view and routes root-layout clicks to
 * parentLayout(), the method that saves the picks. unbind reverses this and may run only once.
 */
package com.welrovel.todolist.activities.widget.choice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.zyyoona7.picker.OptionsPickerView;

/**
 * Manages the {@code activity_widget_week_choice} layout.
 *
 * <p>Views: {@code background}, {@code month_picker}, {@code month_text}, {@code parent_layout},
 * {@code week_picker}, {@code week_text}, {@code year_picker}, and {@code year_text}.</p>
 *
 * <p>Click events: {@code parent_layout} is handled by {@code parentLayout()}.</p>
 *
 * @see WidgetWeekChoiceActivity
 */
public class WidgetWeekChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind nulls it first, so a second call throws.
   */
  private WidgetWeekChoiceActivity target;

  /**
   * Held only so that unbind can remove the click listener set below.
   */
  private View clickView;

  @UiThread
  public WidgetWeekChoiceActivity_ViewBinding(WidgetWeekChoiceActivity target) {
    // Searches from the window's decor view, covering the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetWeekChoiceActivity_ViewBinding(final WidgetWeekChoiceActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not the field's type, so construction
    // fails on the first absent view.
    target.yearPicker = Utils.findRequiredViewAsType(source, R.id.year_picker, "field 'yearPicker'", OptionsPickerView.class);
    target.monthPicker = Utils.findRequiredViewAsType(source, R.id.month_picker, "field 'monthPicker'", OptionsPickerView.class);
    target.weekPicker = Utils.findRequiredViewAsType(source, R.id.week_picker, "field 'weekPicker'", OptionsPickerView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    // A single lookup serves both the parentLayout field and the click target.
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
    // The labels are bound after the listener is attached. All lookups finish inside this
    // constructor, before the activity uses any field.
    target.yearText = Utils.findRequiredViewAsType(source, R.id.year_text, "field 'yearText'", TextView.class);
    target.monthText = Utils.findRequiredViewAsType(source, R.id.month_text, "field 'monthText'", TextView.class);
    target.weekText = Utils.findRequiredViewAsType(source, R.id.week_text, "field 'weekText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetWeekChoiceActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.yearPicker = null;
    target.monthPicker = null;
    target.weekPicker = null;
    target.background = null;
    target.parentLayout = null;
    target.yearText = null;
    target.monthText = null;
    target.weekText = null;

    // Detaching the listener drops the anonymous listener's reference to the activity.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
