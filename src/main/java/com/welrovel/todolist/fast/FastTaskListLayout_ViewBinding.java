/*
 * Wires a FastTaskListLayout to its child views. Fourteen fields are looked up by id under a
 * source view. Clicks on the project row, the more button and the back button are routed to the
 * target's projectLayout(), btnMore() and btnBack(). Each lookup throws if its id is missing or
 * has the wrong type, and the message names the field. unbind() clears every field and listener
 * and may run only once.
 */
package com.welrovel.todolist.fast;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.FastFloatBallView;

public class FastTaskListLayout_ViewBinding implements Unbinder {

  /**
   * Held until unbind, so a second call can be detected.
   */
  private FastTaskListLayout target;

  /**
   * These three views are kept so unbind can remove the click listeners set in the constructor.
   */
  private View projectLayoutView;

  private View btnMoreView;

  private View btnBackView;

  @UiThread
  public FastTaskListLayout_ViewBinding(FastTaskListLayout target) {
    // The list layout is its own search root.
    this(target, target);
  }

  @UiThread
  public FastTaskListLayout_ViewBinding(final FastTaskListLayout target, View source) {
    this.target = target;

    View view;
    // background is bound as a plain View, with no type check.
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_List, "field 'dataList'", RecyclerView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    // The float ball must be a FastFloatBallView; any other view type under this id fails the
    // cast.
    target.floatBall = Utils.findRequiredViewAsType(source, R.id.float_ball_layout, "field 'floatBall'", FastFloatBallView.class);
    target.contentMenu = Utils.findRequiredViewAsType(source, R.id.content_menu, "field 'contentMenu'", LinearLayout.class);
    target.layoutSpeechRecord = Utils.findRequiredViewAsType(source, R.id.layout_speech_record, "field 'layoutSpeechRecord'", RelativeLayout.class);
    target.projectName = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectName'", TextView.class);
    target.projectMore = Utils.findRequiredViewAsType(source, R.id.project_more, "field 'projectMore'", ImageView.class);
    // projectLayout is both a field and a click target, so the found view is cast for the field
    // and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.project_layout, "field 'projectLayout' and method 'projectLayout'");
    target.projectLayout = Utils.castView(view, R.id.project_layout, "field 'projectLayout'", LinearLayout.class);
    projectLayoutView = view;
    // Debounced: repeat clicks before the main-thread reset are dropped, then projectLayout()
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.projectLayout();
      }
    });
    // Same pattern for the more button, whose clicks call btnMore().
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'btnMore'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", ImageView.class);
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMore();
      }
    });
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    target.childProjectList = Utils.findRequiredViewAsType(source, R.id.child_project_list, "field 'childProjectList'", RecyclerView.class);
    // The back button is bound last; its clicks call btnBack().
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'btnBack'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FastTaskListLayout target = this.target;
    // Fails fast on a second unbind, since target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the target stops holding these views.
    target.background = null;
    target.parentLayout = null;
    target.dataList = null;
    target.contentLayout = null;
    target.floatBall = null;
    target.contentMenu = null;
    target.layoutSpeechRecord = null;
    target.projectName = null;
    target.projectMore = null;
    target.projectLayout = null;
    target.btnMore = null;
    target.topLayout = null;
    target.childProjectList = null;
    target.btnBack = null;

    // Removing each listener drops its anonymous class's reference to the target.
    projectLayoutView.setOnClickListener(null);
    projectLayoutView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
