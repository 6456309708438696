/*
 * Replacement for skin-support (skin.support), which is not served: written from the app's own
 * calls. What the skin manager's inflaters have in common.
 */
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Makes views for layout tags on behalf of the skin manager ({@code SkinCompatManager.addInflater}
 * adds one), so that the manager gets hold of each view and can give it the skin's colours and
 * drawables.
 */
public interface SkinViewInflater {

    /**
     * Makes the view for a layout tag, or returns null to leave the tag to the next inflater.
     */
    View createView(Context context, String name, AttributeSet attrs);

    /**
     * Makes a view of the named class with its (Context, AttributeSet) constructor, as layout
     * inflation does; null when there is no such class.
     */
    static View create(Context context, String className, AttributeSet attrs) {
        try {
            return LayoutInflater.from(context).createView(context, className, null, attrs);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
