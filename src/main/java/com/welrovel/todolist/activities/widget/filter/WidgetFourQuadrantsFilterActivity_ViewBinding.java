/*
 * Connects a WidgetFourQuadrantsFilterActivity to its layout through ButterKnife. The constructor
 * looks up each required view by resource id and stores it in the activity's fields. It also
 * attaches debounced click listeners that forward taps to the activity's handler methods. Every
 * view that gets a listener is also kept in this object's own fields so unbind can detach it
 * later. The constructor must run first, and unbind may run only once, because a second call
 * throws IllegalStateException. After unbind, the activity's view fields are null.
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

public class WidgetFourQuadrantsFilterActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled and whose methods receive clicks; unbind sets it to null, and
   * that null is how a repeated unbind is detected.
   */
  private WidgetFourQuadrantsFilterActivity target;

  /**
   * The view fields below hold only views that carry a click listener. List, icon and text views
   * are bound as activity fields only, so they need no entry here.
   */
  private View viewParentLayout;

  private View viewBtnClose;

  private View viewBtnComplete;

  private View viewAllLayout;

  private View viewGiveMeLayout;

  private View viewSelfLayout;

  private View viewProjectLayout;

  private View viewDateLayout;

  private View viewTagLayout;

  private View viewMemberLayout;

  private View viewTypeLayout;

  /**
   * Uses the window's decor view as the search root, so ids are looked up anywhere in the
   * activity's window. The content view must already be set, or the required lookups fail.
   */
  @UiThread
  public WidgetFourQuadrantsFilterActivity_ViewBinding(WidgetFourQuadrantsFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetFourQuadrantsFilterActivity_ViewBinding(
      final WidgetFourQuadrantsFilterActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing under source; the quoted description is the
    // text ButterKnife puts in that error to name the field or method.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    // parent_layout is both a field and a click target, so it is found once as a plain View and
    // then cast. The same instance gets the listener and is remembered for unbind.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    viewParentLayout = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // on the next main-thread post. Two taps in the same cycle, even on different views, run only
    // the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.parentLayout();
      }
    });
    // The five RecyclerViews are bound only as fields; no clicks are wired here for them.
    target.typeList = Utils.findRequiredViewAsType(source, R.id.type_list, "field 'typeList'", RecyclerView.class);
    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
    target.dateList = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'dateList'", RecyclerView.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.allCheck = Utils.findRequiredViewAsType(source, R.id.all_check, "field 'allCheck'", ImageView.class);
    target.giveMeCheck = Utils.findRequiredViewAsType(source, R.id.give_me_check, "field 'giveMeCheck'", ImageView.class);
    target.selfCheck = Utils.findRequiredViewAsType(source, R.id.self_check, "field 'selfCheck'", ImageView.class);
    // Close button: stored as the btnClose field, and its taps call cancel().
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'cancel'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageView.class);
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cancel();
      }
    });
    // Complete button: stored as the btnComplete field, and its taps call confirm().
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'confirm'");
    target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", ImageView.class);
    viewBtnComplete = view;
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
    target.dateTitle = Utils.findRequiredViewAsType(source, R.id.date_title, "field 'dateTitle'", TextView.class);
    target.tagTitle = Utils.findRequiredViewAsType(source, R.id.tag_title, "field 'tagTitle'", TextView.class);
    target.memberTitle = Utils.findRequiredViewAsType(source, R.id.member_title, "field 'memberTitle'", TextView.class);
    // all_layout has no matching activity field and is bound only for its click. The only
    // reference to it is viewAllLayout, which unbind uses to remove the listener.
    view = Utils.findRequiredView(source, R.id.all_layout, "method 'allLayout'");
    viewAllLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.allLayout();
      }
    });
    // The give-me and self rows follow the same click-only pattern, each calling its own handler.
    view = Utils.findRequiredView(source, R.id.give_me_layout, "method 'giveMeLayout'");
    viewGiveMeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.giveMeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.self_layout, "method 'selfLayout'");
    viewSelfLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.selfLayout();
      }
    });
    // The project, date, tag, member and type rows are click-only as well; each forwards to the
    // activity method of the same name.
    view = Utils.findRequiredView(source, R.id.project_layout, "method 'projectLayout'");
    viewProjectLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.projectLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_layout, "method 'dateLayout'");
    viewDateLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.dateLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_layout, "method 'tagLayout'");
    viewTagLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.tagLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_layout, "method 'memberLayout'");
    viewMemberLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.memberLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_layout, "method 'typeLayout'");
    viewTypeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.typeLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local first, and the field is cleared before the activity's fields
    // are nulled. A second call then hits the null check and throws instead of running the
    // clearing again.
    WidgetFourQuadrantsFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field assigned in the constructor so the activity stops referencing the
    // views.
    target.background = null;
    target.parentLayout = null;
    target.typeList = null;
    target.projectList = null;
    target.dateList = null;
    target.tagList = null;
    target.memberList = null;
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

    // Each listener captures target, so removing it breaks the link from the view back to the
    // activity. Each field is nulled right after its own listener is removed.
    viewParentLayout.setOnClickListener(null);
    viewParentLayout = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewBtnComplete.setOnClickListener(null);
    viewBtnComplete = null;
    viewAllLayout.setOnClickListener(null);
    viewAllLayout = null;
    viewGiveMeLayout.setOnClickListener(null);
    viewGiveMeLayout = null;
    viewSelfLayout.setOnClickListener(null);
    viewSelfLayout = null;
    viewProjectLayout.setOnClickListener(null);
    viewProjectLayout = null;
    viewDateLayout.setOnClickListener(null);
    viewDateLayout = null;
    viewTagLayout.setOnClickListener(null);
    viewTagLayout = null;
    viewMemberLayout.setOnClickListener(null);
    viewMemberLayout = null;
    viewTypeLayout.setOnClickListener(null);
    viewTypeLayout = null;
  }
}
