/*
 * Binds the export filter screen on top of the toolbar bindings. Eleven views go into
 * DataExportActivity's fields: three scope checks, five filter lists, the sort text, the
 * include-completed check and the task count. Eleven rows get debounced click listeners that call
 * the matching handlers, and each clicked view is also kept in a private field here so unbind can
 * detach its listener. unbind nulls the activity's fields, clears every listener, then releases
 * the base bindings.
 */
package com.welrovel.todolist.activities.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the scope checks, the filter lists and rows and the export button (the bar's right text)
 * of DataExportActivity; the back button is bound by BaseToolBarActivity_ViewBinding.
 */
public class DataExportActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private DataExportActivity target;

  /**
   * These view fields exist only for unbind; the activity never receives them, and each one is
   * null after unbind.
   */
  private View allLayoutView;

  private View giveMeLayoutView;

  private View selfLayoutView;

  private View tagLayoutView;

  private View projectLayoutView;

  private View dateLayoutView;

  private View memberLayoutView;

  private View typeLayoutView;

  private View sortLayoutView;

  private View containCompleteLayoutView;

  private View rightTextView;

  @UiThread
  public DataExportActivity_ViewBinding(DataExportActivity target) {
    // With one argument the whole window is searched, using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataExportActivity_ViewBinding(final DataExportActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The three scope checks are ImageViews. A missing id or a view of another class makes the
    // lookup throw with a message naming the field.
    target.allCheck = Utils.findRequiredViewAsType(source, R.id.all_check, "field 'allCheck'", ImageView.class);
    target.giveMeCheck = Utils.findRequiredViewAsType(source, R.id.give_me_check, "field 'giveMeCheck'", ImageView.class);
    target.selfCheck = Utils.findRequiredViewAsType(source, R.id.self_check, "field 'selfCheck'", ImageView.class);
    // Each filter list must be a RecyclerView in the layout; a missing or mismatched view makes
    // the lookup throw in the same way.
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
    target.dateList = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'dateList'", RecyclerView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.typeList = Utils.findRequiredViewAsType(source, R.id.type_list, "field 'typeList'", RecyclerView.class);
    target.sortText = Utils.findRequiredViewAsType(source, R.id.sort_text, "field 'sortText'", TextView.class);
    target.containCompleteCheck = Utils.findRequiredViewAsType(source, R.id.contain_complete_check, "field 'containCompleteCheck'", ImageView.class);
    // The task count text is the last field lookup; the click rows are bound after all fields.
    target.taskNumInfo = Utils.findRequiredViewAsType(source, R.id.task_num_info, "field 'taskNumInfo'", TextView.class);
    // Rows are found with findRequiredView and no cast, because only their click listener is
    // needed.
    view = Utils.findRequiredView(source, R.id.all_layout, "method 'allLayout'");
    allLayoutView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // calls allLayout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.give_me_layout, "method 'giveMeLayout'");
    giveMeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.giveMeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.self_layout, "method 'selfLayout'");
    selfLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selfLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_layout, "method 'tagLayout'");
    tagLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tagLayout();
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
    view = Utils.findRequiredView(source, R.id.date_layout, "method 'dateLayout'");
    dateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_layout, "method 'memberLayout'");
    memberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.memberLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_layout, "method 'typeLayout'");
    typeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.typeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_layout, "method 'sortLayout'");
    sortLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortLayout();
      }
    });
    // The contain-complete row calls containComplete, while its check image is the separate field
    // containCompleteCheck.
    view = Utils.findRequiredView(source, R.id.contain_complete_layout, "method 'containComplete'");
    containCompleteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.containComplete();
      }
    });
    // right_text is the bar's right text; here it is also the export trigger and calls rightText.
    view = Utils.findRequiredView(source, R.id.right_text, "method 'rightText'");
    rightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightText();
      }
    });
  }

  @Override
  public void unbind() {
    DataExportActivity target = this.target;
    // A second unbind finds target null and throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled so it holds no views after unbind.
    target.allCheck = null;
    target.giveMeCheck = null;
    target.selfCheck = null;
    target.tagList = null;
    target.projectList = null;
    target.dateList = null;
    target.memberList = null;
    target.typeList = null;
    target.sortText = null;
    target.containCompleteCheck = null;
    target.taskNumInfo = null;

    // Each listener is cleared before its reference is dropped, because the anonymous listeners
    // capture the activity.
    allLayoutView.setOnClickListener(null);
    allLayoutView = null;
    giveMeLayoutView.setOnClickListener(null);
    giveMeLayoutView = null;
    selfLayoutView.setOnClickListener(null);
    selfLayoutView = null;
    tagLayoutView.setOnClickListener(null);
    tagLayoutView = null;
    projectLayoutView.setOnClickListener(null);
    projectLayoutView = null;
    dateLayoutView.setOnClickListener(null);
    dateLayoutView = null;
    memberLayoutView.setOnClickListener(null);
    memberLayoutView = null;
    typeLayoutView.setOnClickListener(null);
    typeLayoutView = null;
    sortLayoutView.setOnClickListener(null);
    sortLayoutView = null;
    containCompleteLayoutView.setOnClickListener(null);
    containCompleteLayoutView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;

    // The toolbar bindings are released last, reversing the constructor order.
    super.unbind();
  }
}
