/*
 * Declares a final class in this package with no members or behavior.
 */
package com.welrovel.todolist.widget.service;

public final class WidgetLayoutHelper {

}
