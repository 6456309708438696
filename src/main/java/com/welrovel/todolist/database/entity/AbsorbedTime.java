/*
 * LitePal entity holding only a focus start time, with no accessors.
 */
package com.welrovel.todolist.database.entity;

public class AbsorbedTime extends BaseLitePal {

    /**
     * 专注开始时间
     */
    private long startTime;

}
