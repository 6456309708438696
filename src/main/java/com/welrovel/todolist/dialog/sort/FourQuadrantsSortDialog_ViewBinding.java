/*
 * Connects FourQuadrantsSortDialog's six mark images and two of its option rows to their views,
 * and sends taps on all six option rows to the matching sort method. The project and default rows
 * are both stored in dialog fields and wired for clicks, so one lookup serves both and the view is
 * then cast for the field. The other four rows are only wired for clicks. unbind reverses both
 * steps and can run only once.
 */
package com.welrovel.todolist.dialog.sort;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FourQuadrantsSortDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private FourQuadrantsSortDialog target;

  private View sortByProjectView;

  private View sortByDefaultView;

  private View sortByTimeView;

  private View sortByEndTimeView;

  private View sortByAttributeView;

  private View sortByTagView;

  @UiThread
  public FourQuadrantsSortDialog_ViewBinding(FourQuadrantsSortDialog target, View source) {
    this.target = target;

    View view;
    // Each mark lookup fails if the id is missing or the view is not an ImageView, and the message
    // names the field.
    target.projectChoice = Utils.findRequiredViewAsType(source, R.id.project_choice, "field 'projectChoice'", ImageView.class);
    target.timeChoice = Utils.findRequiredViewAsType(source, R.id.time_choice, "field 'timeChoice'", ImageView.class);
    target.endTimeChoice = Utils.findRequiredViewAsType(source, R.id.end_time_choice, "field 'endTimeChoice'", ImageView.class);
    target.attributeChoice = Utils.findRequiredViewAsType(source, R.id.attribute_choice, "field 'attributeChoice'", ImageView.class);
    target.tagChoice = Utils.findRequiredViewAsType(source, R.id.tag_choice, "field 'tagChoice'", ImageView.class);
    target.defaultChoice = Utils.findRequiredViewAsType(source, R.id.default_choice, "field 'defaultChoice'", ImageView.class);
    // One lookup serves both the field and the click, so its description names both in case the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.sort_by_project, "field 'sortByProject' and method 'sortByProject'");
    // castView fails, naming the field, if the row is not a RelativeLayout.
    target.sortByProject = Utils.castView(view, R.id.sort_by_project, "field 'sortByProject'", RelativeLayout.class);
    sortByProjectView = view;
    // Debouncing drops repeat taps that land before the listener re-enables itself, so a fast
    // double tap does not save and post the mode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortByProject();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_by_default, "field 'sortByDefault' and method 'sortByDefault'");
    target.sortByDefault = Utils.castView(view, R.id.sort_by_default, "field 'sortByDefault'", RelativeLayout.class);
    sortByDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortByDefault();
      }
    });
    // Rows without a matching field are only looked up and wired, never cast.
    view = Utils.findRequiredView(source, R.id.sort_by_time, "method 'sortByTime'");
    sortByTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortByTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_by_end_time, "method 'sortByEndTime'");
    sortByEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortByEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_by_attribute, "method 'sortByAttribute'");
    sortByAttributeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortByAttribute();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_by_tag, "method 'sortByTag'");
    sortByTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortByTag();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FourQuadrantsSortDialog target = this.target;
    // Calling unbind a second time throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectChoice = null;
    target.timeChoice = null;
    target.endTimeChoice = null;
    target.attributeChoice = null;
    target.tagChoice = null;
    target.defaultChoice = null;
    // The two rows are cleared along with the marks because they were also assigned to dialog
    // fields.
    target.sortByProject = null;
    target.sortByDefault = null;

    // Removing the listeners from all six rows stops taps from reaching the dialog after
    // unbinding.
    sortByProjectView.setOnClickListener(null);
    sortByProjectView = null;
    sortByDefaultView.setOnClickListener(null);
    sortByDefaultView = null;
    sortByTimeView.setOnClickListener(null);
    sortByTimeView = null;
    sortByEndTimeView.setOnClickListener(null);
    sortByEndTimeView = null;
    sortByAttributeView.setOnClickListener(null);
    sortByAttributeView = null;
    sortByTagView.setOnClickListener(null);
    sortByTagView = null;
  }
}
