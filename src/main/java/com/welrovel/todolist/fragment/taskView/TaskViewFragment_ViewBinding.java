/*
 * Binds a TaskViewFragment to its inflated layout. The constructor looks up sixteen views under
 * the given root and stores fifteen of them into fields of the fragment. It also attaches
 * debounced click listeners that forward taps on four views to fragment methods. unbind undoes
 * both steps and may succeed only once per binding.
 */
package com.welrovel.todolist.fragment.taskView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.DrawView;
import com.welrovel.todolist.view.FloatBallView;
import com.welrovel.todolist.view.ViewPagerFixed;

public class TaskViewFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, and doubles as the flag that makes a second
   * unbind fail.
   */
  private TaskViewFragment target;

  /**
   * These four click-view fields exist only so unbind can detach listeners, including the
   * quadrants_back view, which has no field on the fragment.
   */
  private View fourQuadrantsClickView2131297075;

  private View mapViewClickView2131297110;

  private View btnMoreClickView2131296492;

  private View quadrantsBackClickView2131297208;

  @UiThread
  public TaskViewFragment_ViewBinding(final TaskViewFragment target, View source) {
    this.target = target;

    // A required lookup throws IllegalStateException quoting the description string if the id is
    // absent. The typed lookup also throws if the view is not of the given class, so a layout
    // mismatch fails here at bind time.
    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.menu_layout, "field 'menuLayout'", RelativeLayout.class);
    View view;
    // A view that is both a field and a click target is found once, then cast, so the same
    // instance gets stored and gets the listener.
    view = Utils.findRequiredView(source, R.id.four_quadrants, "field 'fourQuadrants' and method 'absorbed'");
    target.fourQuadrants = Utils.castView(view, R.id.four_quadrants, "field 'fourQuadrants'", TextView.class);
    fourQuadrantsClickView2131297075 = view;
    // The anonymous listener captures the fragment, so the view keeps the fragment reachable until
    // unbind removes it. Debouncing drops a repeat click that arrives before clicks are re-enabled
    // on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.absorbed();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_view, "field 'mapView' and method 'replay'");
    target.mapView = Utils.castView(view, R.id.map_view, "field 'mapView'", TextView.class);
    mapViewClickView2131297110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.replay();
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPagerFixed.class);
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'btnMore'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", ImageView.class);
    btnMoreClickView2131296492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMore();
      }
    });
    target.floatBall = Utils.findRequiredViewAsType(source, R.id.float_ball_layout, "field 'floatBall'", FloatBallView.class);
    target.layoutAddList = Utils.findRequiredViewAsType(source, R.id.layout_add_list, "field 'layoutAddList'", RelativeLayout.class);
    target.addContentLayout = Utils.findRequiredViewAsType(source, R.id.add_content_layout, "field 'addContentLayout'", LinearLayout.class);
    target.layoutSpeechRecord = Utils.findRequiredViewAsType(source, R.id.layout_speech_record, "field 'layoutSpeechRecord'", RelativeLayout.class);
    target.projectIcon = Utils.findRequiredViewAsType(source, R.id.project_icon, "field 'projectIcon'", ImageView.class);
    target.taskViewTitle = Utils.findRequiredViewAsType(source, R.id.task_view_title, "field 'taskViewTitle'", LinearLayout.class);
    target.quadrantsInfoTitle = Utils.findRequiredViewAsType(source, R.id.quadrants_info_title, "field 'quadrantsInfoTitle'", LinearLayout.class);
    target.quadrantsTitle = Utils.findRequiredViewAsType(source, R.id.quadrants_title, "field 'quadrantsTitle'", TextView.class);
    target.drawView = Utils.findRequiredViewAsType(source, R.id.draw_view, "field 'drawView'", DrawView.class);
    target.layoutBatchEdit = Utils.findRequiredViewAsType(source, R.id.layout_batch_edit, "field 'layoutBatchEdit'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.quadrants_back, "method 'quadrantsBack'");
    quadrantsBackClickView2131297208 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quadrantsBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskViewFragment target = this.target;
    // Reading into a local and nulling first makes unbind one-shot: a second call finds null and
    // throws before touching the already-cleared fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuLayout = null;
    target.fourQuadrants = null;
    target.mapView = null;
    target.viewPager = null;
    target.btnMore = null;
    target.floatBall = null;
    target.layoutAddList = null;
    target.addContentLayout = null;
    target.layoutSpeechRecord = null;
    target.projectIcon = null;
    target.taskViewTitle = null;
    target.quadrantsInfoTitle = null;
    target.quadrantsTitle = null;
    target.drawView = null;
    target.layoutBatchEdit = null;

    // Removing each listener drops the captured fragment reference.
    fourQuadrantsClickView2131297075.setOnClickListener(null);
    fourQuadrantsClickView2131297075 = null;
    mapViewClickView2131297110.setOnClickListener(null);
    mapViewClickView2131297110 = null;
    btnMoreClickView2131296492.setOnClickListener(null);
    btnMoreClickView2131296492 = null;
    quadrantsBackClickView2131297208.setOnClickListener(null);
    quadrantsBackClickView2131297208 = null;
  }
}
