/*
 * Connects a ProjectAddDialog to its inflated layout. The constructor looks up each view by id,
 * stores it in the dialog's fields and attaches click listeners that call the dialog's handler
 * methods. unbind undoes both steps. The views that carry listeners are also kept in this object's
 * own fields, so unbind can detach them. Every listener is a DebouncingOnClickListener, which
 * drops a click that arrives right after another, so a quick double tap on complete reaches
 * confirm once.
 */
package com.welrovel.todolist.dialog.project;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ProjectAddDialog_ViewBinding implements Unbinder {
    /**
     * The bound dialog; unbind sets it to null and uses that to refuse a second call.
     */
    private ProjectAddDialog target;
    /**
     * Each of these fields holds one view that received a click listener; unbind detaches the
     * listener and drops the reference.
     */
    private View view2131363575;
    private View view2131362920;
    private View view2131363591;
    private View view2131362094;
    private View view2131362072;
    private View view2131362074;
    private View view2131362078;
    private View view2131363497;

    /**
     * Every lookup is required: a missing id, or a view of the wrong type, fails with an exception
     * that quotes the description string.
     */
    @UiThread
    public ProjectAddDialog_ViewBinding(ProjectAddDialog target, View source) {
        this.target = target;

        target.projectName = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectName'", EditText.class);
        target.projectRemark = Utils.findRequiredViewAsType(source, R.id.project_remark, "field 'projectRemark'", EditText.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.parentProjectName = Utils.findRequiredViewAsType(source, R.id.parent_project, "field 'parentProjectName'", TextView.class);
        target.projectProgress = Utils.findRequiredViewAsType(source, R.id.project_progress, "field 'projectProgress'", TextView.class);
        // One lookup serves both the btnNameClear field and the btnNameClear handler; castView
        // checks the view against ImageView.
        View view = Utils.findRequiredView(source, R.id.btn_name_clear, "field 'btnNameClear' and method 'btnNameClear'");
        target.btnNameClear = Utils.castView(view, R.id.btn_name_clear, "field 'btnNameClear'", ImageView.class);
        view2131362094 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnNameClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_clear_remark, "field 'btnClearRemark' and method 'btnClearRemark'");
        target.btnClearRemark = Utils.castView(view, R.id.btn_clear_remark, "field 'btnClearRemark'", ImageView.class);
        view2131362072 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClearRemark();
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // projectColor is kept as a plain View, so no cast is made.
        target.projectColor = Utils.findRequiredView(source, R.id.project_color, "field 'projectColor'");
        view = Utils.findRequiredView(source, R.id.parent_project_layout, "field 'parentProjectLayout' and method 'parentProjectLayout'");
        target.parentProjectLayout = Utils.castView(view, R.id.parent_project_layout, "field 'parentProjectLayout'", RelativeLayout.class);
        view2131363497 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.parentProjectLayout();
            }
        });
        // icon_layout only gets a listener; the dialog has no field for it.
        view = Utils.findRequiredView(source, R.id.icon_layout, "method 'iconLayout'");
        view2131362920 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.iconLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.project_color_layout, "method 'projectColorLayout'");
        view2131363575 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.projectColorLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.project_progress_layout, "method 'projectProgressLayout'");
        view2131363591 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.projectProgressLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
        view2131362074 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        // The complete button calls confirm, which saves the project and closes the dialog.
        view = Utils.findRequiredView(source, R.id.btn_complete, "method 'confirm'");
        view2131362078 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
    }

    /**
     * May run once: a second call throws IllegalStateException. target is cleared first, then the
     * dialog's view fields, then each stored view's listener.
     */
    @Override
    @CallSuper
    public void unbind() {
        ProjectAddDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this step the dialog's fields are null, which the null check in inputName relies
        // on.
        target.projectName = null;
        target.projectRemark = null;
        target.icon = null;
        target.parentProjectName = null;
        target.projectProgress = null;
        target.btnNameClear = null;
        target.btnClearRemark = null;
        target.title = null;
        target.projectColor = null;
        target.parentProjectLayout = null;

        // Removing the listeners keeps the views from calling into the dialog after unbind.
        view2131362094.setOnClickListener(null);
        view2131362094 = null;
        view2131362072.setOnClickListener(null);
        view2131362072 = null;
        view2131363497.setOnClickListener(null);
        view2131363497 = null;
        view2131362920.setOnClickListener(null);
        view2131362920 = null;
        view2131363575.setOnClickListener(null);
        view2131363575 = null;
        view2131363591.setOnClickListener(null);
        view2131363591 = null;
        view2131362074.setOnClickListener(null);
        view2131362074 = null;
        view2131362078.setOnClickListener(null);
        view2131362078 = null;
    }
}
