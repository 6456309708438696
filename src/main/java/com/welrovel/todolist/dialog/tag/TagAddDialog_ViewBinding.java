/*
 * Wires TagAddDialog to its inflated layout. The constructor assigns six view fields on the dialog
 * and attaches click listeners to six views, each forwarding to the dialog method of the same
 * name. Each clickable view is kept in a field here so unbind can detach its listener. unbind also
 * nulls the dialog's fields and may run only once.
 */
package com.welrovel.todolist.dialog.tag;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TagAddDialog_ViewBinding implements Unbinder {

    private TagAddDialog target;

    /**
     * These references exist only for unbind. The two rows and the close and complete buttons have
     * no field on the dialog.
     */
    private View btnNameClearView;
    private View parentTagLayoutView;
    private View parentTagArrowView;
    private View tagColorLayoutView;
    private View btnCompleteView;
    private View btnCloseView;

    @UiThread
    public TagAddDialog_ViewBinding(TagAddDialog target, View source) {
        this.target = target;

        // Each lookup throws if the ID is missing. The typed lookups also throw if the view has
        // another class, so the layout must use EditText, TextView and ImageView where asked.
        target.tagName = Utils.findRequiredViewAsType(source, R.id.tag_name, "field 'tagName'", EditText.class);
        // tagColor is looked up as a plain View, since the dialog only sets its background.
        target.tagColor = Utils.findRequiredView(source, R.id.tag_color, "field 'tagColor'");
        target.parentTagName = Utils.findRequiredViewAsType(source, R.id.parent_tag, "field 'parentTagName'", TextView.class);
        View view;
        // The clear button is both a field and a click target, so one lookup serves both, and
        // castView checks that it is an ImageView.
        view = Utils.findRequiredView(source, R.id.btn_name_clear, "field 'btnNameClear' and method 'btnNameClear'");
        target.btnNameClear = Utils.castView(view, R.id.btn_name_clear, "field 'btnNameClear'", ImageView.class);
        btnNameClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnNameClear();
            }
        });
        // The arrow gets the same treatment. refreshParentTag uses the field for the icon and
        // tint, and the click goes to parentTagArrow, which acts only when a parent is set.
        view = Utils.findRequiredView(source, R.id.parent_tag_arrow, "field 'parentTagArrow' and method 'parentTagArrow'");
        target.parentTagArrow = Utils.castView(view, R.id.parent_tag_arrow, "field 'parentTagArrow'", ImageView.class);
        parentTagArrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.parentTagArrow();
            }
        });
        // title gets no click handler, so it is not tracked for unbind.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The color row and the parent-tag row only need click handlers, so no field on the dialog
        // is assigned for them.
        view = Utils.findRequiredView(source, R.id.tag_color_layout, "method 'tagColorLayout'");
        tagColorLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tagColorLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.parent_tag_layout, "method 'parentTagLayout'");
        parentTagLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.parentTagLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
        btnCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        // Repeat taps that arrive before the debouncing listener re-enables itself do not call
        // confirm again.
        view = Utils.findRequiredView(source, R.id.btn_complete, "method 'confirm'");
        btnCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TagAddDialog target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the dialog without references to the unbound views.
        target.tagName = null;
        target.tagColor = null;
        target.parentTagName = null;
        target.btnNameClear = null;
        target.parentTagArrow = null;
        target.title = null;
        // Each clickable view drops its listener, and that listener is what refers back to the
        // dialog.
        btnNameClearView.setOnClickListener(null);
        btnNameClearView = null;
        parentTagArrowView.setOnClickListener(null);
        parentTagArrowView = null;
        tagColorLayoutView.setOnClickListener(null);
        tagColorLayoutView = null;
        parentTagLayoutView.setOnClickListener(null);
        parentTagLayoutView = null;
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
        btnCompleteView.setOnClickListener(null);
        btnCompleteView = null;
    }
}
