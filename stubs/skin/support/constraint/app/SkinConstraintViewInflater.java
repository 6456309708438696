/*
 * Replacement for skin-support (skin.support), which is not served: written from the app's own
 * calls. The inflater of ConstraintLayout's views.
 */
package skin.support.constraint.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinViewInflater;

/**
 * Skin inflater for the ConstraintLayout library's views (androidx.constraintlayout), so that
 * they pass through the skin manager and take the skin's colours and drawables.
 */
public class SkinConstraintViewInflater implements SkinViewInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // Makes the library's own classes; skin-support makes skin-aware subclasses.
        if (!name.startsWith("androidx.constraintlayout.")) {
            return null;
        }
        return SkinViewInflater.create(context, name, attrs);
    }
}
