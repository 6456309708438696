/*
 * Looks up the notice-type dialog's views in an inflated layout, stores them in the dialog's
 * fields and routes taps on them to the dialog's handler methods. The constructor does all the
 * wiring in one pass. Ten views become fields of the dialog and seven views get click listeners.
 * Three of them, the WeChat, email and app notice rows, are both fields and click targets. Each
 * clicked view is also kept in a private field here, so unbind can detach its listener even though
 * four of them are not fields of the dialog. unbind undoes everything and may run only once per
 * binding.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class NoticeTypeDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being wired. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private NoticeTypeDialog target;

  /**
   * Clicked views are held here rather than read back from the dialog, because unbind clears the
   * dialog's fields before it removes the listeners.
   */
  private View wechatLayoutView;

  private View emailLayoutView;

  private View appNoticeLayoutView;

  private View noticeContinuedView;

  private View changeEmailView;

  private View cancelButtonView;

  private View confirmButtonView;

  @UiThread
  public NoticeTypeDialog_ViewBinding(NoticeTypeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException carrying this description when the layout
    // lacks the id, so a renamed id fails here at bind time rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.notice_wechat_layout, "field 'noticeWechatLayout' and method 'noticeWechatLayout'");
    // castView throws IllegalStateException if the found view is not a RelativeLayout.
    target.noticeWechatLayout = Utils.castView(view, R.id.notice_wechat_layout, "field 'noticeWechatLayout'", RelativeLayout.class);
    wechatLayoutView = view;
    // The debouncing listener drops a click that arrives before the main thread has run the
    // re-enable step posted by the previous click, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeWechatLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_email_layout, "field 'noticeEmailLayout' and method 'noticeEmailLayout'");
    target.noticeEmailLayout = Utils.castView(view, R.id.notice_email_layout, "field 'noticeEmailLayout'", RelativeLayout.class);
    emailLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeEmailLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_notice_layout, "field 'appNoticeLayout' and method 'appNoticeLayout'");
    target.appNoticeLayout = Utils.castView(view, R.id.app_notice_layout, "field 'appNoticeLayout'", RelativeLayout.class);
    appNoticeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.appNoticeLayout();
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call and throws the same
    // exceptions as above.
    target.wechatTick = Utils.findRequiredViewAsType(source, R.id.wechat_tick, "field 'wechatTick'", ImageView.class);
    target.emailTick = Utils.findRequiredViewAsType(source, R.id.email_tick, "field 'emailTick'", ImageView.class);
    target.appTick = Utils.findRequiredViewAsType(source, R.id.app_tick, "field 'appTick'", ImageView.class);
    target.emailInfo = Utils.findRequiredViewAsType(source, R.id.email_info, "field 'emailInfo'", TextView.class);
    target.changeEmailText = Utils.findRequiredViewAsType(source, R.id.change_email_text, "field 'changeEmailText'", TextView.class);
    target.noticeContinuedIcon = Utils.findRequiredViewAsType(source, R.id.notice_continued_icon, "field 'noticeContinuedIcon'", ImageView.class);
    target.noticeContinuedText = Utils.findRequiredViewAsType(source, R.id.notice_continued_text, "field 'noticeContinuedText'", TextView.class);
    // Only a click is bound for this container. Its icon and text children are bound as separate
    // fields above.
    view = Utils.findRequiredView(source, R.id.notice_continued, "method 'noticeContinued'");
    noticeContinuedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeContinued();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_email, "method 'changeEmail'");
    changeEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtn'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmBtn();
      }
    });
  }

  /**
   * Clears every field this binding set on the dialog and detaches all seven click listeners. A
   * second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    NoticeTypeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the clean-up runs, so if a later step throws, another unbind call fails fast
    // instead of repeating the work.
    this.target = null;

    target.noticeWechatLayout = null;
    target.noticeEmailLayout = null;
    target.appNoticeLayout = null;
    target.wechatTick = null;
    target.emailTick = null;
    target.appTick = null;
    target.emailInfo = null;
    target.changeEmailText = null;
    target.noticeContinuedIcon = null;
    target.noticeContinuedText = null;

    wechatLayoutView.setOnClickListener(null);
    wechatLayoutView = null;
    emailLayoutView.setOnClickListener(null);
    emailLayoutView = null;
    appNoticeLayoutView.setOnClickListener(null);
    appNoticeLayoutView = null;
    noticeContinuedView.setOnClickListener(null);
    noticeContinuedView = null;
    changeEmailView.setOnClickListener(null);
    changeEmailView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
