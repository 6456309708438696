/*
 * Looks up the two text fields and two clickable views of AddModuleActivity by id, and fails at
 * bind time if any of them is absent from the layout. Taps go through debouncing listeners to
 * groupChoice and save, so a quick double tap on the right text saves only once. The clickable
 * views are held only so that unbind can remove their listeners.
 */
package com.welrovel.todolist.activities.module;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the views and click handlers of AddModuleActivity;
 * unbind clears them again. The bar is bound by the base class binding first.
 */
public class AddModuleActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private AddModuleActivity target;
  private View groupChoiceView;
  private View rightTextView;

  @UiThread
  public AddModuleActivity_ViewBinding(AddModuleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddModuleActivity_ViewBinding(final AddModuleActivity target, View source) {
    // Runs before this class's lookups, so the toolbar's own fields are set first.
    super(target, source);
    this.target = target;

    View view;
    target.moduleName = Utils.findRequiredViewAsType(source, R.id.module_name, "field 'moduleName'", EditText.class);
    target.moduleGroup = Utils.findRequiredViewAsType(source, R.id.module_group, "field 'moduleGroup'", EditText.class);
    view = Utils.findRequiredView(source, R.id.group_choice, "method 'groupChoice'");
    groupChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.groupChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_text, "method 'save'");
    rightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    AddModuleActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moduleName = null;
    target.moduleGroup = null;

    groupChoiceView.setOnClickListener(null);
    groupChoiceView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;

    // The base class is unbound only after this class's views and listeners are released.
    super.unbind();
  }
}
