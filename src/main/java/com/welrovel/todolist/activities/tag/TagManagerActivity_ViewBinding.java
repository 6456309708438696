/*
 * Fills the activity's two view fields from the given root, which is the window's decor view by
 * default. It then routes clicks on right_icon to addTag through a debouncing listener. The base
 * binding runs first in the constructor and last in unbind, and unbind may run only once.
 */
package com.welrovel.todolist.activities.tag;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the views and click handlers of TagManagerActivity;
 * unbind clears them again. The bar is bound by the base class binding first.
 */
public class TagManagerActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Set to null in unbind; a null here means the bindings are released, and a second unbind
   * throws.
   */
  private TagManagerActivity target;
  /**
   * Kept only so unbind can detach the listener, which otherwise holds the activity through
   * target.
   */
  private View rightIconView;

  @UiThread
  public TagManagerActivity_ViewBinding(TagManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagManagerActivity_ViewBinding(final TagManagerActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // Throws with the quoted field name in the message if the id is absent or the view has another
    // type.
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'addTag'");
    rightIconView = view;
    // The debouncing listener filters rapid repeated taps, so a double tap does not open two add
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTag();
      }
    });
  }

  @Override
  public void unbind() {
    TagManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagList = null;
    target.tipLayout = null;

    // This binding's own state is cleared before super.unbind, the reverse of the constructor's
    // order.
    rightIconView.setOnClickListener(null);
    rightIconView = null;

    super.unbind();
  }
}
