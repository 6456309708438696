/*
 * Binds each backup file entry to one row of the backup list layout, showing its date string, its
 * name and a readable size.
 */
package com.welrovel.todolist.adapter;

import android.text.format.Formatter;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.BackupFile;

import java.util.List;

public class BackupFileAdapter extends BaseQuickAdapter<BackupFile, BaseViewHolder> {

    public BackupFileAdapter(List<BackupFile> data) {
        super(R.layout.item_backup_file, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull BackupFile backupFile) {
        baseViewHolder.setText(R.id.time, backupFile.getDateStr());
        baseViewHolder.setText(R.id.name, backupFile.getName());
        // The byte count is formatted with the platform file-size formatter and the adapter's
        // context, so a size such as 2048 bytes shows in a short unit rather than raw bytes.
        baseViewHolder.setText(R.id.size, Formatter.formatFileSize(getContext(), backupFile.getSize()));
    }
}
