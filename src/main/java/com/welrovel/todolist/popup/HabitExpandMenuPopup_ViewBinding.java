/*
 * Wires HabitExpandMenuPopup's views for ButterKnife. The constructor looks up each required view
 * by id, casts and assigns the ones that back fields, and attaches a debouncing click listener
 * that calls the popup's matching handler. Each clickable view is kept so unbind can remove its
 * listener. unbind clears the popup's fields and the stored views, and it throws
 * IllegalStateException if called twice.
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

public class HabitExpandMenuPopup_ViewBinding implements Unbinder {
  private HabitExpandMenuPopup target;

  /**
   * Each of these first four views backs both a popup field and a click handler.
   */
  private View deleteView;

  private View absorbedView;

  private View taskNavigationView;

  private View saveToModuleView;

  /**
   * These five views back only click handlers, so they are not assigned to the popup; the
   * references exist only so unbind can detach their listeners.
   */
  private View setTopView;

  private View endHabitView;

  private View commentView;

  private View dynamicView;

  private View shareView;

  @UiThread
  public HabitExpandMenuPopup_ViewBinding(final HabitExpandMenuPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, with the quoted description in its
    // message, when the id is missing from the layout or the view has another type.
    target.setTopIcon = Utils.findRequiredViewAsType(source, R.id.set_top_icon, "field 'setTopIcon'", ImageView.class);
    target.setTopTitle = Utils.findRequiredViewAsType(source, R.id.set_top_title, "field 'setTopTitle'", TextView.class);
    target.endHabitIcon = Utils.findRequiredViewAsType(source, R.id.end_habit_icon, "field 'endHabitIcon'", ImageView.class);
    target.endHabitTitle = Utils.findRequiredViewAsType(source, R.id.end_habit_title, "field 'endHabitTitle'", TextView.class);
    // One lookup serves both the field and the click: the view is found once, cast for the field,
    // and then given its listener.
    view = Utils.findRequiredView(source, R.id.delete, "field 'deleteLayout' and method 'delete'");
    target.deleteLayout = Utils.castView(view, R.id.delete, "field 'deleteLayout'", LinearLayout.class);
    deleteView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the first,
    // so a quick double tap does not run delete twice.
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
    view = Utils.findRequiredView(source, R.id.save_to_module, "field 'saveToModule' and method 'saveToModule'");
    target.saveToModule = Utils.castView(view, R.id.save_to_module, "field 'saveToModule'", LinearLayout.class);
    saveToModuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveToModule();
      }
    });
    // Only a method is bound to this id, so the view is looked up without a cast.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitExpandMenuPopup target = this.target;
    // The target is cleared before the fields, so a second call fails at this check rather than
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are cleared, the popup must not use its bound views.
    target.setTopIcon = null;
    target.setTopTitle = null;
    target.endHabitIcon = null;
    target.endHabitTitle = null;
    target.deleteLayout = null;
    target.absorbed = null;
    target.taskNavigation = null;
    target.saveToModule = null;

    // Listeners are removed from the stored views because each listener holds the popup through
    // the final target.
    deleteView.setOnClickListener(null);
    deleteView = null;
    absorbedView.setOnClickListener(null);
    absorbedView = null;
    taskNavigationView.setOnClickListener(null);
    taskNavigationView = null;
    saveToModuleView.setOnClickListener(null);
    saveToModuleView = null;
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
  }
}
