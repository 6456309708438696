/*
 * Shows the task changes whose histories are still unsynced, one row per change with its task
 * title and kind. A line above the list says either that everything is backed up or how many
 * changes are waiting. onCreate binds the views, installs an empty adapter and loads the list. The
 * retry row asks CloudSyncManager to upload local changes and passes loadHistories as the
 * callback, so the same load refreshes the screen afterwards.
 */
package com.welrovel.todolist.activities.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.database.action.CurdHistoryAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.CloudSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The task changes not yet backed up to the cloud (the sync queue), each with its task and what
 * changed; "back up again" sends the queue to the server now.
 */
public class BackupFailedListActivity extends BaseToolBarActivity {

    @BindView(R.id.failed_info)
    TextView failedInfo;
    @BindView(R.id.failed_list)
    RecyclerView failedList;

    private HistoryAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_backup_failed_list;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.data_manager);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The adapter starts empty; loadHistories replaces its list right after.
        adapter = new HistoryAdapter(new ArrayList<>());
        failedList.setLayoutManager(new LinearLayoutManager(this));
        failedList.setAdapter(adapter);
        loadHistories();
    }

    /**
     * Rereads the queue each time it runs, and the list must not be null because isEmpty is called
     * on it. With three histories the info line reads backup_info formatted with 3; with none it
     * reads all_backup.
     */
    private void loadHistories() {
        List<CurdHistory> histories = CurdHistoryAction.getUnsyncedTaskHistories();
        adapter.setList(histories);
        if (histories.isEmpty()) {
            failedInfo.setText(R.string.all_backup);
        } else {
            failedInfo.setText(getString(R.string.backup_info, histories.size()));
        }
    }

    @OnClick(R.id.backup_again)
    void backupAgain() {
        // Passing loadHistories as the callback makes the list and the count reread whenever the
        // manager calls back.
        CloudSyncManager.getInstance().uploadLocalChanges(this::loadHistories);
    }

    /**
     * One queued change: the task's title (or "no title" once it is gone) and the kind of change.
     */
    private static class HistoryAdapter extends BaseQuickAdapter<CurdHistory, BaseViewHolder> {

        HistoryAdapter(List<CurdHistory> data) {
            super(R.layout.item_backup_file, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, @NonNull CurdHistory history) {
            // The task is looked up on every bind. A missing task and an empty title both fall
            // back to no_title.
            Task task = TaskRepository.findTaskById(history.getClientId());
            String title = task == null ? null : task.getTitle();
            holder.setText(R.id.name, TextUtils.isEmpty(title) ? getContext().getString(R.string.no_title) : title);
            int action;
            // Any action type other than add, delete or restore is shown as edit.
            switch (history.getActionType()) {
                case CurdHistory.ACTION_TYPE_ADD:
                    action = R.string.dynamic_create_task;
                    break;
                case CurdHistory.ACTION_TYPE_DELETE:
                    action = R.string.delete;
                    break;
                case CurdHistory.ACTION_TYPE_RESTORE:
                    action = R.string.restore_success;
                    break;
                default:
                    action = R.string.edit;
                    break;
            }
            holder.setText(R.id.size, action);
            // The time column is set to empty so a recycled row keeps no text from an earlier
            // item.
            holder.setText(R.id.time, "");
        }
    }
}
