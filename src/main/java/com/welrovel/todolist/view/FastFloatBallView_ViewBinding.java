/*
 * Binds FastFloatBallView's seven view fields to the children with the matching ids and routes
 * clicks on the undo button to its btnUndo method; unbind reverses both.
 */
package com.welrovel.todolist.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * FastFloatBallView 视图绑定实现
 */
public class FastFloatBallView_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private FastFloatBallView target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View undoView;

    @UiThread
    public FastFloatBallView_ViewBinding(FastFloatBallView target) {
        // Uses the view itself as the source of the lookups, since its children are inflated into
        // it.
        this(target, target);
    }

    @UiThread
    public FastFloatBallView_ViewBinding(final FastFloatBallView target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has another type, naming
        // the field in the message.
        target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", ImageView.class);
        target.floatLayout = Utils.findRequiredViewAsType(source, R.id.float_layout, "field 'floatLayout'", RelativeLayout.class);
        target.floatPositionLeft = Utils.findRequiredViewAsType(source, R.id.float_position_left, "field 'floatPositionLeft'", ImageView.class);
        target.floatPositionCenter = Utils.findRequiredViewAsType(source, R.id.float_position_center, "field 'floatPositionCenter'", ImageView.class);
        target.floatPositionRight = Utils.findRequiredViewAsType(source, R.id.float_position_right, "field 'floatPositionRight'", ImageView.class);
        target.floatCancel = Utils.findRequiredViewAsType(source, R.id.float_cancel, "field 'floatCancel'", ImageView.class);
        // Looked up once and used for both the field and the click listener.
        View view = Utils.findRequiredView(source, R.id.btn_undo, "field 'btnUndo' and method 'btnUndo'");
        target.btnUndo = Utils.castView(view, R.id.btn_undo, "field 'btnUndo'", ImageView.class);
        undoView = view;
        // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
        // fast double tap runs btnUndo once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnUndo();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FastFloatBallView temp = target;
        if (temp == null)
            throw new IllegalStateException("Bindings already cleared.");
        target = null;

        temp.addBtn = null;
        temp.floatLayout = null;
        temp.floatPositionLeft = null;
        temp.floatPositionCenter = null;
        temp.floatPositionRight = null;
        temp.floatCancel = null;
        temp.btnUndo = null;

        undoView.setOnClickListener(null);
        undoView = null;

    }
}
