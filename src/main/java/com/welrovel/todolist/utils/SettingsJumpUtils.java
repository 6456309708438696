package com.welrovel.todolist.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of this app (where background running, battery and notification
 * permissions are granted), or the general settings when that page is missing.
 */
public class SettingsJumpUtils {

    private SettingsJumpUtils() {
    }

    public static void openSettings(Activity activity) {
        // A null activity does nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no activity handles the app details page, the general settings open instead.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
