package com.welrovel.todolist.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.task.TaskListAdapter;
import com.welrovel.todolist.database.entity.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tasks behind one figure of the review screen (completed, not completed, habits checked
 * in or missed). The review screen hands the tasks over in a static field before it starts this
 * screen; a tap on a task opens its detail through the list's own providers.
 */
public class CommonTaskInfoActivity extends BaseToolBarActivity {

    /**
     * The tasks to show, set by the review screen.
     */
    public static List<Task> sharedTaskList;

    @BindView(R.id.data_list)
    RecyclerView dataList;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_common_task_info;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.task);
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
        // Copied so later changes to the static list do not alter this screen; a null list shows
        // the empty hint.
        List<Task> tasks = sharedTaskList == null ? new ArrayList<>() : new ArrayList<>(sharedTaskList);
        dataList.setLayoutManager(new LinearLayoutManager(this));
        TaskListAdapter adapter = new TaskListAdapter();
        adapter.setSimpleMode(true);
        dataList.setAdapter(adapter);
        // Handed a further copy, so the adapter's list and the local list never share storage.
        adapter.setNewInstance(new ArrayList<>(tasks));
        // Exactly one of the list and the empty hint is visible.
        dataList.setVisibility(tasks.isEmpty() ? View.GONE : View.VISIBLE);
        tipLayout.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
