/*
 * Replacement for skin-support (skin.support), which is not served: written from the app's own
 * calls. The inflater of the Material components' views.
 */
package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinViewInflater;

/**
 * Skin inflater for the Material components library's views (com.google.android.material), so
 * that they pass through the skin manager and take the skin's colours and drawables.
 */
public class SkinMaterialViewInflater implements SkinViewInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // Makes the library's own classes; skin-support makes skin-aware subclasses.
        if (!name.startsWith("com.google.android.material.")) {
            return null;
        }
        return SkinViewInflater.create(context, name, attrs);
    }
}
