/*
 * Butter Knife binder that connects WidgetFourQuadrantsSortChoiceActivity's fields and click
 * handlers to views found under a root view. The constructor looks up each required id, fails with
 * the quoted description if a view is absent or of the wrong type, and assigns the activity
 * fields. It wraps each clickable view in a DebouncingOnClickListener that calls the matching
 * activity method, and keeps its own references to those views. unbind uses those references to
 * null the fields and detach the listeners, and it may run only once.
 */
package com.welrovel.todolist.activities.widget.choice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class WidgetFourQuadrantsSortChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind, which uses it as the flag for whether the bindings were already
   * cleared.
   */
  private WidgetFourQuadrantsSortChoiceActivity target;

  /**
   * These view fields exist only so unbind can remove the click listeners. The seven sort rows are
   * not fields on the activity.
   */
  private View parentLayout;

  private View sortByDefault;

  private View sortByTime;

  private View sortByEndTime;

  private View sortByAttribute;

  private View sortByTitle;

  private View sortByTag;

  private View sortByProject;

  @UiThread
  public WidgetFourQuadrantsSortChoiceActivity_ViewBinding(
      WidgetFourQuadrantsSortChoiceActivity target) {
    // The window's decor view is the search root, so any id inside the content view set in
    // onCreate can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetFourQuadrantsSortChoiceActivity_ViewBinding(
      final WidgetFourQuadrantsSortChoiceActivity target, View source) {
    this.target = target;

    View view;
    // parent_layout is both a field and a click target, so it is found once, cast for the field
    // and then given a listener.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayout = view;
    // The debouncing listener drops a second click that arrives before the reset posted after the
    // first one has run, so a quick double tap calls parentLayout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentLayout();
      }
    });
    // Views bound only as fields, such as background, the check marks and the labels, get no
    // listener.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    target.projectChoice = Utils.findRequiredViewAsType(source, R.id.project_choice, "field 'projectChoice'", ImageView.class);
    target.timeChoice = Utils.findRequiredViewAsType(source, R.id.time_choice, "field 'timeChoice'", ImageView.class);
    target.endTimeChoice = Utils.findRequiredViewAsType(source, R.id.end_time_choice, "field 'endTimeChoice'", ImageView.class);
    target.attributeChoice = Utils.findRequiredViewAsType(source, R.id.attribute_choice, "field 'attributeChoice'", ImageView.class);
    target.titleChoice = Utils.findRequiredViewAsType(source, R.id.title_choice, "field 'titleChoice'", ImageView.class);
    target.tagChoice = Utils.findRequiredViewAsType(source, R.id.tag_choice, "field 'tagChoice'", ImageView.class);
    target.defaultChoice = Utils.findRequiredViewAsType(source, R.id.default_choice, "field 'defaultChoice'", ImageView.class);
    target.defaultText = Utils.findRequiredViewAsType(source, R.id.default_text, "field 'defaultText'", TextView.class);
    target.projectText = Utils.findRequiredViewAsType(source, R.id.project_text, "field 'projectText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.endTimeText = Utils.findRequiredViewAsType(source, R.id.end_time_text, "field 'endTimeText'", TextView.class);
    target.levelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'levelText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.tagText = Utils.findRequiredViewAsType(source, R.id.tag_text, "field 'tagText'", TextView.class);
    // Each sort row is bound for its click alone, and its listener calls the activity handler that
    // stores that row's mode.
    view = Utils.findRequiredView(source, R.id.sort_by_default, "method 'sortByDefault'");
    sortByDefault = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortByDefault();
      }
    });
    // The rows are wired one at a time, each independently of the others; project comes last here,
    // but the order does not matter.
    view = Utils.findRequiredView(source, R.id.sort_by_time, "method 'sortByTime'");
    sortByTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortByTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_by_end_time, "method 'sortByEndTime'");
    sortByEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortByEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_by_attribute, "method 'sortByAttribute'");
    sortByAttribute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortByAttribute();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_by_title, "method 'sortByTitle'");
    sortByTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortByTitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_by_tag, "method 'sortByTag'");
    sortByTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortByTag();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_by_project, "method 'sortByProject'");
    sortByProject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortByProject();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetFourQuadrantsSortChoiceActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases its references to the views after unbinding.
    target.parentLayout = null;
    target.background = null;
    target.projectChoice = null;
    target.timeChoice = null;
    target.endTimeChoice = null;
    target.attributeChoice = null;
    target.titleChoice = null;
    target.tagChoice = null;
    target.defaultChoice = null;
    target.defaultText = null;
    target.projectText = null;
    target.timeText = null;
    target.endTimeText = null;
    target.levelText = null;
    target.titleText = null;
    target.tagText = null;

    // Removing each listener drops the anonymous class that holds the activity, so the views no
    // longer keep it reachable.
    parentLayout.setOnClickListener(null);
    parentLayout = null;
    sortByDefault.setOnClickListener(null);
    sortByDefault = null;
    sortByTime.setOnClickListener(null);
    sortByTime = null;
    sortByEndTime.setOnClickListener(null);
    sortByEndTime = null;
    sortByAttribute.setOnClickListener(null);
    sortByAttribute = null;
    sortByTitle.setOnClickListener(null);
    sortByTitle = null;
    sortByTag.setOnClickListener(null);
    sortByTag = null;
    sortByProject.setOnClickListener(null);
    sortByProject = null;
  }
}
