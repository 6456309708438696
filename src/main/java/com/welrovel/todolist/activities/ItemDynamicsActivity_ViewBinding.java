/*
 * Extends the toolbar base binding with ItemDynamicsActivity's list and tip layout, and sends
 * clicks on the right_icon view to delete. The base constructor runs first with the same root.
 * unbind clears this class's bindings and then hands off to the base unbind.
 */
package com.welrovel.todolist.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

public class ItemDynamicsActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
    /**
     * Kept apart from any target the base binding holds; null after unbind.
     */
    private ItemDynamicsActivity target7;
    private View viewRightIcon;

    @UiThread
    public ItemDynamicsActivity_ViewBinding(ItemDynamicsActivity itemDynamicsActivity) {
        this(itemDynamicsActivity, itemDynamicsActivity.getWindow().getDecorView());
    }

    @UiThread
    public ItemDynamicsActivity_ViewBinding(final ItemDynamicsActivity itemDynamicsActivity, View view) {
        // The base class binds its own views from the same root before this class adds its fields.
        super(itemDynamicsActivity, view);
        this.target7 = itemDynamicsActivity;
        itemDynamicsActivity.dataList = Utils.findRequiredViewAsType(view, R.id.data_list, "field 'dataList'", RecyclerView.class);
        itemDynamicsActivity.tipLayout = Utils.findRequiredViewAsType(view, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
        // right_icon is searched for in the whole root, so it resolves wherever it sits in the
        // layout.
        View rightIconView = Utils.findRequiredView(view, R.id.right_icon, "method 'delete'");
        this.viewRightIcon = rightIconView;
        rightIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                itemDynamicsActivity.delete();
            }
        });
    }

    @Override
    public void unbind() {
        ItemDynamicsActivity itemDynamicsActivity = this.target7;
        if (itemDynamicsActivity != null) {
            this.target7 = null;
            itemDynamicsActivity.dataList = null;
            itemDynamicsActivity.tipLayout = null;
            this.viewRightIcon.setOnClickListener(null);
            this.viewRightIcon = null;
            // Called only after this class's own cleanup; a second unbind throws below, before it
            // reaches the base.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
