/*
 * Declares an empty final class with no fields or methods.
 */
package com.welrovel.todolist.fast;

public final class FastPlaceholder {
}
