/*
 * Shows the menu entries stored under the FunctionFragment key in a list the user can reorder by
 * long-press dragging, and writes the new order back on confirm. initList loads the entries
 * through HomeMenuAction and falls back to three default entries when nothing is stored. It also
 * installs a move listener that keeps the adapter's list in the dragged order. confirm refuses to
 * save when no entry is marked visible. Otherwise it numbers the entries in descending order,
 * saves each one and posts a FunctionMenuChangedEvent on the default EventBus.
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

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.HomeMenuAdapter;
import com.welrovel.todolist.database.action.HomeMenuAction;
import com.welrovel.todolist.database.entity.HomeMenu;
import com.welrovel.todolist.fragment.function.FunctionFragment;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import event.FunctionMenuChangedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FunctionMenuDialog extends DialogFragment {

    /**
     * Assigned through FunctionMenuDialog_ViewBinding while onCreateView runs.
     */
    @BindView(R.id.data_list)
    SwipeRecyclerView dataList;

    /**
     * Its data list is the working copy that drags reorder and that confirm saves.
     */
    private HomeMenuAdapter adapter;
    private FunctionMenuConfirmListener listener;

    public static FunctionMenuDialog newInstance() {
        return new FunctionMenuDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same dialog_home_menu layout as HomeMenuDialog.
        View view = inflater.inflate(R.layout.dialog_home_menu, container, false);
        ButterKnife.bind(this, view);
        initList();
        return view;
    }

    private void initList() {
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; the loaded entries are handed over later with setNewInstance.
        adapter = new HomeMenuAdapter(new ArrayList<>());
        dataList.setAdapter(adapter);
        dataList.setLongPressDragEnabled(true);
        // Entries are grouped by owner name, and this dialog reads the ones stored under
        // FunctionFragment's simple class name.
        List<HomeMenu> homeMenus = HomeMenuAction.getHomeMenus(FunctionFragment.class.getSimpleName());
        if (homeMenus.size() == 0) {
            // The defaults get positions 3, 2 and 1, so the first row has the highest number, the
            // same scheme confirm writes; they are stored only if the user confirms.
            homeMenus.add(new HomeMenu(getString(R.string.absorbed), "ic_function_absorbed", true, 3, "AbsorbedFragment", FunctionFragment.class.getSimpleName()));
            homeMenus.add(new HomeMenu(getString(R.string.habit), "ic_function_habit", true, 2, "HabitFragment", FunctionFragment.class.getSimpleName()));
            homeMenus.add(new HomeMenu(getString(R.string.replay), "ic_function_statistics", true, 1, "ReplayFragment", FunctionFragment.class.getSimpleName()));
        }
        adapter.setNewInstance(homeMenus);
        dataList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder sourceHolder, RecyclerView.ViewHolder targetHolder) {
                // These are the layout positions of the row being dragged and of the row it is
                // over.
                int fromPosition = sourceHolder.getLayoutPosition();
                int toPosition = targetHolder.getLayoutPosition();
                List<HomeMenu> data = adapter.getData();
                // The item is moved in the backing list before the adapter is told about the move,
                // so the data and the rows stay in the same order during a drag.
                if (fromPosition < toPosition) {
                    // For [A, B, C, D], moving row 1 to row 3 rotates [B, C, D] left to [C, D, B],
                    // which gives [A, C, D, B].
                    Collections.rotate(data.subList(fromPosition, toPosition + 1), -1);
                } else {
                    // Moving row 3 to row 1 rotates [B, C, D] right to [D, B, C], which gives [A,
                    // D, B, C].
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
    public FunctionMenuDialog setCallback(FunctionMenuConfirmListener listener) {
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
        int size = 0;
        // Counts the entries flagged as visible in the current list order.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isShow()) {
                size++;
            }
        }
        // At least one menu has to stay visible
        if (size == 0) {
            // The dialog stays open, so the user can change the selection and confirm again.
            ToastUtils.showShort(R.string.function_one_tip);
        } else {
            for (int i = 0; i < data.size(); i++) {
                HomeMenu homeMenu = data.get(i);
                // Positions run from data.size() down to 1: with three entries the top row gets 3
                // and the last row gets 1.
                homeMenu.setPosition(data.size() - i);
                // Each entry is saved on its own, including any defaults created in initList.
                HomeMenuAction.saveHomeMenu(homeMenu);
            }
            // The event is posted only after every entry is saved, so a receiver that reads the
            // stored entries sees the new positions.
            org.greenrobot.eventbus.EventBus.getDefault().post(new FunctionMenuChangedEvent());
            dismissDialog();
        }
    }

    private void dismissDialog() {
        dismiss();
    }

    public interface FunctionMenuConfirmListener {
        void onConfirm();
    }
}
