package com.welrovel.todolist.manager;

import android.content.Context;
import android.view.View;

/**
 * Opens and closes the popup-like choice screens of the widgets with the app's fade animation
 * (ViewAnimationHelper).
 */
public class PopupManager {

    private static PopupManager instance;

    private Context context;

    public static PopupManager getInstance(Context context) {
        if (instance == null) {
            instance = new PopupManager();
        }
        // The context is replaced on every call, so animations use the latest caller's context.
        instance.context = context;
        return instance;
    }

    /**
     * Fades hideViews out and showView in; either may be left out.
     */
    public void closeAnimation(View showView, View... hideViews) {
        // The helper is looked up on each call with that stored context.
        ViewAnimationHelper.getInstance(context).fadeOutAndShow(showView, hideViews);
    }
}
