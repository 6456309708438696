/*
 * The tag is taken from the intent before super.onCreate. refreshList rebuilds the task list from
 * TaskRepository on each call, and two TaskConfigAction settings pick both the query and the row
 * mode. TagTaskRefreshEvent and RefreshEvent both lead to the same rebuild on the main thread, so
 * a settings change and a task change refresh the screen the same way. The popup menu is created
 * on first use and reused after that.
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
import com.welrovel.todolist.adapter.task.TaskListAdapter;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.popup.TagTaskMorePopup;

import event.RefreshEvent;
import event.TagTaskRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the tasks that carry one tag (the Tag parcelled under its simple class name, from the tag
 * manager's popup). The menu in the bar (TagTaskMorePopup) switches between simple and detailed
 * rows and shows or hides the completed tasks.
 */
public class TagTaskInfoActivity extends BaseToolBarActivity {

    @BindView(R.id.task_list)
    RecyclerView taskList;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    /**
     * Null if the intent carries no Tag; then the title falls back to the generic tag text and the
     * list is always empty.
     */
    private Tag tag;
    private TaskListAdapter adapter;
    /**
     * Built lazily in more() and reused for later taps.
     */
    private TagTaskMorePopup morePopup;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_tag_task_info;
    }

    @Override
    protected String getTitleText() {
        return tag == null ? getString(R.string.tag) : tag.getTagName();
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_more;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The tag is read first: the bar's title is its name.
        tag = getIntent().getParcelableExtra(Tag.class.getSimpleName());
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy; both subscribers below depend on this registration.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskListAdapter();
        taskList.setAdapter(adapter);
        // The first fill happens here; after this, only the two events refill the list.
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus tells the two onMessageEvent overloads apart by parameter type, so both can share
     * one name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TagTaskRefreshEvent event) {
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        refreshList();
    }

    private void refreshList() {
        // A fresh list starts empty, so a missing tag gives an empty list and the tip rather than
        // a null.
        List<Task> tasks = new ArrayList<>();
        if (tag != null) {
            // With completed tasks shown every task of the tag is listed, else the open ones.
            if (TaskConfigAction.isTagShowComplete()) {
                tasks.addAll(TaskRepository.findTasksByTagAll(tag.getTagId()));
            } else {
                tasks.addAll(TaskRepository.findTasksByTag(tag.getTagId()));
            }
        }
        // The setting is inverted: detail off gives setSimpleMode(true). The data replacement
        // right after refreshes the rows, so a mode change shows in the same call.
        adapter.setSimpleMode(!TaskConfigAction.isTagShowDetail());
        // The adapter gets its own copy; the local list is only read afterwards, for the empty
        // check.
        adapter.setNewInstance(new ArrayList<>(tasks));
        // With zero tasks, for example when completed tasks are hidden and all of them are done,
        // the list is GONE and the tip VISIBLE.
        taskList.setVisibility(tasks.isEmpty() ? View.GONE : View.VISIBLE);
        tipLayout.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.right_icon)
    void more() {
        if (morePopup == null) {
            morePopup = new TagTaskMorePopup(this);
        }
        // Looked up by id each time and used as the anchor so the popup opens at the bar's right
        // icon.
        morePopup.showAt(findViewById(R.id.right_icon));
    }
}
