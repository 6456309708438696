/*
 * Connects a HomeViewModePopup to its layout. The board row is stored as a field and sends taps to
 * modeBoard, and the three tick images are stored as fields. The list and timeline rows only send
 * taps to modeList and modeTimeline. unbind clears the four fields and the three listeners, and
 * throws if called a second time.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class HomeViewModePopup_ViewBinding implements Unbinder {
  private HomeViewModePopup target;

  private View modeBoardView;

  private View modeListView;

  private View modeTimelineView;

  @UiThread
  public HomeViewModePopup_ViewBinding(HomeViewModePopup target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field, used to set the row's alpha, and the click target. A
    // missing id or a view that is not a LinearLayout throws IllegalStateException here.
    view = Utils.findRequiredView(source, R.id.mode_board, "field 'modeBoard' and method 'modeBoard'");
    target.modeBoard = Utils.castView(view, R.id.mode_board, "field 'modeBoard'", LinearLayout.class);
    modeBoardView = view;
    // Debounced, so a fast double tap cannot call modeBoard twice and show the toast or notify the
    // listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modeBoard();
      }
    });
    target.modeListTick = Utils.findRequiredViewAsType(source, R.id.mode_list_tick, "field 'modeListTick'", ImageView.class);
    target.modeBoardTick = Utils.findRequiredViewAsType(source, R.id.mode_board_tick, "field 'modeBoardTick'", ImageView.class);
    target.modeTimelineTick = Utils.findRequiredViewAsType(source, R.id.mode_timeline_tick, "field 'modeTimelineTick'", ImageView.class);
    // This row has no field, so it is kept only in modeListView for unbind to detach.
    view = Utils.findRequiredView(source, R.id.mode_list, "method 'modeList'");
    modeListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modeList();
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_timeline, "method 'modeTimeline'");
    modeTimelineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modeTimeline();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeViewModePopup target = this.target;
    // target is nulled on the first call, so a repeated unbind fails loudly here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modeBoard = null;
    target.modeListTick = null;
    target.modeBoardTick = null;
    target.modeTimelineTick = null;

    // Detaching the listeners drops their hold on the popup captured in the constructor.
    modeBoardView.setOnClickListener(null);
    modeBoardView = null;
    modeListView.setOnClickListener(null);
    modeListView = null;
    modeTimelineView.setOnClickListener(null);
    modeTimelineView = null;
  }
}
