/*
 * Connects FourQuadrantsInfoDialog to its inflated layout. The constructor looks up each required
 * view by id in source, stores the eight TextViews in the dialog's fields, and gives the six
 * clickable views listeners that call the dialog's matching method. It keeps its own references to
 * those clickable views so that unbind can later remove their listeners. unbind clears the
 * dialog's fields and the listeners, and it can run only once for each binding.
 */
package com.welrovel.todolist.dialog.taskView;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FourQuadrantsInfoDialog_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a second unbind call is detected.
     */
    private FourQuadrantsInfoDialog target;

    /**
     * The clickable views are held here only so unbind can detach their listeners; the dialog
     * keeps no field for them.
     */
    private View highLayoutView;

    private View middleLayoutView;

    private View lowLayoutView;

    private View noLayoutView;

    private View restoreSettingView;

    private View btnCloseView;

    private View btnCompleteView;

    @UiThread
    public FourQuadrantsInfoDialog_ViewBinding(FourQuadrantsInfoDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with the quoted field name when the id is missing from
        // source or has a different type, so every id here must exist in the layout.
        target.highTitle = Utils.findRequiredViewAsType(source, R.id.high_title, "field 'highTitle'", TextView.class);
        target.highInfo = Utils.findRequiredViewAsType(source, R.id.high_info, "field 'highInfo'", TextView.class);
        target.middleTitle = Utils.findRequiredViewAsType(source, R.id.middle_title, "field 'middleTitle'", TextView.class);
        target.middleInfo = Utils.findRequiredViewAsType(source, R.id.middle_info, "field 'middleInfo'", TextView.class);
        target.lowTitle = Utils.findRequiredViewAsType(source, R.id.low_title, "field 'lowTitle'", TextView.class);
        target.lowInfo = Utils.findRequiredViewAsType(source, R.id.low_info, "field 'lowInfo'", TextView.class);
        target.noTitle = Utils.findRequiredViewAsType(source, R.id.no_title, "field 'noTitle'", TextView.class);
        target.noInfo = Utils.findRequiredViewAsType(source, R.id.no_info, "field 'noInfo'", TextView.class);
        // Click-only views use findRequiredView, which checks that the view is present but not its
        // type, because only setOnClickListener is called on them.
        view = Utils.findRequiredView(source, R.id.high_layout, "method 'highLayout'");
        highLayoutView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // handled, so a fast double tap does not open two edit dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.highLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.middle_layout, "method 'middleLayout'");
        middleLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.middleLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.low_layout, "method 'lowLayout'");
        lowLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lowLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.no_layout, "method 'noLayout'");
        noLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.noLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.restore_setting, "method 'restoreSetting'");
        restoreSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.restoreSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'btnClose'");
        btnCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_complete, "method 'btnComplete'");
        btnCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnComplete();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        FourQuadrantsInfoDialog target = this.target;
        // A second call throws because the first one has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.highTitle = null;
        target.highInfo = null;
        target.middleTitle = null;
        target.middleInfo = null;
        target.lowTitle = null;
        target.lowInfo = null;
        target.noTitle = null;
        target.noInfo = null;

        // Listeners are removed before the references are dropped, because each anonymous listener
        // keeps the dialog passed to the constructor and would otherwise still reach it on a later
        // click.
        highLayoutView.setOnClickListener(null);
        highLayoutView = null;
        middleLayoutView.setOnClickListener(null);
        middleLayoutView = null;
        lowLayoutView.setOnClickListener(null);
        lowLayoutView = null;
        noLayoutView.setOnClickListener(null);
        noLayoutView = null;
        restoreSettingView.setOnClickListener(null);
        restoreSettingView = null;
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
        btnCompleteView.setOnClickListener(null);
        btnCompleteView = null;
    }
}
