/*
 * Replacement for skin-support (skin.support), which is not served: written from the app's own
 * calls. Resource lookups that honour the active skin.
 */
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * Answers with the colour or drawable that the theme code put in place of a resource (see
 * {@link SkinCompatUserThemeManager}), else with the app's own resource.
 */
public final class SkinCompatResources {

    private SkinCompatResources() {
    }

    /**
     * The colour of a colour resource under the active skin.
     */
    public static int getColor(Context context, int resId) {
        // Only the theme table is consulted; skin-support also looks in a loaded skin package's
        // resources before the app's.
        Integer color = SkinCompatUserThemeManager.get().color(resId);
        return color != null ? color : ContextCompat.getColor(context, resId);
    }

    /**
     * The colour list of a colour resource under the active skin; a replaced colour gives a list
     * of that one colour.
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        Integer color = SkinCompatUserThemeManager.get().color(resId);
        return color != null ? ColorStateList.valueOf(color)
                : AppCompatResources.getColorStateList(context, resId);
    }

    /**
     * The drawable of a drawable or colour resource under the active skin.
     */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = SkinCompatUserThemeManager.get().drawable(resId);
        if (drawable != null) {
            return drawable;
        }
        Integer color = SkinCompatUserThemeManager.get().color(resId);
        if (color != null) {
            return new ColorDrawable(color);
        }
        return AppCompatResources.getDrawable(context, resId);
    }
}
