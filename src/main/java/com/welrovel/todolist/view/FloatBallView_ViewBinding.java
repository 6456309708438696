/*
 * Fills FloatBallView's annotated fields with the views of matching ids and routes the undo
 * button's clicks to the view's btnUndo method; unbind reverses both. Each lookup is required and
 * throws if the id is absent, so binding must happen after the layout is inflated.
 */
package com.welrovel.todolist.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.skydoves.transformationlayout.TransformationLayout;
import com.welrovel.todolist.R;

public class FloatBallView_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, which is how a second unbind call is detected.
   */
  private FloatBallView target;

  /**
   * Kept here so unbind can detach the click listener after the target's fields are nulled.
   */
  private View btnUndoView;

  @UiThread
  public FloatBallView_ViewBinding(FloatBallView target) {
    this(target, target);
  }

  @UiThread
  public FloatBallView_ViewBinding(FloatBallView target, View source) {
    this.target = target;

    target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", FloatingActionButton.class);
    target.transformationLayout = Utils.findRequiredViewAsType(source, R.id.transformation_layout, "field 'transformationLayout'", TransformationLayout.class);
    target.floatLayout = Utils.findRequiredViewAsType(source, R.id.float_layout, "field 'floatLayout'", RelativeLayout.class);
    target.floatPositionLeft = Utils.findRequiredViewAsType(source, R.id.float_position_left, "field 'floatPositionLeft'", ImageView.class);
    target.floatPositionCenter = Utils.findRequiredViewAsType(source, R.id.float_position_center, "field 'floatPositionCenter'", ImageView.class);
    target.floatPositionRight = Utils.findRequiredViewAsType(source, R.id.float_position_right, "field 'floatPositionRight'", ImageView.class);
    target.floatCancel = Utils.findRequiredViewAsType(source, R.id.float_cancel, "field 'floatCancel'", ImageView.class);
    // One view serves both the field and the click method, so its lookup description names both.
    View view = Utils.findRequiredView(source, R.id.btn_undo, "field 'btnUndo' and method 'btnUndo'");
    target.btnUndo = Utils.castView(view, R.id.btn_undo, "field 'btnUndo'", FloatingActionButton.class);
    btnUndoView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so quick double taps run btnUndo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnUndo();
      }
    });
  }

  /**
   * Throws if called a second time. Nulls every bound field and removes the click listener, which
   * also drops that listener's reference to the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    FloatBallView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addBtn = null;
    target.transformationLayout = null;
    target.floatLayout = null;
    target.floatPositionLeft = null;
    target.floatPositionCenter = null;
    target.floatPositionRight = null;
    target.floatCancel = null;
    target.btnUndo = null;

    btnUndoView.setOnClickListener(null);
    btnUndoView = null;
  }
}
