/*
 * Connects McpActivity to its layout after the base class has bound the toolbar. It stores the key
 * and project lists on the activity and wires the create row to createKey through a debouncing
 * listener. unbind releases these views, then lets the base class release its own.
 */
package com.welrovel.todolist.activities.mcp;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the key list, the project list and the create row of McpActivity below the toolbar
 * bindings of the base class.
 */
public class McpActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private McpActivity target;

  private View createKeyView;

  @UiThread
  public McpActivity_ViewBinding(McpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public McpActivity_ViewBinding(final McpActivity target, View source) {
    // The base binding runs first, so the toolbar is bound before these lookups. A missing view
    // fails here, at bind time.
    super(target, source);

    this.target = target;

    View view;
    target.keyList = Utils.findRequiredViewAsType(source, R.id.key_list, "field 'keyList'", RecyclerView.class);
    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.create_key, "method 'createKey'");
    createKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createKey();
      }
    });
  }

  @Override
  public void unbind() {
    McpActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyList = null;
    target.projectList = null;

    createKeyView.setOnClickListener(null);
    createKeyView = null;

    // The base class is unbound last, after this class's own views are released.
    super.unbind();
  }
}
