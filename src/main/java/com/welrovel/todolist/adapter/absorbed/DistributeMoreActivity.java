package com.welrovel.todolist.adapter.absorbed;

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
import com.welrovel.todolist.entity.DistributionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the whole time distribution of which the review screen shows only the first five rows.
 * The review screen hands the list over in a static field just before it starts this screen.
 */
public class DistributeMoreActivity extends BaseToolBarActivity {

    /**
     * The full distribution, set by fragment.statistics.ReplayFragment.
     */
    public static List<DistributionInfo> distributionList;

    /**
     * The full distribution, set by fragment.function.ReplayFragment.
     */
    public static List<DistributionInfo> distributionInfos;

    @BindView(R.id.data_list)
    RecyclerView dataList;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_distribute_more;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.statistics);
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
        // Fills dataList and tipLayout; both are null before this line.
        ButterKnife.bind(this);
        // Whichever review screen started this one has set its own field.
        List<DistributionInfo> list = distributionInfos != null ? distributionInfos : distributionList;
        // Copying means later changes to the static list do not reach the adapter. A null list
        // gives an empty one.
        List<DistributionInfo> data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        dataList.setLayoutManager(new LinearLayoutManager(this));
        dataList.setAdapter(new DistributionAdapter(data));
        // Exactly one of the list and the empty tip is visible.
        dataList.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        tipLayout.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
