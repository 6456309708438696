/*
 * Connects a FunctionFragment to the views of its inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's matching field. For seven of those views it
 * also attaches a debounced click listener that calls the fragment's handler method. The clickable
 * views are kept in this object's own fields so that unbind can detach their listeners later.
 * Binding runs on the UI thread once the layout exists; unbind may run only once, and it clears
 * both the fragment's fields and the stored views.
 */
package com.welrovel.todolist.fragment.function;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.FloatBallView;
import com.welrovel.todolist.view.ViewPagerFixed;

public class FunctionFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private FunctionFragment target;

  /**
   * Clickable views are held here apart from the fragment's fields, so unbind can still reach them
   * after it has nulled those fields.
   */
  private View btnMoreView;

  private View countDownLightView;

  private View countDownVoiceView;

  private View btnAbsorbedView;

  private View countDownModelView;

  private View btnHabitStatisticsView;

  /**
   * The change_style view has no field in the fragment; this reference exists only so its click
   * listener can be removed in unbind.
   */
  private View changeStyleView;

  @UiThread
  public FunctionFragment_ViewBinding(FunctionFragment target, View source) {
    this.target = target;

    // A required lookup throws an exception naming the field when the id is absent from the
    // layout, so a layout missing any of these views cannot be bound.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    View view;
    // Views that are both a field and a click target are found once and then cast to the field
    // type, so the description names both uses in any error.
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'more'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", ImageView.class);
    btnMoreView = view;
    // The debouncing listener collapses rapid repeated taps, so they do not each run more().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    target.statisticsPager = Utils.findRequiredViewAsType(source, R.id.statistics_pager, "field 'statisticsPager'", ViewPagerFixed.class);
    target.toolBarLayout = Utils.findRequiredViewAsType(source, R.id.tool_bar_layout, "field 'toolBarLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.count_down_light, "field 'countDownLight' and method 'countDownLight'");
    target.countDownLight = Utils.castView(view, R.id.count_down_light, "field 'countDownLight'", ImageView.class);
    countDownLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countDownLight();
      }
    });
    view = Utils.findRequiredView(source, R.id.count_down_voice, "field 'countDownVoice' and method 'countDownVoice'");
    target.countDownVoice = Utils.castView(view, R.id.count_down_voice, "field 'countDownVoice'", ImageView.class);
    countDownVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countDownVoice();
      }
    });
    target.fullTopView = Utils.findRequiredView(source, R.id.full_top_view, "field 'fullTopView'");
    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.menu_layout, "field 'menuLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_absorbed, "field 'btnAbsorbed' and method 'btnAbsorbed'");
    target.btnAbsorbed = Utils.castView(view, R.id.btn_absorbed, "field 'btnAbsorbed'", ImageView.class);
    btnAbsorbedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnAbsorbed();
      }
    });
    view = Utils.findRequiredView(source, R.id.count_down_model, "field 'countDownModel' and method 'countDownModel'");
    target.countDownModel = Utils.castView(view, R.id.count_down_model, "field 'countDownModel'", ImageView.class);
    countDownModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countDownModel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_habit_statistics, "field 'btnHabitStatistics' and method 'btnHabitStatistics'");
    target.btnHabitStatistics = Utils.castView(view, R.id.btn_habit_statistics, "field 'btnHabitStatistics'", ImageView.class);
    btnHabitStatisticsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnHabitStatistics();
      }
    });
    target.topMenuList = Utils.findRequiredViewAsType(source, R.id.top_menu_list, "field 'topMenuList'", RecyclerView.class);
    target.floatBall = Utils.findRequiredViewAsType(source, R.id.float_ball_layout, "field 'floatBall'", FloatBallView.class);
    target.addContentLayout = Utils.findRequiredViewAsType(source, R.id.add_content_layout, "field 'addContentLayout'", LinearLayout.class);
    target.layoutAddList = Utils.findRequiredViewAsType(source, R.id.layout_add_list, "field 'layoutAddList'", RelativeLayout.class);
    // Found without a cast, because only its click is needed.
    view = Utils.findRequiredView(source, R.id.change_style, "method 'changeStyle'");
    changeStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeStyle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FunctionFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes a repeated call stop at the null check above instead
    // of touching fields that were already cleared.
    this.target = null;

    target.topLayout = null;
    target.btnMore = null;
    target.statisticsPager = null;
    target.toolBarLayout = null;
    target.countDownLight = null;
    target.countDownVoice = null;
    target.fullTopView = null;
    target.menuLayout = null;
    target.btnAbsorbed = null;
    target.countDownModel = null;
    target.btnHabitStatistics = null;
    target.topMenuList = null;
    target.floatBall = null;
    target.addContentLayout = null;
    target.layoutAddList = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // listeners that call into the fragment.
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    countDownLightView.setOnClickListener(null);
    countDownLightView = null;
    countDownVoiceView.setOnClickListener(null);
    countDownVoiceView = null;
    btnAbsorbedView.setOnClickListener(null);
    btnAbsorbedView = null;
    countDownModelView.setOnClickListener(null);
    countDownModelView = null;
    btnHabitStatisticsView.setOnClickListener(null);
    btnHabitStatisticsView = null;
    changeStyleView.setOnClickListener(null);
    changeStyleView = null;
  }
}
