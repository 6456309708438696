/*
 * Connects the high, middle, low and no-level rows of LevelChoiceDialog to their four handlers,
 * one per row. Each row view is kept so unbind can detach its listener. It writes no fields into
 * the dialog, so unbind only has to clear the target and the four listeners.
 */
package com.welrovel.todolist.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Routes the four level rows of LevelChoiceDialog to their handlers.
 */
public class LevelChoiceDialog_ViewBinding implements Unbinder {
    private LevelChoiceDialog target;

    private View levelHighView;

    private View levelMiddleView;

    private View levelLowView;

    private View levelNoView;

    @UiThread
    public LevelChoiceDialog_ViewBinding(final LevelChoiceDialog target, View source) {
        this.target = target;

        View view;
        // A missing id throws an IllegalStateException at bind time, with the handler named in the
        // description string.
        view = Utils.findRequiredView(source, R.id.level_high, "method 'levelHigh'");
        levelHighView = view;
        // Debounced: a quick second tap, on this row or on another debounced view, is dropped
        // until the first click has been handled, so only one level handler runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.levelHigh();
            }
        });
        view = Utils.findRequiredView(source, R.id.level_middle, "method 'levelMiddle'");
        levelMiddleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.levelMiddle();
            }
        });
        view = Utils.findRequiredView(source, R.id.level_low, "method 'levelLow'");
        levelLowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.levelLow();
            }
        });
        view = Utils.findRequiredView(source, R.id.level_no, "method 'levelNo'");
        levelNoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.levelNo();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // This unbind reads the field directly instead of copying it first; clearing it before the
        // rest makes a repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        levelHighView.setOnClickListener(null);
        levelHighView = null;
        levelMiddleView.setOnClickListener(null);
        levelMiddleView = null;
        levelLowView.setOnClickListener(null);
        levelLowView = null;
        levelNoView.setOnClickListener(null);
        levelNoView = null;
    }
}
