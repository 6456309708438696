/*
 * Turns the JSON list in the "activityListJson" extra into ActivityInfo rows with Gson and shows
 * them in a vertical RecyclerView. A tap reads that row's ActivityInfo from the adapter's data. It
 * then starts ActivityWebViewActivity with the row's url and name in a Bundle, under the keys that
 * activity reads.
 */
package com.welrovel.todolist.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.ActivityListAdapter;
import com.welrovel.todolist.http.entity.ActivityInfo;
import com.welrovel.todolist.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the in-app events when there are several (the "activityListJson" extra holds them as
 * JSON); a tap opens the event's page in ActivityWebViewActivity.
 */
public class ActivityListActivity extends BaseToolBarActivity {

    @BindView(R.id.activity_list)
    RecyclerView activityList;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_activity_list;
    }

    @Override
    protected String getTitleText() {
        return "";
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
        // Gson returns null for a missing extra or for the JSON literal null, so the null check
        // below falls back to an empty list instead of handing null to the adapter.
        List<ActivityInfo> activityInfoList = new Gson().fromJson(getIntent().getStringExtra("activityListJson"),
                new TypeToken<List<ActivityInfo>>() {}.getType());
        if (activityInfoList == null) {
            activityInfoList = new ArrayList<>();
        }
        ActivityListAdapter adapter = new ActivityListAdapter(activityInfoList);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The row is taken from the adapter's data at the tapped position. The "url" and
            // "name" keys must match what WebViewActivity and
            // ActivityWebViewActivity.getTitleExtra read.
            ActivityInfo activityInfo = (ActivityInfo) baseQuickAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("url", activityInfo.getUrl());
            bundle.putString("name", activityInfo.getName());
            IntentUtils.startActivityWithBundle(this, ActivityWebViewActivity.class, bundle);
        });
        activityList.setLayoutManager(new LinearLayoutManager(this));
        activityList.setAdapter(adapter);
    }
}
