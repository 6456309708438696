/*
 * Connects the import screen's seven clickable views to their DataImportActivity handlers and
 * later detaches them. The constructor finds each view by id under the given root, keeps a
 * reference to it, and sets a click listener that calls the matching activity method. unbind runs
 * in the reverse direction: it clears the activity reference, removes each listener, drops each
 * view, and then lets the superclass release its own bindings.
 */
package com.welrovel.todolist.activities.data;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

public class DataImportActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private DataImportActivity activity;

  private View importByExcelView;

  private View downloadExcelView;

  private View importManagerView;

  private View importByDidaView;

  private View importByTextView;

  private View importByTdqdView;

  private View importByTodoView;

  @UiThread
  public DataImportActivity_ViewBinding(DataImportActivity target) {
    // With only an activity given, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataImportActivity_ViewBinding(final DataImportActivity activity, View source) {
    super(activity, source);

    // Kept so that unbind can tell whether it has already run.
    this.activity = activity;

    View view;
    // findRequiredView throws if no view with this id exists under source. The quoted text names
    // the target method in that error.
    view = Utils.findRequiredView(source, R.id.import_by_excel, "method 'importByExcel'");
    importByExcelView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap runs importByExcel
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.importByExcel();
      }
    });
    view = Utils.findRequiredView(source, R.id.download_excel, "method 'downloadExcel'");
    downloadExcelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.downloadExcel();
      }
    });
    view = Utils.findRequiredView(source, R.id.import_manager, "method 'importManager'");
    importManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.importManager();
      }
    });
    view = Utils.findRequiredView(source, R.id.import_by_dida, "method 'importByDida'");
    importByDidaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.importByDida();
      }
    });
    // The description quotes import_byText, matching the activity method name as written.
    view = Utils.findRequiredView(source, R.id.import_by_text, "method 'import_byText'");
    importByTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.import_byText();
      }
    });
    view = Utils.findRequiredView(source, R.id.import_by_tdqd, "method 'importByTdqd'");
    importByTdqdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.importByTdqd();
      }
    });
    view = Utils.findRequiredView(source, R.id.import_by_todo, "method 'importByTodo'");
    importByTodoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.importByTodo();
      }
    });
  }

  @Override
  public void unbind() {
    // The activity field doubles as the bound flag. A second unbind finds it null and throws
    // before touching views that are already null.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    activity = null;

    // Clearing each listener drops the anonymous class's reference to the activity, so these views
    // no longer keep the activity reachable.
    importByExcelView.setOnClickListener(null);
    importByExcelView = null;
    downloadExcelView.setOnClickListener(null);
    downloadExcelView = null;
    importManagerView.setOnClickListener(null);
    importManagerView = null;
    importByDidaView.setOnClickListener(null);
    importByDidaView = null;
    importByTextView.setOnClickListener(null);
    importByTextView = null;
    importByTdqdView.setOnClickListener(null);
    importByTdqdView = null;
    importByTodoView.setOnClickListener(null);
    importByTodoView = null;

    // The superclass releases its bindings only after this class has released its views.
    super.unbind();
  }
}
