/*
 * Replacement for skin-support (skin.support), which is not served: written from the app's own
 * calls. The AppCompat delegate of the activities that return it from getDelegate().
 */
package androidx.appcompat.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Gives each activity one AppCompat delegate: the first call makes it with
 * {@link AppCompatDelegate#create(Activity, AppCompatCallback)}, later calls return the same
 * one, as getDelegate() must. The skin reaches the activity's views through the skin manager's
 * inflater, which stands in front of this delegate's.
 */
public final class SkinAppCompatDelegateImpl {

    /** The delegate of each activity; a destroyed activity's is dropped by a later call. */
    private static final Map<Activity, AppCompatDelegate> DELEGATES = new HashMap<>();

    private SkinAppCompatDelegateImpl() {
    }

    /**
     * The activity's delegate, made on the first call. The delegates of other activities that
     * are destroyed are dropped here (a delegate holds its activity, so a weak map would keep
     * both); the activity's own is kept, since its onDestroy still asks for it.
     */
    public static synchronized AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        for (Iterator<Activity> it = DELEGATES.keySet().iterator(); it.hasNext(); ) {
            Activity other = it.next();
            if (other != activity && other.isDestroyed()) {
                it.remove();
            }
        }
        AppCompatDelegate delegate = DELEGATES.get(activity);
        if (delegate == null) {
            delegate = AppCompatDelegate.create(activity, callback);
            DELEGATES.put(activity, delegate);
        }
        return delegate;
    }
}
