/*
 * Declares an empty final class with no members in the manager package.
 */
package com.welrovel.todolist.manager;

public final class ManagerConstants {}
