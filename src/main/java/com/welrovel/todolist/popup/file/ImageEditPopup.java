/*
 * Offers share and delete for one image block, reading and changing the image list of the
 * ImageContent given at construction. share turns the images that still exist on disk into URIs
 * and hands them to the system chooser. delete removes each image's files, empties the list in
 * place and then notifies the ChangeListener. Either action closes the window when it is done.
 */
package com.welrovel.todolist.popup.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.content.ImageInfo;
import com.welrovel.todolist.entity.content.adapter.ImageContent;
import com.welrovel.todolist.manager.OssFileManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Action menu of an image block in the content editor: share its images or delete the block's
 * images. After a change the listener runs, and the caller removes the block when no image is
 * left.
 */
public class ImageEditPopup {

    private Context context;

    private ViewGroup contentView;

    private PopupWindow popupWindow;

    /**
     * delete changes the block's image list in place, so the caller sees it empty through its own
     * reference.
     */
    private ImageContent imageContent;

    private ChangeListener changeListener;

    public ImageEditPopup(Context context, ImageContent imageContent) {
        this.context = context;
        this.imageContent = imageContent;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_image_edit, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the editor keeps focus and input while the window is up; the
        // transparent background still lets outside taps close it.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAt(View view) {
        dismiss();
        // Measures with size 0 and mode UNSPECIFIED, letting the content take its natural size
        // before the window is placed.
        contentView.measure(0, 0);
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Shares the images that exist locally; images held only in the cloud are left out, and with
     * none local a not-found tip is shown instead.
     */
    @OnClick(R.id.share)
    void share() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ImageInfo imageInfo : imageContent.getImageInfoList()) {
            // The null check comes first because new File(null) throws; images that have only a
            // remote path are skipped here.
            if (imageInfo.getLocalPath() != null && new File(imageInfo.getLocalPath()).exists()) {
                uris.add(UriUtils.file2Uri(new File(imageInfo.getLocalPath())));
            }
        }
        if (uris.isEmpty()) {
            ToastUtils.showShort(R.string.file_not_exist);
        } else {
            Intent intent = new Intent();
            // One file uses ACTION_SEND with a single stream extra, two or more use
            // ACTION_SEND_MULTIPLE with the list; three local images give one SEND_MULTIPLE intent
            // carrying three URIs.
            if (uris.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            intent.setType("image/*");
            // Lets the app chosen in the chooser open the shared URIs for reading.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ActivityUtils.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
        }
        dismiss();
    }

    /**
     * Removes every image of the block, the local copy and the cloud copy of each where they exist,
     * then reports the change with an empty list.
     */
    @OnClick(R.id.delete)
    void delete() {
        for (ImageInfo imageInfo : imageContent.getImageInfoList()) {
            if (imageInfo.getLocalPath() != null && new File(imageInfo.getLocalPath()).exists()) {
                FileUtils.delete(imageInfo.getLocalPath());
            }
            if (!TextUtils.isEmpty(imageInfo.getRemotePath())) {
                OssFileManager.getInstance().deleteFile(imageInfo.getRemotePath());
            }
        }
        // Cleared after the loop, since removing entries inside the for-each would throw
        // ConcurrentModificationException.
        imageContent.getImageInfoList().clear();
        if (changeListener != null) {
            // With no listener set the list is still emptied, just without a report.
            changeListener.onChanged();
        }
        dismiss();
    }

    /**
     * Called only from delete, after the list has been emptied.
     */
    public interface ChangeListener {
        void onChanged();
    }
}
