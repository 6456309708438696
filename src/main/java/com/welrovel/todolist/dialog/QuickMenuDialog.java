/*
 * Lets the user pick five quick menus and set their order. setupViews loads every QuickMenu from
 * QuickMenuAction into a five-column grid. It also builds a row of five QuickMenuSet slots from
 * the menus already marked as chosen, sorted by stored position. Checking or unchecking a menu in
 * the grid reaches syncChoiceSlot, which fills or clears one slot in place; dragging a slot
 * reorders the slot list. Confirm needs at least five selected menus; it saves every menu, writes
 * positions 5 down to 1 across the slots in display order, and posts a QuickMenuSavedEvent before
 * dismissing.
 */
package com.welrovel.todolist.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.QuickMenuChoiceAdapter;
import com.welrovel.todolist.adapter.QuickMenuSetAdapter;
import com.welrovel.todolist.database.action.QuickMenuAction;
import com.welrovel.todolist.database.entity.QuickMenu;
import com.welrovel.todolist.entity.QuickMenuSet;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import event.QuickMenuSavedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuickMenuDialog extends DialogFragment {

    @BindView(R.id.data_list)
    SwipeRecyclerView dataList;
    @BindView(R.id.choice_list)
    SwipeRecyclerView choiceList;

    /**
     * Grid of all menus; its selected list is what confirm counts.
     */
    private QuickMenuChoiceAdapter menuAdapter;

    /**
     * Five-slot row; the order of its data is the order confirm turns into positions.
     */
    private QuickMenuSetAdapter choiceAdapter;

    private QuickMenuListener  listener;


    public static QuickMenuDialog newInstance() {
        return new QuickMenuDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_quick_menu, container, false);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    /**
     * 初始化列表
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setupViews() {
        List<QuickMenuSet> selectMenuSets = new ArrayList<>();

        dataList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        menuAdapter = new QuickMenuChoiceAdapter(new ArrayList<>());
        dataList.setAdapter(menuAdapter);
        List<QuickMenu> allMenus = QuickMenuAction.getAllQuickMenus();
        List<QuickMenu> selectMenus = new ArrayList<>();
        for (QuickMenu quickMenu : allMenus) {
            if (quickMenu.isChoice()) {
                selectMenus.add(quickMenu);
            }
        }
        // Sorts the highest position first, matching confirm, which gives the leftmost slot
        // position 5.
        selectMenus.sort(QuickMenuDialog::compareByPosition);
        menuAdapter.setSelectedMenus(selectMenus);
        menuAdapter.setNewInstance(allMenus);
        // The lambda captures selectMenuSets while it is still empty; the list is filled below in
        // this same call, before any tap can reach the listener.
        menuAdapter.setListener(menu -> syncChoiceSlot(selectMenuSets, menu));

        choiceList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        choiceAdapter = new QuickMenuSetAdapter(new ArrayList<>());
        choiceList.setAdapter(choiceAdapter);
        choiceList.setLongPressDragEnabled(true);
        // Always makes exactly five slots: with three chosen menus A, B and C the slots are A, B,
        // C, empty, empty, and chosen menus past the fifth get no slot.
        for (int i = 0; i < 5; i++) {
            if (i < selectMenus.size()) {
                selectMenuSets.add(new QuickMenuSet(selectMenus.get(i)));
            } else {
                selectMenuSets.add(new QuickMenuSet(null));
            }
        }
        choiceAdapter.setNewInstance(selectMenuSets);
        choiceList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int fromPosition = source.getLayoutPosition();
                int toPosition = target.getLayoutPosition();
                // Moves the item in the backing list before notifying the adapter, so the data
                // order stays the same as the displayed order.
                if (fromPosition < toPosition) {
                    // Dragging from 0 to 2 over A,B,C,D,E rotates the sublist A,B,C left by one,
                    // giving B,C,A,D,E; the else branch rotates right, so dragging from 2 to 0
                    // gives C,A,B,D,E.
                    Collections.rotate(choiceAdapter.getData().subList(fromPosition, toPosition + 1), -1);
                } else {
                    Collections.rotate(choiceAdapter.getData().subList(toPosition, fromPosition + 1), 1);
                }
                choiceAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder source) {

            }
        });
    }

    private static int compareByPosition(QuickMenu o1, QuickMenu o2) {
        // In effect this returns the sign of o2's position minus o1's: positions 5 and 3 give
        // compare(0, 2) = -1, so the menu at 5 sorts first.
        return Integer.compare(0, o1.getPosition() - o2.getPosition());
    }

    /**
     * 选择状态变化时，维护五个槽位：勾选用户顺序，取消勾选时直接清空对应槽位（不做位移）
     * @param choiceSets 槽位列表
     * @param menu 发生变化的菜单
     */
    private void syncChoiceSlot(List<QuickMenuSet> choiceSets, QuickMenu menu) {
        if (!menu.isChoice()) {
            for (QuickMenuSet quickMenuSet : choiceSets) {
                // Clears only the first slot whose menu equals the unchecked one; if no slot holds
                // it, nothing changes.
                if (quickMenuSet.getQuickMenu() != null && quickMenuSet.getQuickMenu().equals(menu)) {
                    quickMenuSet.setQuickMenu(null);
                    choiceAdapter.notifyItemChanged(choiceAdapter.getItemPosition(quickMenuSet));
                    return;
                }
            }
            return;
        }
        for (QuickMenuSet quickMenuSet : choiceSets) {
            // A slot counts as free when it is empty or its menu is no longer chosen. With slots
            // A, B, empty, C, D, checking E fills the third slot; when all five hold chosen menus,
            // the new one gets no slot.
            if (quickMenuSet.getQuickMenu() == null || !quickMenuSet.getQuickMenu().isChoice()) {
                quickMenuSet.setQuickMenu(menu);
                choiceAdapter.notifyItemChanged(choiceAdapter.getItemPosition(quickMenuSet));
                return;
            }
        }
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        closeDialog();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // With fewer than five chosen menus it shows a tip and keeps the dialog open without
        // saving.
        if (menuAdapter.getSelectedMenus().size() < 5) {
            ToastUtils.showShort(R.string.quick_menu_less_tip);
            return;
        }
        // 保存选择状态
        for (QuickMenu quickMenu : menuAdapter.getData()) {
            quickMenu.save();
        }
        int positionValue = 5;
        // Positions go 5, 4, 3, 2, 1 from left to right, so the compareByPosition sort restores
        // this order the next time the dialog opens.
        for (QuickMenuSet quickMenuSet : choiceAdapter.getData()) {
            quickMenuSet.getQuickMenu().setPosition(positionValue);
            quickMenuSet.getQuickMenu().save();
            positionValue --;
        }
        // Posted only after every save call above has run.
        EventBus.getDefault().post(new QuickMenuSavedEvent());
        closeDialog();
    }

    private void closeDialog() {
        dismiss();
    }

    public QuickMenuDialog setListener(QuickMenuListener listener) {
        this.listener = listener;
        return this;
    }

    public interface QuickMenuListener {

        void onSaved();
    }
}
