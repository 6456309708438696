/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The layout around a CalendarView: it lets a vertical drag over the calendar shrink the month to
 * its week and expand it again. Finds its CalendarView among its children, else beside it.
 * Layout attribute, read by name: {@code default_status} ("shrink" to start on the week).
 */
public class CalendarLayout extends LinearLayout {

    private int gestureMode;

    private boolean startShrunk;

    private CalendarView calendarView;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int k = 0; k < attrs.getAttributeCount(); k++) {
                if ("default_status".equals(attrs.getAttributeName(k))) {
                    startShrunk = "shrink".equals(attrs.getAttributeValue(k)) || "1".equals(attrs.getAttributeValue(k));
                }
            }
        }
    }

    /** Whether the month is shown (expanded); false while only its week shows. */
    public boolean isExpand() {
        CalendarView view = calendarView();
        return view == null || view.isMonthShown();
    }

    /** Shows only the selected day's week. */
    public void shrink() {
        CalendarView view = calendarView();
        if (view != null) {
            // The switch to the week happens at once. The library's CalendarLayout animates the
            // month folding into its week.
            view.setMonthShown(false);
        }
    }

    /** 0 lets a drag expand and shrink the calendar; any other value (2 while a task is dragged) does not. */
    public void setGestureMode(int mode) {
        gestureMode = mode;
    }

    boolean gestureEnabled() {
        return gestureMode == 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CalendarView view = calendarView();
        if (view != null && startShrunk) {
            startShrunk = false;
            view.setMonthShown(false);
        }
    }

    private CalendarView calendarView() {
        if (calendarView == null) {
            calendarView = find(this);
            if (calendarView == null && getParent() instanceof ViewGroup) {
                calendarView = find((ViewGroup) getParent());
            }
            if (calendarView != null) {
                calendarView.calendarLayout = this;
            }
        }
        return calendarView;
    }

    private static CalendarView find(ViewGroup group) {
        for (int k = 0; k < group.getChildCount(); k++) {
            View child = group.getChildAt(k);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
            if (child instanceof ViewGroup && !(child instanceof CalendarLayout)) {
                CalendarView found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
