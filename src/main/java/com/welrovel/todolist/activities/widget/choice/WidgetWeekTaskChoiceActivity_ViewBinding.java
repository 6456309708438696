/*
 * Binds three OptionsPickerView wheels for year, month and day, their three labels and the
 * background. It then binds parent_layout, which is both a field and the click target calling
 * parentLayout(). There is no base binding, because the class implements Unbinder itself. unbind
 * clears all eight fields and the single listener, and throws if called again.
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
 * Binds the date wheels of WidgetWeekTaskChoiceActivity and the tap outside them that saves the date.
 */
public class WidgetWeekTaskChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; that null is what the repeat check tests.
   */
  private WidgetWeekTaskChoiceActivity target;

  /**
   * The only click target; kept so unbind can remove its listener after target.parentLayout has
   * been cleared.
   */
  private View parentLayoutView;

  @UiThread
  public WidgetWeekTaskChoiceActivity_ViewBinding(WidgetWeekTaskChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetWeekTaskChoiceActivity_ViewBinding(final WidgetWeekTaskChoiceActivity target, View source) {
    this.target = target;

    View view;
    // Each wheel must be an OptionsPickerView from the picker library, or this lookup throws with
    // the field name.
    target.yearPicker = Utils.findRequiredViewAsType(source, R.id.year_picker, "field 'yearPicker'", OptionsPickerView.class);
    target.monthPicker = Utils.findRequiredViewAsType(source, R.id.month_picker, "field 'monthPicker'", OptionsPickerView.class);
    target.dayPicker = Utils.findRequiredViewAsType(source, R.id.day_picker, "field 'dayPicker'", OptionsPickerView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    // The three labels are bound separately from the wheels, so each picker and its text are
    // distinct fields.
    target.yearText = Utils.findRequiredViewAsType(source, R.id.year_text, "field 'yearText'", TextView.class);
    target.monthText = Utils.findRequiredViewAsType(source, R.id.month_text, "field 'monthText'", TextView.class);
    target.dayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", TextView.class);
    // Looked up once as a View for the listener, then cast with a RelativeLayout check for the
    // field.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    // Debounced, so quick repeated taps outside the wheels call parentLayout() only once per
    // burst.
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
    WidgetWeekTaskChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yearPicker = null;
    target.monthPicker = null;
    target.dayPicker = null;
    target.background = null;
    target.yearText = null;
    target.monthText = null;
    target.dayText = null;
    target.parentLayout = null;

    // Detaching the listener ends the view's reference to the activity.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
  }
}
