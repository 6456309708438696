/*
 * Connects FastContentManager's toolbar fields and click handlers to views found in a root layout,
 * in the way ButterKnife does. The constructor looks up each required view, casts it to ImageView,
 * stores it on the target and keeps its own reference. It then sets a debouncing click listener
 * that calls the target's matching method. unbind undoes all of this once.
 */
package com.welrovel.todolist.fast;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Butterknife 绑定支持 FastContentManager
 */
public class FastContentManager_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind clears it and uses that to reject a second call.
     */
    private FastContentManager target;

    /**
     * Kept apart from the target's fields so unbind can still detach the listeners after those
     * fields are cleared.
     */
    private View choiceFontView;
    private View choiceDividerView;
    private View choiceListView;
    private View choiceAlignView;
    private View choiceLinkView;
    private View btnFileView;

    @UiThread
    public FastContentManager_ViewBinding(FastContentManager target, View source) {
        this.target = target;

        // findRequiredView fails when the id is missing from source, and the description names the
        // field and method for the error message.
        View choiceFont = Utils.findRequiredView(source, R.id.choice_font, "field 'choiceFont' and method 'choiceFont'");
        target.choiceFont = Utils.castView(choiceFont, R.id.choice_font, "field 'choiceFont'", ImageView.class);
        choiceFontView = choiceFont;
        // DebouncingOnClickListener ignores a click that comes too soon after another, so a quick
        // double tap does not open a popup twice.
        choiceFont.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.choiceFont();
            }
        });

        View choiceDivider = Utils.findRequiredView(source, R.id.choice_divider, "field 'choiceDivider' and method 'choiceDivider'");
        target.choiceDivider = Utils.castView(choiceDivider, R.id.choice_divider, "field 'choiceDivider'", ImageView.class);
        choiceDividerView = choiceDivider;
        choiceDivider.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.choiceDivider();
            }
        });

        View choiceList = Utils.findRequiredView(source, R.id.choice_list, "field 'choiceList' and method 'choiceList'");
        target.choiceList = Utils.castView(choiceList, R.id.choice_list, "field 'choiceList'", ImageView.class);
        choiceListView = choiceList;
        choiceList.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.choiceList();
            }
        });

        View choiceAlign = Utils.findRequiredView(source, R.id.choice_align, "field 'choiceAlign' and method 'choiceAlign'");
        target.choiceAlign = Utils.castView(choiceAlign, R.id.choice_align, "field 'choiceAlign'", ImageView.class);
        choiceAlignView = choiceAlign;
        choiceAlign.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.choiceAlign();
            }
        });

        View choiceLink = Utils.findRequiredView(source, R.id.choice_link, "field 'choiceLink' and method 'choiceLink'");
        target.choiceLink = Utils.castView(choiceLink, R.id.choice_link, "field 'choiceLink'", ImageView.class);
        choiceLinkView = choiceLink;
        choiceLink.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.choiceLink();
            }
        });

        View btnFile = Utils.findRequiredView(source, R.id.btn_file, "field 'btnFile' and method 'btnFile'");
        target.btnFile = Utils.castView(btnFile, R.id.btn_file, "field 'btnFile'", ImageView.class);
        btnFileView = btnFile;
        btnFile.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnFile();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target to a local before clearing the field; a second call finds null and
        // throws IllegalStateException.
        FastContentManager targetFinal = target;
        if (targetFinal == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        targetFinal.choiceFont = null;
        targetFinal.choiceDivider = null;
        targetFinal.choiceList = null;
        targetFinal.choiceAlign = null;
        targetFinal.choiceLink = null;
        targetFinal.btnFile = null;

        // Removing the listeners stops the views from keeping the target reachable through the
        // anonymous click handlers.
        choiceFontView.setOnClickListener(null);
        choiceFontView = null;
        choiceDividerView.setOnClickListener(null);
        choiceDividerView = null;
        choiceListView.setOnClickListener(null);
        choiceListView = null;
        choiceAlignView.setOnClickListener(null);
        choiceAlignView = null;
        choiceLinkView.setOnClickListener(null);
        choiceLinkView = null;
        btnFileView.setOnClickListener(null);
        btnFileView = null;
    }
}
