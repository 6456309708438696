/*
 * Asks a RingtoneManager for a cursor of notification sounds, copies each row's title and URI into
 * an insertion-ordered map, and closes the cursor in finally even if reading fails.
 */
package com.welrovel.todolist.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.LinkedHashMap;

/**
 * Lists the system's notification sounds.
 */
public class RingtoneUtils {

    private RingtoneUtils() {
    }

    /**
     * Title to URI of every system notification sound, in the system's order.
     */
    public static LinkedHashMap<String, Uri> getRingtoneMap(Context context) {
        LinkedHashMap<String, Uri> ringtones = new LinkedHashMap<>();
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        if (cursor == null) {
            return ringtones;
        }
        try {
            while (cursor.moveToNext()) {
                String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                // getRingtoneUri takes the current cursor position, so it must run while the
                // cursor is on that row.
                Uri uri = manager.getRingtoneUri(cursor.getPosition());
                if (title != null && uri != null) {
                    // A repeated title overwrites the earlier URI but keeps its first place in the
                    // map.
                    ringtones.put(title, uri);
                }
            }
        } finally {
            cursor.close();
        }
        return ringtones;
    }
}
