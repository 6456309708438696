/*
 * Connects TaskExpandActivity to its layout. The two-argument constructor looks up each required
 * view under source, stores it in the activity's fields, and sets click listeners that call the
 * activity's handler methods. unbind reverses all of this. Views that carry a listener are also
 * kept in this binding's own fields, so unbind can remove their listeners. Construction must come
 * after the layout is set, and unbind may run only once, because a second call throws.
 */
package com.welrovel.todolist.activities;

import android.view.View;
import android.widget.CheckBox;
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

import com.welrovel.todolist.R;

/**
 * Binds the views and click handlers of TaskExpandActivity;
 * unbind clears them again.
 */
public class TaskExpandActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind nulls it first, and that is how a second call
   * is detected.
   */
  private TaskExpandActivity target;
  /**
   * Kept only so unbind can remove the listener. The views for btn_back, add_tag and
   * project_layout get a listener only and have no field in the activity.
   */
  private View icMoreView;
  private View importantImageView;
  private View timeLayoutView;
  private View addressLayoutView;
  private View btnBackView;
  private View addTagView;
  private View projectLayoutView;

  /**
   * Uses the window's decor view as source, so ids are searched in the whole window and the layout
   * must already be set.
   */
  @UiThread
  public TaskExpandActivity_ViewBinding(TaskExpandActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskExpandActivity_ViewBinding(final TaskExpandActivity target, View source) {
    this.target = target;

    // Reused for every view that gets a listener, so each one must be copied into its own field
    // before the next lookup overwrites it.
    View view;
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
    target.taskType = Utils.findRequiredViewAsType(source, R.id.task_type, "field 'taskType'", ImageView.class);
    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", EditText.class);
    // Fetched as a plain View first because it is both stored in a field and given a listener. The
    // string names both in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.ic_more, "field 'icMore' and method 'icMore'");
    target.icMore = Utils.castView(view, R.id.ic_more, "field 'icMore'", ImageView.class);
    icMoreView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap runs icMore once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.icMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.important_image, "field 'importantImage' and method 'importantBtn'");
    target.importantImage = Utils.castView(view, R.id.important_image, "field 'importantImage'", ImageView.class);
    importantImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importantBtn();
      }
    });
    target.projectName = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.time_layout, "field 'timeLayout' and method 'timeLayout'");
    target.timeLayout = Utils.castView(view, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    timeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeLayout();
      }
    });
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout' and method 'addressLayout'");
    target.addressLayout = Utils.castView(view, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    addressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addressLayout();
      }
    });
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.absorbedLayout = Utils.findRequiredViewAsType(source, R.id.absorbed_layout, "field 'absorbedLayout'", LinearLayout.class);
    target.absorbedInfo = Utils.findRequiredViewAsType(source, R.id.absorbed_info, "field 'absorbedInfo'", TextView.class);
    target.childTaskRoot = Utils.findRequiredViewAsType(source, R.id.child_task_root, "field 'childTaskRoot'", RelativeLayout.class);
    // Only a listener is set here, since the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_tag, "method 'addTag'");
    addTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTag();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_layout, "method 'projectLayout'");
    projectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.projectLayout();
      }
    });
  }

  /**
   * Sets the activity's view fields back to null and detaches every listener this binding set.
   * After it, the activity must not touch those fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    TaskExpandActivity target = this.target;
    // Guards against unbinding twice, since target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.taskType = null;
    target.taskTitle = null;
    target.icMore = null;
    target.importantImage = null;
    target.projectName = null;
    target.timeLayout = null;
    target.tagList = null;
    target.addressLayout = null;
    target.address = null;
    target.absorbedLayout = null;
    target.absorbedInfo = null;
    target.childTaskRoot = null;

    // Detaching the listeners drops their references to the activity, so the views no longer hold
    // it.
    icMoreView.setOnClickListener(null);
    icMoreView = null;
    importantImageView.setOnClickListener(null);
    importantImageView = null;
    timeLayoutView.setOnClickListener(null);
    timeLayoutView = null;
    addressLayoutView.setOnClickListener(null);
    addressLayoutView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    addTagView.setOnClickListener(null);
    addTagView = null;
    projectLayoutView.setOnClickListener(null);
    projectLayoutView = null;
  }
}
