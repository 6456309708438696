package com.welrovel.todolist.widget.service.fourQuadrants;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Serves the no-priority list (level 0) of the four-quadrants widget. The factory reads the
 * quadrant from the intent's "level" extra, set by AppWidgetUpdater; each list has its own
 * service so that the four adapters of one widget stay apart.
 */
public class FourQuadrantsNoWidgetService extends RemoteViewsService {

    /**
     * Every quadrant's service builds the same factory class; only the intent's "level" extra
     * decides which list it serves.
     */
    public static RemoteViewsFactory createViewFactory(Context context, Intent intent) {
        return new FourQuadrantsRemoteViewsFactory(context, intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory is given the application context rather than this service.
        return createViewFactory(getApplicationContext(), intent);
    }
}
