/*
 * Lists the addresses saved on a task, and gives each row a more button that opens an edit popup.
 * The popup reports back through an inner callback that holds this adapter and the row's holder.
 * The callback then removes that row or redraws it, found by its current layout position.
 */
package com.welrovel.todolist.adapter.location;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.popup.AddressEditPopup;

import java.util.List;

public class TaskAddressAdapter extends BaseQuickAdapter<TaskAddress, BaseViewHolder> {
    public TaskAddressAdapter(List<TaskAddress> data) {
        super(R.layout.item_task_address, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull TaskAddress item) {
        holder.setText(R.id.poi_address, item.getPoiAddress());
        holder.setText(R.id.total_address, item.getTotalAddress());

        // The listener is attached again on every bind, so a recycled row's button always acts on
        // the item last bound to it.
        holder.findView(R.id.ic_more).setOnClickListener(view -> {
            showMoreMenu(holder, item, view);
        });
    }

    private void showMoreMenu(BaseViewHolder holder, TaskAddress address, View anchor) {
        // A new popup is built on each tap, and the more button of the holder is its anchor.
        AddressEditPopup editPopup = new AddressEditPopup(getContext());
        editPopup.setListener(new AddressEditListenerAdapter(this, holder));
        editPopup.showAt(address, holder.findView(R.id.ic_more));
    }

    /**
     * Keeps the adapter and holder, not a position, so the position is looked up only when the
     * popup calls back.
     */
    class AddressEditListenerAdapter implements AddressEditPopup.EditCallback {

        final TaskAddressAdapter adapter;
        final BaseViewHolder holder;
        AddressEditListenerAdapter(TaskAddressAdapter adapter, BaseViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onDeleted() {
            // The layout position is read at callback time, so the delete hits the row where the
            // item is now, even if earlier rows moved after the popup opened.
            adapter.removeAt(holder.getLayoutPosition());
        }

        @Override
        public void edit() {
            // Only rebinds this row, so convert reads the address getters again; no list entry is
            // replaced here.
            adapter.notifyItemChanged(holder.getLayoutPosition());
        }
    }

}
