/*
 * Connects an AbsorbedPopup to its inflated layout by assigning the mode icon field and giving
 * seven clickable rows debounced listeners that call the matching popup methods. unbind reverses
 * both steps. ButterKnife.bind in the popup's init creates this class with the inflated root as
 * source, so every id looked up here must exist in that layout.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class AbsorbedPopup_ViewBinding implements Unbinder {

  /**
   * Cleared by unbind, and a null value marks the bindings as already released.
   */
  private AbsorbedPopup target;

  /**
   * Each row view is kept only so that unbind can remove its listener later.
   */
  private View absorbedStatisticsView;

  private View absorbedModeView;

  private View absorbedVoiceView;

  private View absorbedStyleView;

  private View absorbedRepeatView;

  private View tomatoSettingView;

  private View absorbedFloatButton;

  /**
   * Must be built on the main thread. Utils.findRequiredView and findRequiredViewAsType throw
   * IllegalStateException naming the quoted field or method when an id is missing, and the typed
   * lookup also throws when the view is not an ImageView.
   */
  @UiThread
  public AbsorbedPopup_ViewBinding(AbsorbedPopup target, View source) {
    this.target = target;

    target.absorbedModeIcon = Utils.findRequiredViewAsType(source, R.id.absorbed_mode_icon, "field 'absorbedModeIcon'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.absorbed_statistics, "method 'absorbedStatistics'");
    absorbedStatisticsView = view;
    // DebouncingOnClickListener drops a click that comes right after another debounced click was
    // handled, so a quick double tap cannot open a screen or dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.absorbedStatistics();
      }
    });
    view = Utils.findRequiredView(source, R.id.absorbed_mode, "method 'absorbedMode'");
    absorbedModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.absorbedMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.absorbed_voice, "method 'absorbedVoice'");
    absorbedVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.absorbedVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.absorbed_style, "method 'absorbedStyle'");
    absorbedStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.absorbedStyle();
      }
    });
    view = Utils.findRequiredView(source, R.id.absorbed_repeat, "method 'absorbedRepeat'");
    absorbedRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.absorbedRepeat();
      }
    });
    view = Utils.findRequiredView(source, R.id.tomato_setting, "method 'tomatoSetting'");
    tomatoSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tomatoSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.absorbed_float_view, "method 'absorbedFloatView'");
    // Stored under absorbedFloatButton although the bound id is R.id.absorbed_float_view, and
    // unbind clears it the same way as the other rows.
    absorbedFloatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.absorbedFloatView();
      }
    });
  }

  /**
   * Can be called only once, because the target is taken and nulled first and a second call hits
   * the IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    AbsorbedPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.absorbedModeIcon = null;

    // Detaching each listener drops the closures that hold the popup, so the row views no longer
    // keep it reachable.
    absorbedStatisticsView.setOnClickListener(null);
    absorbedStatisticsView = null;
    absorbedModeView.setOnClickListener(null);
    absorbedModeView = null;
    absorbedVoiceView.setOnClickListener(null);
    absorbedVoiceView = null;
    absorbedStyleView.setOnClickListener(null);
    absorbedStyleView = null;
    absorbedRepeatView.setOnClickListener(null);
    absorbedRepeatView = null;
    tomatoSettingView.setOnClickListener(null);
    tomatoSettingView = null;
    absorbedFloatButton.setOnClickListener(null);
    absorbedFloatButton = null;
  }
}
