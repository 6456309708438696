/*
 * Offers share, rename and delete actions for one file attachment in a popup shown just below an
 * anchor view. The popup is built for a single BaseFileContent and its position in the
 * FileContentProvider's list, and uses the top activity as context, so it must be created while an
 * AppCompatActivity is in front. Rename updates the content's local path and refreshes that list
 * row. Delete removes the local file and, when a remote path is set, the remote copy through
 * OssFileManager, then tells the DeleteListener. Share, rename and delete each close the popup
 * when done.
 */
package com.welrovel.todolist.popup.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.file.FileContentProvider;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.entity.content.adapter.BaseFileContent;
import com.welrovel.todolist.manager.OssFileManager;

import java.io.File;

public class FileEditPopup {

    private Context context;

    private ViewGroup contentView;

    private PopupWindow popupWindow;

    private FileContentProvider adapter;

    /**
     * Index of this file's row in the adapter, used only to refresh that row after a rename.
     */
    private int position;

    private BaseFileContent fileContent;

    private DeleteListener listener;

    public FileEditPopup(BaseFileContent fileContent, FileContentProvider adapter, int position) {
        // The topmost activity is captured once here; rename later casts it to AppCompatActivity
        // to show its dialog.
        this.context = ActivityUtils.getTopActivity();
        this.adapter = adapter;
        this.position = position;
        this.fileContent = fileContent;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_file_edit, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // 设置不能获取焦点
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 外部区域可触摸
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @OnClick(R.id.share)
    void share() {
        // Sharing needs both a non-null path and an existing file; otherwise only a toast is
        // shown.
        if (fileContent.getLocalPath() != null && new File(fileContent.getLocalPath()).exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The file is sent as a URI from file2Uri with a wildcard type, so any app that
            // accepts a stream can appear in the chooser.
            intent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(new File(fileContent.getLocalPath())));
            intent.setType("*/*");
            ActivityUtils.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
        } else {
            ToastUtils.showShort(R.string.file_not_exist);
        }
        dismiss();
    }

    @OnClick(R.id.rename)
    void rename() {
        if (fileContent.getLocalPath() != null && new File(fileContent.getLocalPath()).exists()) {
            // The dialog is prefilled with the current name without its extension. The popup is
            // dismissed right after the dialog is shown, and the confirm callback runs later.
            CommonEditDialog.newInstance(context.getString(R.string.rename),
                    FileUtils.getFileNameNoExtension(fileContent.getLocalPath()),
                    context.getString(R.string.rename_hint),
                    1)
                    .setListener(new CommonEditDialog.OnEditListener() {
                        @Override
                        public void onConfirm(String text) {
                            if (TextUtils.isEmpty(text)) {
                                ToastUtils.showShort(R.string.rename_hint);
                                return;
                            }
                            // The original extension is always kept: for a path ending in
                            // report.pdf and the input final, newName is final.pdf.
                            String newName = text + "." + FileUtils.getFileExtension(fileContent.getLocalPath());
                            // On failure the stored path is left unchanged and only a toast is
                            // shown.
                            if (FileUtils.rename(fileContent.getLocalPath(), newName)) {
                                // the file keeps its directory, only its name changes
                                fileContent.setLocalPath(new File(new File(fileContent.getLocalPath()).getParent(), newName).getPath());
                                adapter.getAdapter().notifyItemChanged(position);
                            } else {
                                ToastUtils.showShort(R.string.rename_file_failed);
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "edit_name");
        } else {
            ToastUtils.showShort(R.string.file_not_exist);
        }
        dismiss();
    }

    @OnClick(R.id.save_to_local)
    void saveLocal() {

    }

    @OnClick(R.id.delete)
    void delete() {
        if (fileContent.getLocalPath() != null && new File(fileContent.getLocalPath()).exists()) {
            // A missing local file is skipped, and the remote deletion and the listener call still
            // run.
            FileUtils.delete(fileContent.getLocalPath());
        }
        if (!TextUtils.isEmpty(fileContent.getRemotePath())) {
            // 删除云端文件
            OssFileManager.getInstance().deleteFile(fileContent.getRemotePath());
        }
        // The listener is notified whether or not any file was actually removed.
        if (listener != null) {
            listener.onDeleted();
        }
        dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public void show(View view) {
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0, 0);
        // Zero offsets place the popup directly below the anchor's bottom-left corner.
        popupWindow.showAsDropDown(view, 0, 0);
    }

    public interface DeleteListener {
        void onDeleted();
    }
}
