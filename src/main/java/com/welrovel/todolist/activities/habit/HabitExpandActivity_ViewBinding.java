/*
 * Connects HabitExpandActivity to its layout. The constructor looks up each view by id under the
 * given root and stores the ones the activity keeps in its fields. It also wires seven views to
 * click handlers on the activity. The views that carry a listener are held here as well, so unbind
 * can detach those listeners after clearing the activity's fields. Every lookup is required and
 * fails at once when an id is missing or has another view type, so binding needs the layout to be
 * in place. unbind may run only once per binding.
 */
package com.welrovel.todolist.activities.habit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.HabitCheckView;

/**
 * Binds the views and click handlers of HabitExpandActivity;
 * unbind clears them again.
 */
public class HabitExpandActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; that null is how a second unbind call is detected.
   */
  private HabitExpandActivity target;
  /**
   * Each View field here keeps a clicked view only so unbind can remove its listener. btn_back,
   * add_tag and project_layout have no field on the activity, so these fields are their only
   * reference.
   */
  private View habitCheckView;
  private View icMoreView;
  private View habitDateInfoLayoutView;
  private View addressLayoutView;
  private View btnBackView;
  private View addTagView;
  private View projectLayoutView;

  @UiThread
  public HabitExpandActivity_ViewBinding(HabitExpandActivity target) {
    // Binding against the window's decor view searches the whole activity hierarchy, so the
    // content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HabitExpandActivity_ViewBinding(final HabitExpandActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException carrying this description when the id is
    // absent, rather than returning null.
    view = Utils.findRequiredView(source, R.id.habit_check, "field 'habitCheck' and method 'habitCheck'");
    // castView checks that the found view is a HabitCheckView and throws with the field name
    // otherwise. The same view then serves both as the field and as the click target.
    target.habitCheck = Utils.castView(view, R.id.habit_check, "field 'habitCheck'", HabitCheckView.class);
    habitCheckView = view;
    // DebouncingOnClickListener drops a click that comes in before the previous one has been let
    // go on the main thread, so a quick double tap calls habitCheck once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.habitCheck();
      }
    });
    // Views without a handler are found and type-checked in one call.
    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ic_more, "field 'icMore' and method 'icMore'");
    target.icMore = Utils.castView(view, R.id.ic_more, "field 'icMore'", ImageView.class);
    icMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.icMore();
      }
    });
    target.projectName = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.habit_date_info_layout, "field 'habitTimeLayout' and method 'timeLayout'");
    target.habitTimeLayout = Utils.castView(view, R.id.habit_date_info_layout, "field 'habitTimeLayout'", LinearLayout.class);
    habitDateInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeLayout();
      }
    });
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout' and method 'addressLayout'");
    target.addressLayout = Utils.castView(view, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    addressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addressLayout();
      }
    });
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.absorbedLayout = Utils.findRequiredViewAsType(source, R.id.absorbed_layout, "field 'absorbedLayout'", LinearLayout.class);
    target.absorbedInfo = Utils.findRequiredViewAsType(source, R.id.absorbed_info, "field 'absorbedInfo'", TextView.class);
    // btn_back is bound only for its click; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_tag, "method 'addTag'");
    addTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTag();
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
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitExpandActivity target = this.target;
    // Clearing target before anything else makes any later unbind fail here instead of working
    // through the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields read null, so any use of them later in the activity's
    // life sees null.
    target.habitCheck = null;
    target.taskTitle = null;
    target.icMore = null;
    target.projectName = null;
    target.habitTimeLayout = null;
    target.tagList = null;
    target.addressLayout = null;
    target.address = null;
    target.absorbedLayout = null;
    target.absorbedInfo = null;

    // The listeners are removed too, because each anonymous listener holds the activity through
    // the captured target.
    habitCheckView.setOnClickListener(null);
    habitCheckView = null;
    icMoreView.setOnClickListener(null);
    icMoreView = null;
    habitDateInfoLayoutView.setOnClickListener(null);
    habitDateInfoLayoutView = null;
    addressLayoutView.setOnClickListener(null);
    addressLayoutView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    addTagView.setOnClickListener(null);
    addTagView = null;
    projectLayoutView.setOnClickListener(null);
    projectLayoutView = null;
  }
}
