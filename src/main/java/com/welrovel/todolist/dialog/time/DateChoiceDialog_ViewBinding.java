/*
 * Connects DateChoiceDialog to its inflated layout. The constructor looks up each required view by
 * id and stores it in the dialog's field. It also attaches a debouncing click listener to each
 * clickable view, and that listener calls the matching handler method on the dialog. The clickable
 * views are also kept in this object's own fields so that unbind can later remove their listeners.
 * unbind clears the dialog's four view fields and all six listeners, and it may run only once for
 * each binding.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;

public class DateChoiceDialog_ViewBinding implements Unbinder {
    private DateChoiceDialog target;

    private View timeArrowView;
    private View clearBtnView;
    private View dayInfoLayoutView;
    private View timeSettingLayoutView;
    private View cancelBtnView;
    private View confirmBtnView;

    @UiThread
    public DateChoiceDialog_ViewBinding(final DateChoiceDialog target, View source) {
        this.target = target;

        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CalendarView.class);
        target.monthInfo = Utils.findRequiredViewAsType(source, R.id.month_info, "field 'monthInfo'", TextView.class);
        target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
        View view;
        // The time arrow is both a bound field and a click target, so it is looked up once, cast
        // for the field, and then reused for the listener.
        view = Utils.findRequiredView(source, R.id.time_arrow, "field 'timeArrow' and method 'timeArrow'");
        target.timeArrow = Utils.castView(view, R.id.time_arrow, "field 'timeArrow'", ImageView.class);
        timeArrowView = view;
        // ButterKnife's debouncing listener drops clicks that come too soon after one it has just
        // delivered, so a quick double tap runs the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.timeArrow();
            }
        });
        // Clear, day, time-setting, cancel and confirm are click targets only; none of them is
        // stored in a dialog field.
        view = Utils.findRequiredView(source, R.id.clear_btn, "method 'clearBtn'");
        clearBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.day_info_layout, "method 'dayInfoLayout'");
        dayInfoLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dayInfoLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.time_setting_layout, "method 'timeSettingLayout'");
        timeSettingLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.timeSettingLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtn'");
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirmBtn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // After the first call, target is null, so a second call throws instead of touching views
        // that were already released.
        DateChoiceDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these fields means the dialog no longer refers to views from the layout it was
        // bound to.
        target.calendarView = null;
        target.monthInfo = null;
        target.timeInfo = null;
        target.timeArrow = null;

        // Each listener holds the dialog, so it is detached before the stored view reference is
        // dropped.
        timeArrowView.setOnClickListener(null);
        timeArrowView = null;
        clearBtnView.setOnClickListener(null);
        clearBtnView = null;
        dayInfoLayoutView.setOnClickListener(null);
        dayInfoLayoutView = null;
        timeSettingLayoutView.setOnClickListener(null);
        timeSettingLayoutView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
