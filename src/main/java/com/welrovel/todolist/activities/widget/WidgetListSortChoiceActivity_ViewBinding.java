/*
 * Connects WidgetListSortChoiceActivity to its layout for ButterKnife. The constructor finds each
 * required view under a root and assigns it into the activity's fields. It also installs click
 * listeners that forward to the activity's sort and dismiss methods. Its own references to every
 * clickable view let unbind detach listeners after the activity's fields are cleared. Binding
 * needs the layout to be set first; unbind may run once, and a second call throws.
 */
package com.welrovel.todolist.activities.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class WidgetListSortChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets this to null, which is how a repeated unbind is detected.
   */
  private WidgetListSortChoiceActivity target;

  /**
   * Private references to each view that got a click listener. These include the time, attribute,
   * title, tag and address rows, which the activity holds no field for; unbind uses them to remove
   * listeners.
   */
  private View parentLayout;

  private View sortByGroup;

  private View sortByProject;

  private View sortByDefault;

  private View sortByTime;

  private View sortByAttribute;

  private View sortByTitle;

  private View sortByTag;

  private View sortByAddress;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * the required lookups throw.
   */
  @UiThread
  public WidgetListSortChoiceActivity_ViewBinding(WidgetListSortChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetListSortChoiceActivity_ViewBinding(final WidgetListSortChoiceActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, using the description string to name the field
    // and method in the error. castView then checks the type before assigning into the activity.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayout = view;
    // DebouncingOnClickListener ignores further clicks, across all such listeners, until a
    // runnable posted to the main thread re-enables them, so a quick double tap cannot save and
    // close twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentLayout();
      }
    });
    // Views needing only a field use findRequiredViewAsType, which finds and type-checks in one
    // step.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    target.groupChoice = Utils.findRequiredViewAsType(source, R.id.group_choice, "field 'groupChoice'", ImageView.class);
    target.projectChoice = Utils.findRequiredViewAsType(source, R.id.project_choice, "field 'projectChoice'", ImageView.class);
    target.timeChoice = Utils.findRequiredViewAsType(source, R.id.time_choice, "field 'timeChoice'", ImageView.class);
    target.attributeChoice = Utils.findRequiredViewAsType(source, R.id.attribute_choice, "field 'attributeChoice'", ImageView.class);
    target.titleChoice = Utils.findRequiredViewAsType(source, R.id.title_choice, "field 'titleChoice'", ImageView.class);
    target.tagChoice = Utils.findRequiredViewAsType(source, R.id.tag_choice, "field 'tagChoice'", ImageView.class);
    target.addressChoice = Utils.findRequiredViewAsType(source, R.id.address_choice, "field 'addressChoice'", ImageView.class);
    target.defaultChoice = Utils.findRequiredViewAsType(source, R.id.default_choice, "field 'defaultChoice'", ImageView.class);
    // Group, project and default rows need both a field, for visibility changes, and a click
    // method, so they follow the find, cast and listen pattern.
    view = Utils.findRequiredView(source, R.id.sort_by_group, "field 'sortByGroup' and method 'sortByGroup'");
    target.sortByGroup = Utils.castView(view, R.id.sort_by_group, "field 'sortByGroup'", RelativeLayout.class);
    sortByGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortByGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_by_project, "field 'sortByProject' and method 'sortByProject'");
    target.sortByProject = Utils.castView(view, R.id.sort_by_project, "field 'sortByProject'", RelativeLayout.class);
    sortByProject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortByProject();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_by_default, "field 'sortByDefault' and method 'sortByDefault'");
    target.sortByDefault = Utils.castView(view, R.id.sort_by_default, "field 'sortByDefault'", RelativeLayout.class);
    sortByDefault = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortByDefault();
      }
    });
    target.defaultText = Utils.findRequiredViewAsType(source, R.id.default_text, "field 'defaultText'", TextView.class);
    target.projectText = Utils.findRequiredViewAsType(source, R.id.project_text, "field 'projectText'", TextView.class);
    target.groupText = Utils.findRequiredViewAsType(source, R.id.group_text, "field 'groupText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.levelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'levelText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.tagText = Utils.findRequiredViewAsType(source, R.id.tag_text, "field 'tagText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", TextView.class);
    // From here the rows are bound only for their click method; the activity has no field for
    // them, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.sort_by_time, "method 'sortByTime'");
    sortByTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortByTime();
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
    view = Utils.findRequiredView(source, R.id.sort_by_address, "method 'sortByAddress'");
    sortByAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortByAddress();
      }
    });
  }

  /**
   * Clears the activity's fields first, then removes each listener through the private references,
   * so no listener keeps calling into an activity that has been unbound.
   */
  @Override
  @CallSuper
  public void unbind() {
    WidgetListSortChoiceActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.background = null;
    target.groupChoice = null;
    target.projectChoice = null;
    target.timeChoice = null;
    target.attributeChoice = null;
    target.titleChoice = null;
    target.tagChoice = null;
    target.addressChoice = null;
    target.defaultChoice = null;
    target.sortByGroup = null;
    target.sortByProject = null;
    target.sortByDefault = null;
    target.defaultText = null;
    target.projectText = null;
    target.groupText = null;
    target.timeText = null;
    target.levelText = null;
    target.titleText = null;
    target.tagText = null;
    target.addressText = null;

    // The private references are still set here even though the activity's matching fields were
    // just nulled, which is why they are kept separately.
    parentLayout.setOnClickListener(null);
    parentLayout = null;
    sortByGroup.setOnClickListener(null);
    sortByGroup = null;
    sortByProject.setOnClickListener(null);
    sortByProject = null;
    sortByDefault.setOnClickListener(null);
    sortByDefault = null;
    sortByTime.setOnClickListener(null);
    sortByTime = null;
    sortByAttribute.setOnClickListener(null);
    sortByAttribute = null;
    sortByTitle.setOnClickListener(null);
    sortByTitle = null;
    sortByTag.setOnClickListener(null);
    sortByTag = null;
    sortByAddress.setOnClickListener(null);
    sortByAddress = null;
  }
}
