/*
 * Lets the user reorder the current project's task groups by long-press dragging rows, then saves
 * the new order. initViews() loads the groups of MyApplication's current project into a
 * TaskGroupSortAdapter. It also installs a move listener that rotates the adapter's list so the
 * in-memory order follows each drag. confirm() writes descending positionWeight values from that
 * list through TaskGroupAction, notifies the OnSortConfirmListener and dismisses. cancel()
 * dismisses without writing, so the stored order stays as it was.
 */
package com.welrovel.todolist.dialog.tag;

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

import java.util.Collections;
import java.util.List;

public class TagSortDialog extends DialogFragment {

    @BindView(R.id.tag_list)
    SwipeRecyclerView tagList;

    private TaskGroupSortAdapter adapter;
    /**
     * Optional; confirm() saves the order whether or not it is set.
     */
    private OnSortConfirmListener listener;

    public static TagSortDialog newInstance() {
        return new TagSortDialog();
    }

    /**
     * Returns this for chaining after newInstance().
     */
    public TagSortDialog setOnConfirmListener(OnSortConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 对话框样式
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_group_sort, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Applied on resume, when the window exists. Width is the value from ScreenUtils.getScreenWidth() minus a
        // 30-unit margin; height wraps the content.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }



    private void initViews() {
        tagList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Drag moves rearrange adapter.getData(), which confirm() later reads as the new order.
        adapter = new TaskGroupSortAdapter(TaskGroupAction.getGroupsByProject(MyApplication.getInstance().getCurrentProject()));
        tagList.setAdapter(adapter);
        // 允许拖拽排序
        tagList.setLongPressDragEnabled(true);
        tagList.setOnItemMoveListener(new com.yanzhenjie.recyclerview.touch.OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                // 获取两个item的位置
                int fromPostion = srcViewHolder.getLayoutPosition();
                int toPostion = targetViewHolder.getLayoutPosition();

                // 交换列表中的数据
                if (fromPostion < toPostion) {
                    // Moving down from 1 to 3 rotates indices 1..3 left by one: [A,B,C,D,E]
                    // becomes [A,C,D,B,E], so B lands at 3 and the rows between shift up.
                    Collections.rotate(adapter.getData().subList(fromPostion, toPostion + 1), -1);
                } else {
                    // Moving up from 3 to 1 rotates indices 1..3 right by one: [A,B,C,D,E] becomes
                    // [A,D,B,C,E], so D lands at 1 and the rows between shift down.
                    Collections.rotate(adapter.getData().subList(toPostion, fromPostion + 1), 1);
                }
                // The data move must come first so the moved row is redrawn with the already
                // moved contents.
                adapter.notifyItemMoved(fromPostion, toPostion);
                return true;// 返回true，表示数据交换成功，ItemView可以交换位置
            }

            // Left empty: a dismissed row changes neither the list nor the adapter.
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcViewHolder) {

            }
        });
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        List<TaskGroup> taskGroups = adapter.getData();
        // 更新taskGroup：倒序权重，positionWeight的值与顺序相反
        for (int i = 0; i < taskGroups.size(); i++) {
            TaskGroup taskGroup = taskGroups.get(i);
            // With three groups, indices 0, 1 and 2 get weights 3, 2 and 1, so the top row carries
            // the largest weight and the last row gets 1.
            taskGroup.setPositionWeight(taskGroups.size() - i);
            // Each group is written with its own update call.
            TaskGroupAction.updateTaskGroup(taskGroup);
        }

        if (listener != null) {
            // Runs only after every update call has returned, so the listener sees the saved
            // weights.
            listener.onConfirm();
        }
        dismissDialog();
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Notified once after confirm() has written the new weights; cancel() does not call it.
     */
    public interface OnSortConfirmListener {
        /**
         * 点击了确认按钮
         */
        void onConfirm();
    }
}
