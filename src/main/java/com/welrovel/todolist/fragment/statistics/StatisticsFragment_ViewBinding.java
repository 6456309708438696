/*
 * Connects the views of a StatisticsFragment layout to the fragment's fields and routes their
 * clicks to its handler methods. The constructor finds each view by id and checks its type. It
 * keeps each clickable view in a private field so that unbind can detach its listener, and unbind
 * can run only once. The change-style view gets a click handler but no fragment field.
 */
package com.welrovel.todolist.fragment.statistics;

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
import com.welrovel.todolist.view.ViewPagerFixed;

public class StatisticsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and the clicks. unbind sets it to null, and that null is how
   * a repeated unbind is rejected.
   */
  private StatisticsFragment target;

  /**
   * Eight views take clicks. They are held here so their listeners can be removed even after the
   * fragment's own fields are cleared.
   */
  private View moreView;

  private View absorbedView;

  private View replayView;

  private View countDownLightView;

  private View countDownVoiceView;

  private View btnAbsorbedView;

  private View countDownModelView;

  /**
   * The change-style view is bound only for its click, so this field is the binding's only
   * reference to it.
   */
  private View changeStyleView;

  /**
   * Must run on the main thread. A missing id or a view of the wrong class throws at bind time, so
   * layout changes show up immediately.
   */
  @UiThread
  public StatisticsFragment_ViewBinding(final StatisticsFragment target, View source) {
    this.target = target;

    View view;
    // Only a typed field is needed here, with no listener, so no View field is kept for it.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'more'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    view = Utils.findRequiredView(source, R.id.absorbed, "field 'absorbed' and method 'absorbed'");
    target.absorbed = Utils.castView(view, R.id.absorbed, "field 'absorbed'", TextView.class);
    absorbedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.absorbed();
      }
    });
    view = Utils.findRequiredView(source, R.id.replay, "field 'replay' and method 'replay'");
    target.replay = Utils.castView(view, R.id.replay, "field 'replay'", TextView.class);
    replayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.replay();
      }
    });
    // The layout must use ViewPagerFixed, because the fragment calls setCanScroll on it; a plain
    // ViewPager would fail the cast.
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
    // Bound as a plain View, with no cast, since the fragment only passes it to the bar-styling
    // calls.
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
    // Only the click is bound here, so the view is found but not cast, and no fragment field is
    // assigned.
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
    // The field is copied to a local and then nulled before any other work, so a second call fails
    // the check instead of clearing the fields again.
    StatisticsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field on the fragment reads null.
    target.topLayout = null;
    target.btnMore = null;
    target.absorbed = null;
    target.replay = null;
    target.statisticsPager = null;
    target.toolBarLayout = null;
    target.countDownLight = null;
    target.countDownVoice = null;
    target.fullTopView = null;
    target.menuLayout = null;
    target.btnAbsorbed = null;
    target.countDownModel = null;

    // Clearing each listener drops the captured fragment reference that the view was holding, and
    // nulling the field releases the view itself.
    moreView.setOnClickListener(null);
    moreView = null;
    absorbedView.setOnClickListener(null);
    absorbedView = null;
    replayView.setOnClickListener(null);
    replayView = null;
    countDownLightView.setOnClickListener(null);
    countDownLightView = null;
    countDownVoiceView.setOnClickListener(null);
    countDownVoiceView = null;
    btnAbsorbedView.setOnClickListener(null);
    btnAbsorbedView = null;
    countDownModelView.setOnClickListener(null);
    countDownModelView = null;
    changeStyleView.setOnClickListener(null);
    changeStyleView = null;
  }
}
