/*
 * Shows habit units as a single-choice list with a check icon on selectedUnit, and units marked
 * isSelf also get a delete button. Tapping a row makes it the selection and reports it to the
 * listener. Deleting a unit removes it from the database and the list, selects the first remaining
 * unit and reports that one. setSelectedUnit supplies the first selection that onUnitClick
 * compares against.
 */
package com.welrovel.todolist.adapter.habit;

import android.annotation.SuppressLint;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.HabitUnitAction;
import com.welrovel.todolist.database.entity.HabitUnit;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HabitUnitAdapter extends BaseQuickAdapter<HabitUnit, BaseViewHolder> {

    /**
     * Matched against rows with HabitUnit.equals, so which row is checked depends on that
     * equality.
     */
    public HabitUnit selectedUnit;
    private OnUnitSelectedListener listener;


    public HabitUnitAdapter(List<HabitUnit> data) {
        super(R.layout.item_habit_unit, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull HabitUnit item) {
        // item.equals(selectedUnit) is false while selectedUnit is null, so no row is checked
        // until one is set.
        if (item.equals(selectedUnit)) {
            helper.setImageResource(R.id.check_box, R.mipmap.ic_check);
        } else {
            helper.setImageResource(R.id.check_box, R.mipmap.ic_not_check);
        }
        helper.setText(R.id.content, item.getUnit());

        if (item.isSelf()) {
            helper.setVisible(R.id.btn_clear, true);
        } else {
            // Built-in units hide the button with GONE so it takes no layout space.
            helper.setGone(R.id.btn_clear, true);
        }

        helper.findView(R.id.total_layout).setOnClickListener(view -> onUnitClick(item, view));
        helper.findView(R.id.btn_clear).setOnClickListener(v -> onUnitClearClick(item, v));
    }

    public HabitUnit getSelectedUnit() {
        return selectedUnit;
    }

    private void onUnitClick(HabitUnit habitUnit, View view) {
        // Tapping the current unit skips the refresh but still notifies the listener.
        if (!selectedUnit.equals(habitUnit)) {
            selectedUnit = habitUnit;
            notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onUnitSelected(habitUnit);
        }
    }

    private void onUnitClearClick(HabitUnit habitUnit, View view) {
        // 删除单位
        HabitUnitAction.deleteHabitUnit(habitUnit);
        // Removes the item from the adapter's data and view after it is deleted from storage.
        remove(habitUnit);
        // 重置选中第一个
        selectedUnit = getData().get(0);
        notifyDataSetChanged();

        // The listener receives the newly selected first unit.
        if (listener != null) {
            listener.onUnitSelected(selectedUnit);
        }
    }

    /**
     * 单位选择回调
     */
    public interface OnUnitSelectedListener {
        void onUnitSelected(HabitUnit habitUnit);
    }

    public void setOnUnitSelectedListener(OnUnitSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedUnit(HabitUnit selectedUnit) {
        this.selectedUnit = selectedUnit;
    }
}
