/*
 * Connects NoticeAndVoiceActivity's view fields and click handlers to the views in its layout,
 * then disconnects them in unbind. The constructor fills each field with a required, type-checked
 * lookup. For each clickable row it also sets a debouncing listener that calls the matching method
 * on the activity. Every clickable view is held in a private field here, because unbind needs it
 * to drop the listener even when the activity has no field for that view. unbind nulls the
 * activity's fields, removes each listener, and then lets the parent binding release its own
 * views.
 */
package com.welrovel.todolist.activities.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

public class NoticeAndVoiceActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private NoticeAndVoiceActivity target;

  /**
   * Views that received click listeners, held so unbind can detach them; several of these have no
   * matching field on the activity.
   */
  private View noticeTimeLayoutView;

  private View noticeWorkLayoutView;

  private View noticeDailyOneView;

  private View noticeDailyTwoView;

  private View noticeDailyThreeView;

  private View noticeDefaultSetView;

  private View emailNoticeLayoutView;

  private View noticeDialogSetView;

  private View noticeVolumeLayoutView;

  private View completeVoiceLayoutView;

  private View noticeVoiceLayoutView;

  private View spokenPeriodLayoutView;

  @UiThread
  public NoticeAndVoiceActivity_ViewBinding(NoticeAndVoiceActivity target) {
    // Uses the activity's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeAndVoiceActivity_ViewBinding(final NoticeAndVoiceActivity target, View source) {
    // The parent binding runs first, so its views are bound before this class's own.
    super(target, source);

    this.target = target;

    // Scratch holder reused for each view that needs a listener attached after the lookup.
    View view;
    // Each required lookup throws if the layout has no view with that id or the view is not a
    // SwitchButton, naming the field in the message, so a layout change that drops an id fails as
    // soon as the screen is bound.
    target.switchNoticeVibrate = Utils.findRequiredViewAsType(source, R.id.switch_notice_vibrate, "field 'switchNoticeVibrate'", SwitchButton.class);
    target.switchOtherVoice = Utils.findRequiredViewAsType(source, R.id.switch_other_voice, "field 'switchOtherVoice'", SwitchButton.class);
    target.switchNoticeContinued = Utils.findRequiredViewAsType(source, R.id.switch_notice_continued, "field 'switchNoticeContinued'", SwitchButton.class);
    target.switchNoticeWechat = Utils.findRequiredViewAsType(source, R.id.switch_notice_wechat, "field 'switchNoticeWechat'", SwitchButton.class);
    target.switchNoticeEmail = Utils.findRequiredViewAsType(source, R.id.switch_notice_email, "field 'switchNoticeEmail'", SwitchButton.class);
    target.switchNoticeService = Utils.findRequiredViewAsType(source, R.id.switch_notice_service, "field 'switchNoticeService'", SwitchButton.class);
    target.switchNoticeCalendar = Utils.findRequiredViewAsType(source, R.id.switch_notice_calendar, "field 'switchNoticeCalendar'", SwitchButton.class);
    // Display-only fields such as emailAddress and the voice and volume texts get no listener, so
    // there is no private field for them here.
    target.emailAddress = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'emailAddress'", TextView.class);
    target.completeVoice = Utils.findRequiredViewAsType(source, R.id.complete_voice, "field 'completeVoice'", TextView.class);
    target.noticeVoice = Utils.findRequiredViewAsType(source, R.id.notice_voice, "field 'noticeVoice'", TextView.class);
    target.noticeVolume = Utils.findRequiredViewAsType(source, R.id.notice_volume, "field 'noticeVolume'", TextView.class);
    target.textTemp = Utils.findRequiredViewAsType(source, R.id.text_temp, "field 'textTemp'", TextView.class);
    target.noticeDialogInfo = Utils.findRequiredViewAsType(source, R.id.notice_dialog_info, "field 'noticeDialogInfo'", TextView.class);
    // noticeTimeLayout is both a field and a click target: one lookup feeds castView for the field
    // and setOnClickListener for the method.
    view = Utils.findRequiredView(source, R.id.notice_time_layout, "field 'noticeTimeLayout' and method 'noticeTimeLayout'");
    target.noticeTimeLayout = Utils.castView(view, R.id.notice_time_layout, "field 'noticeTimeLayout'", RelativeLayout.class);
    noticeTimeLayoutView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap calls noticeTimeLayout only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeTimeLayout();
      }
    });
    target.noticeTime = Utils.findRequiredViewAsType(source, R.id.notice_time, "field 'noticeTime'", TextView.class);
    // noticeWechatLayout is bound as a field only, with no click handler, and noticeServiceLayout
    // below is handled the same way.
    target.noticeWechatLayout = Utils.findRequiredViewAsType(source, R.id.notice_wechat_layout, "field 'noticeWechatLayout'", RelativeLayout.class);
    // Same field-plus-click pattern as the time row, routed to noticeWorkLayout.
    view = Utils.findRequiredView(source, R.id.notice_work_layout, "field 'noticeWorkLayout' and method 'noticeWorkLayout'");
    target.noticeWorkLayout = Utils.castView(view, R.id.notice_work_layout, "field 'noticeWorkLayout'", RelativeLayout.class);
    noticeWorkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeWorkLayout();
      }
    });
    target.noticeServiceLayout = Utils.findRequiredViewAsType(source, R.id.notice_service_layout, "field 'noticeServiceLayout'", RelativeLayout.class);
    target.noticeDefaultInfo = Utils.findRequiredViewAsType(source, R.id.notice_default_info, "field 'noticeDefaultInfo'", TextView.class);
    target.switchNoticeDaily = Utils.findRequiredViewAsType(source, R.id.switch_notice_daily, "field 'switchNoticeDaily'", SwitchButton.class);
    // Each of the three daily rows has separate info and time text fields, bound here before the
    // rows themselves get click handlers.
    target.noticeDailyOneInfo = Utils.findRequiredViewAsType(source, R.id.notice_daily_one_info, "field 'noticeDailyOneInfo'", TextView.class);
    target.noticeDailyOneTime = Utils.findRequiredViewAsType(source, R.id.notice_daily_one_time, "field 'noticeDailyOneTime'", TextView.class);
    target.noticeDailyTwoInfo = Utils.findRequiredViewAsType(source, R.id.notice_daily_two_info, "field 'noticeDailyTwoInfo'", TextView.class);
    target.noticeDailyTwoTime = Utils.findRequiredViewAsType(source, R.id.notice_daily_two_time, "field 'noticeDailyTwoTime'", TextView.class);
    target.noticeDailyThreeInfo = Utils.findRequiredViewAsType(source, R.id.notice_daily_three_info, "field 'noticeDailyThreeInfo'", TextView.class);
    target.noticeDailyThreeTime = Utils.findRequiredViewAsType(source, R.id.notice_daily_three_time, "field 'noticeDailyThreeTime'", TextView.class);
    // From here on, the views are bound for clicks only: the activity gets no field for them, and
    // the private fields in this class are the only references kept.
    view = Utils.findRequiredView(source, R.id.notice_daily_one, "method 'noticeDailyOne'");
    noticeDailyOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeDailyOne();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_daily_two, "method 'noticeDailyTwo'");
    noticeDailyTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeDailyTwo();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_daily_three, "method 'noticeDailyThree'");
    noticeDailyThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeDailyThree();
      }
    });
    // noticeDefaultSet, emailNoticeLayout and the remaining rows follow the same click-only
    // pattern, each calling the method of the same name on the activity.
    view = Utils.findRequiredView(source, R.id.notice_default_set, "method 'noticeDefaultSet'");
    noticeDefaultSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeDefaultSet();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_notice_layout, "method 'emailNoticeLayout'");
    emailNoticeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emailNoticeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_dialog_set, "method 'noticeDialogSet'");
    noticeDialogSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeDialogSet();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_volume_layout, "method 'noticeVolumeLayout'");
    noticeVolumeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeVolumeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_voice_layout, "method 'completeVoiceLayout'");
    completeVoiceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.completeVoiceLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_voice_layout, "method 'noticeVoiceLayout'");
    noticeVoiceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeVoiceLayout();
      }
    });
    // The last click-only row; its listener calls spokenPeriodLayout.
    view = Utils.findRequiredView(source, R.id.spoken_period_layout, "method 'spokenPeriodLayout'");
    spokenPeriodLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.spokenPeriodLayout();
      }
    });
  }

  @Override
  public void unbind() {
    NoticeAndVoiceActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running the cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the same order they were bound, so the activity stops holding any of
    // these views once unbind returns.
    target.switchNoticeVibrate = null;
    target.switchOtherVoice = null;
    target.switchNoticeContinued = null;
    target.switchNoticeWechat = null;
    target.switchNoticeEmail = null;
    target.switchNoticeService = null;
    target.switchNoticeCalendar = null;
    target.emailAddress = null;
    target.completeVoice = null;
    target.noticeVoice = null;
    target.noticeVolume = null;
    target.textTemp = null;
    target.noticeDialogInfo = null;
    target.noticeTimeLayout = null;
    target.noticeTime = null;
    target.noticeWechatLayout = null;
    target.noticeWorkLayout = null;
    target.noticeServiceLayout = null;
    target.noticeDefaultInfo = null;
    target.switchNoticeDaily = null;
    target.noticeDailyOneInfo = null;
    target.noticeDailyOneTime = null;
    target.noticeDailyTwoInfo = null;
    target.noticeDailyTwoTime = null;
    target.noticeDailyThreeInfo = null;
    target.noticeDailyThreeTime = null;

    // Each listener is removed before its view reference is dropped, so none of these rows can
    // still call into the activity after unbinding.
    noticeTimeLayoutView.setOnClickListener(null);
    noticeTimeLayoutView = null;
    noticeWorkLayoutView.setOnClickListener(null);
    noticeWorkLayoutView = null;
    noticeDailyOneView.setOnClickListener(null);
    noticeDailyOneView = null;
    noticeDailyTwoView.setOnClickListener(null);
    noticeDailyTwoView = null;
    noticeDailyThreeView.setOnClickListener(null);
    noticeDailyThreeView = null;
    noticeDefaultSetView.setOnClickListener(null);
    noticeDefaultSetView = null;
    emailNoticeLayoutView.setOnClickListener(null);
    emailNoticeLayoutView = null;
    noticeDialogSetView.setOnClickListener(null);
    noticeDialogSetView = null;
    noticeVolumeLayoutView.setOnClickListener(null);
    noticeVolumeLayoutView = null;
    completeVoiceLayoutView.setOnClickListener(null);
    completeVoiceLayoutView = null;
    noticeVoiceLayoutView.setOnClickListener(null);
    noticeVoiceLayoutView = null;
    spokenPeriodLayoutView.setOnClickListener(null);
    spokenPeriodLayoutView = null;

    // Parent cleanup runs last, mirroring the constructor, where the parent ran first.
    super.unbind();
  }
}
