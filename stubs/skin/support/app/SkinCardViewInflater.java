/*
 * Replacement for skin-support (skin.support), which is not served: written from the app's own
 * calls. The CardView inflater, which the app adds last; here it makes every other view too.
 */
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The last inflater: makes the CardViews and the other views that no other inflater made, so that
 * every view of a layout passes through the skin manager. A short tag name is looked up in the platform's packages, as
 * layout inflation does.
 */
public class SkinCardViewInflater implements SkinViewInflater {

    private static final String[] PLATFORM_PACKAGES = {
            "android.widget.", "android.webkit.", "android.app.", "android.view."
    };

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // Skin-support's CardView inflater makes only CardView; this one makes any tag.
        if (name.indexOf('.') >= 0) {
            return SkinViewInflater.create(context, name, attrs);
        }
        for (String prefix : PLATFORM_PACKAGES) {
            View view = SkinViewInflater.create(context, prefix + name, attrs);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
