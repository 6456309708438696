/*
 * Connects a BatchEditMorePopup to its inflated layout. It finds each required view by id, writes
 * it into the popup's annotated fields, and gives each action row a click listener that calls the
 * matching handler method on the popup. The clickable views are also kept in this object's own
 * fields, so unbind can remove their listeners later. An instance is built once per binding, and
 * unbind may be called only once.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class BatchEditMorePopup_ViewBinding implements Unbinder {
    /**
     * This is the popup being bound. unbind sets it to null, and a second unbind call detects that
     * null.
     */
    private BatchEditMorePopup target;

    /**
     * These references exist only so unbind can remove the listeners. The popup itself never sees
     * them.
     */
    private View delayView;
    private View setTopView;
    private View completeView;
    private View giveUpView;
    private View tagView;
    private View attributeView;
    private View addressView;
    private View mergeView;
    private View copyView;
    private View absorbedView;
    private View transferNoteView;
    private View mapView;
    private View shareView;
    private View exportView;

    @UiThread
    public BatchEditMorePopup_ViewBinding(BatchEditMorePopup target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails if the layout lacks the id or the view is of another class.
        // The description string names the field in that error message.
        target.attributeName = Utils.findRequiredViewAsType(source, R.id.attribute_name, "field 'attributeName'", TextView.class);
        target.completeTitle = Utils.findRequiredViewAsType(source, R.id.complete_title, "field 'completeTitle'", TextView.class);
        target.giveUpTitle = Utils.findRequiredViewAsType(source, R.id.give_up_title, "field 'giveUpTitle'", TextView.class);
        target.setTopTitle = Utils.findRequiredViewAsType(source, R.id.set_top_title, "field 'setTopTitle'", TextView.class);
        target.setTopIcon = Utils.findRequiredViewAsType(source, R.id.set_top_icon, "field 'setTopIcon'", ImageView.class);
        target.giveUpIcon = Utils.findRequiredViewAsType(source, R.id.give_up_icon, "field 'giveUpIcon'", ImageView.class);
        target.transferTitle = Utils.findRequiredViewAsType(source, R.id.transfer_title, "field 'transferTitle'", TextView.class);
        target.transferIcon = Utils.findRequiredViewAsType(source, R.id.transfer_icon, "field 'transferIcon'", ImageView.class);
        // The delay row is both a bound field and a click target. It is looked up once as a plain
        // View, then cast to LinearLayout for the field and kept as a View for its listener.
        view = Utils.findRequiredView(source, R.id.delay, "field 'delayLayout' and method 'delay'");
        target.delayLayout = Utils.castView(view, R.id.delay, "field 'delayLayout'", LinearLayout.class);
        delayView = view;
        // The debouncing listener drops a rapid repeated click, so a double tap does not run a
        // handler, such as copy or complete, twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delay();
            }
        });
        // From here on the views are click targets only. None of them is stored on the popup, just
        // in this object.
        view = Utils.findRequiredView(source, R.id.set_top, "method 'setTop'");
        setTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setTop();
            }
        });
        view = Utils.findRequiredView(source, R.id.complete, "method 'complete'");
        completeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.complete();
            }
        });
        view = Utils.findRequiredView(source, R.id.give_up, "method 'giveUp'");
        giveUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.giveUp();
            }
        });
        view = Utils.findRequiredView(source, R.id.tag, "method 'tag'");
        tagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tag();
            }
        });
        view = Utils.findRequiredView(source, R.id.attribute, "method 'attribute'");
        attributeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.attribute();
            }
        });
        view = Utils.findRequiredView(source, R.id.address, "method 'address'");
        addressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.address();
            }
        });
        // The merge row is still wired like the others, so unbind must clear it too.
        view = Utils.findRequiredView(source, R.id.merge, "method 'merge'");
        mergeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.merge();
            }
        });
        view = Utils.findRequiredView(source, R.id.copy, "method 'copy'");
        copyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.copy();
            }
        });
        view = Utils.findRequiredView(source, R.id.absorbed, "method 'absorbed'");
        absorbedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.absorbed();
            }
        });
        view = Utils.findRequiredView(source, R.id.transfer_note_task, "method 'transferNoteTask'");
        transferNoteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.transferNoteTask();
            }
        });
        view = Utils.findRequiredView(source, R.id.map, "method 'map'");
        mapView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.map();
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'share'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share();
            }
        });
        view = Utils.findRequiredView(source, R.id.export, "method 'export'");
        exportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.export();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BatchEditMorePopup target = this.target;
        // A second unbind call throws instead of silently dereferencing the listener views, which
        // are already null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the field reset, so any later call goes down the
        // already-cleared path.
        this.target = null;

        // Only the fields the constructor set are cleared. The popup's window, task list and flags
        // stay as they were.
        target.attributeName = null;
        target.completeTitle = null;
        target.giveUpTitle = null;
        target.setTopTitle = null;
        target.setTopIcon = null;
        target.giveUpIcon = null;
        target.transferTitle = null;
        target.transferIcon = null;
        target.delayLayout = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // back into a popup that has been unbound.
        delayView.setOnClickListener(null);
        delayView = null;
        setTopView.setOnClickListener(null);
        setTopView = null;
        completeView.setOnClickListener(null);
        completeView = null;
        giveUpView.setOnClickListener(null);
        giveUpView = null;
        tagView.setOnClickListener(null);
        tagView = null;
        attributeView.setOnClickListener(null);
        attributeView = null;
        addressView.setOnClickListener(null);
        addressView = null;
        mergeView.setOnClickListener(null);
        mergeView = null;
        copyView.setOnClickListener(null);
        copyView = null;
        absorbedView.setOnClickListener(null);
        absorbedView = null;
        transferNoteView.setOnClickListener(null);
        transferNoteView = null;
        mapView.setOnClickListener(null);
        mapView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        exportView.setOnClickListener(null);
        exportView = null;
    }
}
