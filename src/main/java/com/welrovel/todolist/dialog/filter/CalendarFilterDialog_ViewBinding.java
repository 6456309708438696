/*
 * Connects CalendarFilterDialog to its layout. It writes the three mode tick ImageViews and the
 * five chip RecyclerViews into the dialog's fields. It then makes each of the eight rows and the
 * two buttons call the dialog's handler of the same name through a debounced click listener. Every
 * clickable view is kept in its own field so unbind() can detach its listener. unbind() also nulls
 * the eight view fields in the dialog and clears target, so a second call throws.
 */
package com.welrovel.todolist.dialog.filter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the mode ticks and chip lists of CalendarFilterDialog and routes each row and button to its handler.
 */
public class CalendarFilterDialog_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null here means the bindings are gone.
     */
    private CalendarFilterDialog target;

    /**
     * Each of these ten views is held only so unbind can remove its listener.
     */
    private View allLayoutView;

    private View giveMeLayoutView;

    private View selfLayoutView;

    private View memberLayoutView;

    private View tagLayoutView;

    private View projectLayoutView;

    private View typeLayoutView;

    private View levelLayoutView;

    private View confirmBtnView;

    private View cancelBtnView;

    @UiThread
    public CalendarFilterDialog_ViewBinding(final CalendarFilterDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws when the id is missing or the view has another type, naming the field
        // in the message.
        target.allCheck = Utils.findRequiredViewAsType(source, R.id.all_check, "field 'allCheck'", ImageView.class);
        target.giveMeCheck = Utils.findRequiredViewAsType(source, R.id.give_me_check, "field 'giveMeCheck'", ImageView.class);
        target.selfCheck = Utils.findRequiredViewAsType(source, R.id.self_check, "field 'selfCheck'", ImageView.class);
        // The chip lists must be set before the dialog's initViews runs, which gives each one a
        // layout manager and an adapter.
        target.typeList = Utils.findRequiredViewAsType(source, R.id.type_list, "field 'typeList'", RecyclerView.class);
        target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
        target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
        target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
        target.levelList = Utils.findRequiredViewAsType(source, R.id.level_list, "field 'levelList'", RecyclerView.class);
        // The listener calls the handler on the target parameter captured here, not on the field,
        // so it keeps working until unbind detaches it.
        view = Utils.findRequiredView(source, R.id.all_layout, "method 'allLayout'");
        allLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.allLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.give_me_layout, "method 'giveMeLayout'");
        giveMeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.giveMeLayout();
            }
        });
        // The self row calls the same selfLayout that the dialog also calls after every category
        // choice.
        view = Utils.findRequiredView(source, R.id.self_layout, "method 'selfLayout'");
        selfLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selfLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.member_layout, "method 'memberLayout'");
        memberLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.memberLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.tag_layout, "method 'tagLayout'");
        tagLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tagLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.project_layout, "method 'projectLayout'");
        projectLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.projectLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.type_layout, "method 'typeLayout'");
        typeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.typeLayout();
            }
        });
        // levelLayout does its own membership check, so this row is wired the same way as the
        // others.
        view = Utils.findRequiredView(source, R.id.level_layout, "method 'levelLayout'");
        levelLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.levelLayout();
            }
        });
        // Confirm saves and cancel only closes; both are wired here the same way.
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CalendarFilterDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These view fields are nulled in the dialog itself, so its refresh methods must not run
        // after unbind.
        target.allCheck = null;
        target.giveMeCheck = null;
        target.selfCheck = null;
        target.typeList = null;
        target.projectList = null;
        target.tagList = null;
        target.memberList = null;
        target.levelList = null;

        // Listeners are detached before the references are dropped, so the views no longer call
        // into the dialog.
        allLayoutView.setOnClickListener(null);
        allLayoutView = null;
        giveMeLayoutView.setOnClickListener(null);
        giveMeLayoutView = null;
        selfLayoutView.setOnClickListener(null);
        selfLayoutView = null;
        memberLayoutView.setOnClickListener(null);
        memberLayoutView = null;
        tagLayoutView.setOnClickListener(null);
        tagLayoutView = null;
        projectLayoutView.setOnClickListener(null);
        projectLayoutView = null;
        typeLayoutView.setOnClickListener(null);
        typeLayoutView = null;
        levelLayoutView.setOnClickListener(null);
        levelLayoutView = null;
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
    }
}
