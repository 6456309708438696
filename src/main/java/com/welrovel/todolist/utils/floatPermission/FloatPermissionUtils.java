package com.welrovel.todolist.utils.floatPermission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.welrovel.todolist.MyApplication;

/**
 * The "draw over other apps" permission the floating ball needs.
 */
public class FloatPermissionUtils {

    private FloatPermissionUtils() {
    }

    public static boolean hasPermission() {
        // Checked against the application context, so no activity is needed.
        return Settings.canDrawOverlays(MyApplication.getInstance());
    }

    /**
     * Opens the system page that grants the permission when it is missing.
     */
    public static void checkPermission(Activity activity) {
        if (hasPermission()) {
            return;
        }
        // The "package:" URI opens this app's own entry. Unlike SettingsJumpUtils, the activity
        // here must not be null.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Used when no activity handles the overlay permission page.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
