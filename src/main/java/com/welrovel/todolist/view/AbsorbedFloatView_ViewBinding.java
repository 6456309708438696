package com.welrovel.todolist.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.i_2;
import androidx.annotation.l1_2;

import butterknife.Unbinder;
import butterknife.internal.c_2;
import butterknife.internal.g_2;

import com.welrovel.todolist.R;

/**
 * Binds countDown and its click handler, along with the background, for AbsorbedFloatView.
 */
public class AbsorbedFloatView_ViewBinding implements Unbinder {
    private AbsorbedFloatView target;

    private View countDownView;

    @l1_2
    public AbsorbedFloatView_ViewBinding(AbsorbedFloatView target) {
        this(target, target);
    }

    @l1_2
    public AbsorbedFloatView_ViewBinding(AbsorbedFloatView target, View source) {
        this.target = target;

        // One view serves as both the field and the click target, so it is looked up once and then
        // cast.
        View view = g_2.e(source, R.id.count_down, "field 'countDown' and method 'countDown'");
        target.countDown = g_2.c(view, R.id.count_down, "field 'countDown'", TextView.class);
        countDownView = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void b(View v) {
                target.countDown(v);
            }
        });
        target.background = g_2.f(source, R.id.background, "field 'background'", RelativeLayout.class);
    }

    @Override
    @i_2
    public void b() {
        AbsorbedFloatView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.countDown = null;
        target.background = null;

        countDownView.setOnClickListener(null);
        countDownView = null;
    }
}
