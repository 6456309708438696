/*
 * Connects HabitSortDialog to its inflated layout. The constructor looks up the four tick
 * ImageViews and stores them in the dialog's fields, then gives each of the four sort rows a
 * debouncing click listener that calls the matching handler on the dialog. unbind reverses this by
 * clearing the dialog's fields and the row listeners. It works only once: a second call finds
 * target already null and throws IllegalStateException. The constructor is marked to run on the UI
 * thread.
 */
package com.welrovel.todolist.dialog.sort;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the four ticks of HabitSortDialog and routes each sort row to its handler.
 */
public class HabitSortDialog_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which also makes it the flag that the bindings are gone.
     */
    private HabitSortDialog target;

    /**
     * The four row views are kept only so unbind can remove their listeners.
     */
    private View sortByDefaultView;

    private View sortByLevelView;

    private View sortByTitleView;

    private View sortByProjectView;

    @UiThread
    public HabitSortDialog_ViewBinding(final HabitSortDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view is not an
        // ImageView; the quoted text names the field in that error.
        target.defaultChoice = Utils.findRequiredViewAsType(source, R.id.default_choice, "field 'defaultChoice'", ImageView.class);
        target.levelChoice = Utils.findRequiredViewAsType(source, R.id.level_choice, "field 'levelChoice'", ImageView.class);
        target.titleChoice = Utils.findRequiredViewAsType(source, R.id.title_choice, "field 'titleChoice'", ImageView.class);
        target.projectChoice = Utils.findRequiredViewAsType(source, R.id.project_choice, "field 'projectChoice'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.sort_by_default, "method 'sortByDefault'");
        sortByDefaultView = view;
        // DebouncingOnClickListener ignores further clicks on debounced views until its reset has
        // run on the main thread, so a quick double tap starts at most one sort.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortByDefault();
            }
        });
        view = Utils.findRequiredView(source, R.id.sort_by_level, "method 'sortByLevel'");
        sortByLevelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortByLevel();
            }
        });
        view = Utils.findRequiredView(source, R.id.sort_by_title, "method 'sortByTitle'");
        sortByTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortByTitle();
            }
        });
        view = Utils.findRequiredView(source, R.id.sort_by_project, "method 'sortByProject'");
        sortByProjectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortByProject();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HabitSortDialog target = this.target;
        // The local copy is taken before the field is cleared, so the dialog's fields can still be
        // nulled through it below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.defaultChoice = null;
        target.levelChoice = null;
        target.titleChoice = null;
        target.projectChoice = null;

        sortByDefaultView.setOnClickListener(null);
        sortByDefaultView = null;
        sortByLevelView.setOnClickListener(null);
        sortByLevelView = null;
        sortByTitleView.setOnClickListener(null);
        sortByTitleView = null;
        sortByProjectView.setOnClickListener(null);
        sortByProjectView = null;
    }
}
