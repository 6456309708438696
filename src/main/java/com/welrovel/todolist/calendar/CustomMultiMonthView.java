package com.welrovel.todolist.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MultiMonthView;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;

import skin.support.content.res.SkinCompatResources;

public class CustomMultiMonthView extends MultiMonthView {

    private int radius;

    public CustomMultiMonthView(Context context) {
        super(context);
        o.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        r.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
    }

    @Override
    protected void onPreviewHook() {
        // Integer division rounds the radius down. For example, min 50 gives 50/4 = 12, times 2 =
        // 24.
        radius = Math.min(x, w) / 4 * 2;
        n.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + this.x / 2, y + w / 2, radius, n);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isConnect) {
        int cx = x + this.x / 2;
        int cy = y + w / 2;
        o.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        if (isSelected) {
            if (isConnect) {
                // A connected selected day fills the full width, so neighbouring days join into
                // one band.
                canvas.drawRect(x, cy - radius, x + this.x, cy + radius, o);
            } else {
                // The start of a range is drawn as a half-rect toward the left plus a circle,
                // which rounds the leading edge.
                canvas.drawRect(x, cy - radius, cx, cy + radius, o);
                canvas.drawCircle(cx, cy, radius, o);
            }
        } else {
            if (isConnect) {
                // The non-selected branch draws from the centre rightward when connected, then
                // caps it with a circle.
                canvas.drawRect(cx, cy - radius, x + this.x, cy + radius, o);
            }
            canvas.drawCircle(cx, cy, radius, o);
        }
        // Returning false appears to tell the base class not to draw the scheme for selected days.
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Text is placed relative to this.y, the inherited field, shifted up 2 dp. The day sits
        // above the lunar line.
        float top = this.y + y - ConvertUtils.dp2px(2.0F);
        int cx = x + this.x / 2;
        boolean isInRange = isInRange(calendar);
        boolean isMinRange = !onCalendarIntercept(calendar);
        h.setColor(Color.WHITE);
        g.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        if (isSelected) {
            if (!MyApplication.getInstance().isHideLunar()) {
                canvas.drawText(calendar.getLunar(), cx, top + w / 4, h);
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top - w / 10, q);
        } else if (hasScheme) {
            if (!MyApplication.getInstance().isHideLunar()) {
                canvas.drawText(calendar.getLunar(), cx, top + w / 4, g);
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top - w / 10,
                    calendar.isCurrentDay() ? r : calendar.isCurrentMonth() && isInRange && isMinRange ?
                            p : f);
        } else {
            if (!MyApplication.getInstance().isHideLunar()) {
                canvas.drawText(calendar.getLunar(), cx, top + w / 4, g);
            }
            // The swap-month setting inverts colours between current-month-in-range days and the
            // others.
            if (MyApplication.getInstance().isSwapMonthColor()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, top - w / 10,
                        calendar.isCurrentDay() ? r : calendar.isCurrentMonth() && isInRange && isMinRange ?
                                f : e);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, top - w / 10,
                        calendar.isCurrentDay() ? r : calendar.isCurrentMonth() && isInRange && isMinRange ?
                                e : f);
            }
        }
    }
}
