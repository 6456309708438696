/*
 * Connects MapTaskChoiceDialog to its inflated layout. The constructor fills the four view fields
 * by id and attaches listeners that call choiceAll, switchLayout, cancel and confirm. unbind nulls
 * those fields, removes the listeners and clears target, so a second call throws
 * IllegalStateException.
 */
package com.welrovel.todolist.dialog.taskView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;

public class MapTaskChoiceDialog_ViewBinding implements Unbinder {
    private MapTaskChoiceDialog target;

    private View choiceAllView;

    private View switchLayoutView;

    private View btnCloseView;

    private View btnCompleteView;

    @UiThread
    public MapTaskChoiceDialog_ViewBinding(MapTaskChoiceDialog target, View source) {
        this.target = target;

        View view;
        target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
        // choice_all is both a field and a click target, so it is found once, cast to TextView for
        // choiceAllText, and also kept in choiceAllView for its listener; the description names
        // both uses for the error raised when the id is missing.
        view = Utils.findRequiredView(source, R.id.choice_all, "field 'choiceAllText' and method 'choiceAll'");
        target.choiceAllText = Utils.castView(view, R.id.choice_all, "field 'choiceAllText'", TextView.class);
        choiceAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.choiceAll();
            }
        });
        // The switch itself is bound only as a field; taps on switch_layout reach it through
        // switchLayout.
        target.switchShowComplete = Utils.findRequiredViewAsType(source, R.id.switch_show_complete, "field 'switchShowComplete'", SwitchButton.class);
        target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.switch_layout, "method 'switchLayout'");
        switchLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchLayout();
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
        view = Utils.findRequiredView(source, R.id.btn_complete, "method 'confirm'");
        btnCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MapTaskChoiceDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.taskList = null;
        target.choiceAllText = null;
        target.switchShowComplete = null;
        target.tipLayout = null;

        // Listeners are cleared before the references are dropped, since each anonymous listener
        // holds the dialog that the constructor received.
        choiceAllView.setOnClickListener(null);
        choiceAllView = null;
        switchLayoutView.setOnClickListener(null);
        switchLayoutView = null;
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
        btnCompleteView.setOnClickListener(null);
        btnCompleteView = null;
    }
}
