/*
 * Shows a popup of attachment choices above an anchor view and passes the chosen kind to an
 * ActionListener without acting on it itself. The image, photo, audio, media and file handlers
 * each call the matching listener method when a listener is set, then close the popup. show
 * measures the content and reopens the popup if it is already visible.
 */
package com.welrovel.todolist.popup.file;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrovel.todolist.R;

public class FastFileAddPopup {

    private Context context;

    private ViewGroup contentView;

    private PopupWindow popupWindow;

    private ActionListener listener;

    public FastFileAddPopup(Context context) {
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
        // The transparent background plus outside-touchable lets a touch outside the popup dismiss
        // it; on older platform versions that dismissal only works when a background drawable is
        // present.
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

    @OnClick(R.id.add_image)
    public void addImage() {
        // With no listener registered, the tap only closes the popup.
        if (listener != null) {
            listener.onImageSelected();
        }
        dismiss();
    }

    @OnClick(R.id.add_photo)
    public void addPhoto() {
        if (listener != null) {
            listener.onPhotoSelected();
        }
        dismiss();
    }

    @OnClick(R.id.add_audio)
    public void addAudio() {
        if (listener != null) {
            listener.onAudioSelected();
        }
        dismiss();
    }

    @OnClick(R.id.add_media)
    public void addMedia() {
        if (listener != null) {
            listener.onMediaSelected();
        }
        dismiss();
    }

    @OnClick(R.id.add_doc)
    public void addDoc() {

    }

    @OnClick(R.id.add_file)
    public void addFile() {
        if (listener != null) {
            listener.onFileSelected();
        }
        dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void show(View view) {
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0, 0);
        // measure(0, 0) uses unspecified specs so the content, not yet laid out, reports its
        // natural height. Offsetting by that height plus the anchor's height moves the popup from
        // below the anchor to directly above it.
        popupWindow.showAsDropDown(view, 0, -contentView.getMeasuredHeight() - view.getHeight());
    }

    /**
     * Receives the chosen attachment kind; it has no method for the doc entry.
     */
    public interface ActionListener {
        void onAudioSelected();

        void onMediaSelected();

        void onPhotoSelected();

        void onImageSelected();

        void onFileSelected();
    }
}
