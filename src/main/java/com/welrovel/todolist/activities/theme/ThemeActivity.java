package com.welrovel.todolist.activities.theme;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.ThemeCatalog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.theme.ThemeParentAdapter;

import java.util.ArrayList;

/**
 * Theme choice: the theme groups of ThemeCatalog (dark, seasons, plain colours, Morandi,
 * Dunhuang), each with its themes. A tap applies the theme through the adapter, which also shows
 * the member tip for the members' themes.
 */
public class ThemeActivity extends BaseToolBarActivity {

    @BindView(R.id.theme_list)
    RecyclerView themeList;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_theme;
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
        // themeList is null until this bind, so the adapter is set only after it.
        ButterKnife.bind(this);
        themeList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets its own list, so adding or removing rows there leaves
        // ThemeCatalog.themeGroups as it is.
        themeList.setAdapter(new ThemeParentAdapter(new ArrayList<>(ThemeCatalog.themeGroups)));
    }
}
