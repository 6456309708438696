/*
 * Supplies the seven weekday header cells of a week widget, with labels rotated to the week start
 * chosen in settings. The factory holds no data. getViewAt reads the setting each time and maps
 * the column position to a label index from 1 to 7, where 1 is the first column under a Sunday
 * start. For example, with a Monday start, positions 0 to 5 map to 2 to 7 and position 6 wraps to
 * 1. Because the count and labels depend only on position, ids are stable.
 */
package com.welrovel.todolist.widget.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.utils.DateUtils;

/**
 * Hands the host a WeekViewsFactory built on the application context.
 */
public class WeekWidgetService extends RemoteViewsService {


    public static RemoteViewsFactory createViewFactory(Context context, Intent intent) {
        return new WeekViewsFactory(context, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return createViewFactory(getApplicationContext(), intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();
    }

    private static class WeekViewsFactory implements RemoteViewsService.RemoteViewsFactory {

        private final Context context;

        WeekViewsFactory(Context context, Intent intent) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return 7;
        }

        /**
         * With a setting matching none of the three starts, the label is left as the layout's
         * default text.
         */
        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_widget_week);
            int firstDay = ConfigSettingAction.getCalendarWeekStart();
            if (firstDay == ConfigSetting.CALENDAR_WEEK_START_SUN) {
                views.setTextViewText(R.id.week, DateUtils.getWeekdayShortLabel(position + 1));
            } else if (firstDay == ConfigSetting.CALENDAR_WEEK_START_MON){
                // 周一
                if (position  == 6) {
                    views.setTextViewText(R.id.week, DateUtils.getWeekdayShortLabel(1));
                } else {
                    views.setTextViewText(R.id.week, DateUtils.getWeekdayShortLabel(position + 2));
                }
            } else if (firstDay == ConfigSetting.CALENDAR_WEEK_START_SAT) {
                // 周六
                if (position == 0) {
                    // With a Saturday start, the first column takes index 7 and each later
                    // position maps to its own number, 1 to 6.
                    views.setTextViewText(R.id.week, DateUtils.getWeekdayShortLabel(7));
                } else {
                    views.setTextViewText(R.id.week, DateUtils.getWeekdayShortLabel(position));
                }
            }
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
