/*
 * Root tags are read from TagActions into the adapter in onCreate and read again whenever a
 * TagUpdateEvent is delivered on the main thread. The add dialog does not touch the list itself.
 * It posts that same event, so every refresh goes through one subscriber. updateTip has to follow
 * each data change, because it sets the list and the empty tip from the adapter's current data.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.welrovel.todolist.activities.tag;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.tag.TagManagerAdapter;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.dialog.tag.TagAddDialog;

import event.TagUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the root tags with their child tags (TagManagerAdapter, whose rows open the tag popup and
 * add child tags); the icon in the bar adds a root tag. The list reloads on every TagUpdateEvent.
 */
public class TagManagerActivity extends BaseToolBarActivity {

    /**
     * Package-private rather than private because TagManagerActivity_ViewBinding assigns these
     * fields directly.
     */
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    /**
     * Set in onCreate after registration; events posted from other threads are queued to the main
     * thread in MAIN mode, so they run only after onCreate has created it.
     */
    private TagManagerAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_tag_manager;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.tag);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_add;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it the bus would keep a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        tagList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TagManagerAdapter(TagActions.getRootTags());
        tagList.setAdapter(adapter);
        updateTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TagUpdateEvent event) {
        // The whole list is replaced by a fresh query, so additions, renames and deletions are all
        // covered by one event.
        adapter.setNewInstance(TagActions.getRootTags());
        updateTip();
    }

    private void updateTip() {
        // For example, after the last root tag is removed the data size is 0, so the list becomes
        // GONE and the tip VISIBLE.
        boolean empty = adapter.getData().isEmpty();
        tagList.setVisibility(empty ? View.GONE : View.VISIBLE);
        tipLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.right_icon)
    void addTag() {
        // The callback only posts TagUpdateEvent; the reload then happens in onMessageEvent, like
        // any other tag update.
        TagAddDialog.newInstance()
                .setCallback(tag -> EventBus.getDefault().post(new TagUpdateEvent()))
                .show(getSupportFragmentManager(), "addTag");
    }
}
