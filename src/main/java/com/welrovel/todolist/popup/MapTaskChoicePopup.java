/*
 * Lists tasks in a popup centred above an anchor view and reports the tapped task through
 * TaskListener. showTasks loads a copy of the given tasks into the adapter and then shows the
 * popup. Tapping a row passes that row's Task to the listener and closes the popup.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.TaskListAdapter3;
import com.welrovel.todolist.database.entity.Task;

import java.util.ArrayList;
import java.util.List;

public class MapTaskChoicePopup {

    private Context context;

    private PopupWindow popupWindow;

    private ViewGroup contentView;


    @BindView(R.id.data_list)
    RecyclerView dataList;

    private TaskListAdapter3 adapter;

    private TaskListener listener;

    public MapTaskChoicePopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_map_task_choice, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击popupwindow外屏幕其它地方消失
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        dataList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TaskListAdapter3(false);
        adapter.setShowCompleted(false);
        dataList.setAdapter(adapter);
        // The lambda's adapter parameter is the adapter that was clicked, which is the one created
        // above.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The cast relies on the adapter's data holding Task objects, which is what showTasks puts
        // in.
        Task task = (Task) adapter.getData().get(position);
        if (listener != null) {
            listener.onTaskSelected(task);
        }
        dismiss();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(TaskListener taskListener) {
        this.listener = taskListener;
    }

    public void showTasks(View anchor, List<Task> tasks) {
        // Copied into a List<Object> to match the type the adapter takes. The copy also keeps the
        // caller's list separate from the one the adapter holds.
        List<Object> showTasks = new ArrayList<>(tasks);
        adapter.setNewInstance(showTasks);
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0, 0);
        // The horizontal offset centres the popup on the anchor: 300px of content on a 100px
        // anchor gives -150 + 50 = -100. Integer division rounds odd widths toward zero. The
        // vertical offset subtracts both heights so the popup's bottom meets the anchor's top.
        popupWindow.showAsDropDown(anchor, -contentView.getMeasuredWidth() / 2 + anchor.getWidth() / 2, -contentView.getMeasuredHeight() - anchor.getHeight());
    }

    public interface TaskListener {
        /**
         * 点击链接任务
         * @param task 任务信息
         */
        void onTaskSelected(Task task);
    }
}
