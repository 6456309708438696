/*
 * Connects a LevelFilterDialog to its layout when the dialog calls ButterKnife.bind with its root
 * view. It looks up the four check icons into the dialog's fields and attaches a debounced click
 * listener to each of six tappable views, routing them to the four toggle methods, cancel and
 * confirm. The tapped views are kept here only so that unbind can detach their listeners. Unbind
 * then clears every reference and refuses to run a second time.
 */
package com.welrovel.todolist.dialog.filter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class LevelFilterDialog_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; that null is how a repeated call is detected.
   */
  private LevelFilterDialog target;

  private View importHighView;

  private View importMiddleView;

  private View importLowView;

  private View importNoView;

  private View cancelView;

  private View confirmView;

  /**
   * A missing id, or a check view that is not an ImageView, throws here at bind time, and the
   * quoted description names the field or method.
   */
  @UiThread
  public LevelFilterDialog_ViewBinding(LevelFilterDialog target, View source) {
    this.target = target;

    View view;
    target.highCheck = Utils.findRequiredViewAsType(source, R.id.high_check, "field 'highCheck'", ImageView.class);
    target.middleCheck = Utils.findRequiredViewAsType(source, R.id.middle_check, "field 'middleCheck'", ImageView.class);
    target.lowCheck = Utils.findRequiredViewAsType(source, R.id.low_check, "field 'lowCheck'", ImageView.class);
    target.noCheck = Utils.findRequiredViewAsType(source, R.id.no_check, "field 'noCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.import_high, "method 'importHigh'");
    importHighView = view;
    // Debouncing matters for toggles: a quick double tap flips the high level once, instead of
    // twice, which would leave the selection where it started.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importHigh();
      }
    });
    view = Utils.findRequiredView(source, R.id.import_middle, "method 'importMiddle'");
    importMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importMiddle();
      }
    });
    view = Utils.findRequiredView(source, R.id.import_low, "method 'importLow'");
    importLowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importLow();
      }
    });
    view = Utils.findRequiredView(source, R.id.import_no, "method 'importNo'");
    importNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importNo();
      }
    });
    // The cancel and confirm ids go to the dialog methods of the same names, which dismiss the
    // dialog, with or without calling the listener.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  /**
   * Target is cleared first, so a second call throws IllegalStateException before touching any
   * view.
   */
  @Override
  @CallSuper
  public void unbind() {
    LevelFilterDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.highCheck = null;
    target.middleCheck = null;
    target.lowCheck = null;
    target.noCheck = null;

    // The listeners capture the dialog, so removing them lets the dialog be released even while
    // the views are still referenced elsewhere.
    importHighView.setOnClickListener(null);
    importHighView = null;
    importMiddleView.setOnClickListener(null);
    importMiddleView = null;
    importLowView.setOnClickListener(null);
    importLowView = null;
    importNoView.setOnClickListener(null);
    importNoView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
