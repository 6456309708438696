/*
 * Connects ProjectProgressDialog's annotated fields and click methods to the views of its layout,
 * and detaches them again. The constructor looks up each required view by id and assigns the six
 * field views. It wires five click targets through ButterKnife's debouncing listener to
 * notSetLayout, autoSetLayout, selfSetLayout, cancel and confirm. It keeps those clicked views so
 * unbind can remove their listeners, and unbind then clears target to mark the binding as spent.
 */
package com.welrovel.todolist.dialog.project;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ProjectProgressDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings have already been
   * released.
   */
  private ProjectProgressDialog target;

  private View notSetLayoutView;

  private View autoSetLayoutView;

  private View selfSetLayoutView;

  private View cancelBtnView;

  private View confirmBtnView;

  @UiThread
  public ProjectProgressDialog_ViewBinding(ProjectProgressDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is absent or the view has another type, and the
    // error message names the field.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.notSetCheckBox = Utils.findRequiredViewAsType(source, R.id.not_set_check_box, "field 'notSetCheckBox'", ImageView.class);
    target.autoSetCheckBox = Utils.findRequiredViewAsType(source, R.id.auto_set_check_box, "field 'autoSetCheckBox'", ImageView.class);
    target.selfSetCheckBox = Utils.findRequiredViewAsType(source, R.id.self_set_check_box, "field 'selfSetCheckBox'", ImageView.class);
    // Click targets are kept in fields only so that unbind can strip their listeners later.
    view = Utils.findRequiredView(source, R.id.not_set_layout, "method 'notSetLayout'");
    notSetLayoutView = view;
    // The debouncing listener drops repeat clicks that land before it re-enables itself, so a
    // rapid double tap reaches notSetLayout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.notSetLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_set_layout, "method 'autoSetLayout'");
    autoSetLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.autoSetLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.self_set_layout, "method 'selfSetLayout'");
    selfSetLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selfSetLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectProgressDialog target = this.target;
    // A second unbind throws rather than acting on views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the dialog from holding on to views after its view is gone.
    target.seekBar = null;
    target.progressLayout = null;
    target.progressText = null;
    target.notSetCheckBox = null;
    target.autoSetCheckBox = null;
    target.selfSetCheckBox = null;

    // Removing each listener breaks the link from the view back to the dialog.
    notSetLayoutView.setOnClickListener(null);
    notSetLayoutView = null;
    autoSetLayoutView.setOnClickListener(null);
    autoSetLayoutView = null;
    selfSetLayoutView.setOnClickListener(null);
    selfSetLayoutView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
