/*
 * Binds GalleryActivity's two lists and two text views from its view tree, and sends clicks on the
 * name, complete and back views to galleryChoice, complete and back. The constructor does all the
 * work once, on the UI thread, and keeps the three clicked views so unbind can detach their
 * listeners. unbind clears every field it set on the activity and can run only once per binding; a
 * second call throws.
 */
package com.welrovel.todolist.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class GalleryActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null marks the binding as already cleared.
     */
    private GalleryActivity target;
    private View viewGalleryName;
    private View viewComplete;
    private View viewBack;

    @UiThread
    public GalleryActivity_ViewBinding(GalleryActivity galleryActivity) {
        // With no explicit root, the search covers the window's whole decor view, so ids anywhere
        // in the activity's layout resolve.
        this(galleryActivity, galleryActivity.getWindow().getDecorView());
    }

    @UiThread
    public GalleryActivity_ViewBinding(final GalleryActivity galleryActivity, View view) {
        this.target = galleryActivity;
        galleryActivity.galleryList = Utils.findRequiredViewAsType(view, R.id.gallery_list, "field 'galleryList'", RecyclerView.class);
        galleryActivity.galleryInfo = Utils.findRequiredViewAsType(view, R.id.gallery_info, "field 'galleryInfo'", RecyclerView.class);
        // This view is both a field and a click target, so it is looked up once untyped and then
        // cast, rather than searched twice.
        View galleryNameView = Utils.findRequiredView(view, R.id.gallery_name, "field 'galleryName' and method 'galleryChoice'");
        galleryActivity.galleryName = Utils.castView(galleryNameView, R.id.gallery_name, "field 'galleryName'", TextView.class);
        this.viewGalleryName = galleryNameView;
        // The debouncing listener drops a repeat click that arrives before it resets, so a fast
        // double tap calls galleryChoice once.
        galleryNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                galleryActivity.galleryChoice();
            }
        });
        View completeView = Utils.findRequiredView(view, R.id.complete, "field 'complete' and method 'complete'");
        galleryActivity.complete = Utils.castView(completeView, R.id.complete, "field 'complete'", TextView.class);
        this.viewComplete = completeView;
        completeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                galleryActivity.complete();
            }
        });
        // back is only a click target with no matching field, so nothing is assigned on the
        // activity for it.
        View backView = Utils.findRequiredView(view, R.id.btn_back, "method 'back'");
        this.viewBack = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                galleryActivity.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GalleryActivity galleryActivity = this.target;
        if (galleryActivity != null) {
            this.target = null;
            galleryActivity.galleryList = null;
            galleryActivity.galleryInfo = null;
            galleryActivity.galleryName = null;
            galleryActivity.complete = null;
            // Each listener is removed before its view reference is dropped, so the anonymous
            // listeners, which capture the activity, stop holding it through the views.
            this.viewGalleryName.setOnClickListener(null);
            this.viewGalleryName = null;
            this.viewComplete.setOnClickListener(null);
            this.viewComplete = null;
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;
            return;
        }
        // Reached when target is already null, that is when unbind is called a second time.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
