/*
 * Base class for the app's LitePal entities, adding a soft-delete flag with its time and exposing
 * the LitePal row id through getId.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;

public class BaseLitePal extends LitePalSupport {

    /**
     * 删除时间
     */
    public long deleteTime;

    /**
     * 是否已删除
     */
    public boolean dataDelete;

    public long getDeleteTime() {
        return deleteTime;
    }

    /**
     * Returns LitePal's baseObjId, the row id.
     */
    public long getId() {
        return getBaseObjId();
    }

    public boolean isDataDelete() {
        return dataDelete;
    }

    /**
     * Marking deleted stamps deleteTime with the current time; clearing the flag leaves the
     * previous deleteTime in place.
     */
    public void setDataDelete(boolean dataDelete) {
        if (dataDelete) {
            this.deleteTime = System.currentTimeMillis();
        }
        this.dataDelete = dataDelete;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }
}
