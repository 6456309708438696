/*
 * Connects the views of the inflated view-mode layout to HomeViewModeDialog's fields and click
 * methods. The constructor looks up each required id in the source view and stores it on the
 * target. It also attaches click listeners to the three rows, which forward to the dialog's
 * handler methods. unbind reverses this by clearing the fields and listeners, and it may be called
 * only once.
 */
package com.welrovel.todolist.dialog.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class HomeViewModeDialog_ViewBinding implements Unbinder {

    private HomeViewModeDialog target;
    /**
     * The clickable rows are kept here so unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View listLayoutView;
    private View boardLayoutView;
    private View cardLayoutView;

    @UiThread
    public HomeViewModeDialog_ViewBinding(HomeViewModeDialog target, View source) {
        this.target = target;
        // findRequiredView throws when the id is missing from the layout, and the quoted text
        // names the field and method in that error.
        View listLayout = Utils.findRequiredView(source, R.id.mode_list_layout, "field 'modeListLayout' and method 'modeListLayout'");
        target.modeListLayout = Utils.castView(listLayout, R.id.mode_list_layout, "field 'modeListLayout'", RelativeLayout.class);
        listLayoutView = listLayout;
        // DebouncingOnClickListener ignores clicks that arrive right after one it has just
        // handled, so a quick double tap does not run the handler twice.
        listLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modeListLayout();
            }
        });

        View boardLayout = Utils.findRequiredView(source, R.id.mode_board_layout, "field 'modeBoardLayout' and method 'modeBoardLayout'");
        target.modeBoardLayout = Utils.castView(boardLayout, R.id.mode_board_layout, "field 'modeBoardLayout'", RelativeLayout.class);
        boardLayoutView = boardLayout;
        boardLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modeBoardLayout();
            }
        });

        View cardLayout = Utils.findRequiredView(source, R.id.mode_card_layout, "field 'modeCardLayout' and method 'modeCardLayout'");
        target.modeCardLayout = Utils.castView(cardLayout, R.id.mode_card_layout, "field 'modeCardLayout'", RelativeLayout.class);
        cardLayoutView = cardLayout;
        cardLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modeCardLayout();
            }
        });

        // The ticks and the board description take no clicks, so they are only looked up and cast,
        // and no reference is kept for unbinding.
        target.modeListTick = Utils.findRequiredViewAsType(source, R.id.mode_list_tick, "field 'modeListTick'", ImageView.class);
        target.modeBoardTick = Utils.findRequiredViewAsType(source, R.id.mode_board_tick, "field 'modeBoardTick'", ImageView.class);
        target.modeCardTick = Utils.findRequiredViewAsType(source, R.id.mode_card_tick, "field 'modeCardTick'", ImageView.class);
        target.modeBoardDesc = Utils.findRequiredViewAsType(source, R.id.mode_board_desc, "field 'modeBoardDesc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeViewModeDialog target = this.target;
        // A second unbind fails here because target is set to null just below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.modeListLayout = null;
        target.modeBoardLayout = null;
        target.modeCardLayout = null;
        target.modeListTick = null;
        target.modeBoardTick = null;
        target.modeCardTick = null;
        target.modeBoardDesc = null;

        // The listeners are removed so the views no longer reach the dialog through the anonymous
        // callbacks.
        listLayoutView.setOnClickListener(null);
        listLayoutView = null;
        boardLayoutView.setOnClickListener(null);
        boardLayoutView = null;
        cardLayoutView.setOnClickListener(null);
        cardLayoutView = null;
    }
}
