/*
 * Binds a FourQuadrantsFragment's layout views to that fragment, covering the four levels named
 * high, middle, low and no. For each level it binds the container, task list, title, count, edit
 * action and expand action, plus a shared expanded overlay with its own list. The constructor
 * looks up every id under the given root, assigns typed fields on the fragment, and attaches click
 * listeners that call the fragment's handlers. Views with click handlers are kept in this object's
 * fields so that unbind can detach them. unbind clears everything once and throws if it is called
 * again.
 */
package com.welrovel.todolist.fragment.taskView;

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

import com.skydoves.transformationlayout.TransformationLayout;
import com.welrovel.todolist.R;

public class FourQuadrantsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind nulls it, and a null value marks the bindings as already cleared.
   */
  private FourQuadrantsFragment target;

  /**
   * The only view here bound both to a fragment field and to a click method. The eight fields
   * below are method-only, so they hold the only references that unbind can use to remove those
   * listeners.
   */
  private View expandLayoutView;

  private View highLevelEditView;

  private View middleLevelEditView;

  private View lowLevelEditView;

  private View noLevelEditView;

  private View levelHighExpandView;

  private View levelMiddleExpandView;

  private View levelLowExpandView;

  private View levelNoExpandView;

  /**
   * Runs on the main thread. Every lookup is required: a missing id or a wrong view class throws
   * IllegalStateException with the description string. Field assignments made before the throw
   * stay in place on the fragment.
   */
  @UiThread
  public FourQuadrantsFragment_ViewBinding(final FourQuadrantsFragment target, View source) {
    this.target = target;

    View view;
    // The four containers are typed to the transformation-layout library's TransformationLayout.
    // The cast checks each id against that class at bind time.
    target.highTransformationLayout = Utils.findRequiredViewAsType(source, R.id.high_transformation_layout, "field 'highTransformationLayout'", TransformationLayout.class);
    target.middleTransformationLayout = Utils.findRequiredViewAsType(source, R.id.middle_transformation_layout, "field 'middleTransformationLayout'", TransformationLayout.class);
    target.lowTransformationLayout = Utils.findRequiredViewAsType(source, R.id.low_transformation_layout, "field 'lowTransformationLayout'", TransformationLayout.class);
    target.noTransformationLayout = Utils.findRequiredViewAsType(source, R.id.no_transformation_layout, "field 'noTransformationLayout'", TransformationLayout.class);
    // findRequiredView is used here instead of findRequiredViewAsType because the untyped View is
    // also needed, for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.expand_layout, "field 'expandLayout' and method 'expandLayout'");
    target.expandLayout = Utils.castView(view, R.id.expand_layout, "field 'expandLayout'", RelativeLayout.class);
    expandLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expandLayout();
      }
    });
    // These ids are spelled with an upper-case L in List. The R.id constants must match the
    // layout's ids exactly, so renaming one side alone stops the build.
    target.highTaskList = Utils.findRequiredViewAsType(source, R.id.high_task_List, "field 'highTaskList'", RecyclerView.class);
    target.middleTaskList = Utils.findRequiredViewAsType(source, R.id.middle_task_List, "field 'middleTaskList'", RecyclerView.class);
    target.lowTaskList = Utils.findRequiredViewAsType(source, R.id.low_task_List, "field 'lowTaskList'", RecyclerView.class);
    target.noTaskList = Utils.findRequiredViewAsType(source, R.id.no_task_List, "field 'noTaskList'", RecyclerView.class);
    target.expandTaskList = Utils.findRequiredViewAsType(source, R.id.expand_task_list, "field 'expandTaskList'", RecyclerView.class);
    // Display-only bindings: each is looked up and cast in one call, and none is remembered here,
    // since unbind only has to null the fragment's field.
    target.highLevelLayout = Utils.findRequiredViewAsType(source, R.id.high_level_layout, "field 'highLevelLayout'", LinearLayout.class);
    target.middleLevelLayout = Utils.findRequiredViewAsType(source, R.id.middle_level_layout, "field 'middleLevelLayout'", LinearLayout.class);
    target.lowLevelLayout = Utils.findRequiredViewAsType(source, R.id.low_level_layout, "field 'lowLevelLayout'", LinearLayout.class);
    target.noLevelLayout = Utils.findRequiredViewAsType(source, R.id.no_level_layout, "field 'noLevelLayout'", LinearLayout.class);
    target.levelHighTitle = Utils.findRequiredViewAsType(source, R.id.level_high_title, "field 'levelHighTitle'", TextView.class);
    target.levelMiddleTitle = Utils.findRequiredViewAsType(source, R.id.level_middle_title, "field 'levelMiddleTitle'", TextView.class);
    target.levelLowTitle = Utils.findRequiredViewAsType(source, R.id.level_low_title, "field 'levelLowTitle'", TextView.class);
    target.levelNoTitle = Utils.findRequiredViewAsType(source, R.id.level_no_title, "field 'levelNoTitle'", TextView.class);
    target.animLayout = Utils.findRequiredViewAsType(source, R.id.anim_layout, "field 'animLayout'", RelativeLayout.class);
    target.secondLine = Utils.findRequiredViewAsType(source, R.id.second_line, "field 'secondLine'", LinearLayout.class);
    target.dragImage = Utils.findRequiredViewAsType(source, R.id.drag_image, "field 'dragImage'", ImageView.class);
    target.noTransformationParentLayout = Utils.findRequiredViewAsType(source, R.id.no_transformation_parent_layout, "field 'noTransformationParentLayout'", LinearLayout.class);
    target.levelHighNum = Utils.findRequiredViewAsType(source, R.id.level_high_num, "field 'levelHighNum'", TextView.class);
    target.levelMiddleNum = Utils.findRequiredViewAsType(source, R.id.level_middle_num, "field 'levelMiddleNum'", TextView.class);
    target.levelLowNum = Utils.findRequiredViewAsType(source, R.id.level_low_num, "field 'levelLowNum'", TextView.class);
    target.levelNoNum = Utils.findRequiredViewAsType(source, R.id.level_no_num, "field 'levelNoNum'", TextView.class);
    // Method-only bindings for each level's edit action. No fragment field is set, the description
    // names only the method, and each view is stored here so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.high_level_edit, "method 'highLevelEdit'");
    highLevelEditView = view;
    // The debouncing listener ignores a second tap that arrives before the main thread has
    // processed the first. It also captures target, which ties the fragment to the view until
    // unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.highLevelEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.middle_level_edit, "method 'middleLevelEdit'");
    middleLevelEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.middleLevelEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.low_level_edit, "method 'lowLevelEdit'");
    lowLevelEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lowLevelEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.no_level_edit, "method 'noLevelEdit'");
    noLevelEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noLevelEdit();
      }
    });
    // Method-only bindings for each level's expand action, built the same way as the edit bindings
    // above.
    view = Utils.findRequiredView(source, R.id.level_high_expand, "method 'levelHighExpand'");
    levelHighExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.levelHighExpand();
      }
    });
    view = Utils.findRequiredView(source, R.id.level_middle_expand, "method 'levelMiddleExpand'");
    levelMiddleExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.levelMiddleExpand();
      }
    });
    view = Utils.findRequiredView(source, R.id.level_low_expand, "method 'levelLowExpand'");
    levelLowExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.levelLowExpand();
      }
    });
    view = Utils.findRequiredView(source, R.id.level_no_expand, "method 'levelNoExpand'");
    levelNoExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.levelNoExpand();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FourQuadrantsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every fragment field the constructor assigned, so the fragment stops holding views
    // from a layout it no longer shows.
    target.highTransformationLayout = null;
    target.middleTransformationLayout = null;
    target.lowTransformationLayout = null;
    target.noTransformationLayout = null;
    target.expandLayout = null;
    target.highTaskList = null;
    target.middleTaskList = null;
    target.lowTaskList = null;
    target.noTaskList = null;
    target.expandTaskList = null;
    target.highLevelLayout = null;
    target.middleLevelLayout = null;
    target.lowLevelLayout = null;
    target.noLevelLayout = null;
    target.levelHighTitle = null;
    target.levelMiddleTitle = null;
    target.levelLowTitle = null;
    target.levelNoTitle = null;
    target.animLayout = null;
    target.secondLine = null;
    target.dragImage = null;
    target.noTransformationParentLayout = null;
    target.levelHighNum = null;
    target.levelMiddleNum = null;
    target.levelLowNum = null;
    target.levelNoNum = null;

    // Detaches all nine listeners so that the views no longer hold the fragment through them. Each
    // field was set by the constructor, so none is null here.
    expandLayoutView.setOnClickListener(null);
    expandLayoutView = null;
    highLevelEditView.setOnClickListener(null);
    highLevelEditView = null;
    middleLevelEditView.setOnClickListener(null);
    middleLevelEditView = null;
    lowLevelEditView.setOnClickListener(null);
    lowLevelEditView = null;
    noLevelEditView.setOnClickListener(null);
    noLevelEditView = null;
    levelHighExpandView.setOnClickListener(null);
    levelHighExpandView = null;
    levelMiddleExpandView.setOnClickListener(null);
    levelMiddleExpandView = null;
    levelLowExpandView.setOnClickListener(null);
    levelLowExpandView = null;
    levelNoExpandView.setOnClickListener(null);
    levelNoExpandView = null;
  }
}
