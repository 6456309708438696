/*
 * Connects RecycleBinActivity to its layout. The constructor looks up each view by id, stores it
 * in the activity's bound fields, and attaches a debouncing click listener that calls the matching
 * handler method. Views that carry listeners are also kept in fields here so unbind can detach
 * them later. The one-argument constructor binds against the window's decor view, so the
 * activity's views must already be in its window when it runs. unbind may run only once: it nulls
 * the activity fields and the listeners, and a second call throws.
 */
package com.welrovel.todolist.activities;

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

import com.welrovel.todolist.R;

public class RecycleBinActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as released.
   */
  private RecycleBinActivity target;

  /**
   * Each view field here keeps a clicked view only so unbind can remove its listener. The
   * btn_back, project_layout, delete_layout and restore_layout views have no activity field at
   * all.
   */
  private View viewClearAll;

  private View viewBtnClear;

  private View viewEditBtn;

  private View viewDeleteLayout;

  private View viewProjectLayout;

  private View viewRestoreLayout;

  private View viewChoiceAll;

  private View viewBtnBack;

  @UiThread
  public RecycleBinActivity_ViewBinding(RecycleBinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecycleBinActivity_ViewBinding(final RecycleBinActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when the id is missing from the layout, and the quoted
    // description names the field or method in that error message.
    target.projectName = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectName'", TextView.class);
    target.taskSearch = Utils.findRequiredViewAsType(source, R.id.task_search, "field 'taskSearch'", EditText.class);
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    // A view that has both a field and a click handler is looked up once as a plain View and then
    // cast, so the same reference serves the field and the listener.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'btnClear'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    viewBtnClear = view;
    // DebouncingOnClickListener ignores further taps until it re-enables itself after a handled
    // one, so a rapid double tap reaches btnClear only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClear();
      }
    });
    // iconMore is only bound; no listener is set on it.
    target.iconMore = Utils.findRequiredViewAsType(source, R.id.icon_more, "field 'iconMore'", ImageView.class);
    target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_btn, "field 'editBtn' and method 'editBtn'");
    target.editBtn = Utils.castView(view, R.id.edit_btn, "field 'editBtn'", TextView.class);
    viewEditBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_all, "field 'clearAll' and method 'clearAll'");
    target.clearAll = Utils.castView(view, R.id.clear_all, "field 'clearAll'", TextView.class);
    viewClearAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearAll();
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.choice_all, "field 'choiceAllText' and method 'choiceAll'");
    target.choiceAllText = Utils.castView(view, R.id.choice_all, "field 'choiceAllText'", TextView.class);
    viewChoiceAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.choiceAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_layout, "method 'projectLayout'");
    viewProjectLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.projectLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_layout, "method 'deleteLayout'");
    viewDeleteLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.restore_layout, "method 'restoreLayout'");
    viewRestoreLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.restoreLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleBinActivity target = this.target;
    // Guards against a second unbind, since target is set to null just below.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.projectName = null;
    target.taskSearch = null;
    target.tipText = null;
    target.btnClear = null;
    target.iconMore = null;
    target.taskList = null;
    target.tipLayout = null;
    target.editBtn = null;
    target.clearAll = null;
    target.bottomLayout = null;
    target.choiceAllText = null;

    // Listeners are removed so the released views no longer reach the activity through the
    // anonymous listeners.
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;
    viewEditBtn.setOnClickListener(null);
    viewEditBtn = null;
    viewClearAll.setOnClickListener(null);
    viewClearAll = null;
    viewChoiceAll.setOnClickListener(null);
    viewChoiceAll = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewProjectLayout.setOnClickListener(null);
    viewProjectLayout = null;
    viewDeleteLayout.setOnClickListener(null);
    viewDeleteLayout = null;
    viewRestoreLayout.setOnClickListener(null);
    viewRestoreLayout = null;
  }
}
