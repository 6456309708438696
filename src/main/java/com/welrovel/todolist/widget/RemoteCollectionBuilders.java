/*
 * Creates a new, empty RemoteCollectionItems.Builder on every call; both collection paths in
 * RemoteAdapterUpdater use it.
 */
package com.welrovel.todolist.widget;

import android.widget.RemoteViews;

public final class RemoteCollectionBuilders {

    /**
     * Creates a new RemoteCollectionItems.Builder.
     */
    public static RemoteViews.RemoteCollectionItems.Builder newItemsBuilder() {
        return new RemoteViews.RemoteCollectionItems.Builder();
    }
}
