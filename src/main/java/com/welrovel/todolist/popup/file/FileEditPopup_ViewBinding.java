/*
 * The constructor looks up each of the four rows in source by id and gives it a click listener
 * that calls the matching FileEditPopup method. The views are kept in fields only so that unbind
 * can remove the listeners again. A missing id fails as soon as the binding is built, not on the
 * first tap.
 */
package com.welrovel.todolist.popup.file;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the four actions of FileEditPopup (share, rename, save to local, delete) to the rows
 * of its inflated content view.
 */
public class FileEditPopup_ViewBinding implements Unbinder {
  private FileEditPopup target;

  private View shareView;

  private View renameView;

  private View saveToLocalView;

  private View deleteView;

  @UiThread
  public FileEditPopup_ViewBinding(final FileEditPopup target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    shareView = view;
    // Debounced listeners drop a tap that follows another too quickly, so one double tap does not
    // share twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.rename, "method 'rename'");
    renameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rename();
      }
    });
    // The id save_to_local routes to saveLocal; because the id and the method have different
    // names, renaming either one means keeping this line in step.
    view = Utils.findRequiredView(source, R.id.save_to_local, "method 'saveLocal'");
    saveToLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveLocal();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileEditPopup target = this.target;
    // Nulling target first makes a second unbind throw; the listeners are then removed so the rows
    // no longer reach the popup through them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    shareView.setOnClickListener(null);
    shareView = null;
    renameView.setOnClickListener(null);
    renameView = null;
    saveToLocalView.setOnClickListener(null);
    saveToLocalView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
