/*
 * Lets the user reorder the entries stored under the MainActivity key by long-press dragging in a
 * list. initList loads the entries through HomeMenuAction and supplies four defaults when none are
 * stored. It keeps the adapter's list in drag order through a move listener. confirm numbers every
 * entry from the list size down to 1, saves each one, posts a HomeMenuChangedEvent on the default
 * EventBus and then dismisses; cancel dismisses without saving.
 */
package com.welrovel.todolist.dialog;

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
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.adapter.HomeMenuAdapter;
import com.welrovel.todolist.database.action.HomeMenuAction;
import com.welrovel.todolist.database.entity.HomeMenu;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import event.HomeMenuChangedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeMenuDialog extends DialogFragment {

    /**
     * Assigned through HomeMenuDialog_ViewBinding while onCreateView runs.
     */
    @BindView(R.id.data_list)
    SwipeRecyclerView dataList;

    /**
     * Its data list is the working copy that drags reorder and that confirm saves.
     */
    private HomeMenuAdapter adapter;
    private HomeMenuConfirmListener listener;

    public static HomeMenuDialog newInstance() {
        return new HomeMenuDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_home_menu, container, false);
        ButterKnife.bind(this, view);
        initList();
        return view;
    }

    private void initList() {
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeMenuAdapter(new ArrayList<>());
        dataList.setAdapter(adapter);
        dataList.setLongPressDragEnabled(true);
        // Reads only the entries stored under MainActivity's simple class name.
        List<HomeMenu> homeMenus = HomeMenuAction.getHomeMenus(MainActivity.class.getSimpleName());
        if (homeMenus.size() == 0) {
            // The defaults get positions 4 down to 1 in display order, which matches the numbering
            // confirm writes; they are stored only if the user confirms.
            homeMenus.add(new HomeMenu(getString(R.string.home), "ic_main_check",
                    true, 4, "HomeFragment", MainActivity.class.getSimpleName()));
            homeMenus.add(new HomeMenu(getString(R.string.calendar), "ic_calendar_check",
                    true, 3, "CalendarFragment", MainActivity.class.getSimpleName()));
            homeMenus.add(new HomeMenu(getString(R.string.task_view), "ic_view_check",
                    true, 2, "TaskViewFragment", MainActivity.class.getSimpleName()));
            homeMenus.add(new HomeMenu(getString(R.string.statistics), "ic_statistics_check",
                    true, 1, "StatisticsFragment", MainActivity.class.getSimpleName()));
        }
        // setNewInstance hands the loaded list to the adapter, and drags then reorder that same
        // list.
        adapter.setNewInstance(homeMenus);
        dataList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder sourceHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = sourceHolder.getLayoutPosition();
                int toPosition = targetHolder.getLayoutPosition();
                List<HomeMenu> data = adapter.getData();
                // The item is moved in the list before the adapter is notified, so the rows always
                // reflect the data order while dragging.
                if (fromPosition < toPosition) {
                    // For [A, B, C, D], moving row 0 to row 2 rotates [A, B, C] left to [B, C, A],
                    // which gives [B, C, A, D].
                    Collections.rotate(data.subList(fromPosition, toPosition + 1), -1);
                } else {
                    // Moving row 2 to row 0 rotates [A, B, C] right to [C, A, B], which gives [C,
                    // A, B, D].
                    Collections.rotate(data.subList(toPosition, fromPosition + 1), 1);
                }
                adapter.notifyItemMoved(fromPosition, toPosition);
                // Returning true accepts the move so the drag can go on.
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

            }
        });
    }

    /**
     * Stores the listener and returns this so the call can be chained after newInstance().
     */
    public HomeMenuDialog setCallback(HomeMenuConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the screen width minus 30dp, set again on every resume once the dialog
        // window exists.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        // Discards the dragged order, because nothing is saved until confirm.
        dismissDialog();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        List<HomeMenu> data = adapter.getData();
        // With four rows the positions written are 4, 3, 2 and 1 in display order, so the top row
        // always has the highest number.
        for (int i = 0; i < data.size(); i++) {
            HomeMenu homeMenu = data.get(i);
            homeMenu.setPosition(data.size() - i);
            HomeMenuAction.saveHomeMenu(homeMenu);
        }
        // Posted only after every entry is saved, so a receiver that reads the stored entries sees
        // the new order.
        org.greenrobot.eventbus.EventBus.getDefault().post(new HomeMenuChangedEvent());
        dismissDialog();
    }

    private void dismissDialog() {
        dismiss();
    }

    public interface HomeMenuConfirmListener {
        void onConfirm();
    }
}
