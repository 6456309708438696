/*
 * Lets the user reorder the current project's task groups by long-press dragging and saves the
 * result. setupList loads the groups into a TaskGroupSortAdapter on a SwipeRecyclerView. Every
 * drag step moves the item in the adapter's own list and then notifies the adapter, so the data
 * and the screen keep the same order. Confirm turns that order into position weights, saves each
 * group and calls the optional SortCallback; cancel only dismisses.
 */
package com.welrovel.todolist.dialog.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.TaskGroupSortAdapter;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import base.BaseDialog;

import java.util.Collections;
import java.util.List;

public class GroupSortDialog extends BaseDialog {

    @BindView(R.id.group_list)
    SwipeRecyclerView groupList;

    /**
     * Created in setupList during onCreateView; confirm reads its list, so it relies on the view
     * having been built.
     */
    private TaskGroupSortAdapter adapter;
    private SortCallback callback;

    private void dismissDialog() {
        this.dismiss();
    }

    public static GroupSortDialog newInstance() {
        return new GroupSortDialog();
    }

    private void setupList() {
        groupList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskGroupSortAdapter(TaskGroupAction.getGroupsByProject(MyApplication.getInstance().getCurrentProject()));
        groupList.setAdapter(adapter);

        groupList.setLongPressDragEnabled(true);
        groupList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Layout positions match list indexes because the list and adapter are moved
                // together on each move.
                int fromPosition = srcHolder.getLayoutPosition();
                int toPosition = targetHolder.getLayoutPosition();
                // 交换数据源中的数据Item的位置
                if (fromPosition < toPosition) {
                    // subList is a view, so rotating it reorders the adapter's list. Dragging
                    // index 1 to 3 in [A,B,C,D] rotates [B,C,D] left to [C,D,B], giving [A,C,D,B].
                    Collections.rotate(adapter.getData().subList(fromPosition, toPosition + 1), -1);
                } else {
                    // Dragging upward rotates right instead: index 3 to 1 turns [B,C,D] into
                    // [D,B,C], giving [A,D,B,C].
                    Collections.rotate(adapter.getData().subList(toPosition, fromPosition + 1), 1);
                }
                // 更新UI中的Item的位置，主要是给用户看到交互效果
                adapter.notifyItemMoved(fromPosition, toPosition);
                // Returning true reports the move as accepted.
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
            }
        });
    }

    public GroupSortDialog setCallback(SortCallback callback) {
        this.callback = callback;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        List<TaskGroup> taskGroups = adapter.getData();
        for (int i = 0; i < taskGroups.size(); i++) {
            TaskGroup group = taskGroups.get(i);
            // The first group gets the highest weight: three groups get 3, 2 and 1 from top to
            // bottom. Each group is saved with its own update call.
            group.setPositionWeight(taskGroups.size() - i);
            TaskGroupAction.updateTaskGroup(group);
        }
        if (callback != null) {
            // Called only after every group has been saved, and skipped when no callback was set.
            callback.onSorted();
        }
        dismissDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.dialog_group_sort, container, false);
        ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind because setupList configures groupList.
        setupList();

        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        super.onResume();
    }

    public interface SortCallback {
        void onSorted();
    }

}
