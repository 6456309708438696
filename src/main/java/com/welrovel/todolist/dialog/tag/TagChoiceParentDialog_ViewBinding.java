/*
 * Binds a TagChoiceParentDialog to its layout. The constructor fills the dialog's tagRecycler and
 * inputTag fields from views found by id. It then attaches debounced click listeners that call
 * btnClear() and cancel(). The two buttons are kept only in this object so that unbind() can
 * detach their listeners. unbind() also nulls the dialog's fields and throws IllegalStateException
 * on a second call.
 */
package com.welrovel.todolist.dialog.tag;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TagChoiceParentDialog_ViewBinding implements Unbinder {
  private TagChoiceParentDialog target;

  private View clearButton;

  private View closeButton;

  @UiThread
  public TagChoiceParentDialog_ViewBinding(TagChoiceParentDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a layout missing
    // tag_list or search_layout fails at bind time.
    target.tagRecycler = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagRecycler'", RecyclerView.class);
    target.inputTag = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'inputTag'", EditText.class);
    View view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    TagChoiceParentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagRecycler = null;
    target.inputTag = null;

    clearButton.setOnClickListener(null);
    clearButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
