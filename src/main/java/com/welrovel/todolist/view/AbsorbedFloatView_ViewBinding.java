/*
 * Connects AbsorbedFloatView's countDown and background fields to views of its inflated layout.
 * The count_down view serves both as a field and as the click target that calls countDown(v)
 * through a debouncing listener. unbind() clears both fields and detaches that listener, and it
 * throws if called a second time.
 */
package com.welrovel.todolist.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class AbsorbedFloatView_ViewBinding implements Unbinder {
    private AbsorbedFloatView target;

    private View countDownView;

    @UiThread
    public AbsorbedFloatView_ViewBinding(AbsorbedFloatView target) {
        this(target, target);
    }

    @UiThread
    public AbsorbedFloatView_ViewBinding(AbsorbedFloatView target, View source) {
        this.target = target;

        // One lookup feeds both the field, after castView checks its type, and the click binding.
        View view = Utils.findRequiredView(source, R.id.count_down, "field 'countDown' and method 'countDown'");
        target.countDown = Utils.castView(view, R.id.count_down, "field 'countDown'", TextView.class);
        countDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.countDown(v);
            }
        });
        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AbsorbedFloatView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first is what makes a repeated unbind() fail.
        this.target = null;

        target.countDown = null;
        target.background = null;

        countDownView.setOnClickListener(null);
        countDownView = null;
    }
}
