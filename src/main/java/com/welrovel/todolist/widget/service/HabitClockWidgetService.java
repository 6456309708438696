/*
 * Feeds habit rows to a collection widget: each host refresh builds a HabitWidgetData snapshot for
 * the widget id through HabitWidgetHelper, and getCount and getViewAt read that snapshot, with
 * each row drawn by the same helper.
 */
package com.welrovel.todolist.widget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.welrovel.todolist.R;
import com.welrovel.todolist.widget.HabitWidgetHelper;

public class HabitClockWidgetService extends RemoteViewsService {

    public static RemoteViewsFactory createViewsFactory(Context context, Intent intent) {
        return new HabitClockViewsFactory(context, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return createViewsFactory(getApplicationContext(), intent);
    }

    private static class HabitClockViewsFactory implements RemoteViewsFactory {
        private final Context context;
        private final int appWidgetId;
        /**
         * Volatile and replaced as a whole here, never changed in place; it starts empty, so
         * getCount is 0 before the first refresh.
         */
        private volatile HabitWidgetHelper.HabitWidgetData habitState = HabitWidgetHelper.HabitWidgetData.empty();

        HabitClockViewsFactory(Context context, Intent intent) {
            this.context = context;
            this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            habitState = HabitWidgetHelper.buildHabitWidgetData(context, appWidgetId);
        }

        @Override
        public void onDestroy() {
            // Destruction resets to the empty snapshot, so any late call sees zero rows.
            habitState = HabitWidgetHelper.HabitWidgetData.empty();
        }

        @Override
        public int getCount() {
            return habitState.items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // The field is read once, so the bounds check and the lookup use the same snapshot
            // even if a refresh swaps it between them; positions out of range get the plain task
            // layout.
            HabitWidgetHelper.HabitWidgetData state = habitState;
            if (position < 0 || position >= state.items.size()) {
                return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
            }
            return HabitWidgetHelper.buildHabitRemoteViews(context, state,state.items.get(position), appWidgetId);
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
