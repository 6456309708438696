/*
 * Connects RecordView's three view fields and two click handlers to the layout, and undoes this in
 * unbind. pause_btn serves as both a field and a click target, and complete only as a click
 * target. Both clicks go through DebouncingOnClickListener, and unbind nulls the target so a
 * second call throws.
 */
package com.welrovel.todolist.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class RecordView_ViewBinding implements Unbinder {
  private RecordView target;

  private View pauseView;

  private View completeView;

  @UiThread
  public RecordView_ViewBinding(RecordView target) {
    this(target, target);
  }

  @UiThread
  public RecordView_ViewBinding(final RecordView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pause_btn, "field 'pauseBtn' and method 'pauseBtn'");
    // castView fails, naming the field, if the view found is not an ImageView.
    target.pauseBtn = Utils.castView(view, R.id.pause_btn, "field 'pauseBtn'", ImageView.class);
    // Kept so unbind can remove this click listener.
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pauseBtn();
      }
    });
    target.recordTime = Utils.findRequiredViewAsType(source, R.id.record_time, "field 'recordTime'", TextView.class);
    target.audioView = Utils.findRequiredViewAsType(source, R.id.audio_view, "field 'audioView'", AudioView.class);
    // complete is bound only as a click target, so RecordView keeps no field for it.
    view = Utils.findRequiredView(source, R.id.complete, "method 'complete'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.complete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pauseBtn = null;
    target.recordTime = null;
    target.audioView = null;

    // Removing the listeners stops later clicks from reaching the unbound RecordView.
    pauseView.setOnClickListener(null);
    pauseView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
