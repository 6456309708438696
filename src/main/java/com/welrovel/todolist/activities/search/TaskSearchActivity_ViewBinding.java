package com.welrovel.todolist.activities.search;

import android.view.View;
import android.widget.EditText;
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
import com.welrovel.todolist.view.DrawView;

/**
 * Binds the search bar, the history, result and action lists, the batch-edit bar and the click
 * handlers of TaskSearchActivity. Views are looked up under the window's decor view unless
 * another root is given.
 */
public class TaskSearchActivity_ViewBinding implements Unbinder {
  private TaskSearchActivity target;

  private View btnClearView;

  private View btnFilterView;

  private View sortBillView;

  private View clearHistoryBtnView;

  private View btnBackView;

  @UiThread
  public TaskSearchActivity_ViewBinding(TaskSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskSearchActivity_ViewBinding(final TaskSearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'clearBtn' and method 'clearInput'");
    target.clearBtn = Utils.castView(view, R.id.btn_clear, "field 'clearBtn'", ImageView.class);
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearInput();
      }
    });
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", EditText.class);
    target.searchTipLayout = Utils.findRequiredViewAsType(source, R.id.search_tip_layout, "field 'searchTipLayout'", RelativeLayout.class);
    target.searchNoTipLayout = Utils.findRequiredViewAsType(source, R.id.search_no_tip_layout, "field 'searchNoTipLayout'", RelativeLayout.class);
    target.searchHistory = Utils.findRequiredViewAsType(source, R.id.search_history, "field 'searchHistory'", LinearLayout.class);
    target.searchHistoryList = Utils.findRequiredViewAsType(source, R.id.search_history_list, "field 'searchHistoryList'", RecyclerView.class);
    target.searchResultLayout = Utils.findRequiredViewAsType(source, R.id.search_result_layout, "field 'searchResultLayout'", LinearLayout.class);
    target.searchActionLayout = Utils.findRequiredViewAsType(source, R.id.search_action_layout, "field 'searchActionLayout'", LinearLayout.class);
    target.searchResultList = Utils.findRequiredViewAsType(source, R.id.search_result_list, "field 'searchResultList'", RecyclerView.class);
    target.searchActionList = Utils.findRequiredViewAsType(source, R.id.search_action_list, "field 'searchActionList'", RecyclerView.class);
    target.resultNum = Utils.findRequiredViewAsType(source, R.id.result_num, "field 'resultNum'", TextView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
    target.layoutBatchEdit = Utils.findRequiredViewAsType(source, R.id.layout_batch_edit, "field 'layoutBatchEdit'", RelativeLayout.class);
    target.drawView = Utils.findRequiredViewAsType(source, R.id.draw_view, "field 'drawView'", DrawView.class);
    view = Utils.findRequiredView(source, R.id.btn_filter, "method 'btnFilter'");
    btnFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_bill, "method 'sortBill'");
    sortBillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortBill();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_history_btn, "method 'clearHistory'");
    clearHistoryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'back'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clearBtn = null;
    target.searchInput = null;
    target.searchTipLayout = null;
    target.searchNoTipLayout = null;
    target.searchHistory = null;
    target.searchHistoryList = null;
    target.searchResultLayout = null;
    target.searchActionLayout = null;
    target.searchResultList = null;
    target.searchActionList = null;
    target.resultNum = null;
    target.toolBar = null;
    target.layoutBatchEdit = null;
    target.drawView = null;

    btnClearView.setOnClickListener(null);
    btnClearView = null;
    btnFilterView.setOnClickListener(null);
    btnFilterView = null;
    sortBillView.setOnClickListener(null);
    sortBillView = null;
    clearHistoryBtnView.setOnClickListener(null);
    clearHistoryBtnView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
