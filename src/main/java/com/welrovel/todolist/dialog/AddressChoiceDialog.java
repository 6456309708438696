package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.map.PositionSettingActivity;
import com.welrovel.todolist.adapter.location.TaskAddressAdapter;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.entity.TaskAddress;

import java.util.ArrayList;

/**
 * 地址选择弹窗：列出已保存的地址，点击即选定；"不设置地址"回调 null，调用方据此清除任务地址。
 */
public class AddressChoiceDialog extends BaseChoiceDialog {

    @BindView(R.id.address_list)
    RecyclerView addressList;
    @BindView(R.id.empty_tip)
    TextView emptyTip;

    private TaskAddressAdapter adapter;

    private AddressChoiceListener listener;

    /**
     * Takes no arguments. The listener can only be given through setListener.
     */
    public static AddressChoiceDialog newInstance() {
        return new AddressChoiceDialog();
    }

    /**
     * The listener lives only in the field, so a dialog recreated by the system has none and
     * just closes on a choice.
     */
    public AddressChoiceDialog setListener(AddressChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The adapter starts empty and loadItems fills it on resume, after the view exists.
     */
    private void initList() {
        addressList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskAddressAdapter(new ArrayList<>());
        addressList.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onAddressClick);
    }

    /**
     * Reloaded on every resume, so an address added in the setting screen is listed on return.
     */
    @Override
    protected void loadItems() {
        showItems(adapter, TaskAddressSync.loadAddresses(), emptyTip);
    }

    private void onAddressClick(BaseQuickAdapter adapter, View view, int position) {
        TaskAddress address = (TaskAddress) adapter.getData().get(position);
        // The dialog closes before the listener runs, so a listener that opens another dialog is
        // not shown under this one.
        dismissIfShowing();
        // With no listener, a choice only closes the dialog.
        if (listener != null) {
            listener.onAddressChosen(address);
        }
    }

    /**
     * 不设置地址：以 null 回调
     */
    @OnClick(R.id.no_address)
    void noAddress() {
        // Closing before the callback, as in onAddressClick, keeps any dialog the listener opens
        // from showing under this one.
        dismissIfShowing();
        if (listener != null) {
            listener.onAddressChosen(null);
        }
    }

    /**
     * 新增地址：打开地址设置页，返回后列表在 onResume 中刷新
     */
    @OnClick(R.id.add_address)
    void addAddress() {
        // This dialog stays open under the setting screen, and the list reloads when it resumes.
        ActivityUtils.startActivity(PositionSettingActivity.class);
    }

    @OnClick(R.id.btn_close)
    void close() {
        dismissIfShowing();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_address_choice, container, false);
        // Binding must come before initList, which uses addressList.
        ButterKnife.bind(this, view);
        initList();
        return view;
    }

    public interface AddressChoiceListener {
        /**
         * @param address 所选地址；选"不设置地址"时为 null
         */
        void onAddressChosen(TaskAddress address);
    }
}
