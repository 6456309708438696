/*
 * Holds one static method, doNothing, whose body is empty.
 */
package com.welrovel.todolist.widget;

public final class WidgetNoops {

    public static void doNothing() {
        // intentionally empty
    }
}
