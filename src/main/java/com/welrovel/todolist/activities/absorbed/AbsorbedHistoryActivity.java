package com.welrovel.todolist.activities.absorbed;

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
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.utils.DelayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The focus history: every focus record of the user, newest first, on a time line (the task list's
 * AbsorbedTimeAdapter rows, which open the record's detail).
 */
public class AbsorbedHistoryActivity extends BaseToolBarActivity {

    @BindView(R.id.absorbed_list)
    RecyclerView absorbedList;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    /**
     * In simple mode, set once in onCreate.
     */
    private TaskListAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_absorbed_history;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.show_absorbed_history);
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
        absorbedList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskListAdapter();
        // Simple mode shows focus records as time-line rows.
        adapter.setSimpleMode(true);
        absorbedList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, since a record may have been deleted in its detail screen.
        DelayUtils.execute(() -> {
            List<Absorbed> records = AbsorbedAction.findAllAbsorbed();
            runOnUiThread(() -> showRecords(records));
        });
    }

    private void showRecords(List<Absorbed> records) {
        // The screen may have been left while the query ran; then nothing is shown.
        if (isFinishing() || absorbedList == null) {
            return;
        }
        // The adapter gets its own copy of the list.
        adapter.setNewInstance(new ArrayList<>(records));
        // An empty history hides the list and shows the tip in its place.
        absorbedList.setVisibility(records.isEmpty() ? View.GONE : View.VISIBLE);
        tipLayout.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
