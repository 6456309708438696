/*
 * Binds and releases the one RecyclerView field of CommonListDialog. The constructor looks up
 * R.id.data_list in the given root view and stores it on the dialog, and unbind clears it again,
 * once.
 */
package com.welrovel.todolist.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class CommonListDialog_ViewBinding implements Unbinder {
    private CommonListDialog target;

    @UiThread
    public CommonListDialog_ViewBinding(CommonListDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not a RecyclerView,
        // quoting the field description in the message.
        target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonListDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dataList = null;
    }
}
