/*
 * Shows backup files as selectable rows, each with a date, a name and a readable size, and keeps
 * the chosen files in selectedFiles. Checking a row's radio button, directly or by tapping its
 * click area, runs onItemChecked. That method adds or removes the file and tells the listener
 * whether every row is now selected. Tapping the wider row area reports the file itself through
 * onFileClicked. setData replaces the selection and redraws, so each bound row shows whether its
 * file is in it.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.BackupFile;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BackupFileEditAdapter extends BaseQuickAdapter<BackupFile, BaseViewHolder> {

    /**
     * Returned as is by getSelectedTags's counterpart getSelectedFiles, so callers see later
     * changes; membership is tested with the list's contains.
     */
    private List<BackupFile> selectedFiles = new ArrayList<>();

    private BackupSelectListener onSelectListener;

    public interface BackupSelectListener {

        void onAllSelectChanged(boolean isAllSelected);

        void onFileClicked(BackupFile backupFile);
    }

    public BackupFileEditAdapter(List<BackupFile> data) {
        super(R.layout.item_backup_file_edit, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull BackupFile backupFile) {
        holder.setText(R.id.time, backupFile.getDateStr());
        holder.setText(R.id.name, backupFile.getName());
        holder.setText(R.id.size, Formatter.formatFileSize(getContext(), backupFile.getSize()));
        // Night mode tints the radio with the black skin color and day mode with the primary
        // color. The old checked listener is then detached before the checked state is restored,
        // so binding a recycled row does not run onItemChecked and change the selection for a file
        // the user never touched.
        if (MyApplication.getInstance().isNightMode()) {
            ((RadioButton) holder.findView(R.id.radio_button)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.black)));
        } else {
            ((RadioButton) holder.findView(R.id.radio_button)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)));
        }
        ((RadioButton) holder.findView(R.id.radio_button)).setOnCheckedChangeListener(null);
        ((RadioButton) holder.findView(R.id.radio_button)).setChecked(selectedFiles.contains(backupFile));
        ((RadioButton) holder.findView(R.id.radio_button)).setOnCheckedChangeListener((buttonView, isChecked) -> onItemChecked(backupFile, buttonView, isChecked));
        // Tapping the click area flips the radio, which fires the checked listener attached just
        // above and so updates the selection.
        holder.findView(R.id.click_layout).setOnClickListener(v -> toggleRadio(holder, v));
        holder.findView(R.id.total_layout).setOnClickListener(v -> onItemClick(backupFile, v));
    }

    private static void toggleRadio(BaseViewHolder holder, View v) {
        ((RadioButton) holder.findView(R.id.radio_button)).setChecked(!((RadioButton) holder.findView(R.id.radio_button)).isChecked());
    }

    private void onItemClick(BackupFile backupFile, View v) {
        if (onSelectListener != null) {
            onSelectListener.onFileClicked(backupFile);
        }
    }

    /**
     * Runs for direct taps on the radio and for toggles from the click area alike.
     */
    private void onItemChecked(BackupFile itemData, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedFiles.add(itemData);
        } else {
            selectedFiles.remove(itemData);
        }
        if (onSelectListener != null) {
            // Reports true only when the selected count equals the item count; for example, 3 rows
            // with 3 selected gives true, and unchecking one gives false.
            onSelectListener.onAllSelectChanged(getItemCount() == selectedFiles.size());
        }
    }

    public List<BackupFile> getSelectedFiles() {
        return selectedFiles;
    }

    public void setOnSelectListener(BackupSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<BackupFile> data) {
        // Copies the given list into the selection, not into the displayed rows, so each listed
        // file shows checked after the redraw.
        selectedFiles = new ArrayList<>(data);
        notifyDataSetChanged();
    }
}
