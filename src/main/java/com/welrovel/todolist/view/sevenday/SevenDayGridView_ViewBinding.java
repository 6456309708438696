/*
 * Binds the six view fields of a SevenDayGridView to the children with matching ids and clears
 * them again on unbind, following the ButterKnife Unbinder contract. The one-argument constructor
 * searches the view's own hierarchy, while the two-argument form searches a given source view.
 */
package com.welrovel.todolist.view.sevenday;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class SevenDayGridView_ViewBinding implements Unbinder {
  private SevenDayGridView target;

  @UiThread
  public SevenDayGridView_ViewBinding(SevenDayGridView target) {
    this(target, target);
  }

  @UiThread
  public SevenDayGridView_ViewBinding(SevenDayGridView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and names the field in
    // the message.
    target.allDayContainer = Utils.findRequiredViewAsType(source, R.id.all_day_container, "field 'allDayContainer'", LinearLayout.class);
    target.allDayRow = Utils.findRequiredViewAsType(source, R.id.all_day_row, "field 'allDayRow'", LinearLayout.class);
    target.timeLabels = Utils.findRequiredViewAsType(source, R.id.time_labels, "field 'timeLabels'", LinearLayout.class);
    target.gridColumns = Utils.findRequiredViewAsType(source, R.id.grid_columns, "field 'gridColumns'", LinearLayout.class);
    target.gridContent = Utils.findRequiredViewAsType(source, R.id.grid_content, "field 'gridContent'", RelativeLayout.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.add_button, "field 'addButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SevenDayGridView target = this.target;
    // A second unbind fails with an exception, and target is nulled before the fields are cleared
    // so the binding holds no reference afterward.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allDayContainer = null;
    target.allDayRow = null;
    target.timeLabels = null;
    target.gridColumns = null;
    target.gridContent = null;
    target.addButton = null;
  }
}
