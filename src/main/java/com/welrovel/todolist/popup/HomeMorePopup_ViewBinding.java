/*
 * Wires a HomeMorePopup to its inflated menu layout through ButterKnife. The constructor looks up
 * fifteen views by id and stores them in the popup's fields, and gives each of twelve menu rows a
 * click listener that calls the popup method of the same name. unbind undoes all of it: it nulls
 * the popup's view fields, detaches every listener, and may run only once per binding. Both run on
 * the UI thread because they touch views.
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

/**
 * Holds the bound popup until unbind clears it; a null target marks the binding as already
 * released.
 */
public class HomeMorePopup_ViewBinding implements Unbinder {
  private HomeMorePopup target;

  /**
   * Each private View field keeps a clickable row so unbind can remove its listener later. The
   * popup's own fields are not enough for this, because the task filter, show complete and share
   * rows have no popup field at all.
   */
  private View showDetailView;

  private View taskSortView;

  private View addGroupView;

  private View projectDynamicView;

  private View recycleBinView;

  private View projectCooperationView;

  private View batchEditView;

  private View taskMapView;

  private View viewModeView;

  private View taskFilterView;

  private View showCompleteView;

  private View shareView;

  @UiThread
  public HomeMorePopup_ViewBinding(HomeMorePopup target, View source) {
    this.target = target;

    // Reused for each clickable row: it is looked up once, cast into the popup field, then given a
    // listener.
    View view;
    // If the id is absent from source, or the view is not the requested class, this throws
    // IllegalStateException with the quoted description in its message. A layout change therefore
    // fails here at bind time rather than as a later null pointer.
    target.showDetailIcon = Utils.findRequiredViewAsType(source, R.id.show_detail_icon, "field 'showDetailIcon'", ImageView.class);
    target.showDetailTitle = Utils.findRequiredViewAsType(source, R.id.show_detail_title, "field 'showDetailTitle'", TextView.class);
    target.showCompleteIcon = Utils.findRequiredViewAsType(source, R.id.show_complete_icon, "field 'showCompleteIcon'", ImageView.class);
    target.showCompleteTitle = Utils.findRequiredViewAsType(source, R.id.show_complete_title, "field 'showCompleteTitle'", TextView.class);
    // The description names both the field and the click method because one view serves both; it
    // only appears in the exception text.
    view = Utils.findRequiredView(source, R.id.show_detail, "field 'showDetail' and method 'showDetail'");
    target.showDetail = Utils.castView(view, R.id.show_detail, "field 'showDetail'", LinearLayout.class);
    showDetailView = view;
    // DebouncingOnClickListener drops a repeat tap that arrives before the main thread moves on,
    // so a quick double tap calls showDetail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the constructor's target parameter, not this.target, so the listener keeps the
        // popup reachable until unbind detaches it.
        target.showDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_sort, "field 'taskSort' and method 'taskSort'");
    target.taskSort = Utils.castView(view, R.id.task_sort, "field 'taskSort'", LinearLayout.class);
    taskSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskSort();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_group, "field 'addGroup' and method 'addGroup'");
    target.addGroup = Utils.castView(view, R.id.add_group, "field 'addGroup'", LinearLayout.class);
    addGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_dynamic, "field 'projectDynamic' and method 'projectDynamic'");
    target.projectDynamic = Utils.castView(view, R.id.project_dynamic, "field 'projectDynamic'", LinearLayout.class);
    projectDynamicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.projectDynamic();
      }
    });
    view = Utils.findRequiredView(source, R.id.recycle_bin, "field 'recycleBin' and method 'recycleBin'");
    target.recycleBin = Utils.castView(view, R.id.recycle_bin, "field 'recycleBin'", LinearLayout.class);
    recycleBinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recycleBin();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_cooperation, "field 'projectCooperation' and method 'projectCooperation'");
    target.projectCooperation = Utils.castView(view, R.id.project_cooperation, "field 'projectCooperation'", LinearLayout.class);
    projectCooperationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.projectCooperation();
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_edit, "field 'batchEdit' and method 'batchEdit'");
    target.batchEdit = Utils.castView(view, R.id.batch_edit, "field 'batchEdit'", LinearLayout.class);
    batchEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.batchEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_map, "field 'taskMap' and method 'taskMap'");
    target.taskMap = Utils.castView(view, R.id.task_map, "field 'taskMap'", LinearLayout.class);
    taskMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskMap();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_mode, "field 'viewMode' and method 'viewMode'");
    target.viewMode = Utils.castView(view, R.id.view_mode, "field 'viewMode'", LinearLayout.class);
    viewModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMode();
      }
    });
    // The view mode icon and title are only fields; taps for that row are handled by the viewMode
    // container above.
    target.viewModeIcon = Utils.findRequiredViewAsType(source, R.id.view_mode_icon, "field 'viewModeIcon'", ImageView.class);
    target.viewModeTitle = Utils.findRequiredViewAsType(source, R.id.view_mode_title, "field 'viewModeTitle'", TextView.class);
    // Only the click method is bound for this row, so the view is never cast or stored on the
    // popup.
    view = Utils.findRequiredView(source, R.id.task_filter, "method 'taskFilter'");
    taskFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_complete, "method 'showComplete'");
    showCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showComplete();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMorePopup target = this.target;
    // A second call fails here, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the popup's view fields lets the layout be collected while the popup object lives
    // on. Popup code that touches these fields afterwards will read null.
    target.showDetailIcon = null;
    target.showDetailTitle = null;
    target.showCompleteIcon = null;
    target.showCompleteTitle = null;
    target.showDetail = null;
    target.taskSort = null;
    target.addGroup = null;
    target.projectDynamic = null;
    target.recycleBin = null;
    target.projectCooperation = null;
    target.batchEdit = null;
    target.taskMap = null;
    target.viewMode = null;
    target.viewModeIcon = null;
    target.viewModeTitle = null;

    // Removing each listener breaks the link from the view to the anonymous listener and the popup
    // it captured. Each stored View is then nulled, so the binding holds no views either.
    showDetailView.setOnClickListener(null);
    showDetailView = null;
    taskSortView.setOnClickListener(null);
    taskSortView = null;
    addGroupView.setOnClickListener(null);
    addGroupView = null;
    projectDynamicView.setOnClickListener(null);
    projectDynamicView = null;
    recycleBinView.setOnClickListener(null);
    recycleBinView = null;
    projectCooperationView.setOnClickListener(null);
    projectCooperationView = null;
    batchEditView.setOnClickListener(null);
    batchEditView = null;
    taskMapView.setOnClickListener(null);
    taskMapView = null;
    viewModeView.setOnClickListener(null);
    viewModeView = null;
    taskFilterView.setOnClickListener(null);
    taskFilterView = null;
    showCompleteView.setOnClickListener(null);
    showCompleteView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
