/*
 * Replacement for skin-support (skin.support), which is not served: written from the app's own
 * calls. The table in which the theme code puts its colours and drawables in place of resources.
 */
package skin.support.content.res;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import skin.support.SkinCompatManager;

/**
 * The app's skins: colours and drawables that stand in for the app's resources, by resource id.
 * Lookups through {@link SkinCompatResources} see an entry as soon as it is put; {@link #apply()}
 * then hands the change to the views that were inflated with those resources.
 */
public class SkinCompatUserThemeManager {

    private static final SkinCompatUserThemeManager INSTANCE = new SkinCompatUserThemeManager();

    private final Map<Integer, Integer> colors = new HashMap<>();
    private final Map<Integer, Drawable> drawables = new HashMap<>();
    /** The ids replaced when the table was last applied, and those put since. */
    private final Set<Integer> touchedIds = new HashSet<>();

    /**
     * The one table of the app.
     */
    public static SkinCompatUserThemeManager get() {
        return INSTANCE;
    }

    /**
     * Puts a colour, written as "#AARRGGBB" or "#RRGGBB", in place of a colour resource.
     */
    public void addColorState(int colorRes, String color) {
        colors.put(colorRes, Color.parseColor(color));
        touchedIds.add(colorRes);
    }

    /**
     * Puts a drawable in place of a drawable resource.
     */
    public void addDrawable(int drawableRes, Drawable drawable) {
        drawables.put(drawableRes, drawable);
        touchedIds.add(drawableRes);
    }

    /**
     * Applies the table: views inflated with a resource that was replaced at the last apply or
     * has been put since take its current value.
     */
    public void apply() {
        // Nothing is saved here; skin-support's apply also stores the table in its preferences, so
        // that it comes back after a restart.
        Set<Integer> changed = new HashSet<>(touchedIds);
        touchedIds.clear();
        touchedIds.addAll(colors.keySet());
        touchedIds.addAll(drawables.keySet());
        SkinCompatManager.getInstance().refreshViews(changed);
    }

    /**
     * Removes every replaced colour.
     */
    public void clearColors() {
        colors.clear();
    }

    /**
     * Removes every replaced drawable.
     */
    public void clearDrawables() {
        drawables.clear();
    }

    /**
     * True when the table holds a colour or a drawable for the resource.
     */
    public boolean isReplaced(int resId) {
        return colors.containsKey(resId) || drawables.containsKey(resId);
    }

    /**
     * The colour that stands in for the resource, or null.
     */
    Integer color(int resId) {
        return colors.get(resId);
    }

    /**
     * A copy of the drawable that stands in for the resource, or null. Each caller gets its own
     * copy, since one drawable can't be the background of several views of different sizes.
     */
    Drawable drawable(int resId) {
        Drawable original = drawables.get(resId);
        if (original == null) {
            return null;
        }
        Drawable.ConstantState state = original.getConstantState();
        if (state == null) {
            return original;
        }
        Drawable copy = state.newDrawable().mutate();
        keepAlpha(original, copy);
        return copy;
    }

    /**
     * Carries the alpha over to the copy: the theme code sets it on the drawable (and on the
     * layers of a ripple), where the shared state does not keep it.
     */
    private static void keepAlpha(Drawable original, Drawable copy) {
        if (original instanceof LayerDrawable && copy instanceof LayerDrawable) {
            LayerDrawable from = (LayerDrawable) original;
            LayerDrawable to = (LayerDrawable) copy;
            for (int i = 0; i < Math.min(from.getNumberOfLayers(), to.getNumberOfLayers()); i++) {
                if (from.getDrawable(i) != null && to.getDrawable(i) != null) {
                    keepAlpha(from.getDrawable(i), to.getDrawable(i));
                }
            }
        } else {
            copy.setAlpha(original.getAlpha());
        }
    }
}
