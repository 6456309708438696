/*
 * Connects ProjectTaskMorePopup to its inflated layout. The constructor finds four required views
 * by id and stores them in the popup's fields. It routes clicks on the two rows to showDetail and
 * showComplete through debouncing listeners. The two clickable rows are kept here so unbind can
 * detach their listeners. unbind also clears the popup's fields, and a second call throws
 * IllegalStateException.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ProjectTaskMorePopup_ViewBinding implements Unbinder {
  private ProjectTaskMorePopup target;

  private View showDetailView;

  private View showCompleteView;

  @UiThread
  public ProjectTaskMorePopup_ViewBinding(final ProjectTaskMorePopup target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted text names the member in that error.
    target.showCompleteIcon = Utils.findRequiredViewAsType(source, R.id.show_complete_icon, "field 'showCompleteIcon'", ImageView.class);
    target.showCompleteTitle = Utils.findRequiredViewAsType(source, R.id.show_complete_title, "field 'showCompleteTitle'", TextView.class);
    target.showDetailIcon = Utils.findRequiredViewAsType(source, R.id.show_detail_icon, "field 'showDetailIcon'", ImageView.class);
    target.showDetailTitle = Utils.findRequiredViewAsType(source, R.id.show_detail_title, "field 'showDetailTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show_detail, "method 'showDetail'");
    showDetailView = view;
    // A repeat click that arrives before the listener re-enables itself is dropped, so a fast
    // double tap toggles the setting once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_complete, "method 'showComplete'");
    showCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showComplete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled so the popup's fields can still be cleared
    // below. The null check makes a second unbind fail.
    ProjectTaskMorePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showCompleteIcon = null;
    target.showCompleteTitle = null;
    target.showDetailIcon = null;
    target.showDetailTitle = null;

    showDetailView.setOnClickListener(null);
    showDetailView = null;
    showCompleteView.setOnClickListener(null);
    showCompleteView = null;
  }
}
