/*
 * Loads one focus record by the id in the intent and fills the screen from it: the start and end
 * text, the formatted total, and a list of its segments whose adapter also receives the ids of
 * tasks completed in the record. All of it runs once in onCreate, and nothing reloads later.
 */
package com.welrovel.todolist.activities.absorbed;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.absorbed.AbsorbedInfoAdapter;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;

/**
 * The detail of one focus record (the "absorbedId" extra): its span and total time, then each
 * focus segment with the tasks it was bound to (AbsorbedInfoAdapter, whose tasks open their
 * detail; the tasks completed in the record are marked).
 */
public class AbsorbedInfoActivity extends BaseToolBarActivity {

    @BindView(R.id.time_info)
    TextView timeInfo;
    @BindView(R.id.total_time)
    TextView totalTime;
    @BindView(R.id.info_list)
    RecyclerView infoList;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_absorbed_info;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.absorbed);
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
        // A missing extra gives id 0. When no record is found, the screen closes and returns
        // before any view is filled.
        Absorbed absorbed = AbsorbedAction.findAbsorbedById(getIntent().getLongExtra("absorbedId", 0));
        if (absorbed == null) {
            finish();
            return;
        }
        // Start and end are each formatted by DateUtils.formatDateTime and joined by a spaced
        // dash.
        timeInfo.setText(DateUtils.formatDateTime(absorbed.getStartTime()) + " - "
                + DateUtils.formatDateTime(absorbed.getEndTime()));
        totalTime.setText(DateUtils.formatDuration(absorbed.getTotalTime()));
        infoList.setLayoutManager(new LinearLayoutManager(this));
        // A null segment list becomes an empty one, and a non-null one is copied, so the adapter
        // does not hold the record's own list.
        AbsorbedInfoAdapter adapter = new AbsorbedInfoAdapter(absorbed.getAbsorbedInfoList() == null
                ? new ArrayList<>() : new ArrayList<>(absorbed.getAbsorbedInfoList()));
        adapter.setTaskIds(absorbed.getCompleteIds());
        infoList.setAdapter(adapter);
    }
}
