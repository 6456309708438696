/*
 * Fills the more-menu's four icon and title fields by id and routes taps on its two toggle rows to
 * showDetail and showComplete. ButterKnife.bind builds this class, so the fields are set before
 * initPopup calls refreshLabels. Each lookup throws if the id is absent, and the typed lookups
 * also throw if the view is of the wrong class. Taps pass through a DebouncingOnClickListener, so
 * a quick double tap flips a setting only once. unbind nulls the popup's fields and removes the
 * listeners, and a second call throws.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TagTaskMorePopup_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which serves as the already-cleared marker.
     */
    private TagTaskMorePopup target;

    private View detailView;

    private View completeView;

    @UiThread
    public TagTaskMorePopup_ViewBinding(TagTaskMorePopup target, View source) {
        this.target = target;

        // The fields are assigned before the listeners are attached, so no handler can run while a
        // label field is still null.
        target.showCompleteIcon = Utils.findRequiredViewAsType(source, R.id.show_complete_icon, "field 'showCompleteIcon'", ImageView.class);
        target.showCompleteTitle = Utils.findRequiredViewAsType(source, R.id.show_complete_title, "field 'showCompleteTitle'", TextView.class);
        target.showDetailIcon = Utils.findRequiredViewAsType(source, R.id.show_detail_icon, "field 'showDetailIcon'", ImageView.class);
        target.showDetailTitle = Utils.findRequiredViewAsType(source, R.id.show_detail_title, "field 'showDetailTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.show_detail, "method 'showDetail'");
        detailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDetail();
            }
        });
        view = Utils.findRequiredView(source, R.id.show_complete, "method 'showComplete'");
        completeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showComplete();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Kept in a local because this.target is cleared before the popup's fields are nulled.
        TagTaskMorePopup target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, calling refreshLabels or either toggle on the popup would meet null fields.
        target.showCompleteIcon = null;
        target.showCompleteTitle = null;
        target.showDetailIcon = null;
        target.showDetailTitle = null;

        detailView.setOnClickListener(null);
        detailView = null;
        completeView.setOnClickListener(null);
        completeView = null;
    }
}
