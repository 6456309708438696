/*
 * Shows attachment choices in a popup above an anchor view. For image, photo, video, document and
 * any-file choices it launches the matching picker, camera or gallery screen; results return to
 * the host activity's onActivityResult under request code 1 (gallery), 2 (video, document or file)
 * or 3 (camera). The context must be an AppCompatActivity, because the handlers cast it to start
 * activities, request permissions and hide the keyboard. Only audio goes through the AudioListener
 * callback. The audio and photo handlers first check their permission and, when it is missing,
 * request it and leave the popup open.
 */
package com.welrovel.todolist.popup.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.GalleryActivity;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.KeyboardHelper;
import com.welrovel.todolist.utils.LanguageUtils;

public class FileAddPopup {

    private Context context;

    private ViewGroup contentView;

    private PopupWindow popupWindow;

    /**
     * Kept as a field so hideAudio can remove the audio row from the layout.
     */
    @BindView(R.id.add_audio)
    LinearLayout addAudio;

    private AudioListener listener;

    public FileAddPopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_file_add, null);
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

    public void hideAudio() {
        // GONE takes the row out of layout, so the content measured on the next show is shorter.
        addAudio.setVisibility(View.GONE);
    }

    @OnClick(R.id.add_audio)
    public void addAudio() {
        KeyboardHelper.hideKeyboard((Activity) context);
        // Without the permission, the listener is not called and the popup stays open after the
        // request, so the user can tap audio again once permission is granted.
        if (PermissionManager.getInstance().hasAudioPermission()) {
            if (listener != null) {
                listener.onAudioSelected();
            }
            dismiss();
        } else {
            PermissionManager.getInstance().requestAudioPermission((AppCompatActivity) context);
        }
    }

    @OnClick(R.id.add_image)
    public void addImage() {
        KeyboardHelper.hideKeyboard((Activity)context);
        Bundle bundle = new Bundle();
        // Options passed to the gallery screen: cropping on, at most 6 picks, preview on. The
        // result comes back under request code 1.
        bundle.putBoolean("crop", true);
        bundle.putInt("maxChoiceNum", 6);
        bundle.putBoolean("preview", true);
        IntentUtils.startActivityForResultWithBundle((Activity) context, GalleryActivity.class, bundle, 1);
        dismiss();
    }

    @OnClick(R.id.add_photo)
    public void addPhoto() {
        KeyboardHelper.hideKeyboard((Activity) context);
        if (PermissionManager.getInstance().hasCameraPermission()) {
            // The popup is closed before the camera starts. The photo is written to the URI from
            // getCameraOutputUri, and the write-URI grant lets the camera app write there. The
            // result arrives under request code 3.
            dismiss();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, LanguageUtils.getCameraOutputUri(context));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ((Activity) context).startActivityForResult(intent, 3);
        } else {
            PermissionManager.getInstance().requestCameraPermission((AppCompatActivity) context);
        }
    }

    @OnClick(R.id.add_media)
    public void addMedia() {
        KeyboardHelper.hideKeyboard((Activity) context);
        KeyboardUtils.hideSoftInput((AppCompatActivity)context);
        Intent i_file = new Intent(Intent.ACTION_GET_CONTENT);
        i_file.addCategory(Intent.CATEGORY_OPENABLE);
        // Limits the openable-content picker to video. The pick returns under request code 2, the
        // same code the document and any-file pickers use.
        i_file.setType("video/*");
        ((Activity) context).startActivityForResult(i_file, 2);
        dismiss();
    }

    @OnClick(R.id.add_doc)
    public void addDoc() {
        KeyboardHelper.hideKeyboard((Activity) context);
        KeyboardUtils.hideSoftInput((AppCompatActivity) context);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // When EXTRA_MIME_TYPES is used, the base type is the wildcard and the extra narrows the
        // picker to Word, PDF, PowerPoint and Excel types, in both legacy and Open XML formats.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/msword", // doc
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // docx
                "application/pdf", // pdf
                "application/vnd.ms-powerpoint", // ppt
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", // pptx
                "application/vnd.ms-excel", "application/x-excel", // xls
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" // xlsx
        });
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ((Activity) context).startActivityForResult(intent, 2);
        dismiss();
    }

    @OnClick(R.id.add_file)
    public void addFile() {
        KeyboardHelper.hideKeyboard((Activity) context);
        KeyboardUtils.hideSoftInput((AppCompatActivity)context);
        Intent i_file = new Intent(Intent.ACTION_GET_CONTENT);
        i_file.addCategory(Intent.CATEGORY_OPENABLE);
        i_file.setType("*/*");
        ((Activity) context).startActivityForResult(i_file, 2);
        dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(AudioListener listener) {
        this.listener = listener;
    }

    /**
     * Measuring first gives the content's natural height, which is used to lift the popup so its
     * bottom meets the anchor's top.
     */
    public void show(View view) {
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0, 0);
        popupWindow.showAsDropDown(view, 0, -contentView.getMeasuredHeight() - view.getHeight());
    }


    public interface AudioListener {
        void onAudioSelected();
    }
}
