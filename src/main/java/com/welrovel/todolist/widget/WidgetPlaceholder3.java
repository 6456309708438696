/*
 * Declares an empty final class with no fields or methods.
 */
package com.welrovel.todolist.widget;

public final class WidgetPlaceholder3 {
}
