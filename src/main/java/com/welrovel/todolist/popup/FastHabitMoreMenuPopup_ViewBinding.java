/*
 * Fills the menu popup's seven @BindView fields from the inflated layout and sets debounced click
 * listeners on nine rows, and unbind undoes both. Three ids (delete, absorbed and task_navigation)
 * are both a bound field and a click target, so each is found once, cast to LinearLayout for the
 * field and kept as the view to clear later. The DebouncingOnClickListener shares one flag across
 * all bound listeners, so a quick second tap on any row is dropped until the first click has been
 * handled.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FastHabitMoreMenuPopup_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the bindings as already cleared.
   */
  private FastHabitMoreMenuPopup target;

  /**
   * These views are kept only so that unbind can remove their click listeners.
   */
  private View absorbedView;

  private View deleteView;

  private View endHabitView;

  private View commentView;

  private View taskExpandView;

  private View dynamicView;

  private View shareView;

  private View setTopView;

  private View taskNavigationView;

  @UiThread
  public FastHabitMoreMenuPopup_ViewBinding(final FastHabitMoreMenuPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.setTopIcon = Utils.findRequiredViewAsType(source, R.id.set_top_icon, "field 'setTopIcon'", ImageView.class);
    target.setTopTitle = Utils.findRequiredViewAsType(source, R.id.set_top_title, "field 'setTopTitle'", TextView.class);
    target.endHabitIcon = Utils.findRequiredViewAsType(source, R.id.end_habit_icon, "field 'endHabitIcon'", ImageView.class);
    target.endHabitTitle = Utils.findRequiredViewAsType(source, R.id.end_habit_title, "field 'endHabitTitle'", TextView.class);
    // The description names both the field and the method, because this one view serves both
    // bindings.
    view = Utils.findRequiredView(source, R.id.delete, "field 'deleteLayout' and method 'delete'");
    // castView checks the found view against LinearLayout before it is stored in the popup.
    target.deleteLayout = Utils.castView(view, R.id.delete, "field 'deleteLayout'", LinearLayout.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.absorbed, "field 'absorbed' and method 'absorbed'");
    target.absorbed = Utils.castView(view, R.id.absorbed, "field 'absorbed'", LinearLayout.class);
    absorbedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.absorbed();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_navigation, "field 'taskNavigation' and method 'taskNavigation'");
    target.taskNavigation = Utils.castView(view, R.id.task_navigation, "field 'taskNavigation'", LinearLayout.class);
    taskNavigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taskNavigation();
      }
    });
    // The remaining six rows only need a click handler, so no field on the popup is set for them.
    view = Utils.findRequiredView(source, R.id.set_top, "method 'setTop'");
    setTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setTop();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_habit, "method 'endHabit'");
    endHabitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.endHabit();
      }
    });
    // Comment and dynamic are wired like the rest, even though their handlers only close the menu.
    view = Utils.findRequiredView(source, R.id.comment, "method 'comment'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.comment();
      }
    });
    view = Utils.findRequiredView(source, R.id.dynamic, "method 'dynamic'");
    dynamicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dynamic();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_expand, "method 'taskExpand'");
    taskExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taskExpand();
      }
    });
  }

  /**
   * Throws when called a second time.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is kept because the field is nulled next, while the popup's view fields still
    // have to be cleared through it.
    FastHabitMoreMenuPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the popup's references to the views; calling bindTaskState after this
    // point would fail.
    target.setTopIcon = null;
    target.setTopTitle = null;
    target.endHabitIcon = null;
    target.endHabitTitle = null;
    target.deleteLayout = null;
    target.absorbed = null;
    target.taskNavigation = null;

    // Clearing each listener stops the views from holding references to the popup through these
    // listeners.
    deleteView.setOnClickListener(null);
    deleteView = null;
    absorbedView.setOnClickListener(null);
    absorbedView = null;
    taskNavigationView.setOnClickListener(null);
    taskNavigationView = null;
    setTopView.setOnClickListener(null);
    setTopView = null;
    endHabitView.setOnClickListener(null);
    endHabitView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    dynamicView.setOnClickListener(null);
    dynamicView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    taskExpandView.setOnClickListener(null);
    taskExpandView = null;
  }
}
