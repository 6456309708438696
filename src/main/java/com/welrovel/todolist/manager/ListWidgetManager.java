package com.welrovel.todolist.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared state of the task list widgets. dayCache keeps per-day values the list widgets have
 * worked out, keyed by day; it holds for one day only and is cleared when the date changes.
 */
public class ListWidgetManager {

    /**
     * A ConcurrentHashMap rejects null keys and values, so store a marker rather than null.
     */
    public static final Map<Long, Object> dayCache = new ConcurrentHashMap<>();

    private ListWidgetManager() {
    }
}
