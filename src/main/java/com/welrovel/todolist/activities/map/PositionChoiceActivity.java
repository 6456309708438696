/*
 * Lists saved task addresses so the user can pick one, search them, reorder them by long-press
 * drag and delete them by swipe. onCreate binds the views and wires the list through initList.
 * When no address is stored yet, it asks for location permission and opens
 * PositionSettingActivity. onStart reloads the list through filterAddresses, and every text change
 * reloads it again. Order is stored as a double weight per address: a drag moves rows in the
 * adapter's list, and when the drag goes idle only the moved row gets a new weight derived from
 * its neighbours. Picking a row returns its id as the activity result and as an
 * AddressSelectedEvent, then finishes.
 */
package com.welrovel.todolist.activities.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.adapter.location.TaskAddressAdapter;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.view.MyEditText;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import event.AddressSelectedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class PositionChoiceActivity extends BaseNotFullActivity implements MyEditText.OnTextChangedListener {

    @BindView(R.id.address_list)
    public SwipeRecyclerView addressList;

    @BindView(R.id.btn_clear)
    public ImageView btnClear;

    @BindView(R.id.address_search)
    public MyEditText addressSearch;

    /**
     * Created in initList with an empty list; its data is replaced on every filterAddresses call,
     * and all position lookups below index into that list.
     */
    private TaskAddressAdapter adapter;

    private void openSettingIfEmpty() {
        List<TaskAddress> addresses = TaskAddressSync.loadAddresses();
        // Only a null or empty stored list triggers the redirect; openSettingFromEmpty is passed
        // as the permission callback, so the settings screen is opened by the permission manager
        // rather than directly here.
        if (addresses == null || addresses.size() == 0) {
            // 若还没有保存过地址则跳转至地址设置界面
            PermissionManager.getInstance().requestLocationPermission(this,
                    PositionChoiceActivity::openSettingFromEmpty);
        }
    }

    private void initList() {
        addressList.setLayoutManager(new LinearLayoutManager(this));
        addressList.setLongPressDragEnabled(true);
        addressList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Layout positions are used because the data list is moved in step with the
                // moves shown on screen.
                int fromPosition = srcHolder.getLayoutPosition();
                int toPosition = targetHolder.getLayoutPosition();
                // 交换两个位置的数据
                if (fromPosition < toPosition) {
                    // Dragging down shifts the rows in between up by one and lands the dragged row
                    // at toPosition: for [A,B,C,D] moving 1 to 3, the sublist [B,C,D] rotated by
                    // -1 becomes [C,D,B], giving [A,C,D,B].
                    Collections.rotate(adapter.getData().subList(fromPosition, toPosition + 1), -1);
                } else {
                    // Dragging up is the mirror case: moving 3 to 1 rotates [B,C,D] by 1 into
                    // [D,B,C], giving [A,D,B,C].
                    Collections.rotate(adapter.getData().subList(toPosition, fromPosition + 1), 1);
                }
                // Nothing is saved during the move; the new weight is written once the drag goes
                // idle in saveWeightAfterMove.
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }
        });
        // The adapter starts empty and gets its rows only when filterAddresses runs in onStart.
        addressList.setOnItemStateChangedListener(this::saveWeightAfterMove);
        addressList.setSwipeMenuCreator(this::createSwipeMenu);
        addressList.setOnItemMenuClickListener(this::deleteAddress);
        adapter = new TaskAddressAdapter(new ArrayList<>());
        addressList.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onAddressSelected);
        // Registers this activity so onTextChanged reruns the search on each edit.
        addressSearch.setTextWatcher(this);
    }

    private static void openSettingFromAdd() {
        ActivityUtils.startActivity(PositionSettingActivity.class);
    }

    private static void openSettingFromEmpty() {
        ActivityUtils.startActivity(PositionSettingActivity.class);
    }

    private void saveWeightAfterMove(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Acts only when the drag state returns to idle, taking the row at the holder's final
        // layout position as the one to reweigh.
        if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
            TaskAddress address = adapter.getData().get(viewHolder.getLayoutPosition());
            // Higher weights sit nearer the top, so a row dropped first gets one more than the row
            // now below it: a neighbour of 5 gives 6. With a single row no branch matches and
            // nothing is saved.
            if (viewHolder.getLayoutPosition() == 0 && adapter.getItemCount() > 1) {
                // 首位，权重大于原顶部权重1即可
                address.setPositionWeight(adapter.getData().get(viewHolder.getLayoutPosition() + 1).getPositionWeight() + 1D);
                TaskAddressSync.updateAddress(address);
            } else if (viewHolder.getLayoutPosition() == adapter.getItemCount() - 1 && adapter.getItemCount() > 1) {
                // 末位，权重小于原底部权重1即可
                address.setPositionWeight(adapter.getData().get(viewHolder.getLayoutPosition() - 1).getPositionWeight() - 1D);
                // For the last slot, a row above weighing 2 gives the moved row 1.
                TaskAddressSync.updateAddress(address);
            } else if (adapter.getItemCount() > 2) {
                // 在两个Item之间，权重为这两个Item的权重的平均值
                TaskAddress nextAddress = adapter.getData().get(viewHolder.getLayoutPosition() + 1);
                TaskAddress lastAddress = adapter.getData().get(viewHolder.getLayoutPosition() - 1);
                // A row dropped between rows weighing 6 and 4 gets 5; repeated drops into the same
                // gap keep halving it, so 6 and 5 next gives 5.5.
                address.setPositionWeight((nextAddress.getPositionWeight() + lastAddress.getPositionWeight()) / 2D);
                TaskAddressSync.updateAddress(address);
            }
        }
    }

    private void createSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Every row gets the same single delete item on its right side; viewType is not used.
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setText(R.string.delete);
        // The text colour is resolved through the skin library so it follows the active skin,
        // while the background is given as a plain colour resource ID.
        deleteItem.setTextColor(SkinCompatResources.getColor(this, R.color.white));
        deleteItem.setBackground(R.color.red);
        deleteItem.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT fills the swipe area's width; the height is 100dp converted to pixels.
        deleteItem.setHeight(SizeUtils.dp2px(100));
        rightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
    }


    private void deleteAddress(SwipeMenuBridge menuBridge, int adapterPosition) {
        // The open swipe menu is closed first, then the address is deleted from storage and the
        // same object is removed from the adapter's list.
        menuBridge.closeMenu();
        TaskAddress address = adapter.getData().get(adapterPosition);
        TaskAddressSync.deleteAddress(address);
        adapter.remove(address);
    }


    private void onAddressSelected(BaseQuickAdapter adapter, View view, int position) {
        // The cast is needed because the BaseQuickAdapter parameter is raw; position indexes into
        // the currently filtered data.
        TaskAddress address = (TaskAddress) adapter.getData().get(position);
        Intent intent = new Intent();
        // The id goes out two ways, as the "addressId" result extra for a caller waiting on a
        // result and as an EventBus event for other listeners.
        intent.putExtra("addressId", address.getAddressId());
        setResult(RESULT_OK, intent);
        EventBus.getDefault().post(new AddressSelectedEvent(address.getAddressId()));
        finish();
    }

    private void filterAddresses() {
        List<TaskAddress> addresses = TaskAddressSync.searchAddresses(addressSearch.getText().toString());
        adapter.setNewData(addresses);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_position_choice;
    }

    @OnClick(R.id.right_text)
    void rightText() {
        // Unlike a row selection, the result intent carries no "addressId" extra and the event
        // carries 0L.
        setResult(RESULT_OK, new Intent());
        EventBus.getDefault().post(new AddressSelectedEvent(0L));
        finish();
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @OnClick(R.id.btn_clear)
    void btnClear() {
        addressSearch.setText("");
    }

    @OnClick(R.id.add_address)
    void addAddress() {
        // Uses the same permission path as the empty-list redirect, with openSettingFromAdd as the
        // callback.
        PermissionManager.getInstance().requestLocationPermission(this, PositionChoiceActivity::openSettingFromAdd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initList, which uses addressList and addressSearch.
        ButterKnife.bind(this);
        // 初始化列表
        initList();
        // 没有地址时打开地址设置
        openSettingIfEmpty();
    }

    @Override
    protected void onStart() {
        // Reloading here rather than in onCreate also picks up changes made while another screen,
        // such as PositionSettingActivity, was in front.
        super.onStart();
        // 过滤地址
        filterAddresses();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is shown only while the field holds text; the search runs on every
        // change, including a change to empty.
        if (TextUtils.isEmpty(s.toString())) {
            btnClear.setVisibility(View.GONE);
        } else {
            btnClear.setVisibility(View.VISIBLE);
        }
        filterAddresses();
    }
}
