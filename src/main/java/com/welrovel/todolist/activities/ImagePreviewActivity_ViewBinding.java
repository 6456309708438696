/*
 * Binds ImagePreviewActivity's photo view and parent layout, and sends clicks on the save, share
 * and edit views to saveLocal, imageShare and imageEdit. The constructor looks up each view once
 * from the given root and keeps the three click targets so unbind can detach their listeners.
 * unbind nulls the two activity fields and the kept views, and throws if called again on the same
 * binding.
 */
package com.welrovel.todolist.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value is how a repeated unbind is detected.
     */
    private ImagePreviewActivity target;
    private View viewSaveLocal;
    private View viewImageShare;
    private View viewImageEdit;

    @UiThread
    public ImagePreviewActivity_ViewBinding(ImagePreviewActivity imagePreviewActivity) {
        // Using the decor view as the root searches the activity's entire window.
        this(imagePreviewActivity, imagePreviewActivity.getWindow().getDecorView());
    }

    @UiThread
    public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity imagePreviewActivity, View view) {
        this.target = imagePreviewActivity;
        // A missing id or a view of another class fails here, with the field named in the message,
        // rather than later as a null pointer.
        imagePreviewActivity.photoView = Utils.findRequiredViewAsType(view, R.id.photo_view, "field 'photoView'", PhotoView.class);
        imagePreviewActivity.parentLayout = Utils.findRequiredViewAsType(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
        // These three views are only click targets; the activity has no fields for them.
        View saveLocalView = Utils.findRequiredView(view, R.id.save_local, "method 'saveLocal'");
        this.viewSaveLocal = saveLocalView;
        // The debouncing listener ignores a second click that arrives before it resets, so a
        // double tap runs saveLocal once.
        saveLocalView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                imagePreviewActivity.saveLocal();
            }
        });
        View imageShareView = Utils.findRequiredView(view, R.id.image_share, "method 'imageShare'");
        this.viewImageShare = imageShareView;
        imageShareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                imagePreviewActivity.imageShare();
            }
        });
        View imageEditView = Utils.findRequiredView(view, R.id.image_edit, "method 'imageEdit'");
        this.viewImageEdit = imageEditView;
        imageEditView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                imagePreviewActivity.imageEdit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePreviewActivity imagePreviewActivity = this.target;
        if (imagePreviewActivity != null) {
            this.target = null;
            imagePreviewActivity.photoView = null;
            imagePreviewActivity.parentLayout = null;
            // Detaching the listeners breaks the link from the views to the activity that each
            // listener captures.
            this.viewSaveLocal.setOnClickListener(null);
            this.viewSaveLocal = null;
            this.viewImageShare.setOnClickListener(null);
            this.viewImageShare = null;
            this.viewImageEdit.setOnClickListener(null);
            this.viewImageEdit = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
