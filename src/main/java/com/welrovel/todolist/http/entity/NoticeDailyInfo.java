/*
 * Describes one daily reminder as a time string and an int type code, converting that code to and
 * from labels taken from the app's string resources.
 */
package com.welrovel.todolist.http.entity;

import android.text.TextUtils;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;

public class NoticeDailyInfo {

    private String time;
    private int type;

    public NoticeDailyInfo() {

    }

    public NoticeDailyInfo(String time, int type) {
        this.time = time;
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    /**
     * A null or empty time yields a fixed placeholder label; getTime still returns the raw value.
     */
    public String getTimeInfo() {
        if (TextUtils.isEmpty(time)) {
            return "未设置";
        }
        return time;
    }

    public int getType() {
        return type;
    }

    /**
     * Uses no fields: the today, yesterday and tomorrow labels map to 1, 2 and 3. Any other text,
     * null included, maps to 1, because the resource string is the receiver of equals.
     */
    public int getTypeByInfo(String typeInfo) {
        if (MyApplication.getInstance().getString(R.string.today_todo_task).equals(typeInfo)) {
            return 1;
        }
        if (MyApplication.getInstance().getString(R.string.yesterday_todo_task).equals(typeInfo)) {
            return 2;
        }
        if (MyApplication.getInstance().getString(R.string.tomorrow_todo_task).equals(typeInfo)) {
            return 3;
        }
        return 1;
    }

    /**
     * Inverse of getTypeByInfo for types 1 to 3. Any other type, such as 0 after the no-arg
     * constructor, shows the today label.
     */
    public String getTypeInfo() {
        if (type == 1) {
            return MyApplication.getInstance().getString(R.string.today_todo_task);
        }
        if (type == 2) {
            return MyApplication.getInstance().getString(R.string.yesterday_todo_task);
        }
        if (type == 3) {
            return MyApplication.getInstance().getString(R.string.tomorrow_todo_task);
        }
        return MyApplication.getInstance().getString(R.string.today_todo_task);
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
