/*
 * Fragment that inflates the edit layout, binds its views and runs the data and view setup hooks.
 * loadData runs during view creation and again on the first resume after each view creation, while
 * setupViews runs once per view creation; both bodies are empty here.
 */
package com.welrovel.todolist.activities.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.R;

public class EditFragment extends Fragment {

    /**
     * Reset to true in onCreateView, so the onResume branch runs once per created view rather than
     * on every resume.
     */
    private boolean firstLoad = true;

    public static EditFragment newInstance() {
        return new EditFragment();
    }

    private void setupViews() {
    }

    private void loadData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        firstLoad = true;
        View view = inflater.inflate(R.layout.fragment_edit, container, false);
        ButterKnife.bind(this, view);
        loadData();// 准备数据
        setupViews();// 配置视图
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            LogUtils.d("startLoad : EditFragment");
            firstLoad = false;
            loadData();
        }
    }
}
