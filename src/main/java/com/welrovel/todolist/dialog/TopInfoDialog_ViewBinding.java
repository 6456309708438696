/*
 * Assigns TopInfoDialog's two TextView fields from the inflated layout when ButterKnife.bind runs,
 * and clears them again in unbind. findRequiredViewAsType throws if a view is missing or has
 * another type.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TopInfoDialog_ViewBinding implements Unbinder {
    private TopInfoDialog target;

    @UiThread
    public TopInfoDialog_ViewBinding(TopInfoDialog target, View source) {
        this.target = target;

        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopInfoDialog target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
        target.title = null;
    }
}
