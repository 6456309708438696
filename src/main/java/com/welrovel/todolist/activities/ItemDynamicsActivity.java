/*
 * Lists the change history of a task, or of a project when no task id is given, fetched 50 items
 * per page and added as the user scrolls. loadFirstPage replaces the list with page 1, and the
 * adapter's load-more callback runs loadNextPage for each later page. page tracks the last page
 * requested. The toolbar's right icon asks for confirmation, clears the history on the server and
 * then reloads page 1. Failures show as toasts, using the server's message when a body arrives.
 */
package com.welrovel.todolist.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.ActivityDynamicAdapter;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.ActivityItem;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ItemDynamicsActivity extends BaseToolBarActivity {
    /**
     * Created in setupList, which must run first because loadFirstPage and loadNextPage both use
     * it.
     */
    private ActivityDynamicAdapter adapter;

    @BindView(R.id.data_list)
    RecyclerView dataList;
    /**
     * 0 when the extra is absent; used only when taskId is 0.
     */
    private long projectId;
    private long taskId;

    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;
    /**
     * One-based number of the last page requested; each first-page load resets it to 1.
     */
    private int page = 1;

    private void loadFirstPage() {
        long currentTaskId;
        currentTaskId = this.taskId;
        // Task dynamics take precedence over project dynamics
        long itemId = currentTaskId != 0 ? currentTaskId : this.projectId;
        // For example, taskId 7 with projectId 3 requests item 7 as a task, while taskId 0 with
        // projectId 3 requests item 3 as a project.
        boolean isTask = currentTaskId != 0;
        // Resetting here means a reload after clearing starts counting again, so the next scroll
        // asks for page 2.
        this.page = 1;
        HttpManager.getInstance().getActivityPage(itemId, isTask, this.page, new MyCallback<CommonBaseJson<List<ActivityItem>>>() {
            @Override
            public void onFailure(Throwable t) {
                // A failed first load only shows a toast and leaves the current list as it is.
                ToastUtils.showShort(ItemDynamicsActivity.this.getString(R.string.http_failed_by_net));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<List<ActivityItem>>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    // A null body is reported as a network failure; a body marked unsuccessful
                    // shows the server's own error message.
                    ToastUtils.showShort(response.body() == null ? ItemDynamicsActivity.this.getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                } else {
                    ItemDynamicsActivity.this.showItems(response.body().getData());
                }
            }
        });
    }

    private void setupList() {
        this.dataList.setLayoutManager(new LinearLayoutManager(this));
        ActivityDynamicAdapter activityDynamicAdapter = new ActivityDynamicAdapter(new ArrayList<>());
        this.adapter = activityDynamicAdapter;
        this.dataList.setAdapter(activityDynamicAdapter);
        // Later pages are fetched when the adapter's load-more module calls this listener.
        this.adapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadNextPage());
    }

    private void showItems(List<ActivityItem> list) {
        // A null or empty first page hides the list, shows the tip layout and stops further
        // loading.
        if (list != null && list.size() > 0) {
            this.dataList.setVisibility(View.VISIBLE);
            this.tipLayout.setVisibility(View.GONE);
            // setNewInstance replaces all rows, so a reload after clearing drops the old items
            // instead of adding to them.
            this.adapter.setNewInstance(list);
            // This uses the same 50-item rule as loadNextPage. For example, 37 items means no page
            // 2 is requested, while 50 items leaves loading enabled.
            if (list.size() < 50) {
                this.adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                this.adapter.getLoadMoreModule().loadMoreComplete();
            }
        } else {
            this.dataList.setVisibility(View.GONE);
            this.tipLayout.setVisibility(View.VISIBLE);
            this.adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    private void loadNextPage() {
        long currentTaskId;
        currentTaskId = this.taskId;
        long itemId = currentTaskId != 0 ? currentTaskId : this.projectId;
        boolean isTask = currentTaskId != 0;
        // The page is advanced before the request and is rolled back if it fails, so a retry
        // asks for the same page.
        this.page++;
        HttpManager.getInstance().getActivityPage(itemId, isTask, this.page, new MyCallback<CommonBaseJson<List<ActivityItem>>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(ItemDynamicsActivity.this.getString(R.string.http_failed_by_net));
                ItemDynamicsActivity.this.page--;
                ItemDynamicsActivity.this.adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onResponse(Response<CommonBaseJson<List<ActivityItem>>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    ToastUtils.showShort(response.body() == null ? ItemDynamicsActivity.this.getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    ItemDynamicsActivity.this.page--;
                    ItemDynamicsActivity.this.adapter.getLoadMoreModule().loadMoreFail();
                    return;
                }
                List<ActivityItem> data = response.body().getData();
                // A page shorter than 50 items is the last one
                if (data == null || data.size() < 50) {
                    // A null list still ends loading, but nothing is added.
                    if (data != null) {
                        ItemDynamicsActivity.this.adapter.addData(data);
                    }
                    ItemDynamicsActivity.this.adapter.getLoadMoreModule().loadMoreEnd();
                    return;
                }
                // A full page of 50 means more items may exist, so loading stays enabled.
                ItemDynamicsActivity.this.adapter.addData(data);
                ItemDynamicsActivity.this.adapter.getLoadMoreModule().loadMoreComplete();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_item_dynamics;
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_file_delete;
    }

    @Override
    protected String getRightText() {
        return null;
    }

    /**
     * Decided by taskId alone, matching which id the requests use.
     */
    @Override
    protected String getTitleText() {
        if (this.taskId != 0) {
            return getString(R.string.task_dynamic);
        }
        return getString(R.string.project_dynamic);
    }

    @OnClick({R.id.right_icon})
    void delete() {
        // Nothing is sent until the user confirms; cancel does nothing.
        CommonTipDialog.newInstanceWithCancel(getString(R.string.clear_dynamics_tip), getString(R.string.confirm), getString(R.string.cancel)).setListener(new CommonTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The id is sent as a string with type "TASK" or "PROJECT", chosen by the same
                // task-first rule as the page requests.
                HttpManager.getInstance().deleteDynamics(ItemDynamicsActivity.this.taskId != 0 ? ItemDynamicsActivity.this.taskId + "" : ItemDynamicsActivity.this.projectId + "", ItemDynamicsActivity.this.taskId != 0 ? "TASK" : "PROJECT", new MyCallback<CommonBaseJson<Boolean>>() {
                    @Override
                    public void onFailure(Throwable t) {
                        ToastUtils.showShort(ItemDynamicsActivity.this.getString(R.string.clear_failed));
                    }

                    @Override
                    public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                        if (response.body() != null && response.body().isSucceed()) {
                            ToastUtils.showShort(ItemDynamicsActivity.this.getString(R.string.clear_success));
                            // On success, page 1 is fetched again so the list reflects the cleared
                            // history.
                            ItemDynamicsActivity.this.loadFirstPage();
                        } else {
                            ToastUtils.showShort(ItemDynamicsActivity.this.getString(R.string.clear_failed));
                        }
                    }
                });
            }

            @Override
            public void cancel() {
            }
        }).show(getSupportFragmentManager(), "tip");
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // The ids are read before super.onCreate, so this class's overrides, such as getTitleText,
        // already see them if the base class calls them during its own onCreate.
        this.taskId = getIntent().getLongExtra("taskId", 0L);
        this.projectId = getIntent().getLongExtra("projectId", 0L);
        super.onCreate(bundle);
        // Binding must come before setupList, which uses dataList, and setupList must come before
        // loadFirstPage, whose callback uses the adapter.
        ButterKnife.bind(this);
        setupList();
        loadFirstPage();
    }
}
