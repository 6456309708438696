/*
 * Replacement for LitePal (org.litepal), which is not served: written from the app's own calls,
 * on Android's SQLiteDatabase.
 */
package org.litepal.crud;

import android.util.Log;

import org.litepal.LitePal;

/**
 * Base class of every entity: one object is one row of the table named after its class, and the
 * base object id is the row's "id" column (0 while the object has no row).
 */
public class LitePalSupport {

    private static final String TAG = "LitePal";

    /**
     * The row id, 0 while the object is not saved.
     */
    private long baseObjId;

    /**
     * Inserts the object, or updates its row when it has a row id already (a row id whose row is
     * gone is inserted under that id). Its lists of plain values are rewritten, and the saved
     * entities in its lists of entities are linked to it.
     *
     * @return false when the database refused the row
     */
    public boolean save() {
        try {
            TableModel.of(getClass()).save(LitePal.getDatabase(), this);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "save " + getClass().getSimpleName() + " failed", e);
            return false;
        }
    }

    /**
     * Deletes the object's row, its lists of plain values and the rows of the entities linked to
     * it through its lists of entities; the object is unsaved afterwards.
     *
     * @return the number of rows of this object's table deleted (0 or 1)
     */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        // This counts only this table's row, while LitePal's delete() also counts the linked rows
        // it deletes.
        int rows = TableModel.of(getClass()).delete(LitePal.getDatabase(), this);
        baseObjId = 0;
        return rows;
    }

    /**
     * Makes the object stand for the row with this id, so that save() updates that row; 0 makes
     * the next save() insert a new row.
     */
    public void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    /**
     * Forgets the row id: the next save() inserts a new row.
     */
    public void clearSavedState() {
        baseObjId = 0;
    }

    /**
     * @return whether the object has a row id
     */
    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * @return the row id, 0 while the object is not saved
     */
    protected long getBaseObjId() {
        return baseObjId;
    }

    /**
     * Sets the row id as read from or written to the table.
     */
    void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }
}
