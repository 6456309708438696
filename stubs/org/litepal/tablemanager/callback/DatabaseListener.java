/*
 * Replacement for LitePal (org.litepal), which is not served: written from the app's own calls,
 * on Android's SQLiteDatabase.
 */
package org.litepal.tablemanager.callback;

/**
 * Told when the database file is first created, or when a file of an older version is opened.
 * Both calls come after the tables match the entity classes, so the listener may query and save.
 */
public interface DatabaseListener {

    /**
     * The database file has just been created.
     */
    void onCreate();

    /**
     * A file of an older version was opened and is now at the version of the settings file.
     *
     * @param oldVersion the version the file had
     * @param newVersion the version it has now
     */
    void onUpgrade(int oldVersion, int newVersion);
}
