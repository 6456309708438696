/*
 * Wires a FastTaskMoreMenuPopup to its inflated layout with ButterKnife. The constructor looks up
 * each required view by id and stores the image, text and layout views into the popup's
 * package-visible fields. It also attaches a debounced click listener to twelve menu rows, and
 * each listener forwards to the popup method of the same name. Views that carry a listener are
 * also kept in this object's own fields so unbind can detach them. unbind clears the popup's
 * fields, removes every listener and drops the references; it may run only once, because a second
 * call finds target null and throws.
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

public class FastTaskMoreMenuPopup_ViewBinding implements Unbinder {
    /**
     * Popup whose fields are filled here. It is set in the constructor and nulled by unbind, which
     * uses null as the already-unbound marker.
     */
    private FastTaskMoreMenuPopup target;

    
    /**
     * This and the following View fields hold each clickable row so unbind can call
     * setOnClickListener(null) on it. Rows such as set_top, comment or copy have no field in the
     * popup, so these are the only references to them.
     */
    private View dynamicView;
    
    private View commentView;
    
    private View copyView;
    
    private View transferNoteTaskView;
    
    private View deleteView;
    
    private View setTopView;
    
    private View delayView;
    
    private View absorbedView;
    
    private View giveUpView;
    
    private View taskExpandView;
    
    private View taskNavigationView;
    
    private View shareView;
    
    @UiThread
    public FastTaskMoreMenuPopup_ViewBinding(final FastTaskMoreMenuPopup target, View source) {
        this.target = target;

        View view;
        target.setTopIcon = Utils.findRequiredViewAsType(source, R.id.set_top_icon, "field 'setTopIcon'", ImageView.class);
        target.setTopTitle = Utils.findRequiredViewAsType(source, R.id.set_top_title, "field 'setTopTitle'", TextView.class);
        target.giveUpTitle = Utils.findRequiredViewAsType(source, R.id.give_up_title, "field 'giveUpTitle'", TextView.class);
        // A row that is both a field and a click target is looked up once. castView checks that it
        // is a LinearLayout, and the same view is then reused for the listener.
        view = Utils.findRequiredView(source, R.id.delete, "field 'deleteLayout' and method 'delete'");
        target.deleteLayout = Utils.castView(view, R.id.delete, "field 'deleteLayout'", LinearLayout.class);
        deleteView = view;
        // DebouncingOnClickListener drops further clicks on any debounced view until the main
        // thread has handled the first, so a fast double tap runs delete once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delete();
            }
        });
        target.transferIcon = Utils.findRequiredViewAsType(source, R.id.transfer_icon, "field 'transferIcon'", ImageView.class);
        target.transferTitle = Utils.findRequiredViewAsType(source, R.id.transfer_title, "field 'transferTitle'", TextView.class);
        target.giveUpIcon = Utils.findRequiredViewAsType(source, R.id.give_up_icon, "field 'giveUpIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.delay, "field 'delayLayout' and method 'delay'");
        target.delayLayout = Utils.castView(view, R.id.delay, "field 'delayLayout'", LinearLayout.class);
        delayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delay();
            }
        });
        view = Utils.findRequiredView(source, R.id.give_up, "field 'giveUpLayout' and method 'giveUp'");
        target.giveUpLayout = Utils.castView(view, R.id.give_up, "field 'giveUpLayout'", LinearLayout.class);
        giveUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.giveUp();
            }
        });
        view = Utils.findRequiredView(source, R.id.absorbed, "field 'absorbed' and method 'absorbed'");
        target.absorbed = Utils.castView(view, R.id.absorbed, "field 'absorbed'", LinearLayout.class);
        absorbedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.absorbed();
            }
        });
        view = Utils.findRequiredView(source, R.id.task_navigation, "field 'taskNavigation' and method 'taskNavigation'");
        target.taskNavigation = Utils.castView(view, R.id.task_navigation, "field 'taskNavigation'", LinearLayout.class);
        taskNavigationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.taskNavigation();
            }
        });
        // From here on the rows are click targets only. Nothing is written into the popup, so only
        // the local field keeps each view.
        view = Utils.findRequiredView(source, R.id.set_top, "method 'setTop'");
        setTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTop();
            }
        });
        view = Utils.findRequiredView(source, R.id.comment, "method 'comment'");
        commentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.comment();
            }
        });
        view = Utils.findRequiredView(source, R.id.transfer_note_task, "method 'transferNoteTask'");
        transferNoteTaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.transferNoteTask();
            }
        });
        view = Utils.findRequiredView(source, R.id.copy, "method 'copy'");
        copyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.copy();
            }
        });
        view = Utils.findRequiredView(source, R.id.dynamic, "method 'dynamic'");
        dynamicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dynamic();
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'share'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share();
            }
        });
        view = Utils.findRequiredView(source, R.id.task_expand, "method 'taskExpand'");
        taskExpandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.taskExpand();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FastTaskMoreMenuPopup target = this.target;
        // Target is read into a local and the field is nulled first, so a second call fails fast
        // instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every popup field the constructor filled, in the same order, so the popup no
        // longer refers to these views through them.
        target.setTopIcon = null;
        target.setTopTitle = null;
        target.giveUpTitle = null;
        target.deleteLayout = null;
        target.transferIcon = null;
        target.transferTitle = null;
        target.giveUpIcon = null;
        target.delayLayout = null;
        target.giveUpLayout = null;
        target.absorbed = null;
        target.taskNavigation = null;
        // Each listener is detached before its view reference is dropped. Every anonymous listener
        // captures target, so one left attached would keep the popup reachable from the view.
        deleteView.setOnClickListener(null);
        deleteView = null;
        delayView.setOnClickListener(null);
        delayView = null;
        giveUpView.setOnClickListener(null);
        giveUpView = null;
        absorbedView.setOnClickListener(null);
        absorbedView = null;
        taskNavigationView.setOnClickListener(null);
        taskNavigationView = null;
        setTopView.setOnClickListener(null);
        setTopView = null;
        commentView.setOnClickListener(null);
        commentView = null;
        transferNoteTaskView.setOnClickListener(null);
        transferNoteTaskView = null;
        copyView.setOnClickListener(null);
        copyView = null;
        dynamicView.setOnClickListener(null);
        dynamicView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        taskExpandView.setOnClickListener(null);
        taskExpandView = null;
    }
}
