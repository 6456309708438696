/*
 * Finds the dialog's list and empty-tip views in the source view and connects the no-address,
 * add-address and close buttons to the dialog's noAddress, addAddress and close methods. The
 * button views are kept in fields so that unbind can remove their click listeners. Unbind then
 * clears every field this binding set, and it may be called only once.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the address list and the empty tip of AddressChoiceDialog and routes its three buttons.
 */
public class AddressChoiceDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    private AddressChoiceDialog target;

    private View noAddressView;

    private View addAddressView;

    private View btnCloseView;

    @UiThread
    public AddressChoiceDialog_ViewBinding(final AddressChoiceDialog target, View source) {
        this.target = target;

        // Reused for each button in turn; the field assignment after each lookup keeps that
        // button's reference for unbind.
        View view;
        target.addressList = Utils.findRequiredViewAsType(source, R.id.address_list, "field 'addressList'", RecyclerView.class);
        target.emptyTip = Utils.findRequiredViewAsType(source, R.id.empty_tip, "field 'emptyTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.no_address, "method 'noAddress'");
        noAddressView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call
        // noAddress twice and deliver two null choices.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.noAddress();
            }
        });
        view = Utils.findRequiredView(source, R.id.add_address, "method 'addAddress'");
        addAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addAddress();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'close'");
        btnCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddressChoiceDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addressList = null;
        target.emptyTip = null;

        // Removing each listener drops the reference it holds to the dialog, once target itself
        // has been cleared.
        noAddressView.setOnClickListener(null);
        noAddressView = null;
        addAddressView.setOnClickListener(null);
        addAddressView = null;
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
    }
}
