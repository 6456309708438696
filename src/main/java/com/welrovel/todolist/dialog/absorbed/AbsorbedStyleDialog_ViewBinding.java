/*
 * Connects AbsorbedStyleDialog to its layout. Each style row is both a bound field and a click
 * target, so its view is found once, cast to LinearLayout for the field, and given a debouncing
 * listener that calls styleOne or styleTwo. unbind detaches those listeners and nulls the fields,
 * and it may run only once.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class AbsorbedStyleDialog_ViewBinding implements Unbinder {
    private AbsorbedStyleDialog target;

    private View styleOneView;

    private View styleTwoView;

    @UiThread
    public AbsorbedStyleDialog_ViewBinding(AbsorbedStyleDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.style_one, "field 'styleOne' and method 'styleOne'");
        // castView checks the already-found view's type instead of searching the tree a second
        // time.
        target.styleOne = Utils.castView(view, R.id.style_one, "field 'styleOne'", LinearLayout.class);
        styleOneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.styleOne();
            }
        });
        view = Utils.findRequiredView(source, R.id.style_two, "field 'styleTwo' and method 'styleTwo'");
        target.styleTwo = Utils.castView(view, R.id.style_two, "field 'styleTwo'", LinearLayout.class);
        styleTwoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.styleTwo();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AbsorbedStyleDialog target = this.target;
        // Clearing twice throws, because target doubles as the bound flag.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.styleOne = null;
        target.styleTwo = null;
        styleOneView.setOnClickListener(null);
        styleOneView = null;
        styleTwoView.setOnClickListener(null);
        styleTwoView = null;
    }
}
