/*
 * Binds PaintFragment's seek bar, progress text and color list from the inflated view, and routes
 * clicks on the previous and next buttons to btnPre and btnNext. The constructor fails through
 * Utils when an id is missing or has the wrong type; unbind clears all fields and listeners and
 * may run only once.
 */
package com.welrovel.todolist.activities.calendar.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class PaintFragment_ViewBinding implements Unbinder {
  private PaintFragment target;

  /**
   * Button views are kept so unbind can remove their click listeners.
   */
  private View btnPreView;

  private View btnNextView;

  @UiThread
  public PaintFragment_ViewBinding(final PaintFragment target, View source) {
    this.target = target;

    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field \'seekBar\'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field \'progressText\'", TextView.class);
    target.colorList = Utils.findRequiredViewAsType(source, R.id.color_list, "field \'colorList\'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_pre, "method 'btnPre'");
    btnPreView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap triggers a single
    // undo.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnPre();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'btnNext'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaintFragment target = this.target;
    // A second call throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.progressText = null;
    target.colorList = null;

    btnPreView.setOnClickListener(null);
    btnPreView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
