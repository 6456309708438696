/*
 * Connects a TagChoiceDialog to its inflated layout. The constructor finds each required view by
 * id in the source view and stores the typed views in the dialog's fields. It also attaches
 * debounced click listeners that call the dialog's createTag, btnClear, cancel and confirm
 * methods. unbind() nulls the dialog's view fields, detaches the listeners and clears this
 * object's references, so it may run only once per binding.
 */
package com.welrovel.todolist.dialog.tag;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TagChoiceDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(); a null value here is how unbind() detects a
   * second call.
   */
  private TagChoiceDialog target;

  /**
   * Kept only so unbind() can remove its click listener; the dialog receives the same view as its
   * createTag field.
   */
  private View createTagView;

  /**
   * The clear, close and complete views are not stored on the dialog, so these references are
   * unbind()'s only way to reach them.
   */
  private View clearButton;

  private View closeButton;

  private View completeButton;

  @UiThread
  public TagChoiceDialog_ViewBinding(TagChoiceDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class; the quoted text names the field in that error.
    target.checkTagRecycler = Utils.findRequiredViewAsType(source, R.id.check_tag_list, "field 'checkTagRecycler'", RecyclerView.class);
    target.tagRecycler = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagRecycler'", RecyclerView.class);
    target.matchList = Utils.findRequiredViewAsType(source, R.id.match_list, "field 'matchList'", RecyclerView.class);
    target.inputTag = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'inputTag'", EditText.class);
    target.matchLayout = Utils.findRequiredViewAsType(source, R.id.match_layout, "field 'matchLayout'", LinearLayout.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", LinearLayout.class);
    View view;
    // create_tag is both a field and a click target, so it is looked up once as a plain View, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.create_tag, "field 'createTag' and method 'createTag'");
    target.createTag = Utils.castView(view, R.id.create_tag, "field 'createTag'", TextView.class);
    createTagView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the first one has been
    // handled, so a quick double tap calls createTag once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createTag();
      }
    });
    target.createTagLayout = Utils.findRequiredViewAsType(source, R.id.create_tag_layout, "field 'createTagLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'btnClear'");
    clearButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'confirm'");
    completeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TagChoiceDialog target = this.target;
    // Checking before clearing makes a repeated unbind() fail with a clear message instead of a
    // NullPointerException on the already nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkTagRecycler = null;
    target.tagRecycler = null;
    target.matchList = null;
    target.inputTag = null;
    target.matchLayout = null;
    target.tagLayout = null;
    target.createTag = null;
    target.createTagLayout = null;

    // The anonymous listeners captured the dialog, so detaching them stops these views from
    // keeping it reachable.
    createTagView.setOnClickListener(null);
    createTagView = null;
    clearButton.setOnClickListener(null);
    clearButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
    completeButton.setOnClickListener(null);
    completeButton = null;
  }
}
