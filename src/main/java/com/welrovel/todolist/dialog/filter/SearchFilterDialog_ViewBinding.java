/*
 * Connects SearchFilterDialog to its inflated layout in the manner of ButterKnife. The constructor
 * looks up each required view by id, stores the RecyclerViews and check icons in the dialog's
 * fields, and attaches debouncing click listeners that call the dialog's handler methods. Each
 * clickable view is also kept here so unbind can detach its listener later. unbind reverses all of
 * this and may be called only once.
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

public class SearchFilterDialog_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and nulled in unbind; a null value marks a binder that is already
     * unbound.
     */
    private SearchFilterDialog target;
    /**
     * The clickable views are kept only so unbind can remove their listeners; the dialog itself
     * has no fields for them.
     */
    private View allLayoutView;
    private View giveMeLayoutView;
    private View selfLayoutView;
    private View projectLayoutView;
    private View tagLayoutView;
    private View dateLayoutView;
    private View memberLayoutView;
    private View typeLayoutView;
    private View levelLayoutView;
    private View closeButton;
    private View completeButton;

    @UiThread
    public SearchFilterDialog_ViewBinding(SearchFilterDialog target, View source) {
        this.target = target;

        // Each lookup fails with an exception that names the field if the id is absent or the view
        // has the wrong type. A layout missing any of these views cannot be bound.
        target.typeList = Utils.findRequiredViewAsType(source, R.id.type_list, "field 'typeList'", RecyclerView.class);
        target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
        target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
        target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
        target.levelList = Utils.findRequiredViewAsType(source, R.id.level_list, "field 'levelList'", RecyclerView.class);
        target.dateList = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'dateList'", RecyclerView.class);
        target.allCheck = Utils.findRequiredViewAsType(source, R.id.all_check, "field 'allCheck'", ImageView.class);
        target.giveMeCheck = Utils.findRequiredViewAsType(source, R.id.give_me_check, "field 'giveMeCheck'", ImageView.class);
        target.selfCheck = Utils.findRequiredViewAsType(source, R.id.self_check, "field 'selfCheck'", ImageView.class);

        allLayoutView = Utils.findRequiredView(source, R.id.all_layout, "method 'allLayout'");
        // The debouncing listener ignores a repeat click until the first has been handled, so a
        // quick double tap does not run a handler twice, for example opening two choosers.
        allLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.allLayout();
            }
        });

        giveMeLayoutView = Utils.findRequiredView(source, R.id.give_me_layout, "method 'giveMeLayout'");
        giveMeLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.giveMeLayout();
            }
        });

        selfLayoutView = Utils.findRequiredView(source, R.id.self_layout, "method 'selfLayout'");
        selfLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selfLayout();
            }
        });

        projectLayoutView = Utils.findRequiredView(source, R.id.project_layout, "method 'projectLayout'");
        projectLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.projectLayout();
            }
        });

        tagLayoutView = Utils.findRequiredView(source, R.id.tag_layout, "method 'tagLayout'");
        tagLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tagLayout();
            }
        });

        dateLayoutView = Utils.findRequiredView(source, R.id.date_layout, "method 'dateLayout'");
        dateLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dateLayout();
            }
        });

        memberLayoutView = Utils.findRequiredView(source, R.id.member_layout, "method 'memberLayout'");
        memberLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.memberLayout();
            }
        });

        typeLayoutView = Utils.findRequiredView(source, R.id.type_layout, "method 'typeLayout'");
        typeLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.typeLayout();
            }
        });

        levelLayoutView = Utils.findRequiredView(source, R.id.level_layout, "method 'levelLayout'");
        levelLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.levelLayout();
            }
        });

        // The close button calls cancel, which only dismisses the dialog.
        closeButton = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });

        // The complete button calls confirm, which checks VIP status before posting the filter
        // event.
        completeButton = Utils.findRequiredView(source, R.id.btn_complete, "method 'confirm'");
        completeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFilterDialog target = this.target;
        // A second call to unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the dialog's view fields keeps it from holding on to views after unbinding. Its
        // handlers must not touch these fields afterwards.
        target.typeList = null;
        target.projectList = null;
        target.tagList = null;
        target.memberList = null;
        target.levelList = null;
        target.dateList = null;
        target.allCheck = null;
        target.giveMeCheck = null;
        target.selfCheck = null;

        // Each listener is detached before the reference is dropped, so a later click on a
        // surviving view cannot reach the dialog.
        allLayoutView.setOnClickListener(null);
        allLayoutView = null;
        giveMeLayoutView.setOnClickListener(null);
        giveMeLayoutView = null;
        selfLayoutView.setOnClickListener(null);
        selfLayoutView = null;
        projectLayoutView.setOnClickListener(null);
        projectLayoutView = null;
        tagLayoutView.setOnClickListener(null);
        tagLayoutView = null;
        dateLayoutView.setOnClickListener(null);
        dateLayoutView = null;
        memberLayoutView.setOnClickListener(null);
        memberLayoutView = null;
        typeLayoutView.setOnClickListener(null);
        typeLayoutView = null;
        levelLayoutView.setOnClickListener(null);
        levelLayoutView = null;
        closeButton.setOnClickListener(null);
        closeButton = null;
        completeButton.setOnClickListener(null);
        completeButton = null;
    }
}
