/*
 * Binds the speech panel's views to a SpeechManager. The constructor looks up each view by id
 * under the given root, stores it in the matching SpeechManager field, and attaches click handlers
 * that forward to SpeechManager methods. unbind reverses this by clearing those fields and
 * removing the handlers, and it may run only once per binding. Views that carry only a click
 * handler and no field are still kept here so that unbind can detach their handlers.
 */
package com.welrovel.todolist.manager.speech;

import android.view.View;
import android.widget.EditText;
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

import com.github.ybq.android.spinkit.SpinKitView;
import com.welrovel.todolist.R;
import com.welrovel.todolist.view.RippleBackground;

public class SpeechManager_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private SpeechManager target;

  /**
   * Each of these view fields holds a clickable view only so that unbind can remove its listener
   * later.
   */
  private View speechStopView;

  private View projectInfoView;

  private View addressInfoView;

  private View dateCloseView;

  private View dateLayoutView;

  private View noticeCloseView;

  private View repeatCloseView;

  private View closeSpeechBtnView;

  private View editTaskBtnView;

  /**
   * Runs on the UI thread. Every lookup is required, so a layout that lacks one of these ids fails
   * during binding instead of leaving a field null.
   */
  @UiThread
  public SpeechManager_ViewBinding(SpeechManager target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs both a field and a handler, or only a
    // handler.
    View view;
    // findRequiredViewAsType also checks the view's class, so changing the widget type in the
    // layout fails here, and the quoted field name appears in the error.
    target.speechLayout = Utils.findRequiredViewAsType(source, R.id.speech_layout, "field 'speechLayout'", RelativeLayout.class);
    target.cancelTip = Utils.findRequiredViewAsType(source, R.id.cancel_tip, "field 'cancelTip'", TextView.class);
    target.speechStatus = Utils.findRequiredViewAsType(source, R.id.speech_status, "field 'speechStatus'", TextView.class);
    target.speechAnim = Utils.findRequiredViewAsType(source, R.id.speech_anim, "field 'speechAnim'", SpinKitView.class);
    target.recordAnim = Utils.findRequiredViewAsType(source, R.id.record_anim, "field 'recordAnim'", RippleBackground.class);
    target.speechMsg = Utils.findRequiredViewAsType(source, R.id.speech_msg, "field 'speechMsg'", TextView.class);
    target.analysisInfo = Utils.findRequiredViewAsType(source, R.id.analysis_info, "field 'analysisInfo'", LinearLayout.class);
    target.speechRecord = Utils.findRequiredViewAsType(source, R.id.speech_record, "field 'speechRecord'", ImageView.class);
    // The view is fetched once and then cast, so the same instance receives both the typed field
    // and the click listener.
    view = Utils.findRequiredView(source, R.id.speech_stop, "field 'speechStop' and method 'speechStop'");
    target.speechStop = Utils.castView(view, R.id.speech_stop, "field 'speechStop'", ImageView.class);
    speechStopView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap calls speechStop only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.speechStop();
      }
    });
    target.speechRecordTip = Utils.findRequiredViewAsType(source, R.id.speech_record_tip, "field 'speechRecordTip'", TextView.class);
    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", EditText.class);
    target.recordTime = Utils.findRequiredViewAsType(source, R.id.record_time, "field 'recordTime'", TextView.class);
    target.recordFileList = Utils.findRequiredViewAsType(source, R.id.record_file_list, "field 'recordFileList'", RecyclerView.class);
    // The same fetch, cast and listener pattern applies to the project label.
    view = Utils.findRequiredView(source, R.id.project_info, "field 'projectInfo' and method 'projectInfo'");
    target.projectInfo = Utils.castView(view, R.id.project_info, "field 'projectInfo'", TextView.class);
    projectInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.projectInfo();
      }
    });
    target.dateInfo = Utils.findRequiredViewAsType(source, R.id.date_info, "field 'dateInfo'", TextView.class);
    target.noticeInfo = Utils.findRequiredViewAsType(source, R.id.notice_info, "field 'noticeInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.address_info, "field 'addressInfo' and method 'addressInfo'");
    target.addressInfo = Utils.castView(view, R.id.address_info, "field 'addressInfo'", TextView.class);
    addressInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addressInfo();
      }
    });
    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
    target.taskRepeatLayout = Utils.findRequiredViewAsType(source, R.id.task_repeat_layout, "field 'taskRepeatLayout'", LinearLayout.class);
    target.taskRepeatInfo = Utils.findRequiredViewAsType(source, R.id.task_repeat_info, "field 'taskRepeatInfo'", TextView.class);
    // The date clear icon is both a field and a click target, separate from the date row below.
    view = Utils.findRequiredView(source, R.id.date_close, "field 'dateClose' and method 'dateClose'");
    target.dateClose = Utils.castView(view, R.id.date_close, "field 'dateClose'", ImageView.class);
    dateCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dateClose();
      }
    });
    // The date row gets only a handler and no field on the target; the dateInfo TextView inside it
    // is bound above.
    view = Utils.findRequiredView(source, R.id.date_layout, "method 'dateInfo'");
    dateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dateInfo();
      }
    });
    // The notice, repeat, close and edit views that follow are handler-only as well, kept here
    // only so their listeners can be detached.
    view = Utils.findRequiredView(source, R.id.notice_close, "method 'noticeClose'");
    noticeCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_close, "method 'repeatClose'");
    repeatCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repeatClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_speech_btn, "method 'closeSpeech'");
    closeSpeechBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeSpeech();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_task_btn, "method 'editTask'");
    editTaskBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editTask();
      }
    });
  }

  /**
   * CallSuper requires any subclass that overrides unbind to still call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    SpeechManager target = this.target;
    // A second call throws, which exposes a double release during teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other work so that the check above trips on every later
    // call.
    this.target = null;

    // Nulling these fields means the SpeechManager holds no references to the bound views after
    // unbind.
    target.speechLayout = null;
    target.cancelTip = null;
    target.speechStatus = null;
    target.speechAnim = null;
    target.recordAnim = null;
    target.speechMsg = null;
    target.analysisInfo = null;
    target.speechRecord = null;
    target.speechStop = null;
    target.speechRecordTip = null;
    target.taskTitle = null;
    target.recordTime = null;
    target.recordFileList = null;
    target.projectInfo = null;
    target.dateInfo = null;
    target.noticeInfo = null;
    target.addressInfo = null;
    target.noticeLayout = null;
    target.taskRepeatLayout = null;
    target.taskRepeatInfo = null;
    target.dateClose = null;

    // The handlers capture the constructor's target parameter rather than this.target, so clicks
    // would keep reaching the SpeechManager unless the listeners are removed here.
    speechStopView.setOnClickListener(null);
    speechStopView = null;
    projectInfoView.setOnClickListener(null);
    projectInfoView = null;
    addressInfoView.setOnClickListener(null);
    addressInfoView = null;
    dateCloseView.setOnClickListener(null);
    dateCloseView = null;
    dateLayoutView.setOnClickListener(null);
    dateLayoutView = null;
    noticeCloseView.setOnClickListener(null);
    noticeCloseView = null;
    repeatCloseView.setOnClickListener(null);
    repeatCloseView = null;
    closeSpeechBtnView.setOnClickListener(null);
    closeSpeechBtnView = null;
    editTaskBtnView.setOnClickListener(null);
    editTaskBtnView = null;
  }
}
