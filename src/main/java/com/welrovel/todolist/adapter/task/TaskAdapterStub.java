/*
 * Declares an empty public class with no members.
 */
package com.welrovel.todolist.adapter.task;

public class TaskAdapterStub {}
