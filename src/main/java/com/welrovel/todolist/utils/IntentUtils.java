/*
 * Small wrappers that build an explicit Intent for a target Activity class. They can add a Bundle
 * of extras and launch flags, then start the Activity either plainly from a Context or for a
 * result from an Activity.
 */
package com.welrovel.todolist.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {

    public static void startActivity(Context context, Class<?> cls) {
        // A Context that is not an Activity normally needs FLAG_ACTIVITY_NEW_TASK, which only the
        // flag variants can add.
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivityWithBundle(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // All extras in the bundle are added to the intent for the started Activity to read.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startActivityWithBundleFlags(Context context, Class<?> cls, Bundle bundle, int...flags) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        // addFlags ORs each flag into the intent's existing flags; passing no flags leaves them
        // unchanged.
        for (int flag : flags) {
            intent.addFlags(flag);
        }
        context.startActivity(intent);
    }

    public static void startActivityWithFlags(Context context, Class<?> cls, int...flags) {
        Intent intent = new Intent(context, cls);
        for (int flag : flags) {
            intent.addFlags(flag);
        }
        context.startActivity(intent);
    }

    /**
     * The requestCode comes back in the calling Activity's onActivityResult, so the result can be
     * matched to this launch.
     */
    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void startActivityForResultWithFlags(Activity activity, Class<?> cls, int requestCode, int...flags) {
        Intent intent = new Intent(activity, cls);
        for (int flag : flags) {
            intent.addFlags(flag);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultWithBundle(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultWithBundleFlags(Activity activity, Class<?> cls, Bundle bundle, int requestCode, int...flags) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        for (int flag : flags) {
            intent.addFlags(flag);
        }
        activity.startActivityForResult(intent, requestCode);
    }


}
