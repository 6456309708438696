/*
 * Binds the map fragment's views from its layout. The constructor looks up the required map view
 * and location button, casts them into the fragment's fields, and routes debounced clicks to
 * btnLocation. unbind clears those fields and the listener, and throws if called a second time.
 */
package com.welrovel.todolist.fragment.taskView;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.welrovel.todolist.R;

public class TaskMapFragment_ViewBinding implements Unbinder {
    private TaskMapFragment target;
    private View btnLocationView;

    @UiThread
    public TaskMapFragment_ViewBinding(TaskMapFragment target, View source) {
        this.target = target;
        target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
        // The button view is kept so that unbind can detach its click listener.
        View view = Utils.findRequiredView(source, R.id.btn_location, "field 'btnLocation' and method 'btnLocation'");
        target.btnLocation = Utils.castView(view, R.id.btn_location, "field 'btnLocation'", ImageView.class);
        this.btnLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnLocation();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskMapFragment target = this.target;
        // A null target means unbind has already run.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mapView = null;
        target.btnLocation = null;
        this.btnLocationView.setOnClickListener(null);
        this.btnLocationView = null;
    }
}
