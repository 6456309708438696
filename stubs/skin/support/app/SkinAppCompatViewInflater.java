/*
 * Replacement for skin-support (skin.support), which is not served: written from the app's own
 * calls. The inflater of AppCompat's widgets.
 */
package skin.support.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Makes the AppCompat widgets (a TextView tag gives an AppCompatTextView, and so on) through the
 * AppCompatActivity's own delegate, which would do this itself if the skin manager did not stand
 * in front of it.
 */
public class SkinAppCompatViewInflater implements SkinViewInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        Context base = context;
        while (base instanceof ContextWrapper) {
            if (base instanceof AppCompatActivity) {
                // Gives AppCompat's plain widgets; skin-support makes its own skin-aware
                // SkinCompat widget classes here.
                return ((AppCompatActivity) base).getDelegate().createView(null, name, context, attrs);
            }
            base = ((ContextWrapper) base).getBaseContext();
        }
        return null;
    }
}
