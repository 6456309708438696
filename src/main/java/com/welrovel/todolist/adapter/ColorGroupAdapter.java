/*
 * Lists colour groups, each row holding a nested ten-column grid of its colours plus a check mark,
 * an add button and a "more" menu. Adding a colour, renaming, deleting a group and long-press
 * deleting a colour each go through a dialog listener class. Those listeners change the
 * ColorGroup, persist it with ColorGroupHelper, and refresh the row at its holder's layout
 * position. Tapping the check selects the group for calendar colour mode 4, clears the calendar
 * caches and posts a CalendarUpdateEvent. Dialogs are shown on the context's support fragment
 * manager, so the adapter's context has to be an AppCompatActivity.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ColorGroupHelper;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.ColorGroup;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.fragment.calendar.CalendarFragment;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.popup.ColorGroupPopup;
import event.CalendarUpdateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ColorGroupAdapter extends BaseQuickAdapter<ColorGroup, BaseViewHolder> {

    public ColorGroupAdapter(List<ColorGroup> data) {
        super(R.layout.item_color_group, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull ColorGroup colorGroup) {
        holder.setText(R.id.title, colorGroup.getName());
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.color_list);
        // A new layout manager and ColorAdapter are built on every bind, so a notifyItemChanged
        // after an edit rebuilds the grid from the group's current colour list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 10));
        ColorAdapter colorAdapter = new ColorAdapter(colorGroup.getColorList());
        recyclerView.setAdapter(colorAdapter);
        // The check shows only when colour mode is 4 and the stored group id equals this group's
        // id; in any other mode every row is unchecked.
        if (TaskConfigAction.getCalendarTaskColor() == 4 && TaskConfigAction.getCalendarGroupColor() == colorGroup.getId()) {
            holder.setImageResource(R.id.check, R.mipmap.ic_check);
        } else {
            holder.setImageResource(R.id.check, R.mipmap.ic_not_check);
        }
        // 删除颜色
        colorAdapter.setOnItemLongClickListener((adapter, view, position) -> showDeleteColorDialog(colorAdapter, colorGroup, adapter, view, position));
        // 添加颜色
        holder.findView(R.id.add).setOnClickListener(view -> {
            showColorPicker(colorGroup, holder, view);
        });
        // 编辑颜色组
        holder.findView(R.id.more).setOnClickListener(view -> {
            showGroupPopup(colorGroup, holder, view);
        });
        holder.findView(R.id.check).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View view) {
                // A group with no colours cannot be selected, so mode 4 is only set for a group
                // that has at least one colour.
                if (colorGroup.getColorList() != null && !colorGroup.getColorList().isEmpty()) {
                    ColorGroupHelper.currentColorGroup = null;
                    TaskConfigAction.setCalendarTaskColor(4);
                    TaskConfigAction.setCalendarGroupColor((int) colorGroup.getId());
                    // The whole list is rebound rather than this row alone, because the row that
                    // was checked before must lose its check mark.
                    notifyDataSetChanged();
                    // The in-memory caches, the disk cache and the per-day counts are cleared
                    // before the event is posted, so subscribers do not redraw from data coloured
                    // by the old setting.
                    CalendarManager.clearAllCaches();
                    com.blankj.utilcode.util.CacheDiskStaticUtils.clear();
                    CalendarFragment.eventCountByDay.clear();
                    EventBus.getDefault().post(new CalendarUpdateEvent());
                }
            }
        });
    }

    /**
     * Picker callback for the row's add button; it keeps the group and holder so that the right
     * row is refreshed after saving.
     */
    class ColorGroupColorPickerListener implements ColorPickerDialogListener {
        private final ColorGroup group;
        private final BaseViewHolder holder;

        public ColorGroupColorPickerListener(ColorGroup group, BaseViewHolder holder) {
            this.group = group;
            this.holder = holder;
        }

        @Override
        public void onColorSelected(int dialogId, int color) {
            // The colour is added to the in-memory group, then saved, then the row is rebound,
            // which rebuilds the nested ColorAdapter with the new colour.
            group.addColor(color);
            ColorGroupHelper.saveColorGroup(group);
            notifyItemChanged(holder.getLayoutPosition());
        }

        @Override
        public void onDialogDismissed(int dialogId) {

        }
    }

    /**
     * Handles the "more" menu actions for one group; the nested listener classes use its group and
     * holder.
     */
    class ColorGroupPopupListener implements ColorGroupPopup.OnGroupActionListener {
        private final ColorGroup group;
        private final BaseViewHolder holder;

        public ColorGroupPopupListener(ColorGroup group, BaseViewHolder holder) {
            this.group = group;
            this.holder = holder;
        }

        @Override
        public void onAddColor() {
            ColorPickerDialog dialog = ColorPickerDialog.newBuilder().create();
            dialog.setColorPickerDialogListener(new AddColorPickerListener());
            dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "colorPicker");
        }

        @Override
        public void onRenameGroup() {
            CommonEditDialog.newInstance(getContext().getString(R.string.rename), "", "", 1)
                    .setListener(new RenameGroupListener())
                    .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "edit_name");
        }

        @Override
        public void onDeleteGroup() {
            CommonTipDialog.newInstanceWithCancel(getContext().getString(R.string.delete_color_group_tip), getContext().getString(R.string.confirm), getContext().getString(R.string.cancel))
                    .setListener(new DeleteGroupListener())
                    .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "tip");
        }

        class RenameGroupListener implements CommonEditDialog.OnEditListener {

            @Override
            public void onConfirm(String text) {
                // Empty input is ignored, so a group's name cannot be renamed to nothing.
                if (!TextUtils.isEmpty(text)) {
                    group.setName(text);
                    ColorGroupHelper.saveColorGroup(group);
                    notifyItemChanged(holder.getLayoutPosition());
                }
            }

            @Override
            public void cancel() {

            }
        }

        class DeleteGroupListener implements CommonTipDialog.ConfirmListener {

            @Override
            public void onConfirm() {
                // The group is deleted from storage first and then removed from this adapter's
                // data, which drops its row.
                ColorGroupHelper.deleteColorGroup(group);
                remove(group);
            }

            @Override
            public void cancel() {

            }
        }

        /**
         * Does the same as ColorGroupColorPickerListener, for the add action reached from the
         * popup menu.
         */
        class AddColorPickerListener implements ColorPickerDialogListener {

            @Override
            public void onColorSelected(int dialogId, int color) {
                group.addColor(color);
                ColorGroupHelper.saveColorGroup(group);
                notifyItemChanged(holder.getLayoutPosition());
            }

            @Override
            public void onDialogDismissed(int dialogId) {

            }
        }
    }

    private void showGroupPopup(ColorGroup colorGroup, BaseViewHolder holder, View view) {
        ColorGroupPopup colorGroupPopup = new ColorGroupPopup(getContext());
        colorGroupPopup.setOnGroupActionListener(new ColorGroupPopupListener(colorGroup, holder));
        // The popup is anchored on the holder's "more" view; the passed view is not used.
        colorGroupPopup.show(holder.findView(R.id.more));
    }

    private void showColorPicker(ColorGroup colorGroup, BaseViewHolder holder, View view) {
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder().create();
        colorPickerDialog.setColorPickerDialogListener(new ColorGroupColorPickerListener(colorGroup, holder));
        colorPickerDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "colorPicker");
    }

    /**
     * Confirm handler for deleting one colour; the position is the one captured at the time of the
     * long press.
     */
    class ColorGroupDeleteListener implements CommonTipDialog.ConfirmListener {
        private final ColorAdapter colorAdapter;
        private final int position;
        private final ColorGroup colorGroup;

        public ColorGroupDeleteListener(ColorAdapter colorAdapter, int position, ColorGroup colorGroup) {
            this.colorAdapter = colorAdapter;
            this.position = position;
            this.colorGroup = colorGroup;
        }

        @Override
        public void onConfirm() {
            // The colour is removed from the nested adapter at that position before the group is
            // saved.
            colorAdapter.removeAt(position);
            ColorGroupHelper.saveColorGroup(colorGroup);
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Returns true so the long press counts as handled; the colour is only removed if the dialog
     * is confirmed.
     */
    private boolean showDeleteColorDialog(ColorAdapter colorAdapter, ColorGroup colorGroup, BaseQuickAdapter adapter, View view, int position) {
        CommonTipDialog.newInstanceWithCancel(getContext().getString(R.string.delete_color_tip), getContext().getString(R.string.confirm), getContext().getString(R.string.cancel))
                .setListener(new ColorGroupDeleteListener(colorAdapter, position, colorGroup))
                .show(((AppCompatActivity)getContext()).getSupportFragmentManager(), "tip");
        return true;
    }
}
