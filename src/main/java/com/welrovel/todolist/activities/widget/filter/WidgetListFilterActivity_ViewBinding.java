/*
 * Looks up every view the filter activity needs inside a source view and stores each in the
 * activity's fields. It also wires clicks on twelve views to matching activity methods through
 * debounced listeners. The two-argument constructor does all the work; the one-argument form only
 * supplies the window's decor view as the search root. The activity and the twelve clickable views
 * are kept in this object's fields so unbind can later clear the activity's view fields, detach
 * every listener and drop its own references, after which the binding is spent.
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

public class WidgetListFilterActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it stays set until unbind, which nulls it to record that
   * the bindings are gone.
   */
  private WidgetListFilterActivity target;

  /**
   * Each of these view fields keeps one clickable view only so unbind can remove its listener;
   * they are written once in the constructor and nulled in unbind.
   */
  private View parentLayoutView;

  private View btnCloseView;

  private View btnCompleteView;

  private View allLayoutView;

  private View giveMeLayoutView;

  private View selfLayoutView;

  private View projectLayoutView;

  private View dateLayoutView;

  private View tagLayoutView;

  private View memberLayoutView;

  private View typeLayoutView;

  private View levelLayoutView;

  @UiThread
  public WidgetListFilterActivity_ViewBinding(WidgetListFilterActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content can be found;
    // the content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetListFilterActivity_ViewBinding(final WidgetListFilterActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the quoted field or method when the id is
    // absent from source. The typed forms also check the view's class, so a layout that drops or
    // retypes one of these ids fails here rather than leaving a null field for later.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    // The parent layout is both a field and a click target, so it is fetched once as a plain view,
    // cast for the field, and kept in parentLayoutView for unbind.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    // The debounced listener drops a second click that arrives before the first has been handled,
    // so the target method runs once per burst of taps. The anonymous class captures target, which
    // is why unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentLayout();
      }
    });
    target.typeList = Utils.findRequiredViewAsType(source, R.id.type_list, "field 'typeList'", RecyclerView.class);
    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
    target.dateList = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'dateList'", RecyclerView.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.levelList = Utils.findRequiredViewAsType(source, R.id.level_list, "field 'levelList'", RecyclerView.class);
    target.allCheck = Utils.findRequiredViewAsType(source, R.id.all_check, "field 'allCheck'", ImageView.class);
    target.giveMeCheck = Utils.findRequiredViewAsType(source, R.id.give_me_check, "field 'giveMeCheck'", ImageView.class);
    target.selfCheck = Utils.findRequiredViewAsType(source, R.id.self_check, "field 'selfCheck'", ImageView.class);
    // The close and complete buttons follow the same pattern as the parent layout: they are stored
    // in the activity and wired to cancel and confirm.
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'cancel'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageView.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'confirm'");
    target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", ImageView.class);
    btnCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    target.dateTitle = Utils.findRequiredViewAsType(source, R.id.date_title, "field 'dateTitle'", TextView.class);
    target.tagTitle = Utils.findRequiredViewAsType(source, R.id.tag_title, "field 'tagTitle'", TextView.class);
    target.memberTitle = Utils.findRequiredViewAsType(source, R.id.member_title, "field 'memberTitle'", TextView.class);
    target.levelTitle = Utils.findRequiredViewAsType(source, R.id.level_title, "field 'levelTitle'", TextView.class);
    // From here the layouts are bound only for clicks; the activity gets no field for them, so the
    // view field here is the only reference kept, and unbind uses it.
    view = Utils.findRequiredView(source, R.id.all_layout, "method 'allLayout'");
    allLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.give_me_layout, "method 'giveMeLayout'");
    giveMeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.giveMeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.self_layout, "method 'selfLayout'");
    selfLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selfLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_layout, "method 'projectLayout'");
    projectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.projectLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_layout, "method 'dateLayout'");
    dateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_layout, "method 'tagLayout'");
    tagLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tagLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_layout, "method 'memberLayout'");
    memberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.memberLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_layout, "method 'typeLayout'");
    typeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.typeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.level_layout, "method 'levelLayout'");
    levelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.levelLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before nulling the field, so the activity's fields can still be
    // cleared below.
    WidgetListFilterActivity target = this.target;
    // A second call finds target already null and throws, so unbind must run at most once per
    // binding.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    // Clears every activity field the constructor set. The click-only layouts have no activity
    // field, so they do not appear here.
    target.background = null;
    target.parentLayout = null;
    target.typeList = null;
    target.projectList = null;
    target.dateList = null;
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
    target.dateTitle = null;
    target.tagTitle = null;
    target.memberTitle = null;
    target.levelTitle = null;

    // Removing each listener drops the anonymous class that holds the activity, and nulling the
    // view field releases the view itself.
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
    dateLayoutView.setOnClickListener(null);
    dateLayoutView = null;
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
