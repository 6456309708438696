/*
 * Wires the five link buttons in a LinkStylePopup's content view to the popup's click methods
 * through debouncing listeners, keeping each button view so unbind can detach it later. No fields
 * of the popup are assigned here, so unbind only clears listeners and its own references.
 */
package com.welrovel.todolist.popup.content;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class LinkStylePopup_ViewBinding implements Unbinder {
  private LinkStylePopup target;

  private View addressView;

  private View fileView;

  private View taskView;

  private View memberView;

  private View timeView;

  @UiThread
  public LinkStylePopup_ViewBinding(LinkStylePopup target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks that id; the description string names the method in
    // the error.
    view = Utils.findRequiredView(source, R.id.link_address, "method 'linkAddress'");
    addressView = view;
    // The debouncing listener ignores clicks that follow too quickly, so a double tap cannot open
    // two dialogs or pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.link_file, "method 'linkFile'");
    fileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.link_task, "method 'linkTask'");
    taskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.link_member, "method 'linkMember'");
    memberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkMember();
      }
    });
    view = Utils.findRequiredView(source, R.id.link_time, "method 'linkTime'");
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkTime();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes any later unbind call throw here instead of touching the nulled
    // view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    addressView.setOnClickListener(null);
    addressView = null;
    fileView.setOnClickListener(null);
    fileView = null;
    taskView.setOnClickListener(null);
    taskView = null;
    memberView.setOnClickListener(null);
    memberView = null;
    timeView.setOnClickListener(null);
    timeView = null;
  }
}
