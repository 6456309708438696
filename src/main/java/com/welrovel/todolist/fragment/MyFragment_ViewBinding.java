/*
 * Connects MyFragment's view fields and click handlers to the views of an inflated layout, and
 * undoes that connection. The constructor looks up each id in the root view, assigns the typed
 * fields on the fragment, and gives every clickable view a debouncing listener that calls the
 * matching handler. Clickable views are also kept in private fields. unbind uses those references
 * to remove every listener, then nulls the fragment's fields and its own, and it can succeed only
 * once per binding.
 */
package com.welrovel.todolist.fragment;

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
import com.welrovel.todolist.view.RoundImage.RoundedImageView;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private MyFragment target;

  /**
   * This and the view fields below are held only so unbind can remove their listeners; several
   * have no matching fragment field.
   */
  private View photoImageView;

  private View userGuideView;

  private View filingNumberView;

  private View activityEntryView;

  private View fastTaskView;

  private View openVipView;

  private View projectManagerView;

  private View tagManagerView;

  private View dataManagerView;

  private View themeManagerView;

  private View noticeAndVoiceView;

  private View moreSettingView;

  private View widgetSettingView;

  private View aboutUsView;

  private View evaluateView;

  private View feedBackView;

  /**
   * Must run on the main thread. Every lookup is required: a missing id or a view of the wrong
   * class throws, with the quoted text naming the field or method, so the layout and the fragment
   * must change together.
   */
  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // Reused for each clickable view before it is stored in its own field.
    View view;
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.recordDayNum = Utils.findRequiredViewAsType(source, R.id.record_day_num, "field 'recordDayNum'", TextView.class);
    // The photo view backs both a field and a click method, so it is found once, cast for the
    // field, kept for unbind, then given its listener.
    view = Utils.findRequiredView(source, R.id.photo_image, "field 'photoImage' and method 'photoImage'");
    target.photoImage = Utils.castView(view, R.id.photo_image, "field 'photoImage'", RoundedImageView.class);
    photoImageView = view;
    // ButterKnife's DebouncingOnClickListener keeps a shared flag that blocks taps on any
    // debounced view until a reset posted to the main thread runs, so a quick double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures target, so the view keeps the fragment reachable until unbind
        // clears the listener.
        target.photoImage();
      }
    });
    // Views that have a field but no click handler are found and cast in one call.
    target.photoVipIcon = Utils.findRequiredViewAsType(source, R.id.photo_vip_icon, "field 'photoVipIcon'", ImageView.class);
    target.openVipLayout = Utils.findRequiredViewAsType(source, R.id.open_vip_layout, "field 'openVipLayout'", LinearLayout.class);
    target.myBg = Utils.findRequiredViewAsType(source, R.id.my_bg, "field 'myBg'", LinearLayout.class);
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.data_layout, "field 'dataLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.user_guide, "field 'userGuide' and method 'userGuide'");
    target.userGuide = Utils.castView(view, R.id.user_guide, "field 'userGuide'", RelativeLayout.class);
    userGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userGuide();
      }
    });
    // The filing number is both displayed text and a click target.
    view = Utils.findRequiredView(source, R.id.filing_number, "field 'filingNumber' and method 'filingNumber'");
    target.filingNumber = Utils.castView(view, R.id.filing_number, "field 'filingNumber'", TextView.class);
    filingNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filingNumber();
      }
    });
    // The handler is activityEntryClick, which works from the cached promotion list rather than
    // the label in activityEntryName.
    view = Utils.findRequiredView(source, R.id.activity_entry, "field 'activityEntry' and method 'activityEntryClick'");
    target.activityEntry = Utils.castView(view, R.id.activity_entry, "field 'activityEntry'", RelativeLayout.class);
    activityEntryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activityEntryClick();
      }
    });
    target.activityEntryName = Utils.findRequiredViewAsType(source, R.id.activity_entry_name, "field 'activityEntryName'", TextView.class);
    // From here on the views have only a click handler and no fragment field, so just the view
    // reference is kept.
    view = Utils.findRequiredView(source, R.id.fast_task, "method 'fastTask'");
    fastTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fastTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_vip, "method 'openVip'");
    openVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openVip();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_manager, "method 'projectManager'");
    projectManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.projectManager();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_manager, "method 'tagManager'");
    tagManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tagManager();
      }
    });
    view = Utils.findRequiredView(source, R.id.data_manager, "method 'dataManager'");
    dataManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dataManager();
      }
    });
    view = Utils.findRequiredView(source, R.id.theme_manager, "method 'themeManager'");
    themeManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.themeManager();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_and_voice, "method 'noticeAndVoice'");
    noticeAndVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noticeAndVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_setting, "method 'moreSetting'");
    moreSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.widget_setting, "method 'widgetSetting'");
    widgetSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.widgetSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us, "method 'aboutUs'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.evaluate, "method 'evaluate'");
    evaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.evaluate();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_back, "method 'feedBack'");
    feedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedBack();
      }
    });
  }

  /**
   * Overriding versions must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A cleared target means unbind already ran, so a second call throws IllegalStateException
    // instead of failing partway through.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding stops holding the fragment even if a later step throws.
    this.target = null;

    // Nulling the fragment's view fields lets the old view hierarchy be released while the
    // fragment object lives on.
    target.contentLayout = null;
    target.nickName = null;
    target.recordDayNum = null;
    target.photoImage = null;
    target.photoVipIcon = null;
    target.openVipLayout = null;
    target.myBg = null;
    target.dataLayout = null;
    target.userGuide = null;
    target.filingNumber = null;
    target.activityEntry = null;
    target.activityEntryName = null;

    // Removing each listener drops the fragment reference its anonymous class captured; the kept
    // view reference is then cleared too.
    photoImageView.setOnClickListener(null);
    photoImageView = null;
    userGuideView.setOnClickListener(null);
    userGuideView = null;
    filingNumberView.setOnClickListener(null);
    filingNumberView = null;
    activityEntryView.setOnClickListener(null);
    activityEntryView = null;
    fastTaskView.setOnClickListener(null);
    fastTaskView = null;
    openVipView.setOnClickListener(null);
    openVipView = null;
    projectManagerView.setOnClickListener(null);
    projectManagerView = null;
    tagManagerView.setOnClickListener(null);
    tagManagerView = null;
    dataManagerView.setOnClickListener(null);
    dataManagerView = null;
    themeManagerView.setOnClickListener(null);
    themeManagerView = null;
    noticeAndVoiceView.setOnClickListener(null);
    noticeAndVoiceView = null;
    moreSettingView.setOnClickListener(null);
    moreSettingView = null;
    widgetSettingView.setOnClickListener(null);
    widgetSettingView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    evaluateView.setOnClickListener(null);
    evaluateView = null;
    feedBackView.setOnClickListener(null);
    feedBackView = null;
  }
}
