/*
 * Finds views by id under a root view, assigns them to fields of a WidgetCalendarFilterActivity,
 * and routes clicks on eleven of them to the activity's handler methods. The constructor does all
 * lookups and listener wiring in one pass on the UI thread. unbind undoes it: it clears the
 * activity's view fields and detaches every listener. The expected order is one construction after
 * the activity's content is in place, then at most one unbind.
 */
package com.welrovel.todolist.activities.widget.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class WidgetCalendarFilterActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled and whose methods receive clicks; unbind sets it to null,
   * which also marks the binding as cleared.
   */
  private WidgetCalendarFilterActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the listener-only layouts further
   * down have no field on the activity, so these references are the only way back to them.
   */
  private View parentLayoutView;

  private View btnCloseView;

  private View btnCompleteView;

  private View allLayoutView;

  private View giveMeLayoutView;

  private View selfLayoutView;

  private View projectLayoutView;

  private View tagLayoutView;

  private View memberLayoutView;

  private View typeLayoutView;

  private View levelLayoutView;

  @UiThread
  public WidgetCalendarFilterActivity_ViewBinding(WidgetCalendarFilterActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetCalendarFilterActivity_ViewBinding(final WidgetCalendarFilterActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the quoted field when the id is absent or
    // the view is not of the given type, so a layout change surfaces here rather than as a later
    // null field.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    // This view is both a field and a click source, so it is fetched once untyped, cast for the
    // field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    // The debouncing listener ignores a click that arrives while a previous click is still being
    // handled, so a fast double tap calls the activity method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.parentLayout();
      }
    });
    target.typeList = Utils.findRequiredViewAsType(source, R.id.type_list, "field 'typeList'", RecyclerView.class);
    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.levelList = Utils.findRequiredViewAsType(source, R.id.level_list, "field 'levelList'", RecyclerView.class);
    target.allCheck = Utils.findRequiredViewAsType(source, R.id.all_check, "field 'allCheck'", ImageView.class);
    target.giveMeCheck = Utils.findRequiredViewAsType(source, R.id.give_me_check, "field 'giveMeCheck'", ImageView.class);
    target.selfCheck = Utils.findRequiredViewAsType(source, R.id.self_check, "field 'selfCheck'", ImageView.class);
    // Close button: besides being stored in btnClose, its clicks go to cancel.
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'cancel'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageView.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cancel();
      }
    });
    // Complete button: stored in btnComplete, with clicks going to confirm.
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'confirm'");
    target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", ImageView.class);
    btnCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.confirm();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    target.allIcon = Utils.findRequiredViewAsType(source, R.id.all_icon, "field 'allIcon'", ImageView.class);
    target.giveMeIcon = Utils.findRequiredViewAsType(source, R.id.give_me_icon, "field 'giveMeIcon'", ImageView.class);
    target.allText = Utils.findRequiredViewAsType(source, R.id.all_text, "field 'allText'", TextView.class);
    target.giveMeText = Utils.findRequiredViewAsType(source, R.id.give_me_text, "field 'giveMeText'", TextView.class);
    target.selfIcon = Utils.findRequiredViewAsType(source, R.id.self_icon, "field 'selfIcon'", ImageView.class);
    target.selfText = Utils.findRequiredViewAsType(source, R.id.self_text, "field 'selfText'", TextView.class);
    target.typeTitle = Utils.findRequiredViewAsType(source, R.id.type_title, "field 'typeTitle'", TextView.class);
    target.projectTitle = Utils.findRequiredViewAsType(source, R.id.project_title, "field 'projectTitle'", TextView.class);
    target.tagTitle = Utils.findRequiredViewAsType(source, R.id.tag_title, "field 'tagTitle'", TextView.class);
    target.memberTitle = Utils.findRequiredViewAsType(source, R.id.member_title, "field 'memberTitle'", TextView.class);
    target.levelTitle = Utils.findRequiredViewAsType(source, R.id.level_title, "field 'levelTitle'", TextView.class);
    // From here on, each layout is bound only for its click; the activity gets no field for it, so
    // its only reference is the matching field in this binding.
    view = Utils.findRequiredView(source, R.id.all_layout, "method 'allLayout'");
    allLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.allLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.give_me_layout, "method 'giveMeLayout'");
    giveMeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.giveMeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.self_layout, "method 'selfLayout'");
    selfLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.selfLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_layout, "method 'projectLayout'");
    projectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.projectLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_layout, "method 'tagLayout'");
    tagLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.tagLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_layout, "method 'memberLayout'");
    memberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.memberLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_layout, "method 'typeLayout'");
    typeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.typeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.level_layout, "method 'levelLayout'");
    levelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.levelLayout();
      }
    });
  }

  /**
   * Must be called on the object that did the binding; a second call throws because target is
   * already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local and clears the field before any other work, so the state is marked
    // cleared first and a repeated call fails at the check.
    WidgetCalendarFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the layout be released even if the activity object
    // lives on, and makes use after unbinding show up as null.
    target.background = null;
    target.parentLayout = null;
    target.typeList = null;
    target.projectList = null;
    target.tagList = null;
    target.memberList = null;
    target.levelList = null;
    target.allCheck = null;
    target.giveMeCheck = null;
    target.selfCheck = null;
    target.btnClose = null;
    target.btnComplete = null;
    target.title = null;
    target.topLayout = null;
    target.allIcon = null;
    target.giveMeIcon = null;
    target.allText = null;
    target.giveMeText = null;
    target.selfIcon = null;
    target.selfText = null;
    target.typeTitle = null;
    target.projectTitle = null;
    target.tagTitle = null;
    target.memberTitle = null;
    target.levelTitle = null;

    // Removing each listener drops the anonymous listener's captured reference to the activity;
    // the field is then nulled so this binding no longer holds the view either.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
    allLayoutView.setOnClickListener(null);
    allLayoutView = null;
    giveMeLayoutView.setOnClickListener(null);
    giveMeLayoutView = null;
    selfLayoutView.setOnClickListener(null);
    selfLayoutView = null;
    projectLayoutView.setOnClickListener(null);
    projectLayoutView = null;
    tagLayoutView.setOnClickListener(null);
    tagLayoutView = null;
    memberLayoutView.setOnClickListener(null);
    memberLayoutView = null;
    typeLayoutView.setOnClickListener(null);
    typeLayoutView = null;
    levelLayoutView.setOnClickListener(null);
    levelLayoutView = null;
  }
}
